// Stand-in for the host application's plug-in base class: the plug-in views extend it and override what they answer.
package com.st.microxplorer.plugin;

public class PluginView {

	public String getName() {
		return getClass().getSimpleName();
	}

	/** A request identified by number; null when the view does not answer it. */
	public Object getSpecificTask(int task, Object arg) {
		return null;
	}

	public void loadConfig(String path) {
	}

	public void saveConfig(String path) {
	}

	public void importConfig(String path) {
	}

	public boolean isBusy() {
		return false;
	}

	/** null: the host words the message itself. */
	public String getBusyText() {
		return null;
	}

	public void exit() {
	}
}
