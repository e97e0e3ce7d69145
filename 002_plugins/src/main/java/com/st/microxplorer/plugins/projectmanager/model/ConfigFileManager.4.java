package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.FilesUtils;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.MiddleWareConstants;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;

import convertor.Convertor;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.Version;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.xml.xpath.XPathExpressionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import stm32Families.Families;

/**
 * Builds the FreeMarker data model for the mx.scratch project description from the project
 * settings and the MCU state, then renders it.
 */
public class ConfigFileManager implements EngineConstants {

  static final Logger log = LogManager.getLogger(ConfigFileManager.class.getName());
  /**
   * Folder that templates are loaded from.
   */
  public static String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins"
      + fileSeparator + "projectmanager";
  private Convertor projectGenerator;
  private HashMap<String, String> commponentAndGroupName = new HashMap<String, String>();
  private List<String> m_sHalIncludePathList; // only files used by STM32Cube
  // components
  private List<String> m_sCmsisSourceFileNameList;
  private List<String> memoriesList; // Memory list

  /* files and includes that need to be added */
  private List<String> m_sMxIncludePathNameList;
  private List<String> m_sMxSourceFilesNameList;

  private List<String> m_sCmsisPackSourceFilesNameList;

  /* Files and includes that need to be removed */
  private List<String> SourceFilesToRemove;
  private List<String> IncludePathsToRemove;

  private List<String> cDefineToRemove;
  private List<String> aDefineToRemove;
  private List<String> lDefineToRemove;

  /* Defines needed */
  private List<String> m_sCdefinesList;
  private List<String> m_sAdefinesList;
  private List<String> m_sLdefinesList;
  private List<Group> clGroupList; // The list of middleware groups
  private List<Group> clGroupDocList; // The list of Docs File
  private List<Group> applicationGroupList;
  private List<Group> clExternalGroupList;
  private List<String> clLinkerExtraLibList; // The list of linker extra library
  private List<String> LinkerFile;
  private ProjectSettings m_clProjectSettings;
  private ToolchainGenerator m_clToolchainGenerator;
  private Group m_clHalGroup; // The HAL Group
  private Group m_clUtilitiesGroup;
  private Group m_clCommonGroup;
  private List<Group> bspComponentGroupList;
  private Group bspComponentGroup;
  private List<Group> deviceDriverGroupList;

  private Group utilitiesGroup;

  private String m_sProjectNameAndPath;
  private String CMSISPath;
  private String m_sIdeName;
  private String m_sIdeVersion = "0";
  private String m_sMcuFamily = "";

  private String sTmpPathFileName;
  private String m_sProjectName;
  private String m_sProjectPath;
  private String OutputFilesFormat = "";
  private String ProjectType = "";
  private Vector<String> defaultMcuDefines = null;
  private String bootmode;
  private String Secure = "0";
  private String WorkspaceType;
  private String TZ = "0";
  private String ProjectStructure = "";
  private String Multi_folder = "false";
  private String Project_config = "";
  private String MultiProject = "0";
  private String multiToSingleCore = "false";
  private String thirdPartylanguage = "";
  private String thirdPartycompiler = "";
  private String Context = "";
  private String Structure = "";

  private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();

  /**
   * Appended directly to the HAL drivers path, which must therefore end with a separator.
   */
  private static String CMSISFolderPathCte = "Drivers/CMSIS";
  /**
   * Overwritten during createTmpFile, last by the final project configuration.
   */
  public String startup = "";
  public String UC_cpucore = "";

  private Families F = new Families();
  private List<ProjectConfig> projectConfigs = new ArrayList<ProjectConfig>();
  private HashMap<String, List<String>> m_sConfigFiles = new HashMap<String, List<String>>();

  /**
   * Keys are matched as substrings of context names.
   */
  private HashMap<String, List<String>> m_sUsedPackByCore = new HashMap<String, List<String>>();
  Map<String, Object> configsMap;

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
              ((Context) m_clProjectSettings.getCubeContexts().get(0)).getName());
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
      File lnkFile = new File(m_clProjectSettings.getHalDriversAbsolutePath() + CMSISFolderPathCte
          + "/" + LinkerFile);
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

}
