// Stand-in for the host application's clock (RCC) service: clock values come from the "RCC.*" keys of the .ioc.
package com.st.microxplorer.mcu;

public class RCCService extends Service {
	public RCCService(Mcu mcu, String instanceName, boolean used) {
		super(mcu, instanceName, used);
	}

	/** The .ioc's value; for HSE_VALUE, when the .ioc has none, the MCU's default crystal: 25 MHz on F2, F4, F7, H5 and H7 parts, else 8 MHz. */
	@Override
	public String getParameterValue(String param, Object context) {
		String value = super.getParameterValue(param, context);
		return value != null || !param.equals("HSE_VALUE") ? value : mcu.getFamily().matches("STM32(F[247]|H[57]).*") ? "25000000" : "8000000";
	}

	/** Frequency in Hz of a bus ("RCC.<bus>Freq_Value"), 0 when the .ioc has none. */
	public double getBusFrequency(String bus) {
		String value = getParameterValue(bus + "Freq_Value", null);
		return value == null ? 0 : Double.parseDouble(value);
	}
}
