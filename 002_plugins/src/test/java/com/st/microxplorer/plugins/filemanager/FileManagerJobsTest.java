package com.st.microxplorer.plugins.filemanager;

import static com.st.microxplorer.plugins.HostFixture.fileManager;
import static com.st.microxplorer.plugins.HostFixture.run;
import static com.st.microxplorer.plugins.HostFixture.writeIoc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorDialog;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.HostFixture;
import com.st.microxplorer.plugins.filemanager.engine.MostRecentFilesMenu;
import com.st.microxplorer.plugins.filemanager.iocCompare.IocCompareSelectorDialog;

/** One test per file manager job, run as the host's File menu (view tasks) or typed commands run them. */
@TestMethodOrder(OrderAnnotation.class)
class FileManagerJobsTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void start(@TempDir Path home) throws Exception {
		HostFixture.start();
		// the Project Manager's default location, as a user who has saved before has it
		ToolPreferences.getPreferencesAccessor().writeString("ProjectManager.ProjectPath", home.toString());
	}

	@AfterEach
	void unmodified() {
		Ui.stopAll();
		MicroXplorer.getIMainFrame().getMainPanel().resetModified();
	}

	private static Object task(int task, Object arg) {
		return fileManager().getSpecificTask(task, arg);
	}

	private static String read(Path file) throws Exception {
		return Files.readString(file);
	}

	@Test
	void newProjectFromMcuAndFromBoard() throws Exception {
		Ui.onShown(MultiSelectorDialog.class, d -> true, d -> {
			Ui.find(d, JList.class, list -> true).setSelectedIndex(0);
			Ui.find(d, JButton.class, b -> b.getText().equals("Start Project")).doClick();
		});
		task(100, null);
		assertEquals("Untitled", task(9, null));
		assertEquals("STM32F407VGT6", MxSystem.getMxMcu().getCPN());
		assertEquals("custom", MxSystem.getMxBoard().getBoardName());

		assertTrue(run("loadboard STM32F4DISCOVERY allmodes").contains("-> OK"));
		assertEquals(3, MxSystem.getMxMcu().getMappedPins().size());
		Ui.choose(dir.resolve("b1").toFile());
		assertEquals(true, task(4, null));
		assertTrue(read(dir.resolve("b1/b1.ioc")).contains("board=STM32F4DISCOVERY"));
	}

	@Test
	void openByPathChooserAndRecentFile() throws Exception {
		Path a = writeIoc(dir.resolve("a/a.ioc"), "USART2.BaudRate=9600");
		Path b = writeIoc(dir.resolve("b/b.ioc"), "Mcu.CPN=STM32F407VGT7");
		assertTrue(run("config load " + a).contains("-> OK"));
		assertEquals("a.ioc", task(9, null));
		assertEquals(a.toFile().getCanonicalPath(), task(10, null));

		Ui.choose(b.toFile());
		task(101, null);
		assertEquals("b.ioc", task(9, null));
		assertEquals("STM32F407VGT7", MxSystem.getMxMcu().getCPN());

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
		MxSystem.getMxSystem().setProperty("USART2.BaudRate", "115200");
		assertTrue(run("config save").contains("-> OK"));
		assertTrue(read(a).contains("USART2.BaudRate=115200"));
		assertTrue(read(a).contains("ProjectManager.ProjectName=a"));

		Path ext = dir.resolve("ext.ioc");
		assertTrue(run("config saveext " + ext).contains("-> OK"));
		assertTrue(read(ext).contains("ProjectManager.ProjectFileName=a.ioc"), read(ext));

		HostFixture.projectManager().getSpecificTask(25, Map.of("Name", "c", "Path", dir.resolve("c").toString()));
		assertEquals(true, task(5, null));
		assertEquals("c.ioc", task(9, null));
		assertTrue(read(dir.resolve("c/c.ioc")).contains("ProjectManager.ProjectName=c"));
	}

	@Test
	void closeAndReload() throws Exception {
		Path a = writeIoc(dir.resolve("a/a.ioc"), "USART2.BaudRate=9600");
		run("config load " + a);
		writeIoc(a, "USART2.BaudRate=57600");
		task(12, "");
		assertEquals("57600", MxSystem.getMxSystem().getProperty("USART2.BaudRate", null));

		task(102, null);
		assertEquals("Untitled", task(9, null));
		assertEquals("", MxSystem.getMxMcu().getName());
	}

	@Test
	void importSettingsIntoNewProject() throws Exception {
		Path other = writeIoc(dir.resolve("o/o.ioc"), "Mcu.IPNb=3", "Mcu.IP2=SPI1", "SPI1.Mode=SPI_MODE_MASTER",
				"SPI1.IPParameters=Mode");
		task(102, null);
		Ui.click("OK");
		String out = run("import config " + other);
		assertTrue(out.contains("-> OK"), out);
		assertEquals("SPI_MODE_MASTER", MxSystem.getMxSystem().getProperty("SPI1.Mode", null));
		assertNotNull(MxSystem.getMxMcu().getIP("SPI1"));
	}

	@Test
	void compareAsTextAndAsTables() throws Exception {
		Path a = writeIoc(dir.resolve("a/a.ioc"), "USART2.BaudRate=9600");
		Path b = writeIoc(dir.resolve("b/b.ioc"), "Mcu.CPN=STM32F407VGT7", "Mcu.IPNb=3", "Mcu.IP2=SPI1");
		run("config load " + a);
		Ui.onShown(IocCompareSelectorDialog.class, d -> true, d -> {
			Ui.choose(b.toFile());
			Ui.find(d, JButton.class, button -> button.getText().equals("...")).doClick();
			Ui.find(d, JButton.class, button -> button.getText().equals("OK")).doClick();
		});
		task(104, null);
		String text = Ui.find((JScrollPane) MxSystem.output(), JTextArea.class, t -> true).getText();
		assertTrue(text.contains("STM32F407VGT7") && text.contains("Not Present"), text);

		JPanel panel = (JPanel) task(105, b.toString());
		Ui.find(panel, JTextField.class, f -> true).setText(b.toString());
		Ui.find(panel, JButton.class, button -> "Compare".equals(button.getText())).doClick();
		JTabbedPane tabs = Ui.find(panel, JTabbedPane.class, t -> true);
		JTable product = Ui.find(tabs.getComponentAt(0), JTable.class, t -> true);
		String cells = "";
		for (int r = 0; r < product.getRowCount(); r++) {
			for (int c = 0; c < product.getColumnCount(); c++) {
				cells += product.getValueAt(r, c) + "|";
			}
		}
		assertTrue(cells.contains("STM32F407VGT6") && cells.contains("STM32F407VGT7"), cells);
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void exitEndsTheProgram() throws Exception {
		int[] status = { -1 };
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
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
	}
}
