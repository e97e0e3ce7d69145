// Stand-in for the host application's semaphore: a named condition that holds while it is set in a LogicalParser.
package com.st.microxplorer.util;

public class SemaphoreTrue {
	private final String name;

	public SemaphoreTrue(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
