/*
 * Opens, imports and compares project files and keeps the path of the project that is currently
 * loaded. The path for a user load runs from userChoiceLoadConfig through loadConfigurationFile
 * into LoadConfig. LoadConfig lets the Project Manager plugin decide first, then asks MxSystem to
 * start the load, can run the BSP wizard, gives the path to every plugin and menu plugin, and then
 * completes the load. Imports run through processImportPlugin, either from the dialog or from the
 * "import config" command that the constructor registers. LoadConfig records m_IocPathFile, and
 * the backup methods later use it, so they act on the last path that was given to LoadConfig.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.UtilMem;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.McuSelectorResult;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.filemanager.gui.ImportSelectorDialog;
import com.st.microxplorer.plugins.filemanager.iocCompare.IocCompareSelectorDialog;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.BspBoardWizard;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OpenFileManager implements EngineConstants {
	final static Logger log = LogManager.getLogger(OpenFileManager.class.getName());
	
	/** Current MainFrame */
    private IMainframe m_clMainFrame;
    
    /** Current MainPanel */
    private MainPanel m_clMainPanel;
    
    /** Current Configuration */
    private String m_sCurrentPathFileName;
        
    /** Current Configuration First part  **/
    private String m_sCurrentFileName;
    
    /** Read Only File */
    private final String ReadOnlyFile = " Project File is read only";
    
    /** Ioc path file **/
    private String m_IocPathFile = null;
    
    /** boolean to know if !GUI BoardWizard has been cancelled **/
    private boolean BspBoardWizardCanceled = false;
    
    /*******************************************************/
    /** CONSTRUCTOR                                        */  
    /*******************************************************/
    public OpenFileManager(IMainframe clMainFrame) {
    	// Retrieve current MainFrame
    	m_clMainFrame = clMainFrame;
        
        // Retrieve Main Panel
    	m_clMainPanel = m_clMainFrame.getMainPanel();
        
        // Registers the command-line import once per instance, and its listener captures this
        // instance's frame and panel.
        initCommands();
    }
    
    /** Get Configuration File Name */
    public String getCurrentFileName (){
    	return m_sCurrentFileName;
    }
    
    /** Get Configuration Path File Name */
    public String getCurrentPathFileName (){
    	// Stays null until the first successful load, and then holds the canonical path, or the
    	// absolute path if resolving fails.
    	return m_sCurrentPathFileName;
    }
    
    /** Load User Configuration */
    public boolean userChoiceLoadConfig(String sCurrentPathFileName) {
    	// Stays false when the user cancels the chooser, so the caller sees no load.
    	boolean bRet=false;
        // Start File Open
        JFileChooser clFileChooser = new JFileChooser();
        clFileChooser.setFileView(new STFileView());
        clFileChooser.setDialogTitle(Title_LoadConfigCte);
        
        // Filter On Ioc File
        clFileChooser.setFileFilter(clIocFileFilter);
        clFileChooser.setFileView(new STFileView());
        
        // Set Default File to the Most Recent
        File clFile = new File(sCurrentPathFileName);
        // Preselects the caller's path, so the chooser opens in that file's folder with the file
        // highlighted.
        clFileChooser.setSelectedFile(clFile);
        
        // Open                
        	int iRet = clFileChooser.showOpenDialog(m_clMainFrame.getRootFrame());        
	        // Verify if Ok        
	        if (iRet == JFileChooser.APPROVE_OPTION) {	
	        	// The Project Manager task runs only on approval, so cancelling leaves the current
	        	// project untouched.
	        	clFile = clFileChooser.getSelectedFile(); 
	        	// end the current system operation in the Project Manager
	            PluginView clPlugin = PluginManage.getPlugin("Project Manager");
	            if (clPlugin != null)
	            	clPlugin.getSpecificTask(32, false);
				// then, the new project can be loaded
				bRet = loadConfigurationFile(clFile.getPath(), false);
				        
	        }
        
        return bRet;
    }
    
    /**
     * Returns true only when the dialog is not cancelled, and by then every plugin has received
     * the import path.
     */
    public boolean userImportConfig(String sCurrentPathFileName) {
    	ImportSelectorDialog importDlg = new ImportSelectorDialog(m_clMainFrame, sCurrentPathFileName, false);
    	boolean bRet;
        if (!importDlg.cancelled()) {
        	processImportPlugin(importDlg);
        	bRet = true;
        }
        else {
        	bRet = false;
        }
        return bRet;
   	}
    
    /**
     * The result reflects only whether the compare dialog was cancelled, and no plugin is called
     * here.
     */
    public boolean userCompareConfig(String sCurrentPathFileName) {
    	IocCompareSelectorDialog compareDlg = new IocCompareSelectorDialog(m_clMainFrame, sCurrentPathFileName, false);
    	boolean bRet;
        if (!compareDlg.cancelled()) {
        	bRet = true;
        }
        else {
        	bRet = false;
        }
        return bRet;
   	}
    
    /**
     * Makes two passes, one over the view plugins and one over the menu plugins. In each pass a
     * plugin named "PCC" imports only if the dialog's PCC option is set, and every other plugin
     * imports unconditionally.
     */
    private void processImportPlugin(ImportSelectorDialog importDlg) {
    	// import the files in different plugins
		for (PluginView plugin : PluginManage.getPlugins()) {
			if (plugin.getName().equals("PCC")) {
				if (importDlg.isPCCImported())
					plugin.importConfig(importDlg.getPath());
			}
			else
				plugin.importConfig(importDlg.getPath());
		}
		// import the files in different plugins menu
		for (PluginView plugin : PluginManage.getPluginsMenu()) {
			if (plugin.getName().equals("PCC")) {
				if (importDlg.isPCCImported())
					plugin.importConfig(importDlg.getPath());
			}
			else
				plugin.importConfig(importDlg.getPath());
		}
		// Cleanup runs once, after both passes have read the path.
		MxSystem.getMxSystem().cleanUpImportConfig();
   	}
    
    private void initCommands() {
        // Declares one argument, and the listener reads it as args[0], the file to import.
        CommandLineManager.addCommand("import config", "import < file>: import the configuration file in the current project", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String[] args) {
                String sCurrentPathFileName = args[0];
                File file = new File(sCurrentPathFileName);
                boolean isImportAllowed;
                // A directory or a missing path falls through to the message and returns false.
                if (file.isFile()) {
                	// import config allowed only if no project is loaded, eg no project name and no modified ioc content
                	String currentProjectName = (String) m_clMainPanel.getFileManagerPlugin().getSpecificTask(9, null);
                	// Import needs an untouched session. The project name must equal
                	// Default_IocFileNameCte ("Untitled"), the panel must be unmodified, no pins
                	// may be mapped and the MCU may have no compounds. A session named "Untitled"
                	// with one mapped pin is therefore refused.
                	isImportAllowed = (currentProjectName.equals(Default_IocFileNameCte) &&
                                  !m_clMainPanel.isModified() && MxSystem.getMxMcu().getMappedPins().isEmpty() && !MxSystem.getMxMcu().hasCompounds());
                	if (isImportAllowed) {
                		ImportSelectorDialog importDlg = new ImportSelectorDialog(m_clMainFrame, sCurrentPathFileName, true);
                		if (!importDlg.cancelled()) {
                    		processImportPlugin(importDlg);
                    		return true;
                		}
                		else {
                			// On cancel the modified flag is cleared, so opening the dialog does
                			// not leave the session marked as changed.
                			System.out.println("import config " + sCurrentPathFileName + " aborted");
                        	// clear the modified flag
                        	m_clMainPanel.resetModified();
                        	return false;
                		}
                	}
                	else {
                		System.out.println("import config not allowed: either a project is loaded or modified or managed Coumpound pins ");
                		return false; 
                	}
                } else {
                    System.out.println(sCurrentPathFileName + " does not seems to be a file");
                }
                return false;
            }
        });
    }
    
    /** Load a File Configuration */
    public boolean loadConfigurationFile(String sPathFileName, boolean bspWizard) {
    	// Stays false when the file is missing, because only the else branch attempts a load.
    	boolean bLoaded=false;
    	// Check configuration file
        File clFile = new File(sPathFileName);
        
        if (!clFile.exists()) {        	
        	 GuiUtils.showOptionDialog(
             		m_clMainFrame.getRootFrame(), 
             		sPathFileName + " doesn't exist",
             		Title_LoadConfigCte,
             		JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE, 
                    MXGuiUtils.getApplicationIcon());
        }else{
        	//testing if the file can be written
        	File projectFile = new File(sPathFileName);
        	// A read-only file only triggers a warning, and loading still goes ahead.
        	if (!projectFile.canWrite()) {
        		GuiUtils.showOptionDialog(
        				m_clMainFrame.getRootFrame(), 
	                    sPathFileName + ReadOnlyFile,
	                    Title_LoadConfigCte,
	                    JOptionPane.DEFAULT_OPTION, 
	                    JOptionPane.WARNING_MESSAGE, 
	                    MXGuiUtils.getApplicationIcon());
        	}
        	// Close Previous Current Configuration
            m_clMainPanel.closeConfig();
            
            // Update Caption
            m_clMainFrame.UpdateCaption();
        	
            // Load the Configuration
            bLoaded = LoadConfig(sPathFileName, bspWizard);
            // The state below is updated only after a successful load, so a failed load leaves the
            // previous names in place.
            if (bLoaded)
            {
            	// Repeats the read-only notice in the panel's message area once the project is
            	// open.
            	if (!projectFile.canWrite()) {            		            		            	
            		m_clMainFrame.getMainPanel().printMessage(0, ReadOnlyFile, 1);
            	}
            	
        		// Retrieve Current configuration File Name
                m_sCurrentFileName = clFile.getName(); 
                try{
                	// The canonical form resolves links and ".." segments, and on IOException the
                	// absolute path is used instead.
                	m_sCurrentPathFileName = clFile.getCanonicalPath();                	
                }catch(IOException clException){
                	m_sCurrentPathFileName = clFile.getAbsolutePath();
                }                               
                
                //update the MCU Selection List
                Mcu clMcu = MxSystem.getMxMcu();            
                // Builds a one-entry MCU list from the loaded MCU, copying its reference name and
                // CPN, so the panel shows only that MCU.
                McuInfo clMcuInfo = new McuInfo(clMcu.getFamily(), clMcu.getMcuSubFamily(), clMcu.getName(), clMcu.getPackage());
                clMcuInfo.setRefName(clMcu.getName());
                clMcuInfo.setCPN(clMcu.getCPN()); //save the CPN
                List<McuInfo> clMcuInfoSelection = new ArrayList<McuInfo>();
                clMcuInfoSelection.add(clMcuInfo);
                
                // Passes an empty second list and false, which replaces the selection with the
                // single loaded MCU.
                m_clMainPanel.updateMcuSelectionList(clMcuInfoSelection, new ArrayList<>(), false);	
                
                // select the first tab in another thread
                new Thread(new Runnable(){
                	// Forces selection index 0 on a separate thread, after loadConfigurationFile
                	// has already returned.
                	public void run(){
                		McuSelectorResult mcuSelectorResult = m_clMainPanel.getMcuSelectorResult();
                		
                		//enforce a first tab
                		mcuSelectorResult.setSelection(0);
                	}
                }).start();
            }
        }
      
        return bLoaded;
    }        
    
    /** LoadConfig the Configuration */
    private boolean LoadConfig(String sPathFileName, boolean bspWizard) {  
        // Configuration Return
        boolean bRet = false;
        
        // Display Heap Memory
        UtilMem.printUsedHeapMemory("Begin LoadConfig()");
        // The root pane's cursor is switched to wait during the load and restored at the end.
        Component clRootPane = SwingUtilities.getRootPane(m_clMainPanel);
        // Recorded before any check, so createBackupFile and deleteBackupFile target this path
        // even when the load fails.
        m_IocPathFile = sPathFileName;
        
        // Retrieve the Project Manager plugin
        PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
        // Without the Project Manager plugin nothing is loaded, a database-compatibility error is
        // shown and the method returns false.
        if (clProjectManager != null) {
        	// Task 1 of the Project Manager gates the whole load. When it returns false the method
        	// returns false with no dialog and no cursor change.
        	boolean bUserRet = ((Boolean)clProjectManager.getSpecificTask(1, sPathFileName)).booleanValue();             
	        if (bUserRet) {
	        	// Change Cursor to Wait Cursor
	        	clRootPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));  
	        	log.info("Change cursor");
	        	// Ask MxSystem to Start LoadConfig
	            if (MxSystem.getMxSystem().startLoadConfig(sPathFileName)) {
	            	
	                // Configuration Ok
	                bRet = true;
	                
	                // Display Heap Memory
	                UtilMem.printUsedHeapMemory("End LoadConfig()");   
	                
	                // The wizard runs only for callers that pass bspWizard true. If it is
	                // cancelled the method returns false at once, skipping the plugin loads and
	                // completeLoadConfig, and it records the cancellation.
	                if(bspWizard) {
		                // Launch BSP Wizard
		            	BspBoardWizard bspBoardWizard = new BspBoardWizard();
		            	bspBoardWizard.start();
		            	
		            	if(bspBoardWizard.isCancel()) {
		            		// BSP Wizard cancelled
		            		bRet = false;
		            		BspBoardWizardCanceled = true;
		            		return bRet;
		            	}
		            	else BspBoardWizardCanceled = false;
	                }
	            	            	
	                // Ask Plugins to Load loadConfig
					for (PluginView plugin : PluginManage.getPlugins()) {
						// The Project Manager is skipped here because it already received the path
						// through task 1 above.
						if (!plugin.getName().equals("Project Manager")) {
			            	plugin.loadConfig(sPathFileName);
						}
					}
					
										
					// Plugin Menu
					for (PluginView plugin : PluginManage.getPluginsMenu()) {
			        	// Every menu plugin loads the path, with no name exclusion.
			        	plugin.loadConfig(sPathFileName);
					}
					
					// Complete the load
		            MxSystem.getMxSystem().completeLoadConfig();

	            } else {                	                	
	                // Display Error Message
	               	GuiUtils.showOptionDialog(
	                   		m_clMainPanel.getFrame(), 
	                        MxSystem.getMxSystem().getError(),
	                        Title_LoadConfigCte,
	                        JOptionPane.DEFAULT_OPTION,
	                        JOptionPane.ERROR_MESSAGE, 
	                        MXGuiUtils.getApplicationIcon());
	            }                
	            // Restore the Cursor                        
	            log.info("Restore cursor");
	            // Reached after both a successful start and a failed startLoadConfig, so the error
	            // path also restores the cursor.
	            clRootPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	        }
        } else {
        	// Display Error Message
           	GuiUtils.showOptionDialog(
               		m_clMainPanel.getFrame(), 
                    "DataBase not compatible with this version of Software",
                    Title_LoadConfigCte,
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE, 
                    MXGuiUtils.getApplicationIcon());
        }
             
        return bRet;
    }

    /** Ioc File Filter */    
    private FileFilter clIocFileFilter = new FileFilter() {
    	// Directories are always accepted so the user can navigate. Files are accepted only if
    	// their name ends with ".ioc" in any case, so "Board.IOC" is shown and "Board.txt" is not.
    	@Override
        public boolean accept(File clFile) {
    		return clFile.isDirectory() || (clFile.isFile() && clFile.getName().toLowerCase().endsWith(".ioc"));
    	}
    	
    	@Override
    	public String getDescription() {
    		return "STM32CubeMX project Files (.ioc)";
    	}
     };

	/**
	 * Deletes m_IocPathFile with "_bkp" appended, so "/p/x.ioc" maps to "/p/x.ioc_bkp". Returns
	 * false when no path has been recorded, when delete fails or when an exception is thrown.
	 */
	public boolean deleteBackupFile() {
		// delete backup file
		if (m_IocPathFile == null)
			return false;
		
		try {
			File bkpFile = new File (m_IocPathFile + "_bkp");
			if (bkpFile.delete())
				return true;
		}			
		catch(Exception e) {
			return false;
		}
		return false;
	   }
	
    /**
     * Rebuilds the target path from the parent folder, base name and extension, so "/p/x.ioc"
     * gives "/p/x.ioc_bkp". An existing backup is deleted and then copied again, so the backup
     * always mirrors the current file, and any IOException returns false.
     */
    public boolean createBackupFile() {
		// create backup file when openning project
    	if (m_IocPathFile == null)
    		return false;
    	
    	File fileOnPath = new File(m_IocPathFile);
    	String folderPath = fileOnPath.getParent();
    	Path  source        = Paths.get(m_IocPathFile);          
    	final String fileExtension = FilenameUtils.getExtension(m_IocPathFile);
    	final String fileName = FilenameUtils.getBaseName(m_IocPathFile);
    	Path  target        = Paths.get(folderPath + File.separator + fileName + "." + fileExtension  + "_bkp"); 
    	
        try 
        {
            if (!Files.exists(target))
            {
            	Files.copy(source, target);
            }
            else {                	
            	Files.delete(target);
            	Files.copy(source, target);
            }
        } catch(IOException e1)
        {
            return false;
        }
		return true;
	}

	/**
	 * Set only by LoadConfig when the wizard runs: true after a cancel and false after a completed
	 * wizard. Loads without the wizard leave the previous value in place.
	 */
	public boolean isBspBoardWizardCanceled() {
		return BspBoardWizardCanceled;
	}
}
