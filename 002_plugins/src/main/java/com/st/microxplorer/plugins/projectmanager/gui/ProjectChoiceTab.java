package com.st.microxplorer.plugins.projectmanager.gui;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;
import com.st.microxplorer.plugins.projectmanager.util.APIToolchain;
import com.st.microxplorer.plugins.projectmanager.util.version;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.util.LogicalParser;

import convertor.Convertor;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Project choice tab of ProjectManager plugin
 *
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })


public class ProjectChoiceTab extends JPanel
		implements GuiConstants, EngineConstants, ActionListener, FocusListener, PropertyChangeListener {

    /** Get actual class name to be printed */
    static final Logger log = LogManager.getLogger(ProjectChoiceTab.class.getName());
    private static final long serialVersionUID = 7818769547040542667L;
	private static final String dialogBoxTitleCte = "Project Manager Settings"; 
	// Static and computed once at class load from the database installation path, ending with a
	// separator so file names can be appended directly, as in m_ToolchainDefineFile.
	public static String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator
			+ "projectmanager" + fileSeparator;
	/**
	 * Toolchain definition file
	 */
	private String m_ToolchainDefineFile = devWorkspaceDir + "ToolchainDefine.xml";

	private boolean isChanged = true;

	private String currentVersionSelected;

	/** Parent component */
	private Component m_clParent;
	/** Project settings parent panel */
	private JPanel m_clProjectSettingPanel;
	/** MCU settings parent panel */
	private JPanel m_clMcuSettingPanel;
	/** Linker Heap & Stack parent panel */
	private JPanel m_clLinkerPanel;

	private JPanel flowpanelTitle;
	private JPanel flowpanel;
	private JPanel flowpanel2;
	private JPanel line1;
	private JPanel line2;
	private JPanel firstLine;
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
	/** Text field used to set project's name (String) */
	private JTextField m_clProjectNameText;
	/** Text field used to set/display project's location (String) */
	private JTextField m_clProjectLocationText;
	/** Text field used to set/display project's folder (String) */
	private JTextField m_clProjectFolderText;
	/** Text field used to set/display device tree location (String) */
	private JTextField m_clDeviceTreeLocationText;
	/** JTextField used to set/display device tree location for C M (String) */
	private JTextField m_clDeviceTreeLocationText_CM;
	/** Text field used to display MCU reference */
	private JTextField m_clMcuReferenceText;
	/** Text field used to display MCU type */
	private JTextField m_clMcuFirmwareText;
	/** Text field used to set/display MCU Customer type */
	private JTextField m_clMcuCustomerFirmwareText;
	/** Button used to browse project's location on system */
	private JButton m_clProjectBrowseButton;
	/** Button used to migrate the firmware */
	private JButton m_clFirmwareMigrateButton;
	
	private JButton m_clFirmwareBrowserButton;
	
	/** Button used to browse device tree location on system */
	private JButton m_clDevicetreeBrowserButton;
	/** Radio button used to set the use of sub-folder */
	private JRadioButton m_clProjectStructureRadioButton1;
	/** Radio button used to set the use of common sub-folder */
	private JRadioButton m_clProjectStructureRadioButton2;
	/** Radio button used to set the use of common main at root folder */
	private JRadioButton m_clProjectStructureRadioButton3;
	/** Check box used to 'enable' the project's toolchain combo box */
	private JCheckBox m_clProjectToolChainCheckBox;
	/** Check box used to 'enable' the device firmware combo box */
	private JCheckBox m_clMcuFirmwareCheckBox;
	/** Check box for firmware location */
	private JCheckBox m_clFWLocationCheckBox;
	/** Check box used to enable main & linker files at project root */
	private JCheckBox m_clUnderRootCheckBox;
	/** Check box used to disable main file generation */
	private JCheckBox m_clNoMainCheckBox;
	/** Combo box used to display MCU firmware */
	private JComboBox<String> m_clMcuFirmwareComboBox;
	/** Combo box used to display main location */
	private JComboBox<String> m_clMainLocationComboBox;	
	/** Combo box used to display the toolchain for project generation */
	private JComboBox m_clProjectToolChainComboBox;
	/** Label used to display "Heap (KB)" */
	private JLabel m_clHeapLabel;
	/** Label used to display "Stack (KB)" */
	private JLabel m_clStackLabel;
	/** Label used to display "Boot Mode Settings" */
	private JLabel m_clBootModeLabel;
	/** Combo box used to display Boot Modes */
	private JComboBox m_clBootModeComboBox;
	/** {@link OpenSTLinuxSettingsPanel} */
	private OpenSTLinuxSettingsPanel openSTLinuxSettingsPanel;
	/** Target */	
	private String Target;
	
	
	/** Project settings */
	private ProjectSettings m_clProjectSettings;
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
	
	private ProjectStructureSettings ProjectStructureLine1;
	
	private ImageIcon warningIcon = new ImageIcon(IconsList.Auth_Warning.getImage(STGuiConst.resizeInt(16.0)));
	
	private Window window = null;
	
	// Public and static, so it is shared across instances and only set to true by the
	// authentication event in propertyChange.
	public static boolean authReturn = false;
	
	private BootPathSettingsTab m_clBootPathSettingsDisplay;
	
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

	private boolean decoched = false;

	private int DimX, DimY;
	/** Toolchain Generator */
	private ToolchainGenerator m_clToolchainGenerator;
	/** Flag for external update */
	private boolean externalUpdate = false;
	
	private boolean isSaveOK = false;
	
	STScrollPane mainPanelScroll;
	
	private ProjectSettingsPanel projectSettingsPanel;
	private CodeGenChoiceTab codeGenChoiceDisplay;

    public String new_nameToolchain = "";
    
	/** Project generator */
	private Convertor projectGenerator;

	private JarFile jarfile;
	/** plugin folder path */
    File pp = new File(MicroXplorer.getDefaultDataBaseInstallationPath().replace("\\\\", fileSeparator).replace("//", fileSeparator) + ".." + fileSeparator + "third_parties_plugins" + fileSeparator);
    /** plugin workspace full path*/
    private String IdePluginWorkspaceDir;
    /** IDE name */
	private String sIdeName = "";
	private APIToolchain  ToolchaiService;
	private JComboBox comboToolcahinVersion;
	
	/** 2 CubeIDE Index */
	private final int indexCubeIDEConst = 2;
	/** 3 VsCode Index */
	private final int indexVSCodeConst = 3;
	
    private boolean toolchainChange = false;
	
    private boolean anlayticscheckbox1 = false;
    private boolean anlayticscheckbox2 = false;
    
	/** Tooltip of the under root check box */
	private String ToolTips_UnderRootCheckBoxCte = "Generate code under root. WARNING ! Updating under root option may corrupt your "
			+ "previous generated project if exists";
    /** family selected */
    private String mcuFamily;
    /** version list supported */
    private List<version> SupportedToolchainVersion;
    
    // THREAD SAFE SETUP
 // Variables
 	private JPanel m_clThreadSafeSettingPanel;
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
 	
 	
 	// Filled with MAX_CUBE_CONTEXT nulls so set(index, label) works for any index from 0 to 4
 	// without adding entries first.
 	private List<JLabel> coreLabelList = new ArrayList<>(Collections.nCopies(MAX_CUBE_CONTEXT, null));
 	
 	private JTextField m_clHeapText2;
 	private JTextField m_clStackText2;
 	private JTextField m_clStackText3;
 									
	// Heap and stack field lists are pre-sized to five null slots like the label list, one slot
	// per Cube context index.
	private List<JTextField> m_clHeapTextList  = new ArrayList<>(Collections.nCopies(MAX_CUBE_CONTEXT, null));
	private List<JTextField> m_clStackTextList = new ArrayList<>(Collections.nCopies(MAX_CUBE_CONTEXT, null));
	
	private int componentHeight;
	private int buttonWidth;
	private int labelWidth;
	private int boxWidth;
	private int boxWidth2;
	
	// MainPanel.isIdeMode() is read once when the class loads, so the product named in this
	// message does not follow a later mode change.
	private static final String AUTH_PLUGIN_ERROR = "Error with User Authentication plugin, please restart " + (MainPanel.isIdeMode() ? "STM32CubeIDE" : "STM32CubeMX");

	private ItemListener firmwareComboBoxListener;


    /**
     * Default constructor
     *
     * @throws IOException
     */
    public ProjectChoiceTab() throws IOException {
    	// This constructor builds no widgets, so every text field and combo box stays null. Only
    	// methods that check for null, such as getProjectNameEnabel, can be used on such an
    	// instance.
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
        // getCanonicalPath resolves the ".." segment in pp to an absolute path. It may throw
        // IOException, which aborts construction.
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
        m_clProjectLocationText = new JTextField();
        // The parent must be a ProjectSettingsPanel, otherwise the cast throws ClassCastException
        // during construction.
        projectSettingsPanel = (ProjectSettingsPanel) m_clParent;
        m_clToolchainGenerator = new ToolchainGenerator(clProjectSettings);
		projectGenerator = new Convertor();
		SupportedToolchainVersion = new ArrayList<>();
		
		// A missing register callback file is only logged and construction goes on. Any other
		// exception from this call leaves the constructor.
		try {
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
		// The name is trimmed, so surrounding spaces never reach the caller; the location below is
		// returned as typed.
		return m_clProjectNameText.getText().trim();
	}

	/**
	 * Method to get project's name editable status
	 *
	 * @return true if it's editable
	 */
	public boolean getProjectNameEnabel() {
		// Reports editable when the name field was never created, as with the default constructor.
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
		String selectedIde = "";
        if (m_clProjectToolChainComboBox != null) {
        	// Empty only while the toolchain combo box has not been created yet. Once it exists,
        	// it must have a selected item, or the toString call has nothing to act on.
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
		String version="";
		String mcuPN;
		mcuPN = MxSystem.getMxMcu().getName();
		try {
			// The version label has every "V" removed before the lookup, so "V5.32" is passed as
			// "5.32". comboToolcahinVersion must already be built and hold a selection.
			projectGenerator.getCompilerVersion(sToolChainName,
					comboToolcahinVersion.getSelectedItem().toString().replace("V", ""), mcuPN);
		} catch (Exception ex) {
			log.error("", ex);
		}
		return version;

	}
	
	public String getTOption(String sToolChainName) {
		String Toption="";
		String mcuPN;
		
		
		mcuPN = MxSystem.getMxMcu().getName();
		// Only toolchain names containing "MDK-ARM" ask the generator for an option. Every other
		// toolchain, and any failed lookup, yields an empty string.
		if (sToolChainName.contains("MDK-ARM")) {
			try {
				// The version label is stripped of "V" the same way as in getVersion, e.g. "V5.37"
				// becomes "5.37".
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
		// Autoboxes the primitive flag, so the result is never null.
		return isSaveOK;
	}

	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {

		// The refresh check and the authentication check below are independent. An event from
		// MxSystem is still tested against the authentication property name.
		if (clEvent.getSource() instanceof MxSystem) {

			if (clEvent.getPropertyName().equals("RefrechProjectChoiceTab")) {
				validate();
				repaint();
			}
		}
		
		// Only a String new value is compared, so an event with another value type is ignored
		// here.
		if (clEvent.getPropertyName().equals("EventAuthRetigerAction") && clEvent.getNewValue() instanceof String) {
			// The expected value is this class's full name followed by "yesButton", so only the
			// matching button answer completes authentication.
			if (((String)clEvent.getNewValue()).equals(ProjectChoiceTab.class.getName() +"yesButton")) {
				log.info("auth done");
				// authReturn is static, so setting it here is seen by every ProjectChoiceTab
				// instance and by any other class reading it.
				authReturn =true;
				if (window != null) {
					window.setVisible(false);
				}
				PluginView authPlugin = PluginManage.getPlugin("UserAuth");
				// The plugin lookup may return null, and then the follow-up task is skipped while
				// the flag stays set.
				if(authPlugin != null)
					authPlugin.getSpecificTask(9, this);
				// The window reference is cleared so a repeated event does not try to hide the
				// same window again.
				window = null;
			}
			
			
		}
	}

	public void setExternalUpdate(boolean externalUpdate) {
		this.externalUpdate = externalUpdate;
	}
	
	
	
	// Always returns true, including for a null map. A missing "Name" or "Path" key leaves that
	// text field unchanged.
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

}
