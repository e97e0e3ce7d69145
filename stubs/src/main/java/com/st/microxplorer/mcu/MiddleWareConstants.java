// Stand-in for the host application's middleware constants.
package com.st.microxplorer.mcu;

public interface MiddleWareConstants {
	enum RtosType {
		NONE, FREERTOS, XCUBE_FREERTOS
	}
}
