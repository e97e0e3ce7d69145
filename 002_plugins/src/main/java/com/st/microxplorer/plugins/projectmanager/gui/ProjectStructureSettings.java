/*
 * Builds a left-aligned panel with one check box per project-structure entry held by
 * ProjectSettings, where each box switches one sub-project on or off. A click handler passes the
 * new state to checkSelection. checkSelection reads the current structure code from MCU parser
 * conditions through getSelectedStructure, predicts the code after the toggle, and then either
 * writes the change to both the ProjectStructure and ProjectSettings or refuses it, in which case
 * the handler flips the box back. Some transitions first warn the user, using text from
 * checkLibOptionChange, and ask in resetBootPath whether to drop boot path settings. Every click
 * ends by firing a project-settings-change event. updateSettings later resynchronizes the boxes by
 * name, or builds them if none exist yet.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.ProjectStructure;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.util.LogicalParser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Tab that allows to handle selection of the Project Structure
 */
public class ProjectStructureSettings extends JPanel {
    private JLabel m_clProjectStructureLabel;
    /**
     * Pixel sizes for the label and boxes, chosen once in the constructor from the display-size
     * preference.
     */
    private int componentHeight;
    private int buttonWidth;
    private int labelWidth;
    private int boxWidth;
    private int boxWidth2;
    private ButtonGroup m_clProjectStructureBtnGroup;
    /**
     * Parser condition names tested in getSelectedStructure for the TrustZone dual and
     * single-secure structures.
     */
    private final String S_PRO_STRUCT_DUAL = "S_PRO_STRUCT_DUAL";
    private final String S_PRO_STRUCT_SINGLE_SECURE = "S_PRO_STRUCT_SINGLE_SECURE";
    private JCheckBox m_clProjectStructureRadioButton1;
    private JCheckBox m_clProjectStructureRadioButton2;
    private JCheckBox m_clProjectStructureRadioButton3;
    private ProjectSettings clProjectSettings;
    /**
     * Stays null until a non-empty structure list is seen; updateSettings uses null to decide
     * between building boxes and syncing existing ones.
     */
    private List<JCheckBox> radioButtonList;
    private JPanel ProjectStructureLine;


    /**
     * ProjectStructure tab builder
     *
     * @param clParent          Parent object
     * @param _clProjectSettings Related Project Settings
     */
    public ProjectStructureSettings(Component clParent, ProjectSettings _clProjectSettings) {
        // Left-aligned flow layout lets the label and the variable number of boxes wrap in one
        // row.
        setLayout(new FlowLayout(FlowLayout.LEFT));
        clProjectSettings = _clProjectSettings;
        // GUI elements creation
        if ("BIG".equals(Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", ""))) {
            componentHeight = 30;
            buttonWidth = 150;
            labelWidth = 350;
            boxWidth  = 700;
            boxWidth2 = 850;
        } else {
            componentHeight = 20;
            buttonWidth = 100;
            labelWidth  = 250;
            boxWidth  = 600;
            boxWidth2 = 700;
        }

        m_clProjectStructureLabel = new JLabel("Project Structure");
        m_clProjectStructureLabel.setPreferredSize(new Dimension(labelWidth,componentHeight));
        add(m_clProjectStructureLabel);
        // With an empty list no boxes are built and radioButtonList stays null, so a later
        // updateSettings call can still create them.
        if (!clProjectSettings.getProjectStructureMap().isEmpty()) {
            radioButtonList = new ArrayList<JCheckBox>();
            // Boxes appear in list order, each bound to its ProjectStructure through the listener
            // made in createContextElement.
            for (final ProjectStructure prjStr : clProjectSettings.getProjectStructureMap()) {
                final JCheckBox m_clProjectStructureRadioButton = createContextElement(prjStr);
                radioButtonList.add(m_clProjectStructureRadioButton);
                add(m_clProjectStructureRadioButton);
            }
        }
    }

	/**
	 * Builds one box labelled with the project name and pre-selected from isActive, then attaches
	 * the listener that routes each click through checkSelection.
	 */
	private JCheckBox createContextElement(final ProjectStructure prjStruct) {
		final JCheckBox m_clProjectStructureRadioButton = new JCheckBox(prjStruct.getProjectName(), prjStruct.isActive());
        // The context name becomes the component name, which updateSettings passes to
        // getProjectStructureSetting to find each box's saved state.
        m_clProjectStructureRadioButton.setName(prjStruct.getContextName());
        m_clProjectStructureRadioButton.setBackground(STGraphicChart.WhiteBG.getColor());
		// For the FSBL context under the firmware prefix tested here, the entry is forced inactive
		// in the model, and the box is unchecked, disabled and given a tooltip, so the user cannot
		// turn it back on.
		if ((prjStruct.getContextName().contentEquals("FSBL")) && (CodeGenerator.getCubeFWPrefix().equals("STM32MP13"))) {
			prjStruct.setActive(false);
	        m_clProjectStructureRadioButton.setSelected(false);
	        m_clProjectStructureRadioButton.setEnabled(false);
	        if((prjStruct.getContextName().contentEquals("FSBL")) && (CodeGenerator.getCubeFWPrefix().equals("STM32MP13"))) {
		         m_clProjectStructureRadioButton.setToolTipText("FSBL is not supported");
		    }
		}
        // A new box is enabled, and the FSBL branch above never applies to the APP context, so
        // this inversion always leaves an APP box disabled.
        if(prjStruct.getContextName().contentEquals("APP")) {
        	if(m_clProjectStructureRadioButton.isEnabled()) {
        		m_clProjectStructureRadioButton.setEnabled(false);
        	} else {
        		m_clProjectStructureRadioButton.setEnabled(true);
        	}
        }
        m_clProjectStructureRadioButton.addActionListener(new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			// By the time the listener runs, isSelected already reports the state after the click,
			// so checked is the requested new state.
			JCheckBox cb = (JCheckBox)e.getSource();
			boolean checked = cb.isSelected();
			// In both branches a refused change flips the box back to its state before the click,
			// keeping the box in step with the model that checkSelection left unchanged or
			// restored.
			if (checked == true) {
				// check structure
				boolean changestructure = checkSelection(clProjectSettings,prjStruct,checked);
				if(!changestructure) {
					cb.setSelected(false);
				}
			} else if (checked == false) {
				boolean changestructure = checkSelection(clProjectSettings,prjStruct,checked);	
				if(!changestructure) {
					cb.setSelected(true);
				}
			}
		    // Fired after every click, including refused ones, so listeners of this event always
		    // re-read the project settings.
		    MxSystem.MxFirePropertyChange("EventProjectSettingsChange","", "Never Mind");
		  }
		});
        return m_clProjectStructureRadioButton;
	}

    /**
     * Getter for Project Structure Setting
     *
     * @return project structure list from Project Settings
     */
    public List<ProjectStructure> getProjectStructureSettings() {
        // Returns the list of the ProjectSettings given to the constructor, not of any settings
        // later passed to updateSettings.
        return clProjectSettings.getProjectStructureMap();
    }



	/**
	 * Syncs each existing box, matched by its context-name component name, with the passed
	 * settings. If no boxes exist yet and the passed list is non-empty, it builds them. The
	 * emptiness test uses the argument, but the boxes are built from the constructor's settings.
	 */
	public void updateSettings(ProjectSettings _ProjectSettings) {

        final List<ProjectStructure> projectStructs = _ProjectSettings.getProjectStructureMap();
        if (radioButtonList != null) {
            for (JCheckBox bnt : radioButtonList) {
            	bnt.setSelected(_ProjectSettings.getProjectStructureSetting(bnt.getName()));
            }
        }else if (!projectStructs.isEmpty()) {
            radioButtonList = new ArrayList<JCheckBox>();
            for (final ProjectStructure prjStr : clProjectSettings.getProjectStructureMap()) {
                final JCheckBox m_clProjectStructureRadioButton = createContextElement(prjStr);
                radioButtonList.add(m_clProjectStructureRadioButton);
                add(m_clProjectStructureRadioButton);
            }
        }
    }



    /**
     * Computes the currently selected Project Structure from the MCU conditions
     *
     * @return code of the selected structure, -1 if no project is selected
     */
    private int getSelectedStructure() {
        // The parser evaluates named conditions against the current MCU configuration; each test
        // below reads that state, which this method never changes.
        LogicalParser parser = MxSystem.getMxMcu().getParser();
        // TrustZone Case
        if (MxSystem.getMxMcu().getTrustZoneAvailable() && !CodeGenerator.isTZEnabledMultiCubeProjectStructure()) {
            // Dual structure
            if (parser.checkCondition(S_PRO_STRUCT_DUAL) || ((parser.checkCondition("S_PRO_SECURE_PROJECT") && (parser.checkCondition("S_PRO_NON_SECURE_PROJECT"))))) {
                return 0;
            }
            // Single secure structure
            if (parser.checkCondition(S_PRO_STRUCT_SINGLE_SECURE) || ((parser.checkCondition("S_PRO_SECURE_PROJECT") && (!parser.checkCondition("S_PRO_NON_SECURE_PROJECT"))))) {
                return 1;
            }
            // Single non secure structure
            if ((!parser.checkCondition(S_PRO_STRUCT_DUAL) && !parser.checkCondition(S_PRO_STRUCT_SINGLE_SECURE)) || (parser.checkCondition("S_PRO_SECURE_PROJECT") && !parser.checkCondition("S_PRO_NON_SECURE_PROJECT"))) {
                return 2;
            }
            return -1;
        }
        // Multi-cube project structure
        else if (CodeGenerator.isMultiCubeProjectStructure() && !CodeGenerator.getCubeFWPrefix().startsWith("STM32H5") | CodeGenerator.isFullSecure()) {
        	// Full-secure table over FSBL, APPLI and EXTMEMLOADER covers all eight combinations:
        	// all three gives 9, none -1, APPLI 3, FSBL 4, EXTMEMLOADER 5, APPLI+FSBL 6,
        	// APPLI+EXTMEMLOADER 7, FSBL+EXTMEMLOADER 8.
        	if (CodeGenerator.getCubeFWPrefix().startsWith("STM32N6")) {
        		if (CodeGenerator.isFullSecure()) {
        			if (parser.checkCondition("S_PRO_FSBL_PROJECT") && parser.checkCondition("S_PRO_APPLI_PROJECT") && parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
                        return 9;
                    }
                	if (!parser.checkCondition("S_PRO_FSBL_PROJECT") && !parser.checkCondition("S_PRO_APPLI_PROJECT") && !parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
                        return -1;
                    }
                	if (parser.checkCondition("S_PRO_APPLI_PROJECT") && !parser.checkCondition("S_PRO_FSBL_PROJECT") && !parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
                        return 3;
                    }
                	if (parser.checkCondition("S_PRO_APPLI_PROJECT") && parser.checkCondition("S_PRO_FSBL_PROJECT") && !parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
                        return 6;
                    }
                	if (parser.checkCondition("S_PRO_APPLI_PROJECT") && !parser.checkCondition("S_PRO_FSBL_PROJECT") && parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
                        return 7;
                    }
                	if (!parser.checkCondition("S_PRO_APPLI_PROJECT") && parser.checkCondition("S_PRO_FSBL_PROJECT") && parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
                        return 8;
                    }
                	if (!parser.checkCondition("S_PRO_APPLI_PROJECT") && !parser.checkCondition("S_PRO_FSBL_PROJECT") && parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
                        return 5;
                    }
                	if (!parser.checkCondition("S_PRO_APPLI_PROJECT") && parser.checkCondition("S_PRO_FSBL_PROJECT") && !parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
                        return 4;
                    }
        		} else {
        			// Four-flag table over FSBL, APPS, APPNS and EXTMEMLOADER. It lists fourteen
        			// of the sixteen combinations; FSBL+APPS+EXTMEMLOADER and
        			// APPS+APPNS+EXTMEMLOADER match none and fall through to the final return 0.
        			if (parser.checkCondition("S_PRO_FSBL") && parser.checkCondition("S_PRO_APPS") && parser.checkCondition("S_PRO_APPNS") && !parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return 17;
                    }
                	if (!parser.checkCondition("S_PRO_FSBL") && !parser.checkCondition("S_PRO_APPS") && !parser.checkCondition("S_PRO_APPNS") && !parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return -1;
                    }
                	if (parser.checkCondition("S_PRO_FSBL") && !parser.checkCondition("S_PRO_APPS") && !parser.checkCondition("S_PRO_APPNS") && !parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return 16;
                    }
                	if (!parser.checkCondition("S_PRO_FSBL") && parser.checkCondition("S_PRO_APPS") && !parser.checkCondition("S_PRO_APPNS") && !parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return 18;
                    }
                	if (!parser.checkCondition("S_PRO_FSBL") && !parser.checkCondition("S_PRO_APPS") && parser.checkCondition("S_PRO_APPNS") && !parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return 10;
                    }
                	if (!parser.checkCondition("S_PRO_FSBL") && !parser.checkCondition("S_PRO_APPS") && !parser.checkCondition("S_PRO_APPNS") && parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return 5;
                    }
                	if (parser.checkCondition("S_PRO_FSBL") && parser.checkCondition("S_PRO_APPS") && !parser.checkCondition("S_PRO_APPNS") && !parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return 12;
                    }
                	if (parser.checkCondition("S_PRO_FSBL") && !parser.checkCondition("S_PRO_APPS") && parser.checkCondition("S_PRO_APPNS") && !parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return 13;
                    }
                	if (parser.checkCondition("S_PRO_FSBL") && !parser.checkCondition("S_PRO_APPS") && !parser.checkCondition("S_PRO_APPNS") && parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return 14;
                    }
                	if (!parser.checkCondition("S_PRO_FSBL") && parser.checkCondition("S_PRO_APPS") && parser.checkCondition("S_PRO_APPNS") && !parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return 11;
                    }
                	if (!parser.checkCondition("S_PRO_FSBL") && parser.checkCondition("S_PRO_APPS") && !parser.checkCondition("S_PRO_APPNS") && parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return 15;
                    }
                	if (!parser.checkCondition("S_PRO_FSBL") && !parser.checkCondition("S_PRO_APPS") && parser.checkCondition("S_PRO_APPNS") && parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return 20;
                    }
                	if (parser.checkCondition("S_PRO_FSBL") && parser.checkCondition("S_PRO_APPS") && parser.checkCondition("S_PRO_APPNS") && parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return 19;
                    }
                	if (parser.checkCondition("S_PRO_FSBL") && !parser.checkCondition("S_PRO_APPS") && parser.checkCondition("S_PRO_APPNS") && parser.checkCondition("S_PRO_EXTMEMLOADER")) {
                        return 21;
                    }
        		}
        	} else {
	        	// All Boolean present
	            if (parser.checkCondition("S_PRO_BOOT_PROJECT") && parser.checkCondition("S_PRO_APPLI_PROJECT") && parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
	                return 9;
	            }
	        	if (!parser.checkCondition("S_PRO_BOOT_PROJECT") && !parser.checkCondition("S_PRO_APPLI_PROJECT") && !parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
	                return -1;
	            }
	        	if (parser.checkCondition("S_PRO_APPLI_PROJECT") && !parser.checkCondition("S_PRO_BOOT_PROJECT") && !parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
	                return 3;
	            }
	        	if (parser.checkCondition("S_PRO_APPLI_PROJECT") && parser.checkCondition("S_PRO_BOOT_PROJECT") && !parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
	                return 6;
	            }
	        	if (parser.checkCondition("S_PRO_APPLI_PROJECT") && !parser.checkCondition("S_PRO_BOOT_PROJECT") && parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
	                return 7;
	            }
	        	if (!parser.checkCondition("S_PRO_APPLI_PROJECT") && parser.checkCondition("S_PRO_BOOT_PROJECT") && parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
	                return 8;
	            }
	        	if (!parser.checkCondition("S_PRO_APPLI_PROJECT") && !parser.checkCondition("S_PRO_BOOT_PROJECT") && parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
	                return 5;
	            }
	        	if (!parser.checkCondition("S_PRO_APPLI_PROJECT") && parser.checkCondition("S_PRO_BOOT_PROJECT") && !parser.checkCondition("S_PRO_EXTMEMLOADER_PROJECT")) {
	                return 4;
	            }
        	}
        }
        // Reached when neither the TrustZone nor the multi-cube branch applies, or when a
        // four-flag combination is not listed.
        return 0;
    }

    /**
     * Predicts the structure code after toggling prjStruct and decides whether to allow the
     * change. Returning false tells the listener to restore the box; returning true means the
     * change was applied to the model, or needed no change here.
     */
    public boolean checkSelection(ProjectSettings m_clProjectSettings,
    		final ProjectStructure prjStruct,boolean active) {
        boolean bReturn = true;
        String structWarning = "<html> &nbsp <b>You have changed your project Structure.</b> <br>";
        final String sTitle = "Warning: Project Structure";
        // Both values are read before this method changes anything; newStruct starts equal to the
        // current code and is overwritten only when a transition below matches.
        int slectedStructure = getSelectedStructure();
        int newStruct = getSelectedStructure();
        // Regarding mulicube project Structure
		if (CodeGenerator.isMultiCubeProjectStructure()  && !CodeGenerator.getCubeFWPrefix().startsWith("STM32H5") ) {
				prjStruct.setActive(active) ;
	        	clProjectSettings.setActiveProject(prjStruct.getContextName(), active);	
		}

        // TrustZone transitions. From 0 (dual), toggling the secure project leaves non-secure
        // only, giving 2, and toggling the other gives 1. From a single structure, toggling the
        // absent side gives 0, and toggling the present side gives -1, meaning no project remains.
        if (MxSystem.getMxMcu().getTrustZoneAvailable() && !CodeGenerator.isTZEnabledMultiCubeProjectStructure()) {
            if ((slectedStructure == 0) && (prjStruct.isSecure())) {
                newStruct = 2;
            }
            if ((slectedStructure == 0) && (!prjStruct.isSecure())) {
                newStruct = 1;
            }
            if (((slectedStructure == 2) && (prjStruct.isSecure())) || ((slectedStructure == 1) && (!prjStruct.isSecure()))) {
                newStruct = 0;
            }
            if (((slectedStructure == 2) && (!prjStruct.isSecure())) || ((slectedStructure == 1) && (prjStruct.isSecure()))) {
                newStruct = -1;
            }
        } else if (CodeGenerator.isMultiCubeProjectStructure() && !CodeGenerator.getCubeFWPrefix().startsWith("STM32H5") && !CodeGenerator.getCubeFWPrefix().startsWith("STM32N6") | CodeGenerator.isFullSecure()) {
            if ((slectedStructure == 0) && ((prjStruct.getContextName().equals("Boot")) | prjStruct.getContextName().equals("FSBL"))) {
                newStruct = 7;
            }else if ((slectedStructure == 0) && ((prjStruct.getContextName().equals("App")))) {
                newStruct = 8;
            }else if ((slectedStructure == 0) && ((prjStruct.getContextName().equals("ExtMemLoader")))) {
                newStruct = 6;
            }else if (((slectedStructure == 6) && ((prjStruct.getContextName().equals("App")))) 
            		|| ((slectedStructure == 8) && ((prjStruct.getContextName().equals("ExtMemLoader"))))) {
                newStruct = 4;
            }else if (((slectedStructure == 6) && ((prjStruct.getContextName().equals("Boot")) | prjStruct.getContextName().equals("FSBL") ))
        			|| ((slectedStructure == 7) && ((prjStruct.getContextName().equals("ExtMemLoader"))))) {
                newStruct = 3;
            }else if (((slectedStructure == 7) && ((prjStruct.getContextName().equals("App")))) 
            		|| ((slectedStructure == 8) && ((prjStruct.getContextName().equals("Boot")) | prjStruct.getContextName().equals("FSBL")) )) {
                newStruct = 5;
            }else if (((slectedStructure == 3) && ((prjStruct.getContextName().equals("Boot")) | prjStruct.getContextName().equals("FSBL"))) ) {
                newStruct = 6;
            }else if ((slectedStructure == 3) && ((prjStruct.getContextName().equals("ExtMemLoader")))) {
                newStruct = 7;
            }else if (((slectedStructure == 5) && ((prjStruct.getContextName().equals("ExtMemLoader"))))
            		||((slectedStructure == 3) && (prjStruct.getContextName().equals("App")) | prjStruct.getContextName().equals("Appli"))
            		||((slectedStructure == 4) && (prjStruct.getContextName().equals("Boot")) | prjStruct.getContextName().equals("FSBL"))) {
                newStruct = -1;
            }
        } else {
            // Four-flag case: each single-project code (5, 18, 10, 16) paired with toggling that
            // same project would leave nothing active, so it maps to -1.
            if ((slectedStructure == 5) && ((prjStruct.getContextName().equals("ExtMemLoader"))) || 
            		(slectedStructure == 18) && (prjStruct.getContextName().equals("AppS")) ||
            		(slectedStructure == 10) && (prjStruct.getContextName().equals("AppNS")) ||
            		(slectedStructure == 16) && (prjStruct.getContextName().equals("FSBL")) ) {
                newStruct = -1;
            }
        }
        // Without a boot path feature the change is applied directly, and only the all-disabled
        // outcome is refused, after the project is reactivated in both model objects.
        if(!MxSystem.getMxMcu().getBootPathAvailable()) {
        	prjStruct.setActive(active) ;
        	clProjectSettings.setActiveProject(prjStruct.getContextName(), active);	
        	 if (newStruct == -1) {
        	        MxSystem.output().showDialog("Can't disable all project.", sTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
        	        prjStruct.setActive(true) ;
        	        clProjectSettings.setActiveProject(prjStruct.getContextName(), true);	
        	        bReturn = false;
        	        return bReturn;
        	    }
        } 
        else if (MxSystem.getMxMcu().getTrustZoneEnable() && !CodeGenerator.isTZEnabledMultiCubeProjectStructure()) {
                // TrustZone-enabled case: changes that alter the structure go through
                // resetBootPath, and the model is updated only if it returns true.
                switch (newStruct) {
                    case -1:
                        MxSystem.output().showDialog("Can't disable all project.", sTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
                        bReturn = false;
                        return bReturn;
                    case 0:
                        // The dual case passes isDual true, so no dialog appears when no boot path
                        // has been chosen.
                        if (m_clProjectSettings.getProjectStructure() != 0) {
                            if(resetBootPath(structWarning,true)) {
                                ProjectChoiceTab.log.info("Project Structure = Dual Non Secure / Secure");
                                prjStruct.setActive(active) ;
                            	clProjectSettings.setActiveProject(prjStruct.getContextName(), active);	
                            }else{
                                bReturn = false;
                                return bReturn;
                            }
                        }
                        else {
                            prjStruct.setActive(active) ;
                        	clProjectSettings.setActiveProject(prjStruct.getContextName(), active);	
                        }
                        break;
                    case 1:
                        // SINGLE SECURE
                        if (m_clProjectSettings.getProjectStructure() != 1) {
                            if (m_clProjectSettings.getProjectStructure() == 0) {
                                // The warning text depends on the structure being left: dual or
                                // single non-secure.
                                structWarning += checkLibOptionChange("Dual-Secure");
                            } else if (m_clProjectSettings.getProjectStructure() == 2) {
                                structWarning += checkLibOptionChange("NSecure-Secure");
                            }
                            if(resetBootPath(structWarning,false)) {
                                prjStruct.setActive(active) ;
                            	clProjectSettings.setActiveProject(prjStruct.getContextName(), active);	

                            }else{
                                bReturn = false;
                                return bReturn;
                            }
                        }
                        break;
                    case 2:
                        // SINGLE NOT SECURE
                        if (getSelectedStructure() != 2) {
                            if (getSelectedStructure() == 0) {
                                structWarning +=checkLibOptionChange( "Dual-NSecure");
                            } else if (getSelectedStructure() == 1) {
                                structWarning +=checkLibOptionChange( "Secure-NSecure");
                            }
                            if (resetBootPath(structWarning,false)) {
                            	prjStruct.setActive(active) ;
                            	clProjectSettings.setActiveProject(prjStruct.getContextName(), active);	
                            }else{
                                bReturn = false;
                                return bReturn; 
                            }
                        }
                        break;
                    default:
                        break;
                }
        }
        else {
            switch (newStruct) {
                case -1:
                    // All Projects Disabled
                    MxSystem.output().showDialog("Can't disable all project.", sTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
                    bReturn = false;
                    // The project was possibly deactivated earlier in this call, so it is switched
                    // back on before refusing.
                    prjStruct.setActive(true) ;
                	clProjectSettings.setActiveProject(prjStruct.getContextName(), true);
                    return bReturn;
                case 6:
                case 7:
                    // Boot path activated while the structure changes
                    if ((slectedStructure == 3) && (CodeGenerator.isIsBootPathActivated())) {
                        if (resetBootPath(structWarning,false)) {
                            prjStruct.setActive(active) ;
                        	clProjectSettings.setActiveProject(prjStruct.getContextName(), active);	
                        }else{
                        	// A declined confirmation leaves the project inactive in the model,
                        	// and the listener then unchecks the box to match.
                        	prjStruct.setActive(false) ;
                            clProjectSettings.setActiveProject(prjStruct.getContextName(), false);	
                            bReturn = false;
                            return bReturn;
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        if(MxSystem.getMxMcu().getBootPathAvailable()) {
            // Refreshes the boot path tab's button after any allowed change, keeping that tab
            // consistent with the new structure.
            m_clProjectSettings.getProjectSettingsPanel().getBootPathSettingsTabDisplay().checkBootPathSettingButton();
        }
        return bReturn;
    }

    

    /**
     * Builds the HTML bullet lines appended to the structure-change warning. Arguments are
     * compared with ==, which matches because every caller passes one of these same string
     * literals and identical literals are interned; any other string yields only the leading
     * spacer.
     */
    private String checkLibOptionChange(String structure) {
        String sWarningMessage;
        sWarningMessage = "<br> &nbsp </br>";
        if (structure=="Dual-Secure") {
            sWarningMessage+="&ensp; - Only Secure Code will be generated and Non Secure Code if generated won't be removed.<br><br> &nbsp </br>";
            sWarningMessage+= "&ensp; - If some peripherals are non secured they will be ignored.<br>";
            sWarningMessage+= "&emsp; &ensp; Please check from the System View Tab.<br>";
        }else if (structure=="NSecure-Secure") {
            sWarningMessage+= "&ensp; - Only Secure Code will be generated.<br>";
        }
        else if (structure=="Dual-NSecure") {
            sWarningMessage+= "&ensp; - Only Non Secure Code will be generated and Secure Code if generated won't be removed.<br><br> &nbsp </br>";
            sWarningMessage+= "&ensp; - If some peripherals are secured they will be ignored.<br>";
            sWarningMessage+= "&emsp; &ensp; Please check from the System View Tab.<br>";
        }
        else if (structure=="Secure-NSecure") {
            sWarningMessage+= "&ensp; - Only Non Secure Code will be generated.<br>";
        }
        return sWarningMessage;
    }

    /**
     * Returns whether the structure change may go ahead, dropping the user's boot path choice when
     * the user agrees. structWarning is the HTML text gathered so far, and isDual suppresses the
     * informational dialog when there is nothing to lose.
     */
    private boolean resetBootPath(final String structWarning, boolean isDual) {
        boolean bReturn = false;
        int iReturn=0;
        String sMessage = structWarning+"<br> &nbsp </br>";
        // The cast is made before any branch, so it needs this panel to sit exactly six container
        // levels below a ProjectSettingsPanel; otherwise a ClassCastException or
        // NullPointerException is thrown.
        ProjectSettingsPanel projectSettingsPanel = (ProjectSettingsPanel) ((((this.getParent()).getParent()).getParent()).getParent().getParent()).getParent();
        final String sTitle = "Warning: Project Structure";
        String sSelectedBootPath = MxSystem.getMxMcu().getBootPathService().getUserSelectedBootPath();
        // With no boot path chosen (null, empty or LEGACY) there are no settings to lose, so the
        // change is allowed; a non-dual change still shows the warning, with the HTML closed off.
        if (sSelectedBootPath == null || sSelectedBootPath.equals("")|| sSelectedBootPath.equals("LEGACY")) {
            bReturn = true;
            if (!isDual) {
                sMessage+= " </html>";
                MxSystem.output().showDialog(sMessage, sTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
            }
        } else {
            sMessage+= "<b>Your Boot Path settings will be lost.</b> <br>";
            sMessage+= " <br> &nbsp </br><b>Do you want to continue?</b> <br><br> &nbsp </br> </html>";
            // Only YES resets the boot path tab and allows the change; No, Cancel or closing the
            // dialog refuse it.
            iReturn = MxSystem.output().showDialog(sMessage, sTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (iReturn == JOptionPane.YES_OPTION) {
                projectSettingsPanel.resetBootPathTab();
                bReturn = true;
            }else{
                bReturn = false;
            }
        }
        return bReturn;
    }

    /**
     * Selects the box for stored structure code 0, 1 or 2; any other code leaves the selection as
     * it is.
     */
    private void resetSelectedProjecStruct(final ProjectSettings m_clProjectSettings) {
        switch (m_clProjectSettings.getProjectStructure()) {
            case 0:
                m_clProjectStructureRadioButton1.setSelected(true);
                break;
            case 1:
                m_clProjectStructureRadioButton2.setSelected(true);
                break;
            case 2:
                m_clProjectStructureRadioButton3.setSelected(true);
                break;
            default:
                break;
        }
    }
}
