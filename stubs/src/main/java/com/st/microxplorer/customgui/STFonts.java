// Stand-in for the host application's fonts.
package com.st.microxplorer.customgui;

import java.awt.Font;

public class STFonts {
	private static final Font FONT_LARGE_REGULAR = new Font(Font.SANS_SERIF, Font.PLAIN, 14);
	private static final Font FONT_SMALL_REGULAR = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

	public static Font getFONT_LARGE_REGULAR() {
		return FONT_LARGE_REGULAR;
	}

	public static Font getFONT_SMALL_REGULAR() {
		return FONT_SMALL_REGULAR;
	}
}
