// Stand-in for the host application's memory reservation interface: regions a boot path reserves.
package com.st.microxplorer.mcu.memorymap;

public interface IMemoryResourceReservation {
	String getLastError();

	boolean resetConfig();

	class ReservedRegionConf {
		String name;
		String description;
		String contextName;
		long startAddress;
		long byteSize;
		boolean locked;
		boolean reserved;

		public void setReservedRegionName(String name) {
			this.name = name;
		}

		public void setRegionDescription(String description) {
			this.description = description;
		}

		public void setContextName(String contextName) {
			this.contextName = contextName;
		}

		public void setStartAddress(long startAddress) {
			this.startAddress = startAddress;
		}

		public void setByteSize(long byteSize) {
			this.byteSize = byteSize;
		}

		public void setLocked(boolean locked) {
			this.locked = locked;
		}

		public void setReserved(boolean reserved) {
			this.reserved = reserved;
		}
	}
}
