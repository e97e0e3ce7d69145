// Stand-in for the host application's IP mode: a pin mode of the .ioc under its parent (the signal).
package com.st.microxplorer.mcu;

public class Mode {
	private final String name;
	private final Mode parent;

	public Mode(String name, Mode parent) {
		this.name = name;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public String getUserName() {
		return name;
	}

	public Mode getParentMode() {
		return parent;
	}
}
