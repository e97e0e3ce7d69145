// Stand-in for the host application's context project (bare metal / TrustZone / multi-core choice) of an MCU.
package com.st.microxplorer.mcu;

public class ContextProject {
	private final String name;
	private final String comment;

	public ContextProject(String name, String comment) {
		this.name = name;
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}
}
