// Stand-in for the host application's scroll pane.
package com.st.microxplorer.stobjects;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class STScrollPane extends JScrollPane {

	public STScrollPane() {
	}

	public STScrollPane(JComponent view) {
		super(view);
	}
}
