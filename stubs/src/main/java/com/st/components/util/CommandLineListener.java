// Stand-in for the host application's typed-command listener: called with the words typed after the command name.
package com.st.components.util;

public interface CommandLineListener {
	boolean onCommandEntered(String[] args);
}
