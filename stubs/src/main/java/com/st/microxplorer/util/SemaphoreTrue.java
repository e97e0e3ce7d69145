// Stand-in for the host application's semaphore: a named condition that holds while a LogicalParser has it under that name.
package com.st.microxplorer.util;

public class SemaphoreTrue {
	public SemaphoreTrue(String name) {
	}
}
