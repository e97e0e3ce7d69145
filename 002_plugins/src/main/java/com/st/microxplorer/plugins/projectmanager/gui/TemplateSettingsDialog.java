/*
 * Modal dialog wrapping a TemplateSettingsPanel. Ok saves the panel and then copies the panel's
 * "use default folder" flags into this class's static flags, and Cancel or closing the window
 * discards the edits.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog of the Code Generator tab's "Settings..." button, holding a TemplateSettingsPanel.
 * Its "use default folder" flags are the ones the project file loads; they are kept equal to the
 * panel's.
 */
@SuppressWarnings("serial")
public class TemplateSettingsDialog extends JDialog implements GuiConstants {

	/**
	 * These static flags outlive the dialog; the setters below keep them equal to the panel's
	 * static flags.
	 */
	public static boolean isSourceCheckBoxSelected = true;
	public static boolean isDestinationCheckBoxSelected = true;

	public TemplateSettingsDialog(Frame clParentFrame, ProjectChoiceTab clProjectChoiceTab) {
		super(clParentFrame, "Template Settings", true);
		TemplateSettingsPanel clPanel = new TemplateSettingsPanel(clProjectChoiceTab);

		JButton clOkButton = new JButton(Button_OkCte);
		clOkButton.addActionListener(e -> {
			// save() updates the panel's static flags first, so the two calls that follow copy the
			// values just saved.
			clPanel.save();
			setSourceCheckBoxSelected(TemplateSettingsPanel.isSourceCheckBoxSelected);
			setDestinationCheckBoxSelected(TemplateSettingsPanel.isDestinationCheckBoxSelected);
			dispose();
		});
		JButton clCancelButton = new JButton(Button_CancelCte);
		// Nothing is handed to the code generator on Cancel.
		clCancelButton.addActionListener(e -> dispose());

		JPanel clButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		clButtonPanel.add(clOkButton);
		clButtonPanel.add(clCancelButton);

		getContentPane().add(clPanel, BorderLayout.CENTER);
		getContentPane().add(clButtonPanel, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
	}

	/**
	 * This writes both copies so that either class can be read.
	 */
	public static void setSourceCheckBoxSelected(boolean bSelected) {
		isSourceCheckBoxSelected = bSelected;
		TemplateSettingsPanel.setSourceCheckBoxSelected(bSelected);
	}

	public static void setDestinationCheckBoxSelected(boolean bSelected) {
		isDestinationCheckBoxSelected = bSelected;
		TemplateSettingsPanel.setDestinationCheckBoxSelected(bSelected);
	}
}
