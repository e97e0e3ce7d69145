// Stand-in for the host application's IP parameter reference: one key of "<IP>.IPParameters", "name" or "name-id".
package com.st.microxplorer.mcu;

public class RefParameter {
	private final String name;
	private final String id;

	public RefParameter(String key) {
		int dash = key.indexOf('-');
		name = dash < 0 ? key : key.substring(0, dash);
		id = dash < 0 ? null : key.substring(dash + 1);
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	/** The key: "name", or "name-id". */
	public String getComment() {
		return id == null ? name : name + "-" + id;
	}

	public boolean isVisible() {
		return true;
	}
}
