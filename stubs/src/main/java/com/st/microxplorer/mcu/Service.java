// Stand-in for the host application's service IP (NVIC, RCC...): an IP common to the whole MCU.
package com.st.microxplorer.mcu;

public class Service extends IP {
	public Service(Mcu mcu, String instanceName, boolean used) {
		super(mcu, instanceName, used);
	}
}
