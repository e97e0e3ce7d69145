// Stand-in for the host application's board database entry: a board known from its .ioc file(s) in the boards folder.
package com.st.microxplorer.mcufinder.db;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoardInfo {
    private final String cpn;
    private final String rpn;
    private final String mountedDeviceRefName;

    public BoardInfo(String cpn, String rpn, String mountedDeviceRefName) {
        this.cpn = cpn;
        this.rpn = rpn;
        this.mountedDeviceRefName = mountedDeviceRefName;
    }

    /** The board name. */
    public String getCPN() {
        return cpn;
    }

    /** The name of the board's .ioc file, without extension. */
    public String getRPN() {
        return rpn;
    }

    public String getMountedDeviceRefName() {
        return mountedDeviceRefName;
    }

    public boolean getInitAllIp() {
        return false;
    }

    public boolean isBspSupported() {
        return false;
    }

    @Override
    public String toString() {
        return cpn + " (" + mountedDeviceRefName + ")";
    }

    /** The .ioc files of this board in the given folder (all of them, whatever the IP choice). */
    public List<String> searchAllConfigFile(String folder, boolean allIpInit) {
        List<String> list = new ArrayList<>();
        for (File f : ApiDb.iocFiles(folder)) {
            if (cpn.equals(ApiDb.boardName(f, ApiDb.read(f)))) {
                list.add(f.getPath());
            }
        }
        return list;
    }
}
