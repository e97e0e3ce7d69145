package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * ToolChain tab: shows the target toolchain and its folder. Both are chosen on the Project tab,
 * which also saves them, so this tab only displays them.
 */
@SuppressWarnings("serial")
public class ToolchainChoiceTab extends JPanel implements GuiConstants {

	private ProjectSettings m_clProjectSettings;
	private JTextField m_clToolChainText = new JTextField();
	private JTextField m_clToolChainLocationText = new JTextField();

	public ToolchainChoiceTab(ProjectSettings clProjectSettings) {
		m_clProjectSettings = clProjectSettings;
		setLayout(new GridLayout(2, 2, Field_SeparatorCte, Field_SeparatorCte));
		m_clToolChainText.setEditable(false);
		m_clToolChainLocationText.setEditable(false);
		add(new JLabel(Label_SettingToolChainCte));
		add(m_clToolChainText);
		add(new JLabel(Label_ToolChainLocationCte));
		add(m_clToolChainLocationText);
	}

	/**
	 * Copies the project settings into the fields.
	 */
	public void updateSettings(boolean bSaveAs) {
		m_clToolChainText.setText(m_clProjectSettings.getTargetToolchain());
		m_clToolChainLocationText.setText(m_clProjectSettings.getFolderToolChainLocation());
	}

	/**
	 * Nothing to save here.
	 * @return true
	 */
	public boolean save() {
		return true;
	}
}
