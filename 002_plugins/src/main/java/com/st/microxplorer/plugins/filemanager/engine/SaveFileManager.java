package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.UtilMem;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Saves the current project through MxSystem and every plugin, and remembers the name and path of
 * the last save. Each instance registers the "config saveext" command.
 */
public class SaveFileManager implements EngineConstants {
	/** Project Already Exist */
    private final String ProjectOverWriteCte = " project already exists would you like to overwrite it ?";
    
    /** Read Only File */
    private final String ReadOnlyFile = " file cannot be written (Read Only)";
    
    /** Current MainFrame */
    private IMainframe m_clMainFrame;
    
    /** Current MainPanel */
    private MainPanel m_clMainPanel;
    
    /** Current Configuration */
    private String m_sCurrentPathFileName;
        
    /** Current Configuration First part  **/
    private String m_sCurrentFileName;
    
    /*******************************************************/
    /** CONSTRUCTOR                                        */  
    /*******************************************************/
    public SaveFileManager(IMainframe clMainFrame) {
    	// Retrieve current MainFrame
    	m_clMainFrame = clMainFrame;
        
        // Retrieve Main Panel
    	m_clMainPanel = m_clMainFrame.getMainPanel();
    	
    	initCommands();
    }
    
    /** Get Configuration File Name */
    public String getCurrentFileName (){
    	return m_sCurrentFileName;
    }
    
    /** Get Configuration Path File Name */
    public String getCurrentPathFileName (){
    	return m_sCurrentPathFileName;
    }
    
    /** Change configuration **/
    public void changeConfiguration (){
    	// Both getters return null until the next successful startSaveConfig.
    	m_sCurrentPathFileName = null;
    	m_sCurrentFileName = null;
    }
    
    /**
     * The modified flag is cleared only when completeSaveConfig succeeds.
     */
    public boolean saveConfiguration (String sFileName, String sPathFileName){
    	boolean bSaveOk = false;
    	// Save configuration
    	PluginManage.getPlugin("Project Manager");
    	
    	// set the isMxOldVersion according to the IOC mxVersion
    	if (isMxVersionlt6() && MxSystem.getMxSystem().getMxDataBaseVersion().equals(MicroXplorer.getDefaultDataBaseVersion()))
    		CodeGenerator.setIsMXOldVersion(true);
    	else
    		CodeGenerator.setIsMXOldVersion(false);
    	
    	//update the mx_version with the mxCube version if the ioc is updated
    	if ((boolean) PluginManage.getPlugin("Updater").getSpecificTask(11, null)) 
    		MxSystem.getMxSystem().setMxVersionLoaded(MxSystem.getMxSystem().getMxCubeVersion());
    	
    	// Ask MxSystem to Start SaveConfig
        if (MxSystem.getMxSystem().startSaveConfig(sPathFileName)) {           
            // Display Heap Memory
            UtilMem.printUsedHeapMemory("End SaveConfig()");
            
            // Ask Plugin to Save Configuration
            for (PluginView clPluginView : PluginManage.getPlugins()) {
	        	// Plugins save before the parent directory is created; completeSaveConfig runs
	        	// only after it exists.
	        	clPluginView.saveConfig(sPathFileName);
			}
            
            //Ask Plugin Menu to Save Configuration
			for (PluginView clPluginMenu : PluginManage.getPluginsMenu()) {
				clPluginMenu.saveConfig(sPathFileName);
			}
			
            // Check whether a directory already exists or not
            File fileName = new File (sPathFileName).getParentFile();
            // Creates every missing parent directory, e.g. loc/name/ for loc/name/name.ioc.
            if (!fileName.exists()) {
            	fileName.mkdirs();
            }
            
            bSaveOk = MxSystem.getMxSystem().completeSaveConfig(MxSystem.getMxMcu());
            if (!bSaveOk) {
            	GuiUtils.showOptionDialog(
                   		m_clMainPanel.getFrame(),
                        MxSystem.getMxSystem().getError(),
                        Title_SaveConfigCte,
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE, 
                        MXGuiUtils.getApplicationIcon());
            }
            else {
            	m_clMainPanel.resetModified();
            }
            // Set whenever startSaveConfig succeeded, even if completeSaveConfig then failed.
            m_sCurrentFileName = sFileName;
            m_sCurrentPathFileName = sPathFileName;
        }
        return bSaveOk;
    }
    
    /** Save the configuration in the project location or a user-selected directory */
    public boolean saveConfigurationAs (){
        // Extension File
        String sExtension = "";
        boolean bSaveAsDone=false;
        // Starts true, so the save proceeds unless an overwrite check returns false.
        boolean bSaveOk=true;
        
        // Project Manager plugin
        PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
                
        // Save As Is Not Done
        if (!bSaveAsDone){
        	// Retrieve last open path
        	String sLastPathFileName = ToolPreferences.getPreferencesAccessor().readString(PropertyName_FilePathNameCte, "");
        	
            // Get Project Name from project Manager
            String displayedPrjName = (String) clProjectManager.getSpecificTask(26, null);
            // With a valid non-empty project name, the save goes to location/name/name.ioc without
            // a dialog. Otherwise a directory chooser is shown.
            String displayedPrjLocation = (String) clProjectManager.getSpecificTask(28, null);
            
            // SaveAs ioc Configuration
            Frame clRootFrame = m_clMainFrame.getRootFrame();
            
            // project name set and valid in the Project Manager: save in the project location,
            // otherwise open a dialog to get the ioc save path
            if (!((String) clProjectManager.getSpecificTask(26, null)).isEmpty() && 
            		(Boolean) clProjectManager.getSpecificTask(27, null)) {
             		clProjectManager.getSpecificTask(30, false);
         			// add file separator if necessary
         			if (! displayedPrjLocation.endsWith(File.separator)) {
         				// Example: location "/work" and name "blinky" give
         				// "/work/blinky/blinky.ioc".
         				displayedPrjLocation += File.separator;
         			}
         			
         			if ((Boolean) clProjectManager.getSpecificTask(27, null))
         				bSaveOk = validateSaveProject(displayedPrjLocation + (displayedPrjName) + File.separator + (displayedPrjName) + ".ioc");
         			
         			if (bSaveOk)
         				bSaveAsDone = saveConfiguration(displayedPrjName + ".ioc", displayedPrjLocation + (displayedPrjName) + File.separator + (displayedPrjName) + ".ioc");         			
                
            }
            else {
            	// validate the CurrentPrjName and the CurrentPrjLocation
            	clProjectManager.getSpecificTask(29, null);
	            // Allows full control on save file dialog box
	            NoReadOnlyFileChooser clFileChooser = new NoReadOnlyFileChooser();
	            clFileChooser.setFileView(new STFileView());
	            
	            // Only Allows Directory Selection
	            clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);       
	            clFileChooser.setDialogTitle(Title_SaveConfigAsCte);
	            clFileChooser.setFileFilter(clIocFileFilter);
	            clFileChooser.setSelectedFile(new File(sLastPathFileName));
	            int iRet;
	            
	            // DISABLE_DIFF_JOB_POPUP set to "true" acts as a cancel, so nothing is saved and
	            // false is returned.
	            String envVar = System.getenv("DISABLE_DIFF_JOB_POPUP");
	            if (envVar != null && envVar.equals("true")) 
	            {
	            	// Cancel Selection by default
	            	iRet = JFileChooser.CANCEL_OPTION;
	            } else {
	            	// User Selection
	            	iRet = clFileChooser.showSaveDialog(clRootFrame);
	            }
	            
	            if (iRet == JFileChooser.APPROVE_OPTION) {        
	                // Retrieve selection        	
	            	File clFile = clFileChooser.getSelectedFile(); 
	        		String sUserFileName = clFile.getName();	        		
	        		// The extension is appended only when the chosen name lacks ".ioc", ignoring
	        		// case.
	        		if (!sUserFileName.toLowerCase().endsWith( ".ioc" )){  
	        			sExtension = ".ioc";
	        		}
	        		
	        		// check whether an existing project would be overwritten
	        		// (for example when the directory is not empty)
	        		if ( clFile.isFile() || sUserFileName.toLowerCase().endsWith( ".ioc" )){  
	        			// replace removes every ".ioc", case-sensitively; e.g. "/w/demo.ioc"
	        			// becomes "/w/demo". A non-empty directory also triggers the overwrite
	        			// check below.
	        			bSaveOk = validateSaveProject(clFile.getPath().replace(".ioc", ""));	        			
	        		}
	        		if ( clFile.isDirectory() && clFile.list().length != 0) {
	        			bSaveOk = validateSaveProject(clFile.getPath().replace(".ioc", ""));
	        		}
        				if (bSaveOk) {
	        		// Save As Ioc Configuration
	           		clFile = new File(clFile.getPath() + sExtension);
	           		
	           		
	           		// Set data in Project Manager
	           		HashMap<String, String> pathInfo = new HashMap<String, String>();
	        		// Example: a chosen directory "/w/demo" gives Name "demo" and Path "/w/demo",
	        		// and the file is saved as /w/demo/demo.ioc.
	        		pathInfo.put("Name", clFile.getName().replace(".ioc", ""));
	        		pathInfo.put("Path", (new File (clFile.getPath().replace(".ioc","") + File.separator + clFile.getName())).getParent());
	        		
	        		// validate the CurrentPrjName and the CurrentPrjLocation
	            	clProjectManager.getSpecificTask(29, null);
	           		// then update
	    	        clProjectManager.getSpecificTask(25, pathInfo);
	    	        
	    	        MxSystem.MxFirePropertyChange("RefrechProjectChoiceTab", null, null);
	    	         	    	        
                    // The Project Manager is updated before the save, so the new name and path are
                    // set even if the save then fails.
                    clProjectManager.getSpecificTask(30, false);
                    
                    // then save the configuration
	           		bSaveAsDone = saveConfiguration(clFile.getName(), clFile.getPath().replace(".ioc", "") + File.separator + clFile.getName());
	           		}
	            }
            }
        }
        return bSaveAsDone;    	
    }
    
    /**
     * projectName is a folder path. The file checked is folder/<name>.ioc, where name is the
     * Project Manager name, or the folder's own name when that is empty. Returns false only when
     * that file exists and the user declines.
     */
    private boolean validateSaveProject(String projectName) {
    	boolean bSaveOk = true;
    	
    	Frame clRootFrame = m_clMainFrame.getRootFrame();
    	File projectFolder = new File(projectName);  
    	PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
    	String displayedPrjName = (String) clProjectManager.getSpecificTask(26, null);
    	if ("".equals(displayedPrjName))
    		displayedPrjName = projectFolder.getName();
    	File projectFile = new File(projectName + File.separator + displayedPrjName + ".ioc");
    	// Overwrite warning message
    	final String ProjectOverWritemsg = ProjectOverWriteCte + "\n ALL Files and Directories in " + projectFolder.getPath() + " will be deleted";
    	if (projectFolder.exists() && projectFile.exists()) 
    	{ 
    		int iRet = GuiUtils.showOptionDialog(
    				clRootFrame,
    				projectFolder.getPath() + ProjectOverWritemsg,
    				"Warning: Save Project As",
    				JOptionPane.YES_NO_OPTION,
    				JOptionPane.WARNING_MESSAGE, 
    				MXGuiUtils.getApplicationIcon());

    		// YES_OPTION and APPROVE_OPTION are both 0, so only a "yes" answer continues.
    		if (iRet != JFileChooser.APPROVE_OPTION) {
    			bSaveOk = false;
    		}
    		// to perform soft RESET before to delete the project folder
    		else	        	
	        	clProjectManager.getSpecificTask(33, null);
    	}
    	return bSaveOk;
    }
    
    /**
     * Returns true only when startSaveConfigEx and completeSaveConfig both succeed. The
     * modified flag is cleared only when completeSaveConfig succeeds.
     */
    private boolean saveConfigurationExt(String sPathFileName){
    	boolean bSaveOk = false;
        if (MxSystem.getMxSystem().startSaveConfigEx(sPathFileName)) {
            UtilMem.printUsedHeapMemory("End SaveConfig()");
            for (PluginView clPluginView : PluginManage.getPlugins()) {
	        	clPluginView.saveConfig(sPathFileName);
			}
            
            //Ask Plugin Menu to Save Configuration
			for (PluginView clPluginMenu : PluginManage.getPluginsMenu()) {
				clPluginMenu.saveConfig(sPathFileName);
			}
			
            bSaveOk = MxSystem.getMxSystem().completeSaveConfig(MxSystem.getMxMcu());
            
            if (bSaveOk)
            	m_clMainPanel.resetModified();
        }
        return bSaveOk;
    }
    
    private void initCommands() {
        CommandLineManager.addCommand("config saveext", "save < file>: save extended config", 1, new CommandLineListener() {
            @Override
            public boolean onCommandEntered(String []args) {
                // args[0] is the target file path.
                return saveConfigurationExt(args[0]);
            }
        });
    }

    
    /** Ioc File Filter: only folders are selectable */    
    private FileFilter clIocFileFilter = new FileFilter() {
    	@Override
        public boolean accept(File clFile) {
    		// Only directories pass, matching the chooser's DIRECTORIES_ONLY mode.
    		return clFile.isDirectory();
    	}
    	
    	@Override
    	public String getDescription() {
    		return "STM32CubeMX project Files";
    	}
     };

	/**
	 * Examples: "3.2" gives true, "4.6.1" gives true, "4.7" gives false, "5.0" gives false. A
	 * major version of 4 needs a minor part.
	 */
	public boolean isMxVersionlt6() {
		boolean bReturn = true;
		String mxVersion = MxSystem.getMxSystem().getMxVersionLoaded();
		String [] mx = mxVersion.split("[.]");
		if (Integer.parseInt(mx[0]) > 4)
				bReturn = false;
		else if (Integer.parseInt(mx[0]) < 4)
			bReturn = true;
		else if (Integer.parseInt(mx[1]) <= 6)
			bReturn = true;
		else 
			bReturn = false;
		return bReturn;
	   }
	
	/** Non read Only File Chooser Class */
	public class NoReadOnlyFileChooser extends JFileChooser {
		@Override
		public void approveSelection() {
			File clFile = getSelectedFile();
			
			boolean readOnly = false;
			if(clFile.exists()){
				if(!clFile.canWrite()){
					readOnly = true;
				}
			}
			
			if(!readOnly){
				super.approveSelection();
			}else{				
				 GuiUtils.showOptionDialog(
		                    this, 
		                    clFile.getName() + ReadOnlyFile,
		                    Title_SaveConfigAsCte,
		                    JOptionPane.DEFAULT_OPTION, 
		                    JOptionPane.ERROR_MESSAGE, 
		                    m_clMainFrame.getRootFrame().getIconImage());
			}
		}
	}
}
