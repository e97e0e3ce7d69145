// Stand-in for the host application's memory map service (application regions of the memory management tool).
package com.st.microxplorer.mcu.memorymap;

import java.util.List;

public interface IMemoryMapService {
	void MMTActivated();

	List<ApplicationRegion> getAppRegionList();

	List<ApplicationRegion> getAppRegions();

	boolean getMMTConfigApplied();

	boolean getMMTProjectManagerApplied();
}
