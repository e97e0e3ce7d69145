// Stand-in for the host application's plug-in manager: creates the plug-in views by class name and finds them by name.
package com.st.microxplorer.plugin;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PluginManage {
	private static final Logger log = LogManager.getLogger(PluginManage.class);

	public static final String FILE_MANAGER = "com.st.microxplorer.plugins.filemanager.FileManagerView";
	private static final String[] PLUGINS = { FILE_MANAGER, "com.st.microxplorer.updater.UpdaterView",
			"com.st.microxplorer.importproject.McuConfigView" };
	// The Project Manager goes in the menu list: the host's load loop over getPlugins() skips it by name.
	private static final String[] PLUGINS_MENU = { "com.st.microxplorer.plugins.projectmanager.ProjectManagerView" };

	private static final List<PluginView> plugins = new ArrayList<>();
	private static final List<PluginView> pluginsMenu = new ArrayList<>();

	/** Creates the views; one whose class is not on the class path is skipped. */
	public static void loadPlugins() {
		load(PLUGINS, plugins);
		load(PLUGINS_MENU, pluginsMenu);
	}

	private static void load(String[] classNames, List<PluginView> list) {
		list.clear();
		for (String className : classNames) {
			try {
				list.add((PluginView) Class.forName(className).getDeclaredConstructor().newInstance());
			} catch (ClassNotFoundException e) {
				log.info("Plug-in not on the class path: " + className);
			} catch (ReflectiveOperationException e) {
				log.error("Cannot create plug-in " + className, e);
			}
		}
	}

	/** null when no loaded view has this name. */
	public static PluginView getPlugin(String name) {
		List<PluginView> all = new ArrayList<>(plugins);
		all.addAll(pluginsMenu);
		for (PluginView plugin : all) {
			if (name.equals(plugin.getName())) {
				return plugin;
			}
		}
		return null;
	}

	public static List<PluginView> getPlugins() {
		return plugins;
	}

	public static List<PluginView> getPluginsMenu() {
		return pluginsMenu;
	}
}
