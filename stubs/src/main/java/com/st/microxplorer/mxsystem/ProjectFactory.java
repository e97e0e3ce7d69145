// Stand-in for the host application's project loader used for comparing: loads a .ioc into its own Mcu, apart from the open project.
package com.st.microxplorer.mxsystem;

import java.io.IOException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;

public class ProjectFactory {
	private static final Logger log = LogManager.getLogger(ProjectFactory.class.getName());
	private Mcu mcu = new Mcu();
	private String mxCubeVersion;
	private String mxDataBaseVersion;

	public static String getDataBasePath() {
		return MicroXplorer.getDataBaseInstallationPath();
	}

	public void setMxCubeVersion(String version) {
		mxCubeVersion = version;
	}

	public void setMxDataBaseVersion(String version) {
		mxDataBaseVersion = version;
	}

	public void startLoadConfig(String path) {
		try {
			mcu = new Mcu(MxSystem.readIoc(path));
		} catch (IOException e) {
			log.error("Cannot read " + path + " (tool " + mxCubeVersion + ", db " + mxDataBaseVersion + ")", e);
			mcu = new Mcu(new Properties());
		}
	}

	public Mcu getMcu() {
		return mcu;
	}
}
