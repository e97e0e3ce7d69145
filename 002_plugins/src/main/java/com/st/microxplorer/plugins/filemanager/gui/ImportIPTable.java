/*
 * Builds a two-column Swing table that pairs each ImportIPSettingOption with a label renderer in
 * column 0 and a McuCellEditor in column 1. Both are registered per row through RowEditorModel
 * objects held by a JTableX. The constructor builds the table once from the option list.
 * setManualImpot and updateTable later walk the same list by index, so row i stays tied to option
 * i.
 */
package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.importproject.ImportIPSettingOption;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public class ImportIPTable {
	
	private List<ImportIPSettingOption> ipList = null;
	private JTableX table;

	public ImportIPTable(List<ImportIPSettingOption> ipList, String iocMcuName, String currentMcuName)
	{
		this.ipList=ipList;
		CreateIPTable( iocMcuName,  currentMcuName);
	}
	
	
	public JTableX getTable(){return table;}
	
	private void CreateIPTable(String iocMcuName, String currentMcuName){
		
		
		// Header texts name both MCUs, for example "From IocMcu" and "To CurrentMcu" in main.
		String[] columnNames = {"From "+iocMcuName,
                "To "+currentMcuName
                }; 
		RowEditorModel rowModelCol1 = new RowEditorModel();
		RowEditorModel rowModelCol0 = new RowEditorModel();
		// Only column 0 gets a value, the option name; column 1 stays null because its cells are
		// drawn by the per-row McuCellEditor.
		Object[][] data = new Object[ipList.size()][2];
		for(int i = 0; i< ipList.size(); i++)
		{
			data[i][0] = ipList.get(i).getName();
		}
		IPTableModel model = new IPTableModel(data,columnNames);
		table = new JTableX(model);
		// setRowModel inserts into a list by position, so column 0 must be registered before
		// column 1.
		table.setRowModel(rowModelCol0,0);
		table.setRowModel(rowModelCol1,1);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(false);
	    table.setRowHeight(table.getRowHeight()+2);
	    
		for(int i = 0; i< ipList.size(); i++)
		{
			McuCellEditor mcuEditor= new McuCellEditor(ipList.get(i));
			IocMcuCellEditor iocMcuEditor= new IocMcuCellEditor(ipList.get(i));
			rowModelCol1.addRendererForRow(i, mcuEditor);
			rowModelCol0.addRendererForRow(i, iocMcuEditor);
		}
		table.getColumnModel().getColumn(0).setMaxWidth(150);
	}

	public void setManualImpot(boolean en)
	{
		table.selectAll();
		// The McuCellEditor is registered as a row renderer but fetched here through
		// getCellEditor, which reads the same per-row map in RowEditorModel. When en is true it is
		// only enabled; otherwise it is reset to its automatic value with icon and tooltip hidden.
		for(int i = 0; i< ipList.size(); i++)
		{
			ImportIPSettingOption opt = ipList.get(i);
			if(en)
			{
				((McuCellEditor)table.getCellEditor(i,table.convertColumnIndexToView(1))).setEnabled(true);		
			}else{
				((McuCellEditor)table.getCellEditor(i,table.convertColumnIndexToView(1))).setAutoImportValue();		
				((McuCellEditor)table.getCellEditor(i,table.convertColumnIndexToView(1))).setIcon(false);
				((McuCellEditor)table.getCellEditor(i,table.convertColumnIndexToView(1))).setToolTipText(false);
			}
			((IocMcuCellEditor)table.getCellRenderer(i,table.convertColumnIndexToView(0))).setEnabled(en);		

			// Whatever the mode, each option's checks are cleared and then its defaults
			// re-applied.
			opt.setAllOptChecked(false);
			opt.setDefaultOptionChecked();
		}
	}
	
	public void updateTable()
	{
		table.selectAll();
		for(int i = 0; i< ipList.size(); i++)
		{
			((McuCellEditor)table.getCellEditor(i,table.convertColumnIndexToView(1))).setIcon(true);	
			((McuCellEditor)table.getCellEditor(i,table.convertColumnIndexToView(1))).setToolTipText(true);	
		}
	}
	
    public static void main(String[] args) {
    	ImportIPSettingOption itemADC = new ImportIPSettingOption("ADC");
		List<ImportIPSettingOption> listofImportedIPs= new ArrayList<ImportIPSettingOption>();
		listofImportedIPs.add(itemADC);
    	ImportIPTable iPTable = new ImportIPTable(listofImportedIPs,"IocMcu","CurrentMcu");
    	
      // Create a frame with a table.
      JFrame testFrame = new JFrame("Test ImportIPTable");
      // The header is added by hand because the table is not placed in a JScrollPane, which is
      // where JTable shows its header by itself.
      testFrame.add(iPTable.getTable().getTableHeader(), BorderLayout.NORTH);
      testFrame.add(iPTable.getTable());
      testFrame.pack();
      testFrame.setVisible(true);

    }
    
}
