// Stand-in for the host application's pinout-compatible export request: the MCU to open and the .ioc file name to export to (this host makes none).
package com.st.microxplorer.pinoutcompatible;

import com.st.microxplorer.mcufinder.db.McuInfo;

public class ExportMcuInfo {
    private final McuInfo mcuInfo;
    private final String exportIocFileName;

    public ExportMcuInfo(McuInfo mcuInfo, String exportIocFileName) {
        this.mcuInfo = mcuInfo;
        this.exportIocFileName = exportIocFileName;
    }

    public McuInfo getMcuInfo() {
        return mcuInfo;
    }

    public String getExportIocFileName() {
        return exportIocFileName;
    }
}
