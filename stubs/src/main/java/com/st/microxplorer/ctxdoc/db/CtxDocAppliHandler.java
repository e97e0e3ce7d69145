// Stand-in for the host application's contextual documentation handler: gives the application information (its icon).
package com.st.microxplorer.ctxdoc.db;

import com.st.microxplorer.util.MXGuiUtils;
import java.awt.Image;

public class CtxDocAppliHandler {
    private static final CtxDocAppliHandler handler = new CtxDocAppliHandler();

    public static CtxDocAppliHandler getHandler() {
        return handler;
    }

    public AppliInfo getAppliInfo() {
        return new AppliInfo();
    }

    public static class AppliInfo {
        public Image getApplicationIcon() {
            return MXGuiUtils.getApplicationIcon();
        }
    }
}
