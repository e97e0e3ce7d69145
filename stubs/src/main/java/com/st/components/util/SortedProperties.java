// Stand-in for the host application's sorted properties: Java properties stored in key order.
package com.st.components.util;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class SortedProperties extends Properties {

	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		TreeMap<Object, Object> sorted = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
		for (Map.Entry<Object, Object> entry : super.entrySet()) {
			sorted.put(entry.getKey(), entry.getValue());
		}
		return sorted.entrySet();
	}
}
