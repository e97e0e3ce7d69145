/*
 * Draws an import option's name as a JLabel in the source column of the import table and builds
 * the HTML tooltip that JTableX shows for that cell.
 */
package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.importproject.ImportIPSettingOption;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class IocMcuCellEditor implements TableCellRenderer {

	ImportIPSettingOption option;
	JLabel label;
	
	public IocMcuCellEditor(ImportIPSettingOption option)
	{
		this.option=option;
		this.label=new JLabel(option.getName());
	}

	/**
	 * Each mode string is split on ':'. A third field becomes an underlined heading only when it
	 * differs from the previous one, a second field is shown in bold, then the first field. For
	 * example "A:B:C" then "D:E:C" give one "C" heading, then "B : A" and "E : D"; an empty list
	 * gives "No mode".
	 */
	public String getToolTipText() {
		String tip = "";

		String foreFatherMode = "";
		for (String tipString : option.getModesToImport()) {
			String[] modeString = tipString.split(":");
			if (modeString.length>2){
				if (!foreFatherMode.equals(modeString[2])){
					foreFatherMode = modeString[2];
					tip+= "<u>" + modeString[2] + " : </u><br>";
				}
			}
			if (modeString.length>1) tip+= "<b>" + modeString[1] + " : </b>";
			tip+= modeString[0]+"<br>";
		}
		if (tip.isEmpty())tip="<b>No mode</b><br>";
		tip="<html>"+tip+"</html>";
		return tip;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		return label;
	}
	
	public void setEnabled(boolean en) {
		label.setEnabled(en);
	}

}
