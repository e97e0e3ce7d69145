// Stand-in for the host application's project-system change-event interface (marker).
package com.st.microxplorer.mxsystem;

public interface MxSystemChangeEvents {
}
