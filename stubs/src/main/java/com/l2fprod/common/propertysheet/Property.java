// Stand-in for l2fprod's property sheet property (not served): a named, typed value with sub-properties.
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeListener;

public interface Property {
	String getName();

	String getDisplayName();

	Class getType();

	Object getValue();

	void setValue(Object value);

	Property[] getSubProperties();

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
