// Stand-in for the host application's version helper: "a.b.c" as the number a*10000 + b*100 + c.
package com.st.components.util;

public class UtilVersion {

	/** 0 when the text is not such a version. */
	public static int versionToInt(String version) {
		String[] parts = version.trim().split("\\.");
		int value = 0;
		for (int i = 0; i < 3; i++) {
			value *= 100;
			if (i < parts.length) {
				if (!parts[i].matches("\\d+")) {
					return 0;
				}
				value += Integer.parseInt(parts[i]);
			}
		}
		return value;
	}
}
