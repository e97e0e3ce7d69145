// Stand-in for the host application's IP parameter reference: one name of "<IP>.IPParameters".
package com.st.microxplorer.mcu;

public class RefParameter {
	private final String name;

	public RefParameter(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return null;
	}

	public String getComment() {
		return name;
	}

	public boolean isVisible() {
		return true;
	}
}
