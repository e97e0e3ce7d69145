/*
 * Adds a third-party IDE through the Project tab's Add new IDE button, first with two faulty
 * plug-in jars and then with a good one built from this test's Ide class. It then checks the
 * messages shown, the plug-in folder and the saved toolchain settings. ProjectSettingsDialogTest
 * supplies the start, project load, combo selection and close helpers and the shared folder in
 * which jar builds each jar.
 */
package com.st.microxplorer.plugins.projectmanager;

import static com.st.microxplorer.plugins.HostFixture.*;
import static com.st.microxplorer.plugins.projectmanager.ProjectSettingsDialogTest.close;
import static com.st.microxplorer.plugins.projectmanager.ProjectSettingsDialogTest.dir;
import static com.st.microxplorer.plugins.projectmanager.ProjectSettingsDialogTest.loadProject;
import static com.st.microxplorer.plugins.projectmanager.ProjectSettingsDialogTest.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsDialog;

/** Project tab, "Add new IDE": a third-party IDE plug-in jar joins the toolchains (own JVM: the jar stays). */
class AddNewIdeTest {

	/** The class of the plug-in jar: it supports every target; its projects go under the root unless unticked. */
	public static class Ide {
		public boolean isTargetSupported(String target) {
			return true;
		}

		public boolean isRootSelectionSupported() {
			return true;
		}

		public boolean isUnderRootDefaultMode() {
			return true;
		}
	}

	@BeforeAll
	static void start(@TempDir Path tempDir) throws Exception {
		// Shared host setup from ProjectSettingsDialogTest on the F4 series, using this class's
		// temporary folder.
		ProjectSettingsDialogTest.start(tempDir, "F4");
	}

	@Test
	void addNewIdeTakesAPluginJarWithItsFivePropertiesRefusesOthersAndItsIdeIsSaved() throws Exception {
		Path ioc = loadProject("ide");
		ProjectSettingsDialog d = openSettings();
		List<String> said = new ArrayList<>();
		String properties = "Class=" + Ide.class.getName() + "\nListOfDisplayName=MyIDE\nListOfDisplayVersion=1\nVersion=1\n";
		// none.jar has no PlugIn.properties and nocompiler.jar lacks the Compiler key. Only
		// good.jar has all five keys, and each jar gets its own OK-answered message.
		for (Path jar : List.of(jar("none.jar", null), jar("nocompiler.jar", properties), jar("good.jar", properties + "Compiler=GCC\n"))) {
			int before = said.size();
			choose(jar);
			answer("OK", said);
			// The click goes through invokeLater because it opens dialogs. until waits for this
			// jar's message, so the jars are tried one at a time.
			SwingUtilities.invokeLater(button(d, "Add new IDE")::doClick);
			until(() -> said.size() > before);
		}
		assertEquals(List.of("Problem in jar file", "Problem in jar file", "MyIDE is added successfully"), said);
		// Only the accepted jar is copied into app/third_parties_plugins.
		assertEquals(List.of("good.jar"), List.of(dir.resolve("app/third_parties_plugins").toFile().list()));

		// An empty EDT job lets the dialog finish its updates after the add.
		edt(() -> { });
		// Off for EWARM. Since Ide supports root selection and defaults to under root, MyIDE
		// enables and ticks it, and the click unticks it so that UnderRoot is saved as false.
		AbstractButton underRoot = button(d, "Generate Under Root");
		assertFalse(underRoot.isEnabled());
		select(d, "EWARM", "MyIDE");
		assertTrue(underRoot.isEnabled() && underRoot.isSelected());
		edt(underRoot::doClick);
		close(d, "Ok");
		Properties p = read(ioc);
		assertEquals("MyIDE", p.getProperty("ProjectManager.TargetToolchain"));
		assertEquals("false", p.getProperty("ProjectManager.UnderRoot"));
	}

	/** A jar with this test's Ide class and, unless null, these PlugIn.properties. */
	static Path jar(String name, String properties) throws Exception {
		Path jar = dir.resolve(name);
		// The class's binary name as a path, e.g.
		// com/st/microxplorer/plugins/projectmanager/AddNewIdeTest$Ide.class, read from the test
		// class path.
		String entry = Ide.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar));
				InputStream in = AddNewIdeTest.class.getClassLoader().getResourceAsStream(entry)) {
			out.putNextEntry(new ZipEntry(entry));
			in.transferTo(out);
			if (properties != null) {
				out.putNextEntry(new ZipEntry("PlugIn.properties"));
				out.write(properties.getBytes());
			}
		}
		return jar;
	}
}
