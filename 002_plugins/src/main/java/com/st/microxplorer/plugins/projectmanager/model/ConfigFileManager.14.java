package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.FilesUtils;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Manage file for every toolchain
 * 
 */
public class ConfigFileManager implements EngineConstants {

	static final Logger log = LogManager.getLogger(ConfigFileManager.class.getName());

	private static String CMSISFolderPathCte="Drivers/CMSIS";


	private static String DeviceSTFolderPathCte="/Device/ST/";

	/** List of additional specific linker libraries*/
	private List<String> clLinkerExtraLibList;
	/** Project settings object*/
	private ProjectSettings m_clProjectSettings;
	/** Project name and path*/
	private String m_sProjectNameAndPath;
	/** CMSIS original path*/
	private String CMSISPath;

	/** used IDE name value (KEIL, IAR...)*/
	private String m_sIdeName;

	/** project name*/
	private String m_sProjectName;
	/** project path*/
	private String m_sProjectPath;

	/** used IDE section name*/
	private String m_sIdeSectionName="";
	/** Copy source files call has usual path or relative path if exists*/
	private String m_sFWRelativePath="";
	/** used IDE index (Keil, Iar ...)*/
	private int m_iIdeIndex;

	/** Configuration files list associated to configurations*/
	private HashMap<String, List<String>> m_sConfigFiles=new HashMap<>();

	/**
	 * Copy the system file (or the HAL configuration template for a static library) from the repository into the project
	 * @param secure true for the secure system file, false for the non-secure one
	 */
	private File copySystemFile(boolean secure) {
		///retrieve system file from repository:

		String mxFamily=CodeGenerator.getCubeFWPrefix();


		String systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte+DeviceSTFolderPathCte+
				mxFamily+"xx/Source/Templates" +
				"/system_"+mxFamily.toLowerCase()+"xx.c";

		// For dual-core STM32H7 the template depends on the boot mode: boot0, boot2 or boot4, and
		// any other mode falls to the third file.
		if (CodeGenerator.isMCUDualCore() && ( mxFamily.equals("STM32H7"))) {
			if (CodeGenerator.getBootMode().equals("boot0")) {
				systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte+DeviceSTFolderPathCte+
					mxFamily+"xx/Source/Templates" +
				"/system_stm32h7xx_dualcore_boot_cm4_cm7.c";
			}
			else
				if (CodeGenerator.getBootMode().equals("boot2") || CodeGenerator.getBootMode().equals("boot4")) {
					systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte+DeviceSTFolderPathCte+
						mxFamily+"xx/Source/Templates" +
					"/system_stm32h7xx_dualcore_bootcm4_cm7gated.c";
				}
				else {
					systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte+DeviceSTFolderPathCte+
						mxFamily+"xx/Source/Templates" +
					"/system_stm32h7xx_dualcore_bootcm7_cm4gated.c";
				}
		}
		else
			if (secure) {
				systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte+DeviceSTFolderPathCte+
						mxFamily+"xx/Source/Templates" +
						"/system_"+mxFamily.toLowerCase()+"xx_s.c";
			}
			else
				if (!secure) {
					systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte+DeviceSTFolderPathCte+
							mxFamily+"xx/Source/Templates" +
							"/system_"+mxFamily.toLowerCase()+"xx_ns.c";
				}
		File sSourceFile=new File(systemFile);
		String halconfTemplate="";
		// A static library copies the HAL configuration template instead. WB0 and WL3 libraries
		// use a single "x" in the driver folder and file names, the others use "xx".
		if (CodeGenerator.isStaticLibrary()) {
			if (MxSystem.getMxMcu().getFwLibrary().endsWith("WB0") || MxSystem.getMxMcu().getFwLibrary().endsWith("WL3"))
				halconfTemplate=m_clProjectSettings.getRepositoryFolder()+"/Drivers/"+mxFamily+"x_HAL_Driver"+fileSeparator+ "Inc"+fileSeparator+
				mxFamily.toLowerCase()+"x_hal_conf_template.h";
			else
				halconfTemplate=m_clProjectSettings.getRepositoryFolder()+"/Drivers/"+mxFamily+"xx_HAL_Driver"+fileSeparator+ "Inc"+fileSeparator+
						mxFamily.toLowerCase()+"xx_hal_conf_template.h";

			sSourceFile=new File(halconfTemplate);
		}
		String TargetFile="";
		String TargetFileNS="";
		List<String> coreList=MxSystem.getMxMcu().getCores();
		// The target is only resolved when the MCU contains a cube context. Otherwise TargetFile
		// stays empty unless the static-library branch sets it.
		if (MxSystem.getMxMcu().isContainingCubeContext()) {

			// STM32MP always goes to Common/System, other multi-core parts to Common/Src. With
			// TrustZone, a non-secure-only project skips the secure copy and a secure-only project
			// skips the non-secure copy.
			if (coreList.size() > 1 && !CodeGenerator.getCubeFWPrefix().startsWith("STM32MP"))  {
				TargetFile=m_clProjectSettings.getProjectPath() + fileSeparator +"Common/Src/"+sSourceFile.getName();
			}
			else {
				if (CodeGenerator.getCubeFWPrefix().startsWith("STM32MP")) {
					TargetFile=m_clProjectSettings.getProjectPath() + fileSeparator +"Common/System/"+sSourceFile.getName();
				}
				else
					if (MxSystem.getMxMcu().getTrustZoneEnable()) {
						if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
							if (!CodeGenerator.isNonSecureOnlyProject())
								TargetFile=m_clProjectSettings.getProjectPath()+fileSeparator +"Secure/Src/"+sSourceFile.getName();
							if (!CodeGenerator.isSecureOnlyProject())
								TargetFileNS=m_clProjectSettings.getProjectPath()+fileSeparator +"NonSecure/Src/"+sSourceFile.getName();
						}
						else {
							if (!CodeGenerator.isNonSecureOnlyProject())
								TargetFile=m_clProjectSettings.getProjectPath()+fileSeparator +"Secure"+fileSeparator+ m_clProjectSettings.getM_sCoreFolder()+
								fileSeparator+"Src/"+sSourceFile.getName();
							if (!CodeGenerator.isSecureOnlyProject())
								TargetFileNS=m_clProjectSettings.getProjectPath()+fileSeparator +"NonSecure"+fileSeparator+ m_clProjectSettings.getM_sCoreFolder()+
								fileSeparator+"Src/"+sSourceFile.getName();
						}
					}
					else {
						if (m_clProjectSettings.getM_sCoreFolder().isEmpty())
							TargetFile=m_clProjectSettings.getProjectPath() + fileSeparator +"Src/"+sSourceFile.getName();
						else
							TargetFile=m_clProjectSettings.getProjectPath() + fileSeparator +m_clProjectSettings.getM_sCoreFolder()+
							fileSeparator+"Src/"+sSourceFile.getName();
					}

			}
		}

		// For a static library this overrides any earlier target, dropping "_template", e.g.
		// stm32l4xx_hal_conf_template.h becomes Inc/stm32l4xx_hal_conf.h.
		if (CodeGenerator.isStaticLibrary()) {
			if (coreList.size() > 1) 
				TargetFile=m_clProjectSettings.getProjectPath()+fileSeparator+"Common/Inc/"+sSourceFile.getName().replace("_template", "");
			else
				TargetFile=m_clProjectSettings.getProjectPath()+fileSeparator+"Inc/"+sSourceFile.getName().replace("_template", "");
		}
		File sTargetFile= new File(TargetFile);
		File sTargetFileNS= new File(TargetFileNS);

		// An existing target is left untouched. The non-secure copy is only attempted when the
		// main target is missing.
		if (!sTargetFile.exists()) {
			Path input=FileSystems.getDefault().getPath(sSourceFile.getPath());
			Path output=FileSystems.getDefault().getPath(TargetFile);

			try {
				File systemDir=new File(output.getParent().toString());
				if (!systemDir.exists())
					systemDir.mkdirs();
				// A missing source or an IOException is only logged, so no exception leaves this
				// method.
				if (sSourceFile.exists()) {
					Files.copy(input, output);
				}
				else {
					log.warn(sSourceFile.getPath()+" doesn't exist.");
				}
			}
			catch (IOException e) {
				log.error("",e);
			}
			if (!TargetFileNS.isEmpty()) {
				if (!sTargetFileNS.exists()) {
					Path inputNS=FileSystems.getDefault().getPath(sSourceFile.getPath());
					Path outputNS=FileSystems.getDefault().getPath(TargetFileNS);
					try {
						File systemDir=new File(outputNS.getParent().toString());
						if (!systemDir.exists())
							systemDir.mkdirs();
						// The source is not checked here. If it is missing, Files.copy throws
						// NoSuchFileException, which is logged.
						Files.copy(inputNS, outputNS);
					}
					catch (IOException e) {
						log.error("",e);
					}
				}
			}
		}

		// A static library returns the repository template, otherwise the project target, which
		// may not exist if the copy did not happen.
		if (CodeGenerator.isStaticLibrary())
			return sSourceFile;
		else
			return sTargetFile;
	}

	/** 
	 * Copy the system file for GPDSC generation
	 * @return true if the system file exists
	 */
	public boolean copySystemFileForGPDSC( ) {
		File system=copySystemFile("0");
		return system.exists();
	}

	/**
	 * determine if the category is an applicative category (sources, objects, libraries, headers)
	 * @param _category the category
	 * @return true if applicative
	 */
	private boolean isAnApplicativeCategory(String _category) {
		boolean bRes=false;
		// Switching on a null string throws NullPointerException, so the category must be
		// non-null.
		switch (_category) {
		case "source":
		case "object":
		case "sourceC":
		case "sourceCpp":
		case "sourceAsm":
		case "library":
		case "header":
			bRes=true;
			break;
		}
		return bRes;
	}
	/**
	 * determine if the category is a documentation category
	 * @param _category the category
	 * @return true if documentation
	 */
	private boolean isADocCategory(String _category) {
		boolean bRes=false;
		switch (_category) {
		case "doc":
			bRes=true;
			break;
		default:
			break;
		}

		return bRes;

	}
	/**
	 * Update the CMSIS path
	 */
	private void updateCMSIS() {
		CMSISPath = m_sFWRelativePath+CMSISFolderPathCte;

		String tmp=CMSISPath;
		CMSISPath = CMSISPath.replace("/", fileSeparator);
		// The literal is two backslashes, and each such pair becomes one separator.
		CMSISPath = CMSISPath.replace("\\\\", fileSeparator);
		// In these cases the fixed Drivers/CMSIS folder replaces the firmware-relative path.
		if (MainPanel.isIdeMode() && m_clProjectSettings.getLibraryCopyType()==2 )
		{
			/* classic path (./CMSIS), no absolute path */
			CMSISPath = CMSISFolderPathCte;
			CMSISPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		}

		if (m_clProjectSettings.isGeneratingUnderRoot() || (m_clProjectSettings.getTargetToolchain().startsWith("STM32CubeIDE")) )
		{
			CMSISPath = CMSISFolderPathCte;
			CMSISPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		}
		// network path on Windows: keep the leading separator
		if (tmp.startsWith("//") && System.getProperty("os.name").toLowerCase().indexOf("win")!=-1) {
			CMSISPath = fileSeparator + CMSISPath;
		}
	}
	/**
	 * Update IDE name, index and section name
	 */
	private void updateIDE() {
		// Only the first word of the toolchain name is kept, so "EWARM V8.50" becomes "EWARM" and
		// "MDK-ARM V5.39" becomes "MDK-ARM".
		m_sIdeName = m_clProjectSettings.getTargetToolchain().split(" ")[0];

		// m_iIdeIndex indexes CompilerFolderNames. An unmatched name leaves the index and section
		// name from the previous call.
		switch (m_sIdeName){
		case "EWARM": 
			m_iIdeIndex=0; 
			m_sIdeSectionName="PreviousUsedIarFiles";

			break;
		case "EWARM V8": 
			m_iIdeIndex=0; 
			m_sIdeSectionName="PreviousUsedIarFiles";		
			break;
		case "EWARM V8.32": 
			m_iIdeIndex=0; 
			m_sIdeSectionName="PreviousUsedIarFiles";		
			break;
		case "EWARM V8.50": 
			m_iIdeIndex=0; 
			m_sIdeSectionName="PreviousUsedIarFiles";		
			break;
		case "EWARM V9.20": 
			m_iIdeIndex=0; 
			m_sIdeSectionName="PreviousUsedIarFiles";		
			break;
		case "EWARM V9.30": 
			m_iIdeIndex=0; 
			m_sIdeSectionName="PreviousUsedIarFiles";		
			break;
		case "EWARM V9.40": 
			m_iIdeIndex=0;
			m_sIdeSectionName="PreviousUsedIarFiles";
			break;
		case "EWARM V7":
			m_iIdeIndex=0; 
			m_sIdeSectionName="PreviousUsedIarFiles";
			break;			
		case "MDK-ARM V5.37": 
		case "MDK-ARM V5.39": 
			m_iIdeIndex=1; 
			m_sIdeSectionName="PreviousUsedKeilFiles";
			break;
		case "MDK-ARM": 

			m_iIdeIndex=1; 
			m_sIdeSectionName="PreviousUsedKeilFiles";
			break;
		case "TrueSTUDIO": 

			m_iIdeIndex=4; 
			m_sIdeSectionName="PreviousUsedTStudioFiles";
			break;
		case "SW4STM32":
			m_iIdeIndex=3; 
			m_sIdeSectionName="PreviousUsedSW4STM32Files";
			break;
		case "Makefile":
			m_iIdeIndex=6; 
			m_sIdeSectionName="PreviousUsedMakefileFiles";
			break;
		case "CMake":
			m_iIdeIndex=7; 
			m_sIdeSectionName="PreviousUsedCMakes";
			break;
		case "RIDE":
			m_iIdeIndex=5; 
			m_sIdeSectionName="PreviousUsedRideFiles";
			break;	
		case "STM32CubeIDE":
			m_iIdeIndex=2; 
			m_sIdeSectionName="PreviousUsedCubeIDEFiles";
			break;		
		case "IDEName_VSCODECte":
			m_iIdeIndex=3; 
			m_sIdeSectionName="PreviousUsedCubeIDEFiles";
			break;	
		default: 

		}
		m_sIdeName=m_sIdeName.split(" ")[0];

		// "VS Code Compatible" is reduced to "VS" by the split, and any name containing "VS" is
		// reported as STM32CubeIDE.
		if (m_sIdeName.contains("VS")) {
			m_sIdeName="STM32CubeIDE";
		}
	}
	/**
	 * Update project name and path
	 */
	private void updateProjectNameAndPath() {
		// The name is joined with "\" and then only '/' is converted. For example, "C:/work" with
		// "app" gives "C:\work\app" on Windows.
		String stoolChainLocation=m_clProjectSettings.getToolChainLocation();
		// get m_sProjectNameAndPath
		m_sProjectNameAndPath=stoolChainLocation+ "\\"+
				m_clProjectSettings.getProjectName();

		m_sProjectNameAndPath=m_sProjectNameAndPath.replace("/", fileSeparator);

		m_sProjectName=m_clProjectSettings.getProjectName();	
		m_sProjectPath=stoolChainLocation;
	}
	/**
	 * @return the project folder of the target toolchain
	 */
	public String getToolChainProjectPath() {
		String stoolChainLocation=m_clProjectSettings.getToolChainLocation();
		String sProjectPath;

		// A single trailing backslash is removed so that the appended "/MDK-ARM/" style suffix
		// does not double it. A trailing "/" is not stripped.
		if (stoolChainLocation.endsWith("\\"))
		{
			int index=stoolChainLocation.lastIndexOf("\\");
			stoolChainLocation=stoolChainLocation.substring(0, index);
		}
		sProjectPath=stoolChainLocation;

		String targetToolChain=m_clProjectSettings.getTargetToolchain();

		// This switch uses the full toolchain string, version included. An unlisted value yields
		// the location itself.
		switch(targetToolChain) {
		case "MDK-ARM V4":
			sProjectPath = stoolChainLocation+"/MDK-ARM/";
			break;
		case "MDK-ARM V5":
			sProjectPath = stoolChainLocation+"/MDK-ARM/";
			break;
		case "MDK-ARM V5.37": 
		case "MDK-ARM V5.32":
		case "MDK-ARM V5.27":
		case "MDK-ARM V5.39": 
			sProjectPath = stoolChainLocation+"/MDK-ARM/";
			break;
		case "EWARM": 
		case "EWARM V9.20":
		case "EWARM V9.30":
		case "EWARM V9.40":
		case "EWARM V7": 
		case "EWARM V8": 
		case "EWARM V8.50": 
		case "EWARM V8.32":
			sProjectPath = stoolChainLocation+"/EWARM/";
			break;

		case "TrueSTUDIO":
			sProjectPath = stoolChainLocation+"/TrueSTUDIO/";
			break;
		case "SW4STM32":
			sProjectPath = stoolChainLocation+"/SW4STM32/";
			break;
		case "STM32CubeIDE":
			// When generating under root, the CubeIDE and VS Code projects live directly in the
			// location, with no trailing separator.
			if (m_clProjectSettings.isGeneratingUnderRoot()) {
				sProjectPath = stoolChainLocation;
			}
			else {
				sProjectPath = stoolChainLocation+"/STM32CubeIDE/";
			}
			break;
		case "VS Code Compatible":
			if (m_clProjectSettings.isGeneratingUnderRoot()) {
				sProjectPath = stoolChainLocation;
			}
			else {
				sProjectPath = stoolChainLocation+"/VSCode/";
			}
			break;
		default:
			sProjectPath = stoolChainLocation;
			break;
		}


		return sProjectPath;

	}

	/**
	 * @return the m_iIdeIndex
	 */
	public int getM_iIdeIndex() {
		return m_iIdeIndex;
	}
	/**
	 * @param m_iIdeIndex the m_iIdeIndex to set
	 */
	public void setM_iIdeIndex(int m_iIdeIndex) {
		this.m_iIdeIndex = m_iIdeIndex;
	}

	/**
	 * return true if library usage relative path
	 */
	private boolean isRelativePathShouldBeUsed() {        
		boolean result=true;         
		// Copy type 2 returns false, and every other value returns true.
		if (m_clProjectSettings.getLibraryCopyType()==2) {
			result=false;
		}             
		return result;
	}

	/**
	 * return true if the MBEDTLS IP is used
	 */
	private static boolean isMbedTLSUsed() {
		boolean bRet=false;

		IP mbedTLS=MxSystem.getMxMcu().getIP("MBEDTLS");

		if (mbedTLS!=null && mbedTLS.isUsed())
			bRet=true;

		return bRet;
	}
	
	private boolean isMbedTLSUsed(String core) {
		boolean bRet=false;

		IP mbedTLS=MxSystem.getMxMcu().getIP("MBEDTLS");

		if (mbedTLS!=null && mbedTLS.isUsed()) {
			// Only true when MBEDTLS is initialised by the given core. getIPCoreInitializer must
			// not return null here.
			if(CodeGenerator.getIPCoreInitializer(mbedTLS).equals(core))
				bRet=true;
		}
		return bRet;
	}

	/**
	 * return true if FREERTOS and LWIP (with LWIP_SOCKET) are used with a GCC toolchain
	 */
	private boolean isLwipFreeRtosUsed() {
		boolean bRet=false;

		IP freeRTOS=MxSystem.getMxMcu().getIP("FREERTOS");
		IP lwip=MxSystem.getMxMcu().getIP("LWIP");
		// Defaults to "0" when there is no LWIP IP. m_iIdeIndex must be set by updateIDE before
		// CompilerFolderNames is read.
		String socketValue="0";
		if (lwip!=null) {
			socketValue=lwip.getParameterValue("LWIP_SOCKET",null);
		}
		if (freeRTOS!=null && freeRTOS.isUsed() && lwip!=null && lwip.isUsed() && CompilerFolderNames[m_iIdeIndex].contains("GCC") && socketValue.equals("1"))
			bRet=true;

		return bRet;
	}
	
	 /**
     * return true if the KMS IP is used
     */
    private static boolean isKMSUsed() {
        boolean bRet=false;	
        
        IP kms=MxSystem.getMxMcu().getIP("KMS");
        
        if (kms!=null && kms.isUsed())
        	bRet=true;
        
        return bRet;
    }
	/**
	 * Rewrites the file so that a run of blank lines after an empty line becomes a single blank
	 * line. Whitespace-only lines that do not follow an empty line are kept. Every line is written
	 * with CRLF endings.
	 */
	private void deleteEmptyLine(File code)throws IOException {
		// The temporary file "tmp" sits in the same folder as the target, and an existing file of
		// that name is overwritten.
		File tmpFile=new File(code.getParent()+"/tmp");	
		try (BufferedWriter writer=new BufferedWriter(new FileWriter(tmpFile));
				FileInputStream fisFtl=new FileInputStream(code);
				BufferedReader inFtl=new BufferedReader(new InputStreamReader(fisFtl)))
		{
			String line = null;
			String index = null;
			while((line = inFtl.readLine()) != null) {
				if(line.length()>0){
					writer.write(line+"\r\n");
				}else{
					writer.write("\r\n");
					String l1;
					while((l1 = inFtl.readLine()) != null) {
						if (l1.trim().replaceAll("\t", "").length() 
								!= 0) {
							writer.write(l1+"\r\n");
							break;
						}
					}
				}
			}
			inFtl.close();
			writer.close();
			fisFtl.close();
		}
		// The rename runs after the try block, so the temporary file is already flushed and closed
		// when it replaces the original.
		FilesUtils.renameTo(tmpFile, code);		
	}

	/** Set External Linker Extra Library list*/
	public void setExternalLinerExtraLib(List<String> _linkerExtraLibList) {
		clLinkerExtraLibList=_linkerExtraLibList;
	}

	/**
	 * @return the m_sConfigFiles
	 */
	public HashMap<String, List<String>> getM_sConfigFiles() {
		// Returns the live map, so callers' changes affect this manager.
		return m_sConfigFiles;
	}

	/**
	 * @param m_sConfigFiles the m_sConfigFiles to set
	 */
	public void setM_sConfigFiles(HashMap<String, List<String>> m_sConfigFiles) {
		// Stores the caller's map, which the add methods later mutate.
		this.m_sConfigFiles = m_sConfigFiles;
	}

	/**
	 * @param config configuration name
	 * @param _m_sConfigFiles files to add, relative to the firmware path
	 */
	public void addM_sConfigFiles(String config,List<String> _m_sConfigFiles) {
		// A null or empty list is ignored. Each entry is prefixed with m_sFWRelativePath, and
		// duplicates are not filtered.
		if (_m_sConfigFiles!=null && !_m_sConfigFiles.isEmpty()) {
			if (m_sConfigFiles.get(config)==null) {
				List<String> sConfigFiles=new ArrayList<>();
				for (String fileN : _m_sConfigFiles) { 
					sConfigFiles.add((m_sFWRelativePath+fileN).replace("/", "\\"));
				}
				m_sConfigFiles.put(config, sConfigFiles);
			}
			else {
				for (String fileN : _m_sConfigFiles) {
					m_sConfigFiles.get(config).add((m_sFWRelativePath+fileN).replace("/", fileSeparator));
				}
			}
		}
	}
	/**
	 * @param config configuration name
	 * @param _m_sConfigFiles external files to add
	 */
	public void addM_sConfigExternalFiles(String config,List<String> _m_sConfigFiles) {
		// Same as addM_sConfigFiles but without the firmware prefix, for paths outside the
		// firmware.
		if (_m_sConfigFiles!=null && !_m_sConfigFiles.isEmpty()) {
			if (m_sConfigFiles.get(config)==null) {
				List<String> sConfigFiles=new ArrayList<>();
				for (String fileN : _m_sConfigFiles) { 
					sConfigFiles.add((fileN).replace("/", "\\"));
				}
				m_sConfigFiles.put(config, sConfigFiles);
			}
			else {
				for (String fileN : _m_sConfigFiles) {
					m_sConfigFiles.get(config).add((fileN).replace("/", fileSeparator));
				}
			}
		}
	}
		/**
		 * @param config configuration name
		 * @param _m_sConfigFiles file to add
		 */
		public void addM_sConfigFiles(String config,String _m_sConfigFiles) {
			// The file is stored as given, with no prefix and no separator conversion. A mutable
			// list is stored so that later calls can append to it.
			List<String> filesList=new ArrayList<>();
			filesList.add(_m_sConfigFiles);
			if (m_sConfigFiles.get(config)==null) {

				m_sConfigFiles.put(config, filesList);
			}
			else {
				m_sConfigFiles.get(config).add(_m_sConfigFiles);
			}
		}
	}
