// Stand-in for l2fprod's property sheet panel (not served): a table of the given properties, with their editors and renderers.
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertySheetPanel extends JPanel {

	/** A table row: a property, with its label and, when it opens and closes, its key. */
	private static class Row {
		final Property item;
		final String label;
		final String key;

		Row(Property item, String label, String key) {
			this.item = item;
			this.label = label;
			this.key = key;
		}
	}

	private final List<Property> properties = new ArrayList<>();
	private final List<Row> rows = new ArrayList<>();
	private final Map<String, Boolean> opened = new HashMap<>();
	private final List<PropertyChangeListener> sheetListeners = new ArrayList<>();
	private final PropertyChangeListener relay = e -> {
		for (PropertyChangeListener listener : new ArrayList<>(sheetListeners)) {
			listener.propertyChange(e);
		}
		refresh();
	};
	/**
	 * Null until setEditorFactory is called, and until then no value cell is editable; l2fprod's
	 * panel starts with a default editor registry instead.
	 */
	private PropertyEditorFactory editorFactory;
	private PropertyRendererFactory rendererFactory;
	private boolean restoreToggleStates;

	private final JToggleButton toggleButton = new JToggleButton("Categories", true);
	private final JToggleButton sortingButton = new JToggleButton("Sort");
	private final JToggleButton descriptionButton = new JToggleButton("Description", true);
	private final JCheckBox advancedParameterCbx = new JCheckBox("Sub-properties", true);
	private final JToolBar toolBar = new JToolBar();
	private final JLabel description = new JLabel(" ");

	private final AbstractTableModel model = new AbstractTableModel() {
		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return column == 0 ? "Property" : "Value";
		}

		@Override
		public Object getValueAt(int row, int column) {
			return column == 0 ? rows.get(row).label : rows.get(row).item.getValue();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 1 && editorFactory != null;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			rows.get(row).item.setValue(value);
		}
	};

	private final JTable table = new JTable(model) {
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			Property item = rows.get(row).item;
			TableCellRenderer renderer = null;
			if (column == 1 && rendererFactory != null) {
				renderer = rendererFactory.createTableCellRenderer(item);
				if (renderer == null) {
					renderer = rendererFactory.createTableCellRenderer(item.getType());
				}
			}
			return renderer != null ? renderer : super.getCellRenderer(row, column);
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			PropertyEditor editor = editorFactory.createPropertyEditor(rows.get(row).item);
			return editor != null && editor.supportsCustomEditor() ? new Editor(editor) : super.getCellEditor(row, column);
		}
	};

	/** Edits a value with the custom component of a java.beans editor; a change of the editor ends the edit. */
	private class Editor extends AbstractCellEditor implements TableCellEditor {
		private final PropertyEditor editor;

		Editor(PropertyEditor editor) {
			this.editor = editor;
		}

		@Override
		public Object getCellEditorValue() {
			return editor.getValue();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
			editor.setValue(value);
			editor.addPropertyChangeListener(e -> stopCellEditing());
			return editor.getCustomEditor();
		}
	}

	public PropertySheetPanel() {
		super(new BorderLayout());
		toolBar.setFloatable(false);
		for (AbstractButton control : new AbstractButton[] { toggleButton, sortingButton, descriptionButton, advancedParameterCbx }) {
			toolBar.add(control);
			control.addActionListener(e -> refresh());
		}
		descriptionButton.addActionListener(e -> description.setVisible(descriptionButton.isSelected()));
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				if (row >= 0 && table.columnAtPoint(e.getPoint()) == 0 && rows.get(row).key != null) {
					opened.put(rows.get(row).key, !opened.getOrDefault(rows.get(row).key, true));
					refresh();
				}
			}
		});
		table.getSelectionModel().addListSelectionListener(e -> {
			int row = table.getSelectedRow();
			Property item = row >= 0 && row < rows.size() ? rows.get(row).item : null;
			// The description line shows the display name and the current value, whereas l2fprod's
			// description area shows the property's short description.
			description.setText(item != null ? item.getDisplayName() + ": " + item.getValue() : " ");
		});
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(description, BorderLayout.SOUTH);
	}

	public JTable getTable() {
		return table;
	}

	public void addProperty(Property property) {
		properties.add(property);
		listen(property, true);
		propertiesChanged();
	}

	public void removeProperty(Property property) {
		properties.remove(property);
		listen(property, false);
		propertiesChanged();
	}

	public void addPropertySheetChangeListener(PropertyChangeListener listener) {
		sheetListeners.add(listener);
	}

	public void setEditorFactory(PropertyEditorFactory factory) {
		editorFactory = factory;
	}

	public void setRendererFactory(PropertyRendererFactory factory) {
		rendererFactory = factory;
		table.repaint();
	}

	/** true: rows opened or closed stay so when the properties change. */
	public void setRestoreToggleStates(boolean restore) {
		restoreToggleStates = restore;
	}

	public void setDescriptionVisible(boolean visible) {
		descriptionButton.setSelected(visible);
		description.setVisible(visible);
	}

	public void hideToggleButton() {
		hide(toggleButton);
	}

	public void hideSortingButton() {
		hide(sortingButton);
	}

	public void hideDescriptionButton() {
		hide(descriptionButton);
	}

	public void hideAdvancedParameterCbx() {
		hide(advancedParameterCbx);
	}

	private void hide(JComponent control) {
		control.setVisible(false);
		boolean anyShown = false;
		for (Component c : toolBar.getComponents()) {
			anyShown |= c.isVisible();
		}
		toolBar.setVisible(anyShown);
	}

	private void listen(Property property, boolean add) {
		if (add) {
			property.addPropertyChangeListener(relay);
		} else {
			property.removePropertyChangeListener(relay);
		}
		for (Property sub : property.getSubProperties()) {
			listen(sub, add);
		}
	}

	private void propertiesChanged() {
		if (!restoreToggleStates) {
			opened.clear();
		}
		refresh();
	}

	/** Rebuilds the rows: the properties (none has a category), each followed by its sub-properties when open. */
	private void refresh() {
		// The Categories toggle only triggers this rebuild and never changes the row order or
		// grouping; in l2fprod's panel, selecting it groups the properties under category
		// headings.
		rows.clear();
		List<Property> list = new ArrayList<>(properties);
		if (sortingButton.isSelected()) {
			list.sort(Comparator.comparing(Property::getDisplayName));
		}
		for (Property property : list) {
			addRows(property, 0, "");
		}
		model.fireTableDataChanged();
	}

	private void addRows(Property property, int depth, String parentKey) {
		String key = parentKey + "/" + property.getName();
		Property[] subs = advancedParameterCbx.isSelected() ? property.getSubProperties() : new Property[0];
		boolean open = opened.getOrDefault(key, true);
		String mark = subs.length > 0 ? (open ? "- " : "+ ") : "  ";
		rows.add(new Row(property, "    ".repeat(depth) + mark + property.getDisplayName(), subs.length > 0 ? key : null));
		if (open) {
			for (Property sub : subs) {
				addRows(sub, depth + 1, key);
			}
		}
	}
}
