package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Keeps the combo on its last enabled item, like ListenerForCombobox, but fires no project settings
 * change. The combo is emptied while it is refilled, so a null selection is accepted.
 */
@SuppressWarnings("rawtypes")
class ComboListenerWithoutFire implements ActionListener {

	JComboBox BOx;
	Object Item;

	ComboListenerWithoutFire(JComboBox Box) {
		BOx = Box;
		Item = BOx.getSelectedItem();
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
