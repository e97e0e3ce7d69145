package com.st.microxplorer.plugins.projectmanager.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One version of a toolchain of ToolchainDefine.xml (read by APIToolchain).
 */
public class version {

	private String versionName = "";
	/** True unless the file says DualCores="false". */
	private Boolean isDualCore = true;
	private List<String> families = new ArrayList<String>();

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public boolean isIsDualCore() {
		return isDualCore;
	}

	public void setIsDualCore(Boolean isDualCore) {
		this.isDualCore = isDualCore;
	}

	public List<String> getFamilies() {
		return families;
	}

	public void addFamilyList(String family) {
		families.add(family);
	}
}
