// Stand-in for the host application's main panel: the modified flag, the plug-ins, the MCU selection list and an output tab.
package com.st.microxplorer.maingui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

public class MainPanel extends JPanel {
	private static final Logger log = LogManager.getLogger(MainPanel.class);

	private final JTabbedPane tabs = new JTabbedPane();
	private final McuSelectorResult mcuSelectorResult = new McuSelectorResult();
	private final JTextArea output = new JTextArea();
	private final JScrollPane outputTab = new JScrollPane(output);
	private boolean modified;

	public MainPanel() {
		super(new BorderLayout());
		JPanel home = new JPanel(new BorderLayout());
		home.add(new JLabel("MCU selection"), BorderLayout.NORTH);
		home.add(new JScrollPane(mcuSelectorResult), BorderLayout.CENTER);
		tabs.addTab("Home", home);
		output.setEditable(false);
		add(tabs, BorderLayout.CENTER);
		// a project that ends its load here is changed (a new one on a board); a plain load is reset to unmodified after
		MxSystem.getMxSystem().addPropertyChangeListener(e -> {
			if (e.getPropertyName().equals("EventGuiEndLoadConfig")) {
				setModified();
			}
		});
	}

	/** This host is the stand-alone application, never an IDE plug-in. */
	public static boolean isIdeMode() {
		return false;
	}

	public static boolean isIdeAgnosticMode() {
		return false;
	}

	public static boolean IsUsedInEclipse() {
		return false;
	}

	/** Only asked in IDE mode. */
	public static boolean isCreatingNewProject() {
		return false;
	}

	public PluginView getFileManagerPlugin() {
		for (PluginView plugin : PluginManage.getPlugins()) {
			if (plugin.getClass().getName().equals(PluginManage.FILE_MANAGER)) {
				return plugin;
			}
		}
		return null;
	}

	public PluginView getPlugin(String name) {
		return PluginManage.getPlugin(name);
	}

	public Frame getFrame() {
		return MicroXplorer.getMainFrame();
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified() {
		modified = true;
	}

	public void resetModified() {
		modified = false;
	}

	/** Drops the open project (an empty one, on no MCU, takes its place) and tells the plug-ins; the MCU list stays for a new project from it. */
	public void closeConfig() {
		MxSystem.newConfig("");
		MxSystem.MxFirePropertyChange("EventMxSystemCloseProject", false, true);
		resetModified();
	}

	public void updateMcuSelectionList(List<McuInfo> mcus, List<PeriphInfo> requiredPeripherals, boolean filtered) {
		mcuSelectorResult.setMcus(mcus);
	}

	public McuSelectorResult getMcuSelectorResult() {
		return mcuSelectorResult;
	}

	/** A new, unsaved project on the MCU of this reference name; false without a name. */
	public boolean newConfig(String family, String subFamily, String line, String refName, String pkg) {
		MxSystem.newConfig(refName);
		return !refName.isEmpty();
	}

	public boolean newMcuScanConfig(int index) {
		return newProject(mcuSelectorResult.getModel().getElementAt(index));
	}

	/** A new project on the compatible MCU (its pinout is not carried over here). */
	public boolean exportMcuConfig(McuInfo mcu, String fileName) {
		return newProject(mcu);
	}

	private boolean newProject(McuInfo mcu) {
		MxSystem.newConfig(mcu.getRefName()).setCPN(mcu.getCPN());
		setModified();
		printMessage(0, "New project on " + mcu.getCPN(), 0);
		return true;
	}

	/** This host keeps no pinout-compatible list. */
	public void resetPinoutCompatibleList() {
	}

	public void goBackDashboard() {
		tabs.setSelectedIndex(0);
	}

	public boolean isOutputTabVisible() {
		return tabs.indexOfComponent(outputTab) >= 0;
	}

	public void setOutputTabVisible(boolean visible) {
		if (!visible) {
			tabs.remove(outputTab);
		} else if (!isOutputTabVisible()) {
			tabs.addTab("Output", outputTab);
		}
	}

	/** Brings the output tab to the front when it is shown. */
	public void isOutputTabFocus(int index) {
		if (isOutputTabVisible()) {
			tabs.setSelectedComponent(outputTab);
		}
	}

	/** Adds the message to the output tab, shown in front (and the log). */
	public void printMessage(int level, String message, int tab) {
		log.info(message);
		output.append(message + "\n");
		SwingUtilities.invokeLater(() -> {
			setOutputTabVisible(true);
			isOutputTabFocus(tab);
		});
	}
}
