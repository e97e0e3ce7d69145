// Stand-in for the host application's boot path description interface.
package com.st.microxplorer.mcu.bootpath;

public interface IBootPathDescription {
	String getInternalName();

	String getShortDescription();

	String getLongDescription();

	boolean isApplicationType();
}
