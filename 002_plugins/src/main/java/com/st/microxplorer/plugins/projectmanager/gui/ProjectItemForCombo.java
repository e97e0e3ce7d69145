package com.st.microxplorer.plugins.projectmanager.gui;

/**
 * Toolchain or toolchain version entry of the project tab combo boxes. The combo shows its name.
 */
public class ProjectItemForCombo implements CEnable {

	private String m_sName;
	private boolean m_bEnabled;

	public ProjectItemForCombo(String sName) {
		this(sName, true);
	}

	public ProjectItemForCombo(String sName, boolean bEnabled) {
		m_sName = sName;
		m_bEnabled = bEnabled;
	}

	@Override
	public boolean isEnabled() {
		return m_bEnabled;
	}

	@Override
	public String toString() {
		return m_sName;
	}
}
