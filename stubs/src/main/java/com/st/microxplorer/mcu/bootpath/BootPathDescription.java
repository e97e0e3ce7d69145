// Stand-in for the host application's boot path description; each one is also a final choice of the wizard.
package com.st.microxplorer.mcu.bootpath;

public class BootPathDescription implements IBootPathDescription, IWizardChoice {
	private final String internalName;

	public BootPathDescription(String internalName) {
		this.internalName = internalName;
	}

	@Override
	public String getInternalName() {
		return internalName;
	}

	@Override
	public String getShortDescription() {
		return internalName.replace('_', ' ');
	}

	/** The icon file name of the boot path; none is known here. */
	@Override
	public String getLongDescription() {
		return null;
	}

	@Override
	public boolean isApplicationType() {
		return true;
	}

	@Override
	public IBootPathDescription getBootPath() {
		return this;
	}

	@Override
	public String getDiagnostic() {
		return "";
	}

	@Override
	public IWizardChoiceGroup getInnerWizardChoiceGroup() {
		return null;
	}

	@Override
	public Boolean isAvailable() {
		return Boolean.TRUE;
	}
}
