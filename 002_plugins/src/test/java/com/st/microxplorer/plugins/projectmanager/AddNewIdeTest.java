package com.st.microxplorer.plugins.projectmanager;

import static com.st.microxplorer.plugins.projectmanager.ProjectSettingsDialogTest.*;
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
import javax.swing.JFileChooser;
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
		ProjectSettingsDialogTest.start(tempDir, "F4");
	}

	@Test
	void addNewIdeTakesAPluginJarWithItsPropertiesRefusesOneWithoutAndItsIdeIsSaved() throws Exception {
		Path ioc = load("ide");
		ProjectSettingsDialog d = open();
		List<String> said = new ArrayList<>();
		for (Path jar : List.of(jar("bad.jar", false), jar("good.jar", true))) {
			SwingUtilities.invokeLater(button(d, "Add new IDE")::doClick);
			JFileChooser chooser = waitFor(JFileChooser.class);
			edt(() -> {
				chooser.setSelectedFile(jar.toFile());
				chooser.approveSelection();
			});
			said.add(answer("OK"));
		}
		assertEquals(List.of("Problem in jar file", "MyIDE is added successfully"), said);
		Path plugins = dir.resolve("app/third_parties_plugins");
		assertTrue(Files.exists(plugins.resolve("good.jar")));
		assertFalse(Files.exists(plugins.resolve("bad.jar")));

		edt(() -> { });
		AbstractButton underRoot = button(d, "Generate Under Root");
		assertFalse(underRoot.isEnabled());
		select(d, "EWARM", "MyIDE");
		assertTrue(underRoot.isEnabled() && underRoot.isSelected());
		edt(underRoot::doClick);
		click(d, "Ok");
		Properties p = saved(ioc);
		assertEquals("MyIDE", p.getProperty("ProjectManager.TargetToolchain"));
		assertEquals("false", p.getProperty("ProjectManager.UnderRoot"));
	}

	/** A jar with this test's Ide class and, when valid, the PlugIn.properties naming it. */
	static Path jar(String name, boolean valid) throws Exception {
		Path jar = dir.resolve(name);
		String entry = Ide.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar));
				InputStream in = AddNewIdeTest.class.getClassLoader().getResourceAsStream(entry)) {
			out.putNextEntry(new ZipEntry(entry));
			in.transferTo(out);
			if (valid) {
				out.putNextEntry(new ZipEntry("PlugIn.properties"));
				out.write(("Class=" + Ide.class.getName() + "\nListOfDisplayName=MyIDE\nListOfDisplayVersion=1\n"
						+ "Version=1\nCompiler=GCC\n").getBytes());
			}
		}
		return jar;
	}
}
