// Stand-in for the host application's third-party pack component, one per "Mcu.ThirdParty<n>" (Vendor.Pack.Version).
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartySw extends Middleware {
	private static final String[][] CODES = {{"-", "Aa"}, {"+", "Hh"}, {".", "Jj"}};

	public ThirdPartySw(Mcu mcu, String name) {
		super(mcu, name, true);
	}

	@Override
	public String getMwName() {
		return getName();
	}

	/** The pack name, e.g. X-CUBE-FOO of Vendor.X-CUBE-FOO.1.0.0. */
	public String getModuleName() {
		String[] parts = getName().split("\\.");
		return parts.length > 1 ? parts[1] : getName();
	}

	public String getContextShortName() {
		return getContextAllowed().getUniqueContextShortName();
	}

	public String getLanguage() {
		return "";
	}

	public String getCompiler() {
		return "";
	}

	public List<String> getBspDriverFiles() {
		return new ArrayList<>();
	}

	/** Writes the characters a name may not hold as two-letter codes. */
	public static String normalizePdscString(String s) {
		for (String[] code : CODES)
			s = s.replace(code[0], code[1]);
		return s;
	}

	public static String unnormalizePdscString(String s) {
		for (String[] code : CODES)
			s = s.replace(code[1], code[0]);
		return s;
	}
}
