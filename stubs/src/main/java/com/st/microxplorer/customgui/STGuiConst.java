// Stand-in for the host application's GUI constants: sizes at a scale of 1.
package com.st.microxplorer.customgui;

public class STGuiConst {

	public static int resizeInt(double size) {
		return (int) Math.round(size);
	}
}
