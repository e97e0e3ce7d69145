/*
 * Builds one level of a boot-path selection wizard as a Swing panel: a bordered left column holds
 * one radio option per choice in the given choice group, and a right column shows the graphical
 * boot representation of the selected option. createComponents must run before the getters that
 * read the radio buttons, button group or image label, because it creates them. For each choice
 * that is not an application boot path, it also builds a successor panel that links back through
 * its ancestor, so the whole wizard tree exists once the root is built. Clicking an option swaps
 * the image icon and enables the shared back button only on nested panels. getSuccessorFromRb and
 * getAncestor expose the links for moving forward and back.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.bootpath.IBootPathDescription;
import com.st.microxplorer.mcu.bootpath.IWizardChoice;
import com.st.microxplorer.mcu.bootpath.IWizardChoiceGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WizardPanelST extends JPanel implements ActionListener{

  static final Logger LOGGER = LogManager.getLogger(WizardPanelST.class.getName());

  /**
   * Choice group whose choices become this panel's radio options; it also supplies the step title
   * shown in the left column.
   */
  private IWizardChoiceGroup wizardGroup;
  /**
   * Panel one level up in the wizard, or null for the root; hasAncestor records whether it was
   * non-null.
   */
  private WizardPanelST ancestor;
  /**
   * Every radio option created by createComponents, in choice order; the selection lookups scan
   * this list.
   */
  private List<RadioOptionButton> radioButtonsList;

  /**
   * Navigation buttons shared by every panel in the tree, passed unchanged to successor panels and
   * to each radio option.
   */
  private JButton nextButton;
  private JButton backButton;
  private JButton finishBtn;
  /**
   * After createComponents this holds the last option created, which belongs to the last choice in
   * the group.
   */
  private RadioOptionButton radioButton;

  //  Indicates whether this panel has a parent wizard panel
  private boolean hasAncestor;
  /**
   * Zero-based position of the choice being laid out; the option for that choice goes in grid row
   * 2+index.
   */
  private int index = 0;
  /**
   * Action command of the last option clicked on this panel; it stays null until a click.
   */
  private String selectedRadioButton;

  private ButtonGroup radioBtnGroup;
  /**
   * A single label shared by all options of this panel; selections replace its icon instead of
   * adding new labels.
   */
  private JLabel bootPathImage;
  /**
   * Icon of the last clicked option, set on the event thread after the click.
   */
  private Icon icon;
  /**
   * Number of choices in the group, used to detect the last iteration and to add row fillers.
   */
  private int size;
  private static final int MAX = 2;
  private static final String TZEN0 = "TZEN = 0";
  private static final String TZEN1 = "TZEN = 1";
  private static final String SPACE = "  ";
  private static final String TZEN0_INFO = "Non Secure" ;
  private  static final String TZEN1_INFO = "Dual Non Secure / Secure";
  private static final String IMAGE_TITLE = "Graphical Boot Representation";
  private static final int WIDTH = 200;
  private static final int HEIGHT = 300;
  private String title ;
  /**
   * True when exactly one choice in the group is available; it is passed to each option and
   * enables Next from the start.
   */
  private boolean autoSelection = false;
  private boolean isSupported = false;
  private JPanel warningPanel;
  private BootPathSettingsTab bootPathSettingsTab;

  /**
   * Only stores references; no Swing components exist until createComponents is called.
   */
  public WizardPanelST(WizardPanelST ancestor, IWizardChoiceGroup wizardGroup, String title, JButton nextButton, JButton backButton, JButton finishBtn, BootPathSettingsTab bootPathSettingsTab, JPanel warningPanel) {
    this.wizardGroup = wizardGroup;
    this.ancestor = ancestor;
    if (ancestor != null) {
      hasAncestor = true;
    }
    this.title = title;
    this.nextButton = nextButton;
    this.backButton = backButton;
    this.finishBtn = finishBtn;
    this.warningPanel = warningPanel;
    this.bootPathSettingsTab = bootPathSettingsTab;
  }

  /**
   * The option list, button group and image label created here are what the getters,
   * actionPerformed and setDefaultIcon rely on.
   */
  public void createComponents() {
    radioButtonsList = new ArrayList<>();
    radioBtnGroup = new ButtonGroup();

    //     Left panel
    JPanel leftPanel = new JPanel(new GridBagLayout());
    Border border = new LineBorder(STGraphicChart.LightBlue.getColor());
    leftPanel.setBorder(border);
    leftPanel.setPreferredSize(new Dimension(190,150));
    JLabel titleLabel = new JLabel(title,JLabel.LEFT);
    titleLabel.setMinimumSize(new Dimension(300, 20));
    titleLabel.setPreferredSize(new Dimension(300, 20));
    titleLabel.setFont(STFonts.getFONT_SMALL_REGULAR());
    LOGGER.debug("[WizardPanelST] - titleLabel: "+titleLabel);
    leftPanel.add(titleLabel, createGbc(0, 0, 2,1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0.0, 0.0, 20, 5, 20, 5));

    JPanel rightPanel = new JPanel(new BorderLayout());
    JLabel imageTitle=new JLabel(IMAGE_TITLE, JLabel.CENTER);
    imageTitle.setFont(STFonts.getFONT_SMALL_REGULAR());
    JPanel top = new JPanel(new BorderLayout());
    //Adds label to panel
    top.add(imageTitle, BorderLayout.CENTER);
    // Adds the panel with the title label to rightPanel
    top.setBorder(new EmptyBorder(20, 20, 20, 20));
    rightPanel.add(top, BorderLayout.NORTH);


    // Counts the available choices first, so the auto-selection decision is known before any
    // option is built. For example, with three choices of which only one is available, the count
    // is 1 and every option is created with autoSelection true.
    int availableBootPathCount = 0;
    for (IWizardChoice wizardChoice : wizardGroup.getWizardChoice()) {
      if (wizardChoice.isAvailable()) {
        availableBootPathCount++;
      }
    }

    // Each iteration adds one bordered option row to the left column, then re-adds both columns to
    // this panel at the same fixed grid cells.
    for (IWizardChoice wizardChoice : wizardGroup.getWizardChoice()) {
      size  = wizardGroup.getWizardChoice().size();
      this.setLayout(new GridBagLayout());
      WizardPanelST successorPanel = null;
      IBootPathDescription bootPathDescription = wizardChoice.getBootPath();
      String wizardGroupTitle = wizardGroup.getTitle();
      LOGGER.debug("[WizardPanelST] - Title: "+wizardGroupTitle);
      // Formats bootStep with font style
      JLabel bootStep = new JLabel(wizardGroupTitle);
      bootStep.setFont(STFonts.getFONT_SMALL_REGULAR());
      leftPanel.add(bootStep, createGbc(1, 1,1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, 0.0, 0.0, 0, 0, 0, 0));
      // Only non-application boot paths lead deeper. Their inner choice group gets its own panel,
      // built immediately with this panel as ancestor and handed to the option as its successor;
      // application paths pass a null successor.
      if (!bootPathDescription.isApplicationType()) {
        successorPanel = new WizardPanelST(this, wizardChoice.getInnerWizardChoiceGroup(), title, nextButton, backButton, finishBtn, bootPathSettingsTab, warningPanel);
        successorPanel.createComponents();
      }

      if (availableBootPathCount == 1) {
        autoSelection = true;
      }
      radioButton = new RadioOptionButton(successorPanel,autoSelection, wizardChoice, nextButton, finishBtn, bootPathSettingsTab,warningPanel);
      radioButton.setName(bootPathDescription.getShortDescription());
      String shortDescription = bootPathDescription.getShortDescription();
      radioButton.setText(shortDescription);


      // The option's enabled state is read back as the choice's availability and drives the image
      // preset, label colour and tooltip below.
      boolean bootPathIsAvalaible = radioButton.isEnabled();

      //radioButtonsList contains the radioButtons created each time an getWizardChoiceGroup cycle is called
      radioButtonsList.add(radioButton);
      radioButton.addActionListener(this);
      radioBtnGroup.add(radioButton);

      LOGGER.debug("[WizardPanelST] - InternalName(): "+bootPathDescription.getInternalName()+", longDescription(): "+bootPathDescription.getLongDescription()+", shortDescription(): "+shortDescription+" bootPathIsAvalaible: "+bootPathIsAvalaible);
      // Label for boot path graphical representation
      if (bootPathImage == null) {
        bootPathImage = new JLabel("", JLabel.CENTER);
      }
      // With auto-selection, the image is preset to the option's picture when the option is
      // usable, and Next is enabled; otherwise Next is disabled.
      if (autoSelection == true) {
        if (bootPathIsAvalaible) {
          bootPathImage.setIcon(radioButton.getImageIcon());
        }
        nextButton.setEnabled(true);
      }
      else {
        nextButton.setEnabled(false);
      }

      // Filler
      JLabel paddingLabel1 = new JLabel("");
      // Column 0 of each option row holds an empty spacer 15 pixels wide, which places the option
      // itself in column 1.
      leftPanel.add(paddingLabel1, createGbc(0, 2+index, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 0.0, 0.0, 20, 0, 20, 20));
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      paddingLabel1.setMinimumSize(new Dimension(15, 100));
      paddingLabel1.setPreferredSize(new Dimension(15,100));
      panel.setBorder(border);

      // Radio button
      panel.add(radioButton, createGbc(1, 2, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 1.0, 1.0, 0, 0, 0, 0));
      leftPanel.add(panel, createGbc(1, 2+index, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 1.0, 1.0, 20, 0, 20, 20));

      JLabel label = new JLabel(shortDescription);
      // Manage color of text label if the Boot Path is not available
      if (bootPathIsAvalaible) {
        label.setForeground(Color.BLACK);
      }
      else {
        label.setForeground(Color.GRAY);
        label.setToolTipText(radioButton.getToolTipText());
      }
      label.setMinimumSize(new Dimension(140, 100));
      label.setPreferredSize(new Dimension(140, 100));
      label.setFont(STFonts.getFONT_SMALL_REGULAR());

      label.setBorder(border);

      // After the last option, empty rows are appended so the column keeps room for three options.
      // With one choice (index 0), two fillers go to rows 3 and 4. With two choices, one filler
      // goes to row 4. With three or more, 2-index is zero or negative and none are added.
      if (index == size -1) {
        for (int i = 1; i <= 2-index; i++) {
          JLabel paddingLabel = new JLabel("");
          paddingLabel.setMinimumSize(new Dimension(140, 100));
          paddingLabel.setPreferredSize(new Dimension(140,100));
          leftPanel.add(paddingLabel, createGbc(1, 2+index+i, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 1.0, 1.0, 20, 0, 20, 20));
        }
      }


      rightPanel.setBorder(border);
      rightPanel.setPreferredSize(new Dimension(80, 150));

      rightPanel.add(bootPathImage, BorderLayout.CENTER);
      this.add(leftPanel, createGbc(0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0.5, 0.5, 20, 20, 20, 10));
      this.add(rightPanel, createGbc(1, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0.5, 0.5, 20, 10, 20, 20));
      index++;
    }
    availableBootPathCount = 0;
  }

  /**
   * Packs grid position, span, anchor, fill, weights and insets into one constraints object; the
   * four trailing ints are the insets in top, left, bottom, right order.
   */
  private GridBagConstraints createGbc(int col, int row,int gridwidth,int gridheight,int anchor, int fill, double weightx, double weighty, int top, int left, int bottom, int right) {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = col;
    gbc.gridy = row;
    gbc.anchor = anchor;
    gbc.fill =  fill;
    gbc.weightx = weightx;
    gbc.weighty = weighty;
    gbc.gridwidth = gridwidth;
    gbc.gridheight = gridheight;
    gbc.insets = new Insets(top, left, bottom, right);
    return gbc;
  }

  /**
   * Returns the last option built, not the selected one; getActiveRb gives the selection.
   */
  public RadioOptionButton getRadioOptionButton() {
    return radioButton;
  }

  public WizardPanelST getAncestor() {
    return ancestor;
  }

  public void clearBtnGroup() {
    radioBtnGroup.clearSelection();
  }

  public ButtonGroup getBtnGroup() {
    return radioBtnGroup;
  }

  /**
   * Returns the successor held by the first selected option in list order, or null when nothing is
   * selected or the list is empty.
   */
  public WizardPanelST getSuccessorFromRb() {

    for (RadioOptionButton rbComp : radioButtonsList) {
      Boolean addSucessor = false;

      for (AbstractButton button : radioButtonsList) {

        if (button.isSelected() == true) {
          rbComp.getName();
          ((RadioOptionButton)button).getSuccessor();
          return ((RadioOptionButton)button).getSuccessor();
        }
      }
    }
    return null;
  }

  /**
   * Returns the first selected option in list order, or null when none is selected; the button
   * group allows at most one selection.
   */
  public RadioOptionButton getActiveRb() {
    for (RadioOptionButton rbComp : radioButtonsList) {
      Boolean addSucessor = false;
      for (AbstractButton button : radioButtonsList) {
        if (button.isSelected() == true) {
          LOGGER.debug("[WizardPanelST] - Active Radio button: "+button.getActionCommand());
          rbComp.getName();
          return (RadioOptionButton) button;
        }
      }
    }
    return null;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    LOGGER.debug("[WizardPanelST] - Action command: " +actionEvent.getActionCommand() + " hasAncestor: "+ hasAncestor);
    selectedRadioButton = actionEvent.getActionCommand();
    RadioOptionButton stBtn = (RadioOptionButton) actionEvent.getSource();

    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        icon = stBtn.getImageIcon();
        bootPathImage.setIcon(stBtn.getImageIcon());
      }
    });

    if (hasAncestor) {
      backButton.setEnabled(true);
    }
    else {
      backButton.setEnabled(false);
    }
  }

  public boolean hasAncestor() {
    return hasAncestor;
  }

  public String  getSelectedRadioButton(){
    LOGGER.debug("[WizardPanelST] - selectedRadioButton: "+ selectedRadioButton);

    return selectedRadioButton;
  }

  public Icon getIconLabel() {
    return icon;
  }

  /**
   * Queues the icon change on the event thread; bootPathImage exists only after createComponents
   * has built at least one option.
   */
  public void setDefaultIcon(Icon defaultIcon) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        bootPathImage.setIcon(defaultIcon);
      }
    });
  }

  /**
   * True only if the group had exactly one available choice when the components were built.
   */
  public boolean getAutoSelection() {
    return autoSelection;
  }
}
