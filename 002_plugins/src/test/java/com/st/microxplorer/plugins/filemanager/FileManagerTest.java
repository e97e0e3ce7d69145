/*
 * Drives the file manager through its numbered view tasks and through typed commands, then checks
 * the open project's name, MCU, board, saved files and prompts against what each job should leave.
 * HostFixture starts the host once for the whole class. Each test writes its .ioc files into its
 * own temporary folder and, where a dialog will appear, sets the answer and a list to collect the
 * message text before the job runs. The modified flag is cleared after every test so that no test
 * inherits a save prompt. The method order puts the import-dialog test first and the real exit
 * last, because that one ends the program.
 */
package com.st.microxplorer.plugins.filemanager;

import static com.st.microxplorer.plugins.HostFixture.answer;
import static com.st.microxplorer.plugins.HostFixture.button;
import static com.st.microxplorer.plugins.HostFixture.choose;
import static com.st.microxplorer.plugins.HostFixture.click;
import static com.st.microxplorer.plugins.HostFixture.edt;
import static com.st.microxplorer.plugins.HostFixture.fileManager;
import static com.st.microxplorer.plugins.HostFixture.find;
import static com.st.microxplorer.plugins.HostFixture.onDialog;
import static com.st.microxplorer.plugins.HostFixture.read;
import static com.st.microxplorer.plugins.HostFixture.run;
import static com.st.microxplorer.plugins.HostFixture.startProject;
import static com.st.microxplorer.plugins.HostFixture.waitFor;
import static com.st.microxplorer.plugins.HostFixture.writeIoc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.HostFixture;
import com.st.microxplorer.plugins.filemanager.engine.MostRecentFilesMenu;
import com.st.microxplorer.plugins.filemanager.iocCompare.IocCompareSelectorDialog;
import com.st.microxplorer.util.IOutputUI;

/** The file manager jobs, run as the host's File menu (view tasks) or typed commands run them, and their refusals, prompts and error paths. */
@TestMethodOrder(OrderAnnotation.class)
class FileManagerTest {

	/**
	 * A fresh folder for each test, so the .ioc files and saved projects of one test never meet
	 * another's.
	 */
	@TempDir
	Path dir;

	/**
	 * Starts the host once, then stores a temporary folder as the Project Manager's saved default
	 * location, so jobs that look that location up find one.
	 */
	@BeforeAll
	static void start(@TempDir Path home) throws Exception {
		HostFixture.start();
		// the Project Manager's default location, as a user who has saved before has it
		ToolPreferences.getPreferencesAccessor().writeString("ProjectManager.ProjectPath", home.toString());
	}

	/**
	 * Stops the file watchers and clears the modified flag after each test, so the next test's
	 * load or new project is not met by a save prompt that nobody has arranged to answer.
	 */
	@AfterEach
	void unmodified() {
		HostFixture.stopWatchers();
		panel().resetModified();
	}

	/**
	 * The host's main panel, which holds the modified flag that the tests set, reset and read.
	 */
	private static MainPanel panel() {
		return MicroXplorer.getIMainFrame().getMainPanel();
	}

	/**
	 * Runs one file manager view task by number with its argument and returns its result. The
	 * result's type depends on the task: a name, a path, a Boolean, an Integer, a menu or a panel,
	 * as each caller casts or compares it.
	 */
	private static Object task(int task, Object arg) {
		return fileManager().getSpecificTask(task, arg);
	}

	@Test
	void newProjectFromMcuAndFromBoardLeavesTheClosedOneAsItWas() throws Exception {
		// a's text is kept here to prove at the end that neither new project wrote into it.
		Path a = writeIoc(dir.resolve("a/a.ioc"), "ProjectManager.ProjectName=a");
		run("config load " + a);
		String before = Files.readString(a);
		// startProject(0) followed by task 100 gives an Untitled project on the F407 with the
		// custom board.
		startProject(0);
		task(100, null);
		assertEquals("Untitled", task(9, null));
		assertEquals("STM32F407VGT6", MxSystem.getMxMcu().getCPN());
		assertEquals("custom", MxSystem.getMxBoard().getBoardName());

		// The second new project finds the first one modified. The No answer skips saving it, and
		// the prompt's text is collected in asked.
		List<String> asked = new ArrayList<>();
		answer("No", asked);
		startProject(1);
		task(100, null);
		assertTrue(asked.get(0).contains("has been modified"), asked.toString());
		assertEquals("STM32F4DISCOVERY", MxSystem.getMxBoard().getBoardName());
		// Loading the board in all modes applies its settings, which shows up as three mapped
		// pins.
		assertTrue(run("loadboard STM32F4DISCOVERY allmodes").contains("-> OK"));
		assertEquals(3, MxSystem.getMxMcu().getMappedPins().size());
		// Save (task 4) into the chosen folder b1 writes b1/b1.ioc and names the project after
		// that folder.
		choose(dir.resolve("b1"));
		assertEquals(true, task(4, null));
		String saved = Files.readString(dir.resolve("b1/b1.ioc"));
		assertTrue(saved.contains("board=STM32F4DISCOVERY") && saved.contains("ProjectManager.ProjectName=b1"), saved);
		assertEquals(before, Files.readString(a));
	}

	@Test
	void openByPathChooserAndRecentFile() throws Exception {
		// b carries a different part number, so its load can be seen in the MCU's CPN.
		Path a = writeIoc(dir.resolve("a/a.ioc"), "USART2.BaudRate=9600");
		Path b = writeIoc(dir.resolve("b/b.ioc"), "Mcu.CPN=STM32F407VGT7");
		assertTrue(run("config load " + a).contains("-> OK"));
		assertEquals("a.ioc", task(9, null));
		// Task 10 returns a canonical path, hence the getCanonicalPath call on the expected side.
		assertEquals(a.toFile().getCanonicalPath(), task(10, null));

		// choose(b) makes the file chooser return b, so task 101 with no argument opens b.
		choose(b);
		task(101, null);
		assertEquals("b.ioc", task(9, null));
		assertEquals("STM32F407VGT7", MxSystem.getMxMcu().getCPN());

		// The latest file opened comes first, so b is at 0 and a at 1. Clicking item 1 reopens a,
		// which then moves a to the top, as the fresh menu below reads back.
		JMenu recent = (JMenu) task(111, null);
		assertEquals(b.toFile().getCanonicalPath(), recent.getItem(0).getText());
		recent.getItem(1).doClick();
		assertEquals("a.ioc", task(9, null));
		// after a restart the menu reads the same list back
		JMenu restarted = new MostRecentFilesMenu("Recent Projects");
		assertEquals(a.toFile().getCanonicalPath(), restarted.getItem(0).getText());
		assertEquals(b.toFile().getCanonicalPath(), restarted.getItem(1).getText());
	}

	@Test
	void saveSaveAsAndSaveExt() throws Exception {
		Path a = writeIoc(dir.resolve("a/a.ioc"), "ProjectManager.ProjectName=a");
		run("config load " + a);
		// Changes the model only; config save must write the value back into a.ioc and keep the
		// project name.
		MxSystem.getMxSystem().setProperty("USART2.BaudRate", "115200");
		assertTrue(run("config save").contains("-> OK"));
		assertTrue(Files.readString(a).contains("USART2.BaudRate=115200"));
		assertTrue(Files.readString(a).contains("ProjectManager.ProjectName=a"));

		Path ext = dir.resolve("ext.ioc");
		// saveext writes a copy elsewhere that still names a.ioc as its project file.
		assertTrue(run("config saveext " + ext).contains("-> OK"));
		assertTrue(Files.readString(ext).contains("ProjectManager.ProjectFileName=a.ioc"), Files.readString(ext));
		panel().setModified();
		// A target inside a folder that does not exist fails with KO, and the modified flag set
		// just before survives the failure.
		assertTrue(run("config saveext " + dir.resolve("none/ext.ioc")).contains("-> KO"));
		assertTrue(panel().isModified());
		panel().resetModified();

		// Project manager task 25 takes the new name and location. Save As (task 5) then writes
		// c/c.ioc, and the open project becomes c.ioc.
		HostFixture.projectManager().getSpecificTask(25, Map.of("Name", "c", "Path", dir.resolve("c").toString()));
		assertEquals(true, task(5, null));
		assertEquals("c.ioc", task(9, null));
		assertTrue(Files.readString(dir.resolve("c/c.ioc")).contains("ProjectManager.ProjectName=c"));
	}

	@Test
	void saveAsOntoAnExistingProjectAsksFirst() throws Exception {
		Path p = writeIoc(dir.resolve("p/p.ioc"));
		String before = Files.readString(p);
		// File > New, Save As x, then File > New again: the question is about p's own file
		startProject(0);
		task(100, null);
		choose(dir.resolve("x"));
		assertEquals(true, task(5, null));
		startProject(0);
		task(100, null);
		// p.ioc already exists in p, so Save As asks first. The No answer returns false, leaves
		// p.ioc unchanged and keeps the project Untitled.
		choose(dir.resolve("p"));
		List<String> asked = new ArrayList<>();
		answer("No", asked);
		assertEquals(false, task(5, null));
		assertTrue(asked.get(0).startsWith(dir.resolve("p").toString()), asked.toString());
		assertEquals(before, Files.readString(p));
		assertEquals("Untitled", task(9, null));
	}

	@Test
	void aNewProjectIsSavedWithItsOwnMcuAndFirmwareNotTheClosedProjects() throws Exception {
		// An L4 project with its own device and firmware is loaded first, and the No answer drops
		// it when the new project starts.
		run("config load " + writeIoc(dir.resolve("l4/l4.ioc"), "Mcu.Family=STM32L4", "Mcu.Name=STM32L476RGTx",
				"Mcu.CPN=STM32L476RGT6", "ProjectManager.DeviceId=STM32L476RGTx", "ProjectManager.FirmwarePackage=STM32Cube FW_L4 V1.0.0"));
		answer("No", new ArrayList<>());
		startProject(0);
		task(100, null);
		choose(dir.resolve("n"));
		assertEquals(true, task(4, null));
		// The saved file must name the new project's F407 device and F4 firmware, not the L4
		// values of the closed project.
		Properties saved = read(dir.resolve("n/n.ioc"));
		assertEquals("STM32F407VGTx", saved.getProperty("ProjectManager.DeviceId"));
		assertEquals("STM32Cube FW_F4 V1.0.0", saved.getProperty("ProjectManager.FirmwarePackage"));
	}

	@Test
	void closeAndReload() throws Exception {
		Path a = writeIoc(dir.resolve("a/a.ioc"), "USART2.BaudRate=9600");
		run("config load " + a);
		// Rewriting a on disk after the load lets task 12 show that it reloads from the file: the
		// baud rate becomes 57600.
		writeIoc(a, "USART2.BaudRate=57600");
		task(12, "");
		assertEquals("57600", MxSystem.getMxSystem().getProperty("USART2.BaudRate", null));

		// Task 102 closes the project, so the name goes back to Untitled and no MCU name is left.
		task(102, null);
		assertEquals("Untitled", task(9, null));
		assertEquals("", MxSystem.getMxMcu().getName());
	}

	@Test
	void missingFileOnLoadChangesNothing() throws Exception {
		Path a = writeIoc(dir.resolve("a/a.ioc"), "Mcu.CPN=STM32F407VGT7");
		run("config load " + a);
		List<String> error = new ArrayList<>();
		answer("OK", error);
		// Opening a missing path returns 0 after an error naming the file, answered with OK. The
		// open project, its MCU and the head of the recent list all stay as they were.
		assertEquals(0, task(101, dir.resolve("none.ioc").toString()));
		assertTrue(error.get(0).endsWith("none.ioc doesn't exist"), error.toString());
		assertEquals("a.ioc", task(9, null));
		assertEquals("STM32F407VGT7", MxSystem.getMxMcu().getCPN());
		assertEquals(a.toFile().getCanonicalPath(), ((JMenu) task(111, null)).getItem(0).getText());
	}

	@Test
	void anUnknownSeriesIsRefusedAndAnOlderPackageOffersTheMigration() throws Exception {
		// Index 4 is the firmware package. The first try pairs an FW_L1 package with an L4 part,
		// which is refused with a result of 0.
		String[] l4 = { "Mcu.Name=STM32L476RGTx", "Mcu.Family=STM32L4", "Mcu.CPN=STM32L476RGT6", "MxCube.Version=6.2.0",
				"ProjectManager.FirmwarePackage=STM32Cube FW_L1 V1.0.0" };
		List<String> asked = new ArrayList<>();
		answer("OK", asked);
		assertEquals(0, task(101, writeIoc(dir.resolve("l1/l1.ioc"), l4).toString()));
		assertTrue(asked.get(0).contains("not supported"), asked.toString());

		// V0.9.0 is older than the FW_L4 V1.0.0 the prompt names, so the load offers that
		// migration. Answering Migrate returns 1 and opens the project. asked is shared, so this
		// prompt is at index 1.
		l4[4] = "ProjectManager.FirmwarePackage=STM32Cube FW_L4 V0.9.0";
		Path old = writeIoc(dir.resolve("old/old.ioc"), l4);
		answer("Migrate", asked);
		assertEquals(1, task(101, old.toString()));
		assertTrue(asked.get(1).contains("can work with STM32Cube FW_L4 V1.0.0"), asked.toString());
		assertEquals("old.ioc", task(9, null));
	}

	@Test
	void modifiedProjectIsSavedOnYesAndKeptOnCancel() throws Exception {
		Path a = writeIoc(dir.resolve("a/a.ioc"));
		Path b = writeIoc(dir.resolve("b/b.ioc"));
		run("config load " + a);
		MxSystem.getMxSystem().setProperty("USART2.BaudRate", "4800");
		panel().setModified();
		// With a modified, cancelling the prompt makes the open of b return 2, and a stays open.
		answer("Cancel", new ArrayList<>());
		assertEquals(2, task(101, b.toString()));
		assertEquals("a.ioc", task(9, null));

		// Yes saves a with its new baud rate before b is opened, and the result is 1.
		answer("Yes", new ArrayList<>());
		assertEquals(1, task(101, b.toString()));
		assertEquals("b.ioc", task(9, null));
		assertTrue(Files.readString(a).contains("USART2.BaudRate=4800"));
	}

	@Test
	void importSettingsIntoNewProject() throws Exception {
		Path other = writeIoc(dir.resolve("o/o.ioc"), "Mcu.IPNb=3", "Mcu.IP2=SPI1", "SPI1.Mode=SPI_MODE_MASTER",
				"SPI1.IPParameters=Mode");
		// Closing first leaves no project loaded, which import needs, as the refusal test shows.
		// The OK answers accept the import dialog as it comes.
		task(102, null);
		HostFixture.answerDialogs("OK");
		String out = run("import config " + other);
		assertTrue(out.contains("-> OK"), out);
		assertEquals("SPI_MODE_MASTER", MxSystem.getMxSystem().getProperty("SPI1.Mode", null));
		assertNotNull(MxSystem.getMxMcu().getIP("SPI1"));
	}

	/** First of the run: the typed command is there from the start. */
	@Test
	@Order(1)
	void importTakesOnlyTheIpsAndModesLeftTicked() throws Exception {
		// SPI1 with a mode, plus USART2 on two pins: TX on PA2 and CTS on PA0-WKUP.
		Path other = writeIoc(dir.resolve("o/o.ioc"), "Mcu.IPNb=3", "Mcu.IP2=SPI1", "SPI1.Mode=SPI_MODE_MASTER",
				"SPI1.IPParameters=Mode", "Mcu.Pin0=PA2", "PA2.Signal=USART2_TX", "PA2.Mode=Asynchronous",
				"Mcu.Pin1=PA0-WKUP", "PA0-WKUP.Signal=USART2_CTS", "PA0-WKUP.Mode=CTS_RTS");
		// The import dialog blocks run on this thread, so its clicks come from a second thread.
		new Thread(() -> {
			try {
				click("Manual import (click an IP on the right to tick it and its modes)");
				JTable table = waitFor(JTable.class, t -> t.getRowCount() == 3);
				// Each pair is a table row and the check box its editor shows: row 2's Import SPI1
				// and row 1's CTS_RTS. Clicking each one unticks it.
				for (String[] ipAndBox : new String[][] { { "2", "Import SPI1" }, { "1", "CTS_RTS" } }) {
					edt(() -> table.editCellAt(Integer.parseInt(ipAndBox[0]), 1));
					JCheckBox box = waitFor(JCheckBox.class, b -> b.getText().equals(ipAndBox[1]));
					edt(() -> box.doClick());
					// Clears any open menu selection before the next row is edited.
					edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
				}
				click("OK");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).start();
		assertTrue(run("import config " + other).contains("-> OK"));
		// SPI1 and its mode are gone and only PA2 is mapped: the CTS pin went with its unticked
		// mode, while TX stayed with USART2.
		assertNull(MxSystem.getMxMcu().getIP("SPI1"));
		assertNull(MxSystem.getMxSystem().getProperty("SPI1.Mode", null));
		assertNotNull(MxSystem.getMxMcu().getIP("USART2"));
		assertEquals(List.of("PA2"), MxSystem.getMxMcu().getMappedPins());
	}

	@Test
	void importOrCompareCancelledAtTheSavePromptKeepsTheEdits() throws Exception {
		run("config load " + writeIoc(dir.resolve("a/a.ioc")));
		panel().setModified();
		List<String> asked = new ArrayList<>();
		// Import (task 103) and compare (task 104) each meet the save prompt. Cancel keeps the
		// edits and the flag, and the two collected prompts show each job asked exactly once.
		answer("Cancel", asked);
		task(103, null);
		assertTrue(panel().isModified());
		answer("Cancel", asked);
		task(104, null);
		assertTrue(panel().isModified());
		assertEquals(2, asked.size());
	}

	@Test
	void importRefusedWhenAProjectIsLoadedOrModifiedOrTheFileIsMissing() throws Exception {
		// Import is refused while a project is loaded, then while an unloaded one is modified, and
		// finally for a file that does not exist.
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
	void compareAsTextAndAsTables() throws Exception {
		Path a = writeIoc(dir.resolve("a/a.ioc"), "USART2.BaudRate=9600");
		Path b = writeIoc(dir.resolve("b/b.ioc"), "Mcu.CPN=STM32F407VGT7", "Mcu.IPNb=3", "Mcu.IP2=SPI1");
		run("config load " + a);
		// The compare must not replace the system output: after the dialog it has to be the same
		// object.
		IOutputUI before = MxSystem.output();
		String[] text = { null };
		// Runs when the selector dialog opens. It makes the chooser return b, clicks ... to pick
		// it, reads the comparison text and closes the dialog with OK.
		onDialog(IocCompareSelectorDialog.class, d -> true, d -> {
			choose(b);
			button(d, "...").doClick();
			text[0] = find(d, JTextArea.class, t -> true).getText();
			button(d, "OK").doClick();
		}, false);
		task(104, null);
		assertTrue(text[0].contains("STM32F407VGT7") && text[0].contains("Not Present"), text[0]);
		assertSame(before, MxSystem.output());

		// Task 105 returns a compare panel. Typing b's path and clicking Compare fills the tabs,
		// and the first tab's table must show both part numbers.
		JPanel panel = (JPanel) task(105, b.toString());
		find(panel, JTextField.class, f -> true).setText(b.toString());
		button(panel, "Compare").doClick();
		JTabbedPane tabs = find(panel, JTabbedPane.class, t -> true);
		JTable product = find(tabs.getComponentAt(0), JTable.class, t -> true);
		// Joins every cell with | into one string, so a single contains finds each CPN wherever it
		// sits.
		String cells = "";
		for (int r = 0; r < product.getRowCount(); r++) {
			for (int c = 0; c < product.getColumnCount(); c++) {
				cells += product.getValueAt(r, c) + "|";
			}
		}
		assertTrue(cells.contains("STM32F407VGT6") && cells.contains("STM32F407VGT7"), cells);
	}

	@Test
	void loadboardRefusesAnUnknownBoardOrMode() {
		// somemodes is no known mode and NO-SUCH-BOARD no known board, so both end in KO.
		assertTrue(run("loadboard STM32F4DISCOVERY somemodes").contains("-> KO"));
		assertTrue(run("loadboard NO-SUCH-BOARD").contains("-> KO"));
	}

	@Test
	void exitStopsWhileAPluginIsBusyOrOnCancel() throws Exception {
		// A plugin view that always reports busy makes exit (task 106) stop with a working-now
		// message.
		PluginView busy = new PluginView() {
			@Override
			public boolean isBusy() {
				return true;
			}
		};
		PluginManage.getPlugins().add(busy);
		List<String> said = new ArrayList<>();
		answer("OK", said);
		task(106, null);
		// Removed before the second try, so exit gets past the busy check to the modified prompt,
		// where Cancel keeps the program running.
		PluginManage.getPlugins().remove(busy);
		panel().setModified();
		answer("Cancel", said);
		task(106, null);
		assertTrue(said.get(0).contains("working now") && said.get(1).contains("has been modified"), said.toString());
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void exitEndsTheProgram() throws Exception {
		int[] status = { -1 };
		// Allows every permission but turns System.exit into a SecurityException after recording
		// its code, so the JVM lives on long enough to check that exit asked for status 0.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			task(106, null);
		} catch (SecurityException e) {
			// the program ends here
		} finally {
			// Removes the manager again whether or not exit was reached.
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
	}
}
