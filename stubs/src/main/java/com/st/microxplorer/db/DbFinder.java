// Stand-in for the host application's database finder: answers from the database folder; no MCU database and no patches.
package com.st.microxplorer.db;

import com.st.microxplorer.mcu.ContextProject;
import com.st.microxplorer.mcu.Mcu;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbFinder {
    /** The context projects of the MCU's database description; there is no MCU database here, so none. */
    public static HashMap<String, ContextProject> getContextProjectList(Mcu mcu, String mcuName) {
        return new HashMap<>();
    }

    /** The file of the database folder to use for an MCU: the file itself, as nothing is patched. */
    public static String getFilePathLinkedToMcu(String path) {
        return path;
    }

    public static boolean isPatchedMcu(String mcuName) {
        return false;
    }

    public static boolean mcuPatchFirmware(String firmware) {
        return false;
    }

    public static List<String> getPatchedMcuFirmware() {
        return new ArrayList<>();
    }
}
