package com.st.microxplorer.plugins.projectmanager.model;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds documentation groups, include paths and file lists from third-party pack keys and file
 * paths.
 */
public class ConfigFileManager implements EngineConstants {

    private ProjectSettings m_clProjectSettings;

    /**
     * Top-level groups, searched by name in getGroup(String).
     */
    private List<Group> clGroupList;

    /**
     * prepareToolChainInclude appends to this on every call.
     */
    private List<String> m_sThirdPartyIncludePathList;

    private String m_sFWIncRelativePath = "";

    /**
     * Maps a third-party name to category to file list, filled by keepThirdPartyFile.
     */
    private Map<String, Map<String,List<String>>> m_sListOfThirdPartyFiles = new HashMap<String, Map<String,List<String>>>();

    private List<ProjectConfig> projectConfigs = new ArrayList<>();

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
}
