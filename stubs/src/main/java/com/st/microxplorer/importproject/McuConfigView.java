// Stand-in for the host application's MCU configuration view, as far as the file manager's import reaches it: the IPs of the imported project join the open one.
package com.st.microxplorer.importproject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;

public class McuConfigView extends PluginView {
	private static final Logger log = LogManager.getLogger(McuConfigView.class);

	@Override
	public String getName() {
		return "MCU Configuration";
	}

	/** Adds each IP of the other project (Mcu.IPn) to the open project, with its "<IP>." settings. */
	@Override
	public void importConfig(String path) {
		Properties other = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			other.load(in);
		} catch (IOException e) {
			log.error("Cannot import " + path, e);
			return;
		}
		MxSystem system = MxSystem.getMxSystem();
		List<String> ips = new ArrayList<>();
		for (int n = 0; system.getProperty("Mcu.IP" + n, null) != null; n++) {
			ips.add(system.getProperty("Mcu.IP" + n, null));
		}
		for (int n = 0; other.containsKey("Mcu.IP" + n); n++) {
			String ip = other.getProperty("Mcu.IP" + n);
			if (!ips.contains(ip)) {
				system.setProperty("Mcu.IP" + ips.size(), ip);
				ips.add(ip);
			}
			for (String key : other.stringPropertyNames()) {
				if (key.startsWith(ip + ".")) {
					system.setProperty(key, other.getProperty(key));
				}
			}
		}
		system.setProperty("Mcu.IPNb", String.valueOf(ips.size()));
	}
}
