package com.st.microxplorer.plugins.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.HostFixture;

/** Third-party IDE plug-ins: "Add new IDE" copies the jar into <db>/../third_parties_plugins; its IDE is listed and generates through the jar. */
class ThirdPartyIdeTest {

	@TempDir
	static Path tmp;

	@BeforeAll
	static void startOnACopyOfTheDatabase() throws Exception {
		FileUtils.copyDirectory(new File(MicroXplorer.getDefaultDataBaseInstallationPath()), tmp.resolve("db").toFile());
		System.setProperty("mx.db", tmp.resolve("db").toString());
		Files.createDirectories(tmp.resolve("third_parties_plugins"));
		HostFixture.start();
	}

	@Test
	void anAddedIdeIsListedAndItsJarGeneratesTheProject() throws Exception {
		Path ioc = HostFixture.writeIoc(tmp.resolve("demo/demo.ioc"), "ProjectManager.TargetToolchain=MyIDE");
		HostFixture.run("config load " + ioc);
		addIde(jar("ide", "Class=ide.Ide\nListOfDisplayName=MyIDE\nListOfDisplayVersion=1.0\nVersion=1.0\nCompiler=GCC\n"));
		assertTrue(Files.isRegularFile(tmp.resolve("third_parties_plugins/ide.jar")));
		JComboBox<?> toolchains = Pm.find(JComboBox.class, c -> c.getItemCount() > 2 && "EWARM".equals(String.valueOf(c.getItemAt(0))));
		assertEquals("MyIDE", String.valueOf(toolchains.getItemAt(2)));
		assertEquals("MyIDE", String.valueOf(toolchains.getSelectedItem()));

		assertTrue(HostFixture.run("project generate").contains("successful"));
		assertEquals("generate " + ioc.resolveSibling("mx.scratch"), Files.readString(ioc.resolveSibling("given.txt")));
	}

	@Test
	void aJarWithoutAllFiveKeysIsRefused() throws Exception {
		HostFixture.run("config load " + HostFixture.writeIoc(tmp.resolve("other/other.ioc")));
		String shown = addIde(jar("nocompiler", "Class=ide.Ide\nListOfDisplayName=Other\nListOfDisplayVersion=1.0\nVersion=1.0\n"));
		assertEquals("Problem in jar file", shown);
		assertFalse(Files.exists(tmp.resolve("third_parties_plugins/nocompiler.jar")));
	}

	/** Clicks "Add new IDE", chooses the jar and closes the message that follows; returns that message. */
	private static String addIde(Path jar) throws Exception {
		String[] message = { null };
		Thread chooser = Pm.answer(JFileChooser.class, c -> {
			c.setSelectedFile(jar.toFile());
			c.approveSelection();
		});
		Thread ok = Pm.answer(JOptionPane.class, p -> {
			message[0] = String.valueOf(p.getMessage());
			p.setValue(JOptionPane.OK_OPTION);
		});
		try {
			Pm.find(JButton.class, b -> "Add new IDE".equals(b.getText())).doClick();
		} finally {
			chooser.interrupt();
			ok.interrupt();
		}
		return message[0];
	}

	/**
	 * A jar like an IDE vendor's: PlugIn.properties and a class whose generate(String) only writes given.txt beside
	 * the file it is given, naming it; the other methods the Project tab asks give fixed answers.
	 */
	private static Path jar(String name, String properties) throws Exception {
		Path dir = Files.createDirectories(tmp.resolve("build/" + name + "/ide"));
		Files.writeString(dir.resolve("Ide.java"), "package ide; public class Ide {\n"
				+ "public void generate(String f) throws java.io.IOException {\n"
				+ "  java.nio.file.Files.writeString(java.nio.file.Path.of(f).resolveSibling(\"given.txt\"), \"generate \" + f); }\n"
				+ "public boolean isTargetSupported(String t) { return true; }\n"
				+ "public boolean isRootSelectionSupported() { return false; }\n"
				+ "public boolean isUnderRootDefaultMode() { return false; } }\n");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, dir.resolve("Ide.java").toString()));
		Path jar = dir.resolveSibling(name + ".jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
			out.putNextEntry(new JarEntry("PlugIn.properties"));
			out.write(properties.getBytes());
			out.putNextEntry(new JarEntry("ide/Ide.class"));
			out.write(Files.readAllBytes(dir.resolve("Ide.class")));
		}
		return jar;
	}
}
