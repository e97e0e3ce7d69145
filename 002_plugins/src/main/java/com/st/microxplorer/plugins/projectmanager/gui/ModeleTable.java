/*
 * Swing table model showing the code generator's function definitions, one row per function, with
 * columns for the generate flag, rank, name, instance name, not-generated flag and visibility. The
 * constructor loads the list for the context argument, while setFunctionList filters by the
 * context field, which only setContext assigns. Edits to columns 0, 4 and 5 write into the
 * fctDefinition objects held in the list, and every edit, move or reset announces an
 * "EventProjectSettingsChange" through MxSystem. Ranks are 1-based, so a row at index i carries
 * rank i+1 after any move or reset.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

class ModeleTable  extends AbstractTableModel 
{
	
	static private String[] columnNames = {"Generate Code", "Rank", "Function Name","Peripheral Instance Name", "Not to be generated","Visibility"};
	private ArrayList<fctDefinition> functionList;
	private JPanel panel;
	private String context = "";
	private ProjectSettings m_clProjectSettings;
	public ModeleTable(JPanel panel, String context, ProjectSettings clProjectSettings) 

	{
		functionList =CodeGenerator.getFunctionList(context);  
		this.panel = panel; 
		this.m_clProjectSettings = clProjectSettings;
	}

	public void setContext(String context) {
		this.context = context;		
	}
	
	public String getcontext() {
		return this.context ;		
	}
	
	public int getRowCount() 
	{ 
		return functionList.size(); 
	}

	public int getColumnCount() 
	{ 
		return columnNames.length; 
	}
	
	public String getColumnName(int column) 
	{
		return columnNames[column];
	}
	
	public Class getColumnClass(int column)
	{ 
		switch (column) 
		{
			case 0 : return Boolean.class;
			case 1 : return int.class;
			case 2 : return String.class;
			case 3 : return String.class;
			case 4 : return Boolean.class;
			case 5 : return Boolean.class;


			default : return Object.class;
		} 
	}
	
	/**
	 * Returns a clone, so a caller can change the copy without touching the row until it hands it
	 * back through setFctAt.
	 */
	public fctDefinition getfctAt(int row)
	{
		fctDefinition fctDefinition1=functionList.get(row);
		return (fctDefinition) fctDefinition1.clone();
	}
	
	public void setFctAt(int row,fctDefinition fctDefinition1)
	{
		// Stores a clone too, so the caller's object stays separate from the list.
		fctDefinition1=(fctDefinition) fctDefinition1.clone();
		functionList.set(row,fctDefinition1);
		fireTableRowsUpdated(row,row);
	}
	
	/**
	 * Since && binds tighter than ||, the rule is: column 0 unless the name contains
	 * "SystemClock_", column 4 always, and column 5 only for a non-middleware type when files are
	 * not coupled by IP.
	 */
	public boolean isCellEditable(int row, int column)
	{
			  boolean isRCC = false ;
			  boolean isMWorThP = false ;
				  
		  fctDefinition functionDefinition=functionList.get(row);   
		  if (functionDefinition.getFunctionName().contains("SystemClock_")) {
			  isRCC = true;		    	  
		  }
		  String fctType = functionDefinition.getIpType();
		  if ("middleware".equals(fctType) || "middleware".equals(fctType)) {
			  isMWorThP = true;
		  }
		 return (column==0 && !isRCC ||column == 4 || (column == 5&& ! isMWorThP && !m_clProjectSettings.isCoupleFilesByIp()) );
	}
	
	public Object getValueAt(int row, int column)
	{
		fctDefinition functionDefinition=functionList.get(row);      	
		switch (column)
		{
			case 0:
				return functionDefinition.getGenCode();
			case 1:	
				return functionDefinition.getRank();
			case 2:	
				return functionDefinition.getFunctionName();
			case 3:
				return functionDefinition.getIpName();
			case 4:
				return functionDefinition.getIsNotGenerated();
			case 5:
				return functionDefinition.IsStatic();

		}
		return null;	 
	}
	
	public void setValueAt(Object value, int row, int col)
	{
		// The AbstractTableModel version does nothing, so the real update happens in the branches
		// below. For columns 0, 4 and 5, value must be a Boolean or the cast fails.
		super.setValueAt(value, row, col);
		if (col==0)
		{
			fctDefinition fctDefinition1=functionList.get(row);
			fctDefinition1.setGenCode((Boolean)value);    	 
			// Column 0 sends "GenerateCode" or "NotGenerateCode" with the instance name, so
			// listeners learn which IP changed.
			if ((Boolean)value)
			{
				MxSystem.MxFirePropertyChange( "EventProjectSettingsChange", "GenerateCode", fctDefinition1.getIpName());
			}
			else
			{
				MxSystem.MxFirePropertyChange( "EventProjectSettingsChange", "NotGenerateCode", fctDefinition1.getIpName());
			}
		}
		if (col==4)
		{
			fctDefinition fctDefinition1=functionList.get(row);  	 
			fctDefinition1.setIsNotGenerated((Boolean)value);  
			MxSystem.MxFirePropertyChange( "EventProjectSettingsChange", "", "Never Mind");
			
	  }
		if (col == 5)
		{
			fctDefinition fctDefinition1=functionList.get(row);  	 
			fctDefinition1.setIsStatic((Boolean)value);  
			MxSystem.MxFirePropertyChange( "EventProjectSettingsChange", "", "Never Mind");
			
	  }

		fireTableCellUpdated(row, col);
	}


	/**
	 * Swaps a row with the one above and renumbers both. For Row=3, the moved item goes to index 2
	 * with rank 3 and the other to index 3 with rank 4. Row 0 is ignored.
	 */
	public void upFunction(int Row) {


		if (Row>0) {			
			fctDefinition up = functionList.get(Row);
			fctDefinition down = functionList.get(Row-1);			
			up.setRank(Row);
			down.setRank(Row+1);				
			functionList.set(Row-1, up);			
			functionList.set(Row, down);
			fireTableDataChanged();
			MxSystem.MxFirePropertyChange( "EventProjectSettingsChange", "", "Never Mind");
		}
	}


	/**
	 * Row must be below the last index, or get(Row+1) throws. For Row=1, the moved item goes to
	 * index 2 with rank 3 and the other to index 1 with rank 2.
	 */
	public void downFunction(int Row) {
		if (Row>-1) {
			fctDefinition up = functionList.get(Row);
			fctDefinition down = functionList.get(Row+1);
			up.setRank(Row+2);
			down.setRank(Row+1);			
			functionList.set(Row+1, up);			
			functionList.set(Row, down);
			fireTableDataChanged();
			MxSystem.MxFirePropertyChange( "EventProjectSettingsChange", "", "Never Mind");
		}
	}

	public void setFunctionList(ArrayList<fctDefinition> _functionList) {

		functionList = new ArrayList<fctDefinition>();
		for(fctDefinition fct:_functionList) {
			// On a multi-context MCU, only entries whose core equals the context field are kept.
			if(CodeGenerator.isMCUMultiContext()){
				if(!fct.getCore().equals(context)) {
					continue;
				}
			}
			functionList.add(fct);
		}


	}
	/**
	 * Returns the live list, so changes made through it affect the table without firing any event.
	 */
	public ArrayList<fctDefinition> getFunctionList() {
		return functionList;
	}

	/**
	 * Leaves the first getGDR() rows in place and sorts the rest by instance name. The subList is
	 * a view, so the sort writes into functionList, and the ranks are then renumbered. With 3 such
	 * entries out of 7, indices 3 to 6 are sorted and get ranks 4 to 7.
	 */
	void reset() {
		int x = getGDR();
		if(functionList.size()>1) {

			sortList(functionList.subList(x, functionList.size()));

			saveOrder(x);
		}
		fireTableDataChanged();
		MxSystem.MxFirePropertyChange( "EventProjectSettingsChange", "", "Never Mind");
	}


	/**
	 * Counts RCC, GPIO and DMA entries wherever they are in the list. reset treats this count as a
	 * leading block.
	 */
	private int getGDR() {
		int count = 0;
		for(fctDefinition fct:functionList) {
			String str = fct.getIpgenericName();
			if(str.equals("RCC")) {
				count++;
				continue;
			}else if(str.equals("GPIO")) {
				count ++;
				continue;
			}else if(str.equals("DMA")) {
				count ++;
			}
		}

		return count;
	}

	private void saveOrder(int index) {
		for(int i = index; i < functionList.size(); i++){
			fctDefinition fct = functionList.get(i);
			fct.setRank(i+1);			
		}
	}


	//sort list of function
	private void sortList(List<fctDefinition> subList) {

		// Collections.sort is stable, so entries with equal instance names keep their order.
		// compareTo orders the names case-sensitively.
		Collections.sort(subList, new Comparator<fctDefinition>() {
			public int compare(fctDefinition object1, fctDefinition object2) {
				return object1.getIpName().compareTo(object2.getIpName());
			}

		});
	}
}
