// Stand-in for the host application's LPBAM configurations of a project and the active one.
package com.st.microxplorer.mxsystem;

import java.util.LinkedList;

import com.st.microxplorer.mcu.lpbam.ILPBAMService;

public class LPBAMProjectConfigurator implements ILPBAMService {
	private final LinkedList<String> configurations = new LinkedList<>();
	private String activeConfig = "";

	public LinkedList<String> getLPBAMConfigurations() {
		return configurations;
	}

	public String getActiveConfig() {
		return activeConfig;
	}

	/** Makes a configuration active; with updateList a new name joins the list. */
	@Override
	public void setActiveConfiguration(String name, boolean updateList) {
		activeConfig = name;
		if (updateList && !name.isEmpty() && !configurations.contains(name))
			configurations.add(name);
	}
}
