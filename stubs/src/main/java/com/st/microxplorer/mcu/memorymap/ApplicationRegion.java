// Stand-in for the host application's application memory region, made from a region a boot path reserves.
package com.st.microxplorer.mcu.memorymap;

public class ApplicationRegion {
	private final IMemoryResourceReservation.ReservedRegionConf conf;

	public ApplicationRegion(IMemoryResourceReservation.ReservedRegionConf conf) {
		this.conf = conf;
	}

	public String getName() {
		return conf.name;
	}

	public String getContextName() {
		return conf.contextName;
	}

	/** FLASH, FLASH_NSC or RAM: the reserved region's name. */
	public String getMemoryType() {
		return conf.name;
	}

	public String getAccessRight() {
		return isDefaultDataRegion() ? "xrw" : "rx";
	}

	public long getStartAddress() {
		return conf.startAddress;
	}

	public long getByteSize() {
		return conf.byteSize;
	}

	public boolean isDefaultCodeRegion() {
		return conf.name.startsWith("FLASH");
	}

	public boolean isDefaultDataRegion() {
		return conf.name.startsWith("RAM");
	}

	public boolean isISRRegion() {
		return false;
	}

	public boolean isOtaTagsRegion() {
		return false;
	}

	public boolean isBootInfoRegion() {
		return false;
	}

	public boolean isThreadXHeapRegion() {
		return false;
	}
}
