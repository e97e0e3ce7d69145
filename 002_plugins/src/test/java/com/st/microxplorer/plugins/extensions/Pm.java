package com.st.microxplorer.plugins.extensions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.st.microxplorer.plugins.HostFixture;
import com.st.microxplorer.plugins.projectmanager.ProjectManagerView;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;

/** What the host reaches beyond typed commands: the Project Manager's engine, and widgets of its settings panel or dialogs. */
final class Pm {

	private Pm() {
	}

	/** The engine the host holds through the Project Manager view (it calls installPatch, setMXProjectSettings... on it). */
	static MainProjectManager engine() throws ReflectiveOperationException {
		Field field = ProjectManagerView.class.getDeclaredField("m_clMainProjectManager");
		field.setAccessible(true);
		return (MainProjectManager) field.get(HostFixture.projectManager());
	}

	/** The first component of this type in the settings panel that passes the test, else null. */
	static <T extends Component> T find(Class<T> type, Predicate<T> test) throws ReflectiveOperationException {
		return find(engine().getProjectSettingsPanel(), type, test);
	}

	static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Until stopped, hands each modal dialog holding a component of this type to the answer (on the event thread). */
	static <T extends Component> Thread answer(Class<T> type, Consumer<T> answer) {
		Thread thread = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows()) {
							T found = window instanceof JDialog && window.isShowing() ? find(window, type, c -> true) : null;
							if (found != null) {
								answer.accept(found);
							}
						}
					});
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					// a dialog closing under us: look again
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
