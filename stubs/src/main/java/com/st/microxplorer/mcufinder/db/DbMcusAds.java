// Stand-in for the host application's advertisement database: no network, so no address and nothing to load.
package com.st.microxplorer.mcufinder.db;

public class DbMcusAds {
    private static final DbFile dbFile = new DbFile();

    public static DbFile getDbFile() {
        return dbFile;
    }

    public static String getDbUrl() {
        return "";
    }

    public static String getImageUrl() {
        return "";
    }

    /** Nothing is loaded, so nothing to reset. */
    public static void resetDbManager() {
    }
}
