// Stand-in for the host application's set of contexts an IP may be used in.
package com.st.microxplorer.mcu;

import java.util.List;

public class ContextAllowed {
	private final List<Context> contexts;

	public ContextAllowed(List<Context> contexts) {
		this.contexts = contexts;
	}

	public List<Context> getContextsContainingIP() {
		return contexts;
	}

	/** Short name of the one context holding the IP, "" when there is not exactly one. */
	public String getUniqueContextShortName() {
		return contexts.size() == 1 ? contexts.get(0).getShortName() : "";
	}
}
