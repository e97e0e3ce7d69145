// Stand-in for the host application's memory reservation interface: regions a boot path reserves.
package com.st.microxplorer.mcu.memorymap;

public interface IMemoryResourceReservation {
	String getLastError();

	boolean resetConfig();

	class ReservedRegionConf {
		String name;
		String contextName;
		long startAddress;
		long byteSize;

		public void setReservedRegionName(String name) {
			this.name = name;
		}

		/** The description and the locked and reserved flags are not used here. */
		public void setRegionDescription(String description) {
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
		}

		public void setReserved(boolean reserved) {
		}
	}
}
