package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.importproject.ImportIPSettingOption;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.ProjectFactory;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Modal dialog that picks the project (.ioc) to import and whether the "PCC" settings come too.
 * Once a project is chosen it shows that project's IPs, which are all imported (automatic) or
 * ticked one by one (manual); the MCU configuration plug-in gives the options and its import
 * follows them. OK takes only an existing file. The constructor returns once the dialog is closed;
 * closing it counts as Cancel.
 */
public class ImportSelectorDialog extends JDialog implements EngineConstants
{
	private String m_sCurrentPathFileName;
	private IMainframe m_clMainFrame;
	private JTextField m_clImportedFileTextField;
	private JCheckBox m_clPCCCheckBox;
	private JCheckBox m_clManualCheckBox;
	private JScrollPane m_clIPTablePane;
	private ImportIPTable m_clIPTable;
	/** The project whose options the table shows */
	private String m_sIPTablePath;
	private boolean m_bCancelled = true;

	public ImportSelectorDialog(IMainframe parentFrame, String sCurrentPathFileName, boolean forceFileSelection)
	{
		super(parentFrame.getRootFrame(), Title_ImportConfigCte, true);
		m_sCurrentPathFileName = sCurrentPathFileName;
		m_clMainFrame = parentFrame;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		createComponents();

		// Must come before setVisible(true), which blocks until the dialog closes.
		if (forceFileSelection) {
			m_clImportedFileTextField.setText(sCurrentPathFileName);
			showIPTable();
		}
		setLocationRelativeTo(m_clMainFrame.getRootFrame());
		setVisible(true);
	}

	private void createComponents()
	{
		JPanel mainPanel = new JPanel(new BorderLayout(0, 5));

		JPanel browserPanel = new JPanel(new BorderLayout(5, 2));
		browserPanel.setBorder(BorderFactory.createTitledBorder(Title_ImportConfigCte));
		m_clImportedFileTextField = new JTextField(40);
		m_clImportedFileTextField.addActionListener(e -> showIPTable());
		browserPanel.add(m_clImportedFileTextField, BorderLayout.CENTER);

		JButton browse = new JButton("...");
		browse.setToolTipText("Select an existing project");
		browse.addActionListener(e -> {
			JFileChooser clFileChooser = new JFileChooser();
			clFileChooser.setFileView(new STFileView());
			clFileChooser.setDialogTitle(Title_ImportConfigCte);
			clFileChooser.setFileFilter(new FileNameExtensionFilter("Project Files (.ioc)", Extension_IocProjectCte));
			clFileChooser.setSelectedFile(new File(m_sCurrentPathFileName));
			if (clFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				m_clImportedFileTextField.setText(clFileChooser.getSelectedFile().getPath());
				showIPTable();
			}
		});
		browserPanel.add(browse, BorderLayout.EAST);
		mainPanel.add(browserPanel, BorderLayout.NORTH);

		JPanel ipPanel = new JPanel(new BorderLayout());
		m_clPCCCheckBox = new JCheckBox("Import PCC settings");
		ipPanel.add(m_clPCCCheckBox, BorderLayout.NORTH);
		m_clManualCheckBox = new JCheckBox("Manual import (click an IP on the right to tick it and its modes)");
		m_clManualCheckBox.addActionListener(e -> {
			if (m_clIPTable != null) {
				m_clIPTable.setManualImpot(m_clManualCheckBox.isSelected());
				m_clIPTable.getTable().repaint();
			}
		});
		ipPanel.add(m_clManualCheckBox, BorderLayout.CENTER);
		m_clIPTablePane = new JScrollPane();
		m_clIPTablePane.setPreferredSize(new Dimension(450, 150));
		ipPanel.add(m_clIPTablePane, BorderLayout.SOUTH);
		mainPanel.add(ipPanel, BorderLayout.CENTER);

		JPanel buttonsPanel = new JPanel();
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> {
			if (!new File(getPath()).isFile()) {
				JOptionPane.showMessageDialog(this, getPath() + " does not seems to be a file", Title_ImportConfigCte,
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// options asked for another path are not the ones of this import
			if (!getPath().equals(m_sIPTablePath)) {
				showIPTable();
			}
			m_bCancelled = false;
			dispose();
		});
		buttonsPanel.add(okButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> dispose());
		buttonsPanel.add(cancelButton);
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

		add(mainPanel);
		pack();
	}

	/**
	 * The table of the chosen project's IPs, "From" its MCU "To" the current one, in the chosen
	 * mode; none when the path is not a file.
	 */
	@SuppressWarnings("unchecked")
	private void showIPTable()
	{
		m_clIPTable = null;
		m_clIPTablePane.setViewportView(null);
		if (new File(getPath()).isFile()) {
			ProjectFactory project = new ProjectFactory();
			project.startLoadConfig(getPath());
			List<ImportIPSettingOption> options = (List<ImportIPSettingOption>) PluginManage.getPlugin("MCU Configuration").getSpecificTask(1, getPath());
			m_clIPTable = new ImportIPTable(options, project.getMcu().getName(), MxSystem.getMxMcu().getName());
			m_clIPTable.setManualImpot(m_clManualCheckBox.isSelected());
			m_clIPTable.getTable().getColumnModel().getColumn(0).setPreferredWidth(150);
			// the icons and tool tips follow each choice
			m_clIPTable.getTable().addPropertyChangeListener("tableCellEditor", e -> {
				if (e.getNewValue() == null) m_clIPTable.updateTable();
			});
			m_clIPTablePane.setViewportView(m_clIPTable.getTable());
		}
		m_sIPTablePath = getPath();
	}

	public boolean cancelled()
	{
		return m_bCancelled;
	}

	/**
	 * Returns the raw field text, which may have been typed in and is not checked here.
	 */
	public String getPath()
	{
		return m_clImportedFileTextField.getText();
	}

	public boolean isPCCImported()
	{
		return m_clPCCCheckBox.isSelected();
	}
}
