package com.st.microxplorer.plugins.projectmanager.model;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rtos.RtosManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

/**
 * Builds application groups from source paths and post-processes exported workspace files.
 * Unchecked warnings are suppressed for JDOM's raw getChildren lists cast to List<Element>.
 */
@SuppressWarnings("unchecked")
public class ConfigFileManager implements EngineConstants {
    static final Logger log = LogManager.getLogger(ConfigFileManager.class.getName());
    /**
     * List of group's element
     */
    private List<Group> applicationGroupList;
    private String Context = "";
    /**
     * List contains the config file exported per context
     */
    private HashMap<String, List<String>> m_sConfigFiles = new HashMap<>();

    private List<String> m_sCmsisSourceFileNameList;
    private List<String> m_sMxSourceFilesNameList;
    private List<ProjectConfig> projectConfigs = new ArrayList<>();

    private ProjectSettings m_clProjectSettings;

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
