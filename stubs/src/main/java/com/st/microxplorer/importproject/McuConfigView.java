// Stand-in for the host application's MCU configuration view, as far as the file manager's import reaches it: the IPs of the imported project, with the pins of their modes, join the open one.
package com.st.microxplorer.importproject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;

/** Task 1 (a path): the import options of that project, one per IP; the next import takes only what is left ticked in them. */
public class McuConfigView extends PluginView {
	private static final Logger log = LogManager.getLogger(McuConfigView.class);
	private final List<ImportIPSettingOption> options = new ArrayList<>();

	@Override
	public String getName() {
		return "MCU Configuration";
	}

	@Override
	public Object getSpecificTask(int task, Object arg) {
		if (task != 1) {
			return null;
		}
		Properties other = read((String) arg);
		Mcu mcu = new Mcu(other);
		options.clear();
		for (int n = 0; other.containsKey("Mcu.IP" + n); n++) {
			String ip = other.getProperty("Mcu.IP" + n);
			options.add(new ImportIPSettingOption(ip, mcu.getIP(ip)));
		}
		return options;
	}

	private static Properties read(String path) {
		Properties other = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			other.load(in);
		} catch (IOException e) {
			log.error("Cannot import " + path, e);
		}
		return other;
	}

	/** Adds each ticked IP of the other project (Mcu.IPn) to the open project, with its "<IP>." settings and the pins of its ticked modes. */
	@Override
	public void importConfig(String path) {
		Properties other = read(path);
		MxSystem system = MxSystem.getMxSystem();
		List<String> ips = list(system, "Mcu.IP");
		List<String> pins = list(system, "Mcu.Pin");
		for (int n = 0; other.containsKey("Mcu.IP" + n); n++) {
			String ip = other.getProperty("Mcu.IP" + n);
			ImportIPSettingOption option = options.stream().filter(o -> o.getName().equals(ip)).findFirst().orElse(null);
			if (option != null && !option.isChecked()) {
				continue;
			}
			add(system, "Mcu.IP", ips, ip);
			copy(other, ip + ".");
			for (int p = 0; other.containsKey("Mcu.Pin" + p); p++) {
				String pin = other.getProperty("Mcu.Pin" + p);
				String mode = other.getProperty(pin + ".Mode");
				String signal = other.getProperty(pin + ".Signal", "");
				if ((signal.startsWith(ip + "_") || signal.startsWith("S_" + ip + "_")) && (mode == null || option == null || option.getModesToImport().contains(mode))) {
					add(system, "Mcu.Pin", pins, pin);
					copy(other, pin + ".");
				}
			}
		}
		system.setProperty("Mcu.IPNb", String.valueOf(ips.size()));
		system.setProperty("Mcu.PinsNb", String.valueOf(pins.size()));
	}

	private static List<String> list(MxSystem system, String key) {
		List<String> list = new ArrayList<>();
		for (int n = 0; system.getProperty(key + n, null) != null; n++) {
			list.add(system.getProperty(key + n, null));
		}
		return list;
	}

	private static void add(MxSystem system, String key, List<String> list, String value) {
		if (!list.contains(value)) {
			system.setProperty(key + list.size(), value);
			list.add(value);
		}
	}

	private static void copy(Properties other, String prefix) {
		for (String key : other.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				MxSystem.getMxSystem().setProperty(key, other.getProperty(key));
			}
		}
	}
}
