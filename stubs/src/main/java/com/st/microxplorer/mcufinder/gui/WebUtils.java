// Stand-in for the host application's web helpers: no network; every download answers that nothing was fetched.
package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.mcufinder.db.DbFile;
import com.st.microxplorer.plugin.PluginView;
import java.awt.Frame;

public class WebUtils {
    /** 0: no connection is set up (1 would mean the site is reachable). */
    public static int checkProxyStatus(Frame parent, boolean showDialog, boolean force) {
        return 0;
    }

    public static void setProxyStatus(int status) {
    }

    public static String getAdImagesURL() {
        return "";
    }

    public static void downloadUrl(Object parent, String url, PluginView updater, boolean showProgress, int type) {
    }

    public static boolean downloadDbFile(String url, DbFile file, boolean showProgress) {
        return false;
    }

    /** 0: no image downloaded. */
    public static int downloadImage(String url, Frame parent) {
        return 0;
    }
}
