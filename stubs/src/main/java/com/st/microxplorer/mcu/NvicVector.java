// Stand-in for the host application's NVIC interrupt vector: "NVIC.<vector>=enabled:preemption:sub..." of the .ioc.
package com.st.microxplorer.mcu;

public class NvicVector {
	private final String name;
	private final String[] fields;

	public NvicVector(String name, String value) {
		this.name = name;
		this.fields = value.split(":");
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return name;
	}

	public boolean isEnabled() {
		return "true".equals(fields[0]);
	}

	public Object getInterruptPreemptionPriority() {
		return fields.length > 1 ? fields[1] : "";
	}
}
