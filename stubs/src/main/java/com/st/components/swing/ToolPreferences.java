// Stand-in for the host application's tool preferences: strings kept between runs in the user's preferences.
package com.st.components.swing;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ToolPreferences {
	private static final Logger log = LogManager.getLogger(ToolPreferences.class);

	/** The node is named by the system property mx.prefs.node (tests set their own). */
	public static PreferencesAccessor getPreferencesAccessor() {
		return new PreferencesAccessor(Preferences.userRoot().node(System.getProperty("mx.prefs.node", "mx_host_stand_in")));
	}

	public static class PreferencesAccessor {
		private final Preferences node;

		PreferencesAccessor(Preferences node) {
			this.node = node;
		}

		public String readString(String key, String defaultValue) {
			return node.get(key, defaultValue);
		}

		public void writeString(String key, String value) {
			node.put(key, value);
			try {
				node.flush();
			} catch (BackingStoreException e) {
				log.error("Cannot store preference " + key, e);
			}
		}
	}
}
