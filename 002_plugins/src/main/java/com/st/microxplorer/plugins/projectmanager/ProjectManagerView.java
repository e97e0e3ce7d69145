package com.st.microxplorer.plugins.projectmanager;

import com.lowagie.text.Document;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ThirdPartyIdePlugin;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Project Manager plug-in as the host sees it. Besides the file manager's tasks (1, 17, 25-34,
 * 40) it answers, for the host's Project menu and report: 100 settings dialog, 101 generate code
 * (returns the builder status as a String), 102 report start, 103 PDF chapter
 * (Object[]{Document, Integer} -> Integer), 104 text section (PrintWriter -> Boolean); for the host's
 * engine calls: 105 install a device database patch (its folder -> whether it holds one), 106 an
 * external tool's lists (Map "Includes"/"Sources"/"Groups" -> Boolean), 107 the external tool's
 * settings check (-> Boolean).
 * It resets its settings when the host closes the project.
 */
public class ProjectManagerView extends PluginView {

	static final Logger log = LogManager.getLogger(ProjectManagerView.class.getName());

	private MainProjectManager m_clMainProjectManager;

	/** The settings panel still shows the fields of a closed project */
	private boolean m_bPanelOfClosedProject;

	public ProjectManagerView() {
		try {
			m_clMainProjectManager = new MainProjectManager();
			if (MainPanel.isIdeMode()) {
				getProjectSettings().setThirdPartyIdePlugin(ThirdPartyIdePlugin.find());
			}
			// a closed project leaves no settings behind for the next one, nor its fields in the panel
			// (tasks 26, 28, the save)
			MxSystem.getMxSystem().addPropertyChangeListener(e -> {
				if (e.getPropertyName().equals("EventMxSystemCloseProject")) {
					m_clMainProjectManager.resetConfig();
					m_bPanelOfClosedProject = true;
				}
			});
		} catch (Exception e) {
			log.error("", e);
		}
	}

	private ProjectSettings getProjectSettings() {
		return m_clMainProjectManager.getProjectSettings();
	}

	/**
	 * The settings panel, built when first needed (load and save read it), and after a close built
	 * again for the project now open.
	 */
	private ProjectSettingsPanel getPanel() throws Exception {
		if (m_clMainProjectManager.getProjectSettingsPanel() == null) {
			m_clMainProjectManager.showProjectSettingPanel();
		} else if (m_bPanelOfClosedProject) {
			m_clMainProjectManager.getProjectSettingsPanel().UpdateDialog(false, true);
		}
		m_bPanelOfClosedProject = false;
		return m_clMainProjectManager.getProjectSettingsPanel();
	}

	@Override
	public String getName() {
		return "Project Manager";
	}

	@Override
	public void loadConfig(String sPath) {
		try {
			m_clMainProjectManager.verifyFamily();
			// after a close the panel holds the last MCU's fields: rebuilt for this one first
			getPanel().UpdateDialog(false, true);
			m_clMainProjectManager.loadConfig(sPath);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	@Override
	public void saveConfig(String sPath) {
		try {
			getPanel();
			m_clMainProjectManager.saveConfig(sPath);
			getProjectSettings().setFirstSave(true);
		} catch (Exception e) {
			log.error("", e);
		}
	}

	@Override
	public void importConfig(String sPath) {
		m_clMainProjectManager.importConfig();
	}

	@Override
	public boolean isBusy() {
		return m_clMainProjectManager.isBusy();
	}

	@Override
	public String getBusyText() {
		return m_clMainProjectManager.getBusyText();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object getSpecificTask(int iTask, Object clArg) {
		ProjectSettingsPanel clPanel = m_clMainProjectManager.getProjectSettingsPanel();
		try {
			switch (iTask) {
			case 1:
				return m_clMainProjectManager.getLoadedFileDbVersion((String) clArg);
			case 17:
				// a panel left from a closed project, or of one never saved (no location), has nothing to give
				if (clPanel != null && !m_bPanelOfClosedProject
						&& !clPanel.getProjectChoiceDisplay().getProjectLocation().isEmpty()) {
					clPanel.getProjectChoiceDisplay().save(false, false);
				}
				return null;
			case 25:
				getProjectSettings().setProjectNameAndPath((Map<String, String>) clArg);
				if (clPanel != null) {
					// "Path" is the project folder; the panel takes the location holding it
					Map<String, String> clPanelInfo = new HashMap<>((Map<String, String>) clArg);
					clPanelInfo.put("Path", new File(clPanelInfo.get("Path")).getParent());
					clPanel.getProjectChoiceDisplay().setProjectNameAndPath(clPanelInfo);
				}
				return null;
			case 26:
				return clPanel != null ? getPanel().getProjectChoiceDisplay().getProjectName() : getProjectSettings().getProjectName();
			case 27:
				return getProjectSettings().isProjectComplete();
			case 28:
				return clPanel != null ? getPanel().getProjectChoiceDisplay().getProjectLocation() : getProjectSettings().getProjectLocation();
			case 29:
				// A user "Save As" starts; task 30 ends it.
				getProjectSettings().setIsUserSaveAs(true);
				return null;
			case 30:
				getProjectSettings().setIsUserSaveAs((Boolean) clArg);
				return null;
			case 32:
				getProjectSettings().setIsBoardLoaded((Boolean) clArg);
				return null;
			case 33:
				getProjectSettings().setOverrideProject(true);
				return null;
			case 34:
				return getProjectSettings().isOverrideProject();
			case 40:
				return getProjectSettings().isIsMigrateLoad();
			case 100:
				getPanel();
				m_clMainProjectManager.showProjectSetting();
				return null;
			case 101:
				getPanel();
				m_clMainProjectManager.verifyFamily();
				m_clMainProjectManager.startGenerateCode();
				return String.valueOf(m_clMainProjectManager.getProjectBuilder().getStatus());
			case 102:
				m_clMainProjectManager.verifyFamily();
				m_clMainProjectManager.startGenerateReport();
				return null;
			case 103:
				Object[] clArgs = (Object[]) clArg;
				return m_clMainProjectManager.generatePdfReport((Document) clArgs[0], (Integer) clArgs[1]);
			case 104:
				return m_clMainProjectManager.generateTextReport((PrintWriter) clArg);
			case 105:
				m_clMainProjectManager.installPatch((String) clArg);
				return new File((String) clArg, "db/plugins/projectmanager/stm32boards.db").isFile();
			case 106:
				return m_clMainProjectManager.setMXProjectSettings((Map<String, List>) clArg);
			case 107:
				m_clMainProjectManager.verifyFamily();
				return m_clMainProjectManager.startSettingForExternalTool();
			default:
				return null;
			}
		} catch (Exception e) {
			log.error("", e);
			return null;
		}
	}
}
