// Stand-in for the host application's installation properties: the application folder and the patch folder.
package com.st.components.util;

import java.io.File;

import com.st.microxplorer.maingui.MicroXplorer;

public class ApplicationProperties {

	/** The application folder, ending with a separator. */
	public static String getApplicationPath() {
		return MicroXplorer.getApplicationInstallationPath() + File.separator;
	}

	/** Where patched device data is installed: a folder in the user's home. */
	public static String getPatchDir() {
		return System.getProperty("user.home") + File.separator + ".mx" + File.separator + "patch";
	}
}
