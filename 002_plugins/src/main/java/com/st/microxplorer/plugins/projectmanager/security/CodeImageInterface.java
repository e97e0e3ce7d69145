/*
 * Declares the operations the secure-image tools need on an image-configuration document, plus
 * static load and write helpers that move a CodeImage between an XML file and memory with JAXB.
 * Both helpers accept only the six IROT and UROT boot paths; any other path gives null from load
 * and false from write without touching the file. Both turn the URL into a path by replacing only
 * "%20" with a space, so "file:/C:/My%20Proj/a.xml" becomes "/C:/My Proj/a.xml" while other
 * escapes stay encoded. Errors are logged and reported through the null or false result rather
 * than thrown.
 */
package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.mcu.bootpath.IBootPathService;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The only implementation shown is CodeImage, and load always produces that type.
 */
public interface CodeImageInterface {
	
	public String getLinkedXML();
	
	public String getTitle();

	public String getInputFile();

	public boolean setInputFile(String inputFileName);

	public String getOutputFile();
	
	public boolean setOutputFile(String outputFileName);

	public boolean updateFirmwareAreaSize(String size);

	public boolean isHexFormat();
	
	public String getHexStartAddress();
	
	public static CodeImageInterface load(URL fileUrl, IBootPathService.BootPathType bootPathType) throws JAXBException{

		Logger LOG = LogManager.getLogger(CodeImageInterface.class);
		CodeImageInterface db = null;
		
		switch (bootPathType) {
			case ST_IROT:
			case OEM_IROT:
			case ST_IROT_UROT_SECURE_MANAGER:
			case ST_IROT_UROT:
			case OEM_IROT_UROT:
			case UROT:
				String fileName = fileUrl.getFile().replace("%20", " ");
				File file = new File(fileName);
				try (FileInputStream inputStream = new FileInputStream(file)){
	
					JAXBContext context = JAXBContext.newInstance(CodeImage.class);
					Unmarshaller unmarshaller = context.createUnmarshaller();
					// A root that is not a CodeImage raises ClassCastException, which the catch
					// below logs, leaving db null.
					db = (CodeImage) unmarshaller.unmarshal(inputStream);
	
				} catch (Exception e) {
					LOG.error("invalid file : " + fileName, e);
				}
				break;
			default:
				break;
		}
		return db;
	
	}
	
	/**
	 * db is marshalled with the CodeImage context, so it must be a CodeImage; any other
	 * implementation fails inside the try and gives false.
	 */
	public static boolean write(URL fileUrl, IBootPathService.BootPathType bootPathType, CodeImageInterface db) throws JAXBException{
		boolean result = false;
		Logger LOG = LogManager.getLogger(CodeImageInterface.class);
		// Only the boot paths accepted by load are written. Every other path writes nothing and
		// returns false.
		switch (bootPathType) {
			case ST_IROT:
			case OEM_IROT:
			case ST_IROT_UROT_SECURE_MANAGER:
			case ST_IROT_UROT:
			case OEM_IROT_UROT:
			case UROT:
				String fileName = fileUrl.getFile().replace("%20", " ");
				File file = new File(fileName);
				// Opening the stream creates or truncates the file before marshalling starts.
				try (FileOutputStream outputStream = new FileOutputStream(file)){

					JAXBContext context = JAXBContext.newInstance(CodeImage.class);
					Marshaller marshaller = context.createMarshaller();
					marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,true);
					marshaller.setProperty(Marshaller.JAXB_ENCODING,"UTF-8");
					marshaller.marshal(db, outputStream);
					// Set only after marshal returns without an exception.
					result = true;
					
				} catch (Exception e) {
					LOG.error("invalid file : " + fileName, e);
				}
				break;
			default:
				break;
		}
		return result;
	}
}
