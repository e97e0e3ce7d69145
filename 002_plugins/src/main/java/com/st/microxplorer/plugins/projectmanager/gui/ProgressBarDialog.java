/*
 * Shows an undecorated, non-modal Swing dialog with a label above a 0–100 progress bar, a second
 * label/bar pair that starts hidden, and a Cancel button. Callers prepare it with initProgressBar
 * or startProgressBar. They then drive the first pair through the direct setters, or either pair
 * through named property-change events that propertyChange routes by index. Pressing Cancel raises
 * a flag that callers read through isScriptCancelled, hides the window and restores the compact
 * size. Every hide that goes through setVisible(false) also drops modality and always-on-top.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugin.IProgressBarMonitor;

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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProgressBarDialog extends JDialog implements IProgressBarMonitor,
		GuiConstants, ActionListener, PropertyChangeListener {

	/**
	 * Our Logger
	 */
	static final Logger log = LogManager.getLogger(ProgressBarDialog.class.getName()); 

	private static final long serialVersionUID = -3955943559496940495L;

	/**
	 * Computes window's dimensions
	 */
	private static final int ProgressBarDialog_Width = STGuiConst.resizeInt(400.0);
	/**
	 * Default height without room for the Cancel button. resize uses it for the window, and
	 * resizeProgressBar uses it to place the button even when it is given another height.
	 */
	private static final int ProgressBarDialog_Height = STGuiConst.resizeInt(70.0);

	/**
	 * Parent containers
	 */
	private Frame m_clParentFrame;
	private JLayeredPane m_clLayerPanel;

	/**
	 * Lists of Labels and progress bars
	 */
	private ArrayList<JLabel> m_CheckingLabelList;
	/**
	 * Each list holds two entries built in defineWindowsFields. Index 0 is the main pair, and
	 * index 1 stays hidden until a Dialog_SetProgressVisible event shows it.
	 */
	private ArrayList<JProgressBar> m_CheckingProgressBarList;

	/**
	 * Buttons
	 */
	private JButton m_CancelButton;
	
	/**
	 * Script cancelled
	 */
	private boolean isScriptCancelled = false;
	/**
	 * Only the Cancel action sets this to true. initProgressBar sets it back to false, so a caller
	 * must read it before starting the next run.
	 */
	public boolean isScriptCancelled() {
		return this.isScriptCancelled;
	}
	public void setScriptCancelled(boolean scancelled) {
		isScriptCancelled = scancelled;
	}

	/**
	 * Communication with caller
	 */
	private PropertyChangeSupport m_clCallerSignal;


	/**
	 * defineWindowsFields must run before the sizing choice because that choice reads the Cancel
	 * button. A new JButton is visible by default and nothing here hides it, so construction takes
	 * the resizeProgressBar branch with the taller 80-unit height.
	 */
	public ProgressBarDialog(Object clParent, Frame clParentFrame,
			Image clWindowsIcon) {

		super(clParentFrame, "", false);

		setIconImage(clWindowsIcon);
		setBackground(STGraphicChart.WhiteBG.getColor());

		// Sets
		m_clParentFrame = clParentFrame;

		// Lists
		m_CheckingLabelList = new ArrayList<JLabel>();
		m_CheckingProgressBarList = new ArrayList<JProgressBar>();

		// Communication
		m_clCallerSignal = new PropertyChangeSupport(this);
		// The dialog listens to its own PropertyChangeSupport, so anything fired on
		// m_clCallerSignal is also delivered back into propertyChange.
		m_clCallerSignal.addPropertyChangeListener(this);

		// Definition of dialog
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		defineWindowsFields();
		if (m_CancelButton.isVisible()) {
			resizeProgressBar(ProgressBarDialog_Width, STGuiConst.resizeInt(80.0));
		}
		else {
			resize();
		}
		// Set a coloured border because the window is undecorated
		this.getRootPane().setBorder(BorderFactory.createLineBorder(STGraphicChart.LightBlue.getColor(), 2));
	}

	public void initProgressBar(String sTitle, String sProgressTitle) {
		initProgressBar(sTitle, sProgressTitle, false);
	}
	
	/**
	 * Always targets the first pair and hides the second. The Cancel button is shown and enabled
	 * only when sCancel is true. A null sCancel fails with a NullPointerException when it is
	 * unboxed.
	 */
	public void initProgressBar(String sTitle, String sProgressTitle, Boolean sCancel) {

		setTitle(sTitle);
		m_CheckingLabelList.get(0).setText(sProgressTitle);
		m_CheckingProgressBarList.get(0).setIndeterminate(false);

		m_CheckingLabelList.get(1).setVisible(false);
		m_CheckingProgressBarList.get(1).setVisible(false);
		m_CancelButton.setVisible(sCancel);
		m_CancelButton.setEnabled(sCancel);
		setScriptCancelled(false);
		
	}
	
	/**
	 * Because the dialog was built non-modal, this returns at once and the caller keeps running
	 * while the bar is updated.
	 */
	public void startProgressBar(Component clParent, String sTitle, String sProgressTitle)
	{
		initProgressBar(sTitle, sProgressTitle);
		if (clParent != null) this.setLocationRelativeTo(clParent);
		this.setAlwaysOnTop(true);
		this.setVisible(true);
	}
	
	/**
	 * Unlike the other overload this does not call initProgressBar. When setModal is true,
	 * super.setVisible blocks until the dialog is hidden, so the reset to 0 runs only after that.
	 */
	public void startProgressBar(Component clParent, boolean setModal)
	{
		if (clParent != null) this.setLocationRelativeTo(clParent);
		this.setModal(setModal);
		super.setVisible(true);
		m_CheckingProgressBarList.get(0).setValue(0);
	}
	
	public void setValue(int v) {
		m_CheckingProgressBarList.get(0).setValue(v);
	}

	public void setIndeterminate(boolean v) {
		m_CheckingProgressBarList.get(0).setIndeterminate(v);
	}

	public void setStringPainted(boolean v) {
		m_CheckingProgressBarList.get(0).setStringPainted(v);
	}

	public int getValue() {
		return m_CheckingProgressBarList.get(0).getValue();
	}

	/**
	 * Wraps the text in an HTML font tag with the BlackFG colour. Any markup inside text is
	 * therefore rendered by the label rather than shown literally.
	 */
	public void setText(String text) {
		JLabel clCheckLabel = m_CheckingLabelList.get(0);
		clCheckLabel.setText(""
				+ "<html>"
				+ "<font color="
				+ STGraphicChart.BlackFG.getHexaColor()
				+ ">"
				+ text
				+ "</font>"
				+ "</html>");
	}
	
	@Override
	public void setVisible(boolean bVisible) {

		// Clearing these on hide means a later show starts non-modal and not on top, unless the
		// caller sets those again.
		if (!bVisible && isModal()) setModal(false);
		if (!bVisible && isAlwaysOnTop()) setAlwaysOnTop(false);
		super.setVisible(bVisible);
	}

	/**
	 * Resizes the window
	 */
	public void resize() {

		// Restores the compact size and centres the window on the parent frame. The loop runs
		// once, so only pair 0 is laid out: the label sits at the top margin and the bar one
		// Field_HeightCte below it.
		setPreferredSize(new Dimension(ProgressBarDialog_Width,
				ProgressBarDialog_Height));
		setSize(ProgressBarDialog_Width, ProgressBarDialog_Height);
		this.setLocationRelativeTo(m_clParentFrame);

		// Integer values
		int iWindowsWidth = ProgressBarDialog_Width - (Border_WindowsWidthCte * 2);
		int iWindowsHeight = ProgressBarDialog_Height - (Border_WindowsTopCte + Border_WindowsWidthCte);
		int iX = Border_HMarginCte;
		int iY = Border_VMarginCte;
		int iWidth = iWindowsWidth - (Border_HMarginCte * 2);
		for (int iCount = 0; iCount < 1; iCount++) {

			m_CheckingLabelList.get(iCount).setBounds(new Rectangle(iX, iY, iWidth, Field_HeightCte));
			iY += Field_HeightCte;
			m_CheckingProgressBarList.get(iCount).setBounds(new Rectangle(iX, iY, iWidth, Field_HeightCte));
			iY += Field_HeightCte + Border_VMarginCte;
		}
	}


	/**
	 * Resizes the window and places the Cancel button
	 */
	public void resizeProgressBar(int WidthPB, int HeightPB) {

		// The window takes the given size, but component positions are still computed from the
		// default constants rather than from WidthPB or HeightPB.
		setPreferredSize(new Dimension(WidthPB, HeightPB));
		setSize(WidthPB, HeightPB);
		this.setLocationRelativeTo(m_clParentFrame);

		// Integer values
		int iWindowsWidth = ProgressBarDialog_Width
				- (Border_WindowsWidthCte * 2);
		int iWindowsHeight = ProgressBarDialog_Height
				- (Border_WindowsTopCte + Border_WindowsWidthCte);
		int iX = Border_HMarginCte;
		int iY = Border_VMarginCte;
		int iWidth = iWindowsWidth - (Border_HMarginCte * 2);
		for (int iCount = 0; iCount < 1; iCount++) {

			m_CheckingLabelList.get(iCount).setBounds(new Rectangle(iX, iY, iWidth,
							Field_HeightCte));
			iY += Field_HeightCte;
			m_CheckingProgressBarList.get(iCount).setBounds(new Rectangle(iX,
					iY, iWidth, Field_HeightCte));
			iY += Field_HeightCte + Border_VMarginCte;
		}

		// Right-aligns the button within the default inner width. It is then pushed down by half
		// the default height plus 15 scaled units, so it lands below the progress bar in the
		// taller window.
		iX = iWindowsWidth - (Border_HMarginCte + Button_WidthCte);
		iY = iWindowsHeight - (Border_VMarginCte + Button_HeightCte);
		m_CancelButton.setBounds(iX, iY
				+ (ProgressBarDialog_Height / 2 + STGuiConst.resizeInt(15.0)), Button_WidthCte,
				Button_HeightCte);

	}

	/**
	 * Slot activated by a signal from another class
	 */
	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {

		// The event's old value selects the pair. When it is not an Integer, as in the dialog
		// events whose old value is a title, the index falls back to 0.
		int iNumber = 0;
		String sTitle = "";
		String sSentence = "";

		if (clEvent.getOldValue() instanceof Integer) {

			iNumber = ((Integer) clEvent.getOldValue()).intValue();
		}

		// Indexes of 2 or more are ignored. A negative Integer passes this check and would fail
		// when a list lookup runs.
		if (iNumber < m_CheckingLabelList.size()) {

			switch (clEvent.getPropertyName()) {

			case "Dialog_SetText": // Sets text

				if (clEvent.getNewValue() instanceof String) {

					JLabel clCheckLabel = m_CheckingLabelList.get(iNumber);
					clCheckLabel.setText(""
							+ "<html>"
							+ "<font color="
							+ STGraphicChart.BlackFG.getHexaColor()
							+ ">"
							+ (String) clEvent.getNewValue()
							+ "</font>"
							+ "</html>");
				}
				break;

			case "Dialog_SetErrorText": // Sets text in red

				if (clEvent.getNewValue() instanceof String) {

					JLabel clCheckLabel = m_CheckingLabelList.get(iNumber);
					clCheckLabel
							.setText("<html><font color=red>"
									+ (String) clEvent.getNewValue()
									+ "</font></html>");
				}
				break;

			// Missing title or message strings become empty. showMessageDialog is modal, so the
			// firing thread waits here until the user dismisses it.
			case "Dialog_SetErrorDialog": // Sets an error dialog

				if (clEvent.getOldValue() instanceof String) {

					sTitle = (String) clEvent.getOldValue();
				}

				if (clEvent.getNewValue() instanceof String) {

					sSentence = (String) clEvent.getNewValue();
				}

				JOptionPane.showMessageDialog(this, sSentence, sTitle,
						JOptionPane.ERROR_MESSAGE);
				break;

			case "Dialog_SetInfoDialog": // Sets an info dialog

				if (clEvent.getOldValue() instanceof String) {

					sTitle = (String) clEvent.getOldValue();
				}

				if (clEvent.getNewValue() instanceof String) {

					sSentence = (String) clEvent.getNewValue();
				}

				JOptionPane.showMessageDialog(this, sSentence, sTitle,
						JOptionPane.INFORMATION_MESSAGE);
				break;

			case "Dialog_SetInde": // Sets if the progress bar is indeterminate

				if (clEvent.getNewValue() instanceof Boolean) {

					JProgressBar clProgressBar = m_CheckingProgressBarList
							.get(iNumber);
					clProgressBar.setIndeterminate(((Boolean )clEvent.getNewValue()).booleanValue());
				}
				break;

			case "Dialog_SetProgress": // Sets checking progression

				// Setting a value always leaves indeterminate mode first, so the numeric progress
				// becomes visible.
				if (clEvent.getNewValue() instanceof Integer) {

					JProgressBar clProgressBar = m_CheckingProgressBarList
							.get(iNumber);
					if (clProgressBar.isIndeterminate())
						clProgressBar.setIndeterminate(false);
					clProgressBar.setValue(((Integer) clEvent.getNewValue()).intValue());
				}
				break;

			case "Dialog_SetProgressText": // Sets progress bar text

				if (clEvent.getNewValue() instanceof String) {

					JProgressBar clProgressBar = m_CheckingProgressBarList
							.get(iNumber);

					sSentence = (String) clEvent.getNewValue();
					// An empty string switches painted text off entirely instead of painting an
					// empty string.
					if (!sSentence.isEmpty()) {
						if (!clProgressBar.isStringPainted())
							clProgressBar.setStringPainted(true);
						clProgressBar.setString(sSentence);
					} else {
						clProgressBar.setStringPainted(false);
					}
				}
				break;

			case "Dialog_SetProgressVisible": // Sets if the progress bar is
											// visible

				if (clEvent.getNewValue() instanceof Boolean) {

					// The label and its bar are always shown or hidden together.
					m_CheckingLabelList.get(iNumber)
							.setVisible(
									Boolean.valueOf(
											((Boolean) clEvent.getNewValue())
													.booleanValue()).booleanValue());
					m_CheckingProgressBarList.get(iNumber).setVisible(
							Boolean.valueOf(
									((Boolean) clEvent.getNewValue())
											.booleanValue()).booleanValue());
				}
				break;


			case "Dialog_PressOkButton": // Press Ok button

				if (clEvent.getNewValue() instanceof Boolean) {

					if (((Boolean) clEvent.getNewValue()).booleanValue()) {

						// PropertyChangeSupport fires only when the old and new values differ, and
						// false and true differ, so this event is delivered. Through the
						// self-registration it returns here, where no case matches it.
						m_clCallerSignal.firePropertyChange("Dialog_OkButton",
								false, true);
						this.setVisible(false);
					}
				}
				break;
				
			case "Dialog_SetCancelButton": // Sets Cancel button

				if (clEvent.getNewValue() instanceof Boolean) {
					// Only the enabled state changes. Visibility stays as initProgressBar left it.
					m_CancelButton.setEnabled(Boolean.valueOf(
							((Boolean) clEvent.getNewValue()).booleanValue())
							.booleanValue());
				}
				break;
				

			case "Dialog_SetVisible": // Set the visible property

				if (clEvent.getNewValue() instanceof Boolean) {
					// Goes through the overridden setVisible, so hiding also clears modal and
					// always-on-top.
					setVisible(((Boolean) clEvent.getNewValue()).booleanValue());
				}
				break;

			case "Dialog_SetModal": // Set the modal property

				if (clEvent.getNewValue() instanceof Boolean) {
					setModal(((Boolean) clEvent.getNewValue()).booleanValue());
				}
				break;

			}
		}
	}


	@Override
	public void actionPerformed(ActionEvent clActionEvent) {

		String sActionName = clActionEvent.getActionCommand();
		log.info("Action performed : " + sActionName);

		// The only action source registered here is the Cancel button, whose command is set to
		// "Cancel".
		switch (sActionName) {

		case "Cancel":

			setScriptCancelled(true);
			setVisible(false);
			// Shrinks the window back to the compact layout, so the next show without a cancel
			// button is sized correctly.
			resize();
			
			break;
		default:
		}
	}

	
	/**
	 * Defines the content of the window
	 */
	private void defineWindowsFields() {

		m_clLayerPanel = new JLayeredPane();
		// With a null layout, only the bounds set in resize and resizeProgressBar place the
		// components.
		m_clLayerPanel.setLayout(null);

		// Labels and progress lists

		for (int iCount = 0; iCount < 2; iCount++) {
			// Each bar spans 0 to 100, so callers pass percentages. The default model clamps
			// values outside that range.
			JLabel clLabel = new JLabel();
			m_clLayerPanel.add(clLabel);
			m_CheckingLabelList.add(clLabel);
			JProgressBar clProgressBar = new JProgressBar();
			clProgressBar.setMinimum(0);
			clProgressBar.setMaximum(100);
			m_clLayerPanel.add(clProgressBar);
			m_CheckingProgressBarList.add(clProgressBar);
		}

		// Buttons
		m_CancelButton = new JButton();
		m_CancelButton.setText("Cancel");
		m_CancelButton.setActionCommand("Cancel");
		m_CancelButton.addActionListener(this);
		// Starts disabled. Only initProgressBar with sCancel true, or a Dialog_SetCancelButton
		// event, enables it.
		m_CancelButton.setEnabled(false);
		m_clLayerPanel.add(m_CancelButton);

		// Sets the layer panel
		this.setContentPane(m_clLayerPanel);

		// leave the second label and progress bar invisible
		m_CheckingLabelList.get(1).setVisible(false);
		m_CheckingProgressBarList.get(1).setVisible(false);

		// This must happen before the dialog becomes displayable, otherwise Swing throws
		// IllegalComponentStateException. Calling it from the constructor meets that condition.
		super.setUndecorated(true);
	}

}
