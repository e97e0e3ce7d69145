/*
 * A Swing panel that edits project name, location, toolchain folder, toolchain and version,
 * under-root generation, boot mode, project structure, per-context heap and stack, per-core
 * thread-safe locking and firmware package. The constructor builds its rows from the current
 * MxSystem MCU through defineWindowsFields. Then updateSettings or updateNonCubeSettings copy the
 * shared ProjectSettings model into the widgets, and save writes the checked values back. Many
 * listeners also write the model directly and fire EventProjectSettingsChange. externalUpdate
 * stays true during programmatic refreshes so the main-location and toolchain listeners stay
 * quiet. Focus loss on most fields runs save(false, false), so errors can appear while the user
 * moves between fields.
 */
package com.st.microxplorer.plugins.projectmanager.gui;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.ProjectStructure;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.bootpath.BootPathDescription;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ThreadSafeStrategyEnum;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;
import com.st.microxplorer.plugins.projectmanager.util.APIToolchain;
import com.st.microxplorer.plugins.projectmanager.util.ComboboxToolTipRenderer;
import com.st.microxplorer.plugins.projectmanager.util.toolchain;
import com.st.microxplorer.plugins.projectmanager.util.version;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import convertor.Convertor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Project choice tab of ProjectManager plugin
 *
 * Tab used to edit the project settings: project name, location, folder and
 * the heap and stack sizes of each context.
 *
 * Settings tab for project creation. save() checks the entered values and, only when every check
 * passes, copies them into the ProjectSettings model.
 *
 * CONTENT DESCRIPTION:
 *
 * This Panel is the 1st panel of the Project Manager Dialog, it allows
 * -	the choice of the project name,
 * -	the location of the project,
 * -	project structure
 * - The Firmware Version to be taken into account for Project generation
 *
 * Project settings tab holding the toolchain, version, under-root, boot mode and main location
 * controls, all kept in step with the ProjectSettings model.
 *
 * Project tab of the project settings. It keeps name, location and folder fields in step, chooses
 * the firmware package, and writes heap and stack sizes per context straight into ProjectSettings.
 *
 * Project Manager Project choice reserved place tab
 * @file  ProjectChoiceTab.java
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })


public class ProjectChoiceTab extends JPanel
		implements GuiConstants, EngineConstants, ActionListener, FocusListener, PropertyChangeListener {

	/**
	 * Logger for the class
	 */
	/** The Constant log. */
	/** Logging */
    /** Get actual class name to be printed */
    static final Logger log = LogManager.getLogger(ProjectChoiceTab.class.getName());
    private static final long serialVersionUID = 7818769547040542667L;
	private static final String dialogBoxTitleCte = "Project Manager Settings"; 
	// Public and static, so every instance and any other class see one value. It is fixed when the
	// class loads, from the database installation path, and it ends with a separator so file names
	// such as the toolchain define file can be appended directly.
	public static String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator
			+ "projectmanager" + fileSeparator;
	/**
	 * Toolchain definition file
	 */
	private String m_ToolchainDefineFile = devWorkspaceDir + "ToolchainDefine.xml";

	// Gate for the version combo listener. The toolchain listener clears it while it empties and
	// refills the version list, so the selections caused by that refill do not recompute compiler
	// options. It is set back after the new index is chosen.
	private boolean isChanged = true;

	// Text of the last version picked in the version combo. When the toolchain changes, the
	// rebuilt list selects the entry with this same text if it still exists.
	private String currentVersionSelected;

	/** Parent component */
	private Component m_clParent;
	// *********************************************************
	// GUI : Nodes 
	// *********************************************************
	/** Project settings parent panel */
	private JPanel m_clProjectSettingPanel;
	// Main Container
	/** MCU settings parent panel */
	private JPanel m_clMcuSettingPanel;
	/** Linker Heap & Stack parent panel */
	private JPanel m_clLinkerPanel;

	// Linker rows: the first holds one name label per Cube context above the columns, and the next
	// two hold the heap field and the stack field of each context.
	private JPanel flowpanelTitle;
	private JPanel flowpanel;
	private JPanel flowpanel2;
	// Rows of the second core's thread-safe box. They are created on first need and then reused,
	// since updateSettings adds the same widgets to them again on each refresh.
	private JPanel line1;
	private JPanel line2;
	// Row holding the first core's name label when only one Cube context exists.
	private JPanel firstLine;
    // Boot mode line
	private JPanel bootmodeLine;

	/** Label used to display "project name" */
	private JLabel m_clProjectNameLabel;
	/** Label used to display "project location" */
	private JLabel m_clProjectLocationLabel;
	/** Label used to display "project folder" */
	private JLabel m_clProjectFolderLabel;
	/** Label used to display "main location" */
	private JLabel m_clMainLocationLabel;
	/** Label used to display "device tree location" */
	private JLabel m_clDeviceTreeLocationLabel;
	
	/** Label used to display "project structure" */
	private JLabel m_clProjectStructureLabel;
	/** Label used to display "project toolchain version" */
	private JLabel m_clProjectToolChainVersionLabel;
	/** Label used to display "project toolchain" */
	private JLabel m_clProjectToolChainLabel;
	/** Label used to display "mcu reference" */
	private JLabel m_clMcuReferenceLabel;
	/** Label used to display "mcu firmware" */
	private JLabel m_clMcuFirmwareLabel;
	/** Label used to display "mcu customer firmware" */
	private JLabel m_clMcuCustomerFirmwareLabel;
	/** The m_clProject name text. */
	/** Text field used to set project's name (String) */
	private JTextField m_clProjectNameText;
	/** The m_cl project location text. */
    // Project Name + possible ToolChain
	/** Text field used to set/display project's location (String) */
	private JTextField m_clProjectLocationText;
	/** The m_cl project folder text. */
	/** Text field used to set/display project's folder (String) */
	private JTextField m_clProjectFolderText;
	/** Text field used to set/display device tree location (String) */
	private JTextField m_clDeviceTreeLocationText;
	/** JTextField used to set/display device tree location for C M (String) */
	private JTextField m_clDeviceTreeLocationText_CM;
	/** The m_cl mcu reference text. */
	// Mcu Firmware Location
	/** Text field used to display MCU reference */
	private JTextField m_clMcuReferenceText;
	/** The m_cl mcu firmware text. */
	/** Text field used to display MCU type */
	private JTextField m_clMcuFirmwareText;
	/** The m_cl mcu customer firmware text. */
	/** Text field used to set/display MCU Customer type */
	private JTextField m_clMcuCustomerFirmwareText;
	/** Button used to browse project's location on system */
	private JButton m_clProjectBrowseButton;
	/** Button used to migrate the firmware */
	private JButton m_clFirmwareMigrateButton;
	
	// Browse button for a firmware folder outside the default repository. It sends the Local
	// Firmware command and is enabled only while the default location box is unticked.
	private JButton m_clFirmwareBrowserButton;
	
	/** Button used to browse device tree location on system */
	private JButton m_clDevicetreeBrowserButton;
    // Radio Buttons
	/** Radio button used to set the use of sub-folder */
	private JRadioButton m_clProjectStructureRadioButton1;
	/** Radio button used to set the use of common sub-folder */
	private JRadioButton m_clProjectStructureRadioButton2;
	/** Radio button used to set the use of common main at root folder */
	private JRadioButton m_clProjectStructureRadioButton3;
	/** The m_cl project tool chain check box. */
    // Checkboxes
	/** Check box used to 'enable' the project's toolchain combo box */
	private JCheckBox m_clProjectToolChainCheckBox;
	/** The m_cl mcu firmware check box. */
	/** Check box used to 'enable' the device firmware combo box */
	private JCheckBox m_clMcuFirmwareCheckBox;
	/** The m_cl FW location check box. */
	/** Check box for firmware location */
	private JCheckBox m_clFWLocationCheckBox;
	/** The m_cl under root check box. */
	/** Check box used to enable main & linker files at project root */
	private JCheckBox m_clUnderRootCheckBox;
	/** The m_cl no main check box. */
	/** Check box used to disable main file generation */
	private JCheckBox m_clNoMainCheckBox;
	/** The m_cl mcu firmware combo box. */
    // Combo Boxes
	/** Combo box used to display MCU firmware */
	private JComboBox<String> m_clMcuFirmwareComboBox;
	/** The m_cl main location combo box. */
	/** Combo box used to display main location */
	private JComboBox<String> m_clMainLocationComboBox;	
	/** The m_cl project tool chain combo box. */
	/** Combo box used to display the toolchain for project generation */
	private JComboBox m_clProjectToolChainComboBox;
    // Linker Header
	/** Label used to display "Heap (KB)" */
	private JLabel m_clHeapLabel;
	/** Label used to display "Stack (KB)" */
	private JLabel m_clStackLabel;
    // Dual Core / Boot mode
	/** Label used to display "Boot Mode Settings" */
	private JLabel m_clBootModeLabel;
	/** The m_cl boot mode combo box. */
	/** Combo box used to display Boot Modes */
	private JComboBox m_clBootModeComboBox;
	/** The openSTLinuxSettingsPanel */
	/** {@link OpenSTLinuxSettingsPanel} */
	private OpenSTLinuxSettingsPanel openSTLinuxSettingsPanel;
	/** Target */	
	private String Target;
	
	
	// Project Settings
	/** The m_cl project settings. */
	// *********************************************************
	// ATTRIBUTES 
	// *********************************************************
    // Data
	/** Application setting model */
	/** Project settings */
	private ProjectSettings m_clProjectSettings;
	/** The m_cl updater. */
	/** Project manager updater plugin */
	private PluginView m_clUpdater;
	/** Button to open TC option */
	private JButton m_clAddTC;	
	/** button group for Multicore project structure*/
	private ButtonGroup m_clProjectStructureBtnGroup;
	/** string to keep procject structure*/
	private String m_sProjectStruct;
	/** Boot Path Service*/
	private IBootPathService lBootPathService;
	
	/** The ProjectStructureLine1. */
	private ProjectStructureSettings ProjectStructureLine1;
	
	// Icon on the Yes button offered when a firmware download needs the user to sign in first.
	private ImageIcon warningIcon = new ImageIcon(IconsList.Auth_Warning.getImage(STGuiConst.resizeInt(16.0)));
	
	// Dialog that contains the sign-in Yes button, captured by that button's action.
	// propertyChange hides it once sign-in succeeds and then clears it.
	private Window window = null;
	
	/**
	 * Static, so every instance shares it. save() counts a closed download dialog as a yes while
	 * this is true, then clears it.
	 */
	// Public and static, so it is shared across instances and only set to true by the
	// authentication event in propertyChange.
	public static boolean authReturn = false;
	
	// Boot path tab supplied by setBootPathSettingsTab. The Local Firmware action ticks or unticks
	// its location check box, so it must be set before that action runs on an MCU with boot path
	// active.
	private BootPathSettingsTab m_clBootPathSettingsDisplay;
	
    /** enable or not the edition of the project name */
	/** Flag for enabling/disabling project name */
	private boolean m_bProjectNameEditable;
	/** Flag for enabling/disabling migrate button */
	private boolean m_bMigratePossible;
	/** File separator used on the system */
	private String m_sSeparator;
	/** Combo Box Item */
	private Object[] toolchainItems = new Object[9];
	/** String array BootMode settings */
	private Object[] BootModeItems = new Object[5];

	// True after under-root generation was switched off, either by the user or because the loaded
	// model had it off. While it is true, updateToolChainSelection does not tick the box again
	// from the toolchain's default. Ticking the box, or picking a toolchain by hand, clears it.
	private boolean decoched = false;

	private int DimX, DimY;
	/** Toolchain Generator */
	private ToolchainGenerator m_clToolchainGenerator;
	/** Flag for external update */
	private boolean externalUpdate = false;
	
	// Result of the last save. focusGained clears it so getIsSaveOK does not report an old success
	// while the user is still editing.
	private boolean isSaveOK = false;
	
	STScrollPane mainPanelScroll;
	
	// Parent Panel
	private ProjectSettingsPanel projectSettingsPanel;
	// Code generation tab, fetched from the parent panel each time the under-root box changes so
	// that its under-root option follows this box.
	private CodeGenChoiceTab codeGenChoiceDisplay;

    // Display name read by new_TC_name from the properties file of a third-party IDE plugin jar.
    // It keeps its last value when no jar is found later. A non-empty value adds an extra
    // toolchain entry, and it is one of the names that enable the first core's thread-safe box.
    public String new_nameToolchain = "";
    
	/** Project generator */
	private Convertor projectGenerator;

	// Jar of the third-party plugin, opened by new_TC_name to read its properties entry.
	private JarFile jarfile;
	/** plugin folder path */
    File pp = new File(MicroXplorer.getDefaultDataBaseInstallationPath().replace("\\\\", fileSeparator).replace("//", fileSeparator) + ".." + fileSeparator + "third_parties_plugins" + fileSeparator);
    /** plugin workspace full path*/
    private String IdePluginWorkspaceDir;
    /** IDE name */
	private String sIdeName = "";
	// Toolchain catalogue parsed from the toolchain define file in defineWindowsFields. It gives
	// each toolchain's name, its family, die and part-number checks, its dual-core flag and its
	// supported versions.
	private APIToolchain  ToolchaiService;
	// Minimum version selector for the chosen toolchain. Its entry text, such as V5.32, is passed
	// with the V removed when compiler versions and options are requested from the converter.
	private JComboBox comboToolcahinVersion;
	
	/** 2 CubeIDE Index */
	private final int indexCubeIDEConst = 2;
	/** 3 VsCode Index */
	private final int indexVSCodeConst = 3;
	
    // Cleared before updateToolChainSelection removes and reinserts toolchain combo items, and set
    // again afterwards. isToolchainChange therefore reports false while that swap is under way.
    private boolean toolchainChange = false;
	
    // Set the first time a saved strategy is shown, for the second core and the first core
    // respectively, so the analytics plugin is told only once per panel instance.
    private boolean anlayticscheckbox1 = false;
    private boolean anlayticscheckbox2 = false;
    
	/** Tooltip of the under root check box */
	private String ToolTips_UnderRootCheckBoxCte = "Generate code under root. WARNING ! Updating under root option may corrupt your "
			+ "previous generated project if exists";
    /** family selected */
    private String mcuFamily;
    /** version list supported */
    private List<version> SupportedToolchainVersion;
    
	/** Thread-safe settings widgets */
    // THREAD SAFE SETUP
 // Variables
 	private JPanel m_clThreadSafeSettingPanel;
 	// Titled box for each core inside the thread-safe panel. The second box is filled and shown
 	// only for MCUs with several Cube contexts.
 	private JPanel m_clThreadSafeSettingPanelCore1;
 	private JPanel m_clThreadSafeSettingPanelCore2;

 	private JCheckBox m_clThreadSafeSettingsCheckBox_Core1;
 	private JCheckBox m_clThreadSafeSettingsCheckBox_Core2;

 	private JLabel m_clThreadSafeMcuLabel_Core1;
 	private JLabel m_clThreadSafeMcuLabel_Core2;
 	private JLabel m_clThreadSafeStrategyLabel_Core1;
 	private JLabel m_clThreadSafeStrategyLabel_Core2;

 	private JComboBox<String> m_clThreadSafeStrategyComboBox_Core1;
 	private JComboBox<String> m_clThreadSafeStrategyComboBox_Core2;

 	// Names of the first and second Cube contexts. They key the per-core strategies in
 	// ProjectSettings and title the core boxes.
 	private String coreName1;
 	private String coreName2;
 	
 	// Parser
 	private LogicalParser threadSafeParser;
 	
		

	// Cube context 
 	private List<Context> cubeContexts;
 	
 	// Project structures Constants
 	private final String S_PRO_STRUCT_DUAL = "S_PRO_STRUCT_DUAL";
 	private final String S_PRO_STRUCT_SINGLE_SECURE = "S_PRO_STRUCT_SINGLE_SECURE";
 	private final int MAX_CUBE_CONTEXT = 5;
 	
 	
    /**
     * Each list is pre-filled with five null slots so that set(index, ...) works; set on an empty
     * list throws IndexOutOfBoundsException. This limits each list to five contexts.
     */
 	// Filled with MAX_CUBE_CONTEXT nulls so set(index, label) works for any index from 0 to 4
 	// without adding entries first.
 	private List<JLabel> coreLabelList = new ArrayList<>(Collections.nCopies(MAX_CUBE_CONTEXT, null));
 	
 	private JTextField m_clHeapText2;
 	private JTextField m_clStackText2;
 	private JTextField m_clStackText3;
 									
	// Arrays used to list all Text fields linked to Heap and Stack contextes
	/** Heap and stack size fields, one per Cube context */
	/**
	 * Prefilled with five nulls so fields can be placed by index with set. The listeners read
	 * indices 0 to 3.
	 */
	// Heap and stack field lists are pre-sized to five null slots like the label list, one slot
	// per Cube context index.
	private List<JTextField> m_clHeapTextList  = new ArrayList<>(Collections.nCopies(MAX_CUBE_CONTEXT, null));
	private List<JTextField> m_clStackTextList = new ArrayList<>(Collections.nCopies(MAX_CUBE_CONTEXT, null));
	
	/**
	 * Preferred height of the heap and stack text fields
	 */
     /* Buttons properties */
    // Component sizes
	private int componentHeight;
	// Widget sizes chosen once in defineWindowsFields. The BIG display size gives widths 150, 350,
	// 700 and 850 with height 30. Any other size gives 100, 250, 600 and 700 with height 20.
	private int buttonWidth;
	private int labelWidth;
	private int boxWidth;
	private int boxWidth2;
	
	/**
	 * Static, so the IDE-mode check runs once when the class loads. A later change of mode does
	 * not change this text.
	 */
	// MainPanel.isIdeMode() is read once when the class loads, so the product named in this
	// message does not follow a later mode change.
	private static final String AUTH_PLUGIN_ERROR = "Error with User Authentication plugin, please restart " + (MainPanel.isIdeMode() ? "STM32CubeIDE" : "STM32CubeMX");

	// Listener that rewrites the firmware path when the firmware combo selection changes. It is
	// kept in a field so updateFirmwareSelection can remove the old one before adding a new one,
	// leaving a single listener however often that method runs.
	private ItemListener firmwareComboBoxListener;


    /**
     * Default constructor
     *
     * @throws IOException
     */
    public ProjectChoiceTab() throws IOException {
    	// Only resolves the plugin directory. No widget and no model is created, so the GUI
    	// methods need the main constructor.
    	IdePluginWorkspaceDir = pp.getCanonicalPath() + fileSeparator;
    }
    
    /**
     * Main constructor
     *
     * @param clParent          Parent component
     * @param clProjectSettings Project settings
     * @param clUpdater         Project manager updater plugin
     * @throws IOException
     */
    public ProjectChoiceTab(Component clParent, ProjectSettings clProjectSettings, PluginView clUpdater)
            throws IOException, Exception {

        super();
        // The canonical form removes the .. step from pp. A separator is appended because
        // getCanonicalPath drops the trailing one, and jar names are appended to this path later.
        IdePluginWorkspaceDir = pp.getCanonicalPath() + fileSeparator;
        /** Save parent component */
        m_clParent = clParent;
        /** Save Project settings */
        m_clProjectSettings = clProjectSettings;
        /** Save updater */
        m_clUpdater = clUpdater;
        /** Flag for changing project name */
        m_bProjectNameEditable = true;
        /** Flag for enabling migrate button */
        m_bMigratePossible = false;
        /** Get default file separator */
        m_sSeparator = System.getProperty("file.separator");
        /** Instantiate handled field */
        m_clProjectNameText = new JTextField();
        // The name and location fields are made here, not in buildProjectSettingPanel, so the same
        // two objects survive when updateSettings clears the panel and rebuilds the rows.
        m_clProjectLocationText = new JTextField();
        // The parent must be a ProjectSettingsPanel; any other component makes this cast throw
        // ClassCastException.
        projectSettingsPanel = (ProjectSettingsPanel) m_clParent;
        // Generator that shares the same model. It is asked later for each toolchain's under-root
        // defaults.
        m_clToolchainGenerator = new ToolchainGenerator(clProjectSettings);
		// Converter used to look up compiler versions and options from toolchain name, version and
		// part number.
		projectGenerator = new Convertor();
		SupportedToolchainVersion = new ArrayList<>();
		
		try {
			// A missing register callback file is only logged. Construction continues and the rows
			// are still built.
			CodeGenerator.initRegCallBackList();
		} catch (FileNotFoundException ex) {
            log.error("", ex);
		}
		/**  Define field to be displayed in the main tab */
		defineWindowsFields();
	}


	/**
	 * Method to get project's name
	 *
	 * @return Project's name (String)
	 */
	public String getProjectName() {
		// Trimmed, so leading or trailing spaces never reach the model. The location getter below
		// is not trimmed.
		return m_clProjectNameText.getText().trim();
	}

	/**
	 * Method to get project's name editable status
	 *
	 * @return true if it's editable
	 */
	public boolean getProjectNameEnabel() {
		// Returns the field's editability. It falls back to true only when the field was never
		// created.
		if (m_clProjectNameText != null)
			return m_clProjectNameText.isEditable();

		return true;
	}

	/**
	 * Method to get project' location
	 *
	 * @return Project's location (String)
	 */
	public String getProjectLocation() {
		return m_clProjectLocationText.getText();
	}

	/**
	 * Method to get project's settings
	 *
	 * @return Project's settings (object)
	 */
	public ProjectSettings getProjectSettings() {
		return m_clProjectSettings;
	}

	/**
	 * Method to get selected toolchain
	 *
	 * @return String - selected toolchain
	 */
	public String getSelectedIde() {
		// Shown text of the selected toolchain, or an empty string when the combo does not exist
		// yet.
		String selectedIde = "";
        if (m_clProjectToolChainComboBox != null) {
        	selectedIde = m_clProjectToolChainComboBox.getSelectedItem().toString();
		}
		return selectedIde;
	}

	/**
	 * Method to get compiler from toolchain
	 *
	 * @return String - compiler type
	 */
	public String getCompiler(String sToolChainName) {
		// Maps a toolchain name to a compiler family by exact text, including the versioned names
		// listed for the first two toolchains. Any other text, such as an empty name or an
		// unlisted version suffix, reaches the default branch, which returns the same value as the
		// first group. A null name throws NullPointerException at the switch.
		String compiler = "";
		// compiler settings
        switch (sToolChainName) {
            case "EWARM":
            case "EWARM V8":
            case "EWARM V8.32":
            case "EWARM V8.50":
            case "EWARM V9.20":
            case "EWARM V9.30":
            case "EWARM V9.40":
            case "EWARM V7":
            	compiler = "IAR";
                break;
            case "MDK-ARM":
            case "MDK-ARM V4":
            case "MDK-ARM V5":
            case "MDK-ARM V5.27":
            case "MDK-ARM V5.32":
            case "MDK-ARM V5.37":
            case "MDK-ARM V5.39":
            	compiler = "ARMCC";
            	break;
            case "TrueSTUDIO":
				compiler = "ARMCC";
				break;
            case "SW4STM32" :
            	compiler = "ARMCC";
				break;
            case "STM32CubeIDE" :
            	compiler = "GCC";
				break;
            case "Makefile":
            case "CMake":
            	compiler = "GCC";
					break;
            	
			default:
				compiler = "IAR";
				break;
        }
		return compiler;
	}
	
	public String getVersion(String sToolChainName) {
		// Asks the converter for the compiler version, using the selected minimum version with
		// every V removed, so V5.32 is passed as 5.32. Any failure, including no selected version,
		// is logged and gives an empty string.
		String version="";
		String mcuPN;
		mcuPN = MxSystem.getMxMcu().getName();
		try {
			version = projectGenerator.getCompilerVersion(sToolChainName,
					comboToolcahinVersion.getSelectedItem().toString().replace("V", ""), mcuPN);
		} catch (Exception ex) {
			log.error("", ex);
		}
		return version;

	}
	
	public String getTOption(String sToolChainName) {
		// Only toolchain names containing the literal tested below get a compiler option from the
		// converter. Every other name, and any failure, gives an empty string.
		String Toption="";
		String mcuPN;
		
		
		mcuPN = MxSystem.getMxMcu().getName();
		if (sToolChainName.contains("MDK-ARM")) {
			try {
				Toption = projectGenerator.getCompilerOption(sToolChainName,
						comboToolcahinVersion.getSelectedItem().toString().replace("V", ""), mcuPN);
			} catch (Exception ex) {
	            log.error("", ex);
			}
		}
		return Toption;

	}

	/**
	 * Method to get generated project result
	 *
	 * @return boolean - true if generation succeeded
	 */
	public Boolean getIsSaveOK() {
		return isSaveOK;
	}

	// Handles two events independently. A refresh request from MxSystem lays the panel out again,
	// and the sign-in result event completes the firmware download prompt opened by save.
	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {

		if (clEvent.getSource() instanceof MxSystem) {

			if (clEvent.getPropertyName().equals("RefrechProjectChoiceTab")) {
				validate();
				repaint();
			}
		}
		
		// The value must be this class name plus yesButton, which is the tag the sign-in Yes
		// button in save registers with the plugin. authReturn is set before the dialog is hidden
		// because hiding it makes showOptionDialog return CLOSED_OPTION, and save turns that into
		// a yes only while authReturn is true.
		if (clEvent.getPropertyName().equals("EventAuthRetigerAction") && clEvent.getNewValue() instanceof String) {
			if (((String)clEvent.getNewValue()).equals(ProjectChoiceTab.class.getName() +"yesButton")) {
				log.info("auth done");
				authReturn =true;
				if (window != null) {
					window.setVisible(false);
				}
				// After a successful sign-in, task 9 of the sign-in plugin is called with this
				// panel. The dialog reference is then dropped, so a later event cannot hide an old
				// window.
				PluginView authPlugin = PluginManage.getPlugin("UserAuth");
				if(authPlugin != null)
					authPlugin.getSpecificTask(9, this);
				window = null;
			}
			
			
		}
	}

	// While this is true, the main location and toolchain item listeners ignore selections. Refill
	// code can then change combos without writing them back to the model.
	public void setExternalUpdate(boolean externalUpdate) {
		this.externalUpdate = externalUpdate;
	}
	
	
	
	// Copies the Name and Path entries that are present into the fields and leaves the others
	// untouched. The model is not updated here, and true is returned in every case, including a
	// null map.
	public boolean setProjectNameAndPath(Map<String, String> projectInfo) {
		
		if (projectInfo != null) {
			if (projectInfo.get("Name") != null)
				m_clProjectNameText.setText(projectInfo.get("Name"));
			if (projectInfo.get("Path") != null)
				m_clProjectLocationText.setText(projectInfo.get("Path"));
			return true;
	
		}
		return true;
	}
	
	public void setBootPathSettingsTab(BootPathSettingsTab m_clBootPathSettingsDisplay2) {
		m_clBootPathSettingsDisplay = m_clBootPathSettingsDisplay2;
	}

	/**
	 * Update the panel GUI from project settings.
	 * @param bSaveAs true if the panel is displayed with internal " Save As" , else false
	 * @param updateAll true if the panel is completely reloaded
	 * @throws InvocationTargetException 
	 * @throws IllegalArgumentException 
	 * @throws MalformedURLException 
	 * @throws SAXException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws ClassNotFoundException 
	 * @throws SecurityException 
	 */
	public void updateSettings(boolean bSaveAs, boolean updateAll)
			throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, MalformedURLException, SAXException,Exception {
        // Rebuild the fields when no project is loaded and the project has no name
		if(!m_clProjectSettings.isM_bLoadProjectDone()&& "".equals(m_clProjectSettings.getProjectName())) {
			// With no loaded project and an empty name, every child component is dropped and
			// rebuilt, and a full reload is forced even when the caller passed updateAll false.
			// The fields are built for a new project, whose name and location can be edited.
			this.removeAll();
			m_bProjectNameEditable = true;
			defineWindowsFields();
			updateAll=true;
		}
		// Set for the whole refresh so the combo selections made below do not write back to the
		// model. It is cleared again just before the final validate.
		externalUpdate=true;
		// The firmware family prefix is read again here because the MCU may have changed since the
		// panel was built. The boot mode and thread-safe branches below test it.
		mcuFamily=CodeGenerator.getCubeFWPrefix();
		if (updateAll == true) {
			// When the model is not at its first save, the name can be edited during Save As or
			// before any save. For example, bSaveAs false with an already saved project gives a
			// fixed name. At first save the name is fixed, but the main location combo stays
			// usable outside IDE mode.
			if(!m_clProjectSettings.isFirstSave()) {
			// Project name must be editable when a new project is created
		 // or when the project is displayed as a "Save As" either externally or internally.
			 m_bProjectNameEditable = bSaveAs || !m_clProjectSettings.isM_bSaveProjectDone();
			}else {
				m_bProjectNameEditable=false;
				m_clMainLocationComboBox.setEnabled(!MainPanel.isIdeMode());
				m_clMainLocationLabel.setEnabled(true);
			}
			// Synchronize the generating under root checkbox between project settings and gui.
			m_clUnderRootCheckBox.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
			// Mirrors the model's under-root flag. A model saved with under-root off sets
			// decoched, so updateToolChainSelection below does not tick the box again from the
			// toolchain default.
			decoched=!m_clProjectSettings.isGeneratingUnderRoot();
			String prjname=m_clProjectSettings.getProjectName();
			String sProjectName;
	           // Project name and existence
			if (!prjname.equals("Untitled") && !prjname.isEmpty()) {
				sProjectName = m_clProjectSettings.getProjectName().trim();
				if (m_clProjectSettings.isM_clSaveAs() == false) {
					m_clMainLocationComboBox.setEnabled(false);
					m_clProjectBrowseButton.setEnabled(false);
					m_clProjectLocationText.setEnabled(false);
			   // is m_clSaveAs
				}else {
					m_clMainLocationComboBox.setEnabled(true);
					m_clProjectBrowseButton.setEnabled(false);
					m_clProjectLocationText.setEnabled(false);
				}
				if (m_clProjectSettings.isIsUserSaveAs() == false) {
					m_clMainLocationComboBox.setEnabled(false);
					m_clProjectBrowseButton.setEnabled(false);
					m_clProjectLocationText.setEnabled(false);
					// is UserSaveAs
				 }else {
					 	m_clMainLocationComboBox.setEnabled(true);
					    m_clProjectBrowseButton.setEnabled(false);
						m_clProjectLocationText.setEnabled(false);
				}
			} else {
				sProjectName="";
				m_bProjectNameEditable = true;
				m_clMainLocationComboBox.setEnabled(!MainPanel.isIdeMode());
				m_clMainLocationLabel.setEnabled(true);	
			}
			// Multi-context MCUs with no stored structure get one entry per Cube context, in
			// context order. The context named ExtMemLoader is created with false and every other
			// context with true.
			if (CodeGenerator.isMCUMultiContext() && m_clProjectSettings.getProjectStructureMap().isEmpty()) {
                List<ProjectStructure> ProjectStructureMap = new ArrayList<>();
                for (Context ctx : getCubeContexts()) {
                    if (ctx.getName().equals("ExtMemLoader")) {
                        ProjectStructureMap.add(new ProjectStructure(ctx, false));
                    } else {
                        ProjectStructureMap.add(new ProjectStructure(ctx, true));
                    }
                }
                m_clProjectSettings.setProjectStructureMap(ProjectStructureMap);
            }
			
			// This row exists only when the project structure row was built, which needs a
			// multi-context MCU with boot paths or a multi-project structure.
			if (ProjectStructureLine1 != null) {
		        ProjectStructureLine1.updateSettings(m_clProjectSettings);
		    }
			// Project Name
			m_clProjectNameText.setText(sProjectName);
			m_clProjectNameText.setEditable(m_bProjectNameEditable);
			m_clProjectLocationText.setEditable(m_bProjectNameEditable);
			String sProjectLocation = m_clProjectSettings.getProjectLocation().trim();
			String sProjectPath = m_clProjectSettings.getProjectPath();
			String sToolChainLocation = m_clProjectSettings.getToolChainLocation().trim();
			m_clProjectFolderText.getText();
			String sHeap=m_clProjectSettings.getHeapSize();
			String sStack=m_clProjectSettings.getStackSize();
			 // Check if the project path is empty or editable. If so, construct the project path
			if (sProjectPath.isEmpty() || m_bProjectNameEditable) { 
				if (m_clProjectSettings.getProjectLocation().endsWith(m_sSeparator)) {
					sProjectPath = m_clProjectSettings.getProjectLocation() +  sProjectName;
				} else {
					sProjectPath = m_clProjectSettings.getProjectLocation()+ m_sSeparator + sProjectName;
				}
			}
				 // Update the project location text field.
			   	m_clProjectLocationText.setText(sProjectLocation);
			// Boot mode row: a dual-core MCU of the first family tested shows it greyed, a
			// dual-core MCU of the second family shows it usable, and any other MCU hides it.
			if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32H7")) {
				    m_clBootModeLabel.setEnabled(false);
			   	    m_clBootModeLabel.setVisible(true);
			      	m_clBootModeComboBox.setVisible(true);
			   		m_clBootModeComboBox.setEnabled(false);
			     	bootmodeLine.setVisible(true);
			   } else if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32WL")) {
					m_clBootModeLabel.setEnabled(true);
			   	    m_clBootModeLabel.setVisible(true);
			      	m_clBootModeComboBox.setVisible(true);
			   		m_clBootModeComboBox.setEnabled(true);  		
			     	bootmodeLine.setVisible(true);
			   	} else  {
			  	m_clBootModeLabel.setVisible(false);
			   	m_clBootModeComboBox.setVisible(false);
			   	bootmodeLine.setVisible(false);
			  	}	  
			// The device-tree panel is shown only when the model supports it, and it is then given
			// the model and the name.
			if (m_clProjectSettings.isOpenSTLinuxSupported() ){
				openSTLinuxSettingsPanel.updateSettings(m_clProjectSettings, sProjectName);
				openSTLinuxSettingsPanel.setVisible(true);
			}else{
				openSTLinuxSettingsPanel.setVisible(false);
			}
			 // Show the toolchain location when it lies within the project path, else the project path.
		if (!sToolChainLocation.isEmpty() && sToolChainLocation.contains(sProjectPath) ) {
				m_clProjectFolderText.setText(sToolChainLocation);
			} else {
				m_clProjectFolderText.setText(sProjectPath);
			}
			m_clProjectFolderText.setEditable(m_bProjectNameEditable);
			m_clNoMainCheckBox.setSelected(m_clProjectSettings.isNoMain());
			// Fills heap and stack by context position and creates a field object for any empty
			// slot. Each list holds five slots, so a sixth context would make get throw
			// IndexOutOfBoundsException.
			int ctxIndex = 0;
			for (Context context : m_clProjectSettings.getCubeContexts()) {
			        sHeap=m_clProjectSettings.getHeapSizePerContext(context);
			        sStack=m_clProjectSettings.getStackSizePerContext(context);
			        if (m_clHeapTextList.get(ctxIndex) == null) {
		                JTextField heapField = new JTextField();
		                m_clHeapTextList.set(ctxIndex, heapField);   
		            }
			    	 if (m_clStackTextList.get(ctxIndex) == null) {
			                JTextField stackField = new JTextField();
			                m_clStackTextList.set(ctxIndex, stackField);
			            }
			    	 m_clHeapTextList.get(ctxIndex).setText(sHeap);
		             m_clStackTextList.get(ctxIndex).setText(sStack);
		             ctxIndex ++;
			 }
			// While the project folder field has focus, protect its location and name prefix from edits.
			m_clProjectFolderText.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					// Keep the read-only location and name prefix of the text from being edited.
					((AbstractDocument) m_clProjectFolderText.getDocument()).setDocumentFilter(new DocumentFilter() {
						@Override
						public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
								throws BadLocationException {
							// This prefix joins location and name with no separator between them,
							// so location /w/ and name demo give /w/demo/, of length 8. An
							// insertion before offset 8 is dropped and the caret moves to 8; later
							// offsets insert normally.
							String projectFolder = m_clProjectLocationText.getText().trim()
									+ m_clProjectNameText.getText().trim() + m_sSeparator;
							if (offset < projectFolder.length()) {
								m_clProjectFolderText.setCaretPosition(projectFolder.length());
							} else {
								super.insertString(fb, offset, string, attr);
							}
						}
						@Override
						public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
								throws BadLocationException {
							String projectFolder;
							// This prefix adds a separator only when the location lacks one, so /w
							// and /w/ with name demo both give /w/demo/. With no name typed, a
							// warning is shown and the replacement is dropped.
							if (m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
								projectFolder = m_clProjectLocationText.getText().trim()
										+ m_clProjectNameText.getText().trim() + m_sSeparator;
							} else {
								projectFolder = m_clProjectLocationText.getText().trim() + m_sSeparator
										+ m_clProjectNameText.getText().trim() + m_sSeparator;
							}
							if (m_clProjectNameText.getText().isEmpty())
								JOptionPane.showMessageDialog(m_clParent, "Please enter Project Name before !",
										"Warning", JOptionPane.WARNING_MESSAGE);
							else {
								// A replacement that starts inside the prefix is moved to the
								// prefix end and shortened by the prefix length. Offset 0 and
								// length 10 with a prefix of length 8 become offset 8 and length
								// 2, so only text after the prefix changes.
								if (offset < projectFolder.length()) {
									m_clProjectFolderText.setCaretPosition(projectFolder.length());
									length = Math.max(0, length - projectFolder.length());
									offset = projectFolder.length(); // Ensure we don't overwrite the read only portion

								}
								super.replace(fb, offset, length, text, attrs);
							}
						}
						@Override
                        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
                            // Deletion is clipped to the part after the prefix. With a prefix of
                            // length 8, offset 6 and length 4 become offset 8 and length 2. A
                            // deletion wholly inside the prefix gives length 0 and nothing is
                            // removed.
                            String projectFolder;
                            if (m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
                                projectFolder = m_clProjectLocationText.getText().trim()
                                        + m_clProjectNameText.getText().trim() + m_sSeparator;
                            } else {
                                projectFolder = m_clProjectLocationText.getText().trim() + m_sSeparator
                                        + m_clProjectNameText.getText().trim() + m_sSeparator;
                            }
                            if (offset < projectFolder.length()) {
                            	if(!m_clProjectFolderText.getText().contains(m_clProjectNameText.getText()))
							        	m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length() );
						            else	
                            m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length() );
                                length = Math.max(0, length + offset - projectFolder.length());
                                offset = projectFolder.length(); // Ensure we don't overwrite the read-only portion
                            }
                            if (length > 0) {
                                super.remove(fb, offset, length);
                            }
                        }
					});
				}
				@Override
				public void focusLost(FocusEvent e) {
					// Remove the document filter once the field loses focus
					((AbstractDocument) m_clProjectFolderText.getDocument()).setDocumentFilter(null);
				}
			});
			// Set the MCU reference text field.
			String sMcuReference = m_clProjectSettings.getDeviceId();
			// An empty stored device id falls back to the current MCU name, so a fresh project
			// still shows its part.
			if ((sMcuReference.isEmpty()) && (MxSystem.getMxMcu() != null))
				sMcuReference=  MxSystem.getMxMcu().getName();
			m_clMcuReferenceText.setText(sMcuReference);
			
			// The firmware location box is set before updateFirmwareSelection runs because that
			// method reads the box to decide whether the firmware path is derived from the
			// repository.
			boolean bFWDefaultPath = m_clProjectSettings.isDefaultFWLocation();
			m_clFWLocationCheckBox.setSelected(bFWDefaultPath);
			updateToolChainSelection(sMcuReference);
			updateMainLocation();
			updateFirmwareSelection();
		} else {
			// Partial refresh: only the toolchain list and the main location follow the model.
			// Name, location, folder and firmware keep what the user typed.
			String sMcuReference = m_clProjectSettings.getDeviceId();
			if ((sMcuReference.isEmpty()) && (MxSystem.getMxMcu() != null))
				 sMcuReference=  MxSystem.getMxMcu().getName();
			updateToolChainSelection(sMcuReference);
			updateMainLocation();
		}
		 // The linker rows are built here when defineWindowsFields skipped them, so flowpanelTitle
		 // can be used below.
		 if (flowpanelTitle == null)
        	 buildLinkSettingsPanel();
         // Hidden by default and shown again only for MCUs with several Cube contexts.
         this.flowpanelTitle.setVisible(false);
        // Check if the MCU supports multiple contexts
        if(CodeGenerator.isMCUMultiContext()) {     
    	   this.flowpanelTitle.setVisible(true);
    		int ctxIndex = 0;
    		// An empty slot gets a new label, which is added to the title row. A filled slot is
    		// only renamed, so repeated updates never add duplicate labels.
    		for (Context ctx : getCubeContexts()) {
    			if (coreLabelList.get(ctxIndex) == null) {
    			    JLabel label = new JLabel(ctx.getShortName());
    			    label.setPreferredSize(new Dimension(200, componentHeight));
    			    coreLabelList.set(ctxIndex, label);  
    			    flowpanelTitle.add(label);   
    			}else 
    				coreLabelList.get(ctxIndex).setText(ctx.getShortName());
    			ctxIndex++;
    		} 
    		// Adds heap and stack fields for any context that has none yet, and makes all of them
    		// visible.
    		createHeapStackFields();
    		 // Clear the core labels and the extra heap and stack fields for a single context
    	} else {
    		// Single context: all five label slots are cleared and heap and stack slots 1 to 4 are
    		// blanked. Slot 0 keeps the value of the only context.
    		for(int ctxIndex=0 ; ctxIndex < 5 ;ctxIndex++) {
	              if (coreLabelList.get(ctxIndex) != null) 
	            	  coreLabelList.get(ctxIndex).setText("");
	        }
				for (int ctxIndex=1;ctxIndex < 5 ;ctxIndex++) {
							if (m_clHeapTextList.get(ctxIndex) != null) 
					    		m_clHeapTextList.get(ctxIndex).setText("");
							if (m_clStackTextList.get(ctxIndex) != null) 
					   			m_clStackTextList.get(ctxIndex).setText("");
				}
		}		
		    if (ProjectStructureLine1 != null) {
				ProjectStructureLine1.updateSettings(m_clProjectSettings);	
			}
			// The context list is read again because it may differ from the one seen when the
			// panel was built. With no Cube context, the thread-safe setup below is skipped.
			this.cubeContexts=getCubeContexts();
			 // Set up the thread-safe settings components based on the number of contexts
			if (this.cubeContexts == null || this.cubeContexts.isEmpty()){
				 return;
			}
			// The first context is always core 1. On multi-context MCUs the second context becomes
			// core 2, which needs at least two Cube contexts.
			this.coreName1=this.cubeContexts.get(0).getName();
			if(CodeGenerator.isMCUMultiContext()) {
				this.m_clThreadSafeSettingPanelCore2.setVisible(true);
				this.m_clThreadSafeSettingPanelCore1.setBorder(BorderFactory.createTitledBorder(coreName1));
				if (m_clThreadSafeMcuLabel_Core1 != null) 
					m_clThreadSafeMcuLabel_Core1.setText("");   
				coreName2= this.cubeContexts.get(1).getName();
				ThreadSafeStrategyEnum strategy2 = m_clProjectSettings.getThreadSafeStrategies().get(coreName2); 
				this.m_clThreadSafeSettingPanelCore2.setBorder(BorderFactory.createTitledBorder(coreName2));
				m_clThreadSafeSettingsCheckBox_Core2.setText("Enable multi-threaded support");
				m_clThreadSafeSettingsCheckBox_Core2.addFocusListener(this); 
				m_clThreadSafeSettingsCheckBox_Core2.setBackground(STGraphicChart.WhiteBG.getColor());
				m_clThreadSafeSettingsCheckBox_Core2.setEnabled(true);
				m_clThreadSafeSettingsCheckBox_Core2.addItemListener(clCheckBoxThreadSafeItemListener2);
				m_clThreadSafeStrategyComboBox_Core2.addItemListener(TSSComboBoxItemListener2);
				// Each refresh gives the second core's combo a fresh strategy list.
				m_clThreadSafeStrategyComboBox_Core2.setModel(new DefaultComboBoxModel<>(ThreadSafeStrategyEnum.getStrategiesByRtosType("FreeRtos")));
				// Order matters when a saved strategy exists. Ticking the box, if it was unticked,
				// makes its listener store the default strategy. Selecting the saved strategy next
				// makes the combo listener store that strategy back whenever it differs from the
				// item shown.
				if (strategy2 == null) {
					m_clThreadSafeSettingsCheckBox_Core2.setSelected(false);
					m_clThreadSafeStrategyComboBox_Core2.setEnabled(false);    	   
					m_clThreadSafeStrategyComboBox_Core2.setModel(new DefaultComboBoxModel<>(ThreadSafeStrategyEnum.getStrategiesByRtosType("FreeRtos")));  
				} else {
					m_clThreadSafeSettingsCheckBox_Core2.setSelected(true);  	 	    				
					m_clThreadSafeStrategyComboBox_Core2.getModel().setSelectedItem(strategy2.getStrategyName());
					// Analytics are sent once per panel, the first time a saved strategy for this
					// core is shown while its box is usable.
					if (m_clThreadSafeSettingsCheckBox_Core2.isEnabled() && !anlayticscheckbox1) {
						anlayticscheckbox1 = true; 
						notifyPluginAnalytics("comboBox2", m_clThreadSafeStrategyComboBox_Core2.getSelectedItem().toString());
						notifyPluginAnalytics("checkbox2_Enable_multi_threaded_support", coreName2 + ": " + "Enable multi-threaded support".toString());
						log.info("Analytics plugin initialized for: " + coreName2 + " " + "Enable multi-threaded support".toString());
						}	
				}
				// The renderer gives each strategy entry its own tooltip, taken from the same
				// strategy source as the list.
				ComboboxToolTipRenderer renderer = new ComboboxToolTipRenderer();
				this.m_clThreadSafeStrategyComboBox_Core2.setRenderer(renderer);
				renderer.setTooltips(ThreadSafeStrategyEnum.getStrategiesToolTipByRtosType("FreeRtos"));
				// The rows are reused. Adding a component that is already in a container first
				// removes it, so repeating these adds on every refresh does not duplicate widgets.
				if(line1==null)
					line1=new JPanel(new FlowLayout(FlowLayout.LEFT));
				if(line2==null)
					line2=new JPanel(new FlowLayout(FlowLayout.LEFT));
				line1.add(m_clThreadSafeSettingsCheckBox_Core2);
				line2.add(m_clThreadSafeStrategyLabel_Core2);
				line2.add(m_clThreadSafeStrategyComboBox_Core2);
				this.m_clThreadSafeSettingPanelCore2.add(line1);
				this.m_clThreadSafeSettingPanelCore2.add(line2);
				this.m_clThreadSafeSettingPanel.add(this.m_clThreadSafeSettingPanelCore2);
		}else {
			 // Single context: the first core is shown by a plain label instead of a titled
			 // border. The label is created and added on first need.
			 if (m_clThreadSafeMcuLabel_Core1 != null)
				 m_clThreadSafeMcuLabel_Core1.setText(coreName1);
			 else {
			  m_clThreadSafeMcuLabel_Core1=new JLabel(coreName1);
		      this.firstLine.add(m_clThreadSafeMcuLabel_Core1);
			 }
			this.m_clThreadSafeSettingPanelCore1.setBorder(null);
			if (this.m_clThreadSafeSettingPanelCore2 != null)
				this.m_clThreadSafeSettingPanelCore2.setVisible(false);
		}
		// The first core's saved strategy decides the widget state. No strategy leaves the box
		// unticked and the combo disabled. The box is then usable only when the stored target
		// toolchain, or the plugin toolchain name, exactly equals one of the three names listed.
		ThreadSafeStrategyEnum strategy1 = m_clProjectSettings.getThreadSafeStrategies().get(this.coreName1);   
		if (strategy1 == null) {
			log.debug("new_nameToolchain   : "+new_nameToolchain);
			m_clThreadSafeSettingsCheckBox_Core1.setSelected(false);
			if ("STM32CubeIDE".equals(m_clProjectSettings.getTargetToolchain())|| "EWARM".equals(m_clProjectSettings.getTargetToolchain())|| "MDK-ARM".equals(m_clProjectSettings.getTargetToolchain())|| "STM32CubeIDE".equals(new_nameToolchain) || "EWARM".equals(new_nameToolchain) || "MDK-ARM".equals(new_nameToolchain))
			     m_clThreadSafeSettingsCheckBox_Core1.setEnabled(true);
			else
				m_clThreadSafeSettingsCheckBox_Core1.setEnabled(false);
			m_clThreadSafeStrategyComboBox_Core1.setEnabled(false);     	   
			m_clThreadSafeStrategyComboBox_Core1.setModel(new DefaultComboBoxModel<>(ThreadSafeStrategyEnum.getStrategiesByRtosType("FreeRtos")));
			ComboboxToolTipRenderer renderer = new ComboboxToolTipRenderer();
			m_clThreadSafeStrategyComboBox_Core1.setRenderer(renderer);
			renderer.setTooltips(ThreadSafeStrategyEnum.getStrategiesToolTipByRtosType("FreeRtos"));
			
		} else { 
			// Same order as for core 2: ticking stores the default strategy, then selecting the
			// saved name stores it back through the combo listener when it differs from the item
			// shown.
			m_clThreadSafeSettingsCheckBox_Core1.setSelected(true);  	 	    				
			m_clThreadSafeStrategyComboBox_Core1.getModel().setSelectedItem(strategy1.getStrategyName());
			if (m_clThreadSafeSettingsCheckBox_Core1.isEnabled() && !anlayticscheckbox2) {
				anlayticscheckbox2 = true; 
				notifyPluginAnalytics("comboBox1", m_clThreadSafeStrategyComboBox_Core1.getModel().getSelectedItem().toString());
				notifyPluginAnalytics("checkbox1_Enable_multi_threaded_support", coreName1 + ": " + "Enable multi-threaded support".toString());
				log.info("Analytics plugin initialized for: " + coreName1 + " " + "Enable multi-threaded support".toString());
			}
		}
		externalUpdate=false;
		// Lays out the settings rows again after the visibility changes above.
		m_clProjectSettingPanel.validate();
	}

	// Creates heap and stack fields only for empty slots. Each new field gets the focus listener
	// whose focus loss runs save and, in IDE mode, the caret listener for its position. Filled
	// slots are only made visible and keep their text. The caret listener lists hold four entries,
	// one per position up to the fourth context.
	private void createHeapStackFields() {
		int ctxIndex = 0;
		List<CaretListener> heapListner = Arrays.asList(clHeapCaretListener, clHeapCaretListener2, clHeapCaretListener3,
				clHeapCaretListener4);
		List<CaretListener> stackListner = Arrays.asList(clStackCaretListener, clStackCaretListener2, clStackCaretListener3,
				clStackCaretListener4);
		for (Context context : m_clProjectSettings.getCubeContexts()) {
			String sHeap = m_clProjectSettings.getHeapSizePerContext(context);
			String sStack = m_clProjectSettings.getStackSizePerContext(context);
			if (m_clHeapTextList.get(ctxIndex) == null) {
				JTextField heapField = new JTextField();
				// Focus loss runs save(false, false), which checks the hex format and writes the
				// per-context value.
				heapField.addFocusListener(this);
				heapField.setPreferredSize(new Dimension(200, componentHeight));
				// Only in IDE mode do keystrokes reach the model directly. Elsewhere the value is
				// taken when save runs.
				if(MainPanel.isIdeMode()) {
					heapField.addCaretListener(heapListner.get(ctxIndex));
				}
				heapField.setText(sHeap);
				m_clHeapTextList.set(ctxIndex, heapField);
				flowpanel.add(m_clHeapTextList.get(ctxIndex));
			}
			m_clHeapTextList.get(ctxIndex).setVisible(true);
			if (m_clStackTextList.get(ctxIndex) == null) {
				JTextField stackField = new JTextField();
				stackField.setPreferredSize(new Dimension(200, componentHeight));
				stackField.addFocusListener(this);
				if(MainPanel.isIdeMode()) {
					stackField.addCaretListener(stackListner.get(ctxIndex));
				}
				stackField.setText(sStack);
				m_clStackTextList.set(ctxIndex, stackField);
				flowpanel2.add(m_clStackTextList.get(ctxIndex));
			}
			m_clStackTextList.get(ctxIndex).setVisible(true);
			ctxIndex++;
		}
	}

	// Same refresh as updateSettings for MCUs without a Cube context. It covers name, location,
	// folder, the device-tree panel and the toolchain list only, because defineWindowsFields
	// builds no heap, stack, boot mode, thread-safe or firmware rows for these MCUs.
	public void updateNonCubeSettings(boolean bSaveAs, boolean updateAll) throws IOException, InstantiationException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException,
			SecurityException, ClassNotFoundException, MalformedURLException, SAXException, Exception {

		// Project neither loaded nor named yet: rebuild the window fields first
		if( (!m_clProjectSettings.isM_bLoadProjectDone()) && m_clProjectSettings.getProjectName() == "" ) {
			removeAll();
			defineWindowsFields();
			updateAll = true;
		}

		// Quiets the combo listeners during the refresh, as in updateSettings.
		externalUpdate = true;
		mcuFamily = CodeGenerator.getCubeFWPrefix();

		if (updateAll) {

			// Edit or create name project only when re-do "save as" or first time
			if (!m_clProjectSettings.isFirstSave()) {
				// Same editing rule as in updateSettings: the name is editable during Save As, or
				// before the first save when the model is not at first save.
				m_bProjectNameEditable = bSaveAs || !m_clProjectSettings.isM_bSaveProjectDone() ;
			} else {
				m_bProjectNameEditable = false;
			}

			// Init the check box
			m_clUnderRootCheckBox.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
			decoched = !m_clProjectSettings.isGeneratingUnderRoot();
			
			// INIT NEW PROJECT
			String sProjectName;
			String prjname = m_clProjectSettings.getProjectName();
			// Untitled and empty names both mean a new project whose name can be typed.
			if (prjname.equals("Untitled") || prjname.isEmpty()) {
				sProjectName = "";
				m_bProjectNameEditable = true;
			} else {
				sProjectName = m_clProjectSettings.getProjectName().trim();
			}
			m_clProjectNameText.setText(sProjectName);
			m_clProjectNameText.setEditable(m_bProjectNameEditable);
			m_clProjectLocationText.setEditable(m_bProjectNameEditable);

			String sProjectLocation = m_clProjectSettings.getProjectLocation().trim();
			String sProjectPath = m_clProjectSettings.getProjectPath();
			String sToolChainLocation = m_clProjectSettings.getToolChainLocation().trim();
			m_clProjectFolderText.getText();
			
			// Joins location and name with one separator, as in updateSettings.
			if (sProjectPath.isEmpty() || m_bProjectNameEditable) {
				if(m_clProjectSettings.getProjectLocation().endsWith(m_sSeparator)){
					sProjectPath = m_clProjectSettings.getProjectLocation() + sProjectName;			
				} else {
					sProjectPath = m_clProjectSettings.getProjectLocation() + m_sSeparator + sProjectName;
				}
			}

			m_clProjectLocationText.setText(sProjectLocation);
			
			// Add OpenSTLinuxSettingsPanel management
			if(m_clProjectSettings.isOpenSTLinuxSupported()) {
				openSTLinuxSettingsPanel.updateSettings(m_clProjectSettings, sProjectName);
				openSTLinuxSettingsPanel.setVisible(true);
			} else {
				openSTLinuxSettingsPanel.setVisible(false);
			}

			// add The Folder name
			if (!sToolChainLocation.isEmpty() && sToolChainLocation.contains(sProjectPath) ) {
				m_clProjectFolderText.setText(sToolChainLocation);
			}else {
				m_clProjectFolderText.setText(sProjectPath);				
			}

			m_clProjectFolderText.setEditable(m_bProjectNameEditable);
			
			// While the folder field has focus, its location and project name prefix cannot be edited
			m_clProjectFolderText.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
			        ((AbstractDocument) m_clProjectFolderText.getDocument()).setDocumentFilter(new DocumentFilter() {
			            @Override
			            public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
							String projectFolder;
			            	// Same prefix rule as in updateSettings: location /w/ and name demo
			            	// give /w/demo/, and insertions before its end are dropped.
			            	projectFolder =  m_clProjectLocationText.getText().trim() + m_clProjectNameText.getText().trim() + m_sSeparator;

			                if (offset < projectFolder.length()) {
								m_clProjectFolderText.setCaretPosition(projectFolder.length());
								return; // Block the insertion because path is locked
			                }
			                super.insertString(fb, offset, string, attr);
			            }

			            @Override
			            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
							String projectFolder;
							if(m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
								projectFolder = m_clProjectLocationText.getText().trim() + m_clProjectNameText.getText().trim() + m_sSeparator;
							}else {
								projectFolder = m_clProjectLocationText.getText().trim() + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator;
							}
							  if(m_clProjectNameText.getText().isEmpty()) {
					               //"Warning pop up message if project name not set"
					               JOptionPane.showMessageDialog(m_clParent,"Please enter Project Name before !","Warning",JOptionPane.WARNING_MESSAGE);
							  } else {
					                if (offset < projectFolder.length()) {
					    				m_clProjectFolderText.setCaretPosition(projectFolder.length());
					                    length = Math.max(0, length - projectFolder.length());
					                    offset = projectFolder.length();
					                }
					                super.replace(fb, offset, length, text, attrs);
							  }
						}
			            
			            @Override
						public void remove(FilterBypass fb, int offset, int length)	throws BadLocationException {
			            	String projectFolder;
							if(m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
								projectFolder = m_clProjectLocationText.getText().trim() + m_clProjectNameText.getText().trim() + m_sSeparator;
							}else {
								projectFolder = m_clProjectLocationText.getText().trim() + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator;
							}                    
			                if (offset < projectFolder.length()) {
			                	if(!m_clProjectFolderText.getText().contains(m_clProjectNameText.getText())){
			                		m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length());
			                	} else {
			                		m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length());
			                	}
			                    // Clips the deletion to the text after the prefix, as in
			                    // updateSettings.
			                    length = Math.max(0, length + offset - projectFolder.length());
			                    offset = projectFolder.length();
			                }
			                // Remove characters outside the protected part
			                if (length > 0) {
			                    super.remove(fb, offset, length);
			                }
			            }
			        });
				}

				@Override
				public void focusLost(FocusEvent e) {
					((AbstractDocument)m_clProjectFolderText.getDocument()).setDocumentFilter(null);
				}
			});
			
			String sMcuReference = m_clProjectSettings.getDeviceId();
			if( sMcuReference.isEmpty() && (MxSystem.getMxMcu()!=null) ) {
				sMcuReference = MxSystem.getMxMcu().getName();
			}
			// Only the toolchain list is refreshed. updateMainLocation and updateFirmwareSelection
			// are not called for these MCUs.
			updateToolChainSelection(sMcuReference);

		}else {
			// Update the tool chain for the selected MCU
			String sMcuReference = m_clProjectSettings.getDeviceId();
			if( sMcuReference.isEmpty() && (MxSystem.getMxMcu()!=null) ) {
				sMcuReference = MxSystem.getMxMcu().getName();
			}
			updateToolChainSelection(sMcuReference);
		}

		externalUpdate = false;
		m_clProjectSettingPanel.validate();

	}

	/**
	 * Interface for filenames (filtering display)
	 */
	/**
	 * this is the filter for the file search.
	 */
	private FilenameFilter filterSearchProjectFile = new FilenameFilter() {
		/**
		 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
		 */
		@Override
		public boolean accept(File dir, String name) {
			// Matches file names that end in .ioc exactly, so a different case such as .IOC is not
			// counted.
			return name.endsWith(".ioc");
		}
	};

	/**
	 * Save.
	 *
	 * @param fileExisting the file existing
	 * @param codeGen the code gen
	 * @return true, if successful
	 */
	public boolean save(boolean fileExisting, boolean codeGen) {
		// Validates in stages, and each stage runs only while bSaveOk is still true, so the
		// message shown at the end normally belongs to the first failing check. fileExisting
		// enables the existing-project checks. codeGen enables the empty-name, empty device-tree
		// and firmware checks. With both false, as from focusLost, a blank name still passes.
		String sErrorMessage = "";
		String sProjectName = "";
		String sFolderLocation = "";
		String sProjectFileName = "";
		String sProjectFolderName = "";
		
		String sDeviceTreeLocation = "";
		String sDeviceTreeLocationCortexM = "";

		boolean bSaveOk = true;
		// Name, location and folder are checked only when they can be edited. Otherwise the
		// model's name and path are used as they are.
		if (m_bProjectNameEditable) {
			// first check
			// 1. is the name a valid filename
			int iRet;
			if (bSaveOk) {
				// isValidFolderName fails only for empty text or for a character it strips, so
				// drive colons and separators pass.
				if (!isValidFolderName(m_clProjectLocationText.getText())) {
					String sValidation = "\\/:*\"<>| &";
					String message = "ERROR: Project location name can't be Empty or contain any of the following characters: \n " + sValidation;
					sErrorMessage = message;
					bSaveOk = false;
				}
				else if ((!isValidFolderName(m_clProjectFolderText.getText()))) {
					String sValidation = "\\/:*\"<>| &";
					String message = "ERROR: Toolchain folder location name can't contain any of the following characters: \n " + sValidation;
					sErrorMessage = message;
					bSaveOk = false;
					// On a bad folder name, the folder field is reset to the location, a separator
					// and the trimmed name.
					m_clProjectFolderText.setText(m_clProjectLocationText.getText()+m_sSeparator+m_clProjectNameText.getText().trim());
				}
				else if (m_clProjectNameText.getText().trim().contains(" ") &&  getSelectedIde().equals("Makefile")) {
					sErrorMessage ="The Makefile project name cannot contain white spaces.";
					bSaveOk=false;
				}
				else if (!m_clProjectNameText.getText().trim().matches("^[^~!@#$%^&*()+=|<>?{}\\[\\]\"'/\\\\ ]*$") &&  getSelectedIde().equals("CMake")) {
					sErrorMessage ="The CMake project name cannot contain white spaces or any special characters except '-' and '_'";
					bSaveOk=false;
				}
				else {
					sProjectName = m_clProjectNameText.getText().trim();
					// An empty name fails when generating code or applying the settings (Ok). A
					// plain save keeps it, and sProjectFileName stays "".
					if (sProjectName.isEmpty()) {
						if (codeGen || fileExisting) {
							sErrorMessage = "The Project Name cannot be empty. Please indicate Project Name.";
							bSaveOk = false;
						}
					} else {
						// isValidFileName refuses / : " * ? < > | & and backslash. demo passes and
						// gives demo.ioc, while a&b fails.
						bSaveOk = isValidFileName(sProjectName);
						if (!bSaveOk) {
							sErrorMessage = "The Project Name cannot be have theses characters (\\/:\"*?<>|&). Please change Project Name.";
						} else {
							sProjectFileName = sProjectName + ".ioc";
						}
					}
				}
			}
			//2.set the location
			if (bSaveOk) {
				// The trimmed location gets exactly one trailing separator: /w gives /w/, and the
				// project folder for name demo is /w/demo.
				sFolderLocation = m_clProjectLocationText.getText().trim();
				if (!sFolderLocation.endsWith(m_sSeparator)) {
					sFolderLocation = sFolderLocation + m_sSeparator;
				}
				sProjectFolderName = sFolderLocation + m_clProjectNameText.getText().trim();

				if (sFolderLocation.isEmpty()) {
					sErrorMessage = "The Project Location cannot be empty. Please indicate Project Location Folder.";
					bSaveOk = false;
				} else {
					bSaveOk = isValidFolderName(sFolderLocation);
					if (!bSaveOk) {
						sErrorMessage = "The Project Location cannot contain these characters (:\"*?<>|). Please change Project Location Name.";
					}
					// A location on a missing drive fails, and the first two characters are
					// reported as the drive, for example Z: from Z:\proj. The result is taken
					// again from the same call, so bSaveOk becomes false.
					if (m_clProjectSettings.isWrongPath(sFolderLocation)) {
						//handle drive issue
						log.info("Path does't exist");
						String drive = sFolderLocation.substring(0, 2);
						sErrorMessage = "The Project Location path is invalid. The Drive [" + drive + "] does not exist in your system";
						bSaveOk = !m_clProjectSettings.isWrongPath(sFolderLocation);
					}
				}
			}
			//4. Save the project location in the preferences
			if (bSaveOk ) {
				// The location is written to the preferences before the folder checks, so it is
				// kept even if a later check fails.
				ToolPreferences.getPreferencesAccessor().writeString("ProjectManager.ProjectPath", sFolderLocation);

				// 5. Check if the path exist already
				File clFile = new File(sProjectFolderName);
				// A missing folder passes this step. An existing path must be a directory. With
				// fileExisting it may hold no project file, or exactly one with the same name;
				// that file must be writable and is overwritten only after the user agrees. A
				// single file with another name, or several files, fails.
				if (clFile.exists()) {
					if (!clFile.isDirectory()) {
						//ERROR he can't use a file as a folder
						sErrorMessage = "The Project Folder is a File. It cannot be used as a Folder. Please change Project Folder.";
						bSaveOk = false;
					} else {// already a folder exist search for project
						if (fileExisting) {
							File[] clFileList = clFile.listFiles(filterSearchProjectFile);
							//we can have one project or
							//we can have none and a file will be created
							if (!(clFileList == null || clFileList.length == 0)) {
								if (clFileList.length == 1) {
									String sName = clFileList[0].getName();
									if (sProjectFileName.equals(sName)) {
										//Same project name
										//check if its writable
										File projectFile = new File(sProjectFolderName + "/" + sName);
										if ((projectFile.exists()) && (!projectFile.canWrite())) {
											bSaveOk = false;
											sErrorMessage = "The Project file cannot be written (Read Only)";
										} else {
											String sWarningMessage = "This Project File (" + sProjectFileName + ") already exist in chosen folder.\nOverwrite this file by this new Project ?";
											iRet =
													JOptionPane.showConfirmDialog(null, sWarningMessage,
															"Project Manager Settings", JOptionPane.YES_NO_OPTION,
															JOptionPane.WARNING_MESSAGE);
											if (iRet == JOptionPane.NO_OPTION) {
												bSaveOk = false;
											}
											else {
												// Agreeing marks the model so that the existing
												// project file is overwritten.
												m_clProjectSettings.setOverrideProject(true);
											}
										}
									} else {
										// one project but with a different name
										sErrorMessage = "A Project File (" + sName + ") already exist in chosen folder.\nTwo Projects (.ioc) cannot be created in the same folder.";
										bSaveOk = false;
									}
								} else {
									// too much project
									sErrorMessage = "Anothers Project Files already exist in chosen folder.\nTwo Projects (.ioc) cannot be created in the same folder.";
									bSaveOk = false;
								}
							}
						}
					}
				}
			}
			// 6. Save the ToolChain location in the preferences
			if (bSaveOk ) {
				// A trailing separator is removed before storing, so /w/demo/ becomes /w/demo.
				String sToolChainLocation = m_clProjectFolderText.getText().trim();
				if (sToolChainLocation.endsWith(m_sSeparator)) {
					sToolChainLocation = sToolChainLocation.substring(0, sToolChainLocation.lastIndexOf(m_sSeparator));
				}
				ToolPreferences.getPreferencesAccessor().writeString("ProjectManager.ToolChainLocation", sToolChainLocation);
			}
		} else {
			sProjectName = m_clProjectSettings.getProjectName();
			sProjectFolderName = m_clProjectSettings.getProjectPath();
		}
		
		//7. DTS section
		sDeviceTreeLocation = openSTLinuxSettingsPanel.getDeviceTreeLocationText().trim();
		// The second device-tree location is read only when the family prefix starts with the text
		// tested and the MCU's getTrustZoneEnable flag is set.
		if (mcuFamily.startsWith("STM32MP2") && MxSystem.getMxMcu().getTrustZoneEnable()) {
			sDeviceTreeLocationCortexM = openSTLinuxSettingsPanel.getDeviceTreeLocationCortexMText().trim();
		}
		
		// With device-tree support, an empty location fails only for code generation. Otherwise
		// its characters and drive are checked. For a named project the folder is created when it
		// is missing, or refused when it is a file.
		if (bSaveOk && m_clProjectSettings.isOpenSTLinuxSupported()) {
			if (sDeviceTreeLocation.isEmpty()) {
				if (codeGen) {
					sErrorMessage = "The DeviceTree Root Location cannot be empty. Please indicate DeviceTree Location.";
					bSaveOk = false;
				}
			} else if (!isValidFolderName(sDeviceTreeLocation)){
				String sValidation = "\\/:*\"<>|";
				String message = "ERROR: DeviceTree folder location name can't contain any of the following characters: \n " + sValidation;
				sErrorMessage = message;
				bSaveOk = false;
			} else if (m_clProjectSettings.isWrongPath(sDeviceTreeLocation)) {
				//handle drive issue
				log.info("Path does't exist");
				String drive = sDeviceTreeLocation.substring(0, 2);
				sErrorMessage = "The DeviceTree Location path is invalid. The Drive [" + drive + "] does not exist in your system";
				bSaveOk = !m_clProjectSettings.isWrongPath(sDeviceTreeLocation);
				}
			// 5. Check if the path exist already
			 else if(!m_clProjectSettings.getProjectName().isEmpty()){
				File clFile = new File(sDeviceTreeLocation);
				if (!clFile.exists()) {
					clFile.mkdirs();
					} else if (!clFile.isDirectory()) {
						//ERROR he can't use a file as a folder
						sErrorMessage = "The DeviceTree Folder is a File. It cannot be used as a Folder. Please change DeviceTree Folder.";
						bSaveOk = false;
						}
			}
		} else if (bSaveOk && MxSystem.getMxMcu().getName().contains("STM32MP2")) {
			if (MxSystem.getMxMcu().getTrustZoneEnable()) {
				  sDeviceTreeLocationCortexM = openSTLinuxSettingsPanel.getDeviceTreeLocationCortexMText().trim();
			}
			if ((sDeviceTreeLocation.isEmpty()) || ((sDeviceTreeLocationCortexM.isEmpty()) && (MxSystem.getMxMcu().getTrustZoneEnable()))) {
				if (codeGen) {
					sErrorMessage = "The DeviceTree Root Location cannot be empty. Please indicate DeviceTree Location.";
					bSaveOk = false;
				}
			} else if (!isValidFolderName(sDeviceTreeLocation) || (!isValidFolderName(sDeviceTreeLocationCortexM) &&
					(MxSystem.getMxMcu().getTrustZoneEnable()))) {
				String sValidation = "\\/:*\"<>|";
				String message = "ERROR: DeviceTree folder location name can't contain any of the following characters: \n " + sValidation;
				sErrorMessage = message;
				bSaveOk = false;
			} else if (m_clProjectSettings.isWrongPath(sDeviceTreeLocation)) {
				//handle drive issue
				log.info("Path does't exist");
				String drive = sDeviceTreeLocation.substring(0, 2);
				sErrorMessage = "The DeviceTree Location path is invalid. The Drive [" + drive + "] does not exist in your system";
				bSaveOk = !m_clProjectSettings.isWrongPath(sDeviceTreeLocation);
				} else if (MxSystem.getMxMcu().getTrustZoneEnable() && m_clProjectSettings.isWrongPath(sDeviceTreeLocationCortexM)) {
					//handle drive issue
					log.info("Path does't exist");
					if (MxSystem.getMxMcu().getTrustZoneEnable()) {
						String drive_CM = sDeviceTreeLocationCortexM.substring(0, 2);
						sErrorMessage = "The DeviceTree Location path is invalid. The Drive [" + drive_CM + "] does not exist in your system";
						bSaveOk = !m_clProjectSettings.isWrongPath(sDeviceTreeLocationCortexM);
					}
				}
			 // Check if the path exist already
			 else if(!m_clProjectSettings.getProjectName().isEmpty()){
				File clFile = new File(sDeviceTreeLocation);
				if (!clFile.exists()) {
					clFile.mkdirs();
					} else if (!clFile.isDirectory()) {
						//ERROR he can't use a file as a folder
						sErrorMessage = "The DeviceTree Folder is a File. It cannot be used as a Folder. Please change DeviceTree Folder.";
						bSaveOk = false;
						}
				if (MxSystem.getMxMcu().getTrustZoneEnable()) {
					 File clFile_CM = new File(sDeviceTreeLocationCortexM);
					 if (!clFile_CM.exists()) {
						 clFile_CM.mkdirs();
					 } else if (!clFile_CM.isDirectory()) {
						 //ERROR he can't use a file as a folder
						 sErrorMessage = "The DeviceTree Folder is a File. It cannot be used as a Folder. Please change DeviceTree Folder.";
						 bSaveOk = false;
					 }
				 }
			} 
		
		}
		
		
		// heap and stack...
		if (MxSystem.getMxMcu().isContainingCubeContext()) {
			if (bSaveOk) {
				int ctxIndex = 0;
				for (Context context : m_clProjectSettings.getCubeContexts()) {
					String sHeap = m_clHeapTextList.get(ctxIndex).getText().trim();

					String sStack = m_clStackTextList.get(ctxIndex).getText().trim();
					String regex = "0[xX][0-9a-fA-F]+";

					if (!sHeap.matches(regex)) {
						sErrorMessage = "Please enter an Hexadecimal number [0x---] for Minimum Heap Size";
						bSaveOk = false;
					}
					if (!sStack.matches(regex)) {
						sErrorMessage = "Please enter an Hexadecimal number [0x---] for Minimum Stack Size";
						bSaveOk = false;
					}
					if (ctxIndex == 0) {
						m_clProjectSettings.setHeapSize(sHeap);
						m_clProjectSettings.setStackSize(sStack);
					}
					m_clProjectSettings.setHeapSize(context.getShortName(), sHeap);
					m_clProjectSettings.setStackSize(context.getShortName(), sStack);
					ctxIndex++;
				}

			}
		}
		// Firmware availability is checked only when generating code for a Cube MCU.
		if (bSaveOk && codeGen && MxSystem.getMxMcu().isContainingCubeContext()) {
			int iRet = 0;
			String sFwName;
			// The package name comes from the text field when a single release or a migration is
			// shown, and from the combo otherwise.
			if (m_clMcuFirmwareText.isVisible()) {
				sFwName = m_clMcuFirmwareText.getText();
			} else {
				sFwName = (String) m_clMcuFirmwareComboBox.getSelectedItem();
			}
			
			// test to check if firmware is available and if checked, else continue
			if (m_clFWLocationCheckBox.isSelected()) {
				if (!sFwName.equals("No Firmware Available")) {
					if ((boolean) m_clUpdater.getSpecificTask(8, null)) {
						iRet = (int) m_clUpdater.getSpecificTask(4, sFwName);
						if (iRet == 0) {//not available
							if (m_clFWLocationCheckBox.isSelected()) {
								String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\nDo you want to "
										+ "download this now ?" +
									"\n\n";


								if (MainPanel.isIdeMode()) {
									iRet = JOptionPane.YES_OPTION;
								} else {
									PluginView authPlugin = PluginManage.getPlugin("UserAuth");
									if(authPlugin != null) {
										//No authentication is asked when the user is already authenticated
										if((boolean)authPlugin.getSpecificTask(1, false)) {
											iRet =
													JOptionPane.showConfirmDialog(null, sWarningMessage,
															"Project Manager Settings", JOptionPane.YES_NO_OPTION,
															JOptionPane.WARNING_MESSAGE);
										}
										/**
										 * If user is not authenticated a yes button 
										 * that authenticate user is added in the question dialog
										 */
										else {
											// The custom Yes button does not close the dialog by
											// itself. On a 0 from plugin task 15, it registers
											// this panel and its tag with the plugin and remembers
											// its dialog. propertyChange later hides that dialog,
											// so showOptionDialog returns CLOSED_OPTION, which is
											// handled below.
											JButton yesButton = new JButton("Yes",warningIcon);
											yesButton.addActionListener(event -> { 
												PluginView authPlugin1 = PluginManage.getPlugin("UserAuth");
												if(authPlugin1 != null) {
													int retValue=(int)authPlugin1.getSpecificTask(15,null);
													if (retValue== 0) {
														authPlugin1.getSpecificTask(5,ProjectChoiceTab.this);
														authPlugin1.getSpecificTask(7,ProjectChoiceTab.class.getName()+"yesButton");

														window = SwingUtilities.getWindowAncestor(yesButton);
													}
												}else {
													// Without the plugin, the user gets the restart
													// message and the question stays open.
													JOptionPane.showMessageDialog(null,AUTH_PLUGIN_ERROR,"User Authentication Manager",JOptionPane.ERROR_MESSAGE);
												}

											});
											Object[] options = { yesButton, "NO" };
											iRet = JOptionPane.showOptionDialog(null, sWarningMessage,
											"Project Manager Settings",
											JOptionPane.YES_NO_OPTION,
											JOptionPane.WARNING_MESSAGE,
											null,
											options,
											"No");
												
										}


									}
									else {
									iRet =
											JOptionPane.showConfirmDialog(null, sWarningMessage,
													"Project Manager Settings", JOptionPane.YES_NO_OPTION,
													JOptionPane.WARNING_MESSAGE);
									}
								}
								/**
								 * a dialog closed after the user logged in through the yes button
								 * counts as yes
								 */
								if(iRet == JOptionPane.CLOSED_OPTION && authReturn) {
											iRet = JOptionPane.YES_OPTION;
											// Cleared so a later prompt closed without sign-in is
											// not taken as yes.
											authReturn=false;

								}
								// On yes, the save fails when DbFinder.mcuPatchFirmware returns
								// true; otherwise the result of updater task 5 for this package
								// decides. A no leaves bSaveOk as it was.
								if ((iRet == JOptionPane.YES_OPTION)) {
									if (DbFinder.mcuPatchFirmware(sFwName)) {
										bSaveOk = false;
									} else {
										bSaveOk = (boolean) m_clUpdater.getSpecificTask(5, sFwName);
									}
								}
							}
						}
					}
				} else {
					// The placeholder text means no package is known. The user is told, the
					// firmware rows are refreshed when updater task 6 returns true, and the save
					// fails.
					JOptionPane.showMessageDialog(this.getRootPane(),
					"No Firmware Package is selected on Project Setting.\nPlease use 'Updater' Module to check connection " + "on 'ST Server' and set proxy if necessary.",
					"Project Manager Settings", JOptionPane.INFORMATION_MESSAGE);
					if ((boolean) m_clUpdater.getSpecificTask(6, null)) {
						updateFirmwareSelection();
					}
					bSaveOk = false;
				}
			} else {
					// Custom location: a folder with the expected driver layout passes. Otherwise
					// the user chooses between continuing and stopping.
					if (isAvailablleFW(m_clMcuCustomerFirmwareText.getText())) {
						bSaveOk = true;
					} else {
						String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available\n" +
							" \t -Yes: Continue to just generate the Source and header files\n "
							+ "\t - No: Select another Firmware ?";

						iRet =
							JOptionPane.showConfirmDialog(null, sWarningMessage, "Project Manager Settings",
									JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						if (iRet == JOptionPane.YES_OPTION) {
							bSaveOk = true;
						} else {
							bSaveOk = false;
						}

				}
			}
		}

		// All checks passed, so the values are now written to the model in the numbered order.
		if (bSaveOk) {
			// 1-1 Project Name
			m_clProjectSettings.setProjectName(sProjectName);
			// 1.2 Full path .ioc
			m_clProjectSettings.setProjectPath(sProjectFolderName);
			// 2. Selected Boot Mode
			if (MxSystem.getMxMcu().isContainingCubeContext()) {
				// The boot mode is stored only when its row is visible, as the index key the model
				// derives from the text shown.
				if ( m_clBootModeComboBox.isVisible()) {
					String boot_mode = m_clProjectSettings.getBootModeIndex(m_clBootModeComboBox.getSelectedItem().toString());
					m_clProjectSettings.setM_bootMode(boot_mode);

				}
				// 3. Project location
				if (!m_clUnderRootCheckBox.isSelected()) {
					m_clProjectSettings.setToolChainLocation(m_clProjectFolderText.getText());
				} else {
					// generating under root folder
					m_clProjectSettings.setToolChainLocation(sProjectFolderName);
				}
			}
			// 4. Project generation option
			m_clProjectSettings.setComputerToolchain(m_clProjectToolChainCheckBox.isSelected());
			if (MxSystem.getMxMcu().isContainingCubeContext()) {
				m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
				m_clProjectSettings.setNoMain(m_clNoMainCheckBox.isSelected());
				m_clProjectSettings.setDefaultFWLocation(m_clFWLocationCheckBox.isSelected());

				// In IDE mode that is not agnostic, the target toolchain is the IDE plugin's
				// display name. Otherwise it is the combo text plus a space and the version, so X
				// with V5.32 gives X V5.32, and the version is also stored on its own.
				if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) { 
					m_clProjectSettings.setTargetToolchain(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName());	
				} else { 
					String versionFromCombo;
					if(comboToolcahinVersion.getSelectedItem() == null) {
						versionFromCombo= "";
						m_clProjectSettings.setToolchaiVersion("");
					} else {

						versionFromCombo = " "+comboToolcahinVersion.getSelectedItem().toString();
						m_clProjectSettings.setToolchaiVersion(comboToolcahinVersion.getSelectedItem().toString());
					}
					m_clProjectSettings.setTargetToolchain(m_clProjectToolChainComboBox.getSelectedItem().toString()+versionFromCombo);
				}
				// Stores the label shown, Advanced or Basic. updateToolChainSelection maps
				// Core/Src and Src to these labels when it reads the value back.
				m_clProjectSettings.setM_mainLocation(m_clMainLocationComboBox.getSelectedItem().toString());
				m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
				m_clProjectSettings.setDeviceId(m_clMcuReferenceText.getText());
			} else {
				// Non-Cube MCUs store only the device id and the target toolchain.
				String sMcuReference = "";
				if (MxSystem.getMxMcu() != null) {
					sMcuReference = MxSystem.getMxMcu().getName();
				}
				m_clProjectSettings.setDeviceId(sMcuReference);
				if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
					m_clProjectSettings.setTargetToolchain(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName()); 
				} else {
					m_clProjectSettings.setTargetToolchain(m_clProjectToolChainComboBox.getSelectedItem().toString());
				}
			}

			// 5. Firmware package
			if (MxSystem.getMxMcu().isContainingCubeContext()) {
				// A visible text field means a single release or a migration, so the package
				// counts as the latest. With the combo, the latest flag follows its check box.
				if (m_clMcuFirmwareText.isVisible()) {
					m_clProjectSettings.setFirmwarePackage(m_clMcuFirmwareText.getText());
					m_clProjectSettings.setLastFirmware(true);
				} else {
					m_clProjectSettings.setFirmwarePackage((String) m_clMcuFirmwareComboBox.getSelectedItem());
					m_clProjectSettings.setLastFirmware(m_clMcuFirmwareCheckBox.isSelected());
				}
				m_clProjectSettings.setM_sCustomerFirmwarePackage(m_clMcuCustomerFirmwareText.getText());
			}

			// Both device-tree locations and their default-path flags are stored only with
			// device-tree support.
			if(m_clProjectSettings.isOpenSTLinuxSupported()) {
				m_clProjectSettings.setDeviceTreeLocation(sDeviceTreeLocation);
				m_clProjectSettings.setDtDefaultPath(openSTLinuxSettingsPanel.isDtDefaultPath());
				m_clProjectSettings.setDeviceTreeLocationCortexM(sDeviceTreeLocationCortexM);
				m_clProjectSettings.setDtCortexMDefaultPath(openSTLinuxSettingsPanel.isDtCortexDefaultPath());
			}

		
		} else {
			if (!sErrorMessage.isEmpty()) {
				JOptionPane.showMessageDialog(null, sErrorMessage, "Project Manager Settings", JOptionPane.ERROR_MESSAGE);
			}
		}
		 // Save the project structure management settings
		 if(ProjectStructureLine1 != null) {
			 m_clProjectSettings.setProjectStructureMap(ProjectStructureLine1.getProjectStructureSettings());
		 }
		isSaveOK = bSaveOk;
		return bSaveOk;
	}

        /* BUTTON ACTION LISTENER MANAGEMENT */
        @Override
        public void actionPerformed(ActionEvent clActionEvent)
        {
                // Dispatches on the command string set on each button. Structure codes 0, 1 and 2
                // match the three radio buttons, as resetSelectedProjecStruct shows. A refused
                // structure change clears the group and ticks the button for the current code
                // again.
                LogicalParser parser = MxSystem.getMxMcu().getParser();
                String structWarning = "<html> &nbsp <b>You have changed your project Structure.</b> <br>";
                switch (clActionEvent.getActionCommand())
                {
                        // Dual structure: the user is asked only when a boot path is set, since
                        // isDual suppresses the plain notice. On agreement the dual semaphore
                        // replaces the single-secure one, and both single-domain flags of the code
                        // generator are cleared.
                        case "projStruct_DUAL":
                                if (m_clProjectSettings.getProjectStructure() != 0)
                                {
                                        if(resetBootPath(structWarning, true) == true)
                                        {
                                                log.info("Project Structure = Dual Non Secure / Secure");
                                                if (parser != null)
                                                {
                                                        parser.addSemaphore("S_PRO_STRUCT_DUAL", new SemaphoreTrue("S_PRO_STRUCT_DUAL"));
                                                }
                                                parser.removeSemaphore("S_PRO_STRUCT_SINGLE_SECURE");
                                                m_clProjectSettings.setProjectStructure(0);
                                                CodeGenerator.setNonSecureOnlyProject(false);
                                                CodeGenerator.setSecureOnlyProject(false);
                                        }                                                                                                                                                                                               
                                        else
                                        {
                                                m_clProjectStructureBtnGroup.clearSelection();
                                                resetSelectedProjecStruct();
                                        }
                                }
                                break;
                        case "projStruct_OnlyS":
                                if (m_clProjectSettings.getProjectStructure() != 1)
                                {
                                        // The notice describes what will change: moving from code
                                        // 0 or from code 2 appends a different text through
                                        // checkLibOptionChange.
                                        if (m_clProjectSettings.getProjectStructure()==0)
                                        {
                                                structWarning+=checkLibOptionChange("Dual-Secure");
                                        }
                                        else if(m_clProjectSettings.getProjectStructure()==2)
                                        {
                                                structWarning+=checkLibOptionChange("NSecure-Secure");
                                        }

                                        // Unlike the dual case, the notice is shown even without a
                                        // boot path, and agreement is then implied.
                                        if (resetBootPath(structWarning,false)==true)
                                        {
                                                log.info("Project Structure = Only Secure");
                                                CodeGenerator.setSecureOnlyProject(true);
                                                m_clProjectSettings.setProjectStructure(1);
                                                if (parser != null)
                                                {
                                                        parser.addSemaphore("S_PRO_STRUCT_SINGLE_SECURE", new SemaphoreTrue("S_PRO_STRUCT_SINGLE_SECURE"));
                                                }
                                                parser.removeSemaphore("S_PRO_STRUCT_DUAL");
                                                CodeGenerator.setNonSecureOnlyProject(false);

                                        }
                                        else
                                        {
                                                m_clProjectStructureBtnGroup.clearSelection();
                                                resetSelectedProjecStruct();

                                        }

                                }
                                break;
                        // Only non-secure: both structure semaphores are removed and the
                        // non-secure-only flag is set.
                        case "projStruct_OnlyNS":
                                if (m_clProjectSettings.getProjectStructure() != 2)
                                {
                                        if (m_clProjectSettings.getProjectStructure()==0)
                                        {
                                                structWarning+=checkLibOptionChange("Dual-NSecure");
                                        }
                                        else if(m_clProjectSettings.getProjectStructure()==1)
                                        {
                                                structWarning+=checkLibOptionChange("Secure-NSecure");
                                        }
                                        if (resetBootPath(structWarning,false)==true)
                                        {
                                                log.info("Project Structure = Only Non Secure");
                                                CodeGenerator.setNonSecureOnlyProject(true);
                                                parser.removeSemaphore("S_PRO_STRUCT_SINGLE_SECURE");
                                                parser.removeSemaphore("S_PRO_STRUCT_DUAL");
                                                m_clProjectSettings.setProjectStructure(2);
                                                CodeGenerator.setSecureOnlyProject(false);
                                        }
                                        else
                                        {
                                                m_clProjectStructureBtnGroup.clearSelection();
                                                resetSelectedProjecStruct();

                                        }
                                }
                                break;
                        // Browse starts from the current location. On approval the location field
                        // takes the chosen path, and the folder becomes path, separator, name and
                        // separator with any doubled backslash collapsed. The model's project path
                        // is location plus name, so /w and demo give /w/demo.
                        case "Browse":
                                {
                                        JFileChooser clFileChooser = new JFileChooser();
                                        clFileChooser.setFileView(new STFileView());
                                        clFileChooser.setDialogTitle("Choose Project Folder");
                                        clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                                        clFileChooser.setSelectedFile(new File(m_clProjectLocationText.getText()));
                                        int iRet = clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());
                                        if (iRet == JFileChooser.APPROVE_OPTION)
                                        {
                                                String sName = clFileChooser.getSelectedFile().getPath();
                                                m_clProjectLocationText.setText(sName);
                                                m_clProjectFolderText.setText((sName
                                                                + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator).replace("\\\\",m_sSeparator));
                                                String sFolderLocation = m_clProjectLocationText.getText().trim();
                                                if (sFolderLocation.endsWith(m_sSeparator) == false)
                                                {
                                                        sFolderLocation += m_sSeparator;
                                                }
                                                m_clProjectSettings.setProjectPath(sFolderLocation + m_clProjectNameText.getText().trim());
                                                if(m_clProjectSettings.isOpenSTLinuxSupported())
                                                {
                                                        openSTLinuxSettingsPanel.updateProjectLocation(m_clProjectLocationText.getText());
                                                        openSTLinuxSettingsPanel.setVisible(true);
                                                }
                                        }
                                        break;
                                }
                        // Local firmware: the version of the chosen folder and of the default
                        // package is the text after the last V, so Pkg_V1.4.0 gives 1.4.0 and a
                        // name without V is kept whole. With boot path active, the boot path tab's
                        // location box is ticked only when the two versions match.
                        case "Local Firmware":
                                {
                                        JFileChooser fchoiceFW = new JFileChooser();
                                        fchoiceFW.setFileView(new STFileView());
                                        fchoiceFW.setDialogTitle("Choose Firmware Folder");
                                        fchoiceFW.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                                        fchoiceFW.setSelectedFile(new File(m_clMcuCustomerFirmwareText.getText()));
                                        int rFC = fchoiceFW.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());
                                        if (rFC == JFileChooser.APPROVE_OPTION)
                                        {
                                                String sName = fchoiceFW.getSelectedFile().getPath();
                                                String customFW = new File(sName).getName();
                                                String defaultFW = this.m_clProjectSettings.getFirmwarePackage();
                                                String customFWVersion = customFW.substring(customFW.lastIndexOf("V")+1);
                                                String defaultFWVersion = defaultFW.substring(defaultFW.lastIndexOf("V")+1);
                                                if(m_clProjectSettings.isBootPathActivated())
                                                {
                                                        if (customFWVersion.equals( defaultFWVersion)== false)
                                                        {
                                                                m_clBootPathSettingsDisplay.getM_clLocationCheckBox().setSelected(false);
                                                        }
                                                        else
                                                        {
                                                                m_clBootPathSettingsDisplay.getM_clLocationCheckBox().setSelected(true);
                                                        }
                                                }
                                                // The folder is accepted only when it holds the
                                                // common driver folder and a HAL driver folder named
                                                // from the firmware library minus Cube_FW_. For
                                                // example, Cube_FW_AB gives Drivers/ABxx_HAL_Driver.
                                                // Libraries ending in the two suffixes tested use a
                                                // single x.
                                                if(!MxSystem.getMxMcu().getFwLibrary().equals(""))
                                                {
                                                        File cmsisDir = new File(sName + fileSeparator + "Drivers"+fileSeparator+"CMSIS");
                                                        File drivers;
                                                        if (MxSystem.getMxMcu().getFwLibrary().endsWith("WL3") || MxSystem.getMxMcu().getFwLibrary().endsWith("WB0"))
                                                        {
                                                                drivers = new File(sName + fileSeparator + "Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                .getFwLibrary().replace("Cube_FW_", "")+"x_HAL_Driver");
                                                        }
                                                        else
                                                        {
                                                                drivers = new File(sName + fileSeparator + "Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                .getFwLibrary().replace("Cube_FW_", "")+"xx_HAL_Driver");
                                                        }
                                                        if(drivers.exists() && drivers.isDirectory() && cmsisDir.exists() && cmsisDir.isDirectory())
                                                        {
                                                            m_clMcuCustomerFirmwareText.setText(sName);
                                                        }
                                                        else
                                                        {
                                                                if (MxSystem.getMxMcu().getFwLibrary().endsWith("WL3") || MxSystem.getMxMcu().getFwLibrary().endsWith("WB0"))
                                                                {
                                                                        JOptionPane.showMessageDialog(this,
                                                                                    "The selected Firmware should contain at least 'Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                    .getFwLibrary()+"x_HAL_Driver' and 'Drivers"+fileSeparator+"CMSIS' folders.",
                                                                                    "Choice Firmware Library Directory",JOptionPane.ERROR_MESSAGE);
                                                                }
                                                                else
                                                                {
                                                                        JOptionPane.showMessageDialog(this,
                                                                                    "The selected Firmware should contain at least 'Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                    .getFwLibrary()+"xx_HAL_Driver' and 'Drivers"+fileSeparator+"CMSIS' folders.",
                                                                                    "Choice Firmware Library Directory",JOptionPane.ERROR_MESSAGE);
                                                                }
                                                        }
                                                }
                                                else
                                                {
                                                        // With no library name, the MCU family names the
                                                        // driver folder instead, with the same single or
                                                        // double x rule.
                                                        File drivers;
                                                        if (MxSystem.getMxMcu().getFwLibrary().endsWith("WL3") || MxSystem.getMxMcu().getFwLibrary().endsWith("WB0"))
                                                        {
                                                                drivers = new File(sName + fileSeparator + "Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                .getFamily()+"x_HAL_Driver");
                                                        }
                                                        else
                                                        {
                                                                drivers = new File(sName + fileSeparator + "Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                .getFamily()+"xx_HAL_Driver");
                                                        }
                                                        File cmsisDir = new File(sName + fileSeparator + "Drivers"+fileSeparator+"CMSIS");
                                                        if(drivers.exists() && drivers.isDirectory() && cmsisDir.exists() && cmsisDir.isDirectory())
                                                        {
                                                            m_clMcuCustomerFirmwareText.setText(sName);
                                                        }
                                                        else
                                                        {
                                                                if (MxSystem.getMxMcu().getFwLibrary().endsWith("WL3") || MxSystem.getMxMcu().getFwLibrary().endsWith("WB0"))
                                                                {
                                                                        JOptionPane.showMessageDialog(this,
                                                                                    "The selected Firmware should contain at least 'Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                    .getFamily()+"x_HAL_Driver' and 'Drivers"+fileSeparator+"CMSIS' folders.",
                                                                                    "Choice Firmware Library Directory",JOptionPane.ERROR_MESSAGE);
                                                                }
                                                                else
                                                                {
                                                                        JOptionPane.showMessageDialog(this,
                                                                                    "The selected Firmware should contain at least 'Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                    .getFamily()+"xx_HAL_Driver' and 'Drivers"+fileSeparator+"CMSIS' folders.",
                                                                                    "Choice Firmware Library Directory",JOptionPane.ERROR_MESSAGE);
                                                                }
                                                        }
                                                }
                                                // A version change fires a settings change even when
                                                // the folder was refused above.
                                                if (customFWVersion.equals( defaultFWVersion)== false)
                                                {
                                                        MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
                                                }
                                        }
                                        break;
                                }
                        case "Migrate to the latest supported Firmware version":
                                {
                                        String sWarningMessage = "You ask to migrate the project and work with the latest version of the Firmware Package.\n\n"
                                                        + "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n\n"
                                                        + "Do you confirm this migration ?\n\n";

                                        int iRet = JOptionPane.showConfirmDialog(MicroXplorer.getMainFrame(), sWarningMessage, "Project Manager Settings", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null);
                                        // On confirmation, the first package of the model's list
                                        // becomes the target and is written to both the model and
                                        // the text field. The file manager plugin then runs tasks
                                        // 4 and 12, with this dialog hidden in between. An empty
                                        // list is only logged.
                                        if (iRet == JOptionPane.YES_OPTION)
                                        {
                                                List<String> sList = m_clProjectSettings.getMcuFirmwarePackageList(m_clUpdater);
                                                CodeGenerator.clearConfigCache();
                                                if (sList.isEmpty() == false)
                                                {
                                                        m_clProjectSettings.setAskForMigrate(true);
                                                        m_clProjectSettings.setFirmwarePackage(sList.get(0));
                                                        // the save reads the package back from this field (task 17)
                                                        m_clMcuFirmwareText.setText(sList.get(0));
                                                        MainPanel clMainPanel = MicroXplorer.getIMainFrame().getMainPanel();
                                                        clMainPanel.getFileManagerPlugin().getSpecificTask(4,"");
                                                        m_clParent.setVisible(false);
                                                        clMainPanel.getFileManagerPlugin().getSpecificTask(12,"");
                                                }
                                                else
                                                {
                                                        log.error("Error during Firmware Package Ask ...");
                                                }
                                        }
                                        break;
                                }
                        case "Use latest available version":
                                // Ticking disables the combo and selects its first entry;
                                // unticking only enables the combo again.
                                boolean bSelected = m_clMcuFirmwareCheckBox.isSelected();
                                m_clMcuFirmwareComboBox.setEnabled((bSelected == false));
                                if (bSelected == true)
                                {
                                        m_clMcuFirmwareComboBox.setSelectedIndex(0);
                                }
                                break;
                        default:
                                break;
                }
        }

	    // Classe Import Toolchain
	    
		
		
		/**
		 * This method is used to show the JoptionPane that ask user to select the toolchain folder
		 * @throws IOException 
		 * @throws InterruptedException 
		 */
		public void  showFileChooser() throws InterruptedException, IOException{
			new ImportToolchain();
		
	    }

		public String new_TC_name()
		{
			// Returns the display name listed in PlugIn.properties of the jar found by SearchJar.
			// When no jar, entry or property is found, or reading fails silently, the field keeps
			// and returns its previous value, which starts empty.
			String jarName="";
			jarName = SearchJar();
			if(!"".equals(jarName))
			{			
		    sIdeName=jarName;
			if (sIdeName.endsWith(".jar")) {
				// SearchJar may have switched IdePluginWorkspaceDir to the install folder, so the
				// jar is opened where it was found.
				String path = IdePluginWorkspaceDir + sIdeName;
				try {
					jarfile = new JarFile(path);
					
					JarEntry jarEntry = jarfile.getJarEntry("PlugIn.properties");			
				
					if (jarEntry != null) {
						InputStream is = jarfile.getInputStream(jarEntry);
						Properties properties = new Properties();
						properties.load(is);
						is.close();
						String nameToolchain = properties.getProperty("ListOfDisplayName");
						if (nameToolchain != null) {
							new_nameToolchain = nameToolchain;
						}
					}
				} catch (IOException e) {
				}
			}
			
			}
			
			return new_nameToolchain;
		}

		public  String SearchJar ()
		{
			// Fallback folder under the application installation path. Doubled separators are
			// collapsed first.
			File localInstallPath = new File(MicroXplorer.getApplicationInstallationPath()
                            .replace("\\\\",fileSeparator).replace("//",fileSeparator)+fileSeparator + "install" + fileSeparator + "target" + fileSeparator + "izpack" 
                            + fileSeparator + "third_parties_plugins" + fileSeparator);
			String path = IdePluginWorkspaceDir ;
			File localFile = new File(path);
			String[] pluginItems = localFile.list();
			String [] installItems = localInstallPath.list();
			String jarFound = "";
			// The workspace folder wins when it exists, and the last jar in listing order is
			// returned, though File.list gives no guaranteed order. The install folder is searched
			// only when the workspace folder is missing, and IdePluginWorkspaceDir is then pointed
			// at it. No jar gives an empty string.
			if (localFile.exists() && localFile.isDirectory()) 
			{
				for (String pluginItem : pluginItems) {
					if (pluginItem.endsWith(".jar"))
						{
							jarFound= pluginItem;
						}
						
					}
			}
			else if (localInstallPath.exists() && localInstallPath.isDirectory()) 
			{
				    IdePluginWorkspaceDir= localInstallPath.toString() + fileSeparator;
				
					for (String installItem : installItems) {
						if (installItem.endsWith(".jar"))
							{
							jarFound= installItem;
							}
					}
						
				}
			return jarFound;
	            	
        }

		public Dimension getDim() {
			return new Dimension(DimX, DimY);
		}

		public void updateProjectNameTextField() {
			// Takes the parent's current file name into both the field and the model.
			m_clProjectNameText.setText(((ProjectSettingsPanel) m_clParent).getCurrentFileName());
			m_clProjectSettings.setProjectName(((ProjectSettingsPanel) m_clParent).getCurrentFileName());
		}

		public void updateProjectPathTextField() {
			m_clProjectLocationText.setText(((ProjectSettingsPanel) m_clParent).getCurrentFilePath());
			m_clProjectSettings.setProjectPath(((ProjectSettingsPanel) m_clParent).getCurrentFilePath());
		}

		public void updateProjectToolChainTextField() {
			m_clProjectFolderText.setText(((ProjectSettingsPanel) m_clParent).getCurrentToolChainPath());
			m_clProjectSettings.setToolChainLocation(((ProjectSettingsPanel) m_clParent).getCurrentToolChainPath());
		}

        // Builds every row from scratch for the current MCU. The toolchain catalogue is parsed
        // again and sizes are picked from the display preference. Then come the panel layout, the
        // project rows and, for Cube MCUs only, the linker, thread-safe and firmware rows. The
        // layout comes first because it creates the container panels the later steps fill.
        private void defineWindowsFields()throws IOException,ReflectiveOperationException,IllegalArgumentException,
        SecurityException,MalformedURLException,SAXException {
		
		// init list of supported toolchain version 
		SupportedToolchainVersion.clear(); 
		// create APItoolchain object 
		ToolchaiService = new APIToolchain(m_ToolchainDefineFile);
		
		// get mcuFamily from CodeGenerator 
		mcuFamily =CodeGenerator.getCubeFWPrefix();
                
                // get Current MX Display Size
                String MxDisplaySize = Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", "");
                
                // Define dimensions of items in function of the screen size
                if("BIG".equals(MxDisplaySize)) 
                {
                    // The BIG display size, read from the user preferences node, selects larger
                    // widgets. A missing value gives the normal sizes.
                    componentHeight = 30;
                    buttonWidth = 150;
                    labelWidth = 350;
                    boxWidth = 700;
                    boxWidth2 = 850;
                }else
                {
                    componentHeight = 20; 
                    buttonWidth = 100;
                    labelWidth = 250;
                    boxWidth = 600;
                    boxWidth2 = 700;
                }
				
                // Project Manager Tabs Structure
                setProjectTabLayout();

                /* [1] PROJECT SETTING */
                buildProjectSettingPanel();

                // Non-Cube MCUs stop after the project rows, so the widgets of the later rows stay
                // null for them.
                if (MxSystem.getMxMcu().isContainingCubeContext())
                {
                        /* [2] LINK SETTINGS */
                        buildLinkSettingsPanel();
                        
                        /* [3] THREAD-SAFE SETTINGS */
                        createThreadSafeSettingsPanel();

                        /* [4] MCU FIRMWARE */
                        buildMcuFirmwarePanel();

                        // Check display of some elements
                        manageFieldsVisibility();
                }      
        }

	/**
	 * Constructs the combobox with all the toolchains that are supported by the current MCU and selects the project's toolchain and version
	 * @param sMcuReference: MCU reference (not used).
	 * @throws IOException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws ClassNotFoundException
	 * @throws MalformedURLException
	 * @throws SAXException
	 */
	private void updateToolChainSelection ( String sMcuReference) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, MalformedURLException, SAXException, Exception
	{
		// Handles three cases. In IDE mode that is not agnostic, the combo holds only the IDE
		// plugin's name and is disabled. For the die and family tested below, it holds only the
		// plugin toolchain name and is disabled. Otherwise the first entries are rebuilt from the
		// catalogue and the project's toolchain and version are reselected. The under-root box,
		// boot mode and main location rows follow in every case.
		List<String>		sToolchainNameListCte = new ArrayList<String>();
		String				sProjectIDE;
		boolean				bFound = false;
		boolean				bUnderRoot = false;
		boolean				bFWDefaultPath = true;
		int					iIndex = 0;


		sToolchainNameListCte = m_clProjectSettings.getIDEVersions();
		sProjectIDE = m_clProjectSettings.getTargetToolchain();
		bUnderRoot = m_clProjectSettings.isGeneratingUnderRoot();
		bFWDefaultPath = m_clProjectSettings.isDefaultFWLocation();


		boolean allIde=true;




		final String mcuFamily = CodeGenerator.getCubeFWPrefix();
		final String mcuDie = MxSystem.getMxMcu().getDie();
		final String mcuPN = MxSystem.getMxMcu().getName();
		final List<String> cores = MxSystem.getMxMcu().getCores();


		Target=MxSystem.getMxMcu().getName();
		if ((MainPanel.isIdeMode()) && (!MainPanel.isIdeAgnosticMode()))
		{

			toolchainItems[0] = new ProjectItemForCombo(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName());	
			m_clProjectToolChainComboBox.removeItemAt(0);
			m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[0], 0);
			m_clProjectToolChainComboBox.setSelectedIndex(0);
			m_clProjectSettings.setTargetToolchain(toolchainItems[0].toString());
			// grey the combo
			m_clProjectToolChainComboBox.setEnabled(false);
			// Unless under-root was turned off, the box follows the IDE's default.
			if (!decoched)
			{
				m_clUnderRootCheckBox.setSelected(m_clToolchainGenerator.isUnderRootDefaultMode (m_clProjectSettings.getTargetToolchain()));
			}
			else
			{
				m_clUnderRootCheckBox.setSelected(false);
			}
		}
		else if(!MxSystem.getMxMcu().getDie().equals("DIE501") && !CodeGenerator.getCubeFWPrefix().equals("STM32MP2"))
		{	
			// With a plugin toolchain name, one more entry is placed at index 2 and the catalogue
			// entries from index 2 on move down one. For a catalogue of five, indices 0 and 1 keep
			// entries 0 and 1, index 2 holds the plugin name, and indices 3 to 5 hold entries 2 to
			// 4.
			if (!new_TC_name().isEmpty()){


				final boolean isTargetSupported = this.m_clToolchainGenerator.isTargetSupported(Target);

				final int size = this.ToolchaiService.getToolchainNumber();
				toolchainItems = new Object [size+1];
				final Object[] toolchainItemsprov = new Object [size];

				boolean isDualCoreSupported = true;
				boolean istrustzoneenabled = true;

				for(int i = 0 ;i< size ;i++) {
					// A catalogue entry is enabled only when its family, die and part-number
					// checks all return false. The plugin entry is enabled when the generator
					// supports this part.
					final boolean isMcuSupported = !this.ToolchaiService.getLisToolchain().get(i).isSupportedFamilie(mcuFamily);
					final boolean isDieSupported = !this.ToolchaiService.getLisToolchain().get(i).isSupportedDie(mcuDie);
					final boolean isPNSupported = !this.ToolchaiService.getLisToolchain().get(i).isSupportedPN(mcuPN);

					if(cores.size()>1)
						isDualCoreSupported = (this.ToolchaiService.getLisToolchain().get(i).isIsDualCore()== cores.size()>1);


					if((MxSystem.getMxMcu().getTrustZoneEnable()) &&((this.ToolchaiService.getLisToolchain().get(i).getToulchain().equals("Makefile")) ||(this.ToolchaiService.getLisToolchain().get(i).getToulchain().equals("CMake"))))
					{
						istrustzoneenabled = false;
					}	
					final String toulchain = this.ToolchaiService.getLisToolchain().get(i).getToulchain();


					final boolean enabled = isMcuSupported && isDieSupported && isPNSupported ;
					toolchainItemsprov[i] = new ProjectItemForCombo(toulchain, enabled);

				}

				// the new toolchain is inserted at position 2, the following ones are shifted by one
				for(int i = 0; i < toolchainItems.length ; i++) {
					if(i==2) {
						toolchainItems[i] =  new ProjectItemForCombo(new_nameToolchain, isTargetSupported) ;
						toolchainItems[i+1] =  toolchainItemsprov[i] ;
					}
					else if(i>2) {
						toolchainItems[i] =  toolchainItemsprov[i-1] ;
					}
					else {
						toolchainItems[i] =  toolchainItemsprov[i] ;
					}
				}

				// The first five combo slots are replaced in place, each by a removal and an
				// insertion at the same index. Slot 4 is removed only if it exists, so a combo
				// with four items grows to five.
				toolchainChange = false;
				m_clProjectToolChainComboBox.removeItemAt(0);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[0], 0);
				m_clProjectToolChainComboBox.removeItemAt(1);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[1], 1);
				m_clProjectToolChainComboBox.removeItemAt(2);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[2], 2);
				m_clProjectToolChainComboBox.removeItemAt(3);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[3], 3);

				if (m_clProjectToolChainComboBox.getItemCount()>=5)
				{
					m_clProjectToolChainComboBox.removeItemAt(4);
				}
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[4], 4);
				toolchainChange = true;
			}
			else {

				// Without a plugin toolchain, only the first three combo slots are replaced, and
				// each entry also needs the dual-core check to pass.
				final int size = this.ToolchaiService.getToolchainNumber();
				toolchainItems = new Object [size];
				boolean isDualCoreSupported = true;

				for(int i = 0 ;i< size ;i++){

					final boolean isMcuSupported = !this.ToolchaiService.getLisToolchain().get(i).isSupportedFamilie(mcuFamily);
					final boolean isDieSupported = !this.ToolchaiService.getLisToolchain().get(i).isSupportedDie(mcuDie);
					final boolean isPNSupported = !this.ToolchaiService.getLisToolchain().get(i).isSupportedPN(mcuPN);

					if(cores.size()>1)
						isDualCoreSupported = (this.ToolchaiService.getLisToolchain().get(i).isIsDualCore()== cores.size()>1);

					toolchainItems[i] = new ProjectItemForCombo(this.ToolchaiService.getLisToolchain().get(i).getToulchain(),isMcuSupported && isDieSupported && isPNSupported && isDualCoreSupported);
				}

				toolchainChange = false;
				m_clProjectToolChainComboBox.removeItemAt(0);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[0], 0);
				m_clProjectToolChainComboBox.removeItemAt(1);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[1], 1);
				m_clProjectToolChainComboBox.removeItemAt(2);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[2], 2);
				toolchainChange = true;
			}


			int i=0;
			// An empty stored toolchain selects the first entry. Then, for the i-th name of the
			// model's IDE list, combo index i is selected when the stored target contains that
			// name, and the last match wins. A stored X V5.32 selects the index of X.
			if(sProjectIDE.equals("")) {
				m_clProjectToolChainComboBox.setSelectedIndex(0);
			}
			for (final String sName : sToolchainNameListCte)
			{
				final Object item ;
				if(allIde)
					item = new ProjectItemForCombo (sName);
				else {
					if (sName.equals("Makefile") && sName.equals("CMake") && sName.contains("gpdsc")) {
						item = new ProjectItemForCombo (sName, false);
					} else {
						item = new ProjectItemForCombo (sName);
					}
				}
				if(i<toolchainItems.length) {
					toolchainItems[i] = item;
				}
				if (sProjectIDE.contains(sName))
					m_clProjectToolChainComboBox.setSelectedIndex(i);
				i++;
			} 

			String version;

			if(comboToolcahinVersion.getSelectedItem() == null) {
				version ="";
			}
			else {
				version = " "+comboToolcahinVersion.getSelectedItem().toString();
			}
			final String str = m_clProjectSettings.getToolchainVersion();
			int j =0 ;
			int index = 0;

			// Finds the combo index of the stored version among the catalogue versions of the
			// target's first word. Seven version names are left out of the combo for families they
			// list, so each such version decrements j. For A, then V8.50 listed for this family,
			// then B, a stored B gets index 1, which matches the combo.
			if( this.ToolchaiService.getLesSupportedVersion(m_clProjectSettings.getTargetToolchain().split(" ")[0]) != null) {
				SupportedToolchainVersion = this.ToolchaiService.getLesSupportedVersion(m_clProjectSettings.getTargetToolchain().split(" ")[0]);

				for(final version version1 : SupportedToolchainVersion){
					if(version1.getFamilies().contains(mcuFamily)){
						if((version1.getVersionName().equals("V8.50")) || (version1.getVersionName().equals("V9.20")) || (version1.getVersionName().equals("V9.30"))|| (version1.getVersionName().equals("V9.40"))|| (version1.getVersionName().equals("V5.32"))|| (version1.getVersionName().equals("V5.37"))|| (version1.getVersionName().equals("V5.39"))){
							j = j-1;
						}
					}
					if(version1.getVersionName().equals(str)) {
						index = j;
					}
					j++;
				}
			}


			// The index is applied only when the version combo has a selection, so an empty list
			// is left alone.
			if((comboToolcahinVersion.getSelectedItem()!= null)) {
				comboToolcahinVersion.setSelectedIndex(index);
			}

			// When the combo shows a toolchain other than the stored first word, the entry whose
			// text plus the current version equals the full stored target is selected. If none
			// matches, the first entry is selected.
			if( (m_clProjectToolChainComboBox.getSelectedItem() != null) && (!m_clProjectToolChainComboBox.getSelectedItem().toString().equals(m_clProjectSettings.getTargetToolchain().split(" ")[0]))) {

				sProjectIDE = m_clProjectSettings.getTargetToolchain();
				while (!bFound && (iIndex < m_clProjectToolChainComboBox.getItemCount()))
				{
					bFound = (sProjectIDE.equals( m_clProjectToolChainComboBox.getItemAt(iIndex).toString() + version));
					if (!bFound)
						iIndex ++;
				}
				if (!bFound)
					iIndex = 0;
				m_clProjectToolChainComboBox.setSelectedIndex(iIndex);
			}
		}

		else{
			// That die and family use only the plugin toolchain name, shown as a single disabled
			// entry and stored as the target.
			toolchainItems[0] = new ProjectItemForCombo(new_TC_name());
			m_clProjectToolChainComboBox.removeItemAt(0);
			m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[0], 0);
			m_clProjectToolChainComboBox.setSelectedIndex(0);
			m_clProjectSettings.setTargetToolchain(toolchainItems[0].toString());
			m_clProjectToolChainComboBox.setEnabled(false);
		}

		String  isunderRoot_s = "false";
		final String sIde = m_clProjectToolChainComboBox.getSelectedItem().toString();

		if((sIde.contains("SW4STM32")) || (sIde.contains("TrueSTUDIO")) || (sIde.contains("EWARM")) || (sIde.contains("MDK-ARM")) || (sIde.contains("Makefile")) || (sIde.contains("CMake")) || (sIde.contains("Other Toolchains (GPDSC)")))
		{
			isunderRoot_s = "false";
		}
		else {	
			isunderRoot_s = "true";
		}


		// The toolchain's default turns under-root on in the model unless the user turned it off.
		if (m_clToolchainGenerator.isUnderRootDefaultMode(sIde) && !decoched)
			m_clProjectSettings.setGeneratingUnderRoot(true);
		// Under-root box rules: the two toolchain prefixes tested first, or a toolchain that
		// allows the choice and defaults to under-root while the box is not turned off, give an
		// enabled box showing the model value. A toolchain that defaults to under-root without
		// allowing the choice forces it on and disabled.
		if ((sIde.startsWith ("TrueSTUDIO")) || (sIde.startsWith ("SW4STM32")) || (m_clToolchainGenerator.isRootSelectionSupported(sIde) && m_clToolchainGenerator.isUnderRootDefaultMode(sIde) && !decoched)) 
		{
			m_clUnderRootCheckBox.setEnabled(true);
			m_clUnderRootCheckBox.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
		}
		else
		{
			if (!m_clToolchainGenerator.isRootSelectionSupported(sIde) && (m_clToolchainGenerator.isUnderRootDefaultMode(sIde)) && !decoched)
			{ 
				m_clUnderRootCheckBox.setEnabled(false);
				m_clUnderRootCheckBox.setSelected(true);
				m_clProjectSettings.setGeneratingUnderRoot(true);
			}
			else if (m_clToolchainGenerator.isRootSelectionSupported(sIde) && (m_clToolchainGenerator.isUnderRootDefaultMode(sIde)) && (decoched))
			{
				// A selectable toolchain that defaults to under-root but was turned off stays off
				// and enabled. The two families tested are the exception: they force it on while
				// isProjectLoaded is false.
				m_clUnderRootCheckBox.setEnabled(true);
				m_clUnderRootCheckBox.setSelected(false);
				m_clProjectSettings.setGeneratingUnderRoot(false);
				if( (CodeGenerator.getCubeFWPrefix().equals("STM32MP13") || CodeGenerator.getCubeFWPrefix().equals("STM32MP2")) && !m_clProjectSettings.isProjectLoaded()) {
					m_clUnderRootCheckBox.setSelected(true);
					m_clProjectSettings.setGeneratingUnderRoot(true);
				}
			}

			else
			{
				// Any other toolchain gets a disabled, unticked box, which in IDE mode is ticked
				// from the toolchain's default.
				m_clUnderRootCheckBox.setEnabled(false);
				m_clUnderRootCheckBox.setSelected(false);
				if (MainPanel.isIdeMode())
					m_clUnderRootCheckBox.setSelected(
							m_clToolchainGenerator.isUnderRootDefaultMode (sIde));
			}
		}

		// A new editable project that was neither imported nor loaded gets the full boot mode list
		// and both main location choices, with Advanced first.
		if((m_bProjectNameEditable) && !m_clProjectSettings.isImportProjectSetting() && !m_clProjectSettings.isM_bLoadProjectDone()) {


			if(CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32H7")) {
				m_clBootModeComboBox.setEnabled(false);
				m_clBootModeLabel.setEnabled(false);
			}
			else if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32WL")){
				m_clBootModeComboBox.setEnabled(true);
				m_clBootModeLabel.setEnabled(true);
			}

			m_clBootModeComboBox.removeAllItems();
			fillBootModeComboBox();
			m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());

			m_clMainLocationComboBox.removeAllItems();
			m_clMainLocationComboBox.addItem("Advanced");
			m_clMainLocationComboBox.addItem("Basic");

		}
		else {
			// Otherwise only the stored main location is offered, mapped to its label: Core/Src
			// becomes Advanced and Src becomes Basic. The first replacement runs first, so
			// Core/Src never turns into Core/Basic.
			m_clMainLocationComboBox.removeAllItems();
			m_clMainLocationComboBox.addItem(m_clProjectSettings.getM_mainLocation().replace("Core/Src", "Advanced").replace("Src", "Basic"));

			// At first save of a project that was not loaded, the boot list is refilled and made
			// editable. Otherwise it holds only the stored mode and is disabled.
			if(m_clProjectSettings.isFirstSave() && !m_clProjectSettings.isM_bLoadProjectDone()){
				m_clBootModeComboBox.removeAllItems();
				m_clBootModeComboBox.setEditable(true);
				fillBootModeComboBox();
				m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());
			}
			else {
				m_clBootModeComboBox.removeAllItems();
				m_clBootModeComboBox.addItem(m_clProjectSettings.getM_bootModeText());
				m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());
				m_clBootModeComboBox.setEnabled(false);
			}
		}
	}

	private void fillBootModeComboBox() {
		// Item order matters because the boot mode listener stores boot followed by the selected
		// index, so the third entry is stored as boot2. Families other than the two tested get no
		// items.
		if(mcuFamily.equals("STM32H7")) {
			m_clBootModeComboBox.addItem("Both CPUs booting at once");
			m_clBootModeComboBox.addItem("CM7 booting, CM4 gated");
			m_clBootModeComboBox.addItem("CM4 booting, CM7 gated");
			m_clBootModeComboBox.addItem("CM7 in D1 booting, CM4 in D2 gated");
			m_clBootModeComboBox.addItem("CM4 in D1 booting, CM7 in D2 gated"); 						
		}
		else if (mcuFamily.equals("STM32WL")) {
			m_clBootModeComboBox.addItem("Release CPU2");
			m_clBootModeComboBox.addItem("None: custom mode");
		}

	}

	private void updateMainLocation() {

		// Runs outside IDE mode only. A loaded project not taken from a board, or a saved project
		// with a fixed or imported name, keeps its stored location first and offers the other one
		// only at first save. Otherwise both are offered with the stored one first, and Advanced
		// comes first when the stored value is Core/Src or empty.
		if(!MainPanel.isIdeMode()) {

			if(((m_clProjectSettings.isProjectLoaded() && !m_clProjectSettings.isIsBoardLoaded())) || (!m_clProjectSettings.isFirstSave() && (!m_bProjectNameEditable || m_clProjectSettings.isImportProjectSetting())) ) {

				m_clMainLocationComboBox.removeAllItems();
				if(m_clProjectSettings.getM_mainLocation().equals("Src")){
					m_clMainLocationComboBox.addItem("Basic");
					if(m_clProjectSettings.isFirstSave())
						m_clMainLocationComboBox.addItem("Advanced");
				}
				else {
					m_clMainLocationComboBox.addItem("Advanced");
					if(m_clProjectSettings.isFirstSave()) 
						m_clMainLocationComboBox.addItem("Basic");

				}

			}
			else {

				m_clMainLocationComboBox.removeAllItems(); 
				if(m_clProjectSettings.getM_mainLocation().equals("Core/Src") || m_clProjectSettings.getM_mainLocation().isEmpty()) {
					m_clMainLocationComboBox.addItem("Advanced");
					m_clMainLocationComboBox.addItem("Basic");					 
				}
				else {
					m_clMainLocationComboBox.addItem("Basic");	
					m_clMainLocationComboBox.addItem("Advanced");					 
				}
			}

		} 
	}

	/**
	 * @wbp.parser.entryPoint
	 */
	private void updateFirmwareSelection() {
		// Chooses how the package is shown: the text field for a migration or a single release,
		// and the combo with its latest box for several releases. An empty project package
		// defaults to the first database entry. The firmware path is then derived from the
		// repository when the default location box is ticked, or taken from the model otherwise.
		boolean bFound = false;
		int iIndex = 0;
		List<String> sFirmwarePackageList = m_clProjectSettings
				.getDbFirmwarePackageList(m_clUpdater);
		String sProjectFwPackage = m_clProjectSettings.getFirmwarePackage();

		if (sProjectFwPackage.isEmpty()) {
			sProjectFwPackage = sFirmwarePackageList.get(0);
		}
		// When updater task 11 returns false, migration is possible, and the migrate button is
		// shown instead of the combo.
		m_bMigratePossible = !(boolean) m_clUpdater
				.getSpecificTask(11, null);
		m_clMcuCustomerFirmwareText.setVisible(true);

		if (m_bMigratePossible) {
			m_clFirmwareMigrateButton.setVisible(m_bMigratePossible);
			m_clMcuFirmwareCheckBox.setVisible(false);
			m_clMcuFirmwareText.setVisible(true);
			m_clMcuFirmwareText.setPreferredSize(
					new Dimension(350, componentHeight));

			m_clMcuFirmwareComboBox.setVisible(false);
			if (!sProjectFwPackage.isEmpty()) {
				m_clMcuFirmwareText.setText(sProjectFwPackage);
			} else {
				m_clMcuFirmwareText.setText(sFirmwarePackageList.get(0));
			}
		} else {
			m_clFirmwareMigrateButton.setVisible(false);

			// one release in the database
			if (sFirmwarePackageList.size() == 1) {
				m_clMcuFirmwareText.setVisible(true);
				m_clMcuFirmwareComboBox.setVisible(false);
				m_clMcuFirmwareCheckBox.setVisible(false);
				if (!sProjectFwPackage.isEmpty()) {
					m_clMcuFirmwareText.setText(sProjectFwPackage);
				} else {
					m_clMcuFirmwareText.setText(sFirmwarePackageList.get(0));
				}

			} else {
				// multiple release in database
				m_clMcuFirmwareText.setVisible(false);
				m_clMcuFirmwareComboBox.setVisible(true);
				m_clMcuFirmwareCheckBox.setVisible(true);
				if (!m_clFWLocationCheckBox.isSelected()) {
					m_clMcuFirmwareCheckBox.setEnabled(false);
				}

				// Fill combo box
				m_clMcuFirmwareComboBox.removeAllItems();
				for (String sName : sFirmwarePackageList) {
					m_clMcuFirmwareComboBox.addItem(sName);
				}
				// Select Project latest release of the firmware package
				m_clMcuFirmwareComboBox.setSelectedItem(sProjectFwPackage);
				// When the project's package is not in the list, the first entry of the same
				// release is chosen by comparing the text before the last dot. If there is none,
				// the first entry is used, and in both cases that entry becomes the project
				// package.
				if (!m_clMcuFirmwareComboBox.getSelectedItem()
						.equals(sProjectFwPackage)) {
					// the latest release file is not in combo list
					// search of an correspondence
					while (!bFound && (iIndex < m_clMcuFirmwareComboBox
							.getItemCount())) {
						bFound = isSameRelease(sProjectFwPackage,
								m_clMcuFirmwareComboBox.getItemAt(iIndex));

						if (!bFound) {
							iIndex++;
						}
					}
					if (!bFound) {
						// no correspondence found,select first by default
						iIndex = 0;
					}
					m_clMcuFirmwareComboBox.setSelectedIndex(iIndex);
					sProjectFwPackage = m_clMcuFirmwareComboBox
							.getItemAt(iIndex);
				}
				boolean bCheckBoxEnable;
				// The latest box is ticked only when the first entry is selected and the model
				// asked for the latest. The combo is disabled while the box is ticked.
				if (m_clMcuFirmwareComboBox.getSelectedIndex() != 0) {
					bCheckBoxEnable = false;
				} else {
					bCheckBoxEnable = m_clProjectSettings.isLastFirmware();
				}
				m_clMcuFirmwareCheckBox.setSelected(bCheckBoxEnable);

				m_clMcuFirmwareComboBox.setEnabled(!bCheckBoxEnable);
			}
		}

		if (m_clUpdater != null && m_clFWLocationCheckBox.isSelected()) {
			// The repository path uses forward slashes, and the folder name comes from updater
			// task 13, or a fixed not-available name when that is empty. Repository C:\Repo with
			// folder F gives C:/Repo/F.
			String m_sRepositoryFolder = ((String) m_clUpdater
					.getSpecificTask(3, null))
							.replace("\\", "/");
			String firmware = (String) m_clUpdater.getSpecificTask(
					13, sProjectFwPackage);

			if (!firmware.isEmpty()) {
				if (!m_sRepositoryFolder.endsWith("/")) {
					m_sRepositoryFolder = m_sRepositoryFolder + "/" + firmware;
				} else {
					m_sRepositoryFolder = m_sRepositoryFolder + firmware;
				}
			} else {
				m_sRepositoryFolder = m_sRepositoryFolder
						+ "/STM32Cube_FW_NOT_AVAILABLE";
			}
			m_clMcuCustomerFirmwareText.setText(m_sRepositoryFolder);
			m_clMcuFirmwareComboBox.removeItemListener(firmwareComboBoxListener);
			// Swing sends a deselect event and then a select event for each change. The deselect
			// writes the not-available path, and the select that follows replaces it with the new
			// item's text, with spaces turned into underscores.
			firmwareComboBoxListener = new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					String staticPart = ((String) m_clUpdater.getSpecificTask(
							3, null))
									.replace("\\", "/");
					String firmware = "";
					if (e.getStateChange() == ItemEvent.SELECTED) {
						firmware = e.getItem().toString().replace(" ", "_");
						MxSystem.MxFirePropertyChange("EventProjectSettingsChange","","Never Mind");
					}

					if (!firmware.isEmpty()) {
						if (!staticPart.endsWith("/")) {
							staticPart = staticPart + "/" + firmware;
						} else {
							staticPart = staticPart + firmware;
						}
					} else {
						staticPart = staticPart + "/STM32Cube_FW_NOT_AVAILABLE";
					}
					m_clMcuCustomerFirmwareText.setText(staticPart);
				}
			};
			m_clMcuFirmwareComboBox.addItemListener(firmwareComboBoxListener);
		} else if (m_clProjectSettings
				.getM_sCustomerFirmwarePackage() != null) {
			// With a custom location, the stored custom path is shown when there is one.
			m_clMcuCustomerFirmwareText
					.setText(m_clProjectSettings.getM_sCustomerFirmwarePackage());
		}
	}

	/**
	 * @brief check two string image are the same release.
	 * @param sRelease
	 *            String
	 * @param sCombo
	 *            String
	 * @return boolean true is same.
	 */
	private boolean isSameRelease(String sRelease, String sCombo) {
		// Compares the text up to the last dot: Pkg V1.2.3 and Pkg V1.2.0 both give Pkg V1.2 and
		// match. If either has no dot, the result is false.
		boolean bIsSame = false;
		int iIndexRelease = sRelease.lastIndexOf(".");
		int iIndexCombo = sCombo.lastIndexOf(".");

		if ((iIndexRelease != -1) && (iIndexCombo != -1)) {
			bIsSame = sRelease.substring(0, iIndexRelease)
					.equals(sCombo.substring(0, iIndexCombo));
		}
		return bIsSame;
	}

	private boolean isValidFileName(String sFileName) {
		boolean bRet = true;
		// Stripping the refused characters and comparing finds any of them in one pass: a&b
		// becomes ab, which differs, so it fails. Backslash is checked separately.
		String sFilterName = sFileName.replaceAll("[/:\"*?<>|&]", "");

		bRet = sFileName.equals(sFilterName);
		if (bRet) {
			bRet = !sFileName.contains("\\");
		}
		return bRet;
	}

	private boolean isValidFolderName(String sFolderName) {
		boolean bRet = true;
		// Colons and separators are allowed, so full paths such as C:\work pass. Empty text, or a
		// quote, *, ?, <, > or |, fails.
		String sFilterName = sFolderName.replaceAll("[\"*?<>|]", "");

		bRet = !sFolderName.isEmpty() && sFolderName.equals(sFilterName);

		return bRet;
	}

	/**
	 * Listener for Project Name Text area : to automatically update project
	 * folder
	 */
	private KeyListener clProjectNameKeyListener = new KeyListener() {

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent clKeyEvent) {
			// When editable, the folder follows location and name: location /w with name demo
			// gives /w/demo/, and an empty name gives /w/. The device-tree panel gets the name on
			// every key release, whether or not the name is editable.
			if (m_bProjectNameEditable) {
				String sFolderName = m_clProjectLocationText.getText().trim();
				if (!sFolderName.endsWith(m_sSeparator)) {
					sFolderName += m_sSeparator;
				}
				if (m_clProjectNameText.getText().trim().isEmpty()) {
					m_clProjectFolderText.setText(sFolderName);
				} else {
					m_clProjectFolderText.setText(sFolderName
							+ m_clProjectNameText.getText().trim()
							+ m_sSeparator);
				}
				m_clProjectFolderText.setEditable(true);
			}
			if (m_clProjectSettings.isOpenSTLinuxSupported()) {
				openSTLinuxSettingsPanel.updateProjectName(m_clProjectNameText.getText());
				openSTLinuxSettingsPanel.setVisible(true);
			}
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}
	};

	/**
	 * Listener for Project Location text area : to automatically update
	 * project folder
	 */
	private KeyListener clProjectLocationKeyListener = new KeyListener() {

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent clKeyEvent) {
			// Same as the name listener, but the location is used untrimmed and a settings change
			// is fired. The device-tree panel gets the location with its trailing separator.
			if (m_bProjectNameEditable) {
				String sFolderName = m_clProjectLocationText.getText();
				if (!sFolderName.endsWith(m_sSeparator)) {
					sFolderName += m_sSeparator;
				}

				if (m_clProjectNameText.getText().isEmpty()) {
					m_clProjectFolderText.setText(sFolderName);
				} else {
					m_clProjectFolderText.setText(sFolderName
							+ m_clProjectNameText.getText().trim()
							+ m_sSeparator);
				}
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				if (m_clProjectSettings.isOpenSTLinuxSupported()) {
					openSTLinuxSettingsPanel.updateProjectLocation(sFolderName);
					openSTLinuxSettingsPanel.setVisible(true);
				}
			}
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}
	};

	private CaretListener clProjectNameCaretListener = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			// Colours the name as unsaved while it differs from the model's name, and black once
			// they match.
			String s = m_clProjectNameText.getText();
			if (!s.equals(m_clProjectSettings.getProjectName())) {
				m_clProjectNameText.setForeground(STGraphicChart.Fuchsia.getColor());
			} else {
				m_clProjectNameText
						.setForeground(STGraphicChart.getBlackFontColor());
			}
		}

	};

	private CaretListener clProjectLocationCaretListener = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			String s = m_clProjectLocationText.getText();
			if (!s.equals(m_clProjectSettings.getProjectLocation())) {
				m_clProjectLocationText.setForeground(STGraphicChart.Fuchsia.getColor());
			} else {
				m_clProjectLocationText
						.setForeground(STGraphicChart.getBlackFontColor());
			}
		}

	};

	/**
	 * Listener for Heap size of the first context
	 */
	private CaretListener clHeapCaretListener = new CaretListener() {
		@Override
		public void caretUpdate(CaretEvent e) {
			// Attached only in IDE mode. Any non-empty text that differs from the stored value is
			// written at once, even a partial entry such as 0x, since the hex check happens only
			// in save. The project-wide heap is always written, and on multi-context MCUs the
			// first context's value is written too.
			String s = m_clHeapTextList.get(0).getText();
			String sHeap = m_clProjectSettings.getHeapSize();
			Context context = m_clProjectSettings.getCubeContexts().get(0);
			if (CodeGenerator.isMCUMultiContext()) {
				sHeap = m_clProjectSettings.getHeapSizePerContext(context);
			}
			if (!s.equals(sHeap) && !s.equals("")) {
				m_clProjectSettings.setHeapSize(s);
				if (CodeGenerator.isMCUMultiContext()) {
					m_clProjectSettings.setHeapSize(context.getShortName(), s);
				}
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			}
		}

	};

	/**
	 * Listener for Stack size of the first context
	 */
	private CaretListener clStackCaretListener = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			// Same as the heap listener, for the first context's stack.
			String s = m_clStackTextList.get(0).getText();
			String sStack = m_clProjectSettings.getStackSize();
			Context context = m_clProjectSettings.getCubeContexts().get(0);
			if (CodeGenerator.isMCUMultiContext()) {
				sStack = m_clProjectSettings.getStackSizePerContext(context);
			}
			if (!s.equals(sStack) && !s.equals("")) {
				m_clProjectSettings.setStackSize(s);
				if (CodeGenerator.isMCUMultiContext()) {
					m_clProjectSettings.setStackSize(context.getShortName(), s);
				}
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			}
		}

	};

	/**
	 * Listener for Heap size of the second context
	 */
	private CaretListener clHeapCaretListener2 = new CaretListener() {
		@Override
		public void caretUpdate(CaretEvent e) {
			// Second context, on multi-context MCUs only. It reads context 1 of the model, so that
			// context must exist. Matching or empty text only resets the colour.
			if (CodeGenerator.isMCUMultiContext()) {
				String s = m_clHeapTextList.get(1).getText();
				Context context = m_clProjectSettings.getCubeContexts().get(1);
				if (!s.equals(m_clProjectSettings.getHeapSizePerContext(
						context))
						&& !s.equals("")) {
					m_clProjectSettings.setHeapSize(context.getShortName(), s);
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				} else {
					m_clHeapTextList.get(1)
							.setForeground(STGraphicChart.getBlackFontColor());
				}
			}
		}

	};

	/**
	 * Listener for Stack size of the second context
	 */
	private CaretListener clStackCaretListener2 = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			if (CodeGenerator.isMCUMultiContext()) {
				String s = m_clStackTextList.get(1).getText();
				Context context = m_clProjectSettings.getCubeContexts().get(1);
				if (!s.equals(
						m_clProjectSettings.getStackSizePerContext(context))
						&& !s.equals("")) {
					m_clProjectSettings.setStackSize(context.getShortName(), s);
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				} else {
					m_clStackTextList.get(1)
							.setForeground(STGraphicChart.getBlackFontColor());
				}
			}
		}

	};

	/**
	 * Listener for Heap size of the third context
	 */
	private CaretListener clHeapCaretListener3 = new CaretListener() {
		@Override
		public void caretUpdate(CaretEvent e) {
			// Third context, with the same rules as the second.
			if (CodeGenerator.isMCUMultiContext()) {
				String s = m_clHeapTextList.get(2).getText();
				Context context = m_clProjectSettings.getCubeContexts().get(2);
				if (!s.equals(m_clProjectSettings.getHeapSizePerContext(
						context))
						&& !s.equals("")) {
					m_clProjectSettings.setHeapSize(context.getShortName(), s);
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				} else {
					m_clHeapTextList.get(2)
							.setForeground(STGraphicChart.getBlackFontColor());
				}
			}
		}

	};

	/**
	 * Listener for Stack size of the third context
	 */
	private CaretListener clStackCaretListener3 = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			if (CodeGenerator.isMCUMultiContext()) {
				String s = m_clStackTextList.get(2).getText();
				Context context = m_clProjectSettings.getCubeContexts().get(2);
				if (!s.equals(
						m_clProjectSettings.getStackSizePerContext(context))
						&& !s.equals("")) {
					m_clProjectSettings.setStackSize(context.getShortName(), s);
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				} else {
					m_clStackTextList.get(2)
							.setForeground(STGraphicChart.getBlackFontColor());
				}
			}
		}

	};

	/**
	 * Listener for Heap size of the fourth context
	 */
	private CaretListener clHeapCaretListener4 = new CaretListener() {
		@Override
		public void caretUpdate(CaretEvent e) {
			// Fourth context, with the same rules. No listener exists for a fifth context.
			if (CodeGenerator.isMCUMultiContext()) {
				String s = m_clHeapTextList.get(3).getText();
				Context context = m_clProjectSettings.getCubeContexts().get(3);
				if (!s.equals(m_clProjectSettings.getHeapSizePerContext(
						context))
						&& !s.equals("")) {
					m_clProjectSettings.setHeapSize(context.getShortName(), s);
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				} else {
					m_clHeapTextList.get(3)
							.setForeground(STGraphicChart.getBlackFontColor());
				}
			}
		}

	};

	/**
	 * Listener for Stack size of the fourth context
	 */
	private CaretListener clStackCaretListener4 = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			if (CodeGenerator.isMCUMultiContext()) {
				String s = m_clStackTextList.get(3).getText();
				Context context = m_clProjectSettings.getCubeContexts().get(3);
				if (!s.equals(
						m_clProjectSettings.getStackSizePerContext(context))
						&& !s.equals("")) {
					m_clProjectSettings.setStackSize(context.getShortName(), s);
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "","Never Mind");
				} else {
					m_clStackTextList.get(3)
							.setForeground(STGraphicChart.getBlackFontColor());
				}
			}
		}

	};

	private CaretListener clMcuReferenceCaretListener = new CaretListener() {
		
		@Override
		public void caretUpdate(CaretEvent e) {
			// The reference is coloured as changed only while settings are being imported.
			if (m_clProjectSettings.isImportProjectSetting()){
				String s = m_clMcuReferenceText.getText();
				if(!s.equals(m_clProjectSettings.getDeviceId())){
					m_clMcuReferenceText.setForeground(STGraphicChart.Fuchsia.getColor());
				}else {
					m_clMcuReferenceText.setForeground(STGraphicChart.getBlackFontColor());
				}		
			}
		}
	};

	private ItemListener clCheckBoxItemListener = new ItemListener() {
		
		@Override
		public void itemStateChanged(ItemEvent e) {

			// Shared by both firmware boxes, but it always compares the latest-version box with
			// the model flag and colours that box while they disagree.
			if (m_clMcuFirmwareCheckBox!=null){
				if(	(m_clProjectSettings.isLastFirmware() && m_clMcuFirmwareCheckBox.isSelected())
						||(!m_clProjectSettings.isLastFirmware()&&!m_clMcuFirmwareCheckBox.isSelected())){
					m_clMcuFirmwareCheckBox.setForeground(STGraphicChart.getBlackFontColor());
				}else {
					m_clMcuFirmwareCheckBox.setForeground(STGraphicChart.Fuchsia.getColor());
				}		
			}			
		}
	};

	public String findByFilter(File parent, Pattern filename) {
         
        // Returns the only match in parent when there is exactly one. With none or several, it
        // searches each child in listing order, depth first, and returns the first path found. A
        // non-directory or an unreadable directory gives null.
        String path = null;
         
        if(parent.isDirectory()) {
        	 FileFilter filter = new RegexFileFilter(filename);
             File[] children = parent.listFiles(filter);
             // unreadable directory
             if (children == null) {
                 return null;
             }
     
        	if (children.length==1){
        		path = children[0].getAbsolutePath();
        	}else {
        	
                 List<File> files = Arrays.asList(parent.listFiles());
                 Iterator<File> fileIterator = files.iterator();
    
                 while(fileIterator.hasNext() && path == null) {
                     path = findByFilter(fileIterator.next(),filename);
                 }
             }
         }                  
        return path;
    }

public void saveSettings() {
		
	}

	private boolean loadFirmware(String firmware){
		firmware=firmware.replace(" ", "_").replace(".", "").toLowerCase().replaceFirst("rc([0-9])*$", "RC$1")+".zip";
		ArrayList<Object> params=new ArrayList<Object>(); 
		ArrayList<String> urls=new  ArrayList<String>();
		List<List<String>> clListFileList=new ArrayList<List<String>>();
		String repository = (String)m_clUpdater.getSpecificTask(3, null);
		// archive already in the repository: nothing to download
		if(new File(repository+"/"+firmware).exists())
			return true;
		
		params.add(true);
		params.add(true);
		params.add(1);
		params.add(repository);
		urls.add("https://updates.example/s3/software/firmware/"+firmware);
		urls.add("");
		clListFileList.add(urls);
		params.add(clListFileList);
		List<Object> ret=(List<Object>) m_clUpdater.getSpecificTask(12,params);
		if(ret.size()==1 && ret.get(0) instanceof Integer && (Integer)ret.get(0)==1) {
			return true;
		}
		return false;
	}

	public boolean checkSwitchIDE() {
			// Warns in two cases. The first is when the previous toolchain was one of the two
			// names tested, generated under root, and a .cproject file exists in the project path,
			// unless the same toolchain is kept under root. The second is when any other previous
			// toolchain changes while under root is ticked. Only No stops; closing the dialog
			// continues and requests a backup.
			String sIde = m_clProjectToolChainComboBox.getSelectedItem().toString();
			boolean isunderRootSelected = m_clUnderRootCheckBox.isSelected();
			String previousSelectedIDE = m_clProjectSettings.getOldTargetToolchain();
			boolean previousRootOption = m_clProjectSettings.isGeneratingUnderRoot();
			File f = new File (m_clProjectSettings.getProjectPath()+"/.cproject"); 
			if ((previousSelectedIDE.equals("SW4STM32") || previousSelectedIDE.equals("TrueSTUDIO"))&& previousRootOption && f.exists()){
				if (previousSelectedIDE.equals(sIde)&& isunderRootSelected )
					return true;
				Object [] clFwMigOptions   = {"Yes", "No"};
				String sWarningMessage ="WARNING!! Your previous generated project under root could be corrupted.\n Do you want to continue anyway?";
				int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sWarningMessage, 
						"Project Settings", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clFwMigOptions, clFwMigOptions[JOptionPane.YES_OPTION]);	
				if (iRet == JOptionPane.NO_OPTION)	
					return false;
				m_clProjectSettings.setBackupProject(true);
			}else if(!previousSelectedIDE.equals(sIde)&& isunderRootSelected 
							&& !previousSelectedIDE.equals("")){
				Object [] clFwMigOptions   = {"Yes", "No"};
				String sWarningMessage ="WARNING!! Generating under root may corrupt your previous generated project.\n Do you want to continue anyway?";
				int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sWarningMessage, 
						"Project Settings", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clFwMigOptions, clFwMigOptions[JOptionPane.YES_OPTION]);	
				if (iRet == JOptionPane.NO_OPTION)	
					return false;
				m_clProjectSettings.setBackupProject(true);

			}
			return true;
	}

	// *********************************************************
	// JPanel update
	// *********************************************************
	@Override
	public void focusGained(FocusEvent e) {
		// Clears the last save result as soon as any watched field gains focus.
		isSaveOK =false;
	}

	@Override
	public void focusLost(FocusEvent e) {
		 // Quiet save when leaving a field. With fileExisting and codeGen false, a blank name and
		 // a missing firmware pass, but character and hex errors still show a dialog.
		 save(false,false);
	}

	// *********************************************************
	// GUI : update project Tab 
	// *********************************************************	
	private void setProjectTabLayout() {


		// *********************************************************
		// Panel for project settings
		// *********************************************************
		// create the panel and set the layout
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Panels are added in display order: project settings, then for Cube MCUs the linker,
		// thread-safe and firmware panels, then the device-tree panel. The device-tree panel is
		// always added and is shown or hidden later.
		setBackground (STGraphicChart.WhiteBG.getColor());

		m_clProjectSettingPanel= new JPanel();
		m_clProjectSettingPanel.setLayout(new BoxLayout(m_clProjectSettingPanel, BoxLayout.Y_AXIS));		
		m_clProjectSettingPanel.setBorder(BorderFactory.createTitledBorder("Project Settings"));
		m_clProjectSettingPanel.setBackground (STGraphicChart.WhiteBG.getColor());
		add(m_clProjectSettingPanel);
		
		// *********************************************************
		// Panel for linker settings
		// *********************************************************
		// create the panel and set the layout
		m_clLinkerPanel= new JPanel();
		m_clLinkerPanel.setLayout(new BoxLayout(m_clLinkerPanel, BoxLayout.Y_AXIS));		
		m_clLinkerPanel.setBorder(BorderFactory.createTitledBorder("Linker Settings"));
		m_clLinkerPanel.setBackground (STGraphicChart.WhiteBG.getColor());
		// For the family tested here, the three Cube panels are kept only when device-tree support
		// is absent.
		if(MxSystem.getMxMcu().isContainingCubeContext()&&(!CodeGenerator.getCubeFWPrefix().equals("STM32MP13") ||(CodeGenerator.getCubeFWPrefix().equals("STM32MP13")&& !m_clProjectSettings.isOpenSTLinuxSupported())))
			add(m_clLinkerPanel);
		
		// *********************************************************
		// Panel for thread-safe settings
		// *********************************************************
		// create the panel and set the layout
		m_clThreadSafeSettingPanel= new JPanel();
		m_clThreadSafeSettingPanel.setLayout(new BoxLayout(m_clThreadSafeSettingPanel, BoxLayout.Y_AXIS));		
		m_clThreadSafeSettingPanel.setBorder(BorderFactory.createTitledBorder("Thread-safe Settings"));
		m_clThreadSafeSettingPanel.setBackground (STGraphicChart.WhiteBG.getColor());
		if(MxSystem.getMxMcu().isContainingCubeContext()&&(!CodeGenerator.getCubeFWPrefix().equals("STM32MP13") ||(CodeGenerator.getCubeFWPrefix().equals("STM32MP13")&& !m_clProjectSettings.isOpenSTLinuxSupported())))
			add(m_clThreadSafeSettingPanel);
		
		// *********************************************************
		// Panel for selected mcu and firmware package
		// *********************************************************
		// create the panel and set the layout
		m_clMcuSettingPanel= new JPanel();
		m_clMcuSettingPanel.setLayout(new BoxLayout(m_clMcuSettingPanel, BoxLayout.Y_AXIS));		
		m_clMcuSettingPanel.setBorder(BorderFactory.createTitledBorder("Mcu and Firmware Package"));
		m_clMcuSettingPanel.setBackground (STGraphicChart.WhiteBG.getColor());
		if(MxSystem.getMxMcu().isContainingCubeContext()&& (!CodeGenerator.getCubeFWPrefix().equals("STM32MP13") ||(CodeGenerator.getCubeFWPrefix().equals("STM32MP13")&& !m_clProjectSettings.isOpenSTLinuxSupported())))
			add(m_clMcuSettingPanel);
		
		// *********************************************************
		// Panel for OpenSTLinux settings
		// *********************************************************
		// create the panel and set the layout
		openSTLinuxSettingsPanel = new OpenSTLinuxSettingsPanel();
		openSTLinuxSettingsPanel.setLayout(new BoxLayout(openSTLinuxSettingsPanel, BoxLayout.Y_AXIS));		
		openSTLinuxSettingsPanel.setBackground (STGraphicChart.WhiteBG.getColor());	
			add(openSTLinuxSettingsPanel);
	}

    private void buildProjectSettingPanel() throws IOException,IllegalArgumentException,ReflectiveOperationException{
	// Builds the project rows. The local firstLine below shadows the field of the same name, which
	// belongs to the thread-safe panel.
	String mcuPN = MxSystem.getMxMcu().getName();
	//first line
	JPanel firstLine = new JPanel(new FlowLayout(FlowLayout.LEFT));	
	m_clProjectNameLabel = new JLabel("Project Name");
	m_clProjectNameLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	firstLine.add(m_clProjectNameLabel);
	m_clProjectNameText.setName("Project Name");
	m_clProjectNameText.setPreferredSize(new Dimension(boxWidth2, componentHeight));
	// Keystrokes update the folder. Focus loss below writes a changed, editable name to the model
	// and fires a change.
	m_clProjectNameText.addKeyListener(clProjectNameKeyListener);
	m_clProjectNameText.addFocusListener(new FocusListener(){

	    @Override
	    public void focusGained(FocusEvent fe) {

	    }


	    @Override
	    public void focusLost(FocusEvent fe) {
		if ((m_clProjectNameText.isEditable()) && (!m_clProjectSettings.getProjectName().equals(m_clProjectNameText.getText()))) {
		    m_clProjectSettings.setProjectName(m_clProjectNameText.getText());
		    MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
	    }
	});

	firstLine.add(m_clProjectNameText);
	//second line
	bootmodeLine = new JPanel(new FlowLayout(FlowLayout.LEFT));	
	m_clBootModeLabel = new JLabel("Dual Core Boot Mode");
	m_clBootModeLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	bootmodeLine.add(m_clBootModeLabel);

	this.comboToolcahinVersion = new JComboBox<>();
	this.comboToolcahinVersion.setBackground(STGraphicChart.WhiteBG.getColor());
	m_clProjectToolChainComboBox = new JComboBox();
	m_clProjectToolChainComboBox.addFocusListener(this);
	m_clProjectToolChainComboBox.setBackground(STGraphicChart.WhiteBG.getColor());

	m_clBootModeComboBox = new JComboBox();
	fillBootModeComboBox();	
	m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());

	if (CodeGenerator.isMCUDualCore()) {
	    if ((mcuFamily.equals("STM32H7")) || (mcuFamily.equals("STM32WL"))) {
		// Stores boot plus the selected index when the text shown differs from the model's mode
		// text. Only dual-core MCUs of the two families tested get this listener.
		m_clBootModeComboBox.addItemListener(e -> {
                    int index;
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        if (!m_clProjectSettings.getM_bootModeText().equals(m_clBootModeComboBox.getSelectedItem())) {
                            index = m_clBootModeComboBox.getSelectedIndex();
                            String boot_mode = "boot"+index;
                            m_clProjectSettings.setM_bootMode(boot_mode);
                            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
                        }
                    }
                });
	    }    
	} 
	m_clBootModeComboBox.setPreferredSize(new Dimension(boxWidth2, componentHeight));
	bootmodeLine.add(m_clBootModeComboBox);
	//third line
	JPanel thirdLine = new JPanel(new FlowLayout(FlowLayout.LEFT));

	m_clProjectLocationLabel = new JLabel("Project Location");
	m_clProjectLocationLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	thirdLine.add(m_clProjectLocationLabel);

	m_clProjectLocationText.setName("Project Location");
	// Keystrokes rebuild the folder, and focus loss runs save through this panel.
	m_clProjectLocationText.addKeyListener(clProjectLocationKeyListener);
	m_clProjectLocationText.addFocusListener(this);
	m_clProjectLocationText.setPreferredSize(new Dimension(boxWidth, componentHeight));
	thirdLine.add(m_clProjectLocationText); 

	m_clProjectBrowseButton = new JButton();
	m_clProjectBrowseButton.setText("Browse");
	m_clProjectBrowseButton.setActionCommand("Browse");
	m_clProjectBrowseButton.addActionListener(ProjectChoiceTab.this);
	m_clProjectBrowseButton.setPreferredSize(new Dimension(buttonWidth, componentHeight));
	thirdLine.add(m_clProjectBrowseButton);

	//project structure line
	JPanel ProjectStructureLine =  new JPanel(new FlowLayout(FlowLayout.LEFT));
	m_clProjectStructureLabel = new JLabel("Project Structure");
	m_clProjectStructureLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	ProjectStructureLine.add(m_clProjectStructureLabel);

	// The first button starts ticked. The third button is left out of the row for part numbers
	// starting with the two prefixes tested, but it still joins the button group.
	m_clProjectStructureRadioButton1 = new JRadioButton("Dual Non Secure / Secure",true);
	m_clProjectStructureRadioButton1.addActionListener(ProjectChoiceTab.this);
	m_clProjectStructureRadioButton1.setActionCommand("projStruct_DUAL");
	m_clProjectStructureRadioButton1.setBackground(STGraphicChart.WhiteBG.getColor());
	ProjectStructureLine.add(m_clProjectStructureRadioButton1);

	m_clProjectStructureRadioButton2 = new JRadioButton("Only Secure");
	m_clProjectStructureRadioButton2.addActionListener(ProjectChoiceTab.this);
	m_clProjectStructureRadioButton2.setActionCommand("projStruct_OnlyS");
	m_clProjectStructureRadioButton2.setBackground(STGraphicChart.WhiteBG.getColor());
	ProjectStructureLine.add(m_clProjectStructureRadioButton2);

	m_clProjectStructureRadioButton3 = new JRadioButton("Only Non Secure");
	m_clProjectStructureRadioButton3.addActionListener(ProjectChoiceTab.this);
	m_clProjectStructureRadioButton3.setActionCommand("projStruct_OnlyNS");
	m_clProjectStructureRadioButton3.setBackground(STGraphicChart.WhiteBG.getColor());

	if (!(mcuPN.startsWith("STM32H563") || mcuPN.startsWith("STM32H562")) ){
	    ProjectStructureLine.add(m_clProjectStructureRadioButton3);	
	}


	m_clProjectStructureBtnGroup = new ButtonGroup();
	m_clProjectStructureBtnGroup.add(m_clProjectStructureRadioButton1);
	m_clProjectStructureBtnGroup.add(m_clProjectStructureRadioButton2);
	m_clProjectStructureBtnGroup.add(m_clProjectStructureRadioButton3);



	//fourth Line
	JPanel fourthLine = new JPanel(new FlowLayout(FlowLayout.LEFT));

	m_clMainLocationLabel = new JLabel("Application Structure");
	m_clMainLocationLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	fourthLine.add(m_clMainLocationLabel);

	m_clMainLocationComboBox  = new JComboBox<>();
	m_clMainLocationComboBox.addFocusListener(this);
	// Writes the chosen label to the model, except during programmatic refreshes.
	m_clMainLocationComboBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED && !externalUpdate) {
                MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
                m_clProjectSettings.setM_mainLocation(m_clMainLocationComboBox.getSelectedItem().toString());
            }
        });  
	m_clMainLocationComboBox.setPreferredSize(new Dimension(500, componentHeight));
	fourthLine.add(m_clMainLocationComboBox);

	m_clNoMainCheckBox = new JCheckBox();
	m_clNoMainCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
	m_clNoMainCheckBox.setText("Do not generate the main()");
	m_clNoMainCheckBox.setSelected(false);
	m_clNoMainCheckBox.setPreferredSize(new Dimension(300 , componentHeight));
	if (MxSystem.getMxMcu().isContainingCubeContext()){
	    fourthLine.add(m_clNoMainCheckBox);
	}

        // fifth line
	JPanel fifthLine = new JPanel(new FlowLayout(FlowLayout.LEFT));

	m_clProjectFolderLabel = new JLabel("Toolchain Folder Location");
	m_clProjectFolderLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	fifthLine.add(m_clProjectFolderLabel);

	m_clProjectFolderText = new JTextField();
	m_clProjectFolderText.setName("Toolchain Folder Location");
	// Pressing Enter in this field sends its text as the action command, which matches no case of
	// actionPerformed for an ordinary path.
	m_clProjectFolderText.addActionListener(ProjectChoiceTab.this);
	m_clProjectFolderText.addFocusListener(this);
	m_clProjectFolderText.setPreferredSize(new Dimension(boxWidth2, componentHeight));
	fifthLine.add(m_clProjectFolderText);

         //sixth line
	JPanel sixthLine = new JPanel(new FlowLayout(FlowLayout.LEFT));


	m_clProjectToolChainLabel = new JLabel("Toolchain / IDE");
	m_clProjectToolChainLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	sixthLine.add(m_clProjectToolChainLabel);

	String mcuDie = MxSystem.getMxMcu().getDie();
	List<String> cores = MxSystem.getMxMcu().getCores();
	Target = MxSystem.getMxMcu().getName();

        // fill the toolchain list; in IDE-specific mode it only holds the third-party IDE
	if (!MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()) {           
            boolean isDualCoreSupported = true;

            // Entries keep catalogue order, and each ProjectItemForCombo carries its entry's
            // enabled flag.
            int size = ToolchaiService.getToolchainNumber();
            toolchainItems = new Object[size];

            for (int i = 0; i < size; i++) {
                // isMcuSupported, isDieSupported and isPNSupported each negate a check against the
                // family, die and part number lists the toolchain is greyed out for. The flag passed
                // below is true only when none of the three is listed for the toolchain. On
                // multi-core parts it must also report dual-core support.
                boolean isMcuSupported = !ToolchaiService.getLisToolchain().get(i).isSupportedFamilie(mcuFamily);
                boolean isDieSupported = !ToolchaiService.getLisToolchain().get(i).isSupportedDie(mcuDie);
                boolean isPNSupported = !ToolchaiService.getLisToolchain().get(i).isSupportedPN(mcuPN);
                if (cores.size() > 1) {
                    isDualCoreSupported = ToolchaiService.getLisToolchain().get(i).isIsDualCore();

                }
                toolchainItems[i] = new ProjectItemForCombo(ToolchaiService.getLisToolchain().get(i).getToulchain(), 
                 	isMcuSupported && isDieSupported && isPNSupported && isDualCoreSupported);
            }


            m_clProjectToolChainComboBox = new JComboBox(toolchainItems);
            this.comboToolcahinVersion = new JComboBox();

            // The version list is filled for the first toolchain, since the new combo selects its
            // first entry. The stored version, found by name, is then selected.
            ProjectItemForCombo toolchainSelected = (ProjectItemForCombo) m_clProjectToolChainComboBox.getSelectedItem();
            String toolchainSelectedString = toolchainSelected.toString();
            String str = m_clProjectSettings.getToolchainVersion();
            int j = 0;
            int index = 0;
            if(ToolchaiService.isToolchainSupported(toolchainSelectedString)){
                for (version version1 : ToolchaiService.getLesSupportedVersion(toolchainSelectedString)) {

                    if (version1.getVersionName().equals(str)) {
                        index = j;
                    }
                    j++;

                    boolean isMcuSupported = !version1.getFamilies().contains(mcuFamily);
                    isDualCoreSupported = true;
                    if (cores.size() > 1) {
                        isDualCoreSupported = version1.isIsDualCore();
                    }



                    this.comboToolcahinVersion.addItem(new ProjectItemForCombo(version1.getVersionName(), isMcuSupported && isDualCoreSupported));
                }
            }
            if (this.comboToolcahinVersion.getSelectedItem() != null) {
                this.comboToolcahinVersion.setSelectedIndex(index);

            }
            m_clProjectToolChainComboBox.setRenderer(new ListRenderer());
            this.comboToolcahinVersion.setRenderer(new ListRenderer());
            m_clProjectToolChainComboBox.addActionListener(new ListenerForCombobox(m_clProjectToolChainComboBox));
            this.comboToolcahinVersion.addActionListener(new ComboListenerWithoutFire(this.comboToolcahinVersion));
        }else{                 
            toolchainItems = new Object[1];
            toolchainItems[0] = new ProjectItemForCombo(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName());
        }

        // The toolchain combo is made again from the same items in both modes, so this is the
        // combo placed in the row.
        m_clProjectToolChainComboBox = new JComboBox(toolchainItems);
        
        // if we only want a code for a specific IDE
        if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {  
            m_clProjectToolChainComboBox.setEnabled(false);
            m_clProjectToolChainComboBox.setEnabled(false);
        }
        
        m_clProjectToolChainComboBox.addFocusListener(this);
        m_clProjectToolChainComboBox.setRenderer(new ListRenderer());
        this.comboToolcahinVersion.setRenderer(new ListRenderer());
        // for all modes except the IDE-specific one
        if (!MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()) {
            
            m_clProjectToolChainComboBox.addActionListener(new ListenerForCombobox(m_clProjectToolChainComboBox));
            this.comboToolcahinVersion.addActionListener(new ComboListenerWithoutFire(this.comboToolcahinVersion));
        }
            
        m_clProjectToolChainComboBox.setPreferredSize(new Dimension(200, componentHeight));
        sixthLine.add(m_clProjectToolChainComboBox);

        // version selector only outside IDE mode and IDE agnostic mode; the label always exists,
        // as the toolchain listener shows or hides it in IDE agnostic mode too
        m_clProjectToolChainVersionLabel = new JLabel("            Min Version");
        if (!MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {  
            m_clProjectToolChainVersionLabel.setPreferredSize(new Dimension(140, componentHeight));
            sixthLine.add(m_clProjectToolChainVersionLabel);
            this.comboToolcahinVersion.setPreferredSize(new Dimension(150, componentHeight));
            sixthLine.add(this.comboToolcahinVersion);
        }
       
        if (!MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()) {
        	// Runs only outside a refill by the toolchain listener. The folder field is editable
        	// except for the two toolchain names tested, which are read from the model's stored
        	// target. For names containing the literal tested, the compiler option for the new
        	// version is stored.
        	this.comboToolcahinVersion.addItemListener(e -> {
                    if (e.getStateChange() == ItemEvent.SELECTED && isChanged) {
                        ProjectItemForCombo itemSelected = (ProjectItemForCombo) e.getItem();
                        currentVersionSelected = itemSelected.toString();

                        if (!"STM32CubeIDE".equals(m_clProjectSettings.getTargetToolchain()) && !"VS Code Compatible".equals(m_clProjectSettings.getTargetToolchain())) {
                            m_clProjectFolderText.setEnabled(true);
                            m_clProjectFolderText.setEditable(true);
                        } else {
                            m_clProjectFolderText.setEnabled(false);
                            m_clProjectFolderText.setEditable(false);
                        }

                        String Toption = "";
                        if (m_clProjectToolChainComboBox.getSelectedItem().toString().contains("MDK-ARM")) {                              
                            try {
                                Toption = projectGenerator.getCompilerOption(m_clProjectToolChainComboBox.getSelectedItem().toString(), currentVersionSelected.replace("V", ""), mcuPN);
                            } catch (Exception ex) {
                                log.error("", ex);
                            }
                            m_clProjectSettings.setToptions(Toption);
                        }
                    }
                });
        	
            // Parts guarded by externalUpdate react only to a user's choice: folder editability,
            // removal of the compiler semaphore, the decoched reset and the under-root box. The
            // version list is rebuilt on every selection.
            m_clProjectToolChainComboBox.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED && !externalUpdate) {
                    String sIde = e.getItem().toString();
                    if (!"STM32CubeIDE".equals(sIde) && !"VS Code Compatible".equals(sIde) ) {
                        m_clProjectFolderText.setEnabled(true);
                        m_clProjectFolderText.setEditable(true);
                    } else {
                        m_clProjectFolderText.setEnabled(false);
                        m_clProjectFolderText.setEditable(false);
                    } 	                  

                    log.info("The item is : " + sIde);

                    m_clProjectSettings.removeCompilerSemaphore(MxSystem.getMxMcu());

                    decoched = false;
                    // A non-empty ProjectManager.Example property marks an example project, which
                    // keeps under-root optional and off.
                    String Example_Key = MxSystem.getMxSystem().getProperty("ProjectManager.Example", "");
                    boolean IsExample = !Example_Key.isEmpty() &&  !"".equals(Example_Key);


                    // update under root checkbox depending of IDE selected
                    try {

                        // The two names tested, or a toolchain that allows the choice and defaults
                        // to under-root outside examples, tick the box, store the setting and lock
                        // the folder field.
                        if (sIde.contains("SW4STM32") || sIde.contains("TrueSTUDIO") || (m_clToolchainGenerator.isRootSelectionSupported(sIde) && m_clToolchainGenerator.isUnderRootDefaultMode(sIde) && !decoched && !IsExample)) {
                            m_clUnderRootCheckBox.setEnabled(true);
                            m_clUnderRootCheckBox.setSelected(true);
                            m_clProjectSettings.setGeneratingUnderRoot(true);
                            m_clProjectFolderText.setEnabled(false);                      

                        } else {
                            if (IsExample) {
                                m_clUnderRootCheckBox.setEnabled(true);
                                m_clUnderRootCheckBox.setSelected(false);
                                m_clProjectSettings.setGeneratingUnderRoot(false);

                            } else {
                                m_clUnderRootCheckBox.setEnabled(false);
                                m_clUnderRootCheckBox.setSelected(false);

                            }

                        }

                    } catch (Exception ex) {
                        log.error("", ex);
                    }

                    // don't let possible to uncheck it if it is mandatory 
                    try {

                        // A toolchain that defaults to under-root without offering the choice
                        // forces the box on and disabled. decoched was reset above, so that part
                        // of the test always holds here.
                        if ((!m_clToolchainGenerator.isRootSelectionSupported(sIde) && m_clToolchainGenerator.isUnderRootDefaultMode(sIde) && !decoched)) {
                            m_clUnderRootCheckBox.setEnabled(false);
                            m_clUnderRootCheckBox.setSelected(true);
                            m_clProjectSettings.setGeneratingUnderRoot(true);

                        }

                    } catch (IllegalArgumentException | SecurityException | IOException | ReflectiveOperationException ex) {
                        log.error("", ex);
                    }
                }
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String toolchainName = e.getItem().toString();
                    // isChanged is cleared so the removals and additions below do not trigger the
                    // version listener's compiler lookup.
                    isChanged = false;
                    comboToolcahinVersion.removeAllItems();
                    int j = 0;
                    int index = 0;
                    String mcuFamily1 = CodeGenerator.getCubeFWPrefix();
                    // A toolchain with no catalogue entry hides the version label and the version
                    // combo.
                    if(!ToolchaiService.isToolchainSupported(toolchainName)){
                        m_clProjectToolChainVersionLabel.setVisible(false);
                        comboToolcahinVersion.setVisible(false);

                        
                        ProjectChoiceTab.this.invalidate();
                        ProjectChoiceTab.this.repaint();
                        ProjectChoiceTab.this.revalidate();
                        
                                                                       
                    }else{
                        if(!ToolchaiService.getLesSupportedVersion(toolchainName).isEmpty()){
                            for (version version1 : ToolchaiService.getLesSupportedVersion(toolchainName)){                                                  
                                // these versions are only listed for families they don't support
                                if ((version1.getVersionName().equals("V8.50") || version1.getVersionName().equals("V9.20") || version1.getVersionName().equals("V9.30") || version1.getVersionName().equals("V9.40") || version1.getVersionName().equals("V5.32") || version1.getVersionName().equals("V5.37") || version1.getVersionName().equals("V5.39")) && version1.getFamilies().contains(mcuFamily1)) {

                                    // Each such version skipped for this family decrements j, so
                                    // index counts only the entries actually added and the
                                    // previous version name is reselected at its real position.
                                    j--;

                                }
                                if (version1.getVersionName().equals(currentVersionSelected)) {
                                    index = j;
                                }
                                j++;
                                boolean isDualCoreSupported1 = true;
                                if (cores.size() > 1) {
                                    isDualCoreSupported1 = version1.isIsDualCore();
                                }

                                boolean isMcuSupported1 = !version1.getFamilies().contains(mcuFamily1);
                                if (!(version1.getVersionName().equals("V8.50") || version1.getVersionName().equals("V9.20") || version1.getVersionName().equals("V9.30") || version1.getVersionName().equals("V9.40") || version1.getVersionName().equals("V5.32") || version1.getVersionName().equals("V5.37") || version1.getVersionName().equals("V5.39"))) {
                                    comboToolcahinVersion.addItem(new ProjectItemForCombo(version1.getVersionName(), isMcuSupported1 && isDualCoreSupported1));
                                }
                               
                                if ((version1.getVersionName().equals("V8.50") || version1.getVersionName().equals("V9.20") || version1.getVersionName().equals("V9.30") || version1.getVersionName().equals("V9.40") || version1.getVersionName().equals("V5.32") || version1.getVersionName().equals("V5.37") || version1.getVersionName().equals("V5.39")) && isMcuSupported1){
                                    comboToolcahinVersion.addItem(new ProjectItemForCombo(version1.getVersionName(), isMcuSupported1 && isDualCoreSupported1));
                                }
                                
                                comboToolcahinVersion.updateUI();
                                m_clProjectToolChainVersionLabel.setVisible(true);
                                comboToolcahinVersion.setVisible(true);
                                

                                ProjectChoiceTab.this.invalidate();
                                ProjectChoiceTab.this.repaint();
                                ProjectChoiceTab.this.revalidate();
                            }
                            // Reselects the previous version name, or the first entry when it is
                            // gone.
                            comboToolcahinVersion.setSelectedIndex(index);                                                        
                            isChanged = true; 
                            
                        }
                        else{
                            m_clProjectToolChainVersionLabel.setVisible(false);
                            comboToolcahinVersion.setVisible(false);

                            ProjectChoiceTab.this.invalidate(); 
                            ProjectChoiceTab.this.repaint();
                            ProjectChoiceTab.this.revalidate();
                            
                        }
                    }
                   
                    String versionFromCombo;
                    if (comboToolcahinVersion.getSelectedItem() == null) {
                        versionFromCombo = "";
                    } else {                       
                       
                        if (m_clProjectSettings.getToolchainVersion() != null) {

                            if (ToolchaiService.getSupportedVersionToString(toolchainName).contains(m_clProjectSettings.getToolchainVersion())) {
                                versionFromCombo = " " + m_clProjectSettings.getToolchainVersion();
                            } else {
                                versionFromCombo = " " + this.comboToolcahinVersion.getSelectedItem().toString();
                            }
                        } else {
                            versionFromCombo = " " + this.comboToolcahinVersion.getSelectedItem().toString();
                        }
                    }
                    
                    String sIde = e.getItem().toString();
                    String Toption = "";
                    // Names containing the literal tested get the compiler option for the selected
                    // version stored.
                    if (sIde.contains("MDK-ARM")) {                 
                        try {
                            Toption = projectGenerator.getCompilerOption(sIde, comboToolcahinVersion.getSelectedItem().toString().replace("V", ""), mcuPN);
                        } catch (Exception ex) {
                            log.error("", ex);
                        }
                        m_clProjectSettings.setToptions(Toption);
                    }
                    
                }
        });    
        }
        m_clUnderRootCheckBox = new JCheckBox();
        m_clUnderRootCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
        m_clUnderRootCheckBox.setText("Generate Under Root");
        m_clUnderRootCheckBox.setToolTipText(ToolTips_UnderRootCheckBoxCte);

        // update box options (enabled and selected) depending of the selected IDE
        if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
            // In IDE mode that is not agnostic, the box follows the IDE default unless under-root
            // was turned off, and it is usable only when the toolchain allows the choice.
            if (!decoched) {
                m_clUnderRootCheckBox.setSelected(m_clToolchainGenerator.isUnderRootDefaultMode(m_clProjectToolChainComboBox.getSelectedItem().toString()));                 
            } else {
                m_clUnderRootCheckBox.setSelected(false);
            }  
            m_clUnderRootCheckBox.setEnabled(m_clToolchainGenerator.isRootSelectionSupported(m_clProjectToolChainComboBox.getSelectedItem().toString()));
        }

        // keep the toolchain folder and the code generation tab in line with the under root option
        if (MxSystem.getMxMcu().isContainingCubeContext()) {
            m_clUnderRootCheckBox.addItemListener(e ->

                {
                    // Ticking tells the code generation tab, locks the folder and sets it to
                    // location, name and separator, switches LibraryCopy_WholeUsedCte to
                    // LibraryCopy_NeededCte, and clears decoched. Unticking makes the folder
                    // editable except for the two names tested, keeps its text with one trailing
                    // separator or rebuilds it when blank, and sets decoched.
                    codeGenChoiceDisplay = projectSettingsPanel.getCodeGenChoiceDisplay();
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        if (codeGenChoiceDisplay != null) {
                            codeGenChoiceDisplay.updateCodeGenChoiceTabVSCheckUnderRoot(true);
                        }
                        // remove edition toolchain location if under root selected
                        m_clProjectFolderText.setEnabled(false);

                        // the toolchain folder location follows the project location
                        if (m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
                            m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_clProjectNameText.getText().trim() + m_sSeparator);
                        } else {
                            m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator);
                        }
                        //  Change the copy type if appropriate as the library becomes under root
                        if (m_clProjectSettings.getLibraryCopyType() == LibraryCopy_WholeUsedCte) {
                            m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
                        }

                        m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());

                        decoched = false;
                    } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                        if (!"STM32CubeIDE".equals(m_clProjectSettings.getTargetToolchain()) && !"VS Code Compatible".equals(m_clProjectSettings.getTargetToolchain())) {
                            m_clProjectFolderText.setEnabled(true);
                            m_clProjectFolderText.setEditable(true);
                        } else {
                            m_clProjectFolderText.setEnabled(false);
                            m_clProjectFolderText.setEditable(false);
                        }



                        m_clProjectSettings.setGeneratingUnderRoot(false);
                        if (codeGenChoiceDisplay != null) {
                            codeGenChoiceDisplay.updateCodeGenChoiceTabVSCheckUnderRoot(false);
                        }

                        String toolchainlocation = m_clProjectFolderText.getText().trim();
                        if ((!toolchainlocation.isEmpty()) && (!toolchainlocation.equals(m_sSeparator))) {
                            if (toolchainlocation.trim().endsWith(m_sSeparator)) {
                                m_clProjectFolderText.setText(toolchainlocation.trim());
                            } else {
                                m_clProjectFolderText.setText(toolchainlocation + m_sSeparator);
                            }
                        } else {
                            if (m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
                                m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_clProjectNameText.getText().trim() + m_sSeparator);
                            } else {
                                m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator);
                            }
                        }
                        m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
                        decoched = true;

                    }
                    MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
                });
        }

        // force enabled option for SW4STM32 IDE
        if ((m_clProjectToolChainComboBox.getSelectedItem().toString().contains("SW4STM32")) && !decoched) {
            // The box stays usable for the toolchain name tested here, unless under-root was
            // turned off.
            m_clUnderRootCheckBox.setEnabled(true);
        }
        m_clUnderRootCheckBox.setPreferredSize(new Dimension(300, componentHeight));
        
    if (MxSystem.getMxMcu().isContainingCubeContext() && (!CodeGenerator.getCubeFWPrefix().equals("STM32MP13") || (CodeGenerator.getCubeFWPrefix().equals("STM32MP13") && !m_clProjectSettings.isOpenSTLinuxSupported()))){
	    sixthLine.add(m_clUnderRootCheckBox);
	}
	   
	// create the "Add new IDE" button only if it not in ide mode or if it is in ide agnostic mode
	if (!MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()) {

	    m_clAddTC = new JButton();
	    m_clAddTC.setText("Add new IDE");
	    m_clAddTC.setActionCommand("Browse ");
	    // After the import, the toolchain list is rebuilt so a newly added plugin name appears at
	    // index 2. Any failure is logged.
	    m_clAddTC.addActionListener(clActionEvent -> {
                try {
                    showFileChooser();
                    String sMcuReference =  m_clProjectSettings.getDeviceId();
                    if (sMcuReference.isEmpty() && (MxSystem.getMxMcu() != null)) {
                        sMcuReference = MxSystem.getMxMcu().getName();
                    }
                    updateToolChainSelection(sMcuReference);
                } catch (Exception ex) {
                    log.error("", ex);
                       }
            });
	    sixthLine.add(m_clAddTC);
	}
        
        //seventh Line
	JPanel seventhLine = new JPanel(new FlowLayout(FlowLayout.LEFT));

	m_clProjectToolChainCheckBox = new JCheckBox("Use installed toolchain / IDE");
	m_clProjectToolChainCheckBox.addFocusListener(this);
	m_clProjectToolChainCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
	m_clProjectToolChainCheckBox.setActionCommand("Use installed toolchain / IDE");
	m_clProjectToolChainCheckBox.addActionListener(ProjectChoiceTab.this);
	// Created disabled; manageFieldsVisibility later hides it.
	m_clProjectToolChainCheckBox.setEnabled(false);
	m_clProjectToolChainCheckBox.setPreferredSize(new Dimension(300, componentHeight));
	if (MxSystem.getMxMcu().isContainingCubeContext()){
	    seventhLine.add(m_clProjectToolChainCheckBox);
	}

        // adding all lines to the panel
        m_clProjectSettingPanel.add(firstLine);
        if (MxSystem.getMxMcu().isContainingCubeContext()) {
            m_clProjectSettingPanel.add(bootmodeLine);
        }
        m_clProjectSettingPanel.add(thirdLine);
        
        // the project structure selector is added for devices with boot paths or a multi-project structure
        mcuFamily = CodeGenerator.getCubeFWPrefix();      
        // The structure row needs boot paths, or a multi-project structure outside the family
        // tested. On multi-context MCUs the parser gets the semaphores for the family's default
        // structure. The model then gets a structure code: 6 for the first family, 6 or 17 for the
        // second depending on isFullSecure, and 0 for any other.
        if (MxSystem.getMxMcu().getBootPathAvailable() || (CodeGenerator.isMultiCubeProjectStructure() && !CodeGenerator.getCubeFWPrefix().equals("STM32WBA"))) {
            LogicalParser parser = MxSystem.getMxMcu().getParser();
            if (CodeGenerator.isMCUMultiContext()) {
                if (parser != null) {
                    switch (mcuFamily) {
                        case "STM32H7RS":
                            parser.addSemaphore("S_PRO_BOOT_PROJECT", new SemaphoreTrue("S_PRO_BOOT_PROJECT"));
                            parser.addSemaphore("S_PRO_APPLI_PROJECT", new SemaphoreTrue("S_PRO_APPLI_PROJECT"));                          
                            break;
                        case "STM32H5":
                            parser.addSemaphore("S_PRO_STRUCT_DUAL", new SemaphoreTrue("S_PRO_STRUCT_DUAL"));                         
                            break;
                        case "STM32N6":
                            if (CodeGenerator.isFullSecure()) {
                                parser.addSemaphore("S_PRO_FSBL_PROJECT", new SemaphoreTrue("S_PRO_FSBL_PROJECT"));
                                parser.addSemaphore("S_PRO_APPLI_PROJECT", new SemaphoreTrue("S_PRO_APPLI_PROJECT"));
                            } else {
                                parser.addSemaphore("S_PRO_FSBL", new SemaphoreTrue("S_PRO_FSBL"));
                                parser.addSemaphore("S_PRO_APPS", new SemaphoreTrue("S_PRO_APPS"));
                                parser.addSemaphore("S_PRO_APPNS", new SemaphoreTrue("S_PRO_APPNS"));
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (mcuFamily) {
                        case "STM32H5":
                            parser.removeSemaphore("S_PRO_STRUCT_DUAL");                          
                        case "STM32H7RS":
                            parser.removeSemaphore("S_PRO_APPLI_PROJECT");
                            parser.removeSemaphore("S_PRO_BOOT_PROJECT");
                        case "STM32N6":
                            if (CodeGenerator.isFullSecure()) {
                                parser.removeSemaphore("S_PRO_APPLI_PROJECT");
                                parser.removeSemaphore("S_PRO_FSBL_PROJECT");
                            } else {
                                parser.removeSemaphore("S_PRO_FSBL");
                                parser.removeSemaphore("S_PRO_APPS");
                                parser.removeSemaphore("S_PRO_APPNS");
                            }
                            break;
                        default:
                            break;
                    }       
                }
                
                switch (mcuFamily) {
	        case "STM32H7RS":
                    m_clProjectSettings.setProjectStructure(6);
                    break;
                case "STM32N6":
                    if (CodeGenerator.isFullSecure()) {
                        m_clProjectSettings.setProjectStructure(6);
		    } else {
                        m_clProjectSettings.setProjectStructure(17);
                    }
                    break;
                case "STM32H5":
                    m_clProjectSettings.setProjectStructure(0);                   
                    break;
                default:
                    m_clProjectSettings.setProjectStructure(0);
                    break;
                }     
                
	    // ProjectStructureLine1 is created only here, so it stays null for every MCU that skips
	    // this branch.
	    ProjectStructureLine1 = new ProjectStructureSettings(m_clProjectSettingPanel, m_clProjectSettings);
	    m_clProjectSettingPanel.add(ProjectStructureLine1);
	} else {
	    log.info("Project Structure = Dual Non Secure / Secure");
	}   
        }
	if (MxSystem.getMxMcu().isContainingCubeContext()) {
	    m_clProjectSettingPanel.add(fourthLine);
	}
        m_clProjectSettingPanel.add(fifthLine);
        m_clProjectSettingPanel.add(sixthLine);
        m_clProjectSettingPanel.add(seventhLine);

                 
    }

	// Utils
	private String bootPathDesc() {
		String desc = "";
		Mcu mcu = MxSystem.getMxMcu();
		lBootPathService = mcu.getBootPathService();
		String bootPathType = lBootPathService.getUserSelectedBootPath();
		
		for (BootPathDescription lBootPathDescription : lBootPathService.getBootPathList()) {
			if (lBootPathDescription.getInternalName().equals(bootPathType)){
				desc = bootPathType + " " + lBootPathDescription.getShortDescription();
			}
		}
		return desc;
	}

    private boolean resetBootPath(String structWarning, boolean isDual) {    	
        // Returns whether the structure change may go ahead. With a boot path other than empty or
        // LEGACY selected, the user is asked. Yes resets the boot path tab, removes the S_BOOTPATH
        // semaphore and fires the IP update; No or Cancel refuses. Without a boot path the change
        // goes ahead, after a plain notice unless isDual.
        boolean bReturn = false;
                
        String sMessage = structWarning + "<br> &nbsp </br>";
        String sTitle = "Warning: Project Structure";
        String sSelectedBootPath = MxSystem.getMxMcu().getBootPathService().getUserSelectedBootPath();
        
        if (sSelectedBootPath != null && !sSelectedBootPath.equals("") && !sSelectedBootPath.equals("LEGACY")) {
            sMessage += "<b>Your boot Path settings will be lost.</b> <br>";
            sMessage += " <br> &nbsp </br><b>Do you want to continue?</b> <br><br> &nbsp </br> </html>";

            int iReturn = MxSystem.output().showDialog(sMessage, sTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            if (iReturn == JOptionPane.YES_OPTION) {
                projectSettingsPanel.resetBootPathTab();
                MxSystem.getMxMcu().getParser().removeSemaphore("S_BOOTPATH"); //$NON-NLS-1$
                MxSystem.MxFirePropertyChange("EventMcuUpdateIPParameters", "BOOTPATH", "False");
                bReturn = true;
            } else {
                bReturn = false;
            }
        } 
        else {
           bReturn = true;

           if(!isDual) {
              sMessage += " </html>";
              MxSystem.output().showDialog(sMessage, sTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
           }
        }

        return bReturn;
    }

	// Public methods --------------------------------------------------------------
    public boolean resetBootPath() {
        // Asks before dropping the boot path settings, and Yes resets the boot path tab. Any other
        // answer sets the named parameter of the named IP to 0, fires a parameter event and
        // returns false, so that IP and parameter must exist on the MCU.
        boolean bReturn = false;
        String sMessage = "";
        String sTitle = "Warning";

        sMessage += "Your boot Path settings will be lost. Do you want to continue?";

        int iReturn = MxSystem.output().showDialog(sMessage, sTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        if (iReturn == JOptionPane.YES_OPTION) {
            projectSettingsPanel.resetBootPathTab();
            bReturn = true;
        } 
        else {
              String MPU_IP_NAME = "CORTEX_M7_APPLI";
              String MPU_RefParam_NAME = "default_mode_Activation";
              IP mMpu = MxSystem.getMxMcu().getIP(MPU_IP_NAME);
              RefParameter mSpeculation = mMpu.getRefParameter(MPU_RefParam_NAME);
  
              mMpu.setParameterValue(mSpeculation, "0", null);
              
              MxSystem.MxFirePropertyChange("EventMcuSetIPParameter", "", "Never Mind");
              
              bReturn = false;
        }

        return bReturn;
    }

    private void resetSelectedProjecStruct() {
        // Ticks the button again for codes 0, 1 and 2. Any other code leaves the cleared group
        // with nothing ticked.
        switch (m_clProjectSettings.getProjectStructure()) {
            case 0:
                m_clProjectStructureRadioButton1.setSelected(true);
                break;
            case 1:
                m_clProjectStructureRadioButton2.setSelected(true);
                break;
            case 2:
                m_clProjectStructureRadioButton3.setSelected(true);
                break;
            default:
                break;
        }
    }

    // Builds the heap and stack rows under a title row of context names. An empty label of label
    // width keeps the name labels above the field columns.
    private void buildLinkSettingsPanel()  {
        // Define Linker Panel
    	flowpanelTitle = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel emptyLabel = new JLabel();
        emptyLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        flowpanelTitle.add(emptyLabel);

        // Context names are shown only when there are several Cube contexts. Adding flowpanelTitle
        // twice leaves it in the panel once, since the second add moves it.
        if (CodeGenerator.isMCUMultiContext()) {
            int ctxIndex = 0;
            for (Context ctx : this.getCubeContexts()) {
                JLabel label = new JLabel(ctx.getShortName());
                label.setPreferredSize(new Dimension(200, componentHeight));
                coreLabelList.set(ctxIndex, label);
                flowpanelTitle.add(label);
                ctxIndex++;
            }
            m_clLinkerPanel.add(flowpanelTitle);
            flowpanelTitle.setVisible(true);
        } else {
        	flowpanelTitle.setVisible(false);
        }

        m_clLinkerPanel.add(flowpanelTitle);
        
        flowpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Common Heap & Stack
        m_clHeapLabel = new JLabel("Minimum Heap Size");
        m_clHeapLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        flowpanel.add(m_clHeapLabel);

        flowpanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_clStackLabel = new JLabel("Minimum Stack Size");
        m_clStackLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        flowpanel2.add(m_clStackLabel);

        // Fresh five-slot lists, so a rebuild after removeAll makes new fields in the new rows
        // instead of reusing fields from the discarded ones.
        m_clHeapTextList = new ArrayList<>(Collections.nCopies(5, null));
        m_clStackTextList = new ArrayList<>(Collections.nCopies(5, null));
        createHeapStackFields();
        
        m_clLinkerPanel.add(flowpanel);
        m_clLinkerPanel.add(flowpanel2);
    }

    private void buildMcuFirmwarePanel() {
    	// The firmware location rows are shown outside IDE mode, in agnostic mode, or when the
    	// environment variable reads true in any case. An unset variable counts as false.
    	boolean notIdeMode = !MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()
    	        || Boolean.valueOf(System.getenv("STM32CUBEIDE_RESTRICTED_PROJECTCREATION_MODE"));
                
        // MCU Reference
        JPanel firstline = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_clMcuReferenceLabel = new JLabel("Mcu Reference");
        m_clMcuReferenceLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        firstline.add(m_clMcuReferenceLabel);

        m_clMcuReferenceText = new JTextField();
        m_clMcuReferenceText.addFocusListener(this);
        // Not editable, so the reference is display only. Its caret listener colours it during
        // imports.
        m_clMcuReferenceText.addCaretListener(this.clMcuReferenceCaretListener);
        m_clMcuReferenceText.setEditable(false);
        m_clMcuReferenceText.setPreferredSize(new Dimension(boxWidth2, componentHeight));
        firstline.add(m_clMcuReferenceText);

        // MCU Firmware
        JPanel secondLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_clMcuFirmwareLabel = new JLabel("Firmware Package Name and Version");
        m_clMcuFirmwareLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        secondLine.add(m_clMcuFirmwareLabel);

        m_clMcuFirmwareText = new JTextField();
        m_clMcuFirmwareText.addFocusListener(this);
        m_clMcuFirmwareText.setEditable(false);
        m_clMcuFirmwareText.setPreferredSize(new Dimension(boxWidth2, componentHeight));
        secondLine.add(m_clMcuFirmwareText);

        m_clMcuFirmwareComboBox = new JComboBox<String>();
        m_clMcuFirmwareComboBox.addFocusListener(this);
        m_clMcuFirmwareComboBox.setVisible(false);
        m_clMcuFirmwareComboBox.setPreferredSize(new Dimension(500, componentHeight));
        secondLine.add(m_clMcuFirmwareComboBox);

        m_clMcuFirmwareCheckBox = new JCheckBox("Use latest available version");
        m_clMcuFirmwareCheckBox.addFocusListener(this);
        m_clMcuFirmwareCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
        m_clMcuFirmwareCheckBox.setActionCommand("Use latest available version");
        // Ticking sends the Use latest available version command to actionPerformed and recolours
        // the box through the shared item listener.
        m_clMcuFirmwareCheckBox.addActionListener(this);
        m_clMcuFirmwareCheckBox.addItemListener(this.clCheckBoxItemListener);
        m_clMcuFirmwareCheckBox.setVisible(false);
        m_clMcuFirmwareCheckBox.setPreferredSize(new Dimension(labelWidth, componentHeight));
        secondLine.add(m_clMcuFirmwareCheckBox);

        m_clFirmwareMigrateButton = new JButton();
        m_clFirmwareMigrateButton.setText("Migrate to the latest supported Firmware version");
        m_clFirmwareMigrateButton.setActionCommand("Migrate to the latest supported Firmware version");
        m_clFirmwareMigrateButton.addActionListener(this);
        m_clFirmwareMigrateButton.setVisible(false);
        m_clFirmwareMigrateButton.setPreferredSize(new Dimension(350, componentHeight));
        String configValue = Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", ""); //$NON-NLS-1$
        if ("BIG".equals(configValue)) { //$NON-NLS-1$
            m_clFirmwareMigrateButton.setPreferredSize(new Dimension(500, componentHeight));
        }
        // The migrate button is placed only outside IDE mode. updateFirmwareSelection may still
        // change its visibility.
        if(!MainPanel.isIdeMode()) {
        	secondLine.add(m_clFirmwareMigrateButton);
        }

        JPanel thirdLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_clFWLocationCheckBox = new JCheckBox();
        m_clFWLocationCheckBox.setText("Use Default Firmware Location");
        m_clFWLocationCheckBox.addFocusListener(this);
        m_clFWLocationCheckBox.addItemListener(this.clCheckBoxItemListener);
        m_clFWLocationCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
        // Ticked before the listener below is added, so this first tick does not run
        // updateFirmwareSelection while the custom path field and the browse button do not exist
        // yet.
        m_clFWLocationCheckBox.setSelected(true);
        // Ticked: the custom path is locked, the firmware rows are refreshed from the repository,
        // and migrate and latest are enabled when shown. Unticked: the custom path and browse are
        // enabled, and every repository control is greyed.
        m_clFWLocationCheckBox.addItemListener(e -> {
        	if (e.getStateChange() == ItemEvent.SELECTED) {

                m_clMcuCustomerFirmwareText.setEnabled(false);
                m_clMcuCustomerFirmwareText.setEditable(false);
                m_clMcuCustomerFirmwareLabel.setEnabled(false);
                m_clFirmwareBrowserButton.setEnabled(false);
                updateFirmwareSelection();
                
                if (m_clFirmwareMigrateButton.isVisible()) {
                	m_clFirmwareMigrateButton.setEnabled(true);
                }
                
                if (m_clMcuFirmwareCheckBox.isVisible()) {
                	m_clMcuFirmwareCheckBox.setEnabled(true);
                }
                
                m_clMcuFirmwareLabel.setEnabled(true);
                m_clMcuFirmwareText.setEnabled(true);
            }
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                m_clMcuCustomerFirmwareText.setEnabled(true);
                m_clMcuCustomerFirmwareLabel.setEnabled(true);
                m_clFirmwareBrowserButton.setEnabled(true);
                
                if (m_clFirmwareMigrateButton.isVisible()) {
                	m_clFirmwareMigrateButton.setEnabled(false);
                }
                
                if (m_clMcuFirmwareCheckBox.isVisible()) {
                	m_clMcuFirmwareCheckBox.setEnabled(false);
                }
                
                if (m_clMcuFirmwareComboBox.isVisible()) {
                	m_clMcuFirmwareComboBox.setEnabled(false);
                }
                
                m_clMcuFirmwareLabel.setEnabled(false);
                m_clMcuFirmwareText.setEnabled(false);

            }
        });
        m_clFWLocationCheckBox.setPreferredSize(new Dimension(500, componentHeight));
        if (notIdeMode) {
        	thirdLine.add(m_clFWLocationCheckBox);
        }

        JPanel fourthLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_clMcuCustomerFirmwareLabel = new JLabel("Firmware Relative Path");
        m_clMcuCustomerFirmwareLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        if (notIdeMode) {
            fourthLine.add(m_clMcuCustomerFirmwareLabel);
        }
                
        m_clMcuCustomerFirmwareText = new JTextField();
        m_clMcuCustomerFirmwareText.addFocusListener(this);
        m_clMcuCustomerFirmwareText.setEditable(true);
        m_clMcuCustomerFirmwareText.setPreferredSize(new Dimension(boxWidth, componentHeight));
        if (notIdeMode) {
            fourthLine.add(m_clMcuCustomerFirmwareText);
        }

        m_clFirmwareBrowserButton = new JButton();
        m_clFirmwareBrowserButton.setText("Browse");
        m_clFirmwareBrowserButton.setActionCommand("Local Firmware");
        m_clFirmwareBrowserButton.addActionListener(this);
        // Starts disabled to match the default location box, which starts ticked.
        m_clFirmwareBrowserButton.setEnabled(false);
        m_clFirmwareBrowserButton.setPreferredSize(new Dimension(buttonWidth, componentHeight));
        if (notIdeMode) {
        	fourthLine.add(m_clFirmwareBrowserButton);
        }

        
        // Build Final Panel
        m_clMcuSettingPanel.add(firstline);
        m_clMcuSettingPanel.add(secondLine);
    	m_clMcuSettingPanel.add(thirdLine);
    	m_clMcuSettingPanel.add(fourthLine);
    }

    class ItemChangeListener implements ItemListener{
    	@Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
            	Object item = e.getItem(); 
            	
                if (item instanceof String && item != null) {
                	if (m_clParent instanceof ProjectSettingsDialog) {
                            if (m_clParent != null) {
                               String strItem = (String) e.getItem();
                               ProjectSettingsPanel projectSettingsPanel = (ProjectSettingsPanel) m_clParent;
                               CodeGenChoiceTab codeGenChoiceDisplay = projectSettingsPanel.getCodeGenChoiceDisplay();
                               
                               if (codeGenChoiceDisplay != null ) {
                                  // MDK-GPDSC toolchain changes the code generation options
                                  if (strItem.equals("MDK-GPDSC")) {
                                     codeGenChoiceDisplay.updateCodeGenChoiceTabVSToolchain(true);
                                  } else {
                                     codeGenChoiceDisplay.updateCodeGenChoiceTabVSToolchain(false);
                                  }
                               }
                            }
                        }
                }
            }
        }
    };

    private void manageFieldsVisibility() {
           {
           // Editable project: location and browse are shown, the boot row follows the same family
           // rules as updateSettings, and main location is usable outside IDE mode. In IDE mode it
           // gets one extra Advanced entry and no editing. Fixed project: browse is hidden and
           // boot mode greyed, and main location is greyed unless at first save.
           if (m_bProjectNameEditable) {
        	    // Project Name
                m_clProjectLocationLabel.setVisible(true);
                m_clProjectLocationText.setVisible(true);
                m_clProjectLocationText.setEnabled(true);
                m_clProjectBrowseButton.setVisible(true);
                
                if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32H7") ) {
                    m_clBootModeLabel.setEnabled(false);
                    m_clBootModeLabel.setVisible(true);
                    m_clBootModeComboBox.setVisible(true);
                    m_clBootModeComboBox.setEnabled(false);
                    bootmodeLine.setVisible(true);

                } else if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32WL")) {
                	m_clBootModeLabel.setEnabled(true);
                	m_clBootModeLabel.setVisible(true);
                    m_clBootModeComboBox.setVisible(true);
                    m_clBootModeComboBox.setEnabled(true);
                    bootmodeLine.setVisible(true);

                } else { // Single Core + others
                    m_clBootModeLabel.setVisible(false);
                    m_clBootModeComboBox.setVisible(false);
                    bootmodeLine.setVisible(false);
                }

                // Project Structure
                m_clMainLocationLabel.setVisible(true);
                m_clMainLocationLabel.setEnabled(true);
                m_clMainLocationComboBox.setVisible(true);
                m_clMainLocationComboBox.setEnabled(!MainPanel.isIdeMode());
                if (MainPanel.isIdeMode()) {
                	m_clMainLocationComboBox.addItem("Advanced") ;
                	m_clMainLocationComboBox.setEditable(!MainPanel.isIdeMode());
                }
                
                m_clNoMainCheckBox.setVisible(true);
            } 
            else {
                m_clProjectLocationLabel.setVisible(true);
                m_clProjectLocationText.setVisible(true);
                m_clProjectBrowseButton.setVisible(false);
                
                if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32H7") ) {
                    m_clBootModeLabel.setEnabled(false);
                    m_clBootModeComboBox.setVisible(true);
                } else if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32WL")) {
                    m_clBootModeLabel.setEnabled(true);
                    m_clBootModeComboBox.setVisible(true);
                } else { // Single Core + others
                    m_clBootModeLabel.setVisible(false);
                    m_clBootModeComboBox.setVisible(false);
                }
                
                m_clMainLocationLabel.setVisible(true);
                
                if (!m_clProjectSettings.isFirstSave()) {
                    m_clMainLocationLabel.setEnabled(false);
                    m_clBootModeLabel.setEnabled(false);
                    m_clBootModeComboBox.setEnabled(false);
                } else {
                	m_clBootModeLabel.setEnabled(false);
                	m_clBootModeComboBox.setEnabled(false);
                }
                
                m_clMainLocationComboBox.setVisible(true);
                
                if (!m_clProjectSettings.isFirstSave()) {
                    m_clMainLocationComboBox.setEnabled(false);
                }

                m_clNoMainCheckBox.setVisible(true);
            }

            // The installed toolchain box is never shown, and the under-root box always is.
            m_clProjectToolChainCheckBox.setVisible(false); 

            m_clUnderRootCheckBox.setVisible(true);

            // Manage visibility of 3rd column
            if (!MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()) {
                m_clAddTC.setVisible(true);
           }

            // Manage visibility of 2nd column
        	m_clFWLocationCheckBox.setVisible(true);

            // The custom firmware path starts locked, matching the ticked default location box.
            m_clMcuCustomerFirmwareText.setEditable(false);
            m_clMcuCustomerFirmwareText.setEnabled(false);

            // manage visibility of 4th column
            m_clFirmwareBrowserButton.setVisible(true);

            if (m_clProjectSettings.isOpenSTLinuxSupported()) {
                openSTLinuxSettingsPanel.setVisible(true);
            } else {
                openSTLinuxSettingsPanel.setVisible(false);
            }
        }
    }

	// True when the path holds the common driver folder and a HAL driver folder named from the
	// family prefix, using a single x for libraries ending in the two suffixes tested. A relative
	// path is taken from the project folder: project /w/demo with path ../FW checks
	// /w/demo/../FW/Drivers.
	private boolean isAvailablleFW(String path) {
		File fwPath = new File(path);	
		String mxProjectPath = m_clProjectSettings.getProjectPath();
		if(!mxProjectPath.endsWith(fileSeparator))
			mxProjectPath += fileSeparator;
		if(!fwPath.isAbsolute()) {
			fwPath = new File(mxProjectPath + path);
		}	
		File drivers = null;
		if(MxSystem.getMxMcu().getFwLibrary().endsWith("WB0") || MxSystem.getMxMcu().getFwLibrary().endsWith("WL3")) {
			drivers = new File(fwPath + fileSeparator+"Drivers" + fileSeparator + CodeGenerator.getCubeFWPrefix() + "x_HAL_Driver");
		} else {
			drivers = new File(fwPath + fileSeparator+"Drivers" + fileSeparator + CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver");
		}

		File cmsisDir = new File(fwPath + fileSeparator + "Drivers" + fileSeparator + "CMSIS");
		
		
		return (drivers.exists() && drivers.isDirectory() &&
		        cmsisDir.exists() && cmsisDir.isDirectory());
	}

	// Builds the first core's box. The second core's box and widgets are always created, so
	// updateSettings can use them, but they are filled and added only on multi-context MCUs, which
	// need two Cube contexts.
	private void createThreadSafeSettingsPanel() {
		
		m_clThreadSafeSettingPanelCore1 = new JPanel();
		m_clThreadSafeSettingPanelCore1.setLayout(new BoxLayout(m_clThreadSafeSettingPanelCore1, BoxLayout.PAGE_AXIS));

        cubeContexts = getCubeContexts();

   
        // With no Cube context nothing is added, and the core 1 widgets stay null.
        if (cubeContexts != null && !cubeContexts.isEmpty()) {
            coreName1 = cubeContexts.get(0).getName();


    		firstLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
    		
    		if (CodeGenerator.isMCUMultiContext()) {
    			// Core 1 label and checkbox in a container with border
    			m_clThreadSafeSettingPanelCore1.setBorder(BorderFactory.createTitledBorder(coreName1));
    		}
    		else {
    			// Core 1 label and checkbox in an empty border for padding
    			m_clThreadSafeSettingPanelCore1.setBorder(BorderFactory.createEmptyBorder());
    			m_clThreadSafeMcuLabel_Core1 = new JLabel(coreName1);
    			firstLine.add(m_clThreadSafeMcuLabel_Core1);
    			m_clThreadSafeSettingPanelCore1.add(firstLine);
    		}
    		
    		m_clThreadSafeSettingsCheckBox_Core1 = new javax.swing.JCheckBox();
    		m_clThreadSafeSettingsCheckBox_Core1.setText("Enable multi-threaded support");
    		m_clThreadSafeSettingsCheckBox_Core1.addFocusListener(this);
    		m_clThreadSafeSettingsCheckBox_Core1.setBackground(STGraphicChart.WhiteBG.getColor());
    		m_clThreadSafeSettingsCheckBox_Core1.setSelected(false);
    		// Its item listener stores the strategy and the semaphore. The combo starts disabled
    		// until the box is ticked.
    		m_clThreadSafeSettingsCheckBox_Core1.addItemListener(clCheckBoxThreadSafeItemListener);
    		JPanel secondLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
    		secondLine.add(m_clThreadSafeSettingsCheckBox_Core1);
    		
    		
    		JPanel thirdLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
    		m_clThreadSafeStrategyLabel_Core1 = new javax.swing.JLabel("Thread-safe Locking Strategy");
    		m_clThreadSafeStrategyLabel_Core1.setPreferredSize(new Dimension(labelWidth, componentHeight));
    		thirdLine.add(m_clThreadSafeStrategyLabel_Core1);
    		
          	m_clThreadSafeStrategyComboBox_Core1 = new javax.swing.JComboBox<String>();
        	m_clThreadSafeStrategyComboBox_Core1.addItemListener(TSSComboBoxItemListener1);

        	m_clThreadSafeStrategyComboBox_Core1.setModel(new javax.swing.DefaultComboBoxModel<String>(ThreadSafeStrategyEnum.getStrategiesByRtosType("FreeRtos")));

        	m_clThreadSafeStrategyComboBox_Core1.setEnabled(false);
        	m_clThreadSafeStrategyComboBox_Core1.setPreferredSize(new Dimension(boxWidth2, componentHeight));
        	thirdLine.add(m_clThreadSafeStrategyComboBox_Core1);
        	
        	m_clThreadSafeSettingPanelCore1.add(secondLine);
        	m_clThreadSafeSettingPanelCore1.add(thirdLine);
        	
        	m_clThreadSafeSettingPanel.add(m_clThreadSafeSettingPanelCore1);
        	
        	
      
        	m_clThreadSafeSettingPanelCore2 = new JPanel();
        	m_clThreadSafeSettingPanelCore2.setLayout(new BoxLayout(m_clThreadSafeSettingPanelCore2, BoxLayout.PAGE_AXIS));
        	
        	m_clThreadSafeSettingsCheckBox_Core2 = new javax.swing.JCheckBox();
        	m_clThreadSafeStrategyLabel_Core2 = new javax.swing.JLabel("Thread-safe Locking Strategy");
        	m_clThreadSafeStrategyLabel_Core2.setPreferredSize(new Dimension(labelWidth, componentHeight));
        	m_clThreadSafeStrategyComboBox_Core2 = new javax.swing.JComboBox<String>();
        	m_clThreadSafeStrategyComboBox_Core2.setPreferredSize(new Dimension(boxWidth2, componentHeight));
        	
        	if (CodeGenerator.isMCUMultiContext()) {
        		// Core 2 label and checkbox in a container with border
        		line1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        		coreName2 = cubeContexts.get(1).getName();
            	m_clThreadSafeSettingPanelCore2.setBorder(BorderFactory.createTitledBorder(coreName2));
 		
	    		m_clThreadSafeSettingsCheckBox_Core2.setText("Enable multi-threaded support");
	    		m_clThreadSafeSettingsCheckBox_Core2.addFocusListener(this);
	    		m_clThreadSafeSettingsCheckBox_Core2.setBackground(STGraphicChart.WhiteBG.getColor());
	    		m_clThreadSafeSettingsCheckBox_Core2.setEnabled(true);
	    		m_clThreadSafeSettingsCheckBox_Core2.addItemListener(clCheckBoxThreadSafeItemListener2);
	    		line1.add(m_clThreadSafeSettingsCheckBox_Core2);

	    		line2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    		line2.add(m_clThreadSafeStrategyLabel_Core2);
	    		
	    	
	    		m_clThreadSafeStrategyComboBox_Core2.addItemListener(TSSComboBoxItemListener2);

	    		m_clThreadSafeStrategyComboBox_Core2.setModel(new javax.swing.DefaultComboBoxModel<String>(ThreadSafeStrategyEnum.getStrategiesByRtosType("FreeRtos")));

	    		m_clThreadSafeStrategyComboBox_Core2.setEnabled(false);
	    		line2.add(m_clThreadSafeStrategyComboBox_Core2);
	    		
	    		m_clThreadSafeSettingPanelCore2.add(line1);
	    		m_clThreadSafeSettingPanelCore2.add(line2);
	    		m_clThreadSafeSettingPanel.add(m_clThreadSafeSettingPanelCore2);
	    	}
        }
 
	}

	private void disableThreadSafeSettingsPanel() {
		final Component[] components = getComponents(m_clThreadSafeSettingPanel);
		for (final Component component : components) {
			component.setEnabled(false);
		}
		
        m_clThreadSafeSettingsCheckBox_Core1.setSelected(false);
        
        if (m_clThreadSafeSettingsCheckBox_Core2 != null) {
        	m_clThreadSafeSettingsCheckBox_Core2.setSelected(false);
        }
        
        m_clProjectSettings.setIsThreadSafe(false);
        m_clProjectSettings.getThreadSafeStrategies().clear();
	}

	private void enableThreadSafeSettingsPanel() {
		final Component[] components = getComponents(m_clThreadSafeSettingPanel);
		for (final Component component : components) {
			component.setEnabled(true);
		}
		m_clThreadSafeSettingsCheckBox_Core1.setSelected(false);
		if (m_clThreadSafeSettingsCheckBox_Core2 != null)
			m_clThreadSafeSettingsCheckBox_Core2.setSelected(false);
		m_clThreadSafeStrategyComboBox_Core1.setEnabled(false);
		if (m_clThreadSafeStrategyComboBox_Core2 != null)
			m_clThreadSafeStrategyComboBox_Core2.setEnabled(false);
	}

	private Component[] getComponents(Component container) {
	    ArrayList<Component> list;
	    try {
	    	list  = new ArrayList<Component>(Arrays.asList(((Container) container).getComponents()));
	    	for (int index = 0; index < list.size(); index++) {
		        for (Component currentComponent : getComponents(list.get(index))) {   
		            list.add(currentComponent);
		        }
		    }
	    } catch (ClassCastException e) {
	        list = new ArrayList<Component>();
	    }
	    return list.toArray(new Component[list.size()]);
	}

	private ItemListener clCheckBoxThreadSafeItemListener = new ItemListener() {

		public void itemStateChanged(ItemEvent clEvent) {
			
			// The core 0 semaphore is removed first, so ticking never adds a second copy. Ticking
			// enables the combo, sets the project thread-safe, stores the default strategy for
			// core 1 and adds the semaphore. Unticking removes the strategy and keeps the project
			// thread-safe only while the other core's box is ticked.
			Mcu clMcu = MxSystem.getMxMcu();
			removeThreadSafeSemaphore(clMcu, 0);
			
			if (clEvent.getStateChange() == ItemEvent.SELECTED) {
				m_clThreadSafeStrategyComboBox_Core1.setEnabled(true);
				
				// Set semaphore corresponding to the checkbox state to the parser table
				m_clProjectSettings.setIsThreadSafe(true);
				m_clProjectSettings.getThreadSafeStrategies().put(coreName1, ThreadSafeStrategyEnum.Default);
				setThreadSafeSemaphore(clMcu, 0);
			}
			if (clEvent.getStateChange() == ItemEvent.DESELECTED) {
				m_clThreadSafeStrategyComboBox_Core1.setEnabled(false);
				if (m_clThreadSafeSettingsCheckBox_Core2 != null && m_clThreadSafeSettingsCheckBox_Core2.isSelected() == false) {
					m_clProjectSettings.setIsThreadSafe(false);
				}
				else {
					m_clProjectSettings.setIsThreadSafe(true);
				}

				m_clProjectSettings.getThreadSafeStrategies().remove(coreName1);
			}
			
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");

		}

		
	};

	private ItemListener clCheckBoxThreadSafeItemListener2 = new ItemListener() {

		public void itemStateChanged(ItemEvent clEvent) {
			// Same as core 1 for the second core, using semaphore number 1. On untick the project
			// stays thread-safe only while core 1's box is ticked.
			Mcu clMcu = MxSystem.getMxMcu();
			removeThreadSafeSemaphore(clMcu, 1);
	

			if (clEvent.getStateChange() == ItemEvent.SELECTED) {
				m_clThreadSafeStrategyComboBox_Core2.setEnabled(true);
				
				// Set semaphore corresponding to the checkbox state to the parser table
				m_clProjectSettings.setIsThreadSafe(true);
				
				m_clProjectSettings.getThreadSafeStrategies().put(coreName2, ThreadSafeStrategyEnum.Default);
				
				
				setThreadSafeSemaphore(clMcu, 1);
			}
			if (clEvent.getStateChange() == ItemEvent.DESELECTED) {
				m_clThreadSafeStrategyComboBox_Core2.setEnabled(false);
				
				if (m_clThreadSafeSettingsCheckBox_Core1 != null && m_clThreadSafeSettingsCheckBox_Core1.isSelected() == false) {
					m_clProjectSettings.setIsThreadSafe(false);
				}
				else {
					m_clProjectSettings.setIsThreadSafe(true);
				}

				m_clProjectSettings.getThreadSafeStrategies().remove(coreName2);
			}
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			
		}
		
	};

	private ItemListener TSSComboBoxItemListener1 = new ItemListener() {

		public void itemStateChanged(ItemEvent clEvent) {
			Mcu clMcu = MxSystem.getMxMcu();
			
			// Runs for both the deselect and the select event of a change. Each time it stores the
			// strategy shown, by name, and rebuilds the semaphore, which is added only while the
			// project is thread-safe.
			ThreadSafeStrategyEnum strategy = ThreadSafeStrategyEnum.getStrategiesByName(m_clThreadSafeStrategyComboBox_Core1.getSelectedItem().toString());
			
			m_clProjectSettings.getThreadSafeStrategies().put(coreName1, strategy);

			
			removeThreadSafeSemaphore(clMcu, 0);
			
			setThreadSafeSemaphore(clMcu, 0);
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
		
	}; 

	private ItemListener TSSComboBoxItemListener2 = new ItemListener() {

		public void itemStateChanged(ItemEvent clEvent) {
			Mcu clMcu = MxSystem.getMxMcu();
			// Same for the second core, using semaphore number 1.
			ThreadSafeStrategyEnum strategy = ThreadSafeStrategyEnum.getStrategiesByName(m_clThreadSafeStrategyComboBox_Core2.getSelectedItem().toString());
			
			m_clProjectSettings.getThreadSafeStrategies().put(coreName2, strategy);

			removeThreadSafeSemaphore(clMcu, 1);
	
			setThreadSafeSemaphore(clMcu, 1);
			
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
		
	}; 

	private void removeThreadSafeSemaphore(Mcu mcu, int coreNumber) {
		threadSafeParser = mcu.getParser();
		// The semaphore name embeds the core number, 0 or 1, so each core has its own semaphore.
		String semaphoreName = "SIiTSSIiCORE" + coreNumber + "IiENABLED";
		threadSafeParser.removeSemaphore(semaphoreName);
	}

	private void setThreadSafeSemaphore(Mcu mcu, int coreNumber) {
		threadSafeParser = mcu.getParser();
		if (m_clProjectSettings.isIsThreadSafe()) {
			
			// Added only while the project is flagged thread-safe, so unticking both boxes leaves
			// no semaphore.
			String semaphoreName = "SIiTSSIiCORE" + coreNumber + "IiENABLED";
			SemaphoreTrue tssEnabled = new SemaphoreTrue(semaphoreName);
			threadSafeParser.addSemaphore(semaphoreName, tssEnabled);
		}
	}

	private List<Context> getCubeContexts() {
        List<Context> result = new ArrayList<>();

        // Keeps the MCU's context order and only the contexts whose generation type is cube,
        // ignoring case. A new list is returned on each call.
        for (Context ctx : MxSystem.getMxMcu().getContexts()) {
            if (ctx.getGenType().equalsIgnoreCase("cube")) {
                result.add(ctx);
            }
        }

        return result;
    }

    private String checkLibOptionChange(String structure){
		// Returns HTML lines for a structure change key passed by actionPerformed. An unknown key
		// gives only the leading spacer.
		String sWarningMessage = "<br> &nbsp </br>";
		if (structure == "Dual-Secure"){
			
			sWarningMessage += "&ensp; - Only Secure Code will be generated and Non Secure Code won't be removed.<br><br> &nbsp </br>";
			sWarningMessage += "&ensp; - If some Ips are non secured they will be ignored.<br>";
			sWarningMessage += "&emsp; &ensp; Please check from the System View Tab.<br>";
		} else if (structure == "NSecure-Secure"){
			sWarningMessage += "&ensp; - Only Secure Code will be generated.<br>";
		} else if (structure == "Dual-NSecure"){
			sWarningMessage += "&ensp; - Only Non Secure Code will be generated and Secure Code won't be removed.<br><br> &nbsp </br>";
			sWarningMessage += "&ensp; - If some Ips are secured they will be ignored.<br>";
			sWarningMessage += "&emsp; &ensp; Please check from the System View Tab.<br>";
		} else if (structure == "Secure-NSecure"){
			sWarningMessage += "&ensp; - Only Non Secure Code will be generated.<br>";
		}
		    	 
		return sWarningMessage;
	}

	public boolean isToolchainChange() {
		return toolchainChange;
	}

	/**
	 * Send analytics data
	 */
	protected void notifyPluginAnalytics(String listAddePlugin, String listAdd) {
		// Sends the two strings to the analytics plugin as task 8, then calls task 10. Without the
		// plugin only a log line is written.
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		if (analytics != null) {
			List<String> analist = new ArrayList<>();
			analist.add(listAddePlugin);
			analist.add(listAdd);
			analytics.getSpecificTask(8, analist);
			analytics.getSpecificTask(10, null);
		} else {
			log.info("Analytics plugin initialized failed");
		}
	}
}
