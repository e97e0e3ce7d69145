package com.st.microxplorer.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorDialog;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.ProjectManagerView;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsDialog;

/** Starts the program as its start does (host window, both plug-ins) and drives it as a user does: typed commands, the views' tasks, its windows. */
public final class HostFixture {

	private static final List<Thread> watchers = new ArrayList<>();

	private HostFixture() {
	}

	/** Once per test JVM: own preferences node, then the start with an empty script. */
	public static void start() throws IOException {
		String node = "mx_test_" + ProcessHandle.current().pid();
		System.setProperty("mx.prefs.node", node);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				Preferences.userRoot().node(node).removeNode();
			} catch (BackingStoreException e) {
				// left behind: a node of its own, read by no other run
			}
		}));
		Path empty = Files.createTempFile("script", ".txt");
		MicroXplorer.main(new String[] { "-s", empty.toString() });
	}

	public static PluginView fileManager() {
		return MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
	}

	public static PluginView projectManager() {
		return PluginManage.getPlugin("Project Manager");
	}

	/** The engine behind the Project Manager view: its settings and settings panel. */
	public static MainProjectManager engine() throws ReflectiveOperationException {
		Field field = ProjectManagerView.class.getDeclaredField("m_clMainProjectManager");
		field.setAccessible(true);
		return (MainProjectManager) field.get(projectManager());
	}

	/** The first component of this type in the Project Manager's settings panel that passes the test, else null. */
	public static <T extends Component> T settings(Class<T> type, Predicate<T> test) throws ReflectiveOperationException {
		return find(engine().getProjectSettingsPanel(), type, test);
	}

	/** Runs one typed command; returns what it printed, its result line included. */
	public static String run(String line) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			CommandLineManager.runCommand(line);
		} finally {
			System.setOut(out);
		}
		out.print(printed);
		return printed.toString();
	}

	/** A plain F4 project file, with extra "key=value" lines. */
	public static Path writeIoc(Path file, String... lines) throws IOException {
		List<String> all = new ArrayList<>(List.of("Mcu.Name=STM32F407VGTx", "Mcu.UserName=STM32F407VGTx",
				"Mcu.Family=STM32F4", "Mcu.CPN=STM32F407VGT6", "Mcu.Package=LQFP100", "Mcu.IPNb=2", "Mcu.IP0=RCC",
				"Mcu.IP1=USART2", "MxCube.Version=6.15.0", "MxDb.Version=DB.6.0.150"));
		all.addAll(List.of(lines));
		Files.createDirectories(file.getParent());
		return Files.write(file, all);
	}

	/** writeIoc with the settings of a saved project named after its file, then the extra lines. */
	public static Path writeProject(Path file, String... lines) throws IOException {
		List<String> all = new ArrayList<>(List.of("ProjectManager.ProjectName=" + file.getFileName().toString().replace(".ioc", ""),
				"ProjectManager.FirmwarePackage=STM32Cube FW_F4 V1.0.0", "ProjectManager.DeviceId=STM32F407VGTx",
				"ProjectManager.TargetToolchain=EWARM V8.32", "ProjectManager.HeapSize=0x200",
				"ProjectManager.StackSize=0x400", "ProjectManager.KeepUserCode=true", "ProjectManager.DeletePrevious=true"));
		all.addAll(List.of(lines));
		return writeIoc(file, all.toArray(new String[0]));
	}

	/** Loads a project as File > Load does, on the event thread; a question on the way (save the open one? go on?) is answered No. */
	public static Path load(Path ioc) throws Exception {
		Object[] loaded = new Object[1];
		Thread no = answerDialogs("No");
		try {
			edt(() -> loaded[0] = fileManager().getSpecificTask(101, ioc.toString()));
		} finally {
			no.interrupt();
		}
		assertEquals(1, loaded[0], "load " + ioc);
		return ioc;
	}

	/** Saves the open project as File > Save does, and reads its file back. */
	public static Properties save(Path ioc) throws Exception {
		until(() -> Boolean.TRUE.equals(fileManager().getSpecificTask(4, null)));
		return read(ioc);
	}

	public static Properties read(Path file) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(file)) {
			properties.load(reader);
		}
		return properties;
	}

	/** Project > Settings, run on the event thread as from the menu (the modal dialog holds it); the dialog once shown. */
	public static ProjectSettingsDialog openSettings() throws Exception {
		SwingUtilities.invokeLater(() -> projectManager().getSpecificTask(100, null));
		ProjectSettingsDialog dialog = waitFor(ProjectSettingsDialog.class, d -> true);
		edt(() -> { });
		return dialog;
	}

	/** Selects the first tab whose title holds this text, in the showing tabbed pane that has one. */
	public static void tab(String title) throws Exception {
		JTabbedPane tabs = waitFor(JTabbedPane.class, t -> index(t, title) >= 0);
		edt(() -> tabs.setSelectedIndex(index(tabs, title)));
	}

	private static int index(JTabbedPane tabs, String title) {
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (tabs.getTitleAt(i).contains(title)) {
				return i;
			}
		}
		return -1;
	}

	/** Clicks, once it shows and is enabled, the button with this text (later, on the event thread: it may open a modal dialog). */
	public static void click(String text) throws Exception {
		AbstractButton button = waitFor(AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled());
		SwingUtilities.invokeLater(button::doClick);
	}

	public static AbstractButton button(Component root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The first component of this type in the tree, its root included, that passes the test; else null. */
	public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
		if (type.isInstance(root) && test.test(type.cast(root))) {
			return type.cast(root);
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first showing component of this type that passes the test, in any window, once there is one. */
	public static <T extends Component> T waitFor(Class<T> type, Predicate<T> test) throws Exception {
		List<T> found = new ArrayList<>();
		until(() -> {
			for (Window window : Window.getWindows()) {
				T t = window.isShowing() ? find(window, type, c -> c.isShowing() && test.test(c)) : null;
				if (t != null) {
					return found.add(t);
				}
			}
			return false;
		});
		return found.get(0);
	}

	/** Checks the condition on the event thread until it holds (20 s at most). */
	public static void until(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			boolean[] ok = new boolean[1];
			edt(() -> ok[0] = condition.getAsBoolean());
			if (ok[0]) {
				return;
			}
			Thread.sleep(100);
		}
		fail("condition not met");
	}

	public static void edt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	/** After each test: the last click (Cancel) runs on the event thread, and may still write in the project folder: done before it goes. */
	public static final class Settle implements AfterEachCallback {
		@Override
		public void afterEach(ExtensionContext context) throws Exception {
			edt(() -> { });
		}
	}

	/**
	 * While a test thread waits in a modal dialog: hands the component of this type that passes the test, in any
	 * showing dialog, to the action (on the event thread), once, or every time until stopped.
	 */
	public static <T extends Component> Thread onDialog(Class<T> type, Predicate<T> test, Consumer<T> action, boolean every) {
		Thread thread = new Thread(() -> {
			boolean[] done = { false };
			while (!done[0]) {
				try {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows()) {
							T found = window instanceof JDialog && window.isShowing() && !done[0] ? find(window, type, test) : null;
							if (found != null) {
								action.accept(found);
								done[0] = !every;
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
		watchers.add(thread);
		return thread;
	}

	/** Until stopped, clicks the button with this text in any dialog that shows up. */
	public static Thread answerDialogs(String buttonText) {
		return onDialog(AbstractButton.class, b -> buttonText.equals(b.getText()), AbstractButton::doClick, true);
	}

	/** Adds the message of the next option dialog to the list, then clicks its button with this text. */
	public static Thread answer(String buttonText, List<String> messages) {
		return onDialog(JOptionPane.class, p -> true, p -> {
			messages.add(String.valueOf(p.getMessage()));
			button(p, buttonText).doClick();
		}, false);
	}

	/** Picks this file in the next file chooser. */
	public static Thread choose(Path file) {
		return onDialog(JFileChooser.class, c -> true, c -> {
			c.setSelectedFile(file.toFile());
			c.approveSelection();
		}, false);
	}

	/** File > New answered: the first item of this tab of the selector, Start Project. */
	public static Thread startProject(int tab) {
		return onDialog(MultiSelectorDialog.class, d -> true, d -> {
			JTabbedPane tabs = find(d, JTabbedPane.class, t -> true);
			tabs.setSelectedIndex(tab);
			find(tabs.getComponentAt(tab), JList.class, l -> true).setSelectedIndex(0);
			button(d, "Start Project").doClick();
		}, false);
	}

	/** Stops the watchers of dialogs still running. */
	public static void stopWatchers() {
		watchers.forEach(Thread::interrupt);
		watchers.clear();
	}
}
