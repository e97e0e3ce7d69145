// Stand-in for the host application's INI file settings: [section] headers and key=value lines.
package com.st.components.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParameterSetting {
	private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

	public void load(String path) throws IOException {
		String section = "";
		for (String line : Files.readAllLines(Paths.get(path))) {
			line = line.trim();
			int equal = line.indexOf('=');
			if (line.startsWith("[") && line.endsWith("]")) {
				section = line.substring(1, line.length() - 1).trim();
			} else if (equal > 0 && !line.startsWith(";") && !line.startsWith("#")) {
				setProperty(section, line.substring(0, equal).trim(), line.substring(equal + 1).trim());
			}
		}
	}

	public String getProperty(String section, String key) {
		return getProperty(section, key, "");
	}

	public String getProperty(String section, String key, String defaultValue) {
		return sections.getOrDefault(section, Map.of()).getOrDefault(key, defaultValue);
	}

	public void setProperty(String section, String key, String value) {
		sections.computeIfAbsent(section, s -> new LinkedHashMap<>()).put(key, value);
	}

	public void save(String path) throws IOException {
		List<String> lines = new ArrayList<>();
		for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
			lines.add("[" + section.getKey() + "]");
			section.getValue().forEach((key, value) -> lines.add(key + "=" + value));
			lines.add("");
		}
		Files.write(Paths.get(path), lines);
	}
}
