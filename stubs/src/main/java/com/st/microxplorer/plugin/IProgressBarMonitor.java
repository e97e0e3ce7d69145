// Stand-in for the host application's progress-bar monitor interface (the plug-ins call none of its members).
package com.st.microxplorer.plugin;

public interface IProgressBarMonitor {
}
