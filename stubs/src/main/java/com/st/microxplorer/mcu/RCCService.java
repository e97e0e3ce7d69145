// Stand-in for the host application's clock (RCC) service: clock values come from the "RCC.*" keys of the .ioc.
package com.st.microxplorer.mcu;

public class RCCService extends Service {
	public RCCService(Mcu mcu, String instanceName, boolean used) {
		super(mcu, instanceName, used);
	}

	/** Frequency in Hz of a bus ("RCC.<bus>Freq_Value"), 0 when the .ioc has none. */
	public double getBusFrequency(String bus) {
		String value = getParameterValue(bus + "Freq_Value", null);
		return value == null ? 0 : Double.parseDouble(value);
	}
}
