package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.jar.JarFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A third-party IDE plug-in jar of <database folder>/../third_parties_plugins. Its
 * PlugIn.properties gives the display name (ListOfDisplayName) and the IDE class (Class).
 */
public class ThirdPartyIdePlugin implements EngineConstants {

	static final Logger log = LogManager.getLogger(ThirdPartyIdePlugin.class.getName());

	private String displayName;
	private Class<?> ideClass;

	public ThirdPartyIdePlugin(File jar) throws Exception {
		Properties properties = new Properties();
		try (JarFile jarFile = new JarFile(jar); InputStream is = jarFile.getInputStream(jarFile.getJarEntry("PlugIn.properties"))) {
			properties.load(is);
		}
		displayName = properties.getProperty("ListOfDisplayName");
		// The loader stays open: the class is instantiated at each toolchain call.
		ideClass = URLClassLoader.newInstance(new URL[] { jar.toURI().toURL() }, ThirdPartyIdePlugin.class.getClassLoader())
				.loadClass(properties.getProperty("Class"));
	}

	/**
	 * The plug-in of the last jar of the third-party plug-ins folder, as ToolchainGenerator picks
	 * it; null when there is none or it cannot be read.
	 */
	public static ThirdPartyIdePlugin find() {
		File folder = new File(MicroXplorer.getDefaultDataBaseInstallationPath() + fileSeparator + ".." + fileSeparator + "third_parties_plugins");
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null || jars.length == 0) {
			return null;
		}
		try {
			return new ThirdPartyIdePlugin(jars[jars.length - 1]);
		} catch (Exception e) {
			log.error("", e);
			return null;
		}
	}

	public String getDisplayName() {
		return displayName;
	}

	public Class<?> getIDEClass() {
		return ideClass;
	}
}
