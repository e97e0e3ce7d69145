/*
 * Maps row numbers to a cell editor or renderer for one table column, in a single Hashtable shared
 * by both kinds, so adding either for a row replaces whatever that row held before.
 */
package com.st.microxplorer.plugins.filemanager.gui;

import java.util.Hashtable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class RowEditorModel 
{		
	private Hashtable data;

	public RowEditorModel() 
	{
		data = new Hashtable();
	}

	public void addEditorForRow(int row, TableCellEditor e) {
		data.put(row, e);
	}

	public void remodeEditorForRow(int row) {
		data.remove(row);
	}

	public TableCellEditor getEditor(int row) {
		// Returns null for rows with nothing registered, which lets JTableX fall back to the
		// JTable default.
		return (TableCellEditor) data.get(row);
	}

	public void addRendererForRow(int row, TableCellRenderer r) {
		data.put(row, r);
	}

	public TableCellRenderer getRenderer(int row) {
		return (TableCellRenderer) data.get(row);
	}
}
