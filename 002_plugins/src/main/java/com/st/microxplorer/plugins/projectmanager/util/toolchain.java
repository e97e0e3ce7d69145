package com.st.microxplorer.plugins.projectmanager.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One toolchain of ToolchainDefine.xml (read by APIToolchain): named and flagged like one of its
 * versions, with its versions and the families, dies and part numbers listed for it.
 */
public class toolchain extends version {

	private List<version> versions = new ArrayList<version>();
	private List<String> dies = new ArrayList<String>();
	private List<String> pns = new ArrayList<String>();

	public String getToulchain() {
		return getVersionName();
	}

	public void setToulchain(String toulchain) {
		setVersionName(toulchain);
	}

	public List<version> getVersion() {
		return versions;
	}

	public void addVersionList(version clVersion) {
		versions.add(clVersion);
	}

	public void addSuppertedFamilyList(String family) {
		addFamilyList(family);
	}

	public void addDieList(String die) {
		dies.add(die);
	}

	public void addPNList(String pn) {
		pns.add(pn);
	}

	public boolean isSupportedFamilie(String family) {
		return getFamilies().contains(family);
	}

	public boolean isSupportedDie(String die) {
		return dies.contains(die);
	}

	public boolean isSupportedPN(String pn) {
		return pns.contains(pn);
	}
}
