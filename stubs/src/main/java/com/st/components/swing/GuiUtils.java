// Stand-in for the host application's dialog helpers: option dialogs carrying the application icon.
package com.st.components.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class GuiUtils {

	/** The window holding the component, or null. */
	public static Window getParentDialog(Component component) {
		return component == null ? null : SwingUtilities.getWindowAncestor(component);
	}

	/** Returns the JOptionPane answer (YES_OPTION, NO_OPTION... or CLOSED_OPTION). */
	public static int showOptionDialog(Container parent, String message, String title, int optionType,
			int messageType, Image icon) {
		return show(parent, message, title, optionType, messageType, icon, null, null);
	}

	/** Returns the index of the chosen option (buttons among them close the dialog too), or CLOSED_OPTION. */
	public static int showOptionDialogWithCustomOptions(Frame parent, String message, String title, int optionType,
			int messageType, Image icon, Object[] options, Object initialValue) {
		return show(parent, message, title, optionType, messageType, icon, options, initialValue);
	}

	private static int show(Component parent, String message, String title, int optionType, int messageType,
			Image icon, Object[] options, Object initialValue) {
		JOptionPane pane = new JOptionPane(message, messageType,
				options == null ? optionType : JOptionPane.DEFAULT_OPTION, null, options, initialValue);
		if (options != null) {
			for (Object option : options) {
				if (option instanceof AbstractButton) {
					((AbstractButton) option).addActionListener(e -> pane.setValue(option));
				}
			}
		}
		JDialog dialog = pane.createDialog(parent, title);
		if (icon != null) {
			dialog.setIconImage(icon);
		}
		dialog.setVisible(true);
		dialog.dispose();
		Object value = pane.getValue();
		if (options != null) {
			return Arrays.asList(options).indexOf(value);
		}
		return value instanceof Integer ? (Integer) value : JOptionPane.CLOSED_OPTION;
	}
}
