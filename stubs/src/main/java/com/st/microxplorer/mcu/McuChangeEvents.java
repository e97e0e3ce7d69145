// Stand-in for the host application's MCU change-event interface (marker).
package com.st.microxplorer.mcu;

public interface McuChangeEvents {
}
