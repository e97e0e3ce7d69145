/*
 * Radio button for one boot path choice in a wizard. The constructor reads the IWizardChoice: an
 * unavailable choice is disabled and shows its diagnostic as a tooltip. An available choice is
 * either pre-selected with no listener registered or registers itself as its own action listener.
 * A click clears the Finish tooltip and hides the warning. It then enables Next when a successor
 * panel exists; otherwise it disables Next and lets BootPathSettingsTab decide whether Finish is
 * enabled or the warning is shown.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.bootpath.IWizardChoice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RadioOptionButton extends JRadioButton implements ActionListener {

		final static Logger LOGGER = LogManager.getLogger(RadioOptionButton.class.getName());

        private WizardPanelST successorPanel;
        /**
         * True exactly when a successor panel was given to the constructor.
         */
        private boolean hasSuccessor;
        private JButton nextButton;
        private JButton finishBtn;
        private Icon imageIcon;
        private String internalName;
        private BootPathSettingsTab bootPathSettingsTab;
		private JPanel warningPanel;


		public RadioOptionButton(WizardPanelST successorPanel, 
                                 boolean autoSelection,
  		 						 IWizardChoice wizardChoice,
  		 						 JButton nextButton,
  		 						 JButton finishBtn,
  		 						 BootPathSettingsTab bootPathSettingsTab,
  		 						 JPanel warningPanel) {
        	
        	this.successorPanel = successorPanel;
        	this.nextButton = nextButton;
        	this.finishBtn = finishBtn;
        	this.bootPathSettingsTab = bootPathSettingsTab;
        	this.warningPanel = warningPanel;
	
    		if(successorPanel != null) {
    			hasSuccessor = true;            		
    		}
    		
    		// Becomes the action command and is parsed back into a BootPathType when support is
    		// checked.
    		internalName = wizardChoice.getBootPath().getInternalName(); 
    		
    		Boolean bootIsAvailable = wizardChoice.isAvailable();
    		
    		LOGGER.debug("[RadioOptionButton] - ShortDescription: " + wizardChoice.getBootPath().getShortDescription() + ", internalName(): " + internalName +
    				     ", path: " + wizardChoice.getBootPath().getLongDescription() +
                         " isAvailable: " + bootIsAvailable + " diagnostic: " + wizardChoice.getDiagnostic());
			//updates the button according to the availability of its boot path 
        	if(bootIsAvailable) {

        		this.setEnabled(true);
        		// A pre-selected button registers no listener, so clicking it later does not
        		// update the Next and Finish buttons.
        		if(autoSelection) {
        			// set the boot path as default (or single boot path)
        			this.setSelected(true);       			
        		}
        		// Register a listener for the radio button clicked
        		else this.addActionListener(this);
    		}

        	else {

        		// A disabled choice gets no listener and is never selected here.
        		this.setEnabled(false);
        		
        		// set the tooltip in case of error
        		this.setToolTipText(wizardChoice.getDiagnostic());

        	}
        	
    		//set the Icons
        	for (IconsList image : IconsList.values()) {
				// The first IconsList entry whose file name equals the long description supplies
				// the icon; with no match, or a null description, the icon stays null.
				if(wizardChoice.getBootPath().getLongDescription() != null) {	
					if(wizardChoice.getBootPath().getLongDescription().equals(image.getFileName())) {
	        			LOGGER.debug("[RadioOptionButton] - image: " + image + ", image path: " + image.getFileName());     				  
	        			imageIcon = image.getIcon();
	            		break;
	            	}
				}
			}    		
    		
    		this.setActionCommand(internalName);
        }

        @Override
    	/**
    	 * Actions on Radio Buttons
    	 */
    	public void actionPerformed(ActionEvent actionEvent) {

            LOGGER.debug("[RadioOptionButton] - Action command: " + actionEvent.getActionCommand() + " hasSuccessor: " + hasSuccessor );   	
	         
            // Cleared before the new decision, so a warning left by an unsupported choice
            // disappears when another choice is clicked.
            finishBtn.setToolTipText(null);
            warningPanel.setVisible(false);
            
    		if(hasSuccessor) {
    			nextButton.setEnabled(true);
    			finishBtn.setEnabled(false); 		
    		}
    		else {
        		// Without a successor this choice ends the wizard, so Finish depends on the
        		// support check below.
        		nextButton.setEnabled(false);
        		checkSupportedBootPath();
    		}
    	}
		/**
		 * @return true if the boot path has a successor. false otherwise
		 */
		public boolean hasSuccessor() {
			return hasSuccessor;
		}		
		/**
		 * @return the successor panel of the selected radio button
		 */
		public WizardPanelST getSuccessor() {			
			return successorPanel;				
		}
		/**
		 * @return the icon corresponding to the radio button
		 */
		public Icon getImageIcon() {
			return imageIcon;
		}
		
	    /**
	     * check if the boot path selected is supported by the MicroXplorer application
	     */
	    public void checkSupportedBootPath() {
	    	
	    	IBootPathService.BootPathType bootPath = 
		    			  IBootPathService.BootPathType.getEnumFromString(internalName);    		
		    		

	    	// An unsupported path disables Finish, explains why in its tooltip and shows the
	    	// warning panel. A supported one only re-enables Finish.
	    	if( !bootPathSettingsTab.isBootPathSupported(bootPath) ) {	    		
	    		
	    		finishBtn.setEnabled(false);
	    		finishBtn.setToolTipText("This Boot Path is not yet supported.");
				warningPanel.setVisible(true);				
	    	}
	    		
	    	else {
	    		finishBtn.setEnabled(true);	    	
	    	}
	    	
	    }		
	}
