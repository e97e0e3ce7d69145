/*
 * Integration tests that start the host once per JVM through HostFixture and drive it with typed
 * commands. Each test checks the command's printed OK or KO line and the files it writes: external
 * tool paths in a generated Makefile, a missing firmware refused, device patches merged into one
 * database, the pinout-compatible export, a new project from the MCU list, and an MP1 project's
 * DeviceTree folder. All tests share one running host, so each one loads its own project first.
 * main is a second entry point, started in a child JVM by the patch test.
 */
package com.st.microxplorer.plugins.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.HostFixture;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectItemForCombo;

/**
 * What the host reaches beyond its menus, by typed commands (an external tool's settings, device patches, the
 * pinout-compatible export, a new project from the MCU list), and the OpenSTLinux settings of an MP1 project (tasks 33,
 * 35 of the Updater).
 */
class ExtensionsTest {

	/** The user's home of the next start, see the patch test. */
	@TempDir
	static Path home;

	/** Its patch folder: holds the merged device database, which the converter keeps reading after its test. */
	static Path patches;

	@BeforeAll
	static void start() throws Exception {
		// patches is resolved under the temporary home before the start, so patch folders and the
		// merged database sit in the home that the child JVM later gets as user.home.
		patches = home.resolve(".mx/patch");
		HostFixture.start();
	}

	/** The program started again on a project: what the load answers, and whether the IDE is offered for its MCU. */
	public static void main(String[] args) throws Exception {
		// Run in a child JVM: it loads the project named by args[0] and prints whether the third
		// toolchain item is enabled, and the parent looks for that in its output. System.exit ends
		// the child, which the host's open windows would otherwise keep running.
		HostFixture.start();
		HostFixture.run("config load " + args[0]);
		// The toolchain combo is found by its content: more than two items, with EWARM first.
		JComboBox<?> toolchains = HostFixture.settings(JComboBox.class, c -> c.getItemCount() > 2 && "EWARM".equals(String.valueOf(c.getItemAt(0))));
		System.out.println(toolchains.getItemAt(2) + " offered: " + ((ProjectItemForCombo) toolchains.getItemAt(2)).isEnabled());
		System.exit(0);
	}

	static String text(String name) throws ReflectiveOperationException {
		// Finds a settings text component by its component name; it throws a NullPointerException
		// when no component has that name.
		return HostFixture.settings(JTextComponent.class, c -> name.equals(c.getName())).getText();
	}

	@Test
	void theToolsIncludesAndSourcesReachTheNextGeneration(@TempDir Path tmp) throws Exception {
		Path ioc = HostFixture.writeIoc(tmp.resolve("demo/demo.ioc"));
		Path inc = Files.createDirectories(tmp.resolve("lib/inc"));
		Path src = Files.writeString(Files.createDirectories(tmp.resolve("lib/src")).resolve("lib.c"), "int lib;\n");
		HostFixture.run("config load " + ioc);
		// Makefile is chosen so the generated build file is plain text that can be read back and
		// checked.
		HostFixture.run("project toolchain Makefile");
		assertTrue(HostFixture.run("externaltool Includes=" + inc + " Sources=" + src).contains("-> OK"));

		assertTrue(HostFixture.run("project generate").contains("successful"));
		String makefile = Files.readString(ioc.resolveSibling("Makefile"));
		// Only the text between C_SOURCES and ASM_SOURCES is the C source list. The include folder
		// must not appear there, but it must appear elsewhere as an -I flag.
		String sources = makefile.substring(makefile.indexOf("C_SOURCES"), makefile.indexOf("ASM_SOURCES"));
		assertTrue(sources.contains("lib/src/lib.c"), makefile);
		assertFalse(sources.contains("lib/inc"), makefile);
		assertTrue(makefile.contains("-I" + inc), makefile);
	}

	@Test
	void aMissingFirmwareWithNoConnectionAsksAndCancelStops(@TempDir Path tmp) throws Exception {
		Path ioc = HostFixture.writeIoc(tmp.resolve("l4/l4.ioc"), "Mcu.Family=STM32L4", "Mcu.Name=STM32L476RGTx",
				"Mcu.UserName=STM32L476RGTx", "Mcu.CPN=STM32L476RGT6", "ProjectManager.DeviceId=STM32L476RGTx",
				"ProjectManager.FirmwarePackage=STM32Cube FW_L4 V0.9.0", "ProjectManager.AskForMigrate=false",
				"ProjectManager.TargetToolchain=Makefile");
		HostFixture.run("config load " + ioc);
		List<String> asked = new ArrayList<>();
		// The watcher is started before the command because the command blocks in the dialog. It
		// records the first option dialog's message and answers Cancel, so the command prints KO.
		HostFixture.answer("Cancel", asked);
		assertTrue(HostFixture.run("externaltool Includes=" + tmp).contains("-> KO"));
		assertTrue(asked.get(0).contains("connection to ST Server is not set"), asked.toString());
	}

	@Test
	void patchesAreMergedWithTheConvertersDatabaseInThePatchLayout(@TempDir Path tmp) throws Exception {
		HostFixture.run("config load " + HostFixture.writeIoc(tmp.resolve("demo/demo.ioc"), "ProjectManager.TargetToolchain=Makefile"));
		// A patch with a project root adds a family the base lacks. The merged file then holds
		// both the base device and the patched one.
		assertTrue(HostFixture.run("patch " + patch("p1", "<project><family name=\"STM32C0\">"
				+ "<subFamily name=\"STM32C031\"><device name=\"STM32C031C6Tx\"/></subFamily></family></project>")).contains("-> OK"));
		Path merged = patches.resolve("1.0.0/stm32boards.db");
		assertTrue(Files.readString(merged).contains("\"STM32F407VGTx\""));
		assertTrue(Files.readString(merged).contains("\"STM32C031C6Tx\""));

		// the family-root form; its device joins the subFamily the base already has
		HostFixture.run("patch " + patch("p2", "<family name=\"STM32F4\">"
				+ "<subFamily name=\"STM32F407/417\"><device name=\"STM32F407ZGTx\"/></subFamily></family>"));
		String text = Files.readString(merged);
		assertTrue(text.contains("\"STM32C031C6Tx\""), text);
		// Splitting on the subFamily name and subtracting 1 counts its occurrences. A count of 1
		// shows the family-root patch joined the existing subFamily instead of adding a second
		// one, and the index check shows its device follows the base device.
		assertEquals(1, text.split("name=\"STM32F407/417\"").length - 1, text);
		assertTrue(text.indexOf("\"STM32F407VGTx\"") < text.indexOf("\"STM32F407ZGTx\""), text);

		// An empty folder has no stm32boards.db, so the patch fails and the merged file must stay
		// exactly as it was.
		assertTrue(HostFixture.run("patch " + Files.createDirectories(patches.resolve("empty"))).contains("-> KO"));
		assertEquals(text, Files.readString(merged));

		// the next start, in this home, has its Project Manager, which offers the IDE for the patched part
		Path c0 = HostFixture.writeIoc(tmp.resolve("c0/c0.ioc"), "Mcu.Name=STM32C031C6Tx", "Mcu.UserName=STM32C031C6Tx",
				"Mcu.Family=STM32C0", "Mcu.CPN=STM32C031C6T6", "Mcu.Package=LQFP48");
		// The child uses the same java command and class path with user.home set to the temporary
		// home, so its start reads the patched database. Its entry point is this class's main,
		// with the C0 project as its argument.
		Process next = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-Duser.home=" + home, "-cp",
				System.getProperty("java.class.path"), ExtensionsTest.class.getName(), c0.toString()).redirectErrorStream(true).start();
		// readAllBytes returns only when the child closes its output. Errors are merged into that
		// output, so a failure shows in the assertion message.
		String printed = new String(next.getInputStream().readAllBytes());
		assertTrue(printed.contains("config load " + c0 + " -> OK") && printed.contains("STM32CubeIDE offered: true"), printed);
	}

	/** A patch folder as the host hands it over: <folder>/db/plugins/projectmanager/stm32boards.db. */
	private static String patch(String name, String xml) throws Exception {
		// Builds the folder layout the patch command expects and returns the folder root, not the
		// database file.
		Path db = Files.createDirectories(patches.resolve(name + "/db/plugins/projectmanager")).resolve("stm32boards.db");
		Files.writeString(db, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml + "\n");
		return patches.resolve(name).toString();
	}

	@Test
	void aPinoutCompatibleExportHasTheModifiedProjectSavedThenOpensAnUntitledProjectOnThatMcu(@TempDir Path tmp) throws Exception {
		Path ioc = HostFixture.writeIoc(tmp.resolve("demo/demo.ioc"));
		HostFixture.run("config load " + ioc);
		// A changed property plus the modified flag makes the export ask to save first. Cancel
		// gives KO and leaves demo.ioc open; task 9 returns the open file's name.
		MxSystem.getMxSystem().setProperty("USART2.BaudRate", "57600");
		MicroXplorer.getIMainFrame().getMainPanel().setModified();
		List<String> asked = new ArrayList<>();
		HostFixture.answer("Cancel", asked);
		assertTrue(HostFixture.run("pinout export STM32L476RGTx").contains("-> KO"));
		assertTrue(asked.get(0).contains("you need to save the project before search"), asked.toString());
		assertEquals("demo.ioc", HostFixture.fileManager().getSpecificTask(9, null));

		// This time OK saves the change into demo.ioc before the export opens an Untitled project
		// on the L476 part.
		HostFixture.answer("OK", asked);
		assertTrue(HostFixture.run("pinout export STM32L476RGTx").contains("-> OK"));
		assertTrue(Files.readString(ioc).contains("USART2.BaudRate=57600"));
		assertEquals("Untitled", HostFixture.fileManager().getSpecificTask(9, null));
		assertTrue(saveAs(tmp.resolve("l4")).contains("Mcu.Name=STM32L476RGTx"));
	}

	@Test
	void anItemOfTheMcuListOpensANewProjectOnIt(@TempDir Path tmp) throws Exception {
		HostFixture.run("config load " + HostFixture.writeIoc(tmp.resolve("demo/demo.ioc")));
		// The list size is one past the last valid index, so opening it fails and the current
		// project stays open.
		int past = MicroXplorer.getIMainFrame().getMainPanel().getMcuSelectorResult().getModel().getSize();
		assertTrue(HostFixture.run("mcu open " + past).contains("-> KO"));
		assertEquals("demo.ioc", HostFixture.fileManager().getSpecificTask(9, null));
		assertTrue(HostFixture.run("mcu open 0").contains("-> OK"));
		assertEquals("Untitled", HostFixture.fileManager().getSpecificTask(9, null));
		List<String> saved = saveAs(tmp.resolve("new"));
		// The new project has the listed MCU but none of demo's peripherals.
		assertTrue(saved.contains("Mcu.Name=STM32F407VGTx") && !saved.contains("Mcu.IP1=USART2"), saved.toString());
	}

	/** config save of an untitled project: the folder chosen; the lines of the project file written there. */
	private static List<String> saveAs(Path folder) throws Exception {
		// Saving an untitled project opens a file chooser, so the chooser watcher must run first.
		// The file is then written as <folder>/<folder name>.ioc.
		HostFixture.choose(folder);
		assertTrue(HostFixture.run("config save").contains("-> OK"));
		return Files.readAllLines(folder.resolve(folder.getFileName() + ".ioc"));
	}

	@Test
	void theDeviceTreeFolderBrowsedToIsSavedShownAgainAndGenerated(@TempDir Path tmp) throws Exception {
		Path dts = Files.createDirectories(tmp.resolve("dts"));
		Path ioc = mp1(tmp, "ProjectManager.DeviceId=STM32MP157CACx", "ProjectManager.FirmwarePackage=STM32Cube FW_MP1 V1.0.0",
				"ProjectManager.TargetToolchain=EWARM V8.32");
		var dialog = HostFixture.openSettings();
		HostFixture.choose(dts);
		// The button text has two trailing spaces. click runs it later on the event thread, so the
		// modal chooser it opens does not block the test.
		HostFixture.click("Browse  ");
		JTextComponent location = HostFixture.settings(JTextComponent.class, c -> "DeviceTree Root Location".equals(c.getName()));
		HostFixture.until(() -> location.getText().equals(dts + "/"));
		// The settings dialog is modal, so Ok is clicked later on the event thread and the test
		// waits until the dialog has closed.
		SwingUtilities.invokeLater(HostFixture.button(dialog, "Ok")::doClick);
		HostFixture.until(() -> !dialog.isShowing());
		assertEquals("openstlinux-v1.0-mp1", text("Manifest Version"));
		assertEquals("Linux kernel          v6.1\nSTM32Cube FW_MP1      V1.0.0\n", text("Manifest Content"));

		assertTrue(HostFixture.run("project generate").contains("successful"));
		// Generation writes the chosen folder, trailing slash included, into the project file.
		// Reloading must show it again, and the second generation must put it into the EWARM
		// project under the manifest version.
		assertTrue(Files.readAllLines(ioc).contains("ProjectManager.DeviceTreeLocation=" + dts + "/"));
		HostFixture.run("config load " + ioc);
		assertEquals(dts + "/", text("DeviceTree Root Location"));
		assertTrue(HostFixture.run("project generate").contains("successful"));
		assertTrue(Files.readString(ioc.resolveSibling("EWARM/mp.ewp")).contains(
				"<deviceTree manifest=\"openstlinux-v1.0-mp1\">" + dts + "/</deviceTree>"));
	}

	@Test
	void aFolderThatNoLongerExistsIsDroppedAndTheDefaultIsSavedEmpty(@TempDir Path tmp) throws Exception {
		// A DeviceTree location that does not exist at load is replaced by a default ending in
		// /CA7/DeviceTree/, and saving writes the key with an empty value.
		Path ioc = mp1(tmp, "ProjectManager.DeviceTreeLocation=" + tmp.resolve("gone"));
		assertTrue(text("DeviceTree Root Location").endsWith("/CA7/DeviceTree/"), text("DeviceTree Root Location"));
		assertTrue(HostFixture.run("config save").contains("OK"));
		assertTrue(Files.readAllLines(ioc).contains("ProjectManager.DeviceTreeLocation="));
	}

	private static Path mp1(Path tmp, String... lines) throws Exception {
		// These keys repeat writeIoc's F4 keys later in the file, so a reader that keeps a key's
		// last value, as Properties does, sees an MP1 device with a Cortex-A7 and a Cortex-M4
		// context.
		List<String> all = new ArrayList<>(List.of("Mcu.Family=STM32MP1", "Mcu.Name=STM32MP157CACx", "Mcu.UserName=STM32MP157CACx",
				"Mcu.CPN=STM32MP157CAC3", "Mcu.Context0=CortexA7NS", "Mcu.Context1=CortexM4"));
		all.addAll(List.of(lines));
		Path ioc = HostFixture.writeIoc(tmp.resolve("mp/mp.ioc"), all.toArray(new String[0]));
		HostFixture.run("config load " + ioc);
		return ioc;
	}
}
