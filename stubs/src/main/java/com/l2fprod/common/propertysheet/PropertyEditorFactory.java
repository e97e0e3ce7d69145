// Stand-in for l2fprod's property editor factory (not served).
package com.l2fprod.common.propertysheet;

import java.beans.PropertyEditor;

public interface PropertyEditorFactory {
	PropertyEditor createPropertyEditor(Property property);
}
