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

	public static String getDataBasePath() {
		return MicroXplorer.getDataBaseInstallationPath();
	}

	/** The versions would choose the MCU database to read; there is none here. */
	public void setMxCubeVersion(String version) {
	}

	public void setMxDataBaseVersion(String version) {
	}

	public void startLoadConfig(String path) {
		try {
			mcu = new Mcu(MxSystem.readIoc(path));
		} catch (IOException e) {
			log.error("Cannot read " + path, e);
			mcu = new Mcu(new Properties());
		}
	}

	public Mcu getMcu() {
		return mcu;
	}
}
