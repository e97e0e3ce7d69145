// Stand-in for the host application's About box: the version of this stand-in host.
package com.st.microxplorer.maingui;

public class About {
	private static final String VERSION = "6.15.0";

	public static String getVersion() {
		return VERSION;
	}

	public static String getFullVersion() {
		return VERSION;
	}
}
