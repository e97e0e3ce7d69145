// Stand-in for the host application's MCU finder database API: where the board database lives, and reading its board .ioc files.
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.maingui.MicroXplorer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class ApiDb {
    /** <database folder>/plugins/boardmanager; the board .ioc files are in its "boards" folder. */
    public static String getBoardPluginDbPath() {
        return new File(MicroXplorer.getDataBaseInstallationPath(), "plugins/boardmanager").getPath();
    }

    /** The .ioc files of a folder, sorted by name. */
    static List<File> iocFiles(String folder) {
        File[] files = new File(folder).listFiles((d, n) -> n.endsWith(".ioc"));
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort(null);
        return list;
    }

    static List<File> boardFiles() {
        return iocFiles(getBoardPluginDbPath() + File.separator + "boards");
    }

    static Properties read(File ioc) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(ioc)) {
            p.load(in);
        } catch (IOException e) {
            // an unreadable file gives no keys
        }
        return p;
    }

    /** The board name of a board .ioc: its "board" key, else the file name. */
    static String boardName(File ioc, Properties p) {
        return p.getProperty("board", ioc.getName().replaceFirst("\\.ioc$", ""));
    }
}
