/*
 * Drives the Project > Settings dialog through its Swing widgets and checks what Ok writes into
 * the saved .ioc, and what Cancel or a refusal leaves untouched. A copy of the database, a
 * repository with one empty package folder per series, and two system properties pointing at them
 * are set up once in the shared temporary folder, and only then is the host started. Each test
 * writes and loads a project under that folder, opens the dialog, and changes widgets on the event
 * thread through edt. It then closes the dialog with Ok or Cancel and reads the file back. The
 * helpers find widgets by their shown text, label, tooltip or column layout, so they depend on the
 * dialog's wording.
 */
package com.st.microxplorer.plugins.projectmanager;

import static com.st.microxplorer.plugins.HostFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.HostFixture;
import com.st.microxplorer.plugins.projectmanager.gui.DriverTable;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsDialog;

/** Project > Settings: each tab's widgets, applied by Ok into the saved .ioc; Cancel and refusals. */
class ProjectSettingsDialogTest {

	static Path dir;

	@BeforeAll
	static void start(@TempDir Path tempDir) throws Exception {
		// One repository package for each family the tests load: F4 by default, U5 and MP1 for the
		// projects that name them.
		start(tempDir, "F4", "U5", "MP1");
	}

	/** A copy of the database folder (Add new IDE copies next to it), a repository with these packages, then the program. */
	static void start(Path tempDir, String... series) throws Exception {
		dir = tempDir;
		Path db = dir.resolve("app/db");
		// The database is copied so that anything the program adds next to it lands in the
		// temporary folder.
		FileUtils.copyDirectory(new File(MicroXplorer.getDataBaseInstallationPath()), db.toFile());
		// Both system properties are set before the host starts.
		System.setProperty("mx.db", db.toString());
		Files.createDirectories(dir.resolve("app/third_parties_plugins"));
		for (String name : series) {
			// For example, "F4" gives repo/STM32Cube_FW_F4_V1.0.0. The folder is empty; only its
			// name is given.
			Files.createDirectories(dir.resolve("repo/STM32Cube_FW_" + name + "_V1.0.0"));
		}
		System.setProperty("mx.repository", dir.resolve("repo").toString());
		HostFixture.start();
	}

	@Test
	void opensWithTheTabsOfTheMcu() throws Exception {
		loadProject("u5", "Mcu.Name=STM32U575ZITx", "Mcu.Family=STM32U5", "Mcu.TrustZone=enable");
		ProjectSettingsDialog u5 = openSettings();
		// A TrustZone U5 project shows a button for its secure context.
		assertTrue(button(u5, "CortexM33S").isShowing()); // its secure project
		close(u5, "Cancel");
		loadProject("f4");
		ProjectSettingsDialog d = openSettings();
		assertEquals(List.of("Project", "Code Generator", "Advanced Settings"), tabs(d));
		// After switching to an F4 project the dialog no longer holds that button, and it has
		// exactly these three tabs in this order.
		assertEquals(null, button(d, "CortexM33S")); // built again for this MCU
		close(d, "Cancel");
		loadProject("mp1", "Mcu.Name=STM32MP157CAAx", "Mcu.Family=STM32MP1", "Mcu.Context0=CortexA7NS", "Mcu.Context1=CortexM4");
		ProjectSettingsDialog mp1 = openSettings();
		tab("Project");
		// The field is found by its exact text: the project folder followed by CA7/DeviceTree/ and
		// the platform separator.
		assertTrue(field(mp1, dir.resolve("mp1/CA7/DeviceTree/").toString() + File.separator).isShowing());
		close(mp1, "Cancel");
	}

	@Test
	void aSoftwarePackCopyTypeIsShownAndKept() throws Exception {
		Path ioc = loadProject("lc3", "ProjectManager.LibraryCopy=3", "ProjectManager.UAScriptBeforePath=before.sh");
		ProjectSettingsDialog d = openSettings();
		tab("Code Generator");
		assertTrue(field(d, "before.sh").isShowing());
		close(d, "Ok");
		// The software-pack copy type 3 is not one of the dialog's own choices, yet Ok saves it
		// unchanged.
		assertEquals("3", read(ioc).getProperty("ProjectManager.LibraryCopy"));
	}

	@Test
	void lpbamTabAppliesGenerateCodePerApplication() throws Exception {
		Path ioc = loadProject("u5", "Mcu.Name=STM32U575ZITx", "Mcu.Family=STM32U5", "ProjectManager.LPBAM.generateCode=App1:true");
		ProjectSettingsDialog d = openSettings();
		assertTrue(tabs(d).contains("LPBAM Settings"));
		AbstractButton app = button(d, "App1");
		assertTrue(app.isSelected());
		// The checkbox starts selected from App1:true, so one click saves App1:false.
		edt(app::doClick);
		close(d, "Ok");
		assertEquals("App1:false", read(ioc).getProperty("ProjectManager.LPBAM.generateCode"));
	}

	@Test
	void projectTabAppliesToolchainHeapAndMainAndTheyComeBackOnReload() throws Exception {
		Path ioc = loadProject("p2");
		ProjectSettingsDialog d = openSettings();
		tab("Project");
		// Toolchain and version are two combos; Ok saves them joined by a space as "MDK-ARM
		// V5.32".
		select(d, "EWARM", "MDK-ARM");
		select(d, "V5.27", "V5.32");
		edt(() -> {
			// The heap field is found by its default text 0x200, so it must be looked up before
			// its text changes.
			field(d, "0x200").setText("0x800");
			button(d, "Do not generate the main()").doClick();
		});
		close(d, "Ok");
		Properties p = read(ioc);
		assertEquals("MDK-ARM V5.32", p.getProperty("ProjectManager.TargetToolchain"));
		assertEquals("0x800", p.getProperty("ProjectManager.HeapSize"));
		assertEquals("true", p.getProperty("ProjectManager.NoMain"));

		// Loading the saved file again must give back the typed values, and the reopened dialog
		// must show them.
		load(ioc);
		ProjectSettingsDialog again = openSettings();
		tab("Project");
		assertTrue(field(again, "0x800").isShowing());
		assertTrue(button(again, "Do not generate the main()").isSelected());
		assertTrue(find(again, JComboBox.class, c -> "MDK-ARM".equals(String.valueOf(c.getSelectedItem()))) != null);
		close(again, "Cancel");
	}

	@Test
	void codeGeneratorTabAppliesItsOptionsTemplatesAndScripts() throws Exception {
		Path ioc = loadProject("p4");
		Path templates = Files.createDirectories(dir.resolve("tpl"));
		Files.writeString(templates.resolve("extra.ftl"), "x");
		Path script = Files.writeString(ioc.getParent().resolve("before.sh"), "echo");
		ProjectSettingsDialog d = openSettings();
		tab("Code Generator");
		// Each box is clicked once, so it ends as the opposite of its starting state. This is why
		// KeepUserCode and DeletePrevious are expected false and the others true.
		for (String box : new String[] { "Copy only the necessary library files",
				"Generate peripheral initialization as a pair of '.c/.h' files per peripheral",
				"Backup previously generated files when re-generating", "Keep User Code when re-generating",
				"Delete previously generated files when not re-generated",
				"Set all free pins as analog (to optimize the power consumption)", "Enable Full Assert" }) {
			edt(button(d, box)::doClick);
		}
		browse(d, "Before Code Generation", script);
		// Posted later rather than run through edt, since the template dialog it opens would hold
		// the event thread; waitFor then finds that dialog by its title.
		SwingUtilities.invokeLater(button(d, "Settings...")::doClick);
		JDialog template = waitFor(JDialog.class, w -> "Template Settings".equals(w.getTitle()));
		edt(() -> {
			// Clicking "Use Default Folder" enables the source field that is looked up next by
			// being enabled.
			button(template, "Use Default Folder").doClick();
			JTextField source = find(template, JTextField.class, JTextField::isEnabled);
			source.setText(templates.toString());
			// Fires the field's action so the folder's templates are listed; index 0 then picks
			// extra.ftl.
			source.postActionEvent();
			find(template, JList.class, l -> true).setSelectedIndex(0);
			button(template, "Ok").doClick();
		});
		close(d, "Ok");
		Properties p = read(ioc);
		assertEquals("1", p.getProperty("ProjectManager.LibraryCopy"));
		for (String key : new String[] { "CoupleFile", "BackupPrevious", "FreePins", "HalAssertFull" }) {
			assertEquals("true", p.getProperty("ProjectManager." + key), key);
		}
		assertEquals("false", p.getProperty("ProjectManager.KeepUserCode"));
		assertEquals("false", p.getProperty("ProjectManager.DeletePrevious"));
		// The script chosen by absolute path is saved relative to the project folder.
		assertEquals("before.sh", p.getProperty("ProjectManager.UAScriptBeforePath"));
		assertEquals(templates.toString(), p.getProperty("ProjectManager.TemplateSourcePath"));
		// Template names are saved with a trailing comma after each one.
		assertEquals("extra.ftl,", p.getProperty("ProjectManager.TemplatesList"));
	}

	@Test
	void advancedSettingsApplyDriverOrderVisibilityAndCallbacks() throws Exception {
		// Adds CRC as a third IP, so the driver table and the call list both get a CRC row.
		Path ioc = loadProject("p5", "Mcu.IPNb=3", "Mcu.IP2=CRC");
		ProjectSettingsDialog d = openSettings();
		tab("Advanced Settings");
		JTable drivers = find(d, DriverTable.class, t -> true).getTable();
		assertEquals(List.of("HAL"), choices(drivers, "USART2"));
		assertEquals(List.of("HAL", "LL"), choices(drivers, "CRC"));
		// Column 1 of the driver table holds the chosen driver.
		edt(() -> drivers.setValueAt("LL", row(drivers, "CRC"), 1));
		JTable calls = find(d, JTable.class, t -> t.getColumnCount() == 6);
		edt(() -> {
			// Row 2 is moved up to row 1; column 5 of that row is then set true, and it is saved
			// as the last field of that entry.
			calls.setRowSelectionInterval(2, 2);
			find(d, AbstractButton.class, b -> "Up step".equals(b.getToolTipText()) && b.isShowing()).doClick();
			calls.setValueAt(true, 1, 5);
		});
		// The callback table is told apart from other two-column tables by its second column's
		// title.
		JTable callbacks = find(d, JTable.class, t -> t.getColumnCount() == 2 && "Register CallBack".equals(t.getColumnName(1)));
		edt(() -> callbacks.setValueAt(true, row(callbacks, "USART2"), 1));
		close(d, "Ok");
		Properties p = read(ioc);
		// CRC now comes before USART2 with rank 2, driver LL and the last field true, and USART2
		// has moved to rank 3.
		assertEquals("1-SystemClock_Config-RCC-false-HAL-false,2-MX_CRC_Init-CRC-false-LL-true,3-MX_USART2_Init-USART2-false-HAL-false",
				p.getProperty("ProjectManager.functionlistsort"));
		assertEquals("USART2", p.getProperty("ProjectManager.RegisterCallBack"));
	}

	@Test
	void cancelRestoresNotGeneratedCallsAndDropsTypedValues() throws Exception {
		// CRC has rank 0 in the list the project starts with.
		Path ioc = loadProject("p6", "Mcu.IPNb=3", "Mcu.IP2=CRC", "ProjectManager.functionlistsort=1-SystemClock_Config-RCC-false-HAL-false,"
				+ "0-MX_CRC_Init-CRC-false-HAL-false,2-MX_USART2_Init-USART2-false-HAL-false");
		ProjectSettingsDialog d = openSettings();
		tab("Advanced Settings");
		JTable calls = find(d, JTable.class, t -> t.getColumnCount() == 6);
		edt(() -> {
			// Column 4 of row 1 and the heap text are changed only to check that Cancel throws
			// them away.
			calls.setValueAt(true, 1, 4);
			field(d, "0x200").setText("0x900");
		});
		close(d, "Cancel");
		assertFalse(d.isShowing());
		// After Cancel, file manager task 4 is expected to return true.
		assertEquals(true, fileManager().getSpecificTask(4, null));
		Properties p = read(ioc);
		assertEquals("0x200", p.getProperty("ProjectManager.HeapSize"));
		assertTrue(p.getProperty("ProjectManager.functionlistsort").contains("MX_USART2_Init-USART2-false"));
		assertTrue(p.getProperty("ProjectManager.functionlistsort").contains("0-MX_CRC_Init-CRC"));
	}

	@Test
	void aNewProjectIsRefusedWithoutNameThenSavedWithNameLocationAndStructure() throws Exception {
		loadProject("p7");
		edt(() -> fileManager().getSpecificTask(102, null));
		startProject(0);
		edt(() -> fileManager().getSpecificTask(100, null));
		ProjectSettingsDialog d = openSettings();
		tab("Project");
		Path location = Files.createDirectories(dir.resolve("new"));
		browse(d, "Project Location", location);
		List<String> said = new ArrayList<>();
		answer("OK", said);
		// Posted later because the message box this Ok click raises is answered through answer(),
		// which records its text in said.
		SwingUtilities.invokeLater(button(d, "Ok")::doClick);
		until(() -> !said.isEmpty());
		assertEquals("The Project Name cannot be empty. Please indicate Project Name.", said.get(0));
		// An empty edt run lets the events already queued finish before the dialog is checked.
		edt(() -> { });
		assertTrue(d.isShowing());
		// The refusal writes nothing into the chosen location.
		assertEquals(0, location.toFile().list().length);

		// The name field is found by its component name, not by its text, since it is empty.
		edt(() -> find(d, JTextField.class, t -> "Project Name".equals(t.getName())).setText("fresh"));
		// Switching the structure from Advanced to Basic makes the saved MainLocation Src.
		select(d, "Advanced", "Basic");
		close(d, "Ok");
		Properties p = read(location.resolve("fresh/fresh.ioc"));
		assertEquals("fresh", p.getProperty("ProjectManager.ProjectName"));
		assertEquals("Src", p.getProperty("ProjectManager.MainLocation"));
	}

	/** Clicks the Browse button of the line with this label and chooses the file. */
	static void browse(Container c, String label, Path file) throws Exception {
		// choose starts a thread that answers the file chooser; the click is posted so the chooser
		// does not block this thread.
		Thread chosen = choose(file);
		// A Browse button belongs to a label when the first component of the button's parent
		// prints "text=" followed by that label.
		SwingUtilities.invokeLater(find(c, AbstractButton.class, b -> "Browse".equals(b.getText()) && b.isShowing()
				&& b.getParent().getComponent(0).toString().contains("text=" + label))::doClick);
		// Returns once the chooser thread has ended, so the chosen file is in place.
		until(() -> !chosen.isAlive());
	}

	/** Writes and loads dir/name/name.ioc, a saved F4 project unless the lines say otherwise. */
	static Path loadProject(String name, String... lines) throws Exception {
		// For example, "p2" gives dir/p2/p2.ioc.
		return load(writeProject(dir.resolve(name + "/" + name + ".ioc"), lines));
	}

	/** In the combo showing this item, selects the other one. */
	static void select(Container c, String shown, String item) throws Exception {
		// The combo is found by the item it currently shows, so it has to be looked up before
		// anything changes it.
		JComboBox<?> combo = find(c, JComboBox.class, b -> shown.equals(String.valueOf(b.getSelectedItem())));
		edt(() -> {
			// If no item matches, nothing is selected; if several match, the last one is kept.
			for (int i = 0; i < combo.getItemCount(); i++) {
				if (item.equals(String.valueOf(combo.getItemAt(i)))) {
					combo.setSelectedIndex(i);
				}
			}
		});
	}

	/** Clicks a button of the dialog and waits until the dialog is closed (Ok, Cancel). */
	static void close(ProjectSettingsDialog d, String text) throws Exception {
		// The click is posted because Ok may raise a dialog that would hold the event thread.
		SwingUtilities.invokeLater(button(d, text)::doClick);
		until(() -> !d.isShowing());
		// Lets events queued while the dialog closed run before the caller reads files.
		edt(() -> { });
	}

	static List<String> tabs(ProjectSettingsDialog d) {
		// Takes the first tabbed pane found and returns its titles in tab order.
		JTabbedPane pane = find(d, JTabbedPane.class, t -> true);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < pane.getTabCount(); i++) {
			titles.add(pane.getTitleAt(i));
		}
		return titles;
	}

	/** The driver choices offered for an IP row of the Driver Selector. */
	static List<String> choices(JTable drivers, String ip) throws Exception {
		List<String> items = new ArrayList<>();
		edt(() -> {
			// Starting to edit column 1 is what creates the combo editor whose items are read.
			drivers.editCellAt(row(drivers, ip), 1);
			JComboBox<?> combo = (JComboBox<?>) drivers.getEditorComponent();
			for (int i = 0; i < combo.getItemCount(); i++) {
				items.add(String.valueOf(combo.getItemAt(i)));
			}
			// The edit is cancelled so that reading the choices never changes the row's driver.
			drivers.getCellEditor().cancelCellEditing();
		});
		return items;
	}

	static int row(JTable table, String name) {
		for (int i = 0; i < table.getRowCount(); i++) {
			// The first column's text is trimmed before it is compared, so padded names still
			// match.
			if (String.valueOf(table.getValueAt(i, 0)).trim().equals(name)) {
				return i;
			}
		}
		// A missing row fails the test with its name as the message.
		throw new AssertionError(name);
	}

	static JTextField field(Container c, String text) {
		// Matches the whole text exactly, so a field is found only while it still shows that text.
		return find(c, JTextField.class, t -> text.equals(t.getText()));
	}
}
