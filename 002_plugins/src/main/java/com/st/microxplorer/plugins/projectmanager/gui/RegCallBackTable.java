/*
 * Shows an IP-to-callback map as a two-column table whose second column is a checkbox. The model
 * takes its row order from ipNames and its values from a private copy of the map. "ENABLE" shows
 * as checked and any other value as unchecked. Edits write into that copy, and getRegCallBackList
 * hands back another copy.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Register callback table of the Advanced Settings tab: one row per IP with its callback
 * registration ("ENABLE" / "DISABLE"). Edits stay in this table until getRegCallBackList is read.
 */
@SuppressWarnings("serial")
public class RegCallBackTable extends JPanel {

	private static final String ENABLE = "ENABLE";
	private static final String DISABLE = "DISABLE";
	private static final String[] columnNames = { "IP Name", "Register CallBack" };

	/**
	 * This is the table's own map, and setFunctionList refills it instead of replacing it.
	 */
	private LinkedHashMap<String, String> regCallBackList = new LinkedHashMap<>();
	/**
	 * Row index to IP name; it is rebuilt from the map keys whenever the list is set, so the rows
	 * follow the map's insertion order.
	 */
	private List<String> ipNames = new ArrayList<>();

	private AbstractTableModel model = new AbstractTableModel() {
		@Override
		public int getRowCount() {
			return ipNames.size();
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
			// Declaring Boolean for column 1 makes JTable draw and edit that column as a checkbox.
			return column == 0 ? String.class : Boolean.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}

		@Override
		public Object getValueAt(int row, int column) {
			String ip = ipNames.get(row);
			// "DISABLE", null and any other string all show as unchecked.
			return column == 0 ? ip : ENABLE.equals(regCallBackList.get(ip));
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// An edit stores only "ENABLE" or "DISABLE", so an unknown value becomes "DISABLE"
			// once its box has been toggled.
			regCallBackList.put(ipNames.get(row), (Boolean) value ? ENABLE : DISABLE);
			fireTableCellUpdated(row, column);
			// Each edit raises the project-settings change event.
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
	};

	public RegCallBackTable(LinkedHashMap<String, String> regCallBackList) {
		super(new BorderLayout());
		setPreferredSize(new Dimension(STGuiConst.resizeInt(250.0), STGuiConst.resizeInt(250.0)));
		JTable table = new JTable(model);
		table.setFillsViewportHeight(true);
		table.getTableHeader().setReorderingAllowed(false);
		add(new STScrollPane(table), BorderLayout.CENTER);
		setFunctionList(regCallBackList);
	}

	/**
	 * Shows a copy of the given list.
	 */
	public void setFunctionList(LinkedHashMap<String, String> regCallBackList) {
		// A null argument leaves the table empty.
		this.regCallBackList.clear();
		if (regCallBackList != null) {
			this.regCallBackList.putAll(regCallBackList);
		}
		// The row list is rebuilt before the model is notified, so the new row count matches the
		// map.
		ipNames = new ArrayList<>(this.regCallBackList.keySet());
		model.fireTableDataChanged();
	}

	public LinkedHashMap<String, String> getRegCallBackList() {
		return new LinkedHashMap<>(regCallBackList);
	}
}
