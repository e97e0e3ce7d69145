// Stand-in for the host application's project system: a singleton holding the open project's .ioc properties and its Mcu.
package com.st.microxplorer.mxsystem;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.util.IOutputUI;

/** getMxSystem, getMxMcu, getMxBoard, output, setOutput, MxFirePropertyChange, loadingIOC and newConfig are static; the rest is called on getMxSystem(). */
public class MxSystem {
	private static final Logger log = LogManager.getLogger(MxSystem.class.getName());
	private static final MxSystem mxSystem = new MxSystem();
	private static final MxBoard mxBoard = new MxBoard();
	/** The console; the first option answers a dialog. */
	private static IOutputUI output = new IOutputUI() {
		public void printMessage(String s) {
			System.out.println(s);
		}

		public void printWarning(String s) {
			System.out.println("Warning: " + s);
		}

		public void printError(String s) {
			System.err.println("Error: " + s);
		}

		public int showDialog(String message, String title, int optionType, int messageType) {
			System.out.println(title + ": " + message);
			return 0;
		}
	};
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private Properties properties = new Properties();
	private Mcu mcu = new Mcu(properties);
	private String savePath;
	private String error = "";

	public static MxSystem getMxSystem() {
		return mxSystem;
	}

	public static Mcu getMxMcu() {
		return mxSystem.mcu;
	}

	public static MxBoard getMxBoard() {
		return mxBoard;
	}

	public static IOutputUI output() {
		return output;
	}

	public static void setOutput(IOutputUI outputUI) {
		output = outputUI;
	}

	public static void MxFirePropertyChange(String name, Object oldValue, Object newValue) {
		mxSystem.firePropertyChange(name, oldValue, newValue);
	}

	/** Nothing here depends on a load being under way. */
	public static void loadingIOC(boolean loading) {
	}

	/** Opens a new, unsaved project on the MCU of that name (e.g. a reference name "STM32F407VGTx"). */
	public static Mcu newConfig(String mcuName) {
		Properties p = new Properties();
		p.setProperty("Mcu.Name", mcuName);
		p.setProperty("Mcu.UserName", mcuName);
		p.setProperty("MxCube.Version", About.getVersion());
		p.setProperty("MxDb.Version", MicroXplorer.getDefaultDataBaseVersion());
		mxSystem.properties = p;
		mxSystem.mcu = new Mcu(p);
		return mxSystem.mcu;
	}

	static Properties readIoc(String path) throws IOException {
		Properties p = new Properties();
		try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.ISO_8859_1)) {
			p.load(in);
		}
		return p;
	}

	public Mcu getMcu() {
		return mcu;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void firePropertyChange(String name, Object oldValue, Object newValue) {
		changes.firePropertyChange(name, oldValue, newValue);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/** A null value removes the key. */
	public void setProperty(String key, String value) {
		if (value == null)
			properties.remove(key);
		else
			properties.setProperty(key, value);
	}

	public String getError() {
		return error;
	}

	/** Reads the .ioc and builds its Mcu; false, with getError() set, when the file can't be read. */
	public boolean startLoadConfig(String path) {
		try {
			properties = readIoc(path);
		} catch (IOException e) {
			error = "Cannot read " + path + ": " + e.getMessage();
			log.error(error);
			return false;
		}
		mcu = new Mcu(properties);
		mxBoard.setBoardName(properties.getProperty("board", ""));
		error = "";
		firePropertyChange("EventMxSystemStartLoadProject", false, true);
		return true;
	}

	public void completeLoadConfig() {
		log.info("Loaded " + mcu.getName() + ", " + properties.size() + " keys");
	}

	/** An import sets properties: the Mcu is built again from them. */
	public void cleanUpImportConfig() {
		mcu = new Mcu(properties);
		log.info("Import done, " + properties.size() + " keys");
	}

	public boolean startSaveConfig(String path) {
		savePath = path;
		error = "";
		return true;
	}

	public boolean startSaveConfigEx(String path) {
		return startSaveConfig(path);
	}

	/** Writes every property to the file given to startSaveConfig, sorted by key. */
	public boolean completeSaveConfig(Mcu clMcu) {
		try {
			StringWriter text = new StringWriter();
			clMcu.getProject().store(text, null);
			List<String> lines = text.toString().lines().filter(l -> !l.startsWith("#")).sorted()
					.collect(Collectors.toList());
			Files.write(Paths.get(savePath), lines, StandardCharsets.ISO_8859_1);
			return true;
		} catch (IOException e) {
			error = "Cannot write " + savePath + ": " + e.getMessage();
			log.error(error);
			return false;
		}
	}

	public String getMxCubeVersion() {
		return About.getVersion();
	}

	public String getMxDataBaseVersion() {
		return getProperty("MxDb.Version", MicroXplorer.getDefaultDataBaseVersion());
	}

	/** Version of the tool that wrote the open project ("MxCube.Version"). */
	public String getMxVersionLoaded() {
		return getProperty("MxCube.Version", getMxCubeVersion());
	}

	public void setMxVersionLoaded(String version) {
		setProperty("MxCube.Version", version);
	}

	public LPBAMProjectConfigurator getLPBAMProjectConfigurator() {
		return (LPBAMProjectConfigurator) mcu.getLPBAMService();
	}

	/** Folder of the external Trusted Package Creator an IDE provides; none here. */
	public String getExternalTrustedPackageCreatorLocation() {
		return "";
	}
}
