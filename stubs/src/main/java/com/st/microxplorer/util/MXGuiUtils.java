// Stand-in for the host application's GUI helpers: the application icon (a blank image) and option dialogs.
package com.st.microxplorer.util;

import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;

import com.st.components.swing.GuiUtils;

public class MXGuiUtils {
	private static final Image APPLICATION_ICON = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

	public static Image getApplicationIcon() {
		return APPLICATION_ICON;
	}

	/** Returns the index of the chosen option, or CLOSED_OPTION; the dialog number is not used here. */
	public static int showOptionDialog(int dialogId, Frame parent, String message, String title, int optionType,
			int messageType, Object icon, Object[] options, Object initialValue) {
		return GuiUtils.showOptionDialogWithCustomOptions(parent, message, title, optionType, messageType,
				icon instanceof Image ? (Image) icon : null, options, initialValue);
	}
}
