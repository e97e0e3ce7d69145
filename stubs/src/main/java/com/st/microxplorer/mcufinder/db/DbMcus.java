// Stand-in for the host application's MCU database: the MCUs of the board .ioc files in the boards folder.
package com.st.microxplorer.mcufinder.db;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DbMcus {
    public static DbMcus getDbManager() {
        return new DbMcus();
    }

    /** One entry per MCU (Mcu.Name) found in the board files. */
    public List<McuInfo> getFilteredMcusMxSupported() {
        List<McuInfo> mcus = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (File f : ApiDb.boardFiles()) {
            Properties p = ApiDb.read(f);
            String name = p.getProperty("Mcu.Name", "");
            if (!name.isEmpty() && !names.contains(name)) {
                names.add(name);
                McuInfo mcu = new McuInfo(p.getProperty("Mcu.Family", ""), "", name, p.getProperty("Mcu.Package", ""));
                mcu.setCPN(p.getProperty("Mcu.CPN", name));
                mcus.add(mcu);
            }
        }
        return mcus;
    }

    /** The index of the MCU with this CPN, -1 when absent. */
    public static int getIndexFromCPN(List<McuInfo> mcus, String cpn) {
        for (int i = 0; i < mcus.size(); i++) {
            if (mcus.get(i).getCPN().equals(cpn)) {
                return i;
            }
        }
        return -1;
    }
}
