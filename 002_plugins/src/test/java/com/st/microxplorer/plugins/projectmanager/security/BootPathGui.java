package com.st.microxplorer.plugins.projectmanager.security;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.HostFixture;

/** Drives the Boot Path tab of the settings dialog as a user does: buttons by their text, modal dialogs answered. */
final class BootPathGui {

	private BootPathGui() {
	}

	static Mcu mcu() {
		return MxSystem.getMxMcu();
	}

	/** Loads a project; a question on the way (save the modified project? go on?) is answered No. */
	static void load(Path ioc) throws Exception {
		Object[] r = new Object[1];
		Thread no = HostFixture.answerDialogs("No");
		try {
			SwingUtilities.invokeAndWait(() -> r[0] = HostFixture.fileManager().getSpecificTask(101, ioc.toString()));
		} finally {
			no.interrupt();
		}
		assertTrue(Integer.valueOf(1).equals(r[0]), "load " + ioc);
	}

	/** Opens the settings dialog on its Boot Path tab. */
	static void openTab() throws Exception {
		SwingUtilities.invokeLater(() -> HostFixture.projectManager().getSpecificTask(100, null));
		tab("Boot Path");
	}

	static void tab(String title) throws Exception {
		JTabbedPane tabs = waitFor(JTabbedPane.class, t -> true);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < tabs.getTabCount(); i++)
				if (tabs.getTitleAt(i).contains(title))
					tabs.setSelectedIndex(i);
		});
	}

	/** Select, the boot path, FINISH: the wizard. */
	static void select(String bootPath) throws Exception {
		click("Select");
		click(bootPath);
		click("FINISH");
	}

	static void save() throws Exception {
		until(() -> Boolean.TRUE.equals(HostFixture.fileManager().getSpecificTask(4, null)));
	}

	/** Clicks, once it shows and is enabled, the button with this text (the click may open a modal dialog). */
	static void click(String text) throws Exception {
		AbstractButton b = waitFor(AbstractButton.class, x -> text.equals(x.getText()) && x.isEnabled());
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Presses and releases the mouse on a button whose action is a mouse listener. */
	static void press(String text) throws Exception {
		AbstractButton b = waitFor(AbstractButton.class, x -> text.equals(x.getText()) && x.isEnabled());
		SwingUtilities.invokeLater(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				b.dispatchEvent(new MouseEvent(b, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Checks the condition on the event thread until it holds (20 s at most). */
	static void until(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			boolean[] ok = new boolean[1];
			SwingUtilities.invokeAndWait(() -> ok[0] = condition.getAsBoolean());
			if (ok[0])
				return;
			Thread.sleep(100);
		}
		fail("condition not met");
	}

	static <T extends Component> T waitFor(Class<T> type, Predicate<T> match) throws Exception {
		List<T> found = new ArrayList<>();
		until(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					collect(w, type, match, found);
			return !found.isEmpty();
		});
		return found.get(0);
	}

	private static <T extends Component> void collect(Container c, Class<T> type, Predicate<T> match, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && child.isShowing() && match.test(type.cast(child)))
				found.add(type.cast(child));
			if (child instanceof Container)
				collect((Container) child, type, match, found);
		}
	}
}
