/*
 * Stops a combo box from settling on a disabled CEnable item by restoring the last accepted one.
 * Otherwise it accepts the new item, and either way it fires EventProjectSettingsChange.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ListenerForCombobox implements ActionListener{
 
	JComboBox BOx;
	Object Item;
	 ListenerForCombobox(JComboBox Box){
		BOx=Box;
		Item= BOx.getSelectedItem();
		
		
	}
	 
	@Override
	public void actionPerformed(ActionEvent e) {
		
	    Object tempItem=BOx.getSelectedItem();
		// disabled entries cannot be selected: restore the previous selection
		if(!(((CEnable)tempItem).isEnabled())) {
			// Restoring fires this listener again, and the restored item is then accepted through
			// the else branch.
			BOx.setSelectedItem(Item);
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		} else {
			Item=tempItem;
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
		
	}
	
}
