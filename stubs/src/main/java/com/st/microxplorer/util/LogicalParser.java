// Stand-in for the host application's condition parser: a condition named after a semaphore is true while it is set.
package com.st.microxplorer.util;

import java.util.HashSet;
import java.util.Set;

public class LogicalParser {
	private final Set<String> semaphores = new HashSet<>();

	public void addSemaphore(String name, SemaphoreTrue semaphore) {
		semaphores.add(name);
	}

	public void removeSemaphore(String name) {
		semaphores.remove(name);
	}

	public boolean checkCondition(String name) {
		return semaphores.contains(name);
	}
}
