// Stand-in for the host application's main window interface.
package com.st.microxplorer.maingui;

import java.awt.Frame;

public interface IMainframe {
	/** Shows the current project name in the window title. */
	void UpdateCaption();

	MainPanel getMainPanel();

	Frame getRootFrame();
}
