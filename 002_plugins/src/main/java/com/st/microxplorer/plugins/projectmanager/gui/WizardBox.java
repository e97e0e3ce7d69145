package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.mcu.bootpath.IWizardChoiceGroup;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wizard to choose the Boot Path Technique to set
 */
public class WizardBox extends JPanel implements GuiConstants, ActionListener {

	/** LOGGER */
	static final Logger LOGGER = LogManager.getLogger(WizardBox.class.getName());

	/** The bootPath dialog */
	private JDialog bootPathDialog;

	/** The buttons panel */
	private JPanel buttonPanel;

	/** The warning panel */
	private JPanel warningPanel;

	/** The panel holding warning and buttons panels */
	private JPanel warningAndButtonsCompoundPanel;

	/** Back Button */
	private JButton backBtn;

	/** Next Button */
	private JButton nextBtn;

	/** Cancel Button */
	private JButton cancelBtn;

	/** Finish Button */
	private JButton finishBtn;

	/** Boot Path settings tab (hosting panel)*/
	private BootPathSettingsTab bootPathSettingsTab;

	/** The bootPath type */
	private BootPathType bootPathType;

	/** The initial bootPath wizard */
	private WizardPanelST initialWizard;

	/** The current bootPath wizard panel */
	private WizardPanelST currentWizard;

	/** The bootPath service */
	private IBootPathService lBootPathService;

	/** The warning instruction message */
	private JLabel warningLabel;
	
	/** The warning label width  */
	private int labelWidth = 300;
	
	/** The warning/error component height (buttons, warning or error) */
	private int componentHeight = 25;	
	 
	/** The preferred dimension */
	private Dimension prefDimension;

	/** The warning icon */
	private ImageIcon warningIcon = new ImageIcon(IconsList.PeriphWarning.getImage(STGuiConst.resizeInt((double)20)),"Warning20x20");

	/**
	 * The settings tab is kept so the wizard can update its button, image and boot path, and
	 * re-enable its button on close.
	 */
	public WizardBox(BootPathSettingsTab bootPathSettingsTab) {
		super();

		this.bootPathSettingsTab = bootPathSettingsTab;
	}

	/**
	 * Actions Manager
	 */
	public void actionPerformed(ActionEvent e) {

		LOGGER.debug("[WizardBox] - Action command: "+e.getActionCommand()); // NOSONAR

		// A switch on a String throws NullPointerException for a null command. Every button here
		// sets one through createButton.
		switch(e.getActionCommand()) {

		case "BACK":
			// Runs later on the event thread. The current panel must still be in the dialog when
			// this runs, because it is found through getComponent.
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					// Get the child wizard to remove
					WizardPanelST currentPanel = getComponent();
					// clear Btn only when it is a manual selection
					if (!currentPanel.getAutoSelection())
						currentPanel.clearBtnGroup();
					// remove the current panel
					bootPathDialog.remove(currentPanel);
					// The dad panel to add from history
					WizardPanelST ancestorPanel = currentPanel.getAncestor();
					// Going back always re-enables NEXT and clears FINISH, because the panel being
					// returned to had a successor.
					bootPathDialog.add(ancestorPanel);

					RadioOptionButton selectedRadioBtn = ancestorPanel.getActiveRb();	
					// The panel icon shows the selected option's image when one is active.
					// Otherwise it falls back to the panel's own icon label.
					if (null != selectedRadioBtn)
						ancestorPanel.setDefaultIcon(selectedRadioBtn.getImageIcon());
					else
						ancestorPanel.setDefaultIcon(ancestorPanel.getIconLabel());
					ancestorPanel.revalidate();
					ancestorPanel.repaint();

					// Removing the warning message and disabling finish btn
					warningPanel.setVisible(false);
					nextBtn.setEnabled(true);
					finishBtn.setEnabled(false);
					finishBtn.setToolTipText(null);

					// The root panel has no ancestor, so BACK is disabled once the user returns to
					// it.
					boolean hasAncestor = ancestorPanel.hasAncestor();
					LOGGER.debug("[WizardBox] - [BACK] btn, hasAncestor: "+hasAncestor);
					// If no ancestor, no backBtn required
					if (hasAncestor)
						backBtn.setEnabled(true);
					else
						backBtn.setEnabled(false);
				}
			});
			break;

		case "NEXT":
			// The panel swap is queued on the event thread, so the button states set just after
			// this block apply first. The queued code may then enable NEXT again or leave FINISH
			// to checkSupportedBootPath.
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					WizardPanelST panel = getComponent();
					// Removing the shown panel before adding the next one keeps exactly one
					// WizardPanelST in the content pane, which getComponent depends on.
					bootPathDialog.remove(panel);
					WizardPanelST nextPanelPanel = panel.getSuccessorFromRb();
					RadioOptionButton selectedRadioBtn = nextPanelPanel.getActiveRb();
					if (null != selectedRadioBtn) {
						nextPanelPanel.setDefaultIcon(selectedRadioBtn.getImageIcon());
						// If radio button selected has no more successor
						// The successor wizard will be empty,
						// so not creating the wizard panel and not clearing the button group
						// In this case, disable the nextBtn and finish Btn according to the support availability
						if (selectedRadioBtn.hasSuccessor()) {
							nextBtn.setEnabled(true);
							finishBtn.setEnabled(false);
							finishBtn.setToolTipText(null);
						} else {
							nextBtn.setEnabled(false);
							// Checking support availability and enabling finish btn
							selectedRadioBtn.checkSupportedBootPath();
						}
					} else
						nextPanelPanel.setDefaultIcon(panel.getIconLabel());
					bootPathDialog.add(nextPanelPanel);
					nextPanelPanel.revalidate();
					nextPanelPanel.repaint();
				}
			});

			// Disable nextBtn until the next panel decides otherwise
			nextBtn.setEnabled(false);
			backBtn.setEnabled(true);
			break;

		case "FINISH":
			// get the active button from the visible panel
			WizardPanelST panel = getComponent();
			// FINISH runs synchronously, unlike BACK and NEXT. If the service rejects the choice,
			// the dialog stays open so the user can pick again.
			RadioOptionButton selectedRadioBtn = panel.getActiveRb();
			//get the selected Boot Path
			boolean ret = lBootPathService.setUserSelectedBootPath(selectedRadioBtn.getActionCommand());
			if (ret) {				
				bootPathDialog.dispose();

				//get the user selected Boot Path
				BootPathType bootPathEnum = lBootPathService.getUserSelectedBootPathEnum();

				// Setting the re-initialization of link register flag
				if (bootPathEnum.toString().equals("LEGACY"))
					CodeGenerator.setIsReinitLink(true);
				else 
					CodeGenerator.setIsReinitLink(false);

				// Update the current BootPath Button in the settings tab
				bootPathSettingsTab.updateTextBtn(bootPathEnum.toString());
				// Update the current BootPath image in the settings tab
				bootPathSettingsTab.updateBootPathImg(selectedRadioBtn.getImageIcon());
				// Setting the BootPath on target
				boolean result = bootPathSettingsTab.setBootPath(bootPathEnum, true);
				// Enabling again the Boot Path Btn
				bootPathSettingsTab.updateStatusBtn(true);
				// When setBootPath returns false, the text, image, service selection and target
				// boot path are all rolled back to the previous type.
				if (result == true)
					//notify to the system that the project has been modified
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange","","Never Mind");

				else {
					// If the user rejected the project settings update, restoring the old Boot Path Button, icon and LR flag
					// Restore the last Boot Path Btn in the settings tab
					IBootPathService.BootPathType l_oldBootPathTypeTemp = bootPathSettingsTab.getOldBootPathType();
					// A missing previous type falls back to LEGACY, so the settings tab and the
					// service are both restored to a defined value.
					if (l_oldBootPathTypeTemp == null)
						// Fall back to LEGACY to avoid null pointer exception
						l_oldBootPathTypeTemp = IBootPathService.BootPathType.LEGACY;
					bootPathSettingsTab.updateTextBtn(IBootPathService.BootPathType.getStringFromEnum(l_oldBootPathTypeTemp));
					// Restore the last Boot Path image in the settings tab
					bootPathSettingsTab.updateBootPathImg(bootPathSettingsTab.getOldBootPathIcon());
					lBootPathService.setUserSelectedBootPath(l_oldBootPathTypeTemp.toString());
					// Restore the last Boot Path on target
					bootPathSettingsTab.setBootPath(l_oldBootPathTypeTemp, true);					
				}
			}
			break;
		case "CANCEL":
			bootPathDialog.dispose();
			// Enabling again the Boot Path Btn
			bootPathSettingsTab.updateStatusBtn(true);
			break;

		default:
			LOGGER.debug("[WizardBox] - DEFAULT case: "+e.getActionCommand()+" is not handled."); // NOSONAR
			break;
		}
	}

	/**
	 * Create button and add it to the button panel
	 * @param buttonsPanel
	 * @param name
	 * @param status
	 * @return
	 */
	private JButton createButton(JPanel buttonsPanel, String name, boolean status) {

		JButton btn = new JButton(name);
		// The action command equals the button label, so the cases in actionPerformed match these
		// exact labels. Renaming a button breaks its handler.
		btn.setActionCommand(name);
		btn.setEnabled(status);
		buttonsPanel.add(btn);
		btn.addActionListener(this);		
		return btn;
	}

	/**
	 * Initialize the bootPath dialog
	 */
	public void init() {

		Mcu mcu = MxSystem.getMxMcu();
		// Without an MCU, no service is fetched and no dialog is shown.
		if (mcu != null) {

			//get the bootPath service
			lBootPathService = mcu.getBootPathService();
			// get the rootWizardChoiceGroup
			IWizardChoiceGroup rootWizardChoiceGroup = lBootPathService.getRootWizardChoiceGroup();
			// get the boot Path title
			String title = lBootPathService.getBootPathWizardTitle();

			//get the current (old) boot path Type
			BootPathType bootPathType = this.bootPathType;

			//reset the current active boot path to legacy
			this.bootPathType = BootPathType.LEGACY;

			//build the dialog: add the warning, info and message panel
			bootPathDialog = new JDialog();
			// Closing with the window controls must also re-enable the settings tab button, the
			// same as CANCEL does, so the close is handled here instead of by default disposal.
			bootPathDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			bootPathDialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent we)
				{	
					bootPathDialog.dispose();
					//set boot path button active again
					bootPathSettingsTab.updateStatusBtn(true);
				}
			});
			bootPathDialog.setTitle("Boot Path");

			//set the application icon for the main windows
			bootPathDialog.setIconImage(MXGuiUtils.getApplicationIcon());
			bootPathDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Set the dialog size according to the user Preference
			if ("BIG".equals(Preferences.userRoot().node("stm_microxplorer")
					.get("MX_DISPLAY_SIZE", ""))) {
				// labelWidth and componentHeight must be set before warningLabel is sized further
				// down. Changing this order would size the label with the defaults, 300 by 25.
				bootPathDialog.setPreferredSize(new Dimension(850,800));
				bootPathDialog.setMinimumSize(new Dimension(850,800));
				labelWidth = 350;
				componentHeight = 30;
			}
			else if ("SMALL".equals(Preferences.userRoot().node("stm_microxplorer")
					.get("MX_DISPLAY_SIZE", ""))){
				bootPathDialog.setPreferredSize(new Dimension(550,600));
				bootPathDialog.setMinimumSize(new Dimension(550,600));
				labelWidth = 250;
				componentHeight = 20;
			}				
			else {//default size: medium size dialog
				bootPathDialog.setPreferredSize(new Dimension(630,700));
				bootPathDialog.setMinimumSize(new Dimension(630,700));
			}				
			// Packing first gives the dialog its final size, so the centering on the main window
			// is correct.
			bootPathDialog.pack();            
			bootPathDialog.setLocationRelativeTo(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());

			//Panel containing the warning, info and the buttons (nextBtn, backBtn, finishBtn and cancelBtn)
			JPanel footerPanel = new JPanel();
			footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.Y_AXIS));
			//warning panel, containing a label for error message
			warningPanel = new JPanel();
			// Warning Panel layout
			warningPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			// Compound panel containing warning and buttons 
			warningAndButtonsCompoundPanel = new JPanel();
			// Grid Layout for 2 panels: warning and buttons  
			GridLayout gridLayout = new GridLayout(1,2);
			// The two columns are equal width, so the warning area and the buttons each take half
			// of the footer.
			warningAndButtonsCompoundPanel.setLayout(gridLayout);
			// Free space on the left side of the warning label
			Dimension leftSpace = new Dimension(20,0);
			warningPanel.add(Box.createRigidArea(leftSpace));
			warningPanel.setVisible(false);
			// The warning label
			warningLabel = new JLabel("This Boot Path is not yet supported.");
			warningLabel.setIcon(warningIcon);
			warningLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
			warningPanel.add(warningLabel);
			//buttons panel
			buttonPanel = new JPanel();
			//setting the button layout aligned on the right
			FlowLayout buttonPanelLayout = new FlowLayout(FlowLayout.RIGHT);
			buttonPanel.setLayout(buttonPanelLayout);
			//adding both panels
			footerPanel.add(warningPanel);
			// A Swing component has only one parent, so this add moves warningPanel from
			// footerPanel into the compound panel.
			warningAndButtonsCompoundPanel.add(warningPanel);
			warningAndButtonsCompoundPanel.add(buttonPanel);
			footerPanel.add(warningAndButtonsCompoundPanel);				
			bootPathDialog.add(footerPanel, BorderLayout.SOUTH);

			// buttons (next, back, finish, cancel)
			backBtn = createButton((JPanel)warningAndButtonsCompoundPanel.getComponent(1), "BACK", false);
			nextBtn = createButton((JPanel)warningAndButtonsCompoundPanel.getComponent(1), "NEXT", false);
			finishBtn = createButton((JPanel)warningAndButtonsCompoundPanel.getComponent(1), "FINISH", false);
			cancelBtn = createButton((JPanel)warningAndButtonsCompoundPanel.getComponent(1), "CANCEL", true);

			//JPanel containing the header information to the user
			JPanel topPanel = new JPanel(new GridBagLayout());
			// Message Label
			JLabel titleLabel = new JLabel("Define your boot Path", new ImageIcon(IconsList.STLifeAugmentedNew.getImage()), SwingConstants.RIGHT); // NOSONAR SWING_SWING_CALLBACK
			topPanel.add(titleLabel, createGbc(0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 1.0, 1.0, 20, 5, 0, 5));
			bootPathDialog.add(topPanel, BorderLayout.NORTH);

			// A null ancestor marks this as the root panel, which is why BACK starts disabled.
			initialWizard = new WizardPanelST(null, rootWizardChoiceGroup, title, nextBtn, backBtn
					, finishBtn, bootPathSettingsTab, warningPanel);
			initialWizard.createComponents();
			bootPathDialog.add(initialWizard);
			// The dialog is application-modal, so this call blocks until the dialog is disposed by
			// FINISH, CANCEL or the window close box, and only then does init return.
			bootPathDialog.setVisible(true);
		}
	}

	/**
	 * Get GridBagConstraints
	 * @param col
	 * @param row
	 * @param gridwidth
	 * @param gridheight
	 * @param anchor
	 * @param fill
	 * @param weightx
	 * @param weighty
	 * @param top
	 * @param left
	 * @param bottom
	 * @param right
	 * @return
	 */
	private GridBagConstraints createGbc(int col, int row, int gridwidth, int gridheight,
			int anchor, int fill, double weightx, double weighty, int top, int left, int bottom, int right) {

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.insets = new Insets(top, left, bottom, right);

		return gbc;
	}

	/**
	 * Get the WizardPanelST component from  the content pane of the dialog
	 * @return current WizardPanelST
	 */
	private WizardPanelST getComponent() {

		// The content pane also holds the title and footer panels, so this keeps the last
		// WizardPanelST found. If there is none, the previously cached currentWizard is returned,
		// which is null before the first lookup.
		Component[] components = bootPathDialog.getContentPane().getComponents();
		Component component = null;

		for(int i = 0; i < components.length; i++) {
			component = components[i];
			if (component instanceof WizardPanelST)
				// get the current visible panel
				currentWizard = (WizardPanelST) component;
		}
		return currentWizard;
	}
}
