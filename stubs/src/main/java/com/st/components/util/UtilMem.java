// Stand-in for the host application's memory helper: logs the heap in use.
package com.st.components.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UtilMem {
	private static final Logger log = LogManager.getLogger(UtilMem.class);

	public static void printUsedHeapMemory(String where) {
		Runtime runtime = Runtime.getRuntime();
		log.debug(where + ": used heap " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + " KB");
	}
}
