// Stand-in for l2fprod's property renderer factory (not served).
package com.l2fprod.common.propertysheet;

import javax.swing.table.TableCellRenderer;

public interface PropertyRendererFactory {
	TableCellRenderer createTableCellRenderer(Property property);

	TableCellRenderer createTableCellRenderer(Class type);
}
