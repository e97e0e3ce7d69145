// Stand-in for the host application's combo-box property editor: a choice among given values, one tooltip per entry.
package com.st.components.swing;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

public class ComboBoxEditor extends PropertyEditorSupport {
	private final JComboBox<Object> combo = new JComboBox<>();

	public ComboBoxEditor(List<String> tooltips) {
		combo.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
					boolean focus) {
				JComponent cell = (JComponent) super.getListCellRendererComponent(list, value, index, selected, focus);
				String tip = index >= 0 && index < tooltips.size() ? tooltips.get(index) : null;
				cell.setToolTipText(tip == null || tip.isEmpty() ? null : tip);
				return cell;
			}
		});
		// A choice made in the combo becomes the editor's value and is announced to its listeners.
		combo.addActionListener(e -> ComboBoxEditor.super.setValue(combo.getSelectedItem()));
	}

	public void setAvailableValues(String[] values) {
		combo.setModel(new DefaultComboBoxModel<>(values));
	}

	@Override
	public void setValue(Object value) {
		combo.setSelectedItem(value);
	}

	@Override
	public Object getValue() {
		return combo.getSelectedItem();
	}

	@Override
	public boolean supportsCustomEditor() {
		return true;
	}

	@Override
	public Component getCustomEditor() {
		return combo;
	}
}
