package com.st.microxplorer.plugins.filemanager;

import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.plugins.filemanager.engine.MainFileManager;
import com.st.microxplorer.plugins.filemanager.engine.MostRecentFilesMenu;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The file manager plug-in as the host sees it. getSpecificTask: 4 save, 5 save as ([name.ioc,
 * full path], or null for the chooser), 9 current file name, 10 current path, 12 reload, 100 new,
 * 101 load (a path, or null for the chooser), 102 close, 103 import, 104 compare (text), 105
 * compare panel (path), 106 exit, 107 exportMcuItem, 108 SaveExportIocFile, 109
 * resetPinoutCompatibleOutput, 110 openAnMcuScanItem (index), 111 the recent files menu.
 * The load/save/import broadcasts MainFileManager sends to every plug-in are ignored.
 */
public class FileManagerView extends PluginView implements EngineConstants {

	final static Logger log = LogManager.getLogger(FileManagerView.class.getName());

	private MostRecentFilesMenu m_clRecentProjectsMenu;
	private MainFileManager m_clMainFileManager;

	public FileManagerView() {
		m_clRecentProjectsMenu = new MostRecentFilesMenu("Recent Projects");
		m_clMainFileManager = new MainFileManager(m_clRecentProjectsMenu);
		m_clRecentProjectsMenu.setMainFileManager(m_clMainFileManager);
		// The open and save managers, with their typed commands, come up with the view
		m_clMainFileManager.changeConfig();
	}

	@Override
	public String getName() {
		return "File Manager";
	}

	@Override
	public void loadConfig(String sPathFileName) {
	}

	@Override
	public void saveConfig(String sPathFileName) {
	}

	@Override
	public void importConfig(String sPathFileName) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getSpecificTask(int iTask, Object clArg) {
		switch (iTask) {
		case 4:
			return m_clMainFileManager.userSaveConfig();
		case 5:
			if (clArg instanceof List) {
				List<String> lNames = (List<String>) clArg;
				return m_clMainFileManager.userSaveConfigAs(lNames.get(0), lNames.get(1));
			}
			return m_clMainFileManager.userSaveConfigAs();
		case 9:
			return m_clMainFileManager.getCurrentFileName();
		case 10:
			return m_clMainFileManager.getCurrentPathFileName();
		case 12:
			return m_clMainFileManager.reloadConfig();
		case 100:
			m_clMainFileManager.userNewConfig(Title_NewConfigCte, m_clMainFileManager.getCurrentFileName());
			return null;
		case 101:
			if (clArg instanceof String) {
				return m_clMainFileManager.userLoadConfig((String) clArg);
			}
			m_clMainFileManager.userChoiceAndLoadConfig();
			return null;
		case 102:
			m_clMainFileManager.userCloseConfig();
			return null;
		case 103:
			m_clMainFileManager.userChoiceAndImportConfig();
			return null;
		case 104:
			m_clMainFileManager.userChoiceAndIocCompare();
			return null;
		case 105:
			return m_clMainFileManager.userCompareProjectsTool((String) clArg);
		case 106:
			m_clMainFileManager.userExit();
			return null;
		case 107:
			return m_clMainFileManager.exportMcuItem((ExportMcuInfo) clArg, true);
		case 108:
			return m_clMainFileManager.SaveExportIocFile();
		case 109:
			m_clMainFileManager.resetPinoutCompatibleOutput();
			return null;
		case 110:
			return m_clMainFileManager.openAnMcuScanItem((Integer) clArg, true);
		case 111:
			return m_clRecentProjectsMenu;
		default:
			log.warn("Unknown task " + iTask);
			return null;
		}
	}
}
