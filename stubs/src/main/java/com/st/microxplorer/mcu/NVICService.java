// Stand-in for the host application's NVIC service: the interrupt vectors the .ioc sets.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class NVICService extends Service {
	public NVICService(Mcu mcu, String instanceName, boolean used) {
		super(mcu, instanceName, used);
	}

	/** Vectors sorted by name (no hardware order without an MCU database). */
	public List<NvicVector> getHwSortedVectors(Object context) {
		List<NvicVector> list = new ArrayList<>();
		for (String key : new TreeSet<>(mcu.getProject().stringPropertyNames())) {
			String value = mcu.getProject().getProperty(key);
			if (key.startsWith(getInstanceName() + ".") && value.matches("(true|false):.*"))
				list.add(new NvicVector(key.substring(getInstanceName().length() + 1), value));
		}
		return list;
	}

	public NvicVector getInterrupt(String name) {
		for (NvicVector vector : getHwSortedVectors(null))
			if (vector.getName().equals(name))
				return vector;
		return null;
	}
}
