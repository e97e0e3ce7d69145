// Stand-in for the host application's cursor helper: the wait cursor on a frame.
package com.st.microxplorer.stobjects;

import java.awt.Cursor;
import java.awt.Frame;

public class STCursor {

	public static void startWaitCursor(Frame frame) {
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void stopWaitCursor(Frame frame) {
		frame.setCursor(Cursor.getDefaultCursor());
	}
}
