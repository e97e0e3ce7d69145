// Stand-in for the host application's RTOS manager: which RTOS middleware the .ioc uses, per context.
package com.st.microxplorer.mcu.rtos;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.MiddleWareConstants.RtosType;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;

public class RtosManager {
	private final Mcu mcu;

	public RtosManager(Mcu mcu) {
		this.mcu = mcu;
	}

	public RtosType getActivatedRtosType() {
		for (Middleware mw : mcu.getMiddlewares())
			if (mw.getMwName().toUpperCase().contains("FREERTOS"))
				return mw instanceof ThirdPartySw ? RtosType.XCUBE_FREERTOS : RtosType.FREERTOS;
		return RtosType.NONE;
	}

	public boolean isRtosActivated(Context ctx) {
		return getRtos(ctx) != null;
	}

	/** The used FreeRTOS middleware of a context, null when there is none. */
	public IP getRtos(Context ctx) {
		for (Middleware mw : mcu.getMiddlewares())
			if (mw.getMwName().equals("FREERTOS") && mw.getContextAllowed().getContextsContainingIP().contains(ctx))
				return mw;
		return null;
	}
}
