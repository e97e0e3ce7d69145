// Stand-in for the host application's code generator: holds the flags and lists the plug-ins set and read, and answers from the loaded MCU.
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.LPBAMProjectConfigurator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IProgressBarMonitor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CodeGenerator {
    private static final Logger log = LogManager.getLogger(CodeGenerator.class);
    /** IPs that get no MX_xxx_Init function. */
    private static final List<String> NO_INIT = Arrays.asList("NVIC", "SYS");

    public static String sExternalDestinationFolder;
    public static String sExternalTemplateFolder;

    private static ArrayList<fctDefinition> allFunctionList = new ArrayList<>();
    private static LinkedHashMap<String, String> regCallBackList = new LinkedHashMap<>();
    private static final List<LPBAMCodeGenSettings> lpbamSettings = new ArrayList<>();
    private static List<String> customerTemplatesList;
    private static final List<String> nodeleteFiles = new ArrayList<>();
    private static final List<String> excludedFiles = new ArrayList<>();
    private static final List<String> generatedHeaders = new ArrayList<>();
    private static final List<String> generatedSources = new ArrayList<>();
    /** Settings the plug-ins hand over for the generation (boot path type, tool chain, addresses...). */
    private static final Map<String, Object> settings = new HashMap<>();
    private static String bootMode = "";
    private static String workSpace = "";
    private static boolean freePinsAsAnalog;
    private static boolean bootPathActivated;
    private static boolean reinitLink;
    private static boolean secureOnlyProject;
    private static boolean nonSecureOnlyProject;

    private static Mcu mcu() {
        return MxSystem.getMxMcu();
    }

    public static String getCubeFWPrefix() {
        return mcu() == null ? "" : mcu().getFwLibrary().isEmpty() ? mcu().getFamily() : mcu().getFwLibrary().replace("Cube_FW_", "");
    }

    /** The prefix is read from the MCU each time, so there is nothing to reset. */
    public static void resetCubeFWPrefix() {
    }

    public static boolean isMCUMultiContext() {
        return mcu().getContexts().size() > 1;
    }

    public static boolean isMCUDualCore() {
        return mcu().getCores().size() > 1;
    }

    public static boolean isMCULLSupported() {
        return true;
    }

    public static boolean isMultiCubeProjectStructure() {
        int n = mcu().getCubeContexts().size();
        return n > 2 || (n > 1 && !isMCUDualCore() && !mcu().getTrustZoneEnable());
    }

    public static boolean isTZEnabledMultiCubeProjectStructure() {
        return mcu().getTrustZoneEnable() && mcu().getCubeContexts().size() > 2;
    }

    public static boolean isFullSecure() {
        return mcu().getTrustZoneEnable() && mcu().getCubeContexts().stream().allMatch(Context::isSecure);
    }

    public static boolean isSecureProject() {
        return mcu().getTrustZoneEnable();
    }

    public static boolean isSecureOnlyProject() {
        return secureOnlyProject;
    }

    public static void setSecureOnlyProject(boolean b) {
        secureOnlyProject = b;
    }

    public static boolean isNonSecureOnlyProject() {
        return nonSecureOnlyProject;
    }

    public static void setNonSecureOnlyProject(boolean b) {
        nonSecureOnlyProject = b;
    }

    public static boolean isStaticLibrary() {
        return false;
    }

    public static boolean isActiveProject(String contextShortName) {
        ProjectStructure ps = ProjectStructure.BY_CONTEXT.get(contextShortName);
        return ps == null || ps.isActive();
    }

    /** Compares the loaded project's MxDb.Version with a "DB.x.y.z" version, number by number. */
    public static boolean isDBversionOlderThan(String version) {
        String loaded = MxSystem.getMxSystem().getProperty("MxDb.Version", "");
        if (loaded.isEmpty()) {
            return false;
        }
        String[] a = loaded.replaceAll("[^0-9.]", "").split("\\.");
        String[] b = version.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    // ---- used IPs and instances

    public static List<String> getListOfUsedIP(String context) {
        List<String> list = new ArrayList<>();
        for (IP ip : mcu().getInUseIPs()) {
            list.add(ip.getInstanceName() != null ? ip.getInstanceName() : ip.getName());
        }
        return list;
    }

    public static List<String> getListOfUsedInstances(Context context) {
        return getListOfUsedIP(context == null ? "" : context.getName());
    }

    /** The context that initialises the IP: the MCU's first context ("" for a single-context MCU). */
    public static String getIPCoreInitializer(IP ip) {
        List<Context> contexts = mcu().getContexts();
        return contexts.size() > 1 ? contexts.get(0).getName() : "";
    }

    public static List<String> getIPCoreInitializerList(IP ip) {
        List<String> list = new ArrayList<>();
        for (Context c : mcu().getContexts()) {
            list.add(c.getName().toUpperCase());
        }
        return list;
    }

    public static List<String> getListOfIpsUsedByBspBusIODriver() {
        return new ArrayList<>();
    }

    public static List<String> getListOfIpsUsedByBspCommonDriver() {
        return new ArrayList<>();
    }

    public static Map<String, RefComponent> getListOfComponentForGPDSC() {
        return new LinkedHashMap<>();
    }

    public static Map<String, RefComponent> getListOfComponentForHierarchicalGroup() {
        return new LinkedHashMap<>();
    }

    // ---- function list

    public static ArrayList<fctDefinition> getAllFunctionList() {
        return allFunctionList;
    }

    public static void setAllFunctionList(ArrayList<fctDefinition> list) {
        allFunctionList = list;
    }

    public static void clearAllFunctionList() {
        allFunctionList.clear();
    }

    /** The functions of one context ("" gives them all). */
    public static ArrayList<fctDefinition> getFunctionList(String context) {
        ArrayList<fctDefinition> list = new ArrayList<>();
        for (fctDefinition f : allFunctionList) {
            if (context == null || context.isEmpty() || f.getCore().isEmpty() || f.getCore().equals(context)) {
                list.add(f);
            }
        }
        return list;
    }

    /** Adds an MX_<instance>_Init function (SystemClock_Config for RCC) for each in-use IP not yet listed. */
    public static void prepareFunctionList() {
        for (IP ip : mcu().getInUseIPs()) {
            String inst = ip.getInstanceName() != null ? ip.getInstanceName() : ip.getName();
            if (NO_INIT.contains(ip.getName()) || allFunctionList.stream().anyMatch(f -> f.getIpName().equals(inst))) {
                continue;
            }
            String fct = "RCC".equals(ip.getName()) ? "SystemClock_Config" : "MX_" + inst + "_Init";
            allFunctionList.add(new fctDefinition(allFunctionList.size() + 1, inst, ip.getName(), fct, false, "HAL", ""));
        }
    }

    /** Sets the driver (HAL or LL) of every function of the IP. */
    public static void addIPDriver(String ipName, String driver) {
        for (fctDefinition f : allFunctionList) {
            if (f.getIpName().equals(ipName) || f.getIpgenericName().equals(ipName)) {
                f.setDriver(driver);
            }
        }
    }

    public static boolean isHALUsed() {
        return isHALUsed("");
    }

    /** HAL is used unless every listed function of the context uses LL. */
    public static boolean isHALUsed(String context) {
        List<fctDefinition> list = getFunctionList(context);
        return list.isEmpty() || list.stream().anyMatch(f -> "HAL".equals(f.getDriver()));
    }

    public static boolean isLLUsed() {
        return isLLUsed("");
    }

    public static boolean isLLUsed(String context) {
        return getFunctionList(context).stream().anyMatch(f -> "LL".equals(f.getDriver()));
    }

    /** Nothing is generated by this stand-in, so there are no used modules to clear. */
    public static void clearPppUsedModules() {
    }

    /**
     * Writes main.h and main.c (folder ProjectManager.MainLocation, default Core/Src, and its sibling Inc) in
     * the workspace: main() calls the listed init functions in rank order, each defined empty.
     */
    public static boolean generateCode(IProgressBarMonitor monitor) {
        String srcDir = MxSystem.getMxSystem().getProperty("ProjectManager.MainLocation", "Core/Src");
        File src = new File(workSpace, srcDir + "/main.c");
        File inc = new File(src.getParentFile().getParentFile(), "Inc/main.h");
        List<fctDefinition> fcts = new ArrayList<>(allFunctionList);
        fcts.removeIf(f -> !f.getGenCode());
        fcts.sort((a, b) -> Integer.compare(a.getRank(), b.getRank()));
        StringBuilder c = new StringBuilder("/* Generated by the code generator stand-in */\n#include \"main.h\"\n\n");
        fcts.forEach(f -> c.append("void ").append(f.getFunctionName()).append("(void);\n"));
        c.append("\nint main(void)\n{\n");
        fcts.stream().filter(f -> !f.getIsNotGenerated()).forEach(f -> c.append("  ").append(f.getFunctionName()).append("();\n"));
        c.append("  while (1)\n  {\n  }\n}\n");
        fcts.forEach(f -> c.append("\nvoid ").append(f.getFunctionName()).append("(void)\n{\n}\n"));
        String h = "#ifndef MAIN_H\n#define MAIN_H\n" + (isHALUsed() ? "#include \"" + getCubeFWPrefix().toLowerCase() + "xx_hal.h\"\n" : "")
                + "#endif\n";
        try {
            src.getParentFile().mkdirs();
            inc.getParentFile().mkdirs();
            Files.writeString(src.toPath(), c);
            Files.writeString(inc.toPath(), h);
        } catch (IOException e) {
            log.error("Cannot write the source code", e);
            return false;
        }
        generatedSources.clear();
        generatedSources.add(src.getAbsolutePath().replace("\\", "/"));
        generatedHeaders.clear();
        generatedHeaders.add(inc.getAbsolutePath().replace("\\", "/"));
        return true;
    }

    // ---- register callbacks

    public static String getCodeGendbPath() {
        return MicroXplorer.getDataBaseInstallationPath();
    }

    /** Lists the in-use IPs (generic names) for register callbacks, each DISABLE unless already set. */
    public static void initRegCallBackList() throws FileNotFoundException {
        if (!new File(getCodeGendbPath()).isDirectory()) {
            throw new FileNotFoundException(getCodeGendbPath());
        }
        if (mcu() != null) {
            for (IP ip : mcu().getInUseIPs()) {
                if (!NO_INIT.contains(ip.getName()) && !"RCC".equals(ip.getName())) {
                    regCallBackList.putIfAbsent(ip.getName(), "DISABLE");
                }
            }
        }
    }

    public static LinkedHashMap<String, String> getRegCallBackList() {
        return regCallBackList;
    }

    public static void setRegCallBackList(LinkedHashMap<String, String> list) {
        regCallBackList = list;
    }

    public static List<String> getEnabledRegCallBacks() {
        List<String> list = new ArrayList<>();
        regCallBackList.forEach((ip, v) -> {
            if ("ENABLE".equals(v)) {
                list.add(ip);
            }
        });
        return list;
    }

    public static void clearEnabledRegCallBacks() {
        regCallBackList.clear();
    }

    // ---- files the project needs

    /**
     * Per context ("default" for a single-context MCU): "listOfRefComponent" with the HAL driver files of the
     * family, and "listOfGeneratedFiles" with the files of the last generateCode.
     */
    public static Map<String, Object> getConfigs() {
        String fam = getCubeFWPrefix();
        String drv = "Drivers/" + fam + "xx_HAL_Driver/";
        String base = fam.toLowerCase() + "xx_hal";
        Map<String, List<String>> ref = new HashMap<>();
        ref.put("headers", new ArrayList<>(List.of(drv + "Inc/" + base + ".h")));
        ref.put("sources", new ArrayList<>(List.of(drv + "Src/" + base + ".c")));
        Map<String, List<String>> gen = new HashMap<>();
        gen.put("headers", new ArrayList<>(generatedHeaders));
        gen.put("sources", new ArrayList<>(generatedSources));
        Map<String, Map<String, List<String>>> config = new HashMap<>();
        config.put("listOfRefComponent", ref);
        config.put("listOfGeneratedFiles", gen);
        Map<String, Object> configs = new HashMap<>();
        configs.put("default", config);
        for (Context c : mcu().getContexts()) {
            configs.put(c.getName(), config);
        }
        return configs;
    }

    /** The configurations are computed on each call, so there is no cache to clear. */
    public static void clearConfigCache() {
    }

    public static List<String> getNodeleteFiles() {
        return nodeleteFiles;
    }

    public static List<String> getListOfExcludedFiles() {
        return excludedFiles;
    }

    public static String getSourceNature() {
        return "C";
    }

    // ---- LPBAM

    public static List<LPBAMCodeGenSettings> getmLPBAMCodeGenSetting() {
        return lpbamSettings;
    }

    /** The settings of an application, created when missing. */
    public static LPBAMCodeGenSettings getLPBAMCodeGenSettings(String app) {
        for (LPBAMCodeGenSettings s : lpbamSettings) {
            if (s.getApplicationName().equals(app)) {
                return s;
            }
        }
        LPBAMCodeGenSettings s = new LPBAMCodeGenSettings(app, false);
        lpbamSettings.add(s);
        return s;
    }

    public static void setmLPBAMCodeGenSetting(String app, Boolean generateCode) {
        getLPBAMCodeGenSettings(app).setGenerateCode(generateCode);
    }

    /** True when the project has LPBAM configurations (and, if named, that one). */
    public static boolean isLPBAMCOnfigExists(String config) {
        LPBAMProjectConfigurator c = MxSystem.getMxSystem().getLPBAMProjectConfigurator();
        return c != null && !c.getLPBAMConfigurations().isEmpty()
                && (config.isEmpty() || c.getLPBAMConfigurations().contains(config));
    }

    public static void setCurrentConfig(String config) {
        settings.put("CurrentConfig", config);
    }

    public static void resetCurrentGeneratedConfig() {
        settings.remove("CurrentConfig");
    }

    public static void setDropProjectManagerListner(boolean b) {
        settings.put("DropProjectManagerListner", b);
    }

    // ---- flags and settings

    public static String getBootMode() {
        return bootMode;
    }

    public static void setBootMode(String mode) {
        bootMode = mode == null ? "" : mode;
    }

    public static void setBootPathType(String type) {
        settings.put("BootPathType", type);
    }

    public static boolean isIsBootPathActivated() {
        return bootPathActivated;
    }

    public static void setIsBootPathActivated(boolean b) {
        bootPathActivated = b;
    }

    public static boolean isIsReinitLink() {
        return reinitLink;
    }

    public static void setIsReinitLink(boolean b) {
        reinitLink = b;
    }

    public static boolean isFreePinsAsAnalog() {
        return freePinsAsAnalog;
    }

    public static void setFreePinsAsAnalog(boolean b) {
        freePinsAsAnalog = b;
    }

    public static void setHalCompliantMode(boolean b) {
        settings.put("HalCompliantMode", b);
    }

    public static void setIsFirstsave(boolean b) {
        settings.put("IsFirstsave", b);
    }

    public static void setIsMXOldVersion(boolean b) {
        settings.put("IsMXOldVersion", b);
    }

    public static void setRegion_ROM_NS_start(String address) {
        settings.put("Region_ROM_NS_start", address);
    }

    public static void setVectorTableAddress(String address) {
        settings.put("VectorTableAddress", address);
    }

    public static void setTargetToolChain(String toolchain) {
        settings.put("TargetToolChain", toolchain);
    }

    public static void setTargetToolChainVersion(String version) {
        settings.put("TargetToolChainVersion", version);
    }

    public static void setWorkSpace(String path) {
        workSpace = path;
    }

    /** The generation settings; only the workspace is read from them. */
    public static CodeGenerator getProjectSettings() {
        return new CodeGenerator();
    }

    public String getWorkSpace() {
        return workSpace;
    }

    public static List<String> getCustomerTemplatesList() {
        return customerTemplatesList;
    }

    public static void setCustomerTemplatesList(List<String> list) {
        customerTemplatesList = list;
    }

    public static String getsExternalDestinationFolder() {
        return sExternalDestinationFolder;
    }

    public static void setsExternalDestinationFolder(String folder) {
        sExternalDestinationFolder = folder;
    }

    public static String getsExternalTemplateFolder() {
        return sExternalTemplateFolder;
    }

    public static void setsExternalTemplateFolder(String folder) {
        sExternalTemplateFolder = folder;
    }
}
