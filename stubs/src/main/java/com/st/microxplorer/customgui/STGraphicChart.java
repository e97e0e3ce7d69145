// Stand-in for the host application's colour chart.
package com.st.microxplorer.customgui;

import java.awt.Color;

public enum STGraphicChart {
	WhiteBG(Color.WHITE), WhiteFG(Color.WHITE), BlackFG(Color.BLACK), LightBlue(new Color(0x3C, 0xB4, 0xE6)),
	Fuchsia(new Color(0xE6, 0x00, 0x7E));

	private final Color color;

	STGraphicChart(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	/** As in HTML, e.g. #000000. */
	public String getHexaColor() {
		return String.format("#%06X", color.getRGB() & 0xFFFFFF);
	}

	public static Color getBlackFontColor() {
		return BlackFG.getColor();
	}
}
