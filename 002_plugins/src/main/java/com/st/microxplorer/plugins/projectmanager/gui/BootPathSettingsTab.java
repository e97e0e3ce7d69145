/*
 * Builds and drives a Swing tab where the user picks a secure boot path for the current MCU
 * project, copies that path's provisioning files into the project, and views the resulting linker
 * and memory-map addresses. The constructor builds three stacked panels through
 * defineWindowsFields(true). The Select button opens a WizardBox, and setBootPath applies a chosen
 * type: it configures the BootPathManager singleton, copies the reference folder into
 * <project>/ROT_Provisioning/<name>, refreshes the code-image files and rebuilds the lower panels
 * with buildUIBootPathTab. save() fills the bootPathSettings map, and updateSettings with
 * loadBootPathSettings replays that map when a project is loaded. The tab also listens to MxSystem
 * property events to rerun its availability checks, and it starts TPC and a Python helper script
 * as external processes.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.BootPathDescription;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.projectmanager.ProjectManagerView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.Factory;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.OEMiRoTBootMatcher;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IAppRegsForMmtTBuilder;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.util.OSValidator;
import com.st.microxplorer.plugins.projectmanager.util.TrustedPackageCreatorRunner;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.MXGuiUtils;
import com.st.microxplorer.util.SemaphoreTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Registered as an MxSystem property listener in the constructor. As an ActionListener it serves
 * only the Browse buttons, which actionPerformed tells apart by their action command strings.
 * Panels are rebuilt often through removeAll plus defineWindowsFields, so component fields are
 * replaced by new objects, and a reference kept to an old component no longer matches what is on
 * screen.
 */
public class BootPathSettingsTab extends JPanel implements GuiConstants, ActionListener, PluginViewConstants,
		PropertyChangeListener {

	private ProjectSettings m_clProjectSettings;
	/**
	 * BootPathManager singleton shared across the tab. It stays null until setBootPath,
	 * isDebugAuthenticationAvailable, updateSettings or launchTPCForDA fetches it. Several methods
	 * (updateUIData, save, reset, the Browse handlers and the item listeners) dereference it
	 * without a null check, so they rely on one of those having run first.
	 */
	private BootPathManager m_clBootPathManager;

	private ProjectChoiceTab projectChoiceTab;

	private JPanel parent_panel;
	private JPanel m_clBootPathSettingPanel;
	private JPanel m_clLinkerBootPathSettingPanel;
	private JPanel m_clMappingBootPathSettingPanel;
	private JPanel mcl_overviewBootPathPanel;
	private JPanel Panel_BootPathInfo;
	private JPanel m_clDebugAuthenticationConfigurationPanel;
	private JPanel m_clCubeProgrammerLocationPanel;
	private JPanel m_clPythonMachineLocationPanel;

	private JPanel parent_panelWithDA;

	private JButton m_clBootPathSettingButton;
	private JButton m_clMapPropLocBrowseButton;
	private JButton m_clDebugAuthenticationButton;
	private JButton m_clReferencePathBrowseBtn;
	private JButton m_clLaunchTpcButton;
	private JButton m_clCubeProgrammerPathBrowseBtn;
	private JButton m_clPythonMachinePathBrowseBtn;

	private JLabel m_clMapPropLocLabel;
	private JLabel m_clStartAdrLabel;
	private JLabel m_clEndAddressLabel;
	private JLabel m_clReferencePathLabel;

	private JLabel m_clFirstCoreLabel;
	private JLabel m_clSecondCoreLabel;
	private JLabel m_clFolderLocationLabel;

	private JLabel m_selectedBootPathLabel;

	private JLabel m_clBootPathWikiLabel;
	private JLabel m_clPythonPathWikiLabel;

	private JLabel m_clcloseTPCLabel;
	private JLabel m_clcloseTPCForDALabel;

	private JLabel m_clPythonPathLabel;

	private JCheckBox m_clLocationCheckBox;
	private JCheckBox m_clLinkReinitCheckBox;
	private JCheckBox m_clDebugAuthCheckBox;

	private JCheckBox m_clCubeProgrammerLocationCheckBox;

	private JTextField m_clReferencePathTextF;
	private JTextField m_clFolderLocationTextF;
	private JTextField m_clMapPropertiesLocText;
	private JTextField m_clPythonPathTextF;
	private JTextField m_clCubeProgrammerPathTextF;

	private JTextField m_clStartAddr_S_TextF;
	private JTextField m_clStartAddr_NS_TextF;

	private JTextField m_clEndAddr_S_TextF;
	private JTextField m_clEndAddr_NS_TextF;

	private JTextField m_clStartAddr_TextF;
	private JTextField m_clEndAddr_TextF;

	/**
	 * Chosen in buildUIBootPathTab: true when the MCU is multi-context and the project is secure.
	 * It decides whether updateUIData and updateMappingAddress work with the secure/non-secure
	 * field pairs or with the single start/end fields.
	 */
	private boolean tzActivated = true;

	/**
	 * GridBagConstraints shared by every add and mutated in between. GridBagLayout copies the
	 * values on each add, but settings such as gridheight carry over to the next add unless reset.
	 * This is why buildUIBootPathTab sets gridheight back to 1 after placing the image panel.
	 */
	private GridBagConstraints gbc;
	private String m_clProjectLocation;
	private String sProjectPath;
	private String sProjectLocation;
	private String m_sSeparator;
	private String bootPathFolder;

	private String m_sProjectFolder;

	private PluginView m_clUpdater;

	/**
	 * Boot path type the tab currently works with. buildBootPathSettingPanel resets it to LEGACY
	 * on every full rebuild, and setBootPath copies m_bootPathType into it. Most UI branches (the
	 * linker row, map.properties handling, the TPC launch, save) read this field rather than
	 * m_bootPathType.
	 */
	private IBootPathService.BootPathType sBootPathType = IBootPathService.BootPathType.LEGACY;

	private String detailedBootPathNameForAnalytics = "";

	private String sDAfolderLocation = "";

	private JTabbedPane m_clTabPanel;
	/**
	 * Settings persisted with the project. save() adds and removes keys, setBootPath hands the map
	 * to ProjectSettings, and updateSettings replaces it with the loaded map. LinkedHashMap keeps
	 * the keys in insertion order.
	 */
	private LinkedHashMap<String, String> bootPathSettings = new LinkedHashMap();
	/**
	 * Previous and requested types from the last setBootPath call. Both are set to null on project
	 * close, so the next selection counts as a first selection in the notification and memory-map
	 * rules of setBootPath.
	 */
	private IBootPathService.BootPathType m_oldBootPathType;
	private IBootPathService.BootPathType m_bootPathType;

	private ImageIcon errorIcon = new ImageIcon(IconsList.PeriphWarning.getImage(STGuiConst.resizeInt(16.0)), "Warning14x14");

	/**
	 * Reference provisioning folder, either the firmware copy or a folder the user browsed.
	 * copyAllFiles uses it as the source for the project copy.
	 */
	private String sRotFolder;

	private Icon bootPathIcon;
	private Icon mOldBootPathIcon;

	/**
	 * Project-local provisioning folder, normally <project>/ROT_Provisioning/<name>.
	 * loadBootPathSettings replaces it with the saved Location when one is stored.
	 */
	private String projectBootPathFolder;
	/**
	 * Python folder taken from the first matching PATH entry or from the Browse dialog. Empty
	 * means none was found, which disables Select and the TPC button for the Secure Manager case
	 * on the die and part checked in the code.
	 */
	private String pythonMachinePath = "";

	/**
	 * Set by the save-as event only while a boot path is active. updateSettings consumes it once,
	 * by calling updateSettingsSaveUs and clearing it.
	 */
	private boolean bSaveAs = false;

	private IBootPathService lBootPathService;
	@SuppressWarnings("unused")
	private boolean bErrorConf = false;

	private int prefHeight = 60;
	private Dimension prefDimension;
	private int maxWidth = Short.MAX_VALUE;

	private int componentHeight;
	private int buttonWidth;
	private int labelWidth;
	private int boxWidth;
	private int boxWidth2;

	@SuppressWarnings("unused")
	private WizardBox dialogBox;
	@SuppressWarnings("unused")
	private JFrame parentFrame;
	private static final Logger LOG = LogManager.getLogger(BootPathSettingsTab.class.getName());
	/**
	 * Holds the map.properties folder in two forms: the relative one is what save() stores under
	 * OEMiRoTLocation, and the absolute one is what the UI shows. sOEMiRoTRelativeLocation is
	 * saved as the string "true" or "false", and it tells loadBootPathSettings whether to prefix
	 * the stored path with a firmware location.
	 */
	private String sMapPropertiesRelativePath = "";
	private String sMapPropertiesAbsolutePath = "";
	private String sOEMiRoTRelativeLocation = "true";
	private String sOriginalMapPropertiesAbsolutePath = "";

	/**
	 * True at construction and again on EventMxSystemStartLoadProject. updateSettings replays
	 * saved settings only while it is true, and setBootPath or a successful load clears it, so the
	 * replay happens once per load.
	 */
	private boolean bFirstLoading = true;
	/**
	 * Set when a new selection changes the type, or when TPC flips the full-secure flag.
	 * updateMappingAddress consumes it by rebuilding the memory-map application regions and then
	 * clears it.
	 */
	private boolean bootPathNotificationRequired = false;
	/**
	 * Outcome of the last setBootPath call. After the wizard returns, the Select listener reads it
	 * to decide whether to send analytics and re-evaluate Debug Authentication.
	 */
	private boolean setBootPathSuccesFully = true;
	private boolean bMapProperties = false;
	private String ENABLE_CTN = "ENABLE";
	private String m_clBootPathPreviousSettingButton;
	private ImageIcon warningIcon = new ImageIcon(IconsList.Auth_Warning.getImage(STGuiConst.resizeInt(16.0)));
	private Window window = null;
	/**
	 * Static flag. propertyChange raises it when the authentication plugin reports the Yes-button
	 * action. isFirmwareAvailable then turns a dialog result of -1 into YES and clears the flag.
	 */
	public static boolean authReturn = false;
	/**
	 * Built once, when the class loads. The tool name in the text depends on MainPanel.isIdeMode()
	 * at that moment.
	 */
	private static final String AUTH_PLUGIN_ERROR = "Error with User Authentication plugin, please restart "
			+ (MainPanel.isIdeMode() ? "STM32CubeIDE" : "STM32CubeMX");
	/**
	 * Two paths: the default programmer CLI path computed per OS in buildCubeProgramerPanel, and
	 * the path actually in use. Every rebuild of that panel resets the path in use to the default,
	 * and setBootPath passes the path in use to the manager.
	 */
	private String stm32CubeProgrammerPath = "";
	private String currentStm32CubeProgrammerPath = "";

	private String series = "";

	private Factory factory = null;

	private OEMiRoTBootMatcher oEMiRoTBootMatcher = null;

	/**
	 * Set by setBootPath when the flash size check fails, and cleared after a successful UI
	 * rebuild. Callers read it through isFlashSizeNotAligned.
	 */
	private boolean m_flashSizeNotAligned = false;

	/**
	 * True after manageBootpathMpuDependancy has pushed the application region into the MPU.
	 * Switching back to LEGACY sends blank addresses and clears the flag when that update
	 * succeeds.
	 */
	private boolean bootpathMPUDependencySet = false;
	/**
	 * Outcomes of the last binary check and the last uRoT check. setBootPath turns them into one
	 * question dialog and puts each flag back to true after reporting it.
	 */
	private boolean isOemiRoTBootBinaryFileExist = true;
	private boolean verifyRoT = true;

    private JCheckBox mNucleoBoardWarningCheckbox; 
    private JLabel mNucleoNotSupportedWarningLabel;
    /**
     * Records that the user ticked the board warning checkbox. For the die and part tested,
     * setBootPath and project close reset it, so the warning returns after those events.
     */
    private boolean m_NucleoH7sWarningAcknowledged = false; 
		
	/**
	 * The fields are stored before defineWindowsFields(true) because the panel builders read
	 * m_clProjectSettings and m_clTabPanel. The Factory is created after the UI, and by then
	 * buildBootPathSettingPanel has set sBootPathType to LEGACY, so the Factory always starts with
	 * that type.
	 */
	public BootPathSettingsTab(ProjectSettings clProjectSettings,
			ProjectChoiceTab clProjectChoiceTab, PluginView clUpdater, JTabbedPane parentTabPanel) {
		m_clProjectSettings = clProjectSettings;
		this.projectChoiceTab = clProjectChoiceTab;
		m_clUpdater = clUpdater;
		m_clTabPanel = parentTabPanel;

		m_sSeparator = System.getProperty("file.separator");
		defineWindowsFields(true);

		MxSystem.getMxSystem().addPropertyChangeListener(this);
		series = MxSystem.getMxMcu().getFamily();   // get MCU family
		factory = Factory.getInstance(MxSystem.getMxMcu(),this.sBootPathType);
	}


	/**
	 * Lays the tab out top to bottom: the programmer path panel, the Debug Authentication panel,
	 * then parent_panel, whose grid row 0 holds the selection panel. With isFirst true, the DA and
	 * selection panels are rebuilt from scratch and boot path activation is switched off in
	 * ProjectSettings. With false, the existing selection panel is re-added, so its label text and
	 * check boxes survive. The programmer panel is rebuilt on every call.
	 */
	private void defineWindowsFields(boolean isFirst) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(STGraphicChart.WhiteBG.getColor());

		parent_panel = new JPanel();
		parent_panel.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.PAGE_START;
		gbc.ipadx = 20;
		gbc.ipady = 20;
		gbc.gridx = 0;
		gbc.gridy = 0;

		prefDimension = new Dimension(maxWidth, prefHeight);

		// Sizes come from a user preference. The value "BIG" gives 30 px high components, 150 px
		// buttons, 350 px labels and boxes of 700 and 850 px; any other value gives 20, 100, 220,
		// and 400 and 500.
		String displaySize = Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", "");
		if ("BIG".equals(displaySize)) {
			componentHeight = 30;
			buttonWidth = 150;
			labelWidth = 350;
			boxWidth = 700;
			boxWidth2 = 850;
		} else {
			componentHeight = 20;
			buttonWidth = 100;
			labelWidth = 220;
			boxWidth = 400;
			boxWidth2 = 500;
		}
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(STGraphicChart.WhiteBG.getColor());

		if (isFirst) {
			m_clProjectSettings.setBootPathActivated(false);
			// A rebuild creates a new DA check box, whose state processDebugAuthenticationCheckBox
			// sets from the type. If the old box was checked and the new one is not, doClick
			// re-checks it for a saved or loaded project. doClick also runs the box's
			// ActionListener, so the DA folder is copied again.
			boolean DAisSelected = false;
			if (m_clDebugAuthCheckBox != null) {
				DAisSelected = m_clDebugAuthCheckBox.isSelected();
			}
			buildDebugAuthenticationPanel();
			if (DAisSelected && !m_clDebugAuthCheckBox.isSelected()) {
				if (m_clProjectSettings.isM_bSaveProjectDone() || m_clProjectSettings.isM_bLoadProjectDone()) {
					m_clDebugAuthCheckBox.doClick();
				}
			}
			buildBootPathSettingPanel();

		} else {
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 4;
			parent_panel.add(m_clBootPathSettingPanel, gbc);

		}

		// The programmer row is added before the DA row and the grid panel, so it always sits
		// first.
		buildCubeProgramerPanel();
		add(m_clCubeProgrammerLocationPanel);
		add(m_clDebugAuthenticationConfigurationPanel);

		add(parent_panel);
	}

	/**
	 * Decides whether the Configure button may stay usable. With DA checked, it copies the DA
	 * folder into the project when needed. It succeeds only if the manager finds the DA config
	 * file there, and then records the folder in sDAfolderLocation; otherwise the manager's DA
	 * state is cleaned. On false the button is disabled, with a tooltip naming the family and
	 * sub-family. On true the button is not re-enabled here; CopyDAFolder does that.
	 */
	@SuppressWarnings("deprecation")
	private boolean isDebugAuthenticationAvailable() {
		boolean result = false;
		String currentDaFolderLocation = "";
		if (m_clBootPathManager == null) {
			m_clBootPathManager = BootPathManager.getInstance();
			m_clBootPathManager.setProjectSettings(m_clProjectSettings);
		}

		if ((m_clBootPathManager != null) && m_clDebugAuthCheckBox.isSelected()) {
			currentDaFolderLocation = CopyDAFolder();
			if (isDebugAuthenticationXmlFileExist(currentDaFolderLocation)) {
				sDAfolderLocation = currentDaFolderLocation;
				m_clBootPathManager.setDebugAuthenticationFolder(currentDaFolderLocation);
				result = true;
			} else {
				m_clBootPathManager.cleanDebugAutenthication();
			}
		}

		if (result && (m_clDebugAuthCheckBox.isSelected())) {
			m_clDebugAuthenticationButton
					.setToolTipText("Configure Debug Authentication via Trusted Package Creator");
		} else {
			m_clDebugAuthenticationButton.setEnabled(false);
			m_clDebugAuthenticationButton.setToolTipText(
					"No configuration available via Trusted Package Creator, for Debug Authentification for the series: " + MxSystem.getMxMcu().getFamily() + " and line: " + MxSystem.getMxMcu().getMcuSubFamily());
		}
		return result;
	}

	/**
	 * Points the manager at folder before asking for the DA config file, so it changes manager
	 * state even when it returns false. An empty folder string returns false without touching the
	 * manager.
	 */
	private boolean isDebugAuthenticationXmlFileExist(String folder) {
		boolean result = false;
		if (!folder.isEmpty()) {
			m_clBootPathManager.setDebugAuthenticationFolder(folder);
			File debugAuthenticationConfigFile = m_clBootPathManager.getObkForDaConfigFile();
			 if (debugAuthenticationConfigFile != null) {
				result = true;
			} 
		}
		return result;
	}

	private boolean isTPCAvailable() {
		return m_clBootPathManager.isTPCAvailable();
	}

	/**
	 * Rebuilds the lower part of the tab after a successful selection, keeping the existing
	 * selection panel. The grid is: row 0 the selection panel (4 columns), row 1 the linker panel
	 * (columns 0-2), column 3 the image panel spanning rows 1-3, and row 3 the mapping panel.
	 * sRotFolder, projectBootPathFolder and bootPathIcon must be set beforehand, as setBootPath
	 * does.
	 */
	private void buildUIBootPathTab(IBootPathService.BootPathType bootPathType) {
		removeAll();
		defineWindowsFields(false);

		sProjectPath = m_clProjectSettings.getProjectPath();
		sProjectLocation = m_clProjectSettings.getProjectLocation().trim();
		buildBootPathLinkerPanel();

		// Picks the mapping layout once per rebuild. The two-column TrustZone layout needs a
		// multi-context MCU and a secure project.
		if (CodeGenerator.isMCUMultiContext() && CodeGenerator.isSecureProject()) {
			tzActivated = true;
			buildBootPathMappingPanelTzenEnable();
		} else {
			tzActivated = false;
			buildBootPathMappingPanelTzenDisable();
		}

		m_clReferencePathTextF.setText(sRotFolder);
		m_clReferencePathTextF.setToolTipText(sRotFolder);
		m_clReferencePathTextF.setCaretPosition(0);

		m_clLocationCheckBox.setVisible(true);
		m_clReferencePathLabel.setVisible(true);
		m_clReferencePathTextF.setVisible(true);
		m_clReferencePathBrowseBtn.setVisible(true);
		m_clLaunchTpcButton.setVisible(true);
		// The TPC button is enabled only when the manager reports that TPC is available.
		if (isTPCAvailable()) {
			m_clLaunchTpcButton.setEnabled(true);
		} else {
			m_clLaunchTpcButton.setEnabled(false);
		}
		Mcu mcu = MxSystem.getMxMcu();

		// For the Secure Manager type on the die and part checked here, TPC also needs a Python
		// folder. While pythonMachinePath is empty, the button is disabled again with a tooltip
		// explaining why.
		if (mcu.getDie().equals("DIE484") && mcu.getTrustZoneAvailable()
				&& mcu.getTrustZoneEnable()
				&& mcu.getCPN().contains("H573")
				&& isTPCAvailable()
				&& bootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)) {
			if (pythonMachinePath == null || pythonMachinePath.isEmpty()) {
				// disable button if python path not set
				m_clLaunchTpcButton.setEnabled(false);
				m_clLaunchTpcButton.setToolTipText("Edit xml Config Files via Trusted Package Creator is available only when Python machine is installed");
			}
		}

		m_clFolderLocationLabel.setVisible(true);
		m_clFolderLocationTextF.setVisible(true);
		m_clFolderLocationTextF.setText(projectBootPathFolder);
		m_clFolderLocationTextF.setToolTipText(projectBootPathFolder);
		m_clFolderLocationTextF.setCaretPosition(0);

		updateUIData(bootPathType.name());

		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.setBorder(BorderFactory.createTitledBorder("Boot Path Image"));

		mcl_overviewBootPathPanel = new JPanel(new BorderLayout());
		// Shows bootPathIcon as set by updateBootPathImg or loadBootPathSettings; a null icon
		// gives an empty label.
		JLabel overviewBootPathImage = new JLabel(bootPathIcon);

		mcl_overviewBootPathPanel.add(overviewBootPathImage, BorderLayout.CENTER);
		rightPanel.add(mcl_overviewBootPathPanel, BorderLayout.CENTER);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		parent_panel.add(m_clLinkerBootPathSettingPanel, gbc);

		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 3;
		parent_panel.add(rightPanel, gbc);
		// reset to follow
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.gridy = 2;

		gbc.gridx = 0;
		gbc.gridy = 3;
		parent_panel.add(m_clMappingBootPathSettingPanel, gbc);

		revalidate();
		repaint();
	}



	/**
	 * Refreshes the linker and mapping panels from the manager. For the two types with a
	 * map.properties row, it shows the folder, flags the label when no file was found, and asks
	 * for a linker update only when one was found. With a valid project structure it asks for the
	 * update again. It then fills the addresses and makes the fields read-only in the way that
	 * matches tzActivated.
	 */
	private void updateUIData(String bootPath) {
		if ((sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT)) || (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT))) {
			if (bMapProperties) {
				setWarningPath(m_clMapPropLocLabel, false);
				m_clBootPathManager.updateLinkerFile(true);
			} 
			else {
				setWarningPath(m_clMapPropLocLabel, true);
			}
			
			m_clMapPropertiesLocText.setText(sMapPropertiesAbsolutePath);
			m_clMapPropertiesLocText.setToolTipText(sMapPropertiesAbsolutePath);
			m_clMapPropertiesLocText.setCaretPosition(0);
		}

		if (isValidStructProject()) {
			m_clBootPathManager.updateLinkerFile(true);
		}
		updateMappingAddress();

		if (tzActivated) {
			m_clStartAddr_S_TextF.setEnabled(false);
			m_clEndAddr_S_TextF.setEnabled(false);
			m_clStartAddr_NS_TextF.setEnabled(false);
			m_clEndAddr_NS_TextF.setEnabled(false);


			m_clFirstCoreLabel.setEnabled(false);
			m_clSecondCoreLabel.setEnabled(false);

			// In the TrustZone layout the column headers come from the first two cube contexts, so
			// this branch needs at least two contexts. Structure 1 blanks the second header and
			// structure 2 blanks the first, matching the fields updateMappingAddress empties.
			m_clFirstCoreLabel.setText(m_clProjectSettings.getCubeContexts().get(0).getShortName());
			m_clSecondCoreLabel.setText(m_clProjectSettings.getCubeContexts().get(1).getShortName());

			m_clFirstCoreLabel.setVisible(true);
			m_clSecondCoreLabel.setVisible(true);

			int projetStructure = m_clProjectSettings.getProjectStructure();

			switch (projetStructure) {
				case 1 -> m_clSecondCoreLabel.setText("");
				case 2 -> m_clFirstCoreLabel.setText("");
				default -> {
				}
			}
		} 
		else {
			m_clStartAddr_TextF.setEnabled(false);
			m_clEndAddr_TextF.setEnabled(false);

			m_clFirstCoreLabel.setEnabled(false);
		}
	}

	/**
	 * Builds the programmer CLI row. The default path depends on the OS: a fixed install folder on
	 * Windows, a folder under /users/<user> on macOS, and one under /home/<user> elsewhere, with
	 * <user> taken from the user.name property. The text field is never editable; the path changes
	 * only through the check box or the Browse button.
	 */
	private void buildCubeProgramerPanel() {
		boolean winOS = OSValidator.isWindows();
		boolean macOS = OSValidator.isMac();
		if (winOS) {
			this.stm32CubeProgrammerPath = "C:\\Program Files\\STMicroelectronics\\STM32Cube\\STM32CubeProgrammer\\bin" + "\\STM32_Programmer_CLI.exe";
		} else {
			if (macOS) {
				this.stm32CubeProgrammerPath = "/users/" + System.getProperty("user.name") + "/STMicroelectronics/STM32Cube/STM32CubeProgrammer/bin" + "/STM32_Programmer_CLI";
			} else {
				this.stm32CubeProgrammerPath = "/home/" + System.getProperty("user.name") + "/STMicroelectronics/STM32Cube/STM32CubeProgrammer/bin" + "/STM32_Programmer_CLI";
			}
		}

		m_clCubeProgrammerLocationPanel = new JPanel();
		m_clCubeProgrammerLocationPanel.setMaximumSize(prefDimension);
		m_clCubeProgrammerLocationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		m_clCubeProgrammerLocationPanel.setBorder(BorderFactory.createTitledBorder("STM32CubeProgrammer Path"));
		m_clCubeProgrammerLocationPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		m_clCubeProgrammerLocationCheckBox = new JCheckBox();
		m_clCubeProgrammerLocationCheckBox.setText("Use Default Path");
		m_clCubeProgrammerLocationCheckBox.setToolTipText(
				"If this box is checked, use the default STM32CubeProgrammer Path Installation");
		m_clCubeProgrammerLocationCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clCubeProgrammerLocationCheckBox.setSelected(true);
		m_clCubeProgrammerLocationCheckBox.setVisible(true);
		m_clCubeProgrammerLocationCheckBox.setPreferredSize(new Dimension(labelWidth, componentHeight));
		// Checking Use Default locks the row and, only if the manager exists, points it back at
		// the default path. Unchecking just unlocks Browse, leaving the manager on its current
		// path until a file is chosen. Either way EventProjectSettingsChange is fired, and this
		// class also handles that event by rerunning its availability checks.
		m_clCubeProgrammerLocationCheckBox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				m_clCubeProgrammerPathBrowseBtn.setEnabled(false);

				if (m_clBootPathManager != null) {
					m_clBootPathManager.setStm32CubeProgrammerPath(stm32CubeProgrammerPath);
					m_clCubeProgrammerPathTextF.setText(stm32CubeProgrammerPath);
					m_clCubeProgrammerPathTextF.setToolTipText(stm32CubeProgrammerPath);
					m_clCubeProgrammerPathTextF.setCaretPosition(0);
					m_clCubeProgrammerPathTextF.setEditable(false);
					m_clCubeProgrammerPathTextF.setEnabled(false);
				}
			}
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				m_clCubeProgrammerPathBrowseBtn.setEnabled(true);
				m_clCubeProgrammerPathTextF.setEnabled(true);
			}
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		});
		m_clCubeProgrammerLocationPanel.add(m_clCubeProgrammerLocationCheckBox);

		m_clCubeProgrammerPathTextF = new JTextField();
		m_clCubeProgrammerPathTextF.setText(stm32CubeProgrammerPath);
		m_clCubeProgrammerPathTextF.setCaretPosition(0);
		m_clCubeProgrammerPathTextF.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					m_clCubeProgrammerPathTextF.setCaretPosition(0);
				}
			}
		});
		// Resetting the caret on focus changes and double clicks keeps the start of a long,
		// right-aligned path in view. The other path fields follow the same pattern.
		m_clCubeProgrammerPathTextF.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				m_clCubeProgrammerPathTextF.setCaretPosition(0);
			}

			@Override
			public void focusLost(FocusEvent e) {
				m_clCubeProgrammerPathTextF.setCaretPosition(0);
			}
		});
		m_clCubeProgrammerPathTextF.setToolTipText(stm32CubeProgrammerPath);
		m_clCubeProgrammerPathTextF.setEditable(false);
		m_clCubeProgrammerPathTextF.setEnabled(false);
		m_clCubeProgrammerPathTextF.setVisible(true);
		m_clCubeProgrammerPathTextF.setPreferredSize(new Dimension(boxWidth2, componentHeight));
		m_clCubeProgrammerPathTextF.setHorizontalAlignment(SwingConstants.RIGHT);
		m_clCubeProgrammerLocationPanel.add(m_clCubeProgrammerPathTextF);

		m_clCubeProgrammerPathBrowseBtn = new JButton();
		m_clCubeProgrammerPathBrowseBtn.setText("Browse");
		m_clCubeProgrammerPathBrowseBtn.setToolTipText("Browse a new path to your STM32CubeProgrammer Path.");
		m_clCubeProgrammerPathBrowseBtn.setActionCommand("BrowseCubeProgrammerLoc");
		m_clCubeProgrammerPathBrowseBtn.addActionListener(this);
		m_clCubeProgrammerPathBrowseBtn.setEnabled(false);
		m_clCubeProgrammerPathBrowseBtn.setVisible(true);
		m_clCubeProgrammerLocationPanel.add(m_clCubeProgrammerPathBrowseBtn);

		// Resets the path in use to the OS default, so every rebuild drops a browsed path from
		// this field until settings are reloaded.
		currentStm32CubeProgrammerPath = stm32CubeProgrammerPath;
	}

	/**
	 * Builds the DA row. It has a Configure button that starts disabled and is driven by mouse and
	 * key adapters rather than an ActionListener, and a check box whose initial state
	 * processDebugAuthenticationCheckBox sets for the current type. It also has a hidden red label
	 * that is shown while TPC runs.
	 */
	private void buildDebugAuthenticationPanel() {

		m_clDebugAuthenticationConfigurationPanel = new JPanel();
		m_clDebugAuthenticationConfigurationPanel.setMaximumSize(prefDimension);
		Dimension leftSpace = new Dimension(20, 0);
		m_clDebugAuthenticationConfigurationPanel.add(Box.createRigidArea(leftSpace));

		m_clDebugAuthenticationConfigurationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		m_clDebugAuthenticationConfigurationPanel.setBorder(BorderFactory.createTitledBorder("Debug Authentication"));
		m_clDebugAuthenticationConfigurationPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		m_clDebugAuthenticationButton = new JButton("Configure");
		m_clDebugAuthenticationButton.setPreferredSize(new Dimension(buttonWidth, 25));
		m_clDebugAuthenticationButton.setText("Configure");
		m_clDebugAuthenticationButton.setActionCommand("Configure");
		m_clDebugAuthenticationButton.setEnabled(false);
		m_clDebugAuthenticationButton.addMouseListener(launchTPCForDA);
		m_clDebugAuthenticationButton.addKeyListener(launchTPCForDAKey);
		m_clDebugAuthenticationConfigurationPanel.add(m_clDebugAuthenticationButton);

		m_clDebugAuthCheckBox = new JCheckBox("Generate DA Folder");
		processDebugAuthenticationCheckBox(this.sBootPathType);

		// Runs only on user clicks or doClick, never on setSelected. For an unsaved project the
		// click is undone. Checking copies the DA folder. Unchecking disables Configure and asks
		// whether to keep the folder; only a No answer calls clearROTProvisioningFolder(false,
		// true) to remove it.
		m_clDebugAuthCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				if (isProjectSaved()) {
					if (m_clDebugAuthCheckBox.isSelected()) {
						CopyDAFolder();
					}
					if (!m_clDebugAuthCheckBox.isSelected()) {
						m_clDebugAuthenticationButton.setEnabled(false);
						if (m_clBootPathManager != null) {
							String sWarningMessage = "DA folder will be deleted permanently from the project directory and your private DA key will be lost forever. \nDo you want to keep DA folder?";
						    int iRet = GuiUtils.showOptionDialog(getParent(), sWarningMessage, "WARNING", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
						    if (iRet == JOptionPane.NO_OPTION) {
						    	// user does not want to keep the DA folder
								m_clBootPathManager.clearROTProvisioningFolder(false,true);
						    }
						}
					}
				} else {
					m_clDebugAuthCheckBox.setSelected(false);
				}
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			}
		});
		m_clDebugAuthenticationConfigurationPanel.add(m_clDebugAuthCheckBox);

		m_clcloseTPCForDALabel = new JLabel("Please close TPC to continue to use CubeMX");
		m_clcloseTPCForDALabel.setPreferredSize(new Dimension(labelWidth + 50, componentHeight));
		m_clcloseTPCForDALabel.setForeground(Color.RED);
		m_clcloseTPCForDALabel.setFont(m_clcloseTPCForDALabel.getFont().deriveFont(Font.ITALIC));
		m_clcloseTPCForDALabel.setVisible(false);

		m_clDebugAuthenticationConfigurationPanel.add(m_clcloseTPCForDALabel);
	}

	/**
	 * Builds the Boot Path Selection panel from scratch and resets sBootPathType to LEGACY, so
	 * every full rebuild shows the default state. Its rows are: an optional Python path row; the
	 * Select row with its label, help icon, board warning and TPC notice; the default info row;
	 * the reference location row; and the config files row. The last three start hidden until
	 * setBootPath and buildUIBootPathTab show them.
	 */
	private void buildBootPathSettingPanel() {
		sBootPathType = IBootPathService.BootPathType.LEGACY;

		m_clBootPathSettingPanel = new JPanel();
		m_clBootPathSettingPanel.setLayout(new BoxLayout(m_clBootPathSettingPanel, BoxLayout.Y_AXIS));
		m_clBootPathSettingPanel.setBorder(BorderFactory.createTitledBorder("Boot Path Selection"));
		m_clBootPathSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 4;
		parent_panel.add(m_clBootPathSettingPanel, gbc);

		Mcu mcu = MxSystem.getMxMcu();

		// The Python row is built for any TrustZone-enabled part of this die, but it is added to
		// the panel only for the part checked further down, and it starts hidden.
		// checkBootPathSettingButton shows it for project structure 2.
		if (mcu.getDie().equals("DIE484") && mcu.getTrustZoneAvailable() 
				&& mcu.getTrustZoneEnable()) {
			m_clPythonMachineLocationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			
			m_clPythonPathLabel = new JLabel("Python Machine Path");
			m_clPythonPathLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
			m_clPythonPathLabel.setToolTipText("This is the path of your Python Machine.");
			m_clPythonPathLabel.setEnabled(true);
			m_clPythonPathLabel.setVisible(true);
			m_clPythonMachineLocationPanel.add(m_clPythonPathLabel);
			
			// wiki link label
			m_clPythonPathWikiLabel = new JLabel(new ImageIcon(ProjectManagerView.class.getResource("gui/wiki.png")));
			m_clPythonPathWikiLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			m_clPythonPathWikiLabel.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					try {
						Desktop.getDesktop().browse(new URL(
								"https://wiki.st.com/stm32mcu/wiki/Security:How_to_start_with_Secure_Manager_customized_config_on_STM32H5#Troubleshooting")
										.toURI());
					} catch (IOException | URISyntaxException ae) {
						ae.printStackTrace();
					}
				}
			});
			m_clPythonPathWikiLabel.setVisible(false);
			
			boolean winOS = OSValidator.isWindows();
			// Takes the first PATH entry whose lower-cased text contains "python" but not
			// "scripts". With the entries C:\Python311\Scripts and then C:\Python311, the first is
			// skipped and the second chosen. The separator is ';' on Windows and ':' elsewhere.
			String[] paths = System.getenv("PATH").split(winOS ? ";" : ":");
			
			for (String path : paths) {
				if (path.toLowerCase().contains("python") && !path.toLowerCase().contains("scripts")) {
					LOG.info("Python path found: " + path);
					pythonMachinePath = path;
					break;
				}
			}
			
			// When no entry matches, the path stays empty: the help icon and the warning icon are
			// shown, and checkBootPathSettingButton will keep Select disabled for structure 2.
			if (pythonMachinePath.isEmpty() || pythonMachinePath == null) {
				LOG.error("Python path not found in the PATH environment variable.");
				m_clPythonPathWikiLabel.setVisible(true);
				setWarningPath(m_clPythonPathLabel, true);
				m_clPythonPathLabel.setToolTipText("Python machine is mandatory to configure the Secure Manager, please refer to the wiki link to install python.");
			}
			
			m_clPythonPathTextF = new JTextField();
			m_clPythonPathTextF.setText(pythonMachinePath);
			m_clPythonPathTextF.setCaretPosition(0);
			
			m_clPythonPathTextF.addFocusListener(new FocusListener() {
	
				@Override
				public void focusGained(FocusEvent e) {
					m_clPythonPathTextF.setCaretPosition(0);
				}
	
				@Override
				public void focusLost(FocusEvent e) {
					m_clPythonPathTextF.setCaretPosition(0);
				}
			});
			m_clPythonPathTextF.setToolTipText(pythonMachinePath);
			m_clPythonPathTextF.setEditable(false);
			m_clPythonPathTextF.setEnabled(true);
			m_clPythonPathTextF.setPreferredSize(new Dimension(boxWidth2, componentHeight));
			m_clPythonMachineLocationPanel.add(m_clPythonPathTextF);
			
			m_clPythonMachinePathBrowseBtn = new JButton();
			m_clPythonMachinePathBrowseBtn.setText("Browse");
			m_clPythonMachinePathBrowseBtn.setToolTipText("Browse a new path to your Python Machine Path.");
			m_clPythonMachinePathBrowseBtn.setActionCommand("BrowsePythonMachineLoc");
			m_clPythonMachinePathBrowseBtn.addActionListener(this);
			m_clPythonMachinePathBrowseBtn.setEnabled(true);
			m_clPythonMachinePathBrowseBtn.setVisible(true);
			m_clPythonMachineLocationPanel.add(m_clPythonMachinePathBrowseBtn);
			m_clPythonMachineLocationPanel.add(m_clPythonPathWikiLabel);
			
			m_clPythonMachineLocationPanel.setVisible(false);
		}

		JPanel Panel_BPS = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Panel_BPS.setMaximumSize(prefDimension);
		Dimension leftSpace = new Dimension(20, 0);
		Panel_BPS.add(Box.createRigidArea(leftSpace));
		WizardBox WizardBox1 = new WizardBox(this);

		m_clBootPathSettingButton = new JButton("Select");
		m_clBootPathSettingButton.setPreferredSize(new Dimension(buttonWidth, 25));
		m_clBootPathSettingButton.setActionCommand("Select");

		m_selectedBootPathLabel = new JLabel("No boot path selected (Nothing to configure)");
		m_selectedBootPathLabel.setEnabled(true);
		m_selectedBootPathLabel.setVisible(true);

		// wiki link label
		m_clBootPathWikiLabel = new JLabel(new ImageIcon(ProjectManagerView.class.getResource("gui/wiki.png")));
		m_clBootPathWikiLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
	    mNucleoNotSupportedWarningLabel= new JLabel("Only supported for DK boards (Or custom boards with the same flash and same pin mapping)");
	    mNucleoNotSupportedWarningLabel.setEnabled(false);
	    mNucleoNotSupportedWarningLabel.setVisible(false);
	    
	    mNucleoBoardWarningCheckbox = new JCheckBox("Are you fine with this?");
	    mNucleoBoardWarningCheckbox.setVisible(false);
	    mNucleoBoardWarningCheckbox.setEnabled(false);
		
		// Evaluated before the listener is added, so the initial enabled state and tooltip already
		// reflect the die, TrustZone and the project structure.
		checkBootPathSettingButton();
		m_clBootPathSettingButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Select needs a saved project and an available firmware package;
				// isFirmwareAvailable may prompt the user and start a download. The button is
				// disabled before the wizard opens and is not re-enabled here; updateStatusBtn or
				// the next checkBootPathSettingButton run does that. After the wizard returns, a
				// successful setBootPath triggers the analytics event and re-evaluates DA for the
				// new type.
				if (isProjectSaved() && isFirmwareAvailable()) {
					m_clBootPathSettingButton.setEnabled(false);
					WizardBox1.init();
					WizardBox1.setVisible(true);
					if (setBootPathSuccesFully) {
						PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
						if (analytics != null) {
							LOG.info("Analytics plugin initialized with success for BOOTPATH_SELECTION");
							List<String> list = new ArrayList<String>();
							list.add("Selected_Bootpath");
							getDetailedBootPathNameForAnalytics();
							list.add(detailedBootPathNameForAnalytics);
							// send plugin-specific task with just the list as a parameter
							analytics.getSpecificTask(8, list);
						}
						else {
							LOG.info("Analytics plugin initialization failed for BOOTPATH_SELECTION");
						}
						// The DA box may have been forced checked for the new type. setSelected
						// does not fire its ActionListener, so the DA folder copy is started
						// explicitly here.
						processDebugAuthenticationCheckBox(sBootPathType);
						CopyDAFolder();
					}
				}
			}
		});
		Panel_BPS.add(m_clBootPathSettingButton);
		Panel_BPS.add(m_selectedBootPathLabel);

		// Opens a help page chosen by family and by whether the type is still LEGACY. Families
		// other than the two listed open nothing, and browser errors are only printed.
		m_clBootPathWikiLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				try {
					if (sBootPathType.equals(IBootPathService.BootPathType.LEGACY)) {
						switch (series) {
							case "STM32H5" ->
								Desktop.getDesktop().browse(new URL(
										"https://wiki.st.com/stm32mcu/wiki/Security:Getting_started_with_STM32H5_security")
												.toURI());
							case "STM32H7" -> // H7RS 
								Desktop.getDesktop().browse(new URL(
										"https://wiki.st.com/stm32mcu/wiki/Category:Getting_started_with_STM32H7RS_security")
												.toURI());
							default -> {
							}
						}
					} else {
						switch (series) {
							case "STM32H5" ->
								Desktop.getDesktop().browse(new URL(
										"https://wiki.st.com/stm32mcu/wiki/Security:Secure_Boot_STM32H5_How_to_Introduction")
												.toURI());
							case "STM32H7" -> // H7RS 
								Desktop.getDesktop().browse(new URL(
										"https://wiki.st.com/stm32mcu/wiki/Security:Secure_Boot_STM32H7RS_How_to_Introduction")
												.toURI());
							default -> {
							}
						}
					}
				} catch (IOException | URISyntaxException ae) {
					ae.printStackTrace();
				}
			}
		});
		Panel_BPS.add(m_clBootPathWikiLabel);
		
			    mNucleoNotSupportedWarningLabel.setIcon(errorIcon);
			    Panel_BPS.add(mNucleoNotSupportedWarningLabel);
			    // Clears the service's board-warning flag at build time. setBootPath sets it again
			    // for non-LEGACY types and clears it for LEGACY.
			    BootPathService bootPathService = (BootPathService) MxSystem.getMxMcu().getBootPathService();
			    bootPathService.setNucleoWarningRaised(false);
			    // Checking acknowledges the warning (recorded only for the die and part tested),
			    // hides the warning and enables Select. Unchecking restores the warning view and
			    // disables Select. checkBootPathSettingButton reads the acknowledgement to decide
			    // whether to show this view again.
			    mNucleoBoardWarningCheckbox.addActionListener(new ActionListener() {
			        @Override
			        public void actionPerformed(ActionEvent ae) {
			            if (mNucleoBoardWarningCheckbox.isSelected()) {
			            	
			            	if ((MxSystem.getMxMcu().getDie().equals("DIE485")) && (MxSystem.getMxMcu().getCPN().contains("STM32H7S"))) {
						        m_NucleoH7sWarningAcknowledged = true;
			            	}
			                m_clBootPathSettingButton.setEnabled(true);
			                m_selectedBootPathLabel.setEnabled(true);
			                m_selectedBootPathLabel.setVisible(true);
			                m_clBootPathWikiLabel.setEnabled(true);
			                m_clBootPathWikiLabel.setVisible(true);
			                mNucleoNotSupportedWarningLabel.setEnabled(false);
			                mNucleoNotSupportedWarningLabel.setVisible(false);
			                mNucleoBoardWarningCheckbox.setVisible(false);
			            } else {
			                m_clBootPathSettingButton.setEnabled(false);
			                m_selectedBootPathLabel.setEnabled(false);
			                m_selectedBootPathLabel.setVisible(false);
			                m_clBootPathWikiLabel.setEnabled(false);
			                m_clBootPathWikiLabel.setVisible(false);
			                mNucleoNotSupportedWarningLabel.setEnabled(true);
			                mNucleoNotSupportedWarningLabel.setVisible(true);
			                mNucleoBoardWarningCheckbox.setVisible(true);
			                mNucleoBoardWarningCheckbox.setSelected(false);
			            }
			        }
			    });
			    
			    Panel_BPS.add(mNucleoBoardWarningCheckbox);	
		m_clcloseTPCLabel = new JLabel("Please close TPC to continue to use CubeMX");
		m_clcloseTPCLabel.setPreferredSize(new Dimension(labelWidth + 50, componentHeight));
		m_clcloseTPCLabel.setForeground(Color.RED);
		m_clcloseTPCLabel.setFont(m_clcloseTPCLabel.getFont().deriveFont(Font.ITALIC));
		m_clcloseTPCLabel.setVisible(false);

		Panel_BPS.add(m_clcloseTPCLabel);

		m_clBootPathSettingPanel.add(Panel_BPS);

		Panel_BootPathInfo = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JLabel bootPathInfo_Label = new JLabel("Application (Default Boot Path)");
		bootPathInfo_Label.setPreferredSize(new Dimension(labelWidth, componentHeight));
		Panel_BootPathInfo.setMaximumSize(prefDimension);
		Panel_BootPathInfo.add(bootPathInfo_Label);
		Panel_BootPathInfo.setVisible(true);

		m_clBootPathSettingPanel.add(Panel_BootPathInfo);
		
		if (mcu.getDie().equals("DIE484") && mcu.getTrustZoneAvailable() 
				&& mcu.getTrustZoneEnable()
				&& mcu.getCPN().contains("H573")) {
			m_clBootPathSettingPanel.add(m_clPythonMachineLocationPanel);
		}

		JPanel secondLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		secondLine.setMaximumSize(prefDimension);
		m_clLocationCheckBox = new JCheckBox();
		m_clLocationCheckBox.setText("Use Default Reference Location");
		m_clLocationCheckBox.setToolTipText(
				"If this box is checked, use the default FW location as a reference and copy the boot Path files to your local project.");
		m_clLocationCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clLocationCheckBox.setSelected(true);
		m_clLocationCheckBox.setVisible(false);
		// Selecting Use Default Reference Location reruns the checks before switching back to the
		// firmware reference. The boot binary location must be non-empty, and when a
		// map.properties file is found it must match the project through OEMiRoTBootMatcher. On
		// success the reference row is locked, the firmware folder is copied into the project
		// folder again (overwriting same-named files), code images are refreshed and the
		// map.properties folder is shown. On failure the box stays checked and nothing else
		// changes. Deselecting only unlocks the row.
		m_clLocationCheckBox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				oEMiRoTBootMatcher = new OEMiRoTBootMatcher(m_clProjectSettings);
				boolean result = true;
				String mapPropertieFile = "";
				String oemiRotBootFileName = m_clBootPathManager.getOEMiRotBootFileLocation(true);

				if (!oemiRotBootFileName.isEmpty()) {
					// verifyOEMiRotBootBinary returns true in every case, so here the effective
					// gate is the map.properties match.
					result = verifyOEMiRotBootBinary(m_bootPathType, oemiRotBootFileName);
					if (result) {
						mapPropertieFile = m_clBootPathManager.getMapPropertieFile(true,bootPathSettings.get("OEMiRoTLocation"));
						if (!mapPropertieFile.isEmpty()) {
							result = verifyOEMiRoT_Boot(mapPropertieFile, m_bootPathType);
						}
					}
				} else {
					result = false;
				}
				
				if (result) //==> OEMiRoTBoot is aligned
				{
					m_clReferencePathTextF.setEnabled(false);
					m_clReferencePathBrowseBtn.setEnabled(false);
					m_clReferencePathLabel.setEnabled(false);
					sRotFolder = m_clBootPathManager.getBootPathFolderFromFw();
					if (!copyAllFiles(sRotFolder, projectBootPathFolder)) {
						LOG.error("Error during copy provisioning folder : " + sRotFolder);
					}
					List<Context> contexts = m_clProjectSettings.getCubeContexts();
					result = m_clBootPathManager.updateCodeImageFiles(contexts);
					if (result) {
						m_clBootPathManager.flushDb();
						LOG.info("codeImages files updated succesfully");
					} else {
						LOG.error("codeImages files not updated with current project location");
					}

					m_clReferencePathTextF.setText(sRotFolder);
					m_clReferencePathTextF.setToolTipText(sRotFolder);
					m_clReferencePathTextF.setCaretPosition(0);
					updateMappingAddress();

					if (!mapPropertieFile.isEmpty()) {
						File file = new File(mapPropertieFile);
						sMapPropertiesAbsolutePath = file.getParent();
						m_clMapPropertiesLocText.setText(sMapPropertiesAbsolutePath);
					} else {
						m_clMapPropertiesLocText
								.setText("file not found : " + "map.properties");
					}
				}
			}
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				m_clReferencePathTextF.setEnabled(true);
				m_clReferencePathBrowseBtn.setEnabled(true);
				m_clReferencePathLabel.setEnabled(true);
			}
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		});
		m_clLocationCheckBox.setPreferredSize(new Dimension(500, componentHeight));
		secondLine.add(m_clLocationCheckBox);

		JPanel thirdLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		thirdLine.setMaximumSize(prefDimension);

		m_clReferencePathLabel = new JLabel("Reference Location");
		m_clReferencePathLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clReferencePathLabel.setToolTipText("This is the path of Boot Path Reference.");
		m_clReferencePathLabel.setEnabled(false);
		m_clReferencePathLabel.setVisible(false);
		thirdLine.add(m_clReferencePathLabel);

		m_clReferencePathTextF = new JTextField();
		m_clReferencePathTextF.setText(sRotFolder);
		m_clReferencePathTextF.setCaretPosition(0);
		m_clReferencePathTextF.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					m_clReferencePathTextF.setCaretPosition(0);
				}
			}
		});
		m_clReferencePathTextF.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				m_clReferencePathTextF.setCaretPosition(0);
			}

			@Override
			public void focusLost(FocusEvent e) {
				m_clReferencePathTextF.setCaretPosition(0);
			}
		});
		m_clReferencePathTextF.setToolTipText(sRotFolder);
		m_clReferencePathTextF.setEditable(false);
		m_clReferencePathTextF.setEnabled(false);
		m_clReferencePathTextF.setVisible(false);
		m_clReferencePathTextF.setPreferredSize(new Dimension(boxWidth2, componentHeight));
		thirdLine.add(m_clReferencePathTextF);

		m_clReferencePathBrowseBtn = new JButton();
		m_clReferencePathBrowseBtn.setText("Browse");
		m_clReferencePathBrowseBtn.setToolTipText("Browse a new path to your Boot Path project.");
		m_clReferencePathBrowseBtn.setActionCommand("BrowseFolderLoc");
		m_clReferencePathBrowseBtn.addActionListener(this);
		m_clReferencePathBrowseBtn.setEnabled(false);
		m_clReferencePathBrowseBtn.setVisible(false);
		thirdLine.add(m_clReferencePathBrowseBtn);

		JPanel fourthLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_clFolderLocationLabel = new JLabel("Config Files Location");
		m_clFolderLocationLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clFolderLocationLabel.setToolTipText("This is the path of your local Boot Path project.");
		m_clFolderLocationLabel.setEnabled(true);
		m_clFolderLocationLabel.setVisible(false);
		fourthLine.add(m_clFolderLocationLabel);

		m_clFolderLocationTextF = new JTextField();
		m_clFolderLocationTextF.setText(projectBootPathFolder);
		m_clFolderLocationTextF.setCaretPosition(0);

		m_clFolderLocationTextF.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				m_clFolderLocationTextF.setCaretPosition(0);
			}

			@Override
			public void focusLost(FocusEvent e) {
				m_clFolderLocationTextF.setCaretPosition(0);
			}
		});
		m_clFolderLocationTextF.setToolTipText(projectBootPathFolder);
		m_clFolderLocationTextF.setEditable(false);
		m_clFolderLocationTextF.setEnabled(true);
		m_clFolderLocationTextF.setVisible(false);
		m_clFolderLocationTextF.setPreferredSize(new Dimension(boxWidth2, componentHeight));
		fourthLine.add(m_clFolderLocationTextF);

		m_clLaunchTpcButton = new JButton("Edit Config Files");
		m_clLaunchTpcButton.addMouseListener(launchTPC);
		m_clLaunchTpcButton.addKeyListener(launchTPCKey);
		m_clLaunchTpcButton.setVisible(false);
		m_clLaunchTpcButton.setToolTipText("Edit xml Config Files via Trusted Package Creator");
		fourthLine.add(m_clLaunchTpcButton);

		m_clBootPathSettingPanel.add(secondLine);
		m_clBootPathSettingPanel.add(thirdLine);
		m_clBootPathSettingPanel.add(fourthLine);
	}

	/**
	 * Maps the enum name to the chain sent to analytics; for example, ST_IROT_UROT gives
	 * "ST-iRoT/OEM-uRoT/Application". Any type not listed, such as UROT or DA, is sent under its
	 * enum name.
	 */
	private void getDetailedBootPathNameForAnalytics() {
		switch(sBootPathType.name()) {
			case "LEGACY":
			{
				detailedBootPathNameForAnalytics = "Application"; 
				break;
			}
			case "OEM_IROT":
			{
				detailedBootPathNameForAnalytics = "OEM-iRot/Application"; 
				break;
			}
			case "OEM_IROT_UROT":
			{
				detailedBootPathNameForAnalytics = "OEM-iRoT/OEM-uRoT/Application"; 
				break;
			}
			case "ST_IROT": 
			{
				detailedBootPathNameForAnalytics = "ST-iRoT/Application"; 
				break;
			}
			case "ST_IROT_UROT":
			{
				detailedBootPathNameForAnalytics = "ST-iRoT/OEM-uRoT/Application"; 
				break;
			}
			case "ST_IROT_UROT_SECURE_MANAGER":
			{
				detailedBootPathNameForAnalytics = "ST-iRoT/ST-uRoT/Application"; 
				break;
			}
			default:
			{
				detailedBootPathNameForAnalytics = sBootPathType.name(); 
				break;
			}
		}
	}
	
	/**
	 * Builds the Linker panel from sBootPathType. Only OEM_IROT and ST_IROT_UROT get the
	 * map.properties row, labelled for iRoT or uRoT. For other types, m_clMapPropLocLabel and
	 * m_clMapPropertiesLocText keep whatever an earlier build left, possibly null. The
	 * reinitialize check box is always added.
	 */
	private void buildBootPathLinkerPanel() {

		m_clLinkerBootPathSettingPanel = new JPanel();
		m_clLinkerBootPathSettingPanel.setLayout(new BoxLayout(m_clLinkerBootPathSettingPanel, BoxLayout.Y_AXIS));
		m_clLinkerBootPathSettingPanel.setBorder(BorderFactory.createTitledBorder("Linker "));
		m_clLinkerBootPathSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		m_clLinkerBootPathSettingPanel.removeAll();

		if ((sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT))
				|| (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT))) {
			JPanel Panel_BPL_L2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
			Panel_BPL_L2.setMaximumSize(prefDimension);
			if (sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT)) {
				m_clMapPropLocLabel = new JLabel("OEM-iRoT Location");
			} 
			else {
				m_clMapPropLocLabel = new JLabel("OEM-uRoT Location");
			}
			m_clMapPropLocLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
			m_clMapPropLocLabel.setToolTipText("This is the location of the map.properties file.");
			Panel_BPL_L2.add(m_clMapPropLocLabel);

			m_clMapPropertiesLocText = new JTextField();
			m_clMapPropertiesLocText.setCaretPosition(0);
			m_clMapPropertiesLocText.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					m_clMapPropertiesLocText.setCaretPosition(0);
				}

				@Override
				public void focusLost(FocusEvent e) {
					m_clMapPropertiesLocText.setCaretPosition(0);
				}
			});

			m_clMapPropertiesLocText.setPreferredSize(new Dimension(boxWidth2, componentHeight));
			m_clMapPropertiesLocText.setToolTipText("This is the location of the map.properties file.");
			m_clMapPropertiesLocText.setEditable(false);
			Panel_BPL_L2.add(m_clMapPropertiesLocText);

			m_clMapPropLocBrowseButton = new JButton("Browse");
			m_clMapPropLocBrowseButton.setToolTipText("Browse a new folder contains map.properties file.");
			m_clMapPropLocBrowseButton.setActionCommand("BrowseOEMiRotLoc");
			m_clMapPropLocBrowseButton.addActionListener(this);
			Panel_BPL_L2.add(m_clMapPropLocBrowseButton);
			m_clLinkerBootPathSettingPanel.add(Panel_BPL_L2);
		}

		JPanel Panel_BPL_L4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_clLinkReinitCheckBox = new JCheckBox("Reinitialize Linker File(s)");
		m_clLinkReinitCheckBox.setPreferredSize(new Dimension(200, componentHeight));
		m_clLinkReinitCheckBox.setToolTipText(
				"If checked, linker file will be generated from scratch (User updates will be erased).");
		// Toggles whether the manager regenerates linker files from scratch. The state is also
		// saved as ReinitLinker and restored by loadBootPathSettings. A setSelected call from code
		// fires this listener too, as happens when checkLinkerReinitCheckBox unchecks the box.
		m_clLinkReinitCheckBox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				m_clBootPathManager.reInitLinkerFile(true);
			}
			if (e.getStateChange() == ItemEvent.DESELECTED) {
				m_clBootPathManager.reInitLinkerFile(false);
			}
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		});

		Panel_BPL_L4.add(m_clLinkReinitCheckBox);
		m_clLinkerBootPathSettingPanel.add(Panel_BPL_L4);
		m_clLinkerBootPathSettingPanel.revalidate();
		repaint();

	}

	/**
	 * Two-column mapping layout for TrustZone projects. Column one shows context 0 with the secure
	 * start/end fields, and column two shows context 1 with the non-secure ones. The fields are
	 * read-only and borderless, updateMappingAddress fills them, and at least two cube contexts
	 * are required.
	 */
	private void buildBootPathMappingPanelTzenEnable() {
		m_clMappingBootPathSettingPanel = new JPanel();
		m_clMappingBootPathSettingPanel.setLayout(new BoxLayout(m_clMappingBootPathSettingPanel, BoxLayout.Y_AXIS));
		m_clMappingBootPathSettingPanel.setBorder(BorderFactory.createTitledBorder("Mapping"));
		m_clMappingBootPathSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		JPanel Panel_firstLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Panel_firstLine.setMaximumSize(prefDimension);
		Dimension leftSpaceD = new Dimension(labelWidth, 0);
		Panel_firstLine.add(Box.createRigidArea(leftSpaceD));
		

		m_clFirstCoreLabel = new JLabel(m_clProjectSettings.getCubeContexts().get(0).getShortName());
		m_clSecondCoreLabel = new JLabel(m_clProjectSettings.getCubeContexts().get(1).getShortName());

		m_clFirstCoreLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clSecondCoreLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
		Panel_firstLine.add(m_clFirstCoreLabel);
		Panel_firstLine.add(m_clSecondCoreLabel);

		JPanel Panel_BPMa_1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Panel_BPMa_1.setMaximumSize(prefDimension);
		m_clStartAdrLabel = new JLabel("Start address");
		m_clStartAdrLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clStartAdrLabel.setToolTipText("Values for the Start Address updated into the linker files for Secure and/or non Secure Project");
		Panel_BPMa_1.add(m_clStartAdrLabel);

		m_clStartAddr_S_TextF = new JTextField();
		m_clStartAddr_S_TextF.setEditable(false);
		m_clStartAddr_S_TextF.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clStartAddr_S_TextF.setBorder(BorderFactory.createEmptyBorder());
		Panel_BPMa_1.add(m_clStartAddr_S_TextF);

		m_clStartAddr_NS_TextF = new JTextField();
		m_clStartAddr_NS_TextF.setEditable(false);
		m_clStartAddr_NS_TextF.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clStartAddr_NS_TextF.setBorder(BorderFactory.createEmptyBorder());
		Panel_BPMa_1.add(m_clStartAddr_NS_TextF);

		JPanel Panel_BPMa_2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_clEndAddressLabel = new JLabel("End address");
		m_clEndAddressLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clEndAddressLabel.setToolTipText("Values for the End Address updated into the linker files for Secure and/or non Secure Project");
		Panel_BPMa_2.add(m_clEndAddressLabel);

		m_clEndAddr_S_TextF = new JTextField();
		m_clEndAddr_S_TextF.setEditable(false);
		m_clEndAddr_S_TextF.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clEndAddr_S_TextF.setBorder(BorderFactory.createEmptyBorder());
		Panel_BPMa_2.add(m_clEndAddr_S_TextF);

		m_clEndAddr_NS_TextF = new JTextField();
		m_clEndAddr_NS_TextF.setEditable(false);
		m_clEndAddr_NS_TextF.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clEndAddr_NS_TextF.setBorder(BorderFactory.createEmptyBorder());
		Panel_BPMa_2.add(m_clEndAddr_NS_TextF);

		if (!CodeGenerator.isMCUMultiContext()) {
			m_clStartAddr_S_TextF.setEnabled(false);
			m_clEndAddr_S_TextF.setEnabled(false);
		}

		m_clMappingBootPathSettingPanel.add(Panel_firstLine);
		m_clMappingBootPathSettingPanel.add(Panel_BPMa_1);
		m_clMappingBootPathSettingPanel.add(Panel_BPMa_2);

	}

	/**
	 * Single-column mapping layout. For the first family, the header is context 0's short name,
	 * falling back to a fixed core name when that name is empty and the core string contains it.
	 * The second family gets a fixed "Appli", and any other family an empty header.
	 * m_clSecondCoreLabel is created but not placed on the panel.
	 */
	private void buildBootPathMappingPanelTzenDisable() {
		m_clMappingBootPathSettingPanel = new JPanel();
		m_clMappingBootPathSettingPanel.setLayout(new BoxLayout(m_clMappingBootPathSettingPanel, BoxLayout.Y_AXIS));
		m_clMappingBootPathSettingPanel.setBorder(BorderFactory.createTitledBorder("Mapping"));
		m_clMappingBootPathSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		JPanel Panel_firstLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Panel_firstLine.setMaximumSize(prefDimension);
		Dimension leftSpaceD = new Dimension(labelWidth, 0);
		Panel_firstLine.add(Box.createRigidArea(leftSpaceD));

		List<Context> contexts = m_clProjectSettings.getCubeContexts();
		String coreLabel = "";

		series = MxSystem.getMxMcu().getFamily();   // get MCU family

		switch (series) 
		{
			case "STM32H5":
				coreLabel = contexts.get(0).getShortName();
				if (coreLabel.isEmpty() && MxSystem.getMxMcu().getCore().contains("M33")) 
				{
					coreLabel = "M33";		
				}
				break;
			case "STM32H7":
				coreLabel = "Appli";
				break; 
			default:
				break;
		}

		m_clFirstCoreLabel = new JLabel(coreLabel);
		m_clSecondCoreLabel = new JLabel(m_clProjectSettings.getCubeContexts().get(0).getShortName());

		m_clFirstCoreLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clSecondCoreLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
		Panel_firstLine.add(m_clFirstCoreLabel);

		JPanel Panel_BPMa_1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Panel_BPMa_1.setMaximumSize(prefDimension);
		m_clStartAdrLabel = new JLabel("Start address");
		m_clStartAdrLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clStartAdrLabel.setToolTipText("Values for the Start Address updated into the linker file");
		Panel_BPMa_1.add(m_clStartAdrLabel);

		m_clStartAddr_TextF = new JTextField();
		m_clStartAddr_TextF.setEditable(false);
		m_clStartAddr_TextF.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clStartAddr_TextF.setBorder(BorderFactory.createEmptyBorder());
		Panel_BPMa_1.add(m_clStartAddr_TextF);

		JPanel Panel_BPMa_2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_clEndAddressLabel = new JLabel("End address");
		m_clEndAddressLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clEndAddressLabel.setToolTipText("Values for the End Address updated into the linker file");
		Panel_BPMa_2.add(m_clEndAddressLabel);

		m_clEndAddr_TextF = new JTextField();
		m_clEndAddr_TextF.setEditable(false);
		m_clEndAddr_TextF.setPreferredSize(new Dimension(labelWidth, componentHeight));
		m_clEndAddr_TextF.setBorder(BorderFactory.createEmptyBorder());
		Panel_BPMa_2.add(m_clEndAddr_TextF);

		m_clMappingBootPathSettingPanel.add(Panel_firstLine);
		m_clMappingBootPathSettingPanel.add(Panel_BPMa_1);
		m_clMappingBootPathSettingPanel.add(Panel_BPMa_2);

	}

	private String computeDaFolder(String path) {
		return "";
	}

	/**
	 * Handles the four Browse buttons by their action command; any other command is ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent clActionEvent) {
		String sPath;
		switch (clActionEvent.getActionCommand()) {
		// The manager first validates the picked reference. On success the files are copied into
		// the project folder and the manager is re-pointed at that copy, so later edits and
		// code-image updates apply to the project copy rather than the reference. A rejected
		// folder shows an error and changes nothing.
		case "BrowseFolderLoc":
			sPath = browseFolder("Reference", m_clReferencePathTextF.getText());
			if (sPath != null) {
				String daFolder = computeDaFolder(sPath);
				m_clBootPathManager.setDebugAuthenticationFolder(daFolder);
				if (m_clBootPathManager.setBootPathFolder(sPath)) {
					checkProjectStructure();
					sRotFolder = sPath;
					if (!copyAllFiles(sRotFolder, projectBootPathFolder)) {
						LOG.error("Error during copy provisioning folder : " + sRotFolder);
					}
					if (m_clBootPathManager.setBootPathFolder(projectBootPathFolder)) {
						List<Context> contexts = m_clProjectSettings.getCubeContexts();
						boolean result = m_clBootPathManager.updateCodeImageFiles(contexts);
						if (result) {
							m_clBootPathManager.flushDb();
							LOG.info("codeImages files updated succesfully");
						} else {
							LOG.error("codeImages files not updated with current project location");
						}
					}
					m_clReferencePathTextF.setText(sPath);
					m_clReferencePathTextF.setToolTipText(sPath);
					m_clReferencePathTextF.setCaretPosition(0);
					setWarningPath(m_clReferencePathLabel, false);

					if (isValidStructProject()) {
						m_clBootPathManager.updateLinkerFile(true);
					}
					updateMappingAddress();

					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				} else {
					GuiUtils.showOptionDialog(null, invalidFolderMsg(), "Invalid path.", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
					break;
				}
			}
			break;
		// Accepts a folder only if it holds map.properties. A new folder is stored as both the
		// relative and the absolute path and marked "false" (not relative), so
		// loadBootPathSettings later uses it as an absolute path. Picking the current folder again
		// keeps the existing relative form.
		case "BrowseOEMiRotLoc":
			sPath = browseFolder(sBootPathType + " Location", m_clMapPropertiesLocText.getText());
			if (sPath != null) {
				if (isFileExist(sPath + EngineConstants.fileSeparator + "map.properties")) {
					
					if (!this.sMapPropertiesAbsolutePath.contentEquals(sPath)) {
						this.sMapPropertiesRelativePath = sPath;
						this.sMapPropertiesAbsolutePath = sPath;
						this.sOEMiRoTRelativeLocation = "false";
					}
					
					m_clBootPathManager.setRotBootFolder(sMapPropertiesAbsolutePath);
					m_clMapPropertiesLocText.setText(sMapPropertiesAbsolutePath);
					m_clMapPropertiesLocText.setToolTipText(sMapPropertiesAbsolutePath);
					m_clMapPropertiesLocText.setCaretPosition(0);
					setWarningPath(m_clMapPropLocLabel, false);

					m_clBootPathManager.updateLinkerFile(true);
					updateMappingAddress();
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				} else {
					GuiUtils.showOptionDialog(null, "map.properties" + " file not found", "File not found", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
				}
			}
			break;

		// The dialog opens at the default path, not the last browsed one. A cancel or a rejected
		// name reports a missing file and re-checks Use Default; if the box was unchecked, its
		// item listener fires and points the manager back to the default path. Without a manager,
		// the chosen path is remembered but the text field is not updated.
		case "BrowseCubeProgrammerLoc":
			String currentPath = this.stm32CubeProgrammerPath;

			sPath = browseCubeProgrammerFolder("STM32CubeProgrammer Location", currentPath);
			if ((sPath != null) && !sPath.isEmpty()) {

				this.currentStm32CubeProgrammerPath = sPath;

				if (m_clBootPathManager != null) {
					m_clBootPathManager.setStm32CubeProgrammerPath(this.currentStm32CubeProgrammerPath);

					m_clCubeProgrammerPathTextF.setText(sPath);
					m_clCubeProgrammerPathTextF.setToolTipText(sPath);
					m_clCubeProgrammerPathTextF.setCaretPosition(0);
				}
			} else {
				GuiUtils.showOptionDialog(null, "STM32_Programmer_CLI.exe file not found", "File not found", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
				m_clCubeProgrammerLocationCheckBox.setSelected(true);
			}
			break;
		// A valid Python folder enables Select and the TPC button at once, without rerunning
		// checkBootPathSettingButton. After a cancel, the warning is shown again only if no path
		// has ever been set.
		case "BrowsePythonMachineLoc":
			sPath = browsePythonMachineFolder("Python Machine Location", BootPathSettingsTab.this.pythonMachinePath);
			if ((sPath != null) && !sPath.isEmpty()) {

				pythonMachinePath = sPath;

				m_clPythonPathTextF.setText(pythonMachinePath);
				m_clPythonPathTextF.setToolTipText(pythonMachinePath);
				m_clPythonPathTextF.setCaretPosition(0);
				m_clPythonPathWikiLabel.setVisible(false);
				setWarningPath(m_clPythonPathLabel, false);
				m_clPythonPathLabel.setToolTipText("This is the path of your Python Machine.");
				
				m_clBootPathSettingButton.setEnabled(true);
				m_clBootPathSettingButton.setToolTipText(null);
				m_clLaunchTpcButton.setEnabled(true);
				m_clLaunchTpcButton.setToolTipText("Edit xml Config Files via Trusted Package Creator");
				
			} else {
				if (pythonMachinePath.equals("")) {
					m_clPythonPathWikiLabel.setVisible(true);
					setWarningPath(m_clPythonPathLabel, true);
					m_clPythonPathLabel.setToolTipText("Python machine is mandatory to configure the Secure Manager, please refer to the wiki link to install python.");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true in every case. For OEM_IROT and ST_IROT_UROT it records a missing compiled
	 * binary in isOemiRoTBootBinaryFileExist, which setBootPath reports in its question dialog;
	 * other types leave the flag true.
	 */
	private boolean verifyOEMiRotBootBinary(IBootPathService.BootPathType bootPath, String oemiRotBootLocation)
	{
		boolean oemiRoTBootBinaryFound = true;
		this.isOemiRoTBootBinaryFileExist = true;
		
		switch (bootPath)
		{
			case OEM_IROT:
			case ST_IROT_UROT:
				oEMiRoTBootMatcher = new OEMiRoTBootMatcher(m_clProjectSettings);
				if (!oEMiRoTBootMatcher.isOemiRoTBootBinaryFileExist(oemiRotBootLocation))
				{
					this.isOemiRoTBootBinaryFileExist = false;
					LOG.error("OEMiRoT_Boot project is not compiled");
				}

				break;
			default:
				break;
		}
		
		return oemiRoTBootBinaryFound;
	}
	
	
	/**
	 * Applies a boot path type. bootPathNewSetting is true for a fresh user choice and false when
	 * replaying saved settings; only a fresh choice clears old provisioning files, asks about
	 * binary problems and rebuilds the memory-map regions at the end. LEGACY tears the
	 * configuration down, while any other type copies and points at provisioning files and then
	 * rebuilds the UI. Returns false when the user cancels, when code images cannot be updated, or
	 * when the flash size does not match map.properties.
	 */
	public boolean setBootPath(IBootPathService.BootPathType bootPathType, boolean bootPathNewSetting) {
		
        if ((MxSystem.getMxMcu().getDie().equals("DIE485")) && (MxSystem.getMxMcu().getCPN().contains("STM32H7S"))) { 
            m_NucleoH7sWarningAcknowledged = false;
        }
		
		setBootPathSuccesFully = true;
		
		bFirstLoading = false;
		boolean rotFolderFound = false;
		setWarningPath(m_clReferencePathLabel, false);
		m_oldBootPathType = m_bootPathType;
		m_bootPathType = bootPathType;
		
		// A notification is needed only for a fresh choice that differs from a known previous
		// type. OEM_IROT followed by ST_IROT with a fresh choice gives true. The first choice
		// after opening or closing a project (previous type null) gives false, and so does any
		// replay.
		bootPathNotificationRequired = bootPathNewSetting && ((m_oldBootPathType != null) && (!m_oldBootPathType.equals(m_bootPathType)));
		
		Mcu lMcu = MxSystem.getMxMcu();
		// LEGACY rebuilds the default UI, drops the S_BOOTPATH semaphore and announces BOOTPATH
		// False. The manager then clears its database, its binaries and the provisioning folder.
		if (bootPathType.name().equals("LEGACY")) {
			removeAll();
			defineWindowsFields(true);

			lMcu.getParser().removeSemaphore("S_BOOTPATH");
			MxSystem.MxFirePropertyChange("EventMcuUpdateIPParameters", "BOOTPATH", "False");
			m_clBootPathManager = BootPathManager.getInstance();
			m_clBootPathManager.cleardb();
			m_clBootPathManager.setFamily(lMcu.getFamily());
			m_clBootPathManager.clearBinaryDirectory();
			m_clBootPathManager.clearROTProvisioningFolder(true,false);
			sBootPathType = m_bootPathType;
			m_clBootPathManager.setBootPathType(bootPathType);
			m_clBootPathManager.setStm32CubeProgrammerPath(this.currentStm32CubeProgrammerPath);
			// If an earlier selection wrote the application region into the MPU, the region update
			// now receives the blanked start and end fields. The flag is cleared only when that
			// update reports success.
			if (bootpathMPUDependencySet) {
				m_clStartAddr_TextF.setText("");m_clEndAddr_TextF.setText("");
				if (MxSystem.getMxMcu().getParser().checkCondition("CORTEX_M7_APPLI_S_M7_SPECULATION1")) {
					Map<String, List<String>> lBootPathRegionsAddesses = new HashMap<String, List<String>>();
					lBootPathRegionsAddesses.put("AppliRegion", new ArrayList<String>(Arrays.asList(m_clStartAddr_TextF.getText(),m_clEndAddr_TextF.getText())));
					if (((BootPathService) lMcu.getBootPathService()).updateMPU(lBootPathRegionsAddesses)) {
						bootpathMPUDependencySet = false;
					}
				}
			}
			BootPathService bootPathService = (BootPathService) MxSystem.getMxMcu().getBootPathService();
			bootPathService.setNucleoWarningRaised(false);
			
		} 
		else {
			// clear the provisioning folder when a different boot path is newly selected
			if (bootPathNewSetting) {
				// Provisioning files of the previous type are removed only for a fresh choice of a
				// different type; applying the same type again keeps the user's edited files.
				if (sBootPathType != m_bootPathType) {
					m_clBootPathManager.clearROTProvisioningFolder(true,false);
				}
			}
			sBootPathType = m_bootPathType;
			m_clBootPathManager = BootPathManager.getInstance();
			m_clBootPathManager.cleardb();
			m_clBootPathManager.signBinaries(true);
			m_clBootPathManager.updateLinkerFile(true);
			m_clBootPathManager.setProjectSettings(m_clProjectSettings);
			m_clBootPathManager.setBootPathType(bootPathType);
			m_clBootPathManager.setStm32CubeProgrammerPath(this.currentStm32CubeProgrammerPath);
			// Fires the location box's item listener only if the box was unchecked.
			m_clLocationCheckBox.setSelected(true);
			
			
			
			Panel_BootPathInfo.setVisible(false);
			sRotFolder = m_clBootPathManager.getBootPathFolderFromFw();
			m_sProjectFolder = m_clProjectSettings.getProjectPath();

			// Deletes the old <project>/ROT folder if present; files now live under
			// <project>/ROT_Provisioning. For example, project /work/app and folder name N give
			// /work/app/ROT_Provisioning/N, with DA beside it in /work/app/ROT_Provisioning/DA.
			String oldProjectBootPathFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase();
			String bootPathProvisioning = m_clBootPathManager.getBootPathFolderName(m_bootPathType);
			projectBootPathFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning"+ EngineConstants.fileSeparator + bootPathProvisioning;
			String daFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning" + EngineConstants.fileSeparator + "DA";
			if (isValidRotFolder(sRotFolder)) {
				// Only logged; a count mismatch does not stop the selection.
				if (!isSameStructureFolder(sRotFolder, projectBootPathFolder)) {
					LOG.warn("not same folder structure");
				}
		 		File file = new File(oldProjectBootPathFolder);
		  	    if (file.exists()) {
			    	try {
			  		  if (file.isDirectory()) {
			    		  FileUtils.deleteDirectory(file);
			  		  }
			    	}
			  	    catch (IOException e) {
			    		LOG.error(e.getStackTrace());
			    	}
		  	    }
				String oemiRotBootFileName = m_clBootPathManager.getOEMiRotBootFileLocation(bootPathNewSetting);
				// When the manager has no boot binary location, the matcher's own lookup is used
				// instead.
				if (oemiRotBootFileName.isEmpty()) {
					if (oEMiRoTBootMatcher == null) {
						oEMiRoTBootMatcher = new OEMiRoTBootMatcher(m_clProjectSettings);
					}
					oemiRotBootFileName = oEMiRoTBootMatcher.getOemiRotBoot();
				}
				setBootPathSuccesFully = verifyOEMiRotBootBinary(m_bootPathType, oemiRotBootFileName);
				if (setBootPathSuccesFully)
				{
					// Copies only into an empty project folder, so files already there from a
					// same-type selection or a reload are not overwritten.
					if (isFolderEmpty(projectBootPathFolder)) {
						if (!copyAllFiles(sRotFolder, projectBootPathFolder)) {
							LOG.error("Error during copy provisioning folder : " + sRotFolder);
						}
					}
					m_clBootPathManager.setDebugAuthenticationFolder(daFolder);
					boolean setBootPathFolderStatus = m_clBootPathManager.setBootPathFolder(projectBootPathFolder);
					
					verifyRoT = m_clBootPathManager.isVerifyRoT();
					
					// For a fresh choice that changes the type, or a first choice, a missing
					// binary or a failed uRoT check opens a dialog. OK keeps the selection; Cancel
					// or closing the dialog aborts it. Both flags are put back to true after being
					// reported.
					if ((bootPathNewSetting) && (((m_bootPathType != null) && (m_oldBootPathType != null) && !(m_oldBootPathType.toString().equals(m_bootPathType.toString()))) || ((m_bootPathType != null) && (m_oldBootPathType == null))))
					{
						if (!isOemiRoTBootBinaryFileExist || !verifyRoT)
						{
							String detectedIssues = "";
							if (!isOemiRoTBootBinaryFileExist) 
							{
								detectedIssues = detectedIssues + "\n    - It is not compiled.";
								isOemiRoTBootBinaryFileExist = true;
							}
							if (!this.verifyRoT)
							{
								detectedIssues = detectedIssues + "\n    - The OEMUROT_ENABLE parameter is not aligned with the selected bootpath.";
								verifyRoT = true;
							}
							int iReturn = GuiUtils.showOptionDialog(MicroXplorer.getIMainFrame().getRootFrame(), "The OEMiRoT_Boot project, at location :" + "\n" + m_clBootPathManager.getAbsoluteRotBootFolder() + "\n has the following(s) problem(s):" + detectedIssues + "\n\n1- Do you want to continue, the OEMiRoT_Boot project must be compiled during the provisioning, please click OK\n2- Do you want to compile it now and stop the boot path configuration, please click Cancel", "OEMiRoT_Boot detected errors", JOptionPane.OK_CANCEL_OPTION,
													  JOptionPane.QUESTION_MESSAGE, MXGuiUtils.getApplicationIcon());
							switch (iReturn) {
							case JOptionPane.OK_OPTION:
								{
									setBootPathFolderStatus = true;
									setBootPathSuccesFully = true;
								}
								break;
							case JOptionPane.CANCEL_OPTION:
								{
									setBootPathFolderStatus = false;
									setBootPathSuccesFully = false;
								}
								break;
							default:
								{
									setBootPathFolderStatus = false;
									setBootPathSuccesFully = false;
								}
								break;
							}
						}
					}
					// On success the project structure is checked, but a mismatch only shows a
					// warning. The S_BOOTPATH semaphore is then added and BOOTPATH True is
					// announced.
					if (setBootPathFolderStatus) {
	
						checkProjectStructure();
						LOG.info("rotFolder Found: " + sRotFolder);
						rotFolderFound = true;
	
						lMcu.getParser().addSemaphore("S_BOOTPATH", new SemaphoreTrue("S_BOOTPATH"));
	
						MxSystem.MxFirePropertyChange("EventMcuUpdateIPParameters", "BOOTPATH", "True");
						
					} 
					else {
						// On failure the default UI comes back, and bootPathNewSetting is cleared
						// so the memory-map block at the end is skipped.
						removeAll();
						defineWindowsFields(true);
						m_clDebugAuthCheckBox.setSelected(false);
						m_clDebugAuthCheckBox.setEnabled(true);
						revalidate();
						repaint();
						bootPathNewSetting = false;
					}
				}
				else
				{
					removeAll();
					defineWindowsFields(true);
					m_clDebugAuthCheckBox.setSelected(false);
					m_clDebugAuthCheckBox.setEnabled(true);
					revalidate();
					repaint();
					bootPathNewSetting = false;
				}
			} 
			else {
				// A missing reference folder is not treated as a failure: setBootPathSuccesFully
				// stays true, Use Default is unchecked (its listener fires and unlocks the
				// reference row), and the label gets a warning icon. The dialog appears only when
				// the tab is on screen, so replays while it is hidden stay silent.
				if (this.isShowing()) {
					GuiUtils.showOptionDialog(null, invalidFolderMsg(), "Invalid path.", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
				}
				setBootPathSuccesFully = true;
				m_clLocationCheckBox.setSelected(false);
				setWarningPath(m_clReferencePathLabel, true);
			}

			// Binaries are cleared on every non-LEGACY path, whether or not the folder was
			// accepted.
			m_clBootPathManager.clearBinaryDirectory();

			if (rotFolderFound) {
				List<Context> contexts = m_clProjectSettings.getCubeContexts();
				// The code-image update result becomes the method's return value.
				setBootPathSuccesFully = m_clBootPathManager.updateCodeImageFiles(contexts);
				if (setBootPathSuccesFully) {
					m_clBootPathManager.flushDb();
					LOG.info("codeImages files updated succesfully");
				} else {
					LOG.error("codeImages files not updated with current project location");
				}
			}

			if (rotFolderFound) {
				m_clProjectSettings.setBootPathActivated(true);
				m_clProjectSettings.setBootPathSettings(bootPathSettings);

				// For the two map.properties types, the folder comes from the manager. If the file
				// is missing, the mapping addresses are reset and the user is told to pick a
				// folder afterwards with Browse.
				if ((sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT)) || (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT))) {
					sMapPropertiesAbsolutePath = m_clBootPathManager.getAbsoluteRotBootFolder();
					sOriginalMapPropertiesAbsolutePath = m_clBootPathManager.getAbsoluteRotBootFolder();
					if (isFileExist(sMapPropertiesAbsolutePath + EngineConstants.fileSeparator + "map.properties")) {
						bMapProperties = true;
						sMapPropertiesRelativePath = m_clBootPathManager.getRelativeRotBootFolder();
					} else {
						bMapProperties = false;
						sMapPropertiesRelativePath = "";
						sMapPropertiesAbsolutePath = "";
						m_clBootPathManager.resetMappingAddr();
						String msg = sBootPathType + " application is not currently provided by the Cube FW, you will be able to select path for your own just after ";
						
						if (this.isShowing()) {
							GuiUtils.showOptionDialog(null, msg, "File not found", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
						}
					}
				}
				processDebugAuthenticationCheckBox(sBootPathType);

				// A flash size that does not match map.properties stops here and returns false.
				// This happens before the UI rebuild, before the board flag is set and before the
				// memory-map block. The hint depends on the MCU flash in kB: 256 and 1024 say a
				// flag should be defined, 512 and 2048 say it should be undefined, and other sizes
				// get no hint.
				if (m_clBootPathManager.flashSizeNotCompatible()) {
					String flagToUpdate = "";
					switch (MxSystem.getMxMcu().getFlash()) {
						case 256:
							flagToUpdate = "\n - DEVICE_256K_FLASH_ENABLE should be defined in flash_layout.h";
							break;
						case 512:
							flagToUpdate = "\n - DEVICE_256K_FLASH_ENABLE should be undefined in flash_layout.h";
							break;
						case 1024:
							flagToUpdate = "\n - DEVICE_1M_FLASH_ENABLE should be defined in flash_layout.h";
							break;
						case 2048:
							flagToUpdate = "\n - DEVICE_1M_FLASH_ENABLE should be undefined in flash_layout.h";
							break;
						default:
							break;
					}
					String warningMessage = "Not possible to set " + bootPathType.toString() + " boot path:" + "\n - The flash size of this SOC (" + MxSystem.getMxMcu().getFlash() + " kB) is not aligned with the " + "map.properties" + " FLASH_SIZE property value" + flagToUpdate + "\n - OEM-iROT should be recompiled accordingly." + "\n - The previous boot path will be restored meanwhile.";

					GuiUtils.showOptionDialog(getParent(), warningMessage, "WARNING", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
					m_flashSizeNotAligned = true;
					return false;
				}
				buildUIBootPathTab(bootPathType);
				m_flashSizeNotAligned = false;
			}
			BootPathService bootPathService = (BootPathService) MxSystem.getMxMcu().getBootPathService();
			bootPathService.setNucleoWarningRaised(true);
		}
		// For a fresh choice that changed the type, or a first choice, the memory-map application
		// regions are rebuilt. For LEGACY they are cleared, but only when some exist; for any
		// other type they are built. If regions exist afterwards, the memory map is activated and
		// notified.
		if ((bootPathNewSetting) && ((m_oldBootPathType == null) || !(bootPathType.toString().equals(m_oldBootPathType.toString())))) {
			
			IMemoryMapService lMMService = lMcu.getMemoryMapService();
			IAppRegsForMmtTBuilder appRegsForMmtTBuilder = this.factory.getAppRegsForMmtTBuilderInstance();

			if (lMMService != null) {
				if (bootPathType.equals(IBootPathService.BootPathType.LEGACY)) {
					if (!lMMService.getAppRegionList().isEmpty()) {
						// clear app regions
						appRegsForMmtTBuilder.buildCommonMMTAppRegs(false);
					}
				} else {
					appRegsForMmtTBuilder.buildCommonMMTAppRegs(true);
				}
				if (!lMMService.getAppRegionList().isEmpty()) {
					lMMService.MMTActivated();
					((BootPathService) MxSystem.getMxMcu().getBootPathService()).bootPathToMMTNotification();
				}
			}	
		}
		
		return setBootPathSuccesFully;
	}

	public IBootPathService.BootPathType getOldBootPathType() {
		return m_oldBootPathType;
	}

	public IBootPathService.BootPathType getBootPathType() {
		return m_bootPathType;
	}
	public boolean isFlashSizeNotAligned() {
		return m_flashSizeNotAligned;
	}
	
	/**
	 * Lets callers rebuild the common memory-map application regions. setBootPath and
	 * loadBootPathSettings pass false for LEGACY and true for other types to the same builder.
	 */
	public void buildAppRegsForMMT(boolean rotFolderFound) {
		IAppRegsForMmtTBuilder appRegsForMmtTBuilder = this.factory.getAppRegsForMmtTBuilderInstance();
		appRegsForMmtTBuilder.buildCommonMMTAppRegs(rotFolderFound);
	}
	
	/**
	 * Copies srcPath into destPath, skipping ".sh" files on Windows and ".bat" files elsewhere;
	 * directories are always entered. It returns true when the source exists and the copy
	 * completed; a copy that threw is printed and returns false.
	 */
	private boolean copyAllFiles(String srcPath, String destPath) {
		File srcDir = new File(srcPath);
		File destDir = new File(destPath);
		boolean result = false;
		if (srcDir.exists()) {
			result = true;
			try {
				// FileUtils.copyDirectory creates missing destination folders and overwrites
				// same-named files; the filter below decides for each entry.
				FileUtils.copyDirectory(srcDir, destDir, new FileFilter() {
					public boolean accept(File pathname) {
						boolean result = false;
						result = pathname.isDirectory();
						if (result) {
							return result;
						}
						boolean winOS = OSValidator.isWindows();
						String myFileExtensionToReject = "";
						
						if (winOS) {
							myFileExtensionToReject = ".sh";
						}
						else
						{
							myFileExtensionToReject= ".bat";
						}
						if (pathname.isFile()) {
						 if (pathname.getName().endsWith(myFileExtensionToReject)) {
						  result = false;
						 }
						 else {
						  result = true;
						 }
						}
						return result;
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
		}

		// Runs even when the source was missing. Only direct children of destDir ending in .sh get
		// execute bits; scripts in subfolders stay as copied. For example, on Linux a copied
		// provision.sh becomes executable and provision.bat is never copied.
		if ((destDir != null) && (destDir.listFiles() != null)) {
			for (final File fileEntry : destDir.listFiles()) {
				if ((fileEntry != null) && (fileEntry.getName().endsWith(".sh"))) {
					setExecutablePermissionOnFile(fileEntry);
				}
			}
		}
		return result;
	}
	
    /**
     * Adds execute bits for owner, group and others on top of the existing permissions. Any
     * failure, including a file system without POSIX attributes such as on Windows, is logged at
     * debug level only.
     */
    private static final void setExecutablePermissionOnFile(
    		File targetFile) {
        try {
            Set<PosixFilePermission> filePerms = Files.getPosixFilePermissions(targetFile.toPath());
            filePerms.add(PosixFilePermission.OWNER_EXECUTE);
            filePerms.add(PosixFilePermission.GROUP_EXECUTE);
            filePerms.add(PosixFilePermission.OTHERS_EXECUTE);
             Files.setPosixFilePermissions(targetFile.toPath(),
                    filePerms);
        } 
        catch (Exception ex) {
            LOG.debug("Cannot set execute permission. " + ex.getMessage());
        }
    }	
	
	/**
	 * Copies the firmware DA folder into <project>/ROT_Provisioning/DA and returns that path. It
	 * acts only when code generation has a boot path active or the DA box is checked, and only
	 * when the firmware offers a DA folder; otherwise the returned path is empty. A non-empty
	 * project DA folder is never overwritten, so existing keys survive. When the DA config file is
	 * found the Configure button is enabled; this method never disables it.
	 */
	private String CopyDAFolder() {
		String daFolderFromCubeFw = m_clBootPathManager.getDebugAuthenticationFolderFromFw();
		m_sProjectFolder = m_clProjectSettings.getProjectPath();
		String currentDaFolder = "";

		if (CodeGenerator.isIsBootPathActivated() || m_clDebugAuthCheckBox.isSelected()) {
			if (!daFolderFromCubeFw.isEmpty()) {
				currentDaFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning" + EngineConstants.fileSeparator + "DA";
			}
			if (isFolderEmpty(currentDaFolder)) {
				if (!copyAllFiles(daFolderFromCubeFw, currentDaFolder)) {
					LOG.error("Problem during Copy DA Folder " + daFolderFromCubeFw);
				}
			}
			if (isDebugAuthenticationXmlFileExist(currentDaFolder)) {
				m_clDebugAuthenticationButton.setEnabled(true);
				m_clDebugAuthenticationButton.setToolTipText("Configure Debug Authentication via Trusted Package Creator");
			}

		}

		return currentDaFolder;
	}

	/**
	 * Copies a single file, replacing the target. A missing source is skipped silently, and a copy
	 * error is only logged.
	 */
	private void copyMapPropertiesFile(String srcPath, String destPath) {
		Path clSourcePath = null;
		Path clTargetPath = null;
		File srcFile = new File(srcPath);
		File destFile = new File(destPath);

		if (srcFile.exists()) {
			clSourcePath = FileSystems.getDefault().getPath(srcFile.getAbsolutePath());
			clTargetPath = FileSystems.getDefault().getPath(destFile.getAbsolutePath());
			try {
				Files.copy(clSourcePath, clTargetPath, StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException clException) {
				LOG.error("Problem during Copy of File " + srcFile.getName());
			}
		}
	}

	private boolean isFileExist(String path) {
		File file = Paths.get(path).toFile();

		if (file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the text beside the Select button, after saving the button's own text in
	 * m_clBootPathPreviousSettingButton.
	 */
	public void updateTextBtn(String newText) {
		m_clBootPathPreviousSettingButton = m_clBootPathSettingButton.getText();
		m_selectedBootPathLabel.setText(newText);
	}

	public void updateStatusBtn(boolean status) {
		m_clBootPathSettingButton.setEnabled(status);
	}

	/**
	 * Keeps the previous icon so a caller can get it back through getOldBootPathIcon.
	 */
	public void updateBootPathImg(Icon icon) {
		mOldBootPathIcon = bootPathIcon;
		bootPathIcon = icon;
	}
	public Icon getOldBootPathIcon() {
		return mOldBootPathIcon;
		
	}
	/**
	 * Reacts to MxSystem events. Load start re-arms the settings replay, save-as flags
	 * updateSettingsSaveUs for the next updateSettings, and close forgets both types. Settings or
	 * IP parameter changes rerun the Select and linker availability checks, and other events are
	 * ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		switch (event.getPropertyName()) {
		case "EventMxSystemStartLoadProject":
			bFirstLoading = true;
			break;
		case "EventGuiUserSaveAs":
			if (m_clProjectSettings.isBootPathActivated()) {
				bSaveAs = true;
			}
			break;
		case "EventAuthRetigerAction":
			// Accepts only the marker string that isFirmwareAvailable's Yes button registered with
			// the plugin: the class name plus "yesButton". It raises authReturn, hides the pending
			// dialog so that dialog returns -1, and passes this tab to plugin task 9.
			if (!(event.getNewValue() instanceof String)) {
				break;
			}
			if (!((String) event.getNewValue()).equals(BootPathSettingsTab.class.getName() + "yesButton")) {
				break;
			}
			authReturn = true;
			if (this.window != null) {
				this.window.setVisible(false);
			}
			this.window = null;
			PluginView authPlugin;
			if ((authPlugin = PluginManage.getPlugin("UserAuth")) != null) {
				authPlugin.getSpecificTask(9, this);
			}
			break;
		case "EventMxSystemCloseProject":
			
			m_oldBootPathType = null;
			m_bootPathType	   = null;
			if ((MxSystem.getMxMcu().getDie().equals("DIE485")) && (MxSystem.getMxMcu().getCPN().contains("STM32H7S"))) {  
				m_NucleoH7sWarningAcknowledged = false; 
			}
			break;
		case "EventProjectSettingsChange":
		case "EventMcuSetIPParameter":
			checkBootPathSettingButton();
			checkLinkerReinitCheckBox();
			break;
		default:
			break;
		}
	}

	/**
	 * Moves boot path files after a save-as. The old folder is read from the manager before
	 * anything changes, and the new folders are derived from the new project path. The old ROT
	 * folder there is deleted, provisioning and DA files are copied from the old locations only
	 * into empty new folders, and the manager is re-pointed. Code images are refreshed only when
	 * the manager accepts the new folder.
	 */
	public void updateSettingsSaveUs() {
		boolean rotFolderFound = false;
		String oldProjectLoc = m_clBootPathManager.getBootPathFolder();

		m_sProjectFolder = m_clProjectSettings.getProjectPath();


		String oldProjectBootPathFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase();
		String bootPathProvisioning = m_clBootPathManager.getBootPathFolderName(sBootPathType);
		projectBootPathFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning"+ EngineConstants.fileSeparator + bootPathProvisioning;

		String daFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning" + EngineConstants.fileSeparator + "DA";
		m_clFolderLocationTextF.setText(projectBootPathFolder);
		m_clFolderLocationTextF.setToolTipText(projectBootPathFolder);
		m_clFolderLocationTextF.setCaretPosition(0);

		if (!isSameStructureFolder(sRotFolder, projectBootPathFolder)) {
		}
 		File file = new File(oldProjectBootPathFolder);
 	    if (file.exists()) {
	    	try {
	  		  if (file.isDirectory()) {
	    		  FileUtils.deleteDirectory(file);
	  		  }
	    	}
	  	    catch (IOException e) {
	    		LOG.error(e.getStackTrace());
	    	}
 	    }
		if (isFolderEmpty(projectBootPathFolder)) {
			if (!copyAllFiles(oldProjectLoc, projectBootPathFolder)) {
				LOG.error("Error during copy provisioning folder : " + oldProjectLoc);
			}
		}
		m_clBootPathManager.setDebugAuthenticationFolder(daFolder);
		if (m_clBootPathManager.setBootPathFolder(projectBootPathFolder)) {
			rotFolderFound = true;
			LOG.info("New Boot Path Folder: " + projectBootPathFolder);
		}

		// The old DA path is the one the last successful isDebugAuthenticationAvailable recorded.
		String oldDAfolderLocation = sDAfolderLocation;
		sDAfolderLocation = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning" + EngineConstants.fileSeparator + "DA";
		
		if (isFolderEmpty(sDAfolderLocation)) {
			if (!copyAllFiles(oldDAfolderLocation, sDAfolderLocation)) {
				LOG.error("Problem during Copy DA Folder " + oldDAfolderLocation);
			}
		}

		m_clBootPathManager.clearBinaryDirectory();

		if (rotFolderFound) {
			List<Context> contexts = m_clProjectSettings.getCubeContexts();
			boolean result = m_clBootPathManager.updateCodeImageFiles(contexts);
			if (result) {
				m_clBootPathManager.flushDb();
				LOG.info("codeImages files updated succesfully");
			} else {
				LOG.error("codeImages files not updated with current project location");
			}
		}
	}

	/**
	 * Writes the current choices into bootPathSettings; m_clBootPathManager must already be set.
	 * Keys come and go with the UI state: Location and OEMiRoTCurrentLocation only when the
	 * default reference is unchecked, and OEMiRoTLocation and OEMiRoTRelativeLocation only for
	 * OEM_IROT and ST_IROT_UROT. ReinitLinker is written when its box is checked, and the
	 * programmer path when the default box is unchecked. Assembled is always written.
	 */
	public void save() {
		// Type is always written, as the string form of sBootPathType, the type actually applied
		// rather than the last one requested.
		bootPathSettings.put("Type", IBootPathService.BootPathType.getStringFromEnum(sBootPathType));

		if (!m_clLocationCheckBox.isSelected()) {
			bootPathSettings.put("Location", m_clReferencePathTextF.getText());
			if (m_clMapPropertiesLocText != null) {
				bootPathSettings.put("OEMiRoTCurrentLocation", m_clMapPropertiesLocText.getText());
			}
		} 
		else {
			if (bootPathSettings.containsKey("Location")) {
				bootPathSettings.remove("Location");
			}
			if (bootPathSettings.containsKey("OEMiRoTCurrentLocation")) {
				bootPathSettings.remove("OEMiRoTCurrentLocation");
			}
		}

		if ((sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT)) || (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT))) {
			bootPathSettings.put("OEMiRoTLocation", this.sMapPropertiesRelativePath);
			bootPathSettings.put("OEMiRoTRelativeLocation", this.sOEMiRoTRelativeLocation);
		} 
		else {
			if (bootPathSettings.containsKey("OEMiRoTLocation")) {
				bootPathSettings.remove("OEMiRoTLocation");
				bootPathSettings.remove("OEMiRoTRelativeLocation");
			}
		}
		if (m_clLinkReinitCheckBox.isSelected()) {
			bootPathSettings.put("ReinitLinker", ENABLE_CTN);
		} 
		else {
			if (bootPathSettings.containsKey("ReinitLinker")) {
				bootPathSettings.remove("ReinitLinker");
			}
		}

		if (!m_clCubeProgrammerLocationCheckBox.isSelected()) {
			bootPathSettings.put("isDefaultLocationForSTM32CubeProgrammer", "false");
			bootPathSettings.put("STM32CubeProgrammerPath", m_clBootPathManager.getStm32CubeProgrammerPath());
		} 
		else {
			if (bootPathSettings.containsKey("isDefaultLocationForSTM32CubeProgrammer")) {
				bootPathSettings.remove("isDefaultLocationForSTM32CubeProgrammer");
			}
			if (bootPathSettings.containsKey("STM32CubeProgrammerPath")) {
				bootPathSettings.remove("STM32CubeProgrammerPath");
			}
		}

		if (m_clBootPathManager.isAssemblyImage()) {
			bootPathSettings.put("Assembled", "true");
		} else {
			bootPathSettings.put("Assembled", "false");
		}

		// The address keys use the first region of each context: secure, non-secure and
		// application. Keys are only put here, never removed, so a context with no region keeps
		// the value from an earlier save.
		MmtRegion mmtRegion = new MmtRegion();
		boolean result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.SECURE, mmtRegion);
		if (result && (!mmtRegion.getRegionInfos().isEmpty())) {
			RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);
			bootPathSettings.put("SecureStartAddr", regionInfo.getAddressStart());
			bootPathSettings.put("SecureCodeSize", regionInfo.getSize());
		}

		mmtRegion.getRegionInfos().clear();
		result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
		if (result && (!mmtRegion.getRegionInfos().isEmpty())) {
			RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);
			bootPathSettings.put("NonSecureStartAddr", regionInfo.getAddressStart());
			bootPathSettings.put("NonSecureCodeSize", regionInfo.getSize());
		}

		mmtRegion.getRegionInfos().clear();
		result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.Application, mmtRegion);
		if (result && (!mmtRegion.getRegionInfos().isEmpty())) {
			RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);
			bootPathSettings.put("StartAddr", regionInfo.getAddressStart());
			bootPathSettings.put("CodeSize", regionInfo.getSize());
		}
	}

	/**
	 * Entry point after project changes. Before a load completes, the tab is reset to its default
	 * layout. Once per load (while bFirstLoading is true) and with an active boot path, the saved
	 * settings are checked and replayed. A pending save-as is handled next, and with updateAll the
	 * DA availability is re-evaluated.
	 */
	public void updateSettings(boolean updateAll) {
		if (m_clProjectSettings.isM_bLoadProjectDone() == false) {
			removeAll();
			defineWindowsFields(true);
		}

		if (m_clProjectSettings.isM_bLoadProjectDone() && m_clProjectSettings.isBootPathActivated() && bFirstLoading) {
			bootPathSettings = m_clProjectSettings.getBootPathSettings();
			boolean continueLoadingProject = true;
			
			m_bootPathType = IBootPathService.BootPathType.getEnumFromString(bootPathSettings.get("Type"));

			// Only OEM_IROT and ST_IROT_UROT are checked against their map.properties. The default
			// firmware is assumed unless this is a migration load or a CubeFwPath key is stored.
			// When no map.properties file is found there is no check, and the load goes on.
			switch (m_bootPathType) {
				// no verification required
				case ST_IROT, ST_IROT_UROT_SECURE_MANAGER, UROT, DA, OEM_IROT_UROT, LEGACY ->
					continueLoadingProject = true;
				// verification required
				case OEM_IROT, ST_IROT_UROT -> {
					if (m_clBootPathManager == null) {
						m_clBootPathManager = BootPathManager.getInstance();
						m_clBootPathManager.setProjectSettings(m_clProjectSettings);
					}
					boolean defaultFw = true;
					if ((m_clProjectSettings.isIsMigrateLoad() || bootPathSettings.get("CubeFwPath") != null)) {
						defaultFw = false;
					}
					String mapPropertieFile = m_clBootPathManager.getMapPropertieFile(defaultFw,bootPathSettings.get("OEMiRoTLocation"));
					if (!mapPropertieFile.isEmpty()) {
						continueLoadingProject = verifyOEMiRoT_Boot(mapPropertieFile, m_bootPathType);
					}
				}
				default -> {
				}
			}

			if (continueLoadingProject) {
				loadBootPathSettings();
				bFirstLoading = false;
			} else {
				LOG.error("OEMiRoT_Boot project is not align with the ioc : " + oEMiRoTBootMatcher.getLastError());
				int iReturn = GuiUtils.showOptionDialog(MicroXplorer.getIMainFrame().getRootFrame(), "The OEMiRoT_Boot project is not align with the ioc." + "\n" + "Error found: " + "\n" + oEMiRoTBootMatcher.getLastError() + "\n" + "Do you want to continue to load the project with this bootpath configuration?", "OEMiRoT_Boot Project verification", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, MXGuiUtils.getApplicationIcon());
				switch (iReturn) {
				case JOptionPane.YES_OPTION:
					{
						loadBootPathSettings();
						bFirstLoading = false;
					}
					break;
				default:
					{
					}
					break;
				}
			}
		} 
		if (bSaveAs) {
			updateSettingsSaveUs();
			bSaveAs = false;
		}
		if (updateAll) {
			isDebugAuthenticationAvailable();
		}
	}



	/**
	 * Uses a fresh matcher for each check, so getLastError reports this check's result.
	 */
	private boolean verifyOEMiRoT_Boot(String mapPropertieFile,
			IBootPathService.BootPathType bootPath) {
		oEMiRoTBootMatcher = new OEMiRoTBootMatcher(m_clProjectSettings);
		return oEMiRoTBootMatcher.isMatching(mapPropertieFile, bootPath);
	}

	/**
	 * Replays saved settings in order: the type, the icon and label, then setBootPath(type,
	 * false), which skips provisioning cleanup, the binary question and the memory-map rebuild.
	 * Stored keys then override the defaults setBootPath chose. The memory-map regions are rebuilt
	 * here instead, and the DA state is set for the type.
	 */
	private void loadBootPathSettings() {
		m_bootPathType = IBootPathService.BootPathType.getEnumFromString(bootPathSettings.get("Type"));
		mOldBootPathIcon = bootPathIcon;
		bootPathIcon = setBootPathIcon();
		updateTextBtn(IBootPathService.BootPathType.getStringFromEnum(m_bootPathType));
		setBootPath(m_bootPathType, false);

		// A saved Location replaces the project copy: the manager is pointed at it directly and
		// projectBootPathFolder takes its value. If the manager rejects it, the reference field is
		// blanked.
		if (bootPathSettings.containsKey("Location")) {
			m_clLocationCheckBox.setSelected(false);
			String sPath = bootPathSettings.get("Location");
			String daFolder = computeDaFolder(sPath);
			m_clBootPathManager.setDebugAuthenticationFolder(daFolder);
			if (m_clBootPathManager.setBootPathFolder(sPath)) {
				projectBootPathFolder = sPath;
				m_clReferencePathTextF.setText(projectBootPathFolder);
				m_clReferencePathTextF.setToolTipText(projectBootPathFolder);
				m_clReferencePathTextF.setCaretPosition(0);
			} else {
				m_clReferencePathTextF.setText("");
				m_clReferencePathTextF.setToolTipText("");

			}
			
		}
		
		// For migration loads, the reference field shows a path built from updater task 3's text,
		// the firmware package name with spaces turned into underscores, and the manager's ROT
		// folder, with '/' turned into the file separator.
		if (m_clProjectSettings.isIsMigrateLoad()) {
			String s = ((String) m_clUpdater.getSpecificTask(3, null)).replace("/", EngineConstants.fileSeparator) + MxSystem.getMxSystem().getProperty("ProjectManager.FirmwarePackage", "").replace(" ", "_") + EngineConstants.fileSeparator + m_clBootPathManager.getRotFolder().replace("/", EngineConstants.fileSeparator);
			m_clReferencePathTextF.setText(s);
			m_clReferencePathTextF.setToolTipText(s);
			m_clReferencePathTextF.setCaretPosition(0);
			m_clLocationCheckBox.setSelected(false);
		}

		if (bootPathSettings.containsKey("OEMiRoTLocation")) {
			String	sMapPropertiesPath = bootPathSettings.get("OEMiRoTLocation");
			
			// Resolves the saved map.properties folder. With relative set to "true", the stored
			// path is prefixed by the project's firmware location, or by CubeFwPath when that key
			// exists; otherwise it is used as is. For example, firmware /fw and the stored path
			// Projects/A/Boot give /fw/Projects/A/Boot.
			if (bootPathSettings.containsKey("OEMiRoTRelativeLocation")) {	
				String useRelativeLocation = bootPathSettings.get("OEMiRoTRelativeLocation");
				if (useRelativeLocation.contentEquals("true") && !bootPathSettings.containsKey("CubeFwPath")) {
					String CubeFWLocation = m_clProjectSettings.getFWLocation() + EngineConstants.fileSeparator;
					this.sMapPropertiesAbsolutePath = CubeFWLocation + sMapPropertiesPath;
				}
				else if (useRelativeLocation.contentEquals("true") && bootPathSettings.containsKey("CubeFwPath")) {
					String CubeFWLocation = bootPathSettings.get("CubeFwPath") + EngineConstants.fileSeparator;
					this.sMapPropertiesAbsolutePath = CubeFWLocation + sMapPropertiesPath;
				} else {
					this.sMapPropertiesAbsolutePath = sMapPropertiesPath;
				}
			} 
		else {
			this.sMapPropertiesAbsolutePath = sMapPropertiesPath;
			}


			// When map.properties is present, the manager is pointed at its folder and the uRoT
			// check is read again. Otherwise the paths are cleared, the label flagged and the
			// mapping addresses reset.
			if (isFileExist(sMapPropertiesAbsolutePath + EngineConstants.fileSeparator + "map.properties")) {

				m_clBootPathManager.setRotBootFolder(sMapPropertiesAbsolutePath);
				verifyRoT = m_clBootPathManager.isVerifyRoT();
				if (m_clProjectSettings.isIsMigrateLoad())
				{
					String s = ((String) m_clUpdater.getSpecificTask(3, null)).replace("/", EngineConstants.fileSeparator) + MxSystem.getMxSystem().getProperty("ProjectManager.FirmwarePackage", "").replace(" ", "_") + EngineConstants.fileSeparator + m_clBootPathManager.getRelativeRotBootFolder();
					m_clMapPropertiesLocText.setText(s);
					m_clMapPropertiesLocText.setToolTipText(s);
					m_clMapPropertiesLocText.setCaretPosition(0);
				}
				else
				{
					m_clMapPropertiesLocText.setText(sMapPropertiesAbsolutePath);
				}
				m_clMapPropertiesLocText.setToolTipText(sMapPropertiesAbsolutePath);
				m_clMapPropertiesLocText.setCaretPosition(0);
				setWarningPath(m_clMapPropLocLabel, false);
			} else {
				sMapPropertiesRelativePath = "";
				sMapPropertiesAbsolutePath = "";
				setWarningPath(m_clMapPropLocLabel, true);
				m_clBootPathManager.resetMappingAddr();
				m_clMapPropertiesLocText.setText(sMapPropertiesAbsolutePath);
				m_clMapPropertiesLocText.setToolTipText(sMapPropertiesPath);
				m_clMapPropertiesLocText.setCaretPosition(0);

			}
			updateMappingAddress();
		}

		if (bootPathSettings.containsKey("ReinitLinker")) {
			m_clLinkReinitCheckBox.setSelected(true);
			m_clBootPathManager.reInitLinkerFile(true);
		}
		if (bootPathSettings.containsKey("isDefaultLocationForSTM32CubeProgrammer")) {
			m_clCubeProgrammerLocationCheckBox.setSelected(false);
		}
		if (bootPathSettings.containsKey("STM32CubeProgrammerPath")) {
			String cubeProgrammerPath = bootPathSettings.get("STM32CubeProgrammerPath");
			if ((cubeProgrammerPath != null) && !cubeProgrammerPath.isEmpty()) {
				m_clBootPathManager.setStm32CubeProgrammerPath(cubeProgrammerPath);
			}
		}
		
		// The memory-map regions are rebuilt on every load, with false for LEGACY and true
		// otherwise. The memory-map notification is sent only for migration loads that end up with
		// regions.
		Mcu lMcu = MxSystem.getMxMcu();
		IMemoryMapService lMMService = lMcu.getMemoryMapService();
		if (lMMService != null) {
			IAppRegsForMmtTBuilder appRegsForMmtTBuilder = this.factory.getAppRegsForMmtTBuilderInstance();
			if (m_bootPathType.equals(IBootPathService.BootPathType.LEGACY)) {
				appRegsForMmtTBuilder.buildCommonMMTAppRegs(false);
			}
			else {
				appRegsForMmtTBuilder.buildCommonMMTAppRegs(true);
			}
			if (m_clProjectSettings.isIsMigrateLoad() && (!lMMService.getAppRegionList().isEmpty())) {
				LOG.debug("MMT App Regs already created ==> Perform the notification");
				lMMService.MMTActivated();
				((BootPathService) MxSystem.getMxMcu().getBootPathService()).bootPathToMMTNotification();
			}
		}
		
		processDebugAuthenticationCheckBox(m_bootPathType);
	}
	
	/**
	 * Sets the DA box from the family and the type; the parameter hides the field of the same
	 * name. First family: LEGACY leaves the box editable and unchecked, except that it is disabled
	 * on a custom or unnamed board for the DIE485 part tested; any other type forces it checked
	 * and locked. Second family: LEGACY editable and unchecked, the Secure Manager type checked
	 * and locked, other types checked but editable. Other families are left alone, and since
	 * setSelected fires no ActionListener, no DA copy happens here.
	 */
	private void processDebugAuthenticationCheckBox(IBootPathService.BootPathType sBootPathType) 
	{
		series = MxSystem.getMxMcu().getFamily();   // get MCU family		
		switch (series) 
		{
			case "STM32H7":
				if (sBootPathType == IBootPathService.BootPathType.LEGACY) 
				{
					if (!MxSystem.getMxBoard().getBoardName().isEmpty() && !MxSystem.getMxBoard().getBoardName().equals("custom")) {
						m_clDebugAuthCheckBox.setEnabled(true);
						m_clDebugAuthCheckBox.setSelected(false);
					} else if ((MxSystem.getMxMcu().getDie().equals("DIE485")) && (MxSystem.getMxMcu().getCPN().contains("H7R")))
					{
						m_clDebugAuthCheckBox.setEnabled(false);
						m_clDebugAuthCheckBox.setSelected(false);
						m_clDebugAuthCheckBox.setToolTipText("DA configuration not supported for H7R devices");	
					}
					else {
						m_clDebugAuthCheckBox.setEnabled(true);
						m_clDebugAuthCheckBox.setSelected(false);
					}
				}
				else {
					m_clDebugAuthCheckBox.setEnabled(false);
					m_clDebugAuthCheckBox.setSelected(true);	
				}
				break;
			case "STM32H5":
				if (sBootPathType == IBootPathService.BootPathType.LEGACY) 
				{
						m_clDebugAuthCheckBox.setEnabled(true);
						m_clDebugAuthCheckBox.setSelected(false);
				}
				else if (sBootPathType != IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)
				{
					m_clDebugAuthCheckBox.setEnabled(true);
					m_clDebugAuthCheckBox.setSelected(true);
				}
				else {
					m_clDebugAuthCheckBox.setEnabled(false);
					m_clDebugAuthCheckBox.setSelected(true);
				}
				break;
			default:
				break;
		}
		this.m_clDebugAuthenticationConfigurationPanel.revalidate();
		this.m_clDebugAuthenticationConfigurationPanel.repaint();
	}

	/**
	 * Finds the wizard choice the service marks as user-selected, then the IconsList entry whose
	 * file name equals that choice's long description. If several entries match, the last one
	 * wins; if none matches, null is returned.
	 */
	private Icon setBootPathIcon() {
		Icon icon = null;
		Mcu mcu = MxSystem.getMxMcu();
		lBootPathService = mcu.getBootPathService();
		String bootPathType = lBootPathService.getUserSelectedBootPath();
		lBootPathService.getRootWizardChoiceGroup();
		for (BootPathDescription lBootPathDescription : lBootPathService.getBootPathList()) {
			if (lBootPathDescription.getInternalName().equals(bootPathType)) {
				for (IconsList image : IconsList.values()) {
					if (lBootPathDescription.getLongDescription() != null) {
						if (lBootPathDescription.getLongDescription().equals(image.getFileName())) {
							icon = image.getIcon();
						}
					}
				}
			}
		}
		return icon;
	}

	public JCheckBox getM_clLocationCheckBox() {
		return m_clLocationCheckBox;
	}

	/**
	 * Maps a type name to its provisioning folder name. Names not listed, such as OEM_IROT_UROT,
	 * fall back to "STiRoT".
	 */
	private String bootPathFolderName(String bootPathString) {
		String bootPathProvisioning = "";
		switch (bootPathString) {
		case "ST_IROT":
			bootPathProvisioning = "STiRoT";
			break;
		case "UROT":
			bootPathProvisioning = "OEMuRoT";
			break;
		case "OEM_IROT":
			bootPathProvisioning = "OEMiRoT";
			break;
		case "ST_IROT_UROT_SECURE_MANAGER":
			bootPathProvisioning = "SMAK";
			break;
		default:
			bootPathProvisioning = "STiRoT";
			break;
		}
		return bootPathProvisioning;
	}
	
	/**
	 * Warns when the project structure does not fit ST_IROT. The message text is prepared only
	 * with TrustZone on, which is the only case where isValidStructProject can report invalid, so
	 * the dialog never shows an empty message. A valid structure also requests a linker update.
	 */
	private boolean checkProjectStructure() {
		String prjStructureMssg = "";
		
		if (MxSystem.getMxMcu().getTrustZoneEnable()) {
			if (m_clBootPathManager.isFullSecure()) {
				prjStructureMssg = prjStructureMssg + "Project structure and boot path should be aligned by doing :" + "\n" + " - Edit your STiROT configuration," + "\n" + " - Click on \"Edit Config Files\" to open Trusted Package Creator, " + "\n"
						+ " - Uncheck the box \"Is the firmware full secure\"," + "\n" + " - Generate OBKEY." + "\n";
			} 
			else {
				prjStructureMssg = prjStructureMssg + "Project structure and boot path should be aligned by doing :" + "\n" + " - Edit your STiROT configuration," + "\n" + " - Click on \"Edit Config Files\" to open Trusted Package Creator, " + "\n"
						+ " - Check the box \"Is the firmware full secure\"," + "\n" + " - Generate OBKEY." + "\n";
			}
		}
		if (!isValidStructProject()) {
			GuiUtils.showOptionDialog(null, prjStructureMssg, "Project Structure not in line with the STiRoT Bootpath", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
			return false;
		}
		
		m_clBootPathManager.updateLinkerFile(true);
		return true;
	}

	private String invalidFolderMsg() {
		return "Boot Path files not found.";
	}

	/**
	 * Checks existence only, for a file or a folder.
	 */
	private boolean isValidRotFolder(String rotFolder) {
		File file = new File(rotFolder);

		if (file.exists()) {
			return true;
		}
		return false;

	}

	/**
	 * A missing folder counts as empty; only direct entries are counted.
	 */
	private boolean isFolderEmpty(String folderPath) {
		File file = new File(folderPath);
		int nFile = 0;

		if (file.exists()) {
			File[] listOfFiles = file.listFiles();
			nFile = listOfFiles.length;
		}
		if (nFile > 0) {
			return false;
		}

		return true;
	}

	/**
	 * Compares only the number of direct entries, with a missing folder counting as zero. Two
	 * folders with five different files each match; a folder of five entries against a missing one
	 * does not.
	 */
	private boolean isSameStructureFolder(String cubeFwFolder, String currentBootPathFolder) {
		boolean result = false;
		File fileCubeFW = new File(cubeFwFolder);
		int nFileCubeFw = 0;
		int nFileCurrent = 0;
		if (fileCubeFW.exists()) {
			File[] listOfCubeFwFiles = fileCubeFW.listFiles();
			nFileCubeFw = listOfCubeFwFiles.length;
		}
		File file = new File(currentBootPathFolder);
		if (file.exists()) {
			File[] listOfCurrentFiles = file.listFiles();
			nFileCurrent = listOfCurrentFiles.length;
		}

		if (nFileCubeFw == nFileCurrent) {
			result = true;
		}

		return result;

	}

	/**
	 * Deletes direct entries only; File.delete fails on non-empty subfolders, so those stay.
	 */
	private void cleanAllFiles(String currentBootPathFolder) {
		File fileCubeFW = new File(currentBootPathFolder);
		if (fileCubeFW != null) {
			File[] listOfCubeFwFiles = fileCubeFW.listFiles();

			if (listOfCubeFwFiles != null) {
				for (File file : listOfCubeFwFiles) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Returns true when the project was saved or loaded. Otherwise it warns, asking for the
	 * firmware if it is absent or else asking the user to save, and switches the parent tab pane
	 * to tab 0.
	 */
	private boolean isProjectSaved() {
		if (!(m_clProjectSettings.isM_bSaveProjectDone() || m_clProjectSettings.isM_bLoadProjectDone())) {
			if(!m_clProjectSettings.isFirmwareAvailable()) {
				GuiUtils.showOptionDialog(null, "Please download the Cube Firmware ", "STM2Cube FW Not Avaialable.", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
				m_clTabPanel.setSelectedIndex(0);
	            return false;
			}
            GuiUtils.showOptionDialog(null, "Please save your project. ", "Project not saved", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
            m_clTabPanel.setSelectedIndex(0);
            return false;
        }
		return true;
	}		

	/**
	 * Returns the chosen path, or null on cancel.
	 */
	private String browseFile(String dialogTitle, String path) {
		String sName = null;
		int iRet;
		@SuppressWarnings("serial")
		JFileChooser clFileChooser = new JFileChooser();
		clFileChooser.setFileView(new STFileView());
		clFileChooser.setDialogTitle(dialogTitle);
		clFileChooser.setSelectedFile(new File(path));
		iRet = clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());
		if (iRet == JFileChooser.APPROVE_OPTION) {
			sName = clFileChooser.getSelectedFile().getPath();
		}
		return sName;
	}

	/**
	 * Returns the chosen folder, or null. With the title "Reference", the folder must carry the
	 * name referenceLocationDirectoryName gives for m_bootPathType and must hold a child named
	 * config (in any letter case); otherwise an error is shown and null is returned. The
	 * BrowseFolderLoc handler depends on passing exactly that title.
	 */
	private String browseFolder(String dialogTitle, String path) {
		String newPath = null;

		@SuppressWarnings("serial")
		JFileChooser clFileChooser = new JFileChooser();
		clFileChooser.setFileView(new STFileView());
		clFileChooser.setDialogTitle(dialogTitle);
		clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		clFileChooser.setSelectedFile(new File(path));
		clFileChooser.setCurrentDirectory(new File(path));

		int iRet = clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());
		if (iRet == JFileChooser.APPROVE_OPTION) {
			if (dialogTitle.equals("Reference")) {				
				// Verify if folder selected is a folder of a Cube FW (named bootPAth + contains config folder)
				if (clFileChooser.getSelectedFile().getName().equals(IBootPathService.BootPathType.referenceLocationDirectoryName(m_bootPathType)) && Arrays.stream(clFileChooser.getSelectedFile().listFiles()).anyMatch(item ->  item.getName().equalsIgnoreCase("config"))) {
					newPath = clFileChooser.getSelectedFile().getPath();
				} else {
					GuiUtils.showOptionDialog(getParent(), "The selected reference location must be named \"" + IBootPathService.BootPathType.referenceLocationDirectoryName(m_bootPathType) + "\" and contains \"Config\" directory", "Invalid path", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
				}
			} 
			else {
				newPath = clFileChooser.getSelectedFile().getPath();
			}
		}
		return newPath;
	}
	
	/**
	 * Checks that the chosen folder looks like a Python install. On systems other than Windows the
	 * folder must be named bin (in any letter case), so /usr/bin passes and /opt/python does not.
	 * On Windows it must hold a file whose name ends in .exe and contains "python", such as
	 * python.exe. A failed check shows an error and returns null.
	 */
	private String browsePythonMachineFolder(String dialogTitle, String path) {
		String newPath = null;

		@SuppressWarnings("serial")
		JFileChooser clFileChooser = new JFileChooser();
		clFileChooser.setFileView(new STFileView());
		clFileChooser.setDialogTitle(dialogTitle);
		clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		clFileChooser.setSelectedFile(new File(path));
		clFileChooser.setCurrentDirectory(new File(path));

		int iRet = clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());
		if (iRet == JFileChooser.APPROVE_OPTION) {
			// Verify the selected folder looks like a Python installation
			boolean winOS = OSValidator.isWindows();
			if (!winOS ? clFileChooser.getSelectedFile().getName().equalsIgnoreCase("bin") : Arrays.stream(clFileChooser.getSelectedFile().listFiles()).filter(item -> item.isFile()).anyMatch(item ->  winOS ? item.getName().endsWith(".exe") && item.getName().contains("python") : item.getName().contains("python3"))) {
				newPath = clFileChooser.getSelectedFile().getPath();
			} else {
				GuiUtils.showOptionDialog(getParent(), "The selected Python Machine location must contains a Python Executable Files", "Invalid path", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
			}
		}
		return newPath;
	}
	
	/**
	 * Returns null on cancel, or when the chosen name lacks "_CLI" or, on Windows, does not end in "exe"; the
	 * caller treats null like a missing file.
	 */
	private String browseCubeProgrammerFolder(String dialogTitle, String path) {
		String newPath = null;

		@SuppressWarnings("serial")
		JFileChooser clFileChooser = new JFileChooser();
		clFileChooser.setFileView(new STFileView());
		clFileChooser.setDialogTitle(dialogTitle);
		// Only CommandLineExecFilter is offered, because the accept-all filter is turned off.
		clFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		clFileChooser.setAcceptAllFileFilterUsed(false);
		clFileChooser.setCurrentDirectory(new File(path));
		clFileChooser.addChoosableFileFilter(new CommandLineExecFilter());

		int iRet = clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());
		if (iRet == JFileChooser.APPROVE_OPTION) {
			newPath = clFileChooser.getSelectedFile().getPath();
			if ((newPath.endsWith("exe") || !OSValidator.isWindows()) && newPath.contains("_CLI")) {
				LOG.info("CubeProgrammmer Path : " + newPath);
			} else {
				newPath = null;
			}
		}
		return newPath;
	}

	/**
	 * Returns the tab to LEGACY. The service's selection, the manager's provisioning folder and
	 * the UI are reset, and the DA box ends unchecked and editable. m_clBootPathManager must
	 * already be set.
	 */
	public void reset() {
		setWarningPath(m_clReferencePathLabel, false);
		Mcu mcu = MxSystem.getMxMcu();
		lBootPathService = mcu.getBootPathService();
		lBootPathService.setUserSelectedBootPath("LEGACY");
		m_clBootPathManager.clearROTProvisioningFolder(true,false);
		removeAll();
		defineWindowsFields(true);
		m_clDebugAuthCheckBox.setSelected(false);
		m_clDebugAuthCheckBox.setEnabled(true);
	}



	/**
	 * Finds the tab by its exact HTML title; nothing happens if no title matches. An error puts
	 * the error icon on the tab and the reference label and fires EventGuiBootPathError from false
	 * to true. No error clears the icons and fires it from true to false.
	 */
	@SuppressWarnings("unused")
	private void setErrorBootPath(boolean error) {
		int totalTabs = m_clTabPanel.getTabCount();
		for (int i = 0; i < totalTabs; i++) {
			if (m_clTabPanel.getTitleAt(i).equals("<HTML> <CENTER> <CENTER> Boot Path </CENTER> <BR /> and Debug Authentication </CENTER></HTML>")) {
				if (error) {
					m_clReferencePathLabel.setIcon(this.errorIcon);
					m_clTabPanel.setIconAt(i, IconsList.PeriphError.getIcon(STGuiConst.resizeInt(15.0)));
					MxSystem.MxFirePropertyChange("EventGuiBootPathError", false, true);
				} else {
					m_clReferencePathLabel.setIcon(null);
					m_clTabPanel.setIconAt(i, null);
					MxSystem.MxFirePropertyChange("EventGuiBootPathError", true, false);
				}
			}
		}
	}

	/**
	 * Turns the warning icon on or off for a path label; the icon is the warning image resized to
	 * 16 px.
	 */
	private void setWarningPath(JLabel pathLabel, boolean warning) {
		if (warning) {
			pathLabel.setIcon(this.errorIcon);
		} else {
			pathLabel.setIcon(null);
		}

	}

	/**
	 * A mouse press shows the close-TPC notice. On release, the main frame is disabled, the code
	 * pauses 300 ms and then runs launchTPC on the event thread. Afterwards always-on-top is
	 * switched on and then off to bring the main frame forward, the frame is re-enabled and the
	 * notice hidden. Both steps are skipped while the button is disabled.
	 */
	private final MouseAdapter launchTPC = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			if (m_clLaunchTpcButton.isEnabled()) {
				m_clcloseTPCLabel.setVisible(true);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (m_clLaunchTpcButton.isEnabled()) {
				Frame mainFrame = MicroXplorer.getMainFrame();

				mainFrame.setEnabled(false);

				try {
					Thread.sleep(300);
				} catch (InterruptedException ex) {
					LOG.fatal(ex);
				}
				launchTPC();
				mainFrame.setAlwaysOnTop(true);
				mainFrame.setEnabled(true);
				mainFrame.setAlwaysOnTop(false);
				m_clcloseTPCLabel.setVisible(false);
			}
		}
	};

	/**
	 * Enter press and release mirror the mouse adapter, since the button has no ActionListener;
	 * other keys, such as space, do nothing here.
	 */
	private final KeyAdapter launchTPCKey = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				if (m_clLaunchTpcButton.isEnabled()) {
					m_clcloseTPCLabel.setVisible(true);
				}
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				if (m_clLaunchTpcButton.isEnabled()) {
					Frame mainFrame = MicroXplorer.getMainFrame();
					mainFrame.setEnabled(false);

					try {
						Thread.sleep(300);
					} catch (InterruptedException ex) {
						LOG.fatal(ex);
					}
					launchTPC();
					mainFrame.setAlwaysOnTop(true);
					mainFrame.setEnabled(true);
					mainFrame.setAlwaysOnTop(false);
					m_clcloseTPCLabel.setVisible(false);
				}
			}
		}
	};

	/**
	 * The same launch sequence for the DA Configure button, running launchTPCForDA.
	 */
	private final MouseAdapter launchTPCForDA = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			if (m_clDebugAuthenticationButton.isEnabled()) {
				m_clcloseTPCForDALabel.setVisible(true);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (m_clDebugAuthenticationButton.isEnabled()) {
				Frame mainFrame = MicroXplorer.getMainFrame();

				mainFrame.setEnabled(false);

				try {
					Thread.sleep(300);
				} catch (InterruptedException ex) {
					LOG.fatal(ex);
				}
				launchTPCForDA();
				mainFrame.setAlwaysOnTop(true);
				mainFrame.setEnabled(true);
				mainFrame.setAlwaysOnTop(false);
				m_clcloseTPCForDALabel.setVisible(false);
			}
		}
	};

	/**
	 * Enter-key counterpart for the DA Configure button.
	 */
	private final KeyAdapter launchTPCForDAKey = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				if (m_clDebugAuthenticationButton.isEnabled()) {
					m_clcloseTPCForDALabel.setVisible(true);
				}
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				if (m_clDebugAuthenticationButton.isEnabled()) {
					Frame mainFrame = MicroXplorer.getMainFrame();
					mainFrame.setEnabled(false);

					try {
						Thread.sleep(300);
					} catch (InterruptedException ex) {
						LOG.fatal(ex);
					}
					launchTPCForDA();
					mainFrame.setAlwaysOnTop(true);
					mainFrame.setEnabled(true);
					mainFrame.setAlwaysOnTop(false);
					m_clcloseTPCForDALabel.setVisible(false);
				}
			}
		}
	};

	/**
	 * Opens TPC on the OBK config; the Secure Manager type passes no images, and other types pass
	 * the manager's code images. A failed launch shows an error. After a completion code above 0,
	 * or any code for the Secure Manager type, the Python update script runs (Secure Manager only)
	 * and the manager's database is reloaded. If the full-secure flag changed, a notification is
	 * flagged and the structure re-checked. updateMappingAddress then refreshes the addresses and
	 * consumes the flag. A code of 0 or below for other types is only logged.
	 */
	private void launchTPC() {
		TrustedPackageCreatorRunner tpc = new TrustedPackageCreatorRunner();
		boolean result = false;
		boolean scriptResult = true;
		if (m_clBootPathManager != null) {
			if (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)) {
				List<File> images = new ArrayList<File>();
				result = tpc.execute(images, m_clBootPathManager.getObkConfigFile(), true);
			}
			else {
				result = tpc.execute(m_clBootPathManager.getCodeImageFiles(), m_clBootPathManager.getObkConfigFile(), true);
			}
			if (!result) {
				LOG.error("TPC error : " + tpc.getCompletionCode());
				GuiUtils.showOptionDialog(null, "Unable to launch TPC", "TPC error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
			} else {
				int rc = tpc.getCompletionCode();
				if ((rc > 0) || sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)) {
					LOG.info("TPC success");
					if (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)) {
						scriptResult = launchUpdateConfigScript(true);
						if (!scriptResult) {
							LOG.error("Secure Manager script update_config failed");
						} 
					}
					boolean isFullSecureBefore = m_clBootPathManager.isFullSecure();
					boolean isFullSecureAfter = isFullSecureBefore;
					if (m_clBootPathManager.reLoadDb(sBootPathType)) {
						LOG.info("OBkey and Code Image file must reloaded");
						isFullSecureAfter  = m_clBootPathManager.isFullSecure();
						if (isFullSecureBefore != isFullSecureAfter) {
							bootPathNotificationRequired = true;
							// checkProjectStructure already requests a linker update when the
							// structure is valid, so this call repeats it.
							if (checkProjectStructure()) {
								m_clBootPathManager.updateLinkerFile(true);
							}
						}
						updateMappingAddress();
					} 
					else {
						LOG.error("TPC or DB error");
					}
				} 
				else {
					LOG.error("TPC return code : " + rc);
				}
			}

			if (m_clBootPathManager.isDataImageExist()) {
				LOG.info("TPC must be open with Data Image");
			}
		}
	}

	/**
	 * Opens TPC on the DA config only when the DA box is checked. The DA folder is copied first if
	 * needed, and the manager must find the DA config file. In every other case, including an
	 * unchecked box, the launch-failure dialog is shown. The completion code is read but not acted
	 * on.
	 */
	private void launchTPCForDA() {
		TrustedPackageCreatorRunner tpc = new TrustedPackageCreatorRunner();
		boolean result = false;

		if (m_clBootPathManager == null) {
			m_clBootPathManager = BootPathManager.getInstance();
			m_clBootPathManager.setProjectSettings(m_clProjectSettings);
		}

		if ((m_clBootPathManager != null) && m_clDebugAuthCheckBox.isSelected()) {
			String currentDaFolderLocation = "";
			currentDaFolderLocation = CopyDAFolder();
			m_clBootPathManager.setDebugAuthenticationFolder(currentDaFolderLocation);

			List<File> images = new ArrayList<File>();
			File debugAuthenticationConfigFile = m_clBootPathManager.getObkForDaConfigFile();
			if (debugAuthenticationConfigFile != null) {
				result = tpc.execute(images, debugAuthenticationConfigFile, true);
			}
		}

		if (!result) {
			LOG.error("TPC error : " + tpc.getCompletionCode());
			GuiUtils.showOptionDialog(null, "Unable to launch TPC", "TPC error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
		} else {
			tpc.getCompletionCode();
			LOG.info("TPC success");
		}
	}
	
	/**
	 * Returns the first regular file directly in baseDir whose whole name matches the pattern. On
	 * Windows that is python.exe, python3.exe or python311.exe, but not pythonw.exe; elsewhere
	 * python3 or python311, but not plain python or python3.11. Files.list gives no defined order,
	 * so with several matches any one may be picked. An I/O error gives null.
	 */
	private static Path findPythonExecutable(Path baseDir) {
	    boolean winOS = OSValidator.isWindows();
	    String pythonExecutablePattern = winOS ? "python(\\d+)?\\.exe" : "python\\d+";
	    try (Stream<Path> paths = Files.list(baseDir)) {
	        Optional<Path> pythonExecutable = paths
	                .filter(entry -> Files.isRegularFile(entry))
	                .filter(p -> p.getFileName().toString().matches(pythonExecutablePattern))
	                .findFirst();
	        return pythonExecutable.orElse(null);
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	
	/**
	 * Runs PyHelper/update_config.py from the project provisioning folder with the executable
	 * found in pythonMachinePath. The env file is written first for the filtered contexts; a
	 * failure there is logged and the script still runs. With wait true, the exit code is logged
	 * and the result is true whatever that code is. A process that has already ended right after
	 * start gives false, and so does a missing script or executable.
	 */
	private boolean launchUpdateConfigScript(boolean wait) {
		boolean result = false;
		
		String bootPathProvisioning = m_clBootPathManager.getBootPathFolderName(m_bootPathType);
		
		List<Context> myContexts = m_clBootPathManager.getFilterContext(m_clProjectSettings.getCubeContexts());
		try {
			m_clBootPathManager.createEnvBatFile(false, myContexts);
		} catch (Exception e) {
			LOG.error("", e);
		}
		
		boolean winOS = OSValidator.isWindows();
		String s = "update_config.py";
		// For project /work/app and folder name N, the script is
		// /work/app/ROT_Provisioning/N/PyHelper/update_config.py.
		String fileName = m_clProjectSettings.getProjectPath() + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning" +  EngineConstants.fileSeparator + bootPathProvisioning + EngineConstants.fileSeparator + "PyHelper" + EngineConstants.fileSeparator + s;
		File clOutputFile = new File(fileName);
		if (clOutputFile.exists()) {

	        Path pythonExecutablePath = findPythonExecutable(Paths.get(pythonMachinePath));

	        if ((pythonExecutablePath != null) && !pythonExecutablePath.toString().isEmpty()) {
				ProcessBuilder processBuilder;
				processBuilder = new ProcessBuilder(pythonExecutablePath.toString(),fileName);
	
				processBuilder.redirectErrorStream(true);
	
				if (winOS) {
					// Errors are merged into output, and the output goes to the OS null device, so
					// none of the script's text reaches the log.
					processBuilder.redirectOutput(new File("NUL:"));
				} else {
					processBuilder.redirectOutput(new File("/dev/null"));
				}
				LOG.debug("Start process");
				try {
					Process process = processBuilder.start();
	
					if (!process.isAlive()) {
						LOG.debug("Process is not alive");
					} else if (wait) {
						int endStatus = process.waitFor();
						LOG.debug("TPC process terminated with code " + endStatus);
						result = true;
					} else {
						result = true;
					}
	
				} 
				catch (IOException e) {
					e.printStackTrace();
				} 
				catch (InterruptedException ex) {
					LOG.warn("TPC wait interrupted", ex);
					// Restores the interrupt flag so code further up the stack still sees the
					// interruption.
					Thread.currentThread().interrupt();
				} 
				catch (Exception ex) {
					LOG.error(" Error while launching TPC. " + ex.getMessage());
					if (LOG.isDebugEnabled()) {
						LOG.error(ex);
					}
				}
	        }
		} else {
			LOG.error("script file not exist : " + fileName);
		}
		return result;
	}

	/**
	 * Only ST_IROT with TrustZone enabled can be invalid. Full-secure firmware needs structure 1
	 * and the other case needs structure 0, so full secure with structure 0 is invalid. Every
	 * other type is valid. The result is also stored in ProjectSettings.
	 */
	public boolean isValidStructProject() {
		boolean bValid = true;
		// Project structure: 0 = secure and non-secure, 1 = secure only, 2 = non-secure only
		
		int projectStructure = m_clProjectSettings.getProjectStructure();
		
		if (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT) && MxSystem.getMxMcu().getTrustZoneEnable()) {
			if ((m_clBootPathManager.isFullSecure() && projectStructure == 1) || (!m_clBootPathManager.isFullSecure() && projectStructure == 0)) {
				bValid = true;
			}
			else {
				bValid = false;
			}
		}
		
		m_clProjectSettings.setBootpathValidSructure(bValid);
		
		return bValid;	
	}
	
	// MMT	
	private void updateMappingAddress() {
		Mcu lMcu = MxSystem.getMxMcu();
		switch (lMcu.getDie()) {
		// Stm32H5
		case "DIE474" :
		case "DIE484" :
		case "DIE478" :
			// The secure region goes to the first column and the non-secure region to the second.
			// Structure 1 blanks the non-secure fields and structure 2 the secure ones, matching
			// the headers updateUIData hides.
			if (this.tzActivated) {
				MmtRegion mmtRegion = new MmtRegion();
				boolean result = m_clBootPathManager.getMmtServices().
						fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, 
								IBootPathMiscellaneous.CubeContext.SECURE, mmtRegion);

				if (result && (!mmtRegion.getRegionInfos().isEmpty())) {
					RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);
					m_clStartAddr_S_TextF.setText(regionInfo.getAddressStart());
					m_clEndAddr_S_TextF.setText(regionInfo.getAddressEnd());
				}

				mmtRegion.getRegionInfos().clear();
				result = m_clBootPathManager.getMmtServices().
						fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, 
								IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);

				if (result && (!mmtRegion.getRegionInfos().isEmpty())) {
					RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);
					m_clStartAddr_NS_TextF.setText(regionInfo.getAddressStart());
					m_clEndAddr_NS_TextF.setText(regionInfo.getAddressEnd());
				}

				int projectStructure = m_clProjectSettings.getProjectStructure();

				switch (projectStructure) {
				case 1 :
					m_clStartAddr_NS_TextF.setText("");
					m_clEndAddr_NS_TextF.setText("");
					break;
				case 2 :
					m_clStartAddr_S_TextF.setText("");
					m_clEndAddr_S_TextF.setText("");
					break;
				default:
					break;
				}
			}
			else {
				// Without TrustZone the query defaults to the LEGACY context and the
				// CODE_EXECUTION area. Both listed families switch the area to
				// PROJECT_MANAGER_DISPLAY, and the first of them also uses the Application
				// context.
				MmtRegion mmtRegion = new MmtRegion();
				IBootPathMiscellaneous.CubeContext cubeContext = IBootPathMiscellaneous.CubeContext.LEGACY;
				IBootPathMiscellaneous.AreaType areaType = IBootPathMiscellaneous.AreaType.CODE_EXECUTION;
				
				series = lMcu.getFamily();   // get MCU family		
				switch (series) 
				{
					case "STM32H7":
						cubeContext = IBootPathMiscellaneous.CubeContext.Application;
						areaType = IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY;
						break;
					case "STM32H5":
						cubeContext = IBootPathMiscellaneous.CubeContext.LEGACY;
						areaType = IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY;
						break;
					default:
						break;
				}
				boolean result = m_clBootPathManager.getMmtServices().
					fillMmtArea(areaType, cubeContext, mmtRegion);

				if (result && (!mmtRegion.getRegionInfos().isEmpty())) {
					RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);
					m_clStartAddr_TextF.setText(regionInfo.getAddressStart());
					m_clEndAddr_TextF.setText(regionInfo.getAddressEnd());
				}
			}

			break;
		// Stm32H7S
		case "DIE485":
			// This die always uses the Application context, and it also passes the region to
			// manageBootpathMpuDependancy.
			MmtRegion mmtRegion = new MmtRegion();

			boolean result = m_clBootPathManager.getMmtServices().
					fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, 
									IBootPathMiscellaneous.CubeContext.Application, mmtRegion);

			if (result && (!mmtRegion.getRegionInfos().isEmpty())) {
				RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);
				m_clStartAddr_TextF.setText(regionInfo.getAddressStart());
				m_clEndAddr_TextF.setText(regionInfo.getAddressEnd());
				manageBootpathMpuDependancy(regionInfo);
			}
			break;
		default:
			break;
		}

		IMemoryMapService lMMService = lMcu.getMemoryMapService();
		if (lMMService != null) {
			if (bootPathNotificationRequired) {
				IAppRegsForMmtTBuilder appRegsForMmtTBuilder = this.factory.getAppRegsForMmtTBuilderInstance();
				appRegsForMmtTBuilder.buildCommonMMTAppRegs(true);
				if (!lMMService.getAppRegionList().isEmpty()) {
					LOG.debug(" MMT App Regs already created ==> Perform the notification");
					lMMService.MMTActivated();
					((BootPathService) lMcu.getBootPathService()).bootPathToMMTNotification();
				}
				 bootPathNotificationRequired = false;
			}
		}
	}

	/**
	 * When the parser condition tested here holds and the memory-map configuration has not been
	 * applied, sends start and start+size as the application region. Both values are parsed as hex
	 * after dropping 0x or 0X, and the end is written as lowercase hex without a prefix: start
	 * 0x70000000 and size 0x100000 give "70100000". The flag is set only if the MPU update
	 * succeeds.
	 */
	public void manageBootpathMpuDependancy(RegionInfo regionInfo) {
		Mcu lMcu = MxSystem.getMxMcu();
		if (lMcu.getParser().checkCondition("CORTEX_M7_APPLI_S_M7_SPECULATION1")) { 
			if (lMcu.getMemoryMapService().getMMTConfigApplied() == false) {
				Map<String, List<String>> lBootPathRegionsAddesses = new HashMap<String, List<String>>();
				String endAddress =Long.toHexString((Long.parseLong(regionInfo.getAddressStart().replace("0x", "").replace("0X", ""),16) + Long.parseLong(regionInfo.getSize().replace("0x", "").replace("0X", ""),16)));
				lBootPathRegionsAddesses.put("AppliRegion", new ArrayList<String>(Arrays.asList(regionInfo.getAddressStart(), endAddress)));
				if (((BootPathService) MxSystem.getMxMcu().getBootPathService()).updateMPU(lBootPathRegionsAddesses)) {
					bootpathMPUDependencySet = true;
				}	
			}
		}

	}
	
	/**
	 * Checks the firmware package before the wizard opens, possibly prompting for a download. With
	 * the default firmware location, a missing package name stops with a message. Otherwise, when
	 * updater task 8 returns true and task 4 returns 0 for the package, the user is asked to
	 * download; in IDE mode the answer is Yes without asking. With a custom location, the HAL
	 * driver and CMSIS folders must exist. Returns false when the user declines, when updater task
	 * 5 returns false, or when mcuPatchFirmware returns true.
	 */
	public boolean isFirmwareAvailable() {
		PluginView authPlugin = PluginManage.getPlugin("UserAuth");
		String dialogBoxTitleCte = "Project Manager Settings";
		boolean bContinue = true; 
		String sFwName = m_clProjectSettings.getFirmwarePackage();
		if (m_clProjectSettings.isDefaultFWLocation()) {
			if (!sFwName.equals("No Firmware Available")) {
				if (((Boolean) m_clUpdater.getSpecificTask(8, null)).booleanValue()) { 
					int iRet = ((Integer) m_clUpdater.getSpecificTask(4, sFwName)).intValue();
					if ((iRet == 0) && m_clProjectSettings.isDefaultFWLocation()) {
						String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\nDo you want to download this now ?\n\n";
						if (MainPanel.isIdeMode()) {
							iRet = JOptionPane.YES_OPTION;
						} else {
							// When the auth plugin is present and its task 1 returns false, the
							// dialog gets a custom Yes button. JOptionPane does not close on
							// custom component options, so Yes only starts the plugin flow (task
							// 15 returning 0 leads to tasks 5 and 7). The dialog closes when
							// propertyChange hides its window; it then returns -1, which
							// authReturn turns into YES.
							if ((authPlugin != null) && (!(Boolean) authPlugin.getSpecificTask(1, Boolean.valueOf(false)))) {
								JButton yesButton = new JButton("Yes", this.warningIcon);
								yesButton.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent arg0) {
										PluginView authPlugin;
										if ((authPlugin = PluginManage.getPlugin("UserAuth")) != null) {
											int retValue = ((Integer) authPlugin.getSpecificTask(15, MicroXplorer.getMainFrame())).intValue();
											if (retValue == 0) {
												authPlugin.getSpecificTask(5, BootPathSettingsTab.this);
												authPlugin.getSpecificTask(7, BootPathSettingsTab.class.getName() + "yesButton");
												BootPathSettingsTab.this.window = SwingUtilities.getWindowAncestor(yesButton);
											}
										} else {
											JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), AUTH_PLUGIN_ERROR, "Authentication Manager", JOptionPane.ERROR_MESSAGE);
										}
									}
								});
								iRet = JOptionPane.showOptionDialog(null, sWarningMessage, dialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { yesButton, "No" }, yesButton);
							} else {
								iRet = JOptionPane.showConfirmDialog(null, sWarningMessage, dialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
							}
							if ((iRet == -1) && authReturn) {
								iRet = JOptionPane.YES_OPTION;
								authReturn = false;
							}
						}
						if (iRet == JOptionPane.YES_OPTION) {
							// A Yes reaches the updater task only when mcuPatchFirmware returns
							// false; when it returns true, the selection stops.
							if (DbFinder.mcuPatchFirmware(sFwName)) {
								bContinue = false;
							} else {
								bContinue = ((Boolean) m_clUpdater.getSpecificTask(5, sFwName)).booleanValue();
							}
						} else {
							bContinue = false;
						}
					}
				}
			} else {
				JOptionPane.showMessageDialog(null, "No Firmware Package is selected on Project Setting.\nPlease use 'Updater' Module to check connection on 'ST Server' and set proxy if necessary.", dialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
				bContinue = false;
			}
		} else if (isAvailablleFW(m_clProjectSettings.getM_sCustomerFirmwarePackage())) {
			bContinue = true;
		} else {
			String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available.\nPlease check selected Firmware.";
			JOptionPane.showMessageDialog(null, sWarningMessage, dialogBoxTitleCte, JOptionPane.WARNING_MESSAGE);
			bContinue = false;
		}
		return bContinue;
	}

	/**
	 * Looks for Drivers/<prefix>xx_HAL_Driver and Drivers/CMSIS as folders under path; for the one
	 * prefix tested, the driver folder has a single x. For example, prefix P and path /fw need
	 * /fw/Drivers/Pxx_HAL_Driver and /fw/Drivers/CMSIS.
	 */
	private boolean isAvailablleFW(String path) {
		String sName;
		sName = path;

		File drivers;
		if (CodeGenerator.getCubeFWPrefix().equals("STM32WL3")) {
			drivers = new File(sName + EngineConstants.fileSeparator+ "Drivers" + EngineConstants.fileSeparator + CodeGenerator.getCubeFWPrefix() + "x_HAL_Driver");
		} else {
			drivers = new File(sName + EngineConstants.fileSeparator+ "Drivers" + EngineConstants.fileSeparator + CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver");
		}
		File cmsisDir = new File(sName + EngineConstants.fileSeparator + "Drivers" + EngineConstants.fileSeparator + "CMSIS");
		return (((drivers.exists()) && (drivers.isDirectory()) && (cmsisDir.exists())) && (cmsisDir.isDirectory()));
	}

	/**
	 * Tells whether a type may be offered for the current MCU and project structure. LEGACY is
	 * always allowed, and types not listed never are. ST_IROT needs a multi-context MCU with
	 * structure 0, 1 or 3. The Secure Manager type needs multi-context with structure 2. OEM_IROT
	 * needs structure 0 or 3 with TrustZone not switched off. ST_IROT_UROT needs multi-context,
	 * structure 0 or 3 and enough flash. Some part numbers are refused for every type except
	 * LEGACY and the Secure Manager type.
	 */
	public boolean isBootPathSupported(IBootPathService.BootPathType sBootPath) {
		boolean bResult = false;
		int projectStructure = m_clProjectSettings.getProjectStructure();
		Mcu mcu = MxSystem.getMxMcu();
		Integer mcuFlashSize = mcu.getFlash();
		String die = mcu.getDie();
		
		switch (sBootPath) {
		case ST_IROT:
			if ((CodeGenerator.isMCUMultiContext() && projectStructure == 1) || (CodeGenerator.isMCUMultiContext() && ((projectStructure == 0) || (projectStructure == 3)))) {
					if (!mcu.getCPN().contains("STM32H7R")) {
					bResult = true;
				}
			}
			break;
		case ST_IROT_UROT_SECURE_MANAGER:
			if (CodeGenerator.isMCUMultiContext() && (projectStructure == 2)) {
				bResult = true;
			}
			break;
		case OEM_IROT:
			 if((mcu.getTrustZoneAvailable() && !mcu.getTrustZoneEnable()) || (projectStructure != 0 && projectStructure != 3) || mcu.getCPN().contains("STM32H7R") || mcu.getCPN().contains("STM32H7S3R8")) {
			   break;
			 }
			 bResult =  true;
			break;
		case ST_IROT_UROT:
			// DIE484 needs at least 2048 kB of flash and DIE478 at least 512 kB; other dies have
			// no flash limit. A DIE484 part with 1024 kB gets false.
			if (CodeGenerator.isMCUMultiContext() && (projectStructure == 0 || projectStructure == 3) && (!die.equals("DIE484") || (die.equals("DIE484") && mcuFlashSize >= 2048)) && (!die.equals("DIE478") || (die.equals("DIE478") && mcuFlashSize >= 512)) && !mcu.getCPN().contains("STM32H7R")) {
				bResult = true;
			}
			break;
		case LEGACY:
			bResult = true;
			break;
		default:
			break;
		}
		return bResult;
	}

	
	/**
	 * Enables Select only when the die, TrustZone, project structure, Python path and board allow
	 * it; otherwise a tooltip gives the reason, and when several reasons apply the last tooltip
	 * set wins. Dies not listed leave the button enabled. Runs at build time and on every settings
	 * or IP parameter change.
	 */
	public void checkBootPathSettingButton() {
		boolean bResult = true;

		m_clBootPathSettingButton.setToolTipText(null);
        Integer projectStructure = m_clProjectSettings.getProjectStructure();
        Mcu mcu = MxSystem.getMxMcu();
        mcu.getFlash();
        String die = mcu.getDie();

        switch (die) {
            // Both conditions are tested, so TrustZone off together with structure 2 shows the
            // structure message.
            case "DIE478":
                if (mcu.getTrustZoneAvailable() && !mcu.getTrustZoneEnable()) {
                    bResult = false;
                    m_clBootPathSettingButton.setToolTipText("Boot path configuration is unavailable when Trust zone is disabled");
                }
                if (projectStructure.equals(2)) {
                    bResult = false;
                    m_clBootPathSettingButton.setToolTipText("Boot path configuration is available only when secure project is selected");
                }
                break;
            // TrustZone available but off disables Select at once. For the part family tested
            // next, structures 1 and 2 are refused. For the part that needs Python, structure 2
            // shows the Python row and requires a path. The row exists here because it is built
            // for every TrustZone-enabled part of this die.
            case "DIE484":
                if (mcu.getTrustZoneAvailable()) {
                    if (!mcu.getTrustZoneEnable()) {
                        bResult = false;
                        m_clBootPathSettingButton.setToolTipText("Boot path configuration is unavailable when Trust zone is disabled");
                        break;
                    } else if (mcu.getCPN().contains("H56")) { // StM32H56x
                        if (projectStructure.intValue() == 2 || projectStructure.intValue() == 1) {
                            bResult = false;
                            m_clBootPathSettingButton.setToolTipText("Boot Path Configuration is available only when secure and Non secure project are selected");
                            break;
                        }
                    }
                    // StM32H573 Specific 
                    if (mcu.getCPN().contains("H573")) {
                        if (projectStructure.equals(2)) {
                            m_clPythonMachineLocationPanel.setVisible(true);
                            if ((pythonMachinePath == null || pythonMachinePath.isEmpty())) {
                                bResult = false;
                                m_clBootPathSettingButton.setToolTipText("Boot path configuration is available only when Python machine is installed");
                            }
                        } else if (m_clPythonMachineLocationPanel != null){
                            m_clPythonMachineLocationPanel.setVisible(false);
                            m_clBootPathSettingButton.setToolTipText(null);
                        }
                    }
                }
                break;
            case "DIE485":
            	// Resets the board warning view before deciding, so the warning appears only when
            	// this pass asks for it.
            	disableNucleoH7sWarningView();
                if (MxSystem.getMxMcu().getBootPathAvailable()) {
                    // When the MCU reports a boot path as available, only structure 3 is allowed;
                    // structure 6 gets its own message.
                    if (projectStructure.intValue() == 6) {
                        bResult = false;
                        m_clBootPathSettingButton.setToolTipText("Boot path configuration is unavailable when \"Project --> Project Settings --> Project Structure --> Boot Project \" is selected");
                    } else if (projectStructure.intValue() != 3) {
                        bResult = false;
                        m_clBootPathSettingButton.setToolTipText("Boot path configuration is available only when \"Project --> Project Settings --> Project Structure --> Appli Project\" is selected");
                    }
                }
                if (mcu.getCPN().contains("STM32H7R") || mcu.getCPN().contains("STM32H7S3R8")) {
                    bResult = false;
                    m_clBootPathSettingButton.setToolTipText("Boot path configuration is unavailable for H7R and STM32H7S3R8 devices");
                }

                // For the part family tested: a custom or unnamed board with no selection or
                // LEGACY, and no acknowledgement, shows the board warning and disables Select. The
                // one named board disables Select with a readme hint, and any other board keeps it
                // enabled.
                if (bResult && mcu.getCPN().contains("STM32H7S")) {
		            switch (MxSystem.getMxBoard().getBoardName()) {
		                case "custom", "" -> {
		                	boolean isLegacy = MxSystem.getMxMcu().getBootPathService().getUserSelectedBootPath().isEmpty() ||
		                            MxSystem.getMxMcu().getBootPathService().getUserSelectedBootPath().equals("LEGACY");
		                	if (isLegacy && !m_NucleoH7sWarningAcknowledged) {
			                    bResult = false;
			                    enableNucleoH7sWarningView();
			                } 
		                }
		                case "NUCLEO-H7S3L8" -> {
		                	m_clBootPathSettingButton.setToolTipText("This boot path is not yet supported here. However, user can follow the instructions of the readme files, under CubeFW code examples (Projects\\NUCLEO-H7S3L8\\Applications\\ROT)");
		                    bResult = false;
		                    }
		                default -> {
	            			}
		            }
		        }
                break;
            default:
                break;
        }
        m_clBootPathSettingButton.setEnabled(bResult);
	}
	
	/**
	 * Hides the label and help icon beside Select and shows the board warning with its check box;
	 * Select itself stays visible.
	 */
	private void enableNucleoH7sWarningView()
	{
        m_clBootPathSettingButton.setVisible(true); 
        m_selectedBootPathLabel.setEnabled(false); 
        m_selectedBootPathLabel.setVisible(false); 
        m_clBootPathWikiLabel.setEnabled(false);
        m_clBootPathWikiLabel.setVisible(false);
        mNucleoNotSupportedWarningLabel.setEnabled(true);
        mNucleoNotSupportedWarningLabel.setVisible(true);
        mNucleoBoardWarningCheckbox.setEnabled(true);
        mNucleoBoardWarningCheckbox.setVisible(true);
		
	}
	
	/**
	 * Inverse of enableNucleoH7sWarningView: restores the label and help icon and hides the
	 * warning and its check box.
	 */
	private void disableNucleoH7sWarningView()
	{
		
        m_clBootPathSettingButton.setVisible(true); 
        m_selectedBootPathLabel.setEnabled(true); 
        m_selectedBootPathLabel.setVisible(true); 
        m_clBootPathWikiLabel.setEnabled(true);
        m_clBootPathWikiLabel.setVisible(true);
        mNucleoNotSupportedWarningLabel.setEnabled(false);
        mNucleoNotSupportedWarningLabel.setVisible(false);
        mNucleoBoardWarningCheckbox.setEnabled(false);
        mNucleoBoardWarningCheckbox.setVisible(false);
		
	}


	
	
	/**
	 * Acts only after a toolchain change. A target whose name contains the excluded toolchain
	 * string unchecks and disables Reinitialize Linker; through the box's item listener, this also
	 * turns linker reinit off in the manager. Any other target re-enables the box with the default
	 * tooltip.
	 */
	public void checkLinkerReinitCheckBox() {
		if (this.projectChoiceTab.isToolchainChange()) {
			String targetToolchain = this.projectChoiceTab.getSelectedIde();
			if (m_clLinkReinitCheckBox != null) {
				String toolTip =  "If checked, linker file will be generated from scratch (User updates will be erased).";
				boolean status = true;
				if (targetToolchain.contains("MDK-ARM")) {
					toolTip =  "Reinitialize Linker file doesn't work with MDK-ARM toolchain";
					status = false;
					m_clLinkReinitCheckBox.setSelected(false);
				}
				m_clLinkReinitCheckBox.setEnabled(status);
				m_clLinkReinitCheckBox.setToolTipText(toolTip);
			}
		}
	}

}
