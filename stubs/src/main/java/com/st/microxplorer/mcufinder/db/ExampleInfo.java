// Stand-in for the host application's example database entry.
package com.st.microxplorer.mcufinder.db;

public class ExampleInfo {
    private final String name;
    private final String iocFilename;

    public ExampleInfo(String name, String iocFilename) {
        this.name = name;
        this.iocFilename = iocFilename;
    }

    public String getName() {
        return name;
    }

    public String getIocFilename() {
        return iocFilename;
    }
}
