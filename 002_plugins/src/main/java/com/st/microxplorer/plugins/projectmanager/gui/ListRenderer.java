/*
 * Renders combo entries with the default list renderer and greys the CEnable items that report
 * disabled.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Combo box renderer that greys the disabled entries.
 */
@SuppressWarnings("serial")
class ListRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Values that are not CEnable, null included, stay enabled.
		comp.setEnabled(!(value instanceof CEnable) || ((CEnable) value).isEnabled());
		return comp;
	}
}
