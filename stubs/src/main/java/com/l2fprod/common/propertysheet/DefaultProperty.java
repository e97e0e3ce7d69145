// Stand-in for l2fprod's default property (not served): a value that tells its listeners when it changes.
package com.l2fprod.common.propertysheet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DefaultProperty implements Property {
	private String name;
	private String category;
	private Class type;
	private Object value;
	private Property parent;
	private final List<Property> subProperties = new ArrayList<>();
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
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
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

	public void setParentProperty(Property parent) {
		this.parent = parent;
	}

	@Override
	public Property[] getSubProperties() {
		return subProperties.toArray(new Property[0]);
	}

	public void clearSubProperties() {
		for (Property sub : subProperties) {
			if (sub instanceof DefaultProperty) {
				((DefaultProperty) sub).setParentProperty(null);
			}
		}
		subProperties.clear();
	}

	public void addSubProperties(Collection subs) {
		for (Object sub : subs) {
			addSubProperty((Property) sub);
		}
	}

	public void addSubProperties(Property[] subs) {
		addSubProperties(Arrays.asList(subs));
	}

	public void addSubProperty(Property sub) {
		subProperties.add(sub);
		if (sub instanceof DefaultProperty) {
			((DefaultProperty) sub).setParentProperty(this);
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}
}
