package com.st.microxplorer.plugins.filemanager.gui;

import javax.swing.table.DefaultTableModel;

/**
 * Table model over an array of rows and its column names; only column 1 (where an IP goes) is
 * edited, by the McuCellEditor of its row.
 */
public class IPTableModel extends DefaultTableModel {

	public IPTableModel(Object[][] data, String[] columnNames) {
		super(data, columnNames);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 1;
	}
}
