package com.st.microxplorer.plugins.filemanager.gui;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only table model over an array of rows and its column names.
 */
public class IPTableModel extends DefaultTableModel {

	public IPTableModel(Object[][] data, String[] columnNames) {
		super(data, columnNames);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
