package com.st.microxplorer.plugins.projectmanager.model;
import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import com.st.microxplorer.plugins.projectmanager.gui.ImportToolchain;

import convertor.Convertor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import stm32Families.Families;

/**
 * Collects, for the project being generated, the source files, include paths, C/assembler/linker
 * defines and file groups passed to the toolchain configuration. It also tracks what earlier
 * generations saved, so entries can be compared and removed.
 */
public class ConfigFileManager implements EngineConstants{	

	public static final String APP_S = "AppliSecure";
	public static final String APP_NS = "AppliNonSecure";
	
   @SuppressWarnings("unused")
   static final Logger log = LogManager.getLogger(ConfigFileManager.class.getName());

   /**
    * Built once when the class loads, from the database installation path at that moment.
    */
   public static String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath()
         + "plugins" + fileSeparator + "projectmanager";
   private static String CMSISFolderPathCte = "Drivers/CMSIS";
   private static String DeviceSTFolderPathCte = "/Device/ST/";   
   private static String IarLinkerSubFolderPathCte = "/Source/Templates/iar/linker/";   
   
   public String startup = "";
   public String UC_cpucore = "";
   private Convertor projectGenerator;
   private HashMap<String, String> commponentAndGroupName = new HashMap<String, String>();
   private List<String> m_sHalIncludePathList;
   
   private List<String> m_sHalSourceFilesNameList;
   private List<String> sTargetForderNameList;

   private List<String> m_sCmsisSourceFileNameList;
   private List<String> memoriesList;
   private List<String> m_sMxIncludePathNameList;
   private List<String> m_sMxSourceFilesNameList;
   private List<String> m_sCmsisPackHeaderFolderNameList; //application Header files path list save in prop
   private List<String> m_sCmsisPackSourceFilesNameList;	// application SourceFiles path list save in prop
   /** List of all include path from pack with all components */
   private List<String> m_sCmsisPackIncludePathList;
   private List<String> m_sExternalIncludePathList;
   private List<String> m_sExternalSourceFileNameList;
   private List<String> m_sPreviousSourceFiles;  // used files in prop for this context
   private List<String> m_sPreviousIncludePaths; // used includes in prop for this context
  	
   private List<String> m_sPreviousCDefines;
   private List<String> m_sPreviousADefines;
   private List<String> m_sPreviousLDefines;  
   
   /**
    * Keyed per project configuration, unlike the m_sPrevious* lists above, which hold a single
    * context.
    */
   private Map<String, List<String>> m_MapPreviousSourceFiles; // used files in prop per config
   private Map<String, List<String>> m_MapPreviousIncludePaths;
   private Map<String, List<String>> m_MapPreviousCDefines;
   private Map<String, List<String>> m_MapPreviousADefines;
   private Map<String, List<String>> m_MapPreviousLDefines; 
 
  private List<String> SourceFilesToRemove;
  private List<String> IncludePathsToRemove;
  private List<String> cDefineToRemove;
  private List<String> aDefineToRemove;
  private List<String> lDefineToRemove;
  
   private Map<String, List<String>> mapSourceFilesToRemove;
   private Map<String, List<String>> mapIncludePathsToRemove;
   private Map<String, List<String>> mapcDefineToRemove;
   private Map<String, List<String>> mapaDefineToRemove;
   private Map<String, List<String>> maplDefineToRemove;
   
   /** List of previously existing 3rd party files from the project (selected context files, see check mark) */
   private List<String> m_sPreviousTpFiles;
   /** List of previously existing 3rd party include folders from the project */
   private List<String> m_sPreviousTpIncludePaths;
  
   private List<String> m_sCdefinesList;   
   private List<String> m_sAdefinesList;  
   private List<String> m_sLdefinesList;  
   private List<Group> clGroupList; // among them Filter with sources from HAL, utils, rtos, appli, cmsis for template project
   
   private List<Group> clGroupDocList; 
   private List<Group> applicationGroupList; 
   
   private List<String> m_sThirdPartyIncludePathList; 
   private List<String> m_sApiIncludePathList;
   private List<String> m_sPreviousApiIncludePathList; // all the API folder paths, saved in the prop file
   private Map<String, List<String>> m_sApiIncludePathListByContext = new HashMap<String,List<String>>(); 
   private Map<String, List<String>> m_sPreviousApiIncludePathListByContext = new HashMap<String,List<String>>(); 
   private Map<String, List<String>> m_sThirdPartyIncludePathListByContext = new HashMap<String,List<String>>(); 

   private List<Group> clExternalGroupList;
   private List<String> clLinkerExtraLibList;
   private List<String> LinkerFile;
   private ProjectSettings m_clProjectSettings;
	private ToolchainGenerator m_clToolchainGenerator;
	private Group m_clHalGroup;
	private Group m_clUtilitiesGroup;
	private Group m_clCommonGroup;
	private List<Group> bspComponentGroupList;
	private Group bspComponentGroup;//pack groups
	private List<Group> deviceDriverGroupList;
	private Group deviceDriverGroup;
	private Group utilitiesGroup; 
   private String m_sProjectNameAndPath;//file config not name path
   private String CMSISPath;
   private String m_sIdeName;
   private String m_sIdeVersion = "0";
   private String m_sMcuFamily = "";

   private String sTmpPathFileName;
   private String m_sProjectName;
   private String m_sProjectPath;
   private String OutputFilesFormat = "";
   private String ProjectType = "";
   private String m_sIdeSectionName = "";
   private  String m_sRelativePathToProjectRoot = "";
   private  String m_sOldRelativePathToProjectRoot = "";
   private  String m_sRelativePathToThirdParty = "..";
    private  String m_sFWRelativePath = "";
    private  String m_sFWIncRelativePath = "";
   private  String m_sSystemFilePath = "";
   private  String m_sStartupFilePath = "";
   private  String m_sTemplateFile = devWorkspaceDir + "fileConfig.ftl";
   private  Map<String,String> startupFilesForIde = new HashMap<String,String>();
   private Vector<String> defaultMcuDefines = null;
   
   private boolean m_bTmpFileExist;
   private int m_iIdeIndex;  
   
   private String bootmode;
   private String Secure = "0";
   private String ExePath;
   private String WorkspaceType;
   private String TZ = "0"; 
   private String ProjectStructure = "";
   private String Multi_folder= "false";
   private String Project_config = "";
   private String MultiProject = "0";
   private String multiToSingleCore = "false";
   private String thirdPartylanguage = "";
   private String thirdPartycompiler = "";
   private String Context = "";
   private String Structure = "";
   
   ImportToolchain TC_info;
   
	// --- build Third party
   /** Map of third party projects informations => map(all folders project path,value[project name, MacroFolder, relative path])) */
   private HashMap<String, Map<String, String>> m_sThirdPartyProjectFolders = new HashMap<String, Map<String, String>>();
   /** Map of third party files per project (to add on project build) => Map(build file path, Map(project id, path)) */
   private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
   /** Map of previous existing 3rd party files from the project => Map(build file path, Map(project id, path)) */
   private Map<String, Map<String, List<String>>> m_sListOfPreviousThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
   /** Map of previous existing 3rd party API include paths from the project => Map(build folder path, Map(project id, path)) */
   private Map<String, List<String>> m_sListOfPreviousThirdPartyApis = new HashMap<String, List<String>>();
   /** Map of third party files per context (used by the project build) => Map(project id, Map(contextFile, build file path)) */
   private Map<String, Map<String, List<String>>> m_sListOfUsedThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
	/** String containing the previous existing 3rd party doc files saved para to add in the final doc file */
   private String m_sPreviousThirdPartyDocFile = "";
   private Families F = new Families();
   /**
    * Starts empty; startTmpFile passes this same list to all three read steps.
    */
   private List<ProjectConfig> projectConfigs = new ArrayList<>();
   private HashMap<String, List<String>> m_sConfigFiles = new HashMap<String, List<String>>();
   private HashMap<String, List<String>> m_sUsedPackByCore = new HashMap<String, List<String>>();
   /**
    * Arrays.asList gives a fixed-size list, so add or remove on it throws
    * UnsupportedOperationException.
    */
   private static final List<String> mwAzureList = Arrays.asList("FILEX", "USBX", "NETXDUO", "THREADX", "LEVELX");
   Map<String, Object> configsMap;//TC for project generator

   /**
    * Creates every per-project list empty, so callers can add to them without null checks. The
    * per-config maps (m_MapPrevious*, map*ToRemove), the third-party previous lists and
    * defaultMcuDefines are not created here.
    */
   public ConfigFileManager(ProjectSettings clProjectSettings, ToolchainGenerator clToolchainGenerator)
         throws IOException, Exception {
      m_clProjectSettings = clProjectSettings;
      m_clToolchainGenerator = clToolchainGenerator;
      m_sMxIncludePathNameList = new ArrayList<String>();
      
      m_sMxSourceFilesNameList = new ArrayList<String>();
      m_sCmsisSourceFileNameList = new ArrayList<String>();
      sTargetForderNameList = new ArrayList<String>();
      m_sCmsisPackSourceFilesNameList = new ArrayList<String>();
      m_sCmsisPackHeaderFolderNameList = new ArrayList<String>();
      m_sCmsisPackIncludePathList = new ArrayList<String>();
      m_sHalIncludePathList = new ArrayList<String>();
      m_sHalSourceFilesNameList = new ArrayList<String>();
      m_sExternalSourceFileNameList = new ArrayList<String>();
      m_sExternalIncludePathList = new ArrayList<String>();

      memoriesList = new ArrayList<String>();
      m_sCdefinesList = new ArrayList<String>();
      m_sAdefinesList = new ArrayList<String>();
      m_sLdefinesList = new ArrayList<String>();
      
      clGroupList = new ArrayList<Group>();
      clGroupDocList = new ArrayList<Group>();
      applicationGroupList = new ArrayList<Group>();
      clExternalGroupList = new ArrayList<Group>();
      
      bspComponentGroupList = new ArrayList<Group>();
      deviceDriverGroupList = new ArrayList<Group>();
      
      m_sPreviousSourceFiles = new ArrayList<String>();
      m_sPreviousIncludePaths = new ArrayList<String>();
      m_sPreviousCDefines = new ArrayList<String>();	
      IncludePathsToRemove = new ArrayList<String>();
      m_sPreviousADefines = new ArrayList<String>();
      m_sPreviousLDefines = new ArrayList<String>();	
      SourceFilesToRemove = new ArrayList<String>();
      IncludePathsToRemove = new ArrayList<String>();
      cDefineToRemove = new ArrayList<String>();  
      aDefineToRemove = new ArrayList<String>();   
      lDefineToRemove = new ArrayList<String>();  
      m_sThirdPartyIncludePathList = new ArrayList<String>();
      m_sApiIncludePathList = new ArrayList<String>();
      m_sPreviousApiIncludePathList = new ArrayList<String>();
      
      m_clToolchainGenerator = new ToolchainGenerator(clProjectSettings);
      projectGenerator = new Convertor();
   }
   
   public void initConfigData() {  
   		// Only the current API include list is reset. m_sPreviousApiIncludePathList is not
   		// cleared, so paths added by setApiIncludePath keep accumulating across calls.
   		m_sApiIncludePathList.clear();
   	
		// MCU family folder name from the Cube FW prefix
		m_sMcuFamily = CodeGenerator.getCubeFWPrefix();
		// A prefix ending in MP1 is checked first, so it wins even if it also contains WL3 or WB0.
		// That branch discards the prefix and uses the first 8 characters of the device id
		// instead. A device id shorter than 8 characters throws StringIndexOutOfBoundsException
		// here.
		if (m_sMcuFamily.endsWith("MP1")){
			m_sMcuFamily = m_clProjectSettings.getDeviceId().substring(0, 8) + "xx";
		}else if ( (m_sMcuFamily.contains("WL3")) ||(m_sMcuFamily.contains("WB0")) ) {  // WL3 and WB0 families take a single x
			m_sMcuFamily = m_sMcuFamily + "x";
		} else {
			m_sMcuFamily = m_sMcuFamily + "xx";
		}
		// Groups, config files and per-core pack usage are reset on every call. bspComponentGroup
		// and utilitiesGroup go back to null, so nothing from a previous generation is reused.
		clGroupList.clear();
		clGroupDocList.clear();
		applicationGroupList.clear();
		bspComponentGroupList.clear();
		deviceDriverGroupList.clear();
		clExternalGroupList.clear();
		m_sConfigFiles.clear();
		bspComponentGroup = null;
		utilitiesGroup = null;
		m_sUsedPackByCore.clear();
 }  
   
   public void startTmpFile (ParameterSetting clParameterSetting){  
      // IDE and project name/path setup run before the three reads. Each read takes
      // clParameterSetting and the current projectConfigs list.
      updateIDE();
      updateProjectNameAndPath();
      setRelativePathToProjectRoot();
      
      getFWRelativePathToProjectRoot();
      readPreviousUsedFiles(clParameterSetting,projectConfigs);
      readPreviousUsedDefines(clParameterSetting,projectConfigs);
      readPreviousThirdPartyFiles(clParameterSetting,projectConfigs);
   }

   public void setLibrariesFiles(List<String> sLibSourceFileNameList,
         List<String> sLibHeaderFolderNameList, boolean prepareGroup, ProjectConfig prjConfig) {
      setHalSourceFilesNameList(sLibSourceFileNameList, prjConfig);
      if (prepareGroup) {
          // removExcludedPathsFromBuild runs on the header list before setHalIncludePath stores
          // it. prepareToolChainGroups runs last, after the include paths are set. When
          // prepareGroup is false, only the HAL source files are updated, and include paths and
          // groups are left as they were.
          removExcludedPathsFromBuild(sLibHeaderFolderNameList);
          setHalIncludePath(sLibHeaderFolderNameList);

          // Prepare tool chain groups
          prepareToolChainGroups();
      }
   }
   
   public void setApiIncludePath(boolean multiContext, ProjectConfig prjConfig, List<String> apiIncludePath ) {
         // The current list keeps duplicates, but the previous list below stays duplicate-free and
         // keeps first-seen order. Starting from current [A] and previous [A], a call with [A, B]
         // gives current [A, A, B] and previous [A, B]. A null list throws here, before either
         // list changes.
         m_sApiIncludePathList.addAll(apiIncludePath);
      // add api files to previously used api files
         if (!apiIncludePath.isEmpty()) {
            for (String apiInc : apiIncludePath) {
                if (!m_sPreviousApiIncludePathList.contains(apiInc)) {
                    m_sPreviousApiIncludePathList.add(apiInc);
                }
            }
      }
   }
   
   public void clearAndSetApplicationSourcePathList(List<String> sourcePathList) {
      // The list is cleared before addAll, so a null sourcePathList throws with the list already
      // emptied. The same list object is kept and refilled, not replaced.
      m_sCmsisPackSourceFilesNameList.clear();
      m_sCmsisPackSourceFilesNameList.addAll(sourcePathList);      
   }
   
   public void clearAndSetApplicationHeaderPathList(List<String> headerPathList) {
      // Same rule as the source list: a null headerPathList leaves the header list empty and
      // throws.
      m_sCmsisPackHeaderFolderNameList.clear();
      m_sCmsisPackHeaderFolderNameList.addAll(headerPathList);
   }
   
   public void clearApplicationSourcePathList() {
      m_sCmsisPackSourceFilesNameList.clear();
   }
   
   public void clearApplicationHeaderPathList() {
      m_sCmsisPackHeaderFolderNameList.clear();
   }

}
