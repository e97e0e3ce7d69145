// Stand-in for the host application's LPBAM (low-power DMA scenario) service.
package com.st.microxplorer.mcu.lpbam;

public interface ILPBAMService {
	void setActiveConfiguration(String name, boolean updateList);
}
