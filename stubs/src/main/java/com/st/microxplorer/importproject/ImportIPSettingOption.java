// Stand-in for the host application's import option of one IP: the IP's modes (from the current MCU) and which are to be imported.
package com.st.microxplorer.importproject;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mxsystem.MxSystem;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImportIPSettingOption {
    private final String name;
    private final Map<String, Boolean> modes = new LinkedHashMap<>();

    public ImportIPSettingOption(String name) {
        this.name = name;
        IP ip = MxSystem.getMxMcu() == null ? null : MxSystem.getMxMcu().getIP(name);
        if (ip != null) {
            for (Mode m : ip.getModesSet()) {
                modes.put(m.getName(), true);
            }
        }
    }

    public String getName() {
        return name;
    }

    public List<String> getModesToImport() {
        List<String> list = new ArrayList<>();
        modes.forEach((m, checked) -> {
            if (checked) {
                list.add(m);
            }
        });
        return list;
    }

    public void setAllOptChecked(boolean checked) {
        modes.replaceAll((m, c) -> checked);
    }

    /** By default every mode set on the IP is imported. */
    public void setDefaultOptionChecked() {
        setAllOptChecked(true);
    }
}
