/*
 * Renders a table cell through the default renderer, but with the current driver of the one driver
 * object given at construction in place of the cell's own value.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the current driver of a driver property row.
 */
@SuppressWarnings("serial")
public class driverCellRenderer extends DefaultTableCellRenderer {

	private driver m_clDriver;

	public driverCellRenderer(driver clDriver) {
		m_clDriver = clDriver;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The table's value is ignored, so a setDiver on the held driver shows the next time the
		// cell is painted.
		return super.getTableCellRendererComponent(table, m_clDriver.getDiver(), isSelected, hasFocus, row, column);
	}
}
