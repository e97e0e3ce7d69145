package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Modal dialog that picks the project (.ioc) to import and whether the "PCC" settings come too.
 * The constructor returns once the dialog is closed; closing it counts as Cancel.
 */
public class ImportSelectorDialog extends JDialog implements EngineConstants
{
	private String m_sCurrentPathFileName;
	private IMainframe m_clMainFrame;
	private JTextField m_clImportedFileTextField;
	private JCheckBox m_clPCCCheckBox;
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
			}
		});
		browserPanel.add(browse, BorderLayout.EAST);
		mainPanel.add(browserPanel, BorderLayout.NORTH);

		m_clPCCCheckBox = new JCheckBox("Import PCC settings");
		mainPanel.add(m_clPCCCheckBox, BorderLayout.CENTER);

		JPanel buttonsPanel = new JPanel();
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> {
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
