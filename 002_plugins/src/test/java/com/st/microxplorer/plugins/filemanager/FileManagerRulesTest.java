package com.st.microxplorer.plugins.filemanager;

import static com.st.microxplorer.plugins.HostFixture.fileManager;
import static com.st.microxplorer.plugins.HostFixture.run;
import static com.st.microxplorer.plugins.HostFixture.writeIoc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorDialog;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.HostFixture;

/** The rules the file manager jobs rest on: refusals, prompts and error paths. */
class FileManagerRulesTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void start(@TempDir Path home) throws Exception {
		HostFixture.start();
		ToolPreferences.getPreferencesAccessor().writeString("ProjectManager.ProjectPath", home.toString());
	}

	@AfterEach
	void unmodified() {
		Ui.stopAll();
		panel().resetModified();
	}

	private static MainPanel panel() {
		return MicroXplorer.getIMainFrame().getMainPanel();
	}

	private static Object task(int task, Object arg) {
		return fileManager().getSpecificTask(task, arg);
	}

	/** Clicks this button in the next option dialog shown; gives its message. */
	private static StringBuilder answer(String button) {
		StringBuilder message = new StringBuilder();
		Ui.onShown(JOptionPane.class, pane -> true, pane -> {
			message.append(pane.getMessage());
			Ui.find(pane, JButton.class, b -> b.getText().equals(button)).doClick();
		});
		return message;
	}

	@Test
	void importRefusedWhenAProjectIsLoadedOrModifiedOrTheFileIsMissing() throws Exception {
		Path other = writeIoc(dir.resolve("o/o.ioc"));
		run("config load " + other);
		String out = run("import config " + other);
		assertTrue(out.contains("not allowed") && out.contains("-> KO"), out);

		task(102, null);
		panel().setModified();
		assertTrue(run("import config " + other).contains("not allowed"));

		panel().resetModified();
		assertTrue(run("import config " + dir.resolve("none.ioc")).contains("does not seems to be a file"));
	}

	@Test
	void missingFileOnLoadChangesNothing() throws Exception {
		Path a = writeIoc(dir.resolve("a/a.ioc"), "Mcu.CPN=STM32F407VGT7");
		run("config load " + a);
		StringBuilder error = answer("OK");
		assertEquals(0, task(101, dir.resolve("none.ioc").toString()));
		assertTrue(error.toString().endsWith("none.ioc doesn't exist"), error.toString());
		assertEquals("a.ioc", task(9, null));
		assertEquals("STM32F407VGT7", MxSystem.getMxMcu().getCPN());
		assertEquals(a.toFile().getCanonicalPath(), ((JMenu) task(111, null)).getItem(0).getText());
	}

	@Test
	void modifiedProjectIsSavedOnYesAndKeptOnCancel() throws Exception {
		Path a = writeIoc(dir.resolve("a/a.ioc"));
		Path b = writeIoc(dir.resolve("b/b.ioc"));
		run("config load " + a);
		MxSystem.getMxSystem().setProperty("USART2.BaudRate", "4800");
		panel().setModified();
		answer("Cancel");
		assertEquals(2, task(101, b.toString()));
		assertEquals("a.ioc", task(9, null));

		answer("Yes");
		assertEquals(1, task(101, b.toString()));
		assertEquals("b.ioc", task(9, null));
		assertTrue(Files.readString(a).contains("USART2.BaudRate=4800"));
	}

	@Test
	void saveAsOntoAnExistingProjectAsksFirst() throws Exception {
		Path p = writeIoc(dir.resolve("p/p.ioc"));
		String before = Files.readString(p);
		task(102, null);
		assertTrue(run("loadboard STM32F4DISCOVERY").contains("-> OK"));
		Ui.choose(dir.resolve("p").toFile());
		answer("No");
		assertEquals(false, task(5, null));
		assertEquals(before, Files.readString(p));
		assertEquals("Untitled", task(9, null));
	}

	@Test
	void aNewProjectKeepsNothingOfTheClosedOne() throws Exception {
		Path a = writeIoc(dir.resolve("a/a.ioc"), "ProjectManager.ProjectName=a");
		run("config load " + a);
		String before = Files.readString(a);
		Ui.onShown(MultiSelectorDialog.class, d -> true, d -> {
			JTabbedPane tabs = Ui.find(d, JTabbedPane.class, t -> true);
			tabs.setSelectedIndex(1);
			Ui.find(tabs.getComponentAt(1), JList.class, l -> true).setSelectedIndex(0);
			Ui.find(d, JButton.class, b -> b.getText().equals("Start Project")).doClick();
		});
		task(100, null);
		assertEquals("STM32F4DISCOVERY", MxSystem.getMxBoard().getBoardName());
		Ui.choose(dir.resolve("n").toFile());
		assertEquals(true, task(4, null));
		assertEquals(before, Files.readString(a));
		assertTrue(Files.readString(dir.resolve("n/n.ioc")).contains("ProjectManager.ProjectName=n"));
	}

	@Test
	void loadboardRefusesAnUnknownBoardOrMode() {
		assertTrue(run("loadboard STM32F4DISCOVERY somemodes").contains("-> KO"));
		assertTrue(run("loadboard NO-SUCH-BOARD").contains("-> KO"));
	}

	@Test
	void exitStopsWhileAPluginIsBusyOrOnCancel() throws Exception {
		PluginView busy = new PluginView() {
			@Override
			public boolean isBusy() {
				return true;
			}
		};
		PluginManage.getPlugins().add(busy);
		StringBuilder busyText = answer("OK");
		task(106, null);
		PluginManage.getPlugins().remove(busy);
		assertTrue(busyText.toString().contains("working now"), busyText.toString());

		panel().setModified();
		StringBuilder saveText = answer("Cancel");
		task(106, null);
		assertTrue(saveText.toString().contains("has been modified"), saveText.toString());
	}
}
