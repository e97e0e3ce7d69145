// Stand-in for the host application's boot path wizard step (a group of choices).
package com.st.microxplorer.mcu.bootpath;

import java.util.List;

public interface IWizardChoiceGroup {
	String getTitle();

	List<IWizardChoice> getWizardChoice();
}
