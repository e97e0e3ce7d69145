/*
 * Shows a project's code-generation options as a Swing tab and keeps them in step with a
 * ProjectSettings object. When the MCU has a cube context, the tab stacks five titled panels:
 * library copy mode, generated files, HAL settings, user-action scripts and template settings.
 * Without that context it shows only the keep-user-code and delete-files boxes, plus the script
 * rows the constructor adds. updateSettings copies settings into the widgets and save copies the
 * widgets back; focus loss on any control calls save. Changes are announced by firing
 * "EventProjectSettingsChange" through MxSystem, and in IDE mode the item listeners also save at
 * once.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingWorker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The tab listens to its own controls for focus and actions, and is registered with MxSystem for
 * property changes; only focusLost does any work.
 */
public class CodeGenChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener, FocusListener,
		PropertyChangeListener {


	private static final long serialVersionUID = -7352667813408362695L;
	
	/**
	 * Held only through its setter; no shown method reads it.
	 */
	private TemplateSettingsPanel templateSettingsPanel;
	/**
	 * Set by its setter and replaced by a new dialog each time the template Settings button is
	 * pressed.
	 */
	private TemplateSettingsDialog templateSettings;

	/**
	 * Passed to each TemplateSettingsDialog the Settings button opens.
	 */
	private ProjectChoiceTab projectChoiceTab;

	/**
	 * Shared model that updateSettings reads from and that save, the key listeners and the browse
	 * methods write to.
	 */
	private ProjectSettings m_clProjectSettings;
	/**
	 * Filled lazily by checkLibOptionChange from MicroXplorer when still null.
	 */
	private IMainframe m_clMainFrame;
	
	/**
	 * Container for all section panels, laid out with GridBagLayout through the shared gbc; the
	 * rebuild paths empty it with removeAll before adding panels again.
	 */
	private JPanel parent_panel;
	private JPanel m_clLibraryPanel;
	private JPanel m_clGeneratedPanel;
	/**
	 * Generated-files panel of the non-cube layout, which holds only the keep-user-code and
	 * delete-files boxes.
	 */
	private JPanel m_clGeneratedPanel1;
	private JPanel m_clHalPanel;
	private JPanel m_clTemplateSettingsPanel;
	private JPanel m_clUserActionsPanel;
	private JCheckBox m_clLibCoupleCheckBox;
	private JCheckBox m_clBackupCheckBox;
	private JCheckBox m_clKeepUserCodeCheckBox;
	private JCheckBox m_clDeleteFilesCheckBox;
	private JCheckBox m_clHalFreePinCheckBox;
	private JCheckBox m_clHalFullAssertCheckBox;

	/**
	 * Recreated by each buildFirmwareLibrarySettingsPanel call, so only the buttons of the latest
	 * build are mutually exclusive.
	 */
	private ButtonGroup m_clLibraryButtonGroup;

	private JRadioButton radioButtonTrack = null;
	/**
	 * No builder in this class creates this button, so while it stays null
	 * updateCodeGenChoiceTabVSToolchain returns at once.
	 */
	private JRadioButton m_clLibPackRadioButton;
	private JRadioButton m_clLibWholeRadioButton;
	private JRadioButton m_clLibNeedRadioButton;
	private JRadioButton m_clLibLinkRadioButton;

	private JButton m_clTemplateSettingsButton;

	private JButton m_clBeforeCodeGenerationBrowseButton;
	private JButton m_clAfterCodeGenerationBrowseButton;

	private JLabel m_clTemplateSettingLabel;
	private JLabel m_clBeforeCodeGenerationLabel;
	private JLabel m_clAfterCodeGenerationLabel;

	private JTextField m_clBeforeCodeGenerationText;
	private JTextField m_clAfterCodeGenerationText;

	/**
	 * Constraints object shared by every builder; each builder sets gridy before adding its panel,
	 * so the value left by one builder carries into the next add unless changed.
	 */
	GridBagConstraints gbc;

	/**
	 * Sizes chosen in defineWindowsFields from the display-size preference; buildUserActionsPanel
	 * uses labelWidth, boxWidth, buttonWidth and componentHeight, so it must run after them.
	 */
	private int componentHeight;
	private int buttonWidth;
	private int labelWidth;
	private int boxWidth;
	private int boxWidth2;

	private String m_sSeparator;

	private String projectLocation;
	private String projectName;
	private String deviceTreeFolder;
	/**
	 * Last script paths typed or picked; save only writes them back when the matching Browse
	 * button reports itself selected.
	 */
	private String sScriptBeforePath;
	private String sScriptAfterPath;

	/**
	 * Field shared by both key listeners and both browse methods; once set true it stays true
	 * until a later save result replaces it.
	 */
	private boolean saveAsProject = false;
	private boolean dtDefaultPath = true;

	/**
	 * Set true in the constructor; the key listeners copy text into the settings only while these
	 * flags are true.
	 */
	private boolean m_bBeforeCodeGeneratorEditable;
	private boolean m_bAfterCodeGeneratorEditable;
	
	private static final Logger LOG = LogManager.getLogger(BootPathSettingsTab.class.getName());

	/**
	 * Stores the model and sibling tab, registers with MxSystem, then builds the layout for the
	 * current cube context.
	 */
	public CodeGenChoiceTab(ProjectSettings clProjectSettings, ProjectChoiceTab clProjectChoiceTab) {
		m_clProjectSettings = clProjectSettings;
		projectChoiceTab = clProjectChoiceTab;

		m_bBeforeCodeGeneratorEditable = true;
		m_bAfterCodeGeneratorEditable = true;   

		m_sSeparator = System.getProperty("file.separator");
		// From here on every MxSystem property change is delivered to propertyChange, which
		// ignores it.
		MxSystem.getMxSystem().addPropertyChangeListener(this);

		// Sets the size fields and gbc before any builder runs, so the script rows get their
		// widths.
		defineWindowsFields();
		// In the cube layout defineWindowsFields already built the script rows; in the non-cube
		// layout it did not, so they are added here at gridy 3, below the generated-files panel at
		// gridy 0.
		if (m_clUserActionsPanel == null)
			buildUserActionsPanel();
	}

	/**
	 * Pushes the ProjectSettings values into the widgets, rebuilding the panels for a fresh
	 * unnamed project and then adjusting which library-copy buttons are enabled. bSaveAs, like the
	 * project not being loaded, re-enables all three library buttons. Because each item listener
	 * compares the widget with the stored setting, copying equal values in fires no change event.
	 */
	public void updateSettings(boolean bSaveAs) {
		 boolean IsExample = false;
	   	 // The project counts as an example when the "ProjectManager.Example" property is
	   	 // non-empty.
	   	 String Example_Key =  MxSystem.getMxSystem().getProperty("ProjectManager.Example","");
	     if(Example_Key!=null && !Example_Key.isEmpty() && Example_Key!="") IsExample = true;
	     
	     // Chooses between the full layout and the non-cube layout, which lacks the library,
	     // backup, couple and HAL controls.
	     boolean cubeProject = MxSystem.getMxMcu().isContainingCubeContext();
	     if(cubeProject) {
	    	 // For a project neither loaded nor named, the panels are rebuilt from scratch with
	    	 // gbc padding and position reset as in defineWindowsFields.
	    	 if(m_clProjectSettings.isM_bLoadProjectDone() == false && m_clProjectSettings.getProjectName()=="") {
	    		 parent_panel.removeAll();
	    		 gbc.ipadx = 20;
	    		 gbc.ipady = 20;
	    		 gbc.gridx = 0;
	    		 gbc.gridy = 0;
	    		 
	    		 buildFirmwareLibrarySettingsPanel();
	    		 buildGeneratedFilePanel();
	    		 buildHalSettingsPanel();
	    		 buildTemplateSettingsPanel();
	    		 buildUserActionsPanel();
	    	 }
	    	 
	    	 // Selects the button that matches the stored copy type; since the stored type already
	    	 // equals the button's type, the item listener's guard stops any event here.
	    	 switch (m_clProjectSettings.getLibraryCopyType()) 
	    	 	{
	    		 case LibraryCopy_WholeUsedCte :
	    			 m_clLibWholeRadioButton.setSelected(true);
	    			 break;
	    		 case LibraryCopy_NeededCte :
	    			 m_clLibNeedRadioButton.setSelected(true);
	    			 // For an example with no .mxproject at the toolchain location, only the
	    			 // needed-files option stays usable.
	    			 if (!isMxprojectExist() && IsExample) {
	    				 m_clLibWholeRadioButton.setEnabled(false);
	    				 m_clLibLinkRadioButton.setEnabled(false);
	    			 }
	    			 else {
	    				 m_clLibWholeRadioButton.setEnabled(true);
	    				 m_clLibLinkRadioButton.setEnabled(true);
	    				 // Generating under the project root rules out copying whole libraries, so
	    				 // that button stays disabled.
	    				 if(m_clProjectSettings.isGeneratingUnderRoot()) m_clLibWholeRadioButton.setEnabled(false);
	    			 }
	    			 break;
	    		 case LibraryCopy_ReferenceCte :
	    			 m_clLibLinkRadioButton.setSelected(true);
	    			 break;
	    		 case LibraryPackUsedCte :
	    			 // No pack button is built: none is selected, so save keeps 3.
	    			 m_clLibraryButtonGroup.clearSelection();
	    			 break;
	    		 default:
	    			 break;
	    	 	}
	    	 
	    	 // A save-as, or a project not yet loaded, frees all three library choices, except
	    	 // whole-copy under the root.
	    	 if( bSaveAs  || !m_clProjectSettings.isProjectLoaded()) {
	    	   	 if(m_clProjectSettings.isGeneratingUnderRoot()) m_clLibWholeRadioButton.setEnabled(false);
				 else m_clLibWholeRadioButton.setEnabled(true);
    	   		 m_clLibNeedRadioButton.setEnabled(true); 
    	   		 m_clLibLinkRadioButton.setEnabled(true);
    	   		// Selecting needed-files before storing the type means that button's item listener
    	   		// still sees the old type and reports the change; the stored type is then set to
    	   		// match.
    	   		if(m_clProjectSettings.isGeneratingUnderRoot() && m_clLibWholeRadioButton.isSelected()) 
    	   		{
    	   			m_clLibNeedRadioButton.setSelected(true); 
    	   			m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
    	   			m_clLibWholeRadioButton.setSelected(false); 
    	   		}
    	   	 }
	    	 
	    	 // Either save-as flag re-enables the library buttons and clears the example property
	    	 // name and source, so the saved copy is no longer treated as that example.
	    	 if(m_clProjectSettings.isM_clSaveAs() || m_clProjectSettings.isIsUserSaveAs()) {
	    		 m_clLibWholeRadioButton.setEnabled(true);
	    		 m_clLibNeedRadioButton.setEnabled(true); 
	    		 m_clLibLinkRadioButton.setEnabled(true);
	    		 m_clProjectSettings.setM_Example_PropertyName("");
	    		 m_clProjectSettings.setM_Example_PropertySource("");
	    		 if(m_clProjectSettings.isGeneratingUnderRoot()) m_clLibWholeRadioButton.setEnabled(false); 
	    		 
	    	 }
	    	 
	    	 // Each setSelected fires an item event only on a real state change, and the listener
	    	 // then finds the box equal to the stored value, so nothing is fired.
	    	 m_clLibCoupleCheckBox.setSelected(m_clProjectSettings.isCoupleFilesByIp());
	    	 m_clBackupCheckBox.setSelected(m_clProjectSettings.isBackupPreviousFiles());
	    	 m_clKeepUserCodeCheckBox.setSelected(m_clProjectSettings.isKeepUserCode());
	    	 m_clDeleteFilesCheckBox.setSelected(m_clProjectSettings.isDeletePreviousFiles());
	    	 m_clHalFreePinCheckBox.setSelected(m_clProjectSettings.isFreePinsAsAnalog());
	    	 m_clHalFullAssertCheckBox.setSelected(m_clProjectSettings.isHalFullAssert());
	     }
	     else {  
	    	 
	    	 // Non-cube rebuild: NonCubebuildGeneratedFilePanel empties parent_panel again itself
	    	 // and adds only its own panel.
	    	 if(m_clProjectSettings.isM_bLoadProjectDone() == false && m_clProjectSettings.getProjectName()=="") {
	    		 parent_panel.removeAll();
	    		 gbc.ipadx = 20;
	    		 gbc.ipady = 20;
	    		 gbc.gridx = 0;
	    		 gbc.gridy = 0;
	    		 NonCubebuildGeneratedFilePanel();
	    		}
	    	 m_clKeepUserCodeCheckBox.setSelected(m_clProjectSettings.isKeepUserCode());
	    	 m_clDeleteFilesCheckBox.setSelected(m_clProjectSettings.isDeletePreviousFiles());
	     }
	     // The script text fields exist in both layouts because the constructor always builds the
	     // user-actions rows.
	     m_clBeforeCodeGenerationText.setText(m_clProjectSettings.getM_sUAScriptBeforePath());
	     m_clAfterCodeGenerationText.setText(m_clProjectSettings.getM_sUAScriptAfterPath());
	}	

	/**
	 * Copies widget states into ProjectSettings and always returns true. A library group with no
	 * selected button stores LibraryPackUsedCte. Under the project root a whole-copy choice is
	 * replaced by needed-files, matching updateSettings.
	 */
	public boolean save() {
		boolean bSaveOk = true;
		
		 boolean cubeProject = MxSystem.getMxMcu().isContainingCubeContext();
		
		 if(cubeProject) {
			 // Checked in order Whole, Need, Link; since the ButtonGroup allows one selection at
			 // most, only one branch can match.
			 if (m_clLibWholeRadioButton.isSelected())
				 m_clProjectSettings.setLibraryCopyType(LibraryCopy_WholeUsedCte);
			 
			 else if (m_clLibNeedRadioButton.isSelected())
				 m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
			 
			 else if (m_clLibLinkRadioButton.isSelected())
				 m_clProjectSettings.setLibraryCopyType(LibraryCopy_ReferenceCte);
			 
			 else m_clProjectSettings.setLibraryCopyType(LibraryPackUsedCte); // software pack
			 
			// Runs after the mapping so that a whole-copy choice under the root ends up stored as
			// needed-files and the button is cleared.
			if(m_clProjectSettings.isGeneratingUnderRoot() && m_clLibWholeRadioButton.isSelected()) 
			{
				m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte); // set default value option
				m_clLibWholeRadioButton.setSelected(false);    	     			
			}
				 
			 
			 // These boxes exist only in the cube layout, which is why the non-cube branch below
			 // writes just the two boxes that layout builds.
			 m_clProjectSettings.setCoupleFilesByIp(m_clLibCoupleCheckBox.isSelected());
			 m_clProjectSettings.setBackupExistingFiles(m_clBackupCheckBox.isSelected());
			 m_clProjectSettings.setKeepUserCode(m_clKeepUserCodeCheckBox.isSelected());
			 m_clProjectSettings.setDeletePreviousFiles(m_clDeleteFilesCheckBox.isSelected());
			 m_clProjectSettings.setFreePinsAsAnalog(m_clHalFreePinCheckBox.isSelected());
			 m_clProjectSettings.setHalAssertFull(m_clHalFullAssertCheckBox.isSelected());
		 }
		 else {
			 m_clProjectSettings.setKeepUserCode(m_clKeepUserCodeCheckBox.isSelected());
			 m_clProjectSettings.setDeletePreviousFiles(m_clDeleteFilesCheckBox.isSelected());
		 }

		if (m_clBeforeCodeGenerationBrowseButton.isSelected())
			m_clProjectSettings.setM_sUAScriptBeforePath(sScriptBeforePath);

		if (m_clAfterCodeGenerationBrowseButton.isSelected())
			m_clProjectSettings.setM_sUAScriptAfterPath(sScriptAfterPath);

		return bSaveOk;

	}

	/**
	 * Creates organization of all windows and methods for each button
	 */

	public void defineWindowsFields() {
		// Stacks parent_panel vertically inside the tab; every section panel goes into
		// parent_panel, not into the tab itself.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(STGraphicChart.WhiteBG.getColor());
		
		parent_panel = new JPanel();
		parent_panel.setLayout(new GridBagLayout());
		// Defaults every builder relies on: full weight and BOTH fill so panels stretch, one panel
		// per row through REMAINDER, and PAGE_START anchoring.
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER; //end row
		gbc.anchor = GridBagConstraints.PAGE_START;
		 
		boolean cubeProject = MxSystem.getMxMcu().isContainingCubeContext();

		// A "BIG" display-size preference gives larger sizes, e.g. labels 350 wide and rows 30
		// high instead of 250 and 25; any other or missing value keeps the small set.
		final String desktopUI = Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", "");
		if ("BIG".equals(desktopUI)) {
			componentHeight = 30;
			buttonWidth = 150;
			labelWidth = 350;
			boxWidth = 700;
			boxWidth2 = 850;
		} else {
			componentHeight = 25;
			buttonWidth = 100;
			labelWidth = 250;
			boxWidth = 600;
			boxWidth2 = 700;
		}
		
			
				// Builders set gridy 0 for the library panel, 1 for generated files, 2 for HAL, 4
				// for template and 3 for user actions, so user actions shows above template
				// although it is built last.
				if(cubeProject) {
					gbc.ipadx = 20;
					gbc.ipady = 20;
					gbc.gridx = 0;
					gbc.gridy = 0;
				 
					buildFirmwareLibrarySettingsPanel();
					buildGeneratedFilePanel();
					buildHalSettingsPanel();
					buildTemplateSettingsPanel();
					buildUserActionsPanel();
				}
				else 
				{ 
					gbc.ipadx = 20;
					gbc.ipady = 20;
					gbc.gridx = 0;
					gbc.gridy = 0;
					// Non-cube layout: only the keep-user-code and delete-files panel at gridy 0;
					// the constructor adds the script rows afterwards.
					NonCubebuildGeneratedFilePanel();
				}
			
		// parent_panel is added to the tab only once here; later rebuilds refill the same
		// container.
		add(parent_panel);

	}

	public void setTemplateSettingDialog(TemplateSettingsDialog dialog) {
		this.templateSettings = dialog;
	}

	public void setTemplateSettingPanel(TemplateSettingsPanel panel) {
		this.templateSettingsPanel = panel;
	}
	
	/**
	 * Enables or disables whole-library copying for generating under the project root, building
	 * the full layout first if the cube context appeared after this tab was built in non-cube
	 * form.
	 */
	public void updateCodeGenChoiceTabVSCheckUnderRoot(boolean bCheckUnderRoot) {
		 boolean cubeProject = MxSystem.getMxMcu().isContainingCubeContext();
		
		 if(cubeProject)
		 {
			 // A null needed-files button means the full layout was never built, so it is built
			 // now before the buttons are used.
			 if(m_clLibNeedRadioButton == null) //no cube project is created yet
			 {
				 parent_panel.removeAll();
				 gbc.ipadx = 20;
				 gbc.ipady = 20;
				 gbc.gridx = 0;
				 gbc.gridy = 0;
				 buildFirmwareLibrarySettingsPanel();
				 buildGeneratedFilePanel();
				 buildHalSettingsPanel();
				 buildTemplateSettingsPanel();
				 buildUserActionsPanel();
			 }
			 // Under the root a selected whole-copy button is swapped for needed-files; the
			 // ButtonGroup clears whole-copy, and the needed-files item listener then reacts as
			 // for a user click.
			 if (bCheckUnderRoot) {
				 m_clLibWholeRadioButton.setEnabled(!bCheckUnderRoot);
				 if(m_clLibWholeRadioButton.isSelected()) // so in that case we switch to the "needed files" option
					 m_clLibNeedRadioButton.setSelected(bCheckUnderRoot);
			 }
			 else m_clLibWholeRadioButton.setEnabled(!bCheckUnderRoot);
			   
		 }
	}
	
	/**
	 * Enables the software-pack option only when isMDKGPDSC is true; otherwise a selected pack
	 * choice moves to whole-copy before the pack button is disabled.
	 */
	public void updateCodeGenChoiceTabVSToolchain(boolean isMDKGPDSC) {
		if (m_clLibPackRadioButton == null)
			return;
		if(isMDKGPDSC)
		{
			m_clLibPackRadioButton.setEnabled(true);
			m_clLibPackRadioButton.setToolTipText("Needed library files are not copied to the project folder: Software Pack Library  files used as reference");
		}
		else 
		{
			if (m_clLibPackRadioButton.isSelected())
				m_clLibWholeRadioButton.setSelected(true);
			
			m_clLibPackRadioButton.setEnabled(false);
			m_clLibPackRadioButton.setToolTipText("Software Pack Library files can be used only with MDK-GPDSC format");
		}
	}

	/**
	 * Accessors for the library group and its buttons; they return null until the full layout has
	 * been built.
	 */
	public ButtonGroup getM_clLibraryButtonGroup() {
		return m_clLibraryButtonGroup;
	}
	public JRadioButton getM_clLibPackRadioButton() {
		return m_clLibPackRadioButton;
	}
	public JRadioButton getM_clLibWholeRadioButton() {
		return m_clLibWholeRadioButton;
	}
	public JRadioButton getM_clLibNeedRadioButton() {
		return m_clLibNeedRadioButton;
	}
	public JRadioButton getM_clLibLinkRadioButton() {
		return m_clLibLinkRadioButton;
	}

	@Override
	public void focusGained(FocusEvent e) {

	}

	/**
	 * Every control that registers this listener writes all widget values back to the settings
	 * when it loses focus.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		save();
	}

	/**
	 * Typing in the before-generation field updates the stored path on every key release, then
	 * saves and fires the change event; save always returns true, so the event always fires here.
	 */
	private KeyListener clBeforeCodeGeneratorKeyListener = new KeyListener() {

		@Override
		public void keyReleased(KeyEvent clKeyEvent) {
			if (m_bBeforeCodeGeneratorEditable) {
				sScriptBeforePath = m_clBeforeCodeGenerationText.getText().trim();
				m_clProjectSettings.setM_sUAScriptBeforePath(sScriptBeforePath);
				saveAsProject = save();
				if (saveAsProject) {
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				}
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {

		}

		@Override
		public void keyPressed(KeyEvent e) {

		}
	};

	/**
	 * Mirror of the before-generation listener for the after-generation field and path.
	 */
	private KeyListener clAfterCodeGeneratorKeyListener = new KeyListener() {

		@Override
		public void keyReleased(KeyEvent e) {
			if (m_bAfterCodeGeneratorEditable) {
				sScriptAfterPath = m_clAfterCodeGenerationText.getText().trim();
				m_clProjectSettings.setM_sUAScriptAfterPath(sScriptAfterPath);
				saveAsProject = save();
				if (saveAsProject) {
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				}
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {

		}

		@Override
		public void keyPressed(KeyEvent e) {

		}
	};

	/**
	 * Standalone-mode handler for library button changes: compares the selected button with the
	 * stored copy type and fires the change event when they differ. Whole and needed-files changes
	 * also warn about an .extSettings file, while a reference change stores the new type at once.
	 */
	public void IsLibChange() {
		boolean bSaveOk = true;
		
		// For a loaded project the stored type is first reloaded from the
		// "ProjectManager.LibraryCopy" property, defaulting to LibraryCopy_DefaultCte; a
		// non-numeric property value makes Integer.valueOf throw NumberFormatException.
		if (m_clProjectSettings.isProjectLoaded())
			m_clProjectSettings.setLibraryCopyType(Integer.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.LibraryCopy", String.valueOf(LibraryCopy_DefaultCte))));

		// Example: the stored type is LibraryCopy_NeededCte and the user picks whole-copy; the
		// types differ, so the event fires and the warning check runs, while the new type is
		// stored later by save.
		if (m_clLibWholeRadioButton.isSelected()) {
			if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_WholeUsedCte) {
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				checkLibOptionChange();
			}
		}

		else if (m_clLibNeedRadioButton.isSelected()) {
			if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_NeededCte) {
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				checkLibOptionChange();
			}
		}

		else if (m_clLibLinkRadioButton.isSelected()) {
			// The reference choice stores its type right away and shows no extSettings warning.
			if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_ReferenceCte) {
				m_clProjectSettings.setLibraryCopyType(LibraryCopy_ReferenceCte);
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			}
		}
	}

	/**
	 * Shows a one-button warning about keeping the .extSettings file coherent with the new library
	 * option, but only when that file exists.
	 */
	private void checkLibOptionChange() {
		// Backslashes become slashes before the name is appended, e.g. a location of C:\work\demo\
		// becomes C:/work/demo/.extSettings.
		String m_sSettingsLocation = m_clProjectSettings.getToolChainLocation().replace("\\", "/") + ".extSettings" ;
		File sSettingsFile = new File(m_sSettingsLocation);
		if(m_clMainFrame==null) m_clMainFrame = MicroXplorer.getIMainFrame();

		String[] options = {"OK"};
		String sWarningMessage = "<html>WARNINGS:<br> &nbsp </br>"
				               + "<b><br>You have changed your project option.</br> </b>";

		sWarningMessage = sWarningMessage + " <br> &nbsp </br>" +
		                               "</br><b><br>You must maintain your extSettings file in coherence with new project option</br> </b>" +
				                       "<br> &nbsp </br> </html>";

		// With no such file the change is accepted silently.
		if(sSettingsFile.exists())
			GuiUtils.showOptionDialogWithCustomOptions(null, sWarningMessage, "Warning: Code Generation",
					JOptionPane.YES_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon(), options, options[0]);
	}
	 /**
	  * Tells whether a .mxproject file exists at the toolchain location, built the same way as the
	  * extSettings path; updateSettings uses it to restrict example projects.
	  */
	 private boolean isMxprojectExist() {
		 String m_MxprojectLocation = m_clProjectSettings.getToolChainLocation().replace("\\", "/") + ".mxproject" ;
		 File Mxproject = new File(m_MxprojectLocation);

		 if(Mxproject.exists()) return true;
		  return false;
	 }
	/**
	 * Builds the three library-copy buttons in one new ButtonGroup and adds the panel at the gridy
	 * currently in gbc, which is 0 on every build path. Item listeners run on both selection and
	 * deselection, and the guard against the stored type keeps the deselection of the current
	 * choice silent.
	 */
	private void buildFirmwareLibrarySettingsPanel() {
		m_clLibraryPanel = new JPanel();
		m_clLibraryPanel.setLayout(new BoxLayout(m_clLibraryPanel, BoxLayout.Y_AXIS));
		m_clLibraryPanel.setBorder(BorderFactory.createTitledBorder("STM32Cube MCU packages and embedded software packs"));
		m_clLibraryPanel.setBackground(STGraphicChart.WhiteBG.getColor());
		
		// A fresh group per build keeps buttons from an earlier, discarded build out of the
		// exclusivity set.
		m_clLibraryButtonGroup = new ButtonGroup();

		// First Line
		m_clLibWholeRadioButton = new JRadioButton("Copy all used libraries into the project folder");
		m_clLibWholeRadioButton.addFocusListener(this);
		m_clLibWholeRadioButton.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clLibWholeRadioButton.setToolTipText("When a library (HAL, FatFs, USB, etc...) is used, all files of this library are copied to the project folder");

		// In IDE mode a change is saved immediately: e.g. moving from whole-copy to needed-files,
		// save maps the newly selected button to LibraryCopy_NeededCte. Outside IDE mode
		// IsLibChange only fires the event and may warn.
		if (MainPanel.isIdeMode()) {
			m_clLibWholeRadioButton.addItemListener(e -> {
						if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_WholeUsedCte) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
							save();
						}
			});
		} else {
			m_clLibWholeRadioButton.addItemListener(e -> {
						if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_WholeUsedCte) {
							IsLibChange();
						}
			});
		}
		m_clLibraryButtonGroup.add(m_clLibWholeRadioButton);
		m_clLibraryPanel.add(m_clLibWholeRadioButton);

		// Second Line
		m_clLibNeedRadioButton = new JRadioButton("Copy only the necessary library files");
		m_clLibNeedRadioButton.addFocusListener(this);
		m_clLibNeedRadioButton.setBackground(STGraphicChart.WhiteBG.getColor());

		if (MainPanel.isIdeMode()) {
			m_clLibNeedRadioButton.addItemListener(e -> {
						if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_NeededCte) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
							save();
						}
			});
		} else {
			m_clLibNeedRadioButton.addItemListener(e -> {
						if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_NeededCte) {
							IsLibChange();
						}
					});
		}
		m_clLibraryButtonGroup.add(m_clLibNeedRadioButton);
		m_clLibraryPanel.add(m_clLibNeedRadioButton);

		//	Third Line

	    m_clLibLinkRadioButton = new JRadioButton("Add necessary library files as reference in the toolchain project configuration file");
		m_clLibLinkRadioButton.addFocusListener(this);
		m_clLibLinkRadioButton.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clLibLinkRadioButton.setToolTipText("Needed library files are not copied to the project folder but remain on Repository. Toolchain configuration lists these files");

		if (MainPanel.isIdeMode()) {
			m_clLibLinkRadioButton.addItemListener(e -> {
						if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_ReferenceCte) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
							save();
						}	
					}	
		     );
		} else {
			m_clLibLinkRadioButton.addItemListener(e -> {
						if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_ReferenceCte) {
							IsLibChange();
						}
					});
		}
		m_clLibraryButtonGroup.add(m_clLibLinkRadioButton);
		m_clLibraryPanel.add(m_clLibLinkRadioButton);
		
		// Added with the gbc values the caller set, gridx 0 and gridy 0 on every build path.
		parent_panel.add(m_clLibraryPanel,gbc);
	}

	/**
	 * Builds the four generated-file checkboxes and adds their panel at gridy 1. Each box's
	 * listener fires the change event only when the box differs from the stored value; in IDE mode
	 * it then saves, otherwise the value waits for a later save such as on focus loss.
	 */
	private void buildGeneratedFilePanel() {
		m_clGeneratedPanel = new JPanel();
		m_clGeneratedPanel.setLayout(new BoxLayout(m_clGeneratedPanel, BoxLayout.Y_AXIS));
		m_clGeneratedPanel.setBorder(BorderFactory.createTitledBorder("Generated files")); 
		m_clGeneratedPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		// First Line
		m_clLibCoupleCheckBox = new JCheckBox("Generate peripheral initialization as a pair of '.c/.h' files per peripheral");
		m_clLibCoupleCheckBox.addFocusListener(this);
		m_clLibCoupleCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clLibCoupleCheckBox.setToolTipText("If not checked, all peripheral initialization will be done in the main or in the middleware initialization for peripherals used by the Middleware");

		// IDE mode: fire the event, then write all widgets back at once.
		if (MainPanel.isIdeMode()) {
			m_clLibCoupleCheckBox.addItemListener(e -> {
						if (m_clLibCoupleCheckBox.isSelected() != m_clProjectSettings.isCoupleFilesByIp()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
							save();
						}
			});
		} else {
			// Standalone mode: only announce the change; the setting is written by a later save.
			m_clLibCoupleCheckBox.addItemListener(e -> {
						if (m_clLibCoupleCheckBox.isSelected() != m_clProjectSettings.isCoupleFilesByIp()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
						}
			});
		}
		m_clGeneratedPanel.add(m_clLibCoupleCheckBox);

		// Second Line
		m_clBackupCheckBox = new JCheckBox("Backup previously generated files when re-generating");
		m_clBackupCheckBox.addFocusListener(this);
		m_clBackupCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clBackupCheckBox.setToolTipText("Before re-generating, all sources & header files are saved with '.bak' extension");

		if (MainPanel.isIdeMode()) {
			m_clBackupCheckBox.addItemListener(e -> {
						if (m_clBackupCheckBox.isSelected() != m_clProjectSettings.isBackupPreviousFiles()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
							save();
						}
			});
		} else {
			m_clBackupCheckBox.addItemListener(e -> {
						if (m_clBackupCheckBox.isSelected() != m_clProjectSettings.isBackupPreviousFiles()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
						}
			});
		}
		m_clGeneratedPanel.add(m_clBackupCheckBox);

		// Third Line
		m_clKeepUserCodeCheckBox = new JCheckBox("Keep User Code when re-generating");
		m_clKeepUserCodeCheckBox.addFocusListener(this);
		m_clKeepUserCodeCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clKeepUserCodeCheckBox.setToolTipText("During generation, tag-delimited User Code is kept");

		if (MainPanel.isIdeMode()) {
			m_clKeepUserCodeCheckBox.addItemListener(e -> {
						if (m_clKeepUserCodeCheckBox.isSelected() != m_clProjectSettings.isKeepUserCode()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
							save();
						}
			});
		} else {
			m_clKeepUserCodeCheckBox.addItemListener(e -> {			
				if (m_clKeepUserCodeCheckBox.isSelected() != m_clProjectSettings.isKeepUserCode()) {
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
				}
	          }
		    );
		}
		m_clGeneratedPanel.add(m_clKeepUserCodeCheckBox);

		// Forth Line
		m_clDeleteFilesCheckBox = new JCheckBox("Delete previously generated files when not re-generated");
		m_clDeleteFilesCheckBox.addFocusListener(this);
		m_clDeleteFilesCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clDeleteFilesCheckBox.setToolTipText("After a configuration change, some previously generated files may not be needed anymore. Select the checkbox to force their deletion at next code generation");

		if (MainPanel.isIdeMode()) {
			m_clDeleteFilesCheckBox.addItemListener(e -> {
						if (m_clDeleteFilesCheckBox.isSelected() != m_clProjectSettings.isDeletePreviousFiles()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
							save();
						}
			});
		} else {
			m_clDeleteFilesCheckBox.addItemListener(e -> {
						if (m_clDeleteFilesCheckBox.isSelected() != m_clProjectSettings.isDeletePreviousFiles()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
						}
			});
		}
		m_clGeneratedPanel.add(m_clDeleteFilesCheckBox);
        // Sets the row for the generated-files panel; the next builder relies on setting its own
        // gridy.
        gbc.gridx = 0;
        gbc.gridy = 1;
		parent_panel.add(m_clGeneratedPanel,gbc);
	}
	
	/**
	 * Builds the non-cube generated-files panel with only the keep-user-code and delete-files
	 * boxes, replacing the field references so save and updateSettings act on these new boxes.
	 */
	private void NonCubebuildGeneratedFilePanel() {
		
		// Empties parent_panel first, so in this layout it holds only this panel until the
		// constructor adds the script rows.
		parent_panel.removeAll();
		m_clGeneratedPanel1 = new JPanel();
		m_clGeneratedPanel1.setLayout(new BoxLayout(m_clGeneratedPanel1, BoxLayout.Y_AXIS));
		m_clGeneratedPanel1.setBorder(BorderFactory.createTitledBorder("Generated files")); 
		m_clGeneratedPanel1.setBackground(STGraphicChart.WhiteBG.getColor());
		
		// First Line
		m_clKeepUserCodeCheckBox = new JCheckBox("Keep User Code when re-generating");
		m_clKeepUserCodeCheckBox.addFocusListener(this);
		m_clKeepUserCodeCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clKeepUserCodeCheckBox.setToolTipText("During generation, tag-delimited User Code is kept");

		if (MainPanel.isIdeMode()) {
			m_clKeepUserCodeCheckBox.addItemListener(e -> {
						if (m_clKeepUserCodeCheckBox.isSelected() != m_clProjectSettings.isKeepUserCode()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
							save();
						}
			});
		} else {
			m_clKeepUserCodeCheckBox.addItemListener(e -> {
						if (m_clKeepUserCodeCheckBox.isSelected() != m_clProjectSettings.isKeepUserCode()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
						}
			});
		}
		m_clGeneratedPanel1.add(m_clKeepUserCodeCheckBox);
		
		// Second Line
		m_clDeleteFilesCheckBox = new JCheckBox("Delete previously generated files when not re-generated");
		m_clDeleteFilesCheckBox.addFocusListener(this);
		m_clDeleteFilesCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clDeleteFilesCheckBox.setToolTipText("After a configuration change, some previously generated files may not be needed anymore. Select the checkbox to force their deletion at next code generation");

		if (MainPanel.isIdeMode()) {
			m_clDeleteFilesCheckBox.addItemListener(e -> {
						if (m_clDeleteFilesCheckBox.isSelected() != m_clProjectSettings.isDeletePreviousFiles()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
							save();
						}
			});
		} else {
			m_clDeleteFilesCheckBox.addItemListener(e -> {
						if (m_clDeleteFilesCheckBox.isSelected() != m_clProjectSettings.isDeletePreviousFiles()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
						}
			});
		}
		m_clGeneratedPanel1.add(m_clDeleteFilesCheckBox);
		
		// Reasserts padding and grid position so the panel sits at the top row regardless of
		// earlier gbc values.
		gbc.ipadx = 20;
		 gbc.ipady = 20;
		 gbc.gridx = 0;
		 gbc.gridy = 0;
		parent_panel.add(m_clGeneratedPanel1,gbc);
		
	}

	/**
	 * Builds the free-pins and full-assert boxes and adds the HAL panel at gridy 2.
	 */
	private void buildHalSettingsPanel() {
		m_clHalPanel = new JPanel();
		m_clHalPanel.setLayout(new BoxLayout(m_clHalPanel, BoxLayout.Y_AXIS));
		m_clHalPanel.setBorder(BorderFactory.createTitledBorder("HAL Settings"));
		m_clHalPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		// First Line
		m_clHalFreePinCheckBox = new JCheckBox("Set all free pins as analog (to optimize the power consumption)");
		m_clHalFreePinCheckBox.addFocusListener(this);
		m_clHalFreePinCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());

		if (MainPanel.isIdeMode()) {
			m_clHalFreePinCheckBox.addItemListener(e -> {
						if (m_clHalFreePinCheckBox.isSelected() != m_clProjectSettings.isFreePinsAsAnalog()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
							save();
						}
			});
		} else {
			m_clHalFreePinCheckBox.addItemListener(e -> {
						if (m_clHalFreePinCheckBox.isSelected() != m_clProjectSettings.isFreePinsAsAnalog()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
						}
			});
		}
		m_clHalPanel.add(m_clHalFreePinCheckBox);
		
	    // User clicks on the free-pins box also push the new state straight to CodeGenerator and
	    // the settings. setSelected calls from updateSettings fire no action event, so they do not
	    // reach CodeGenerator.
	    ActionListener actionListener = actionEvent -> {
		     AbstractButton abstractButton = (AbstractButton)actionEvent.getSource();
		     boolean selected = abstractButton.getModel().isSelected();
		     CodeGenerator.setFreePinsAsAnalog(selected);
		     m_clProjectSettings.setFreePinsAsAnalog(selected); 

	    };
	  	// On a click the item listener above runs before this action listener, so in IDE mode save
	  	// has already stored the value once before it is set again here.
	  	m_clHalFreePinCheckBox.addActionListener(actionListener); 
	  	
	  	//Second Line
		m_clHalFullAssertCheckBox = new JCheckBox("Enable Full Assert");
		m_clHalFullAssertCheckBox.addFocusListener(this);
		m_clHalFullAssertCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
		
		if (MainPanel.isIdeMode()) {
			m_clHalFullAssertCheckBox.addItemListener(e -> {
						if (m_clHalFullAssertCheckBox.isSelected() != m_clProjectSettings.isHalFullAssert()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
							save();
						}
			});
		} else {
			m_clHalFullAssertCheckBox.addItemListener(e -> {
						if (m_clHalFullAssertCheckBox.isSelected() != m_clProjectSettings.isHalFullAssert()) {
							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
						}
			});
		}
		m_clHalPanel.add(m_clHalFullAssertCheckBox);
        // HAL panel goes in row 2, between generated files and user actions.
        gbc.gridx = 0;
        gbc.gridy = 2;
		parent_panel.add(m_clHalPanel,gbc);
	}

	/**
	 * Builds the template row with a label sized by the same display-size preference and a
	 * Settings button, placing the panel at gridy 4, the lowest row.
	 */
	private void buildTemplateSettingsPanel() {
		m_clTemplateSettingsPanel = new JPanel();
		m_clTemplateSettingsPanel.setLayout(new BoxLayout(m_clTemplateSettingsPanel, BoxLayout.Y_AXIS));
		m_clTemplateSettingsPanel.setBorder(BorderFactory.createTitledBorder("Template Settings"));
		m_clTemplateSettingsPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		// 1st line
		JPanel firstLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_clTemplateSettingLabel = new JLabel("Select a template to generate customized code");

		// A "BIG" display-size preference widens the label from 350 to 650; its height stays 25.
		final String desktopUI = Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", "");
		if ("BIG".equals(desktopUI)) {
			m_clTemplateSettingLabel.setPreferredSize(new Dimension(650, 25));
		} else {
			m_clTemplateSettingLabel.setPreferredSize(new Dimension(350, 25));
		}

		firstLine.add(m_clTemplateSettingLabel);

		m_clTemplateSettingsButton = new JButton("Settings...");
		m_clTemplateSettingsButton.setPreferredSize(new Dimension(100, 25));
		m_clTemplateSettingsButton.addFocusListener(this);
		m_clTemplateSettingsButton.setMargin(new Insets(4, 0, 4, 0));
		// The button's work is split across a SwingWorker: the plugin lookup runs on a background
		// thread, and the dialog is created in done, which Swing runs on the event thread.
		m_clTemplateSettingsButton.addActionListener(e -> {
			SwingWorker worker = new SwingWorker<Integer,Void>() {
				@Override
				protected Integer doInBackground() throws Exception {
					// The analytics task runs only when a plugin of that name is registered;
					// otherwise the worker goes straight to done.
					PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
					if (analytics != null) {
						analytics.getSpecificTask(0, "openTemplateSettings");
					}
					return 1;
				}
				// done runs even if doInBackground threw, because get is never called to surface
				// the exception, so the dialog still opens.
				@Override
				protected void done() {
					templateSettings = new TemplateSettingsDialog(MicroXplorer.getMainFrame(),
							projectChoiceTab);
					templateSettings.setLocationRelativeTo(MicroXplorer.getMainFrame());
					templateSettings.setVisible(true);
				}
			};

			worker.execute();
		});
		firstLine.add(m_clTemplateSettingsButton);

		m_clTemplateSettingsPanel.add(firstLine);
        // Row 4 places this panel below the user-actions panel at row 3.
        gbc.gridx = 0;
        gbc.gridy = 4;

		parent_panel.add(m_clTemplateSettingsPanel,gbc);
	}

	/**
	 * Builds the before and after script rows, each a label, text field and Browse button, and
	 * adds the panel at gridy 3. The widths come from the size fields set by defineWindowsFields.
	 */
	private void buildUserActionsPanel() {
		m_clUserActionsPanel = new JPanel();
		m_clUserActionsPanel.setLayout(new BoxLayout(m_clUserActionsPanel, BoxLayout.Y_AXIS));
		m_clUserActionsPanel.setBorder(BorderFactory.createTitledBorder("User Actions"));
		m_clUserActionsPanel.setBackground(STGraphicChart.WhiteBG.getColor());

		//	1st line : Before Code Generator
		JPanel BeforeGenerationLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_clBeforeCodeGenerationLabel = new JLabel("Before Code Generation");
		// With labelWidth 250 and componentHeight 25 in the small layout, the label is 250 by 25
		// and the field beside it 600 by 25.
		m_clBeforeCodeGenerationLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
		BeforeGenerationLine.add(m_clBeforeCodeGenerationLabel);

		m_clBeforeCodeGenerationText = new JTextField();
		m_clBeforeCodeGenerationText.setName("Before Code Generation");
		m_clBeforeCodeGenerationText.addKeyListener(clBeforeCodeGeneratorKeyListener);
		m_clBeforeCodeGenerationText.addFocusListener(this);
		m_clBeforeCodeGenerationText.setPreferredSize(new Dimension(boxWidth, componentHeight));
		BeforeGenerationLine.add(m_clBeforeCodeGenerationText);

		m_clBeforeCodeGenerationBrowseButton = new JButton();
		m_clBeforeCodeGenerationBrowseButton.setText("Browse");
		m_clBeforeCodeGenerationBrowseButton.setActionCommand("Browse");
		// Each Browse button gets two action listeners: this tab's actionPerformed, which does
		// nothing, and the browse listener added below it.
		m_clBeforeCodeGenerationBrowseButton.addActionListener(this);
		m_clBeforeCodeGenerationBrowseButton.setPreferredSize(new Dimension(buttonWidth, componentHeight));
		BeforeGenerationLine.add(m_clBeforeCodeGenerationBrowseButton);

		m_clUserActionsPanel.add(BeforeGenerationLine);
		// The browse listener does the file selection; registering it after the row is built does
		// not change when it runs.
		m_clBeforeCodeGenerationBrowseButton.addActionListener(clScriptBeforeBrowseListener);

		//	2nd line of : After Code Generator
		JPanel AfterGenerationLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_clAfterCodeGenerationLabel = new JLabel("After Code Generation");
		m_clAfterCodeGenerationLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
		AfterGenerationLine.add(m_clAfterCodeGenerationLabel);

		m_clAfterCodeGenerationText = new JTextField();
		m_clAfterCodeGenerationText.setName("After Code Generation");
		m_clAfterCodeGenerationText.addKeyListener(clAfterCodeGeneratorKeyListener);
		m_clAfterCodeGenerationText.addFocusListener(this);
		m_clAfterCodeGenerationText.setPreferredSize(new Dimension(boxWidth, componentHeight));
		AfterGenerationLine.add(m_clAfterCodeGenerationText);

		m_clAfterCodeGenerationBrowseButton = new JButton();
		m_clAfterCodeGenerationBrowseButton.setText("Browse");
		m_clAfterCodeGenerationBrowseButton.setActionCommand("Browse");
		m_clAfterCodeGenerationBrowseButton.addActionListener(this);
		m_clAfterCodeGenerationBrowseButton.setPreferredSize(new Dimension(buttonWidth, componentHeight));
		AfterGenerationLine.add(m_clAfterCodeGenerationBrowseButton);

		m_clUserActionsPanel.add(AfterGenerationLine);
		m_clAfterCodeGenerationBrowseButton.addActionListener(clScriptAfterBrowseListener);
        // Row 3, above the template panel at row 4.
        gbc.gridx = 0;
        gbc.gridy = 3;
		
		parent_panel.add(m_clUserActionsPanel,gbc);
	}

	/**
	 * Runs browseScriptBefore and logs any exception instead of letting it reach the event thread.
	 */
	private ActionListener clScriptBeforeBrowseListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			try {
				browseScriptBefore();
			} catch (Exception ex) {
				LOG.error(ex.getMessage(), ex);
			}

		}
	};

	/**
	 * Runs browseScriptAfter and logs any exception instead of letting it reach the event thread.
	 */
	private ActionListener clScriptAfterBrowseListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent clActionEvent) {
			try {
				browseScriptAfter();
			} catch (Exception ex) {
				LOG.error(ex.getMessage(), ex);
			}

		}
	};

	/**
	 * Lets the user pick the before-generation script, converts the choice with
	 * UAScriptRelativePath, then shows and stores it.
	 */
	public void browseScriptBefore() {
		
			// Starts in the project folder only when a before-script path is already stored; with
			// an empty stored path the chooser's default directory is used.
			JFileChooser clFileChooser = m_clProjectSettings.getM_sUAScriptBeforePath().isEmpty() ? new JFileChooser()
							: new JFileChooser(new File(m_clProjectSettings.getProjectPath()));
			clFileChooser.setFileView(new STFileView());
			clFileChooser.setDialogTitle("Choose Script File");
			clFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			// Preselects whatever the text field holds, even a relative or empty path.
			clFileChooser.setSelectedFile(new File(m_clBeforeCodeGenerationText.getText()));
			int ret = clFileChooser.showOpenDialog(getParent());

			if (ret == JFileChooser.APPROVE_OPTION) {
				// The stored value is what UAScriptRelativePath returns for the chosen file, after
				// trimming.
				String name =  m_clProjectSettings.UAScriptRelativePath (clFileChooser.getSelectedFile().getPath() );
				m_clBeforeCodeGenerationText.setText(name);
				sScriptBeforePath = m_clBeforeCodeGenerationText.getText().trim();
				m_clProjectSettings.setM_sUAScriptBeforePath(sScriptBeforePath);
				saveAsProject = true;
			}
			// saveAsProject is a field shared with the key listeners, so after an earlier pick or
			// save set it true, the event fires even when this dialog is cancelled.
			if (saveAsProject) {
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			}
	}

	/**
	 * Same flow as browseScriptBefore for the after-generation script and its text field.
	 */
	public void browseScriptAfter() {
		
		 // Starts in the project folder only when an after-script path is already stored.
		 JFileChooser clFileChooser = m_clProjectSettings.getM_sUAScriptAfterPath().isEmpty() ? new JFileChooser()
						: new JFileChooser(new File(m_clProjectSettings.getProjectPath()));
		clFileChooser.setFileView(new STFileView());
		clFileChooser.setDialogTitle("Choose Script File");
		clFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		clFileChooser.setSelectedFile(new File(m_clAfterCodeGenerationText.getText()));
		int ret = clFileChooser.showOpenDialog(getParent());
	
		if (ret == JFileChooser.APPROVE_OPTION) {
			String name =  m_clProjectSettings.UAScriptRelativePath (clFileChooser.getSelectedFile().getPath() );
			m_clAfterCodeGenerationText.setText(name);
			sScriptAfterPath = m_clAfterCodeGenerationText.getText().trim();
			m_clProjectSettings.setM_sUAScriptAfterPath(sScriptAfterPath);
			saveAsProject = true;
		}
		// Uses the shared saveAsProject field, as in browseScriptBefore.
		if (saveAsProject) {
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
	}

	/**
	 * Creates an ImportToolchain and keeps no reference to it, so any effect comes from its
	 * constructor.
	 */
	public void showFileChooser() throws InterruptedException, IOException {
		new ImportToolchain();
	}

	/**
	 * Returns whether a .mxproject file exists at the toolchain location, built the same way as
	 * isMxprojectExist.
	 */
	private boolean IsmxprojectExist() {	
		   
   	    boolean IsTemplateExist = true; 
   	    String m_smxprojectLocation = m_clProjectSettings.getToolChainLocation().replace("\\", "/") + ".mxproject" ;
   	    File sSettingsFile = new File(m_smxprojectLocation);

    	   if(!sSettingsFile.exists()) {
    		   IsTemplateExist = false;
    	   }
    	return IsTemplateExist;
    }

	
	/**
	 * Wraps an HTML string in a read-only JTextPane that renders it with an HTML editor kit.
	 */
	private JTextPane formatMessage(String message) {
		final JTextPane status = new JTextPane();
		status.setEditorKit(JEditorPane.createEditorKitForContentType("text/html"));
		status.setText(message);
		status.setEditable(false);
		// Makes the pane use the component's own font and foreground colour instead of the HTML
		// defaults.
		status.putClientProperty("JEditorPane.honorDisplayProperties", true);

		return status;

	}
	
	/**
	 * Reached by Browse button clicks with no effect; the browse listeners do the work.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Receives every MxSystem property change after the constructor's registration and ignores it.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}
}
