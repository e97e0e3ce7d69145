// Stand-in for the host application's import/compare result pane: an output that appends its messages to a text area.
package com.st.microxplorer.util;

import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.st.components.swing.GuiUtils;

public class ImportTextPane extends JScrollPane implements IOutputUI {
	private final JTextArea text = new JTextArea(12, 60);
	private final Frame frame;

	public ImportTextPane(Frame frame) {
		this.frame = frame;
		text.setEditable(false);
		setViewportView(text);
	}

	@Override
	public void printMessage(String message) {
		text.append(message + "\n");
	}

	@Override
	public void printWarning(String message) {
		text.append("Warning: " + message + "\n");
	}

	@Override
	public void printError(String message) {
		text.append("Error: " + message + "\n");
	}

	@Override
	public int showDialog(String message, String title, int optionType, int messageType) {
		return GuiUtils.showOptionDialog(frame, message, title, optionType, messageType, MXGuiUtils.getApplicationIcon());
	}
}
