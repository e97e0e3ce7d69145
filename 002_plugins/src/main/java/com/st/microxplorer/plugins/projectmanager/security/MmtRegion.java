/*
 * Holds the memory-map regions of a project and selects them in two steps: getRegionForContext
 * filters the held list by Cube context, then getRegion picks one region of a given area type from
 * a list such as that result.
 */
package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;

import java.util.ArrayList;
import java.util.List;

public class MmtRegion {

	private List<RegionInfo> regionInfos = new ArrayList<>();

	public List<RegionInfo> getRegionInfos() {
		return regionInfos;
	}

	public void setRegionInfos(List<RegionInfo> regionInfos) {
		// Keeps the caller's list itself, so later addRegion calls append to that same list.
		this.regionInfos = regionInfos;
	}
	
	public void addRegion(RegionInfo regionInfo) {
		regionInfos.add(regionInfo);
	}

	public List<RegionInfo> getRegionForContext(IBootPathMiscellaneous.CubeContext cubeContext) {
		// Returns a new list in the held order, empty when no region matches; equals is called on
		// each region's context, so none may be null.
		List<RegionInfo> regionByContext = new ArrayList<>();
		for (RegionInfo regionInfo: regionInfos) {
			if (regionInfo.getCubeContext().equals(cubeContext)) {
				regionByContext.add(regionInfo);
			}
		}
		return regionByContext;
	}

	/**
	 * Scans the list passed in, not the held one. The loop never breaks, so the last match wins:
	 * regions [A of type X, B of type X] give B. Returns null when none matches.
	 */
	public RegionInfo getRegion(List<RegionInfo> regionInfos, IBootPathMiscellaneous.AreaType areType) {
		RegionInfo executionRegion = null;
		for (RegionInfo regionInfo: regionInfos) {
			if (regionInfo.getAreType().equals(areType)) {
				executionRegion = regionInfo;
			}
		}
		return executionRegion;
	}
}
