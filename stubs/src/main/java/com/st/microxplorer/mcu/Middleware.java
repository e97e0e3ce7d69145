// Stand-in for the host application's middleware IP (an RTOS, a stack, a file system...).
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

import com.st.microxplorer.codegenerator.MwFile;

public class Middleware extends IP {
	private static final String[] THIRD_PARTY = {"FREERTOS", "LWIP", "MBEDTLS", "FATFS", "OPENAMP"};

	public Middleware(Mcu mcu, String instanceName, boolean used) {
		super(mcu, instanceName, used);
	}

	/** The name without a per-core suffix, e.g. FREERTOS for FREERTOS_M4. */
	public String getMwName() {
		return getName().replaceFirst("_M[0-9]+$", "");
	}

	public boolean isUsedHierachicalGroup() {
		return mcu.getIpUsedHierarchicalGroup().contains(this);
	}

	/** BSP files of the pack component: none without an MCU database. */
	public List<MwFile> getBspComponentFiles() {
		return new ArrayList<>();
	}

	/** Folder under Middlewares/ that holds it. */
	public String getRootFolder() {
		for (String name : THIRD_PARTY)
			if (getMwName().equals(name))
				return "Third_Party";
		return "ST";
	}
}
