// Stand-in for the host application's board support (BSP) IP of a board project.
package com.st.microxplorer.mcu;

public class BspIp extends IP {
	public BspIp(Mcu mcu, String instanceName, boolean used) {
		super(mcu, instanceName, used);
	}
}
