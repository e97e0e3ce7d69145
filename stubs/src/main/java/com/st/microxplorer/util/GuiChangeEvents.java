// Stand-in for the host application's GUI change events interface (the plug-ins use none of its members).
package com.st.microxplorer.util;

public interface GuiChangeEvents {
}
