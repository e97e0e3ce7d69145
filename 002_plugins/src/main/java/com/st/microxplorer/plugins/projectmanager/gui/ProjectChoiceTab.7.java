package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Project tab of the project settings. It keeps name, location and folder fields in step, chooses
 * the firmware package, and writes heap and stack sizes per context straight into ProjectSettings.
 */
public class ProjectChoiceTab extends JPanel implements GuiConstants,
		EngineConstants, ActionListener, FocusListener, PropertyChangeListener {

	private JTextField m_clProjectNameText;
	private JTextField m_clProjectLocationText;
	private JTextField m_clProjectFolderText;
	private JTextField m_clMcuFirmwareText;
	private JTextField m_clMcuCustomerFirmwareText;
	private JButton m_clFirmwareMigrateButton;
	private JCheckBox m_clMcuFirmwareCheckBox;
	private JCheckBox m_clFWLocationCheckBox;
	private JComboBox<String> m_clMcuFirmwareComboBox;
	private OpenSTLinuxSettingsPanel openSTLinuxSettingsPanel;

	private ProjectSettings m_clProjectSettings;
	private PluginView m_clUpdater;

	private boolean m_bProjectNameEditable;
	private boolean m_bMigratePossible;
	private String m_sSeparator;

	/**
	 * Prefilled with five nulls so fields can be placed by index with set. The listeners read
	 * indices 0 to 3.
	 */
	private List<JTextField> m_clHeapTextList = new ArrayList<>(
			Collections.nCopies(5, null));
	private List<JTextField> m_clStackTextList = new ArrayList<>(
			Collections.nCopies(5, null));
	private int componentHeight;
	/**
	 * Holds the listener currently attached to the firmware combo, so it can be detached on the
	 * next refresh.
	 */
	private ItemListener firmwareComboBoxListener;

	/**
	 * @wbp.parser.entryPoint
	 */
	private void updateFirmwareSelection() {
		boolean bFound = false;
		int iIndex = 0;
		List<String> sFirmwarePackageList = m_clProjectSettings
				.getDbFirmwarePackageList(m_clUpdater);
		String sProjectFwPackage = m_clProjectSettings.getFirmwarePackage();

		// An empty project package falls back to the first database entry, so the package list
		// must not be empty or get(0) throws.
		if (sProjectFwPackage.isEmpty()) {
			sProjectFwPackage = sFirmwarePackageList.get(0);
		}
		// The cast unboxes the task result, so task 11 must return a non-null Boolean. Migration
		// is offered only when that result is false.
		m_bMigratePossible = !(boolean) m_clUpdater
				.getSpecificTask(11, null);
		m_clMcuCustomerFirmwareText.setVisible(true);

		if (m_bMigratePossible) {
			m_clFirmwareMigrateButton.setVisible(m_bMigratePossible);
			m_clMcuFirmwareCheckBox.setVisible(false);
			m_clMcuFirmwareText.setVisible(true);
			m_clMcuFirmwareText.setPreferredSize(
					new Dimension(350, componentHeight));

			m_clMcuFirmwareComboBox.setVisible(false);
			if (!sProjectFwPackage.isEmpty()) {
				m_clMcuFirmwareText.setText(sProjectFwPackage);
			} else {
				m_clMcuFirmwareText.setText(sFirmwarePackageList.get(0));
			}
		} else {
			m_clFirmwareMigrateButton.setVisible(false);

			// one release in the database
			if (sFirmwarePackageList.size() == 1) {
				m_clMcuFirmwareText.setVisible(true);
				m_clMcuFirmwareComboBox.setVisible(false);
				m_clMcuFirmwareCheckBox.setVisible(false);
				if (!sProjectFwPackage.isEmpty()) {
					m_clMcuFirmwareText.setText(sProjectFwPackage);
				} else {
					m_clMcuFirmwareText.setText(sFirmwarePackageList.get(0));
				}

			} else {
				// multiple release in database
				m_clMcuFirmwareText.setVisible(false);
				m_clMcuFirmwareComboBox.setVisible(true);
				m_clMcuFirmwareCheckBox.setVisible(true);
				// The check box is shown but cannot be changed unless the firmware location box is
				// ticked.
				if (!m_clFWLocationCheckBox.isSelected()) {
					m_clMcuFirmwareCheckBox.setEnabled(false);
				}

				// Fill combo box
				m_clMcuFirmwareComboBox.removeAllItems();
				for (String sName : sFirmwarePackageList) {
					m_clMcuFirmwareComboBox.addItem(sName);
				}
				// Select Project latest release of the firmware package
				m_clMcuFirmwareComboBox.setSelectedItem(sProjectFwPackage);
				// A non-editable JComboBox ignores setSelectedItem for a value that is not in its
				// list and keeps the current selection, which after refilling is the first entry.
				// This equality check detects that case.
				if (!m_clMcuFirmwareComboBox.getSelectedItem()
						.equals(sProjectFwPackage)) {
					// the latest release file is not in combo list
					// search of an correspondence
					while (!bFound && (iIndex < m_clMcuFirmwareComboBox
							.getItemCount())) {
						bFound = isSameRelease(sProjectFwPackage,
								m_clMcuFirmwareComboBox.getItemAt(iIndex));

						if (!bFound) {
							iIndex++;
						}
					}
					if (!bFound) {
						// no correspondence found,select first by default
						iIndex = 0;
					}
					m_clMcuFirmwareComboBox.setSelectedIndex(iIndex);
					sProjectFwPackage = m_clMcuFirmwareComboBox
							.getItemAt(iIndex);
				}
				boolean bCheckBoxEnable;
				// The "latest" check box can be ticked only while the first entry is selected. The
				// combo is disabled while it is ticked.
				if (m_clMcuFirmwareComboBox.getSelectedIndex() != 0) {
					bCheckBoxEnable = false;
				} else {
					bCheckBoxEnable = m_clProjectSettings.isLastFirmware();
				}
				m_clMcuFirmwareCheckBox.setSelected(bCheckBoxEnable);

				m_clMcuFirmwareComboBox.setEnabled(!bCheckBoxEnable);
			}
		}

		if (m_clUpdater != null && m_clFWLocationCheckBox.isSelected()) {
			// Backslashes are turned into forward slashes, and a slash is added only when missing.
			// For example, "C:\Repo" with "FW_1" gives "C:/Repo/FW_1", and "C:/Repo/" with "FW_1"
			// gives "C:/Repo/FW_1".
			String m_sRepositoryFolder = ((String) m_clUpdater
					.getSpecificTask(3, null))
							.replace("\\", "/");
			String firmware = (String) m_clUpdater.getSpecificTask(
					13, sProjectFwPackage);

			if (!firmware.isEmpty()) {
				if (!m_sRepositoryFolder.endsWith("/")) {
					m_sRepositoryFolder = m_sRepositoryFolder + "/" + firmware;
				} else {
					m_sRepositoryFolder = m_sRepositoryFolder + firmware;
				}
			} else {
				m_sRepositoryFolder = m_sRepositoryFolder
						+ "/STM32Cube_FW_NOT_AVAILABLE";
			}
			m_clMcuCustomerFirmwareText.setText(m_sRepositoryFolder);
			// The previous listener is removed through the stored reference before a new one is
			// added. Otherwise each call would stack one more listener on the combo.
			m_clMcuFirmwareComboBox.removeItemListener(firmwareComboBoxListener);
			firmwareComboBoxListener = new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					String staticPart = ((String) m_clUpdater.getSpecificTask(
							3, null))
									.replace("\\", "/");
					String firmware = "";
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// Spaces in the entry name become underscores in the folder name. A
						// DESELECTED event leaves firmware empty and writes the placeholder path.
						// The SELECTED event for the new item follows and overwrites it, and only
						// that event fires the settings change.
						firmware = e.getItem().toString().replace(" ", "_");
						MxSystem.MxFirePropertyChange("EventProjectSettingsChange","","Never Mind");
					}

					if (!firmware.isEmpty()) {
						if (!staticPart.endsWith("/")) {
							staticPart = staticPart + "/" + firmware;
						} else {
							staticPart = staticPart + firmware;
						}
					} else {
						staticPart = staticPart + "/STM32Cube_FW_NOT_AVAILABLE";
					}
					m_clMcuCustomerFirmwareText.setText(staticPart);
				}
			};
			m_clMcuFirmwareComboBox.addItemListener(firmwareComboBoxListener);
		} else if (m_clProjectSettings
				.getM_sCustomerFirmwarePackage() != null) {
			m_clMcuCustomerFirmwareText
					.setText(m_clProjectSettings.getM_sCustomerFirmwarePackage());
		}
	}

	/**
	 * @brief check two string image are the same release.
	 * @param sRelease
	 *            String
	 * @param sCombo
	 *            String
	 * @return boolean true is same.
	 */
	private boolean isSameRelease(String sRelease, String sCombo) {
		boolean bIsSame = false;
		int iIndexRelease = sRelease.lastIndexOf(".");
		int iIndexCombo = sCombo.lastIndexOf(".");

		if ((iIndexRelease != -1) && (iIndexCombo != -1)) {
			bIsSame = sRelease.substring(0, iIndexRelease)
					.equals(sCombo.substring(0, iIndexCombo));
		}
		return bIsSame;
	}

	/**
	 * Rejects / : " * ? < > | & and backslash. An empty name is accepted.
	 */
	private boolean isValidFileName(String sFileName) {
		boolean bRet = true;
		String sFilterName = sFileName.replaceAll("[/:\"*?<>|&]", "");

		bRet = sFileName.equals(sFilterName);
		if (bRet) {
			bRet = !sFileName.contains("\\");
		}
		return bRet;
	}

	/**
	 * Path separators and ':' are allowed because a whole folder path is checked. An empty name is
	 * rejected.
	 */
	private boolean isValidFolderName(String sFolderName) {
		boolean bRet = true;
		String sFilterName = sFolderName.replaceAll("[\"*?<>|]", "");

		bRet = !sFolderName.isEmpty() && sFolderName.equals(sFilterName);

		return bRet;
	}

	/**
	 * Interface for filenames (filtering display)
	 */
	private FilenameFilter filterSearchProjectFile = new FilenameFilter() {
		// Only project files ending in ".ioc" are listed.
		public boolean accept(File dir, String name) {
			return name.endsWith(".ioc");
		}
	};

	/**
	 * Listener for Project Name Text area : to automatically update project
	 * folder
	 */
	private KeyListener clProjectNameKeyListener = new KeyListener() {

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent clKeyEvent) {
			// The folder is the trimmed location, a separator if missing, the trimmed name and a
			// separator. For example, "/home/u/ws" with "Proj" and "/" gives "/home/u/ws/Proj/".
			// An empty name leaves only the location with its separator.
			if (m_bProjectNameEditable) {
				String sFolderName = m_clProjectLocationText.getText().trim();
				if (!sFolderName.endsWith(m_sSeparator)) {
					sFolderName += m_sSeparator;
				}
				if (m_clProjectNameText.getText().trim().isEmpty()) {
					m_clProjectFolderText.setText(sFolderName);
				} else {
					m_clProjectFolderText.setText(sFolderName
							+ m_clProjectNameText.getText().trim()
							+ m_sSeparator);
				}
				m_clProjectFolderText.setEditable(true);
			}
			// This runs even when the project name is not editable.
			if (m_clProjectSettings.isOpenSTLinuxSupported()) {
				openSTLinuxSettingsPanel.updateProjectName(m_clProjectNameText.getText());
				openSTLinuxSettingsPanel.setVisible(true);
			}
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}
	};

	/**
	 * Listener for Project Location text area : to automatically update
	 * project folder
	 */
	private KeyListener clProjectLocationKeyListener = new KeyListener() {

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent clKeyEvent) {
			// Unlike the name listener, the location is not trimmed here. This listener also fires
			// the settings-change event.
			if (m_bProjectNameEditable) {
				String sFolderName = m_clProjectLocationText.getText();
				if (!sFolderName.endsWith(m_sSeparator)) {
					sFolderName += m_sSeparator;
				}

				if (m_clProjectNameText.getText().isEmpty()) {
					m_clProjectFolderText.setText(sFolderName);
				} else {
					m_clProjectFolderText.setText(sFolderName
							+ m_clProjectNameText.getText().trim()
							+ m_sSeparator);
				}
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				if (m_clProjectSettings.isOpenSTLinuxSupported()) {
					openSTLinuxSettingsPanel.updateProjectLocation(sFolderName);
					openSTLinuxSettingsPanel.setVisible(true);
				}
			}
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}
	};

	private CaretListener clProjectNameCaretListener = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			String s = m_clProjectNameText.getText();
			// Text that differs from the stored value is shown in fuchsia. It returns to black
			// once it matches again.
			if (!s.equals(m_clProjectSettings.getProjectName())) {
				m_clProjectNameText.setForeground(STGraphicChart.Fuchsia.getColor());
			} else {
				m_clProjectNameText
						.setForeground(STGraphicChart.getBlackFontColor());
			}
		}

	};

	private CaretListener clProjectLocationCaretListener = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			String s = m_clProjectLocationText.getText();
			if (!s.equals(m_clProjectSettings.getProjectLocation())) {
				m_clProjectLocationText.setForeground(STGraphicChart.Fuchsia.getColor());
			} else {
				m_clProjectLocationText
						.setForeground(STGraphicChart.getBlackFontColor());
			}
		}

	};

	/**
	 * Listener for Heap size of the first context
	 */
	private CaretListener clHeapCaretListener = new CaretListener() {
		@Override
		public void caretUpdate(CaretEvent e) {
			// Runs on every caret move. Empty text is never stored, so clearing the field keeps
			// the previous value.
			String s = m_clHeapTextList.get(0).getText();
			String sHeap = m_clProjectSettings.getHeapSize();
			Context context = (Context) m_clProjectSettings.getCubeContexts().get(0);
			// In multi-context mode the comparison uses the value of the first context, and both
			// the global and the per-context value are written.
			if (CodeGenerator.isMCUMultiContext()) {
				sHeap = m_clProjectSettings.getHeapSizePerContext(context);
			}
			if (!s.equals(sHeap) && !s.equals("")) {
				m_clProjectSettings.setHeapSize(s);
				if (CodeGenerator.isMCUMultiContext()) {
					m_clProjectSettings.setHeapSize(context.getShortName(), s);
				}
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			}
		}

	};

	/**
	 * Listener for Stack size of the first context
	 */
	private CaretListener clStackCaretListener = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			String s = m_clStackTextList.get(0).getText();
			String sStack = m_clProjectSettings.getStackSize();
			Context context = (Context) m_clProjectSettings.getCubeContexts().get(0);
			if (CodeGenerator.isMCUMultiContext()) {
				sStack = m_clProjectSettings.getStackSizePerContext(context);
			}
			if (!s.equals(sStack) && !s.equals("")) {
				m_clProjectSettings.setStackSize(s);
				if (CodeGenerator.isMCUMultiContext()) {
					m_clProjectSettings.setStackSize(context.getShortName(), s);
				}
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			}
		}

	};

	/**
	 * Listener for Heap size of the second context
	 */
	private CaretListener clHeapCaretListener2 = new CaretListener() {
		@Override
		public void caretUpdate(CaretEvent e) {
			// Fields for the second to fourth contexts act only in multi-context mode. The context
			// list must then hold at least that many entries or get throws. When the text matches
			// or is empty, the colour is reset to black.
			if (CodeGenerator.isMCUMultiContext()) {
				String s = m_clHeapTextList.get(1).getText();
				Context context = (Context) m_clProjectSettings.getCubeContexts().get(1);
				if (!s.equals(m_clProjectSettings.getHeapSizePerContext(
						context))
						&& !s.equals("")) {
					m_clProjectSettings.setHeapSize(context.getShortName(), s);
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				} else {
					m_clHeapTextList.get(1)
							.setForeground(STGraphicChart.getBlackFontColor());
				}
			}
		}

	};

	/**
	 * Listener for Stack size of the second context
	 */
	private CaretListener clStackCaretListener2 = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			if (CodeGenerator.isMCUMultiContext()) {
				String s = m_clStackTextList.get(1).getText();
				Context context = (Context) m_clProjectSettings.getCubeContexts().get(1);
				if (!s.equals(
						m_clProjectSettings.getStackSizePerContext(context))
						&& !s.equals("")) {
					m_clProjectSettings.setStackSize(context.getShortName(), s);
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				} else {
					m_clStackTextList.get(1)
							.setForeground(STGraphicChart.getBlackFontColor());
				}
			}
		}

	};

	/**
	 * Listener for Heap size of the third context
	 */
	private CaretListener clHeapCaretListener3 = new CaretListener() {
		@Override
		public void caretUpdate(CaretEvent e) {
			if (CodeGenerator.isMCUMultiContext()) {
				String s = m_clHeapTextList.get(2).getText();
				Context context = (Context) m_clProjectSettings.getCubeContexts().get(2);
				if (!s.equals(m_clProjectSettings.getHeapSizePerContext(
						context))
						&& !s.equals("")) {
					m_clProjectSettings.setHeapSize(context.getShortName(), s);
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				} else {
					m_clHeapTextList.get(2)
							.setForeground(STGraphicChart.getBlackFontColor());
				}
			}
		}

	};

	/**
	 * Listener for Stack size of the third context
	 */
	private CaretListener clStackCaretListener3 = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			if (CodeGenerator.isMCUMultiContext()) {
				String s = m_clStackTextList.get(2).getText();
				Context context = (Context) m_clProjectSettings.getCubeContexts().get(2);
				if (!s.equals(
						m_clProjectSettings.getStackSizePerContext(context))
						&& !s.equals("")) {
					m_clProjectSettings.setStackSize(context.getShortName(), s);
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				} else {
					m_clStackTextList.get(2)
							.setForeground(STGraphicChart.getBlackFontColor());
				}
			}
		}

	};

	/**
	 * Listener for Heap size of the fourth context
	 */
	private CaretListener clHeapCaretListener4 = new CaretListener() {
		@Override
		public void caretUpdate(CaretEvent e) {
			if (CodeGenerator.isMCUMultiContext()) {
				String s = m_clHeapTextList.get(3).getText();
				Context context = (Context) m_clProjectSettings.getCubeContexts().get(3);
				if (!s.equals(m_clProjectSettings.getHeapSizePerContext(
						context))
						&& !s.equals("")) {
					m_clProjectSettings.setHeapSize(context.getShortName(), s);
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				} else {
					m_clHeapTextList.get(3)
							.setForeground(STGraphicChart.getBlackFontColor());
				}
			}
		}

	};

	/**
	 * Listener for Stack size of the fourth context
	 */
	private CaretListener clStackCaretListener4 = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			if (CodeGenerator.isMCUMultiContext()) {
				String s = m_clStackTextList.get(3).getText();
				Context context = (Context) m_clProjectSettings.getCubeContexts().get(3);
				if (!s.equals(
						m_clProjectSettings.getStackSizePerContext(context))
						&& !s.equals("")) {
					m_clProjectSettings.setStackSize(context.getShortName(), s);
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "","Never Mind");
				} else {
					m_clStackTextList.get(3)
							.setForeground(STGraphicChart.getBlackFontColor());
				}
			}
		}

	};

}
