/*
 * Presents a list of driver objects as a table of String columns: row i is driver i, column 0 its
 * IP name, column 1 its driver choice and any later column its register callback. Edits to column
 * 1 are written back into the driver object itself, which is held here, not copied.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of DriverSelectorTable: IP name, driver and register callback. Only the driver can be edited.
 */
@SuppressWarnings("serial")
public class tableModel extends AbstractTableModel {

	private String[] columnNames;
	private ArrayList<driver> driverList;

	public tableModel(String[] columnNames, ArrayList<driver> driverList) {
		this.columnNames = columnNames;
		this.driverList = driverList;
	}

	@Override
	public int getRowCount() {
		return driverList.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only the driver column takes edits; setValueAt ignores the other columns as well.
		return column == 1;
	}

	@Override
	public Object getValueAt(int row, int column) {
		driver drv = driverList.get(row);
		switch (column) {
		case 0:
			return drv.getIPname();
		case 1:
			return drv.getDiver();
		default:
			// Every column past 1, not only column 2, shows the register callback.
			return drv.getRegCallBack();
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column == 1) {
			// The cast expects the cell editor to return a String. The event is fired so the table
			// repaints that cell.
			driverList.get(row).setDiver((String) value);
			fireTableCellUpdated(row, column);
		}
	}
}
