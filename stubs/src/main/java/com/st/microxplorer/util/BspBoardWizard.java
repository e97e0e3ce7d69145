// Stand-in for the host application's board support wizard: there is no board support data here, so it has nothing to ask.
package com.st.microxplorer.util;

public class BspBoardWizard {

	public void start() {
	}

	/** Never cancelled: nothing was asked. */
	public boolean isCancel() {
		return false;
	}
}
