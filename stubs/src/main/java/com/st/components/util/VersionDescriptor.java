// Stand-in for the host application's semantic version: major.minor.patch, compared part by part.
package com.st.components.util;

public class VersionDescriptor implements Comparable<VersionDescriptor> {
	public final Integer major;
	private final int minor;
	private final int patch;

	public VersionDescriptor(String version) {
		String[] parts = version.trim().split("\\.");
		major = part(parts, 0);
		minor = part(parts, 1);
		patch = part(parts, 2);
	}

	/** The digits of the part; 0 when missing. */
	private static int part(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	@Override
	public int compareTo(VersionDescriptor other) {
		int cmp = major.compareTo(other.major);
		if (cmp == 0) {
			cmp = Integer.compare(minor, other.minor);
		}
		return cmp != 0 ? cmp : Integer.compare(patch, other.patch);
	}
}
