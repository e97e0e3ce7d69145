package com.st.microxplorer.plugins.filemanager.iocCompare;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.ProjectFactory;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Side-by-side comparison of two projects in three tables: product info, peripherals and project
 * settings. Project 1 is the current project, or a chosen .ioc when bCompareWithCurrent is false;
 * Project 2 is a chosen .ioc, loaded into its own ProjectFactory.
 */
public class IocComparePanel implements EngineConstants {

	private IMainframe m_clMainFrame;
	private String m_sCurrentFileName;
	/** The current project's MCU model when the panel was made (a load or an import makes another) */
	private Mcu m_clCurrentMcu = MxSystem.getMxMcu();
	private boolean m_bCompareWithCurrent;
	private JPanel m_clMainPanel;
	private JTextField m_clProject1TextField;
	private JTextField m_clProject2TextField;
	/** Values are the model strings the panes expect, "show both configs " with its trailing space */
	private JComboBox<String> m_clModelComboBox;
	private JCheckBox m_clDifferenceCheckBox;
	private JTabbedPane m_clTabbedPane;
	private ProjectFactory m_clProjectFactory1;
	private ProjectFactory m_clProjectFactory2;

	public IocComparePanel(IMainframe clMainFrame, String sCurrentFileName, boolean bCompareWithCurrent) {
		m_clMainFrame = clMainFrame;
		m_sCurrentFileName = sCurrentFileName;
		m_bCompareWithCurrent = bCompareWithCurrent;
	}

	/**
	 * @return whether the panel was made for the project of this name now open
	 */
	public boolean isForCurrentProject(String sCurrentFileName) {
		return m_sCurrentFileName.equals(sCurrentFileName) && m_clCurrentMcu == MxSystem.getMxMcu();
	}

	/**
	 * @return the panel built by CreateUI2, null before
	 */
	public JPanel getMainPanel() {
		return m_clMainPanel;
	}

	public JPanel CreateUI2() {
		m_clMainPanel = new JPanel(new BorderLayout(0, 5));

		JPanel filesPanel = new JPanel(new GridLayout(0, 1, 0, 2));
		filesPanel.setBorder(BorderFactory.createTitledBorder(Title_CompareConfigCte));
		if (m_bCompareWithCurrent) {
			filesPanel.add(new JLabel("Project 1: " + m_sCurrentFileName));
		} else {
			m_clProject1TextField = new JTextField();
			filesPanel.add(createFileRow("Project 1: ", m_clProject1TextField));
		}
		m_clProject2TextField = new JTextField();
		filesPanel.add(createFileRow("Project 2: ", m_clProject2TextField));

		JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_clModelComboBox = new JComboBox<String>(new String[] { "show both configs ", "project1", "project2" });
		m_clModelComboBox.addActionListener(e -> updateTables());
		optionsPanel.add(m_clModelComboBox);
		m_clDifferenceCheckBox = new JCheckBox("Show differences only");
		m_clDifferenceCheckBox.addActionListener(e -> updateTables());
		optionsPanel.add(m_clDifferenceCheckBox);
		JButton compareButton = new JButton("Compare");
		compareButton.addActionListener(e -> compare());
		optionsPanel.add(compareButton);
		filesPanel.add(optionsPanel);
		m_clMainPanel.add(filesPanel, BorderLayout.NORTH);

		m_clTabbedPane = new JTabbedPane();
		m_clTabbedPane.addTab("Product Info", new ProductInfoPane());
		m_clTabbedPane.addTab("Peripherals", new PeripheralsPane());
		m_clTabbedPane.addTab("Project Settings", new ProjectSettingsPane());
		m_clMainPanel.add(m_clTabbedPane, BorderLayout.CENTER);

		return m_clMainPanel;
	}

	private JPanel createFileRow(String sLabel, JTextField clTextField) {
		JPanel rowPanel = new JPanel(new BorderLayout(5, 0));
		rowPanel.add(new JLabel(sLabel), BorderLayout.WEST);
		rowPanel.add(clTextField, BorderLayout.CENTER);
		JButton browse = new JButton("...");
		browse.setToolTipText("Select an existing project");
		browse.addActionListener(e -> {
			JFileChooser clFileChooser = new JFileChooser();
			clFileChooser.setFileView(new STFileView());
			clFileChooser.setDialogTitle(Title_CompareConfigCte);
			clFileChooser.setFileFilter(new FileNameExtensionFilter("Project Files (.ioc)", Extension_IocProjectCte));
			clFileChooser.setSelectedFile(new File(clTextField.getText()));
			if (clFileChooser.showOpenDialog(m_clMainFrame.getRootFrame()) == JFileChooser.APPROVE_OPTION) {
				clTextField.setText(clFileChooser.getSelectedFile().getPath());
			}
		});
		rowPanel.add(browse, BorderLayout.EAST);
		return rowPanel;
	}

	/**
	 * Load the chosen project(s) and fill the tables.
	 */
	private void compare() {
		if (!m_bCompareWithCurrent) {
			m_clProjectFactory1 = loadProject(m_clProject1TextField.getText());
			if (m_clProjectFactory1 == null) {
				return;
			}
		}
		m_clProjectFactory2 = loadProject(m_clProject2TextField.getText());
		updateTables();
	}

	/**
	 * @return the project loaded in its own ProjectFactory, null if the path is not an .ioc file
	 */
	private ProjectFactory loadProject(String sPathFileName) {
		File clFile = new File(sPathFileName);
		if (!clFile.isFile() || !clFile.getName().toLowerCase().endsWith("." + Extension_IocProjectCte)) {
			GuiUtils.showOptionDialog(m_clMainPanel, clFile.getName() + " does not seem to be a valid project file",
					"Compare Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
					m_clMainFrame.getRootFrame().getIconImage());
			return null;
		}
		ProjectFactory projectFactory = new ProjectFactory();
		projectFactory.setMxCubeVersion(MxSystem.getMxSystem().getMxCubeVersion());
		projectFactory.setMxDataBaseVersion(MxSystem.getMxSystem().getMxDataBaseVersion());
		projectFactory.startLoadConfig(sPathFileName);
		return projectFactory;
	}

	/**
	 * Rebuild the three tables with the chosen model and filter; nothing before a compare.
	 */
	private void updateTables() {
		if (m_clProjectFactory2 == null) {
			return;
		}
		String projectType = m_bCompareWithCurrent ? "current" : "projectFactory1";
		String model = (String) m_clModelComboBox.getSelectedItem();
		boolean difference = m_clDifferenceCheckBox.isSelected();

		// The panes add their table as a plain child; it is shown once it is the viewport view.
		ProductInfoPane productInfoPane = new ProductInfoPane();
		productInfoPane.setViewportView(
				productInfoPane.construct(projectType, m_clProjectFactory1, m_clProjectFactory2, model, difference));
		m_clTabbedPane.setComponentAt(0, productInfoPane);

		PeripheralsPane peripheralsPane = new PeripheralsPane();
		peripheralsPane.setViewportView(peripheralsPane.constructPeripheralsList(projectType, m_clProjectFactory1,
				m_clProjectFactory2, model, difference));
		m_clTabbedPane.setComponentAt(1, peripheralsPane);

		ProjectSettingsPane projectSettingsPane = new ProjectSettingsPane();
		projectSettingsPane.setViewportView(
				projectSettingsPane.construct(projectType, m_clProjectFactory1, m_clProjectFactory2, model, difference));
		m_clTabbedPane.setComponentAt(2, projectSettingsPane);
	}
}
