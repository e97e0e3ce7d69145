// Stand-in for the host application's embedded web view: there is none, so nothing to close.
package com.st.microxplorer.mcufinder.gui;

public class WebAppUi {
    public static void closeEngineExplicitly() {
    }
}
