// Stand-in for the host application's downloadable database file (advertisement data): never fetched, so it holds nothing.
package com.st.microxplorer.mcufinder.db;

public class DbFile {
    public void setTempFileMode(boolean b) {
    }

    public void setTempFileOk(boolean b) {
    }
}
