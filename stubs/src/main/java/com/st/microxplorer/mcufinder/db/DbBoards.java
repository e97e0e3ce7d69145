// Stand-in for the host application's board database: the boards whose .ioc files are in the boards folder.
package com.st.microxplorer.mcufinder.db;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DbBoards {
    public static DbBoards getDbManager() {
        return new DbBoards();
    }

    /** One board per board name, in file name order. */
    public List<BoardInfo> getAllBoards() {
        List<BoardInfo> boards = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (File f : ApiDb.boardFiles()) {
            Properties p = ApiDb.read(f);
            String name = ApiDb.boardName(f, p);
            if (!names.contains(name)) {
                names.add(name);
                boards.add(new BoardInfo(name, f.getName().replaceFirst("\\.ioc$", ""), p.getProperty("Mcu.Name", "")));
            }
        }
        return boards;
    }
}
