package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Modal "Project Settings" dialog around the Project Manager's ProjectSettingsPanel. Its Ok and
 * Cancel buttons send the panel the "Ok" and "Cancel" commands the panel handles. The dialog closes
 * whenever the panel hides itself: Cancel, an Ok whose save went through, firmware migration.
 */
@SuppressWarnings("serial")
public class ProjectSettingsDialog extends JDialog implements GuiConstants {

	static final Logger log = LogManager.getLogger(ProjectSettingsDialog.class);

	private static final String TitleWindowsCte = "Project Settings";

	private ProjectSettingsPanel m_clProjectSettingsPanel;

	public ProjectSettingsDialog(Frame clParentFrame, ProjectSettings clProjectSettings, PluginView clUpdater)
			throws Exception {
		super(clParentFrame, TitleWindowsCte, true);
		// The Project Manager's panel, which its saves read (task 17, saveConfig); a new one only when none exists yet.
		m_clProjectSettingsPanel = clProjectSettings.getProjectSettingsPanel();
		if (m_clProjectSettingsPanel == null) {
			m_clProjectSettingsPanel = new ProjectSettingsPanel(clParentFrame, clProjectSettings, clUpdater);
		}
		m_clProjectSettingsPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				setVisible(false);
			}
		});

		JPanel clButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		clButtonPanel.add(createButton(Button_OkCte));
		clButtonPanel.add(createButton(Button_CancelCte));

		getContentPane().add(m_clProjectSettingsPanel, BorderLayout.CENTER);
		getContentPane().add(clButtonPanel, BorderLayout.SOUTH);

		// Closing the window is a Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				sendToPanel(Button_CancelCte);
			}
		});
	}

	/**
	 * Refreshes the tabs from the project settings and shows the dialog until it is closed.
	 * @param bSaveAs true for Save As (the project is cloned), false to edit it
	 */
	public void showDialog(boolean bSaveAs) throws Exception {
		m_clProjectSettingsPanel.showDialog(bSaveAs);
		pack();
		// The panel asks for a tall window; keep the dialog on the screen.
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		setSize(Math.min(getWidth(), screen.width), Math.min(getHeight(), screen.height));
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public CodeGenChoiceTab getCodeGenChoiceDisplay() {
		return m_clProjectSettingsPanel.getCodeGenChoiceDisplay();
	}

	private JButton createButton(String sCommand) {
		JButton clButton = new JButton(sCommand);
		clButton.setActionCommand(sCommand);
		clButton.addActionListener(e -> sendToPanel(sCommand));
		return clButton;
	}

	/** After a Cancel the fields show the project settings again. */
	private void sendToPanel(String sCommand) {
		m_clProjectSettingsPanel.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, sCommand));
		if (Button_CancelCte.equals(sCommand)) {
			try {
				m_clProjectSettingsPanel.UpdateDialog(false, true);
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}
}
