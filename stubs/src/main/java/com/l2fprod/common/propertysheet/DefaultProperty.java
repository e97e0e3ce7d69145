// Stand-in for l2fprod's default property (not served): a value that tells its listeners when it changes; the subclass keeps the sub-properties.
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;

public abstract class DefaultProperty implements Property {
	private String name;
	private Class type;
	private Object value;
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public Class getType() {
		return type;
	}

	public void setType(Class type) {
		this.type = type;
	}

	@Override
	public Object getValue() {
		return value;
	}

	/** The change event has this property as source. */
	@Override
	public void setValue(Object value) {
		Object old = this.value;
		this.value = value;
		listeners.firePropertyChange("value", old, value);
	}

	/** Nothing here reads the parent. */
	public void setParentProperty(Property parent) {
	}

	public abstract void clearSubProperties();

	public abstract void addSubProperties(Collection subs);

	public abstract void addSubProperties(Property[] subs);

	public abstract void addSubProperty(Property sub);

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}
}
