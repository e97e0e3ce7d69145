package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.FilesUtils;
import com.st.components.util.ParameterSetting;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfigFileManager implements EngineConstants {

	/** Log. */
	static final Logger log = LogManager.getLogger(ConfigFileManager.class.getName());

	private static String DeviceSTFolderPathCte = "/Device/ST/";
	private static String IarLinkerSubFolderPathCte = "/Source/Templates/iar/linker/";
	
	// BEGIN MX_TreeView
    /** Source Files Name List **/
	private List<String> m_sHalIncludePathList;
	private List<String> m_sHalSourceFilesNameList;
	
	private List<String> m_sMxIncludePathNameList;
    private List<String> m_sMxSourceFilesNameList;

	private List<String> m_sCdefinesList;
	private List<String> m_sAdefinesList;
	private List<String> m_sLdefinesList;
    // ST TreeView
	private List<Group> clGroupList;
	// END MX_TreeView
    private ProjectSettings m_clProjectSettings;
	private ToolchainGenerator m_clToolchainGenerator;
	private Group m_clHalGroup;
	/** Utilities Group */
	private Group m_clUtilitiesGroup;
	private String CMSISPath;
	private String m_sIdeName;
	private String m_sMcuFamily = "";
	private String sTmpPathFileName;
	/* IDE Section names */
	private String m_sIdeSectionName = "";
	
	private String m_sSystemFilePath = "";
	private String m_sStartupFilePath = "";
	
	/** startup file path per IDE name */
	private Map<String, String> startupFilesForIde = new HashMap<>();
	
	/* context data */
	private String Context = "";
	
	/**
	 * Create a group holding all the BSP components used by the project, only if
	 * every used BSP IP is allowed in a context whose name contains the given one.
	 * 
	 * @param boardName The Board name
	 * @param contextName the context name to look for
	 * @return A group defining all BSP component of the project, or an empty list
	 */
	private List<Group> createBspComponentGroup(String boardName, String contextName) {
		// Returns an empty list as soon as one used BSP IP has no allowed context whose name
		// contains contextName. With no BSP IPs at all, the check passes.
		for(BspIp ip : MxSystem.getMxMcu().getBspIp()) {
			List<Context> context = ip.getContextAllowed().getContextsContainingIP();
			boolean status = context.stream().anyMatch(c -> c.getName().contains(contextName));
			if(!status) {
				return Collections.emptyList();
			}
		}
		return createBspComponentGroup(boardName);
	}
	
	/* Get BSP Components */
	private List<Group> createBspComponentGroup(String boardName) {
		List<String> tmp1 = new ArrayList<>();
		List<Group> bspComponentGroupList_ = new ArrayList<>();
		
		List<BspIp> usedBspIps = MxSystem.getMxMcu().getBspIp();
		
		List<String> bspBoard = new ArrayList<>();
		List<String> bspComponent = new ArrayList<>();
		
		Group bspComponentGroup_ = new Group("BSP", new ArrayList<String>(), false);
		if(!usedBspIps.isEmpty()) {
			for (String srcFile : m_sHalSourceFilesNameList) {
				// The match on "BSP" is case-sensitive, and tmp1 drops duplicate entries.
				if (srcFile.contains("BSP")  && !tmp1.contains(srcFile)) {
					tmp1.add(srcFile);
				}
			}
			
			for(String file : tmp1) {
				if(file.contains("Drivers/BSP/Components/")) {
					bspComponent.add(file);
				}else {
					bspBoard.add(file);
				}
			}
			
			/* boards */
			if(!bspBoard.isEmpty()) {
				bspComponentGroup_.addSubGroups(boardName, "/", bspBoard);
				
				/* components */
				if(!bspComponent.isEmpty()) {
					bspComponentGroup_.addSubGroups("Component", "/", bspComponent);
					if(!bspComponentGroupList_.contains(bspComponentGroup_)) {
						log.debug("bspComponentGroupList size : " + bspComponentGroupList_.size());
						bspComponentGroupList_.add(bspComponentGroup_);				
					}
				}else {
					if(bspComponentGroup_ != null && !bspComponentGroupList_.contains(bspComponentGroup_)) {
						log.debug("bspComponentGroupList size : " + bspComponentGroupList_.size());
						bspComponentGroupList_.add(bspComponentGroup_);				
					}
				}
			}
		}
		return bspComponentGroupList_;
	}
	private List<String> makeInputsXmlCompliant(List<String> InputsList) {
		ArrayList<String> XmlCompliantInputs = new ArrayList<>();
		// A null list gives an empty list. A null element still throws NullPointerException in
		// xmlEscapeText.
		if (null != InputsList) {
			for (String input : InputsList) {
				XmlCompliantInputs.add(makeInputsXmlCompliant(input));
			}
		}
		
		return XmlCompliantInputs;
	}

	private String makeInputsXmlCompliant(String name) {
		return xmlEscapeText(name);
	}
	
	private String xmlEscapeText(String t) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\"':
				sb.append("&quot;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
					// Characters above 0x7E become decimal references, e.g. 'é' (233) becomes
					// "&#233;". Control characters pass through unchanged.
					if (c > 0x7e) {
						sb.append("&#" + ((int) c) + ";");
				} else
					sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Check if this plugin is running in debug mode
	 * 
	 * @return true if the plugin is in debug mode
	 */
	public static boolean isDebugModeEnabled() {
		// Boolean.valueOf is true only for "true", ignoring case, so an unset variable counts as
		// false. Either variable enables debug mode.
		return Boolean.valueOf(System.getenv("STM32CUBEIDE_SERVICES_DEBUG_MODE")) || Boolean.valueOf(System.getenv("MX_DEBUG_MODE"));
	}
		
	/**
	 * Remove the temporary file.
	 *
	 */
	public void removeTmpFile() {
		// The temporary file is kept whenever debug mode is on.
		if (!isDebugModeEnabled()) {
			try {
				// A null path makes File throw NullPointerException, which the outer handler
				// catches and logs.
				File clOutputFile = new File(sTmpPathFileName);
				try {
						if (FilesUtils.delete(clOutputFile)) {
							log.info(clOutputFile.getName() + " is deleted!");
						}
				} catch (IOException e) {
					log.error(
							"ToolchainGeneration: " + "TmpFile deletion operation is failed.");
				}
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}

	/**
	 * List of the files needed for the project.
	 *
	 * @return The list of files needed.
	 */
	public List<String> getNeededFileNameList() {
		return m_sHalSourceFilesNameList;	
	}


	/**
	 * Function on more than one version of ICF files depending on MCU current selection.
	 *
	 * @return List of ICF file name to added in project.
	 * @throws IOException 
	 * @throws ReflectiveOperationException 
	 */
	public List<String> getIcfFiles() throws IOException, ReflectiveOperationException {
		List<String> sIcfFilesList = null;
		String sLinkerFilesPath = "";
		// A list from the toolchain generator takes precedence over the table below.
		List<String> icfList = m_clToolchainGenerator.getIcfFiles();
		if(icfList != null)
		{
			return icfList;
		}
		
		// With no MCU family the path stays empty, so only bare file names are returned.
		if (!m_sMcuFamily.isEmpty()) {
			sLinkerFilesPath = (CMSISPath + DeviceSTFolderPathCte + m_sMcuFamily + IarLinkerSubFolderPathCte);
		} 
		
		String sDeviceID = m_clProjectSettings.getDeviceId();
		// The first nine characters of the device ID select the linker case, e.g. "STM32F407VGTx"
		// gives "STM32F407"; an ID shorter than nine characters throws
		// StringIndexOutOfBoundsException.
		String sMcuReference = sDeviceID.substring(0, 9);
		String sExtendedRef = "";
		switch (sMcuReference) {
		case "STM32F038":
		case "STM32F048":
		case "STM32F058":
		case "STM32F078":
		case "STM32L051":
		case "STM32L052":
		case "STM32L053":
		case "STM32L061":
		case "STM32L062":
		case "STM32L063":
		case "STM32F318":
		case "STM32F328":
		case "STM32F358":
		case "STM32F378":
		case "STM32F405":
		case "STM32F407":
		case "STM32F415":
		case "STM32F417":
		case "STM32F427":
		case "STM32F429":
		case "STM32F437":
		case "STM32F439":
		case "STM32F205":
		case "STM32F215":
		case "STM32F207":
		case "STM32F217":
			sIcfFilesList = new ArrayList<>();
			sIcfFilesList.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "xx_flash.icf");
			break;
		
		case "STM32F030":
		case "STM32F031":
		case "STM32F042":
		case "STM32F051":
		case "STM32F071":
		case "STM32F072":
			// Only the character at index 10 is used, so index 9 is skipped: "STM32F030C8Tx" gives
			// "8" and the file "stm32f030x8_flash.icf". The ID must have at least eleven
			// characters.
			sExtendedRef = sDeviceID.substring(10, 11);
			if (sExtendedRef.equals("B") || sExtendedRef.equals("8") || sExtendedRef.equals("6")) {
				sIcfFilesList = new ArrayList<>();
				sIcfFilesList.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "x" + sExtendedRef.toLowerCase() + "_flash.icf");
			}
			break;
		
		case "STM32F301":
		case "STM32F302":
		case "STM32F303":
		case "STM32F334":
		case "STM32F373":
			sExtendedRef = sDeviceID.substring(10, 11);
			if (sExtendedRef.equals("C") || sExtendedRef.equals("8")) {
				sIcfFilesList = new ArrayList<>();
				sIcfFilesList.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "x" + sExtendedRef.toLowerCase() + "_flash.icf");
			}
			break;
		case "STM32F401":
			sExtendedRef = sDeviceID.substring(10, 11);
			if (sExtendedRef.equals("C") || sExtendedRef.equals("E")) {
				sIcfFilesList = new ArrayList<>();
				// This branch keeps the reference in upper case and adds both a flash and an sram
				// file, e.g. "STM32F401xC_flash.icf" and "STM32F401xC_sram.icf".
				sIcfFilesList.add(sLinkerFilesPath + sMcuReference + "x" + sExtendedRef + "_flash.icf");
				sIcfFilesList.add(sLinkerFilesPath + sMcuReference + "x" + sExtendedRef + "_sram.icf");
			}
			break;
		}
		// Null when the reference matches no case, or when its size letter is not listed for that
		// case.
		return sIcfFilesList;
	}

	/**
	 * Gets the groups.
	 *
	 * @return The list of groups.
	 */
	public List<Group> getGroups() {
		return clGroupList;	
	}

	/**
	 * Gets the HAL Group.
	 *
	 * @return HAL Group
	 */
	public Group getHALGroup() {
		return m_clHalGroup;
	}

	/**
	 * Gets the Utilities Group.
	 *
	 * @return Utilities Group
	 */
	public Group getM_clUtilitiesGroup() {
		return m_clUtilitiesGroup;
	}

	/**
	 * Sets the Utilities Group.
	 *
	 * @param m_clUtilitiesGroup Utilities Group
	 */
	public void setM_clUtilitiesGroup(Group m_clUtilitiesGroup) {
		this.m_clUtilitiesGroup = m_clUtilitiesGroup;
	}
	public String getCMSISPath() {
		return CMSISPath;
	}

	/**
	 * Update the CMSIS path with the given path.
	 *
	 * @param cMSISPath
	 *            new CMSIS path with which the CMSIS path is updated.
	 */
	public void setCMSISPath(String cMSISPath) {
		if (CMSISPath != null) {
			this.CMSISPath = cMSISPath;
		}
		updateCMSIS();
	}
	
	/**
	 * Writes the source files, include paths and defines of the project.
	 *
	 * @param clParameterSetting
	 *            the parameters to write in the Ioc file
	 * @param prjConfig
	 *            the project configuration to use instead of the current lists, may be null
	 */
	public void writeUsedFiles(final ParameterSetting clParameterSetting, ProjectConfig prjConfig) {
		String sPathNameFiles = "";
		String sIncludePaths = "";
		String sCDefines = "";
		String sADefines = "";
		String sLDefines = "";
		// Backslashes are turned into slashes so that the contains and replace calls below compare
		// paths in one form.
		String projectRepo = m_clProjectSettings.getRepositoryFolder().replace("\\", "/");
		String sPathLoadedIoc = m_clProjectSettings.getProjectPath().replace("\\", "/");

		List<String> _m_sMxSourceFilesNameList = m_sMxSourceFilesNameList;
		List<String> _m_sHalSourceFilesNameList = m_sHalSourceFilesNameList;
		List<String> _m_sHalIncludePathList = m_sHalIncludePathList;
		List<String> _m_sMxIncludePathNameList = m_sMxIncludePathNameList;
		List<String> _m_sCdefinesList      = m_sCdefinesList;	
		List<String> _m_sAdefinesList      = m_sAdefinesList;	
		List<String> _m_sLdefinesList      = m_sLdefinesList;	
		List<Group>  _clGroupList		   = clGroupList;
		String sIdeSectionName = m_sIdeSectionName;
		
		// A non-null prjConfig replaces the file, include and define lists, but the group list,
		// system file and startup file still come from this object. The section name becomes
		// "context:section".
		if(prjConfig != null) {
			_m_sMxSourceFilesNameList      = prjConfig.getM_sMxSourceFilesNameList();
			_m_sHalSourceFilesNameList     = prjConfig.getM_sHalSourceFilesNameList();
			_m_sHalIncludePathList = prjConfig.getM_sHalIncludePathList();
			_m_sMxIncludePathNameList	   = prjConfig.getM_sMxIncludePathNameList();
			_m_sCdefinesList = prjConfig.getM_sCdefinesList();
			_m_sAdefinesList = prjConfig.getM_sAdefinesList();
			_m_sLdefinesList = prjConfig.getM_sLdefinesList();			
			sIdeSectionName = prjConfig.getContext() + ":" + sIdeSectionName;
		}
		
		if (!_m_sMxSourceFilesNameList.isEmpty()) {
			for (String sFileName : _m_sMxSourceFilesNameList) {
				// Every entry ends with ";", so the result carries a trailing separator, e.g.
				// "a.c;b.c;".
				sPathNameFiles += sFileName + ";";
			}
		}
		
		if (!_m_sHalSourceFilesNameList.isEmpty()) {
			for (String sFileName : _m_sHalSourceFilesNameList) {
				// When the project path lies inside the repository folder, the repository prefix
				// is stripped from HAL paths.
				if(sPathLoadedIoc.contains(projectRepo)) {
					sPathNameFiles += sFileName.replace(projectRepo, "").replace("/", "/") + ";";	
				}else {
					sPathNameFiles += sFileName.replace("/", "/") + ";";
				}
			}
		}
		
		// Records the startup path for the current IDE before it is appended.
		startupFilesForIde.put(m_sIdeName, m_sStartupFilePath);
		if( sPathLoadedIoc.contains(projectRepo)) {
			// The system and startup files are always appended, even when their paths are empty.
			sPathNameFiles += (m_sSystemFilePath.replace(projectRepo, "").replace("/", "/")) + ";" + m_sStartupFilePath + ";";			
		}else {
			sPathNameFiles += (m_sSystemFilePath.replace("/", "/")) + ";" + m_sStartupFilePath + ";";
		}		
		

		if (!_clGroupList.isEmpty()) {
			for (Group clGroup : _clGroupList) {
				if (!clGroup.getSourceFilesNameList().isEmpty()) {
					for (String sFileName : clGroup.getSourceFilesNameList()) {					
						sPathNameFiles += sFileName + ";";
					}
				}
			}
		}

		if(_m_sHalIncludePathList != null && !_m_sHalIncludePathList.isEmpty()) {
			for (String sFileName : _m_sHalIncludePathList) {
				if(sPathLoadedIoc.contains(projectRepo)) {
					sIncludePaths += (sFileName.replace(projectRepo, "").replace("/", "/") + ";");					
				}else {
					sIncludePaths += (sFileName.replace("/", "/") + ";");					
				}
			}
		}
		
		if(_m_sMxIncludePathNameList != null && !_m_sMxIncludePathNameList.isEmpty()) {
			for (String sFileName : _m_sMxIncludePathNameList) {				
				sIncludePaths += (sFileName + ";");
			}
		}

		if(_m_sCdefinesList != null && !_m_sCdefinesList.isEmpty()) {
			for (String sFileName : _m_sCdefinesList) {				
				// "=" becomes ":", e.g. "DEBUG=1" is written as "DEBUG:1;".
				sCDefines += (sFileName.replace("=", ":") + ";");
			}
		}if(_m_sAdefinesList != null && !_m_sAdefinesList.isEmpty()) {
			for (String sFileName : _m_sAdefinesList) {				
				sADefines += (sFileName.replace("=", ":") + ";");
			}
		}
		if(_m_sLdefinesList != null && !_m_sLdefinesList.isEmpty()) {
			for (String sFileName : _m_sLdefinesList) {				
				sLDefines += (sFileName.replace("=", ":") + ";");
			}
		}
		
		// Only the source and header values get their separators converted to fileSeparator. The
		// define values are written as built.
		clParameterSetting.setProperty(sIdeSectionName, "SourceFiles", sPathNameFiles.replace("\\", fileSeparator).replace("/", fileSeparator));
		clParameterSetting.setProperty(sIdeSectionName, "HeaderPath", sIncludePaths.replace("\\", fileSeparator).replace("/", fileSeparator));
		clParameterSetting.setProperty(sIdeSectionName, "CDefines", sCDefines);
		clParameterSetting.setProperty(sIdeSectionName, "ADefines", sADefines);
		clParameterSetting.setProperty(sIdeSectionName, "LDefines", sLDefines);
	}
	
	public static String getThirdPartyPath(String ipName) {
		String thirdPartyPath = "";
		// Splits on a literal dot. With fewer than three segments the result is "". Otherwise
		// "A.B.c.d" gives "A/B/c.d".
		String[] dir = ipName.split("\\.");
		if(dir.length >= 3) {
			thirdPartyPath = dir[0] + "/";
			thirdPartyPath += dir[1] + "/";
			for ( int i=2 ; i < dir.length ; i++) {
				if(i == dir.length-1) {
					thirdPartyPath += dir[i];
				}else {
					thirdPartyPath += dir[i] + ".";					
				}
			}
		}
		return thirdPartyPath;
	}
	
	/**
	 * Maps each name to its middleware name, or to "" when no IP is found. The result is a
	 * HashMap, so its iteration order is not defined.
	 */
	public Map<String, String> sortedByOutPutName(Set<String> thirdPartyNames, String concat) {
		Map<String, String> group = new HashMap<>();
		for(String thirdPartyName : thirdPartyNames) {				
			ThirdPartySw sw = (ThirdPartySw) (Object) MxSystem.getMxMcu().getIP(thirdPartyName);
			if(sw!= null) {
				group.put(thirdPartyName, sw.getMwName());
			}else {
				group.put(thirdPartyName, "");
			}
		}
		return group;
	}
	
		private boolean removestartup() {
			boolean bRes = false;
			String copyType = Integer.valueOf(m_clProjectSettings.getLibraryCopyType()).toString();
			String oldCopyType = MainProjectManager.oldlibPath.get(m_sIdeName);
			if (oldCopyType != null && !copyType.equals(oldCopyType)) {
				if (m_clProjectSettings.getLibraryCopyType() == 2 || oldCopyType.equals("2")) {
					bRes = true;
				}
	
			}
			return bRes;
	
		}
}
