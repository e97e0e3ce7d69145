/*
 * Declares one operation that produces a RegionInfo for an area type and Cube context, given an
 * MmtRegion and an IReader as the source.
 */
package com.st.microxplorer.plugins.projectmanager.security.securityInterface;

import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;

public interface IRegionInfo {
	public RegionInfo fillMmtArea(IBootPathMiscellaneous.AreaType areaType, IBootPathMiscellaneous.CubeContext cubecontext, MmtRegion mmtRegion, IReader srcFile) ;
}
