// Stand-in for the host application's downloadable database file (advertisement data); kept local, never fetched.
package com.st.microxplorer.mcufinder.db;

public class DbFile {
    private boolean tempFileMode;
    private boolean tempFileOk;

    public void setTempFileMode(boolean b) {
        tempFileMode = b;
    }

    public void setTempFileOk(boolean b) {
        tempFileOk = b;
    }
}
