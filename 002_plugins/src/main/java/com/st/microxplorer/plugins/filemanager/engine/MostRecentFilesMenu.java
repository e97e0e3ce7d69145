package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.ToolPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * File menu list of the most recent projects, newest first. The paths are kept in the preference
 * FileManager.MostRecentFiles, joined by File.pathSeparator; choosing one loads it.
 */
public class MostRecentFilesMenu extends JMenu implements EngineConstants {

	/** Paths of the recent projects, newest first */
	private List<String> m_lRecentFiles = new ArrayList<String>();
	/** File manager that loads a chosen project */
	private MainFileManager m_clMainFileManager;

	public MostRecentFilesMenu(String sTitle) {
		super(sTitle);
		String sFiles = ToolPreferences.getPreferencesAccessor().readString(PropertyName_MostRecentFilesCte, "");
		for (String sFile : sFiles.split(File.pathSeparator)) {
			if (!sFile.isEmpty()) {
				m_lRecentFiles.add(sFile);
			}
		}
		updateMenu();
	}

	/**
	 * @param clMainFileManager the file manager built with this menu
	 */
	public void setMainFileManager(MainFileManager clMainFileManager) {
		m_clMainFileManager = clMainFileManager;
	}

	/**
	 * Put the file first in the list, keep at most Maximum_MostRecentFileCte files and store them.
	 */
	public void addRecentFile(String sPathFileName) {
		m_lRecentFiles.remove(sPathFileName);
		m_lRecentFiles.add(0, sPathFileName);
		while (m_lRecentFiles.size() > Maximum_MostRecentFileCte) {
			m_lRecentFiles.remove(Maximum_MostRecentFileCte);
		}
		ToolPreferences.getPreferencesAccessor().writeString(PropertyName_MostRecentFilesCte,
				String.join(File.pathSeparator, m_lRecentFiles));
		updateMenu();
	}

	private void updateMenu() {
		removeAll();
		for (String sFile : m_lRecentFiles) {
			JMenuItem clItem = new JMenuItem(sFile);
			clItem.addActionListener(e -> m_clMainFileManager.userLoadConfig(sFile));
			add(clItem);
		}
		setEnabled(!m_lRecentFiles.isEmpty());
	}
}
