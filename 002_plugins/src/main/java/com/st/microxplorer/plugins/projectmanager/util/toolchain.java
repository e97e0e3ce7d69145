package com.st.microxplorer.plugins.projectmanager.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One toolchain of ToolchainDefine.xml (read by APIToolchain): its name, versions and the
 * families, dies and part numbers listed for it.
 */
public class toolchain {

	private String toulchain = "";
	/** True unless the file says DualCores="false". */
	private Boolean isDualCore = true;
	private List<version> versions = new ArrayList<version>();
	private List<String> families = new ArrayList<String>();
	private List<String> dies = new ArrayList<String>();
	private List<String> pns = new ArrayList<String>();

	public String getToulchain() {
		return toulchain;
	}

	public void setToulchain(String toulchain) {
		this.toulchain = toulchain;
	}

	public boolean isIsDualCore() {
		return isDualCore;
	}

	public void setIsDualCore(Boolean isDualCore) {
		this.isDualCore = isDualCore;
	}

	public List<version> getVersion() {
		return versions;
	}

	public void addVersionList(version clVersion) {
		versions.add(clVersion);
	}

	public void addSuppertedFamilyList(String family) {
		families.add(family);
	}

	public void addDieList(String die) {
		dies.add(die);
	}

	public void addPNList(String pn) {
		pns.add(pn);
	}

	public boolean isSupportedFamilie(String family) {
		return families.contains(family);
	}

	public boolean isSupportedDie(String die) {
		return dies.contains(die);
	}

	public boolean isSupportedPN(String pn) {
		return pns.contains(pn);
	}
}
