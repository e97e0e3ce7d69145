// Stand-in for the host application's pinout-compatible export request: the MCU to open and the .ioc file name to export to (this host makes none).
package com.st.microxplorer.pinoutcompatible;

import com.st.microxplorer.mcufinder.db.McuInfo;

public interface ExportMcuInfo {
    McuInfo getMcuInfo();

    String getExportIocFileName();
}
