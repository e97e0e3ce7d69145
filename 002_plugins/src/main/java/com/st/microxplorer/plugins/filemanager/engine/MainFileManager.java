package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.components.util.ApplicationProperties;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.SortedProperties;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.ApiDb;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.DbMcusAds;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.WebAppUi;
import com.st.microxplorer.mcufinder.gui.WebUtils;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorDialog;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.filemanager.iocCompare.IocComparePanel;
import com.st.microxplorer.stobjects.STCursor;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MainFileManager is the class to manage all user processes Load, Save, Compare
 * config on files in the MXMode of the GUI
 *
 */
public class MainFileManager implements EngineConstants, GuiChangeEvents {

	/** Declaration of logger */
	final static Logger log = LogManager.getLogger(MainFileManager.class.getName());

	/** Manager to add files in the Preference List */
	private MostRecentFilesMenu m_clRecentProjectsMenu;
	/** File manager to open and load a file */
	private OpenFileManager m_clOpenFileManager;
	/** File manager to save a config in memory */
	private SaveFileManager m_clSaveFileManager;
	/** Reference to the main frame */
	private IMainframe m_clMainFrame;
	/** Reference to the MainPanel */
	private MainPanel m_clMainPanel;
	/** Reference to the IocComparePanel */
	private IocComparePanel m_clComparePanel;
	/** Path of the current config file */
	private String m_sCurrentPathFileName;
	/** Name of the current config file */
	private String m_sCurrentFileName;
	/** First save needed if the name and path are empty */
	private boolean m_bFirstSaveNeeded;
	private final String ProjectOverWriteCte = " project already exists would you like to overwrite it ?";

	private static String Os = System.getProperty("os.name").toLowerCase();
	/**
	 * Windows is detected by "win" anywhere in the lower-cased OS name.
	 */
	private static boolean osplateforme = Os.indexOf("win") >= 0;
	private static boolean checkadmin = false;
	private static boolean checknotadmin = false;

	private static final String MODE_ADMIN = "Install STM32CubeMX Administration rights ";
	private static final String MODE_NOTADMIN = "Install STM32CubeMX Without Administration rights ";
	private static final String MX_FILE = "mxinstallversion.txt";
	private int mUserChoice = 0;

	/***************************************************************************
	 * Constructor
	 * 
	 * @param clRecentProjectsMenu the menu holding the most recent project files
	 */
	public MainFileManager(MostRecentFilesMenu clRecentProjectsMenu) {
		m_clRecentProjectsMenu = clRecentProjectsMenu;
		m_clOpenFileManager = null;
		m_clSaveFileManager = null;
		m_clMainFrame = null;
		// Restores the last loaded or saved path, with an empty string as the default.
		m_sCurrentPathFileName = ToolPreferences.getPreferencesAccessor().readString("FileManager.FilePathName", "");
		m_sCurrentFileName = "Untitled";
		m_bFirstSaveNeeded = true;

		// Init commmands
		init_commands();

		// Any value other than CLOSED_OPTION (-1) lets a board project go on. The field keeps the
		// last dialog answer from createNewBoard, and userNewConfig reads it after openNewBoard.
		mUserChoice =  0;
	}

	//****************** Getter and Setter **********************
	/**
	 * @return the current file name
	 */
	public String getCurrentFileName(){
		return m_sCurrentFileName;
	}

	/**
	 * @return the current path file name
	 */
	public String getCurrentPathFileName(){
		return m_sCurrentPathFileName;
	}

	/**
	 * @return true if the first save is needed;
	 */
	public boolean isFirstSaveNeeded(){
		return m_bFirstSaveNeeded;
	}
	/**
	 * @param saveNeeded the first save needed information
	 */
	public void setFirstSaveNeeded(boolean saveNeeded) {
		m_bFirstSaveNeeded=saveNeeded;
	}
	
	//***************************************************************

								 //*** General Methods ***
	/***************************************************************************
	 * Open a new config. A new defined config is loaded from an MCU, a board or an
	 * example selected in the MultiSelectorDialog. If necessary asks to save and
	 * saves the old config.
	 * 
	 * @param title Title of the Wizard : New Project, Open Project, ...
	 * @param currentName name passed to the selector dialog
	 */
	public void userNewConfig(String title, String currentName) {

		// wait cursor
		if (m_clMainFrame == null){
			getMainFrame();
		}
		STCursor.startWaitCursor(m_clMainFrame.getRootFrame());

		if (m_clMainFrame != null) {
			
			// ask to cancel
			if (!askToCancel(title)) {
				// Display multiSelectorDialog
				MultiSelectorDialog msDialog = new MultiSelectorDialog(m_clMainFrame.getRootFrame(),
						title,currentName,
						MXGuiUtils.getApplicationIcon());

				if (!msDialog.isCancelled()) {

					// Close the current project
					m_sCurrentFileName = "Untitled";
					m_clMainPanel.closeConfig();
					
					// initiate analytics for new project
					PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
					if (analytics != null) {
						analytics.getSpecificTask(0, "startProject");
					}

					if (msDialog.isSelectedMcu()) {
						List<McuInfo> mcusMxSupported = DbMcus.getDbManager().getFilteredMcusMxSupported();
						// Update Mcu List according selected filter
						m_clMainPanel.updateMcuSelectionList(mcusMxSupported, msDialog.
								getListOfMcuRequiredPeripherals(),msDialog.isMcuFiltered());

						McuInfo selectedMcu = (McuInfo) msDialog.getSelectedItemInfo();
						if(selectedMcu != null) {
							log.info("Start Project with MCU "+selectedMcu.getCPN()+" (RefName="+selectedMcu.getRefName()+")");
							int idx = DbMcus.getIndexFromCPN(mcusMxSupported, selectedMcu.getCPN());
							// -1 means the CPN is not in the filtered list. In that case no
							// project is opened.
							if (idx != -1 && idx < mcusMxSupported.size()) {
								// Open project with the selected MCU
								openMcuScanItemAtIndex(idx, false);
							}
						}
					} else if (msDialog.isSelectedBoard()){
						BoardInfo selectedBoard = (BoardInfo) msDialog.getSelectedItemInfo();
						if(selectedBoard != null) {
							log.info("Start Project with Board "+selectedBoard.getCPN());
							// call of the main window to open new board
							openNewBoard(selectedBoard);

							// intiated mcu hardware driver GUI
							if((mUserChoice != -1) && (!selectedBoard.isBspSupported() || !m_clOpenFileManager.isBspBoardWizardCanceled())) {
								MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);
							}
						}
					} else if (msDialog.isSelectedExample()){
						ExampleInfo selectedExample = (ExampleInfo) msDialog.getSelectedItemInfo();
						if(selectedExample != null) {
							log.info("Start Project with Example "+selectedExample.getName()+", load file "+selectedExample.getIocFilename());
							// call of the main window to open new example
							userLoadConfig(selectedExample.getIocFilename());
						}  
					}
				}
			}
		}

		// stop wait cursor
		STCursor.stopWaitCursor(m_clMainFrame.getRootFrame());
	}

	/***************************************************************************
	 * Load a config file
	 */
	public void userChoiceAndLoadConfig() {

		// Gets the main frame if current reference is null
		if (m_clMainFrame == null) {
			getMainFrame();
		}
		
		// Test the current frame, ask to cancel and finally
		// call the user choice and load config method
		if ((m_clMainFrame != null)
				&& (!askToCancel("Load Project"))
				&& (m_clOpenFileManager.userChoiceLoadConfig(m_sCurrentPathFileName) == true)) {

			m_sCurrentPathFileName = m_clOpenFileManager.getCurrentPathFileName();
			m_sCurrentFileName = m_clOpenFileManager.getCurrentFileName();
			ToolPreferences.getPreferencesAccessor().writeString("FileManager.FilePathName", m_sCurrentPathFileName);
			m_bFirstSaveNeeded = false;
			m_clMainFrame.UpdateCaption();
			if (m_clRecentProjectsMenu != null) {
				m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
			}
			
			// send event to analytics for launch project from new or from existing project
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics != null) {
				analytics.getSpecificTask(0, "loadProject");
				analytics.getSpecificTask(9, m_sCurrentPathFileName);
			}

			// Reload mcu selection in order to update if needed the list of periph required
			m_clMainPanel.getMcuSelectorResult();
			MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);
			
			//Reset the modified project to the initial state
			MicroXplorer.getIMainFrame().getMainPanel().resetModified();

		}
	}

	/***************************************************************************
	 * Import json file
	 */
	public void userChoiceAndImportConfig() {

		// Gets the main frame if current reference is null
		if (m_clMainFrame == null) {
			getMainFrame();
		}

		// Test the current frame, ask to cancel and finally
		// call the user choice and load config method
		if ((m_clMainFrame != null)
				&& (!askToCancel("Import Project"))) {
			if (m_clOpenFileManager.userImportConfig(m_sCurrentPathFileName) == false) {
				m_clMainPanel.resetModified();
			}

			// The end-of-load event and the reset of the modified state run once the save prompt
			// was not cancelled.
			MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);
			//Reset the modified project to the intial stat
			MicroXplorer.getIMainFrame().getMainPanel().resetModified();
		}

	}
	/***************************************************************************
	 * Compare a loaded config file and the current file
	 */
	public JPanel userCompareProjectsTool(String sCurrentPathFileName) {

		// Gets the main frame if current reference is null
		if (m_clMainFrame == null) {
			getMainFrame();
		}

		Frame clRootFrame = m_clMainFrame.getRootFrame();
		
		// Create the compare panel if needed (for the project loaded now) and return its main panel
		if (m_clComparePanel == null || !m_clComparePanel.isForCurrentProject(getCurrentFileName())) {
			m_clComparePanel = new IocComparePanel(m_clMainFrame, getCurrentFileName(), true);
			return m_clComparePanel.CreateUI2();
		} else if (m_clComparePanel.getMainPanel() == null) {
			return m_clComparePanel.CreateUI2();

		} else {
			return m_clComparePanel.getMainPanel();
		}
	}
	/***************************************************************************
	 * Compare a loaded config file and the current file
	 */
	public void userChoiceAndIocCompare() {

		// Gets the main frame if current reference is null
		if (m_clMainFrame == null) {
			getMainFrame();
		}

		// Test the current frame, ask to cancel and finally
		// call the user choice and compare config method
		if ((m_clMainFrame != null)
				&& (!askToCancel("Compare Project"))) {
			if (m_clOpenFileManager.userCompareConfig(m_sCurrentPathFileName) == false) {
				m_clMainPanel.resetModified();
			}

			// As with import, the event fires and the modified state is reset unless the save
			// prompt was cancelled.
			MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);
			//Reset the modified project to the intial stat
			MicroXplorer.getIMainFrame().getMainPanel().resetModified();
		}

	}

	/***************************************************************************
	 * Change the current config.
	 */
	public void changeConfig() {

		// Get reference to the main frame
		if (m_clMainFrame == null) {
			getMainFrame();
		}

		m_clSaveFileManager.changeConfiguration();
	}

	/**
	 * Load a config file.
	 * 
	 * @param sPathFileName Path and file name
	 * @return 0 if unable to load the config file, 1 file loaded, 2 operation
	 *         aborted by user
	 */
	public int userLoadConfig(String sPathFileName) {
		return this.userLoadConfig(sPathFileName, false);
	}
	
	/**
	 * Internal user Load config method with forcing the BSP selection wizard
	 */
	public int userLoadConfig(String sPathFileName, boolean bspWizard) {

		int iRet = 2;

		// Get reference to the main frame
		if (m_clMainFrame == null) {
			getMainFrame();
		}

		// call the load config file method
		if ((m_clMainFrame != null) && (!askToCancel("Load Project"))) {

			// Reset software pack selection view
			PluginView clPlugin = PluginManage.getPlugin("Project Manager");
			clPlugin.getSpecificTask(32, false);

			// Flag identifying to flush deferred request in progBar
			MxSystem.loadingIOC(true);

			// Attempts to open an ioc file
			if (m_clOpenFileManager.loadConfigurationFile(sPathFileName, bspWizard) == true) {
				
				// send the load project from Recent projects to analytics
				PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
				if (analytics != null) {
					analytics.getSpecificTask(0, "loadRecentProject");
					analytics.getSpecificTask(9, sPathFileName);
				}

				m_sCurrentPathFileName = m_clOpenFileManager.getCurrentPathFileName();
				m_sCurrentFileName = m_clOpenFileManager.getCurrentFileName();
				ToolPreferences.getPreferencesAccessor().writeString("FileManager.FilePathName", m_sCurrentPathFileName);
				m_bFirstSaveNeeded = false;
				m_clMainFrame.UpdateCaption();
				iRet = 1;
				
				if (m_clRecentProjectsMenu != null) {
					m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
				}
				MxSystem.loadingIOC(false);
				MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);

				// Check whether the project was migrated
				boolean isMigrated = (boolean) clPlugin.getSpecificTask(40, false);
				// A migrated project is marked modified, so the converted content counts as
				// unsaved.
				if (isMigrated) {
					MicroXplorer.getIMainFrame().getMainPanel().setModified();
				} else {
					// Reset the modified project to the intial stat
					MicroXplorer.getIMainFrame().getMainPanel().resetModified();
				}
			} else {
				iRet = 0;
			}
		}
		return iRet;
	}

	/**
	 * Reload the current config file.
	 * 
	 * @return 0 if unable to load the config file, 1 file loaded, 2 operation
	 *         aborted by user
	 */
	public int reloadConfig() {

		int iRet = 2;

		// Get reference to the main frame
		if (m_clMainFrame == null) {
			getMainFrame();
		}

		// call the load config file method
		if (m_clMainFrame != null) {

			// Reset software pack selection view
			PluginView clPlugin = PluginManage.getPlugin("Project Manager");
			clPlugin.getSpecificTask(32, false);

			// Attempts to open an ioc file
			if (m_clOpenFileManager.loadConfigurationFile(m_sCurrentPathFileName, false) == true) {
				m_bFirstSaveNeeded = false;
				m_clMainFrame.UpdateCaption();
				iRet = 1;
				MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);
				//Reset the modified project to the intial stat
				MicroXplorer.getIMainFrame().getMainPanel().resetModified();
			} else {
				iRet = 0;
			}
		}
		return iRet;
	}

	/**
	 * Save the config to the current file path-name.
	 * 
	 * @return false if operation is aborted
	 */
	public boolean userSaveConfig() {

		boolean bRet = false;
		PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
		clProjectManager.getSpecificTask(17, null);

		// Get reference to the main frame
		if (m_clMainFrame == null) {
			getMainFrame();
		}

		// call the save config file method
		if (m_clMainFrame != null) {
			
			// Check if project is read-only
			boolean readOnly = false;
			// An empty path skips the read-only check.
			if (!m_sCurrentPathFileName.isEmpty()) {
				File prjFile = new File(m_sCurrentPathFileName);
				if (prjFile.exists()) {
					readOnly = !prjFile.canWrite();	
				}
			}

			// Save As is used for a project never saved yet, or when the existing file cannot be
			// written.
			if(m_bFirstSaveNeeded || (!m_bFirstSaveNeeded && readOnly)) {
				bRet = userSaveConfigAs();
			} else {
				File clFile = new File(m_sCurrentPathFileName);
				boolean bFolderOk = clFile.exists();
				// When the file is missing, its folder is created if needed so that the save can
				// go on.
				if (!bFolderOk) {
					File clFolder = new File(clFile.getParent());
					bFolderOk = clFolder.exists();
					if (!bFolderOk) {
						bFolderOk = clFolder.mkdirs();
					}
				}
				if (bFolderOk) {
					bRet = m_clSaveFileManager.saveConfiguration(m_sCurrentFileName, m_sCurrentPathFileName);
					m_clMainFrame.UpdateCaption();
				}
			}
		}

		return bRet;
	}

	/***************************************************************************
	 * Save the current config to a file. Call the OpenFileManager to manage the
	 * dialog box
	 * 
	 * @return false if operation is aborted
	 */
	public boolean userSaveConfigAs(String sFileName, String sFilePathName) {
		boolean bRet = false;

		// Get reference to the main frame
		if (m_clMainFrame == null) {
			getMainFrame();
		}

		// call the save config file method
		if (m_clMainFrame != null) {
			File clFile = new File(sFilePathName);
			// The overwrite prompt and backup happen only on the first save. Later saves to a path
			// write over it without asking.
			if (m_bFirstSaveNeeded) {
				// check overwrite and backup
				bRet = validateSaveProject(sFilePathName);
			} else {
				bRet = true;
			}
			if (!bRet) {
				return false;
			}

			bRet = m_clSaveFileManager.saveConfiguration(sFileName, sFilePathName);
			if (bRet) {
				m_sCurrentPathFileName = m_clSaveFileManager.getCurrentPathFileName();
				m_sCurrentFileName = m_clSaveFileManager.getCurrentFileName();
				ToolPreferences.getPreferencesAccessor().writeString("FileManager.FilePathName", m_sCurrentPathFileName);
				m_bFirstSaveNeeded = false;
				m_clMainFrame.UpdateCaption();
				if (m_clRecentProjectsMenu != null) {
					m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
				}
			}
		}
		return bRet;
	}

	/**
	 * validate project save as name.
	 * 
	 * @return false if operation is aborted
	 */
	private boolean validateSaveProject(String projectName) {
		boolean bSaveOk = true;
		System.out.println("projectName main file===========" + projectName);
		Frame clRootFrame = m_clMainFrame.getRootFrame();
		File clFile = new File(projectName);
		int iRet;			

		// save project overwrite
		PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
		if (clFile.exists()) {
			// The prompt is shown only when the file exists and the Project Manager task returns
			// false.
			if (!((boolean) clProjectManager.getSpecificTask(34, null))) {
				iRet = GuiUtils.showOptionDialog(clRootFrame,
						clFile.getPath() + ProjectOverWriteCte, "Warning: Save Project As", JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
				// Any answer other than Yes, including closing the dialog, aborts the save.
				if (iRet != JOptionPane.YES_OPTION) {
					bSaveOk = false;
				} else{
					// backup files
					clProjectManager.getSpecificTask(33, null);
				}
			}
		}
		return bSaveOk;
	}
	/**
	 * Save the current config to a file. Call the OpenFileManager to manage the
	 * dialog box
	 * 
	 * @return false if operation is aborted
	 */
	public boolean userSaveConfigAs() {
		boolean bRet = false;

		// Get reference to the main frame
		if (m_clMainFrame == null) {
			getMainFrame();
		}

		// Save the config to a file
		if (m_clMainFrame != null) {

			// Specify ProjectManager task to execute
			PluginView clProjectManager = PluginManage.getPlugin("Project Manager");

			clProjectManager.getSpecificTask(29, null);

			bRet = m_clSaveFileManager.saveConfigurationAs();
			if (bRet) {
				String initialFileName = m_sCurrentFileName;
				String initialPathName = m_sCurrentPathFileName;
				m_sCurrentPathFileName = m_clSaveFileManager.getCurrentPathFileName();
				m_sCurrentFileName = m_clSaveFileManager.getCurrentFileName();
				// Preferences, caption and recent list are updated only when the save manager
				// returned both a name and a path.
				if ((m_sCurrentPathFileName != null) && (m_sCurrentFileName != null)) {
					ToolPreferences.getPreferencesAccessor().writeString("FileManager.FilePathName", m_sCurrentPathFileName);
					m_bFirstSaveNeeded = false;
					m_clMainFrame.UpdateCaption();
					if (m_clRecentProjectsMenu != null) {
						m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
					}
				}
				// A null name or path is replaced by the previous value, so the getters keep the
				// last known values.
				if (m_sCurrentFileName == null) {
					m_sCurrentFileName = initialFileName;											
				}
				if (m_sCurrentPathFileName == null) {
					m_sCurrentPathFileName = initialPathName;												
				}

			}
		}
		return bRet;
	}

	/**
	 * This global callback is entered by a menu item when user raises a creation
	 * from MCU scan list
	 * 
	 * @param iIndex item index in the list in DbMcusScan
	 * @return false is operation aborted
	 */
	public boolean openAnMcuScanItem(int iIndex, boolean bAskToCancel) {
		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if ((m_clMainFrame != null) && bAskToCancel) {
			if (askToCancel("New Project")) {
				// Cancelling at the save prompt returns true, and the current config is left open.
				return true;
			}
		}
		m_clMainPanel.closeConfig();
		// The prompt was already handled above, so it is not asked again.
		return openMcuScanItemAtIndex(iIndex, false);
	}

	/**
	 * Same as openAnMcuScanItem, but without doing any close. Just to share code.
	 * 
	 * @param iIndex list item index
	 * @return false is operation aborted
	 */
	private boolean openMcuScanItemAtIndex(int iIndex, boolean bAskToCancel) {
		boolean bOk = false;
		boolean bRet = false;
		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if (m_clMainFrame != null) {
			if (bAskToCancel) {
				bRet = askToCancel("New Project");
			}
			if (!bRet) {
				bOk = m_clMainPanel.newMcuScanConfig(iIndex);
				if (bOk) {
					m_sCurrentFileName = "Untitled";
					m_bFirstSaveNeeded = true;
					MxSystem.getMxBoard().setBoardName("custom");
					m_clMainFrame.UpdateCaption();
				}
			}
		}
		return bOk;
	}
	


	/***************************************************************************
	 * This global callback is entered when user raises a creation from MCU
	 * selected in list and has selected to generate an .ioc file compatible with
	 * the initial selected MCU
	 * 
	 * @param exportInfo MCU to open and and the exported file name
	 * @return false is operation aborted
	 */
	public boolean exportMcuItem(ExportMcuInfo exportInfo, boolean bAskToCancel) {
		boolean bOk = false;
		boolean bRet = false;
		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if (m_clMainFrame != null) {
			if (bAskToCancel) {
				bRet = askToCancel("New Project");
			}
			if (!bRet) {
				McuInfo mcu = exportInfo.getMcuInfo();
				String fileName = exportInfo.getExportIocFileName();
				// The current config is closed before the export creates the new one.
				m_clMainPanel.closeConfig();
				bOk = m_clMainPanel.exportMcuConfig(mcu, fileName);
				m_sCurrentFileName = "Untitled";
				m_bFirstSaveNeeded = true;
				MxSystem.getMxBoard().setBoardName("custom");
				m_clMainFrame.UpdateCaption();
				// Fill the list (that have been released before export) with this MCU
				List<McuInfo> mcuList = new ArrayList<McuInfo>();
				mcuList.add(mcu);
				List<PeriphInfo> periphList = new ArrayList<PeriphInfo>();
				m_clMainPanel.updateMcuSelectionList(mcuList, periphList, false);
				// The list holds only this MCU, so the selection is index 0 (size 1 - 1).
				m_clMainPanel.getMcuSelectorResult().setSelection(mcuList.size() - 1);
			}
		}
		return bOk;
	}

	/***************************************************************************
	 * Ask to save if needed and close the current config.
	 */
	public void userCloseConfig() {

		// Get reference to the main frame
		if (m_clMainFrame == null) {
			getMainFrame();
		}

		// Execute the Close Config method of the main panel
		if (m_clMainFrame != null) {
			if (!askToCancel("Close Project")) {
				m_sCurrentFileName = "Untitled";

				m_clMainPanel.closeConfig();
				m_clMainFrame.UpdateCaption();
				// Unlike a new project, a closed project does not require a first save.
				m_bFirstSaveNeeded = false;

				// Set OutputTab false for all cases
				if (m_clMainPanel.isOutputTabVisible()) {
					m_clMainPanel.setOutputTabVisible(false);
				}
				
				// Set the environment to the default
				m_clMainPanel.goBackDashboard();

			}
		}
	}

	/***************************************************************************
	 * Exit the plugins and the application
	 */
	public void userExit() {

		log.info("Exiting application...");

		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		
		// Gets the main frame if current reference is null
		if (m_clMainFrame == null) {
			getMainFrame();
		}

		// A busy plugin aborts the exit before the user is asked to save.
		boolean bExitAbort = verifyPluginsState();

		// Prompt a save dialog box
		// On Yes : save the configuration to the current file
		// On No : do not save the configuration
		// On Cancel : abort the exit
		if (!bExitAbort) {
			if (m_clMainFrame != null) {
				bExitAbort = askToCancel("Exit");
			}
		}

		if (!bExitAbort) {
			// exit the analytics plugin
			if (analytics != null) {
				analytics.exit();
			}

			// Receive an iterator of all plugin
			Iterator<PluginView> iter = PluginManage.getPlugins().iterator();
			while (iter.hasNext()) {
				// Get each plugin on by one and call exit method
				PluginView plugin = iter.next();
				log.debug("Exiting plugin " + plugin.getName());
				plugin.exit();
			}
			
			PluginView plugin = PluginManage.getPlugin("ThirdParty");
            if (plugin != null) {
                log.debug("Exiting plugin " + plugin.getName());
                plugin.exit();
            }

			// Before to proceed to exit, update the advertisement and its associated data
			// Check STM32Cube update site availability
			log.debug("Check for advertisement updates");
			
			int proxyStatus = WebUtils.checkProxyStatus(m_clMainFrame.getRootFrame(), false, false);
			WebUtils.setProxyStatus(proxyStatus);
			String adImageUrl = WebUtils.getAdImagesURL();

			// Verify if data refresh required
			PluginView updaterPlugin = PluginManage.getPlugin("Updater");
			boolean isDataRefreshRequired  = (boolean) updaterPlugin.getSpecificTask(19, null);
			// Advertisement data is refreshed only when the updater asks for it, the proxy check
			// returned 1 and an image URL exists.
			if (isDataRefreshRequired && (proxyStatus == 1) && !adImageUrl.isEmpty()) {
				// Update advertisement data file
				try {
					// Refresh advertisement image
					Component parent = null;
					if (isDataRefreshRequired && !adImageUrl.isEmpty()) {
						WebUtils.downloadUrl(GuiUtils.getParentDialog(parent), adImageUrl, updaterPlugin, false, 1);
						log.debug("Refresh promotional image is successful");
					}
				} catch (Exception ex) {
					log.error("Failed to refresh promotional image", ex);			
				}
				DbFile dbFile = DbMcusAds.getDbFile();
				// The ads database downloads into a temporary file. On failure both temporary-file
				// flags are cleared below.
				dbFile.setTempFileMode(true);				
				if (WebUtils.downloadDbFile(DbMcusAds.getDbUrl(), dbFile, false)) {					
					//Reset Ads DB manager to load the temporary file 
					DbMcusAds.resetDbManager();
					// Update the image and the associated link
					if (WebUtils.downloadImage(DbMcusAds.getImageUrl(), m_clMainFrame.getRootFrame()) == 1) {
						log.info("Refresh advertisement image is successful");
					} else {
						log.error("Failed to refresh advertisement image");	
					}
				} else {
					log.error("Failed to refresh advertisement data");
					dbFile.setTempFileOk(false);
					dbFile.setTempFileMode(false);
				}
			} else {
	        	log.info("Proxy status is invalid, do not check for advertisement updates");
			}

			// close Analytics plugin and send one by one
		    analytics = PluginManage.getPlugin("AnalyticsPlugin");
			if (analytics != null) {

				// install the modes of stm32CubeMx
				tarckInsatllmode(analytics);
				analytics.getSpecificTask(2, null);
				analytics.getSpecificTask(10, null);
				analytics.getSpecificTask(13, null);
			}
			
			// Close WebAppUi explicitly
			WebAppUi.closeEngineExplicitly();

			// User Auth plugin can be null
			PluginView authPlugin = PluginManage.getPlugin("UserAuth");
			if  (authPlugin != null) {
				authPlugin.getSpecificTask(6, null);
			}
			 			
			// force exit
			System.exit(0);
		}
	}

	/***************************************************************************
	 * This method checks on each plugin-in if its state is valid for exit of
	 * application. It could ask the user to close all plugin at first.
	 * 
	 * @return true if not valid for exit
	 */
	private boolean verifyPluginsState() {
		boolean bExitAbort = false;
		int iIndex = 0;
		List<PluginView> clPluginList = PluginManage.getPluginsMenu();

		while (!bExitAbort && (iIndex < clPluginList.size())) {
			bExitAbort = clPluginList.get(iIndex++).isBusy();
		}
		if (!bExitAbort) {
			iIndex = 0;
			// The full plugin list is scanned only when no menu plugin is busy. So clPluginList is
			// the list in which the busy plugin was found.
			clPluginList = PluginManage.getPlugins();
			while (!bExitAbort && (iIndex < clPluginList.size())) {
				bExitAbort = clPluginList.get(iIndex++).isBusy();
			}
		}
		if (bExitAbort) {
			// The loops post-increment the index, so after a busy plugin is found it points one
			// past that plugin. The step back picks the busy plugin in whichever list was scanned
			// last.
			iIndex--;
			String sPluginBusyText = clPluginList.get(iIndex).getBusyText();
			if (sPluginBusyText == null) {
				sPluginBusyText = clPluginList.get(iIndex).getName()+" working now.\nYou need to finish (or cancel) it before exit of STM32CubeMX.\n";
			}
			JOptionPane clPane = new JOptionPane(sPluginBusyText, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
			JDialog clDialog = clPane.createDialog(m_clMainFrame.getRootFrame(), "Exit STM32CubeMX");
			clDialog.setIconImage(MXGuiUtils.getApplicationIcon());
			clDialog.setAlwaysOnTop(true);
			clDialog.setVisible(true);
		}
		return bExitAbort;
	}

	/**
	 * Check if the file is modified, if yes a MessageBox requests the user to save
	 * before exporting the Ioc file
	 * 
	 * @return true if the search has to be aborted
	 */
	public boolean SaveExportIocFile() {
		boolean bRet = false;
		if (m_clMainPanel.isModified()) {
			int iRet = GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(), "Project " + m_sCurrentFileName
					+ " has been modified, you need to save the project before search.",
					"Warning: Search Pinout Compatible", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
					MXGuiUtils.getApplicationIcon());
			if (iRet == JOptionPane.OK_OPTION) {
				// Choosing OK saves the project and aborts only if the save fails. Cancelling or
				// closing the dialog aborts.
				return !userSaveConfig();
			} else
				bRet = true;
		}
		return bRet;
	}

	/***************************************************************************
	 * Check if the file is modified, if yes saves it.
	 * 
	 * @param sTitle
	 * @return true if user choose to cancel operation
	 */
	private boolean askToCancel(String sTitle) {
		// Returns false without a prompt when the project is not modified. Callers go on with
		// their action only when this returns false.
		boolean bRet = false;
		if (m_clMainPanel.isModified()) {
			int iRet = GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(),
					"Project " + m_sCurrentFileName + " has been modified would you like to save the project ?",
					"Warning: " + sTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
					MXGuiUtils.getApplicationIcon());
			// Yes and OK share the same value in JOptionPane, so Yes saves the project. The
			// operation is cancelled when the save fails or is aborted. Any answer other than Yes
			// or No also cancels it, including closing the dialog.
			if (iRet == JOptionPane.OK_OPTION) {
				bRet = !userSaveConfig();
			} else if (iRet != JOptionPane.NO_OPTION) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Get the main frame and create the file managers
	 */
	private void getMainFrame() {
		// The file managers are created only once a main frame exists. Callers run this whenever
		// the frame reference is still null.
		m_clMainFrame = MicroXplorer.getIMainFrame();
		if (m_clMainFrame != null) {
			m_clMainPanel = m_clMainFrame.getMainPanel();
			m_clOpenFileManager = new OpenFileManager(m_clMainFrame);
			m_clSaveFileManager = new SaveFileManager(m_clMainFrame);
		}
	}

	/**
	 * This global callback creates new config from board info
	 * @param board the selected board
	 * @return true if config created
	 */
	private boolean openNewBoard(BoardInfo board) {
		boolean bRet = false;
		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if ((m_clMainFrame != null) && (board != null)) {
			bRet = createNewBoard(board, board.getInitAllIp());
			if (bRet) {
				m_sCurrentFileName = "Untitled";

				m_bFirstSaveNeeded = true;
				m_clMainFrame.UpdateCaption();


			}
		}
		return bRet;
	}

	private void init_commands() {
		CommandLineManager.addCommand("loadboard", "loadboard <boardname> <allmodes>]|<nomode> load a board with or without modes", 2,
				new CommandLineListener() {

			@Override
			public boolean onCommandEntered(String[] args) {

				String sBoardName = args[0];

				if (m_clMainFrame == null) {
					getMainFrame();
				}

				boolean bloadMode;
				// One argument loads the board without modes. A second argument must be "allmodes"
				// or "nomode". Any other count or value rejects the command.
				switch (args.length) {
				case 1:
					bloadMode = false;
					break;
				case 2:
					switch(args[1]) {
					case "allmodes":
						bloadMode = true;
						break;
					case "nomode":
						bloadMode = false;
						break;
					default:
						return false;							
					}
					break;
				default:
					return false;
				}

				List<BoardInfo> boards =DbBoards.getDbManager().getAllBoards();
				for (BoardInfo bi: boards) {
					// The board name matches either the CPN or the RPN, and the first matching
					// board is used.
					if (bi.getCPN().equals(sBoardName) || bi.getRPN().equals(sBoardName)) {						
						return createNewBoard(bi, bloadMode);
					}
				}
				return false;
			}

		}
				);
	}
	private boolean createNewBoard(BoardInfo board, boolean bAllIpInit) {
		boolean bRet = false;
		String configFilePath="";
		mUserChoice = 0;

		String boardPluginDbPath =ApiDb.getBoardPluginDbPath() + File.separator + "boards";

		List<String> configAllFilePath = board.searchAllConfigFile(boardPluginDbPath,bAllIpInit);

		if (configAllFilePath.isEmpty()) {
			log.error("Board configuration file for "+board.getCPN()+" not found in "+boardPluginDbPath);
		}else {

			// Check if BSP wizard is needed in case of new BSP format
			boolean startBspBoardWizard = false;
			if (board.isBspSupported()) {
				startBspBoardWizard = true;
			}

			// Declare Array of option choice for Dialog selection
			if (configAllFilePath.size() == 1) {
				// take the only file for loading without displaying the selection window
				configFilePath = configAllFilePath.get(0);
			} else {
				// Only the first idOption slots are filled, one for each file with a non-empty
				// label. Files without a label are left out of both arrays.
				String[] cpOptionChoices = new String[configAllFilePath.size()];
				String[] fileChoices = new String[configAllFilePath.size()];

				// Init local variable for advance feature
				boolean trustZoneFeature = false;
				boolean BareMetalFeature = false;
				boolean FullSecure = false;

				// Properly generate arrays on specific case
				int idOption = 0;
				for (String lFileName : configAllFilePath) {
					// Retrieve label to display and matching index with input parameter
					String cpLabel = getContextProjectLabel(lFileName);

					// Verify if parse data in xml file to bypass in case of IOC don't reference the context project
					if (!cpLabel.isEmpty()) {
						// Verify trustZone feature
						if (cpLabel.toLowerCase().contains("trustzone")) {
							trustZoneFeature = true;
						} else if (cpLabel.toLowerCase().contains("bare metal")) {
							BareMetalFeature = true;
						} else if (cpLabel.toLowerCase().contains("secure domain only")) {
							FullSecure = true;
						}
						cpOptionChoices[idOption] = cpLabel;
						fileChoices[idOption] = lFileName;
						idOption++;
					}
				}

				// Verify data are available
				if (idOption <= 0) {
					GuiUtils.showOptionDialog(MicroXplorer.getMainFrame(),
							"Can't create board " + board.getCPN() + ". Please check board ioc file", "New Project",
							JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
							MicroXplorer.getMainFrame().getIconImage());
					return false;
				}

				// Generate Message to display on popup box
				String featureMessage = "Multi-core feature available";
				// Bare metal takes precedence over TrustZone and secure-only. Multi-core is the
				// message when none of them was seen.
				if (BareMetalFeature) {
					featureMessage = "Bare metal feature available";
				} else if (trustZoneFeature || FullSecure) {
					featureMessage = "TrustZone feature available";
				}

				// Display modal dialog
				mUserChoice = MXGuiUtils.showOptionDialog(0, MicroXplorer.getMainFrame(),
						"Do you want to create a new project :", featureMessage, 10,
						2, null, cpOptionChoices, cpOptionChoices[0]);

				// The index of the chosen label is the index into fileChoices, because both arrays
				// are filled at the same idOption. CLOSED_OPTION (-1) means the dialog was closed
				// and no file is chosen.
				if (mUserChoice != JOptionPane.CLOSED_OPTION)
					configFilePath = fileChoices[mUserChoice];
			}

			// Verify if begin to load file and start bsp wizard
			if (startBspBoardWizard || (mUserChoice != JOptionPane.CLOSED_OPTION)) {
				log.info("Loading board configuration file: "+configFilePath);
				File clFile = new File(configFilePath);
				if(clFile.exists()) {
					// The previous board name is restored after the load, whatever the result. On
					// success the board CPN is set again further down.
					String nameBefore = MxSystem.getMxBoard().getBoardName();

					// ensure that board info contains cpn of the unmount device
					MxSystem.getMxBoard().setBoardName(board.getCPN());
					// Specify ProjectManager task to execute
					PluginView clPlugin = PluginManage.getPlugin("Project Manager");

					// Reset software pack selection view
					clPlugin.getSpecificTask(32, true);

					bRet = m_clOpenFileManager.loadConfigurationFile(configFilePath, startBspBoardWizard);

					MxSystem.getMxBoard().setBoardName(nameBefore);
				} else {
					log.error("Board configuration file not found: "+configFilePath);
				}		
			}
		}

		// Verify if BSP Board is load and wizard is canceled
		if (board.isBspSupported() && m_clOpenFileManager.isBspBoardWizardCanceled()) {
			// The cursor is reset to the default before the early return.
			Component clRoot = SwingUtilities.getRootPane(m_clMainPanel);
			clRoot.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return false;
		}
		if(mUserChoice != JOptionPane.CLOSED_OPTION) {
			// If the configuration file was missing or failed to load, an empty config is created
			// for the board's mounted device.
			if (!bRet) {
				String refName = board.getMountedDeviceRefName();
				bRet = m_clMainPanel.newConfig("", "", "", refName, "");
			}
		}
		if (bRet) {
			// The wait cursor covers only the board name update and is reset right after it.
			Component clRoot = SwingUtilities.getRootPane(m_clMainPanel);
			clRoot.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// ensure that board info contains cpn of the unmount device
			MxSystem.getMxBoard().setBoardName(board.getCPN());
			clRoot.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return bRet;
	}



	/**
	 * Once CPN of board is found, retrieve label to display from MCU database
	 * @param pFileName
	 * @return Label specific in case of advance feature
	 */
	private String getContextProjectLabel(String pFileName) {
		// Load data from IOC for retrieve target MCU name and context project alias
		SortedProperties lConfProperties = new SortedProperties();
		try {
			FileInputStream in = null; 
			in = new FileInputStream(pFileName);
			lConfProperties.load(in);	
			in.close();
		} catch (FileNotFoundException ex) {
			// Any read failure gives an empty label, so this file is left out of the choices.
			log.error("Fail to read ioc file :" + pFileName);
			return "";
		} catch (IOException ex) {
			log.error("Fail to read ioc file :" + pFileName);
			return "";		
		}

		// At this step, open IOC and retrieve contexts project alias
		// For TrustZone based IOC
		String contextProjectName = lConfProperties.getProperty("Mcu.ContextProject");
		// IOC files without a context project name fall back to a TrustZone enable/disable name.
		// Files with neither give an empty label and are skipped by the caller.
		if (contextProjectName == null || contextProjectName.isEmpty() ) {
			if ("enable".equals(lConfProperties.getProperty("Mcu.TrustZone"))) {
				contextProjectName = "TrustZoneEnabled";
			} else if ("disable".equals(lConfProperties.getProperty("Mcu.TrustZone"))) {
				contextProjectName = "TrustZoneDisabled";
			} else {
				// in fase if contextproject is null, bypass value
				return "";
			}
		}
		
		// retrieve context project label from the MCU database
		String mcuName = lConfProperties.getProperty("Mcu.Name");
		if (mcuName != null && !mcuName.isEmpty()) {
			Mcu lMcu = new Mcu();
			HashMap<String, ContextProject> lContextProjectList = DbFinder.getContextProjectList(lMcu, mcuName);
			if (lContextProjectList.isEmpty()) {
				log.error("Fail to retrieve contextProject list in mcu xml for " + mcuName);
				return "";
			}
			// The label shown to the user is the comment of the matching context project in the
			// MCU database.
			ContextProject lContextProject = lContextProjectList.get(contextProjectName);
			if (lContextProject == null) {
				log.error("Fail to retrieve contextProject " + contextProjectName + " in mcu xml for " + mcuName);
				return "";
			}
			return lContextProject.getComment();
		} else {
			log.error("Fail to retrieve the Mcu name in the ioc file :" + pFileName);
			return "";
		}

	}

	/**
	 * Reset the pinout compatible list
	 */
	public void resetPinoutCompatibleOutput() {
		if (m_clMainPanel != null) {
			m_clMainPanel.resetPinoutCompatibleList();
		}
	}


	/**
	 * Getter for the open File manager
	 * @return the file manager
	 */
	public OpenFileManager getM_clOpenFileManager() {
		return m_clOpenFileManager;
	}


	/**
	 * Setter for the file manager
	 * @param m_clOpenFileManager the file manager
	 */
	public void setM_clOpenFileManager(OpenFileManager m_clOpenFileManager) {
		this.m_clOpenFileManager = m_clOpenFileManager;
	}

	private static void tarckInsatllmode( PluginView  plugin) {

		String	 fileuser =  McuFinderGlobals.getApplicationUserDir()+File.separator+MX_FILE;

		String pathinstall =ApplicationProperties.getApplicationPath()+"Uninstaller"+File.separator+"admin_uninstall.bat";

		String pathinstallnotadmin=ApplicationProperties.getApplicationPath()+"Uninstaller"+File.separator+"uninstall.bat";

		File file =new File(pathinstall);

		File filenotadmin = new File(pathinstallnotadmin);

		// read file
		if (fileuser.contains(MX_FILE)) {
			try (BufferedReader br = new BufferedReader(new FileReader(fileuser))){
				String line;
				while ((line = br.readLine()) != null) {

					// Each line records an install mode together with the full version. Each mode
					// is sent to analytics once per version.
					if(line.contentEquals(MODE_ADMIN+About.getFullVersion())) {

						checkadmin = true;
					}
					else if(line.contentEquals(MODE_NOTADMIN+About.getFullVersion()))
					{

						checknotadmin=true;
					}
				}

			}catch(IOException e) {

				log.info("file mxinstallation.txt is not found");


			}
		}
		// if file exists and check false, else if other also exists and check true

		if(file.exists() && !checkadmin &&osplateforme ) {

			InstallModePluginAnalytics("Install_STM32CubeMX_Administration_rights","Administration mode "+ About.getFullVersion(),plugin);
			String installmodenotadmin = MODE_ADMIN + About.getFullVersion();
			setfile(installmodenotadmin);
		}

		// The same rule applies to the non-admin uninstaller and the non-admin mode.
		if(filenotadmin.exists() && !checknotadmin &&osplateforme ) {

			InstallModePluginAnalytics("Install_STM32CubeMX_Without_Administration_rights","User mode "+About.getFullVersion(),plugin);
			String installmodeadmin = MODE_NOTADMIN + About.getFullVersion();
			setfile(installmodeadmin);
		}
	}
	private static void setfile(String installmode) {
		String userPath = McuFinderGlobals.getApplicationUserDir();
		String filePath = userPath + File.separator + MX_FILE;
		File fileuser  = new File (filePath);
		// read and modifie the file
		try {
			List<String> lines = Files.readAllLines(fileuser.toPath(), Charset.defaultCharset());
			Files.write(fileuser.toPath(), lines, Charset.defaultCharset());
		} catch (Exception ex) {
			log.info("update file");
		}
		// write  the file
		try (FileWriter fw = new FileWriter(filePath, true)) {
			fw.write(installmode);
		} catch (Exception ex) {
			log.info("Cannot create file: " + filePath);
		}
	}

	 private static void InstallModePluginAnalytics(String  listAddPlugin, String listAdd , PluginView  plugin) {
	    	log.info("Analytics plugin initialized with success");

	    	List<String> list = new ArrayList<String>();

	    	list.add(listAddPlugin);
	    	list.add(listAdd);

	    	// The list holds the event name followed by its label.
	    	plugin.getSpecificTask(8, list);
	    	plugin.getSpecificTask(10, null);

	    }


}
