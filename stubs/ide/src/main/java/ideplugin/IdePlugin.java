// Stand-in for the IDE plug-in jar the installation ships in the third-party plug-ins folder: the class its
// PlugIn.properties names, whose members the Project Manager calls by reflection. The project description (mx.scratch)
// is written out by the project converter stand-in (convertor.Convertor), as one plain IDE project file.
package ideplugin;

import java.lang.reflect.InvocationTargetException;

public class IdePlugin {

	/**
	 * Calls this member of a new converter. The jar's own class loader may not see the program's classes, so the
	 * converter is taken from the context class loader.
	 */
	private static Object converter(String method, Class<?>[] types, Object... args) throws Exception {
		Class<?> c = Class.forName("convertor.Convertor", true, Thread.currentThread().getContextClassLoader());
		try {
			return c.getMethod(method, types).invoke(c.getDeclaredConstructor().newInstance(), args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	public void generate(String scratchFile) throws Exception {
		converter("generate", new Class<?>[] { String.class }, scratchFile);
	}

	public void update(String scratchFile) throws Exception {
		converter("update", new Class<?>[] { String.class }, scratchFile);
	}

	public void setDeviceDataBase(String folder) throws Exception {
		converter("setDeviceDataBase", new Class<?>[] { String.class }, folder);
	}

	public boolean isTargetSupported(String target) throws Exception {
		return (boolean) converter("isTargetSupported", new Class<?>[] { String.class }, target);
	}

	/** The user may choose where the project goes; by default under the project's root. */
	public boolean isRootSelectionSupported() {
		return true;
	}

	public boolean isUnderRootDefaultMode() {
		return true;
	}
}
