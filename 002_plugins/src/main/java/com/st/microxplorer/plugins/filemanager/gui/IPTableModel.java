package com.st.microxplorer.plugins.filemanager.gui;

import javax.swing.table.AbstractTableModel;

/**
 * Fixed-size table model over an array of rows and its column names.
 */
public class IPTableModel extends AbstractTableModel {

	private Object[][] data;
	private String[] columnNames;

	public IPTableModel(Object[][] data, String[] columnNames) {
		this.data = data;
		this.columnNames = columnNames;
	}

	@Override
	public int getRowCount() {
		return data.length;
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
	public Object getValueAt(int row, int column) {
		return data[row][column];
	}
}
