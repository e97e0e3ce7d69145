package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.importproject.ImportIPSettingOption;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Column 1 cell of its row: the IP of the current MCU the option is imported into. It is both
 * editor and renderer, since RowEditorModel keeps both in one map.
 */
public class McuCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

	ImportIPSettingOption option;
	JLabel label;
	/** The tool tip lists the modes to import only once the table is updated */
	boolean showTip = false;

	public McuCellEditor(ImportIPSettingOption option)
	{
		this.option=option;
		this.label=new JLabel();
		setAutoImportValue();
	}

	/**
	 * Automatic import: the option goes to the IP of the same name.
	 */
	public void setAutoImportValue() {
		label.setText(option.getName());
	}

	public void setEnabled(boolean en) {
		label.setEnabled(en);
	}

	/**
	 * A warning icon marks an option with no mode to import.
	 */
	public void setIcon(boolean show) {
		label.setIcon(show && option.getModesToImport().isEmpty() ? IconsList.PeriphWarning.getIcon(16, 16) : null);
	}

	public void setToolTipText(boolean show) {
		showTip = show;
	}

	public String getToolTipText() {
		if (!showTip) return "";
		if (option.getModesToImport().isEmpty()) return "<html><b>No mode</b></html>";
		return "<html>" + String.join("<br>", option.getModesToImport()) + "</html>";
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		return label;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		return label;
	}

	@Override
	public Object getCellEditorValue() {
		return label.getText();
	}
}
