/*
 * Answers region-type and context existence queries, and both methods return false for any
 * argument.
 */
package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;

public class RegionValidator {

	public boolean isRegionExist(IBootPathMiscellaneous.AreaType areaType) {
		return false;
	}

	public boolean isContextExist(IBootPathMiscellaneous.CubeContext context) {
		return false;
	}

}
