// Stand-in for the host application's "Updater" plug-in: a local firmware repository (setting "mx.repository"), no network.
package com.st.microxplorer.updater;

import com.st.components.util.VersionDescriptor;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class UpdaterView extends PluginView {
    private static final String PREFIX = "STM32Cube_FW_";
    /** The firmware of the project task 7 last checked; "" after a reset (new, closed or migrated project). */
    private String checked = "";

    @Override
    public String getName() {
        return "Updater";
    }

    /**
     * The repository folder: system property "mx.repository", else the folder stubs/repository of the repo,
     * searched upwards from the working directory and from this class's location.
     */
    public static String getRepositoryFolder() {
        String folder = System.getProperty("mx.repository");
        if (folder != null) {
            return folder;
        }
        File repo = MicroXplorer.findUpwards("stubs/repository");
        return repo != null ? repo.getPath() : new File("stubs/repository").getAbsolutePath();
    }

    /** "STM32Cube FW_F4 V1.0.0" gives the folder name "STM32Cube_FW_F4_V1.0.0". */
    static String folderName(String firmware) {
        return firmware.replace(" ", "_");
    }

    /**
     * The packages of a series ("F4") present in the repository, newest first, then the one the loaded project names
     * when it is not among them (known though maybe not downloaded), as "STM32Cube FW_F4 V1.0.0".
     */
    static List<String> packages(String series) {
        List<String> list = present(series);
        list.sort(Comparator.comparing((String n) -> new VersionDescriptor(n.substring(n.lastIndexOf("_V") + 2))).reversed());
        String named = folderName(MxSystem.getMxSystem().getProperty("ProjectManager.FirmwarePackage", ""));
        if (named.startsWith(PREFIX + series + "_V") && !list.contains(named)) {
            list.add(named);
        }
        list.replaceAll(n -> n.replaceFirst("_", " ").replace("_V", " V"));
        return list;
    }

    /** The folders of the packages of a series ("F4") present in the repository. */
    static List<String> present(String series) {
        String[] names = new File(getRepositoryFolder()).list((d, n) -> n.startsWith(PREFIX + series + "_V"));
        return new ArrayList<>(names == null ? List.of() : Arrays.asList(names));
    }

    /**
     * The packages of the series of a firmware ("STM32Cube FW_L4 V0.9.0") present in the repository, each with whether
     * it is newer than that firmware; null when no firmware is named.
     */
    static Map<String, Boolean> series(String firmware) {
        String name = folderName(firmware);
        int v = name.lastIndexOf("_V");
        if (!name.startsWith(PREFIX) || v < PREFIX.length()) {
            return null;
        }
        VersionDescriptor version = new VersionDescriptor(name.substring(v + 2));
        Map<String, Boolean> present = new TreeMap<>();
        for (String n : present(name.substring(PREFIX.length(), v))) {
            present.put(n, new VersionDescriptor(n.substring(v + 2)).compareTo(version) > 0);
        }
        return present;
    }

    /**
     * Task 7 code of a firmware: 7 no package of its series is present, 0 another version is present but not it, 4 it
     * is present beside a newer one, 1 it is the newest present (or none is named).
     */
    static int status(String firmware) {
        Map<String, Boolean> present = series(firmware);
        return present == null ? 1 : present.isEmpty() ? 7 : !present.containsKey(folderName(firmware)) ? 0
                : present.containsValue(true) ? 4 : 1;
    }

    /**
     * From the repository's OpenSTLinux.properties: task 33 [1, manifest version] of a short family ("MP1"), task 35
     * [1, firmware name to version] of a manifest version (keys "<manifest>/<firmware>"); [0] when it is not listed.
     */
    static List<Object> manifest(int task, String arg) {
        Properties list = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(getRepositoryFolder(), "OpenSTLinux.properties"))) {
            list.load(in);
        } catch (IOException e) {
            return new ArrayList<Object>(List.of(0));
        }
        Map<String, String> versions = new TreeMap<>();
        for (String key : list.stringPropertyNames()) {
            if (key.startsWith(arg + "/")) {
                versions.put(key.substring(arg.length() + 1), list.getProperty(key));
            }
        }
        Object answer = task == 33 ? list.getProperty(arg) : versions.isEmpty() ? null : versions;
        return new ArrayList<Object>(answer == null ? List.of(0) : List.of(1, answer));
    }

    /** The Updater tasks (1, 3, 4, 5, 6, 7, 8, 10, 11, 13, 19, 24, 33, 35); null for any other. */
    @Override
    public Object getSpecificTask(int task, Object arg) {
        switch (task) {
            case 1:
                return packages(String.valueOf(arg));
            case 3:
                // with a trailing separator: callers join the package folder name to it directly
                return new File(getRepositoryFolder()).getPath() + File.separator;
            case 4:
                return arg instanceof String && new File(getRepositoryFolder(), folderName((String) arg)).isDirectory() ? 1 : 0;
            case 13:
                return arg == null ? "" : folderName(arg.toString());
            case 24:
                File pack = new File(getRepositoryFolder(), "Packs/" + arg);
                return pack.isDirectory() ? pack.getPath() : "";
            case 7:
                // [code, expected database] of [firmware, database, file version]
                List<?> info = arg instanceof List ? (List<?>) arg : List.of();
                checked = info.isEmpty() ? "" : String.valueOf(info.get(0));
                return new ArrayList<Object>(List.of(status(checked), info.size() > 1 ? String.valueOf(info.get(1)) : ""));
            case 33:
            case 35:
                return manifest(task, String.valueOf(arg));
            case 11:
                // up to date unless a newer package of the series of the checked project's package is present
                Map<String, Boolean> present = series(checked);
                return present == null || !present.containsValue(true);
            case 5:
            case 10:
                // a download of the firmware (5), or of the database the checked project's firmware needs (10)
                MicroXplorer.getIMainFrame().getMainPanel().printMessage(0, (task == 5 ? arg : checked)
                        + " is not in the local repository " + getRepositoryFolder() + ", and nothing is downloaded here", 0);
                return Boolean.FALSE;
            case 6:
            case 8:
            case 19:
                // no connection
                return Boolean.FALSE;
            default:
                return null;
        }
    }
}
