/*
 * Extends JTable so each column can carry a RowEditorModel that supplies a different editor or
 * renderer per row, falling back to JTable's defaults when none is registered. Tooltips are
 * delegated to the row renderer of the hovered cell, which must be a McuCellEditor in model column
 * 1 or an IocMcuCellEditor in model column 0.
 */
package com.st.microxplorer.plugins.filemanager.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JTableX extends JTable{

	/**
	 * Indexed by model column. Only the TableModel and RowEditorModel constructors create the
	 * list; with the others it stays null and the per-row lookups are skipped.
	 */
	protected List<RowEditorModel> rm;

	public JTableX() 
	{
		super();
		rm=null;
	}

	public JTableX(TableModel tm) 
	{
		super(tm);
		rm=new ArrayList<RowEditorModel>();
	}

	public JTableX(TableModel dm, TableColumnModel cm) 
	{
		super(dm, cm);
		rm=null;	
	}

	public JTableX(TableModel dm, TableColumnModel cm, ListSelectionModel sm) 
	{
		super(dm, cm, sm);
		rm=null;
	}

	public JTableX(int numRows, int numColumns) 
	{
		super(numRows, numColumns);
		rm=null;
	}

	public JTableX(Vector rowData, Vector columnNames) 
	{
		super(rowData, columnNames);
		rm=null;	
	}

	public JTableX(Object[][] rowData, Object[] columnNames) 
	{

		super(rowData, columnNames);
		rm=null;	
	}

	/**
	 * On the new empty list add succeeds only for col 0; any other index throws
	 * IndexOutOfBoundsException.
	 */
	public JTableX(RowEditorModel rm, int col) 
	{
		this.rm=new ArrayList<RowEditorModel>();
		this.rm.add(col, rm);
	}

	public RowEditorModel getRowModel(int col) 
	{
		return rm.get(col);
	}

	/**
	 * Inserts rather than replaces, shifting later entries, so models must be added in column
	 * order starting at 0, and rm must not be null.
	 */
	public void setRowModel(RowEditorModel rm, int col) 
	{
		this.rm.add(col, rm);
	}

	public TableCellEditor getCellEditor(int row, int col) 
	{
		TableCellEditor tmpEditor = null;

		// The view column is converted to a model index so reordered columns keep their row
		// models, while the row is used as given. Once rm exists, every model column needs an
		// entry or get throws.
		if (rm!=null) tmpEditor = rm.get(convertColumnIndexToModel(col)).getEditor(row);

		if (tmpEditor != null) 
		{
			return tmpEditor;
		}
		return super.getCellEditor(row, col);
	}

	public TableCellRenderer getCellRenderer(int row, int col) 
	{
		TableCellRenderer tmpRenderer = null;

		if (rm!=null) tmpRenderer = rm.get(convertColumnIndexToModel(col)).getRenderer(row);

		if (tmpRenderer != null) 
		{
			return tmpRenderer;
		}
		return super.getCellRenderer(row, col);
	}
	
	public String getToolTipText(MouseEvent event) {
        //  Get the Table Cell which the Mouse is currently over

		String tip="";
        Point p = event.getPoint();
        int hitColumnIndex = columnAtPoint(p);
        int hitRowIndex = rowAtPoint(p);

        //  Determine the Model Index given the View Index

        int realColumnIndex = convertColumnIndexToModel(hitColumnIndex);
        int realRowIndex = convertRowIndexToModel(hitRowIndex);

        //  Tooltip comes from the renderer of the hovered cell

     if (realColumnIndex == 1) {
          McuCellEditor renderer = (McuCellEditor) getCellRenderer(hitRowIndex, hitColumnIndex);
          tip=renderer.getToolTipText();
        } 
     if (realColumnIndex == 0) {
    	 IocMcuCellEditor renderer = (IocMcuCellEditor) getCellRenderer(hitRowIndex, hitColumnIndex);
    	 tip=renderer.getToolTipText();
       } 

        return tip;
      }
}
