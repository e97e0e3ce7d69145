// Stand-in for the host application's main class named after the application: the same main window as MicroXplorer.
package com.st.microxplorer.maingui;

public class STM32CubeMX {

	public static IMainframe getIMainFrame() {
		return MicroXplorer.getIMainFrame();
	}
}
