// Stand-in for the host application's MCU context (a core or TrustZone side), named by the .ioc.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Context {
	private final String name;
	private final String shortName;
	private final String coreName;
	private final List<String> ipNames = new ArrayList<>();

	/** mcuCore: the core of a context not named after one (e.g. Boot, Appli). */
	public Context(String name, String shortName, String ips, String mcuCore) {
		this.name = name;
		this.shortName = shortName;
		coreName = name.startsWith("Cortex")
				? "ARM Cortex-" + name.substring(6).replaceFirst("N?S$", "").replace("Plus", "+") : mcuCore;
		if (ips != null && !ips.isEmpty())
			ipNames.addAll(Arrays.asList(ips.split(",")));
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	/** e.g. "ARM Cortex-M33" for CortexM33S. */
	public String getCoreName() {
		return coreName;
	}

	public String getLongName() {
		return name.replace("Appli", "Application");
	}

	/** "LINUX" for a Cortex-A context, "CUBE" otherwise. */
	public String getGenType() {
		return name.startsWith("CortexA") ? "LINUX" : "CUBE";
	}

	public boolean isNonSecureTZContext() {
		return name.endsWith("NS");
	}

	public boolean isSecure() {
		return name.endsWith("S") && !name.endsWith("NS");
	}

	/** IPs the .ioc lists for this context ("<context>.IPs"); empty when it lists none. */
	public List<String> getIPNames() {
		return ipNames;
	}
}
