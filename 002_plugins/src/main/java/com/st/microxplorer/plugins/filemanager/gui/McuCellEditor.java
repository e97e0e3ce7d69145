package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.importproject.ImportIPSettingOption;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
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
	 * Automatic import: the option goes to the IP of the same name, and the cell is not edited.
	 */
	public void setAutoImportValue() {
		label.setText(option.getName());
		label.setEnabled(false);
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

	/** Manual import only (the label enabled). */
	@Override
	public boolean isCellEditable(EventObject e) {
		return label.isEnabled();
	}

	/**
	 * A menu under the cell ticks the IP and each of its modes; its closing ends the edit.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JPopupMenu menu = new JPopupMenu();
		JCheckBox ipBox = new JCheckBox("Import " + option.getName(), option.isChecked());
		ipBox.addActionListener(e -> option.setChecked(ipBox.isSelected()));
		menu.add(ipBox);
		option.getModes().forEach((mode, checked) -> {
			JCheckBox modeBox = new JCheckBox(mode, checked);
			modeBox.addActionListener(e -> option.getModes().put(mode, modeBox.isSelected()));
			menu.add(modeBox);
		});
		menu.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				label.setText(option.isChecked() ? option.getName() : "Not imported");
				stopCellEditing();
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		// later: the table passes the click on to the label, which would close the menu at once
		Rectangle cell = table.getCellRect(row, column, true);
		SwingUtilities.invokeLater(() -> menu.show(table, cell.x, cell.y + cell.height));
		return label;
	}

	@Override
	public Object getCellEditorValue() {
		return label.getText();
	}
}
