// Stand-in for the host application's condition parser: a condition named after a semaphore is true while it is set.
package com.st.microxplorer.util;

import java.util.HashMap;
import java.util.Map;

public class LogicalParser {
	private final Map<String, SemaphoreTrue> semaphores = new HashMap<>();

	public void addSemaphore(String name, SemaphoreTrue semaphore) {
		semaphores.put(name, semaphore);
	}

	public void removeSemaphore(String name) {
		semaphores.remove(name);
	}

	public boolean checkCondition(String name) {
		return semaphores.containsKey(name);
	}
}
