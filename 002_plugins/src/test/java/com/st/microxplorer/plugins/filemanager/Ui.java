package com.st.microxplorer.plugins.filemanager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** Drives the modal dialogs the file manager opens while a test thread waits in them. */
final class Ui {

	private static final List<Thread> started = new ArrayList<>();

	private Ui() {
	}

	/** Stops the drivers still waiting for their dialog. */
	static void stopAll() {
		started.forEach(Thread::interrupt);
		started.clear();
	}

	/** Once a showing dialog holds a component of this type, runs the action on it (event thread), then stops. */
	static <T extends Component> Thread onShown(Class<T> type, Predicate<T> which, Consumer<T> action) {
		Thread thread = new Thread(() -> {
			boolean[] done = { false };
			while (!done[0]) {
				try {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows()) {
							T found = window instanceof JDialog && window.isShowing() ? find(window, type, which) : null;
							if (found != null && !done[0]) {
								done[0] = true;
								action.accept(found);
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
		started.add(thread);
		return thread;
	}

	/** Picks this file in the next file chooser shown. */
	static Thread choose(File file) {
		return onShown(JFileChooser.class, chooser -> true, chooser -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Clicks, once, the next button shown with this text. */
	static Thread click(String text) {
		return onShown(AbstractButton.class, b -> text.equals(b.getText()), AbstractButton::doClick);
	}

	static <T extends Component> T find(Component component, Class<T> type, Predicate<T> which) {
		if (type.isInstance(component) && which.test(type.cast(component))) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type, which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
