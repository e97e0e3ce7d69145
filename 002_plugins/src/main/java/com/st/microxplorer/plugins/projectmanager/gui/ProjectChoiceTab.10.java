package com.st.microxplorer.plugins.projectmanager.gui;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.bootpath.BootPathDescription;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ProjectChoiceTab extends JPanel implements 
	GuiConstants, 
	EngineConstants,
	ActionListener,
	FocusListener,
	PropertyChangeListener
{
	private Component m_clParent;

	// Main Container
    private JPanel m_clMcuSettingPanel;
    private JPanel m_clLinkerPanel;
    private JPanel flowpanelTitle;
    private JPanel flowpanel;
    private JPanel flowpanel2;

    // Boot mode line
    private JPanel bootmodeLine;
    private JLabel m_clProjectLocationLabel;
    private JLabel m_clMainLocationLabel;
    
    // Mcu Firmware Location
    private JLabel m_clMcuReferenceLabel;
    private JLabel m_clMcuFirmwareLabel;
    private JLabel m_clMcuCustomerFirmwareLabel;
    
    // Project Name + possible ToolChain
    private JTextField m_clProjectLocationText;        

	// Mcu Firmware Location
    private JTextField m_clMcuReferenceText;
    private JTextField m_clMcuFirmwareText; 
    private JTextField m_clMcuCustomerFirmwareText;
    
    // Project Name + possible ToolChain
    private JButton m_clProjectBrowseButton;
    
	// Mcu Firmware Location
    private JButton m_clFirmwareMigrateButton;
    private JButton m_clFirmwareBrowserButton;
    
    // Radio Buttons
    private JRadioButton m_clProjectStructureRadioButton1;
    private JRadioButton m_clProjectStructureRadioButton2;
    private JRadioButton m_clProjectStructureRadioButton3;
    
    // Checkboxes
    private JCheckBox m_clProjectToolChainCheckBox;
    private JCheckBox m_clMcuFirmwareCheckBox;
    private JCheckBox m_clFWLocationCheckBox;
    private JCheckBox m_clUnderRootCheckBox;
    private JCheckBox m_clNoMainCheckBox;
    
    // Combo Boxes
    private JComboBox<String> m_clMcuFirmwareComboBox;
    private JComboBox<String> m_clMainLocationComboBox;

    // Linker Header
    private JLabel m_clHeapLabel;
    private JLabel m_clStackLabel;

    // Dual Core / Boot mode
    private JLabel m_clBootModeLabel;
    private JComboBox m_clBootModeComboBox;

    private OpenSTLinuxSettingsPanel openSTLinuxSettingsPanel;
    
    // Data
    private ProjectSettings m_clProjectSettings;
    
    private JButton m_clAddTC;
    
    private IBootPathService lBootPathService;
    
    /** enable or not the edition of the project name */
    private boolean m_bProjectNameEditable;
    
	// Parent Panel
	private ProjectSettingsPanel projectSettingsPanel;
	private CodeGenChoiceTab codeGenChoiceDisplay;

    private String mcuFamily;
    
    /**
     * Each list is pre-filled with five null slots so that set(index, ...) works; set on an empty
     * list throws IndexOutOfBoundsException. This limits each list to five contexts.
     */
    private List<JLabel> coreLabelList = new ArrayList<>(Collections.nCopies(5, null));
    private List<JTextField> m_clHeapTextList = new ArrayList<>(Collections.nCopies(5, null));
    private List<JTextField> m_clStackTextList = new ArrayList<>(Collections.nCopies(5, null));

    // Component sizes
    private int componentHeight;
    private int buttonWidth;
    private int labelWidth;
    private int boxWidth;
    private int boxWidth2;
    
	// Utils
	private String bootPathDesc() {
		// Stays empty if no boot path's internal name matches the user selection, including when
		// the selection is null. If several match, the last one wins.
		String desc = "";
		Mcu mcu = MxSystem.getMxMcu();
		// Side effect: caches the service in the lBootPathService field.
		lBootPathService = mcu.getBootPathService();
		String bootPathType = lBootPathService.getUserSelectedBootPath();
		
		for (BootPathDescription lBootPathDescription : lBootPathService.getBootPathList()) {
			if (lBootPathDescription.getInternalName().equals(bootPathType)){
				desc = bootPathType + " " + lBootPathDescription.getShortDescription();
			}
		}
		return desc;
	}
	
    /**
     * Returns true when no boot path would be lost or when the user answers Yes. No, Cancel or
     * closing the dialog returns false and leaves the boot path untouched.
     */
    private boolean resetBootPath(String structWarning, boolean isDual) {    	
        boolean bReturn = false;
                
        String sMessage = structWarning + "<br> &nbsp </br>";
        String sTitle = "Warning: Project Structure";
        String sSelectedBootPath = MxSystem.getMxMcu().getBootPathService().getUserSelectedBootPath();
        
        // Null, empty and "LEGACY" all count as having no boot path settings to lose.
        if (sSelectedBootPath != null && !sSelectedBootPath.equals("") && !sSelectedBootPath.equals("LEGACY")) {
            sMessage += "<b>Your boot Path settings will be lost.</b> <br>";
            sMessage += " <br> &nbsp </br><b>Do you want to continue?</b> <br><br> &nbsp </br> </html>";

            int iReturn = MxSystem.output().showDialog(sMessage, sTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

            // Reset order: clear the boot path tab, drop the S_BOOTPATH semaphore, then notify
            // listeners that BOOTPATH is now "False".
            if (iReturn == JOptionPane.YES_OPTION) {
                projectSettingsPanel.resetBootPathTab();
                MxSystem.getMxMcu().getParser().removeSemaphore("S_BOOTPATH"); //$NON-NLS-1$
                MxSystem.MxFirePropertyChange("EventMcuUpdateIPParameters", "BOOTPATH", "False");
                bReturn = true;
            } else {
                bReturn = false;
            }
        } 
        else {
           bReturn = true;

           // For dual-core callers, no dialog is shown and true is returned silently.
           if(!isDual) {
              sMessage += " </html>";
              MxSystem.output().showDialog(sMessage, sTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
           }
        }

        return bReturn;
    }
    
	// Public methods --------------------------------------------------------------
    public boolean resetBootPath() {
        boolean bReturn = false;
        String sMessage = "";
        String sTitle = "Warning";

        sMessage += "Your boot Path settings will be lost. Do you want to continue?";

        int iReturn = MxSystem.output().showDialog(sMessage, sTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        if (iReturn == JOptionPane.YES_OPTION) {
            projectSettingsPanel.resetBootPathTab();
            bReturn = true;
        } 
        else {
              String MPU_IP_NAME = "CORTEX_M7_APPLI";
              String MPU_RefParam_NAME = "default_mode_Activation";
              IP mMpu = MxSystem.getMxMcu().getIP(MPU_IP_NAME);
              RefParameter mSpeculation = mMpu.getRefParameter(MPU_RefParam_NAME);
  
              mMpu.setParameterValue(mSpeculation, "0", null);
              
              MxSystem.MxFirePropertyChange("EventMcuSetIPParameter", "", "Never Mind");
              
              bReturn = false;
        }

        return bReturn;
    }

    private void resetSelectedProjecStruct() {
        // Structure codes 0, 1 and 2 map to the three radio buttons. Any other value leaves the
        // current selection unchanged.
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
	
    private void buildLinkSettingsPanel()  {
        // Define Linker Panel
    	flowpanelTitle = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // The blank label fills the label column, so the core names line up above the heap and
        // stack fields.
        JLabel emptyLabel = new JLabel();
        emptyLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        flowpanelTitle.add(emptyLabel);

        if (CodeGenerator.isMCUMultiContext()) {
            int ctxIndex = 0;
            for (Context ctx : this.getCubeContexts()) {
                JLabel label = new JLabel(ctx.getShortName());
                label.setPreferredSize(new Dimension(200, componentHeight));
                // ctxIndex must stay below 5, the fixed size of coreLabelList; a sixth context
                // would throw IndexOutOfBoundsException.
                coreLabelList.set(ctxIndex, label);
                flowpanelTitle.add(label);
                ctxIndex++;
            }
            m_clLinkerPanel.add(flowpanelTitle);
            flowpanelTitle.setVisible(true);
        } else {
        	flowpanelTitle.setVisible(false);
        }

        m_clLinkerPanel.add(flowpanelTitle);
        
        flowpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Common Heap & Stack
        m_clHeapLabel = new JLabel("Minimum Heap Size");
        m_clHeapLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        flowpanel.add(m_clHeapLabel);

        flowpanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_clStackLabel = new JLabel("Minimum Stack Size");
        m_clStackLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        flowpanel2.add(m_clStackLabel);

        // Fresh five-slot lists, so a rebuild starts from null slots rather than the text fields
        // of an earlier build.
        m_clHeapTextList = new ArrayList<>(Collections.nCopies(5, null));
        m_clStackTextList = new ArrayList<>(Collections.nCopies(5, null));
        createHeapStackFields();
        
        m_clLinkerPanel.add(flowpanel);
        m_clLinkerPanel.add(flowpanel2);
    }

    private void buildMcuFirmwarePanel() {
    	// Boolean.valueOf gives true only for "true", ignoring case. An unset variable gives null
    	// and so false.
    	boolean notIdeMode = !MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()
    	        || Boolean.valueOf(System.getenv("STM32CUBEIDE_RESTRICTED_PROJECTCREATION_MODE"));
                
        // MCU Reference
        JPanel firstline = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_clMcuReferenceLabel = new JLabel("Mcu Reference");
        m_clMcuReferenceLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        firstline.add(m_clMcuReferenceLabel);

        m_clMcuReferenceText = new JTextField();
        m_clMcuReferenceText.addFocusListener(this);
        m_clMcuReferenceText.addCaretListener(this.clMcuReferenceCaretListener);
        m_clMcuReferenceText.setEditable(false);
        m_clMcuReferenceText.setPreferredSize(new Dimension(boxWidth2, componentHeight));
        firstline.add(m_clMcuReferenceText);

        // MCU Firmware
        JPanel secondLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_clMcuFirmwareLabel = new JLabel("Firmware Package Name and Version");
        m_clMcuFirmwareLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        secondLine.add(m_clMcuFirmwareLabel);

        m_clMcuFirmwareText = new JTextField();
        m_clMcuFirmwareText.addFocusListener(this);
        m_clMcuFirmwareText.setEditable(false);
        m_clMcuFirmwareText.setPreferredSize(new Dimension(boxWidth2, componentHeight));
        secondLine.add(m_clMcuFirmwareText);

        m_clMcuFirmwareComboBox = new JComboBox<String>();
        m_clMcuFirmwareComboBox.addFocusListener(this);
        m_clMcuFirmwareComboBox.setVisible(false);
        m_clMcuFirmwareComboBox.setPreferredSize(new Dimension(500, componentHeight));
        secondLine.add(m_clMcuFirmwareComboBox);

        m_clMcuFirmwareCheckBox = new JCheckBox("Use latest available version");
        m_clMcuFirmwareCheckBox.addFocusListener(this);
        m_clMcuFirmwareCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
        m_clMcuFirmwareCheckBox.setActionCommand("Use latest available version");
        m_clMcuFirmwareCheckBox.addActionListener(this);
        m_clMcuFirmwareCheckBox.addItemListener(this.clCheckBoxItemListener);
        m_clMcuFirmwareCheckBox.setVisible(false);
        m_clMcuFirmwareCheckBox.setPreferredSize(new Dimension(labelWidth, componentHeight));
        secondLine.add(m_clMcuFirmwareCheckBox);

        m_clFirmwareMigrateButton = new JButton();
        m_clFirmwareMigrateButton.setText("Migrate to the latest supported Firmware version");
        m_clFirmwareMigrateButton.setActionCommand("Migrate to the latest supported Firmware version");
        m_clFirmwareMigrateButton.addActionListener(this);
        m_clFirmwareMigrateButton.setVisible(false);
        m_clFirmwareMigrateButton.setPreferredSize(new Dimension(350, componentHeight));
        // Only the stored value "BIG" widens the button from 350 to 500. A missing preference
        // reads as "" and keeps 350.
        String configValue = Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", ""); //$NON-NLS-1$
        if ("BIG".equals(configValue)) { //$NON-NLS-1$
            m_clFirmwareMigrateButton.setPreferredSize(new Dimension(500, componentHeight));
        }
        // In IDE mode the button is still created and configured but never added. Listeners test
        // isVisible() before touching it.
        if(!MainPanel.isIdeMode()) {
        	secondLine.add(m_clFirmwareMigrateButton);
        }

        JPanel thirdLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_clFWLocationCheckBox = new JCheckBox();
        m_clFWLocationCheckBox.setText("Use Default Firmware Location");
        m_clFWLocationCheckBox.addFocusListener(this);
        m_clFWLocationCheckBox.addItemListener(this.clCheckBoxItemListener);
        m_clFWLocationCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
        // Selected before the lambda below is registered, so only clCheckBoxItemListener sees this
        // initial change. The lambda uses m_clMcuCustomerFirmwareText and
        // m_clFirmwareBrowserButton, which are still null at this point and are only created
        // further down.
        m_clFWLocationCheckBox.setSelected(true);
        m_clFWLocationCheckBox.addItemListener(e -> {
        	if (e.getStateChange() == ItemEvent.SELECTED) {

                m_clMcuCustomerFirmwareText.setEnabled(false);
                m_clMcuCustomerFirmwareText.setEditable(false);
                m_clMcuCustomerFirmwareLabel.setEnabled(false);
                m_clFirmwareBrowserButton.setEnabled(false);
                updateFirmwareSelection();
                
                if (m_clFirmwareMigrateButton.isVisible()) {
                	m_clFirmwareMigrateButton.setEnabled(true);
                }
                
                if (m_clMcuFirmwareCheckBox.isVisible()) {
                	m_clMcuFirmwareCheckBox.setEnabled(true);
                }
                
                m_clMcuFirmwareLabel.setEnabled(true);
                m_clMcuFirmwareText.setEnabled(true);
            }
            // On deselection the firmware version controls are disabled, but only those already
            // visible. The custom path becomes usable apart from setEditable, which is applied
            // only elsewhere.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                m_clMcuCustomerFirmwareText.setEnabled(true);
                m_clMcuCustomerFirmwareLabel.setEnabled(true);
                m_clFirmwareBrowserButton.setEnabled(true);
                
                if (m_clFirmwareMigrateButton.isVisible()) {
                	m_clFirmwareMigrateButton.setEnabled(false);
                }
                
                if (m_clMcuFirmwareCheckBox.isVisible()) {
                	m_clMcuFirmwareCheckBox.setEnabled(false);
                }
                
                if (m_clMcuFirmwareComboBox.isVisible()) {
                	m_clMcuFirmwareComboBox.setEnabled(false);
                }
                
                m_clMcuFirmwareLabel.setEnabled(false);
                m_clMcuFirmwareText.setEnabled(false);

            }
        });
        m_clFWLocationCheckBox.setPreferredSize(new Dimension(500, componentHeight));
        // The location check box and the custom path row exist in every mode. They are only placed
        // on screen outside IDE mode or when forced by the environment variable.
        if (notIdeMode) {
        	thirdLine.add(m_clFWLocationCheckBox);
        }

        JPanel fourthLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_clMcuCustomerFirmwareLabel = new JLabel("Firmware Relative Path");
        m_clMcuCustomerFirmwareLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        if (notIdeMode) {
            fourthLine.add(m_clMcuCustomerFirmwareLabel);
        }
                
        m_clMcuCustomerFirmwareText = new JTextField();
        m_clMcuCustomerFirmwareText.addFocusListener(this);
        m_clMcuCustomerFirmwareText.setEditable(true);
        m_clMcuCustomerFirmwareText.setPreferredSize(new Dimension(boxWidth, componentHeight));
        if (notIdeMode) {
            fourthLine.add(m_clMcuCustomerFirmwareText);
        }

        m_clFirmwareBrowserButton = new JButton();
        m_clFirmwareBrowserButton.setText("Browse");
        m_clFirmwareBrowserButton.setActionCommand("Local Firmware");
        m_clFirmwareBrowserButton.addActionListener(this);
        // Starts disabled to match the default-location check box, which begins selected.
        m_clFirmwareBrowserButton.setEnabled(false);
        m_clFirmwareBrowserButton.setPreferredSize(new Dimension(buttonWidth, componentHeight));
        if (notIdeMode) {
        	fourthLine.add(m_clFirmwareBrowserButton);
        }

        
        // Build Final Panel
        m_clMcuSettingPanel.add(firstline);
        m_clMcuSettingPanel.add(secondLine);
    	m_clMcuSettingPanel.add(thirdLine);
    	m_clMcuSettingPanel.add(fourthLine);
    }

    /**
     * Reacts only to SELECTED events. The instanceof test already excludes a null item.
     */
    class ItemChangeListener implements ItemListener{
    	@Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
            	Object item = e.getItem(); 
            	
                if (item instanceof String && item != null) {
                	if (m_clParent instanceof ProjectSettingsDialog) {
                            if (m_clParent != null) {
                               String strItem = (String) e.getItem();
                               ProjectSettingsPanel projectSettingsPanel = (ProjectSettingsPanel) m_clParent;
                               CodeGenChoiceTab codeGenChoiceDisplay = projectSettingsPanel.getCodeGenChoiceDisplay();
                               
                               if (codeGenChoiceDisplay != null ) {
                                  // MDK-GPDSC toolchain changes the code generation options
                                  if (strItem.equals("MDK-GPDSC")) {
                                     codeGenChoiceDisplay.updateCodeGenChoiceTabVSToolchain(true);
                                  } else {
                                     codeGenChoiceDisplay.updateCodeGenChoiceTabVSToolchain(false);
                                  }
                               }
                            }
                        }
                }
            }
        }
    };
    
    /**
     * Sets visibility and enablement according to whether the project name is editable, the MCU
     * family, the dual-core status and the IDE mode. This call runs before the later steps, which
     * override the firmware path fields whatever the check box state.
     */
    private void manageFieldsVisibility() {
           {
           if (m_bProjectNameEditable) {
        	    // Project Name
                m_clProjectLocationLabel.setVisible(true);
                m_clProjectLocationText.setVisible(true);
                m_clProjectLocationText.setEnabled(true);
                m_clProjectBrowseButton.setVisible(true);
                
                // mcuFamily is read only when the MCU is dual core, and it must be non-null then.
                // For STM32H7 the boot mode is shown but locked; for STM32WL it can be changed.
                if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32H7") ) {
                    m_clBootModeLabel.setEnabled(false);
                    m_clBootModeLabel.setVisible(true);
                    m_clBootModeComboBox.setVisible(true);
                    m_clBootModeComboBox.setEnabled(false);
                    bootmodeLine.setVisible(true);

                } else if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32WL")) {
                	m_clBootModeLabel.setEnabled(true);
                	m_clBootModeLabel.setVisible(true);
                    m_clBootModeComboBox.setVisible(true);
                    m_clBootModeComboBox.setEnabled(true);
                    bootmodeLine.setVisible(true);

                } else { // Single Core + others
                    m_clBootModeLabel.setVisible(false);
                    m_clBootModeComboBox.setVisible(false);
                    bootmodeLine.setVisible(false);
                }

                // Project Structure
                m_clMainLocationLabel.setVisible(true);
                m_clMainLocationLabel.setEnabled(true);
                m_clMainLocationComboBox.setVisible(true);
                m_clMainLocationComboBox.setEnabled(!MainPanel.isIdeMode());
                // In IDE mode the combo box is disabled and non-editable, and "Advanced" is
                // appended on every call.
                if (MainPanel.isIdeMode()) {
                	m_clMainLocationComboBox.addItem("Advanced") ;
                	m_clMainLocationComboBox.setEditable(!MainPanel.isIdeMode());
                }
                
                m_clNoMainCheckBox.setVisible(true);
            } 
            else {
                m_clProjectLocationLabel.setVisible(true);
                m_clProjectLocationText.setVisible(true);
                m_clProjectBrowseButton.setVisible(false);
                
                if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32H7") ) {
                    m_clBootModeLabel.setEnabled(false);
                    m_clBootModeComboBox.setVisible(true);
                } else if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32WL")) {
                    m_clBootModeLabel.setEnabled(true);
                    m_clBootModeComboBox.setVisible(true);
                } else { // Single Core + others
                    m_clBootModeLabel.setVisible(false);
                    m_clBootModeComboBox.setVisible(false);
                }
                
                m_clMainLocationLabel.setVisible(true);
                
                // When the name is not editable, boot mode ends up disabled in both branches. Only
                // the main location label depends on isFirstSave.
                if (!m_clProjectSettings.isFirstSave()) {
                    m_clMainLocationLabel.setEnabled(false);
                    m_clBootModeLabel.setEnabled(false);
                    m_clBootModeComboBox.setEnabled(false);
                } else {
                	m_clBootModeLabel.setEnabled(false);
                	m_clBootModeComboBox.setEnabled(false);
                }
                
                m_clMainLocationComboBox.setVisible(true);
                
                // The main location choice stays changeable only until the project is first saved.
                if (!m_clProjectSettings.isFirstSave()) {
                    m_clMainLocationComboBox.setEnabled(false);
                }

                m_clNoMainCheckBox.setVisible(true);
            }

            m_clProjectToolChainCheckBox.setVisible(false); 

            m_clUnderRootCheckBox.setVisible(true);

            // Manage visibility of 3rd column
            if (!MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()) {
                m_clAddTC.setVisible(true);
           }

            // Manage visibility of 2nd column
        	m_clFWLocationCheckBox.setVisible(true);

            // Always read-only and disabled here, whatever the state of the default-location check
            // box.
            m_clMcuCustomerFirmwareText.setEditable(false);
            m_clMcuCustomerFirmwareText.setEnabled(false);

            // manage visibility of 4th column
            m_clFirmwareBrowserButton.setVisible(true);

            // The OpenSTLinux panel is shown exactly when the project settings report OpenSTLinux
            // support.
            if (m_clProjectSettings.isOpenSTLinuxSupported()) {
                openSTLinuxSettingsPanel.setVisible(true);
            } else {
                openSTLinuxSettingsPanel.setVisible(false);
            }
        }
    }
    

}
