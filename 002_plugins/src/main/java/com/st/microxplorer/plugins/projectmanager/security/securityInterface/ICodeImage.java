package com.st.microxplorer.plugins.projectmanager.security.securityInterface;

import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.plugins.projectmanager.security.reader.CodeImage;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public interface ICodeImage {
 	
	public String  getLinkedXML();
	
	public String  getTitle();
	
	/**
	* @return inputFile
	*/
	String getInputFile();
	
	/**
	* @param inputFile Set Existent Input File path.
	*/
	boolean setInputFile(String inputFile);
	
	/**
	 * @return outputFile
	 */
	String getOutputFile();

	/**
	 * @param outputFile Set Output File path.
	 */
	boolean setOutputFile(String outputFile);

	/**
	 * @param firmware_area_size Set firmware size
	 */
	
	boolean updateFirmwareAreaSize(String firmware_area_size);

	/**
	 * @return convert_to_hex
	 */

	boolean isHexFormat();

	/**
	 * @return start address when convert to Hex
	 */

	String getHexStartAddress();


	
	/**
	 * load an ICodeImage object
	 * @param fileUrl URL of the resource file describing memory mapping
	 */
	public static ICodeImage load(URL fileUrl, IBootPathService.BootPathType bootPathType) throws JAXBException {
		Logger LOG = LogManager.getLogger(ICodeImage.class);
	
		ICodeImage db = null;
		// A null bootPathType throws NullPointerException at the switch. Types not listed return
		// null without reading anything.
		switch(bootPathType)
		{
			case ST_IROT :
			case OEM_IROT :
			case ST_IROT_UROT_SECURE_MANAGER :
			case ST_IROT_UROT :
			case OEM_IROT_UROT:
			case UROT:
			{
		        // Percent-escapes are decoded as UTF-8. A literal '+' is kept as is.
		        String fileName = URLDecoder.decode(fileUrl.getFile().replace("+", "%2B"), StandardCharsets.UTF_8);
		        File file = new File(fileName);
	            try (FileInputStream inputStream = new FileInputStream(file)) {
	                JAXBContext context = JAXBContext.newInstance(CodeImage.class);
	                Unmarshaller unmarshaller = context.createUnmarshaller();
	                // The root element must unmarshal to CodeImage. A wrong type, a missing file
	                // or unparsable XML is only logged, and the method returns null. The
	                // JAXBException in the signature is not thrown from here.
	                db = (CodeImage) unmarshaller.unmarshal(inputStream);
	            }
	            catch (Exception e) {
    	        	LOG.error("invalid file : "+ fileName, e);
	            } 

				break;
			}
			default : break;			
		}

		return db;
	}
	/**
	 * write an ICodeImage object
	 * @param fileUrl URL of the file to write
	 * @param bootPathType boot path type
	 * @param db object to write
	 * @return true if the file was written, false else
	 * @throws JAXBException
	 */
	public static boolean write(URL fileUrl, IBootPathService.BootPathType bootPathType, ICodeImage db) throws JAXBException {
		boolean result = false;
		Logger LOG = LogManager.getLogger(ICodeImage.class);
		switch(bootPathType)
		{
			// Only these six types are written. Any other type returns false and
			// leaves the file as it was.
			case ST_IROT :
			case OEM_IROT :
			case ST_IROT_UROT_SECURE_MANAGER :
			case ST_IROT_UROT :
			case OEM_IROT_UROT:
			case UROT:
			{
		        String fileName = URLDecoder.decode(fileUrl.getFile().replace("+", "%2B"), StandardCharsets.UTF_8);
		        File file = new File(fileName);
	            // Opening the stream truncates an existing file first, so a marshalling failure
	            // can leave it empty or partial while the method returns false.
	            try (FileOutputStream outputStream = new FileOutputStream(file)) {
	                JAXBContext context = JAXBContext.newInstance(CodeImage.class);
	                Marshaller marshaller = context.createMarshaller();
			           	marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			           	marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			           	marshaller.marshal(db, outputStream);
			            result = true;
	            }
	            catch (Exception e) {
    	        	LOG.error("invalid file : "+ fileName, e);
	            } 

				break;
			}
			default : break;			
		}
		return result;
	}
	
}
