// Stand-in for the host application's plug-in constants interface (the plug-ins use none of its constants).
package com.st.microxplorer.plugin;

public interface PluginViewConstants {
}
