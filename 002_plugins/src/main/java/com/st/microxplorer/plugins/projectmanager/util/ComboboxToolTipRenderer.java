/*
 * Renders combo box items as the default list renderer does and, when a tooltip list has been set,
 * gives the list the tooltip at the index of the item being rendered.
 */
package com.st.microxplorer.plugins.projectmanager.util;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Combo box renderer giving item i the tooltip i of the list set with setTooltips.
 */
public class ComboboxToolTipRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;
	private List<?> tooltips;

	public void setTooltips(List<?> tooltips) {
		this.tooltips = tooltips;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// An index of -1 (the closed box's display) or an index past the list's end keeps whatever
		// tooltip the list had before.
		if (tooltips != null && index >= 0 && index < tooltips.size()) {
			list.setToolTipText(String.valueOf(tooltips.get(index)));
		}
		return comp;
	}
}
