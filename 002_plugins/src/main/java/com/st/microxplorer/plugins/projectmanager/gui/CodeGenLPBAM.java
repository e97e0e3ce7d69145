package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.LPBAMCodeGenSettings;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * LPBAM Settings tab: one "generate code" box per LPBAM application. The tab is rebuilt each time
 * the settings are shown, so it reads the code generator's list only once.
 */
@SuppressWarnings("serial")
public class CodeGenLPBAM extends JPanel {

	public CodeGenLPBAM(Frame clParentFrame) {
		setLayout(new FlowLayout(FlowLayout.LEFT));
		JPanel appPanel = new JPanel();
		appPanel.setLayout(new BoxLayout(appPanel, BoxLayout.Y_AXIS));
		appPanel.setBorder(BorderFactory.createTitledBorder("Generate Code per LPBAM Application"));
		appPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		for (LPBAMCodeGenSettings settings : CodeGenerator.getmLPBAMCodeGenSetting()) {
			String appName = settings.getApplicationName();
			JCheckBox checkBox = new JCheckBox(appName, settings.isGenerateCode());
			checkBox.setBackground(STGraphicChart.WhiteBG.getColor());
			checkBox.addActionListener(e -> {
				CodeGenerator.setmLPBAMCodeGenSetting(appName, checkBox.isSelected());
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			});
			appPanel.add(checkBox);
		}
		add(appPanel);
	}
}
