// Stand-in for the host application's MCU finder globals: the user's folder.
package com.st.microxplorer.mcufinder.db;

public class McuFinderGlobals {
    public static String getApplicationUserDir() {
        return System.getProperty("user.home");
    }
}
