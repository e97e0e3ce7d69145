/*
 * Opens a file chooser when constructed, then checks that the picked jar has a PlugIn.properties
 * entry with the Class, ListOfDisplayName, ListOfDisplayVersion, Version and Compiler keys. If all
 * are present, it copies the jar into a third_parties_plugins folder beside the default database
 * path. Each outcome is reported in a message dialog, and the class, display name and display
 * version read from the jar stay available through the getters. Cancelling leaves the class and
 * name empty and the version null.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ImportToolchain {

	 static final Logger log = LogManager.getLogger(ImportToolchain.class);

	/**
	 * Doubled separators in the database path are replaced first, then the path steps up one
	 * level: <database>/../third_parties_plugins/.
	 */
	File pp = new File(MicroXplorer.getDefaultDataBaseInstallationPath().replace("\\\\",EngineConstants.fileSeparator).replace("//",EngineConstants.fileSeparator)+".."+EngineConstants.fileSeparator+"third_parties_plugins"+EngineConstants.fileSeparator);
	private String IdePluginWorkspaceDir;
	public  String TC_class;
	public  String TC_version;
	public  String NameToolchain;
	private JarFile jarfile;
	private boolean copyFailed;
	public  ImportToolchain() throws InterruptedException, IOException {
		TC_class="";
		NameToolchain="";
		// getCanonicalPath resolves the .. step. Its IOException leaves the constructor unhandled.
		IdePluginWorkspaceDir = (this.pp.getCanonicalPath()+EngineConstants.fileSeparator);
		JFileChooser chooser;
		File folder;
		
		chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		
		chooser.setDialogTitle("Add Toolchain");
		int returnVal = chooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			folder = chooser.getSelectedFile();
			String path = folder.getAbsolutePath();
			
			try {
				// The chooser also accepts folders. A folder, or any file that is not a jar,
				// throws IOException here, which shows the "Verify that you load a jar file"
				// message.
				jarfile = new JarFile(path);
				
				JarEntry x = jarfile.getJarEntry("PlugIn.properties");
				if (x != null) {
					
					Properties properties = new Properties();
					try (InputStream is = jarfile.getInputStream(x)) {
						properties.load(is);
					}
				
					 TC_class = properties.getProperty("Class");
					 NameToolchain = properties.getProperty("ListOfDisplayName");
					 TC_version = properties.getProperty("ListOfDisplayVersion");
					 String version = properties.getProperty("Version");
					 String compiler = properties.getProperty("Compiler");
					 
					// All five keys must be present, although Version and Compiler are only
					// checked and not kept.
					if(TC_class!=null&&NameToolchain != null&&TC_version != null&&version != null&&compiler != null) {
						
						xCopy(path);
						
						if (copyFailed) JOptionPane.showMessageDialog(null, "Problem in copying "+NameToolchain,"Error",JOptionPane.ERROR_MESSAGE );
						else JOptionPane.showMessageDialog(null, NameToolchain+" is added successfully" );
					}
					else JOptionPane.showMessageDialog(null, "Problem in jar file","Error",JOptionPane.ERROR_MESSAGE );
				
					
					
				} 
				else JOptionPane.showMessageDialog(null, "Problem in jar file","Error",JOptionPane.ERROR_MESSAGE );
				
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, "Verify that you load a jar file","Error",JOptionPane.ERROR_MESSAGE );
			} finally {
				// Runs after every outcome. jarfile stays null only when opening the jar failed.
				if (jarfile != null) jarfile.close();
			}

		}
	}

	/**
	 * Creates the target folder if needed, then copies the file under its own name, replacing any
	 * earlier copy. A failure is logged and recorded in copyFailed, which the constructor checks.
	 */
	public void xCopy(String path) {
			String UserLib = IdePluginWorkspaceDir;
			copyFailed = false;

		 log.info(UserLib);
		try {
			Files.createDirectories(Paths.get(UserLib));
			Files.copy(Paths.get(path), Paths.get(UserLib, new File(path).getName()), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e1) {
			copyFailed = true;
			log.error(e1);
		}

	}
	public String  getTC_Class(){

		return TC_class;
	}
	public String  getTC_Name(){

		return NameToolchain;
	}
	public String  getTC_version(){

		return TC_version;
	}


	
}
