package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the paths and the previously generated files and defines of a project, read back from its
 * settings, both as flat lists and per configuration.
 */
public class ConfigFileManager implements EngineConstants {
    private List<String> m_sPreviousADefines;
    private List<String> m_sPreviousLDefines;
    private List<String> m_sPreviousCDefines;
    private List<String> m_sPreviousSourceFiles;
    private List<String> m_sPreviousIncludePaths;

    // MultiConfig
    private Map<String, List<String>> m_MapPreviousSourceFiles;
    /**
     * Each map is keyed by configuration context and is rebuilt whenever the previous files or
     * defines are read.
     */
    private Map<String, List<String>> m_MapPreviousIncludePaths;
    private Map<String, List<String>> m_MapPreviousCDefines;
    private Map<String, List<String>> m_MapPreviousADefines;
    private Map<String, List<String>> m_MapPreviousLDefines;

    /**
     * Every path computation reads the toolchain, project path and firmware location from these
     * settings.
     */
    private ProjectSettings m_clProjectSettings;

    private String m_sIdeSectionName = "";
    /* Relative path of Project Root to STM32CubeMX FW Package */
    private String m_sRelativePathToProjectRoot = "";
    /* Previous Relative Path */
    private String m_sOldRelativePathToProjectRoot = "";
    /* Relative path of Project Root to STM32CubeMX FW Third Party Package */
    private String m_sRelativePathToThirdParty = "..";
    /**
     * Holds the last result of getFWRelativePathToProjectRoot.
     */
    private String m_sFWRelativePath = "";
    /**
     * Include-path variant of the firmware path. It can keep leading elements that the
     * project-root path drops.
     */
    private String m_sFWIncRelativePath = "";
    private String m_sPreviousThirdPartyDocFile = "";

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

}
