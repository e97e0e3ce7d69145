package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.security.reader.MapPropertiesReader;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader.RoTFile;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.AreaType;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.CubeContext;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.ICodeImage;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IReader;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class that provide XML files management (Read, write) for the Provisioning menu
 *
 */
public class ProvisioningFilesManagement {

    private BootPathType bootPath = BootPathType.LEGACY;
    private String fileName ;
    private String serie ;
    private String line;
    private String fwRelease;
    private List<File> files = null;
    /**
     * Empty until getRotFiles runs; its emptiness selects the search mode in
     * readProvisioningFolder.
     */
    private List<RoTFile> rotFiles = new ArrayList<>();
    private List<RoTFile> daFiles = new ArrayList<>();
    private RotFileReader rotXmlReader = null;
    private String provisioningFolder = "";
    private String debugAuthenticationFolder = "";
    private String mapPropertiesFile = "";
    /**
     * Keys are FILE_TYPE names and values are absolute paths of matched xml files. Entries are
     * added by each search and never removed.
     */
    private Map<String,String> provisioningFileNames = new HashMap<>();
    private IReader obKeyReader = null ;
    private IReader mapPropertiesReader = null ;
    private boolean verifyRoT = true; 
    private Factory factory = null ;
    private DaFactory daFactory = null ;
    private IReader daObKeyReader = null ;
    private File obKeyFileForRoT = null;
    private File obKeyFileForDa = null;
    private ICodeImage codeImage ;
    private ICodeImage codeImageSecure;
    private ICodeImage codeImageNonSecure;
    private ICodeImage codeImageBinNonSecure ;
    private ICodeImage dataImageSecure;
    private ICodeImage dataImageNonSecure;
    private ICodeImage m_iOEMuROT ;
    private URL codeImageFile = null;
    private URL secureCodeImageFile = null;
    private URL nonSecureCodeImageFile = null;
    private URL nonSecureCodeBinImageFile = null;
    private URL secureDataImageFile = null;
    private URL nonSecureDataImageFile = null;
    private URL m_OEMuROT_File = null;
    
    private static final Logger LOG = LogManager.getLogger(ProvisioningFilesManagement.class.getName());

    public static enum FILE_TYPE 
    {
        UNKNOW,
        OBKEY,
        CODE_IMAGE ,
        DATA_IMAGE,
        SECURE_CODE_IMAGE,
        NON_SECURE_CODE_IMAGE,
        NON_SECURE_CODE_BIN_IMAGE,
        SECURE_DATA_IMAGE,
        NON_SECURE_DATA_IMAGE ;

        /**
         * Exact, case-sensitive match on the constant name; null or any other string gives UNKNOW.
         * These names are also the keys of provisioningFileNames.
         */
        public static FILE_TYPE getEnumFromString(String sVal) 
        {
            for (FILE_TYPE fileTypeId : FILE_TYPE.values()) 
            {
                if (fileTypeId.name().equals(sVal)) 
                {
                    return fileTypeId ;
                }
            }
            return FILE_TYPE.UNKNOW;
        }
        
        public static String getStringFromEnum(FILE_TYPE eVal) {
            return eVal.name() ;
        }

    }
    
 /**
 * Constructor
 * @param serie string identify serie part number
 * @param line string identify line part number
 * @param fwRelease string identify fw release number
 * @param bootPath boot path type identifier
 * @param fileName name of the roatflow.xml file 
 */
 public ProvisioningFilesManagement( 
         String serie, 
         String line,
         String fwRelease,
         BootPathType bootPath,
         String fileName
         )
 {
     this.bootPath = bootPath;
     this.fileName = fileName;
     this.serie = serie;
     this.line = line;
     this.fwRelease = fwRelease;
     // Exactly one of daFactory and factory is created. The other stays null for the life of the
     // object, even if setBootPath later changes the boot path.
     if ( bootPath.equals(BootPathType.DA))
     {
         daFactory = DaFactory.getInstance(MxSystem.getMxMcu(), bootPath);
     }
     else
     {
         factory = Factory.getInstance(MxSystem.getMxMcu(), bootPath);
     }
     
 }

 /**
  * Set the provisioning folder
  * @param provisioningFolder the provisioning folder path 
  */
 public void setProvisioningFolder(String provisioningFolder)
 {
     this.provisioningFolder = provisioningFolder;
 }
 
 /**
  * Set the debug provisioning folder
  * @param debugAuthenticationFolder the debug authentication folder path 
  */
 public void setDebugAuthenticationFolder(String debugAuthenticationFolder)
 {
     this.debugAuthenticationFolder = debugAuthenticationFolder;
 }
 
 /**
  * Set the provisioning map properties file
  * @param mapPropertiesFile the map properties file path 
  */
 public void setMapPropertiesFile(String mapPropertiesFile)
 {
     // Null or empty input keeps the previous path.
     if ( mapPropertiesFile != null && !mapPropertiesFile.isEmpty() )
     {
         this.mapPropertiesFile = mapPropertiesFile;
     }
 }
 
 /**
  * Set the current bootpath
  * @param bootPathType the current bootpath type
  */
 public void setBootPath( BootPathType bootPathType )
 {
     bootPath =  bootPathType;
 }
 
 /**
  * Runs the ObKeys reader
  * @return true if the ObKey were successfully interpreted  
  * @throws JAXBException exeption raised with xml parsing issue
  */
 public boolean readProvisioningFolder() throws JAXBException
 {
     boolean result = false;
     // factory is only set when the constructor got a non-DA boot path, so this method needs such
     // an instance. The boot path may have changed through setBootPath since construction, so the
     // factory is aligned before it hands out a reader.
     BootPathType bootPathFactory = factory.getBootPathType();
     if (! bootPathFactory.equals(bootPath))
     {
         factory.setBootPathType(bootPath);
     }
     // Must come before both init calls, because getObKey and getCodeImg use obKeyReader.
     obKeyReader = factory.getObKeysReaderInstance();
     // rotFiles is filled only by getRotFiles. Before that call the folder is scanned blindly;
     // once the list is non-empty, files are searched by name.
     if ( rotFiles.isEmpty() )
     {
         result = initFromFolder( provisioningFolder, bootPath );
     }
     else
     {
         result = initFromFile(provisioningFolder,bootPath );
     }
    return result;
 }
 
 /**
  * Save ICodeImage objects to xml files
  */
 public void flushDb()
 {
     // Writes only the secure, non-secure, binary and OEMuRoT images; codeImage and the data
     // images are not written on their own. A JAXB failure stops the remaining writes.
     try
     {
         if ( codeImageSecure != null )
         {
             ICodeImage.write( secureCodeImageFile, bootPath, codeImageSecure );
         }
         if ( codeImageNonSecure != null )
         {
             ICodeImage.write( nonSecureCodeImageFile, bootPath, codeImageNonSecure );
         }
         if ( codeImageBinNonSecure != null )
         {
             ICodeImage.write( nonSecureCodeBinImageFile, bootPath, codeImageBinNonSecure );
         }
         if ( m_iOEMuROT != null)
         {
             ICodeImage.write( m_OEMuROT_File, bootPath, m_iOEMuROT );
         }
     }
     catch (JAXBException e)
     {
         LOG.error("", e);
     }
 }
 
 /**
  * Provides the data format hex or Binary
  * @return Return true if ihex format 
  */
 public boolean isHexFormat()
 {
     // Priority is secure, then non-secure, then application image. Returns false when none is
     // loaded.
     if ( codeImageSecure != null )
     {
         return codeImageSecure.isHexFormat();
     }
     else if (codeImageNonSecure != null)
     {
         return codeImageNonSecure.isHexFormat();
     }
     else if ( codeImage != null )
     {
         return codeImage.isHexFormat();
     }
     return false;
 }
 
 /**
  * Runs the Debug authentication reader
  * @return true once the debug authentication files were searched
  * @throws JAXBException exeption raised with xml parsing issue
  */
 public boolean readDaFolder() throws JAXBException
 {
     // daFactory is only set when the constructor got BootPathType.DA.
     daObKeyReader = daFactory.getObKeysReaderInstance();
     return initDebugAuthenticationFromFile( bootPath );
 }
 
 /**
  * Provides the obkey reader instance 
  * @return the obkey reader instance 
  */
 public IReader getReader()
 {
     return obKeyReader;
 }
 
 /**
  * Provides the mymap reader instance 
  * @return the mymap reader instance 
  */
 public IReader getSymbolReader()
 {
     IReader reader ;
     
     // For the map properties boot paths this is null until fillMmtArea has run for one of them.
     switch(bootPath)
     {
         case ST_IROT_UROT_SECURE_MANAGER:
         case ST_IROT:
             reader = obKeyReader;
             break;
             
         case ST_IROT_UROT:
         case OEM_IROT_UROT:
         case OEM_IROT:
             reader = mapPropertiesReader;
             break;
             
         default:
             reader = obKeyReader;
             break;
     }
     return reader;
 }

 /**
  * Indicates if the flash size is not compatible with OEMuRoT binary 
  * @return true if the flash size is not compatible with OEMuRoT binary
  */
 public boolean isFlashSizeNotCompatible()
 {
     boolean result = false;
     
     switch(bootPath)
     {
         case ST_IROT_UROT_SECURE_MANAGER:
         case ST_IROT:
             break;
             
         case OEM_IROT:
         case ST_IROT_UROT:
         case OEM_IROT_UROT:
             // The cast expects the factory to have returned a MapPropertiesReader, and
             // fillMmtArea must have set the field first.
             result = ((MapPropertiesReader)mapPropertiesReader).isFlashSizeNotCompatible();
             break;
             
         default:
             result = false ;
             break;
     }
     return result;
 }
 
 /**
  * Indicates if the binary file is ready to measured boot
  * @return true if the binary file is ready for measured boot
  */
 public boolean isAssemblyImage(BootPathType bootPathType)
 {
     boolean isAssemblyImage = false;
     // Once fillMmtArea has set a map properties reader, it takes priority over the ObKey reader.
     // Returns false when neither exists.
     if ( mapPropertiesReader  != null)
     {
         isAssemblyImage = mapPropertiesReader.isAssemblyImage( bootPathType );
     }
     else if ( obKeyReader != null )
     {
         isAssemblyImage = obKeyReader.isAssemblyImage( bootPathType );
     }
     
     return isAssemblyImage;
 }

 /**
  * Parses the roflow xml file and set the boot mode to provision ( getRotFolder() ) 
  * @return the full path rot folder
  * @throws JAXBException exeption raised with xml parsing issue
  */
 public String getRotFolder() throws JAXBException
 {
     String rotFolder = "";
     // LEGACY skips the parse and returns "" without loading rotXmlReader.
     if (bootPath != BootPathType.LEGACY)
     {
         try 
         {
             rotXmlReader = new RotFileReader();
             File file = new File(fileName);
             URI uri = file.toURI();
             URL url = uri.toURL();
             // Both folder getters replace rotXmlReader and files. getRotFiles and
             // getDebugAuthenticationRotFiles read whichever was loaded last.
             rotXmlReader = RotFileReader.load(url);
             if ( rotXmlReader.isRotFolderExist(serie, fwRelease,line,bootPath ) )
             {
                 rotFolder = rotXmlReader.getRotFolder();
                 if ( !rotFolder.isEmpty())
                 {
                     files = rotXmlReader.getFiles(bootPath);
                 }
             }
         } 
         catch (MalformedURLException e) 
         {
             e.printStackTrace();
         }
     }
     return rotFolder;
 }

 /**
  * Parses the roflow xml file and gets the DA files of the rot folder
  * @return the full path of the DA rot folder
  * @throws JAXBException exeption raised with xml parsing issue
  */
 public String getDebugAuthenticationRotFolder() throws JAXBException
 {
     String daFolder = "";
     try 
     {
         final BootPathType daType = BootPathType.DA;
         rotXmlReader = new RotFileReader();
         File file = new File(fileName);
         URI uri = file.toURI();
         URL url = uri.toURL();
         rotXmlReader = RotFileReader.load(url);
         // Existence is checked with the current boot path, while the files fetched are the DA
         // ones.
         if ( rotXmlReader.isRotFolderExist(serie, fwRelease,line,bootPath ) )
          {
              daFolder = rotXmlReader.getRotFolder();
              if ( !daFolder.isEmpty())
              {
                  files = rotXmlReader.getFiles(daType);
              }
          }
     } 
     catch (MalformedURLException e) 
     {
         e.printStackTrace();
     }
     return daFolder;
 }
 
 /**
  * Provided the list of the RoTFile request to provision
  * @return the list of the RoTFile request to provision
  */
 public List<RoTFile> getRotFiles()
 {
     // Needs rotXmlReader loaded by getRotFolder or getDebugAuthenticationRotFolder. Storing a
     // non-empty list here switches readProvisioningFolder from folder scan to name search.
     rotFiles = rotXmlReader.getRotFiles(bootPath);
     return rotFiles;
 }

 /**
  * Provided the list of the debug authentication RoTFile request 
  * @return the list of the debug authentication RoTFile request
  */
 public List<RoTFile> getDebugAuthenticationRotFiles( )
 {
     final BootPathType daType = BootPathType.DA;
     // daFiles are consulted by rotFile and rotConfigFiles after rotFiles.
     daFiles = rotXmlReader.getRotFiles(daType);
     return daFiles;
 }
 
 /**
  * Provided the list of the file wanted for provision
  * @return the list of the file wanted for provision
  */
 public  Map<String,String> getRotFileNames()
 {
     return provisioningFileNames ;
 }
 
 /**
  * Returns the map properties file
  * @return the map properties file
  */
 public File getMapPropertiesFile()
 {
     // Returns null when no entry has the category "map".
     return rotFile("map");
 }
 
 public File getObKeyFileForRoT()
 {
     return obKeyFileForRoT;
 }
 
 public File getObKeyFileForDa(  )
 {
     return obKeyFileForDa;
 }
 
 /**
  * Returns the OEM iRoT file
  * @return the OEM iRoT file
  */
 public String getOEMiRoTFile()
 {
     // m_OEMuROT_File is set only by getCodeImg under ST_IROT_UROT, so that image must have been
     // loaded first.
     File file = new File(m_OEMuROT_File.getFile());
     return file.getAbsolutePath();
 }
 
 /**
  * Returns the OEM iRoT input file used for the merge 
  * @return the path of the input file
  */
 public String getOEMiROTInputFile()
 {
     String inputFile = "";
     if ( m_iOEMuROT != null)
     {
         inputFile = m_iOEMuROT.getInputFile();
     }
     return inputFile;
 }
 
 /**
  * Sets the OEM iRoT input file used for the merge 
  * @param fileName path of the input file
  * @return true if the path set correctly
  */
 public boolean setOEMiROTInputFile( String fileName)
 {
     boolean result = false;
     if ( m_iOEMuROT != null)
     {
         result = m_iOEMuROT.setInputFile(fileName);
     }
     return result;
 }

 /**
  * Returns the OEM iRoT output file used for the merge 
  * @return the path of the output file
  */
 public String getOEMiROTOutputFile()
 {
     String inputFile = "";
     if ( m_iOEMuROT != null)
     {
         inputFile = m_iOEMuROT.getOutputFile();
     }
     return inputFile;
 }
 
 /**
  * Sets the OEM iRoT output file used for the merge 
  * @param fileName path of the output file
  */
 public boolean setOEMiROTOutputtFile( String fileName)
 {
     boolean result = false;
     if ( m_iOEMuROT != null)
     {
         result = m_iOEMuROT.setOutputFile(fileName);
     }
     return result;
 }
 
 /**
  * Provided the path of the  FILE_TYPE indicate by the fileType parameter 
  * @param fileType file type requested
  * @return the path of the file if exist else empty path
  */
 public String getFile(FILE_TYPE fileType)
 {
     // Returns the absolute path found during the search, or "" for a type never found.
     String fileName = "";
     
     if ( provisioningFileNames != null )
     {
         if ( provisioningFileNames.containsKey(FILE_TYPE.getStringFromEnum(fileType)) )
         {
             fileName = provisioningFileNames.get(FILE_TYPE.getStringFromEnum(fileType) );
         }
     }
     return fileName;
 }
 
 /**
  * Provided the Full Name of the FILE_TYPE indicate by the fileType parameter 
  * @param fileType file type requested
  * @return the full name of the file if exist else empty path
  */
 public String getFileName(FILE_TYPE fileType)
 {
     String fileName = "";
     File file;
     if ( provisioningFileNames != null )
     {
         if ( provisioningFileNames.containsKey(FILE_TYPE.getStringFromEnum(fileType)) )
         {
             
             fileName = provisioningFileNames.get(FILE_TYPE.getStringFromEnum(fileType) );
             
             // For code image types, the stored path is replaced by the path of the URL that
             // getCodeImg kept, so that image must be loaded. Its percent-escapes are decoded as
             // UTF-8: a URL path "/work/My%20Proj/ns.xml" gives "/work/My Proj/ns.xml", and a
             // literal '+' is kept. Data image and ObKey entries come back as stored.
             switch(fileType)
             {
                 case CODE_IMAGE:
                     file = new File(codeImageFile.getFile());
                     fileName = file.getAbsolutePath();
                     fileName = URLDecoder.decode(fileName.replace("+", "%2B"), StandardCharsets.UTF_8);
                     break;
                     
                 case SECURE_CODE_IMAGE:
                     file = new File(secureCodeImageFile.getFile());
                     fileName = file.getAbsolutePath();
                     fileName = URLDecoder.decode(fileName.replace("+", "%2B"), StandardCharsets.UTF_8);
                     break;
                     
                 case NON_SECURE_CODE_IMAGE:
                     file = new File(nonSecureCodeImageFile.getFile());
                     fileName = file.getAbsolutePath();
                     fileName = URLDecoder.decode(fileName.replace("+", "%2B"), StandardCharsets.UTF_8);
                     break;
                     
                 case NON_SECURE_CODE_BIN_IMAGE:
                     file = new File(nonSecureCodeBinImageFile.getFile());
                     fileName = file.getAbsolutePath();
                     fileName = URLDecoder.decode(fileName.replace("+", "%2B"), StandardCharsets.UTF_8);
                     break;
                     
                 default:
                     break;
             }
         }
     }
     return fileName;
 }

 /**
  * @param fileType fileType file type requested
  * @param fileName input file path
  * @return true if the input file was successfully set 
  * otherwise false
  */
 public boolean setInputFileName(FILE_TYPE fileType, String fileName )
 {
     boolean result = false ;
     
     if ( provisioningFileNames != null )
     {
         // The type must be in the map and its image loaded. Data image, ObKey and UNKNOW types
         // always give false.
         if ( provisioningFileNames.containsKey(FILE_TYPE.getStringFromEnum(fileType)) )
         {
             switch(fileType)
             {
                 case CODE_IMAGE:
                     if ( codeImage != null )
                     {
                         result = codeImage.setInputFile(fileName);
                     }
                     break;
                     
                 case SECURE_CODE_IMAGE:
                     if ( codeImageSecure != null)
                     {
                         result = codeImageSecure.setInputFile(fileName);
                     }
                     break;
                     
                 case NON_SECURE_CODE_IMAGE:
                     if ( codeImageNonSecure != null )
                     {
                         result = codeImageNonSecure.setInputFile(fileName);
                     }
                     break;
                     
                 case NON_SECURE_CODE_BIN_IMAGE:
                     if ( codeImageBinNonSecure != null )
                     {
                         result = codeImageBinNonSecure.setInputFile(fileName);
                     }
                     break;
                     
                 default:
                     break;
             }
         }
     }
     return result;
 }
 
 /**
  * @param fileType fileType file type 
  * @param fileName output file path
  * @return true if the output file was successfully take into account 
  * otherwise false
  */
 public boolean setOutputFileName(FILE_TYPE fileType, String fileName )
 {
     boolean result = false ;
     
     if ( provisioningFileNames != null )
     {
         // Same rules as setInputFileName: both the map entry and the loaded image are needed.
         if ( provisioningFileNames.containsKey(FILE_TYPE.getStringFromEnum(fileType)) )
         {
             switch(fileType)
             {
                 case CODE_IMAGE:
                     if ( codeImage != null )
                     {
                         result = codeImage.setOutputFile(fileName);
                     }
                     break;
                     
                 case SECURE_CODE_IMAGE:
                     if ( codeImageSecure != null)
                     {
                         result = codeImageSecure.setOutputFile(fileName);
                     }
                     break;
                     
                 case NON_SECURE_CODE_IMAGE:
                     if ( codeImageNonSecure != null )
                     {
                         result = codeImageNonSecure.setOutputFile(fileName);
                     }
                     break;
                     
                 case NON_SECURE_CODE_BIN_IMAGE:
                     if ( codeImageBinNonSecure != null )
                     {
                         result = codeImageBinNonSecure.setOutputFile(fileName);
                     }
                     break;
                     
                 default:
                     break;
             }
         }
     }
     return result;
 }
 
 /**
  * Indicate if the NonSecure Code image file is defined  
  * @return true if the NonSecure Code image file is defined 
  * otherwise false
  */
 public boolean isNonSecureCodeImageExist()
 {
     boolean result = false ;
     
     if ( provisioningFileNames != null )
     {
         if ( provisioningFileNames.containsKey(FILE_TYPE.getStringFromEnum(FILE_TYPE.NON_SECURE_CODE_IMAGE)) )
         {
             result = true ;
         }
     }
     return result;
 }
 
 /**
  * Indicate if the Application Code image file is defined  
  * @return true if the Application Code image file is defined 
  * otherwise false
  */
 public boolean isApplicationCodeImageExist()
 {
     boolean result = false ;
     
     if ( provisioningFileNames != null )
     {
         if ( provisioningFileNames.containsKey(FILE_TYPE.getStringFromEnum(FILE_TYPE.CODE_IMAGE)) )
         {
             result = true ;
         }
     }
     return result;
 }
 
 /**
  * Indicate if the Secure Code image file is defined  
  * @return true if the Secure Code image file is defined 
  * otherwise false
  */
 public boolean isSecureCodeImageExist()
 {
     boolean result = false ;
     
     if ( provisioningFileNames != null )
     {
         if ( provisioningFileNames.containsKey(FILE_TYPE.getStringFromEnum(FILE_TYPE.SECURE_CODE_IMAGE)) )
         {
             result = true ;
         }
     }
     return result;
 }
 
 /**
  * Checks the linked ObKeys XML file of the Code image of the FILE_TYPE defined by the parameter fileType
  * @param fileType requested FILE_TYPE
  * @return true if the linked XML file name of the Code image is empty
  * otherwise false
  */
 public boolean isLinkedXml(FILE_TYPE fileType)
 {
     boolean result = false ;
     if ( provisioningFileNames != null )
     {
         
         // true means the image has no linked XML. The binary and data types always give false.
         if ( provisioningFileNames.containsKey(FILE_TYPE.getStringFromEnum(fileType)) )
         {
             switch(fileType)
             {
                 case CODE_IMAGE:
                     if ( codeImage != null )
                     {
                         result = codeImage.getLinkedXML() == null || codeImage.getLinkedXML().isEmpty();
                     }
                     break;
                     
                 case SECURE_CODE_IMAGE:
                     if ( codeImageSecure != null)
                     {
                         result = codeImageSecure.getLinkedXML() == null || codeImageSecure.getLinkedXML().isEmpty();
                     }
                     break;
                     
                 case NON_SECURE_CODE_IMAGE:
                     if ( codeImageNonSecure != null )
                     {
                         result = codeImageNonSecure.getLinkedXML() == null || codeImageNonSecure.getLinkedXML().isEmpty();
                     }
                     break;
                     
                 default:
                     break;
             }
         }
     }
     return result;
 }
 
 /**
  * Update the size of the given FILE_TYPE defined by the parameter fileType in regards to the tags defined in the 
  *provisioning xml file  
  * @param fileType requested FILE_TYPE
  * @return true if the size update correctly
  * otherwise false
  */
 public boolean updateFirmwareAreaSize(FILE_TYPE fileType)
 {
     boolean result = false ;
     String fwAreaSize = "0x0";
                 
     // An empty size from getFirmwareAreaSize skips the update and gives false.
     switch(fileType)
     {
         case CODE_IMAGE:
             if ( codeImage != null )
             {
                 fwAreaSize = getFirmwareAreaSize(fileType, CubeContext.Application);
                 if ( ! fwAreaSize.isEmpty() )
                 {
                     result = codeImage.updateFirmwareAreaSize(fwAreaSize);
                 }
             }
             break;
             
         case SECURE_CODE_IMAGE:
             if ( codeImageSecure != null)
             {
                 fwAreaSize = getFirmwareAreaSize(fileType, CubeContext.SECURE);
                 if ( ! fwAreaSize.isEmpty() )
                 {
                     result = codeImageSecure.updateFirmwareAreaSize(fwAreaSize);
                 }
             }
             break;
             
         case NON_SECURE_CODE_IMAGE:
             if ( codeImageNonSecure != null )
             {
                 fwAreaSize = getFirmwareAreaSize(fileType, CubeContext.NON_SECURE);
                 if ( ! fwAreaSize.isEmpty() )
                 {
                     result = codeImageNonSecure.updateFirmwareAreaSize(fwAreaSize);
                 }
             }
             break;
             
         default:
             break;
     }
     return result;
 }
 
/**
 * Looks for the NonSecure_Code_Image file from the RoT list up to two levels under folder, without
 * following links and ignoring case. The last match wins, and it must also be accepted by
 * getCodeImg for the current boot path before it is recorded. A failed walk is logged and gives
 * false.
 */
public  boolean initForOEMiROTFile(String folder) throws JAXBException
 {
    String dbPath = folder;
    boolean found = false;
    String codeImageFileNameToSearch = "";
    String codeImageFileName = "";
    
     // Get the requested NonSecure code image file
     File rotFile = rotFile("NonSecure_Code_Image");
     
     // Define the xml file name to search
     if ( rotFile != null )
     {
         codeImageFileNameToSearch = rotFile.getName().toLowerCase();
     
         // Get list of all xml files
         List<String> result = null ;
         try ( Stream<Path> walk = Files.walk(Paths.get(dbPath),2))
         {
             result = walk.map( x -> x.toString() )
                     .filter( f -> f.endsWith(".xml")).collect(Collectors.toList());
         } 
         catch (IOException e) 
         {
             LOG.error("walk error",e);
         }
         
         if( result != null )
         {
             // Search the xml file corresponding to the NonSecure code image
             if(!result.isEmpty())
             {
                 for (String fileName : result) 
                 {
                     File file = new File(fileName);
                     if ( ! codeImageFileNameToSearch.isEmpty() && file.getName().toLowerCase().contentEquals( codeImageFileNameToSearch ))
                     {
                         codeImageFileName = file.getAbsolutePath();
                     }
                 }
             }
             
             // Check if the linked code image is verified regarding the defined RoT
             if( !codeImageFileName.isEmpty() && getCodeImg(codeImageFileName) )
             {
                 found = true;
                 provisioningFileNames.put(FILE_TYPE.getStringFromEnum(FILE_TYPE.NON_SECURE_CODE_IMAGE), codeImageFileName);
             }

         }
     }
     return found;
 }

 /**
  * Fills mmtRegion from the reader that fits bootPathType. Returns false for an unlisted boot
  * path, a failed RoT check, or a missing area type or context.
  */
 public boolean fillMmtArea(AreaType areaType,CubeContext context,BootPathType bootPathType,MmtRegion mmtRegion)
 {
     boolean result = false ;
     IReader reader = null ;

     // Reset on every call, and only the map properties branch can make it false, so isVerifyRoT
     // reflects the last call.
     verifyRoT = true ;
     switch ( bootPathType )
     {
         case ST_IROT_UROT_SECURE_MANAGER:
         case ST_IROT:
         {
             // obKeyReader comes from readProvisioningFolder, which must run first.
             reader = obKeyReader ;
             result = true ;
         }
         break;
         
         case ST_IROT_UROT:
         case OEM_IROT_UROT:
         case OEM_IROT:
         {
             // A fresh reader replaces the field on every call and is kept even when the RoT check
             // fails, so getSymbolReader and isFlashSizeNotCompatible see it afterwards. factory
             // is null for an object built with the DA boot path.
             mapPropertiesReader = factory.getMapPropertiesReaderInstance();
             if ( mapPropertiesReader != null)
             {
                 // Uses the path last given to setMapPropertiesFile, or "" when none was set.
                 mapPropertiesReader.loadMapProperties(mapPropertiesFile);
                 if ( mapPropertiesReader.verifyRoT(bootPathType) )
                 {
                     reader = mapPropertiesReader;
                     result = true ;
                 }
                 verifyRoT = mapPropertiesReader.isVerifyRoT();
             }
         }
         break;
         
         default:
         {
             LOG.error("Not a valid Boot Path");
         }
         break;
     }
     if ( result )
     {
         // Check if the region and context is exist 
         if ( reader.isRegionExist(areaType) && reader.isContextExist(context) )
         {
             result = reader.fillMmtArea(areaType, context, mmtRegion);
         }
         else
         {
             result = false ;
         }
     }
     return result ;
 }

 public boolean isVerifyRoT() 
 {
     return verifyRoT ;
 }
 
 /**
  * Folder-driven search, used while no RoT file list has been read. Every top-level xml file is
  * tried, and subfolders are not scanned. Returns true only when one file verifies as ObKey and
  * another loads as a code image.
  */
 private boolean initFromFolder(String folder,BootPathType bootPath ) throws JAXBException
 {
     List<String> tmpList = new ArrayList<>();
     boolean allFilesFound = false;
     boolean obKeyFound = false;
     boolean codeImgFound = false;
     String obKeyfile = "";
     
     String dbPath = folder;
     // Get the Prov folder
     File bootPathFolder = Paths.get(dbPath).toFile();
     // Pick up all the xml files in the folder
     String[] bootPathFileNames  = bootPathFolder.list((dir, name) -> name.endsWith(".xml"));
     // The folder must exist as a directory, because File.list returns null otherwise and this
     // loop would throw. File.list gives no defined order, so with several candidates the chosen
     // file can differ between systems.
     for (String fileName : bootPathFileNames) 
     {
         tmpList.add(new File(bootPathFolder,fileName).getAbsolutePath());
     }
     
         // Then lookfor the ObKeys file among the xml files i.e. a file in wich  the RoT may be parsed
     for (String fileName : tmpList) 
     {
         // Each attempt loads the file into the shared obKeyReader. After a failed search it holds
         // the last file tried, not a verified one.
         if ( getObKey( fileName,bootPath) )
         {
             obKeyFound = true ;
             obKeyfile = fileName;
             break;
         }

     }
     // Check if the linked code image is verified regarding the defined RoT
     if ( obKeyReader != null )
     {
         // Removing "" when no ObKey was found leaves the list unchanged.
         tmpList.remove(obKeyfile);
         for (String fileName : tmpList) 
         {
             // Stops at the first image getCodeImg accepts, so this loop fills one image slot at
             // most.
             if ( getCodeImg(fileName) )
             {
                 codeImgFound = true;
                 break ;
             }
         }
     }
     
     if ( obKeyFound && codeImgFound )
     {
         allFilesFound = true ;
         if ( bootPath.equals(BootPathType.ST_IROT_UROT) )
         {
             // Gets the list without the ObKey file.
             searchSTiRoTCodeImageForOEMuRoT( tmpList );
         }
     }
     return allFilesFound ;
 }
 
 /**
  * Name-driven search. Each category from the RoT file list gives a file name, and the xml files
  * under folder are matched against it ignoring case. The result depends only on finding and
  * verifying the ObKey file; code images are loaded as found.
  */
 private boolean initFromFile(String folder, BootPathType bootPath) throws JAXBException
 {
     boolean status =false;
     
     // Define the xml files names to search
     String obKeysFileNameToSearch = "";
     String codeImageFileNameToSearch = "";
     String dataImageFileNameToSearch = "";
     String secureCodeImageFileNameToSearch = "";
     String nonSecureCodeImageFileNameToSearch = "";
     String nonSecureCodeImageBinFileNameToSearch ="";
     String secureDataImageFileNameToSearch = "";
     String nonSecureDataImageFileNameToSearch = "";
     
     // Get list of Config
     List<File> rotConfigFiles = rotConfigFiles( "Config");
     // Zero or several Config entries leave the name empty, which leads to the fixed
     // SMAK_Config_General.xml lookup below.
     if ( rotConfigFiles.size() == 1)
     {
         obKeysFileNameToSearch = rotConfigFiles.get(0).getName().toLowerCase();
     }
     LOG.info("rotConfigFiles size : " + rotConfigFiles.size() + " name : " + obKeysFileNameToSearch ) ;
     
     // Get all the xml files name to search
     LOG.info("search config files into folder  : " + folder);
     
     File rotFile = rotFile("Secure_Code_Image");
     if ( rotFile != null )
     {
         secureCodeImageFileNameToSearch = rotFile.getName().toLowerCase();
     }
     
     rotFile = rotFile("NonSecure_Code_Image");
     if ( rotFile != null )
     {
         nonSecureCodeImageFileNameToSearch = rotFile.getName().toLowerCase();
     }
     
     rotFile = rotFile("NonSecure_Bin_Code_Image");
     if ( rotFile != null )
     {
         nonSecureCodeImageBinFileNameToSearch = rotFile.getName().toLowerCase();
     }
     
     rotFile = rotFile("Secure_Data_Image");
     if ( rotFile != null )
     {
         secureDataImageFileNameToSearch = rotFile.getName().toLowerCase();
     }
     
     rotFile = rotFile("NonSecure_Data_Image");
     if ( rotFile != null )
     {
         nonSecureDataImageFileNameToSearch = rotFile.getName().toLowerCase();
     }
     
     // Categories are compared with contentEquals, so "Code_Image" does not pick up
     // "Secure_Code_Image" entries.
     rotFile = rotFile("Code_Image");
     if ( rotFile != null )
     {
         codeImageFileNameToSearch = rotFile.getName().toLowerCase();
     }
     
     rotFile = rotFile("Data_Image");
     if ( rotFile != null )
     {
         dataImageFileNameToSearch = rotFile.getName().toLowerCase();
     }

     // Get list of all xml files
     final List<String> result = new ArrayList<>();
     try 
     {  
         // Depth 2 covers the folder, its direct children and their children. Links are followed,
         // and a file that cannot be visited is skipped instead of ending the walk.
         Files.walkFileTree(Paths.get(folder), new HashSet<>(Arrays.asList(FileVisitOption.FOLLOW_LINKS)), 2, new SimpleFileVisitor<Path>() {
             @Override
             public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
              if(file.toString().endsWith(".xml"))
              {
              result.add(file.toString());
              }
              return FileVisitResult.CONTINUE;
           }

             @Override
             public FileVisitResult visitFileFailed(final Path file, final IOException e) throws IOException {
                 return FileVisitResult.SKIP_SUBTREE;
             }

             @Override
                 public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {
           return FileVisitResult.CONTINUE;
         } 
     });  
     } catch (IOException e) {
         // The failure is only logged; files collected before it stay in result.
         LOG.error("walk error" + e);
     }
     
     if( result != null )
     {
         // Search the linked xml files
         if(!result.isEmpty())
         {
             String obKeyFileName = "" ;
             for (String fileName : result) 
             {
                 File file = new File(fileName);
                 // The else-if chain gives each file one slot only, checked in this order. If
                 // several files share a searched name, the last one visited stays in the map, and
                 // walk order is not defined.
                 if ( ! obKeysFileNameToSearch.isEmpty() && file.getName().toLowerCase().contentEquals( obKeysFileNameToSearch ) )
                 {
                     obKeyFileName = file.getAbsolutePath();
                     provisioningFileNames.put(FILE_TYPE.getStringFromEnum(FILE_TYPE.OBKEY),obKeyFileName );
                 }
                 else if ( ! codeImageFileNameToSearch.isEmpty() && file.getName().toLowerCase().contentEquals( codeImageFileNameToSearch ))
                 {
                     String s = file.getAbsolutePath();
                     provisioningFileNames.put( FILE_TYPE.getStringFromEnum(FILE_TYPE.CODE_IMAGE), s );
                 }
                 else if ( ! dataImageFileNameToSearch.isEmpty() && file.getName().toLowerCase().contentEquals( dataImageFileNameToSearch ))
                 {
                     String s = file.getAbsolutePath();
                     provisioningFileNames.put( FILE_TYPE.getStringFromEnum(FILE_TYPE.DATA_IMAGE), s );
                 }
                 else if ( ! secureCodeImageFileNameToSearch.isEmpty() && file.getName().toLowerCase().contentEquals( secureCodeImageFileNameToSearch ))
                 {
                     String s = file.getAbsolutePath();
                     provisioningFileNames.put(FILE_TYPE.getStringFromEnum(FILE_TYPE.SECURE_CODE_IMAGE),s );
                 }
                 else if ( ! nonSecureCodeImageFileNameToSearch.isEmpty() && file.getName().toLowerCase().contentEquals( nonSecureCodeImageFileNameToSearch ))
                 {
                     String s = file.getAbsolutePath();
                     provisioningFileNames.put(FILE_TYPE.getStringFromEnum(FILE_TYPE.NON_SECURE_CODE_IMAGE),s );
                 }
                 else if ( ! nonSecureCodeImageBinFileNameToSearch.isEmpty() && file.getName().toLowerCase().contentEquals( nonSecureCodeImageBinFileNameToSearch ))
                 {
                     String s = file.getAbsolutePath();
                     provisioningFileNames.put(FILE_TYPE.getStringFromEnum(FILE_TYPE.NON_SECURE_CODE_BIN_IMAGE),s );
                 }
                 else if ( ! secureDataImageFileNameToSearch.isEmpty() && file.getName().toLowerCase().contentEquals( secureDataImageFileNameToSearch ))
                 {
                     String s = file.getAbsolutePath();
                     provisioningFileNames.put(FILE_TYPE.getStringFromEnum(FILE_TYPE.SECURE_DATA_IMAGE),s );
                 }
                 else if ( ! nonSecureDataImageFileNameToSearch.isEmpty() && file.getName().toLowerCase().contentEquals( nonSecureDataImageFileNameToSearch ))
                 {
                     String s = file.getAbsolutePath();
                     provisioningFileNames.put(FILE_TYPE.getStringFromEnum(FILE_TYPE.NON_SECURE_DATA_IMAGE),s );
                 }
             }
             // This fallback match is exact and case-sensitive, unlike the searches above. A file
             // found this way is not stored under OBKEY in provisioningFileNames.
             if ( obKeyFileName.isEmpty() )
             {
                 for (String fileName : result) 
                 {
                     final File file = new File(fileName);
                     obKeysFileNameToSearch = "SMAK_Config_General.xml";
                     if ( file.getName().contentEquals( obKeysFileNameToSearch ) )
                     {
                         obKeyFileName = file.getAbsolutePath();
                         break ;
                     }
                 }
             }
             // Check if the linked code image is verified regarding the defined RoT
             if( !obKeyFileName.isEmpty() && getObKey( obKeyFileName,bootPath) )
             {
                 status = true;
                 // check Secure code image
                 if ( provisioningFileNames.get(FILE_TYPE.getStringFromEnum(FILE_TYPE.SECURE_CODE_IMAGE)) != null)
                 {
                     getCodeImg(provisioningFileNames.get(FILE_TYPE.getStringFromEnum(FILE_TYPE.SECURE_CODE_IMAGE) ));
                 }
                 // check NonSecure code image
                 if ( provisioningFileNames.get(FILE_TYPE.getStringFromEnum(FILE_TYPE.NON_SECURE_CODE_IMAGE)) != null)
                 {
                     getCodeImg(provisioningFileNames.get(FILE_TYPE.getStringFromEnum(FILE_TYPE.NON_SECURE_CODE_IMAGE) ));
                 }
                 // check NonSecure bin code image
                 if ( provisioningFileNames.get(FILE_TYPE.getStringFromEnum(FILE_TYPE.NON_SECURE_CODE_BIN_IMAGE)) != null)
                 {
                     getCodeImg(provisioningFileNames.get(FILE_TYPE.getStringFromEnum(FILE_TYPE.NON_SECURE_CODE_BIN_IMAGE) ));
                 }
                 // check Application code image
                 if ( provisioningFileNames.get(FILE_TYPE.getStringFromEnum(FILE_TYPE.CODE_IMAGE)) != null)
                 {
                     getCodeImg(provisioningFileNames.get(FILE_TYPE.getStringFromEnum(FILE_TYPE.CODE_IMAGE) ));
                 }
             }
         }
     }
     
     // look for the STiROT linked code image fo OEMuRoT
     if ( status && bootPath.equals(BootPathType.ST_IROT_UROT) )
     {
         // Gets the full walk list, ObKey file included.
         searchSTiRoTCodeImageForOEMuRoT(result);
     }
     return status;
 }
 
 /**
  * Prefers the STiRoT_Secure_Code_Image category and falls back to STiRoT_Code_Image; the first
  * matching file wins. Under ST_IROT_UROT, getCodeImg stores it in m_iOEMuROT when its title is a
  * plain firmware image.
  */
 private boolean searchSTiRoTCodeImageForOEMuRoT(List<String> files) throws JAXBException
 {
     boolean result = false;
     String stirotOemurotCodeImageFileName = "";
     String stIRoTsecureCodeImageFileNameToSearch = "";

     File rotFile = rotFile("STiRoT_Secure_Code_Image");
     if (rotFile == null)
     {
         rotFile = rotFile("STiRoT_Code_Image");
     }
     
     if ( rotFile != null )
     {
         stIRoTsecureCodeImageFileNameToSearch = rotFile.getName().toLowerCase();
         for (String fileName : files) {
             final File file = new File(fileName);
             if ( ! stIRoTsecureCodeImageFileNameToSearch.isEmpty() && file.getName().toLowerCase().contentEquals( stIRoTsecureCodeImageFileNameToSearch ))
               {
                   stirotOemurotCodeImageFileName = file.getAbsolutePath();
                   result = true;
                   break;
               }
           }
         if ( result )
         {
             result = getCodeImg(stirotOemurotCodeImageFileName);
         }
     }
     return result;
 }

 private  boolean initDebugAuthenticationFromFile(BootPathType bootPath) throws JAXBException
 {
     List<String> result  = null;
     
     // Define the xml file name to search
     String daFileToSearch = "";
     String category = "DA_Config";
     if ( !CodeGenerator.isMCUMultiContext() )
     {
         // Single-context MCUs use the password variant of the DA config.
         category = "DA_ConfigWithPwd";
     }
     
     // Get linked DA reader
     List<File> rotConfigFiles = rotConfigFiles(category);
     // Exactly one entry is needed; otherwise no file can match below.
     if ( rotConfigFiles.size() == 1)
     {
         daFileToSearch = rotConfigFiles.get(0).getName().toLowerCase();
     }
     
     // Get list of all xml files
     try ( Stream<Path> walk = Files.walk(Paths.get(debugAuthenticationFolder))) 
     {
         // Unlike the other searches, this walk has no depth limit.
         result = walk.map( x -> x.toString() )
                 .filter( f -> f.endsWith(".xml")).collect(Collectors.toList());
     } 
     catch (IOException e) 
     {
         LOG.error("walk error",e);
     }
     
     // Search the linked xml file corresponding to the DA reader 
     String daFileName = "";
     if( result != null && !result.isEmpty())
     {
         for (String fileName : result) 
         {
             File file = new File(fileName);
             if ( ! daFileToSearch.isEmpty() && file.getName().toLowerCase().contentEquals( daFileToSearch ))
             {
                 // The last match wins.
                 daFileName = file.getAbsolutePath();
             }
         }
     }
     
     // Check if the DA file is verified regarding the defined RoT
     if ( ! daFileName.isEmpty() && getObKeyForDa(daFileName,bootPath))
     {
         // nothing to do here
     }
     // Always true, so the caller learns only that the search ran. obKeyFileForDa shows whether a
     // DA file verified.
     return true;
 }

/**
 * rotFiles are searched before daFiles, and the first exact, case-sensitive category match wins;
 * returns null when none matches. The File is built from the listed name alone, and callers use
 * only its name.
 */
private File rotFile( final String category )
 {
     File file = null;
     for (RoTFile rotFile : rotFiles) 
     {
         if ( rotFile.getCategory().contentEquals( category ))
         {
             file = new File(rotFile.getName());
             break;
         }
     }
     if ( file == null )
     {
         for (RoTFile rotFile : daFiles) 
         {
             if ( rotFile.getCategory().contentEquals( category ))
             {
                 file = new File(rotFile.getName());
                 break;
             }
         }
     }
     return file;
 }
 
 /**
  * Collects every match from both lists. An entry present in both rotFiles and daFiles counts
  * twice, which fails the callers' single-entry check.
  */
 private List<File> rotConfigFiles( final String category )
 {
     List<File> file = new ArrayList<>();
     if (rotFiles != null)
     {
         for (RoTFile rotFile : rotFiles) 
         {
             if ( rotFile.getCategory().contentEquals( category ))
             {
                 final File file1 = new File(rotFile.getName());
                 file.add(file1) ;
             }
         }
     }
     for (RoTFile rotFile : daFiles) 
     {
         if ( rotFile.getCategory().contentEquals( category ))
         {
             final File file1 = new File(rotFile.getName());
             file.add(file1) ;
         }
     }
     return file;
 }


 /**
  * obKeyFileForRoT changes only on success. After a failed attempt it keeps the file from an
  * earlier success, while the reader holds the failed file.
  */
 private boolean getObKey(String fileName,BootPathType bootPath ) throws JAXBException
 {
     boolean result = false;
     
     File file = new File(fileName);
     URI uri;
     try 
     {
         uri = file.toURI();
         URL url = uri.toURL();
         obKeyReader.loadObKey(url);
         if ( obKeyReader.verifyRoT(bootPath))
         {
             obKeyFileForRoT = file;
             result = true ;
         }
         
     } 
     catch (MalformedURLException e) 
     {
         e.printStackTrace();
     }
     return result;
 }
 
 /**
  * obKeyFileForDa changes only on success, while each attempt reloads daObKeyReader.
  */
 private boolean getObKeyForDa(String fileName,BootPathType bootPath ) throws JAXBException
 {
     boolean result = false;
     
     File file = new File(fileName);
     URI uri;
     try 
     {
         uri = file.toURI();
         URL url = uri.toURL();
         daObKeyReader.loadDaObKey(url);
         if ( daObKeyReader.verifyRoT(bootPath))
         {
             obKeyFileForDa = file;
             result = true ;
         }
         
     } 
     catch (MalformedURLException e) 
     {
         e.printStackTrace();
     }
     return result;
 }
 

 /**
  * Loads one image description and stores it in a slot chosen by the bootPath field and the image
  * title, not by the file name. Returns false when the load gives null, no title branch matches,
  * or the boot path has no branch (such as LEGACY or DA). A later call that lands in the same slot
  * replaces the earlier image and URL.
  */
 private boolean getCodeImg(String fileName) throws JAXBException
 {
     boolean result = false;
     File file = new File(fileName);
     URI uri;
     try 
     {
         uri = file.toURI();
         URL url = uri.toURL();
         
         ICodeImage codeImageInterface = ICodeImage.load(url,bootPath );
         if ( codeImageInterface != null)
         {
             String title = codeImageInterface.getTitle();
             switch(bootPath)
             {
                 case ST_IROT_UROT_SECURE_MANAGER:
                     // The whole path is tested, folders included, and before the title. Any path
                     // containing "bin.xml" therefore goes to the binary slot whatever its title.
                     if (fileName.contains("bin.xml") ) 
                     {
                         codeImageBinNonSecure = codeImageInterface;
                         nonSecureCodeBinImageFile = url;
                         result = true;
                     }
                     // else it's an non secure code image to check later
                     else if ( title.contains("NS appli image generation" ) )
                     {
                         codeImageNonSecure = codeImageInterface;
                         nonSecureCodeImageFile = url;
                         result = true;
                     }
                     break;
                     
                 case ST_IROT:
                     // Under ST_IROT every loaded image counts as found, even one that fills no
                     // slot.
                     result = true;
                     
                     if ( codeImageInterface.getLinkedXML() != null )
                     {
                         String linkedXml = codeImageInterface.getLinkedXML();
                         // The ObKey file must be loaded first; both init searches call getObKey
                         // before any getCodeImg. The match is a substring test on the linked XML.
                         String obKeysFileName = obKeyReader.getFileName();
                         if ( linkedXml.contains(obKeysFileName))
                         {
                             result = true;
                             // The same object fills both the secure and the application slot, so
                             // flushDb writes it through the secure slot.
                             codeImageSecure = codeImageInterface;
                             secureCodeImageFile = url;
                             codeImage = codeImageInterface;
                             codeImageFile = url;
                         }
                     }
                     else if ( title.contains("Firmware image generation") )
                     {
                         // Reached only when getLinkedXML returns null; an empty linked XML takes
                         // the branch above and fills nothing. An image stored here lives in
                         // codeImage alone, which flushDb does not write.
                         codeImage = codeImageInterface;
                         codeImageFile = url;                        
                         result = true;
                     }
                     break;

                 case OEM_IROT:
                 case UROT:
                     if ( title.contains("Firmware secure image generation" ) )
                     {
                         codeImageSecure = codeImageInterface;
                         secureCodeImageFile = url;
                         result = true ;
                     }
                      else if ( title.contains("Firmware non secure image generation" ) )
                     {
                         codeImageNonSecure = codeImageInterface;
                         nonSecureCodeImageFile = url;
                         // The non-secure image doubles as the application image, so CODE_IMAGE
                         // lookups through codeImageFile resolve to the same file.
                         codeImage = codeImageInterface;
                         codeImageFile = url;  
                         result = true;
                    }
                     break;
                     
                 case ST_IROT_UROT:
                     if ( title.contains("Firmware secure image generation" ) )
                     {
                         codeImageSecure = codeImageInterface;
                         secureCodeImageFile = url;
                         result = true ;
                     }
                     else if ( title.contains("Firmware non secure image generation" ) )
                     {
                         codeImageNonSecure = codeImageInterface;
                         nonSecureCodeImageFile = url;
                         codeImage = codeImageInterface;
                         codeImageFile = url;  
                         result = true;
                     }
                     // in OEMuROT codeImage is an iROT unlocked
                     else if ( title.contains("Firmware image generation"))
                     {
                         // Under ST_IROT_UROT a plain firmware image title is taken as the OEMuRoT
                         // image used by the merge getters and setters.
                         m_iOEMuROT = codeImageInterface;
                         m_OEMuROT_File = url;
                         result = true ;
                     }
                     break;
                     
                 default:
                     break;
             }
         }
     } 
     catch (MalformedURLException e) 
     {
         e.printStackTrace();
     }
     return result;
 }
 
 /**
  * Returns the firmware area size defined for the given FILE_TYPE
  * @param fileType the FILE_TYPE requested
  * @param context the CubeContext defined for the FILE_TYPE
  * @return the firmware area size defined for the given FILE_TYPE, 
  * if the FILE_TYPE doesn't exists then return an empty string 
  */
 private String getFirmwareAreaSize(FILE_TYPE fileType,CubeContext context)
 {
     String codeSize = "" ;
     switch ( bootPath)
     {
         case ST_IROT_UROT_SECURE_MANAGER:
         case ST_IROT:
             codeSize = obKeyReader.getCodeSize(context);
             if ( codeSize == null )
             {
                 codeSize = "";
             }
             break;
             
         default:
             break;
     }
     return codeSize;
 }

}
