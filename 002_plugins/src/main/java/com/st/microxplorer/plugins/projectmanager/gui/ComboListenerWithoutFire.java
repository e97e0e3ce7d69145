package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * ListenerForCombobox without the project settings change event. The combo is emptied while it is
 * refilled, so a null selection is accepted.
 */
@SuppressWarnings("rawtypes")
class ComboListenerWithoutFire extends ListenerForCombobox {

	ComboListenerWithoutFire(JComboBox Box) {
		super(Box);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object tempItem = BOx.getSelectedItem();
		if (tempItem != null && !((CEnable) tempItem).isEnabled()) {
			BOx.setSelectedItem(Item);
		} else {
			Item = tempItem;
		}
	}
}
