// Stand-in for the host application's icon list: no icon files ship here, so every icon is a blank image of the asked size.
package com.st.microxplorer.customgui;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum IconsList {
	Auth_Warning, PeriphError, PeriphWarning, STLifeAugmentedNew, StepDown, StepUp;

	private static final int DEFAULT_SIZE = 16;

	public String getFileName() {
		return name() + ".png";
	}

	public Image getImage() {
		return getImage(DEFAULT_SIZE);
	}

	public Image getImage(int size) {
		return new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
	}

	public Icon getIcon() {
		return getIcon(DEFAULT_SIZE);
	}

	public Icon getIcon(int size) {
		return getIcon(size, size);
	}

	public Icon getIcon(int width, int height) {
		return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
	}
}
