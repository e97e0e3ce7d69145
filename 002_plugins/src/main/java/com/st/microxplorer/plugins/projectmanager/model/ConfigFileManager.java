package com.st.microxplorer.plugins.projectmanager.model;
import com.st.components.util.FilesUtils;
import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.RefComponent;
import com.st.microxplorer.codegenerator.SubComponent;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.MiddleWareConstants;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.Service;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import com.st.microxplorer.plugins.projectmanager.gui.ImportToolchain;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;

import convertor.Convertor;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.Version;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathExpressionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import stm32Families.Families;

/**
 * Collects, for the project being generated, the source files, include paths, C/assembler/linker
 * defines and file groups passed to the toolchain configuration. It also tracks what earlier
 * generations saved, so entries can be compared and removed.
 *
 * This class provides features for generation of toolchain projects
 *
 * Collects the C, assembler and linker define lists and the HAL source file names used to build a
 * project's configuration. The C defines depend on the code generator state, the RCC and core IP
 * parameters, and the selected IDE index.
 *
 * Builds the FreeMarker data model for the mx.scratch project description from the project
 * settings and the MCU state, then renders it.
 *
 * Works out which source files, include paths and defines from the previous generation are no
 * longer needed, by comparing the previous lists against the current HAL, Mx, API and third-party
 * lists.
 *
 * Builds the toolchain groups from the used middlewares, BSP component files and IPs in a
 * hierarchical group, and collects previous files and include paths that the current configuration
 * no longer lists.
 *
 * Collects toolchain source groups (HAL, device driver, BSP, utilities, documentation) and the
 * per-context source file lists.
 *
 * Builds documentation groups, include paths and file lists from third-party pack keys and file
 * paths.
 *
 * Holds the paths and the previously generated files and defines of a project, read back from its
 * settings, both as flat lists and per configuration.
 *
 * Copies device template sources from the firmware repository into the generated project tree, and
 * reports which file the caller should reference. A target that already exists is never
 * overwritten, so edits in the project survive regeneration.
 *
 * Manage file for every toolchain
 *
 * Builds application groups from source paths and post-processes exported workspace files.
 * Unchecked warnings are suppressed for JDOM's raw getChildren lists cast to List<Element>.
 */
@SuppressWarnings("unchecked")
public class ConfigFileManager implements EngineConstants{	

	public static final String APP_S = "AppliSecure";
	public static final String APP_NS = "AppliNonSecure";
	
	/** Log. */
   @SuppressWarnings("unused")
   static final Logger log = LogManager.getLogger(ConfigFileManager.class.getName());

  /**
   * Folder that templates are loaded from.
   */
   /**
    * Built once when the class loads, from the database installation path at that moment.
    */
   public static String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath()
         + "plugins" + fileSeparator + "projectmanager";
  /**
   * Appended after a separator to the firmware folder (repository or HAL drivers path).
   */
   private static String CMSISFolderPathCte = "Drivers/CMSIS";
   private static String DeviceSTFolderPathCte = "/Device/ST/";   
   private static String IarLinkerSubFolderPathCte = "/Source/Templates/iar/linker/";   
   
  /**
   * Overwritten during createTmpFile, last by the final project configuration.
   */
   public String startup = "";
   public String UC_cpucore = "";
   private Convertor projectGenerator;
	/**
	 * Maps both a third-party IP name and its group name to the group name.
	 */
	  /**
	   * Keyed by getMwName() and holding the name of the group built for it, e.g. "PDM2PCM" maps
	   * to "PDMFilter" when the default branch builds its group.
	   */
   private HashMap<String, String> commponentAndGroupName = new HashMap<String, String>();
	/** List of HAL inc folder path */
  // only files used by STM32Cube
	// BEGIN MX_TreeView
    /** Source Files Name List **/
   private List<String> m_sHalIncludePathList;
   
	/** List of source files */
   private List<String> m_sHalSourceFilesNameList;
   private List<String> sTargetForderNameList;

  // components
   private List<String> m_sCmsisSourceFileNameList;
  // Memory list
   private List<String> memoriesList;
  /* files and includes that need to be added */
   private List<String> m_sMxIncludePathNameList;
   private List<String> m_sMxSourceFilesNameList;
   private List<String> m_sCmsisPackHeaderFolderNameList; //application Header files path list save in prop
   private List<String> m_sCmsisPackSourceFilesNameList;	// application SourceFiles path list save in prop
   /** List of all include path from pack with all components */
   private List<String> m_sCmsisPackIncludePathList;
	/** List of external libraries's inc folder path */
   private List<String> m_sExternalIncludePathList;
	/** List of external library's files */
   private List<String> m_sExternalSourceFileNameList;
   private List<String> m_sPreviousSourceFiles;  // used files in prop for this context
   private List<String> m_sPreviousIncludePaths; // used includes in prop for this context
  	
   private List<String> m_sPreviousCDefines;
   private List<String> m_sPreviousADefines;
   private List<String> m_sPreviousLDefines;  
   
    // MultiConfig
   /**
    * Keyed per project configuration, unlike the m_sPrevious* lists above, which hold a single
    * context.
    */
   private Map<String, List<String>> m_MapPreviousSourceFiles; // used files in prop per config
    /**
     * Each map is keyed by configuration context and is rebuilt whenever the previous files or
     * defines are read.
     */
   private Map<String, List<String>> m_MapPreviousIncludePaths;
   private Map<String, List<String>> m_MapPreviousCDefines;
   private Map<String, List<String>> m_MapPreviousADefines;
   private Map<String, List<String>> m_MapPreviousLDefines; 
 
  /* Files and includes that need to be removed */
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
  
  /* Defines needed */
   private List<String> m_sCdefinesList;   
    // assembler defines
   private List<String> m_sAdefinesList;  
    // linker defines
   private List<String> m_sLdefinesList;  
	/** List of Groups in the Config file */
  // The list of middleware groups
    // ST TreeView
    /**
     * Top-level groups, searched by name in getGroup(String).
     */
   private List<Group> clGroupList; // among them Filter with sources from HAL, utils, rtos, appli, cmsis for template project
   
	/** List of Groups in the Config file for Doc files */
  // The list of Docs File
   private List<Group> clGroupDocList; 
    /**
     * List of group's element
     */
   private List<Group> applicationGroupList; 
   
	/** List of Third Party inc folder path */
    /**
     * prepareToolChainInclude appends to this on every call.
     */
   private List<String> m_sThirdPartyIncludePathList; 
	/** List of MX inc folder path */
   private List<String> m_sApiIncludePathList;
   private List<String> m_sPreviousApiIncludePathList; // all the API folder paths, saved in the prop file
   private Map<String, List<String>> m_sApiIncludePathListByContext = new HashMap<String,List<String>>(); 
   private Map<String, List<String>> m_sPreviousApiIncludePathListByContext = new HashMap<String,List<String>>(); 
	/**
	 * Third-party include paths saved per project context, filled only in multi-context mode.
	 */
   private Map<String, List<String>> m_sThirdPartyIncludePathListByContext = new HashMap<String,List<String>>(); 

	/** List of external libraries */
   private List<Group> clExternalGroupList;
  // The list of linker extra library
	/** List of additional specific linker libraries*/
   private List<String> clLinkerExtraLibList;
   private List<String> LinkerFile;
	// END MX_TreeView
    /**
     * Every path computation reads the toolchain, project path and firmware location from these
     * settings.
     */
	/** Project settings object*/
   private ProjectSettings m_clProjectSettings;
	private ToolchainGenerator m_clToolchainGenerator;
  // The HAL Group
	private Group m_clHalGroup;
	/** Utilities Group */
	private Group m_clUtilitiesGroup;
	private Group m_clCommonGroup;
	private List<Group> bspComponentGroupList;
	private Group bspComponentGroup;//pack groups
	private List<Group> deviceDriverGroupList;
	private Group deviceDriverGroup;
	private Group utilitiesGroup; 
	/** Project name and path*/
   private String m_sProjectNameAndPath;//file config not name path
	/** CMSIS original path*/
   private String CMSISPath;
	/** used IDE name value (KEIL, IAR...)*/
   private String m_sIdeName;
   private String m_sIdeVersion = "0";
   private String m_sMcuFamily = "";

   private String sTmpPathFileName;
	/** project name*/
   private String m_sProjectName;
	/** project path*/
   private String m_sProjectPath;
   private String OutputFilesFormat = "";
   private String ProjectType = "";
	/* IDE Section names */
	/** used IDE section name*/
   private String m_sIdeSectionName = "";
	/**
	 * Path to MicroXplorer and CustomersLib folders relative to the folder where
	 * the project is generated
	 */
    /* Relative path of Project Root to STM32CubeMX FW Package */
   private  String m_sRelativePathToProjectRoot = "";
    /* Previous Relative Path */
   private  String m_sOldRelativePathToProjectRoot = "";
	/** Path to ThirdParty folder relative to the folder where the project is generated */
    /* Relative path of Project Root to STM32CubeMX FW Third Party Package */
   private  String m_sRelativePathToThirdParty = "..";
	/** Path to Firmware folder relative to the folder where the project is generated */
    /**
     * Holds the last result of getFWRelativePathToProjectRoot.
     */
	/** Copy source files call has usual path or relative path if exists*/
    private  String m_sFWRelativePath = "";
	/** Path to Firmware Inc folder relative to the folder where the project is generated */
    /**
     * Include-path variant of the firmware path. It can keep leading elements that the
     * project-root path drops.
     */
    private  String m_sFWIncRelativePath = "";
   private  String m_sSystemFilePath = "";
   private  String m_sStartupFilePath = "";
   private  String m_sTemplateFile = devWorkspaceDir + "fileConfig.ftl";
	/** startup file path per IDE name */
   private  Map<String,String> startupFilesForIde = new HashMap<String,String>();
   private Vector<String> defaultMcuDefines = null;
   
   private boolean m_bTmpFileExist;
    /**
     * Chooses the quoting form of the MBEDTLS_CONFIG_FILE define in setDefines.
     */
	/** used IDE index (Keil, Iar ...)*/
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
	/* context data */
   private String Context = "";
   private String Structure = "";
   
   ImportToolchain TC_info;
   
	// --- build Third party
   /** Map of third party projects informations => map(all folders project path,value[project name, MacroFolder, relative path])) */
   private HashMap<String, Map<String, String>> m_sThirdPartyProjectFolders = new HashMap<String, Map<String, String>>();
    /**
     * Maps a third-party name to category to file list, filled by keepThirdPartyFile.
     */
   /** Map of third party files per project (to add on project build) => Map(build file path, Map(project id, path)) */
   private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
   /** Map of previous existing 3rd party files from the project => Map(build file path, Map(project id, path)) */
   private Map<String, Map<String, List<String>>> m_sListOfPreviousThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
   /** Map of previous existing 3rd party API include paths from the project => Map(build folder path, Map(project id, path)) */
   private Map<String, List<String>> m_sListOfPreviousThirdPartyApis = new HashMap<String, List<String>>();
   /** Map of third party files per context (used by the project build) => Map(project id, Map(contextFile, build file path)) */
   private Map<String, Map<String, List<String>>> m_sListOfUsedThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
	// format is ';' separator
	/** String containing the previous existing 3rd party doc files saved para to add in the final doc file */
   private String m_sPreviousThirdPartyDocFile = "";
   private Families F = new Families();
   /**
    * Starts empty; startTmpFile passes this same list to all three read steps.
    */
   private List<ProjectConfig> projectConfigs = new ArrayList<>();
	/**
	 * Maps a context configuration name to its source files in backslash form, each appearing once
	 * per key.
	 */
	/** Configuration files list associated to configurations*/
    /**
     * List contains the config file exported per context
     */
   private HashMap<String, List<String>> m_sConfigFiles = new HashMap<String, List<String>>();
	/**
	 * Group names of the packs used, keyed by context short name.
	 */
  /**
   * Keys are matched as substrings of context names.
   */
   private HashMap<String, List<String>> m_sUsedPackByCore = new HashMap<String, List<String>>();
	/**
	 * Compared with getName() upper-cased, so the stored names must stay upper case.
	 */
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

	/**
	 * Associate a list of files for a specific Ip that includes all group/sub-groups/files
	 * within this group
	 * @param sThirdPartyFiles : list of third party files to save
	 */
	public void setThirdPartyFiles(boolean multiContext, ProjectConfig prjConfig, Map<String, Map<String, Map<String, Map<String, List<String>>>>> sThirdPartyFiles) {

		Map<String, Map<String, Map<String, List<String>>>> componentByVendorBundle = null;
        Map<String, Map<String, List<String>>> componentByCategory = null;
		Map<String, List<String>>              componentByGroup = null;
		Map<String, String>                    groupNames = null;
        List<String>                           includePath = new ArrayList<String>();
		String folder ="";
		String sRepositoryFolder = "";
		boolean isLibraryCopyReference = false;
		boolean isDefaultFwLocation = true;
		boolean useFolder = true;
		boolean pack_exist_on_custo_fw = true;
		boolean verify_pack_on_fw  = false;
		
		// Both separator styles are first unified to "/" and then turned into fileSeparator, so
		// the containment test below compares like with like.
		String projectRepo    = m_clProjectSettings.getRepositoryFolder().replace("\\", "/").replace("\\",fileSeparator).replace("/", fileSeparator);
        String sPathLoadedIoc = m_clProjectSettings.getProjectPath().replace("\\", fileSeparator).replace("/", fileSeparator);
        
        // This is a plain substring test on the normalized paths. It is true when the loaded
        // project path contains the repository folder anywhere in it.
        boolean iocpath_include_repo = sPathLoadedIoc.contains(projectRepo);
		// In single-context mode both lists start empty. In multi-context mode the per-name file
		// lists survive between calls and are cleared per third party further down.
		if (!multiContext)
		{
			m_sThirdPartyIncludePathList.clear();
			m_sListOfThirdPartyFiles.clear();
		} else
		{
			m_sThirdPartyIncludePathList.clear();
		}
		if(isRelativePathShouldBeUsed()) {
			m_sRelativePathToProjectRoot = getRelativePath();
			m_sRelativePathToThirdParty = m_sRelativePathToProjectRoot;
		}
		else {
          isLibraryCopyReference = true;
          useFolder = false;
          if (!m_clProjectSettings.isDefaultFWLocation()) {
            isDefaultFwLocation = false;
            sRepositoryFolder = computeRelativePath();
            verify_pack_on_fw = true;
          } else {
            sRepositoryFolder = m_clProjectSettings.getPackRepositoryFolder() + "/";
          }
          sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator)
				.replace("//", fileSeparator);

          // On Windows, a UNC repository path ("//srv/repo") loses one of its two leading
          // separators in the replace chain above. Prepending one separator restores the double
          // leading separator.
          if(m_clProjectSettings.getPackRepositoryFolder().startsWith("//") &&
      			(System.getProperty("os.name").toLowerCase().indexOf("win")!=-1)) {
          	sRepositoryFolder = fileSeparator + sRepositoryFolder;
          	
          }
			m_sRelativePathToThirdParty = sRepositoryFolder;
		}
		Set<String> sThirdPartyNames = sThirdPartyFiles.keySet();
		groupNames = sortedByOutPutName(sThirdPartyNames, ".");
		 for (String name : sThirdPartyNames)
		 {
			// Reset for every third party, because the check below may clear it for one pack only.
			pack_exist_on_custo_fw  = true;
		    Map<String, String>  folderByBundle= m_sThirdPartyProjectFolders.get(name);
		    ThirdPartySw sw = (ThirdPartySw) MxSystem.getMxMcu().getIP(name);
			componentByVendorBundle   = sThirdPartyFiles.get(name);
			String contextShortName = sw.getContextAllowed().getUniqueContextShortName();
			String swContext ="";
			List<String> packByContext = new ArrayList<String>();
			if (multiContext)
			{	
				if(prjConfig != null)
				{
				  String prjContext = prjConfig.getContextShortName();
				  swContext = contextShortName;
				  // Each string must contain the other, which only holds when they are equal.
				  // Third parties of any other context are skipped.
				  if (!swContext.contains(prjContext) || !prjContext.contains(swContext))
				   continue;
				  // packByContext is the same list object kept in m_sUsedPackByCore, so group
				  // names added to it below are recorded for this context.
				  if(m_sUsedPackByCore.get(swContext) != null)
				  {
					  packByContext = m_sUsedPackByCore.get(swContext);
				  }
				  else
				  {
					  m_sUsedPackByCore.put(swContext, packByContext);
				  }
				  if (m_sListOfThirdPartyFiles.get(name) != null)
				      m_sListOfThirdPartyFiles.get(name).clear();
				  if (m_sThirdPartyIncludePathListByContext.get(prjConfig.getContext())!=null)
				      m_sThirdPartyIncludePathListByContext.get(prjConfig.getContext()).clear();
				}
			}

			String rootGroupName = "";
			Set<String> keys = componentByVendorBundle.keySet();

			for ( String key: keys)
            {
               boolean isAnApplication = false;
               boolean useBspFolder = useFolder;
               String vendor = getCmsisPackVendor(key);
               String bundle = getCmsisPackBundle(key);
               String cClass = getCmsisPackClass(key);
               cClass = ThirdPartySw.normalizePdscString(cClass);
               String cmsisClass = getCmsisPackClass(key);
               String cGroup = getCmsisPackGroup(key);
               String folderKey = "";

               if ( (bundle.contentEquals("Application") && cGroup.contentEquals("Application") ) ||
                    (cmsisClass.contains("Device") && cGroup.contentEquals("Application") ))
               {  isAnApplication = true;}

               // Without a bundle the folder key is vendor+class+group; with one it is
               // vendor+bundle+class. For vendor "V", bundle "B" and class "C" the key is "VBC".
               if(bundle.isEmpty())
               {
            	    folderKey = vendor+cClass+ cGroup;
               }
               else
               {
            	    folderKey = vendor+bundle+ cClass;
            	   
               }
             
               folder = folderByBundle.get(folderKey);

               componentByCategory  = componentByVendorBundle.get(key);
               includePath = getIncludePath(componentByCategory);
               if (verify_pack_on_fw) {
                  pack_exist_on_custo_fw = packExistOnFwLocation(componentByCategory,sRepositoryFolder);
               }
                  // This branch applies only with a non-default firmware location, when the pack's
                  // first file is missing under that location and the project file is not inside
                  // the repository. The path returned by the Updater then stays in
                  // m_sRelativePathToThirdParty for all later keys and third parties in this call.
                  if ((verify_pack_on_fw) && (!pack_exist_on_custo_fw) && (!iocpath_include_repo)) {
					  log.debug("use Pack from repository, not present on user Firmware Folder");
				  String thirdPartyName = name;
				  if (multiContext)
				  {
					  thirdPartyName = sw.getName();
				  }
				  PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
				  
				  {
					  m_sRelativePathToThirdParty = (String) m_clUpdater.getSpecificTask(24, thirdPartyName);
					  m_sRelativePathToThirdParty = m_sRelativePathToThirdParty.replace("\\", "/");
					  if (m_sRelativePathToThirdParty.isEmpty()) log.error("CMSIS Pack Path not found by Updater : "+ thirdPartyName);
				  }
				
			  }
               // ST drivers, ST BSP components, ST board drivers and ST utilities never take the
               // BSP folder.
               if ((isSTDriver(key))        ||
				   (isSTBspComponent(key))  ||
					(isSTBoardDriver(key))  ||
					(isSTUtilitiesComponent(key))
				  ) {
               	useBspFolder = false;
				}
                // The include list is replaced by the result, not appended to. Applications add no
                // include paths.
                if (!includePath.isEmpty() && !isAnApplication)
                {
                    m_sThirdPartyIncludePathList = prepareToolChainInclude(
                    m_sRelativePathToThirdParty,folder, includePath, isLibraryCopyReference, isDefaultFwLocation, useBspFolder);
                }
                String groupName = groupNames.get(name);
                groupName = groupName.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//",
                        fileSeparator);

                if (!bundle.isEmpty())
                   groupName = bundle; // the bundle name is used as group name when present

                // Duplicates are skipped, so each group name is recorded once per context.
                if(!packByContext.contains(groupName))
                {
                	packByContext.add(groupName);
                }
                componentByGroup = sortedFilesByGroup(componentByCategory);
                // The ST variants are tested before their generic counterparts and always pass
                // false for the folder flag. Reordering these branches would change which folder
                // layout a key gets.
                if (isSTDriver(key))
                {
                    prepareToolChainGroupsForSTDriver(
                    m_sRelativePathToThirdParty, folder, componentByGroup, isLibraryCopyReference, isDefaultFwLocation, false);
                }
                else if(isSTBspComponent(key))
                {
                	prepareToolChainGroupsForBspComponent(contextShortName, m_sRelativePathToThirdParty, folder,
                    componentByGroup, isLibraryCopyReference, isDefaultFwLocation,false);
                }
                else if(isBspComponent(key))
                {
                	prepareToolChainGroupsForBspComponent(contextShortName, m_sRelativePathToThirdParty, folder,
                    componentByGroup, isLibraryCopyReference, isDefaultFwLocation,useFolder);
                }
                else if(isSTBoardDriver(key))
                {
                    String boardName  =getBoardName(key);
                	prepareToolChainGroupsForBspBoard(contextShortName, m_sRelativePathToThirdParty, folder, boardName,
                    componentByGroup, isLibraryCopyReference, isDefaultFwLocation,false);
                }
                else if(isBoardDriver(key))
                {
                    String boardName  =getBoardName(key);
                	prepareToolChainGroupsForBspBoard(contextShortName, m_sRelativePathToThirdParty, folder, boardName,
                    componentByGroup, isLibraryCopyReference, isDefaultFwLocation,useFolder);
                }
                else if (isDriver(key))
                {
                prepareToolChainGroupsForDriver(contextShortName, m_sRelativePathToThirdParty, folder, componentByGroup,
                   isLibraryCopyReference, isDefaultFwLocation, useFolder);
                }
                else if(isUtilitiesComponent(key))
                {
                	prepareToolChainGroupsForUtilities(contextShortName, m_sRelativePathToThirdParty, folder,
                    componentByGroup, isLibraryCopyReference, isDefaultFwLocation,useFolder);
                }
                else if (!isAnApplication)
                {
                    prepareToolChainGroups(contextShortName, m_sRelativePathToThirdParty, clGroupList, folder, groupName,
						componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);
					// Both the IP name and the group name map to the group name, so a lookup by
					// either gives the same group.
					commponentAndGroupName.put(name, groupName);
					commponentAndGroupName.put(groupName, groupName);
                }
                // Doc files of applications go into clGroupDocList under "Doc". Other doc files go
                // into clGroupList under the pack's group name.
                if (componentByCategory.containsKey("doc"))
                {
                	if (!componentByCategory.get("doc").isEmpty())
                	{
                		if (isAnApplication) 
                		{
                			String projectPath = m_clProjectSettings.getProjectPath();
                			prepareToolChainGroupsForReadme(contextShortName, m_sRelativePathToThirdParty, clGroupDocList, projectPath, 
                											folder, "Doc", componentByCategory.get("doc"),
                		     		isLibraryCopyReference, isDefaultFwLocation, useFolder, isAnApplication);
                		}
                		else 
                		{
                			String projectPath = m_clProjectSettings.getProjectPath();
                			prepareToolChainGroupsForDoc(contextShortName, m_sRelativePathToThirdParty, clGroupList, projectPath,
								folder, groupName, componentByCategory.get("doc"),
                		     	isLibraryCopyReference, isDefaultFwLocation, useFolder, isAnApplication);
                		}
                	  
                	}
                	
                }
                keepThirdPartyFile(name, componentByCategory);
            } // End of loop on keys
			if (multiContext)
			{
				if(prjConfig != null)
				{
					// This is a copy, so clearing m_sThirdPartyIncludePathList on the next call
					// leaves the list stored for this context intact.
					List<String> includePathList = new ArrayList<String>();
					includePathList.addAll(m_sThirdPartyIncludePathList);
					m_sThirdPartyIncludePathListByContext.put(prjConfig.getContext(),includePathList);
				}
			}
        }// end of loop on thirdparty
		// Only in single-context mode are the third-party paths and then the API paths merged into
		// the HAL include list. Paths already present are not added again.
		if (!multiContext)
		{
			for (String thirdPartyIncludePath_in : m_sThirdPartyIncludePathList)
				{
					if (!m_sHalIncludePathList.contains(thirdPartyIncludePath_in))
					{
						m_sHalIncludePathList.add(thirdPartyIncludePath_in);
					}
				}
			
			for (String apiIncludePath_in: m_sApiIncludePathList )
			{
				if (!m_sHalIncludePathList.contains(apiIncludePath_in))
				{
					m_sHalIncludePathList.add(apiIncludePath_in);
				}
			}
		}
	}

	/**
	 * Collects the files of the first listed category that yields any, in key-set order, and tests
	 * only the first of them under userFolder. An empty map or no files gives false.
	 */
	private boolean packExistOnFwLocation(Map<String, Map<String, List<String>>> listOfFiles, String userFolder) {
        boolean result = false;
        Set<String> categorys = listOfFiles.keySet();

        Map<String, List<String>> filesByCategory = new HashMap<String, List<String>>();
        List<String> files = new ArrayList<String>();
        for (String category : categorys) {
     		   if (category.contentEquals("source") && (listOfFiles.get(category)!=null))
     		   {
     				filesByCategory = listOfFiles.get(category);
     				Set<String> groups  = filesByCategory.keySet();
     				for ( String group: groups) {
     					files.addAll(filesByCategory.get(group));
     				}
     		   }
     		   else if (category.contentEquals("sourceC") && (listOfFiles.get(category)!=null))
     		   {
     				filesByCategory = listOfFiles.get(category);
     				Set<String> groups  = filesByCategory.keySet();
     				for ( String group: groups) {
     					files.addAll(filesByCategory.get(group));
     				}
     		   }
     		   else if (category.contentEquals("sourceCpp") && (listOfFiles.get(category)!=null))
     		   {
     				filesByCategory = listOfFiles.get(category);
     				Set<String> groups  = filesByCategory.keySet();
     				for ( String group: groups) {
     					files.addAll(filesByCategory.get(group));
     				}
     		   }
     		   else if (category.contentEquals("sourceAsm") && (listOfFiles.get(category)!=null))
     		   {
     				filesByCategory = listOfFiles.get(category);
     				Set<String> groups  = filesByCategory.keySet();
     				for ( String group: groups) {
     					files.addAll(filesByCategory.get(group));
     				}
     		   }
     		   else if (category.contentEquals("api") && (listOfFiles.get(category)!=null))
     		   {
     				filesByCategory = listOfFiles.get(category);
     				Set<String> groups  = filesByCategory.keySet();
     				for ( String group: groups) {
     					files.addAll(filesByCategory.get(group));
     				}
     		   }
     		   else if (category.contentEquals("library") && (listOfFiles.get(category)!=null))
     		   {
     				filesByCategory = listOfFiles.get(category);
     				Set<String> groups  = filesByCategory.keySet();
     				for ( String group: groups) {
     					files.addAll(filesByCategory.get(group));
     				}
     		   }
     		  if(!files.isEmpty())
    				 break;
        }
        
        if(!files.isEmpty())
        {
        	String fileName = files.get(0);
        	File file = new File(userFolder + fileSeparator + fileName);
        	if ((file != null)&& (file.exists()))
        	{
        		result = true;
        	}
        	
        }
        return result;
    }

	public  String  getFwRelativePath() { return m_sFWRelativePath;}

	public  String  getFwIncRelativePath() { return  m_sFWIncRelativePath;}

	/**
	 * Returns "" when the project path and the customer firmware path have different roots, for
	 * example different Windows drives.
	 */
	private String computeRelativePath() {
		 String relativePathToProjectRoot = "";
		 String sProjectPath  ="";
		 String sRepositoryFolder = "";

		 sRepositoryFolder = m_clProjectSettings.getRepositoryFolder() + "/"; 
   		 sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator)
 					.replace("//", fileSeparator);
   		 
   		 if(m_clProjectSettings.getRepositoryFolder().startsWith("//") &&
       			(System.getProperty("os.name").toLowerCase().indexOf("win")!=-1)) {
           	sRepositoryFolder = fileSeparator + sRepositoryFolder;
           	
         }
  		 
		 sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
		 // STM32CubeIDE and VS Code projects are measured from the project path, not from the
		 // toolchain project folder.
		 if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")
				   || m_clProjectSettings.getTargetToolchain().startsWith("VS Code"))
			   {
				   sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);
			   }
	    	 
		 Path clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
		 Path clPathBase = Paths.get(sProjectPath);
		 
		 // A relative path is used only when the project lies inside the firmware folder, the
		 // relative form is shorter, and it climbs more than two levels. With firmware
		 // "C:\work\FW\pack" and project "C:\work\FW\pack\x\y\z" this gives "..\..\..". Otherwise
		 // the absolute customer path or the repository folder is used.
		 if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) { // only if same Drive (windows)
         	 Path clPathRelative = clPathBase.relativize(clPathAbsolute);

    	    	 // On some truncated path, not a path rather Drive!
    	    	 if (clPathBase.startsWith(clPathAbsolute) && 
    	    	    (clPathRelative.toString().length() < clPathAbsolute.toString().length()) &&
							(clPathRelative.getNameCount() > 2)) {
						relativePathToProjectRoot = clPathRelative.toString();
				  }
				  else if(!m_clProjectSettings.isDefaultFWLocation()) 
				  {
				  	relativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage();
					
				  }else {
					relativePathToProjectRoot = sRepositoryFolder;
					
                  } 
		 }
		 return relativePathToProjectRoot;
	}

	/**
	 * Keeps the given map itself. multiContext and prjConfig are not used here.
	 */
	public void setThirdPartyFolder(boolean multiContext, ProjectConfig prjConfig,HashMap<String, Map<String,String>> thirdPartyProjectFolders) {
		m_sThirdPartyProjectFolders = thirdPartyProjectFolders;
	}

	public void setMxSourceFiles(List<String> sMxSourceFileNameList, List<String> sMxHeaderFolderNameList)
			throws IOException {
		setMxSourceFilesNameList(sMxSourceFileNameList);
		setMxIncludePath(sMxHeaderFolderNameList);
	}

	/**
	 * A group name "A/B/C" gives parent group "A" with sub-group "B/C". A single segment puts the
	 * files directly on the parent. Sources are added to the HAL list only when both the name and
	 * the file list are non-empty, while include paths are added whenever present.
	 */
	public void setExternalLibFiles(String sGroupName, List<String> sExternalSourceFileNameList,
			List<String> sExternalHeaderFolderNameList) {
		setExternalSourceFilesNameList(sExternalSourceFileNameList);
		setExternalIncludePathList(sExternalHeaderFolderNameList);
		if (!sGroupName.isEmpty() && (sExternalSourceFileNameList != null) && !sExternalSourceFileNameList.isEmpty())
		{
			String[] externalGroups = sGroupName.split("/");
			String subGrpName="";
			for (int i = 1; i < externalGroups.length ; i++)
			{
				if (!subGrpName.isEmpty())
				{
					subGrpName += "/"+externalGroups[i];
				}
				else
				{
					subGrpName = externalGroups[i];
				}
			}
			Group parentGroup = new Group(externalGroups[0], new ArrayList<>(), false);
			if (externalGroups.length >1)
			{
				parentGroup.addSubGroups(subGrpName,"/",sExternalSourceFileNameList);
			}
			else
			{
				parentGroup.setM_sSourceFilesNameList(sExternalSourceFileNameList);
			}
			clExternalGroupList.add(parentGroup);
			m_sHalSourceFilesNameList.addAll(m_sExternalSourceFileNameList);
		}
		if (m_sExternalIncludePathList != null)
			m_sHalIncludePathList.addAll(m_sExternalIncludePathList);
		
		// Runs last so that include paths just added for excluded headers are removed again.
		removExcludedPathsFromBuild(null);
	}

	/**
	 * Only excluded ".h" files count. For "Drivers/X/Inc/a.h" the include entry "../Drivers/X/Inc"
	 * is removed, after the same separator normalization used elsewhere, so the entry must match
	 * that form exactly.
	 */
	public void removExcludedPathsFromBuild(List<String> sLibHeaderFolderNameList) {
		List<String> excludedFiles = CodeGenerator.getListOfExcludedFiles();
		if (!excludedFiles.isEmpty())
		{
			for (String excludedFile : excludedFiles)
			{
				if (excludedFile.endsWith(".h"))
				{

                    if (!m_sHalIncludePathList.isEmpty())
					{
						String excludedFilex = "../" + excludedFile.substring(0, excludedFile.lastIndexOf("/"));

						m_sHalIncludePathList.remove(excludedFilex.replace("/", fileSeparator)
								.replace("\\\\", fileSeparator).replace("//", fileSeparator));
					}
					
					if ((sLibHeaderFolderNameList != null) &&(!sLibHeaderFolderNameList.isEmpty()))
					{	
					   // The library header list stores folders without the "../" prefix, so the
					   // bare folder is removed here.
					   String filex = excludedFile.substring(0, excludedFile.lastIndexOf("/"));
					   sLibHeaderFolderNameList.remove(filex);
					}
					
					
				}
			}
		}
	}

	public void addExternalGroups (Group sGroup)
	{
		  @SuppressWarnings("unused")
		  String grpName = sGroup.getName();
		  clExternalGroupList.add(sGroup);
	}

	/**
	 * The external include paths and source files are added to the HAL lists even when groups is
	 * empty.
	 */
	public void setExternalLibFiles (List<Group> groups)
	{
		if (!groups.isEmpty())
		{
			clExternalGroupList.addAll(groups);
		}
		m_sHalIncludePathList.addAll(m_sExternalIncludePathList);
		m_sHalSourceFilesNameList.addAll(m_sExternalSourceFileNameList);
		
	}

    /**
     * Appends to the C define list and never clears it, so calling this twice without
     * clearCDefines() first leaves every define in the list twice. A null list adds no caller
     * defines but still runs the rest.
     */
    public void setDefines(List <String> sDefinesList)
    {
        if(sDefinesList != null)
        {
            for(String sDefine : sDefinesList)
            {
                m_sCdefinesList.add(sDefine);
            }            
        }
        /* Add defines  */ 
        if(CodeGenerator.isLLUsed())
        {
            m_sCdefinesList.add("USE_FULL_LL_DRIVER");
        }

        /* Add define USE_FULL_ASSERT only if assert is enabled */
        if (m_clProjectSettings.isHalFullAssert() && CodeGenerator.isLLUsed() && !CodeGenerator.isHALUsed())
        {
            m_sCdefinesList.add("USE_FULL_ASSERT=1U");
        }

        // The prefix is compared with equals, so "STM32MP13" does not match here and gets only
        // CORE_CA7. At most one of the two core defines is added.
        if (CodeGenerator.getCubeFWPrefix().equals("STM32MP1"))
        {
            m_sCdefinesList.add("CORE_CM4");
        }

        if(CodeGenerator.getCubeFWPrefix().equals("STM32MP13"))
        {
            m_sCdefinesList.add("CORE_CA7");
        }

        // The clock, VDD, prefetch, cache and ART defines are produced only for LL-only projects,
        // meaning LL is used and HAL is not.
        if (CodeGenerator.isLLUsed() && !CodeGenerator.isHALUsed())
        {
             // The MCU from MxSystem is used without a null check. A missing RCC service skips
             // every clock-related define below.
             Mcu mcu = MxSystem.getMxMcu();
             RCCService rccService = mcu.getRCCService();

             if(rccService != null)
             {
                String hseCurrentValue = "";
                String hse_TimeoutCurrentValue="";
                String lseCurrentValue = "";
                String lse_TimeoutCurrentValue = "";
                String lsiCurrentValue = "";
                String hsiCurrentValue = "";
                String msiCurrentValue = "";
                String sai1CurrentValue = "";
                String sai2CurrentValue = "";
                String externalClockValue = "";

                /* Find out if HSE / LSE frequency are enable */
                String hseval = rccService.getParameterValue("HSE_VALUE", null);

                // Each RCC parameter that is absent (null) produces no define. Only present values
                // are converted and added.
                if (hseval != null)
                {
                	// Truncates toward zero through BigDecimal, so "8000000.0" becomes "8000000"
                	// and "25000000.7" becomes "25000000". There is no try here, so a non-numeric
                	// HSE_VALUE throws NumberFormatException out of setDefines, and the defines
                	// added before it stay in the list.
                	double currentVDoubleValue = Double.parseDouble(hseval);
                    hseCurrentValue = Integer.valueOf(BigDecimal.valueOf(currentVDoubleValue).intValue()).toString();
                    m_sCdefinesList.add("HSE_VALUE=" + hseCurrentValue);
                }

                // The RCC parameter key here is not the same text as the define name it produces.
                String hse_TimeoutVal = rccService.getParameterValue("HSE_Timout", null);

                if (hse_TimeoutVal != null)
                {
                    // Timeouts use long instead of int, so values above the int range keep their
                    // digits. A value that does not parse is passed into the define as given
                    // rather than aborting, for example "HSE_STARTUP_TIMEOUT=abc".
                    try {
						double currentVDoubleValue = Double.parseDouble(hse_TimeoutVal);
						hse_TimeoutCurrentValue =  Long.valueOf(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
					} catch (NumberFormatException e) {
						hse_TimeoutCurrentValue = hse_TimeoutVal;
					}
                    m_sCdefinesList.add("HSE_STARTUP_TIMEOUT=" + hse_TimeoutCurrentValue);
                }

                String lse_TimeoutVal = rccService.getParameterValue("LSE_Timout", null);

                if (lse_TimeoutVal != null)
                {
                    try {
						double currentVDoubleValue = Double.parseDouble(lse_TimeoutVal);
						lse_TimeoutCurrentValue =  Long.valueOf(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
					} catch (NumberFormatException e) {
						lse_TimeoutCurrentValue = lse_TimeoutVal;
					}
                    m_sCdefinesList.add("LSE_STARTUP_TIMEOUT=" + lse_TimeoutCurrentValue);
                }


                String lseval = rccService.getParameterValue("LSE_VALUE", null);

                if (lseval != null)
                {
                    double currentVDoubleValueLSE = Double.parseDouble(lseval);
                    lseCurrentValue = Integer.valueOf(BigDecimal.valueOf(currentVDoubleValueLSE).intValue()).toString();
                    m_sCdefinesList.add("LSE_VALUE=" + lseCurrentValue);
                }
 
                String externalClockVal = rccService.getParameterValue("EXTERNAL_CLOCK_VALUE", null);

                if(externalClockVal != null)
                {
                    double currentexternalClockValue= Double.parseDouble(externalClockVal);
                    externalClockValue = Integer.valueOf(BigDecimal.valueOf(currentexternalClockValue).intValue()).toString();
                    m_sCdefinesList.add("EXTERNAL_CLOCK_VALUE=" + externalClockValue);
                }

                String msiValue = rccService.getParameterValue("MSI_VALUE", null);

                if(msiValue != null)
                {
                    double currentMsiDoubleValue = Double.parseDouble(msiValue);
                    msiCurrentValue = Integer.valueOf(BigDecimal.valueOf(currentMsiDoubleValue).intValue()).toString();
                    m_sCdefinesList.add("MSI_VALUE=" + msiCurrentValue);
                }
                
                    String sai1Value = rccService.getParameterValue("EXTERNALSAI1_CLOCK_VALUE", null);

                if(sai1Value != null)
                {
                    double currentSai1DoubleValue = Double.parseDouble(sai1Value);
                    sai1CurrentValue = Integer.valueOf(BigDecimal.valueOf(currentSai1DoubleValue).intValue()).toString();
                    m_sCdefinesList.add("EXTERNALSAI1_CLOCK_VALUE=" + sai1CurrentValue);
                }
                
                String sai2Value = rccService.getParameterValue("EXTERNALSAI2_CLOCK_VALUE", null);

                if(sai2Value != null)
                {
                    double currentSai2DoubleValue = Double.parseDouble(sai2Value);
                    sai2CurrentValue = Integer.valueOf(BigDecimal.valueOf(currentSai2DoubleValue).intValue()).toString();
                    m_sCdefinesList.add("EXTERNALSAI2_CLOCK_VALUE=" + sai2CurrentValue);
                }
                

                String hsival = rccService.getParameterValue("HSI_VALUE", null);

                if(hsival != null) 
                { 
                    // Uses the same truncating conversion as HSE_VALUE, with no fallback, so a
                    // non-numeric value throws.
                    m_sCdefinesList.add("HSI_VALUE="+Integer.valueOf(BigDecimal.valueOf(Double.parseDouble(hsival)).intValue()).toString()); 
                }

                String lsival = rccService.getParameterValue("LSI_VALUE", null);

                if(lsival != null) 
                { 
                    m_sCdefinesList.add("LSI_VALUE="+Integer.valueOf(BigDecimal.valueOf(Double.parseDouble(lsival)).intValue()).toString()); 
                }
                
                String vddval = rccService.getParameterValue("VDD_VALUE", null);

                if (vddval != null) {
                    try {
                        // The parameter is scaled by 1000 before truncating, so "1.8" becomes
                        // "VDD_VALUE=1800". If it does not parse, no VDD_VALUE define is added and
                        // generation carries on.
                        double currentVDDValue = Double.parseDouble(vddval) * 1000;
                        m_sCdefinesList.add("VDD_VALUE="+Integer.valueOf(BigDecimal.valueOf(currentVDDValue).intValue()).toString());
                    }
                    catch (NumberFormatException e)
                    {
                        /* When NumberFormatException occur nothing shall be added to VDD_VALUE define list */
                    }
                }

                /* Search PREFETCH_ENABLE paramater in RCC */
                String prefetchVal = rccService.getParameterValue("PREFETCH_ENABLE", null);
                String prefetchVal1 = rccService.getParameterValue("PREFETCH_ENABLE", null);

                // A PREFETCH_ENABLE value from RCC is converted to an integer. The Cortex IP
                // values below are added exactly as they come back. Only when RCC has no value are
                // the core IPs searched.
                if(prefetchVal != null) 
                {
                    m_sCdefinesList.add("PREFETCH_ENABLE="+Integer.valueOf(BigDecimal.valueOf(Double.parseDouble(prefetchVal)).intValue()).toString());
                }
                else
                {
                /* Not in RCC: look for PREFETCH_ENABLE in the CORTEX IPs */
                    IP cortex1 = mcu.getIP("CORTEX_M7");

                    if (cortex1 != null)
                    {             
                        prefetchVal1 = cortex1.getParameterValue("PREFETCH_ENABLE", null);
                        if (prefetchVal1 != null) 
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }

                    IP cortex2 = mcu.getIP("CORTEX_M4");
                    if(cortex2 != null)
                    {
                        prefetchVal = cortex2.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal);
                        }
                    }

                    IP cortex33 = mcu.getIP("CORTEX_M33");
                    if(cortex33 != null)
                    {
                        prefetchVal1 = cortex33.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }
                    IP cortex33_S = mcu.getIP("CORTEX_M33_S");
                    if(cortex33_S != null)
                    {
                        prefetchVal1 = cortex33_S.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }
                    IP cortex33_NS = mcu.getIP("CORTEX_M33_NS");
                    if(cortex33_NS != null)
                    {
                        prefetchVal1 = cortex33_NS.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }	

                    IP cortex55_S = mcu.getIP("CORTEX_M55_S");
                    if(cortex55_S != null)
                    {
                        prefetchVal1 = cortex55_S.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }	
                    IP cortex55_NS = mcu.getIP("CORTEX_M55_NS");
                    if(cortex55_NS != null)
                    {
                        prefetchVal1 = cortex55_NS.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }										
                    
                    IP cortexM0 = mcu.getIP("CORTEX_M0+");
                    if(cortexM0 != null)
                    {
                        prefetchVal1 = cortexM0.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }

		    IP cortexM7Boot = mcu.getIP("CORTEX_M7_BOOT");
                    if(cortexM7Boot != null)
                    {
                        prefetchVal1 = cortexM7Boot.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }

		    IP cortexM7Appli = mcu.getIP("CORTEX_M7_APPLI");
                    if(cortexM7Appli != null)
                    {
                        prefetchVal1 = cortexM7Appli.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }
                    
                    IP cortexM55_FSBL = mcu.getIP("CORTEX_M55_FSBL");
                    if(cortexM55_FSBL != null)
                    {
                        prefetchVal1 = cortexM55_FSBL.getParameterValue("PREFETCH_ENABLE", null);
                        if(prefetchVal1 != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE="+prefetchVal1);
                        }
                    }
                }

                /* Search cache enable paramaters in RCC */
                String instCahceVal = rccService.getParameterValue("INSTRUCTION_CACHE_ENABLE", null);
                // Cache flags are read only from RCC and are truncated to integers, for example
                // "1.0" becomes "1". There is no core IP fallback for these.
                if (instCahceVal != null) 
                {
                    m_sCdefinesList.add("INSTRUCTION_CACHE_ENABLE="+Integer.valueOf(BigDecimal.valueOf(Double.parseDouble(instCahceVal)).intValue()).toString());
                }

                String dataCahceVal = rccService.getParameterValue("DATA_CACHE_ENABLE",  null);
                if (dataCahceVal != null) 
                {
                    m_sCdefinesList.add("DATA_CACHE_ENABLE="+Integer.valueOf(BigDecimal.valueOf(Double.parseDouble(dataCahceVal)).intValue()).toString());
                }

                /* Search ART_ACCELERATOR paramater in RCC */
                String artVal = rccService.getParameterValue("ART_ACCELERATOR_ENABLE",  null);

                // Follows the same rule as PREFETCH_ENABLE. An RCC value is made an integer, and
                // if there is none, each matching core IP adds its raw value as a separate entry
                // in lookup order.
                if(artVal != null) 
                {
                    m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+Integer.valueOf(BigDecimal.valueOf(Double.parseDouble(artVal)).intValue()).toString());
                }
                else
                {
                /* Not in RCC: look for ART_ACCELERATOR_ENABLE in the CORTEX IPs */
                    IP cortex = mcu.getIP("CORTEX_M7");
                    if(cortex != null) 
                    {
                        artVal = cortex.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal!=null)
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }

                    IP cortex1 = mcu.getIP("CORTEX_M4");
                    if(cortex1 != null)
                    {
                        artVal = cortex1.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal != null) 
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }

                    IP cortex33 = mcu.getIP("CORTEX_M33");						
                    if(cortex33 != null)
                    {
                        artVal = cortex33.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal != null) 
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }
                    IP cortex33_S = mcu.getIP("CORTEX_M33_S");						
                    if(cortex33_S != null)
                    {
                        artVal = cortex33_S.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal != null) 
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }
                    IP cortex33_NS = mcu.getIP("CORTEX_M33_NS");						
                    if(cortex33_NS != null)
                    {
                        artVal = cortex33_NS.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal != null) 
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }

                    IP cortex55_S = mcu.getIP("CORTEX_M55_S");						
                    if(cortex55_S != null)
                    {
                        artVal = cortex55_S.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal != null) 
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }
                    IP cortex55_NS = mcu.getIP("CORTEX_M55_NS");						
                    if(cortex55_NS != null)
                    {
                        artVal = cortex55_NS.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal != null) 
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }
                    
                    IP cortexM55_FSBL = mcu.getIP("CORTEX_M55_FSBL");
                    if(cortexM55_FSBL != null)
                    {
                        artVal = cortexM55_FSBL.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal!=null)
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }
                    
                    IP cortexM0 = mcu.getIP("CORTEX_M0+");						
                    if(cortexM0 != null)
                    {
                        artVal = cortexM0.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal!=null)
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }

		    IP cortexM7Boot = mcu.getIP("CORTEX_M7_BOOT");						
                    if(cortexM7Boot != null)
                    {
                        artVal = cortexM7Boot.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal!=null)
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }

		    IP cortexM7Appli = mcu.getIP("CORTEX_M7_APPLI");						
                    if(cortexM7Appli != null)
                    {
                        artVal = cortexM7Appli.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal!=null)
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE="+artVal);
                        }
                    }
                }
             }

        }

        // The config file define is added only for databases older than "DB.6.0.90" and only when
        // mbedTLS or KMS is used. The quoting of the header name depends on m_iIdeIndex, because
        // each branch writes the quotes in a different form.
        if(CodeGenerator.isDBversionOlderThan("DB.6.0.90") && (isMbedTLSUsed() || isKMSUsed()))
        {
            // Index 1 uses angle brackets. Index 4 wraps the double quotes in single quotes.
            // Indexes 6 and 7 escape the quotes with backslashes. Any other index gets bare double
            // quotes.
            if(m_iIdeIndex == 1)
            {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>");
            }
            else if (m_iIdeIndex == 4)
            {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE='\"mbedtls_config.h\"'");
            }
            else if ((m_iIdeIndex == 6 || m_iIdeIndex == 7))
            {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\\\"mbedtls_config.h\\\"");
            }
            else
            {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"");
            }
            
        }

        CodeGenerator.getCubeFWPrefix();

    }

    /**
     * Appends the assembler defines in the given order. A null list is ignored, and repeated calls
     * accumulate until clearADefines() is called.
     */
    public void setADefines(List <String> sDefinesList)
    {
        if(sDefinesList != null)
        {
            for(String sDefine : sDefinesList)
            {
                m_sAdefinesList.add(sDefine);
            }            
        }
    }

     /**
      * Appends the linker defines in the given order. A null list is ignored, and repeated calls
      * accumulate until clearLDefines() is called.
      */
     public void setLDefines(List <String> sDefinesList)
    {
        if(sDefinesList != null)
        {
            for(String sDefine : sDefinesList)
            {
                m_sLdefinesList.add(sDefine);
            }            
        }
    }

    public void clearM_sHalSourceFilesNameList()
    {
        m_sHalSourceFilesNameList.clear();
    }

    /**
     * Call this before setDefines when regenerating, since setDefines only adds entries.
     */
    public void clearCDefines()
    {
        m_sCdefinesList.clear();
    }

    public void clearADefines()
    {
        m_sAdefinesList.clear();
    }

    public void clearLDefines()
    {
        m_sLdefinesList.clear();
    }

  /**
   * Creates the mx.scratch file
   *
   * @param update true when the project is being updated
   * @throws XPathExpressionException If error
   */
  public void createTmpFile(boolean update) throws XPathExpressionException, ClassNotFoundException,
      InstantiationException, IllegalAccessException, InvocationTargetException,
      NoSuchMethodException, Exception {
    Configuration configuration;
    CodeGenerator.getConfigs();
    String s = projectGenerator.getDeviceDataBase();
    Mcu mcu = MxSystem.getMxMcu();
    String sMcu = mcu.getName();
    String family = CodeGenerator.getCubeFWPrefix();
    String sToolchain = m_clProjectSettings.getTargetToolchain();
    String sMcuDie = MxSystem.getMxMcu().getDie();

    // In IDE mode (not agnostic), the scratch file goes in the parent folder of the IDE project
    // path. For example, "ws\proj" becomes "ws/mx.scratch". The path must contain a separator, or
    // substring throws.
    if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode()
        && !STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode()) {
      String pathIDE = m_clProjectSettings.getM_sProjectIDEPath().replace("\\", fileSeparator);
      int index = pathIDE.lastIndexOf(fileSeparator);
      String IDEworkspace = pathIDE.substring(0, index);
      sTmpPathFileName = IDEworkspace + fileSeparator + "mx.scratch";
    } else
      sTmpPathFileName = m_clProjectSettings.getProjectPath() + fileSeparator + "mx.scratch";

    // Order matters: the CMSIS data and the three removal lists are filled here and read later
    // when the model is built.
    updateCMSIS();
    CalculateFileToRemove();
    CalculateIncludeToRemove();
    CalculateDefineToRemove();
    // The object wrapper is created with the same incompatible-improvements version as the
    // configuration.
    configuration = new Configuration(new Version("2.3.30"));
    try {
      configuration.setDirectoryForTemplateLoading(new File(devWorkspaceDir));
      configuration.setObjectWrapper(new DefaultObjectWrapper(new Version("2.3.30")));
      Template myTemplate;
      // The CubeIDE template is used for multi-folder structures outside H5, WBA and U3, or for
      // CubeIDE/VS Code on multi-context or MP1/MP2 parts. Die DIE501 with OpenSTLinux gets the
      // MP13 template.
      if ((((CodeGenerator.isMultiCubeProjectStructure()
          && !CodeGenerator.getCubeFWPrefix().equals("STM32H5")
          && !CodeGenerator.getCubeFWPrefix().equals("STM32WBA")
          && !CodeGenerator.getCubeFWPrefix().equals("STM32U3"))
          || ((sToolchain.equals("STM32CubeIDE") || sToolchain.startsWith("VS Code"))
              && (CodeGenerator.isMCUMultiContext() || family.startsWith("STM32MP1")
                  || family.startsWith("STM32MP2")))))) {
        if (!MxSystem.getMxMcu().getDie().equals("DIE501")
            || !m_clProjectSettings.isOpenSTLinuxSupported()) {
          myTemplate = configuration.getTemplate("fileConfig_ForCubeIDE.ftl");
        } else
          myTemplate = configuration.getTemplate("templateNameForCubeIDEMP13.ftl");
      } else {
        if ((CodeGenerator.isMCUDualCore() && CodeGenerator.getCubeFWPrefix().contains("STM32WL")))
          myTemplate = configuration.getTemplate("fileConfigDual.ftl");

        else
          myTemplate = configuration.getTemplate("fileConfig.ftl");
      }
      final Map<String, Object> clRootMap = new HashMap<String, Object>();
      configsMap = new HashMap<String, Object>();
      clRootMap.put("family", CodeGenerator.getCubeFWPrefix());
      // Same toolchain and family test as in the template choice above; FileVersion 3.1 goes with
      // that branch, so keep both conditions in sync.
      if ((sToolchain.equals("STM32CubeIDE") || sToolchain.startsWith("VS Code"))
          && (CodeGenerator.isMCUMultiContext() || family.startsWith("STM32MP1")
              || family.startsWith("STM32MP2")))
        clRootMap.put("FileVersion", "3.1");
      else
        clRootMap.put("FileVersion", "3.0");

      Map<String, ThreadSafeStrategyEnum> threadSafeStrategies =
          new LinkedHashMap<String, ThreadSafeStrategyEnum>();

      // The boot path manager writes its own keys into clRootMap first. A failure is only logged,
      // and the scratch file is still generated.
      if (m_clProjectSettings.isBootPathActivated()) {
        BootPathManager m_clBootPathManager = BootPathManager.getInstance();
        List<Context> myContexts =
            m_clBootPathManager.getFilterContext(m_clProjectSettings.getCubeContexts());
        OutputFilesFormat = m_clBootPathManager.getOutputFilesFormat();
        boolean result = m_clBootPathManager.createTmpFile(clRootMap, myContexts);
        if (result == false) {
          log.error("The Linker file have not been updated, Project will be not functional");
        } else {
          if (!m_clBootPathManager.isMxVersion_Less_Than_6_9()) {

            m_clBootPathManager.generatePostBuildFile(false, myContexts);

            if (m_clBootPathManager.getBootPathType()
                .equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)) {
              String fwRelease = "";
              if (this.m_clProjectSettings.isDefaultFWLocation())
                fwRelease = this.m_clProjectSettings.getFirmwarePackageVersion();
              else
                fwRelease = this.m_clProjectSettings.getCustomerFirmwarePackageVersion();
              // Plain String comparison, so "1.3.0" passes while "1.2.0" itself does not.
              if (fwRelease.compareTo("1.2.0") > 0) {
                m_clBootPathManager.createSmIniFile();
                m_clBootPathManager.createToolsIniFile();
                m_clBootPathManager.createProjectIniFile(false, myContexts);
                m_clBootPathManager.copyProjectPyFile();
              } else {
                m_clBootPathManager.generateDownloadFile(clRootMap);
              }
            }

          }
          m_clBootPathManager.createEnvBatFile(false, myContexts);

        }

      }
      if (sToolchain.contains("VS Code")) {
        ProjectType = "VSCode";
        if (ProjectType != null && !ProjectType.isEmpty() && ProjectType != "") {
          clRootMap.put("ProjectType", ProjectType);
        }
      }

      WorkspaceType = "Single-project";
      // Multi-project for multi-folder or dual-core parts (H7 only with CubeIDE or VS Code), for
      // M33 with TrustZone, and for dual-core STM32WL.
      if (((CodeGenerator.isMultiCubeProjectStructure() || CodeGenerator.isMCUDualCore())
          && (sToolchain.equals("STM32CubeIDE") || sToolchain.startsWith("VS Code")
              || !family.equals("STM32H7")))
          || ((MxSystem.getMxMcu().getCore().contains("M33")
              && MxSystem.getMxMcu().getTrustZoneEnable())
              || (CodeGenerator.isMCUDualCore() && MxSystem.getMxMcu().getFamily().equals("STM32WL"))))

        WorkspaceType = "Multi-project";
      else
        WorkspaceType = "Single-project";
      clRootMap.put("WorkspaceType", WorkspaceType);
      // Structure is set only when the MCU has at least one context project.
      if ((CodeGenerator.isMultiCubeProjectStructure()
          || (CodeGenerator.getCubeFWPrefix().equals("STM32MP13")
              && m_clProjectSettings.isOpenSTLinuxSupported()))
          && (mcu.getContextProjects() != null && !mcu.getContextProjects().isEmpty())) {
        ContextProject ctxPrj = mcu.getContextProject();
        Structure = ctxPrj.getName();
        clRootMap.put("Structure", Structure);
      }

      if (CodeGenerator.getCubeFWPrefix().startsWith("STM32MP")
          && m_clProjectSettings.isOpenSTLinuxSupported()) {
        clRootMap.put("DeviceTree", m_clProjectSettings.getDeviceTreeLocation());
        if (MxSystem.getMxMcu().getFamily().startsWith("STM32MP2"))
          clRootMap.put("DeviceTree_CM", m_clProjectSettings.getDeviceTreeLocationCortexM());

        clRootMap.put("ManifestVersion", m_clProjectSettings.getManifestVErsion());
      }
      if (m_clProjectSettings.isBootPathActivated() && (OutputFilesFormat != null
          && !OutputFilesFormat.isEmpty() && OutputFilesFormat != ""))
        clRootMap.put("OutputFilesFormat", OutputFilesFormat);
      // Put after the boot path format, so STM32N6 always gets ".bin".
      if (CodeGenerator.getCubeFWPrefix().startsWith("STM32N6"))
        clRootMap.put("OutputFilesFormat", ".bin");

      // The lookup always uses the SW4STM32 key. On failure or an empty result, the startup field
      // keeps its previous value.
      Vector<String> startups = new Vector<String>();
      try {
        startups = Families.getStartupFile(MxSystem.getMxMcu().getName(), "SW4STM32",
            m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
      } catch (Exception excp) {

        log.warn("The " + MxSystem.getMxMcu().getName() + " device is not yet supported");
      }
      if (startups.size() > 0) {
        startup = startups.get(0);
        if (startup != null) {
          PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
          String m_sRepositoryFolder = ((String) m_clUpdater.getSpecificTask(3, null)).replace("\\",
              fileSeparator);
          String firmware = (String) m_clUpdater.getSpecificTask(13,
              m_clProjectSettings.getFirmwarePackage());
          // The result is the customer firmware package + Drivers/CMSIS + the database path, for
          // example pkg/Drivers/CMSIS/Source/x.s.
          startup = m_clProjectSettings.getM_sCustomerFirmwarePackage() + fileSeparator
              + "Drivers/CMSIS" + fileSeparator + startup.replace("/", fileSeparator);
          startup = startup.replace("/", fileSeparator).replace("\\\\", fileSeparator);
        }
      }

      clRootMap.put("startup", startup);
      String fpu = "";
      try {
        fpu = Families.getFPU(sMcu, s);
      } catch (Exception excp) {

        log.warn("The " + MxSystem.getMxMcu().getName() + " device is not yet supported");
      }
      clRootMap.put("fpu", fpu);

      if (CodeGenerator.isHALUsed()) {
        clRootMap.put("isHALUsed", "true");
      } else {
        clRootMap.put("isHALUsed", "false");
      }
      if (CodeGenerator.isLLUsed()) {
        clRootMap.put("isLLUsed", "true");
      } else {
        clRootMap.put("isLLUsed", "false");
      }
      String sysName = "SYS";
      // Each context overwrites sysName, so the last context decides. In a dual-core part, a
      // context whose core name lacks M4 gives SYS_M0PLUS.
      if (MxSystem.getMxMcu().getTrustZoneEnable()) {
        List<Context> contextList = MxSystem.getMxMcu().getContexts();
        for (Context context : contextList) {
          if (context.isSecure())
            sysName = "SYS_S";
          else
            sysName = "SYS_NS";
          if (CodeGenerator.isMCUDualCore() && !context.getCoreName().contains("M4"))
            sysName = "SYS_M0PLUS";
        }
      }
      IP ipSYS = MxSystem.getMxMcu().getIP(sysName);
      // the DEBUG IP takes precedence when present
      if (MxSystem.getMxMcu().getIP("DEBUG") != null) {
        ipSYS = MxSystem.getMxMcu().getIP("DEBUG");
      }
      if ((ipSYS != null) && (ipSYS.isUsed())) {
        clRootMap.put("usedDebug", "true");
      } else {
        clRootMap.put("usedDebug", "false");
      }
      // DebugMode is omitted entirely when neither IP exists. JTAG is checked before SWD.
      if (ipSYS != null) {
        if (ipSYS.parser.checkCondition("JTAG")) {
          clRootMap.put("DebugMode", "jtag");
        } else if (ipSYS.parser.checkCondition("SWD")) {
          clRootMap.put("DebugMode", "swd");
        } else {
          clRootMap.put("DebugMode", "");
        }
      }
      // prjRootFolder stays empty here. For example, core folder "Core" on MP1 gives mxSourceDir
      // "CM4/Core/Src".
      String prjRootFolder = "";
      String mainSourceRepo = "Src";

      if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
        mainSourceRepo = m_clProjectSettings.getM_sCoreFolder();
        clRootMap.put("sourceStructure", "Advanced");
        if (CodeGenerator.getCubeFWPrefix().equals("STM32MP1")) {
          mainSourceRepo = "CM4";
          clRootMap.put("mxSourceDir",
              "CM4" + fileSeparator + prjRootFolder + m_clProjectSettings.getM_sCoreFolder()
                  + fileSeparator + "Src");
          clRootMap.put("mxIncDir",
              "CM4" + fileSeparator + prjRootFolder + m_clProjectSettings.getM_sCoreFolder()
                  + fileSeparator + "Inc");
        } else if (CodeGenerator.getCubeFWPrefix().equals("STM32MP2")) {
          mainSourceRepo = "CM33";
          clRootMap.put("mxSourceDir",
              "CM33" + fileSeparator + prjRootFolder + m_clProjectSettings.getM_sCoreFolder()
                  + fileSeparator + "Src");
          clRootMap.put("mxIncDir",
              "CM33" + fileSeparator + prjRootFolder + m_clProjectSettings.getM_sCoreFolder()
                  + fileSeparator + "Inc");
        } else {
          clRootMap.put("mxSourceDir",
              prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
          clRootMap.put("mxIncDir",
              prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Inc");
        }
      } else {
        if (CodeGenerator.getCubeFWPrefix().equals("STM32MP1")) {
          mainSourceRepo = "CM4";
          clRootMap.put("mxSourceDir", "CM4" + fileSeparator + "Src");
          clRootMap.put("mxIncDir", "CM4" + fileSeparator + prjRootFolder + "Inc");
        } else if (CodeGenerator.getCubeFWPrefix().equals("STM32MP2")) {
          mainSourceRepo = "CM33";
          clRootMap.put("mxSourceDir", "CM33" + fileSeparator + "Src");
          clRootMap.put("mxIncDir", "CM33" + fileSeparator + prjRootFolder + "Inc");
        } else {
          clRootMap.put("mxSourceDir", prjRootFolder + "Src");
          clRootMap.put("mxIncDir", prjRootFolder + "Inc");
        }
        clRootMap.put("sourceStructure", "Basic");

      }
      clRootMap.put("mainSourceRepo", mainSourceRepo);
      // freeRTOS
      IP ipFreeRTOS = MxSystem.getMxMcu().getIP("FREERTOS");
      // On dual-core H7, ipFreeRTOS ends up holding the M7 IP, so usedfreeRTOS reflects only the
      // M7 instance or an X-CUBE FreeRTOS selection.
      if (CodeGenerator.isMCUDualCore() && CodeGenerator.getCubeFWPrefix().equals("STM32H7")) {
        ipFreeRTOS = MxSystem.getMxMcu().getIP("FREERTOS_M4");

        if ((ipFreeRTOS != null) && (ipFreeRTOS.isUsed())) {
          clRootMap.put("usedfreeRTOS_M4", "true");
        }
        ipFreeRTOS = MxSystem.getMxMcu().getIP("FREERTOS_M7");
        if ((ipFreeRTOS != null) && (ipFreeRTOS.isUsed())) {
          clRootMap.put("usedfreeRTOS_M7", "true");
        }
        clRootMap.put("sourceFolder", m_clProjectSettings.getM_sCoreFolder());

      }
      if (((ipFreeRTOS != null) && (ipFreeRTOS.isUsed()))
          || (mcu.getRtosManager().getActivatedRtosType() == MiddleWareConstants.RtosType.XCUBE_FREERTOS)) {
        clRootMap.put("usedfreeRTOS", "true");
      } else {
        clRootMap.put("usedfreeRTOS", "");
      }
      IP ipResMng = MxSystem.getMxMcu().getIP("RESMGR_UTILITY");
      if ((ipResMng != null) && (ipResMng.isUsed())) {
        clRootMap.put("ResMgr_Utility", "true");
      }

      // Open Amp
      IP ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP");
      // Same as FreeRTOS: after the M4/M7 lookups, Open_Amp reflects only the M7 instance.
      if (CodeGenerator.isMCUDualCore() && CodeGenerator.getCubeFWPrefix().equals("STM32H7")) {
        ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP_M4");
        if ((ipOpenAmp != null) && (ipOpenAmp.isUsed())) {
          clRootMap.put("usedOpen_Amp_M4", "true");
        }
        ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP_M7");
        if ((ipOpenAmp != null) && (ipOpenAmp.isUsed())) {
          clRootMap.put("usedOpen_Amp_M7", "true");
        }
        clRootMap.put("sourceFolder", m_clProjectSettings.getM_sCoreFolder());
      }
      if ((ipOpenAmp != null) && (ipOpenAmp.isUsed())) {
        clRootMap.put("Open_Amp", "true");
      }

      // Toolchain and die are read again from the project settings and the MCU.
      sToolchain = m_clProjectSettings.getTargetToolchain();
      sMcuDie = MxSystem.getMxMcu().getDie();
      log.info("The Die is : " + sMcuDie);
      // Toolchains not listed leave Toolversion unset. A name matches at most one entry across the
      // EWARM and MDK-ARM lists.
      if (sToolchain.equals("EWARM V9.30")) {
        clRootMap.put("Toolversion", "9.30");
      } else if (sToolchain.equals("EWARM V9.20")) {
        clRootMap.put("Toolversion", "9.20");
      } else if (sToolchain.equals("EWARM V9.40")) {
        clRootMap.put("Toolversion", "9.40");
      } else if (sToolchain.equals("EWARM V8.50")) {
        clRootMap.put("Toolversion", "8.50");
      } else if (sToolchain.equals("EWARM V8.32")) {
        clRootMap.put("Toolversion", "8.32");
      } else if (sToolchain.equals("EWARM V8")) {
        clRootMap.put("Toolversion", "8");
      } else if (sToolchain.equals("EWARM V7")) {
        clRootMap.put("Toolversion", "7");
      }
      if (sToolchain.equals("MDK-ARM V5.37")) {
        clRootMap.put("Toolversion", "5.37");
      } else if (sToolchain.equals("MDK-ARM V4") || sToolchain.equals("MDK-ARM 4.73")) {
        clRootMap.put("Toolversion", "4");
      } else if (sToolchain.equals("MDK-ARM V5")) {
        clRootMap.put("Toolversion", "5");
      } else if (sToolchain.equals("MDK-ARM V5.27")) {
        clRootMap.put("Toolversion", "5.27");
      } else if (sToolchain.equals("MDK-ARM V5.32")) {
        clRootMap.put("Toolversion", "5.32");
      } else if (sToolchain.equals("MDK-ARM V5.39")) {
        clRootMap.put("Toolversion", "5.39");
      }

      // Map for used MWs per cores
      Map<String, List<String>> usedMiddlewarePerCore = new HashMap<String, List<String>>();
      Map<String, String> usedMiddlewareRootFolder = new HashMap<String, String>();
      List<String> mwUsed = new ArrayList<String>();
      List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
      // With more than one context, each CUBE context gets its own list. A middleware is included
      // only if its instance is used in that context and a driver group exists for it.
      if (MxSystem.getMxMcu().getContexts().size() > 1) {
        for (Context context : MxSystem.getMxMcu().getContexts()) {
          if (context.getGenType().equals("CUBE")) {
            mwUsed = new ArrayList<String>();
            for (Middleware clMiddleware : usedMiddelwares) {
              String grpName = clMiddleware.getMwName();
              // PDM2PCM is looked up under the PDMFilter group, but stored under its MW name.
              if (clMiddleware.getName().equals("PDM2PCM"))
                grpName = "PDMFilter";
              boolean mwhasdriver = isMWDriverExists(grpName, context, clGroupList);
              if (CodeGenerator.getListOfUsedInstances(context)
                  .contains(clMiddleware.getInstanceName()) && mwhasdriver) {
                mwUsed.add(clMiddleware.getMwName());
                if (clMiddleware instanceof ThirdPartySw) {
                  usedMiddlewareRootFolder.put(clMiddleware.getMwName(), clMiddleware.getMwName());
                } else {
                  usedMiddlewareRootFolder.put(clMiddleware.getMwName(),
                      clMiddleware.getRootFolder());
                }
              }

            }
            // The same list object is stored before the pack loop, so packs added below still
            // appear in the map.
            usedMiddlewarePerCore.put(context.getName(), mwUsed);
            Set<String> keys = m_sUsedPackByCore.keySet();
            for (String key : keys) {
              String contextName = context.getName();
              // Pack keys match any context name that contains them.
              if (contextName.contains(key)) {
                List<String> usedPackPerCores = m_sUsedPackByCore.get(key);

                for (String usedPackPerCore : usedPackPerCores) {
                  if (!mwUsed.contains(usedPackPerCore)) {
                    mwUsed.add(usedPackPerCore);
                    usedMiddlewareRootFolder.put(usedPackPerCore, usedPackPerCore);
                    commponentAndGroupName.put(usedPackPerCore, usedPackPerCore);
                  }

                }
              }
            }
          }
        }
        clRootMap.put("usedMWPerCore", usedMiddlewarePerCore);
        clRootMap.put("usedMWandRootFolder", usedMiddlewareRootFolder);
      } else {
        // A single context puts every middleware under "default", with no instance or driver
        // filtering.
        for (Middleware clMiddleware : usedMiddelwares) {
          mwUsed.add(clMiddleware.getMwName());
          usedMiddlewareRootFolder.put(clMiddleware.getMwName(), clMiddleware.getRootFolder());
        }
        usedMiddlewarePerCore.put("default", mwUsed);
        clRootMap.put("usedMWPerCore", usedMiddlewarePerCore);
        clRootMap.put("usedMWandRootFolder", usedMiddlewareRootFolder);
      }
      // Middleware are managed.
      String sBoardName = MxSystem.getMxBoard().getBoardName();
      // boardName is omitted when the name is null or empty. "custom" is used when no board is
      // loaded.
      if ((sBoardName != null) && (!sBoardName.isEmpty()))
        if (MxSystem.getMxBoard().isBoardLoaded())
          clRootMap.put("boardName", sBoardName);
        else
          clRootMap.put("boardName", "custom");

      // Selection of the icfLoc for Flash Interface when used
      String icfLoc_ = "";
      String icfLocM7_ = "";
      IP cortexM7 = MxSystem.getMxMcu().getIP("CORTEX_M7");
      // icfLoc is "2" with the TCM flash interface, "1" otherwise, and "0" only when updating a
      // project without that core IP. The M7 value takes precedence over M4.
      if (cortexM7 != null) {
        if (cortexM7.parser.checkCondition("TCM_FlashInterfaceUsed"))
          icfLocM7_ = "2";
        else
          icfLocM7_ = "1";
      } else {
        if (update)
          icfLocM7_ = "0";
        else
          icfLocM7_ = "1";
      }

      String icfLocM4_ = "";
      IP cortexM4 = MxSystem.getMxMcu().getIP("CORTEX_M4");
      if (cortexM4 != null) {
        if (cortexM4.parser.checkCondition("TCM_FlashInterfaceUsed"))
          icfLocM4_ = "2";
        else
          icfLocM4_ = "1";
      } else {
        if (update)
          icfLocM4_ = "0";
        else
          icfLocM4_ = "1";
      }
      if (cortexM7 != null)
        icfLoc_ = icfLocM7_;
      else
        icfLoc_ = icfLocM4_;

      if (update) {

        // An unchanged value on update becomes "", so the template emits nothing. A new value is
        // stored in the settings and in Families.
        if (m_clProjectSettings.getIcfLoc().equals(icfLoc_))
          icfLoc_ = "";
        else {
          m_clProjectSettings.setIcfLoc(icfLoc_);
          Families.memoryInterface = icfLoc_;
        }
      } else {
        m_clProjectSettings.setIcfLoc(icfLoc_);
        Families.memoryInterface = icfLoc_;
      }

      clRootMap.put("icfloc", icfLoc_);
      /* Transmission of CPU Clock */

      double cpuClock = 0;
      // MDK-ARM gets HSE_VALUE in MHz, for example "8000000" gives 8.0. The value must be numeric,
      // or parseDouble throws. Other toolchains get the AHB bus clock (AHB12 on H7).
      if (sToolchain.contains("MDK-ARM")) {
        String hseval = MxSystem.getMxMcu().getRCCService().getParameterValue("HSE_VALUE", null);
        double currentVDoubleValue = Double.parseDouble(hseval);
        cpuClock = (currentVDoubleValue / 1E06);

        clRootMap.put("cpuclock", cpuClock);
      } else {
        cpuClock = MxSystem.getMxMcu().getRCCService().getBusFrequency("AHB") / 1E06;
        if (CodeGenerator.getCubeFWPrefix().equals("STM32H7"))
          cpuClock = MxSystem.getMxMcu().getRCCService().getBusFrequency("AHB12") / 1E06;
        clRootMap.put("cpuclock", cpuClock);
      }
      if ((MxSystem.getMxMcu().getCores().size() > 1)
          && (!CodeGenerator.getCubeFWPrefix().equals("STM32MP1")
              && !CodeGenerator.getCubeFWPrefix().equals("STM32MP2"))) {
        clRootMap.put("multiConfigurationProject", "true");
        bootmode = "FALSH";
        if (CodeGenerator.getBootMode().equals("boot0"))
          bootmode = "FALSH";
        clRootMap.put("bootmode", bootmode);

      }

      // && binds tighter than ||, so this runs for any multi-context MCU, or for STM32MP2 only
      // when TrustZone is enabled. The memory loader then adds its own entries to clRootMap.
      if (CodeGenerator.isMCUMultiContext()
          || CodeGenerator.getCubeFWPrefix().equals("STM32MP2")
              && MxSystem.getMxMcu().getTrustZoneEnable()) {
        clRootMap.put("multiConfigurationProject", "true");
        MemoryLoaderManager ldrMng = MemoryLoaderManager.getInstance(m_clProjectSettings);
        ldrMng.createTmpFile(clRootMap, m_clProjectSettings.getCubeContexts());
      }
      clRootMap.put("Secure", Secure);
      clRootMap.put("excludedFilesFromBuild", CodeGenerator.getListOfExcludedFiles());
      // "active" is set only when there is exactly one configuration.
      if (projectConfigs != null && projectConfigs.size() == 1) {
        clRootMap.put("active", true);
      }
      // Per-configuration data is keyed by context for several configurations or for secure-only
      // and non-secure-only projects. Otherwise single-core keys are set.
      if (projectConfigs != null && (projectConfigs.size() > 1 || CodeGenerator.isSecureOnlyProject()
          || CodeGenerator.isNonSecureOnlyProject())) {
        for (ProjectConfig prjConfig : projectConfigs) {
          configsMap.put(prjConfig.getContext(), prepareConfigData(prjConfig));
        }
      } else {
        if (MxSystem.getMxBoard().getBoardName().startsWith("NUCLEO-WL55")
            && MxSystem.getMxMcu().getInternalName().startsWith("STM32WLE5")
            && MxSystem.getMxMcu().getName().startsWith("STM32WL55")) {
          clRootMap.put("dualCoreInSingleCore", "true");
        } else {
          clRootMap.put("dualCoreInSingleCore", "false");
        }
        clRootMap.put("cpuCore", MxSystem.getMxMcu().getCore());
        // Skipped only for STM32MP13 with OpenSTLinux. In every other case the first cube context
        // must exist.
        if ((!((MxSystem.getMxMcu().getName().contains("STM32MP13")
            && m_clProjectSettings.isOpenSTLinuxSupported())
            && !MxSystem.getMxMcu().getName().contains("STM32MP2")))) {
          clRootMap.put("threadsafeCore",
              m_clProjectSettings.getCubeContexts().get(0).getName());
        }
      }

      // External headers, defines and sources of a sole configuration are appended before those
      // lists are serialised below.
      if (projectConfigs != null && projectConfigs.size() == 1) {
        ProjectConfig config = projectConfigs.get(0);
        List<String> external = config.getExternalHeaderFolderNameList();
        if (external != null) {
          m_sMxIncludePathNameList.addAll(external);
        }

        external = config.getExternalDefineNameList();
        if (external != null) {
          m_sCdefinesList.addAll(external);
        }

        external = config.getExternalSourceFileNameList();
        if (external != null) {
          m_sMxSourceFilesNameList.addAll(external);
        }
      }

      if (MainPanel.isIdeMode()) {

        clRootMap.put("IdeMode", 1);
      }
      clRootMap.put("ConfigsAndFiles", m_sConfigFiles);
      clRootMap.put("ProjectConfigs", configsMap);
      clRootMap.put("project", m_clProjectSettings);

      if (CodeGenerator.isMCUDualCore()) {
        clRootMap.put("RelativePath", getRelativePath().replace("/", fileSeparator));
      } else {
        clRootMap.put("RelativePath", getRelativePath().replace("/", fileSeparator));
      }
      clRootMap.put("Configuration", makeInputsXmlCompliant(m_clProjectSettings.getProjectName()));
      // CMSIS pack sources are merged without duplicates.
      if (!m_sCmsisPackSourceFilesNameList.isEmpty()) {
        for (String cmsisPackSourceFile : m_sCmsisPackSourceFilesNameList) {
          if (!m_sMxSourceFilesNameList.contains(cmsisPackSourceFile))
            m_sMxSourceFilesNameList.add(cmsisPackSourceFile);
        }

      }

      clRootMap.put("mxSourceFilesNameList", makeInputsXmlCompliant(m_sMxSourceFilesNameList));
      // This replaces the mxSourceDir set above, dropping the CM4/CM33 prefix.
      if (!m_clProjectSettings.getM_sCoreFolder().isEmpty())
        clRootMap.put("mxSourceDir",
            m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
      else
        clRootMap.put("mxSourceDir", "Src");

      clRootMap.put("cmsisSourceFileNameList", makeInputsXmlCompliant(m_sCmsisSourceFileNameList));
      clRootMap.put("mxIncludePaths", makeInputsXmlCompliant(m_sMxIncludePathNameList));
      clRootMap.put("CMSISPath", makeInputsXmlCompliant(CMSISPath));
      clRootMap.put("ide", m_sIdeName);
      clRootMap.put("version", m_sIdeVersion);
      clRootMap.put("projectNameAndPath", makeInputsXmlCompliant(m_sProjectNameAndPath));
      clRootMap.put("projectName", m_sProjectName);

      // Must run before halIncludePaths is put and before IncludePathsToRemove is filtered below.
      // For static-library projects it appends HAL include paths to m_sHalIncludePathList and
      // replaces IncludePathsToRemove with an empty list.
      this.updateStaticLibConfig(clRootMap, m_sHalIncludePathList);

      if (MxSystem.getMxMcu().getTrustZoneEnable()
          && (m_sMcuFamily.equals("STM32L5xx") || m_sMcuFamily.equals("STM32U5xx")
              || m_sMcuFamily.equals("STM32H5xx") || m_sMcuFamily.equals("STM32WBAxx")
              || m_sMcuFamily.equals("STM32N6xx")
              || m_sMcuFamily.equals("STM32U3xx")
              || (CodeGenerator.getCubeFWPrefix().equals("STM32MP13")
                  && !m_clProjectSettings.isOpenSTLinuxSupported())
              || m_sMcuFamily.contains("STM32MP2")))

        TZ = "1";
      else
        TZ = "0";
      if (CodeGenerator.isMultiCubeProjectStructure()) {
        Multi_folder = "true";
        ProjectStructure = "Multi-folder";
      } else
        Multi_folder = "false";

      List<Context> contextList = mcu.getContexts();
      if (CodeGenerator.isMCUDualCore() && m_sMcuFamily.contains("STM32WL"))
        MultiProject = "1";
      if (contextList.size() == 1 && m_sMcuFamily.contains("STM32WL")
          && mcu.getKeepOneContext() == true)
        multiToSingleCore = "true";
      else
        multiToSingleCore = "false";

      clRootMap.put("Multi_folder", Multi_folder);
      clRootMap.put("multiToSingleCore", multiToSingleCore);
      clRootMap.put("MultiProject", MultiProject);
      clRootMap.put("cpuCore", MxSystem.getMxMcu().getCore());
      clRootMap.put("ProjectPath",
          m_sProjectPath.replace("\\", fileSeparator).replace("/", fileSeparator));
      clRootMap.put("WorkspacePath",
          m_sProjectPath.replace("\\", fileSeparator).replace("/", fileSeparator));
      // On STM32N6, an existing TrustZone entry, for example one from the boot path or loader, is
      // kept.
      if (!m_sMcuFamily.contains("STM32N6") || clRootMap.get("TrustZone") == null)
        clRootMap.put("TrustZone", TZ);

      if (CodeGenerator.isIsReinitLink())
        clRootMap.put("ReinitLink", true);
      // SecureOnly: 1 is secure-only, 2 is non-secure-only, 0 is neither.
      if (CodeGenerator.isSecureOnlyProject()) {
        clRootMap.put("SecureOnly", "1");
      } else if (CodeGenerator.isNonSecureOnlyProject()) {
        clRootMap.put("SecureOnly", "2");
      } else {
        clRootMap.put("SecureOnly", "0");
      }
      clRootMap.put("ProjectStructure", ProjectStructure);
      clRootMap.put("halIncludePaths", makeInputsXmlCompliant(m_sHalIncludePathList));

      // filter sources to remove
      List<String> sourceToRemove = new ArrayList<String>();
      for (String source : SourceFilesToRemove) {
        if (!m_sMxSourceFilesNameList.contains(source)
            && !m_sMxSourceFilesNameList.contains(source.replace("\\", "/"))
            && !m_sMxSourceFilesNameList.contains(source.replace("/", "\\")))
          // in case we wrote the source in windows style
          sourceToRemove.add(source.replace("\\", "/"));
        // This runs once per removal entry, and only when SourceFilesToRemove is not empty. The
        // board folder name must then be non-null, and m_sProjectPath must end with a separator,
        // because "Src" is appended to it directly.
        String boardName = MxSystem.getMxBoard().getBspBoardFolderName();
        if (m_clProjectSettings.getLibraryCopyType() != 2) {
          String bspFile = ".." + fileSeparator + "Src" + fileSeparator
              + boardName.toLowerCase() + ".c";
          if (!sourceToRemove.contains(bspFile)) {
            sourceToRemove.add(bspFile);
          }

          File clsrcFile = new File(
              m_sProjectPath.replace("\\", fileSeparator).replace("/", fileSeparator) + "Src"
                  + fileSeparator + boardName.toLowerCase() + ".c");
          if (clsrcFile.exists()) {
            // Side effect on disk: the board source file under the project Src folder is deleted
            // when the library is not copied as reference.
            FilesUtils.delete(clsrcFile);
          }

        }
      }
      clRootMap.put("SourceFilesToRemove", makeInputsXmlCompliant(sourceToRemove));

      // filters for includes to remove
      List<String> incToRemove = new ArrayList<String>();
      // Same both-separator check as for sources, but kept include paths are left in their
      // original form.
      for (String inc : IncludePathsToRemove) {
        if (!m_sMxIncludePathNameList.contains(inc)
            // check also /sep
            && !m_sMxIncludePathNameList.contains(inc.replace("/", "\\"))
            && !m_sMxIncludePathNameList.contains(inc.replace("\\", "/")))
          incToRemove.add(inc);
      }
      clRootMap.put("IncludePathsToRemove", makeInputsXmlCompliant(incToRemove));
      clRootMap.put("aDefineToRemove", makeInputsXmlCompliant(aDefineToRemove));
      clRootMap.put("lDefineToRemove", makeInputsXmlCompliant(lDefineToRemove));
      if (MainPanel.isIdeMode())
        clRootMap.put("memoriesList", memoriesList);

      if (m_clProjectSettings.getCompilerOptimization() == m_clProjectSettings
          .getDefaultCompilerOptimization())
        clRootMap.put("optimization", "");
      else
        clRootMap.put("optimization", m_clProjectSettings.getCompilerOptimization());

      if (ProjectSettings.getIocOrigin() != null && ProjectSettings.getIocOrigin()
          .equals("MotorControl")) {
        clRootMap.put("ForceDebugOptimization", "true");
      }

      if (m_clProjectSettings.getLibraryCopyType() == 2) {
        clRootMap.put("copyAsReference", "true");
      } else {
        clRootMap.put("copyAsReference", "false");
      }

      if (m_clProjectSettings.isGeneratingUnderRoot()) {
        clRootMap.put("underRoot", "true");
        // enable the source copy as reference
        if (m_clProjectSettings.getLibraryCopyType() == 2) {
          clRootMap.put("copyAsReference", "true");
        } else {
          clRootMap.put("copyAsReference", "false");
        }

        // check if advanced folder structure is selected
        if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
          clRootMap.put("AdvancedStructure", true);
          clRootMap.put("inc", m_clProjectSettings.getM_sCoreFolder());
          clRootMap.put("src", m_clProjectSettings.getM_sCoreFolder());
          if (CodeGenerator.isMCUDualCore()) {
            clRootMap.put("common", "Common");
            clRootMap.put("src", "Common");
          } else {

            if (CodeGenerator.getCubeFWPrefix().equals("STM32MP1")) {
              clRootMap.put("common", "Common");
              clRootMap.put("src", "CM4" + fileSeparator + m_clProjectSettings.getM_sCoreFolder()
                  + fileSeparator + "Src");
            } else if (CodeGenerator.getCubeFWPrefix().equals("STM32MP2")) {
              clRootMap.put("common", "Common");
              if (MxSystem.getMxMcu().getTrustZoneEnable() && Project_config == "0")
                clRootMap.put("src",
                    "CM33" + fileSeparator + "NonSecure" + fileSeparator
                        + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
              else
                clRootMap.put("src",
                    "CM33" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator
                        + "Src");
            }

          }

        } else {
          clRootMap.put("AdvancedStructure", false);
          clRootMap.put("inc", "Inc");
          clRootMap.put("src", "Src");
          if (CodeGenerator.isMCUDualCore()) {
            clRootMap.put("common", "Common");
          } else {

            if (CodeGenerator.getCubeFWPrefix().equals("STM32MP1")) {
              clRootMap.put("common", "Common");
              clRootMap.put("src", "CM4" + fileSeparator + "Src");
            } else if (CodeGenerator.getCubeFWPrefix().equals("STM32MP2")) {
              clRootMap.put("common", "Common");
              if (MxSystem.getMxMcu().getTrustZoneEnable() && Project_config == "0")
                clRootMap.put("src", "CM33" + fileSeparator + "NonSecure" + fileSeparator + "Src");
              else
                clRootMap.put("src", "CM33" + fileSeparator + "Src");
            }
          }
        }

        // Get the list of component names used during the generation
        List<String> MiddlewareList = new ArrayList<>();
        // For example, dual core with context "CortexM4" gives "CM4/USB_DEVICE". TrustZone
        // contexts ending in 33S or 33NS get a Secure/ or NonSecure/ prefix. FreeRTOS and
        // third-party packs are excluded.
        if (!m_clProjectSettings.getM_sCoreFolder().isEmpty() && !usedMiddelwares.isEmpty()) {
          for (Middleware clMiddleware : usedMiddelwares) {
            String mwCotext = CodeGenerator.getIPCoreInitializer(clMiddleware);
            if (!(clMiddleware instanceof ThirdPartySw) && clMiddleware.isUsed()
                && !clMiddleware.getMwName().toUpperCase().equals("FREERTOS")) {
              String mwName = clMiddleware.getMwName();
              if (CodeGenerator.isMCUDualCore() || CodeGenerator.getCubeFWPrefix().equals("STM32MP1"))
                mwName = mwCotext.replace("Cortex", "C") + "/" + mwName;
              if (mcu.getTrustZoneEnable() && mwCotext.endsWith("33S"))
                mwName = "Secure/" + mwName;
              if (mcu.getTrustZoneEnable() && mwCotext.endsWith("33NS"))
                mwName = "NonSecure/" + mwName;
              MiddlewareList.add(mwName);
            }
          }
        }
        clRootMap.put("MiddlewareList", makeInputsXmlCompliant(MiddlewareList));

        // The last third-party pack sets the language and compiler.
        List<String> thirdPartySourceEntries = new ArrayList<>();
        if (!m_clProjectSettings.getM_sCoreFolder().isEmpty() && !usedMiddelwares.isEmpty()) {
          for (Middleware clMiddleware : usedMiddelwares) {
            if (clMiddleware instanceof ThirdPartySw) {
              ThirdPartySw sw = (ThirdPartySw) clMiddleware;
              thirdPartylanguage = sw.getLanguage();
              thirdPartycompiler = sw.getCompiler();
              String thirdPartyName = sw.getModuleName();
              thirdPartySourceEntries.add(thirdPartyName);

            }
          }

        }
        clRootMap.put("ThirdPartyPackList", makeInputsXmlCompliant(thirdPartySourceEntries));
        clRootMap.put("HALDriver", "Drivers");

      } else {
        List<String> thirdPartyName = new ArrayList<String>();
        if (!m_clProjectSettings.getM_sCoreFolder().isEmpty() && !usedMiddelwares.isEmpty()) {
          for (Middleware clMiddleware : usedMiddelwares) {
            if (clMiddleware instanceof ThirdPartySw && clMiddleware.isUsed()) {
              ThirdPartySw sw = (ThirdPartySw) clMiddleware;
              // Values accumulate with "-", for example "-C++". The C++ test below uses contains,
              // so both forms match.
              thirdPartylanguage = thirdPartylanguage + "-" + sw.getLanguage();
              thirdPartycompiler = thirdPartycompiler + "-" + sw.getCompiler();
            }

          }

        }
        clRootMap.put("underRoot", "false");
      }
      if (MxSystem.getMxMcu().getParser().checkCondition("USE_CPP_LANGUAGE")
          || thirdPartylanguage.contains("C++")) {
        clRootMap.put("ProjectNature", "Cpp");
      } else {
        if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode()
            && !STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode()) {
          clRootMap.put("ProjectNature", CodeGenerator.getSourceNature());
        } else {
          clRootMap.put("ProjectNature", "C");
        }
      }

      // Create HashMap with list of Bsp Files per cortex for IP Collected from
      // EmbSW
      boolean cubeAzurePackUsed = false;
      // Keys are "Cortex" plus the pack's context short name, so they line up with the
      // m_sConfigFiles keys used for BSP files below. Later packs for the same key append their
      // files, without duplicates, to the list already stored.
      Map<String, List<String>> bspDriverFilesByContext = new HashMap<String, List<String>>();
      if (!usedMiddelwares.isEmpty()) {
        for (Middleware clMiddleware : usedMiddelwares) {
          if (clMiddleware instanceof ThirdPartySw && clMiddleware.isUsed()) {
            ThirdPartySw sw = (ThirdPartySw) clMiddleware;
            String thirdPartyName = sw.getName();
            if (thirdPartyName.contains("AZRTOS")) {
              if (!"STMicroelectronics.X-CUBE-AZRTOS-H7.1.0.0".equals(thirdPartyName)) {
                cubeAzurePackUsed = true;
              }
            }
            
            String key = "Cortex" + sw.getContextShortName();
            List<String> swBspDriverFiles = sw.getBspDriverFiles();
            if (!bspDriverFilesByContext.containsKey(key)) {
              bspDriverFilesByContext.put(key, swBspDriverFiles);
            } else {
              List<String> bspDriverFiles = bspDriverFilesByContext.get(key);

              for (String swBspDriverFile : swBspDriverFiles) {
                if (!bspDriverFiles.contains(swBspDriverFile)) {
                  bspDriverFiles.add(swBspDriverFile);
                }

              }

            }
          }

        }
      }
      String targetToolChain = m_clProjectSettings.getTargetToolchain();
      switch (targetToolChain) {
        case "MDK-ARM V5.37":
        case "MDK-ARM V5.27":
        case "MDK-ARM V5.32":
        case "MDK-ARM V5.39":
        	if(cubeAzurePackUsed) clRootMap.put("CompilerVersionCte", "V6");
      }
      // A user value wins. Otherwise the heap is 0x000 on WB0/WL3, 0x800 on N6, and 0x200
      // elsewhere.
      if (!m_clProjectSettings.getHeapSize().isEmpty())
        clRootMap.put("HeapSize", makeInputsXmlCompliant(m_clProjectSettings.getHeapSize()));
      else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32WB0")
          || CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3"))
        clRootMap.put("HeapSize", makeInputsXmlCompliant("0x000"));
      else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32N6"))
        clRootMap.put("HeapSize", makeInputsXmlCompliant("0x800"));
      else
        clRootMap.put("HeapSize", makeInputsXmlCompliant("0x200"));

      // A user value wins. Otherwise the stack is 0x800 on N6, 0xC00 on WB0/WL3, and 0x400
      // elsewhere.
      if (!m_clProjectSettings.getStackSize().isEmpty())
        clRootMap.put("StackSize", makeInputsXmlCompliant(m_clProjectSettings.getStackSize()));
      else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32N6"))
        clRootMap.put("StackSize", makeInputsXmlCompliant("0x800"));
      else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32WB0")
          || CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3"))
        clRootMap.put("StackSize", makeInputsXmlCompliant("0xC00"));
      else
        clRootMap.put("StackSize", makeInputsXmlCompliant("0x400"));

      // Outside IDE mode, or in agnostic mode, the absolute HAL drivers path is used. In IDE mode
      // the path is repository plus firmware.
      if (!STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode()
          || STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode()) {
        clRootMap.put("HAL_Driver",
            makeInputsXmlCompliant(m_clProjectSettings.getHalDriversAbsolutePath()));
      } else {
        PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
        String m_sRepositoryFolder = ((String) m_clUpdater.getSpecificTask(3, null)).replace("\\",
            fileSeparator);
        String firmware = (String) m_clUpdater.getSpecificTask(13,
            m_clProjectSettings.getFirmwarePackage());
        String driverHal = m_sRepositoryFolder + fileSeparator + firmware;
        driverHal = driverHal.replace("/", fileSeparator).replace("\\\\", fileSeparator);
        clRootMap.put("HAL_Driver", makeInputsXmlCompliant(driverHal));
      }
      // BSP sources are moved out of the application source list into the board subgroup. The
      // removal has to happen before prepareApplicationGroup below, or each BSP file would be
      // listed twice.
      List<String> boardFiles = new ArrayList<>();
      List<String> bspFiles;
      String boardName = MxSystem.getMxBoard().getBspBoardFolderName();

      for (String srcFile : m_sMxSourceFilesNameList) {

        if (srcFile.contains("BSP") && !boardFiles.contains(srcFile)) {
          boardFiles.add(srcFile);
        }
      }
      for (String bspFile : boardFiles) {
        if (m_sMxSourceFilesNameList.contains(bspFile)) {
          m_sMxSourceFilesNameList.remove(bspFile);
        }
      }

      bspComponentGroupList.addAll(createBspComponentGroup(boardName));
      if (!boardFiles.isEmpty()) {
        if (bspComponentGroup == null) {
          bspComponentGroup = new Group("BSP", new ArrayList<String>(), false);
          bspComponentGroup.addSubGroups(boardName, "/", boardFiles);

        } else {
          if (bspComponentGroup.getSubGroup(boardName) == null)
            bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
          else {
            bspComponentGroup.getSubGroup(boardName).addSourceFilesNameList(boardFiles);
          }

        }
        Set<String> keys = m_sConfigFiles.keySet();
        // A per-context config list gets a BSP file only if a used third-party pack for that
        // context declares the file among its BSP driver files.
        for (String key : keys) {
          if (bspDriverFilesByContext.get(key) == null
              || bspDriverFilesByContext.get(key).isEmpty()) {

          } else {
            bspFiles = bspDriverFilesByContext.get(key);
            for (String boardFile : boardFiles) {
              if (bspFiles.contains(boardFile)) {
                // replaceAll takes a regex, and "\\\\" as replacement yields one backslash. For
                // example, "Drivers/BSP/a.c" becomes "Drivers\BSP\a.c" in the per-context list.
                String fileForCortex = boardFile.replaceAll("/", "\\\\");
                m_sConfigFiles.get(key).add(fileForCortex);
              }

            }

          }
        }
        if (!bspComponentGroupList.contains(bspComponentGroup)) {
          log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());
          bspComponentGroupList.add(bspComponentGroup);
        }
      }
      log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());

      if (bspComponentGroupList != null && !bspComponentGroupList.isEmpty()) {
        clRootMap.put("atLeastOneBspComponentIsUsed", true);
        clRootMap.put("bspComponentGroups", bspComponentGroupList);
      } else {
        clRootMap.put("atLeastOneBspComponentIsUsed", false);
      }

      // Rebuilt from scratch on every call.
      applicationGroupList.clear();
      List<Group> groupMerged = new ArrayList<Group>();
      groupMerged = prepareApplicationGroup(m_sMxSourceFilesNameList);
      applicationGroupList.addAll(groupMerged);

      clRootMap.put("ApplicationGroups", applicationGroupList);
      clRootMap.put("AppSourceEntries",
          getApplicationSourceEntries(groupMerged, clRootMap.get("mainSourceRepo").toString()));
      if (clGroupList != null && !clGroupList.isEmpty()) {
        clRootMap.put("atLeastOneMiddlewareIsUsed", true);
      } else {
        clRootMap.put("atLeastOneMiddlewareIsUsed", false);
      }
      clRootMap.put("commponentAndGroupName", commponentAndGroupName);
      clRootMap.put("groups", clGroupList);
      log.debug("GroupDocList size : " + clGroupDocList.size());

      if (clGroupDocList != null && !clGroupDocList.isEmpty()) {
        clRootMap.put("atLeastOneDocIsPresent", true);
        clRootMap.put("docGroups", clGroupDocList);
      } else {
        clRootMap.put("atLeastOneDocIsPresent", false);
      }

      log.debug("deviceDriverGroupList size : " + deviceDriverGroupList.size());

      if (deviceDriverGroupList != null && !deviceDriverGroupList.isEmpty()) {
        clRootMap.put("atLeastDeviceDriverIsUsed", true);
        clRootMap.put("deviceDriverGroups", deviceDriverGroupList);
      } else {
        clRootMap.put("atLeastDeviceDriverIsUsed", false);
      }

      if (!m_sListOfThirdPartyFiles.isEmpty()) {
        clRootMap.put("atLeastOneCmsisPackIsUsed", true);
      } else {
        clRootMap.put("atLeastOneCmsisPackIsUsed", false);
      }

      clRootMap.put("externalGroups", clExternalGroupList);
      clRootMap.put("linkerExtraLibList", clLinkerExtraLibList);
      clRootMap.put("HALGroup", m_clHalGroup);
      // Utilities sources are merged into the existing group if there is one.
      if (utilitiesGroup != null && !utilitiesGroup.getSourceFilesNameList().isEmpty()) {
        if (m_clUtilitiesGroup == null) {
          m_clUtilitiesGroup = new Group("Utilities", utilitiesGroup.getSourceFilesNameList(), true);
        } else {
          m_clUtilitiesGroup.addSourceFilesNameList(utilitiesGroup.getSourceFilesNameList());
        }
      }
      if (m_clUtilitiesGroup != null && !m_clUtilitiesGroup.getSourceFilesNameList().isEmpty())
        clRootMap.put("UtilitiesGroup", m_clUtilitiesGroup);
      if (m_clCommonGroup != null &&
          (!m_clCommonGroup.getSourceFilesNameList().isEmpty()
              || !m_clCommonGroup.getSubGroups().isEmpty()))
        clRootMap.put("CommonGroup", m_clCommonGroup);
      clRootMap.put("family", m_sMcuFamily);

      // Memory, linker, startup, Project_config and core values are overwritten on each pass, so
      // the last project configuration wins. The region flags are recomputed each pass in the same
      // way. C defines from every configuration accumulate.
      Set<String> keys = new HashSet<>();
      for (ProjectConfig prjConfig : projectConfigs) {
        IMemoryMapService lMemoryMapService = MxSystem.getMxMcu().getMemoryMapService();
        String region = "";
        if (lMemoryMapService != null && lMemoryMapService.getMMTProjectManagerApplied()) {
          clRootMap.put("LinkerUpdate", "true");
        }
        memoriesList = prjConfig.GetMemoryList(m_clProjectSettings, projectGenerator,
            prjConfig.getContext());
        LinkerFile = prjConfig.GetLinkerFile(m_clProjectSettings, projectGenerator);
        startup = prjConfig.GetStartupFile(m_clProjectSettings, projectGenerator);
        Project_config = prjConfig.getProjectCTX();
        if (lMemoryMapService != null && lMemoryMapService.getMMTProjectManagerApplied()
            && (!m_clProjectSettings.isIsISRRegion())) {
          clRootMap.put("isISRRegion", "true");
        } else {
          clRootMap.put("isISRRegion", "false");
        }

        if (lMemoryMapService != null && lMemoryMapService.getMMTProjectManagerApplied()
            && m_clProjectSettings.isIsBootInfoRegion()) {

          clRootMap.put("bootinfo", "true");
        } else {
          clRootMap.put("bootinfo", "false");
        }
        if (lMemoryMapService != null && lMemoryMapService.getMMTProjectManagerApplied()
            && m_clProjectSettings.isIsOtaTagsRegion()) {

          clRootMap.put("ota", "true");
        } else {
          clRootMap.put("ota", "false");
        }

        if (lMemoryMapService != null && lMemoryMapService.getMMTProjectManagerApplied()
            && m_clProjectSettings.isOpenAMPTagsRegion()) {

          clRootMap.put("OpenAMPActivated".toString(), "true");
        } else {
          clRootMap.put("OpenAMPActivated".toString(), "false");
        }

        UC_cpucore = prjConfig.getCore();
        List<String> defines = new ArrayList<>();
        for (Variable var : prjConfig.getcDefineNameList()) {
          // A define with a non-empty value becomes NAME=VALUE, for example FOO=1. Otherwise only
          // the name is emitted.
          if (var.getValue() != null && !var.getValue().isEmpty()) {
            defines.add(var.getName() + "=" + var.getValue());
          } else {
            defines.add(var.getName());
          }
        }
        defines.addAll(prjConfig.getM_sCdefinesList());
        m_sCdefinesList.addAll(defines);
      }

      String sMcuName = MxSystem.getMxMcu().getName();
      // USE_HAL_DRIVER is added only if it is among the device's default defines and HAL is used.
      // STM32MP13 with OpenSTLinux skips the lookup. A lookup failure is logged and generation
      // continues without it.
      if (!(sMcuName.startsWith("STM32MP13") && m_clProjectSettings.isOpenSTLinuxSupported())) {
        try {
          defaultMcuDefines = Families.getDefaultDefines(sMcuName, new Convertor().getDeviceDataBase());
          for (int i = 0; i < defaultMcuDefines.size(); i++) {
            if ("USE_HAL_DRIVER".equals(defaultMcuDefines.get(i)) && CodeGenerator.isHALUsed()) {
              m_sCdefinesList.add(defaultMcuDefines.get(i));
            }
          }
        } catch (Exception ex) {
          log.error("", ex);
        }
      }
      clRootMap.put("cpucore", UC_cpucore);
      // The memory list of the last configuration is synchronised with the boot path context: "0"
      // NonSecure, "1" Secure, "2" Application. Any other value leaves it unchanged.
      if (m_clProjectSettings.isBootPathActivated()) {
        switch (Project_config) {
          case "0":
            memoriesList = synchronizeMemories(memoriesList,
                IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                    IBootPathMiscellaneous.CubeContext.NonSecure));
            break;
          case "1":
            memoriesList = synchronizeMemories(memoriesList,
                IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                    IBootPathMiscellaneous.CubeContext.Secure));
            break;
          case "2":
            memoriesList = synchronizeMemories(memoriesList,
                IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                    IBootPathMiscellaneous.CubeContext.Application));
            break;
          default:
            break;
        }
      }
      // Replaces the memoriesList put earlier in IDE mode.
      clRootMap.put("memoriesList", memoriesList);
      File lnkFile = new File(m_clProjectSettings.getHalDriversAbsolutePath() + "/" + CMSISFolderPathCte
          + "/" + (LinkerFile.isEmpty() ? "" : LinkerFile.get(0)));
      // LinkerFile is passed only if the file exists under the HAL drivers path plus
      // Drivers/CMSIS.
      if (lnkFile.exists()) {
        clRootMap.put("LinkerFile", LinkerFile);
      }
      // Startup file of the last project configuration
      clRootMap.put("startup", startup);
      clRootMap.put("CdefinesList", makeInputsXmlCompliant(m_sCdefinesList));

      // Prepare cDefineToRemove
      List<String> definesTmp = new ArrayList<>();
      // Filtered only after all configuration and default defines are collected, so a define still
      // in use is never emitted for removal.
      for (String def : cDefineToRemove) {
        if (!m_sCdefinesList.contains(def)) {
          definesTmp.add(def);
        }
      }
      clRootMap.put("cDefineToRemove", makeInputsXmlCompliant(definesTmp));

      // Assembler defines
      clRootMap.put("aDefineToRemove", makeInputsXmlCompliant(aDefineToRemove));
      clRootMap.put("AdefinesList", makeInputsXmlCompliant(m_sAdefinesList));

      // Linker defines
      clRootMap.put("LdefinesList", makeInputsXmlCompliant(m_sLdefinesList));

      if (m_clProjectSettings.isIsThreadSafe()) {
        clRootMap.put("ThreadSafeSupport", Boolean.TRUE);
        Map<String, ThreadSafeStrategyEnum> strategies =
            defineThreadSafeStrategy(mcu, m_clProjectSettings.getThreadSafeStrategies());
        clRootMap.put("ThreadSafeStrategy", strategies);
        List<String> cFileIDEList = new ArrayList<>();
        // The lock glue source is chosen by IDE: dlib for EWARM, ARMlib for MDK-ARM, and newlib
        // for GCC-based IDEs.
        switch (m_sIdeName) {
          case "EWARM":
            cFileIDEList.add("dlib_lock_glue.c"); // used by dlib.
            break;
          case "MDK-ARM":
            cFileIDEList.add("armlib_lock_glue.c"); // used by ARMlib.
            break;
          default:
            cFileIDEList.add("newlib_lock_glue.c"); // used by newlib. // used by GCC
        }
        clRootMap.put("cFileIDEList", cFileIDEList);

        List<String> hFileIDEList = new ArrayList<>();
        hFileIDEList.add("stm32_lock.h");
        clRootMap.put("hFileIDEList", hFileIDEList);

        List<String> hFileUserList = new ArrayList<>();
        hFileUserList.add("stm32_lock_user.h");
        clRootMap.put("hFileUserList", hFileUserList);
      }

      final File clOutputFile = new File(sTmpPathFileName);
      final FileWriter clFileWriter = new FileWriter(clOutputFile);

      // After rendering, empty lines are removed, then the file is cleaned, formatted, and
      // stripped of empty groups, in that order.
      myTemplate.process(clRootMap, clFileWriter);
      clFileWriter.close();

      if (clOutputFile.isFile()){
        deleteEmptyLine(clOutputFile);
      }
      cleanCode(clOutputFile);

      formatScratchFile(sTmpPathFileName);
      deleteEmptyGroups(sTmpPathFileName);

    } catch (final IOException e) {
      log.error("", e);
    } catch (final TemplateException e) {
      log.error("", e);
    }
  }

  /**
   * For static-library projects, adds the project "Inc" folder and the HAL Inc and Inc/Legacy
   * folders to the include list, and clears the include removal list. Other projects are left
   * untouched.
   */
  private void updateStaticLibConfig(Map<String, Object> clRootMap, List<String> halIncludePathList) {
    // matches() must cover the whole string, so "x" is used only when the FW library name ends in
    // WB0 or WL3. Example: prefix STM32WB0 gives STM32WB0x_HAL_Driver, prefix STM32G4 gives
    // STM32G4xx_HAL_Driver.
    String preFix = MxSystem.getMxMcu().getFwLibrary().matches(".*(WB0|WL3)") ? "x" : "xx";
    if (CodeGenerator.isStaticLibrary()) {
      clRootMap.put("staticLibraryProject", "true");
      halIncludePathList.add("Inc");
      if (m_clProjectSettings.getLibraryCopyType() == 2) {

        PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
        String m_sRepositoryFolder = ((String) m_clUpdater.getSpecificTask(3, null)).replace("\\",
            fileSeparator);
        String firmware = (String) m_clUpdater.getSpecificTask(13,
            m_clProjectSettings.getFirmwarePackage());
        // The repository folder is joined to the firmware name without a separator, so it must
        // already end with one.
        halIncludePathList.add(m_sRepositoryFolder.replace("/", fileSeparator) + firmware
            + fileSeparator + "Drivers" + fileSeparator + CodeGenerator.getCubeFWPrefix() + preFix
            + "_HAL_Driver" + fileSeparator + "Inc");
        halIncludePathList.add(m_sRepositoryFolder.replace("/", fileSeparator) + firmware
            + fileSeparator + "Drivers" + fileSeparator + CodeGenerator.getCubeFWPrefix() + preFix
            + "_HAL_Driver" + fileSeparator + "Inc" + fileSeparator + "Legacy");
      } else {
        halIncludePathList.add(getRelativePath().replace("/", fileSeparator) + "Drivers"
            + fileSeparator + CodeGenerator.getCubeFWPrefix() + preFix + "_HAL_Driver"
            + fileSeparator + "Inc");
        halIncludePathList.add(getRelativePath().replace("/", fileSeparator) + "Drivers"
            + fileSeparator + CodeGenerator.getCubeFWPrefix() + preFix + "_HAL_Driver"
            + fileSeparator + "Inc" + fileSeparator + "Legacy");
      }

      // With an empty list, no include path is emitted for removal in a static-library project.
      IncludePathsToRemove = new ArrayList<String>();
    }
  }

  /**
   * Builds the root map that every IDE template is rendered against for one configuration. It
   * mutates the config (include paths, BSP groups, application groups, defines) and several fields
   * of this manager, so the order of the steps below matters.
   */
  private Map<String, Object> prepareConfigData(ProjectConfig config) throws XPathExpressionException, IOException{

	  /*
	   * Create The root context that will be applied to each IDE templates.
	   */
    Map<String, Object> clRootMap = new HashMap<String, Object>();
    boolean AdvancedStructure=false;
    
    Mcu mcu = MxSystem.getMxMcu(); 
    if (config.isActive()) {
      clRootMap.put("active", true);
    } else {
      clRootMap.put("active", false);
    }


    // Runs after the active flag is set, so a secure configuration on STM32MP2 is always rendered
    // inactive, whatever config.isActive() returned.
    if (config.getSecure().equals("1")) {
		if (mcu.getFamily().equals("STM32MP2")) {
			clRootMap.put("active", false);
			
		}
	
	}
    /* 
     * Configuration = project name + "_" + configuration name
     *  prj_ctx = Project context 
     *  (0 means Non-Secure, 1 is Secure, 2 is Application)
     */
    clRootMap.put("ConfigName", config.getConfigName()
        .replace("ARM Cortex-", ""));

    clRootMap.put("Configuration",
        makeInputsXmlCompliant(m_clProjectSettings.getProjectName()  + "_"
            + config.getConfigName().replace("ARM Cortex-", "")));
    
    // On STM32MP2 the configuration name is the project name alone, without the "_" and core
    // suffix.
    if (CodeGenerator.getCubeFWPrefix().startsWith("STM32MP2")) {
    	clRootMap.put("Configuration",        makeInputsXmlCompliant(m_clProjectSettings.getProjectName() ));
    	
	}
    clRootMap.put("mxSourceFilesNameList",
        makeInputsXmlCompliant(config.getMxSourceFileNameList()));

    /*
     * Sources paths are not the same for dual core mcu :
     * - using full CoreName : "ARM Cortex-M" +  core number (Example : "ARM Cortex-M7")
     * - using short CoreName : "C" +  core number (Example : "C7")
     */
    String prjRootFolder = "";
    String mainSourceRepo = "Src";
    // Dual core example: "ARM Cortex-M7" gives folder "CM7" plus a separator, and "ARM Cortex-M0+"
    // gives "CM0PLUS".
    if (CodeGenerator.isMCUDualCore()) {
     prjRootFolder = (config.getConfigName().replace("ARM Cortex-", "C")
          .replace("+","PLUS")) + fileSeparator;
     mainSourceRepo = (config.getConfigName().replace("ARM Cortex-", "C")
                      .replace("+", "PLUS"));
    }
    
    // Single-core secure context: sources live under "Secure".
    if (config.getSecure().equals("1") && !CodeGenerator.isMCUDualCore()) {
   	 if (!prjRootFolder.isEmpty()) {
   	    prjRootFolder = prjRootFolder + fileSeparator + "Secure"
              + fileSeparator;
          mainSourceRepo = mainSourceRepo + fileSeparator + "Secure";
   	 }else {
   	    prjRootFolder = prjRootFolder + fileSeparator + "Secure"
   	              + fileSeparator;
   	          mainSourceRepo = "Secure" ;
   	 }
   	
    }
    // Single-core TrustZone non-secure context. On STM32MP2 the core folder comes first, e.g. "ARM
    // Cortex-M33" gives "CM33/NonSecure/"; other families give "NonSecure/".
    if  (MxSystem.getMxMcu().getTrustZoneEnable() 
			  && config.getSecure().equals("0") 
			  && !CodeGenerator.isMCUDualCore() 
			  && !CodeGenerator.isSecureOnlyProject()) {
		   
	   
		  if (!prjRootFolder.isEmpty()) {
	  	 	 if (MxSystem.getMxMcu().getFamily().equals("STM32MP2")){
					prjRootFolder = (config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + prjRootFolder + "NonSecure"
	              + fileSeparator);
					mainSourceRepo = (config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + mainSourceRepo + "NonSecure");
			  }else {
					prjRootFolder = prjRootFolder + "NonSecure"
							+ fileSeparator;
					mainSourceRepo = mainSourceRepo + "NonSecure";
			  }
		   } else if ( MxSystem.getMxMcu().getFamily().equals("STM32MP2")){
			prjRootFolder = (config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + prjRootFolder + "NonSecure"
					+ fileSeparator);
						mainSourceRepo = (config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + "NonSecure");
			  
		  }else {
			prjRootFolder = prjRootFolder + "NonSecure"
					+ fileSeparator;
			mainSourceRepo = "NonSecure";
		  }
	  	 
 }
    // The multi-cube layout replaces every path chosen above with the plain configuration name.
    // STM32H5, STM32WBA and STM32U3 are excluded and keep the TrustZone layout.
    if (CodeGenerator.isMultiCubeProjectStructure() && !(CodeGenerator.getCubeFWPrefix().equals("STM32H5") || CodeGenerator.getCubeFWPrefix().equals("STM32WBA") || CodeGenerator.getCubeFWPrefix().equals("STM32U3") )){
    	prjRootFolder = config.getConfigName() + fileSeparator ;
        mainSourceRepo = config.getConfigName();	
        updateStaticLibConfig(clRootMap,config.getM_sHalIncludePathList());
	}
    // Stored now; AppSourceEntries later reads this map entry, not the local variable, so later
    // changes to mainSourceRepo do not reach the templates.
    clRootMap.put("mainSourceRepo", mainSourceRepo);
    
    
    /*
     * Sources paths are not the same for dual core mcu :
     * - using full CoreName : "ARM Cortex-M" +  core number (Example : "ARM Cortex-M7")
     * - using short CoreName : "C" +  core number (Example : "C7")
     * We have to add one more level for folders inclusion if multiple core folder inside project
     */
    if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
    	mainSourceRepo = m_clProjectSettings.getM_sCoreFolder() + fileSeparator	+ "Src";
      clRootMap.put("mxSourceDir",prjRootFolder
    		  + m_clProjectSettings.getM_sCoreFolder() + fileSeparator
    		  + "Src");
      clRootMap.put("mxIncDir", prjRootFolder
    		  + m_clProjectSettings.getM_sCoreFolder() + fileSeparator
    		  + "Inc");
      clRootMap.put("sourceStructure", "Advanced");
      AdvancedStructure=true;
    } else {
      clRootMap.put("mxSourceDir", prjRootFolder  + "Src");
      clRootMap.put("mxIncDir", prjRootFolder  + "Inc");
      clRootMap.put("sourceStructure", "Basic");
    }


    // Computed separately from prjRootFolder. Precedence is multi-cube, then TrustZone secure,
    // then TrustZone non-secure, else the "C"-prefixed core name, e.g. "CM7/Src".
    String prjRootFolder1 = config.getConfigName().replace("ARM Cortex-", "C")
	        + fileSeparator  + "Src" ;

if(AdvancedStructure){
  
	  prjRootFolder1 = (config.getConfigName().replace("ARM Cortex-", "C")
          + fileSeparator +  m_clProjectSettings.getM_sCoreFolder() + fileSeparator
          + "Src") ;

  }
if (CodeGenerator.isMultiCubeProjectStructure() && !(CodeGenerator.getCubeFWPrefix().equals("STM32H5") || CodeGenerator.getCubeFWPrefix().equals("STM32WBA") || CodeGenerator.getCubeFWPrefix().equals("STM32U3") )) {
    	prjRootFolder1 = config.getConfigName()  + fileSeparator
    	        + "Src" ;
        
    	if (AdvancedStructure) {
    		prjRootFolder1 = config.getConfigName()  + fileSeparator
    		          + m_clProjectSettings.getM_sCoreFolder() + fileSeparator
    		          + "Src" ;
           
    	}
	}
 else if (MxSystem.getMxMcu().getTrustZoneEnable() && config.getSecure().equals("1") && !CodeGenerator.isMCUDualCore()) {

      prjRootFolder1 = "Secure"   + fileSeparator + "Src" ;
	 if(AdvancedStructure) {
		 prjRootFolder1 = "Secure"  + fileSeparator +  m_clProjectSettings.getM_sCoreFolder()
	         + fileSeparator + "Src" ;
		
	 }
	}
	else if (MxSystem.getMxMcu().getTrustZoneEnable() && config.getSecure().equals("0") 
			  && !CodeGenerator.isMCUDualCore() 
			 && !CodeGenerator.isSecureOnlyProject()) {
   if (MxSystem.getMxMcu().getFamily().equals("STM32MP2")) {
	   prjRootFolder1 = (config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + "NonSecure" + fileSeparator + "Src");
   }else {
	   prjRootFolder1 = "NonSecure"   + fileSeparator + "Src" ;

   }
	if(AdvancedStructure) {
		if (MxSystem.getMxMcu().getFamily().equals("STM32MP2")) {
			prjRootFolder1 = (config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + "NonSecure" + fileSeparator  +  m_clProjectSettings.getM_sCoreFolder()
	         + fileSeparator + "Src");
		
		   }else {
			   prjRootFolder1 = "NonSecure"  + fileSeparator +  m_clProjectSettings.getM_sCoreFolder()
		         + fileSeparator + "Src" ;
		      }
	 }
	}
  	
  // Both branches expose the same path for inc and src. "+" becomes "PLUS" so core names like
  // "M0+" stay valid folder names.
  if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
	  clRootMap.put("AdvancedStructure",true);
	  clRootMap.put("inc", prjRootFolder1.replace("+","PLUS"));
	  clRootMap.put("src", prjRootFolder1.replace("+","PLUS"));
	  clRootMap.put("common", "Common");
  }
  else {
	  clRootMap.put("AdvancedStructure",false);
	  clRootMap.put("inc", prjRootFolder1.replace("+","PLUS"));
	  clRootMap.put("src", prjRootFolder1.replace("+","PLUS"));
	  clRootMap.put("common", "Common");
	  
  }

clRootMap.put("cmsisSourceFileNameList",
    makeInputsXmlCompliant(config.getM_sCmsisSourceFileNameList()));
HashSet<String> includes = new HashSet<String>();
	 includes.addAll(m_sHalIncludePathList);
	    
   // Third-party include paths are appended to the config itself before mxIncludePaths is
   // rendered.
   if(m_sThirdPartyIncludePathListByContext.get(config.getContext())!=null) {
	  List<String >  thirdPartyIncludePath= m_sThirdPartyIncludePathListByContext.get(config.getContext());
	  config.addM_sMxIncludePathNameList(thirdPartyIncludePath);
	 
  }
  clRootMap.put("mxIncludePaths",
      makeInputsXmlCompliant(config.getM_sMxIncludePathNameList()));

  List<String> mx_includes = config.getM_sMxIncludePathNameList();
  mx_includes.addAll(config.getM_sHalIncludePathList());

  // A previous include path is dropped only when the current list has it in neither slash form.
  // For example "Core/Inc" is kept if the list holds "Core\Inc".
  List<String> incToRemove = new ArrayList<>();
  for (String inc : m_sPreviousIncludePaths){
    if (!mx_includes.contains(inc) && !mx_includes.contains(inc.replace("/","\\")) && !mx_includes.contains(inc.replace("\\","/"))) {
      incToRemove.add(inc);
    }
  }
  clRootMap.put("CMSISPath",
          makeInputsXmlCompliant(CMSISPath));
  
  clRootMap.put("halIncludePaths",
      makeInputsXmlCompliant(config.getM_sHalIncludePathList()));
 
  // Without TrustZone and with a single context one flat list applies; otherwise the list is
  // looked up per context.
  if (!MxSystem.getMxMcu().getTrustZoneEnable() && !CodeGenerator.isMCUMultiContext()) {
	  clRootMap.put("SourceFilesToRemove", makeInputsXmlCompliant(SourceFilesToRemove));
  }
  else {
	  clRootMap.put("SourceFilesToRemove", makeInputsXmlCompliant(mapSourceFilesToRemove.get(config.getContext())));
  }
  
  clRootMap.put("IncludePathsToRemove", makeInputsXmlCompliant(incToRemove));
  clRootMap.put("excludedFilesFromBuild",CodeGenerator.getListOfExcludedFiles());
  
  
  /*
   * Prepare and add BSP Group with board files
   * (it is not set as a project configuration group)
   */
  List<String> boardFiles = new ArrayList<String>();
 
   String boardName = MxSystem.getMxBoard().getBspBoardFolderName();
  
 
  
	   //- We removed the list of each BSP Component source files from the context source file list because we will add a specific folder for each context of each component
	   for (String srcFile : config.getM_sMxSourceFilesNameList()) {
	      // BSP files are taken out of the application source list so they appear only under the
	      // BSP group. This must happen before prepareApplicationGroup reads that list.
	      if (srcFile.contains("BSP") && !boardFiles.contains(srcFile)) {
	        boardFiles.add(srcFile);
	      }
	    }

	   for (String bspFile : boardFiles) {
	      if (config.getM_sMxSourceFilesNameList().contains(bspFile)) {
	        config.getM_sMxSourceFilesNameList().remove(bspFile);
	      }
	    }
	   
	   //- check if at least one component is used
	   List<BspIp> usedBspIps = MxSystem.getMxMcu().getBspIp();
	   //- create the generic BSP group
	   for (BspIp bspIp : usedBspIps) {
		    // Every used BSP IP sets the same list for the same board, so one match is enough to
		    // create the component group.
		    if (CodeGenerator.getListOfUsedIP(config.getContext()).contains(bspIp.getInstanceName())) {
		    	config.setBspComponentGroupList(createBspComponentGroup(boardName));
		    	
		    }
		}
	    
	  
	    Group _bspComponentGroup = null;
        // Test boardFiles not empty
	    if (!boardFiles.isEmpty()) {
	      // Board files go into a new "BSP" group or are merged into the existing board sub group;
	      // the group is added to the list only once.
	      if (config.getBspComponentGroup() == null) {
	        _bspComponentGroup = new Group("BSP", new ArrayList<String>(), false);
	       
	        
	        _bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
	      } else {
	        _bspComponentGroup = config.getBspComponentGroup();
	        // Test _bspComponentGroup not empty (contain BSP group)
	        if (_bspComponentGroup.getSubGroup(boardName) == null) {
	          // add the sub group
	          _bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
	        } else {
	          // add the files in the existing BSP group
	          _bspComponentGroup.getSubGroup(boardName).addSourceFilesNameList(boardFiles);
	        }
	      }
	      if ((config.getBspComponentGroupList() == null) || (!config.getBspComponentGroupList().contains(_bspComponentGroup))) {
	    	  config.addBspComponentGroupList(_bspComponentGroup);
	      }
	    }
	
	  
	    for(Group specificBspComponentGroup : createBspComponentGroup(boardName, config.getContext())){
	    	config.addBspComponentGroupList(specificBspComponentGroup);
	    	
	    }
  
    

    /*
	 * first we add the list of String that we will change in the VM, 
	 * to Tell to render in the template if it has to add a BSP GRoup, 
	 * or if there aren't at least one used Component for this mcu without Bsp component linked
	 * */
	if(config.getBspComponentGroupList()!=null && !config.getBspComponentGroupList().isEmpty()) {
	  // Tells the template whether to emit any BSP group at all.
	  clRootMap.put("atLeastOneBspComponentIsUsed", true);
	  /*
	   * then we add this main Groupe because we gon use a for loop well in the template:
	   * for each Group in bspComponentGroupList
	   * we will have to manage this case, if it's a group of one, or of multiples components used
	   * Or we could use this group to test.
	   * */

		 clRootMap.put("bspComponentGroups", config.getBspComponentGroupList());
		

	}
	else {
		clRootMap.put("atLeastOneBspComponentIsUsed", false);
		
		}
	/*
	 * We got our own Group for Each context of each component
	 * */
	

  List<Group> groupMerged = new ArrayList<>();
  groupMerged = prepareApplicationGroup(config.getM_sMxSourceFilesNameList());
  config.setApplicationGroupList(groupMerged);
		
  /* Add this list to the context */
  clRootMap.put("ApplicationGroups", groupMerged);
	clRootMap.put("AppSourceEntries",getApplicationSourceEntries(groupMerged,clRootMap.get("mainSourceRepo").toString()));

 

/******** middelware source files **********/
List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
List<String> thirdPartySourceEntries =  new ArrayList<String>();

	/*
	 * Collect the module names of the used third party packs initialized by this context.
	 * */
	if( !m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
	    
	    
	    
	    if (!usedMiddelwares.isEmpty()) {
	      
	      for (Middleware clMiddleware : usedMiddelwares) {
	        if((clMiddleware instanceof ThirdPartySw ) && (clMiddleware.isUsed())  
				  && CodeGenerator.getIPCoreInitializer(clMiddleware).equals(config.getContext())) {
	        	ThirdPartySw sw = (ThirdPartySw) clMiddleware;
	        	thirdPartylanguage = sw.getLanguage(); 
	        	thirdPartycompiler = sw.getCompiler();
	        	String thirdPartyName = sw.getModuleName();
	        	thirdPartySourceEntries.add(thirdPartyName);
				
	        }
	      }
	    }
	  }
	
	clRootMap.put("ThirdPartyPackList",
	        makeInputsXmlCompliant(thirdPartySourceEntries));
	 /******** end middelware source files **********/	

	boolean localMwDriver = false;
	
	// localMwDriver is written only when this context has config files; otherwise the key stays
	// absent from the map.
	if(m_sConfigFiles.get(config.getContext()) !=null) {
					
		for (String fName : m_sConfigFiles.get(config.getContext())) {
			
			if(fName.startsWith("Middlewares")) {
				
				localMwDriver = true;
				clRootMap.put("localMwDriver","true");
				break;
			}
		}
		if(!localMwDriver) {
			
			clRootMap.put("localMwDriver","false");
		}
	}
  

/************** External Groups **************/


  clRootMap.put("externalGroups",
      config.getClExternalGroupList());


		IMemoryMapService lMemoryMapService = MxSystem.getMxMcu().getMemoryMapService() ;
		String region = "";
		
		
			
				if (lMemoryMapService != null && lMemoryMapService.getMMTProjectManagerApplied()) {
					
					clRootMap.put("LinkerUpdate","true");
				
				}
				
				// Fetched before the boot-path step, which may replace it with the list
				// synchronized for the context.
				memoriesList = config.GetMemoryList(m_clProjectSettings, projectGenerator, config.getContext());
				
				if (lMemoryMapService != null && lMemoryMapService.getMMTProjectManagerApplied()) {
					
					if (!m_clProjectSettings.isIsISRRegion()) {
						clRootMap.put("isISRRegion", "true");
					}
					else {
						clRootMap.put("isISRRegion", "false");
					}
				} else {
					clRootMap.put("isISRRegion", "false");
				}
				
				if (lMemoryMapService != null && lMemoryMapService.getMMTProjectManagerApplied()) {
					
				   if ( m_clProjectSettings.isIsBootInfoRegion()) {
				      clRootMap.put("bootinfo", "true");
				    }
				    else {
				      clRootMap.put("bootinfo", "false");
				    }
				}
				else {
					clRootMap.put("bootinfo", "false");
				}
				if (lMemoryMapService != null && lMemoryMapService.getMMTProjectManagerApplied()) {
				if ( m_clProjectSettings.isIsOtaTagsRegion()) {
					clRootMap.put("ota", "true");
				}
				else {
					clRootMap.put("ota", "false");
				}
				} else {
					clRootMap.put("ota", "false");
				}
				
				Project_config = config.getProjectCTX();
				if (m_clProjectSettings.isBootPathActivated()) {
					// prj_ctx "0", "1" and "2" select NonSecure, Secure and Application; any other
					// value leaves the memory list unchanged.
					switch (Project_config) {
					case "0":
						  this.memoriesList = synchronizeMemories(memoriesList, IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.NonSecure));
						  break;
					case "1":
						  this.memoriesList = synchronizeMemories(memoriesList, IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure));
						  break;
					case "2":
						  this.memoriesList = synchronizeMemories(memoriesList, IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Application));
						  break;
					}
				}
				  clRootMap.put("memoriesList",memoriesList);
				    clRootMap.put("prj_ctx",Project_config);
		
    startup = config.GetStartupFile(m_clProjectSettings, projectGenerator);
    clRootMap.put("startup",startup);
   
	    
    LinkerFile = config.GetLinkerFile(m_clProjectSettings, projectGenerator);
    // LinkerFile is put only when the file exists under the HAL drivers path plus
    // "Drivers/CMSIS/".
    File lnkFile = new File(m_clProjectSettings.getHalDriversAbsolutePath() + "/" +CMSISFolderPathCte+ "/" + (LinkerFile.isEmpty() ? "" : LinkerFile.get(0)));
    if (lnkFile.exists()){
    	 clRootMap.put("LinkerFile",LinkerFile);
    }
    
   
    // Default heap is 0x200, except 0x000 for STM32WB0 and STM32WL3.
    if (!config.getHeapSize().isEmpty()) {
      clRootMap.put("HeapSize",makeInputsXmlCompliant(config.getHeapSize()));
    }else if(!(CodeGenerator.getCubeFWPrefix().startsWith("STM32WB0") || CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3"))) {
        clRootMap.put("HeapSize", 
        makeInputsXmlCompliant("0x200"));
    }else {
        clRootMap.put("HeapSize", 
        makeInputsXmlCompliant("0x000"));	
    }
    // Default stack is 0x800 on STM32N6, 0x600 on STM32G4 when the internal name ends in "Z",
    // 0x400 elsewhere, and 0xC00 on STM32WB0 and STM32WL3.
    if (!config.getStackSize().isEmpty()) {
		  clRootMap.put("StackSize",makeInputsXmlCompliant(config.getStackSize()));
		}else if(!(CodeGenerator.getCubeFWPrefix().startsWith("STM32WB0") || CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3"))) {
			if  (CodeGenerator.getCubeFWPrefix().startsWith("STM32N6")) {
		    	clRootMap.put("StackSize", makeInputsXmlCompliant("0x800"));
		    }else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32G4") && mcu.getInternalName().endsWith("Z")){
		    	clRootMap.put("StackSize", makeInputsXmlCompliant("0x600"));
		    }	    	
		    else {
		    	clRootMap.put("StackSize", makeInputsXmlCompliant("0x400"));
		    }
		}else {
			clRootMap.put("StackSize", makeInputsXmlCompliant("0xC00"));
		}

		bootmode = config.GetBootMode();
		clRootMap.put("bootmode", bootmode);
         
	// Only active configurations write the loader temporary file.
	if ( config.isActive()) {
        MemoryLoaderManager ldrMng = MemoryLoaderManager.getInstance(m_clProjectSettings);
		ldrMng.createTmpFile(clRootMap,m_clProjectSettings.getCubeContexts());
     }
	 

	 

	 Secure = config.getSecure();
	 clRootMap.put("Secure",Secure);
	 Project_config = config.getProjectCTX();
	 clRootMap.put("prj_ctx",Project_config);

	 // FSBL and ExtMemLoader contexts never get the Secure_nsclib path.
	 if ( Project_config == "1" && !CodeGenerator.getCubeFWPrefix().equals("STM32MP")&& !config.getContextShortName().contains("FSBL") && !config.getContextShortName().contains("ExtMemLoader")) {
		 	if(m_clProjectSettings.isGeneratingUnderRoot()) {
		 		ExePath =  CodeGenerator.getProjectSettings().getWorkSpace() + fileSeparator + "Secure_nsclib";

		 	} else {
			 ExePath = getRelativePath() + "Secure_nsclib";
		 	}
	 } else {
	 		ExePath = "";
	 }
	 clRootMap.put("ExePath",ExePath);
	 Project_config = config.getProjectCTX();
	 clRootMap.put("prj_ctx",Project_config);
	/* for optional nonsecure auto generated stub*/
	 String LinkAdditionalLibs = "";
	 if (Project_config == "0" && !CodeGenerator.isNonSecureOnlyProject() && CodeGenerator.isMCUMultiContext()){
		 // With "/" as separator this gives "../Secure_nsclib/secure_nsclib.o".
		 LinkAdditionalLibs = ".."+ fileSeparator+"Secure_nsclib" + fileSeparator +"secure_nsclib.o";
	 }else {
	 		LinkAdditionalLibs = "";
	 }

	 clRootMap.put("LinkAdditionalLibs",LinkAdditionalLibs);
	 String TrustZoneLibName = "";
	 if (Project_config == "1" && !config.getContextShortName().contains("FSBL") & !config.getContextShortName().contains("ExtMemLoader") &&  CodeGenerator.isMCUMultiContext() ) {
		TrustZoneLibName = "secure_nsclib.o";

	 }else {
	 		TrustZoneLibName = "";
	 }
	 clRootMap.put("TrustZoneLibName",TrustZoneLibName);
	 

	  
	  //context
	 if(CodeGenerator.isMultiCubeProjectStructure()) {
      // Context is a field, so outside the multi-cube layout the value from an earlier call, or
      // the empty default, is rendered.
      Context = config.getContextShortName();
    }
	  clRootMap.put("Context",Context);
	  
	  //Adding defines in the defines list from config
	  List<String> defines = new ArrayList<>();
	  // A define with a value renders as "NAME=VALUE", e.g. "DEBUG=1"; a null or empty value gives
	  // just "NAME".
	  for ( Variable var:config.getcDefineNameList()) {
		  if(var.getValue()!=null && !var.getValue().isEmpty()) {
			  defines.add(var.getName()+"="+var.getValue());
		  }else {
			  defines.add(var.getName());
		  }
		  
	  }
		
	  	//Adding define from the list of string which contains tagged templates
		config.setDefines(null,m_clProjectSettings);
		defines.addAll(config.getM_sCdefinesList());
		
	/* add USE_HAL_DRIVER from the MCU default defines when HAL is used */
		String sMcuName = MxSystem.getMxMcu().getName();   
		// USE_HAL_DRIVER is added at most once, and only when HAL is used. Any failure reading the
		// device database is logged and generation goes on without the default defines.
		try {
		  defaultMcuDefines = Families.getDefaultDefines(sMcuName ,  new Convertor().getDeviceDataBase());
	        for(int i = 0 ; i < defaultMcuDefines.size() ; i++){

	          if ("USE_HAL_DRIVER".equals(defaultMcuDefines.get(i))){
	        	  if (CodeGenerator.isHALUsed()) {
	        		  if(!defines.contains("USE_HAL_DRIVER")) {
	        			  defines.add(defaultMcuDefines.get(i));
		        		  
	        		  }
	        	  }
	          }
	        }

	    } catch(Exception ex){
	        log.error("",ex);
	      }//of try
		// Iterates over a copy because removing from cDefineToRemove while iterating it would
		// throw ConcurrentModificationException. A define that is active is never kept for
		// removal.
		List<String>newDefineToremove = new ArrayList<>();
		newDefineToremove.addAll(cDefineToRemove);
		for(String def : newDefineToremove) {
			if(defines.contains(def)){
				cDefineToRemove.remove(def);	
			}
			
		}
		
		  // IDE index 1 writes the header in angle brackets, the other IDEs in quotes, so the
		  // matching form is removed.
		  if(CodeGenerator.isDBversionOlderThan("DB.6.0.90") && !isMbedTLSUsed(config.getContext())) {
			  if (m_iIdeIndex == 1) {
				  //IDE index 1 uses the format "MBEDTLS_CONFIG_FILE=<mbedtls_config.h>" 
			  if(cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>")) {
	    			cDefineToRemove.remove(cDefineToRemove.indexOf("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>"));
	    		 }
			  }else {
				  //the other IDEs use the quoted format.
				  if(cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"")) {
		    			cDefineToRemove.remove(cDefineToRemove.indexOf("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\""));
		    		 }
			  }
	      
		  }
	   clRootMap.put("cDefineToRemove",makeInputsXmlCompliant(mapcDefineToRemove.get(config.getContext())));
			clRootMap.put("CdefinesList", 
			    makeInputsXmlCompliant(defines));
		  clRootMap.put("AdefinesList",
		  					makeInputsXmlCompliant(config.getM_sAdefinesList()));
		  if(mapaDefineToRemove.get(config.getContext()) != null) {
		  clRootMap.put("aDefineToRemove",
					makeInputsXmlCompliant(mapaDefineToRemove.get(config.getContext())));
		  }
	
	  // The core is named only for STM32CubeIDE or multi-core MCUs.
	  if (m_clProjectSettings.getTargetToolchain().contentEquals("STM32CubeIDE") || MxSystem.getMxMcu().getCores().size() > 1) {
		  clRootMap.put("cpucore",config.getCore());
	  } else {
		  clRootMap.put("cpucore","");
	  }
	  
	  if(!CodeGenerator.getCubeFWPrefix().equals("STM32MP2")) {
		  
	  
      // The index is the current size of configsMap, so the context picked depends on how many
      // configurations were stored before this call.
      clRootMap.put("threadsafeCore", m_clProjectSettings.getCubeContexts().get(configsMap.size()).getName());
    }

	  /******** middelware source files **********/
	 

	      List<String> MiddlewareList =  new ArrayList<String>();  
	      if (!usedMiddelwares.isEmpty()) {
	      
	      for (Middleware clMiddleware : usedMiddelwares) {
	        /* add files to Configuration IDE files list */
	    	  if(clMiddleware.isUsed()  
					  && CodeGenerator.getIPCoreInitializer(clMiddleware).equals(config.getContext())) {
	        String mwName = clMiddleware.getMwName();
	        // Prefixes stack: the core prefix goes on first and the Secure or NonSecure prefix
	        // outermost, giving "NonSecure/<core>/<name>".
	        if(CodeGenerator.isMCUDualCore() || CodeGenerator.getCubeFWPrefix().equals("STM32MP1")) {
	        	mwName = CodeGenerator.getIPCoreInitializer(clMiddleware).replace("Cortex", "C") + "/"+mwName;
	        }
	        if(mcu.getTrustZoneEnable() && config.getSecure().equals("1")) {
	        	 mwName = "Secure/"+mwName;
	        }
	        if(mcu.getTrustZoneEnable() && config.getSecure().equals("0")) {
	        	 mwName = "NonSecure/"+mwName;
	        }
	        MiddlewareList.add(mwName);
	        
	      }
	      }
	      clRootMap.put("MiddlewareList",
	              makeInputsXmlCompliant(MiddlewareList));
	      }
	      
	   List<String> utilitiesfiles = new ArrayList<String>();
		for (String f: config.getM_sHalSourceFilesNameList()) {
			// The firmware path relative to the project root is stripped first, so only files
			// under "Utilities" in the firmware tree match.
			if(f.replace(getFWRelativePathToProjectRoot(), "").startsWith("Utilities")) {
				utilitiesfiles.add(f);
			}
		}
	          
	      Group utilitiesGroup = new Group("Utilities",utilitiesfiles, true);
	      

	  // An empty Utilities group is not passed to the templates.
	  if(!utilitiesGroup.getSourceFilesNameList().isEmpty()) {
		  clRootMap.put("UtilitiesGroup", utilitiesGroup);
	  }
	  /*
	   * add the common group when it holds source files or sub groups
	   * */
		if(m_clCommonGroup != null && (!m_clCommonGroup.getSourceFilesNameList().isEmpty() || !m_clCommonGroup.getSubGroups().isEmpty())) {
		  clRootMap.put("CommonGroup", m_clCommonGroup);
	  }
	  

	
  
  
		return clRootMap;
  	
  }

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
		if (cMSISPath != null) {
			this.CMSISPath = cMSISPath;
		} else {
			updateCMSIS();
		}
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

	/**
	 * Rebuilds SourceFilesToRemove from scratch. The per-context map is filled only when there are
	 * two or more project configs; with zero or one config it stays empty.
	 */
	@SuppressWarnings("null")
	private void CalculateFileToRemove()
	{

		SourceFilesToRemove.clear();
		mapSourceFilesToRemove = new HashMap<>();
		int configSize = projectConfigs.size();
		// multiConfig is 1 only for two or more configs. A single config is handled by the flat
		// lists alone.
		int multiConfig = configSize > 1 ? 1 : 0;
		switch(multiConfig)
		{
			case 1:
				for (ProjectConfig prjConfig : projectConfigs) 
				{
					List<String> sourceToRemove = new ArrayList<>();
					try {
						if(m_clProjectSettings.getTargetToolchain().contains("MDK-ARM")) {

							Vector<String> defaultMcuDefines = Families.getDefaultDefines(MxSystem.getMxMcu().getName(), m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());

							// Only a result of exactly two defines is used, and index 1 names the
							// startup file. For example, define "ABC1" gives
							// ".../Templates/arm/startup_abc1.s".
							if(null != defaultMcuDefines && defaultMcuDefines.size() == 2) {
								String cDefine = defaultMcuDefines.get(1);
								String oldStartupFilePath = CMSISPath + "/Device/ST/"+CodeGenerator.getCubeFWPrefix()+"xx/Source/Templates/arm/startup_"+cDefine.toLowerCase()+".s";
								if(null != oldStartupFilePath && oldStartupFilePath.contains("startup_"))
								{
									// Separators are converted so the entry matches paths stored
									// with the platform separator.
									sourceToRemove.add(oldStartupFilePath.replace("/", fileSeparator));
								}
							}
						}
					}
					catch (IOException | XPathExpressionException e) {
						
					}
					// Each config context needs an entry in m_MapPreviousSourceFiles, because
					// get() returning null here throws NullPointerException.
					m_MapPreviousSourceFiles.get(prjConfig.getContext()).forEach(file ->{
						String previous_startupFile = startupFilesForIde.get(m_sIdeName);

						// If the project is not loaded and a startup file is recorded for this
						// IDE, only that exact file is kept. Otherwise every path containing
						// "startup" is kept unless removestartup() allows removing it.
						if(!m_clProjectSettings.isProjectLoaded() && previous_startupFile!=null && !previous_startupFile.isEmpty())
						{
							if(!prjConfig.getM_sHalSourceFilesNameList().contains(file) && !prjConfig.getM_sMxSourceFilesNameList().contains(file) && !m_sSystemFilePath.equals(file) && !previous_startupFile.equals(file))
							{
								sourceToRemove.add(file.replace("/", fileSeparator));
							}
						}
						else
						{
							if(!prjConfig.getM_sHalSourceFilesNameList().contains(file) && !prjConfig.getM_sMxSourceFilesNameList().contains(file) && !m_sSystemFilePath.equals(file) && (!file.contains("startup") || removestartup()))
							{
								sourceToRemove.add(file.replace("/", fileSeparator));
							}
						}
					});
					// The returned list is the shared SourceFilesToRemove, so this call also
					// appends to it. The copy into the per-context list skips duplicates.
					List<String> ThirdPartyFileToRemove = calculateThirdPartyFileToRemove();
					for(String s: ThirdPartyFileToRemove)
					{
						if (!sourceToRemove.contains(s))
						{
							sourceToRemove.add(s);
						}
					}
					
					mapSourceFilesToRemove.put(prjConfig.getContext(), sourceToRemove) ;
				}
				break;
			default:
				break;
			
		}
		try {
			if(m_clProjectSettings.getTargetToolchain().contains("MDK-ARM")) {

				Vector<String> defaultMcuDefines = Families.getDefaultDefines(MxSystem.getMxMcu().getName(), m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
				if(null != defaultMcuDefines && defaultMcuDefines.size() == 2) {
					String cDefine = defaultMcuDefines.get(1);
					
					String oldStartupFilePath = CMSISPath + "/Device/ST/"+CodeGenerator.getCubeFWPrefix()+"xx/Source/Templates/arm/startup_"+cDefine.toLowerCase()+".s";

					if(null != oldStartupFilePath && oldStartupFilePath.contains("startup_"))
					{
						
						SourceFilesToRemove.add(oldStartupFilePath.replace("/", fileSeparator));
						
					}
				}
			}
		}
		catch (IOException | XPathExpressionException e) {
				
		}

		for(String file:m_sPreviousSourceFiles)
		{
						String previous_startupFile = startupFilesForIde.get(m_sIdeName);

			if(!m_clProjectSettings.isProjectLoaded() && previous_startupFile!=null && !previous_startupFile.isEmpty())
			{
				if(!m_sHalSourceFilesNameList.contains(file) && !m_sMxSourceFilesNameList.contains(file) && !m_sSystemFilePath.equals(file) && !previous_startupFile.equals(file))
				{
					SourceFilesToRemove.add(file.replace("/", fileSeparator));
				}
			}
			else
			{
				// The HAL list is checked with both separator forms, because previous paths may
				// use either form.
				if(!m_sHalSourceFilesNameList.contains(file) && !m_sHalSourceFilesNameList.contains(file.replace(fileSeparator, "/")) && !m_sMxSourceFilesNameList.contains(file) && !m_sSystemFilePath.equals(file) && (!file.contains("startup") || removestartup()))
				{
					SourceFilesToRemove.add(file.replace("/", fileSeparator));

				}
			}

		}
		// Only repeated STM32_WPAN middleware paths come back, already converted to backslashes.
		Set<String> previoushalduplicate = findDuplicates(m_sPreviousSourceFiles);		
		for(String sa : previoushalduplicate) {
			// The repository folder has "//" collapsed and the relative "..\" prefix removed. For
			// example, "C:/Repo//" and "..\Middlewares\a.c" give "C:/Repo/Middlewares\a.c".
			String absolutpath = m_clProjectSettings.getRepositoryFolder().replace("//", "/")+ sa.replace("..\\", "");
			File f = new File(absolutpath);
			if(f.exists()) {
				// A file is listed only if it exists. For this toolchain only relative duplicates
				// are listed, by absolute path; other toolchains list the entry as stored.
				if(m_clProjectSettings.getTargetToolchain().contentEquals("STM32CubeIDE")) {
					if(sa.contains("..")) {
						SourceFilesToRemove.add(absolutpath);
					}
				}else {
					SourceFilesToRemove.add(sa);
				}
			}
		}

		calculateThirdPartyFileToRemove();
	}

	/**
	 * Returns the second and later occurrences of paths that contain both "Middlewares" and
	 * "STM32_WPAN", with '/' turned into '\'. For example, "M/Middlewares/STM32_WPAN/x.c" listed
	 * twice gives {"M\Middlewares\STM32_WPAN\x.c"}. An empty list gives an empty set.
	 */
	public Set<String> findDuplicates(List<String> listContainingDuplicates) { 
		final Set<String> setToReturn = new HashSet<String>(); 
		final Set<String> set1 = new HashSet<String>();
		for (String s : listContainingDuplicates)
		{
			if (!set1.add(s) && s.contains("Middlewares") && s.contains("STM32_WPAN")) {
				String ss = s.replace("/","\\");
			    setToReturn.add(ss);
			}
		}
		return setToReturn; 
	} 

	private void CalculateIncludeToRemove()
	{
		int configSize = projectConfigs.size();
		int multiConfig = configSize > 1 ? 1 : 0;
		switch(multiConfig)
		{
			case 1:
				for (ProjectConfig prjConfig : projectConfigs) 
				{
					List<String> defToRemove = new ArrayList<>();
				}
				break;
			default:
				break;
		}
		IncludePathsToRemove.clear();
		for (String incPath : m_sPreviousIncludePaths)
		{
			// HAL include paths are matched in all three separator forms, while Mx paths are
			// matched only exactly. Entries already listed are skipped.
			if( !IncludePathsToRemove.contains(incPath) && !m_sHalIncludePathList.contains(incPath) && !m_sHalIncludePathList.contains(incPath.replace("\\", "/")) && !m_sHalIncludePathList.contains(incPath.replace("/", "\\")) && !m_sMxIncludePathNameList.contains(incPath) )
			{
				IncludePathsToRemove.add(incPath);

			}
		}
		// The loop runs over a copy because m_sPreviousApiIncludePathList is modified inside it.
		// Removing from the list being iterated would throw ConcurrentModificationException.
		List<String> apiToRemove = new ArrayList<>();
		apiToRemove.addAll(m_sPreviousApiIncludePathList);
		for (String apiIncPath : apiToRemove) {
			if(!m_sApiIncludePathList.contains(apiIncPath) && !IncludePathsToRemove.contains(apiIncPath))
			{
				IncludePathsToRemove.add(apiIncPath);
				// Dropping the path from the previous API list stops it from being reported again
				// on the next run.
				m_sPreviousApiIncludePathList.remove(apiIncPath);
			}
		}




	}

	private void CalculateDefineToRemove()
	{
		cDefineToRemove.clear();
		aDefineToRemove.clear();
		lDefineToRemove.clear();
		mapcDefineToRemove= new HashMap<>();
		mapaDefineToRemove= new HashMap<>();
		int configSize = projectConfigs.size();
		int multiConfig = configSize > 1 ? 1 : 0;
		switch(multiConfig)
		{
			case 1:
				for (ProjectConfig prjConfig : projectConfigs) 
				{
					List<String> defToRemove = new ArrayList<>();

					if(m_MapPreviousCDefines.get(prjConfig.getContext())!=null ) {
						m_MapPreviousCDefines.get(prjConfig.getContext()).forEach(def->{
							if(!prjConfig.getM_sCdefinesList().contains(def)) {
								defToRemove.add(def);

							}
						});
					}
					mapcDefineToRemove.put(prjConfig.getContext(), defToRemove);


					List<String> aDefToRemove = new ArrayList<>();
					if(m_MapPreviousADefines.get(prjConfig.getContext())!=null) {
						m_MapPreviousADefines.get(prjConfig.getContext()).forEach(def->{
							if(!prjConfig.getM_sAdefinesList().contains(def)) {
								aDefToRemove.add(def);
							}
						});
					}
					mapaDefineToRemove.put(prjConfig.getContext(), aDefToRemove);

				}
				break;
			default:
				break;
		}

		// A previous C define is kept if it appears in the global list, in any config's list, or
		// in a config's external define list. A null external list is skipped.
		List<String> allCdefine = new ArrayList<>();
		allCdefine.addAll(m_sCdefinesList);
		for (ProjectConfig prjConfig : projectConfigs) 
		{
			if(prjConfig.getExternalDefineNameList() != null)
				allCdefine.addAll(prjConfig.getExternalDefineNameList());
			allCdefine.addAll(prjConfig.getM_sCdefinesList());
		}
		for (String cDef : m_sPreviousCDefines)
		{
			if (!cDefineToRemove.contains(cDef))
			{
				if (!allCdefine.contains(cDef)){
					cDefineToRemove.add(cDef);
				}

			}
		}

		for (String def : m_sPreviousADefines)
		{
			if (!aDefineToRemove.contains(def))
			{
				if (!m_sAdefinesList.contains(def)){
					aDefineToRemove.add(def);
				}

			}
		}

		for (String def : m_sPreviousLDefines)
		{
			if (!lDefineToRemove.contains(def))
			{
				if (!m_sLdefinesList.contains(def))
				{
					lDefineToRemove.add(def);
				}

			}
		}

		// Default MCU defines are taken back out of the C removal list so they always stay in the
		// project.
		if (null != defaultMcuDefines)
		{
			for (int i = 0 ; i < defaultMcuDefines.size() ; ++i)
			{
				if(cDefineToRemove.contains(defaultMcuDefines.get(i)))
				{
					cDefineToRemove.remove(defaultMcuDefines.get(i));
				}
			}
		}

		// These driver defines are removed whenever the driver is unused, even if they were never
		// recorded as previous defines.
		if(!CodeGenerator.isHALUsed()){
			if(!cDefineToRemove.contains("USE_HAL_DRIVER")) {
				cDefineToRemove.add("USE_HAL_DRIVER");
			}
		}

		if(!CodeGenerator.isLLUsed()){
			if(!cDefineToRemove.contains("USE_FULL_LL_DRIVER")) {
				cDefineToRemove.add("USE_FULL_LL_DRIVER");
			}
		}

		if((CodeGenerator.isDBversionOlderThan("DB.6.0.90") && !isMbedTLSUsed() && !isKMSUsed())) {
			// The exact quoting depends on the IDE index: index 1 uses angle brackets and the
			// others use double quotes. Each form must match the text written earlier.
			if(m_iIdeIndex == 1) {
				if(!cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>")) {
					cDefineToRemove.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>");
				}
			}else {
				if(!cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"")) {
					cDefineToRemove.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"");
				}
			}

		}
		CodeGenerator.getCubeFWPrefix();
		if(!m_clProjectSettings.isHalFullAssert()) {
			// This define is added without a duplicate check. It applies only when HAL is used
			// without LL and full assert is off.
			if(!CodeGenerator.isLLUsed() && CodeGenerator.isHALUsed()) {
				cDefineToRemove.add("USE_FULL_ASSERT=1U");
			}
		}
	}

	/**
	 * Replaces the used third-party files rather than merging with them. putAll copies only the
	 * outer map, so the inner maps stay shared with the caller.
	 */
	public void setNeededFiles(Map<String,Map<String,List<String>>> currentThirdPartyFiles)
	{
		m_sListOfUsedThirdPartyFiles.clear();
		m_sListOfUsedThirdPartyFiles.putAll(currentThirdPartyFiles);
	}

	/**
	 * Appends to SourceFilesToRemove and IncludePathsToRemove and returns SourceFilesToRemove
	 * itself, not a new list.
	 */
	private List<String> calculateThirdPartyFileToRemove() {
		Map<String,Map<String,List<String>>> listOfThirdPartyFilesTmp = new HashMap<>();

		for(String name: m_sListOfPreviousThirdPartyFiles.keySet()) {
			Map<String,String> folderByBundle = m_sThirdPartyProjectFolders.get(name);

			if (m_sListOfUsedThirdPartyFiles.get(name) != null) {
				listOfThirdPartyFilesTmp.put(name, m_sListOfUsedThirdPartyFiles.get(name));
			}

			if(folderByBundle != null) {
				Set<String> keys = folderByBundle.keySet();
				for(String key: keys)
				{
					String folder = folderByBundle.get(key);
					Map<String,List<String>> sPreviousFilesByCategory = m_sListOfPreviousThirdPartyFiles.get(name);

					// An empty folder combined with absolute paths is resolved through the Updater
					// plugin, with backslashes normalized to '/'.
					if(folder.isEmpty() && !isRelativePathShouldBeUsed()) {
						PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
						String repositoryFolder = ((String)m_clUpdater.getSpecificTask(24, name)).replace("\\", "/");

						folder = repositoryFolder;
					}

					boolean isSTM32CubeIDE = false ;
					boolean isUnderRoot = false ;

					if (m_clProjectSettings.getTargetToolchain().contentEquals("STM32CubeIDE") || m_clProjectSettings.getTargetToolchain().contentEquals("VS Code Compatible"))
					{
						isSTM32CubeIDE = true;
					}

					isUnderRoot = m_clProjectSettings.isGeneratingUnderRoot();

					// With relative paths and current files, only the difference is removed and
					// every bundle key is visited. The other three branches stop after the first
					// key.
					if ( (listOfThirdPartyFilesTmp.get(name) != null) && isRelativePathShouldBeUsed())
					{
						Map<String,List<String>> sFilesByCategory = listOfThirdPartyFilesTmp.get(name);
						removePreviousFiles(sPreviousFilesByCategory, sFilesByCategory, folder);
					}
					else if(listOfThirdPartyFilesTmp.get(name) == null)
					{
						removeAllPreviousFiles(sPreviousFilesByCategory, folder);
						break;
					}else if(isSTM32CubeIDE && !isUnderRoot) {
						Map<String,List<String>> sFilesByCategory = listOfThirdPartyFilesTmp.get(name);
						removeNoMoreUsedPreviousFiles(sPreviousFilesByCategory, sFilesByCategory, folder);
						break;
					}
					else
					{
						removeAllPreviousFiles(sPreviousFilesByCategory, folder);
						break;
					}
				}
			}
		}

		// Previous doc files are stored as one ';'-separated string. Each part is added without a
		// duplicate check.
		if(!m_sPreviousThirdPartyDocFile.isEmpty()) {
			String[] allDocs = m_sPreviousThirdPartyDocFile.split(";");
			for(String doc : allDocs) {
				SourceFilesToRemove.add(doc);
			}
		}
		return SourceFilesToRemove;
	}

	private void removeAllPreviousFiles(Map<String, List<String>> previousFilesByCategory, String folder) {
		boolean isRelativePath = isRelativePathShouldBeUsed();

		for (String category : KeyCategoryFilesCte) {
			switch (category) {
			case "source":
			case "doc":
			case "library":
			case "object":
			case "sourceC":
			case "sourceCpp":
			case "sourceAsm":
			case "linkerScript":
			case "utility":
			case "image":
			case "other":
			case "header": {
				if (previousFilesByCategory.containsKey(category)) {
					List<String> tpFiles = previousFilesByCategory.get(category);
					for (String file : tpFiles) {
						String tmp = file;
						if (!isRelativePath) {
							file = file.replace("../", "");
							if (!folder.endsWith("/")) {
								folder = folder + "/";
							}
						}
						tmp =  tmp.replace("/", fileSeparator);
						// Paths under Middlewares/ST get a leading ".." and are stored with '/'
						// separators.
						if(tmp.startsWith("Middlewares/ST/".replace("/", fileSeparator))) {
							tmp = ".." + fileSeparator + tmp;
						}
						if(!SourceFilesToRemove.contains(tmp)) {
							SourceFilesToRemove.add(tmp.replace(fileSeparator, "/"));
						}
					}
				}
				break;
			}
			case "include": {
				if (previousFilesByCategory.get(category) != null) {
					List<String> includePaths = previousFilesByCategory.get(category);
					for (String includePath : includePaths) {

						// One include entry can hold several paths joined by ';'.
						String [] paths =  includePath.split(";");
						for(String path : paths) {
							if(!IncludePathsToRemove.contains(path)) {
								String tmp = path;
								// For absolute paths, "../" is stripped and the folder is prefixed
								// with a trailing '/'. For example, folder "C:/Repo" and "../Inc"
								// give "C:/Repo/Inc" before the separators are converted.
								if (!isRelativePath) {
									path = path.replace("../", "");
									if (!folder.endsWith("/")) {
										folder = folder + "/";
									}
									tmp = folder + path;
									
								}
								tmp = tmp.replace("/", fileSeparator);
								if(!IncludePathsToRemove.contains(tmp)) {
									IncludePathsToRemove.add(tmp);
								}
							}
						}
					}
				}
				break;
			}
		}
		}
	}

	/***************************************
	 * remove files that were added in the previous .ioc but deleted in the
	 * current .ioc
	 ***************************************/
	private void removeNoMoreUsedPreviousFiles(
			Map<String, List<String>> previousFilesByCategory,
			Map<String, List<String>> filesByCategory, String folder) {

		isRelativePathShouldBeUsed();

		for (String key : KeyCategoryFilesCte) {
			switch (key) {
			case "source":
			case "doc":
			case "library":
			case "object":
			case "sourceC":
			case "sourceCpp":
			case "sourceAsm":
			case "linkerScript":
			case "utility":
			case "image":
			case "other":
			case "header":

				// A category missing from the previous map has nothing to remove; one missing from
				// the current map has all its previous files queued.
				if (previousFilesByCategory.get(key) == null)
					continue;
				else
					// Check that the category of previous files is also used in
					// current
					// files. If not this category should be removed
					if ((previousFilesByCategory.get(key) != null) && (filesByCategory.get(key) == null)) {
						List<String> previousTpFiles = previousFilesByCategory.get(key);
						
						
						for (String file : previousTpFiles) {
							String tmp = file;
							tmp = tmp.replace("/", fileSeparator);
							if (!SourceFilesToRemove.contains(tmp)) {
								SourceFilesToRemove.add(tmp);
							}
							
						}
					} else if ((filesByCategory.get(key) != null) && previousFilesByCategory.get(key) != null) {
						List<String> previousTpFiles = previousFilesByCategory.get(key);
						List<String> currentTpFiles = filesByCategory.get(key);
						
				       List<String>currentFilesName=new ArrayList();
				       List<String>previousFilesName=new ArrayList();
			
							// Current entries are resolved against folder and previous entries are
							// used as given; only files that exist on disk are compared, by
							// absolute path.
							for(String curentTpFile:currentTpFiles)
							{
									String absoluteFileName=folder+ "/" +curentTpFile;
									File file=new File(absoluteFileName);
			                  if(file.exists())
			                  {
									String fileName=file.getAbsolutePath();

								if(!currentFilesName.contains(fileName))
								{
									currentFilesName.add(fileName);
								}
			                  }
							}
							for(String previousFile:previousTpFiles)
							{
								File file=new File(previousFile);
								if(file.exists())
								{
									String fileName=file.getAbsolutePath();
									if(!previousFilesName.contains(fileName))
									{
										previousFilesName.add(fileName);
									}
								}
							}

							// A previous file is kept if the current list holds it with either
							// separator form; files that no longer exist on disk never reach this
							// loop, so they are not queued.
							for(String file:previousFilesName)
							{
								if(!currentFilesName.contains(file)&& !currentFilesName.contains(file.replace("\\","/"))  &&
										!currentFilesName.contains(file.replace("/","\\"))&& !(SourceFilesToRemove.contains(file))) 
								{
									SourceFilesToRemove.add(file);
								}

							}
							
					}

				break;

			case "include":

				// Include paths are pruned only when both maps have the category, and only
				// existing directories take part.
				if ((previousFilesByCategory.get(key) != null) && (filesByCategory.get(key) != null)) {
					List<String> currentIncludePathNames = new ArrayList<>();
					List<String> previousIncludePathNames = new ArrayList<>();
					List<String> previousIncludeFilePaths = previousFilesByCategory.get(key);
			        List<String> currentIncludeFilePaths = filesByCategory.get(key);
			        
			        for(String currentIncludeFilePath:currentIncludeFilePaths) 
			        {
			        	String currentIncludePathName=folder+ "/" +currentIncludeFilePath;
			        	File file=new File(currentIncludePathName);
			        	
			        	if(file.exists()&& file.isDirectory())
			        	{
			        		String fileName=file.getAbsolutePath();
				        	if(!currentIncludePathNames.contains(fileName)) 
				        	{
				        	  currentIncludePathNames.add(fileName);
				        	}
			        	}
			        	
			        }
			        
			        for(String previousIncludeFilePath:previousIncludeFilePaths)
			        {
			        	File file=new File(previousIncludeFilePath);
			        	if(file.exists() && file.isDirectory())
			        	{
			        		String fileName=file.getAbsolutePath();
				        	if(!previousIncludePathNames.contains(fileName)) 
				        	{
				        		previousIncludePathNames.add(fileName);
				        	}
			        	}
			        }
			        
					for (String file : previousIncludePathNames) {
						if ((!currentIncludePathNames.contains(file)) && (!currentIncludePathNames.contains(file.replace("\\","/")))
								&& (!currentIncludePathNames.contains(file.replace("/","\\"))) && (!IncludePathsToRemove.contains(file))) {
						  IncludePathsToRemove.add(file);
						}
					}

					
				}
				
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Normalises the separators of the given path; the returned name is
	 * always empty.
	 * 
	 * @param filePath
	 *            path of the file or folder
	 * @return an empty string
	 */
	private String extractFileName(String filePath) {
		String fileName = "";
		filePath = filePath.replace("/", fileSeparator);
		

		return fileName;
	}

	/**
	 * Collects the previous files and include paths that are no longer listed
	 * in the current configuration.
	 */
	private void removePreviousFiles(Map<String, List<String>> previousFilesByCategory,
			Map<String, List<String>> filesByCategory, String folder) {

		isRelativePathShouldBeUsed();

		for (String key : KeyCategoryFilesCte) {
			switch (key) {
			case "source":
			case "doc":
			case "library":
			case "object":
			case "sourceC":
			case "sourceCpp":
			case "sourceAsm":
			case "linkerScript":
			case "utility":
			case "image":
			case "other":
			case "header":

				// if this category was not used in the previous .ioc it cannot
				// contain files to remove
				if (previousFilesByCategory.get(key) == null)
					continue;
				else
					// Check that the category of previous files is also used in
					// current
					// files. If not this category should be removed
					if ((previousFilesByCategory.get(key) != null) && (filesByCategory.get(key) == null)) {
						List<String> previousTpFiles = previousFilesByCategory.get(key);
						for (String file : previousTpFiles) {
							String tmp = file;
							tmp = tmp.replace("/", fileSeparator);
							if (!SourceFilesToRemove.contains(tmp)) {
								SourceFilesToRemove.add(tmp);
							}
							
						}
					} else if ((filesByCategory.get(key) != null) && previousFilesByCategory.get(key) != null) {
						List<String> previousTpFiles = previousFilesByCategory.get(key);
						List<String> currentTpFiles = filesByCategory.get(key);
						for (String file : previousTpFiles) {

							// Every "../" is stripped before comparing, so "../Drivers/x.c" is
							// looked up as "Drivers/x.c" in the current list.
							String tmp = file;
							tmp = tmp.replace("../", "");
							if ((!currentTpFiles.contains(tmp)) && (!currentTpFiles.contains(tmp.replace("/","\\"))) 
									&& (!currentTpFiles.contains(tmp.replace("\\","/")))) {
								file = file.replace("/", fileSeparator);
								// Checked in both separator forms and always stored with "/", so
								// one file is queued only once whatever separator it arrived with.
								if ((!SourceFilesToRemove.contains(file.replace("/","\\"))) && (!SourceFilesToRemove.contains(file.replace("\\","/")))) {
									  SourceFilesToRemove.add(file.replace("\\","/"));
								}
							}
							
						}
					}
				break;

			case "include":

				// if the file category is not available for current middleware
				// continue
				if ((previousFilesByCategory.get(key) == null) || (filesByCategory.get(key) == null))
					continue;
				else {
					List<String> previousIncludePath = previousFilesByCategory.get(key);
					List<String> includePath = filesByCategory.get(key);
					for (String file : previousIncludePath) {
						// if include path is not used in current .ioc, reset it
						// to
						// previous configuration
						if ((!(includePath.contains(file))) &&  (!(includePath.contains(file.replace("\\","/")))) &&
								( !(includePath.contains(file.replace("/","\\"))))) {

							// One include entry may hold several paths separated by ';'; each is
							// queued on its own with "/" turned into fileSeparator.
							String[] paths = file.split(";");

							for (String path : paths) {

								if (!IncludePathsToRemove.contains(path)) {

									String tmp = path;
									path = path.replace("../", "");

									tmp = tmp.replace("/", fileSeparator);

									if (!IncludePathsToRemove.contains(tmp)) {
										IncludePathsToRemove.add(tmp);
									}

								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fills clGroupList, applicationGroupList, the BSP group, the HAL, Utilities and common groups
	 * from the middlewares and IPs used by the current MCU.
	 */
	private void prepareToolChainGroups() {

		// Reset so that the common group only comes from a Service handled in this run.
		m_clCommonGroup = null;

		String mxProjectPath = m_clProjectSettings.getProjectPath();

		List<Middleware> usedMiddelwares = MxSystem.getMxMcu()
				.getMiddlewares();
		List<IP> ipUsedHierarchicalGroup = MxSystem.getMxMcu()
				.getIpUsedHierarchicalGroup();

		if (!(usedMiddelwares.isEmpty())) {
			for (Middleware clMiddleware : usedMiddelwares) {
				// Third-party packs and middlewares not in use get no group here.
				if ((clMiddleware instanceof ThirdPartySw) || !(clMiddleware.isUsed())) {
					continue;
				}

				CodeGenerator.getIPCoreInitializer(clMiddleware);

				String mwName = clMiddleware.getMwName();
				String grpName = clMiddleware.getMwName();
				List<String> mwFiles = new ArrayList();
				for (String filename : m_sHalSourceFilesNameList) {
					// Backslashes become "_" on both sides before the regex match, so path
					// separators are never read as regex escapes.
					String str = filename.replace("/",	fileSeparator).replace("\\","_");
					String projectpathFormated = mxProjectPath.replace("/",	fileSeparator).replace("\\",fileSeparator).replace("\\","_");
					if (!str.matches(".*"+projectpathFormated+".*")) {
						mwFiles.add(filename);
					}
				}
				
				List<String> targetFiles = new ArrayList();
				for (String filename : m_sHalSourceFilesNameList) {
					String str = filename.replace("/",	fileSeparator).replace("\\","_");
					String projectpathFormated = (mxProjectPath + "/"+mwName).replace("/",	fileSeparator).replace("\\",fileSeparator).replace("\\","_");
					// Target takes files under the project's middleware folder, except those whose
					// formatted path continues with "_App", i.e. the App sub-folder when
					// separators have become "_".
					String notInlist = projectpathFormated+"_App";
					if (str.matches(".*"+projectpathFormated+".*") && !str.matches(".*"+notInlist+".*")) {
						targetFiles.add(filename);
					}
				}
				
				if (!targetFiles.isEmpty()) {
					grpName = "Target";
					// Built before the renames below, so this group keeps the getMwName() form.
					applicationGroupList.add(new Group(mwName + "/" + grpName, targetFiles, true));
				}
				
				List<String> generatedFiles = new ArrayList();
				for (String filename : m_sHalSourceFilesNameList) {
					String str = filename.replace("/",	fileSeparator).replace("\\","_");
					String projectpathFormated = (mxProjectPath + "/"+mwName+"/App").replace("/",	fileSeparator).replace("\\",fileSeparator).replace("\\","_");
					if (str.matches(".*"+projectpathFormated+".*")) {
						generatedFiles.add(filename);
					}
				}
				
				if (!generatedFiles.isEmpty()) {
					grpName = "App";
				}
				
				if (clMiddleware.getMwName().equals("PDM2PCM")) {
					mwName = "PDMFilter";
				}
				
				if (clMiddleware.getMwName().equals("OPENAMP")) {
					mwName = "OpenAMP";
				}
				
				Group mwGroup =null;
				// Middlewares in mwAzureList take their files from the GPDSC components rather
				// than from m_sHalSourceFilesNameList.
				if (mwAzureList.contains(clMiddleware.getName().toUpperCase())) {
					
					Map<String, RefComponent> mw_RefComponents = CodeGenerator.getListOfComponentForGPDSC();
					
					List<Group> fileXGroups=new ArrayList(); 
					List<String> subGroupList=new ArrayList();
					
					for (String key : mw_RefComponents.keySet()) {
						RefComponent refcomp = mw_RefComponents.get(key);
						String keyMW = key;
						// In a multi-context MCU a key reads "<context>#<name>" and only the part
						// after '#' is compared.
						if (CodeGenerator.isMCUMultiContext() && key.split("#").length>1)
						{
							keyMW = key.split("#")[1];
						}							
						else 
							keyMW = key;
						// A key equal to the middleware name feeds the main group; a "<name>:" key
						// feeds a sub-group per Cgroup, merging files when a Cgroup repeats.
						if(keyMW.toLowerCase().equals(clMiddleware.getName().toLowerCase()))
						{
							if (mwGroup==null)
							{
								mwGroup = new Group(clMiddleware.getName(),refcomp.getFilesList(getFWRelativePathToProjectRoot()), true);
								clGroupList.add(mwGroup);
							}else
								mwGroup.addSourceFilesNameList(refcomp.getFilesList(getFWRelativePathToProjectRoot()));
						}
						else if(keyMW.toLowerCase().startsWith(clMiddleware.getName().toLowerCase()+":"))
						{
							if (!subGroupList.contains(refcomp.getCgroup())){
								Group mwGroup1 = new Group(refcomp.getCgroup(),refcomp.getFilesList(getFWRelativePathToProjectRoot()), false);
								fileXGroups.add(mwGroup1);
								subGroupList.add(refcomp.getCgroup());
							}
							else for (Group grp : fileXGroups) {
								if (grp.getName().equals(refcomp.getCgroup())){
									grp.addSourceFilesNameList(refcomp.getFilesList(getFWRelativePathToProjectRoot()));
									break;
								}
							}
						}
					}
						
				
					// Sub-groups are attached only when a main group was found; otherwise they are
					// dropped.
					if (mwGroup!=null)
					{   if(!fileXGroups.isEmpty())
						{
							for (Group grp : fileXGroups) {
								mwGroup.addSubGroups(grp);
							}
						}
					}

					
				} else if (clMiddleware.isUsedHierachicalGroup())
                 // Create all hierarchical Group
					createHierarchicalGroup( clMiddleware);
				else if(clMiddleware.getName().equals("LoRaWAN")|clMiddleware.getName().equals("Sigfox"))
				{
					// Two groups get the same file list; only the SubGHz_Phy one is recorded in
					// commponentAndGroupName.
					Group mwGroup1 = new Group(mwName,	m_sHalSourceFilesNameList, true);
					clGroupList.add(mwGroup1);
					mwName = "SubGHz_Phy";
					 mwGroup = new Group(mwName,	m_sHalSourceFilesNameList, true);
					 clGroupList.add(mwGroup);
				} 
				else if(clMiddleware.getName().equals("KMS")) {
					Group mwGroup1 = new Group(mwName,	m_sHalSourceFilesNameList, true);
					clGroupList.add(mwGroup1);
					
					// Every group named KMS, including the one just added, receives the files
					// whose name contains "CryptoApi".
					for (Group group : clGroupList) {
					    if (group.getName().equals("KMS"))
					    {
					    	List<String> CryptoApiFiles = new ArrayList();
					    	for(String fileName:m_sHalSourceFilesNameList) {
					    		if (fileName.contains("CryptoApi") && !CryptoApiFiles.contains(fileName)) 
					    			CryptoApiFiles.add(fileName);
					    	}
					    	group.addSourceFilesNameList(CryptoApiFiles);
					       
					    }
					}
					 mwGroup = new Group("mbed-crypto",	m_sHalSourceFilesNameList, true);
					 clGroupList.add(mwGroup);
				}
				else {
					 mwGroup = new Group(mwName,	m_sHalSourceFilesNameList, true);
					 clGroupList.add(mwGroup);
				}
				
				// Only groups holding files or sub-groups are recorded.
				if((mwGroup!=null) &&(!mwGroup.getAllSourceFiles().isEmpty() || !mwGroup.getSubGroups().isEmpty()))
				{
					 commponentAndGroupName.put(clMiddleware.getMwName(),mwGroup.getName());
				}

		
				/*****************************************************************************************
				 * Build GPDSC BSP Group
				 *****************************************************************************************/

				if (! clMiddleware.getBspComponentFiles().isEmpty()) {
					
					// get mw bsp component files
					List<MwFile> bspcomponentFiles = clMiddleware.getBspComponentFiles();
					
					// prepare list of files
					List<String> files = new ArrayList<>();
					for(MwFile mwFile: bspcomponentFiles) {
						if(mwFile.getCategory().contentEquals("source")) {
							// Only "source" category files are kept, prefixed with the firmware
							// relative path.
							files.add(m_sFWRelativePath + mwFile.getFullName());
						}
					}
					
					if (!clMiddleware.getBspComponentFiles().isEmpty()) {
						for(MwFile mwFile: bspcomponentFiles) {
							if(mwFile.getCategory().contentEquals("source") && !files.contains(m_sFWRelativePath + mwFile.getFullName())) {
								files.add(m_sFWRelativePath + mwFile.getFullName());
							}
						}
						
						// A single BSP group with a "Components" sub-group is shared by all
						// middlewares; later ones only append files.
						if (bspComponentGroup == null) {
							bspComponentGroup = new Group("BSP",new ArrayList<>(),false);
							bspComponentGroup.addSubGroups("Components", "/", files);
						} else {
							bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(files);
						}
						
						if(! bspComponentGroupList.contains(bspComponentGroup)) {
							log.debug( "bspComponentGroupList size : " + bspComponentGroupList.size());
							bspComponentGroupList.add(bspComponentGroup);
						}
						
						// if MCU is multicontext
						if(CodeGenerator.isMCUMultiContext() && bspComponentGroup!=null)
						{
							
							List<String> mwContexts = CodeGenerator.getIPCoreInitializerList(clMiddleware);
							for (ProjectConfig prjCfg : projectConfigs ) {
								if (mwContexts.contains(prjCfg.getContext().toUpperCase())) {
									prjCfg.addBspComponentGroupList(bspComponentGroup);

								}
							}
						}
					}
				}

			}
		}

		// This is the same list as m_sHalSourceFilesNameList, not a copy, so the files added from
		// the project configurations also land in the HAL group.
		List<String> allsourcesFile=m_sHalSourceFilesNameList;
		for (ProjectConfig prjConfig : projectConfigs ) {
			if (prjConfig.getM_sHalSourceFilesNameList()!=null)
				for (String halFile : new ArrayList<>(prjConfig.getM_sHalSourceFilesNameList()))
					if (!m_sHalSourceFilesNameList.contains(halFile))
						m_sHalSourceFilesNameList.add(halFile);
		}
		m_clHalGroup = new Group(m_sMcuFamily + "_HAL_Driver",allsourcesFile, true);
		
		List<String> utilitiesfiles = new ArrayList<>();
		
		for(String f : allsourcesFile){
			// The firmware relative path is removed first, e.g. "../../Utilities/a.c" with path
			// "../../" becomes "Utilities/a.c" and counts as a utility.
			if(f.replace(getFWRelativePathToProjectRoot(), "").startsWith("Utilities"))
				utilitiesfiles.add(f);
		}
		if(!utilitiesfiles.isEmpty())
			m_clUtilitiesGroup = new Group("Utilities", utilitiesfiles, true);
		
		/*****************************************************************************************
		 * Add Hierarchical Group for all IP in a Hierarchical Group
		 *****************************************************************************************/
		if( !(ipUsedHierarchicalGroup.isEmpty())) {
			// for all IPs used and in a hierarchical group
			for(IP ip : ipUsedHierarchicalGroup) {
				// Create hierarchical Group
				createHierarchicalGroup( ip);
			}
		}

	}

	/**
	 * Middleware groups go to clGroupList and a Service group replaces m_clCommonGroup; any other
	 * IP returns false with no group built.
	 */
	private boolean createHierarchicalGroup(IP ip) {
		Group group = null;
		if(ip instanceof Middleware) {
			group = new Group(ip.getName(),new ArrayList(),true);
			clGroupList.add(group);
		}else if (ip instanceof Service)  {
			group = new Group(ip.getName(),new ArrayList(),true);
			m_clCommonGroup = group;
			
		} else
			return false;
		
		/*****************************************************************************************
		 * Parse GPDSC File GroupReference to get Components
		 *****************************************************************************************/
	
		Map<String, RefComponent> gpdscRefComponents = CodeGenerator.getListOfComponentForHierarchicalGroup();	
		
		RefComponent gpdscRefComponent = null;
		String cGroupContext = "";
		List<RefComponent> refComponents = ip.getListOfRefComponents();
		for(RefComponent refComponent : refComponents) {
			String cClass = refComponent.getcClass();
			// HAL components get no sub-group here.
			if(cClass.contentEquals("HAL"))
				continue;
			String cGroup = refComponent.getCgroup();
			List<SubComponent> subComponents = refComponent.getSubComponents();
			for (String key : gpdscRefComponents.keySet()) {
				String keyMW =key;
				if (CodeGenerator.isMCUMultiContext() && key.split("#").length>1)
				{
					keyMW = key.split("#")[1];
				}							
				else 
					keyMW = key;
					 
				// cGroupContext keeps the full key, including any context prefix, so the lookup
				// below uses the map's own key.
				if (keyMW.contentEquals(cGroup)) 
					{
					cGroupContext = key;
					break;	
					}
			}

			
			if(gpdscRefComponents.get(cGroupContext) != null) {
				gpdscRefComponent = gpdscRefComponents.get(cGroupContext);
				List<String> files = gpdscRefComponent.getFilesList(getFWRelativePathToProjectRoot());
				if(!files.isEmpty()) {
					Group mwGroup1 = new Group(cGroup,gpdscRefComponent.getFilesList(getFWRelativePathToProjectRoot()), false);
					group.addSubGroups(mwGroup1);
				}
			}
			
			if(!subComponents.isEmpty()) {
				for(SubComponent subComponent : subComponents) {
					String cSub = subComponent.getcSub();
					subComponent.getcVariant();
					// Sub-component keys read "<ip name>:<cSub>", prefixed with "#" on a
					// multi-context MCU, e.g. "#X:Core".
					String key = ""; 
					if (CodeGenerator.isMCUMultiContext()) 
						key = "#";
					
					if ( gpdscRefComponents.get(key+ip.getName()+":"+cSub) != null){
						gpdscRefComponent = gpdscRefComponents.get( key+ip.getName()+":"+cSub);
						List<String> files = gpdscRefComponent.getFilesList(getFWRelativePathToProjectRoot());
						if(!files.isEmpty()) {
							Group subGroup = null;
							Group newSubGroup = new Group(cSub,gpdscRefComponent.getFilesList(
											getFWRelativePathToProjectRoot()), false);
							// A sub-component needs the sub-group of its Cgroup, which exists only
							// if that component had files.
							if (group.getSubGroup(cGroup) != null )
								 subGroup = group.getSubGroup(cGroup);
							if(subGroup != null)
								subGroup.addSubGroups(newSubGroup);
							else
								return false;
						}
					}
				}
			}
		}

		
		return true;
	}

	/**
	 * Adds middleware sources to groups named from each component key and records them,
	 * backslash-separated, under this context's configuration entry. Header files are never added.
	 */
	private void prepareToolChainGroups(String contextShortName, String path, List<Group> groups, String folder,
			String name, Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference,
			boolean isDefaultFwLocation, boolean useFolder) {
		String cClass = "";
		String cGroup = "";
		String cSubVariant = "";
		String cSub = "";
		String cVariant = "";
		String groupName = "";
		List<String> mwFilesForCortex = new ArrayList<String>();

		if (folder.endsWith("/") == false) {
			folder = folder + "/";
		}

		path = path.replace("\\", "/");
		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "/";
		}

		// Copy-and-reference at the default firmware location replaces path by the folder; at a
		// custom location the folder is dropped so only path prefixes the files. Both run after
		// the trailing-slash normalization, so the swapped values keep their slashes.
		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = folder;
		} else if (isLibraryCopyReference && isDefaultFwLocation == false) {
			folder = "";
		}

		for (String cmpByGroup : componentByGroup.keySet()) {
			List<String> files = componentByGroup.get(cmpByGroup);
			// The key is a colon-separated class path; only 2, 3 or 4 parts map to a group, e.g.
			// "A:B:C" gives group name "A/B/C". Any other count leaves clGroup null and the key's
			// files are skipped.
			String[] groupList = cmpByGroup.split(":");
			Group clGroup = null;
			groupList = removePatchMicrium(groupList);
			
			switch (groupList.length) {
			case 2:
				cClass = groupList[0];
				cGroup = groupList[1];
				groupName = cClass + "/" + cGroup;
				clGroup = getGroup(groups, path, folder, name, groupName);

				break;

			case 3:
				cClass = groupList[0];
				cGroup = groupList[1];
				cSubVariant = groupList[2];
				groupName = cClass + "/" + cGroup + "/" + cSubVariant;
				clGroup = getGroup(groups, path, folder, name, groupName);

				break;
			case 4:
				cClass = groupList[0];
				cGroup = groupList[1];
				cSub = groupList[2];
				cVariant = groupList[3];
				groupName = cClass + "/" + cGroup + "/" + cSub + "/" + cVariant;
				clGroup = getGroup(groups, path, folder, name, groupName);

				break;
			default:
				break;
			}
			if (clGroup != null) {

				for (String fileName : files) {

					fileName = fileName.replace("\\", "/");

					if (fileName.endsWith(".h")) {
						continue;
					}

					if (useFolder) {
						// An empty result falls back to the unchanged file name under path +
						// folder.
						String newFileName = this.updateSuffixFileName(folder, fileName);
						if (!newFileName.isEmpty()) {
							String file = path + folder + newFileName;
							clGroup.addSourceFileName(file);

							// replaceAll takes a regex and a replacement, and "\\\\" in source is
							// a replacement meaning one literal backslash, so "Middlewares/x/y.c"
							// becomes "Middlewares\x\y.c".
							String fileForCortex = file.replaceAll("/", "\\\\");
							mwFilesForCortex.add(fileForCortex);
						} else {
							String file = path + folder + fileName;
							clGroup.addSourceFileName(file);

							String fileForCortex = file.replaceAll("/", "\\\\");
							mwFilesForCortex.add(fileForCortex);
						}
					} else {
						String file = path + fileName;
						clGroup.addSourceFileName(file);

						String fileForCortex = file.replaceAll("/", "\\\\");
						mwFilesForCortex.add(fileForCortex);
					}
				}
			}
		}

		String config ;
		// Per-context file lists are keyed by the context name in a multi-cube structure,
		// otherwise by "Cortex" plus the short name, e.g. "M4" gives "CortexM4".
		if(CodeGenerator.isMultiCubeProjectStructure()){
			config = MxSystem.getMxMcu().getContextByShortName(contextShortName).getName();
		}else{
			config ="Cortex"+contextShortName;
		}

		// Merges into the list already stored for this context, keeping order and skipping exact
		// duplicates; the put is needed when the list is newly created.
		List<String> filesForCortex = m_sConfigFiles.get(config);
		if (filesForCortex == null) {
			filesForCortex = new ArrayList<String>();
		}
		for (String mwFileForCortex : mwFilesForCortex) {
			if (filesForCortex.contains(mwFileForCortex) == false) {
				filesForCortex.add(mwFileForCortex);
			}
		}
		m_sConfigFiles.put(config, filesForCortex);

	}

	/**
	 * Builds the single shared HAL driver group; no context is involved, so nothing is added to
	 * the per-context file lists.
	 */
	private void prepareToolChainGroupsForSTDriver(String path, String folder,
			Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation,
			boolean useFolder) {
		List<String> newFiles = new ArrayList<String>();

		if (folder.endsWith("/") == false) {
			folder = folder + "/";
		}

		path = path.replace("\\", "/");
		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "/";
		}

		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = folder;
		} else if (isLibraryCopyReference && isDefaultFwLocation == false) {
			folder = "";
		}

		Set<String> keys = componentByGroup.keySet();
		for (String cmpByGroup : keys) {

			List<String> files = componentByGroup.get(cmpByGroup);
			for (String fileName : files) {
				if (fileName.endsWith(".h")) {
					continue;
				}
				fileName = fileName.replace("\\", "/");

				String tmpFileName = "";
				if (useFolder) {
					// Argument order is file then folder, the reverse of updateSuffixFileName.
					tmpFileName = updateSuffixPathName(fileName, folder);
				} else {
					tmpFileName = fileName;
				}
				String newFileName = path + tmpFileName;

				// Only ".c" files enter the HAL group, and each only once per call.
				if (newFileName.endsWith(".c")) {
					if (!newFiles.contains(newFileName)) {
						newFiles.add(newFileName);
					}
				}
			}

		}
		if (newFiles.isEmpty() == false) {
			// The HAL group is created once, named from the MCU family with "_HAL_Driver"; later
			// calls append to it.
			if (m_clHalGroup == null) {
				m_clHalGroup = new Group(m_sMcuFamily + "_HAL_Driver", newFiles, true);
			} else {
				m_clHalGroup.addSourceFilesNameList(newFiles);
			}
		}
	}

	/**
	 * Prepare the group for the tool chain generation
	 *
	 * @param contextShortName the context short name of MCU
	 * @param path the full path of the file location
	 * @param folder Directory default FW source files
	 * @param componentByGroup the files to add to ToolChain groups
	 * @param isLibraryCopyReference true in case of copy and reference
	 * @param isDefaultFwLocation true if default FW location
	 * @param useFolder true to use the sub folders
	 */
	private void prepareToolChainGroupsForDriver(String contextShortName, String path, String folder,
			Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation,
			boolean useFolder) {

		List<String> newFiles = new ArrayList<String>();

		if (folder.endsWith("/") == false) {
			folder = folder + "/";
		}

		path = path.replace("\\", "/");
		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "/";
		}

		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = folder;
		} else if (isLibraryCopyReference && isDefaultFwLocation == false) {
			folder = "";
		}

		Set<String> keys = componentByGroup.keySet();
		for (String cmpByGroup : keys) {

			List<String> files = componentByGroup.get(cmpByGroup);
			for (String fileName : files) {
				if (fileName.endsWith(".h")) {
					continue;
				}
				fileName = fileName.replace("\\", "/");

				String tmpFileName = "";
				if (useFolder) {
					tmpFileName = updateSuffixPathName(fileName, folder);
				} else {
					tmpFileName = fileName;
				}
				String newFileName = path + tmpFileName;

				if (newFileName.endsWith(".c")) {
					if (!newFiles.contains(newFileName)) {
						newFiles.add(newFileName);
					}
				}
			}

		}

		if (newFiles.isEmpty() == false) {
			if (deviceDriverGroup == null) {
				deviceDriverGroup = new Group("OtherVendor", newFiles, false);
			} else {
				deviceDriverGroup.addSourceFilesNameList(newFiles);
			}
		}
		// deviceDriverGroupList has no initializer, so it must be assigned before this method
		// runs. The contains check keeps the shared group in the list only once.
		if (deviceDriverGroup != null) {
			if (deviceDriverGroupList.contains(deviceDriverGroup) == false) {
				log.debug("deviceDriverGroupList size : " + deviceDriverGroupList.size());
				deviceDriverGroupList.add(deviceDriverGroup);
			}
		}

	}

	/**
	 * Prepare the group for the tool chain generation
	 *
	 * @param contextShortName the context short name of MCU
	 * @param path the full path of the file location
	 * @param folder Directory default FW source files
	 * @param componentByGroup the files to add to ToolChain groups
	 * @param isLibraryCopyReference true in case of copy and reference
	 * @param isDefaultFwLocation true if default FW location
	 * @param useFolder true to use the sub folders
	 */
	private void prepareToolChainGroupsForBspComponent(String contextShortName, String path, String folder,
			Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation,
			boolean useFolder) {

		if (folder.endsWith("/") == false) {
			folder = folder + "/";
		}

		path = path.replace("\\", "/");
		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "/";
		}

		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = folder;
		} else if (isLibraryCopyReference && isDefaultFwLocation == false) {
			folder = "";
		}

		Group groupForCore = null;

		Set<String> keys = componentByGroup.keySet();
		List<String> bspFilesForCortex = new ArrayList<String>();
		for (String cmpByGroup : keys) {

			List<String> files = componentByGroup.get(cmpByGroup);

			List<String> newFiles = new ArrayList<String>();
			for (String fileName : files) {
				if (fileName.endsWith(".h")) {
					continue;
				}
				fileName = fileName.replace("\\", "/");

				String tmpFileName = "";
				if (useFolder) {
					tmpFileName = updateSuffixPathName(fileName, folder);
				} else {
					tmpFileName = fileName;
				}
				String newFileName = path + tmpFileName;
				newFiles.add(newFileName);
			}
			bspFilesForCortex.addAll(newFiles);
			// The BSP group starts with no files of its own; component sources go into its
			// "Components" subgroup, created on first use and appended to afterwards.
			if (bspComponentGroup == null) {
				bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);
				bspComponentGroup.addSubGroups("Components", "/", newFiles);
			} else {
				if (bspComponentGroup.getSubGroup("Components") != null) {
					groupForCore = bspComponentGroup.getSubGroup("Components");
					groupForCore.addSourceFilesNameList(newFiles);
				} else {
					bspComponentGroup.addSubGroups("Components", "/", newFiles);
				}

			}
		}

		if (bspComponentGroup != null) {
			if (bspComponentGroupList.contains(bspComponentGroup) == false) {
				log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());
				bspComponentGroupList.add(bspComponentGroup);
			}
		}

		if (bspComponentGroup != null) {
			// With several contexts, the same BSP group instance is attached to every project
			// configuration whose short name matches, at most once each; a configuration with a
			// null list also receives it.
			if (CodeGenerator.isMCUMultiContext()) {
				// get project configuration for contextShortName and add
				// bspComponentGroup
				if (bspComponentGroup != null) {
					for (ProjectConfig prjCfg : this.projectConfigs) {
						if (prjCfg.getContextShortName().contentEquals(contextShortName)) {
							if ((prjCfg.getBspComponentGroupList() == null)
									|| (prjCfg.getBspComponentGroupList().contains(bspComponentGroup) == false)) {
								prjCfg.addBspComponentGroupList(bspComponentGroup);
							}
						}
					}
				}
			}
		}

		// An empty short name leaves the per-context file lists untouched.
		if (!contextShortName.isEmpty()) {
			
			String config ;
			if(CodeGenerator.isMultiCubeProjectStructure()){
				config = MxSystem.getMxMcu().getContextByShortName(contextShortName).getName();
			}else{
				config ="Cortex"+contextShortName;
			}

			List<String> filesForCortex = m_sConfigFiles.get(config);
			if (filesForCortex == null) {
				filesForCortex = new ArrayList<String>();
			}
			for (String cmsisFile : bspFilesForCortex) {
				cmsisFile = cmsisFile.replaceAll("/", "\\\\");
				if (filesForCortex.contains(cmsisFile) == false) {
					filesForCortex.add(cmsisFile);
				}
			}
			m_sConfigFiles.put(config, filesForCortex);
		}
	}

	/**
	 * Prepare the group for the tool chain generation
	 *
	 * @param contextShortName the context short name of MCU
	 * @param path the full path of the file location
	 * @param folder Directory default FW source files
	 * @param componentByGroup the files to add to ToolChain groups
	 * @param isLibraryCopyReference true in case of copy and reference
	 * @param isDefaultFwLocation true if default FW location
	 * @param useFolder true to use the sub folders
	 */
	private boolean prepareToolChainGroupsForBspBoard(String contextShortName, String path, String folder,
			String myBoardName, Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference,
			boolean isDefaultFwLocation, boolean useFolder) {
		// result is never set to false, so this always returns true.
		boolean result = true;
		List<String> bspComponentFiles = new ArrayList<String>();
		HashMap<String, List<String>> bspBoardFiles = new HashMap<String, List<String>>();
		List<String> bspFilesForCortext = new ArrayList<String>();

		if (folder.endsWith("/") == false) {
			folder = folder + "/";
		}

		path = path.replace("\\", "/");
		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "/";
		}

		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = folder;
		} else if (isLibraryCopyReference && isDefaultFwLocation == false) {
			folder = "";
		}

			for (String cmpByGroup : componentByGroup.keySet()) {
				List<String> files = componentByGroup.get(cmpByGroup);

				List<String> newBoardFiles = new ArrayList<String>();
				for (String fileName : files) {
					if (fileName.endsWith(".h")) {
						continue;
					}
					fileName = fileName.replace("\\", "/");

					String tmpFileName = "";
					if (useFolder) {
						tmpFileName = updateSuffixPathName(fileName, folder);
					} else {
						tmpFileName = fileName;
					}

					// Components must be tested before the broader "Drivers/BSP/" match, because
					// every component path also contains "Drivers/BSP/"; swapping the tests would
					// file component sources under the board subgroup. Files matching neither
					// pattern are dropped.
					if (tmpFileName.contains("Drivers/BSP/Components/")) {
						bspComponentFiles.add(path + tmpFileName);
						bspFilesForCortext.add(path + tmpFileName);
					} else if (tmpFileName.contains("Drivers/BSP/")) {
						if (bspBoardFiles.containsKey(myBoardName)) {
							bspBoardFiles.get(myBoardName).add(path + tmpFileName);
							bspFilesForCortext.add(path + tmpFileName);
						} else {
							if (!myBoardName.isEmpty()) {
								newBoardFiles.add(path + tmpFileName);
								bspBoardFiles.put(myBoardName, newBoardFiles);
								bspFilesForCortext.add(path + tmpFileName);
							} else {
								newBoardFiles.add(path + tmpFileName);
								bspBoardFiles.put(myBoardName, newBoardFiles);
								bspFilesForCortext.add(path + tmpFileName);
							}
						}
					}
				}
				// bspComponentFiles and bspBoardFiles accumulate across keys, so each iteration
				// passes the full lists gathered so far to addSubGroups, not just this key's
				// files.
				if (bspComponentGroup == null) {
					bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);
				}
				if (!bspComponentFiles.isEmpty()) {
					bspComponentGroup.addSubGroups("Components", "/", bspComponentFiles);
				}
				if (!bspBoardFiles.isEmpty()) {
					Set<String> boardKey = bspBoardFiles.keySet();
					for (String key : boardKey) {
						bspComponentGroup.addSubGroups(key, "/", bspBoardFiles.get(key));
					}
				}
			}

			if (bspComponentGroup != null) {
				if (bspComponentGroupList.contains(bspComponentGroup) == false) {
					log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());
					bspComponentGroupList.add(bspComponentGroup);
				}
			}

		if (bspComponentGroup != null) {
			if (CodeGenerator.isMCUMultiContext()) {
				// get project configuration for contextShortName and add
				// bspComponentGroup
				if (bspComponentGroup != null) {
					for (ProjectConfig prjCfg : this.projectConfigs) {
						if (prjCfg.getContextShortName().contentEquals(contextShortName)) {
							if ((prjCfg.getBspComponentGroupList() == null)
									|| (prjCfg.getBspComponentGroupList().contains(bspComponentGroup) == false)) {
								prjCfg.addBspComponentGroupList(bspComponentGroup);
							}
						}
					}
				}
			}
		}

		if (bspComponentGroup != null && !contextShortName.isEmpty()) {
			
			String config ;
			if(CodeGenerator.isMultiCubeProjectStructure()){
				config = MxSystem.getMxMcu().getContextByShortName(contextShortName).getName();
			}else{
				config ="Cortex"+contextShortName;
			}
			// Records which context configuration pulled in the BSP group.
			bspComponentGroup.setIncludedFrom(config);

			List<String> filesForCortex = m_sConfigFiles.get(config);
			if (filesForCortex == null) {
				filesForCortex = new ArrayList<String>();
			}
			for (String bspFileForCortext : bspFilesForCortext) {
				bspFileForCortext = bspFileForCortext.replaceAll("/", "\\\\");
				if (filesForCortex.contains(bspFileForCortext) == false) {
					filesForCortex.add(bspFileForCortext);
				}
			}
			m_sConfigFiles.put(config, filesForCortex);
		}

		return result;
	}

	/**
	 * Prepare the group for the tool chain generation
	 *
	 * @param contextShortName the context short name of MCU
	 * @param path the full path of the file location
	 * @param folder Directory default FW source files
	 * @param componentByGroup the files to add to ToolChain groups
	 * @param isLibraryCopyReference true in case of copy and reference
	 * @param isDefaultFwLocation true if default FW location
	 * @param useFolder true to use the sub folders
	 */
	private boolean prepareToolChainGroupsForUtilities(String contextShortName, String path, String folder,
			Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation,
			boolean useFolder) {
		boolean result = true;
		List<String> utitilitiesFiles = new ArrayList<String>();

		if (folder.endsWith("/") == false) {
			folder = folder + "/";
		}

		path = path.replace("\\", "/");
		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "/";
		}

			for (String cmpByGroup : componentByGroup.keySet()) {
				
					List<String> files = componentByGroup.get(cmpByGroup);
					for (String fileName : files) {
						if (fileName.endsWith(".h")) {
							continue;
						}
						fileName = fileName.replace("\\", "/");
						String tmpFileName = "";
						if (useFolder) {
							tmpFileName = updateSuffixPathName(fileName, folder);
						} else {
							tmpFileName = fileName;
						}
						// Files whose path lacks "Utilities" are placed under it, e.g. "Log/log.c"
						// becomes path + "Utilities/Log/log.c". Unlike the other preparers, the
						// copy-and-reference flags never alter path or folder here.
						if (!tmpFileName.contains("Utilities")) {
							utitilitiesFiles.add(path + "Utilities" + "/" + tmpFileName);
						} else {
							utitilitiesFiles.add(path + tmpFileName);
						}
					}

				if (utilitiesGroup == null) {
					utilitiesGroup = new Group("Utilities", new ArrayList<String>(), true);
				}
				List<String> tmp = new ArrayList<>();
				// utitilitiesFiles also accumulates across keys, so every iteration converts and
				// adds all files collected so far, not only this key's.
				if (!utitilitiesFiles.isEmpty()) {
					for (String s : utitilitiesFiles) {
						s = s.replaceAll("/", "\\\\");
						tmp.add(s);
					}
					utilitiesGroup.addSourceFilesNameList(tmp);
				}
			}

		if (utilitiesGroup != null && !contextShortName.isEmpty()) {
			
			String config ;
			if(CodeGenerator.isMultiCubeProjectStructure()){
				config = MxSystem.getMxMcu().getContextByShortName(contextShortName).getName();
			}else{
				config ="Cortex"+contextShortName;
			}
			
			utilitiesGroup.setIncludedFrom(config);

			List<String> filesForCortex = m_sConfigFiles.get(config);
			if (filesForCortex == null) {
				filesForCortex = new ArrayList<String>();
			}
			for (String utilitiesFileForCortext : utitilitiesFiles) {
				utilitiesFileForCortext = utilitiesFileForCortext.replaceAll("/", "\\\\");
				if (filesForCortex.contains(utilitiesFileForCortext) == false) {
					filesForCortex.add(utilitiesFileForCortext);
				}
			}
			m_sConfigFiles.put(config, filesForCortex);
		}
		return result;
	}

	/**
	 * Prepare the group for the tool chain generation
	 *
	 * @param contextShortName the context short name of MCU
	 * @param path the full path of the file location
	 * @param folder Directory default FW source files
	 * @param docFiles the documentation files to add to ToolChain groups
	 * @param isLibraryCopyReference true in case of copy and reference
	 * @param isDefaultFwLocation true if default FW location
	 * @param useFolder true to use the sub folders
	 */
	private void prepareToolChainGroupsForDoc(String contextShortName, String path, List<Group> groups,
			String projectPath, String folder, String name, Map<String, List<String>> docFiles,
			boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder, boolean isAnApplication) {
		String groupName = "";
		String repositoryFolder = folder;

		// Documentation folders end with a backslash, while path itself has been converted to
		// forward slashes.
		if (folder.endsWith("/") == false) {
			folder = folder + "\\";
		}

		path = path.replace("\\", "/");

		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "\\";
		}

		if (repositoryFolder.endsWith("/") == false) {
			repositoryFolder = repositoryFolder + "\\";
		}
		
		// Here copy-and-reference at the default location clears path entirely instead of
		// replacing it by the folder.
		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = "";
		} else if (isLibraryCopyReference && isDefaultFwLocation == false) {
			folder = "";
		}

		if (docFiles != null && !docFiles.isEmpty()) {
			Group clGroup = null;
			String docFolder = "";
			groupName = "Documentation";
			Set<String> keys = docFiles.keySet();
			for (String key : keys) {
				List<String> files = docFiles.get(key);
				for (String file : files) {
					// Only names containing ".txt" anywhere are added; all other documentation
					// files are ignored.
					if (file.contains(".txt")) {
						// The group is looked up with the original folder, which the
						// copy-and-reference clearing above leaves unchanged.
						clGroup = getGroup(groups, path, repositoryFolder, name, groupName);
						String fileName = "";
						if (isLibraryCopyReference && isAnApplication == false) {
							docFolder = folder;
							fileName = path + docFolder + file;
							clGroup.addSourceFileName(fileName);
						} else {
							fileName = file;
							fileName = fileName.replace("\\", "/");
							if (useFolder && isAnApplication == false) {
								String newFileName = this.updateSuffixFileName(folder, fileName);
								if (!newFileName.isEmpty()) {
									clGroup.addSourceFileName(path + folder + newFileName);
								} else {
									clGroup.addSourceFileName(path + fileName);
								}
							} else if (isAnApplication == true) {
								String docFilename = "";
								// Application documents keep only the last path segment, e.g.
								// "Projects/App/readme.txt" becomes "readme.txt".
								if (fileName.contains("/")) {
									String[] s = fileName.split("/");
									int length = s.length;
									docFilename = s[length - 1];
								} else {
									docFilename = fileName;
								}
								if (isLibraryCopyReference == true) {
									// STM32CubeIDE gets the bare name, other toolchains
									// "../readme.txt". path is overwritten for the rest of the
									// loop; since isAnApplication is fixed per call, every later
									// file takes this branch too.
									if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
										path = "";
									} else {
										path = "../";
									}
									clGroup.addSourceFileName(path + docFilename);
								} else {
									// Without copy-and-reference the document is taken from the
									// project directory.
									clGroup.addSourceFileName(projectPath + "/" + docFilename);
								}
							} else {
								clGroup.addSourceFileName(path + fileName);
							}
						}
					}
				}
			}
		}
	}

    /**
     * Adds one Group named name to groups for each documentation file that passes the ".txt" test
     * below.
     */
    private void prepareToolChainGroupsForReadme(String contextShortName,
            String path, List<Group> groups, String projectPath,
            String keyWord, String name, Map<String, List<String>> docFiles,
            boolean isLibraryCopyReference,
            boolean isDefaultFwLocation , boolean useFolder, boolean isAnApplication) {
        String groupName = "";
        // repositoryFolder keeps keyWord before the library-copy rules below may clear it.
        String repositoryFolder = keyWord;
        if (!keyWord.endsWith("/"))
            keyWord += "\\";

        path = path.replace("\\", "/");
        if (!path.isEmpty() && !path.endsWith("/"))
            path += "/";

        if (!repositoryFolder.endsWith("/"))
            repositoryFolder += "\\";

        // A library copy at the default firmware location drops path; elsewhere it drops keyWord.
        // Either way, at most one of them prefixes the file names.
        if (isLibraryCopyReference && isDefaultFwLocation){
            path = "";
        }else if (isLibraryCopyReference && !isDefaultFwLocation){
            keyWord = "";
        }

        // The normalization above only changes locals, so returning here leaves groups unchanged.
        if (docFiles == null || docFiles.isEmpty())
            return;

        Group group = null;
        String docFolder = "";
        groupName = "Documentation";
        Set<String> keys = docFiles.keySet();
        for (String key : keys) {
            List<String> files = docFiles.get(key);
            for (String file : files) {
                // This matches ".txt" anywhere in the name, not only as the extension.
                if (!file.contains(".txt"))
                    continue;

                group = new Group(path, repositoryFolder, name,
                        new ArrayList<String>());
                groups.add(group);
                String fileName = "";
                if (isLibraryCopyReference && !isAnApplication){
                    docFolder = keyWord;
                    fileName = path + docFolder + file;
                    group.addSourceFileName(fileName);
                } else {
                    fileName = file;
                    fileName = fileName.replace("\\", "/");
                    if (useFolder && !isAnApplication) {
                        // A known root such as "Middlewares/ST/" is stripped and the file is
                        // re-rooted under keyWord. "Middlewares/ST/abc/readme.txt" becomes path +
                        // keyWord + "abc/readme.txt". Names with no known root keep path +
                        // fileName.
                        String newFileName = updateSuffixFileName(keyWord, fileName);
                        if (!newFileName.isEmpty()) {
                            group.addSourceFileName(path + keyWord + newFileName);
                        }else {
                            group.addSourceFileName(path + fileName);
                        }
                    } else {
                        // Applications reference only the last path segment of the documentation
                        // file.
                        if (isAnApplication){
                            String docFilename  ="";
                            if (fileName.contains("/")) {
                                String[] s = fileName.split("/");
                                int length = s.length;
                                docFilename=s[length-1];
                            }else {
                                docFilename = fileName;
                            }
                            if (isLibraryCopyReference) {
                                // m_clProjectSettings must be set on this path. STM32CubeIDE takes
                                // the bare name; other toolchains look one folder up.
                                if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
                                    path = "";
                                } else {
                                    path = "../";
                                }
                                group.addSourceFileName(path+docFilename);
                            }else {
                                group.addSourceFileName(projectPath+"/"+docFilename);
                            }
                        }else {
                            group.addSourceFileName(path + fileName);
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for class "Device" outside groups containing "Application", with the exact vendor
     * "STMicroelectronics". Like every class test here, it relies on getCmsisPackClass and needs a
     * key containing "Jj".
     */
    boolean isSTDriver(String key) {
        boolean result = false;
        String vendor = getCmsisPackVendor(key);
        String cClass = getCmsisPackClass(key);
        String cGroup = getCmsisPackGroup(key);
        if (cClass.contentEquals("Device")) {//for drivers with ST vendor
            if (!cGroup.contains("Application") && vendor.contentEquals("STMicroelectronics"))
                result = true;
        }
        return result;
    }

    /**
     * This is isSTDriver without the vendor test, plus every "CMSIS Driver" class.
     */
    boolean isDriver(String key) {
        boolean result = false;
        String cClass = getCmsisPackClass(key);
        String cGroup = getCmsisPackGroup(key);
        //for drivers with different vendors and for smart mcp drivers
        if (cClass.contentEquals("Device")) {
            if (!cGroup.contains("Application"))
                result = true;
        } else if (cClass.contentEquals("CMSIS Driver"))
            result = true;
        return result;
    }

    boolean isSTBspComponent(String key) {
        boolean result = false;
        String vendor = getCmsisPackVendor(key);
        String cClass = getCmsisPackClass(key);
        if (cClass.contentEquals("Board Component") || cClass.contentEquals("Board Part"))
            if (vendor.contentEquals("STMicroelectronics"))
                result = true;
        return result;
    }

    boolean isBspComponent(String key) {
        boolean result = false;
        String cClass = getCmsisPackClass(key);
        if (cClass.contentEquals("Board Component") || cClass.contentEquals("Board Part"))
                result = true;
        return result;
    }

    /**
     * Board and extension-board classes both count, each only with the exact ST vendor string.
     */
    boolean isSTBoardDriver(String key) {
        boolean result = false;
        String vendor = getCmsisPackVendor(key);
        String cClass = getCmsisPackClass(key);
        if (cClass.contentEquals("Board Support") || cClass.contentEquals("Board"))
            if (vendor.contentEquals("STMicroelectronics"))
                result = true;

        if (cClass.contentEquals("Extension Board") || cClass.contentEquals("Board Extension"))
            if (vendor.contentEquals("STMicroelectronics"))
                result = true;
        return result;
    }

    boolean isBoardDriver(String key) {
        boolean result = false;
        String cClass = getCmsisPackClass(key);
        if (cClass.contentEquals("Board Support") || cClass.contentEquals("Board"))
             result = true;

        if (cClass.contentEquals("Extension Board") || cClass.contentEquals("Board Extension"))
            result = true;
        return result;
    }

    boolean isUtilitiesComponent(String key) {
        boolean result = false;
        String cClass = getCmsisPackClass(key);
        if (cClass.contentEquals("Utilities") || cClass.contentEquals("Utility"))
             result = true;
        return result;
    }

    boolean isSTUtilitiesComponent(String key) {
        boolean result = false;
        String vendor = getCmsisPackVendor(key);
        String cClass = getCmsisPackClass(key);
        if (cClass.contentEquals("Utilities") || cClass.contentEquals("Utility"))
            if (vendor.contentEquals("STMicroelectronics"))
                result = true;
        return result;
    }

    /**
     * The vendor is the text before the first "Cc", or before the first "Jj" when there is no
     * "Cc". It stays "" when the separator is missing or nothing follows it.
     */
    public String getCmsisPackVendor(String key) {
        String Vendor = "";
        if (key.contains("Cc")) {
            String[] s = key.split("Cc");
            if (s.length > 1) {
                Vendor = s[0];
            }
        } else {
            String[] s = key.split("Jj");
            if (s.length > 1) {
                Vendor = s[0];
            }
        }
        return Vendor;
    }

    /**
     * Only keys with "Cc" carry a bundle: the text between "Cc" and the next "Jj", "Bundle" in the
     * example above.
     */
    public String getCmsisPackBundle(String key) {
        String cBundle = "";
        if (key.contains("Cc")) {
            String[] s = key.split("Cc");
            if (s.length > 1) {
                String tmp = s[1];
                s = tmp.split("Jj");
                cBundle = s[0];
            }
        }
        return cBundle;
    }

    public String getBoardName(String key) {
        return getCmsisPackGroup(key);
    }

    /**
     * Keys hold a vendor, an optional bundle after "Cc", then class and group fields after "Jj"
     * separators. Both "VendorCcBundleJjClassJjGroup" and "VendorJjClassJjGroup" give class
     * "Class". The key must contain "Jj" with text after it, or s[1] is out of range.
     */
    public String getCmsisPackClass(String key) {
        String cClass = "";
        if (key.contains("Cc")) {
            String[] s = key.split("Cc");
            if (s.length > 1) {
                cClass = s[1];
            }
            if (cClass.contains("Jj")) {
                s = cClass.split("Jj");
                cClass = s[1];
            }
        } else {
            String[] s = key.split("Jj");
            cClass = s[1];
        }
        cClass = ThirdPartySw.unnormalizePdscString(cClass);
        return cClass;
    }

    /**
     * This uses the same layout as getCmsisPackClass. The group is the last "Jj" field, "Group" in
     * both examples. When "Cc" is present, the key needs two "Jj" separators after it; without
     * "Cc", a missing group just yields "".
     */
    public String getCmsisPackGroup(String key) {
        String cClass = "";
        String cGroup = "";
        if (key.contains("Cc")) {
            String[] s = key.split("Cc");
            if (s.length > 1) {
                cClass = s[1];
                if (cClass.contains("Jj")) {
                    s = cClass.split("Jj");
                    cGroup = s[2];
                }
            }
        } else {
            String[] s = key.split("Jj");
            if (s.length > 2)
                cGroup = s[2];
        }
        cGroup = ThirdPartySw.unnormalizePdscString(cGroup);
        return cGroup;
    }

    private String[] removePatchMicrium(String[] input) {
        String[] output = new String[input.length];
        for (int i = 0; i < input.length; i++) {
            output[i] = ThirdPartySw.unnormalizePdscString(input[i]);
        }
        return output;
    }

    /**
     * The parent is looked up in clGroupList, but a new parent is appended to groups. A later call
     * finds that parent again only when groups is the same list. The child is created once per
     * parent and name.
     */
    private Group getGroup(List<Group> groups, String path, String folder,
            String name, String groupName) {
        Group groupFather = null;
        Group group = null;
        List<String> emptyList = new ArrayList<String>();

        groupFather = getGroup(name);
        if (groupFather != null) {
            group = groupFather.getSubGroup(groupName);
            if (group == null) {
                group = new Group(path, folder, groupName, emptyList);
                groupFather.addSubGroups(group);
            }
        } else {
            groupFather = new Group(path, folder, name, emptyList);
            group = new Group(path, folder, groupName, emptyList);
            groupFather.addSubGroups(group);
            groups.add(groupFather);
        }
        return group;
    }

    /**
     * Child names join the CMSIS fields with "//": "Device" and "Startup" give "Device//Startup".
     * Each distinct field combination is therefore one subgroup.
     */
    private Group getGroup(List<Group> groups, String path, String folder,
            String name, String cClass, String cGroup) {
        Group groupByGroup = null;
        Group groupFather = null;
        List<String> emptyList = new ArrayList<String>();

        groupFather = getGroup(name);
        String groupName = cClass + "//" + cGroup;

        if (groupFather != null) {
            groupByGroup = groupFather.getSubGroup(groupName);
            if (groupByGroup == null) {
                groupByGroup = new Group(path, folder, groupName, emptyList);
                groupFather.addSubGroups(groupByGroup);
            }
        } else {
            groupFather = new Group(path, folder, name, emptyList);
            groupByGroup = new Group(path, folder, groupName, emptyList);
            groupFather.addSubGroups(groupByGroup);
            groups.add(groupFather);
        }
        return groupByGroup;
    }

    /**
     * The name joins class, group and the combined sub/variant with "//".
     */
    private Group getGroup(List<Group> groups, String path, String folder,
            String name, String cClass, String cGroup, String cSub_Variant) {
        Group groupBySubVariant = null;
        List<String> emptyList = new ArrayList<String>();
        Group groupFather = null;

        groupFather = getGroup(name);
        String groupName = cClass + "//" + cGroup + "//" +  cSub_Variant;

        if (groupFather != null) {
            groupBySubVariant = groupFather.getSubGroup(groupName);
            if (groupBySubVariant == null) {
                groupBySubVariant = new Group(path, folder, groupName, emptyList);
                groupFather.addSubGroups(groupBySubVariant);
            }
        } else {
            groupFather = new Group(path, folder, name, emptyList);
            groupBySubVariant = new Group(path, folder, groupName, emptyList);
            groupFather.addSubGroups(groupBySubVariant);
            groups.add(groupFather);
        }
        return groupBySubVariant;
    }

    /**
     * The name joins four fields with "//", one subgroup per distinct combination.
     */
    private Group getGroup(List<Group> groups, String path, String folder,
            String name, String cClass, String cGroup, String cSub, String cVariant) {
        Group groupBySubVariant = null;
        List<String> emptyList = new ArrayList<String>();
        Group groupFather = null;

        groupFather = getGroup(name);
        String groupName = cClass + "//" + cGroup + "//" +  cSub + "//" + cVariant;

        if (groupFather != null) {
            groupBySubVariant = groupFather.getSubGroup(groupName);
            if (groupBySubVariant == null) {
                groupBySubVariant = new Group(path, folder, groupName, emptyList);
                groupFather.addSubGroups(groupBySubVariant);
            }
        } else {
            groupFather = new Group(path, folder, name, emptyList);
            groupBySubVariant = new Group(path, folder, groupName, emptyList);
            groupFather.addSubGroups(groupBySubVariant);
            groups.add(groupFather);
        }
        return groupBySubVariant;
    }

    /**
     * Top-level names must match exactly. A null or empty clGroupList yields null.
     */
    private Group getGroup(String groupName) {
        if (clGroupList == null || clGroupList.isEmpty())
            return null;

        for (Group grp : clGroupList) {
            if (grp.getM_sName().equals(groupName))
                return grp;
        }
        return null;
    }

    private List<String> prepareToolChainInclude(String path, String folder, List<String> includePathList,
            boolean isLibraryCopyReference,
            boolean isDefaultFwLocation , boolean useFolder) {
        String prefix = "";
        String fullPath = null;
        String includePathToBeAdded = null;

        if (!folder.isEmpty() && !folder.endsWith("/"))
            folder += "/";

        path = path.replace("\\", "/");
        if (!path.isEmpty() && !path.endsWith("/"))
            path += "/";

        // Without a library copy reference, the prefix is path, plus folder when useFolder is set.
        // With one, the prefix is folder at the default firmware location and path elsewhere.
        if (!isLibraryCopyReference && useFolder){
            prefix = path + folder;
        }else if(!isLibraryCopyReference && !useFolder){
            prefix = path;
        }else if (isLibraryCopyReference && isDefaultFwLocation){
            prefix = folder;
        }else if (isLibraryCopyReference && !isDefaultFwLocation){
            prefix = path;
        }

        if (!prefix.isEmpty() && !prefix.endsWith("/"))
            prefix += "/";

        for (String includePath : includePathList) {
            // With useFolder the prefix is not used: the include is re-rooted under folder and
            // only path is put in front.
            if (useFolder){
                String tmp = updateSuffixPathName(includePath, folder);
                fullPath = path + tmp;
            } else {
                fullPath = new String(prefix);
                fullPath += includePath;
            }
            // Stored include paths always use backslashes.
            includePathToBeAdded = fullPath.replace("/", "\\");
            m_sThirdPartyIncludePathList.add(includePathToBeAdded);
        }
        // The whole accumulated field list is returned, so entries from earlier calls are included
        // and duplicates are not filtered.
        return m_sThirdPartyIncludePathList;
    }

    public String updateSuffixPathName(String oldPath, String newPath) {
        String path = "";

        if (oldPath.startsWith(".")){
            oldPath = oldPath.replaceFirst("\\.", "");
        }

        // Longer prefixes are tested before their shorter parents.
        // "Drivers/BSP/Components/abc/Inc" becomes newPath + "abc/Inc", not newPath +
        // "BSP/Components/abc/Inc". In these branches newPath is joined without a separator, so it
        // must already end in "/".
        if (oldPath.startsWith("Middlewares/ST/")){
            // s[1] is only the text up to any repeated occurrence of the prefix. A path equal to
            // the prefix alone leaves no s[1].
            String[] s = oldPath.split("Middlewares/ST/");
            path =  newPath + s[1];
        }else if (oldPath.startsWith("Middlewares/Third_Party/")){
            String[] s = oldPath.split("Middlewares/Third_Party/");
            path =  newPath + s[1];
        }else if (oldPath.startsWith("Utilities/")) {
            String[] s = oldPath.split("Utilities/");
            path =  newPath + s[1];
        } else if (oldPath.startsWith("Drivers/BSP/Components/")){
            String[] s = oldPath.split("Drivers/BSP/Components/");
            path =  newPath + s[1];
        }else if (oldPath.startsWith("Drivers/BSP/")){
            String[] s = oldPath.split("Drivers/BSP/");
            path =  newPath + s[1];
        }else if (oldPath.startsWith("Drivers/")){
            String[] s = oldPath.split("Drivers/");
            path =  newPath + s[1];
        } else {
            // Only this fallback inserts the missing "/" between newPath and oldPath.
            if (newPath.endsWith("/"))
                path = newPath + oldPath;
            else
                path = newPath + "/" + oldPath;
        }
        return path.replace("/", fileSeparator);
    }

    /**
     * "Utilities/" is absent here, unlike in updateSuffixPathName, so such names get no stripped
     * form. "Drivers/" already covers "Drivers/BSP/".
     */
    public boolean checkFileSuffix(String filePath){
        boolean result = false;
        if (filePath.startsWith("Middlewares/ST/") ||
                filePath.startsWith("Middlewares/Third_Party/") ||
                filePath.startsWith("Drivers/BSP/") ||
                filePath.startsWith("Drivers/")){
            result = true;
        }
        return result;
    }

    public boolean checkBspSuffix(String filePath){
        boolean result = false;
        if (filePath.startsWith("Drivers/BSP/")) {
            result = true;
        }
        return result;
    }

    /**
     * "Drivers/BSP/" is tested before "Drivers/", so "Drivers/BSP/abc/x.h" yields "abc/x.h", not
     * "BSP/abc/x.h". Any other root yields "".
     */
    public String removeSuffix(String fileName){
        String name = "";
        if (fileName.startsWith("Middlewares/ST/")){
            String[] tab = fileName.split("Middlewares/ST/");
             name = tab[1];
        }else if (fileName.startsWith("Middlewares/Third_Party/")) {
            String[] tab = fileName.split("Middlewares/Third_Party/");
            name = tab[1];
        }else if (fileName.startsWith("Drivers/BSP/")){
            String[] tab = fileName.split("Drivers/BSP/");
            name = tab[1];
        }else if (fileName.startsWith("Drivers/")) {
            String[] tab = fileName.split("Drivers/");
            name = tab[1];
        }
        return name;
    }

    /**
     * The result is the name below a known root, or "" when fileName has none. Callers read "" as
     * no match and keep the full name.
     */
    public String updateSuffixFileName(String folder, String fileName){
        String currentFileName = "";
        if (checkFileSuffix(fileName)){
            currentFileName = removeSuffix(fileName);
        }
        return currentFileName;
    }

    public List<ProjectConfig> getProjectConfigs() {
        return projectConfigs;
    }

    public void setProjectConfigs(List<ProjectConfig> projectConfigs) {
        this.projectConfigs = projectConfigs;
    }

    public void addProjectConfig(ProjectConfig projectConfig){
        projectConfigs.add(projectConfig);
    }

    /**
     * Each "vendor.pack.version" name maps to its shortest distinguishing label: the pack name,
     * else vendor.pack, else the full name. With "A.P.1", "A.P.2" and "B.Q.1", both A entries keep
     * their full names and "B.Q.1" maps to "Q". With "A.P.1" and "B.P.1" they map to "A.P" and
     * "B.P".
     */
    private Map<String, String> sortedByGroupName(Set<String> thirdPartyNames){
        Map<String, String> group = new HashMap<String, String>();
        for (String thirdPartyName : thirdPartyNames) {
            String packName = getPackName(thirdPartyName);
            String vendor = getVendor(thirdPartyName);
            int nbOfPackName = 0;
            int nbOfVersion = 0;
            for (String key : thirdPartyNames) {
                // Counting uses contains, so a pack name that is a substring of another name also
                // raises the count.
                if (key.contains(packName)){
                    nbOfPackName++;
                }
            }
            if (nbOfPackName > 1){
                for (String key : thirdPartyNames) {
                    if (key.contains(vendor + "." + packName)){
                        nbOfVersion++;
                    }
                }
                if (nbOfVersion > 1){
                    group.put(thirdPartyName, thirdPartyName);
                }else{
                    group.put(thirdPartyName, vendor + "." + packName);
                }
            }else{
                group.put(thirdPartyName, packName);
            }
        }
        return group;
    }

    /**
     * Names are split on dots. "Vendor.Pack.1.2.3" gives vendor "Vendor", pack "Pack" and version
     * "1.2.3". Names with fewer than three parts give "" for all three.
     */
    public String getPackName(String thirdPartyName){
        String packName = "";
        String[] s = thirdPartyName.split("\\.");
        if (s.length >= 3) {
            packName = s[1];
        }
        return packName;
    }

    public String getVendor(String thirdPartyName){
        String vendor = "";
        String[] s = thirdPartyName.split("\\.");
        if (s.length >= 3) {
            vendor = s[0];
        }
        return vendor;
    }

    public String getVersion(String thirdPartyName){
        String version = "";
        String[] s = thirdPartyName.split("\\.");
        if (s.length >= 3) {
            for (int i = 2; i < s.length; i++){
                version = version + s[i];
                if (i != s.length -1){
                    version = version + ".";
                }
            }
        }
        return version;
    }

    public String getM_sFWIncRelativePath() {
        return m_sFWIncRelativePath;
    }

    public void setM_sFWIncRelativePath(String m_sFWIncRelativePath) {
        this.m_sFWIncRelativePath = m_sFWIncRelativePath;
    }

    /**
     * Only applicative categories are merged, by group name across categories. Separators become
     * backslashes and duplicates are kept.
     */
    private Map<String, List<String>> sortedFilesByGroup (Map<String, Map<String,List<String>>> listOfFiles){
        Map<String, List<String>> filesByGroup = new HashMap<String, List<String>>();
        Map<String, List<String>> filesByCategory = new HashMap<String, List<String>>();
        Set<String> categorys = listOfFiles.keySet();
        String copy = null;
        String replaced = null;
        for (String category : categorys) {
            if (isAnApplicativeCategory(category)){
                filesByCategory = listOfFiles.get(category);
                Set<String> groups = filesByCategory.keySet();
                for (String group : groups) {
                    if (filesByGroup.containsKey(group)){
                        for (String sSourceFileName : filesByCategory.get(group))
                        {
                            copy = new String(sSourceFileName);
                            replaced = copy.replace("/", "\\");
                            filesByGroup.get(group).add(replaced);
                        }
                    }else{
                        List<String> listOfiles = new ArrayList<String>();
                        for (String sSourceFileName : filesByCategory.get(group))
                        {
                            copy = new String(sSourceFileName);
                            replaced = copy.replace("/", "\\");
                            listOfiles.add(replaced);
                        }
                        filesByGroup.put(group, listOfiles);
                    }
                }
            }
        }
        return filesByGroup;
    }

    /**
     * Files are accumulated per third-party name and category, flattening the groups. Each file is
     * stored once in first-seen order, and lists already stored are extended in place.
     */
    private void keepThirdPartyFile (String thirdPartyName, Map<String, Map<String,List<String>>> listOfFiles){
        Map<String, List<String>> keepFilesByCategory = new HashMap<String, List<String>>();
        if (m_sListOfThirdPartyFiles.containsKey(thirdPartyName)){
            keepFilesByCategory = m_sListOfThirdPartyFiles.get(thirdPartyName);
        }
        Set<String> categorys = listOfFiles.keySet();
        for (String category : categorys) {
            List<String> keepFiles = new ArrayList<String>();
            if (keepFilesByCategory.containsKey(category)){
                keepFiles = keepFilesByCategory.get(category);
            }
            Map<String, List<String>> filesByCategoryAndGroup = listOfFiles.get(category);
            Set<String> groups = filesByCategoryAndGroup.keySet();
            for (String group : groups) {
                for (String sSourceFileName : filesByCategoryAndGroup.get(group))
                {
                    if (!keepFiles.contains(sSourceFileName)){
                        keepFiles.add(sSourceFileName);
                    }
                }
            }
            keepFilesByCategory.put(category, keepFiles);
        }
        m_sListOfThirdPartyFiles.put(thirdPartyName, keepFilesByCategory);
    }

    private List<String> getIncludePath (Map<String, Map<String,List<String>>> listOfFiles){
        Map<String, List<String>> includeFilesByCategoryAndGroup = new HashMap<String, List<String>>();
        Map<String, List<String>> filesByCategory = new HashMap<String, List<String>>();
        List<String> listOfIncludes = new ArrayList<String>();
        Set<String> categorys = listOfFiles.keySet();
        for (String category : categorys) {
            // "include" entries are already directories and are added without a duplicate check.
            // "header" entries are reduced to their folder and added once.
            if (category.contentEquals("include")){
                filesByCategory = listOfFiles.get(category);
                Set<String> groups = filesByCategory.keySet();
                for (String group : groups) {
                    listOfIncludes.addAll(filesByCategory.get(group));
                }
            }else if (category.contentEquals("header")){
                filesByCategory = listOfFiles.get(category);
                Set<String> groups = filesByCategory.keySet();
                for (String group : groups) {
                    List<String> files = filesByCategory.get(group);
                    // Each header path must contain "/" or "\\". With neither, index becomes -1
                    // and substring throws. "Inc\\abc.h" yields "Inc".
                    for (String s : files) {
                        int lastIndex = 0;
                        int index = s.length();
                        s = s.replaceAll("\\\\", "/");
                        lastIndex = s.lastIndexOf("/");
                        if (lastIndex < index) {
                            index = lastIndex;
                        }
                        String includePath = s.substring(0, index);
                        if (!listOfIncludes.contains(includePath)){
                            listOfIncludes.add(includePath);
                        }
                    }
                }
            }
        }
        return listOfIncludes;
    }

    @Deprecated
    void updateTmpFile() {

    }

    /**
     * Returns one "..<separator>" for each folder level between the project path and the toolchain
     * folder.
     */
    public String getRelativePath() {
        // The toolchains checked below keep their files in the project folder itself, so the
        // project path is used as the location.
        String toolChainLocation = getToolChainProjectPath();
        if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")
           || m_clProjectSettings.getTargetToolchain().startsWith("VS Code")) {
            toolChainLocation = m_clProjectSettings.getProjectPath();
        }

        if (fileSeparator.equals("/")) {
            // Runs of forward slashes collapse to one, and the project path prefix is stripped,
            // leaving the toolchain folder relative to the project. For example, "/w/p//MDK-ARM"
            // with project "/w/p" becomes "/MDK-ARM".
            toolChainLocation = (toolChainLocation.replaceAll("//*", "/")).replace(m_clProjectSettings.getProjectPath(), "");
        } else {
            // The project path is normalized the same way as the location, so the prefix removal
            // still matches. "\\\\" in a replaceAll replacement yields a single backslash.
            toolChainLocation = (toolChainLocation.replaceAll("//*", "\\\\")).replace(m_clProjectSettings.getProjectPath().replaceAll("//*", "\\\\"), "");
        }

        String[] dir;
        if (fileSeparator.contains("\\")) {
            // split takes a regex, and a lone backslash is not a valid pattern, so it is escaped.
            dir = toolChainLocation.split("\\\\");
        } else {
            dir = toolChainLocation.split(fileSeparator);
        }
        String relativePath = "";

        if (!m_clProjectSettings.getTargetToolchain().startsWith("STM32CubeIDE")
           || !m_clProjectSettings.getTargetToolchain().startsWith("VS Code")) {
            // Counting starts at 1 because the leading separator leaves an empty first element.
            // For example, "/a/b" splits to ["", "a", "b"] and gives "../../", while an empty
            // remainder gives "".
            for (int i = 1; i < dir.length; i++) {
                relativePath += ".." + fileSeparator;
            }
        }
        return relativePath;
    }

    /**
     * Computes the path of the firmware package as seen from the project root.
     */
    private void setRelativePathToProjectRoot() {
        String sRepositoryFolder;
        String sProjectPath = "";

        // The previous value is kept before it is overwritten.
        m_sOldRelativePathToProjectRoot = m_sRelativePathToProjectRoot;

        if (isRelativePathShouldBeUsed()) {
            // Assume toolchain relative path
            m_sRelativePathToProjectRoot = getRelativePath();
            // The third-party path follows the same relative path.
            m_sRelativePathToThirdParty = m_sRelativePathToProjectRoot;
        } else {
            // Otherwise derive the path from the firmware location
            sRepositoryFolder = m_clProjectSettings.getRepositoryFolder() + "/";
            sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);
            // The "//" collapse above also shortens the leading double slash of a network path. On
            // Windows one separator is put back, so "//srv/share" ends as "\\srv\share\".
            if (m_clProjectSettings.getPackRepositoryFolder().startsWith("//") && System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
                sRepositoryFolder = fileSeparator + sRepositoryFolder;
            }
            // A custom firmware location is made relative to the project when both share a root.
            // Otherwise the custom path is used as given.
            if (!m_clProjectSettings.isDefaultFWLocation()) {
                sProjectPath = (this.getToolChainProjectPath().replace("/", fileSeparator));
                if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
                    sProjectPath = (m_clProjectSettings.getProjectPath().replace("/", fileSeparator));
                }
                Path clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
                Path clPathBase = Paths.get(sProjectPath);
                // Paths with different roots, such as different Windows drives, cannot be
                // relativized, so the absolute path is used instead.
                if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
                    Path clPathRelative = clPathBase.relativize(clPathAbsolute);
                    // The shorter form wins. For example, if relativizing gives "../../../../fw"
                    // but the absolute path is "/fw", the absolute path is kept.
                    if (clPathRelative.toString().length() > clPathAbsolute.toString().length()) {
                        clPathRelative = clPathAbsolute;
                    }
                    m_sRelativePathToProjectRoot = clPathRelative.toString();
                    // Callers append names directly, so the result always ends with a separator.
                    if (!m_sRelativePathToProjectRoot.endsWith(fileSeparator)) m_sRelativePathToProjectRoot += fileSeparator;
                } else {
                    m_sRelativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage();
                    if (!m_sRelativePathToProjectRoot.endsWith(fileSeparator)) m_sRelativePathToProjectRoot += fileSeparator;
                }
            } else {
                sProjectPath = (this.getToolChainProjectPath().replace("/", fileSeparator));
                if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
                    sProjectPath = (m_clProjectSettings.getProjectPath().replace("/", fileSeparator));
                }
                sRepositoryFolder = m_clProjectSettings.getRepositoryFolder() + "/";
                // Unlike the branch above, runs of "//" are not collapsed here.
                sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator);
                if (m_clProjectSettings.getRepositoryFolder().startsWith("//") && System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
                    sRepositoryFolder = fileSeparator + sRepositoryFolder;
                }
                Path clPathAbsolute = Paths.get(sRepositoryFolder);
                Path clPathBase = Paths.get(sProjectPath);
                Path clPathRelative;
                if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
                    Path clPathRelative1 = clPathBase.relativize(clPathAbsolute);
                    if (clPathRelative1.toString().length() > clPathAbsolute.toString().length()) {
                        clPathRelative1 = clPathAbsolute;
                    }
                } else {
                    clPathRelative = clPathAbsolute;
                }
                // The absolute repository path is always used here
                clPathRelative = clPathAbsolute;
                m_sRelativePathToProjectRoot = clPathRelative.toString() + fileSeparator;
            }
        }
    }

    /**
     * Computes the path of the firmware root folder as seen from the project root.
     *
     * @return the firmware path as seen from the project root
     */
    public String getFWRelativePathToProjectRoot() {
        String sRepositoryFolder;
        String sProjectPath = "";
        String relativePathToProjectRoot = "";

        // When relative paths apply, the include path and the project-root path are the same.
        if (isRelativePathShouldBeUsed()) {
            // Fix the relative path
            relativePathToProjectRoot = this.getRelativePath();
            m_sFWIncRelativePath = relativePathToProjectRoot;
        } else {
            // Otherwise derive the path from the firmware location
            sRepositoryFolder = m_clProjectSettings.getRepositoryFolder() + "/";
            sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);
            if (m_clProjectSettings.getRepositoryFolder().startsWith("//") && System.getProperty("os.name").toLowerCase().indexOf("win") != -1) {
                sRepositoryFolder = fileSeparator + sRepositoryFolder;
            }

            sProjectPath = (this.getToolChainProjectPath().replace("/", fileSeparator));
            if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
                sProjectPath = (m_clProjectSettings.getProjectPath().replace("/", fileSeparator));
            }

            Path clPathAbsolute;
            if (!m_clProjectSettings.isDefaultFWLocation()) {
                clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
            } else {
                clPathAbsolute = Paths.get(sRepositoryFolder);
            }
            Path clPathBase = Paths.get(sProjectPath);
            if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
                Path clPathRelative = clPathBase.relativize(clPathAbsolute);
                // The relative form is used only when it has more than two name elements.
                if (clPathBase.startsWith(clPathAbsolute) && (clPathRelative.toString().length() < clPathAbsolute.toString().length())
                    && clPathRelative.getNameCount() > 2) {
                    if ((clPathRelative.toString().length() > clPathAbsolute.toString().length())
                        && !m_clProjectSettings.isGeneratingUnderRoot()) {
                        clPathRelative = clPathAbsolute;
                        relativePathToProjectRoot = clPathRelative.toString();
                        m_sFWIncRelativePath = clPathRelative.toString();

                    } else if (m_clProjectSettings.isGeneratingUnderRoot()) {
                        /*
                         * In case if jump over two folders "../../", we need to remove it and assume relative path
                         */
                        if (clPathRelative.getNameCount() > 2) {
                            Path clPathRelative1 = clPathRelative;
                            if (!m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
                                // subpath(2, n) drops the first two name elements. For example,
                                // "../../Drivers/X" becomes "Drivers/X".
                                clPathRelative1 = clPathRelative.subpath(2, clPathRelative.getNameCount());
                            }
                            relativePathToProjectRoot = clPathRelative1.toString();
                        }
                        // The include path keeps the full relative form, even when the
                        // project-root path has been shortened above.
                        m_sFWIncRelativePath = clPathRelative.toString();
                    } else {
                        relativePathToProjectRoot = clPathRelative.toString();
                        m_sFWIncRelativePath = clPathRelative.toString();
                    }
                    // The two results get their trailing separator together, so both end the same
                    // way.
                    if (!relativePathToProjectRoot.endsWith(fileSeparator)) {
                        relativePathToProjectRoot += fileSeparator;
                        m_sFWIncRelativePath += fileSeparator;
                    }
                } else {
                    // Otherwise the firmware location is used as configured, with a trailing
                    // separator.
                    if (!m_clProjectSettings.isDefaultFWLocation()) {
                        relativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage();
                    } else {
                        relativePathToProjectRoot = sRepositoryFolder;
                    }
                    m_sFWIncRelativePath = relativePathToProjectRoot;
                    if (!relativePathToProjectRoot.endsWith(fileSeparator)) {
                        relativePathToProjectRoot += fileSeparator;
                        m_sFWIncRelativePath += fileSeparator;
                    }
                }
            } else {
                if (!m_clProjectSettings.isDefaultFWLocation()) {
                    relativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage();
                } else {
                    relativePathToProjectRoot = sRepositoryFolder;
                }
                m_sFWIncRelativePath = relativePathToProjectRoot;
                if (!relativePathToProjectRoot.endsWith(fileSeparator)) {
                    relativePathToProjectRoot += fileSeparator;
                    m_sFWIncRelativePath += fileSeparator;
                }
            }
        }
        // The result is cached in a field as well as returned.
        m_sFWRelativePath = relativePathToProjectRoot;
        return m_sFWRelativePath;
    }

    /**
     * Retrieve files set in the project
     */
    private void readPreviousUsedFiles(ParameterSetting clParameterSetting, List<ProjectConfig> prjConfigs) {
        String value;
        String sectionName = m_sIdeSectionName;
        m_MapPreviousSourceFiles = new HashMap<>();
        m_MapPreviousIncludePaths = new HashMap<>();
        // The list fields are cleared, not replaced, so they must already exist when this runs.
        m_sPreviousSourceFiles.clear();
        boolean multiConfig = prjConfigs.size() > 1;
        // Per-configuration maps are filled only when there is more than one configuration. The
        // flat lists below are filled in every case.
        switch (multiConfig ? 1 : 0) {
            case 1:
                for (ProjectConfig prjConfig : prjConfigs) {

                    // Each configuration reads from its own section, named "<context>:<ide
                    // section>".
                    sectionName = prjConfig.getContext() + ":" + m_sIdeSectionName;

                    List<String> previousSourceFilesForConfig = new ArrayList<>();
                    value = clParameterSetting.getProperty(sectionName, "SourceFiles", "");
                    // Empty values are skipped because splitting "" yields one empty entry.
                    if (!value.isEmpty()) {
                        String[] sFilesList = value.split(";");
                        for (String sFilePathName : sFilesList) {
                            previousSourceFilesForConfig.add(sFilePathName);
                        }
                    }
                    // Header files come from the shared section, so every configuration gets the
                    // same header entries.
                    value = clParameterSetting.getProperty("PreviousGenFiles", "HeaderFiles", "");
                    if (!value.isEmpty()) {
                        String[] sFilesList = value.split(";");
                        for (String sFilePathName : sFilesList) {
                            previousSourceFilesForConfig.add(sFilePathName);
                        }
                    }
                    // Maps are keyed by configuration context. A duplicate context replaces the
                    // earlier entry.
                    m_MapPreviousSourceFiles.put(prjConfig.getContext(), previousSourceFilesForConfig);

                    List<String> previousIncludeForConfig = new ArrayList<>();
                    value = clParameterSetting.getProperty(sectionName, "HeaderPath", "");
                    if (!value.isEmpty()) {
                        String[] sFilesList = value.split(";");
                        for (String sIncludePathName : sFilesList) {
                            previousIncludeForConfig.add(sIncludePathName);
                        }
                    }
                    m_MapPreviousIncludePaths.put(prjConfig.getContext(), previousIncludeForConfig);
                }
                break;
            default:
                break;
        }

        value = clParameterSetting.getProperty(m_sIdeSectionName, "SourceFiles", "");
        if (!value.isEmpty()) {
            String[] sFilesList = value.split(";");
            for (String sFilePathName : sFilesList) {
                m_sPreviousSourceFiles.add(sFilePathName);
            }
        }
        value = clParameterSetting.getProperty("PreviousGenFiles", "HeaderFiles", "");
        if (!value.isEmpty()) {
            String[] sFilesList = value.split(";");
            for (String sFilePathName : sFilesList) {
                m_sPreviousSourceFiles.add(sFilePathName);
            }
        }
        // read the bsp source path to add the bsp files which are not already in the previous source files
        String bspSourcePath = clParameterSetting.getProperty("PreviousGenFiles", "BspSourcePath", "");
        value = clParameterSetting.getProperty("PreviousGenFiles", "BspSourceFiles", "");
        if (!value.isEmpty() && !bspSourcePath.isEmpty()) {
            String[] sFilesList = value.split(";");
            for (String sFilePathName : sFilesList) {
                // bsp files are stored as file name, add this path in order to check them with old files
                String bspFile = bspSourcePath + "/" + sFilePathName;
                // Only BSP files are checked for duplicates. Repeats inside SourceFiles or
                // HeaderFiles are kept as read.
                if (!m_sPreviousSourceFiles.contains(bspFile)) {
                    m_sPreviousSourceFiles.add(bspFile);
                }
            }
        }

        /* Load Header Path */
        m_sPreviousIncludePaths.clear();
        value = clParameterSetting.getProperty(m_sIdeSectionName, "HeaderPath", "");
        if (!value.isEmpty()) {
            String[] sFilesList = value.split(";");
            for (String sIncludePathName : sFilesList) {
                m_sPreviousIncludePaths.add(sIncludePathName);
            }
        }
    }

    /**
     * Retrieve defines previously used in the project
     */
    private void readPreviousUsedDefines(ParameterSetting clParameterSetting, List<ProjectConfig> prjConfigs) {
        String value;
        // The C list is cleared up front. The ASM and linker lists are cleared just before their
        // own loads below.
        m_sPreviousCDefines.clear();
        m_MapPreviousCDefines = new HashMap<>();
        m_MapPreviousADefines = new HashMap<>();
        m_MapPreviousLDefines = new HashMap<>();

        String sectionName = m_sIdeSectionName;
        boolean multiConfig = prjConfigs.size() > 1;
        switch (multiConfig ? 1 : 0) {
            case 1:
                for (ProjectConfig prjConfig : prjConfigs) {
                    List<String> previousCDefines = new ArrayList<>();
                    List<String> previousADefines = new ArrayList<>();
                    List<String> previousLDefines = new ArrayList<>();
                    sectionName = prjConfig.getContext() + ":" + m_sIdeSectionName;
                    //C Defines
                    value = clParameterSetting.getProperty(sectionName, "CDefines", "");
                    if (!value.isEmpty()) {
                        String[] sFilesList = value.split(";");
                        for (String sFilePathName : sFilesList) {
                            // Stored defines use ":" where "=" is meant, and every colon is
                            // replaced. For example, "X:a:b" becomes "X=a=b".
                            previousCDefines.add(sFilePathName.replace(":", "="));
                        }
                        // A context gets a map entry only when its value is non-empty, so a
                        // missing key means no defines were stored for it.
                        m_MapPreviousCDefines.put(prjConfig.getContext(), previousCDefines);
                    }
                    //ASM Defines
                    value = clParameterSetting.getProperty(sectionName, "ADefines", "");
                    if (!value.isEmpty()) {
                        String[] sFilesList = value.split(";");
                        for (String sFilePathName : sFilesList) {
                            previousADefines.add(sFilePathName.replace(":", "="));
                        }
                        m_MapPreviousADefines.put(prjConfig.getContext(), previousADefines);
                    }
                    //Linker Defines
                    value = clParameterSetting.getProperty(sectionName, "LDefines", "");
                    if (!value.isEmpty()) {
                        String[] sFilesList = value.split(";");
                        for (String sFilePathName : sFilesList) {
                            previousLDefines.add(sFilePathName.replace(":", "="));
                        }
                        m_MapPreviousLDefines.put(prjConfig.getContext(), previousLDefines);
                    }
                }
                break;
            default:
                break;
        }
        /* Load C Defines */
        value = clParameterSetting.getProperty(m_sIdeSectionName, "CDefines", "");
        if (!value.isEmpty()) {
            String[] sFilesList = value.split(";");
            for (String sFilePathName : sFilesList) {
                m_sPreviousCDefines.add(sFilePathName.replace(":", "="));
            }
        }

        /* Load ASM Defines */
        m_sPreviousADefines.clear();
        value = clParameterSetting.getProperty(m_sIdeSectionName, "ADefines", "");
        if (!value.isEmpty()) {
            String[] sFilesList = value.split(";");
            for (String sFilePathName : sFilesList) {
                m_sPreviousADefines.add(sFilePathName.replace(":", "="));
            }
        }

        /* Load Linker Defines */
        m_sPreviousLDefines.clear();
        value = clParameterSetting.getProperty(m_sIdeSectionName, "LDefines", "");
        if (!value.isEmpty()) {
            String[] sFilesList = value.split(";");
            for (String sFilePathName : sFilesList) {
                m_sPreviousLDefines.add(sFilePathName.replace(":", "="));
            }
        }
    }

    /**
     * A null file resets the list. Otherwise names accumulate separated by ";", for example
     * "a.pdf;b.pdf".
     */
    public void setThirdPartyApplicationDoc(File file) {
        if (file == null) {
            m_sPreviousThirdPartyDocFile = "";
        } else if (m_sPreviousThirdPartyDocFile.isEmpty()) {
            m_sPreviousThirdPartyDocFile = file.toString();
        } else {
            m_sPreviousThirdPartyDocFile += ";" + file.toString();
        }
    }

    /**
     * Loads the file and API lists saved for each third-party IP. With more than one config it
     * reads each context's sections, named "<context>:ThirdPartyIp", then always reads the root
     * "ThirdPartyIp" section.
     */
    private void readPreviousThirdPartyFiles(ParameterSetting clParameterSetting, List<ProjectConfig> prjConfigs){
        List<String> ipNames = new ArrayList<>();
        String sectionName = "ThirdPartyIp";
        
        int configSize = prjConfigs.size();
        boolean multiConfig = configSize > 1;
        if(multiConfig ){
            for(ProjectConfig prjConfig : prjConfigs){
                ipNames.clear();
                List<String> ipTempNames = new ArrayList<>();
                sectionName = prjConfig.getContext() + ":"+"ThirdPartyIp";
                String numberOfIp = clParameterSetting.getProperty(sectionName, "ThirdPartyIpNumber");
                if (!numberOfIp.isEmpty()) {
                // A count that is not a decimal integer throws NumberFormatException out of this
                // method. Zero or negative counts read no names.
                int n = Integer.valueOf(numberOfIp);
                if (n > 0) {
                    for (int i = 0; i < n; i++) {
                        // Names are read for indexes 0 to n-1. Missing or blank names are skipped,
                        // so the list can be shorter than n.
                        String name = clParameterSetting.getProperty(sectionName, "ThirdPartyIpName#" + Integer.toString(i));
                        if (name != null && !name.isEmpty()) {
                            ipNames.add(name);
                        }
                    }
                    for(String name: ipNames){
                         Map<String, List<String>> sPreviousCategory = new HashMap<>();
                         for(String category: KeyCategoryFilesCte){
                           String sSectionKeyContents = clParameterSetting.getProperty(prjConfig.getContext()+ ":" + "ThirdPartyIp#" + name, category, "");
                           
                           if (!sSectionKeyContents.isEmpty()) {
                               List<String> sPreviousFiles = new ArrayList<>();
                               // split drops trailing empty strings but keeps inner ones:
                               // "a.c;b.c;" gives [a.c, b.c], while "a.c;;b.c" gives [a.c, "",
                               // b.c].
                               String[] sFilesList = sSectionKeyContents.split(";");
                               for (String sFilePathName : sFilesList) {
                                   sPreviousFiles.add(sFilePathName);
                               }
                               // The check matters for values made only of separators:
                               // ";".split(";") yields an empty array, so no empty category is
                               // stored.
                               if(!sPreviousFiles.isEmpty())
                                   sPreviousCategory.put(category, sPreviousFiles);
                           }
                         }
                         
                         String sSectionKeyContents = clParameterSetting.getProperty(prjConfig.getContext()+ ":" + "ThirdPartyIp#" + name, "api", "");
                           
                           if (!sSectionKeyContents.isEmpty()) {
                               List<String> sPreviousFiles = new ArrayList<>();
                               String[] sFilesList = sSectionKeyContents.split(";");
                               for (String sFilePathName : sFilesList) {
                                   sPreviousFiles.add(sFilePathName);
                               }
                               m_sListOfPreviousThirdPartyApis.put(name, sPreviousFiles);
                           }
                         // Both maps are keyed by IP name only, so the same IP in two contexts
                         // keeps only the last context's lists.
                         m_sListOfPreviousThirdPartyFiles.put(name, sPreviousCategory);
                         
                    }
                }
               }
            }
        }
        // After the multi-config loop ipNames still holds the last context's names, so those names
        // are looked up again under the root "ThirdPartyIp#" sections along with the root names.
        String numberOfIp = clParameterSetting.getProperty("ThirdPartyIp", "ThirdPartyIpNumber");
        if (!numberOfIp.isEmpty()) {
            int n = Integer.valueOf(numberOfIp);
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    String name = clParameterSetting.getProperty("ThirdPartyIp", "ThirdPartyIpName#" + Integer.toString(i));
                    if (name != null && !name.isEmpty()) {
                        ipNames.add(name);
                    }
                }
                // Clearing here drops every file map gathered from the per-context sections, so
                // when the root section lists IPs only root entries remain for files. API lists
                // from contexts are not cleared and stay unless overwritten by name.
                m_sListOfPreviousThirdPartyFiles.clear();
                for(String name: ipNames){
                     Map<String, List<String>> sPreviousCategory = new HashMap<>();
                     for(String category: KeyCategoryFilesCte){
                       List<String> sPreviousFiles = new ArrayList<>();
                       String sSectionKeyContents = clParameterSetting.getProperty("ThirdPartyIp#"+ name, category, "");
                       if (!sSectionKeyContents.isEmpty()) {
                           String[] sFilesList = sSectionKeyContents.split(";");
                           for (String sFilePathName : sFilesList) {
                               sPreviousFiles.add(sFilePathName);
                           }
                        }
                       if(!sPreviousFiles.isEmpty())
                          sPreviousCategory.put(category, sPreviousFiles);
                    }
                    String sSectionKeyContents = clParameterSetting.getProperty("ThirdPartyIp#"+ name, "api", "");
                    if (!sSectionKeyContents.isEmpty()) {
                        List<String> sPreviousFiles = new ArrayList<>();
                        String[] sFilesList = sSectionKeyContents.split(";");
                        for (String sFilePathName : sFilesList) {
                            sPreviousFiles.add(sFilePathName);
                        }
                        m_sListOfPreviousThirdPartyApis.put(name, sPreviousFiles);
                    }
                    m_sListOfPreviousThirdPartyFiles.put(name, sPreviousCategory);
                                 
                }
               
            }
        } else {
            m_sListOfPreviousThirdPartyFiles.clear();
            m_sListOfPreviousThirdPartyApis.clear();
        }
    }

    /**
     * Rebuilds the HAL include list. Headers found under the firmware base use
     * m_sFWIncRelativePath. Otherwise the path is kept as given for IDE index 6 or 7, or prefixed
     * with "../" for the rest.
     */
    private void setHalIncludePath(List<String> includePathsList) {
        String sPath = "";
        String path = "";
        String repoPath = "";

        if (m_clProjectSettings.isDefaultFWLocation()) {
            path = m_clProjectSettings.getRepositoryFolder() + "/";
        } else {
            path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
        }

        m_sHalIncludePathList.clear();

        if (includePathsList != null) {
            for (String sHeadersPath : includePathsList) {
                File headerPath = new File(path + sHeadersPath);

                if (!headerPath.exists()) {
                    if (m_iIdeIndex == 6 || m_iIdeIndex == 7){
                        headerPath = new File(sHeadersPath);
                        
                    } else {
                        repoPath = "../";
                        headerPath = new File(repoPath, sHeadersPath);
                    }

                    sPath = headerPath.getPath().replace("/", fileSeparator);
                    // Paths with spaces are quoted only for IDE index 1 or 4.
                    if (sPath.contains(" ") &&
                           (m_iIdeIndex == 1 ||
                            m_iIdeIndex == 1  || 
                            m_iIdeIndex == 4) ) {
                        sPath = "\"" + sPath + "\"";
                    }
                } else {
                    // "//" is collapsed before separator conversion, for example "../FW/" +
                    // "/Drivers/Inc" becomes "../FW/Drivers/Inc".
                    sPath = (m_sFWIncRelativePath + sHeadersPath)
                                        .replace("//","/")
                                        .replace("/", fileSeparator);
                    if (sPath.contains(" ") &&
                           (m_iIdeIndex == 1 ||
                            m_iIdeIndex == 1  || 
                            m_iIdeIndex == 4) ) {
                        sPath = "\"" + sPath + "\"";
                    }
                }
                m_sHalIncludePathList.add(sPath);
            }
        }
    }

    /**
     * Builds the HAL and CMSIS source lists and picks the system file for the project layout.
     * m_sCmsisSourceFileNameList is reset here, but m_sHalSourceFilesNameList is not, so entries
     * accumulate across calls.
     */
    private void setHalSourceFilesNameList(List<String> neededFileNameList, ProjectConfig prjConfig) {
        m_sCmsisSourceFileNameList.clear();      
        String family =  CodeGenerator.getCubeFWPrefix();
        String smmuFile = "";
        String sirqFile = "";
        String coreFolder_path =  getRelativePath() + m_clProjectSettings.getM_sCoreFolder();
        String systemSrcFolder = "Src" + fileSeparator;
        List<String> coreList = MxSystem.getMxMcu().getCores();
        if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("") && !CodeGenerator.isMCUDualCore() && CodeGenerator.isMultiCubeProjectStructure()) {
            if(prjConfig != null && prjConfig.getConfigName().equals("FSBL")){
                String file = getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + systemSrcFolder + copySystemFile("FSBL").getName();
            }
        } 
        
        // On multi-core STM32H7 with a cube context, the system file lives under Common/Src at the
        // relative root instead of the core folder.
        if( coreList.size()>1 && CodeGenerator.getCubeFWPrefix().equals("STM32H7") && MxSystem.getMxMcu().isContainingCubeContext()){
            coreFolder_path = getRelativePath();
            systemSrcFolder = "Common" + fileSeparator + "Src" + fileSeparator;
        }else if( ( CodeGenerator.getCubeFWPrefix().equals("STM32MP1") && MxSystem.getMxMcu().isContainingCubeContext() ) ||
                  CodeGenerator.getCubeFWPrefix().equals("STM32MP2") ||
                  (coreList.size()>1 && CodeGenerator.getCubeFWPrefix().startsWith("STM32WL"))
                ){
            coreFolder_path = getRelativePath();
            systemSrcFolder = "Common" + fileSeparator +  "System" +fileSeparator;
        }else{
            systemSrcFolder = "Src" + fileSeparator;
        }    
        

        // With TrustZone on a multi-context MCU outside the TZ multi-cube layout, the system file
        // goes under Secure/ or NonSecure/. The core folder is inserted when one is set and the
        // MCU is not dual core, for example "Secure/<core>/Src/".
        if(MxSystem.getMxMcu().getTrustZoneEnable() && prjConfig != null && CodeGenerator.isMCUMultiContext() && ! CodeGenerator.isTZEnabledMultiCubeProjectStructure()){
            if(prjConfig.getSecure().equals("1") && !CodeGenerator.isNonSecureOnlyProject()){
                   systemSrcFolder = "Secure" + fileSeparator + "Src"+fileSeparator; 
                   if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("") && !CodeGenerator.isMCUDualCore())
                           systemSrcFolder = "Secure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src"+fileSeparator;
            }
            if(prjConfig.getSecure().equals("0") && !CodeGenerator.isSecureOnlyProject()){
                systemSrcFolder = "NonSecure" + fileSeparator + "Src"+fileSeparator;
                 if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("")  && !CodeGenerator.isMCUDualCore())
                     systemSrcFolder = "NonSecure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src"+fileSeparator;
            }
        }else if(prjConfig != null && CodeGenerator.isMultiCubeProjectStructure()){
           // In the multi-cube layout the folder is named after the config, with the core folder
           // inserted under the same conditions.
           systemSrcFolder = prjConfig.getConfigName() + fileSeparator + "Src"+fileSeparator;
            if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("") && !CodeGenerator.isMCUDualCore())
                systemSrcFolder = prjConfig.getConfigName() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src"+fileSeparator;
        }
        
        String sSystemFile; 
        
        if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("") && !CodeGenerator.isMCUDualCore() && !CodeGenerator.isMultiCubeProjectStructure() && !CodeGenerator.getCubeFWPrefix().startsWith("STM32MP")){ 
               sSystemFile = getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + systemSrcFolder + copySystemFile("-1").getName();
               if (CodeGenerator.getCubeFWPrefix().equals("STM32MP13")){
                   smmuFile = getRelativePath() + systemSrcFolder + copymmuFile().getName();
                   sirqFile = getRelativePath() + systemSrcFolder + copyirqFile().getName();
               }
               if(prjConfig != null){  
                   if(!MxSystem.getMxMcu().getTrustZoneEnable()){
                        sSystemFile = getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + systemSrcFolder + copySystemFile(prjConfig.getSecure()).getName();
                   }else{                    
                        sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile(prjConfig.getSecure()).getName();
                   }                  
               }else{
                   sSystemFile = getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + systemSrcFolder + copySystemFile("-1").getName(); 
               }
        }else {    
            sSystemFile = "";
            if(prjConfig != null) {
                  sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile(prjConfig.getSecure()).getName();
                  if (CodeGenerator.getCubeFWPrefix().equals("STM32MP13")){
                      smmuFile = getRelativePath() + systemSrcFolder + copymmuFile().getName();
                      sirqFile = getRelativePath() + systemSrcFolder + copyirqFile().getName();
                  }
                  // FSBL, and ExtMemLoader on STM32N6, use the FSBL system file whatever their
                  // secure flag.
                  if(prjConfig.getConfigName().equals("FSBL") || (prjConfig.getConfigName().equals("ExtMemLoader") && CodeGenerator.getCubeFWPrefix().startsWith("STM32N6")))
                      sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile("FSBL").getName();
                  else if(prjConfig.getSecure().equals("1"))
                      sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile("1").getName();
                  else if(prjConfig.getSecure().equals("0"))
                      sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile("0").getName();
                  
            }else
                sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile("-1").getName();     
        }     
                        
        String path = "";

        if (m_clProjectSettings.isDefaultFWLocation()) {
            path = m_clProjectSettings.getRepositoryFolder() + "/";
        } else {
            path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
        }
        
        if (neededFileNameList != null) {
            for (String sSourceFileName : neededFileNameList) {
                // Names matching this pattern are not added to the HAL list. The last match is
                // kept as m_sSystemFilePath.
                if(!sSourceFileName.matches(".*(system_)stm32\\D{1,2}\\d(xx.[ch])")){
                    File srcFile = new File(path + sSourceFileName);
                    if(!srcFile.exists()){
                        srcFile = new File(m_sFWRelativePath + sSourceFileName);

                        if(!m_sHalSourceFilesNameList.contains(srcFile.getPath()))
                            m_sHalSourceFilesNameList.add(srcFile.getPath().replace("/", fileSeparator));
                    }else{                    
                       if(!m_sHalSourceFilesNameList.contains((m_sFWRelativePath + sSourceFileName).replace("/", fileSeparator))) 
                            m_sHalSourceFilesNameList.add((m_sFWRelativePath + sSourceFileName).replace("/", fileSeparator));
                    }
                }else{
                    m_sSystemFilePath = m_sFWRelativePath + sSourceFileName;
                }

            }
             // The startup path is only refreshed when a file list is given.
             m_sStartupFilePath = m_clToolchainGenerator.getStartUp();
        }
        
        // The system file is always appended, with no duplicate check.
        m_sHalSourceFilesNameList.add(sSystemFile.replace("/", fileSeparator));
        // This applies to non-MP families, and to MP families only when not generating under root.
        // smmuFile and sirqFile stay empty except on STM32MP13, so empty entries are added
        // otherwise.
        if ((family.startsWith("STM32MP") && !m_clProjectSettings.isGeneratingUnderRoot()) || !family.startsWith("STM32MP")) {
           m_sCmsisSourceFileNameList.add((sSystemFile).replace("\\\\", fileSeparator).replace("/", fileSeparator).replace("//", fileSeparator).replace("\\\\", fileSeparator));
            m_sCmsisSourceFileNameList.add((smmuFile).replace("\\\\", fileSeparator).replace("/", fileSeparator).replace("//", fileSeparator).replace("\\\\", fileSeparator));
            m_sCmsisSourceFileNameList.add((sirqFile).replace("\\\\", fileSeparator).replace("/", fileSeparator).replace("//", fileSeparator).replace("\\\\", fileSeparator));
        }

        // The config receives the CMSIS list only for these families or when not generating under
        // root.
        if(prjConfig != null && (family.equals("STM32L5") || family.equals("STM32U5") || family.equals("STM32H7RS") || family.equals("STM32H5") || family.equals("STM32WBA") || !m_clProjectSettings.isGeneratingUnderRoot())){
            prjConfig.setM_sCmsisSourceFileNameList(m_sCmsisSourceFileNameList);
        }
    
    }

    /**
     * Include paths are made relative to the project path when both share a root. Paths on another
     * root, such as another Windows drive, stay absolute. Example: base C:\p\EWARM and C:\ext\inc
     * give ..\..\ext\inc.
     */
    private void setExternalIncludePathList(List<String> includePathsList) {

       m_sExternalIncludePathList.clear();
       boolean bSpaceFilter = false;
       
       if(includePathsList != null){
           // Paths with spaces are quoted only for these IDE indexes.
           if( (m_iIdeIndex == 1) ||
               (m_iIdeIndex == 1) ||
               (m_iIdeIndex == 4) ||
               (m_iIdeIndex == 3) ||
               (m_iIdeIndex == 6) ||
               (m_iIdeIndex == 7)){
                 bSpaceFilter = true;
           }
           
           String sProjectPath = this.getToolChainProjectPath().replace("/", fileSeparator);
           // For STM32CubeIDE the base is the project path rather than the toolchain project path.
           if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE"))
               sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);

           Path clPathBase = Paths.get(sProjectPath);
           Path clPathAbsolute;
           Path clPathRelative;
           for (String sHeadersPath : includePathsList) {
               clPathAbsolute = Paths.get(sHeadersPath);
               if(clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
               {
                  clPathRelative = clPathBase.relativize(clPathAbsolute);
               }
               else
               {
                  clPathRelative = clPathAbsolute;
               }

               sHeadersPath = clPathRelative.toString().replace("/",fileSeparator);
               if(bSpaceFilter && sHeadersPath.contains(" "))
               {
                   sHeadersPath = "\""+sHeadersPath+"\"";
               }
               m_sExternalIncludePathList.add(sHeadersPath);
           }

       }

    }

    /**
     * Same relativizing and quoting as the include list. Separators in the result are left as
     * Path.toString produces them.
     */
    private void setExternalSourceFilesNameList(List<String> neededFileNameList) {
        boolean bSpaceFilter = false;
        m_sExternalSourceFileNameList.clear();
        if (neededFileNameList  != null){
            if( (m_iIdeIndex == 1) ||
               (m_iIdeIndex == 1) ||
               (m_iIdeIndex == 4) ||
               (m_iIdeIndex == 3) ||
               (m_iIdeIndex == 6) ||
               (m_iIdeIndex == 7)){
                 bSpaceFilter = true;
             }
           String sProjectPath = this.getToolChainProjectPath().replace("/", fileSeparator);
           if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE"))
               sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);

           Path clPathBase = Paths.get(sProjectPath);
           Path clPathAbsolute;
           Path clPathRelative;

           for(String sSourceFileName : neededFileNameList){
               clPathAbsolute = Paths.get(sSourceFileName);
               if(clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
               {
                 clPathRelative = clPathBase.relativize(clPathAbsolute);
               }
               else
               {
                 clPathRelative = clPathAbsolute;
               }

               sSourceFileName = clPathRelative.toString();
               if(bSpaceFilter && sSourceFileName.contains(" "))
               {
                   sSourceFileName = "\""+sSourceFileName+"\"";
               }
               m_sExternalSourceFileNameList.add(sSourceFileName);
           }
        }

    }

    /**
     * Rebuilds the MX include list relative to the project. The first existing path fixes prjPath,
     * and that value is reused for later entries.
     */
    private void setMxIncludePath(List<String> neededHeaderPathNameList) throws IOException {
        m_sMxIncludePathNameList.clear();
        
        File prjPath = null; 
        
        if (neededHeaderPathNameList != null) {
            for (String sHeaderPathName : neededHeaderPathNameList) {                      
                File srcPath = new File(sHeaderPathName);
                if(srcPath.exists() ) {
                    try {
                        // Only existing paths are canonicalized. A path that does not exist has
                        // its prefix removed only if it is written in the same form as the
                        // canonical project path.
                        sHeaderPathName =  srcPath.getCanonicalPath();
                        prjPath = new File(m_clProjectSettings.getProjectPath());
                    } catch (IOException ex) {
                        log.error("",ex);
                    }
                }
                // header paths that do not exist yet still need the project path
                if (prjPath == null) {
                    prjPath = new File(m_clProjectSettings.getProjectPath());
                }
                // The project prefix is removed with a trailing separator first, then bare, so the
                // project root itself becomes empty. Example: project /home/p and header
                // /home/p/Core/Inc give getRelativePath() + "Core/Inc". getCanonicalPath here can
                // throw IOException out of the method.
                m_sMxIncludePathNameList.add(getRelativePath().replace("/", fileSeparator).replace("\\", fileSeparator) + 
                        sHeaderPathName.replace("/", fileSeparator).replace("\\", fileSeparator).replace(prjPath.getCanonicalPath()+fileSeparator, "").replace(prjPath.getCanonicalPath(), ""));
            }
        }
    }

    private void setMxSourceFilesNameList(List<String> neededFileNameList) {
        m_sMxSourceFilesNameList.clear();

        if (neededFileNameList != null) {
            for (String sSourceFileName : neededFileNameList) {
                String[] sSourceTab = sSourceFileName.split("/");
                m_clProjectSettings.getProjectPath();
               // The project path plus separator is removed, then doubled separators are
               // collapsed. Example: "<prj>/Core/Src/main.c" becomes getRelativePath() +
               // "Core/Src/main.c".
               String sSourceLocation = (getRelativePath().replace("/", fileSeparator) 
                                        + sSourceFileName.replace("/", fileSeparator).replace(m_clProjectSettings.getProjectPath()+fileSeparator, ""))
                                        .replace(fileSeparator+fileSeparator, fileSeparator);
                
                // Only "/" splits the name, so a path with backslashes is tested as a whole. Each
                // "main" entry is inserted at index 0, so a later one ends up ahead of an earlier
                // one.
                if(sSourceTab[sSourceTab.length-1].contains("main")){
                    m_sMxSourceFilesNameList.add(0, sSourceLocation);
                }else{
                    m_sMxSourceFilesNameList.add(sSourceLocation);
                }
                
            }
        }

    }

	/**
	 * Only runs for STM32MP13 without OpenSTLinux support; otherwise both files stay null and null
	 * is returned. For example, prefix "STM32MP13" gives
	 * <repo>/Drivers/CMSIS/Device/ST/STM32MP13xx/Source/Templates/mmu_stm32mp13xx.c.
	 */
	private File copymmuFile() {

		File sTargetmmuFile = null;
		File smmuFile = null;

		if(CodeGenerator.getCubeFWPrefix().equals("STM32MP13")){
			if(!m_clProjectSettings.isOpenSTLinuxSupported()) {
				String mmuFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte +
						CodeGenerator.getCubeFWPrefix() + "xx/Source/Templates/mmu_" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx.c";
				smmuFile = new File(mmuFile);
				// Each active configuration gets its own copy, but only the target of the last
				// active configuration is kept for the return value.
				for (ProjectConfig conf : getProjectConfigs()) {
					if (conf.isActive()) {

						String mmuFileName = smmuFile.getName();
						String TargetmmuFile = "";
						if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
							TargetmmuFile = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + "/Src/" + mmuFileName;
						} else {
							TargetmmuFile = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + mmuFileName;
						}

						sTargetmmuFile = new File(TargetmmuFile);

						if (!TargetmmuFile.isEmpty()) {
							Path output = FileSystems.getDefault().getPath(TargetmmuFile);
							Path input = FileSystems.getDefault().getPath(smmuFile.getPath());
							File OutputFile = new File(output.toString());
							// The existence check keeps a user-modified file in place. A missing
							// template is only a warning, and the path is still returned even if
							// the copy failed.
							if (!OutputFile.exists()) {
								try {
									File mmuFileDir = new File(output.getParent().toString());
									if (!mmuFileDir.exists()) {
										mmuFileDir.mkdirs();
									}
									Files.copy(input, output);
								} catch (NoSuchFileException e) {
									log.warn(smmuFile.getPath() + " Not found.");
								} catch (IOException e) {
									log.error("", e);
								}
							}

						}

					}
				}
			}

		}

		// Static-library builds reference the repository template in place rather than the project
		// copy.
		if (CodeGenerator.isStaticLibrary()) {
			return smmuFile;
		} else {
			return sTargetmmuFile;
		}
	}

	/**
	 * Same flow as copymmuFile, but the source comes from the CMSIS Core_A sources rather than the
	 * device template folder.
	 */
	private File copyirqFile() {

		File sTargetirqFile = null;
		File sIrqFile = null;

		if(CodeGenerator.getCubeFWPrefix().equals("STM32MP13")){
			if(!m_clProjectSettings.isOpenSTLinuxSupported()) {
				String irqFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + fileSeparator + "Core_A" + fileSeparator + "Source" + fileSeparator
						+ "irq_ctrl_gic.c";
				sIrqFile = new File(irqFile);
				for (ProjectConfig conf : getProjectConfigs()) {
					if (conf.isActive()) {

						String irqFileName = sIrqFile.getName();
						String TargetirqFile = "";
						if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
							TargetirqFile = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + "/Src/" + irqFileName;
						} else {
							TargetirqFile = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + irqFileName;
						}

						sTargetirqFile = new File(TargetirqFile);

						if (!TargetirqFile.isEmpty()) {
							Path output = FileSystems.getDefault().getPath(TargetirqFile);
							Path input = FileSystems.getDefault().getPath(sIrqFile.getPath());
							File OutputFile = new File(output.toString());
							if (!OutputFile.exists()) {
								try {
									File irqFileDir = new File(output.getParent().toString());
									if (!irqFileDir.exists()) {
										irqFileDir.mkdirs();
									}
									Files.copy(input, output);
								} catch (NoSuchFileException e) {
									log.warn(sIrqFile.getPath() + " Not found.");
								} catch (IOException e) {
									log.error("", e);
								}
							}

						}

					}
				}

			}
		}
		if (CodeGenerator.isStaticLibrary()) {
			return sIrqFile;
		} else {
			return sTargetirqFile;
		}
	}

	/**
	 * secure selects the returned file when TrustZone is enabled: "FSBL" returns the FSBL target,
	 * "1" or "-1" the main (secure) target, and any other value the non-secure target.
	 */
	private File copySystemFile(String secure) {
		String systemFile = "";
		String systemFile_NS = "";
		String systemFile_FSBL = "";

		String mxFamily = CodeGenerator.getCubeFWPrefix();

		// contains() rather than equals(): these families use a single-x folder and file suffix,
		// e.g. STM32WB0x/.../system_stm32wb0x.c instead of ...xx/system_...xx.c.
		if (!(CodeGenerator.getCubeFWPrefix().contains("STM32WB0") || CodeGenerator.getCubeFWPrefix().contains("STM32WL3"))) {
			systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte +
					CodeGenerator.getCubeFWPrefix() + "xx/Source/Templates/system_" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx.c";
		} else {
			systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte +
					CodeGenerator.getCubeFWPrefix() + "x/Source/Templates/system_" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "x.c";
		}

		// The blocks below reassign systemFile in order, so a later matching rule overrides an
		// earlier one.
		if (CodeGenerator.getCubeFWPrefix().equals("STM32MP13")) {
			if(! m_clProjectSettings.isOpenSTLinuxSupported()) {
				// STM32MP13 bare metal project uses the A7 system template
				systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte +
						CodeGenerator.getCubeFWPrefix() + "xx/Source/Templates/system_" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx_A7.c";
			}
		}
		if (mxFamily.startsWith("STM32MP2")) {
			systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte + mxFamily +
					"xx/Source/Templates/system_" + mxFamily.toLowerCase() + "xx_m33.c";
			// For STM32MP2 with TrustZone, the non-secure source is the same m33 template. The
			// TrustZone block below excludes MP2 so this pairing is kept.
			if(MxSystem.getMxMcu().getTrustZoneEnable()) {
				systemFile_NS = systemFile;
			}
		}

		// Dual-core STM32H7 picks its template from the boot mode: boot0, boot2/boot4, and any
		// other value each map to a different file.
		if (CodeGenerator.isMCUDualCore() && mxFamily.equals("STM32H7")) {
			if (CodeGenerator.getBootMode().equals("boot0")) {
				systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte + mxFamily +
						"xx/Source/Templates/system_stm32h7xx_dualcore_boot_cm4_cm7.c";
			} else if (CodeGenerator.getBootMode().equals("boot2") || CodeGenerator.getBootMode().equals("boot4")) {
				systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte + mxFamily +
						"xx/Source/Templates/system_stm32h7xx_dualcore_bootcm4_cm7gated.c";
			} else {
				systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte + mxFamily +
						"xx/Source/Templates/system_stm32h7xx_dualcore_bootcm7_cm4gated.c";
			}
		}

		// STM32MP13 and STM32MP2 are excluded here because their system sources are chosen above.
		if (MxSystem.getMxMcu().getTrustZoneEnable() && !CodeGenerator.getCubeFWPrefix().equals("STM32MP13") && !mxFamily.startsWith("STM32MP2")) {
				if(CodeGenerator.isNonSecureOnlyProject() && !CodeGenerator.isTZEnabledMultiCubeProjectStructure()) {
					systemFile_NS = m_clProjectSettings.getRepositoryFolder() + "/Projects/STM32H573I-DK/Templates/ROT/SMAK_Appli/Src/system_" + mxFamily.toLowerCase() + "xx_ns.c";
				}
				else {
					systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte + mxFamily +
							"xx/Source/Templates/system_" + mxFamily.toLowerCase() + "xx_s.c";
					systemFile_NS = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte + mxFamily +
							"xx/Source/Templates/system_" + mxFamily.toLowerCase() + "xx_ns.c";

				}

		}


		File sSourceFile = new File(systemFile);
		File sSourceFileNS = new File(systemFile_NS);
		// The FSBL path is still empty here; it is only filled in inside the configuration loop
		// when an FSBL target applies.
		File sSourceFileFSBL = new File(systemFile_FSBL);


		// In a static library the copied file is the HAL configuration template instead of the
		// system source.
		if (CodeGenerator.isStaticLibrary()) {
			String halconfTemplate = "";
			if (MxSystem.getMxMcu().getFwLibrary().endsWith("WB0") || MxSystem.getMxMcu().getFwLibrary().endsWith("WL3")) {
				halconfTemplate = m_clProjectSettings.getRepositoryFolder() + "/Drivers/" + mxFamily + "x_HAL_Driver" + fileSeparator + "Inc" + fileSeparator +
						mxFamily.toLowerCase() + "x_hal_conf_template.h";
			} else {
				halconfTemplate = m_clProjectSettings.getRepositoryFolder() + "/Drivers/" + mxFamily + "xx_HAL_Driver" + fileSeparator + "Inc" + fileSeparator +
						mxFamily.toLowerCase() + "xx_hal_conf_template.h";
			}
			sSourceFile = new File(halconfTemplate);
		}

		String TargetFile = "";
		String TargetFileNS = "";
		String TargetFileFSBL = "";

		List<String> coreList = MxSystem.getMxMcu().getCores();
		if (MxSystem.getMxMcu().isContainingCubeContext()) {
			// Multi-core STM32H7 shares one system file under Common/Src.
			if ((coreList.size() > 1) && CodeGenerator.getCubeFWPrefix().equals("STM32H7")) {
				TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Common/Src/" + sSourceFile.getName();
			} else if (CodeGenerator.getCubeFWPrefix().equals("STM32MP1") || CodeGenerator.getCubeFWPrefix().equals("STM32MP2") ||
					(coreList.size()>1 && CodeGenerator.getCubeFWPrefix().startsWith("STM32WL"))) {
				TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Common/System/" + sSourceFile.getName();
				if(CodeGenerator.getCubeFWPrefix().equals("STM32MP2")){
					// For STM32MP2 the NS target equals the main target. When the main copy below
					// has run, the NS copy then finds the file present and skips it.
					TargetFileNS = TargetFile;
				}

			} else {
				// With TrustZone in a single-project structure, files are split into Secure/ and
				// NonSecure/. A non-secure-only project gets no secure target, and a secure-only
				// project gets no NS target.
				if (MxSystem.getMxMcu().getTrustZoneEnable() && !CodeGenerator.isTZEnabledMultiCubeProjectStructure() && !CodeGenerator.getCubeFWPrefix().equals("STM32MP2")) {
					sSourceFileNS = new File(systemFile_NS);
					if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
						if (!CodeGenerator.isNonSecureOnlyProject()) {
							TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Secure" + "/Src/" + sSourceFile.getName();
						}
						if (!CodeGenerator.isSecureOnlyProject()) {
							TargetFileNS = m_clProjectSettings.getProjectPath() + fileSeparator + "NonSecure" + "/Src/" + sSourceFileNS.getName();
						}
					} else {
						if (!CodeGenerator.isNonSecureOnlyProject()) {
							TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Secure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFile.getName();
						}
						if (!CodeGenerator.isSecureOnlyProject()) {
							TargetFileNS = m_clProjectSettings.getProjectPath() + fileSeparator + "NonSecure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFileNS.getName();
						}
					}
				} else {
					if (CodeGenerator.isMultiCubeProjectStructure()) {
						// TargetFile and TargetFileNS carry over between iterations. The exists()
						// checks stop a later iteration from copying the same target twice.
						for (ProjectConfig conf : getProjectConfigs()) {
							if (conf.isActive()) {
								// Application configurations get the main system file
								if(conf.getConfigName().equals("AppliSecure") || conf.getConfigName().equals("Appli") || conf.getConfigName().equals("Boot") ||
										conf.getConfigName().equals("Application") || (conf.getConfigName().equals("ExtMemLoader") && CodeGenerator.getCubeFWPrefix().startsWith("STM32H7RS"))) {
									if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
										TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + "/Src/" + sSourceFile.getName();
									} else {
										TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFile.getName();
									}
								}
								// FSBL and STM32N6 external memory loader use the FSBL system template
								if ((secure.equals("FSBL") && conf.getConfigName().equals("FSBL")) ||
										(conf.getConfigName().equals("ExtMemLoader") && CodeGenerator.getCubeFWPrefix().startsWith("STM32N6"))) {
									// The FSBL source name is derived from the prefix, e.g.
									// "STM32N6" gives system_stm32n6xx_fsbl.c.
									systemFile_FSBL = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte +
											CodeGenerator.getCubeFWPrefix() + "xx/Source/Templates/system_" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx_fsbl.c";// fsbl
									sSourceFileFSBL = new File(systemFile_FSBL); // fsbl
								}
								if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
									// Non-secure application
									if (conf.getConfigName().equals("AppliNonSecure")) {
										TargetFileNS = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + "/Src/" + sSourceFileNS.getName();
									}
									// FSBL and STM32N6 external memory loader
									if ((secure.equals("FSBL") && conf.getConfigName().equals("FSBL")) ||
											(conf.getConfigName().equals("ExtMemLoader") && CodeGenerator.getCubeFWPrefix().startsWith("STM32N6"))) {
										TargetFileFSBL = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + "/Src/" + sSourceFileFSBL.getName();// fsbl
									}
								} else {
									// Non-secure application
									if (conf.getConfigName().equals("AppliNonSecure")) {
										TargetFileNS = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFileNS.getName();
									}
									// FSBL and STM32N6 external memory loader
									if ((secure.equals("FSBL") && conf.getConfigName().equals("FSBL")) ||
									(conf.getConfigName().equals("ExtMemLoader") && CodeGenerator.getCubeFWPrefix().startsWith("STM32N6"))) {
										TargetFileFSBL = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFileFSBL.getName(); // fsbl
									}
								}
								File sTargetFileFSBL = new File(TargetFileFSBL);
								File sTargetFile = new File(TargetFile);
								if (!TargetFile.isEmpty()) {
									if (!sTargetFile.exists()) {
										Path input = FileSystems.getDefault().getPath(sSourceFile.getPath());
										Path output = FileSystems.getDefault().getPath(TargetFile);
										try {
											File systemDir = new File(output.getParent().toString());
											if(!systemDir.exists()){
												systemDir.mkdirs();
											}
											Files.copy(input, output);
										} catch (NoSuchFileException e) {
											log.warn(sSourceFile.getPath() + " Not found.");
										} catch (IOException e) {
											log.error("", e);
										}
									}
								}
								// FSBL targets are copied here, inside the loop, because the FSBL
								// source is only known per configuration.
								if (!TargetFileFSBL.isEmpty()) {
									if (!sTargetFileFSBL.exists()) {
										if (MxSystem.getMxMcu().isContainingCubeContext()) {
											Path inputFSBL = FileSystems.getDefault().getPath(sSourceFileFSBL.getPath());
											Path outputFSBL = FileSystems.getDefault().getPath(TargetFileFSBL);
											try {
												File systemDir = new File(outputFSBL.getParent().toString());
												if(!systemDir.exists()){
													systemDir.mkdirs();
												}
												Files.copy(inputFSBL, outputFSBL);
											} catch (NoSuchFileException e) {
												log.warn(sSourceFileFSBL.getPath() + " Not found.");
											} catch (IOException e) {
												log.error("", e);
											}
										}
									}
								}
							}
						}

					} else {
						if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
							TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Src/" + sSourceFile.getName();
						} else {
							TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFile.getName();
						}
					}
				}
			}
		} else {
			if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
				TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Src/" + sSourceFile.getName();
			} else {
				TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFile.getName();
			}
		}

		// This overrides any target chosen above. "_template" is dropped from the name, e.g.
		// stm32h7xx_hal_conf_template.h is written as Inc/stm32h7xx_hal_conf.h, or Common/Inc/...
		// when there is more than one core.
		if (CodeGenerator.isStaticLibrary()) {
			if (coreList.size() > 1) {
				TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Common/Inc/" + sSourceFile.getName().replace("_template", "");
			} else {
				TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Inc/" + sSourceFile.getName().replace("_template", "");
			}
		}

		File sTargetFile = new File(TargetFile);
		File sTargetFileNS = new File(TargetFileNS);
		File sTargetFileFSBL = new File(TargetFileFSBL);

		if (!TargetFile.isEmpty()) {
			if (!sTargetFile.exists()) {
				// The main file is not copied when secure is "FSBL".
				if(MxSystem.getMxMcu().isContainingCubeContext() && !secure.equals("FSBL")){
					// Because && binds tighter than ||, this reads as "not STM32MP13, or STM32MP13
					// without OpenSTLinux". It therefore skips only STM32MP13 with OpenSTLinux
					// support.
					if (!CodeGenerator.getCubeFWPrefix().equals("STM32MP13") || CodeGenerator.getCubeFWPrefix().equals("STM32MP13") && !m_clProjectSettings.isOpenSTLinuxSupported()) {
						Path input = FileSystems.getDefault().getPath(sSourceFile.getPath());
						Path output = FileSystems.getDefault().getPath(TargetFile);
						try {
							File systemDir = new File(output.getParent().toString());
							if(!systemDir.exists()){
								systemDir.mkdirs();
							}
							Files.copy(input, output);
						} catch (NoSuchFileException e) {
							log.warn(sSourceFile.getPath() + " Not found.");
						} catch (IOException e) {
							log.error("", e);
						}
					}
				}
			}
		}
		if (!TargetFileNS.isEmpty()) {
			if (!sTargetFileNS.exists()) {
				if(MxSystem.getMxMcu().isContainingCubeContext()){
					Path inputNS = FileSystems.getDefault().getPath(sSourceFileNS.getPath());
					Path outputNS = FileSystems.getDefault().getPath(TargetFileNS);
					try {
						File systemDir = new File(outputNS.getParent().toString());
						if(!systemDir.exists()){
							systemDir.mkdirs();
						}
						Files.copy(inputNS, outputNS);
					} catch (NoSuchFileException e) {
						log.warn(sSourceFileNS.getPath() + " Not found.");
					} catch (IOException e) {
						log.error("", e);
					}
				}
			}
		}
		if (!TargetFileFSBL.isEmpty()) {
			if (!sTargetFileFSBL.exists()) {
				if(MxSystem.getMxMcu().isContainingCubeContext()){
					// When secure is "FSBL", the FSBL copy is not repeated here; for that value it
					// is done inside the configuration loop.
					if(!secure.equals("FSBL")){
						Path inputFSBL = FileSystems.getDefault().getPath(sSourceFileFSBL.getPath());
						Path outputFSBL = FileSystems.getDefault().getPath(TargetFileFSBL);
						try {
							File systemDir = new File(outputFSBL.getParent().toString());
							if(!systemDir.exists()){
								systemDir.mkdirs();
							}
							Files.copy(inputFSBL, outputFSBL);
						} catch (NoSuchFileException e) {
							log.warn(sSourceFileFSBL.getPath() + " Not found.");
						} catch (IOException e) {
							log.error("", e);
						}
					}
				}
			}
		}

		// Non-TrustZone projects always return the main target, whatever secure holds.
		if (CodeGenerator.isStaticLibrary()){
			return sSourceFile;
		} else {
			if(!MxSystem.getMxMcu().getTrustZoneEnable()){
				return sTargetFile;
			}
			else {
				if(secure.equals("FSBL")){
					return new File(TargetFileFSBL);
				} else {
					if(secure.equals("1") || secure.equals("-1")){
						return sTargetFile;
					} else {
						return sTargetFileNS;
					}
				}
			}
		}
	}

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

    /**
     * prepares application groups from the given source files
     *
     * @param m_sMxSourceFilesNameList2 : source files to group
     * @return merged list of application groups
     */
    private List<Group> prepareApplicationGroup(List<String> m_sMxSourceFilesNameList2) {
        List<Group> applicationGroupList = new ArrayList<>();
        Map<String, List<String>> appGroups = new HashMap<>();
        List<String> appfiles = new ArrayList<>();
        List<String> list = new ArrayList<>();

        for (String srcFile : m_sMxSourceFilesNameList2) {
            // Backslashes become "/" so Windows paths split into the same segments.
            srcFile = srcFile.replaceAll("\\\\", "/");

            String[] fileNames = srcFile.replace("../", "").split("/");
            boolean advancedModeCase1 = !"Core".equals(fileNames[0]) && !"Src".equals(fileNames[0]);
            // Each path needs at least two segments after "../" is removed, since fileNames[1] is
            // read unconditionally. A bare file name throws ArrayIndexOutOfBoundsException.
            boolean advancedModeCase2 = (!"Core".equals(fileNames[1]) && !"Src".equals(fileNames[1]));
            String grp, groupName;
            grp = fileNames[0];
            int index = 1;
            // First pass covers multi-project, STM32MP1, secure-only and non-secure-only layouts.
            // There, files whose second segment is Core or Src are grouped under their first
            // segment.
            if ((projectConfigs.size() > 1 || CodeGenerator.getCubeFWPrefix().equals("STM32MP1")
                    || CodeGenerator.isSecureOnlyProject() || CodeGenerator.isNonSecureOnlyProject()) && (("Core".equals(fileNames[1]) || "Src".equals(fileNames[1])))) {
                if (advancedModeCase2) {
                    grp = fileNames[1];
                    index = 2;
                }
                groupName = grp;

                // The key is the leading group plus every directory below it, without the file
                // name. "CM7/Core/Src/main.c" gives CM7, Core and Src joined by fileSeparator.
                for (int i = index; i < fileNames.length - 1; i++) {
                    grp = grp + fileSeparator + fileNames[i];
                }

                // One list per key, with files appended in input order.
                if (!appGroups.containsKey(grp)) {
                    List<String> filelist = new ArrayList<>();
                    filelist.add(srcFile);
                    appGroups.put(grp, filelist);
                } else {
                    appGroups.get(grp).add(srcFile);
                }
            } else {
                // A single project that is not STM32MP1 and not secure-only or non-secure-only
                // adds nothing in this pass; the second pass handles it.
                if ((projectConfigs.size() <= 1 && !(CodeGenerator.getCubeFWPrefix().equals("STM32MP1"))
                        && (!CodeGenerator.isSecureOnlyProject()
                        && !CodeGenerator.isNonSecureOnlyProject()))) {
                    continue;
                } else if ((projectConfigs.size() > 1 && MxSystem.getMxMcu().getCores().size() > 1
                        && (MxSystem.getMxMcu().getTrustZoneEnable()))) {
                    if (advancedModeCase2 && advancedModeCase1) {
                        grp = fileNames[0] + File.separator + fileNames[1];
                        index = 2;
                    }
                    groupName = grp;
                    for (int i = index; i < fileNames.length - 1; i++) {
                        grp = grp + fileSeparator + fileNames[i];
                    }

                    if (!appGroups.containsKey(grp)) {
                        List<String> filelist = new ArrayList<>();
                        filelist.add(srcFile);
                        appGroups.put(grp, filelist);
                    } else {
                        appGroups.get(grp).add(srcFile);
                    }
                } else {
                    continue;
                }
            }
        }

        // resolve each file against the project path before grouping it
        for (String srcFile : m_sMxSourceFilesNameList2) {
            srcFile = srcFile.replaceAll("\\\\", "/");
            String relativePath = getRelativePath();
            String f = "";
            File srcPath = null;
            File prjPath = null;
            try {
                // Paths starting with ".." first lose the relative prefix, so they resolve inside
                // the project directory.
                if (srcFile.startsWith("..")) {
                    srcPath = new File(m_clProjectSettings.getProjectPath() + "\\" + srcFile.replaceFirst(relativePath.replace("\\", "/"), ""));
                } else {
                    srcPath = new File(m_clProjectSettings.getProjectPath() + "\\" + srcFile);
                }
                prjPath = new File(m_clProjectSettings.getProjectPath());

                // Only paths that exist on disk are rewritten. The canonical project path is
                // swapped for the relative path so the entry stays relative. Missing files, or an
                // IOException, leave the slash-normalised input path unchanged.
                if (srcPath.exists()) {
                    f = srcPath.getCanonicalPath();
                    f = f.replace(prjPath.getCanonicalPath(), relativePath);
                    srcFile = f.replace("\\\\", "\\").replace("//", "/");
                    // A leading separator left by the replacement is removed.
                    if (srcFile != null && !srcFile.isEmpty() && srcFile.startsWith(fileSeparator)) {
                        srcFile = srcFile.substring(1, srcFile.length());
                    }
                }
            } catch (IOException e) {
            }

            String[] fileNames = srcFile.replace("\\", "/").replace("//", "/").replace("../", "").split("/");
            // Files under a BSP directory never form a group in this pass. In single-project mode,
            // neither do paths whose first segment is Core or Src.
            boolean advancedModeCase1 = (projectConfigs.size() == 1 && !(CodeGenerator.getCubeFWPrefix().equals("STM32MP1"))
                    && !("Core".equals(fileNames[0]))
                    && !("Src".equals(fileNames[0]))
                    && !(srcFile.replace("\\", "/").matches(".*/BSP/.*"))
                    && !(srcFile.endsWith("*.cpp")));
            boolean advancedModeCase2 = ((projectConfigs.size() > 1 || CodeGenerator.getCubeFWPrefix().equals("STM32MP1")
                    || CodeGenerator.isSecureOnlyProject() || CodeGenerator.isNonSecureOnlyProject())
                    && (!("Core".equals(fileNames[1])))
                    && (!("Src".equals(fileNames[1])))
                    && !(srcFile.replace("\\", "/").matches(".*/BSP/.*"))
                    && !(srcFile.endsWith("*.cpp")));
            String grp, groupName;

            // Files matching neither case add nothing to the map, whatever the project count.
            if (!advancedModeCase1 && !advancedModeCase2) {
                if (projectConfigs.size() > 1) {
                } else {
                    continue;
                }
            } else {
                grp = fileNames[0];
                int index = 1;
                if (advancedModeCase2) {
                    grp = fileNames[0] + fileSeparator + fileNames[1];
                    index = 2;
                }
                groupName = grp;
                for (int i = index; i < fileNames.length - 1; i++) {
                    grp = grp + fileSeparator + fileNames[i];
                }
                if (!appGroups.containsKey(grp)) {
                    List<String> filelist = new ArrayList<>();
                    filelist.add(srcFile);
                    appGroups.put(grp, filelist);
                } else {
                    appGroups.get(grp).add(srcFile);
                }

            }
        }

        // Group order follows HashMap key order, not the order of the input files.
        if (!appGroups.isEmpty()) {
            for (String grpName : appGroups.keySet()) {
                Group newGrp = new Group(grpName, appGroups.get(grpName), true, true);
                applicationGroupList.add(newGrp);
            }
        }

        List<Group> groupMerged = new ArrayList<>();

        // Groups sharing a name are collapsed into the first one. Subgroups of the later ones are
        // appended to it, but their direct source files are not, and the later groups are dropped.
        if (!applicationGroupList.isEmpty()) {
            List<String> primaryKeyGroup = new ArrayList<String>();
            for (int i = 0; i < applicationGroupList.size(); i++) {
                Group currentGroup = applicationGroupList.get(i);
                String currentGroupName = currentGroup.getName();
                // primaryKeyGroup records names already emitted, so each name appears once in the
                // merged list.
                if (!primaryKeyGroup.contains(currentGroupName)) {
                    primaryKeyGroup.add(currentGroupName);

                    for (int j = i + 1; j < applicationGroupList.size(); j++) {
                        if (applicationGroupList.get(j).getName().contentEquals(currentGroupName)) {
                            List<Group> subGroups = applicationGroupList.get(j).getSubGroups();

                            for (Group group : subGroups) {
                                currentGroup.addSubGroups(group);
                            }
                        }
                    }

                    groupMerged.add(currentGroup);
                }
            }
        }

        return groupMerged;
    }

    /**
     * clean final file by writing all its lines without line breaks
     *
     * @param code : file to be cleaned
     * @throws IOException
     */
    static void cleanCode(File code) throws IOException {
        // The temporary file sits beside the target and is named "tmp", so an existing file of
        // that name there is overwritten.
        File tmpFile = new File(code.getParent() + "/tmp");
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile));
             FileInputStream fisFtl = new FileInputStream(code);
             BufferedReader inFtl = new BufferedReader(new InputStreamReader(fisFtl))) {
            String line = null;
            String index = null;
            while ((line = inFtl.readLine()) != null) {
                // readLine already drops line terminators, so the lines are written back joined
                // with no separator. Reading and writing use the platform default charset.
                String result = line.toString().replace("\r\n", "");
                writer.write(result);
            }
            inFtl.close();
            writer.close();
            // The original is deleted before the rename. If the rename then fails, only the tmp
            // file holds the content.
            code.delete();
        }

        renameTo(tmpFile, code);
    }

    /**
     * The target is deleted first because File.renameTo may fail when the destination exists.
     * Renaming is retried up to 1000 times without waiting, then IOException is thrown.
     */
    static boolean renameTo(File tmpFile, File code) throws IOException {
        if (code.exists())
            code.delete();
        int i = 0;
        while (tmpFile.renameTo(code) == false && i < 1000)
            i++;
        if (i >= 1000)
            throw new IOException("Can't rename " + tmpFile.getAbsolutePath() + " into " + code.getAbsolutePath());
        return true;
    }

    /**
     * format ,emx, scratch files
     *
     * @param file : scratch file to be formated
     * @throws Exception
     */
    static void formatScratchFile(String file) throws Exception {
        DocumentBuilderFactory ffactory = DocumentBuilderFactory.newInstance();
        // Any DOCTYPE makes parsing fail, so no DTD or external entity is resolved.
        ffactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = ffactory.newDocumentBuilder();
        //read source xml file
        Document document = builder.parse(new InputSource(new InputStreamReader(new FileInputStream(file))));
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // Empty values deny the transformer any external DTD or stylesheet access.
        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
        //declare transfromer methode and set property
        Transformer transformer = transformerFactory.newTransformer();
        transformerFactory.setAttribute("indent-number", "4");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
        // Sets a two-space indent for the JDK's built-in transformer.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        Source source = new DOMSource(document);
        // The formatted result is written back over the file that was read.
        Result result = new StreamResult(new File(file));
        //write formatted file
        transformer.transform(source, result);
    }

    /**
     * getter of cmsis source file list
     *
     * @return cmsis source file list
     */
    public List<String> getM_sCmsisSourceFileNameList() {
        return m_sCmsisSourceFileNameList;
    }

    /**
     * clear cmsis source file list
     */
    public void clearM_sCmsisSourceFileNameList() {
        m_sCmsisSourceFileNameList.clear();
    }

    /**
     * delete empty node from scratch/emx
     *
     * @param sTmpPathFileName : output file name
     * @throws IOException
     * @throws JDOMException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws TransformerConfigurationException
     * @throws TransformerException
     */
    private void deleteEmptyGroups(String sTmpPathFileName)
            throws IOException, JDOMException, ParserConfigurationException, SAXException
            , TransformerConfigurationException, TransformerException {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // emx file
        File xmlFile = new File(sTmpPathFileName);
        org.jdom.Document document = builder.build(xmlFile);

        try {
            Element rootNode = document.getRootElement();
            List<Element> list = rootNode.getChildren("Workspace");
            for (Element file_node : list) {
                List<Element> projects = file_node.getChildren("Project");
                List<Element> emptyGroups = new ArrayList<>();
                for (Element project : projects) {
                    // Only the first Groups element of each Project is searched.
                    if (!project.getChildren("Groups").isEmpty()) {
                        Element globalGroups = (Element) project.getChildren("Groups").get(0);
                        emptyGroups.addAll(getEmptyGroup(globalGroups));
                    }
                }
                if (!emptyGroups.isEmpty()) {
                    for (Element grp : emptyGroups) {
                        Element parentnode = grp.getParentElement();
                        if (parentnode != null) {
                            parentnode.removeContent(grp);
                        }
                    }
                    XMLOutputter xmlOutput = new XMLOutputter();
                    xmlOutput.setFormat(Format.getPrettyFormat());
                    FileWriter tmp_file = new FileWriter(sTmpPathFileName);
                    xmlOutput.output(document, tmp_file);
                    // recursive call to check for other empty group
                    deleteEmptyGroups(sTmpPathFileName);
                    tmp_file.close();
                } else
                    return;
            }
        } catch (IOException ex) {
            log.error("", ex);
        }
    }

    /**
     * get empty group as JDOM element
     *
     * @param group : group
     * @return list of empty groups
     */
    static List<Element> getEmptyGroup(Element group) {
        List<Element> result = new ArrayList<>();
        List<Element> childrens = group.getChildren();
        // A "group" element is empty when it has neither "group" nor "file" children. The element
        // itself and its direct children are tested, and the search descends only through
        // non-empty child groups.
        if (group.getName().equals("group")) {
            List<Element> subGroups = group.getChildren("group");
            if (subGroups.isEmpty() && group.getChildren("file").isEmpty()) {
                result.add(group);
            }
        }
        if (childrens != null) {
            for (Element child : childrens) {
                if (child.getName().equals("group")) {
                    List<Element> subGroups = child.getChildren("group");
                    if (subGroups.isEmpty() && child.getChildren("file").isEmpty()) {
                        result.add(child);
                    } else if (subGroups != null) {
                        for (Element sGroup : subGroups) {
                            result.addAll(getEmptyGroup(sGroup));
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Build the list of application source entries: the subgroups of the main
     * application group (except Src and Core) and the other non-empty groups.
     *
     * @param groups : list of groups
     * @param mainRepo : main application group name
     * @return list of application source entries
     */
    private List<String> getApplicationSourceEntries(List<Group> groups, String mainRepo) {
        List<String> result = new ArrayList<>();
        // Null or empty input yields an empty list.
        if (groups != null && !groups.isEmpty()) {
            List<String> toIgnore = Arrays.asList("Src", "Core");
            for (Group grp : groups) {
                // Under the main group, subgroups other than Src and Core are listed once each as
                // mainRepo plus their name. Other groups are listed only when they have subgroups
                // or files and the prefix is not STM32MP2.
                if (grp.getName().equals(mainRepo) && !grp.getSubGroups().isEmpty()) {
                    for (Group subGrp : grp.getSubGroups()) {
                        if (!toIgnore.contains(subGrp.getName()) && !result.contains(mainRepo + fileSeparator + subGrp.getName()))
                            result.add(mainRepo + fileSeparator + subGrp.getName());
                    }
                } else if (!grp.getName().equals(mainRepo) && !CodeGenerator.getCubeFWPrefix().equals("STM32MP2") && (!grp.getSubGroups().isEmpty() || !grp.getSourceFilesNameList().isEmpty())) {
                    result.add(grp.getName());
                }
            }
            return result;
        }
        return result;

    }

    /**
     * test if a MW driver group has a source file exported for the context;
     * always true when the MCU is not multi-context
     *
     * @param grpName : group name prefix
     * @param context : context whose config files are checked
     * @param clGroups : groups to search
     * @return true if the driver exists for the context
     */
    private boolean isMWDriverExists(String grpName, Context context, List<Group> clGroups) {
        if (!CodeGenerator.isMCUMultiContext()) {
            return true;
        }

        for (Group grp : clGroups) {
            // Group names match by case-insensitive prefix.
            if (grp.getName().toUpperCase().startsWith(grpName.toUpperCase()) && !grp.getAllSourceFiles().isEmpty()) {
                for (String file : grp.getAllSourceFiles()) {
                    // Group file paths are compared in backslash form against the context's config
                    // files. A context with no entry yields false.
                    if (m_sConfigFiles.get(context.getName()) != null && m_sConfigFiles.get(context.getName()).contains(file.replace("/", "\\"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * update memories to keep user settings on memereies size and start address
     *
     * @param mems : memory descriptions
     * @param ctx : context name
     * @return updated memory descriptions
     */
    private List<String> synchronizeMemories(List<String> mems, String ctx) {

        List<String> UpdatedMems = new ArrayList<>();
        Map<Object, Object> linksymb = m_clProjectSettings.getLinkerInfo();

        // With no linker info for this context, or an empty map for it, the memories are returned
        // as given.
        if (linksymb.isEmpty() || linksymb == null || (linksymb.get(ctx) == null) || (linksymb.get(ctx).toString().equals("{}"))) {
            return mems;
        }

        // The linker info is parsed from its map text form, "{KEY=VALUE, KEY=VALUE}". It is split
        // on commas, and braces and spaces are stripped from each side of the first "=". An entry
        // without "=" makes substring throw.
        String[] symbs = linksymb.get(ctx).toString().split(",");

        for (String mem : mems) {
            Pattern pattern = Pattern.compile("\"(.*?)\"", Pattern.DOTALL);
            Matcher mMatcher = pattern.matcher(mem);
            List<String> memCouple = new ArrayList<>();

            while (mMatcher.find()) {
                if (mMatcher.groupCount() > 0) {
                    memCouple.add(mMatcher.group(1));
                }
            }

            // Each memory string must carry at least four quoted values: index 0 is the name, 2
            // the start address and 3 the size. With fewer, get throws IndexOutOfBoundsException.
            String mName = memCouple.get(0);
            String mSize = memCouple.get(3);
            String mAddr = memCouple.get(2);

            for (String symb : symbs) {

                int sep_index = symb.indexOf("=");
                int length = symb.length();
                String sName = symb.substring(0, sep_index).replace("{", "").strip();
                String sValue = symb.substring(sep_index + 1, length).replace("}", "").strip();

                // Memory names not listed here pass through unchanged.
                switch (mName) {
                    case "FLASH":
                        if (sName.equals("FLASH_ORIGIN")) {
                            // replaceAll reads the old address as a regular expression and
                            // replaces every occurrence of it in the memory string, not only the
                            // address field.
                            mem = mem.replaceAll(mAddr, sValue);

                        } else if (sName.equals("FLASH_LENGTH")) {
                            // Lengths arrive as "0x"-prefixed hex and are written back in decimal,
                            // e.g. "0x200" becomes "512". A value above Integer.MAX_VALUE throws
                            // NumberFormatException.
                            int decimal = Integer.parseInt(sValue.substring(2), 16);
                            sValue = Integer.toString(decimal);
                            mem = mem.replaceAll(mSize, sValue);
                        }
                        break;

                    case "FLASH_NSC":
                        if (sName.equals("FLASH_NSC_ORIGIN")) {
                            mem = mem.replaceAll(mAddr, sValue);

                        } else if (sName.equals("FLASH_NSC_LENGTH")) {
                            int decimal = Integer.parseInt(sValue.substring(2), 16);
                            sValue = Integer.toString(decimal);
                            mem = mem.replaceAll(mSize, sValue);
                        }
                        break;

                    case "RAM":
                        if (sName.equals("RAM")) {
                            mem = mem.replaceAll(mAddr, sValue);

                        } else if (sName.equals("RAM_LENGTH")) {
                            int decimal = Integer.parseInt(sValue.substring(2), 16);
                            sValue = Integer.toString(decimal);
                            mem = mem.replaceAll(mSize, sValue);
                        }
                        break;

                    case "RAM_2":
                        if (sName.equals("RAM_2")) {
                            mem = mem.replaceAll(mAddr, sValue);

                        } else if (sName.equals("RAM_2_LENGTH")) {
                            int decimal = Integer.parseInt(sValue.substring(2), 16);
                            sValue = Integer.toString(decimal);
                            mem = mem.replaceAll(mSize, sValue);

                        }
                        break;

                    case "FLASH_RESERVED":
                        if (sName.equals("FLASH_RESERVED_ORIGIN")) {
                            mem = mem.replaceAll(mAddr, sValue);
                        } else if (sName.equals("FLASH_RESERVED_LENGTH")) {
                            int decimal = Integer.parseInt(sValue.substring(2), 16);
                            sValue = Integer.toString(decimal);
                            mem = mem.replaceAll(mSize, sValue);
                        }
                        break;
                }
            }

            UpdatedMems.add(mem);
        }
        return UpdatedMems;

    }

    /**
     * Define thread-safe strategy for each context
     *
     * @param clMcu Mcu object to get context and rtos information
     * @param threadSafeStrategies Map of context names and their thread-safe strategies
     * @return Map of context names and their calculated thread-safe strategies
     */
    private Map<String, ThreadSafeStrategyEnum> defineThreadSafeStrategy(Mcu clMcu, Map<String, ThreadSafeStrategyEnum> threadSafeStrategies) {
        RtosManager rtosManager = clMcu.getRtosManager();
        Map<String, ThreadSafeStrategyEnum> calculatedStrategies = new HashMap<>();

        for (Map.Entry<String, ThreadSafeStrategyEnum> entry : threadSafeStrategies.entrySet()) {
            Context ctx = clMcu.getContext(entry.getKey());
            boolean isFreeRTOS = false;

            // Contexts not found by name are left out of the result.
            if (ctx != null) {
                boolean isRtosActive = rtosManager.isRtosActivated(ctx);
                if (isRtosActive) {
                    IP rtosIP = rtosManager.getRtos(ctx);
                    if (rtosIP != null && rtosIP.getName().equalsIgnoreCase("FREERTOS")) {
                        isFreeRTOS = true;
                    }
                }

                // A Default strategy resolves to FreeRtosStrategy4 when the context's active RTOS
                // is FreeRTOS, compared ignoring case, and to GenericStrategy2 otherwise. Explicit
                // choices are kept.
                if (isRtosActive && isFreeRTOS) {
                    if (entry.getValue() == ThreadSafeStrategyEnum.Default) {
                        calculatedStrategies.put(entry.getKey(), ThreadSafeStrategyEnum.FreeRtosStrategy4);
                    } else {
                        calculatedStrategies.put(entry.getKey(), entry.getValue());
                    }
                } else {
                    if (entry.getValue() == ThreadSafeStrategyEnum.Default) {
                        calculatedStrategies.put(entry.getKey(), ThreadSafeStrategyEnum.GenericStrategy2);
                    } else {
                        calculatedStrategies.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        return calculatedStrategies;
    }

}
