/*
 * Finds the RoT folder for a series, line, firmware release and boot path in an XML description
 * file. getRotFolder or getDebugAuthenticationRotFolder must be called first. Each loads the file
 * into rotXmlReader, which getRotFiles and getDebugAuthenticationRotFiles then query for the line
 * found by that search.
 */
package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.mcu.bootpath.IBootPathService;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.List;

public class RotFolder {
	private IBootPathService.BootPathType bootPath = null;
	private String fileName;
	private String serie;
	private String line;
	private String fwRelease;
	private List<File> files;
	
	RotXmlReader rotXmlReader  = null;

	public RotFolder(String serie, String line, String fwRelease, IBootPathService.BootPathType bootPath, String fileName) {
		this.bootPath = bootPath;
		this.fileName = fileName;
		this.serie = serie;
		this.line = line;
		this.fwRelease = fwRelease;
	}

	public String getRotFolder() throws JAXBException {
		String rotFolder = "";
		// For LEGACY the XML file is not read and an empty folder is returned.
		if (bootPath != IBootPathService.BootPathType.LEGACY) {
			try {
				rotXmlReader  = new RotXmlReader();
				File file = new File(fileName);
				URI uri = file.toURI();
				URL url = uri.toURL();

				rotXmlReader  = RotXmlReader.load(url);
				
			
				// The reader takes its arguments in the order series, release, line, which differs
				// from this class's constructor order.
				if(rotXmlReader.isRotFolderExist(serie,fwRelease,line,bootPath)) {
					rotFolder = rotXmlReader.getRotFolder();
					// The file list is only refreshed when a non-empty folder is found.
					if(!rotFolder.isEmpty()) {
						files = rotXmlReader.getFiles(bootPath);
					}
				}

			} catch (MalformedURLException e) {
				// A malformed URL is printed and the method returns an empty folder.
				e.printStackTrace();
			}
		}
		return rotFolder;
	}
	
	public String getDebugAuthenticationRotFolder() throws JAXBException {
		String rotFolder = "";
		try {
			IBootPathService.BootPathType daType = IBootPathService.BootPathType.DA;
			rotXmlReader  = new RotXmlReader();
			File file = new File(fileName);
			URI uri = file.toURI();
			URL url = uri.toURL();

			rotXmlReader  = RotXmlReader.load(url);
			
		
			// The folder is looked up with the configured boot path, while the file list is taken
			// from the DA provisioning of the same line.
			if(rotXmlReader.isRotFolderExist(serie,fwRelease,line,bootPath)) {
				rotFolder = rotXmlReader.getRotFolder();
				if(!rotFolder.isEmpty()) {
					files = rotXmlReader.getFiles(daType);
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return rotFolder;
	}
	
	public List<RotXmlReader.RoTFile> getRotFiles(){
		return rotXmlReader.getRotFiles(bootPath);
	}
	
	public List<RotXmlReader.RoTFile> getDebugAuthenticationRotFiles(){
		IBootPathService.BootPathType daType = IBootPathService.BootPathType.DA;
		return rotXmlReader.getRotFiles(daType);
	}
	
}
