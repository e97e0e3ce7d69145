// Stand-in for the project converter library: reads the project description (mx.scratch) and writes the toolchain's project files.
package convertor;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.st.components.util.ApplicationProperties;
import stm32Families.Families;

public class Convertor {
    private static final Logger log = LogManager.getLogger(Convertor.class);
    private static final Pattern XML_ITEM = Pattern.compile("<(file|includePath|define)>(.*)</\\1>");
    private static final Map<String, String> HEADERS = Map.of("C_SOURCES", "file", "ASM_SOURCES", "file",
            "C_INCLUDES", "path", "C_DEFS", "define", "add_executable", "file", "target_include_directories", "path",
            "target_compile_definitions", "define", "includePath", "path");

    private String deviceDataBase = "";
    private String startUp = "";
    private boolean browseInformation = true;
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

    /** Nothing here reads the data path. */
    public void setDataPath(String folder) {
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

    /**
     * True when the device database (the set folder's stm32boards.db, else the host's patched one in
     * <patch folder>/<version>, else the bundled one) has a device or family the target starts with.
     */
    public boolean isTargetSupported(String target) {
        File db = new File(deviceDataBase.isEmpty() ? ApplicationProperties.getPatchDir() + "/" + getVersion() : deviceDataBase, "stm32boards.db");
        URL url = !db.isFile() ? Convertor.class.getResource("/devices/stm32boards.db") : null;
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
        write(scratchFile, true);
    }

    public void updateProject(String scratchFile) throws IOException, ParserConfigurationException, SAXException {
        write(scratchFile, true);
    }

    public void generate(String scratchFile) throws IOException, ParserConfigurationException, SAXException {
        write(scratchFile, false);
    }

    /**
     * Reads the project description (mx.scratch) and writes, in the toolchain folder under its Location, one
     * project file per active Project: its files, include paths, defines (with the device's), linker file, heap, stack
     * and post-build command. The start-up and linker files are copied there from the firmware; a GCC project with no
     * linker file gets one written from its memories. An update keeps
     * what the existing project file lists, less what the description says to remove. Several projects also get
     * a workspace file. XML project files also name the device tree folders (DeviceTree, with their manifest).
     */
    private void write(String scratchFile, boolean update) throws IOException, ParserConfigurationException, SAXException {
        File scratch = new File(scratchFile);
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(scratch).getDocumentElement();
        String toolchain = text(root, "Toolchain");
        String location = text(root, "Location");
        // the IDE's description gives its paths from the project's root: its project goes there, or in its own folder
        boolean ideFolder = toolchain.startsWith("STM32CubeIDE") && !"true".equals(text(root, "UnderRoot"));
        File dir = new File(location.isEmpty() ? scratch.getAbsoluteFile().getParent() : location,
                toolchain.startsWith("STM32CubeIDE") && !ideFolder ? "" : folder(toolchain));
        NodeList trees = root.getElementsByTagName("DeviceTree");
        deviceTrees = "";
        for (int i = 0; i < trees.getLength(); i++) {
            Element e = (Element) trees.item(i);
            deviceTrees += "  <deviceTree manifest=\"" + esc(e.getAttribute("manifest")) + "\">" + esc(e.getTextContent().trim()) + "</deviceTree>\n";
        }
        List<Element> projects = new ArrayList<>(); // the active ones
        NodeList all = root.getElementsByTagName("Project");
        for (int i = 0; i < all.getLength(); i++) {
            if (!"false".equals(((Element) all.item(i)).getAttribute("active")))
                projects.add((Element) all.item(i));
        }
        boolean multi = projects.size() > 1;
        List<String> written = new ArrayList<>();
        dir.mkdirs();
        for (Element project : projects) {
            Map<String, Set<String>> p = read(project, ideFolder ? "../" : "");
            String name = project.getAttribute("name");
            try {
                Families.getDefaultDefines(text(root, "Mcu"), deviceDataBase).stream()
                        .filter(d -> d.startsWith("STM32")).forEach(get(p, "define")::add);
            } catch (XPathExpressionException e) {
                log.error("No device defines for " + text(root, "Mcu"), e);
            }
            p.put("LinkerFile", get(p, "LinkerFile").stream().map(f -> copy(f, dir)).collect(Collectors.toCollection(LinkedHashSet::new)));
            if (get(p, "LinkerFile").isEmpty() && !toolchain.startsWith("EWARM") && !toolchain.startsWith("MDK-ARM")) {
                String ld = text(root, "Mcu").toUpperCase() + (multi ? "_" + name : "") + "_FLASH.ld";
                if (writeLinkerScript(project, new File(dir, ld))) {
                    get(p, "LinkerFile").add(ld);
                }
            }
            get(p, "startup").forEach(f -> get(p, "file").add(startUp = copy(f, dir)));
            File out = new File(dir, fileName(toolchain, name, multi));
            if (update && out.isFile()) {
                Map<String, Set<String>> old = readProjectFile(out);
                for (String kind : List.of("file", "path", "define")) {
                    Set<String> kept = get(old, kind);
                    kept.removeAll(get(p, "-" + kind));
                    kept.addAll(get(p, kind));
                    p.put(kind, kept);
                }
            }
            Files.writeString(out.toPath(), render(toolchain, name, p, multi));
            written.add(out.getName());
            log.info("Project file written: " + out);
        }
        String name = text(root, "ProjectName");
        StringBuilder ws = new StringBuilder();
        if (multi && toolchain.startsWith("Makefile")) {
            ws.append("# Makefile of the workspace ").append(name).append(": builds each project\nall:\n");
            written.forEach(f -> ws.append("\t$(MAKE) -f ").append(f).append("\n"));
            Files.writeString(new File(dir, "Makefile").toPath(), ws);
        } else if (multi && toolchain.startsWith("CMake")) {
            ws.append("cmake_minimum_required(VERSION 3.22)\nproject(").append(name).append(" C ASM)\n");
            written.forEach(f -> ws.append("include(").append(f).append(")\n"));
            Files.writeString(new File(dir, "CMakeLists.txt").toPath(), ws);
        } else if (multi && (toolchain.startsWith("EWARM") || toolchain.startsWith("MDK-ARM"))) {
            ws.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<workspace name=\"").append(esc(name)).append("\">\n");
            written.forEach(f -> ws.append("  <project>").append(esc(f)).append("</project>\n"));
            Files.writeString(new File(dir, name + (toolchain.startsWith("EWARM") ? ".eww" : ".uvmpw")).toPath(),
                    ws.append("</workspace>\n"));
        }
    }

    /** The toolchain's folder under the project ("" for Makefile and CMake). */
    private static String folder(String toolchain) throws IOException {
        for (String t : List.of("EWARM", "MDK-ARM", "SW4STM32", "TrueSTUDIO", "STM32CubeIDE")) {
            if (toolchain.startsWith(t)) {
                return t;
            }
        }
        if (toolchain.startsWith("Makefile") || toolchain.startsWith("CMake")) {
            return "";
        }
        throw new IOException("No project converter for the toolchain '" + toolchain + "'");
    }

    private static String fileName(String toolchain, String name, boolean multi) {
        if (toolchain.startsWith("Makefile")) {
            return multi ? name + ".mk" : "Makefile";
        }
        if (toolchain.startsWith("CMake")) {
            return multi ? name + ".cmake" : "CMakeLists.txt";
        }
        return name + (toolchain.startsWith("EWARM") ? ".ewp" : toolchain.startsWith("MDK-ARM") ? ".uvprojx" : ".cproject");
    }

    private static String text(Element root, String tag) {
        NodeList n = root.getElementsByTagName(tag);
        return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
    }

    private static Set<String> get(Map<String, Set<String>> p, String key) {
        return p.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    /**
     * The text values of a Project by element name ("file", "path", "define", "LinkerFile", "HeapSize"...):
     * files of the Startup group under "startup", and values under a Remove... element under "-" + name. Relative
     * files and include paths get the prefix.
     */
    private static Map<String, Set<String>> read(Element project, String prefix) {
        Map<String, Set<String>> p = new HashMap<>();
        NodeList all = project.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            Element parent = (Element) e.getParentNode();
            String text = e.getTextContent().trim();
            if (!hasChildElement(e) && !text.isEmpty()) {
                String key = parent.getTagName().startsWith("Remove") ? "-" + e.getTagName()
                        : "Startup".equals(parent.getAttribute("name")) ? "startup" : e.getTagName();
                get(p, key).add(key.matches("-?(file|path)") && !new File(text).isAbsolute() ? prefix + text : text);
            }
        }
        return p;
    }

    /**
     * Writes a GNU linker script from the project's memories (the first read-only one holds the code, the first
     * writable one the data, heap and stack, whose sizes the link options give); false without these two.
     */
    private static boolean writeLinkerScript(Element project, File file) throws IOException {
        NodeList memories = project.getElementsByTagName("memory");
        String code = null, data = null;
        StringBuilder sb = new StringBuilder("/* Linker script written from the project description's memories */\nENTRY(Reset_Handler)\nMEMORY\n{\n");
        for (int i = 0; i < memories.getLength(); i++) {
            Element m = (Element) memories.item(i);
            String name = m.getAttribute("name"), access = m.getAttribute("access");
            sb.append("  ").append(name).append(" (").append(access).append(") : ORIGIN = ").append(m.getAttribute("start"))
                    .append(", LENGTH = ").append(m.getAttribute("size")).append("\n");
            code = code == null && !access.contains("w") ? name : code;
            data = data == null && access.contains("w") ? name : data;
        }
        if (code == null || data == null) {
            return false;
        }
        sb.append("}\n_estack = ORIGIN(").append(data).append(") + LENGTH(").append(data).append(");\nSECTIONS\n{\n")
                .append("  .isr_vector : { KEEP(*(.isr_vector)) } >").append(code).append("\n")
                .append("  .text : { *(.text*) *(.rodata*) _etext = .; } >").append(code).append("\n")
                .append("  _sidata = LOADADDR(.data);\n")
                .append("  .data : { _sdata = .; *(.data*) _edata = .; } >").append(data).append(" AT> ").append(code).append("\n")
                .append("  .bss : { _sbss = .; *(.bss*) *(COMMON) _ebss = .; } >").append(data).append("\n")
                .append("  ._user_heap_stack : { . = ALIGN(8); end = .; . = . + _Min_Heap_Size; . = . + _Min_Stack_Size; } >")
                .append(data).append("\n}\n");
        Files.writeString(file.toPath(), sb);
        return true;
    }

    /** Copies a firmware file (absolute path) into the folder; its name there, or the value unchanged. */
    private static String copy(String file, File dir) {
        File f = new File(file);
        if (!f.isAbsolute() || !f.isFile()) {
            return file;
        }
        try {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            log.error("Cannot copy " + f, e);
            return file;
        }
        return f.getName();
    }

    /** The files, include paths and defines a project file written here lists. */
    private static Map<String, Set<String>> readProjectFile(File file) throws IOException {
        Map<String, Set<String>> p = new HashMap<>();
        String kind = null;
        boolean make = false;
        for (String line : Files.readAllLines(file.toPath())) {
            String t = line.trim();
            Matcher m = XML_ITEM.matcher(t);
            if (m.matches()) {
                get(p, HEADERS.getOrDefault(m.group(1), m.group(1))).add(m.group(2).replace("&quot;", "\"")
                        .replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&"));
            } else if (kind != null && !t.equals(")")) {
                get(p, kind).add(t.replaceFirst("\\s*\\\\$", "").replaceFirst("^-[ID]", ""));
                kind = make && !t.endsWith("\\") ? null : kind;
            } else {
                kind = HEADERS.get(t.split("[ =(]")[0]);
                make = t.contains("=");
                kind = make && !t.endsWith("\\") ? null : kind;
            }
        }
        return p;
    }

    private String render(String toolchain, String name, Map<String, Set<String>> p, boolean multi) {
        StringBuilder sb = new StringBuilder();
        List<String> files = new ArrayList<>(get(p, "file"));
        String linker = String.join(" ", get(p, "LinkerFile"));
        String heap = String.join("", get(p, "HeapSize"));
        String stack = String.join("", get(p, "StackSize"));
        String postBuild = String.join("", get(p, "PostBuild"));
        if (toolchain.startsWith("Makefile")) {
            sb.append("# Makefile of ").append(name).append(", written from the project description\n");
            sb.append("TARGET = ").append(name).append("\n");
            list(sb, "C_SOURCES", "", files.stream().filter(f -> !f.toLowerCase().endsWith(".s") && !f.endsWith(".h")).toList());
            list(sb, "ASM_SOURCES", "", files.stream().filter(f -> f.toLowerCase().endsWith(".s")).toList());
            list(sb, "C_INCLUDES", "-I", new ArrayList<>(get(p, "path")));
            list(sb, "C_DEFS", "-D", new ArrayList<>(get(p, "define")));
            sb.append("LDSCRIPT = ").append(linker).append("\nHEAP_SIZE = ").append(heap).append("\nSTACK_SIZE = ").append(stack)
                    .append("\nLDFLAGS = -T$(LDSCRIPT) -Wl,--defsym=_Min_Heap_Size=$(HEAP_SIZE),--defsym=_Min_Stack_Size=$(STACK_SIZE)")
                    .append("\nPOST_BUILD = ").append(postBuild).append("\n");
        } else if (toolchain.startsWith("CMake")) {
            if (!multi) {
                sb.append("cmake_minimum_required(VERSION 3.22)\nproject(").append(name).append(" C ASM)\n");
            }
            sb.append("add_executable(").append(name);
            files.stream().filter(f -> !f.endsWith(".h")).forEach(f -> sb.append("\n    ").append(f));
            sb.append("\n)\ntarget_include_directories(").append(name).append(" PRIVATE");
            get(p, "path").forEach(f -> sb.append("\n    ").append(f));
            sb.append("\n)\ntarget_compile_definitions(").append(name).append(" PRIVATE");
            get(p, "define").forEach(f -> sb.append("\n    ").append(f));
            sb.append("\n)\ntarget_link_options(").append(name).append(" PRIVATE -T${CMAKE_CURRENT_SOURCE_DIR}/").append(linker)
                    .append(" -Wl,--defsym=_Min_Heap_Size=").append(heap).append(",--defsym=_Min_Stack_Size=").append(stack).append(")\n");
            if (!postBuild.isEmpty()) {
                sb.append("add_custom_command(TARGET ").append(name).append(" POST_BUILD COMMAND ").append(postBuild).append(")\n");
            }
        } else {
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project name=\"").append(esc(name))
                    .append("\" toolchain=\"").append(esc(toolchain)).append("\" browseInformation=\"")
                    .append(browseInformation).append("\">\n");
            files.forEach(f -> sb.append("  <file>").append(esc(f)).append("</file>\n"));
            get(p, "path").forEach(f -> sb.append("  <includePath>").append(esc(f)).append("</includePath>\n"));
            get(p, "define").forEach(f -> sb.append("  <define>").append(esc(f)).append("</define>\n"));
            get(p, "LinkerFile").forEach(f -> sb.append("  <linkerFile>").append(esc(f)).append("</linkerFile>\n"));
            sb.append("  <heap>").append(heap).append("</heap>\n  <stack>").append(stack).append("</stack>\n");
            sb.append("  <postBuild>").append(esc(postBuild)).append("</postBuild>\n").append(deviceTrees).append("</project>\n");
        }
        return sb.toString();
    }

    private static boolean hasChildElement(Element e) {
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                return true;
            }
        }
        return false;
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
