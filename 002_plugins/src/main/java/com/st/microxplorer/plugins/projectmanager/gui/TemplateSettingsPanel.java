/*
 * Edits three template settings: a source folder, a destination folder, and a selection among the
 * ".ftl" files of the source folder. Each folder has a "use default" box; when it is ticked, the
 * text field and Browse button are disabled and the field shows the default path. The box states
 * live in static flags, which the constructor reads and save writes, so they carry over from one
 * panel to the next. save hands the trimmed folders and the selected templates to the static
 * CodeGenerator and raises the project-settings change event.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Template settings: the folder the customer templates (*.ftl) are read from, the folder the
 * generated files go to, and the templates to generate. save() hands them to the code generator.
 * "<<Project Name>>" in the destination is replaced by the project name when the settings are
 * applied.
 */
@SuppressWarnings("serial")
public class TemplateSettingsPanel extends JPanel implements GuiConstants {

	/**
	 * Static and shared by every instance; they hold the box states from the last save, or from
	 * the dialog's setters.
	 */
	public static boolean isSourceCheckBoxSelected = true;
	public static boolean isDestinationCheckBoxSelected = true;

	private static final String ProjectNameTagCte = "<<Project Name>>";
	private static final String TemplateExtensionCte = ".ftl";

	private ProjectChoiceTab m_clProjectChoiceTab;

	private JCheckBox m_clSourceCheckBox = new JCheckBox("Use Default Folder");
	private JCheckBox m_clDestinationCheckBox = new JCheckBox("Use Default Folder");
	private JTextField m_clSourceText = new JTextField();
	private JTextField m_clDestinationText = new JTextField();
	private JButton m_clSourceBrowseButton = new JButton(Button_BrowseCte);
	private JButton m_clDestinationBrowseButton = new JButton(Button_BrowseCte);
	private JList<String> m_clTemplateList = new JList<>();

	public TemplateSettingsPanel(ProjectChoiceTab clProjectChoiceTab) {
		m_clProjectChoiceTab = clProjectChoiceTab;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(STGraphicChart.WhiteBG.getColor());

		add(buildFolderLine("Templates Source Folder", m_clSourceCheckBox, m_clSourceText, m_clSourceBrowseButton));
		add(buildFolderLine("Destination Folder", m_clDestinationCheckBox, m_clDestinationText,
				m_clDestinationBrowseButton));

		STScrollPane templateScroll = new STScrollPane(m_clTemplateList);
		templateScroll.setBorder(BorderFactory.createTitledBorder("Templates to generate"));
		templateScroll.setPreferredSize(new Dimension(Combo_WidthCte * 2, Combo_WidthCte));
		add(templateScroll);

		m_clSourceCheckBox.setSelected(isSourceCheckBoxSelected);
		m_clDestinationCheckBox.setSelected(isDestinationCheckBoxSelected);
		// The saved external folder is shown only when the box is unticked and the code generator
		// has one; otherwise the default path is shown.
		m_clSourceText.setText(isSourceCheckBoxSelected || CodeGenerator.getsExternalTemplateFolder() == null
				? getDefaultSourceFolder() : CodeGenerator.getsExternalTemplateFolder());
		m_clDestinationText.setText(isDestinationCheckBoxSelected || CodeGenerator.getsExternalDestinationFolder() == null
				? getDefaultDestinationFolder() : CodeGenerator.getsExternalDestinationFolder());
		// Running this before the listeners are added makes the initial enabled state match the
		// initial boxes.
		updateFolderFields();
		updateTemplateList();

		// Ticking the box resets the text to the default and relists the templates. Unticking
		// keeps the current text and only enables editing.
		m_clSourceCheckBox.addActionListener(e -> {
			if (m_clSourceCheckBox.isSelected()) {
				m_clSourceText.setText(getDefaultSourceFolder());
				updateTemplateList();
			}
			updateFolderFields();
		});
		// The destination does not affect which templates are listed, so no relisting is needed
		// here.
		m_clDestinationCheckBox.addActionListener(e -> {
			if (m_clDestinationCheckBox.isSelected()) {
				m_clDestinationText.setText(getDefaultDestinationFolder());
			}
			updateFolderFields();
		});
		// A text field fires this on Enter, so a typed folder is listed only after Enter.
		m_clSourceText.addActionListener(e -> updateTemplateList());
		m_clSourceBrowseButton.addActionListener(e -> {
			// The list is reloaded only when a folder was chosen.
			if (browseFolder("Choose Templates Source Folder", m_clSourceText)) {
				updateTemplateList();
			}
		});
		m_clDestinationBrowseButton.addActionListener(e -> browseFolder("Choose Destination Folder", m_clDestinationText));
	}

	public static void setSourceCheckBoxSelected(boolean bSelected) {
		isSourceCheckBoxSelected = bSelected;
	}

	public static void setDestinationCheckBoxSelected(boolean bSelected) {
		isDestinationCheckBoxSelected = bSelected;
	}

	/**
	 * Hands the folders and the selected templates to the code generator.
	 */
	public void save() {
		setSourceCheckBoxSelected(m_clSourceCheckBox.isSelected());
		setDestinationCheckBoxSelected(m_clDestinationCheckBox.isSelected());
		// The text is saved even when its box is ticked; it then holds the default path.
		CodeGenerator.setsExternalTemplateFolder(m_clSourceText.getText().trim());
		CodeGenerator.setsExternalDestinationFolder(m_clDestinationText.getText().trim());
		// The list passed on is a new one, not the JList's own.
		CodeGenerator.setCustomerTemplatesList(new ArrayList<>(m_clTemplateList.getSelectedValuesList()));
		MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
	}

	private JPanel buildFolderLine(String sTitle, JCheckBox clCheckBox, JTextField clText, JButton clBrowseButton) {
		JPanel line = new JPanel(new FlowLayout(FlowLayout.LEFT));
		line.setBorder(BorderFactory.createTitledBorder(sTitle));
		line.setBackground(STGraphicChart.WhiteBG.getColor());
		clCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		clText.setPreferredSize(new Dimension(Combo_WidthCte, Field_HeightCte));
		line.add(clCheckBox);
		line.add(new JLabel("Folder"));
		line.add(clText);
		line.add(clBrowseButton);
		return line;
	}

	private void updateFolderFields() {
		// A ticked box disables both the field and its Browse button.
		m_clSourceText.setEnabled(!m_clSourceCheckBox.isSelected());
		m_clSourceBrowseButton.setEnabled(!m_clSourceCheckBox.isSelected());
		m_clDestinationText.setEnabled(!m_clDestinationCheckBox.isSelected());
		m_clDestinationBrowseButton.setEnabled(!m_clDestinationCheckBox.isSelected());
	}

	/**
	 * Lists the templates of the source folder and selects those already chosen.
	 */
	private void updateTemplateList() {
		List<String> templates = new ArrayList<>();
		// Only names ending in ".ftl", with that exact case, are kept. list returns null when the
		// path is not a readable folder, and that leaves the list empty.
		String[] files = new File(m_clSourceText.getText().trim()).list((dir, name) -> name.endsWith(TemplateExtensionCte));
		if (files != null) {
			// The names are sorted before listing, so the indices used below match the displayed
			// order.
			Arrays.sort(files);
			templates.addAll(Arrays.asList(files));
		}
		// setListData drops the old selection, so the loop below re-selects the saved names that
		// are still in the folder, and saved names missing from the folder are not shown.
		m_clTemplateList.setListData(templates.toArray(new String[0]));
		List<String> selected = CodeGenerator.getCustomerTemplatesList();
		if (selected != null) {
			for (int i = 0; i < templates.size(); i++) {
				if (selected.contains(templates.get(i))) {
					m_clTemplateList.addSelectionInterval(i, i);
				}
			}
		}
	}

	private boolean browseFolder(String sDialogTitle, JTextField clText) {
		// The chooser opens at the folder currently in the field.
		JFileChooser clFileChooser = new JFileChooser(new File(clText.getText()));
		clFileChooser.setFileView(new STFileView());
		clFileChooser.setDialogTitle(sDialogTitle);
		clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (clFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			clText.setText(clFileChooser.getSelectedFile().getPath());
			return true;
		}
		return false;
	}

	private String getDefaultSourceFolder() {
		// "templates" is appended directly to the installation path, with no separator inserted.
		return MicroXplorer.getDataBaseInstallationPath() + "templates";
	}

	/**
	 * The project folder; its name is left as "<<Project Name>>" while the project has none.
	 */
	private String getDefaultDestinationFolder() {
		String sName = m_clProjectChoiceTab.getProjectName();
		// For example, location "/work" with no name gives "/work/<<Project Name>>", and the name
		// "demo" gives "/work/demo".
		return m_clProjectChoiceTab.getProjectLocation() + File.separator + (sName.isEmpty() ? ProjectNameTagCte : sName);
	}
}
