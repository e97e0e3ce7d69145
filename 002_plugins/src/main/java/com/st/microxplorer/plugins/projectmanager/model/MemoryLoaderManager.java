/*
 * Collects the external-memory-loader settings that code generation puts into a shared FreeMarker
 * root map: a post-build command, a boot mode, a TrustZone flag and a flasher string. getInstance
 * must run first, because it stores the ProjectSettings that every other method reads, the static
 * ones included. createTmpFile is the entry point. It walks the active contexts and, for the
 * loader and application contexts, calls the matching helpers. Those helpers branch on the target
 * toolchain name and on conditions checked by the MCU parser. For some toolchains it also renders
 * postbuild.sh from a template and then squeezes blank runs out of the result.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.FilesUtils;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.Version;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MemoryLoaderManager implements EngineConstants {
    private static final Logger LOG = LogManager.getLogger(BootPathManager.class.getName());

    public final static String POST_BUILD_COMMAND = "PostBuildCommand";
    public final static String BOOTMODE = "bootmode";
    public final static String CONFIG_NAME = "ConfigName";

    /**
     * The single shared instance. The settings beside it are static, so each getInstance call
     * replaces them for every caller.
     */
    private static MemoryLoaderManager instance = null;
    private static ProjectSettings projectSettings = null;
    public final static String SEM_ELOADER_DEBUG = "SEM_ELOADER_DEBUG";

    final static String EWARM_IDE_POST_BUILD_CMD = "";
    final static String EWARM_PRG_POST_BUILD_CMD = "\"$PROJ_DIR$/postbuild.sh\"";
    final static String MDKARM_PRG_POST_BUILD_CMD = "cmd.exe /C copy \"!L\" \"{STM32_PRG_PATH}\\ExternalLoader\\@L.stldr\"";
    final static String MDKARM_IDE_POST_BUILD_CMD = "cmd.exe /C copy \"!L\" \"$K\\ARM\\Flash\\@L.FLM";
    final static String CUBEIDE_IDE_POST_BUILD_CMD = "bash \"../postbuild.sh\" \"${cubeide_cubeprogrammer_path}/ExternalLoader\"";
    public final static String SEM_ELOADER_IDE = "SEM_ELOADER_IDE";
    public final static String SEM_PROGRAMMER_OPENBL = "SEM_ELOADER_PROGRAMMER_OpenBL";
    public final static String SEM_PROGRAMMER = "SEM_ELOADER_PROGRAMMER";

    public final static String PROGRAMMER_OPENBL = "Programmer_OPENBL";
    public final static String TOOL_CHAIN_DEBUG = "ToolChain_Debug";
    public final static String PROGRAMMER_DEBUG = "Programmer_Debug";
    public final static String TOOL_CHAIN_RELEASE = "ToolChain_Release";
    public final static String PROGRAMMER_RELEASE = "Programmer_Release";
    final static Logger log = LogManager.getLogger(ToolchainGenerator.class.getName());

    public enum CubeContext {
        UNKNOWN, Boot, Appli, ExtMemLoader;

        public static String getStringFromEnum(final CubeContext eVal) {
            return eVal.name();
        }
    }

    /**
     * The instance is created once, but the settings are reassigned on every call, so the latest
     * project passed in is the one all later calls use.
     */
    public static MemoryLoaderManager getInstance(ProjectSettings clProjectSettings) {
        if (instance == null) {
            instance = new MemoryLoaderManager();
        }
        projectSettings = clProjectSettings;
        return instance;
    }


    /**
     * Without a ConfigName entry, configName stays empty and no context name can equal it. Only
     * the per-toolchain post-build command is then added, with no boot mode, TrustZone or flasher.
     */
    public void createTmpFile(final Map<String, Object> clRootMap, List<Context> contexts) {
        String configName = "";

        if (clRootMap.containsKey(CONFIG_NAME)) {
            configName = (String) clRootMap.get(CONFIG_NAME);
        }

        for (Context context : contexts) {
            if (CodeGenerator.isActiveProject(context.getShortName())) {
                if (isLoaderContext(context)) {
                    // Set the post-build command, generating postbuild.sh when needed
                    addPostbuildCmd(clRootMap, context.getName());
                    if (context.getName().equals(configName)) {
                        addBootMode(clRootMap);
                        setTrustZoneValue(clRootMap);
                    }
                } else if (isAppliContext(context)) {
                    if (context.getName().equals(configName)) {
                        addFlashLoader(clRootMap);
                    }
                }
            }
        }
    }

    /**
     * Yields 0 for an IDE loader under MDK-ARM, or 1 when either programmer condition holds. In
     * any other case, such as EWARM with only the IDE condition true, no TrustZone key is written.
     */
    private void setTrustZoneValue(final Map<String, Object> clRootMap) {
        String sToolChainName = projectSettings.getTargetToolchain();
        boolean isForIDE = MxSystem.getMxMcu().getParser().checkCondition(SEM_ELOADER_IDE);
        boolean isForProgrammer = MxSystem.getMxMcu().getParser().checkCondition(SEM_PROGRAMMER);
        isForProgrammer |= MxSystem.getMxMcu().getParser().checkCondition(SEM_PROGRAMMER_OPENBL);

        if (isForIDE && sToolChainName.contains("MDK-ARM")) {
            clRootMap.put("TrustZone", 0);
        } else if (isForProgrammer) {
            clRootMap.put("TrustZone", 1);
        }
    }

    /**
     * The command is stored under the ExtMemLoader key of a nested map. A toolchain matching none
     * of the prefixes still stores an empty string there.
     */
    private void addPostbuildCmd(final Map<String, Object> clRootMap, String configName) {
        Map<String, String> postBuildCmd = new HashedMap<String, String>();
        String postBuild = "";
        String sToolChainName = projectSettings.getTargetToolchain();
        boolean isForIDE = MxSystem.getMxMcu().getParser().checkCondition(SEM_ELOADER_IDE);
        // ex: {"$PROJ_DIR$/postbuild.sh"}
        if (sToolChainName.startsWith("EWARM")) {
            if (isForIDE) {
                postBuild = EWARM_IDE_POST_BUILD_CMD;
            } else {
                postBuild = EWARM_PRG_POST_BUILD_CMD;
                // Only the programmer variant of EWARM needs a generated script. The MDK-ARM
                // commands copy the built loader directly and create no file.
                generatePostBuildFile(configName);
            }
        } else if (sToolChainName.startsWith("MDK-ARM")) {
            if (isForIDE) {
                postBuild = MDKARM_IDE_POST_BUILD_CMD;
            } else {
                postBuild = MDKARM_PRG_POST_BUILD_CMD;
            }
        } else if (sToolChainName.startsWith("STM32CubeIDE") || sToolChainName.startsWith("Makefile") ||
                sToolChainName.startsWith("CMake")) {
            postBuild = CUBEIDE_IDE_POST_BUILD_CMD;
            generatePostBuildFile(configName);
        }

        // An existing command map is reused so entries stored under other keys survive, while the
        // ExtMemLoader entry is overwritten.
        if (clRootMap.containsKey(POST_BUILD_COMMAND)) {
            postBuildCmd = (Map<String, String>) clRootMap.get(POST_BUILD_COMMAND);
        }
        postBuildCmd.put(CubeContext.getStringFromEnum(CubeContext.ExtMemLoader), postBuild);
        clRootMap.put(POST_BUILD_COMMAND, postBuildCmd);
    }


    /**
     * Picks one of five labels. The debug condition comes first and splits into toolchain or
     * programmer. In release, IDE wins over OpenBL, which wins over plain programmer.
     */
    public void addBootMode(final Map<String, Object> clRootMap) {
        // Ex: ToolChain_Debug
        String bootMode = "";

        if (MxSystem.getMxMcu().getParser().checkCondition(SEM_ELOADER_DEBUG)) {
            if (MxSystem.getMxMcu().getParser().checkCondition(SEM_ELOADER_IDE)) {
                bootMode = TOOL_CHAIN_DEBUG;
            } else {
                bootMode = PROGRAMMER_DEBUG;
            }
        } else {
            if (MxSystem.getMxMcu().getParser().checkCondition(SEM_ELOADER_IDE)) {
                bootMode = TOOL_CHAIN_RELEASE;
            } else if (MxSystem.getMxMcu().getParser().checkCondition(SEM_PROGRAMMER_OPENBL)) {
                bootMode = PROGRAMMER_OPENBL;
            } else {
                bootMode = PROGRAMMER_RELEASE;
            }
        }

        clRootMap.put(BOOTMODE, bootMode);
    }

    /**
     * Keil projects read a Keil-specific parameter and all others read the board parameter.
     * Nothing is added unless the EXTMEM_LOADER IP exists, is used and yields a value.
     */
    private void addFlashLoader(final Map<String, Object> clRootMap) {
        String sToolChainName = projectSettings.getTargetToolchain();
        String flashParam = "RefParam_ELOADER_Board";
        if (sToolChainName.startsWith("MDK-ARM")) {
            flashParam = "RefParam_ELOADER_Keil";
        }
        IP extMemIp = MxSystem.getMxMcu().getIP("EXTMEM_LOADER");
        if (extMemIp != null && extMemIp.isUsed()) {
            String boardValue = extMemIp.getParameterCalculatedValue(flashParam, null);
            if (boardValue != null) {
                // For example, "%L {ProjectName}.stldr" with project "Foo" becomes "$L Foo.stldr".
                // Single quotes are stripped entirely.
                boardValue = boardValue.replace("{ProjectName}", projectSettings.getProjectName()).replace("%", "$").replace("'", "");
                clRootMap.put("flasher", boardValue);
            }
        }
    }


    /**
     * Exact, case-sensitive match of the context name against "ExtMemLoader".
     */
    public static boolean isLoaderContext(Context context) {
        return (context.getName().contentEquals(CubeContext.getStringFromEnum(CubeContext.ExtMemLoader)));
    }


    public static boolean isAppliContext(Context context) {
        return (context.getName().contentEquals(CubeContext.getStringFromEnum(CubeContext.Appli)));
    }


    /**
     * The script goes to projectPath/ide/configName/postbuild.sh. CMake, and STM32CubeIDE when
     * generating under the root, leave ide empty, so the config folder sits directly under the
     * project path.
     */
    public static void generatePostBuildFile(String configName) {
        String templateName = "postbuild_sh.ftl";
        String templatePath = MicroXplorer.getDataBaseInstallationPath() + "templates" + fileSeparator + "eloader"
                + fileSeparator;
        String sToolChainName = projectSettings.getTargetToolchain();
        String ide = "";
        if (sToolChainName.contains("EWARM")) {
            ide = "EWARM" + fileSeparator;
        } else if (sToolChainName.contains("MDK-ARM")) {
            ide = "MDK-ARM" + fileSeparator;
        } else if (sToolChainName.contains("STM32CubeIDE")) {
            boolean underRoot = projectSettings.isGeneratingUnderRoot();
            if (!underRoot) {
                ide = "STM32CubeIDE" + fileSeparator;
            }
        } else if (sToolChainName.contains("Makefile")) {
            ide = "Makefile/";
        }
        String filePath = projectSettings.getProjectPath() + fileSeparator + ide + configName
                + fileSeparator;
        String fileName = filePath + "postbuild.sh";

        File scriptPath = new File(filePath);
        if (!scriptPath.exists()) {
            scriptPath.mkdirs();
        }

        // The template is rendered with an empty data model, so it can only produce fixed text.
        Map<String, Object> clRootMap = new HashMap<String, Object>();
        Configuration clConfiguration = new Configuration(new Version("2.3.30"));
        try {
            clConfiguration.setDirectoryForTemplateLoading(new File(templatePath));
            clConfiguration.setObjectWrapper(new DefaultObjectWrapper(new Version("2.3.30")));

            final Template clTemplate = clConfiguration.getTemplate(templateName);
            final File clOutputFile = new File(fileName);
            final FileWriter clFileWriter = new FileWriter(clOutputFile);
            try {
                clTemplate.process(clRootMap, clFileWriter);
            } finally {
                clFileWriter.close();
            }
            if (clOutputFile.isFile()) {
                deleteEmptyLine(clOutputFile);
            }
        } catch (final Exception e) {
            LOG.error("Invalid FTL name : {}", templateName);
        }
    }

    /**
     * Rewrites the file through a sibling named "tmp", then moves it over the original. A run of
     * empty and whitespace-only lines that begins with an empty line collapses into a single empty
     * line. For example, "a", "", "  ", "b" becomes "a", "", "b".
     */
    private static void deleteEmptyLine(File code) throws IOException {
        File tmpFile = new File(code.getParent() + "/tmp");

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile));
             FileInputStream fisFtl = new FileInputStream(code);
             BufferedReader inFtl = new BufferedReader(new InputStreamReader(fisFtl))) {

            String line = null;
            String l1 = null;
            String index = null;
            while ((line = inFtl.readLine()) != null) {
                // A line holding only spaces has a nonzero length, so it is kept when it does not
                // follow an empty line.
                if (line.length() > 0) {
                    writer.write(line + System.lineSeparator());
                } else {
                    writer.write(System.lineSeparator());
                    // Consumes lines until one has content once trimmed and tabs are removed,
                    // writing only that one. Reaching end of file here ends both loops.
                    while ((l1 = inFtl.readLine()) != null) {
                        if (l1.trim().replaceAll("\t", "").length() != 0) {
                            writer.write(l1 + System.lineSeparator());
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            log.error(e);
        }

        FilesUtils.renameTo(tmpFile, code);

    }

}
