// Stand-in for the host application's import option of one IP: whether the IP is imported, its modes and which of them are imported.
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
    private boolean checked = true;

    /** The option of an IP of the current MCU. */
    public ImportIPSettingOption(String name) {
        this(name, MxSystem.getMxMcu() == null ? null : MxSystem.getMxMcu().getIP(name));
    }

    /** The option of this IP (of the project to import), with the modes set on it. */
    public ImportIPSettingOption(String name, IP ip) {
        this.name = name;
        if (ip != null) {
            for (Mode m : ip.getModesSet()) {
                modes.put(m.getName(), true);
            }
        }
    }

    public String getName() {
        return name;
    }

    /** The ticked modes; none when the IP itself is not ticked. */
    public List<String> getModesToImport() {
        List<String> list = new ArrayList<>();
        modes.forEach((m, c) -> {
            if (c && checked) {
                list.add(m);
            }
        });
        return list;
    }

    /** Every mode with its tick; a put changes the tick. */
    public Map<String, Boolean> getModes() {
        return modes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setAllOptChecked(boolean checked) {
        this.checked = checked;
        modes.replaceAll((m, c) -> checked);
    }

    /** By default the IP and every mode set on it are imported. */
    public void setDefaultOptionChecked() {
        setAllOptChecked(true);
    }
}
