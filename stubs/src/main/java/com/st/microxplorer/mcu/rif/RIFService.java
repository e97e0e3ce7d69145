// Stand-in for the host application's resource isolation (RIF) service: the DDR regions listed by the "RIF.*" keys of the .ioc.
package com.st.microxplorer.mcu.rif;

import java.util.Arrays;
import java.util.List;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;

public class RIFService extends IP {
	public RIFService(Mcu mcu, String instanceName, boolean used) {
		super(mcu, instanceName, used);
	}

	private String[] list(String param) {
		String value = getParameterValue(param, null);
		return value == null || value.isEmpty() ? new String[0] : value.split(",");
	}

	public List<String> RisafDDR_Region_Names_RefParameters() {
		return Arrays.asList(list("RisafDDR_Region_Names"));
	}

	public String[] RisafDDR_Region_Size_RefParameters() {
		return list("RisafDDR_Region_Sizes");
	}

	public String[] RisafDDR_Start_Adress_RefParameters() {
		return list("RisafDDR_Start_Adresses");
	}
}
