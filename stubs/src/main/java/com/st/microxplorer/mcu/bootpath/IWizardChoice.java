// Stand-in for the host application's boot path wizard choice interface.
package com.st.microxplorer.mcu.bootpath;

public interface IWizardChoice {
	IBootPathDescription getBootPath();

	String getDiagnostic();

	IWizardChoiceGroup getInnerWizardChoiceGroup();

	Boolean isAvailable();
}
