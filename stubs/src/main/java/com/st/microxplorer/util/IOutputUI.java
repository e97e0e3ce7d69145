// Stand-in for the host application's output interface: where messages are printed and questions asked.
package com.st.microxplorer.util;

public interface IOutputUI {
	void printMessage(String message);

	void printWarning(String message);

	void printError(String message);

	/** Returns the JOptionPane answer. */
	int showDialog(String message, String title, int optionType, int messageType);
}
