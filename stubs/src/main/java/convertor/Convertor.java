// Stand-in for the project converter library: reads the project description (mx.scratch) and writes one project file for its toolchain.
package convertor;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Convertor {
    private static final Logger log = LogManager.getLogger(Convertor.class);

    private String deviceDataBase = "";
    private String dataPath = "";
    private String startUp = "";
    private boolean browseInformation = true;
    /** The device tree folders (OpenSTLinux) of the last project description, as project file lines. */
    private String deviceTrees = "";

    public String getVersion() {
        return "1.0.0";
    }

    /** The start-up file of the last project written ("" before). */
    public String getStartUp() {
        return startUp;
    }

    /** The folder holding stm32boards.db ("" for the bundled one). */
    public String getDeviceDataBase() {
        return deviceDataBase;
    }

    public void setDeviceDataBase(String folder) {
        deviceDataBase = folder;
    }

    public void setDataPath(String folder) {
        dataPath = folder;
    }

    public void disableBrowseInformation() {
        browseInformation = false;
    }

    /** "AC6" (the compiler) for MDK-ARM, no option for the other toolchains. */
    public String getCompilerOption(String toolchain, String version, String mcu) {
        return toolchain.startsWith("MDK-ARM") ? "AC6" : "";
    }

    public String getCompilerVersion(String toolchain, String version, String mcu) {
        return version;
    }

    public String getToolChainVersions(String toolchain) {
        return "";
    }

    public Vector<String> getIcf() {
        return new Vector<>();
    }

    public boolean isRootSelectionSupported() {
        return false;
    }

    public boolean isUnderRootDefaultMode() {
        return false;
    }

    /** The build output folder of a configuration for the toolchain. */
    public String getOutputDirectory(String projectName, String configName, String nsclibPath, String toolchain)
            throws SAXException, ParserConfigurationException, URISyntaxException {
        if (toolchain.startsWith("Makefile") || toolchain.startsWith("CMake")) {
            return "build";
        }
        return toolchain.startsWith("EWARM") ? configName + "/Exe" : toolchain.startsWith("MDK-ARM") ? configName : "Debug";
    }

    public String getOutputDirectory(String scratchFile, boolean underRoot, String contextName) {
        return (contextName == null || contextName.isEmpty() ? "" : contextName + "/") + "Debug";
    }

    /** True when the device database (the set folder's stm32boards.db, else the bundled one) has a device or family the target starts with. */
    public boolean isTargetSupported(String target) {
        File db = new File(deviceDataBase, "stm32boards.db");
        URL url = deviceDataBase.isEmpty() || !db.isFile() ? Convertor.class.getResource("/devices/stm32boards.db") : null;
        try {
            NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(url != null ? url.toString() : db.toURI().toString()).getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                String name = ((Element) all.item(i)).getAttribute("name");
                if (!name.isEmpty() && target.toUpperCase().startsWith(name.toUpperCase())) {
                    return true;
                }
            }
        } catch (Exception e) {
            log.error("Cannot read the device database", e);
        }
        return false;
    }

    public void update(String scratchFile) throws IOException, ParserConfigurationException, SAXException {
        generate(scratchFile);
    }

    public void updateProject(String scratchFile) throws IOException, ParserConfigurationException, SAXException {
        generate(scratchFile);
    }

    /**
     * Reads the scratch file: the toolchain (element toolchain, targetToolchain or ide, or a toolchain attribute),
     * the project name (projectName, else the folder name), the files (elements "file": their "name" child or
     * text), the include paths and defines (text elements whose name or parent's name contains "include" / "define"), leaving out
     * what sits under an element about removing or excluding, and the device tree folders (DeviceTree, with their
     * manifest attribute); then writes the toolchain's project file beside it.
     */
    public void generate(String scratchFile) throws IOException, ParserConfigurationException, SAXException {
        File scratch = new File(scratchFile);
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(scratch).getDocumentElement();
        File dir = scratch.getAbsoluteFile().getParentFile();
        String toolchain = root.getAttribute("toolchain");
        String name = "";
        Set<String> files = new LinkedHashSet<>();
        Set<String> includes = new LinkedHashSet<>();
        Set<String> defines = new LinkedHashSet<>();
        NodeList all = root.getElementsByTagName("*");
        deviceTrees = "";
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            String tag = e.getTagName().toLowerCase();
            String tags = tag + "/" + ((Element) e.getParentNode()).getTagName().toLowerCase();
            String text = e.getTextContent().trim();
            if (removed(e)) {
                continue;
            }
            if (tag.equals("file")) {
                NodeList n = e.getElementsByTagName("name");
                files.add(n.getLength() > 0 ? n.item(0).getTextContent().trim() : text);
            } else if (hasChildElement(e) || text.isEmpty()) {
                if (e.hasAttribute("toolchain") && toolchain.isEmpty()) {
                    toolchain = e.getAttribute("toolchain");
                }
            } else if (tag.equals("devicetree")) {
                deviceTrees += "  <deviceTree manifest=\"" + esc(e.getAttribute("manifest")) + "\">" + esc(text) + "</deviceTree>\n";
            } else if (tags.contains("include")) {
                includes.add(text);
            } else if (tags.contains("define")) {
                defines.add(text);
            } else if (tag.matches("toolchain|targettoolchain|ide") && toolchain.isEmpty()) {
                toolchain = text;
            } else if (tag.equals("projectname") && name.isEmpty()) {
                name = text;
            }
        }
        if (name.isEmpty()) {
            name = dir.getName();
        }
        files.remove("");
        startUp = files.stream().filter(f -> f.toLowerCase().endsWith(".s")).findFirst().orElse("");
        File out = write(dir, toolchain, name, new ArrayList<>(files), new ArrayList<>(includes), new ArrayList<>(defines));
        log.info("Project file written: " + out);
    }

    private static boolean removed(Node e) {
        for (Node p = e; p instanceof Element; p = p.getParentNode()) {
            String tag = ((Element) p).getTagName().toLowerCase();
            if (tag.contains("remove") || tag.contains("exclude")) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasChildElement(Element e) {
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                return true;
            }
        }
        return false;
    }

    private File write(File dir, String toolchain, String name, List<String> files, List<String> includes,
            List<String> defines) throws IOException {
        StringBuilder sb = new StringBuilder();
        File out;
        if (toolchain.startsWith("Makefile")) {
            out = new File(dir, "Makefile");
            sb.append("# Makefile of ").append(name).append(", written from the project description\n");
            sb.append("TARGET = ").append(name).append("\n");
            list(sb, "C_SOURCES", "", files.stream().filter(f -> !f.toLowerCase().endsWith(".s") && !f.endsWith(".h")).toList());
            list(sb, "ASM_SOURCES", "", files.stream().filter(f -> f.toLowerCase().endsWith(".s")).toList());
            list(sb, "C_INCLUDES", "-I", includes);
            list(sb, "C_DEFS", "-D", defines);
        } else if (toolchain.startsWith("CMake")) {
            out = new File(dir, "CMakeLists.txt");
            sb.append("cmake_minimum_required(VERSION 3.22)\nproject(").append(name).append(" C ASM)\n");
            sb.append("add_executable(${PROJECT_NAME}");
            files.stream().filter(f -> !f.endsWith(".h")).forEach(f -> sb.append("\n    ").append(f));
            sb.append(")\ntarget_include_directories(${PROJECT_NAME} PRIVATE");
            includes.forEach(f -> sb.append("\n    ").append(f));
            sb.append(")\ntarget_compile_definitions(${PROJECT_NAME} PRIVATE");
            defines.forEach(f -> sb.append("\n    ").append(f));
            sb.append(")\n");
        } else if (toolchain.startsWith("EWARM") || toolchain.startsWith("MDK-ARM") || toolchain.startsWith("SW4STM32")
                || toolchain.startsWith("TrueSTUDIO") || toolchain.startsWith("STM32CubeIDE")) {
            out = new File(dir, toolchain.startsWith("EWARM") ? name + ".ewp"
                    : toolchain.startsWith("MDK-ARM") ? name + ".uvprojx" : ".cproject");
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project name=\"").append(esc(name))
                    .append("\" toolchain=\"").append(esc(toolchain)).append("\" browseInformation=\"")
                    .append(browseInformation).append("\">\n");
            files.forEach(f -> sb.append("  <file>").append(esc(f)).append("</file>\n"));
            includes.forEach(f -> sb.append("  <includePath>").append(esc(f)).append("</includePath>\n"));
            defines.forEach(f -> sb.append("  <define>").append(esc(f)).append("</define>\n"));
            sb.append(deviceTrees).append("</project>\n");
        } else {
            throw new IOException("No project converter for the toolchain '" + toolchain + "' of " + name);
        }
        Files.writeString(out.toPath(), sb);
        return out;
    }

    private static void list(StringBuilder sb, String var, String prefix, List<String> items) {
        sb.append(var).append(" =");
        items.forEach(i -> sb.append(" \\\n").append(prefix).append(i));
        sb.append("\n");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
