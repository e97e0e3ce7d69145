/*
 * Keeps the Project Manager settings of the open project and moves them between this object's
 * fields and the project properties held by MxSystem: load reads each ProjectManager.* property
 * into a field, and save writes them back, most of them only when isProjectComplete holds. Between
 * those two calls the settings panel and the code generator read and change the same fields
 * through getters and setters, and many of these also push the value into static CodeGenerator
 * state or fire the heap/stack change event. Compiler, IDE, core, structure and boot choices are
 * mirrored as semaphores in the MCU's LogicalParser, and getProjectStructure reads those
 * semaphores back to classify which projects are active. The constructor runs reset, which
 * restores defaults and rebuilds the per-context structure list that load and setActiveProject
 * later update. Helpers also locate firmware folders, toolchain and output paths and plug-in jars,
 * and run a user script around code generation.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.LPBAMCodeGenSettings;
import com.st.microxplorer.codegenerator.ProjectStructure;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.gui.ProgressBarDialog;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.util.ICodeGenerationStatus;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.MXGuiUtils;
import com.st.microxplorer.util.SemaphoreTrue;

import convertor.Convertor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;
import org.xml.sax.SAXException;

/**
 * The unqualified constants used below, such as fileSeparator, Supported_IDEListCte and
 * LibraryCopy_DefaultCte, are not declared in this class and there are no static imports, so they
 * are inherited from EngineConstants.
 */
public class ProjectSettings implements EngineConstants {

    static final Logger log = LogManager.getLogger(ProjectSettings.class.getName());
    /**
     * Semaphore to put when the Toolchain project is put under the root folder.
     */
    public static final String SEMAPHORE_UNDER_ROOT = "SIiUnderRoot"; //$NON-NLS-1$
    /**
     * Project name.
     */
    private String projectName;
    /**
     * Path of the project.
     */
    private String m_sProjectPath;
    /*
    path for MX to know where is the project it's not put on a user field
     */
    private String m_sProjectIDEPath;
    /*
    the location of the toolchain
     */
    private String m_sToolChainLocation;
    /**
     * Target toolchain.
     */
    private String targetToolchain;
    
    // Used to store the previous ToolChain settings.
    private String oldTargetToolchain = "";//$NON-NLS-1$
    /**
     * Main location.
     */
    private String m_mainLocation;
    /**
     * boot mode used to boot the device
     */
    private String m_bootMode;
    /**
     * Name of the Example.
     */
    private String m_Example_PropertyName;
    /**
     * Source of the Example.
     */
    private String m_Example_PropertySource;
    /**
     * Persisted as ProjectManager.ComputerToolchain. load parses it with Boolean.valueOf, so any
     * text other than a case-insensitive "true" reads as false.
     */
    private boolean computedToolchain;
    /**
     * Identifier of the device.
     */
    private String deviceId;
    /**
     * Package of the firmware.
     */
    private String m_sFirmwarePackage;
    /**
     * Folder of the customer firmware.
     */
    private String m_sCustomerFirmwarePackage;
    /**
     * Saved as ProjectManager.LastFirmware. reset and the non-import path of load both default it
     * to true; the import path of load leaves it untouched.
     */
    private boolean m_bLastFirmware;
    /**
     * if the default FW location is used or not
     */
    private boolean defaultFWLocation = true;
    /**
     * Folder of the repository.
     */
    private String m_sRepositoryFolder;
    /**
     * Name of the Board.
     */
    private String boardName;
    /**
     * memory layout.
     */
    private String icfLoc = "0";
  /**
   * Display name read from the ListOfDisplayName entry of a third-party plug-in jar by
   * new_TC_name. It keeps its previous value when no jar or entry is found, and getIDEVersions
   * inserts it into the toolchain list.
   */
  public String new_nameToolchain = "";

  /**
   * Device tree folders are only read and written when isOpenSTLinuxSupported holds. load blanks a
   * location that does not exist on disk, and save writes an empty value instead when the matching
   * default-path flag is set.
   */
  private String m_sDeviceTreeLocation = "";
  private String m_sDeviceTreeLocationCortexM = "";
  private boolean dtDefaultPath = false;
  private boolean dtCortexMDefaultPath = false;

  /**
   * Obtained lazily from BootPathManager.getInstance the first time getBotPathType, or the secure
   * branch of getOutputDirectoryForOtherIDE, needs it.
   */
  private BootPathManager m_clBootPathManager;
  
  private boolean bootpathValidSructure = false;


    private boolean scriptIsCancelled = false;
    /**
     * BootPath Settings
     */
    LinkedHashMap<String, String> bootPathSetting = new LinkedHashMap();
    /**
     * The linker and post-build boot path maps are only exchanged through their getters and
     * setters; unlike bootPathSetting, reset, load and save do not touch them.
     */
    LinkedHashMap<String, Object> bootPathLinkerInfo = new LinkedHashMap();
    LinkedHashMap<String, String> bootPathPostBuild = new LinkedHashMap();
    /**
     * Turned on by load whenever ProjectManager.BootPath.Settings exists, or by
     * setBootPathActivated. save writes the boot path keys while it is true and sets the Settings
     * and Type keys to null otherwise. reset does not clear it.
     */
    private boolean bBootPathActivated = false;
    /**
     * Holds a folder name below the firmware repository. getCubeFwVersionNeededForBootPathLocation
     * appends it there, and an empty value makes that method return null.
     */
    private String sCubeFwVersionNeededForBootPath = "";
    /**
     * Parser of the MCU that is current at construction. load replaces it with the loaded MCU's
     * parser. setActiveProject and save add and remove structure semaphores on whichever parser
     * this field holds at that moment.
     */
    LogicalParser parser = MxSystem.getMxMcu().getParser();
    
    /**
     * Spaces become underscores so the value can be used directly as a folder name; for example
     * "Pkg V1.2.0" is stored as "Pkg_V1.2.0". A null argument throws NullPointerException at the
     * replace call.
     */
    public void setCubeFwVersionNeededForBootPath(String cubeFwVersionForBootPath)
    {
    	cubeFwVersionForBootPath = cubeFwVersionForBootPath.replace(" ", "_");
    	this.sCubeFwVersionNeededForBootPath = cubeFwVersionForBootPath;
    }
    
    public String getCubeFwVersionNeededForBootPath()
    {
    	return this.sCubeFwVersionNeededForBootPath;
    }
    
    /**
     * File that was loaded.
     */
    private File iocFile = null;

    /**
     * return the file .ioc loaded
     *
     * @return
     */
    public File getIocFile() {
        // Null until load runs for a real project file; board loads and imports leave it
        // unchanged.
        return iocFile;
    }

    /**
     * The four region flags below are only stored and returned. Nothing in this class reads them
     * from properties, saves them, or clears them in reset.
     */
    private boolean isOtaTagsRegion;

    public boolean isIsOtaTagsRegion() {
        return isOtaTagsRegion;
    }

    public void setIsOtaTagsRegion(boolean isOtaTagsRegion) {
        this.isOtaTagsRegion = isOtaTagsRegion;
    }

    private boolean isOpenAMPTagsRegion;

    public boolean isOpenAMPTagsRegion() {
        return isOpenAMPTagsRegion;
    }

    public void setIsOpenAMPTagsRegion(boolean isOpenAMPTagsRegion) {
        this.isOpenAMPTagsRegion = isOpenAMPTagsRegion;
    }
    

    private boolean isBootInfoRegion;

    public boolean isIsBootInfoRegion() {
        return isBootInfoRegion;
    }

    public void setIsBootInfoRegion(boolean isBootInfoRegion) {
        this.isBootInfoRegion = isBootInfoRegion;
    }

    private boolean isISRRegion = false;

    public boolean isIsISRRegion() {
        return isISRRegion;
    }

    public void setIsISRRegion(boolean isISRRegion) {
        this.isISRRegion = isISRRegion;
    }

    /**
     * One entry per Cube context, recording whether its project is active. reset rebuilds it, load
     * refills it from ProjectManager.ProjectStructure and setActiveProject flips entries. save
     * writes it back as "context:project:active;" entries and raises S_PRO_ semaphores for the
     * active ones.
     */
    private List<ProjectStructure> ProjectStructureMap = new ArrayList<>();
    /**
     * Only exchanged through its getter and setter. The getter returns the live map, so callers
     * that change it change this object's state.
     */
    private Map<Object,Object> linkerInfo=new HashMap<>() ;

    public Map<Object, Object> getLinkerInfo() {
        return linkerInfo;
    }

    public void setLinkerInfo(Map<Object, Object> linkerInfo) {
        this.linkerInfo = linkerInfo;
    }

    /**
     * True as soon as any context of the current MCU reports gen type LINUX, compared
     * case-insensitively. reset calls it from the constructor, so an MCU must already be available
     * through MxSystem when this class is built.
     */
    public boolean isOpenSTLinuxSupported() {
        for (Context context : MxSystem.getMxMcu().getContexts()) {
            if (context.getGenType().equalsIgnoreCase("LINUX")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set by setBootPathSettingsTabDisplay. load calls through it when the MCU has boot path
     * available, so it must be set before such a load.
     */
    private ProjectSettingsPanel m_clProjectSettingsPanel;

    public ProjectSettingsPanel getProjectSettingsPanel() {
        return m_clProjectSettingsPanel;
    }

    /**
     * Classifies the active projects into a code taken from parser semaphores, not from the
     * ProjectStructure field. The first branch (one family with TrustZone enabled) returns 0 for
     * secure plus non-secure, 1 for secure only, 2 for non-secure only and -1 for none. The
     * multi-project branch maps each combination of project semaphores to its own code, and any
     * other MCU gets 0. reset and load switch on the result to set CodeGenerator's secure-only and
     * non-secure-only flags.
     */
    public int getProjectStructure() {
        LogicalParser parser = MxSystem.getMxMcu().getParser();
        if ("STM32H5".equals(MxSystem.getMxMcu().getFamily()) && MxSystem.getMxMcu().getTrustZoneEnable()) {
            // Because && binds tighter than ||, the test reads DUAL or (SECURE and NON_SECURE).
            // Worked: with only S_PRO_SECURE_PROJECT set this test fails and the next one matches
            // as SECURE and not NON_SECURE, giving 1. With only S_PRO_NON_SECURE_PROJECT set,
            // control falls to the third test and gives 2.
            if (parser.checkCondition("S_PRO_STRUCT_DUAL") || parser.checkCondition("S_PRO_SECURE_PROJECT") && parser.checkCondition("S_PRO_NON_SECURE_PROJECT")) {
                return 0;
            } else if (parser.checkCondition("S_PRO_STRUCT_SINGLE_SECURE") || parser.checkCondition("S_PRO_SECURE_PROJECT") && !parser.checkCondition("S_PRO_NON_SECURE_PROJECT")) {
                return 1;
            } else if (parser.checkCondition("S_PRO_SECURE_PROJECT") || parser.checkCondition("S_PRO_NON_SECURE_PROJECT")) {
                return 2;
            } else {
                return -1;
            }
        } else if (CodeGenerator.isMultiCubeProjectStructure() && !CodeGenerator.getCubeFWPrefix().startsWith("STM32H5") | CodeGenerator.isFullSecure()) {
            // The N6 prefix uses two semaphore sets. The full-secure case reads the FSBL, APPLI
            // and EXTMEMLOADER _PROJECT semaphores. The other case reads S_PRO_FSBL, S_PRO_APPS,
            // S_PRO_APPNS and S_PRO_EXTMEMLOADER.
            if (CodeGenerator.getCubeFWPrefix().startsWith("STM32N6")) {
                if (CodeGenerator.isFullSecure()) {
                    // Each of the eight combinations of the three flags has its own test. All
                    // three give 9 and none gives -1. APPLI alone gives 3, FSBL alone 4 and
                    // EXTMEMLOADER alone 5. APPLI with FSBL gives 6, APPLI with EXTMEMLOADER 7,
                    // and FSBL with EXTMEMLOADER 8.
                    if ((parser.checkCondition("S_PRO_FSBL_PROJECT")) && (parser.checkCondition("S_PRO_APPLI_PROJECT")) && (parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                        return 9;
                    } else if (!(parser.checkCondition("S_PRO_FSBL_PROJECT")) && !(parser.checkCondition("S_PRO_APPLI_PROJECT")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                        return -1;
                    } else if ((parser.checkCondition("S_PRO_APPLI_PROJECT")) && !(parser.checkCondition("S_PRO_FSBL_PROJECT")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                        return 3;
                    } else if ((parser.checkCondition("S_PRO_APPLI_PROJECT")) && (parser.checkCondition("S_PRO_FSBL_PROJECT")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                        return 6;
                    } else if ((parser.checkCondition("S_PRO_APPLI_PROJECT")) && !(parser.checkCondition("S_PRO_FSBL_PROJECT")) && (parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                        return 7;
                    } else if (!(parser.checkCondition("S_PRO_APPLI_PROJECT")) && (parser.checkCondition("S_PRO_FSBL_PROJECT")) && (parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                        return 8;
                    } else if (!(parser.checkCondition("S_PRO_APPLI_PROJECT")) && !(parser.checkCondition("S_PRO_FSBL_PROJECT")) && (parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                        return 5;
                    } else if (!(parser.checkCondition("S_PRO_APPLI_PROJECT")) && (parser.checkCondition("S_PRO_FSBL_PROJECT")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                        return 4;
                    } else {
                        return 0;
                    }
                } else {
                    // Four flags give sixteen combinations, but only fourteen have their own test.
                    // For example, FSBL, APPS and APPNS without EXTMEMLOADER give 17, all four
                    // give 19, FSBL with APPNS and EXTMEMLOADER gives 21, and none gives -1.
                    if ((parser.checkCondition("S_PRO_FSBL")) && (parser.checkCondition("S_PRO_APPS")) && (parser.checkCondition("S_PRO_APPNS")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return 17;
                    } else if (!(parser.checkCondition("S_PRO_FSBL")) && !(parser.checkCondition("S_PRO_APPS")) && !(parser.checkCondition("S_PRO_APPNS")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return -1;
                    } else if ((parser.checkCondition("S_PRO_FSBL")) && !(parser.checkCondition("S_PRO_APPS")) && !(parser.checkCondition("S_PRO_APPNS")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return 16;
                    } else if (!(parser.checkCondition("S_PRO_FSBL")) && (parser.checkCondition("S_PRO_APPS")) && !(parser.checkCondition("S_PRO_APPNS")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return 18;
                    } else if (!(parser.checkCondition("S_PRO_FSBL")) && !(parser.checkCondition("S_PRO_APPS")) && (parser.checkCondition("S_PRO_APPNS")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return 10;
                    } else if (!(parser.checkCondition("S_PRO_FSBL")) && !(parser.checkCondition("S_PRO_APPS")) && !(parser.checkCondition("S_PRO_APPNS")) && (parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return 5;
                    } else if ((parser.checkCondition("S_PRO_FSBL")) && (parser.checkCondition("S_PRO_APPS")) && !(parser.checkCondition("S_PRO_APPNS")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return 12;
                    } else if ((parser.checkCondition("S_PRO_FSBL")) && !(parser.checkCondition("S_PRO_APPS")) && (parser.checkCondition("S_PRO_APPNS")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return 13;
                    } else if ((parser.checkCondition("S_PRO_FSBL")) && !(parser.checkCondition("S_PRO_APPS")) && !(parser.checkCondition("S_PRO_APPNS")) && (parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return 14;
                    } else if (!(parser.checkCondition("S_PRO_FSBL")) && (parser.checkCondition("S_PRO_APPS")) && (parser.checkCondition("S_PRO_APPNS")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return 11;
                    } else if (!(parser.checkCondition("S_PRO_FSBL")) && (parser.checkCondition("S_PRO_APPS")) && !(parser.checkCondition("S_PRO_APPNS")) && (parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return 15;
                    } else if (!(parser.checkCondition("S_PRO_FSBL")) && !(parser.checkCondition("S_PRO_APPS")) && (parser.checkCondition("S_PRO_APPNS")) && (parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return 20;
                    } else if ((parser.checkCondition("S_PRO_FSBL")) && (parser.checkCondition("S_PRO_APPS")) && (parser.checkCondition("S_PRO_APPNS")) && (parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return 19;
                    } else if ((parser.checkCondition("S_PRO_FSBL")) && !(parser.checkCondition("S_PRO_APPS")) && (parser.checkCondition("S_PRO_APPNS")) && (parser.checkCondition("S_PRO_EXTMEMLOADER"))) {
                        return 21;
                    } else {
                        // Reached for the two combinations without a test above: FSBL, APPS and
                        // EXTMEMLOADER without APPNS, and APPS, APPNS and EXTMEMLOADER without
                        // FSBL. Both return 0.
                        return 0;
                    }
                }
            } else {
                // The same eight-way table as the full-secure case, with S_PRO_BOOT_PROJECT in
                // place of the FSBL semaphore, so the same combinations give the same codes.
                if ((parser.checkCondition("S_PRO_BOOT_PROJECT")) && (parser.checkCondition("S_PRO_APPLI_PROJECT")) && (parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                    return 9;
                } else if (!(parser.checkCondition("S_PRO_BOOT_PROJECT")) && !(parser.checkCondition("S_PRO_APPLI_PROJECT")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                    return -1;
                } else if ((parser.checkCondition("S_PRO_APPLI_PROJECT")) && !(parser.checkCondition("S_PRO_BOOT_PROJECT")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                    return 3;
                } else if ((parser.checkCondition("S_PRO_APPLI_PROJECT")) && (parser.checkCondition("S_PRO_BOOT_PROJECT")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                    return 6;
                } else if ((parser.checkCondition("S_PRO_APPLI_PROJECT")) && !(parser.checkCondition("S_PRO_BOOT_PROJECT")) && (parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                    return 7;
                } else if (!(parser.checkCondition("S_PRO_APPLI_PROJECT")) && (parser.checkCondition("S_PRO_BOOT_PROJECT")) && (parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                    return 8;
                } else if (!(parser.checkCondition("S_PRO_APPLI_PROJECT")) && !(parser.checkCondition("S_PRO_BOOT_PROJECT")) && (parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                    return 5;
                } else if (!(parser.checkCondition("S_PRO_APPLI_PROJECT")) && (parser.checkCondition("S_PRO_BOOT_PROJECT")) && !(parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT"))) {
                    return 4;
                } else {
                    return 0;
                }
            }

        } else {
            // Single-project MCUs, and multi-project ones excluded by the test above, get code 0,
            // which reset maps to both secure and non-secure enabled.
            return 0;
        }
    }

    /**
     * Stores the number that save writes to ProjectManager.ProjectStructure. getProjectStructure
     * does not read this field, so setting it does not change the computed code.
     */
    public void setProjectStructure(int ProjectStructure) {
        this.ProjectStructure = ProjectStructure;
    }

    private int ProjectStructure;
    /**
     * name of the Example.
     */
    private String ExampleSource = "";
    private boolean m_bProjectBuild;
    /**
     * Saved as ProjectManager.LibraryCopy; both reset and load default it to
     * LibraryCopy_DefaultCte.
     */
    private int m_iLibraryCopyType;
    private boolean m_bAskForMigrate;
    private boolean m_bCoupleFilesByIp;
    private boolean m_bBackupExistingFiles;
    private boolean m_bKeepUserCode;
    private boolean m_bDeletePreviousFiles;
    /**
     * getM_sCoreFolder recomputes this from the main location on every call, so a value given to
     * the setter lasts only until the next get.
     */
    private String m_sCoreFolder="";
    private boolean m_bHalFullAssert;
    private boolean m_bFreePinsAsAnalog;
    private boolean generateProjectBeforeSaving = false;
    private int m_iCompilerOptimization;
    /**
     * Public and shared with CodeGenerator through setAllFunctionList. reset swaps in a new list
     * object, while load and setfunctionList clear and refill the current one in place, so
     * references taken before a reset keep pointing to the old list.
     */
    public ArrayList<fctDefinition> functionList;
    /**
     * Static, so every instance shares one callback map. reset first replaces it with an empty
     * map, and reset_RegisterCallBack then points it at CodeGenerator's list.
     * loadEnabledRegCallBackToString switches entries from DISABLE to ENABLE in place.
     */
    private static LinkedHashMap<String , String> regCallBackList =new LinkedHashMap();
    /**
     * Data indicating if the existing files must be replaced.
     */
    private boolean m_bOverrideProject;
    /**
     * When true, load keeps the current name, path and iocFile, does not push the board name to
     * MxSystem and does not set firstSave. In that case getRelativeToolChainLocation also skips
     * its oldest-version shortcut.
     */
    private boolean isBoardLoaded = false;
    /**
     * System file separator, set in reset and used to split and join project paths. getProjectPath
     * and getProjectLocation fall back to "/" when this separator is not found in a path.
     */
    private String m_sSeparator;
    private boolean m_bLoadProjectDone;
    private boolean m_bLoadImportProject;
    private boolean m_bFirstGetProjectName;
    private boolean m_bSaveProjectDone;
    /**
     * Plug-in view used for getSpecificTask calls. setLoadImportProject sets it for import loads,
     * and several getters overwrite it with the Updater plug-in before using it.
     */
    private PluginView m_clUpdater;
    private MainPanel mainCubeMxPanel;
    private boolean m_clSaveAsAction = false;
    private boolean m_clSaveAs = false;
    private boolean isUserSaveAs = false;
    private boolean isThreadSafe = false;
    /**
     * Strategy per key, saved as "key:VALUE," items only while isThreadSafe is true. load parses
     * them back with ThreadSafeStrategyEnum.valueOf, which throws IllegalArgumentException for a
     * name that is not a constant of the enum.
     */
    private Map<String, ThreadSafeStrategyEnum> threadSafeStrategies = new HashMap<>();
    /**
     * After the migration of .ioc file , used to Edit path to point to the new version of MX //
     */
    private boolean isMigrateLoad = false;
    /**
     * Only set by disableBrowseInformation; nothing here turns it off again, not even reset.
     */
    private boolean disableBrowseInformation = false;

    public boolean isDisableBrowseInformation() {
        return disableBrowseInformation;
    }

    public void disableBrowseInformation() {
        disableBrowseInformation = true;
    }

    public boolean isIsMigrateLoad() {
        return isMigrateLoad;
    }

    public void setIsMigrateLoad(boolean isMigrateLoad) {
        this.isMigrateLoad = isMigrateLoad;
    }

    public boolean isIsUserSaveAs() {
        return isUserSaveAs;
    }

    public void setIsUserSaveAs(boolean isUserSaveAs) {
        this.isUserSaveAs = isUserSaveAs;
    }
    /**
     * Static, so shared across instances. load always overwrites it from ProjectManager.iocOrigin,
     * possibly with null, and save writes it back only when it is not null.
     */
    private static String iocOrigin = null;
    private boolean m_bImportProjectSetting;
    private boolean m_bImportProject;

    public boolean isM_clSaveAs() {
        return m_clSaveAs;
    }

    public void setM_clSaveAs(boolean m_clSaveAs) {
        this.m_clSaveAs = m_clSaveAs;
    }
    // Sequence of options that must be added to the compiler
    private String Toptions = "";
    /**
     * Null until setStartupFiles is called; reset, load and save do not touch it.
     */
    private Map<String, String> startupFiles;
    // heap stack size per chip
    private String heapSize = "0x200";
    private String stackSize = "0x400";
    /**
     * Family fallbacks returned by getHeapSizePerContext and getStackSizePerContext when a context
     * has no non-empty entry of its own. Nothing in this class changes them.
     */
    private String heapSizeWB0 = "0x000";
    private String stackSizeWB0 = "0xC00";
    private String stackSizePy = "0x800";
    private String stackSizeG4Zest ="0x600";
    /**
     * reset sets the second-core sizes on multi-context MCUs. setHeapSize2 and setStackSize2 fire
     * the heap/stack event only when the value actually changes.
     */
    private String heapSize2 = "0x200";
    private String stackSize2 = "0x400";
    /**
     * Per-context sizes keyed by context short name. load fills them from comma lists of
     * "short-value" items, and save writes them back in the same form on multi-context MCUs. The
     * first Cube context's entry follows setHeapSize and setStackSize.
     */
    private Map<String, String> heapSizePerContext = new HashMap<>();
    private Map<String, String> stackSizePerContext = new HashMap<>();

    /**
     * Cached under-root choice. isGeneratingUnderRoot can force it to true, and save writes that
     * getter's value, which is not always what setGeneratingUnderRoot last stored.
     */
    private boolean underRoot = false;
    private boolean m_bBackupProject = false;
    private String lastIdeUnderRoot = "";
    /**
     * Toolchain remembered in ProjectManager.PreviousToolchain. load copies it into both fields
     * before refreshing semaphores. save replaces it with the target toolchain only when
     * generating under root right after a generation request.
     */
    private String previousIde = "";
    private boolean noMain = false;
    private boolean usedCommandLine = false;
    /**
     * Folder of the Pack repository.
     */
    private String m_sPacksRepositoryFolder = "";
    /**
     * Set by load for non-board projects. While it is true, an empty main location reads as
     * "Core/Src".
     */
    private boolean firstSave = false;

    public boolean isDtDefaultPath() {
        return dtDefaultPath;
    }

    public boolean isDtCortexMDefaultPath() {
        return dtCortexMDefaultPath;
    }

    public void setDtDefaultPath(boolean dtDefaultPath) {
        this.dtDefaultPath = dtDefaultPath;
    }

    public void setDtCortexMDefaultPath(boolean dtCortexMDefaultPath) {
        this.dtCortexMDefaultPath = dtCortexMDefaultPath;
    }

    private String[] arrayOfJar = null;
    /**
     * The third_parties_plugins folder one level above the database installation path, with
     * doubled separators collapsed first. SearchJar looks for plug-in jars there.
     */
    File pp = new File(MicroXplorer.getDefaultDataBaseInstallationPath().replace("\\\\", fileSeparator).replace("//", fileSeparator)+".."+fileSeparator+"third_parties_plugins"+fileSeparator);
    /**
     * getCanonicalPath can throw IOException inside a field initializer, which is why the
     * constructor declares IOException. SearchJar may later switch this folder to the
     * installation's own plug-in folder.
     */
    private String IdePluginWorkspaceDir = pp.getCanonicalPath()+fileSeparator;
    private String sIdeName = "";
    private JarFile jarfile;
    /**
     * Plug-in whose display name becomes the target toolchain in IDE mode without agnostic mode.
     * load and setTargetToolchain call it in that mode, so it must be set by then.
     */
    private ThirdPartyIdePlugin ThirdPartyIdePlugin;
    /**
     * Static callback shared by all instances; it is only stored and returned here.
     */
    private static ICodeGenerationStatus sCubeIdeCallack = null;
    /**
     * The second space-separated word of the toolchain name, set by load, setToolchaiVersion and
     * setToolchainVersionFromToolchainName.
     */
    private String versionToolchain;

    public boolean isUsedCommandLine() {
        return usedCommandLine;
    }

    public void setUsedCommandLine(boolean usedCommandLine) {
        this.usedCommandLine = usedCommandLine;
    }
    /**
     * Default constructor.
     *
     * @throws java.io.IOException if any.
     */
    public ProjectSettings() throws IOException {
        // reset runs first, so the defaults, the CodeGenerator flags and the structure map exist
        // before any load.
        reset();
        IdePluginWorkspaceDir = pp.getCanonicalPath()+fileSeparator;
    }

    public String getM_sProjectIDEPath() {
        return m_sProjectIDEPath;
    }

    public void setM_sProjectIDEPath(String m_sProjectIDEPath) {
        this.m_sProjectIDEPath = m_sProjectIDEPath;
    }

    /**
     * Returns the settings to their defaults and re-syncs CodeGenerator: function lists,
     * secure-only flags derived from getProjectStructure, the callback list and the per-context
     * structure map. Some state survives, such as oldTargetToolchain, the Cortex-M device tree
     * path, boot path activation, the thread-safe flag, iocFile and the region flags.
     */
    public void reset() {
        // Reset the members.
        projectName = "";
        m_sProjectPath = "";
        // The main device tree location is cleared only for Linux-capable MCUs; on other MCUs the
        // previous value stays.
        if (isOpenSTLinuxSupported()) {
            m_sDeviceTreeLocation = "";
        }
        m_sToolChainLocation = "";
        targetToolchain = "";
        computedToolchain = false;
        deviceId = "";
        m_sFirmwarePackage = "";
        m_mainLocation = "";
        m_bootMode = "";
        m_Example_PropertyName = "";
        m_Example_PropertySource = "";
        // Last-firmware here, and keep-user-code and delete-previous below, default to true,
        // matching the defaults load uses when those properties are missing.
        m_bLastFirmware = true;
        underRoot = false;
        noMain = false;
        defaultFWLocation = true;
        m_bBackupProject = false;
        lastIdeUnderRoot = "";
        previousIde = "";
        m_bProjectBuild = false;
        m_iLibraryCopyType = LibraryCopy_DefaultCte;
        ProjectStructure = 0;
        m_bCoupleFilesByIp = false;
        m_bBackupExistingFiles = false;
        m_bKeepUserCode = true;
        m_bDeletePreviousFiles = true;
        m_bFreePinsAsAnalog = false;
        m_bHalFullAssert = false;
        m_iCompilerOptimization = CompilerOptimize_DefaultCte;
        m_bAskForMigrate = true;
       
        // clear empties the map in place, so a map handed over through setBootPathSettings is
        // emptied for its other holders too.
        bootPathSetting.clear();

        m_bLoadProjectDone = false;
        m_bSaveProjectDone = false;
        m_bLoadImportProject = false;
        m_bImportProjectSetting = false;
        m_bImportProject = false;
        m_bFirstGetProjectName = false;
        m_bOverrideProject = false;
        m_clUpdater = null;

        // New list and map objects replace the old ones, so references taken before reset keep
        // their old contents.
        functionList = new ArrayList<>();
        regCallBackList=new LinkedHashMap();

        
        generateProjectBeforeSaving = false;

        m_sSeparator = System.getProperty("file.separator");
        CodeGenerator.clearAllFunctionList();

         // Codes -1 and 0 turn both flags off, 1 sets secure-only and 2 sets non-secure-only. Any
         // other code, such as 9 from the multi-project table, leaves the CodeGenerator flags as
         // they were.
         switch (getProjectStructure()) {
            case -1:
            case 0: { // Secure & Non Secure Contexts are active
                CodeGenerator.setNonSecureOnlyProject(false);
                CodeGenerator.setSecureOnlyProject(false);
                break;
            }
            case 1: {// Secure  Context is active
                CodeGenerator.setNonSecureOnlyProject(false);
                CodeGenerator.setSecureOnlyProject(true);
                break;
            }
            case 2: {// Non Secure Context is active
                CodeGenerator.setNonSecureOnlyProject(true);
                CodeGenerator.setSecureOnlyProject(false);
                break;
            }
            default:
                break;
        }
         
        // Runs after the function lists are cleared and after regCallBackList has been replaced by
        // an empty map, so the callback list is rebuilt from CodeGenerator whenever its database
        // path is known.
        reset_RegisterCallBack();
    
        // Plain defaults with no family override; load applies the family defaults when it reads
        // the properties. The per-context maps are emptied, so the per-context getters fall back
        // until load or a setter fills them.
        heapSize = "0x200";
        stackSize = "0x400";
        heapSizePerContext.clear();
        stackSizePerContext.clear();
        // By default, all cores contexts are active & map of active project information is Created.
        ProjectStructureMap.clear();
        if (CodeGenerator.isMCUMultiContext()) {
            // Each Cube context resets the second-core sizes to 0x200/0x400, with 0x000/0xC00 on
            // the WB0 and WL3 prefixes and stack 0x800 on N6. With no Cube context they keep their
            // previous values.
            for (Context ctx : getCubeContexts()) {
                heapSize2 = "0x200";
                stackSize2 = "0x400";
                if (CodeGenerator.getCubeFWPrefix().startsWith("STM32WB0")|| CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3")) {
                    heapSize2 = "0x000";
                    stackSize2 = "0xC00";
                }
                if (CodeGenerator.getCubeFWPrefix().startsWith("STM32N6")) {
                    stackSize2 = "0x800";
                }
            }
            ProjectStructureMap = new ArrayList<>();

            // Every Cube context starts with an active entry, except a context named ExtMemLoader
            // on MCUs without TrustZone, which starts inactive. With TrustZone available, both
            // secure and non-secure contexts start active.
            for (Context ctx : MxSystem.getMxMcu().getCubeContexts()) {

                if (MxSystem.getMxMcu().getTrustZoneAvailable() == true) {
                    if (ctx.isSecure()) {
                        ProjectStructureMap.add(new ProjectStructure(ctx, true)); // Secure context
                    } else {
                        ProjectStructureMap.add(new ProjectStructure(ctx, true)); // Non secure context
                    }
                } else {

                    if (ctx.getName().equals("ExtMemLoader")) { // STM32N6 ExtMemLoader context
                        ProjectStructureMap.add(new ProjectStructure(ctx, false));
                    } else {
                        ProjectStructureMap.add(new ProjectStructure(ctx, true));
                    }
                }
            }
        }
        m_sCoreFolder = "";
        m_sCustomerFirmwarePackage = "";
        m_sUAScriptBeforePath = "";
        m_sUAScriptAfterPath = "";
        
        icfLoc = "0";
        // setThreadSafeStrategies can store null, hence the check before clearing.
        if (threadSafeStrategies != null) {
            threadSafeStrategies.clear();
        }
        sCubeFwVersionNeededForBootPath = "";
    
    }

    /**
     * Returns the live list; changes made by callers are what save serializes.
     */
    public List<ProjectStructure> getProjectStructureMap() {
        return ProjectStructureMap;
    }

    public void setProjectStructureMap(List<ProjectStructure> ProjectStructureMap) {
        this.ProjectStructureMap = ProjectStructureMap;
    }
    
    /**
     * Sets the active flag of every entry whose context name equals projectId. With TrustZone
     * enabled and an id that contains neither FSBL nor ExtMemLoader, it also updates
     * CodeGenerator. Turning a secure project off sets non-secure-only and turning it on clears
     * that flag; non-secure projects act the same way on secure-only.
     */
    public void setActiveProject(String projectId, boolean active){
        
        
        for (ProjectStructure prjS : ProjectStructureMap){
            if (prjS.getContextName().equals(projectId)){
                prjS.setActive(active);
                if (!projectId.contains("FSBL") && !projectId.contains("ExtMemLoader") && MxSystem.getMxMcu().getTrustZoneEnable()) {
                    if (active) {
                        if (prjS.isSecure()) {
                            CodeGenerator.setNonSecureOnlyProject(false);
                        } else {
                            CodeGenerator.setSecureOnlyProject(false);
                        }
                    } else {
                        if (prjS.isSecure()) {
                            CodeGenerator.setNonSecureOnlyProject(true);
                        } else {
                            CodeGenerator.setSecureOnlyProject(true);
                        }
                    }
                }
                
                 
            }
        }
        
        // Recomputes the structure semaphores that getProjectStructure reads: SINGLE_SECURE when
        // only secure-only is set, DUAL when neither flag is set, and neither semaphore when both
        // flags are set. Worked: deactivating the non-secure project sets secure-only, so
        // SINGLE_SECURE is added and DUAL stays removed.
        if (MxSystem.getMxMcu().getTrustZoneEnable()) {
            parser.removeSemaphore("S_PRO_STRUCT_SINGLE_SECURE");
            parser.removeSemaphore("S_PRO_STRUCT_DUAL");
            if (!CodeGenerator.isNonSecureOnlyProject() && CodeGenerator.isSecureOnlyProject()) {
                parser.addSemaphore("S_PRO_STRUCT_SINGLE_SECURE", new SemaphoreTrue("S_PRO_STRUCT_SINGLE_SECURE"));
            }
            if (!CodeGenerator.isNonSecureOnlyProject() && !CodeGenerator.isSecureOnlyProject()) {
                parser.addSemaphore("S_PRO_STRUCT_DUAL", new SemaphoreTrue("S_PRO_STRUCT_DUAL"));
            }

        }  
        
    }
    
    /**
     * Returns the active flag of the first entry whose context name equals projectId. An id with
     * no entry, including every id while the map is empty, counts as active.
     */
    public  boolean  getProjectStructureSetting(String projectId){
        for (ProjectStructure prjS : ProjectStructureMap){
            if(prjS.getContextName().equals(projectId)){
               return  prjS.isActive();    
            } 
        }
        return true;
    }


    /**
     * Does nothing until CodeGenerator knows its database path. A missing callback file is only
     * logged, and regCallBackList is still pointed at CodeGenerator's list afterwards.
     */
    public void reset_RegisterCallBack (){
                 if (CodeGenerator.getCodeGendbPath() != null) {
                     try {
                         CodeGenerator.initRegCallBackList();
                         
                     } catch (FileNotFoundException ex) {

                         log.error("", ex);

                     }
                     regCallBackList = CodeGenerator.getRegCallBackList();
                 }

    }

    
    /**
     * Getter for the example name.
     *
     * @return The example name if any, else an empty string.
     */
    public String getM_Example_PropertyName() {
        return m_Example_PropertyName;
    }

    /**
     * Setter for the Example name.
     *
     * @param m_Example_PropertyName name of the Example
     */
    public void setM_Example_PropertyName(String m_Example_PropertyName) {
        this.m_Example_PropertyName = m_Example_PropertyName;
    }

    /**
     * Getter for the source of the Example
     *
     * @return The source name if any, else an empty string.
     */
    public String getM_Example_PropertySource() {
        return m_Example_PropertySource;
    }

    /**
     * Setter for the source if the Example
     *
     * @param m_Example_PropertySource name of the Example source
     */
    public void setM_Example_PropertySource(String m_Example_PropertySource) {
        this.m_Example_PropertySource = m_Example_PropertySource;
    }

    public String getToptions() {
        return Toptions;
    }

    public void setToptions(String Toptions) {
        this.Toptions = Toptions;
    }

    public String getM_bootMode() {
        return m_bootMode;
    }

    public void setM_bootMode(String m_bootMode) {
        this.m_bootMode = m_bootMode;
    }
    
    /**
     * Creates the manager lazily. The empty string is returned only when getInstance gives null.
     */
    public String getBotPathType(){
        if (m_clBootPathManager == null) {
            m_clBootPathManager = BootPathManager.getInstance();
        }
        if (m_clBootPathManager != null){
            return m_clBootPathManager.getBootPathType().toString();
        }
        return "";
        
    }
    

    /**
     * Indicate if the project information is complete.
     *
     * @return The project information completeness.
     */
    public boolean isProjectComplete() {
        // Complete means all of the following: a name (getProjectName may fetch it from the File
        // Manager after a load); a firmware package unless run from the command line; a path
        // unless a load finished or the command line is used; a device id; and a firmware package
        // other than the "No Firmware Available" placeholder. save writes its ProjectManager keys
        // only when this holds.
        boolean bRet = true;

        if (getProjectName().isEmpty()
                || ((m_sFirmwarePackage.isEmpty()) &&  (!isUsedCommandLine()))
                || (m_sProjectPath.isEmpty() && !m_bLoadProjectDone && !isUsedCommandLine())
                || deviceId.isEmpty()
                || (m_sFirmwarePackage.equals("No Firmware Available"))) {//$NON-NLS-1$

            bRet = false;
        }

        return bRet;
    }

    /**
     * False only for the placeholder that the firmware list methods add when no package exists.
     */
    public boolean isFirmwareAvailable() {

        boolean firmwareIsAvailable = true;

        if (m_sFirmwarePackage.equals("No Firmware Available")) {  //$NON-NLS-1$
            firmwareIsAvailable = false;
        }
        return firmwareIsAvailable;
    }

    /**
     * Is the project loaded or not
     *
     * @return bRet=true if yes or false on no
     */
    public boolean isProjectLoaded() {

        // Needs both a finished load and a non-empty name, because load sets the done flag even
        // when no name was found.
        boolean bRet = false;

        if (m_bLoadProjectDone && (!projectName.isEmpty())) {
            bRet = true;
        }
        return bRet;
    }

    public boolean isBackupProject() {
        return m_bBackupProject;
    }

    public void setBackupProject(boolean backupProject) {
        this.m_bBackupProject = backupProject;
    }

    /**
     * Setter for the Loading import project boolean.
     *
     * @param bImportProject value.
     * @param clUpdater
     */
    public void setLoadImportProject(boolean bImportProject, PluginView clUpdater) {
        // load uses the updater given here to list firmware when importing, so call this before
        // such a load.
        this.m_bLoadImportProject = bImportProject;
        m_clUpdater = clUpdater;
    }

    public String getM_mainLocation() {
        // An empty location reads as "Core/Src" only while firstSave is true; otherwise the stored
        // value, possibly empty, is returned.
        if (m_mainLocation.isEmpty() && isFirstSave()) {
            return "Core/Src";
        }
        return m_mainLocation;
    }

    public boolean isM_bImportProject() {
        return m_bImportProject;
    }

    public void setM_bImportProject(boolean m_bImportProject) {
        this.m_bImportProject = m_bImportProject;
    }

    /**
     * Only the exact text "Advanced" selects "Core/Src". Every other value, such as "Basic" or "",
     * stores "Src", so the argument itself is never kept. A null argument throws at the equals
     * call.
     */
    public void setM_mainLocation(String m_mainLocation) {
        this.m_mainLocation = m_mainLocation;
        if (m_mainLocation.equals("Advanced")) {
            this.m_mainLocation = "Core/Src";
        } else {
            this.m_mainLocation = "Src";
        }
    }

    private String m_sUAScriptBeforePath;

    public String getM_sUAScriptBeforePath() {
        return m_sUAScriptBeforePath;
    }

    public void setM_sUAScriptBeforePath(String m_sUAScriptBeforePath) {
        this.m_sUAScriptBeforePath = m_sUAScriptBeforePath;
    }
    private String m_sUAScriptAfterPath;

    public String getM_sUAScriptAfterPath() {
        return m_sUAScriptAfterPath;
    }

    public void setM_sUAScriptAfterPath(String m_sUAScriptAfterPath) {
        this.m_sUAScriptAfterPath = m_sUAScriptAfterPath;
    }
    

    /**
     * Any non-empty name becomes "Untitled", while an empty name stays empty. Clearing the load
     * flags and setting the import-setting flag makes the next load keep the current device id.
     * The function list is emptied and pushed to CodeGenerator only on MCUs without LL support.
     */
    public void importProject() {
        if (!projectName.isEmpty()) {
            projectName = "Untitled"; //$NON-NLS-1$
        }
        m_bLoadProjectDone = false;
        m_bFirstGetProjectName = false;
        m_bImportProjectSetting = true;
        if (!CodeGenerator.isMCULLSupported()) {
            functionList.clear();
            CodeGenerator.setAllFunctionList(functionList);
        }
    }
    /**
     * Returns scriptPath relative to the project folder when both share a root, and scriptPath
     * unchanged otherwise. Worked: project C:/W/P and script C:/W/P/tools/a.py give tools/a.py
     * with the platform separator; a script on D: keeps its absolute form.
     */
    public String UAScriptRelativePath(String scriptPath) {

        String relativePathToProjectRoot = scriptPath;
        String sProjectPath = getProjectPath().replace("/", fileSeparator); //$NON-NLS-1$
        Path clPathAbsolute = Paths.get(scriptPath);
        // getRoot is null for a relative base such as an empty project path, and the equals call
        // below then throws, so this needs an absolute project path.
        Path clPathBase = Paths.get(sProjectPath);

        // Only relativize paths on the same root (Path : C:/SampleTest => Root : C:/ ).
        if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
            final Path clPathRelative = clPathBase.relativize(clPathAbsolute);

            if (clPathRelative.getNameCount() > 0) {
                relativePathToProjectRoot = clPathRelative.toString();
            }
        }

        return relativePathToProjectRoot;
        
        
        
    }
    
    
    /**
     * Static, so all instances share one dialog. UserActionsCodeGen replaces it on each run, and
     * the worker reads the cancel flag from it.
     */
    static ProgressBarDialog m_clUserActionsCodeGenProgress;
    
    
    /**
     * Acts only when the output tab is hidden, so a tab that is already visible keeps its current
     * focus.
     */
    public void activateOutputTab() {
        mainCubeMxPanel = MicroXplorer.getIMainFrame().getMainPanel();
        if (!mainCubeMxPanel.isOutputTabVisible()) {
            mainCubeMxPanel.setOutputTabVisible(true);
            mainCubeMxPanel.isOutputTabFocus(1);
            mainCubeMxPanel.updateUI();
        }
        
    }
   
    /**
     * Runs a user script before or after code generation and blocks the caller until it ends. The
     * script path is resolved against the project folder and a progress dialog is shown. A
     * SwingWorker then runs the process and copies its output to the MxSystem output, while this
     * thread polls until the worker is done. Position only appears in messages.
     */
    public void UserActionsCodeGen(final String PathScript, final String Position) {

        // The path is the project folder, a separator and the result of UAScriptRelativePath, so a
        // script saved relative to the project is found whatever the working directory.
        String Path = getProjectPath().replace("/", fileSeparator).concat(fileSeparator.concat(UAScriptRelativePath(PathScript))); //$NON-NLS-1$
        MxSystem.output().printMessage("Following Script is executed " + Position + " Code Generation:");
        final File fileScript = new File(Path);
        
        if (fileScript.exists() && !fileScript.isDirectory() ) { //$NON-NLS-1$
            MxSystem.output().printMessage(fileScript.toString());
            m_clUserActionsCodeGenProgress = new ProgressBarDialog(this, MicroXplorer.getIMainFrame().getRootFrame(), MXGuiUtils.getApplicationIcon());
            m_clUserActionsCodeGenProgress.initProgressBar("UserAction ProgressBar", "Script Execution Started", true); //$NON-NLS-1$  $NON-NLS-2$
            m_clUserActionsCodeGenProgress.setIndeterminate(true);
            // suffixPath is "exe" for .exe files and "py" for every other file. The next test
            // therefore uses cmd.exe /c for .exe, "py <path>" for .py, and runs any other file
            // directly. Worked: run.bat gets suffix "py", does not end with ".py", and is started
            // as the command itself.
            final String suffixPath  = Path.endsWith(".exe") ? "exe" : "py";
            ProcessBuilder exepyProcessBuilder = Path.endsWith(".exe") 
           ? new ProcessBuilder("cmd.exe", "/c", Path)     
           : new ProcessBuilder("py", Path);               
            final ProcessBuilder processBuilder = Path.endsWith("." + suffixPath)
           ? exepyProcessBuilder
           : new ProcessBuilder(Path);

            SwingWorker<Void, Void> currentSW = new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws Exception {

                    StringBuilder log = new StringBuilder();
                       // Merging stderr into stdout makes script errors appear in order with
                       // normal output in the single reader below.
                       processBuilder.redirectErrorStream(true);
                       // The script runs in its own folder, so relative paths inside it resolve
                       // next to the script rather than next to the application.
                       processBuilder.directory(new File(String.valueOf(fileScript.getParentFile())));
                       
                       MxSystem.output().printMessage("working directory of the process : " + processBuilder.directory());
                    final Process process = processBuilder.start();
                    InputStream inputStream = process.getInputStream();
                    m_clUserActionsCodeGenProgress.setText("Executing script " + Position + " code generation...");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    BufferedReader readerError = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    try {
                        int charsRead;
                        String dataIn = "";
                        // Reads one character at a time while the process is alive or output is
                        // still buffered, and stops early when the dialog reports cancellation.
                        // Characters collect in dataIn and are printed whenever a newline arrives;
                        // a -1 flushes the text and ends the loop.
                        while ((process.isAlive() || reader.ready()) && !m_clUserActionsCodeGenProgress.isScriptCancelled()) {
                            if (reader.ready()) {
                                charsRead = reader.read();
                                if (charsRead == -1) {
                                    MxSystem.output().printMessage(dataIn + "\n");
                                    dataIn = "";
                                    break;
                                }
                                dataIn += (char) charsRead;
                                if (charsRead == '\n') {
                                    MxSystem.output().printMessage(dataIn + "\n");
                                    dataIn = "";
                                }

                            }
                        }
                        // Prints a last partial line that had no closing newline.
                        if (!dataIn.isEmpty()) {
                            MxSystem.output().printMessage(dataIn + "\n");
                        }

                        reader.close();
                        // On cancel, the message is posted to the event thread and the process is
                        // destroyed. Otherwise any text left on the error stream is printed line
                        // by line.
                        if (m_clUserActionsCodeGenProgress.isScriptCancelled()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    MxSystem.output().printError("The execution of the script " + Position + " generation code is cancelled ");
                                }
                            });
                            
                            process.destroy();
                        } else {
                            String lineerror;
                            while ((lineerror = readerError.readLine()) != null) {
                                MxSystem.output().printMessage(lineerror + "\n");
                            }
                        }
                        // exitValue throws IllegalThreadStateException if the process has not
                        // ended yet, which can happen right after destroy; the catch below then
                        // prints the stack trace.
                        MxSystem.output().printMessage("ErrorLevel:"+ process.exitValue());

                    } catch (Exception ex) {

                        // Any failure while reading or querying the exit value only prints a stack
                        // trace; done still runs and hides the dialog.
                        ex.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void done() {
                   // Runs on the event dispatch thread once doInBackground has returned, whether
                   // it ended normally or threw.
                   m_clUserActionsCodeGenProgress.setText("Script Execution is Completed");
                    m_clUserActionsCodeGenProgress.setVisible(false);
                }
            };
            currentSW.execute();

            m_clUserActionsCodeGenProgress.startProgressBar(MicroXplorer.getIMainFrame().getRootFrame(), true);

            // Polls every 100 ms, so this method returns only after the script has finished or
            // been cancelled. An interrupt is logged and polling continues.
            while (!currentSW.isDone()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    log.error("", ex);
                }

            }
        } else {
            // A directory and a missing file get different messages; nothing runs in either case.
            if (fileScript.isDirectory()){
                MxSystem.output().printError(PathScript + ": The specified path is a directory ");
            }else{
                MxSystem.output().printError(PathScript + ": The specified path is invalid");
            }
            
        }
    }

 
      

    /**
     * Load Project information from xml file.
     *
     * @param sPathLoadedIoc
     */
    public void load(String sPathLoadedIoc) {
       // Marks CodeGenerator as not on its first save before anything else is read.
       CodeGenerator.setIsFirstsave (false);
        // The semaphores below go to the loaded MCU's parser, the one getProjectStructure reads.
        parser = MxSystem.getMxMcu().getParser();

        // Only a genuine file load sets iocFile and the name; board loads and imports keep the
        // current ones. The name drops every ".ioc" occurrence, so Proj.ioc gives Proj.
        if (!isBoardLoaded && !m_bImportProject) {
            iocFile = new File(sPathLoadedIoc);
            projectName = iocFile.getName().replace(".ioc", "");
            CodeGenerator.setIsFirstsave(false);

        }

        // icfLoc is "0" without a CORTEX_M7 IP. It is "2" when TCM_FlashInterfaceUsed holds on the
        // M7 or on a present CORTEX_M4, and "1" otherwise.
        IP cortexM7 = MxSystem.getMxMcu().getIP("CORTEX_M7");
        IP cortexM4 = MxSystem.getMxMcu().getIP("CORTEX_M4");

        if (cortexM7 != null) {
            if (cortexM7.parser.checkCondition("TCM_FlashInterfaceUsed")) {
                icfLoc = "2";
            } else {
                if (cortexM4 != null) {
                    if (cortexM4.parser.checkCondition("TCM_FlashInterfaceUsed")) {
                        icfLoc = "2";
                    } else {
                        icfLoc = "1";

                    }
                } else {
                    icfLoc = "1";

                }

            }
        } else {
            icfLoc = "0";

        }

        // The saved function order is parsed into fctDefinition objects. Clearing and refilling
        // keeps the list object that CodeGenerator may already hold.
        String functionListString = MxSystem.getMxSystem().getProperty("ProjectManager.functionlistsort", "");

        functionList.clear();
        functionList.addAll(getArrayOfFunctionDefinitionsFromString(functionListString));

        try{
        // The callback list is rebuilt from CodeGenerator. Every name saved in
        // ProjectManager.RegisterCallBack is then switched from DISABLE to ENABLE in that list,
        // and the result is handed back to CodeGenerator.
        CodeGenerator.initRegCallBackList();
        regCallBackList = CodeGenerator.getRegCallBackList();
            
        } catch (FileNotFoundException ex) {

                         log.error("", ex);

                     }
        LinkedHashMap<String, String> enabledRC = loadEnabledRegCallBackToString(MxSystem.getMxSystem().getProperty("ProjectManager.RegisterCallBack", ""));
     
       CodeGenerator.setRegCallBackList(enabledRC);
        
        // The list must be set before prepareFunctionList runs on it.
        CodeGenerator.setAllFunctionList(functionList);
        CodeGenerator.prepareFunctionList();
       
        // Two formats exist: an older single number and a newer list of ";"-terminated entries. An
        // empty property counts as -1. save ends each list entry with ";", so a non-empty list
        // always takes the second branch; a value without ";" that is not numeric makes
        // Integer.valueOf throw.
        String obsoleteProjectStruct = MxSystem.getMxSystem().getProperty("ProjectManager.ProjectStructure", "-1");
        if (obsoleteProjectStruct.equals("")) {
            obsoleteProjectStruct = String.valueOf(-1);
        }
        if (!obsoleteProjectStruct.contains(";") && Integer.valueOf(obsoleteProjectStruct) != -1) {
            ProjectStructure = Integer.valueOf(obsoleteProjectStruct);
            // The switch reads getProjectStructure, which is computed from semaphores, not from
            // the number just stored. Each case activates or deactivates Cube contexts by short
            // name through setActiveProject, which also updates the CodeGenerator flags.
            switch (getProjectStructure()) {
                case 0: { // Secure & Non Secure Contexts are active
                    if (CodeGenerator.isMCUMultiContext()) {

                        for (Context ctx : getCubeContexts()) {
                            if (ctx.isSecure()) {
                                setActiveProject(ctx.getShortName(), true);
                            } else {
                                setActiveProject(ctx.getShortName(), true);
                            }
                        }

                    }
                    break;
                }
                case 1: {// Secure  Context is active
                    if (CodeGenerator.isMCUMultiContext()) {

                        for (Context ctx : getCubeContexts()) {
                            if (ctx.isSecure()) {
                                setActiveProject(ctx.getShortName(), true);
                            } else {
                                setActiveProject(ctx.getShortName(), false);
                            }
                        }
                    }
                    break;
                }
                case 2: {// Non Secure Context is active
                    if (CodeGenerator.isMCUMultiContext()) {

                        for (Context ctx : getCubeContexts()) {
                            if (ctx.isSecure()) {
                                setActiveProject(ctx.getShortName(), false);
                            } else {
                                setActiveProject(ctx.getShortName(), true);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            // Entries look like "short:project:active". The map is rebuilt only for multi-project
            // structures with more than one entry: "A:P1:true;" splits into one pair and leaves
            // the map empty, while "A:P1:true;B:P2:false;" gives two. For each Cube context, in
            // order, the matching entry is added and applied, and a context without an entry is
            // added as inactive.
            String ProjectStructureValue = MxSystem.getMxSystem().getProperty("ProjectManager.ProjectStructure", "");
            ProjectStructureMap.clear();
            if (!ProjectStructureValue.isEmpty()) {
                final String[] pairs = ProjectStructureValue.split(";");
                if (CodeGenerator.isMultiCubeProjectStructure()) {
                    if (pairs.length > 1) {
                        List<Context> ctxList = getCubeContexts();
                        for (int j = 0; j < ctxList.size(); j++) {
                            Boolean found = false;
                            for (int i = 0; i < pairs.length; i++) {
                                String[] structureData = pairs[i].split(":");
                                // Entries whose short name is unknown, or that do not have exactly
                                // three fields, are skipped.
                                Context ctx = MxSystem.getMxMcu().getContextByShortName(structureData[0]);
                                if (structureData.length == 3 && ctx != null) {
                                    if (ctx.getName().equals(ctxList.get(j).getName())) {
                                        ProjectStructureMap.add(new ProjectStructure(ctx, structureData[1], Boolean.valueOf(structureData[2])));
                                        setActiveProject(structureData[0], Boolean.valueOf(structureData[2]));
                                        found = true;
                                    }
                                }
                            }
                            if (!found) {
                                ProjectStructureMap.add(new ProjectStructure(ctxList.get(j), false));
                                setActiveProject(ctxList.get(j).getShortName(), false);
                            }
                        }

                    }
                }
                // The same semaphore recomputation as in setActiveProject, run once after all
                // entries are applied and only when the property was not empty.
                parser.removeSemaphore("S_PRO_STRUCT_SINGLE_SECURE");
                parser.removeSemaphore("S_PRO_STRUCT_DUAL");
                if (!CodeGenerator.isNonSecureOnlyProject() && CodeGenerator.isSecureOnlyProject()) {
                    parser.addSemaphore("S_PRO_STRUCT_SINGLE_SECURE", new SemaphoreTrue("S_PRO_STRUCT_SINGLE_SECURE"));
                }
                if (!CodeGenerator.isNonSecureOnlyProject() && !CodeGenerator.isSecureOnlyProject()) {
                    parser.addSemaphore("S_PRO_STRUCT_DUAL", new SemaphoreTrue("S_PRO_STRUCT_DUAL"));
                }
             
            }
            if (MxSystem.getMxMcu().getBootPathAvailable())
            {
                getProjectSettingsPanel().getBootPathSettingsTabDisplay().checkBootPathSettingButton();
            }
        }

        // The folder of the loaded file: the File Manager names that file only once the plug-ins have loaded it.
        m_sProjectPath = !sPathLoadedIoc.isEmpty() && !isBoardLoaded && !m_bImportProject ? iocFile.getAbsoluteFile().getParent() : "";
        // Device tree paths are read only on Linux-capable MCUs, and a path that does not exist on
        // disk is replaced by an empty one.
        if (isOpenSTLinuxSupported()) {
            m_sDeviceTreeLocation = MxSystem.getMxSystem().getProperty("ProjectManager.DeviceTreeLocation", "");
            m_sDeviceTreeLocationCortexM = MxSystem.getMxSystem().getProperty("ProjectManager.DeviceTreeLocationCortexM", "");
            File dtpath = new File(m_sDeviceTreeLocation);
            File dtpath_CM = new File(m_sDeviceTreeLocationCortexM);

            if (!dtpath.exists()) {
                m_sDeviceTreeLocation = "";
            }
            if (!dtpath_CM.exists()) {
                m_sDeviceTreeLocationCortexM = "";
            }
        }


        // In IDE mode without agnostic mode, the plug-in's display name wins over the saved
        // toolchain.
        if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
            targetToolchain = ThirdPartyIdePlugin.getDisplayName();
        } else {
            targetToolchain = MxSystem.getMxSystem().getProperty("ProjectManager.TargetToolchain", "");
        }

        // The bare legacy name is mapped to its V7 form, so the version-based lookups find it.
        if (targetToolchain.equals("EWARM")) {
            targetToolchain = "EWARM V7";
        }
        if (!targetToolchain.equalsIgnoreCase("STM32CubeIDE") || !targetToolchain.equalsIgnoreCase("VS Code Compatible")) {
            m_sToolChainLocation = MxSystem.getMxSystem().getProperty("ProjectManager.ToolChainLocation", "");
        }


        versionToolchain = "";
        // Worked: "Tool V5.27" gives version "V5.27". Names starting with "Other", or without a
        // space, leave it empty.
        if (!targetToolchain.isEmpty() && !targetToolchain.startsWith("Other") && targetToolchain.contains(" ")) {
            versionToolchain = (targetToolchain.split(" ")[1]);
        }

        computedToolchain = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.ComputerToolchain", String.valueOf(false)));
        // An import keeps the current MCU's device id instead of the saved one.
        if(!isImportProjectSetting() && !isM_bImportProject())
        {
            deviceId = MxSystem.getMxSystem().getProperty("ProjectManager.DeviceId", "");
        }
        boardName = MxSystem.getMxSystem().getProperty("board", "");
        m_mainLocation = MxSystem.getMxSystem().getProperty("ProjectManager.MainLocation", "Src");

        // Boot mode is read only for dual-core MCUs, defaults to boot0, and is forwarded to
        // CodeGenerator.
        if (CodeGenerator.isMCUDualCore()) {
            m_bootMode = MxSystem.getMxSystem().getProperty("ProjectManager.BootMode", "boot0");
            CodeGenerator.setBootMode(m_bootMode);

        }
       
        // Unless a board was loaded, MxSystem's board takes the name stored in the project,
        // possibly empty; save later turns an empty, unloaded board name into "custom".
        if (!isBoardLoaded) {
            MxSystem.getMxBoard().setBoardName(boardName);
        }
        

        m_bProjectBuild = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.ProjectBuild", String.valueOf(false)));
        // Integer.valueOf throws NumberFormatException if ProjectManager.LibraryCopy, or
        // CompilerOptimize below, holds non-numeric text.
        m_iLibraryCopyType = Integer.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.LibraryCopy", String.valueOf(LibraryCopy_DefaultCte)));
        m_bCoupleFilesByIp = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.CoupleFile", String.valueOf(false)));
        m_bBackupExistingFiles = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.BackupPrevious", String.valueOf(false)));
        m_bKeepUserCode = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.KeepUserCode", String.valueOf(true)));
        m_bDeletePreviousFiles = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.DeletePrevious", String.valueOf(true)));
        m_bFreePinsAsAnalog = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.FreePins", String.valueOf(false)));
        // load also pushes the free-pins choice to CodeGenerator, while setFreePinsAsAnalog only
        // stores it.
        CodeGenerator.setFreePinsAsAnalog(m_bFreePinsAsAnalog);
        m_bHalFullAssert = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.HalAssertFull", String.valueOf(false)));
        m_bHalFullAssert = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.HalAssertFull", String.valueOf(false)));
        m_sUAScriptBeforePath = MxSystem.getMxSystem().getProperty("ProjectManager.UAScriptBeforePath", "");
        m_sUAScriptAfterPath = MxSystem.getMxSystem().getProperty("ProjectManager.UAScriptAfterPath", "");
        m_iCompilerOptimization = Integer.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.CompilerOptimize", String.valueOf(CompilerOptimize_DefaultCte)));

        m_Example_PropertyName = MxSystem.getMxSystem().getProperty("ProjectManager.Example", "");
        m_Example_PropertySource = MxSystem.getMxSystem().getProperty("ProjectManager.ExampleSource", "");
 
        // Normal loads read the firmware package and the customer folder from the project. A
        // customer folder is kept if it exists as given, or if it passes isAvailablleCustomerFW
        // relative to the project file's folder. Otherwise the user is warned if a non-default
        // location had been chosen, the folder becomes null and the default location is turned
        // back on.
        if (!m_bLoadImportProject) {
            m_sFirmwarePackage = MxSystem.getMxSystem().getProperty("ProjectManager.FirmwarePackage", "");
            defaultFWLocation = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.DefaultFWLocation", "true"));
            m_sCustomerFirmwarePackage = MxSystem.getMxSystem().getProperty("ProjectManager.CustomerFirmwarePackage", "");
            File customerFwPath = new File(m_sCustomerFirmwarePackage);
            if (m_sCustomerFirmwarePackage.isEmpty() || (!m_sCustomerFirmwarePackage.isEmpty() && !customerFwPath.exists() && !isAvailablleCustomerFW(m_sCustomerFirmwarePackage, sPathLoadedIoc))) {
                if (!defaultFWLocation) {

                    GuiUtils.showOptionDialog(null, "The folder '" + customerFwPath + "' does not exists or does not contains a valid firmware !"
                            + "\n\n" + "Default Firmware location Settings will be used.", "Firmware Location Error.",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());

                }
                m_sCustomerFirmwarePackage = null;
                defaultFWLocation = true;
            }

            m_bLastFirmware = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.LastFirmware", String.valueOf(true)));
        } else {
            // Imports take the first entry of the database firmware list, which is the placeholder
            // when none is available, and mark the main panel modified. The customer folder check
            // here uses only isAvailablleCustomerFW, without the plain existence test.
            m_sFirmwarePackage = this.getDbFirmwarePackageList(m_clUpdater).get(0);// the 0 index takes the last firmware
            defaultFWLocation = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.DefaultFWLocation", "true"));
            m_sCustomerFirmwarePackage = MxSystem.getMxSystem().getProperty("ProjectManager.CustomerFirmwarePackage", "");
            if (m_sCustomerFirmwarePackage.isEmpty() || (!m_sCustomerFirmwarePackage.isEmpty() && !isAvailablleCustomerFW(m_sCustomerFirmwarePackage, sPathLoadedIoc))) {
                if (!defaultFWLocation) {

                    GuiUtils.showOptionDialog(null, "The folder '" + m_sCustomerFirmwarePackage + "' does not exists or does not contains a valid firmware !"
                            + "\n\n" + "Default Firmware location Settings will be used.", "Firmware Location Error.",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());

                }
                m_sCustomerFirmwarePackage = null;
                defaultFWLocation = true;
            }
            MicroXplorer.getIMainFrame().getMainPanel().setModified();
        }

       

        if (MxSystem.getMxSystem().getProperty("ProjectManager.ExampleSource", "") != null) {
            ExampleSource = MxSystem.getMxSystem().getProperty("ProjectManager.ExampleSource", "");
        }

        // Set here so that later steps see the load as done when a name exists; load sets the flag
        // true again before returning.
        m_bLoadProjectDone = !projectName.isEmpty();

        m_bFirstGetProjectName = false;

        // A plain value such as "0x200" serves one context, and a list such as "A-0x200,B-0x400"
        // is keyed by short name. heapSize takes the first item whole, so it reads "A-0x200" in
        // that example. Items without "-" go to Cube contexts by position, and a single value on a
        // multi-context MCU is copied to every Cube context.
        String heapSizesloaded = MxSystem.getMxSystem().getProperty("ProjectManager.HeapSize", "0x200");
        if (CodeGenerator.getCubeFWPrefix().startsWith("STM32WB0")|| CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3")) {
            heapSizesloaded = MxSystem.getMxSystem().getProperty("ProjectManager.HeapSize", "0x000");
        }
        heapSizePerContext.clear();
        if (heapSizesloaded != null) {
            final String[] pairs = heapSizesloaded.split(",");
            heapSize = pairs[0];
            if (CodeGenerator.isMCUMultiContext()) {
                if (pairs.length > 1) {
                    for (int i = 0; i < getCubeContexts().size() && i < pairs.length; i++) {
                        String[] heapData = pairs[i].split("-");
                        if (heapData.length == 2) {
                            heapSizePerContext.put(heapData[0], heapData[1]);
                        } else {
                            heapSizePerContext.put(getCubeContexts().get(i).getShortName(), heapData[0]);
                        }
                    }

                } else {
                    for (Context ctx : getCubeContexts()) {
                        heapSizePerContext.put(ctx.getShortName(), heapSize);
                    }
                }
            } else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32WB0")|| CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3")) {
                heapSizePerContext.put("", pairs[0]);

            }
        }

        // Stack sizes use the heap format. The default depends on the prefix and the internal MCU
        // name, and the N6 test comes last so it overrides the earlier defaults.
        final String mcu = MxSystem.getMxMcu().getInternalName();
        String stackSizesloaded = MxSystem.getMxSystem().getProperty("ProjectManager.StackSize", "0x400");
        if (CodeGenerator.getCubeFWPrefix().startsWith("STM32WB0")|| CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3")) {
            stackSizesloaded = MxSystem.getMxSystem().getProperty("ProjectManager.StackSize", "0xC00");
        } else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32G4") && mcu.endsWith("Z")) {
            stackSizesloaded = MxSystem.getMxSystem().getProperty("ProjectManager.StackSize", "0x600");

        }
        
        if (CodeGenerator.getCubeFWPrefix().startsWith("STM32N6")) {
            stackSizesloaded = MxSystem.getMxSystem().getProperty("ProjectManager.StackSize", "0x800");
        }
        stackSizePerContext.clear();
        if (stackSizesloaded != null) {

            final String[] pairs = stackSizesloaded.split(",");
            stackSize = pairs[0];
            if (CodeGenerator.isMCUMultiContext()) {
                if (pairs.length > 1) {
                    for (int i = 0; i < getCubeContexts().size() && i < pairs.length; i++) {
                        String[] stackData = pairs[i].split("-");
                        if (stackData.length == 2) {
                            stackSizePerContext.put(stackData[0], stackData[1]);
                        } else {
                            stackSizePerContext.put(getCubeContexts().get(i).getShortName(), stackData[0]);
                        }
                    }

                } else {
                    getCubeContexts().forEach(ctx -> {
                        stackSizePerContext.put(ctx.getShortName(), stackSize);
                    });
                }
            } else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32WB0")|| CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3")) {
                stackSizePerContext.put("", pairs[0]);

            } else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32G4") && mcu.endsWith("Z")) {
                stackSizePerContext.put("", pairs[0]);

            }
        }

        underRoot = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.UnderRoot", "false"));
        noMain = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.NoMain", "false"));

        // The previous toolchain's semaphores are removed before the current ones are added, so
        // the parser keeps no compiler or IDE semaphore from an earlier toolchain.
        lastIdeUnderRoot = MxSystem.getMxSystem().getProperty("ProjectManager.PreviousToolchain", "");
            previousIde = lastIdeUnderRoot;
            removeSemaphore(previousIde, MxSystem.getMxMcu());
            setSemaphore(MxSystem.getMxMcu());

        // Template folders that are already set, for example from a command, are not overwritten
        // by the project values.
        if (CodeGenerator.getsExternalTemplateFolder() == null) {
            CodeGenerator.setsExternalTemplateFolder(MxSystem.getMxSystem().getProperty("ProjectManager.TemplateSourcePath", null));
        }
        if (CodeGenerator.getsExternalDestinationFolder() == null) {
            CodeGenerator.setsExternalDestinationFolder(MxSystem.getMxSystem().getProperty("ProjectManager.TemplateDestinationPath", null));
        }
        // load the list of the selected Templates 
        String templateProperty = MxSystem.getMxSystem().getProperty("ProjectManager.TemplatesList", null);
        // The template list is split on commas; save writes a trailing comma, and split drops the
        // empty last item.
        if (templateProperty != null) {
            List<String> templates = new ArrayList<>();
            String[] templateList = MxSystem.getMxSystem().getProperty("ProjectManager.TemplatesList", null).split(",");
            templates.addAll(Arrays.asList(templateList));
            CodeGenerator.setCustomerTemplatesList(templates);
        }
        // Load Check box information state from project settings preferences 
        TemplateSettingsDialog.setSourceCheckBoxSelected(Boolean.parseBoolean(MxSystem.getMxSystem().getProperty("ProjectManager.UseDefaultSourcePath", "true")));
        TemplateSettingsDialog.setDestinationCheckBoxSelected(Boolean.parseBoolean(MxSystem.getMxSystem().getProperty("ProjectManager.UseDefaultDestinationPath", "true")));

        //Load the ioc information
        iocOrigin = MxSystem.getMxSystem().getProperty("ProjectManager.iocOrigin", null);

        // Boolean.valueOf is case-insensitive, so "true" and "TRUE" both enable thread safety and
        // any other text disables it.
        isThreadSafe = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.MultiThreaded", "FALSE"));
        threadSafeStrategies.clear();

        // Strategies are "key:VALUE" items separated by commas; empty items, as produced by save's
        // trailing comma, are skipped.
        String strategiesloded = MxSystem.getMxSystem().getProperty("ProjectManager.ThreadSafeStrategy", null);
        if (strategiesloded != null) {
            final String[] pairs = strategiesloded.split(",");

            for (final String pair : pairs) {
                if (!"".equals(pair)) {
                    final String[] keyValue = pair.split(":");
                    threadSafeStrategies.put(keyValue[0], ThreadSafeStrategyEnum.valueOf(keyValue[1]));
                }
            }
        }

        // LPBAM settings are read only when a configurator exists and the MCU has LPBAM. Each
        // comma item is "App:flag;queue;queue", where a queue is "id>name=flag" or "id=flag".
        // Worked: "App1:true;Q1>Fast=false" enables code for App1 and adds queue Q1 named Fast
        // with flag false, while "Q2=true" adds Q2 named Q2.
        if (MxSystem.getMxSystem().getLPBAMProjectConfigurator() != null && MxSystem.getMxSystem().getMcu().getLPBAMAvailable()) {

            CodeGenerator.getmLPBAMCodeGenSetting().clear();
            String appGenerateCodeList = MxSystem.getMxSystem().getProperty("ProjectManager.LPBAM.generateCode", "");
            if (!appGenerateCodeList.isBlank()) {

                String[] pairs = appGenerateCodeList.split(",");
                for (int i = 0; i < pairs.length; i++) {
                    String pair = pairs[i];
                    String[] keyValue = pair.split(":");
                    if (keyValue.length > 0) {
                        String[] queuesKeyValues = keyValue[1].split(";"); // generate code flag followed by queue settings queueId>queueName=value
                        if (queuesKeyValues.length > 0) {
                            for (int j = 0; j < queuesKeyValues.length; j++) {
                                String pair1 = queuesKeyValues[j];
                                if (j == 0) { // Key == AppName Value == generate_code = ?
                                    CodeGenerator.setmLPBAMCodeGenSetting(keyValue[0], Boolean.valueOf(pair1));
                                } else { // get AppName LPBAMCodeGenSettings instance, compute queue info and add it
                                    LPBAMCodeGenSettings lpbamcgs = CodeGenerator.getLPBAMCodeGenSettings(keyValue[0]);
                                    String[] queueId = pair1.split(">");
                                    String[] queueValue = queueId;
                                    if (queueId.length > 1) {
                                        queueValue = queueId[1].split("=");
                                        lpbamcgs.addQueuesSettings(queueId[0], queueValue[0], Boolean.valueOf(queueValue[1]), true);
                                    } else {
                                        queueId = pair1.split("=");
                                        lpbamcgs.addQueuesSettings(queueId[0], queueId[0], Boolean.valueOf(queueId[1]), true);
                                    }
                                }
                            }
                        } else {
                            CodeGenerator.setmLPBAMCodeGenSetting(keyValue[0], Boolean.valueOf(keyValue[1]));
                        }
                    }
                }
            }

        }
        
        // Any saved boot path list activates boot path. Each listed key is read from
        // "ProjectManager.BootPath." plus the key, except the programmer default-location key,
        // which has its own property name. The map keeps the listed order, and its Type goes to
        // CodeGenerator.
        String sBootPathSettings = MxSystem.getMxSystem().getProperty("ProjectManager.BootPath.Settings", null);
        if (sBootPathSettings !=  null){
            bBootPathActivated = true;
            LinkedHashMap<String, String> loadBootPathSettings = new LinkedHashMap();
            String[] lBootPathSetting = MxSystem.getMxSystem().getProperty("ProjectManager.BootPath.Settings", null).split(",");
            for (int i=0;i<lBootPathSetting.length;i++)
            {
                String value = MxSystem.getMxSystem().getProperty(lBootPathSetting[i].equals(Key_BootPath_IsDefaultLocationSTM32CubeProgrammerPath)
                        ? PropertyName_IsDefaultLocationSTM32CubeProgrammerPath : "ProjectManager.BootPath."+lBootPathSetting[i], null);
                loadBootPathSettings.put(lBootPathSetting[i],value);
            }
            bootPathSetting=loadBootPathSettings;
             CodeGenerator.setBootPathType(bootPathSetting.get("Type"));
            
        }

        // Non-board loads set firstSave, which getM_mainLocation checks for an empty main
        // location.
        if (!isBoardLoaded) {

            firstSave = true;

        }
        m_bLoadProjectDone = true;

    }

    /**
     * True for loaded versions before 4.6. Worked: "4.5.2" gives 5 < 6, so true; "4.6" gives
     * false, "5.0" false and "3.9" true. A version whose major part is 4 needs a second numeric
     * part.
     */
    public boolean isMxOldVersion() {
        boolean bReturn = true;
        String mxVersion = MxSystem.getMxSystem().getMxVersionLoaded();
        final String[] mx = mxVersion.split("[.]");

        if (Integer.parseInt(mx[0]) > 4) {
            bReturn = false;
        } else if (Integer.parseInt(mx[0]) < 4) {
            bReturn = true;
        } else {
            bReturn = Integer.parseInt(mx[1]) < 6;
        }
        return bReturn;
    }

    /**
     * Save the project information.
     *
     * @param path the path.
     */
    public void save(String path) {

        // Most ProjectManager keys are written only for a complete project. The board, ioc origin,
        // thread-safe, boot path, project structure and LPBAM keys below are written either way,
        // and the workspace is always pushed to CodeGenerator.
        if (isProjectComplete()) {
            MxSystem.getMxSystem().setProperty("ProjectManager.ProjectName", projectName);
            // Semaphores are removed and rebuilt for the current choices before anything is
            // written.
            removeSemaphore(previousIde, MxSystem.getMxMcu());
         
            setSemaphore(MxSystem.getMxMcu());
            // The function order comes from CodeGenerator's current list, not from the
            // functionList field.
            String str = arrayToString();
             // With S_M7_SPECULATION set, the Cortex-M7 default mode is written as active. On the
             // H7RS prefix this goes to both the APPLI and BOOT M7 instances, otherwise to the
             // single CORTEX_M7.
             if (MxSystem.getMxMcu().getParser().checkCondition("S_M7_SPECULATION"))  {
           
            final String family = CodeGenerator.getCubeFWPrefix();
            
            if (family.equalsIgnoreCase("STM32H7RS")) {
               
            MxSystem.getMxSystem().setProperty("CORTEX_M7_APPLI" + ".IPParameters","default_mode_Activation");
            MxSystem.getMxSystem().setProperty("CORTEX_M7_APPLI" + ".default_mode_Activation","1");
             MxSystem.getMxSystem().setProperty("CORTEX_M7_BOOT" + ".IPParameters","default_mode_Activation");
            MxSystem.getMxSystem().setProperty("CORTEX_M7_BOOT" + ".default_mode_Activation","1");
            } 
            else {
                MxSystem.getMxSystem().setProperty("CORTEX_M7" + ".IPParameters","default_mode_Activation");
                MxSystem.getMxSystem().setProperty("CORTEX_M7" + ".default_mode_Activation","1");

                }
            }
             
            MxSystem.getMxSystem().setProperty("ProjectManager.functionlistsort", str);
            MxSystem.getMxSystem().setProperty("ProjectManager.RegisterCallBack", saveEnabledRegCallBackToString());
            
            
            // getRelativeToolChainLocation also rewrites m_sToolChainLocation to the value it
            // returns.
            MxSystem.getMxSystem().setProperty("ProjectManager.ToolChainLocation", getRelativeToolChainLocation());
            MxSystem.getMxSystem().setProperty("ProjectManager.TargetToolchain", targetToolchain);
            MxSystem.getMxSystem().setProperty("ProjectManager.ComputerToolchain", String.valueOf(computedToolchain));
            MxSystem.getMxSystem().setProperty("ProjectManager.DeviceId", deviceId);
            MxSystem.getMxSystem().setProperty("ProjectManager.FirmwarePackage", m_sFirmwarePackage);
           
            // Doubled separators are collapsed, so the saved script paths use single separators.
            MxSystem.getMxSystem().setProperty("ProjectManager.UAScriptBeforePath", m_sUAScriptBeforePath.replace("\\\\", fileSeparator).replace("//", fileSeparator));
            MxSystem.getMxSystem().setProperty("ProjectManager.UAScriptAfterPath", m_sUAScriptAfterPath.replace("\\\\", fileSeparator).replace("//", fileSeparator));
            MxSystem.getMxSystem().setProperty("ProjectManager.MainLocation", m_mainLocation);

            // Empty example fields are not written, so any earlier example keys stay in the
            // properties.
            if (m_Example_PropertyName != null && !m_Example_PropertyName.isEmpty()) {
                MxSystem.getMxSystem().setProperty("ProjectManager.Example", m_Example_PropertyName);
            }

            if (m_Example_PropertySource != null && !m_Example_PropertySource.isEmpty()) {
                MxSystem.getMxSystem().setProperty("ProjectManager.ExampleSource", m_Example_PropertySource);
            }

            if (CodeGenerator.isMCUDualCore()) {
                MxSystem.getMxSystem().setProperty("ProjectManager.BootMode", m_bootMode);
            }

            if (isOpenSTLinuxSupported()) {

                if (isDtDefaultPath()) {
                    MxSystem.getMxSystem().setProperty("ProjectManager.DeviceTreeLocation", "");
                } else {
                    MxSystem.getMxSystem().setProperty("ProjectManager.DeviceTreeLocation", getDeviceTreeLocation());

                }

                if (isDtCortexMDefaultPath()) {
                    MxSystem.getMxSystem().setProperty("ProjectManager.DeviceTreeLocationCortexM", "");
                } else {
                    MxSystem.getMxSystem().setProperty("ProjectManager.DeviceTreeLocationCortexM", getDeviceTreeLocationCortexM());

                }

            }

            // The customer folder is saved relative to the project folder when both share a root.
            // An unset folder, or the default location, saves an empty value.
            if (m_sCustomerFirmwarePackage != null && !isDefaultFWLocation()) {
                MxSystem.getMxSystem().setProperty("ProjectManager.CustomerFirmwarePackage", computeRelativePath());
            } else {
                MxSystem.getMxSystem().setProperty("ProjectManager.CustomerFirmwarePackage", "");
            }

            MxSystem.getMxSystem().setProperty("ProjectManager.LastFirmware", String.valueOf(m_bLastFirmware));
            MxSystem.getMxSystem().setProperty("ProjectManager.ProjectBuild", String.valueOf(m_bProjectBuild));
            // getProjectFileName may ask the File Manager for the name when it is still empty.
            MxSystem.getMxSystem().setProperty("ProjectManager.ProjectFileName", getProjectFileName());
            MxSystem.getMxSystem().setProperty("ProjectManager.LibraryCopy", String.valueOf(m_iLibraryCopyType));
            // This number is written first; near the end of save the same key is overwritten with
            // the per-context list, which is what load reads back.
            MxSystem.getMxSystem().setProperty("ProjectManager.ProjectStructure", String.valueOf(ProjectStructure));
            MxSystem.getMxSystem().setProperty("ProjectManager.CoupleFile", String.valueOf(m_bCoupleFilesByIp));
            MxSystem.getMxSystem().setProperty("ProjectManager.BackupPrevious", String.valueOf(m_bBackupExistingFiles));
            MxSystem.getMxSystem().setProperty("ProjectManager.KeepUserCode", String.valueOf(m_bKeepUserCode));
            MxSystem.getMxSystem().setProperty("ProjectManager.DeletePrevious", String.valueOf(m_bDeletePreviousFiles));
            MxSystem.getMxSystem().setProperty("ProjectManager.FreePins", String.valueOf(m_bFreePinsAsAnalog));
            MxSystem.getMxSystem().setProperty("ProjectManager.HalAssertFull", String.valueOf(m_bHalFullAssert));
            // Single-context MCUs save plain heapSize and stackSize. Multi-context MCUs save
            // "key-value" items from the per-context maps joined by commas, such as
            // "A-0x200,B-0x400", in HashMap iteration order. load reads the keys back by name, so
            // the order does not matter.
            String heapSizeValue = heapSize;
            String stackSizeValue = stackSize;
            if (CodeGenerator.isMCUMultiContext()) {
                heapSizeValue = "";
                stackSizeValue = "";
                int i = 0;
                for (String heapKey : heapSizePerContext.keySet()) {
                    i++;
                    heapSizeValue += heapKey + "-" + heapSizePerContext.get(heapKey);
                    if (i < heapSizePerContext.size()) {
                        heapSizeValue += ",";
                    }
                }
                i = 0;
                for (String stackKey : stackSizePerContext.keySet()) {
                    i++;
                    stackSizeValue += stackKey + "-" + stackSizePerContext.get(stackKey);
                    if (i < stackSizePerContext.size()) {
                        stackSizeValue += ",";
                    }
                }

            }
            MxSystem.getMxSystem().setProperty("ProjectManager.HeapSize", heapSizeValue);
            MxSystem.getMxSystem().setProperty("ProjectManager.StackSize", stackSizeValue);
            // isGeneratingUnderRoot may first force the value to true on some Linux-capable MCUs.
            MxSystem.getMxSystem().setProperty("ProjectManager.UnderRoot", String.valueOf(isGeneratingUnderRoot()));
            MxSystem.getMxSystem().setProperty("ProjectManager.NoMain", String.valueOf(isNoMain()));
            MxSystem.getMxSystem().setProperty("ProjectManager.DefaultFWLocation", String.valueOf(isDefaultFWLocation()));

                 // The current toolchain becomes the previous one only when generating under root
                 // right after a generation request, and the request flag is consumed here;
                 // otherwise the previous value is kept.
                 if (isGeneratingUnderRoot() && isGenerateProjectBeforeSaving()) {
                    MxSystem.getMxSystem().setProperty("ProjectManager.PreviousToolchain", targetToolchain);
                    previousIde = targetToolchain;
                    generateProjectBeforeSaving = false;
                } else {
                    MxSystem.getMxSystem().setProperty("ProjectManager.PreviousToolchain", previousIde);
                }
            

            MxSystem.getMxSystem().setProperty("ProjectManager.CompilerOptimize", String.valueOf(m_iCompilerOptimization));
            MxSystem.getMxSystem().setProperty("ProjectManager.AskForMigrate", String.valueOf(m_bAskForMigrate));
            // Save the template source and destination paths in the properties file
            if (CodeGenerator.sExternalTemplateFolder != null) {
                MxSystem.getMxSystem().setProperty("ProjectManager.TemplateSourcePath", CodeGenerator.sExternalTemplateFolder);
            }
            if (CodeGenerator.sExternalDestinationFolder != null) {
                MxSystem.getMxSystem().setProperty("ProjectManager.TemplateDestinationPath", CodeGenerator.sExternalDestinationFolder);
            }
            if (CodeGenerator.getCustomerTemplatesList() != null && CodeGenerator.getCustomerTemplatesList().size() > 0) {

                // Convert the customerTemplatesList to a comma-separated string
                StringBuilder templatesList = new StringBuilder();
                // Each template is followed by a comma, so [a, b] gives "a,b,"; load's split drops
                // the trailing empty item.
                CodeGenerator.getCustomerTemplatesList().stream().map(template -> {
                    templatesList.append(template);
                    return template;
                }).forEachOrdered(_item -> {
                    templatesList.append(",");
                });

                // Save the comma-separated string in the properties file
                if (templatesList.toString() != null) {
                    MxSystem.getMxSystem().setProperty("ProjectManager.TemplatesList", templatesList.toString());
                }
                if (CodeGenerator.sExternalTemplateFolder != null && CodeGenerator.sExternalDestinationFolder != null && CodeGenerator.getCustomerTemplatesList() != null) {
                    MxSystem.getMxSystem().setProperty("ProjectManager.UseDefaultSourcePath", String.valueOf(TemplateSettingsDialog.isSourceCheckBoxSelected));
                    MxSystem.getMxSystem().setProperty("ProjectManager.UseDefaultDestinationPath", String.valueOf(TemplateSettingsDialog.isDestinationCheckBoxSelected));
                    // These two writes use the same keys as the two before them, so the saved
                    // flags come from TemplateSettingsPanel.
                    MxSystem.getMxSystem().setProperty("ProjectManager.UseDefaultSourcePath", String.valueOf(TemplateSettingsPanel.isSourceCheckBoxSelected));
                    MxSystem.getMxSystem().setProperty("ProjectManager.UseDefaultDestinationPath", String.valueOf(TemplateSettingsPanel.isDestinationCheckBoxSelected));
                }
            }

            // A save also counts as a load, so from now on getProjectName and getProjectPath
            // consult the File Manager when their fields are empty.
            m_bSaveProjectDone = true;
            m_bLoadProjectDone = true;
            m_bLoadImportProject = false;
            m_bFirstGetProjectName = true;

        }
         // A board marked loaded but unnamed is unmarked, and an unloaded board without a name
         // then becomes "custom".
         if(MxSystem.getMxBoard().isBoardLoaded() && MxSystem.getMxBoard().getBoardName().isEmpty())
        {
              MxSystem.getMxBoard().setBoardLoaded(false);
        }
         if(!MxSystem.getMxBoard().isBoardLoaded() && MxSystem.getMxBoard().getBoardName().isEmpty())
         {
             MxSystem.getMxBoard().setBoardName("custom");
         }
        if (!MxSystem.getMxBoard().getBoardName().isEmpty()) {
            MxSystem.getMxSystem().setProperty("board", MxSystem.getMxBoard().getBoardName());
        }
        // A null origin leaves the existing property as it is.
        if (iocOrigin != null) {
            MxSystem.getMxSystem().setProperty("ProjectManager.iocOrigin", iocOrigin);
        }

        // Thread-safe keys are written only when thread safety is enabled, as "key:VALUE," items
        // with a trailing comma. When it is disabled, earlier keys stay in the properties.
        if (isThreadSafe) {
            MxSystem.getMxSystem().setProperty("ProjectManager.MultiThreaded", String.valueOf(isThreadSafe));
            String listStrategies = "";
            for (Map.Entry<String, ThreadSafeStrategyEnum> threadSafeStrategy : threadSafeStrategies.entrySet()) {
                listStrategies += (threadSafeStrategy.getKey() + ":" + threadSafeStrategy.getValue() + ",");
            }
            MxSystem.getMxSystem().setProperty("ProjectManager.ThreadSafeStrategy", listStrategies);
        }
        if (bBootPathActivated){
            saveBootPathSettings();
        } else {
            // LEGACY: no boot path keys.
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.Settings", null);
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.Type", null);
        }
        String projectStructure = "";
        // Each structure entry is written as "context:project:active;", and each active project
        // raises a semaphore named after its project. For example, "Secure Project" gives
        // S_PRO_SECURE_PROJECT, one of the names getProjectStructure checks. Inactive projects do
        // not remove their semaphores here.
        if (CodeGenerator.isMCUMultiContext() && !ProjectStructureMap.isEmpty() ) {
            int i = 0;
            for (ProjectStructure prjS : ProjectStructureMap) {
                i++;
                projectStructure += prjS.getContextName()+":"+prjS.getProjectName()+":"+prjS.isActive() + ";";
                final String sem = "S_PRO_"+prjS.getProjectName().toUpperCase().replace(" ", "_");
                if (prjS.isActive()){
                parser.addSemaphore(sem, new SemaphoreTrue(sem));
                }
            }
        }  
        // Written even when empty; an empty value makes load treat the structure as -1.
        MxSystem.getMxSystem().setProperty("ProjectManager.ProjectStructure", projectStructure);
        // The same LPBAM guard as in load; generateCodeLPBAMToString builds the string that load
        // parses.
        if (MxSystem.getMxSystem().getLPBAMProjectConfigurator() != null && MxSystem.getMxSystem().getMcu().getLPBAMAvailable()) {
            String listgeneratedCode = generateCodeLPBAMToString();
            MxSystem.getMxSystem().setProperty("ProjectManager.LPBAM.generateCode", listgeneratedCode);
        } 
        CodeGenerator.setWorkSpace(getProjectPath());
    }
    /**
     * The same relativization as UAScriptRelativePath, applied to the customer firmware folder.
     * save calls it only when that folder is not null.
     */
    private String computeRelativePath() {
        String relativePathToProjectRoot = m_sCustomerFirmwarePackage;
        String sProjectPath = getProjectPath().replace("/", fileSeparator); //$NON-NLS-1$
        Path clPathAbsolute = Paths.get(m_sCustomerFirmwarePackage);
        Path clPathBase = Paths.get(sProjectPath);

        // Only relativize paths on the same root (Path : C:/SampleTest => Root : C:/ ).
        if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
            final Path clPathRelative = clPathBase.relativize(clPathAbsolute);

            if (clPathRelative.getNameCount() > 0) {
                relativePathToProjectRoot = clPathRelative.toString();
            }
        }

        return relativePathToProjectRoot;

    }

    /**
     * After a load or save with no name, the name comes from the File Manager plug-in's task 9
     * with ".ioc" removed, and the first-get flag is set.
     */
    public String getProjectName() {
        if (m_bLoadProjectDone && projectName.isEmpty()) {
            MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
            String sFileProjectName = (String) MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin().getSpecificTask(9, null);
            sFileProjectName = sFileProjectName.replace(".ioc", ""); //$NON-NLS-1$
            if (!sFileProjectName.equals(projectName)) {
                projectName = sFileProjectName;
            }
            m_bFirstGetProjectName = true;

        }
        return projectName;
    }

    public void setProjectName(String sProjectName) {
        projectName = sProjectName;
    }

    
   
    public void setIcfLoc(String icfLoc) {
        this.icfLoc = icfLoc;
    }

    public String getIcfLoc() {
        return icfLoc;
    }

    /**
     * On MP13 MCUs with Linux support this forces under-root generation and stores it, so the next
     * call undoes a later setGeneratingUnderRoot(false).
     */
    public boolean isGeneratingUnderRoot() {

        if ((MxSystem.getMxMcu().getName().contains("STM32MP13")) && isOpenSTLinuxSupported()) {
            underRoot = true;

        }
        return underRoot;
    }

    public void setGeneratingUnderRoot(boolean underRoot) {
        this.underRoot = underRoot;
    }

    public boolean isNoMain() {
        return noMain;
    }

    public void setNoMain(boolean noMain) {
        this.noMain = noMain;
    }

    public String getLastIdeUnderRoot() {
        return lastIdeUnderRoot;
    }

    public void setLastIdeUnderRoot(String lastIdeUnderRoot) {
        this.lastIdeUnderRoot = lastIdeUnderRoot;
    }

    public String getPreviousIde() {
        return previousIde;
    }

    public void setPreviousIde(String previousIde) {
        this.previousIde = previousIde;
    }

    /**
     * After a load or save with no stored path, the path comes from the File Manager's task 10,
     * cut before its last separator or its last "/"; for example "/w/p/Proj.ioc" gives "/w/p".
     * Text with neither separator leaves the path empty.
     */
    public String getProjectPath() {

        if (m_bLoadProjectDone && m_sProjectPath.isEmpty()) {
            PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
            String sRealProjectPath = (String) clFileManager.getSpecificTask(10, null);
            int iIndex = sRealProjectPath.lastIndexOf(m_sSeparator);

            if (iIndex == -1) {
                iIndex = sRealProjectPath.lastIndexOf("/"); //$NON-NLS-1$
            }
            if (iIndex != -1) {
                sRealProjectPath = sRealProjectPath.substring(0, iIndex);
                if (!m_sProjectPath.equals(sRealProjectPath)) {
                    m_sProjectPath = sRealProjectPath;
                }
            }
        }

        return m_sProjectPath;
    }

    /**
     * The same lookup as getProjectPath, but it does not require a finished load.
     */
    public String getPathOfLoadedIoc() {
       //this path is taken after the load or save
        if (m_sProjectPath.isEmpty()) {
            PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
            String sRealProjectPath = (String) clFileManager.getSpecificTask(10, null);
            int iIndex = sRealProjectPath.lastIndexOf(m_sSeparator);

            if (iIndex == -1) {
                iIndex = sRealProjectPath.lastIndexOf("/"); //$NON-NLS-1$
            }
            if (iIndex != -1) {
                sRealProjectPath = sRealProjectPath.substring(0, iIndex);
                if (!m_sProjectPath.equals(sRealProjectPath)) {
                    m_sProjectPath = sRealProjectPath;
                }
            }
        }

        return m_sProjectPath;
    }

    /**
     * An empty project path gives the ProjectPath preference. Otherwise, when the name appears
     * after the last separator, the result is the parent folder, so "/w/Proj" with name Proj gives
     * "/w". When generating under root it is the path itself; in every other case it is the path
     * joined with the toolchain location.
     */
    public String getProjectLocation() {
        String sProjectLocation;
        if (getProjectPath().isEmpty()) {
            sProjectLocation = ToolPreferences.getPreferencesAccessor().readString("ProjectManager.ProjectPath", "");
        } else {

            int iIndex = m_sProjectPath.lastIndexOf(m_sSeparator);

            if (iIndex == -1) {
                iIndex = m_sProjectPath.lastIndexOf("/"); //$NON-NLS-1$
            }
            if (m_sProjectPath.indexOf(getProjectName(), iIndex) != -1) {
                sProjectLocation = m_sProjectPath.substring(0, iIndex);
            } else {
                if (underRoot) {
                    sProjectLocation = m_sProjectPath;

                } else {
                    if (!m_sProjectPath.endsWith(m_sSeparator)) {
                        sProjectLocation = m_sProjectPath + m_sSeparator + m_sToolChainLocation;
                    } else {
                        sProjectLocation = m_sProjectPath + m_sToolChainLocation;
                    }
                }
            }
        }
        
        return sProjectLocation;
    }

    public String getDeviceTreeLocation() {

        return m_sDeviceTreeLocation;
    }

    public String getDeviceTreeLocationCortexM() {
        return m_sDeviceTreeLocationCortexM;
    }

    /**
     * The first five characters of the prefix are dropped, so "STM32F4" gives "F4", and the rest
     * is sent to the Updater's task 33. The answer is used only when it starts with the Integer 1
     * followed by a String; anything else yields an empty version.
     */
    public String getManifestVErsion() {
        String manifestVersion = "";
        String shortFamily = CodeGenerator.getCubeFWPrefix().substring(5);
        m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
        List<Object> retList = (List<Object>) m_clUpdater.getSpecificTask(33, shortFamily);
        if (retList.size() > 0 && (retList.get(0) instanceof Integer)) {
            int retCode = (Integer) retList.get(0);
            if (retCode == 1) {
                if (retList.size() > 1 && (retList.get(1) instanceof String)) {
                    manifestVersion = (String) retList.get(1);
              
               }
            }
        }
        return manifestVersion;
    }

    public void setDeviceTreeLocation(String sDeviceTreeLocation) {
        this.m_sDeviceTreeLocation = sDeviceTreeLocation;

    }

    public void setDeviceTreeLocationCortexM(String sDeviceTreeLocationCortexM) {
        this.m_sDeviceTreeLocationCortexM = sDeviceTreeLocationCortexM;

    }

   
    /**
     * Returns the toolchain location in its saved form and stores that form back in
     * m_sToolChainLocation, with "/" turned into the system separator. Projects from versions
     * before 4.6 that are not board-based always give "Projects". Before 4.21, absolute paths
     * inside the project folder become relative, other absolute paths are replaced by the folder
     * of the last opened file, and an unparsable path counts as absolute. Newer projects
     * relativize only when the location contains the project path.
     */
    public String getRelativeToolChainLocation() {
        String sLocation;
        if (isMxOldVersion() && !isIsBoardLoaded()) {
            sLocation = "Projects";
        } else {
            if (isMxVersionOldThan4_21()) {
                boolean isAbsolute;
                try {
                    isAbsolute = Paths.get(m_sToolChainLocation).isAbsolute();
                } catch (Exception e) {
                    isAbsolute = true;

                }
                if (isAbsolute) {
                    // contains is a substring test, not a path-prefix test.
                    if (m_sToolChainLocation.contains(m_sProjectPath)) // The path is up to date
                    {
                        sLocation = new File(m_sProjectPath).toURI().relativize(new File(m_sToolChainLocation).toURI()).getPath();
                    } else // The path is an old one
                    {
                        sLocation = checkToolchainLocationAfterLoad(m_sToolChainLocation);

                    }
                } else
                {
                    sLocation = m_sToolChainLocation;

                }

            }
            else if (m_sToolChainLocation.contains(m_sProjectPath) && !m_sProjectPath.equals("")) // Relative case
            {
                sLocation = new File(m_sProjectPath).toURI().relativize(new File(m_sToolChainLocation).toURI()).getPath();
            }
            else
            {
                sLocation = m_sToolChainLocation;

            }
        }
        m_sToolChainLocation = sLocation.replace("/", m_sSeparator); //$NON-NLS-1$
        return m_sToolChainLocation;
    }

    /**
     * Absolute locations are returned as they are, and relative ones are joined to the project
     * folder. getRelativeToolChainLocation runs twice here and rewrites the stored location each
     * time.
     */
    public String getToolChainLocation() {

        String sToolChainLocation;

        if (Paths.get(getRelativeToolChainLocation()).isAbsolute()) {
            sToolChainLocation = getRelativeToolChainLocation();
        } else {
            sToolChainLocation = m_sProjectPath + m_sSeparator + getRelativeToolChainLocation();

        }
        return sToolChainLocation;
    }

    public String getFolderToolChainLocation() {
        return m_sToolChainLocation;
    }

    public void setToolChainLocation(String sToolChainLocation) {
        m_sToolChainLocation = sToolChainLocation;

    }

    /**
     * Setter for the project path.
     *
     * @param sProjectPath String
     */
    public void setProjectPath(String sProjectPath) {
        m_sProjectPath = sProjectPath;
    }

    /**
     * Getter for the target toolchain property.
     *
     * @return The target toolchain constant.
     */
    public String getTargetToolchain() {
        return targetToolchain;
    }

    /**
     * Getter for the version of the target toolchain.
     *
     * @return The target toolchain version.
     */
    public String getTargetToolchainVersion() {
        // Maps exact toolchain names to their version text; for example, the name ending in
        // "V9.40" gives "9.40". The two chains test disjoint names, and any other name gives "".
        String version = "";
        if (targetToolchain.equals("EWARM V9.40")) {
            version = "9.40";
        } else if (targetToolchain.equals("EWARM V9.30")) {
            version = "9.30";
        } else if (targetToolchain.equals("EWARM V9.20")) {
            version = "9.20";
        } else if (targetToolchain.equals("EWARM V8.50")) {
            version = "8.50";
        } else if (targetToolchain.equals("EWARM V8.32")) {
            version = "8.32";
        } else if (targetToolchain.equals("EWARM V8")) {
            version = "8";
        } else if (targetToolchain.equals("EWARM V7")) {
            version = "7";
        }
        //MDK-ARM V5
        if (targetToolchain.equals("MDK-ARM V5.37")) {
            version = "5.37";
        } else if (targetToolchain.equals("MDK-ARM V4") || targetToolchain.equals("MDK-ARM 4.73")) {
            version = "4";
        } else if (targetToolchain.equals("MDK-ARM V5")) {
            version = "5";
        } else if (targetToolchain.equals("MDK-ARM V5.27")) {
            version = "5.27";
        } else if (targetToolchain.equals("MDK-ARM V5.32")) {
            version = "5.32";
        } else if (targetToolchain.equals("MDK-ARM V5.39")) {
            version = "5.39";
        }

        return version;
    }
    
    public  String getOldTargetToolchain(){
        return oldTargetToolchain;
    }

    /**
     * Setter for the target toolchain property.
     *
     * @param sTargetToolchain The new target toolchain constant
     */
    public void setTargetToolchain(String sTargetToolchain) {
        // In IDE mode without agnostic mode the argument is ignored and the plug-in's display name
        // is used; null becomes "". The previous value is kept in oldTargetToolchain, and
        // CodeGenerator receives the new name and its version.
        if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
            oldTargetToolchain=targetToolchain;
            targetToolchain = ThirdPartyIdePlugin.getDisplayName();
        } else if (sTargetToolchain == null) {
            oldTargetToolchain=targetToolchain;
            targetToolchain = "";
        } else {
            oldTargetToolchain=targetToolchain;
            targetToolchain = sTargetToolchain;
        }
        CodeGenerator.setTargetToolChain(targetToolchain);
        CodeGenerator.setTargetToolChainVersion(getTargetToolchainVersion());
    }

    public boolean isComputerToolchain() {
        return computedToolchain;
    }

    public void setComputerToolchain(boolean bComputerToolchain) {
        this.computedToolchain = bComputerToolchain;
    }

    /**
     * Walks the supported toolchain names in array order and returns the CompilerFolderNames entry
     * at the index of the first name that previousIde contains. The two arrays must therefore stay
     * parallel, and when several names match, the earliest one in the array wins. An empty input
     * gives "".
     */
    public String getCompilerName(String previousIde) {
        String sName = "";
        boolean bFound = false;
        int iIndex = 0;

        if (!previousIde.isEmpty()) {
            while (!bFound && (iIndex < Supported_IDEListCte.length)) {
                if (previousIde.contains(Supported_IDEListCte[iIndex])) {
                    sName = CompilerFolderNames[iIndex];
                    bFound = true;
                }
                iIndex++;
            }
        }

        return sName;
    }

    /**
     * Returns GCC for the two toolchains named here, or in IDE mode without agnostic mode.
     * Otherwise it runs the same first-match lookup as the overload above, on targetToolchain.
     */
    public String getCompilerName() {
        String sName = "";
        boolean bFound = false;
        int iIndex = 0;

        if (targetToolchain.equalsIgnoreCase("STM32CubeIDE") || targetToolchain.equalsIgnoreCase("VS Code Compatible")|| (MainPanel.isIdeMode() &&  !MainPanel.isIdeAgnosticMode())) {
            sName = "GCC";
        } else {
            if (!targetToolchain.isEmpty()) {
                while (!bFound && (iIndex < Supported_IDEListCte.length)) {
                    if (targetToolchain.contains(Supported_IDEListCte[iIndex])) {
                        sName = CompilerFolderNames[iIndex];
                        bFound = true;
                    }
                    iIndex++;
                }
            }
        }
        return sName;
    }
    /**
     * The same lookup as getCompilerName, but taken from PdscCompilerNames. setSemaphore uses this
     * method, while removeCompilerSemaphore uses getCompilerName.
     */
    public String getPdscCompilerName() {
        String sName = "";
        boolean bFound = false;
        int iIndex = 0;

        if (targetToolchain.equalsIgnoreCase("STM32CubeIDE") || targetToolchain.equalsIgnoreCase("VS Code Compatible")|| (MainPanel.isIdeMode() &&  !MainPanel.isIdeAgnosticMode())) {
            sName = "GCC";
        } else {
            if (!targetToolchain.isEmpty()) {
                while (!bFound && (iIndex < Supported_IDEListCte.length)) {
                    if (targetToolchain.contains(Supported_IDEListCte[iIndex])) {
                        sName = PdscCompilerNames[iIndex];
                        bFound = true;
                    }
                    iIndex++;
                }
            }
        }
        return sName;
    }

    /**
     * Getter for the identifier of the micro.
     *
     * @return The identifier of the device.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Getter for the output directory.
     *
     * @param context
     * @return The output directory.
     */
    public String getOutputDirectory(Context context) {
        // The first space-separated word of the toolchain name chooses between the IDE-specific
        // lookup and the Convertor-based one.
        String sToolChainName = targetToolchain.split(" ")[0];
        String OutputDirectory = "";
        if (sToolChainName.contentEquals("STM32CubeIDE") || sToolChainName.contentEquals("VS Code Compatible")) {
            OutputDirectory = getOutputDirectoryForCubeIDE(context);
        } else {
            OutputDirectory = getOutputDirectoryForOtherIDE(context);
        }
        
        return OutputDirectory;
    }

    /**
     * Getter for the output directory (specific for IDE_CUBE).
     *
     * @param context
     * @return The output directory.
     */
    private String getOutputDirectoryForCubeIDE(Context context) {
        // Falls back to "Debug/" if anything throws. On multi-context MCUs the two TrustZone
        // contexts map to the folder names Secure and NonSecure and other contexts keep their own
        // name; otherwise, or with a null context, the name is null. The result comes from
        // ToolchainGenerator reading mx.scratch in the project folder.
        String OutputDirectory = "Debug/";
        String contextName = null;
         
        // we get the target depending on the context 
        try {
            if (CodeGenerator.isMCUMultiContext() && context != null ) {
                switch (context.getName()) {
                    case "CortexM33S": {
                        contextName = "Secure";
                        break;
                    }
                    case "CortexM33NS": {
                        contextName = "NonSecure";
                        break;
                    }
                    default: {
                        contextName = context.getName();
                        break;
                    }
                }
            }
                ToolchainGenerator m_clToolchainGenerator = new ToolchainGenerator(this);
                String mxScrathFilePath = getProjectPath() + fileSeparator + "mx.scratch";
                boolean underRoot = isGeneratingUnderRoot();
                OutputDirectory = m_clToolchainGenerator.getOutputDir(mxScrathFilePath, underRoot, contextName);
          }
         catch (Exception e) {
            log.error("", e);
        }
        
        
        return OutputDirectory;
    }

    /**
     * Builds the configuration name from the project name: "_S" for secure contexts, "_NS" for
     * non-secure TrustZone contexts and "_Appli" for contexts whose name contains Appli. Secure
     * contexts also get the "Secure_nsclib" path unless boot path is full secure. A non-null
     * context is needed on multi-context MCUs that are not dual-core, and any exception is logged
     * and gives "".
     */
    private String getOutputDirectoryForOtherIDE(Context context) {
        String OutputDirectory = "";
        final String configName;
        String nsclibPath = "";
        String sToolChainName = targetToolchain.split(" ")[0]; 
        
        if (CodeGenerator.isMCUMultiContext() && !CodeGenerator.isMCUDualCore()) {
            if (context.isSecure()) {
                configName = projectName + "_S";
                if (m_clBootPathManager == null) {
                    m_clBootPathManager = BootPathManager.getInstance();
                    }
                if (!m_clBootPathManager.isFullSecure()) {
                nsclibPath = "Secure_nsclib";
                }              
        		
            } else if (context.isNonSecureTZContext()) {
                configName = projectName + "_NS";
            } else if (context.getName().contains("Appli")){
		configName = projectName + "_Appli";
            } else {
                configName = projectName;
            }
	} else {
            configName = projectName;
        }
        try {
            OutputDirectory = new Convertor().getOutputDirectory(projectName, configName, nsclibPath, sToolChainName) + "/";
        } catch (SAXException ex) {
            log.error("", ex);
        } catch (ParserConfigurationException ex) {
            log.error("", ex);
        } catch (URISyntaxException ex) {
            log.error("", ex);
        } catch (Exception ex) {
            log.error("", ex);
        }
        return OutputDirectory;
    }

    /**
     * Setter for the device identifier property.
     *
     * @param sDeviceId The new device identifier.
     */
    public void setDeviceId(String sDeviceId) {
        this.deviceId = sDeviceId;
    }

    public String getHeapSize() {
        return heapSize;
    }

    public void setHeapSize(String heapSize) {
        // The panel shows and saves the first Cube context's entry: it takes the value too.
        getCubeContexts().stream().findFirst().ifPresent(ctx -> heapSizePerContext.put(ctx.getShortName(), heapSize));
        // Fires EventMxSystemHeapStackChanged only when the value changes. A null argument is
        // first put into the map and then throws at equals.
        if (!heapSize.equals(this.heapSize)) {
            this.heapSize = heapSize;
            MxSystem.getMxSystem().firePropertyChange("EventMxSystemHeapStackChanged", null, null);
        }
    }

    public String getStackSize() {
        return stackSize;
    }

    public void setStackSize(String stackSize) {
        // The panel shows and saves the first Cube context's entry: it takes the value too.
        getCubeContexts().stream().findFirst().ifPresent(ctx -> stackSizePerContext.put(ctx.getShortName(), stackSize));
        if (!stackSize.equals(this.stackSize)) {
            this.stackSize = stackSize;
            MxSystem.getMxSystem().firePropertyChange("EventMxSystemHeapStackChanged", null, null);
        }
    }

    public String getHeapSize2() {
        return heapSize2;
    }

    /**
     * Lookup order: the context's own non-empty entry, then the fallback for the two prefixes
     * tested here, then heapSize. Worked: a context missing from the map on any other family
     * returns heapSize.
     */
    public String getHeapSizePerContext(Context context) {
        if (heapSizePerContext.get(context.getShortName()) != null && !heapSizePerContext.get(context.getShortName()).isEmpty()) {
            return heapSizePerContext.get(context.getShortName());
        } else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32WB0")|| CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3")) {
            return heapSizeWB0;
        }
        return heapSize;
    }

    /**
     * The same order as the heap lookup, with three prefix fallbacks. The third one needs the G4
     * prefix and an internal MCU name ending in Z.
     */
    public String getStackSizePerContext(Context context) {
        final  String mcu = MxSystem.getMxMcu().getInternalName();
       
        if (stackSizePerContext.get(context.getShortName()) != null && !stackSizePerContext.get(context.getShortName()).isEmpty()) {
            
            return stackSizePerContext.get(context.getShortName());
        } else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32WB0")|| CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3")) {
            
            return stackSizeWB0;
        }else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32N6")) {
            return stackSizePy;
        } 
        else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32G4") && mcu.endsWith("Z")) {
            return stackSizeG4Zest;

        }
        return  stackSize;
    }
    

    public void setHeapSize2(String heapSize) {

        if (!heapSize.equals(this.heapSize2)) {
            this.heapSize2 = heapSize;
            MxSystem.getMxSystem().firePropertyChange("EventMxSystemHeapStackChanged", null, null);
        }
    }

    public String getStackSize2() {
        return stackSize2;
    }

    public void setStackSize2(String stackSize) {
        if (!stackSize.equals(this.stackSize2)) {
            this.stackSize2 = stackSize;
            MxSystem.getMxSystem().firePropertyChange("EventMxSystemHeapStackChanged", null, null);
        }
    }

    public Map<String, String> getHeapSizePerContext() {
        return heapSizePerContext;
    }

    public void setHeapSizePerContext(Map<String, String> heapSizePerContext) {
        this.heapSizePerContext = heapSizePerContext;
    }

    /**
     * Puts the raw value without firing the change event or touching heapSize.
     */
    public void setHeapSize(String context, String value) {
        this.heapSizePerContext.put(context, value);
    }

    public Map<String, String> getStackSizePerContext() {
        return stackSizePerContext;
    }

    public void setStackSizePerContext(Map<String, String> stackSizePerContext) {
        this.stackSizePerContext = stackSizePerContext;
    }

    /**
     * Puts the raw value without firing the change event or touching stackSize.
     */
    public void setStackSize(String context, String value) {
        this.stackSizePerContext.put(context, value);
    }

    /**
     * Getter for the firmware package.
     *
     * @return The firmware package name.
     */
    public String getFirmwarePackage() {
        return m_sFirmwarePackage;
    }

    /**
     * Null is stored as "", so the string methods below can rely on a non-null package.
     */
    public void setFirmwarePackage(String sFirmwarePackage) {
        if (sFirmwarePackage == null) {
            m_sFirmwarePackage = "";
            
        } else {
            m_sFirmwarePackage = sFirmwarePackage;

        }
    }

    /**
     * Asks the Updater's task 13 for the package's sub-path.
     */
    public String getFirmwarePackageSubPath(PluginView clUpdater) {
        return (String) clUpdater.getSpecificTask(13, m_sFirmwarePackage);
    }

    /**
     * Builds a folder name whose last version digit is replaced by 0, keeping any
     * release-candidate suffix. Worked: "Pkg V1.2.3" gives "Pkg_V1.2.0". "Pkg V1.2.3-RC1" is cut
     * at "-RC" and gives "Pkg_V1.2.0-RC1". A plain "RC" is searched for anywhere in the name when
     * "-RC" is absent, and an empty package stays "".
     */
    public String getFirmwarePackageSubPath() {
        String sFinalPath = "";

        // Set space to underscore
        String sSubPath = m_sFirmwarePackage.replace(" ", "_"); //$NON-NLS-1$ //$NON-NLS-2$

        // Keep the release candidate suffix
        int iPatchIndex = sSubPath.indexOf("-RC"); //$NON-NLS-1$
        if (iPatchIndex == -1) {
            iPatchIndex = sSubPath.indexOf("RC"); //$NON-NLS-1$
        }

        if (iPatchIndex != -1) {
            sFinalPath = sSubPath.substring(iPatchIndex);
        } else {
            iPatchIndex = sSubPath.length();
        }

        // Replace last character by 0
        iPatchIndex--;
        if (iPatchIndex >= 0 && sSubPath.charAt(iPatchIndex) != '0') {
            sSubPath = (sSubPath.substring(0, iPatchIndex) + "0" + sFinalPath); //$NON-NLS-1$
        }

        return sSubPath;
    }
    /**
     * Only turns spaces into underscores; any RC suffix stays.
     */
    public String getFirmwarePackageSubPathWithoutRC() {
        String sFinalPath = "";

        // Set space to underscore
        return m_sFirmwarePackage.replace(" ", "_"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns the text after the last "V", so "Pkg V1.2.3" gives "1.2.3"; a package without a "V"
     * gives "".
     */
    public String getFirmwarePackageVersion() {
        String sVersion = "";
        int iStartIndex = m_sFirmwarePackage.lastIndexOf("V"); //$NON-NLS-1$

        if (iStartIndex != -1) {
            iStartIndex++;
            sVersion = m_sFirmwarePackage.substring(iStartIndex);
        }
        return sVersion;
    }

    /**
     * Applies the same rule to the customer folder, which must not be null; load sets it to null
     * when it rejects the folder.
     */
    public String getCustomerFirmwarePackageVersion() {
        String sVersion = "";
        int iStartIndex = m_sCustomerFirmwarePackage.lastIndexOf("V"); //$NON-NLS-1$

        if (iStartIndex != -1) {
            iStartIndex++;
            sVersion = m_sCustomerFirmwarePackage.substring(iStartIndex);
        }
        return sVersion;
    }

    /**
     * Returns the text between the first "_" and the next space, so "Pkg_F4 V1.0" gives "F4".
     * Without both characters the result is "".
     */
    public String getFirmwarePackageFamily() {
        String sFamily = "";

        // Extract family name
        int iStartIndex = m_sFirmwarePackage.indexOf("_"); //$NON-NLS-1$;

        if (iStartIndex != -1) {
            iStartIndex++;

            int iEndIndex = m_sFirmwarePackage.indexOf(" ", iStartIndex); //$NON-NLS-1$
            if (iEndIndex != -1) {
                sFamily = m_sFirmwarePackage.substring(iStartIndex, iEndIndex);
            }
        }

        return sFamily;
    }

    public String getM_sCoreFolder() {

        // Worked: "Core/Src" gives "Core", and "Src" gives "".
        m_sCoreFolder = getM_mainLocation().replace("/", "").replace("Src", "");
        return m_sCoreFolder;
    }

    public void setM_sCoreFolder(String m_sCoreFolder) {
        this.m_sCoreFolder = m_sCoreFolder;
    }

    /**
     * Retrieve the list of MCU firmware packages that are compatible with the current MCU or board.
     *
     * @param clUpdater Updater PlugView instance.
     * @return The complete list of compatible firmware packages.
     */
    public List<String> getMcuFirmwarePackageList(PluginView clUpdater) {
        // 1st attempt - Get the firmware packages that match the patch file applied if any
        List<String> sFirmwareList = DbFinder.getPatchedMcuFirmware();

        // A patched firmware list takes priority. Otherwise the Updater's task 1 is asked with the
        // prefix minus "STM32", replaced by "H7RS" or "MP13" for those part numbers. A null or
        // empty answer becomes a list holding only the "No Firmware Available" placeholder.
        if ((sFirmwareList == null) || (sFirmwareList.isEmpty())) {
            // 2nd attempt - Get the firmware packages that match the current MCU
            String sMcuReference = CodeGenerator.getCubeFWPrefix().replace("STM32", ""); //$NON-NLS-1$
            
            
            Mcu mcu = MxSystem.getMxMcu();
            
            if (mcu.getCPN().startsWith("STM32H7R") || mcu.getCPN().startsWith("STM32H7S")) {
                sMcuReference = "H7RS";
            }

            if (mcu.getCPN().startsWith("STM32MP13")) {
                sMcuReference = "MP13";
                
            }
            sFirmwareList = (List<String>) clUpdater.getSpecificTask(1, sMcuReference);
        }

        if (sFirmwareList == null) {
            sFirmwareList = new ArrayList<>();
        }
        if (sFirmwareList.isEmpty()) {
            // Set dummy firmware when no one is available
            sFirmwareList.add("No Firmware Available");
        }
        return sFirmwareList;
    }

    /**
     * Like getMcuFirmwarePackageList, except that the reference comes from the MCU's firmware
     * library name minus its "STM32Cube_FW_" part when that name is set, and there are no
     * part-number overrides.
     */
    public List<String> getDbFirmwarePackageList(PluginView clUpdater) {
        // 1st attempt - Get the firmware packages that match the patch file applied if any
        List<String> sFirmwareList = DbFinder.getPatchedMcuFirmware();

        if ((sFirmwareList == null) || (sFirmwareList.isEmpty())) {
            // 2nd attempt - Get the firmware packages that match the current MCU
            String sMcuReference;
            if (!MxSystem.getMxMcu().getFwLibrary().equals("")) {
                sMcuReference = MxSystem.getMxMcu().getFwLibrary().replace("STM32Cube_FW_", "");
            } else {
                sMcuReference = CodeGenerator.getCubeFWPrefix().replace("STM32", ""); //$NON-NLS-1$
            }
            sFirmwareList = (List<String>) clUpdater.getSpecificTask(1, sMcuReference);
        }

        if (sFirmwareList.isEmpty()) {
            // Set dummy firmware when no one is available
            sFirmwareList.add("No Firmware Available");
        }
        return sFirmwareList;
    }

    public boolean isLastFirmware() {
        return m_bLastFirmware;
    }

    public void setLastFirmware(boolean bLastFirmware) {
        m_bLastFirmware = bLastFirmware;
    }

    public boolean isProjectBuild() {
        return m_bProjectBuild;
    }

    public void setProjectBuild(boolean bProjectBuild) {
        m_bProjectBuild = bProjectBuild;
    }

    /**
     * Getter for the project name with extension.
     *
     * @return The file name of the project.
     */
    public String getProjectFileName() {
        return getProjectName() + ".ioc"; //$NON-NLS-1$
    }

    /**
     * Getter for the full file path.
     *
     * @return The full path of the project.
     */
    public String getProjectFullFileName() {
        return getProjectPath() + m_sSeparator + getProjectFileName();
    }

    /**
     * Reports true when no filesystem root contains the first character of location. Worked with
     * drive letters: "D:" paths match root "D:" and give false, while a lower-case "d:" gives true
     * because contains is case-sensitive. An empty location throws at substring.
     */
    public boolean isWrongPath(String location) {

        String drive = location.substring(0, 1);

        File[] roots = File.listRoots();
        boolean ret = true;
        for (File root : roots) {
           
            if (root.toString().contains(drive) ) {
                ret = false;

            }
        }
        return ret;
    }

    public int getLibraryCopyType() {
        return m_iLibraryCopyType;
    }

    public void setLibraryCopyType(int iLibraryCopyType) {
        this.m_iLibraryCopyType = iLibraryCopyType;
    }

    public boolean isCoupleFilesByIp() {
        return m_bCoupleFilesByIp;
    }

    public void setCoupleFilesByIp(boolean bCoupleFilesByIp) {
        // CodeGenerator's HAL-compliant mode is the inverse of coupling files by IP.
        CodeGenerator.setHalCompliantMode(!bCoupleFilesByIp);

        m_bCoupleFilesByIp = bCoupleFilesByIp;
    }

    public boolean isBackupPreviousFiles() {
        return m_bBackupExistingFiles;
    }

    public void setBackupExistingFiles(boolean bBackupExistingFiles) {
        m_bBackupExistingFiles = bBackupExistingFiles;
    }

    public boolean isKeepUserCode() {
        return m_bKeepUserCode;
    }

    public void setKeepUserCode(boolean bKeepUserCode) {
        m_bKeepUserCode = bKeepUserCode;
    }

    public boolean isDeletePreviousFiles() {
        return m_bDeletePreviousFiles;
    }

    public void setDeletePreviousFiles(boolean bDeletePreviousFiles) {
        m_bDeletePreviousFiles = bDeletePreviousFiles;
    }

    public boolean isFreePinsAsAnalog() {
        return m_bFreePinsAsAnalog;
    }

    public void setFreePinsAsAnalog(boolean bFreePinsAsAnalog) {
        m_bFreePinsAsAnalog = bFreePinsAsAnalog;

    }

    public void setAskForMigrate(boolean bAskForMigrate) {
        m_bAskForMigrate = bAskForMigrate;
    }

    public int getCompilerOptimization() {
        return m_iCompilerOptimization;
    }
    
    public int getDefaultCompilerOptimization() {
        return CompilerOptimize_DefaultCte;
    }

    public void setCompilerOptimization(int iCompilerOptimization) {
        m_iCompilerOptimization = iCompilerOptimization;
    }

    public String getRepositoryFolder() {
        return this.m_sRepositoryFolder;
    }

    public void setRepositoryFolder(String sRepositoryFolder) {
        this.m_sRepositoryFolder = sRepositoryFolder;
    }

    public void setPackRepositoryFolder(String sPacksRepositoryFolder) {
        this.m_sPacksRepositoryFolder = sPacksRepositoryFolder;
    }

    public String getPackRepositoryFolder() {
        return this.m_sPacksRepositoryFolder;
    }

    public boolean isOverrideProject() {
        return m_bOverrideProject;
    }

    public void setOverrideProject(boolean m_bOverrideProject) {
        this.m_bOverrideProject = m_bOverrideProject;
    }

    public boolean isHalFullAssert() {
        return m_bHalFullAssert;
    }

    public void setHalAssertFull(boolean m_bHalFullAssert) {
        this.m_bHalFullAssert = m_bHalFullAssert;
    }

    public boolean isFirstGetProjectName() {
        return m_bFirstGetProjectName;
    }

    public boolean isSaveAsAction() {
        return m_clSaveAsAction;
    }

    public void setSaveAsAction(boolean m_clSaveAsAction) {
        this.m_clSaveAsAction = m_clSaveAsAction;
    }

    /**
     * Returns the absolute path of the CMSIS Drivers folder, in the default
     * repository or in the customer firmware location.
     *
     * @return The CMSIS absolute path, with the corresponding folder separator.
     */
    public String getDriversAbsolutePath() {
        // Joins the repository or customer folder with "/Drivers/CMSIS" and normalizes separators.
        // With a backslash separator, a path starting with "//" would lose one of its two leading
        // backslashes when doubled backslashes are collapsed, so one separator is prepended again.
        final String devicePath;
        String FwPath = getRepositoryFolder();
   

        if (isDefaultFWLocation()) {

            if (!FwPath.replace("/", fileSeparator) .endsWith(fileSeparator)) {
                FwPath = FwPath + fileSeparator;
            }
            devicePath = FwPath + "/Drivers/CMSIS";

        } else {

            FwPath = getM_sCustomerFirmwarePackage();

            if (!FwPath.replace("/", fileSeparator).endsWith(fileSeparator)) {
                FwPath = FwPath + fileSeparator;
            }
            devicePath = FwPath + "/Drivers/CMSIS";
        }

        String finalFirmwarePackage;
        if (devicePath.startsWith("//")){
            finalFirmwarePackage = devicePath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
            finalFirmwarePackage = fileSeparator + finalFirmwarePackage;
        } else
        {
            finalFirmwarePackage = devicePath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
        }
        return finalFirmwarePackage;
    }
     /**
      * Lists every supported toolchain name, then inserts the plug-in display name at index 2.
      * This happens only when a display name is found, it is not listed yet, and the list lacks
      * the entry named in the test.
      */
     public List<String> getIDEVersions() {
         List<String> sIDEVerionsList = new ArrayList<>();
         
            for (int iIndex =0; iIndex < Supported_IDEListCte.length; iIndex++) {
                String sIdeName= Supported_IDEListCte[iIndex];
                sIDEVerionsList.add(sIdeName);
            }
            
          if (!new_TC_name().isEmpty() && !sIDEVerionsList.contains(new_nameToolchain) && !sIDEVerionsList.contains("VS Code Compatible")) {
                    sIDEVerionsList.add(2,new_nameToolchain);
               }
            
            
            
        return sIDEVerionsList;
    }
  
  /**
   * Reads ListOfDisplayName from PlugIn.properties inside the jar found by SearchJar, stores it in
   * new_nameToolchain and returns it. Without a jar, entry or property, the previous value is
   * returned. The jarfile field refers to a jar that is closed once the try block ends.
   */
  public String  new_TC_name (){
      
       String arrayOfJar1 = SearchJar ();
       if (!"".equals(arrayOfJar1)){
           sIdeName = arrayOfJar1;
           if (sIdeName.endsWith(".jar")) {
               String path = IdePluginWorkspaceDir + sIdeName;
               try (JarFile pluginJar = new JarFile(path)) {
                       jarfile = pluginJar;
                   JarEntry x = jarfile.getJarEntry("PlugIn.properties");
                   if (x != null) {
                       Properties properties = new Properties();
                       try (InputStream is = jarfile.getInputStream(x)) {
                           properties.load(is);
                       }
                       String nameToolchain = properties.getProperty("ListOfDisplayName");
                       if (nameToolchain != null) {
                           new_nameToolchain = nameToolchain;
                       }
                   }
               } catch (IOException ex) {
                   log.error("", ex);
               }
           }
       }
            return new_nameToolchain;
        }
    
    /**
     * Returns the absolute path of the firmware folder containing the HAL
     * drivers, in the default repository or in the customer firmware location.
     *
     * @return The firmware absolute path.
     */
    public String getHalDriversAbsolutePath() {
         String driverPath="";
         if (isDefaultFWLocation()) {
             driverPath = getRepositoryFolder();
        } else {
           
            driverPath = getM_sCustomerFirmwarePackage();
           
        }
      String finalFirmwarePackage;
        if (driverPath.startsWith("//")){
            finalFirmwarePackage = driverPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
            finalFirmwarePackage = fileSeparator + finalFirmwarePackage;
        } else
        {
            finalFirmwarePackage = driverPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
        }
        return finalFirmwarePackage;
    }
    /**
     * The same jar lookup as new_TC_name, but it reads IsUnderRoot. Read errors are ignored, and
     * the result is "" when nothing is found.
     */
    public String new_TC_isUnderroot (){
        String TC_IsUnderRoot="";
        String jar = SearchJar ();
        if (jar!=null){
       arrayOfJar = new String[]{jar};
       for (String arrayOfJar1 : arrayOfJar) {
           sIdeName = arrayOfJar1;
            if (sIdeName.endsWith(".jar")) {
                String path = IdePluginWorkspaceDir + sIdeName;
                try (JarFile pluginJar = new JarFile(path)) {
                    jarfile = pluginJar;
                    JarEntry x = jarfile.getJarEntry("PlugIn.properties");
                    if (x != null) {
                        Properties properties = new Properties();
                        try (InputStream is = jarfile.getInputStream(x)) {
                            properties.load(is);
                        }
                        String IsUnderRoot = properties.getProperty("IsUnderRoot");
                        if (IsUnderRoot != null) {

                            TC_IsUnderRoot = IsUnderRoot;
                        }
                    }
                } catch (IOException ex) {
                }
            }
        }
        }
        return TC_IsUnderRoot;
    }
    
    
     
     
     /**
      * Returns the name of a .jar in the plug-in folder: the last one in listing order, which
      * File.list does not guarantee. When that folder is missing, it looks in the installation's
      * izpack plug-in folder and switches IdePluginWorkspaceDir there, so later jar reads use it.
      * No jar gives "".
      */
     public String SearchJar (){
         
        File LocalInsstallPath = new File (MicroXplorer.getApplicationInstallationPath().replace("\\\\", fileSeparator).replace("//", fileSeparator) + fileSeparator + "install" + fileSeparator + "target" + fileSeparator + "izpack" + fileSeparator + "third_parties_plugins" + fileSeparator);
        String path = IdePluginWorkspaceDir;
        File localFile = new File(path);
        String array[] = localFile.list();
        String localarray[] = LocalInsstallPath.list();
        String Jar = "";
        if (localFile.exists() && localFile.isDirectory()) {
          for (String array1 : array) {
            
            if (array1.endsWith(".jar")) {
                  
                  Jar = array1;
               
              }
          }
         
            }else if (LocalInsstallPath.exists() && LocalInsstallPath.isDirectory()){
                
                IdePluginWorkspaceDir = LocalInsstallPath.toString()+fileSeparator;
               for (String array1 : localarray) {
                  if (array1.endsWith(".jar")){
                  Jar = array1;
                   } 
                 }
            }
        return Jar;
    }

    public Map<String, String> getStartupFiles() {
        return startupFiles;
    }

    public void setStartupFiles(Map<String, String> startupFiles) {
        this.startupFiles = startupFiles;
    }

    /**
     * Returns "jtag" when the SYS IP has the JTAG condition, "swd" otherwise, and "" when the MCU
     * has no SYS IP.
     */
    public String getDebugProtocol() {
        IP ipSYS = MxSystem.getMxMcu().getIP("SYS");
        if (ipSYS != null) {
            if (ipSYS.parser.checkCondition("JTAG")) {
                return "jtag";
            } else {
                return "swd";
            }
        }
        return "";

    }

    /**
     * Begin import project.
     *
     * @return The import project setting loaded.
     */
    public boolean isImportProjectSetting() {
        return this.m_bImportProjectSetting;
    }

     public ArrayList<fctDefinition> getfuctionlist () {
        return functionList;
    }
     
    /**
     * Copies into the existing list so CodeGenerator keeps the same object. Passing this object's
     * own list empties it, since clear runs before addAll.
     */
    public void setfunctionList (ArrayList<fctDefinition> functionList) {
    this.functionList.clear();
    this.functionList.addAll(functionList);
    }
     
    /**
     * save the last following of ArrayList<fctDefinition> functionList to
     * String.
     *
     * @return
     */
    public String arrayToString() {
        // Serializes CodeGenerator's function list for ProjectManager.functionlistsort. Entries
        // that generate code are written as "rank-function-ip-notGenerated-driver-static", others
        // get a "false-" prefix, and multi-context MCUs append "-core". Worked: rank 3, MX_A_Init
        // on IP A, HAL, not static gives "3-MX_A_Init-A-false-HAL-false".
        String listLockedElement = "";
        int cpt1 = 0;
        String current;
        for (fctDefinition curentElement : CodeGenerator.getAllFunctionList()) {
            if (curentElement.getGenCode()) {
                current = Integer.toString(curentElement.getRank()) + "-"
                        + curentElement.getFunctionName() + "-"
                        + curentElement.getIpName() + "-"
                        + curentElement.isNotGenerated.toString() + "-"
                        + curentElement.getDriver() + "-"
                        + curentElement.IsStatic().toString();
                
            } else {
                current = String.valueOf(curentElement.getGenCode()) + "-"
                        + Integer.toString(curentElement.getRank()) + "-"
                        + curentElement.getFunctionName() + "-"
                        + curentElement.getIpName() + "-"
                        + curentElement.isNotGenerated.toString() + "-"
                        + curentElement.getDriver() + "-"
                        + curentElement.IsStatic().toString();
            } 
                if (CodeGenerator.isMCUMultiContext()) { // append the core of the function
                    current += "-" + curentElement.getCore();
                }
                
            if (cpt1 > 0) {
                listLockedElement = listLockedElement + "," + current;
            } else {
                listLockedElement = current;
            }
            cpt1++;
        }
        return listLockedElement;
    }
    
     /**
      * Each LPBAM application becomes "App:flag". When it has queues, a ";" follows, then
      * "id>name=flag;" per queue, and applications are joined with commas. load splits this back
      * in the same order.
      */
     public String generateCodeLPBAMToString() {
        String listLockedElement = "";
        int cpt1 = 0;
        String current;
        for (LPBAMCodeGenSettings curentElement : CodeGenerator.getmLPBAMCodeGenSetting()) {

            current = curentElement.getApplicationName() + ":"
                    + curentElement.isGenerateCode();
            if (!curentElement.getQueuesSettings().isEmpty()) {
                current += ";";
            }
            for (LPBAMCodeGenSettings.QueueSettings queue : curentElement.getQueuesSettings()) {
                current += queue.getmQueueId() + ">"
                        + queue.getmQueueName() + "="
                        + queue.isGenerateCode() + ";";
            }

            if (cpt1 > 0) {
                listLockedElement = listLockedElement + "," + current;
            } else {
                listLockedElement = current;
            }
            cpt1++;
        }
        return listLockedElement;
    }
     
     
     
    /**
     * Comma-joins the enabled callback names, so A and B give "A,B", and no names give "".
     */
    public  String saveEnabledRegCallBackToString () {
       
        String listLockedElement = "";
             List<String> _EnabledRegCallBacks = CodeGenerator.getEnabledRegCallBacks();
        for (String curentElement : _EnabledRegCallBacks) {
                if (listLockedElement.isEmpty()) {
                       listLockedElement = curentElement.toString();
                 } else {
                       listLockedElement = listLockedElement + "," + curentElement.toString() ;
                        }
        }
        return listLockedElement;
    }
    
    /**
     * For each comma-separated name, a DISABLE entry in the shared regCallBackList turns ENABLE;
     * names that are absent or not DISABLE are left alone. The returned map is regCallBackList
     * itself, changed in place.
     */
    public   LinkedHashMap<String , String> loadEnabledRegCallBackToString (String regCB) {
        LinkedHashMap<String , String> listLockedElement =new LinkedHashMap<>();
        StringTokenizer periphsListTok = new StringTokenizer(regCB, ",");
        while (periphsListTok.hasMoreTokens()) {
            String elem = periphsListTok.nextToken();
            listLockedElement.put(elem,"ENABLE");
            regCallBackList.replace(elem, "DISABLE", "ENABLE");

        }
        return regCallBackList;
    }

    /**
     * Groups: an optional "true-" or "false-" prefix (noCode), a numeric rank, a function name
     * without "-", an IP name, a noGenerate flag, then an optional "driver-static" pair and an
     * optional "-core". Worked: "false-3-MX_A_Init-A-false-HAL-false-CortexM4" gives noCode false,
     * rank 3, IP A, driver HAL, static false and core CortexM4.
     */
    private static final Pattern FUNCTION_DESCRIPTOR_PATTERN = Pattern.compile("((?<noCode>true|false)-)*(?<rank>\\d+)-(?<function>[^-]+)-(?<ip>\\S+)-(?<noGenerate>true|false)-(?:(?<driver>[^-]+)?-(?<static>true|false))?(?:-(?<core>[^-]+))?");

    /**
     * Return an array list of fctDefinition built from the string passed in
     * parameter. Each element holds the fctDefinition parameters
     * "rank, functionName, ipname,IPInstance,noGenerate,driver,static".
     *
     * @param str The string that contains information relative to the functions
     * sorted order.
     */
    public ArrayList<fctDefinition> getArrayOfFunctionDefinitionsFromString(String str) {
        // Builds fctDefinition objects from the saved string. A token is dropped when it does not
        // match the pattern or its IP is not on the MCU. It is also dropped when BSP bus-IO or
        // common drivers use that IP, when searchFunctionDef finds an entry for its function name
        // and core, or when the same function and core were already added.
        ArrayList<fctDefinition> list = new ArrayList<>();

        StringTokenizer periphsListTok = new StringTokenizer(str, ",");
        boolean fullLL = true;
        if (!str.isEmpty()) {
            final List<String> ipsUsedByBspBusIoDrivers = CodeGenerator.getListOfIpsUsedByBspBusIODriver();
            final List<String> ipsUsedByBspCommonDrivers = CodeGenerator.getListOfIpsUsedByBspCommonDriver();

            while (periphsListTok.hasMoreTokens()) { 
                String token = periphsListTok.nextToken();
                Matcher m = FUNCTION_DESCRIPTOR_PATTERN.matcher(token);
                if (m.matches()) { // String Should be of the form  above  to be managed 
                    //TODO  manage "9-MX_QUADSPI_Init-QUADSPI-true-HAL-false" same ipName  Multiple Inst
                    //List elements should be  "rank,functionName,ipname,IPInstance,noGenerate,driver,static"
                    String functionName = m.group("function");
                    String ipName = m.group("ip");

                    String core = m.group("core");
                    // Strings saved without a core get CortexM4 on the MP1 prefix, CortexM33 on
                    // the MP2 family, and "" elsewhere.
                    if (core == null) { // to manage the Code generation from a Loading 
                        core = "";
                        if (CodeGenerator.getCubeFWPrefix().equals("STM32MP1")) {
                            core = "CortexM4";
                        } else if (MxSystem.getMxMcu().getFamily().equals("STM32MP2")) {
                            core = "CortexM33";
                        } 
                    }
                     final IP ip = MxSystem.getMxMcu().getIP(ipName);
                    if (ip != null
                            && !ipsUsedByBspBusIoDrivers.contains(ipName)
                            && !ipsUsedByBspCommonDrivers.contains(ipName)
                            && (searchFunctionDef(functionName, list, core) == null)) {
                        
                        Integer rank = Integer.valueOf(m.group("rank"));
                        Boolean noGenerate = Boolean.valueOf(m.group("noGenerate"));
                        // A missing driver means HAL, and a single HAL entry turns off the LL-only
                        // additions below.
                        String driver = m.group("driver");
                        if (driver == null) {
                            //TODO handle case where driver parameter on IO:Device and not on MX:APIx
                            driver = "HAL";
                        }
                        final fctDefinition fct= new fctDefinition(rank, ipName, ip.getName(), functionName, 
                                noGenerate, driver,core);
                        if (driver.equals("HAL")) {
                            fullLL = false;
                        }
                        
                        fct.setIsStatic(Boolean.valueOf(m.group("static")));
                        // Only strings carrying the prefix change the gen-code flag; otherwise the
                        // fctDefinition default stays.
                        if (m.group("noCode") != null) {
                            fct.setGenCode(Boolean.valueOf(m.group("noCode")));
                        } 
                        
                        String ipType = "peripheral";
                        
                         // Third-party software is checked before middleware; every other IP is a
                         // peripheral.
                         if ((Object) ip instanceof ThirdPartySw) {
                             ipType = "thirdparty";}
                         else if (ip instanceof  Middleware) {
                             ipType = "middleware";}
                         fct.setIpType(ipType);
                        
                        boolean fctExist = false;
                        for (fctDefinition tmpFct : list) {
                            if (tmpFct.getFunctionName().equals(fct.getFunctionName()) && tmpFct.getCore().equals(fct.getCore()) ){
                                fctExist = true;
                                break;
                            }
                        }
                        if (!fctExist) {
                          list.add(fct);
                        }
                    }
                   
                }
            }
              // On the L5 prefix without TrustZone, when no accepted entry uses HAL, PWR and VREF
              // init entries are appended if missing, ranked after the list. Worked: four LL
              // entries with neither present give PWR rank 5 and VREF rank 6. An empty input
              // string skips this step.
              if (fullLL && (CodeGenerator.getCubeFWPrefix().equals("STM32L5") && !MxSystem.getMxMcu().getTrustZoneEnable())) {
                boolean pwrExist = false;
                boolean vrefExist = false;

                for (fctDefinition fct : list) {                   
                    if (fct.getIpName().equals("PWR")) {
                        pwrExist = true;
                    } 
                    if (fct.getIpName().equals("VREF")) {
                        vrefExist = true;
                    }
                }
                int r = list.size() + 1;
                //TODO SHALL VERIFY the functionName
                if (!pwrExist) {
                    fctDefinition fct = new fctDefinition(r, "PWR", "PWR", "MX_PWR_Init",false, "LL", "");
                    list.add(fct);
                    r++;
                }

                if (!vrefExist) {
                    fctDefinition fct = new fctDefinition(r, "VREF", "VREF", "MX_VREF_Init",false, "LL", "");
                    list.add(fct);
                    r++;

                }

            } 
        }
        

        return list;
    }

    /**
     * Returns the first entry whose IP name equals ipName and whose core equals core, or null when
     * there is none.
     */
    private static fctDefinition searchFunctionDef(String ipName, List<fctDefinition> functionList, String core) {

        for (fctDefinition fct : functionList) {
              if (fct.getIpName().equals(ipName) && fct.getCore().equals(core)) {
              return fct;
            }
        }
        return null;
    }
    
     /**
     * get the boolean value for code generation
      * @return generateProjectBeforeSaving
     */
    public boolean isGenerateProjectBeforeSaving() {
        return generateProjectBeforeSaving;
    }
    
    /*
     * Save the new Value. TRUE or FALSE.
     */
    public void setGenerateProjectBeforeSaving (boolean generateProjectBeforeSaving){
         this.generateProjectBeforeSaving = generateProjectBeforeSaving;
    
    }

    /**
     * Returns the second dot-separated item of Mcu.ThirdParty0, so "A.B.1.2.3" gives "B"; an empty
     * property gives "".
     */
    public String getpackName (){
        String Name="";
        String Mcu_thirdparty="";
        
        Mcu_thirdparty = MxSystem.getMxSystem().getProperty("Mcu.ThirdParty0", "");
        
        if ( Mcu_thirdparty != null && !"".equals(Mcu_thirdparty)){
        
           final String[] list = Mcu_thirdparty.split("\\.");
           Name = list[1];
        }
    return  Name;
 }
    
    /**
     * Rejoins the items from the third onward with dots, so "A.B.1.2.3" gives "1.2.3"; fewer than
     * three items give "".
     */
    public String getpackVersion (){
        String Version="";
         String Mcu_thirdparty="";
         Mcu_thirdparty = MxSystem.getMxSystem().getProperty("Mcu.ThirdParty0", "");
         if ( Mcu_thirdparty != null && !"".equals(Mcu_thirdparty)){
          final String[] list = Mcu_thirdparty.split("\\.");
            if (list.length > 2) {
            Version = list[2];
            for (int i = 1; i < list.length - 2; i++) {
                Version +=  "." + list[2 + i];
            }
        }
       }
    return  Version;
 }
    /**
     * Resolves the customer firmware folder and stores the result. A relative folder, unless the
     * example source is an expansion pack, is joined to the project folder and made canonical; on
     * IOException the stored value is returned unchanged. For expansion packs, the pack folder
     * under the repository's Packs tree, built from getpackName and getpackVersion, replaces it
     * when it exists. Otherwise the stored value, possibly null, is returned.
     */
    public String getM_sCustomerFirmwarePackage() {
        
        m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
        String RepositoryFolder = ((String) m_clUpdater.getSpecificTask(3, null)).replace("\\", fileSeparator);
        if (!RepositoryFolder.endsWith("/") && !RepositoryFolder.endsWith("\\") ) {
            RepositoryFolder = RepositoryFolder + "/";
        }     
      if (m_sCustomerFirmwarePackage != null && !m_sCustomerFirmwarePackage.isEmpty() && !new File (m_sCustomerFirmwarePackage).isAbsolute() && !ExampleSource.equals("MxCubeExpansion")) {
          File pp = new File(m_sProjectPath + fileSeparator + m_sCustomerFirmwarePackage);
        try {
            m_sCustomerFirmwarePackage = pp.getCanonicalPath();
            
                return pp.getCanonicalPath();
            } catch (IOException ex) {
                  return m_sCustomerFirmwarePackage;
            }
      }
      else if(ExampleSource.equals("MxCubeExpansion")){
      final String Packrepo= RepositoryFolder.replace("/",fileSeparator)+"Packs"+fileSeparator+"STMicroelectronics"+fileSeparator+getpackName()+fileSeparator+getpackVersion();
      File pp = new File(Packrepo);
      if (pp.exists()){
      m_sCustomerFirmwarePackage = Packrepo;
      }
      return m_sCustomerFirmwarePackage;
      }
      else {
          return m_sCustomerFirmwarePackage;
      }
    }


    public void setM_sCustomerFirmwarePackage(String m_sCustomerFirmwarePackage) {
        this.m_sCustomerFirmwarePackage = m_sCustomerFirmwarePackage;
    }

    public boolean isDefaultFWLocation() {
        return defaultFWLocation;
    }

    public void setDefaultFWLocation(boolean defaultFWLocation) {
        this.defaultFWLocation = defaultFWLocation;
    }

    public void setThirdPartyIdePlugin(ThirdPartyIdePlugin ThirdPartyIdePlugin) {
        this.ThirdPartyIdePlugin = ThirdPartyIdePlugin;

    }

    public ThirdPartyIdePlugin getThirdPartyIdePlugin() {
        return ThirdPartyIdePlugin;
    }

    /**
     * Returns the folder of the last opened file, taken from the FileManager.FilePathName
     * preference. The text is cut before "separator, name, .ioc" when that appears after the first
     * character, so "/w/p/Proj.ioc" with name Proj gives "/w/p". Without that suffix, the whole
     * preference, possibly "", is returned.
     */
    public String checkToolchainLocationAfterLoad(String toolchainLocation) {
        boolean bReturn = false;
        String currentPathFileName = ToolPreferences.getPreferencesAccessor().readString("FileManager.FilePathName", "");
        int index = currentPathFileName.indexOf(m_sSeparator + projectName + ".ioc");
        if (index > 0) {
            currentPathFileName = currentPathFileName.substring(0, index);
        }
        if (!toolchainLocation.equals(currentPathFileName)) {
            toolchainLocation = currentPathFileName;
        }
        return toolchainLocation;
    }

    /**
     * The same parsing as isMxOldVersion, with 21 as the minor limit: "4.20" gives true, "4.21"
     * false and "5.0" false.
     */
    public boolean isMxVersionOldThan4_21() {

        String mxVersion = MxSystem.getMxSystem().getMxVersionLoaded();
        final String[] mx = mxVersion.split("[.]");
        boolean bReturn;
        if (Integer.parseInt(mx[0]) > 4) {
            bReturn = false;
        } else if (Integer.parseInt(mx[0]) < 4) {
            bReturn = true;
        } else {
            bReturn = Integer.parseInt(mx[1]) < 21;
        }
        return bReturn;
    }

    /**
     * Remove semaphores used by the compilers and IDEs as they will be
     * recalculated depending on the toolchain information.
     */
    private void removeSemaphore(String previousIde, final Mcu mcu) {
        // Removes every compiler semaphore whatever the previous choice, plus the IDE version,
        // T-option and under-root semaphores, so setSemaphore can rebuild them from the current
        // state.
        LogicalParser parser = mcu.getParser();

        parser.removeSemaphore(buildCompilerSemaphoreName("GCC"));
        parser.removeSemaphore(buildCompilerSemaphoreName("ARMCC"));
        parser.removeSemaphore(buildCompilerSemaphoreName("IAR"));
        parser.removeSemaphore(buildCompilerSemaphoreName("Tasking"));
        parser.removeSemaphore(buildCompilerSemaphoreName("GHS"));
        parser.removeSemaphore(buildIDEVersionSemaphoreName(previousIde));
      
        removeSemaphoreToptions(mcu);
        parser.removeSemaphore(SEMAPHORE_UNDER_ROOT);


    }

    /**
     * Only these three T-option names are removed; a T-option semaphore built from any other
     * getToptions value stays.
     */
    private void removeSemaphoreToptions(final Mcu mcu) {
        LogicalParser parser = mcu.getParser();
        String semaphoreName;

        semaphoreName = "SIiToptionsIiAC5";
        parser.removeSemaphore(semaphoreName);

        semaphoreName = "SIiToptionsIiAC6";
        parser.removeSemaphore(semaphoreName);

        semaphoreName = "SIiToptionsIiAC6LTO";
        parser.removeSemaphore(semaphoreName);

    }

    /**
     * Add semaphores used by the compilers and IDEs, with the current selection
     * if any.
     * @param mcu
     */
    private void setSemaphore(final Mcu mcu) {
        // Mono-context semaphores are always set; dual-core MCUs also get per-core ones with a
        // context suffix.
        setSemaphoreMonoContext(mcu);
        if (CodeGenerator.isMCUDualCore()) {
            setSemaphoreMultiContext(mcu);
        }
    }

    /**
     * For each core, the suffix is "_" plus the context short name of the first third-party entry
     * whose short name the core string contains. context, coreContext and fpu are declared outside
     * the loop, so a core without a match reuses the previous core's suffix ("$context" for the
     * first core). Likewise, an FPU set for one core carries over to later cores.
     */
    private void setSemaphoreMultiContext(final Mcu mcu) {
        LogicalParser parser = mcu.getParser();
        SemaphoreTrue sem;
        String semaphoreName;
        String value = getPdscCompilerName();
        String fpu = "";
        String context = "$context";
        String coreContext = "";

        List<String> cores = mcu.getCores();
        List<ThirdPartySw> sws = mcu.getThirdParties();

        for (String core : cores) {
            for (ThirdPartySw sw : sws) {
                if (core.contains(sw.getContextShortName())) {
                    context = "_" + sw.getContextShortName();
                    coreContext = sw.getContextShortName();
                    break;
                }
            }

            if (!value.isEmpty()) {
                // Compiler case
                semaphoreName = buildCompilerSemaphoreName(value);
                semaphoreName += context;
                sem = new SemaphoreTrue(semaphoreName);
                parser.addSemaphore(semaphoreName, sem);

                // IDE version case
                semaphoreName = buildIDEVersionSemaphoreName(value);
                semaphoreName += context;
                sem = new SemaphoreTrue(semaphoreName);
                parser.addSemaphore(semaphoreName, sem);
            }

            // Core case  
            semaphoreName = "SIiDcore";
            // Core strings map to semaphore tokens by substring tests, so longer names must come
            // first: "Cortex-M0+" before "Cortex-M0", and "Cortex-M33" before "Cortex-M3". Strings
            // that match none of the tests are used unchanged.
            if (core.contains("Cortex-M0+")) {
                core = "CortexAaM0Hh";
            } else if (core.contains("Cortex-M0")) {
                core = "CortexAaM0";
            } else if (core.contains("Cortex-M1")) {
                core = "CortexAaM1";
            } else if (core.contains("Cortex-M33")) {
                core = "CortexAaM33";
            } else if (core.contains("Cortex-M3")) {
                core = "CortexAaM3";
            } else if (core.contains("Cortex-M4")) {
                core = "CortexAaM4";
                fpu = "SIiDfpuIiFPU";
            } else if (core.contains("Cortex-M7")) {
                core = "CortexAaM7";
                fpu = "SIiDfpuIiFPU";
            } else if (core.contains("SC000")) {
                core = "SC000";
            } else if (core.contains("SC300")) {
                core = "SC300";
            } else if (core.contains("Cortex-R4")) {
                core = "CortexAaR4";
            } else if (core.contains("Cortex-R5")) {
                core = "CortexAaR5";
            } else if (core.contains("Cortex-A8")) {
                core = "CortexAaA8";
            } else if (core.contains("Cortex-A9")) {
                core = "CortexAaA9";
            } else if (core.contains("Cortex-A15")) {
                core = "CortexAaA15";
            }

            semaphoreName = "SIiDcore";
            // A core semaphore is added only when a context was matched and the mapped token
            // contains that short name.
            if (!coreContext.isEmpty() && (core.contains(coreContext))) {
                semaphoreName += "Ii" + core;
                semaphoreName += context;
                sem = new SemaphoreTrue(semaphoreName);
                parser.addSemaphore(semaphoreName, sem);
            }

            // FPU case
            if (!fpu.isEmpty()) {
                semaphoreName = fpu;
                semaphoreName += context;
                sem = new SemaphoreTrue(semaphoreName);
                parser.addSemaphore(semaphoreName, sem);
            }

            // Endian case
            semaphoreName = "SIiDendianIiLittleAaendian";
            // Every core gets the little-endian semaphore, with its suffix.
            semaphoreName += context;
            sem = new SemaphoreTrue(semaphoreName);
            parser.addSemaphore(semaphoreName, sem);

            // Toptions
            if (value.contentEquals("ARMCC")) {
                // T-option semaphores are added only for the compiler name tested here and a
                // non-empty option.
                String tOption = getToptions();
                if (!tOption.isEmpty()) {
                    semaphoreName = "SIiToptionsIi" + tOption;
                    semaphoreName += context;
                    sem = new SemaphoreTrue(semaphoreName);
                    parser.addSemaphore(semaphoreName, sem);
                }
            }
        }
    }

    /**
     * Adds the compiler and IDE version semaphores when a compiler name is known. It then adds the
     * core semaphore, the FPU semaphore (for M4 and M7), the little-endian, T-option and
     * under-root semaphores for the MCU's single core string.
     */
    private void setSemaphoreMonoContext(final Mcu mcu) {
        LogicalParser parser = mcu.getParser();
        SemaphoreTrue sem;
        String semaphoreName;

        // Compiler case
        String value = getPdscCompilerName();
        String fpu = "";
        if (!value.isEmpty()) {
            semaphoreName = buildCompilerSemaphoreName(value);
            sem = new SemaphoreTrue(semaphoreName);
            parser.addSemaphore(semaphoreName, sem);

            // IDE version case
            semaphoreName = buildIDEVersionSemaphoreName(value);
            sem = new SemaphoreTrue(semaphoreName);
            parser.addSemaphore(semaphoreName, sem);
        }

        // Core case  
        semaphoreName = "SIiDcore";
        String core = mcu.getCore();
        if (core.contains("Cortex-M0+")) {
            core = "CortexAaM0Hh";
        } else if (core.contains("Cortex-M0")) {
            core = "CortexAaM0";
        } else if (core.contains("Cortex-M1")) {
            core = "CortexAaM1";
        } else if (core.contains("Cortex-M33")) {
            core = "CortexAaM33";
        } else if (core.contains("Cortex-M3")) {
            core = "CortexAaM3";
        } else if (core.contains("Cortex-M4")) {
            core = "CortexAaM4";
            fpu = "SIiDfpuIiFPU";
        } else if (core.contains("Cortex-M7")) {
            core = "CortexAaM7";
            fpu = "SIiDfpuIiFPU";
        } else if (core.contains("SC000")) {
            core = "SC000";
        } else if (core.contains("SC300")) {
            core = "SC300";
        } else if (core.contains("Cortex-R4")) {
            core = "CortexAaR4";
        } else if (core.contains("Cortex-R5")) {
            core = "CortexAaR5";
        } else if (core.contains("Cortex-A8")) {
            core = "CortexAaA8";
        } else if (core.contains("Cortex-A9")) {
            core = "CortexAaA9";
        } else if (core.contains("Cortex-A15")) {
            core = "CortexAaA15";
        }
        // Worked: a core string containing "Cortex-M4" gives SIiDcoreIiCortexAaM4 and also adds
        // the FPU semaphore.
        semaphoreName += "Ii" + core;
        sem = new SemaphoreTrue(semaphoreName);
        parser.addSemaphore(semaphoreName, sem);

        // FPU case
        if (!fpu.isEmpty()) {
            semaphoreName = fpu;
            sem = new SemaphoreTrue(semaphoreName);
            parser.addSemaphore(semaphoreName, sem);
        }

        // Endian case
        semaphoreName = "SIiDendianIiLittleAaendian";
        sem = new SemaphoreTrue(semaphoreName);
        parser.addSemaphore(semaphoreName, sem);

        // Toptions
        if (value.contentEquals("ARMCC")) {
            String tOption = getToptions();
            if (!tOption.isEmpty()) {
                semaphoreName = "SIiToptionsIi" + tOption;
                sem = new SemaphoreTrue(semaphoreName);
                parser.addSemaphore(semaphoreName, sem);
            }
        }

        if (isGeneratingUnderRoot()) {
            semaphoreName = SEMAPHORE_UNDER_ROOT;
            sem = new SemaphoreTrue(semaphoreName);
            parser.addSemaphore(semaphoreName, sem);
        }
    }

    /**
     * Mirrors setSemaphore for the compiler and IDE names only, using getCompilerName instead of
     * getPdscCompilerName.
     */
    public void removeCompilerSemaphore(final Mcu mcu) {
        removeCompilerMonoContext(mcu);
        if (CodeGenerator.isMCUDualCore()) {
            removeCompilerMultiContext(mcu);
        }
    }

    private void removeCompilerMonoContext(final Mcu mcu) {
        LogicalParser parser = mcu.getParser();

        String value = getCompilerName();
        if (!value.isEmpty()) {
            String semaphoreName = buildCompilerSemaphoreName(value);
            parser.removeSemaphore(semaphoreName);

            semaphoreName = buildIDEVersionSemaphoreName(value);
            parser.removeSemaphore(semaphoreName);
        }
    }

    private void removeCompilerMultiContext(final Mcu mcu) {
        LogicalParser parser = mcu.getParser();

        List<String> cores = mcu.getCores();
        List<ThirdPartySw> sws = mcu.getThirdParties();
        String context = "$context";
        String coreContext = "";

        // The same suffix search as setSemaphoreMultiContext, with the same carry-over between
        // cores. Nothing is removed when the compiler name is empty.
        String value = getCompilerName();
        if (!value.isEmpty()) {
            for (String core : cores) {
                for (ThirdPartySw sw : sws) {
                    if (core.contains(sw.getContextShortName())) {
                        context = "_" + sw.getContextShortName();
                        coreContext = sw.getContextShortName();
                        break;
                    }
                }

                // Compiler case
                String semaphoreName = buildCompilerSemaphoreName(value);
                semaphoreName += context;
                parser.removeSemaphore(semaphoreName);

                // IDE version case
                semaphoreName = buildIDEVersionSemaphoreName(value);
                semaphoreName += context;
                parser.removeSemaphore(semaphoreName);

                // Core case
                if (core.contains("Cortex-M0+")) {
                    core = "CortexAaM0Hh";
                } else if (core.contains("Cortex-M0")) {
                    core = "CortexAaM0";
                } else if (core.contains("Cortex-M1")) {
                    core = "CortexAaM1";
                } else if (core.contains("Cortex-M33")) {
                    core = "CortexAaM33";
                } else if (core.contains("Cortex-M3")) {
                    core = "CortexAaM3";
                } else if (core.contains("Cortex-M4")) {
                    core = "CortexAaM4";
                } else if (core.contains("Cortex-M7")) {
                    core = "CortexAaM7";
                } else if (core.contains("SC000")) {
                    core = "SC000";
                } else if (core.contains("SC300")) {
                    core = "SC300";
                } else if (core.contains("Cortex-R4")) {
                    core = "CortexAaR4";
                } else if (core.contains("Cortex-R5")) {
                    core = "CortexAaR5";
                } else if (core.contains("Cortex-A8")) {
                    core = "CortexAaA8";
                } else if (core.contains("Cortex-A9")) {
                    core = "CortexAaA9";
                } else if (core.contains("Cortex-A15")) {
                    core = "CortexAaA15";
                }
                semaphoreName = "SIiDcore";
                if (!coreContext.isEmpty() && (core.contains(coreContext))) {
                    semaphoreName += "Ii" + core;
                    semaphoreName += context;
                    parser.removeSemaphore(semaphoreName);
                }
            }
        }
    }

    private String buildCompilerSemaphoreName(String value) {
        String semaphoreName = "SIiTcompiler";

        // "Keil" and "ARMCC" share one case, and "G++" keeps the bare prefix. Any other name,
        // including "", falls to the default case, which gives the same name as its neighbouring
        // case.
        switch (value) {
            case "GCC":
                semaphoreName += "IiGCC";
                break;
            case "G++":
                break;
            case "Keil":
            case "ARMCC":
                semaphoreName += "IiARMCC";
                break;
            case "IAR":
                semaphoreName += "IiIAR";
                break;
            case "Tasking":
                semaphoreName += "IiTasking";
                break;
            case "GHS":
                semaphoreName += "IiGHS";
                break;
            default:
                semaphoreName += "IiIAR";
                break;
        }
        return semaphoreName;
    }

    /**
     * Worked: a toolchain named "AB-CD V5.27" gives SIiTideIiABAaCDOoV5Gg27. A three-part
     * "V9.40.1" keeps only "V9Gg40", and "Tool" without a space gives SIiTideIiTool.
     */
    private String buildIDEVersionSemaphoreName(String value) {
        String[] ide = targetToolchain.split(" ");
        String ideName = ide[0];

        // Special case for MDK-ARM
        String[] ideSplit = ideName.split("-");
        ideName = ideSplit[0];
        if (ideSplit.length > 1) {
            ideName += "Aa" + ideSplit[1];
        }

        String ideVersion = "";
        if (ide.length > 1) {
            String version = ide[1];
            String[] versionSplit = version.split("\\.");
            if (versionSplit.length > 1) {
                ideVersion = versionSplit[0] + "Gg" + versionSplit[1];
            } else {
                ideVersion = version;
            }
        }

        String semaphoreName = "SIiTideIi" + ideName;
        if (!"".equals(ideVersion)) {
            semaphoreName += "Oo" + ideVersion;
        }

        return semaphoreName;
    }

    /**
     * Checks that the folder, resolved against the loaded file's folder when it is relative, holds
     * both a Drivers/CMSIS directory and a HAL driver directory named from the prefix; for example
     * prefix "P" needs Drivers/Pxx_HAL_Driver. With no loaded file path it returns false.
     */
    private boolean isAvailablleCustomerFW(String path, String pathOfLoadedIoc) {
        String sName = path;
        File fwPath = new File(path);

        if (!pathOfLoadedIoc.isEmpty()) {
            String mxProjectPath = new File(pathOfLoadedIoc).getParent();

            if (!mxProjectPath.endsWith(fileSeparator)) {
                mxProjectPath = mxProjectPath + fileSeparator;
            }

            if (!fwPath.isAbsolute()) {
                fwPath = new File(mxProjectPath + path);
            }

            File drivers;
            // WB0/WL3 HAL driver folders use a single "x".
            if (!(MxSystem.getMxMcu().getFwLibrary().endsWith("WB0")) && !(MxSystem.getMxMcu().getFwLibrary().endsWith("WL3"))) {
                drivers = new File(fwPath + fileSeparator + "Drivers" + fileSeparator + CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver");
            } else {
                drivers = new File(fwPath + fileSeparator + "Drivers" + fileSeparator + CodeGenerator.getCubeFWPrefix() + "x_HAL_Driver");
            }

            File cmsisDir = new File(fwPath + fileSeparator + "Drivers" + fileSeparator + "CMSIS");
            return (drivers.exists() && drivers.isDirectory()
                    && cmsisDir.exists() && cmsisDir.isDirectory());
        } else {
            return false;
        }
    }

    public boolean isFirstSave() {
        return firstSave;
    }

    public void setFirstSave(boolean firstSave) {
        this.firstSave = firstSave;
    }

   
    
     /**
      * Applies only the non-null entries of the map, ignores a null map, and always returns true.
      */
     public boolean setProjectNameAndPath(Map<String, String> projectInfo) {  
        if(projectInfo != null) {
            if(projectInfo.get("Name") != null) {
                projectName = projectInfo.get("Name");
            }
            if(projectInfo.get("Path") != null) {
                 m_sProjectPath = projectInfo.get("Path");
            }
        }
        return true;
    }

    public boolean isM_bLoadProjectDone() {
        return m_bLoadProjectDone;
    }

    public boolean isM_bSaveProjectDone() {
        return m_bSaveProjectDone;
    }

    public void setM_bLoadProjectDone(boolean m_bLoadProjectDone) {
        this.m_bLoadProjectDone = m_bLoadProjectDone;
    }

    public boolean isIsBoardLoaded() {
        return isBoardLoaded;
    }

    public void setIsBoardLoaded(boolean isBoardLoaded) {
        this.isBoardLoaded = isBoardLoaded;
    }

    public static void setCubeIdeCallBack(ICodeGenerationStatus cubeIdeCallBackClass) {
        sCubeIdeCallack = cubeIdeCallBackClass;
    }

    public static ICodeGenerationStatus getCubeIdeCallack() {
        return sCubeIdeCallack;
    }

    /**
     * Turns the boot mode key into the text shown to the user. boot0 reads differently on the H7
     * prefix, and an unknown key reads as both CPUs booting at once.
     */
    public String getM_bootModeText() {
        switch (m_bootMode) {
            case "boot0":
                if (CodeGenerator.getCubeFWPrefix().equals("STM32H7")) {
                    return "Both CPUs booting at once";
                }
                return "Release CPU2";
            case "boot1":
                return "CM7 booting, CM4 gated";
            case "boot2":
                return "CM4 booting, CM7 gated";
            case "boot3":
                return "CM7 in D1 booting, CM4 in D2 gated";
            case "boot4":
                return "CM4 in D1 booting, CM7 in D2 gated";
            case "None":
                return "None: custom mode";
            default:
                return "Both CPUs booting at once";
        }
    }

    /**
     * The reverse of getM_bootModeText, where both boot0 texts give boot0. An unknown text returns
     * the text "Both CPUs booting at once" itself, not a key.
     */
    public String getBootModeIndex(String bootModeText) {
        switch (bootModeText) {
            case "Both CPUs booting at once":
                return "boot0";
            case "Release CPU2":
                return "boot0";
            case "None: custom mode":
                return "None";
            case "CM7 booting, CM4 gated":
                return "boot1";
            case "CM4 booting, CM7 gated":
                return "boot2";
            case "CM7 in D1 booting, CM4 in D2 gated":
                return "boot3";
            case "CM4 in D1 booting, CM7 in D2 gated":
                return "boot4";
            default:
                return "Both CPUs booting at once";
        }
    }
     public String getToolchainVersion() {

        return versionToolchain;

    }
    
     public void setToolchaiVersion(String version) {
    
         versionToolchain = version;
    }
     
      public void setToolchainVersionFromToolchainName( String arg) {

        // A null or empty name, a name starting with "Other", or a name without a space leaves the
        // stored version unchanged.
        if ((arg != null && !arg.equals("") && !arg.startsWith("Other")) && arg.contains(" ")) {
              versionToolchain=(arg.split(" ")[1]);
        }
    } 
      
    //Ioc Origin Tracking and multithreaded
    public static String getIocOrigin() {
        return iocOrigin;
    }

   
    public boolean isIsThreadSafe() {
        return isThreadSafe;
    }

    public void setIsThreadSafe(boolean isThreadSafe) {
        this.isThreadSafe = isThreadSafe;
    }

    public Map<String, ThreadSafeStrategyEnum> getThreadSafeStrategies() {
        return threadSafeStrategies;
    }

    public void setThreadSafeStrategies(Map<String, ThreadSafeStrategyEnum> threadSafeStrategies) {
        this.threadSafeStrategies = threadSafeStrategies;
    }

      /**
       * Returns a new list on each call, holding the contexts whose gen type is CUBE
       * (case-insensitive) in the MCU's order.
       */
      public List<Context> getCubeContexts() {
       List<Context> result = new ArrayList<>();
       for (Context ctx : MxSystem.getMxMcu().getContexts()) {
           if ("CUBE".equalsIgnoreCase(ctx.getGenType())) {
               result.add(ctx);
           }
       }
       return result;
   }

   
   public void setBootPathSettings(LinkedHashMap<String, String> l_bootPathSetting) {
        bootPathSetting = l_bootPathSetting;
        // the boot path settings are written to the properties in the save method
    }

   

    public LinkedHashMap<String, String> getBootPathSettings(){
        return bootPathSetting;
    }
     
     /**
      * Writes the key list without its leading comma, so keys Type and Location give
      * "Type,Location", and then writes each known key to its own property. An empty map writes
      * nothing, so earlier boot path properties remain. The programmer default-location key is
      * saved under a differently named property, which load maps back.
      */
     private void saveBootPathSettings() {
        
        String listBootPathSettings = "";

        for (String fct : bootPathSetting.keySet()) {
            listBootPathSettings = listBootPathSettings + "," + fct;
        }
        if (listBootPathSettings.isEmpty()) {
            return ;
        }
       
        listBootPathSettings =  listBootPathSettings.substring(1);
        MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.Settings", listBootPathSettings);
        MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.Type", bootPathSetting.get("Type"));
        if (bootPathSetting.containsKey("Location"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.Location", bootPathSetting.get("Location"));
        if (bootPathSetting.containsKey("OEMiRoTRelativeLocation"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.OEMiRoTRelativeLocation", bootPathSetting.get("OEMiRoTRelativeLocation"));
        if (bootPathSetting.containsKey("OEMiRoTCurrentLocation"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.OEMiRoTCurrentLocation", bootPathSetting.get("OEMiRoTCurrentLocation"));
        if (bootPathSetting.containsKey("OEMiRoTLocation"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.OEMiRoTLocation", bootPathSetting.get("OEMiRoTLocation"));
        if (bootPathSetting.containsKey("CubeFwPath"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.CubeFwPath", bootPathSetting.get("CubeFwPath"));
        if (bootPathSetting.containsKey("STM32CubeProgrammerPath"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.STM32CubeProgrammerPath", bootPathSetting.get("STM32CubeProgrammerPath"));
        if (bootPathSetting.containsKey("isDefaultLocationForSTM32CubeProgrammer"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.IsDefaultLocationSTM32CubeProgrammerPath", bootPathSetting.get("isDefaultLocationForSTM32CubeProgrammer"));
        if (bootPathSetting.containsKey("ReinitLinker"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.ReinitLinker", bootPathSetting.get("ReinitLinker"));
        if (bootPathSetting.containsKey("Assembled"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.Assembled", bootPathSetting.get("Assembled"));
        if (bootPathSetting.containsKey("SecureStartAddr"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.SecureStartAddr", bootPathSetting.get("SecureStartAddr"));
        if (bootPathSetting.containsKey("SecureCodeSize"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.SecureCodeSize", bootPathSetting.get("SecureCodeSize"));
        if (bootPathSetting.containsKey("NonSecureStartAddr"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.NonSecureStartAddr", bootPathSetting.get("NonSecureStartAddr"));
        if (bootPathSetting.containsKey("NonSecureCodeSize"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.NonSecureCodeSize", bootPathSetting.get("NonSecureCodeSize"));
        if (bootPathSetting.containsKey("StartAddr"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.StartAddr", bootPathSetting.get("StartAddr"));
        if (bootPathSetting.containsKey("CodeSize"))
            MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.CodeSize", bootPathSetting.get("CodeSize"));
    }

    public LinkedHashMap<String, Object> getBootPathLinkerInfo() {
        return bootPathLinkerInfo;
    }

    public void setBootPathLinkerInfo(LinkedHashMap<String, Object> bootPathLinkerInfo) {
        this.bootPathLinkerInfo = bootPathLinkerInfo;
    }

    public LinkedHashMap<String, String> getBootPathPostBuild() {
        return bootPathPostBuild;
    }

    public void setBootPathPostBuild(LinkedHashMap<String, String> bootPathPostBuild) {
        this.bootPathPostBuild = bootPathPostBuild;
    }
    
    /**
     * CodeGenerator receives the same flag.
     */
    public void setBootPathActivated ( boolean activated) {
        CodeGenerator.setIsBootPathActivated(activated);
        this.bBootPathActivated = activated;
        
    }
    public boolean isBootPathActivated() {
        return this.bBootPathActivated;
    }
    
   
    
    /**
     * A non-empty customer folder wins. Otherwise the Updater's repository folder (task 3) is
     * joined with the Updater's task 13 answer for the firmware package. With the default location
     * and no package, the first package of getMcuFirmwarePackageList is chosen first, possibly the
     * placeholder. An empty task answer gives null.
     */
    public String getFWLocation(){
        
       m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
       String firmware;
       String RepositoryFolder;
       if (m_sCustomerFirmwarePackage != null && !m_sCustomerFirmwarePackage.isEmpty()  ){
           
           RepositoryFolder = m_sCustomerFirmwarePackage;
           return RepositoryFolder;
       }
       else {
           RepositoryFolder = ((String) m_clUpdater.getSpecificTask(3, null)).replace("\\", "/");
                if (defaultFWLocation && getFirmwarePackage().isEmpty()){ // default location without firmware: take the latest one
                   final List<String> sList = getMcuFirmwarePackageList(m_clUpdater);
                   if (!sList.isEmpty()) {
                            setFirmwarePackage(sList.get(0));
                   }
                }
           firmware = (String) m_clUpdater.getSpecificTask(13, getFirmwarePackage());
            if (!firmware.isEmpty()) {
                    if (!RepositoryFolder.endsWith("/")) {
                        RepositoryFolder = RepositoryFolder + "/" + firmware;
                    } else {
                        RepositoryFolder = RepositoryFolder + firmware;
                    }
            }
            else {
            RepositoryFolder = null; 
            }
            return RepositoryFolder;
        }
        
    }
    /**
     * Joins the repository folder with the stored version folder, so "C:/Repo" and "Pkg_V1.0" give
     * "C:/Repo/Pkg_V1.0"; without a version the result is null. Either way, the value is also
     * recorded under CubeFwPath in bootPathSetting.
     */
    public String getCubeFwVersionNeededForBootPathLocation() {

        m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
        String firmware;
        String RepositoryFolder = ((String) m_clUpdater.getSpecificTask(3, null)).replace("\\", "/");
       

        
        firmware =this.sCubeFwVersionNeededForBootPath;

        if (!firmware.isEmpty()) {
            if (!RepositoryFolder.endsWith("/")) {
                RepositoryFolder = RepositoryFolder + "/" + firmware;
            } else {
                RepositoryFolder = RepositoryFolder + firmware;
            }
        } else {
            RepositoryFolder = null;
        }
        bootPathSetting.put("CubeFwPath",RepositoryFolder);
        return RepositoryFolder;

    }
    
   
    /**
     * Appends folder names directly onto getToolChainLocation, so a separator appears between them
     * only if that location ends with one. Multi-context MCUs get Secure or NonSecure subfolders,
     * with _S or _NS project folders for the first two toolchain kinds. A toolchain that matches
     * no branch gives "".
     */
    public String getProjectIDECompFolder(Context context) {
        String sToolChainName = getTargetToolchain();
        String sToolChainLocation = getToolChainLocation();
        String path = "";
         if (sToolChainName.contains("EWARM")) {
            if (CodeGenerator.isMCUMultiContext()) {
                if (context.isSecure()) {
                    path = sToolChainLocation + "EWARM" + fileSeparator + "Secure" + fileSeparator + getProjectName() + "_S" + fileSeparator + "Exe";
                } else {
                    path = sToolChainLocation + "EWARM" + fileSeparator + "NonSecure" + fileSeparator + getProjectName() + "_NS" + fileSeparator + "Exe";
                }
            } else {
                path = sToolChainLocation + "EWARM" + fileSeparator + getProjectName() + fileSeparator + "Exe";
            }
        } else if (sToolChainName.contains("MDK-ARM")) {
            if (CodeGenerator.isMCUMultiContext()) {
                if (context.isSecure()) {
                    path = sToolChainLocation + "MDK-ARM" + fileSeparator + "Secure" + fileSeparator + getProjectName() + "_S";
                } else {
                    path = sToolChainLocation + "MDK-ARM" + fileSeparator + "NonSecure" + fileSeparator + getProjectName() + "_NS";
                }
            } else {
                path = sToolChainLocation + "MDK-ARM" + fileSeparator + getProjectName();
            }
        } else if (sToolChainName.equals("STM32CubeIDE")) {
            if (!isGeneratingUnderRoot()) {
            sToolChainLocation = sToolChainLocation + "STM32CubeIDE" + fileSeparator;
            }
            if (CodeGenerator.isMCUMultiContext()) {
                if (context.isSecure()) {
                    path = sToolChainLocation + "Secure";
                } else {
                    path = sToolChainLocation + "NonSecure";
                }
            } else {
            path = sToolChainLocation;
            }
        } else if (sToolChainName.equals("VSCode")) {
            if (!isGeneratingUnderRoot()) {
          sToolChainLocation = sToolChainLocation + "VSCode" + fileSeparator;
            }
            if (CodeGenerator.isMCUMultiContext()) {
                if (context.isSecure()) {
                    path = sToolChainLocation + "Secure";
                } else {
                    path = sToolChainLocation + "NonSecure";
                }
            } else {
            path = sToolChainLocation;
             }
        }
       
       return path;
    }

    public boolean isBootpathValidSructure() {
        return bootpathValidSructure;
    }

    public void setBootpathValidSructure(boolean bootpathValidSructure) {
        this.bootpathValidSructure = bootpathValidSructure;
    }
    /**
     * Stores the settings panel that load and getProjectSettingsPanel use.
     */
    public void setBootPathSettingsTabDisplay( ProjectSettingsPanel m_clProjectSettingsPanel)
    {
        this.m_clProjectSettingsPanel = m_clProjectSettingsPanel;
    }

   
  
}
