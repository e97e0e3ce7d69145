// Stand-in for the host application's memory map service: holds the application regions the boot path reserves.
package com.st.microxplorer.mcu.memorymap;

import java.util.ArrayList;
import java.util.List;

public class MemoryMapService implements IMemoryMapService, IMemoryResourceReservation {
	private final List<ApplicationRegion> appRegions = new ArrayList<>();
	private boolean activated;

	public IMemoryResourceReservation getMemoryResourceReservation() {
		return this;
	}

	/** Replaces the application regions by the reserved ones (none for null). */
	public void setReservedRegions(List<ReservedRegionConf> confs) {
		appRegions.clear();
		activated = false;
		if (confs != null)
			for (ReservedRegionConf conf : confs)
				appRegions.add(new ApplicationRegion(conf));
	}

	@Override
	public void MMTActivated() {
		activated = true;
	}

	@Override
	public List<ApplicationRegion> getAppRegionList() {
		return appRegions;
	}

	@Override
	public List<ApplicationRegion> getAppRegions() {
		return appRegions;
	}

	@Override
	public boolean getMMTConfigApplied() {
		return activated && !appRegions.isEmpty();
	}

	@Override
	public boolean getMMTProjectManagerApplied() {
		return getMMTConfigApplied();
	}

	@Override
	public String getLastError() {
		return "";
	}

	@Override
	public boolean resetConfig() {
		setReservedRegions(null);
		return true;
	}
}
