package com.st.microxplorer.plugins.projectmanager.util;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class defines the dialog with a progress bar that is used to wait the result of specific tasking computing that must run in another thread and so
 * that must send some control signals by using the Property_Change events.
 * Because of the progress bar must follow on a separate thread, progress bar dialog must be an independent dialog window to allow it to get
 * the focus and, also, update the task progression.
 */

public class ProgressBarDialog extends JDialog
     implements GuiConstants, ActionListener, PropertyChangeListener
{
	static final Logger log = LogManager.getLogger(ProgressBarDialog.class.getName());
	
    private static final long serialVersionUID = -3955943559496940495L;
    
    // Parameters to set the windows size
    private static final int ProgressBarDialog_Width  = STGuiConst.resizeInt(400.0);
    private static final int ProgressBarDialog_Height = STGuiConst.resizeInt(130.0);

    // Parent frame object.
    private        Frame                     m_clParentFrame;
    
    // Layer pane for the dialog and label to display the different fields.
    private        JLayeredPane              m_clLayerPanel;
    private        ArrayList<JLabel>         m_CheckingLabelList;
    private        ArrayList<JProgressBar>   m_CheckingProgressBarList;

    // Button for the dialog.
    private        JButton                   m_CancelButton;
    
    // Object to signal a property change to the caller object.
    private        PropertyChangeSupport     m_clCallerSignal;

    /**
     * Creator of class ProgressBarDialog. This creator builds a dialog with a progress bar widget.
     *
     * @param clParent      Object parent of this dialog window.
     * @param clParentFrame Frame parent of this dialog windows.
     * @param clWindowsIcon Icon to set in the dialog.
     */
    public ProgressBarDialog(Object clParent, Frame clParentFrame, Image clWindowsIcon)
    {
        // Created modeless so the caller keeps running and can push progress events; the second
        // startProgressBar can switch it to modal.
        super(clParentFrame, "", false);
        
        setIconImage(clWindowsIcon);
        
        m_clParentFrame            = clParentFrame;
        m_CheckingLabelList        = new ArrayList<JLabel>();
        m_CheckingProgressBarList  = new ArrayList<JProgressBar>();
        
        m_clCallerSignal           = new PropertyChangeSupport(this);
        // clParent must implement PropertyChangeListener or this cast throws. It receives
        // Dialog_OkButton and Dialog_CancelButton.
        m_clCallerSignal.addPropertyChangeListener((PropertyChangeListener) clParent);
  
        // The title-bar close does nothing. The dialog hides only through Cancel,
        // Dialog_PressOkButton or Dialog_SetVisible, so the caller always gets a signal.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  
        // The fields must exist before resize, because resize sets the bounds of both label/bar
        // pairs and the button.
        defineWindowsFields();
        resize();
    }

    /**
     * Initialize the progress text fields of this dialog window.
     *
     * @param sTitle         Title to set to the windows.
     * @param sProgressTitle Task progress title to set to the progress bar.
     */
    public void initProgressBar(String sTitle, String sProgressTitle)
    {
        // Set the frame title.
    	setTitle(sTitle);
          
        // Set the labels indicated in parameter.
        m_CheckingLabelList.get(0).setText(sProgressTitle);

        // Initialize the progress bars.
        m_CheckingProgressBarList.get(0).setIndeterminate(true);

        // The second slot is hidden on every init, so a reused dialog always starts with one label
        // and one bar.
        m_CheckingLabelList.get(1).setVisible(false);
        m_CheckingProgressBarList.get(1).setVisible(false);
        
        // Disable the cancel button.
        m_CancelButton.setEnabled(false);
    }

    /**
     * Start to display the dialog window in a centered location to the parents window and set the texts indicated in the parameters in the
     * different progress bars.
     *
     * @param clParent       Parent windows regarding to this dialog windows.
     * @param sTitle         Title to set to the windows.
     * @param sProgressTitle Task progress title to set to the progress bar.
     */
    public void startProgressBar(Component clParent, String sTitle, String sProgressTitle)
    {
        initProgressBar(sTitle, sProgressTitle);
        
        // Display the progress bar.
        if(clParent != null)
        {
            // Center the dialog windows with the parent window.
        	setLocationRelativeTo(clParent);
        }

        setAlwaysOnTop(true);
        setVisible(true);
    }

    /**
     * Display this window but with the possibility to choose the modal value of this dialog windows.
     *
     * @param clComponent Parent component that own this dialog window.
     * @param bModal      Modal attribute to apply to this progress bar.
     */
    public void startProgressBar(Component clComponent, boolean bModal)
    {
        if(clComponent != null)
        {
            // Center the dialog windows with the parent window.
        	setLocationRelativeTo(clComponent);
        }

        setModal(bModal);
        // With bModal true this call blocks until the dialog is hidden.
        show();
    }

    /**
     * Show or hide the dialog. Hiding it resets the modal and always on top attributes.
     *
     * @param bVisible True to display the dialog, false to hide the dialog.
     */
    public void setVisible(boolean bVisible)
    {
        // Reset the modal attribute.
        if((bVisible == false) && (isModal()))
        {
        	setModal(false);
        }

        // Reset the always on top attribute.
        if((bVisible == false) && (isAlwaysOnTop()))
        {
        	setAlwaysOnTop(false);
        }

        // Refresh the dialog.
        super.setVisible(bVisible);
    }

    /**
     * Resize the dialog.
     */
    public void resize()
    {
        int iX, iY, iWidth, iWindowsWidth, iWindowsHeight;
        int iCount = 0;

        setPreferredSize(new Dimension(ProgressBarDialog_Width, ProgressBarDialog_Height));
        setSize(ProgressBarDialog_Width, ProgressBarDialog_Height);

        // Set the location of this dialog to the center of the parent window
        setLocationRelativeTo(m_clParentFrame);
        setResizable(false);

        // Initialise the position and size of the labels.
        iWindowsWidth  = ProgressBarDialog_Width - (Border_WindowsWidthCte * 2);
        iWindowsHeight = ProgressBarDialog_Height - (Border_WindowsTopCte + Border_WindowsWidthCte);

        iX     = Border_HMarginCte;
        iY     = Border_VMarginCte;
        iWidth = iWindowsWidth - (Border_HMarginCte * 2);

        // Resize the progress bar.
        for(iCount = 0; iCount < 2; iCount++)
        {
            // Each slot stacks a label row and a bar row, then a vertical margin, with both rows
            // Field_HeightCte high.
            m_CheckingLabelList.get(iCount).setBounds(new Rectangle(iX, iY, iWidth, Field_HeightCte));

            iY += Field_HeightCte;

            m_CheckingProgressBarList.get(iCount).setBounds(new Rectangle(iX, iY, iWidth, Field_HeightCte));

            iY += Field_HeightCte + Border_VMarginCte;
        }

        // Reset the position of the buttons.
        iX = iWindowsWidth - (Border_HMarginCte + Button_WidthCte);
        iY = iWindowsHeight - (Border_VMarginCte + Button_HeightCte);
        m_CancelButton.setBounds(iX, iY, Button_WidthCte, Button_HeightCte);
    }

    /**
     * Implement the inherited abstract method from PropertyChangeListener. Applies the control signal sent by the caller
     * to the labels, progress bars, buttons or visibility of this dialog.
     *
     * @param clEvent Event send by the caller; the old value holds the index of the progress bar, the new value the parameter to apply.
     */
    public void propertyChange(PropertyChangeEvent clEvent)
    {
        int iNumber;
        String sTitle    = "";
        String sSentence = "";
        JLabel clCheckLabel;
        JProgressBar clProgressBar;

        iNumber = 0;
        // The old value carries the slot index. Anything other than an Integer, such as the title
        // string of the message-dialog events, means slot 0.
        if(clEvent.getOldValue() instanceof Integer)
        {
        	iNumber = (Integer) clEvent.getOldValue();
        }

        // Any index at or beyond the two created slots drops the event entirely.
        if(iNumber < m_CheckingLabelList.size())
        {
            switch(clEvent.getPropertyName())
            {
                case "Dialog_SetText":
                    if(clEvent.getNewValue() instanceof String)
                    {
                        clCheckLabel = m_CheckingLabelList.get(iNumber);
                        // The explicit color lets a label that last showed red error text return
                        // to the normal color.
                        clCheckLabel.setText("<html><font color=" + STGraphicChart.BlackFG.getHexaColor() + ">"
                        		+ (String) clEvent.getNewValue() + "</font></html>");
                    }
                break;
                case "Dialog_SetErrorText":
                    if(clEvent.getNewValue() instanceof String)
                    {
                        clCheckLabel = m_CheckingLabelList.get(iNumber);
                        clCheckLabel.setText("<html><font color=red>" + (String) clEvent.getNewValue() + "</font></html>");
                    }
                break;
                case "Dialog_SetErrorDialog":
                    if(clEvent.getOldValue() instanceof String)
                    {
                        sTitle = (String) clEvent.getOldValue();
                    }

                    if(clEvent.getNewValue() instanceof String)
                    {
                        sSentence = (String) clEvent.getNewValue();
                    }

                    // showMessageDialog is modal, so the thread that fired the event waits until
                    // the user dismisses the message.
                    JOptionPane.showMessageDialog(this, sSentence, sTitle, JOptionPane.ERROR_MESSAGE);
                break;
                case "Dialog_SetInfoDialog":
                    if(clEvent.getOldValue() instanceof String)
                    {
                        sTitle = (String) clEvent.getOldValue();
                    }

                    if(clEvent.getNewValue() instanceof String)
                    {
                        sSentence = (String) clEvent.getNewValue();
                    }

                    JOptionPane.showMessageDialog(this, sSentence, sTitle, JOptionPane.INFORMATION_MESSAGE);
                break;
                case "Dialog_SetInde":
                    if(clEvent.getNewValue() instanceof Boolean)
                    {
                        clProgressBar = m_CheckingProgressBarList.get(iNumber);
                        clProgressBar.setIndeterminate((Boolean) clEvent.getNewValue());
                    }
                break;
                case "Dialog_SetProgress":
                    if(clEvent.getNewValue() instanceof Integer)
                    {
                        clProgressBar = m_CheckingProgressBarList.get(iNumber);

                        // A determinate value only shows once indeterminate mode is left. Values
                        // are percentages because the range is 0 to 100.
                        if(clProgressBar.isIndeterminate())
                        {
                        	clProgressBar.setIndeterminate(false);
                        }

                        clProgressBar.setValue((Integer) clEvent.getNewValue());
                    }
                break;
                case "Dialog_SetProgressText":
                    if(clEvent.getNewValue() instanceof String)
                    {
                        clProgressBar = m_CheckingProgressBarList.get(iNumber);
                        sSentence     = (String)clEvent.getNewValue();
                        
                        // An empty string turns off painted text instead of painting a blank
                        // string over the bar.
                        if (!sSentence.isEmpty()) {
                        	if (!clProgressBar.isStringPainted())
                        		clProgressBar.setStringPainted(true);
                        	clProgressBar.setString((String) clEvent.getNewValue());
                    	} else
                    		clProgressBar.setStringPainted(false);
                    }
                break;          
                case "Dialog_SetProgressVisible":
                    if(clEvent.getNewValue() instanceof Boolean)
                    {
                    	m_CheckingLabelList      .get(iNumber).setVisible((Boolean) clEvent.getNewValue());
                    	m_CheckingProgressBarList.get(iNumber).setVisible((Boolean) clEvent.getNewValue());
                    }
                break;
                case "Dialog_PressOkButton":
                    if(clEvent.getNewValue() instanceof Boolean)
                    {
                        // Only true triggers anything. The caller is notified before the dialog
                        // hides.
                        if((Boolean) clEvent.getNewValue() == true)
                        {
                            // PropertyChangeSupport skips events whose old and new values are
                            // equal; false to true always differ, so every call is delivered.
                            m_clCallerSignal.firePropertyChange("Dialog_OkButton", false, true);

                            setVisible(false);
                        }
                    }
                break;
                case "Dialog_SetCancelButton":
                    if(clEvent.getNewValue() instanceof Boolean)
                    {
                    	m_CancelButton.setEnabled((Boolean) clEvent.getNewValue());
                    }
                break;
                case "Dialog_SetVisible":
                    if(clEvent.getNewValue() instanceof Boolean)
                    {
                        setVisible((Boolean) clEvent.getNewValue());
                    }
                break;
            }
        }
    }

    /**
     * Implement the inherited abstract method from the class ActionListener. Identify the action of the different button
     * by the test of the action name in the event parameter.
     *
     * @param clActionEvent Action perform.
     */
    public void actionPerformed(ActionEvent clActionEvent)
    {
        String sActionName = clActionEvent.getActionCommand();
        log.info("Action performed : " + sActionName);
        
        // Compare the name of action with the different predefine values.
        switch (sActionName)
        {
        	case "Cancel":
                // Same false-to-true pair as the OK signal, so each Cancel press reaches the
                // caller.
                m_clCallerSignal.firePropertyChange("Dialog_CancelButton", false, true);

                setVisible(false);
            break;
        }
    }

    /**
     * Initialize the graphic elements of the elements of the windows. This method creates all the GUI fields.
     */
    private void defineWindowsFields()
    {
        int iCount = 0;
        
        // Creation of the top panel that contain all the dialog content.
        m_clLayerPanel = new JLayeredPane();
        // With a null layout nothing is placed automatically; resize must set every bound.
        m_clLayerPanel.setLayout(null);

        JLabel clLabel;
        JProgressBar clProgressBar;
        for(iCount = 0; iCount < 2; iCount++)
        {
            // Create a JLabel field for each checking step.
            clLabel = new JLabel();
            m_clLayerPanel.add(clLabel);
            m_CheckingLabelList.add(clLabel);
            
            // Create a JProgressBar field for each checking step.
            clProgressBar = new JProgressBar();
            // Range 0 to 100 makes Dialog_SetProgress values percentages.
            clProgressBar.setMinimum(0);
            clProgressBar.setMaximum(100);
            m_clLayerPanel.add(clProgressBar);
            m_CheckingProgressBarList.add(clProgressBar);
        }
        
        m_CancelButton = new JButton();
        m_CancelButton.setText("Cancel");
        m_CancelButton.setActionCommand("Cancel");
        m_CancelButton.addActionListener(this);
        // Cancel stays disabled until a Dialog_SetCancelButton event enables it.
        m_CancelButton.setEnabled(false);
        m_clLayerPanel.add(m_CancelButton);
        
        setContentPane(m_clLayerPanel);
        
        // Initialize the display of the different elements.
        m_CheckingLabelList.get(1).setVisible(false);
        m_CheckingProgressBarList.get(1).setVisible(false);
    }
}
