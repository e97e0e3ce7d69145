package com.st.microxplorer.plugins.projectmanager.util;

/**
 * Operating system of the running machine, from the "os.name" system property.
 */
public class OSValidator {

	private static final String OS = System.getProperty("os.name").toLowerCase();

	public static boolean isWindows() {
		return OS.contains("win");
	}

	public static boolean isMac() {
		return OS.contains("mac");
	}
}
