package com.st.microxplorer.plugins.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JComboBox;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.HostFixture;
import com.st.microxplorer.plugins.projectmanager.gui.OpenSTLinuxSettingsPanel;

/**
 * A third-party IDE plug-in jar installed in <db>/../third_parties_plugins: its IDE is listed and generates through the
 * jar. Here too the MP2 project, whose only toolchains are such IDEs (and whose OpenSTLinux panel can't follow an MP1's).
 */
class ThirdPartyIdeTest {

	@TempDir
	static Path tmp;

	/**
	 * A copy of the database, and beside it, as an install leaves it, a jar like an IDE vendor's: PlugIn.properties and a
	 * class whose generate(String) only writes given.txt beside the file it is given, naming it.
	 */
	@BeforeAll
	static void start() throws Exception {
		FileUtils.copyDirectory(new File(MicroXplorer.getDefaultDataBaseInstallationPath()), tmp.resolve("db").toFile());
		System.setProperty("mx.db", tmp.resolve("db").toString());
		Path src = Files.createDirectories(tmp.resolve("build/ide"));
		Files.writeString(src.resolve("Ide.java"), "package ide; public class Ide {\n"
				+ "public void generate(String f) throws java.io.IOException {\n"
				+ "  java.nio.file.Files.writeString(java.nio.file.Path.of(f).resolveSibling(\"given.txt\"), \"generate \" + f); }\n"
				+ "public boolean isTargetSupported(String t) { return true; }\n"
				+ "public boolean isRootSelectionSupported() { return false; }\n"
				+ "public boolean isUnderRootDefaultMode() { return false; } }\n");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.resolve("Ide.java").toString()));
		Path plugins = Files.createDirectories(tmp.resolve("third_parties_plugins"));
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(plugins.resolve("ide.jar")))) {
			out.putNextEntry(new JarEntry("PlugIn.properties"));
			out.write("Class=ide.Ide\nListOfDisplayName=MyIDE\nListOfDisplayVersion=1.0\nVersion=1.0\nCompiler=GCC\n".getBytes());
			out.putNextEntry(new JarEntry("ide/Ide.class"));
			out.write(Files.readAllBytes(src.resolve("Ide.class")));
		}
		HostFixture.start();
	}

	@Test
	void theInstalledIdeIsListedAndItsJarGeneratesTheProject() throws Exception {
		Path ioc = HostFixture.writeIoc(tmp.resolve("demo/demo.ioc"), "ProjectManager.TargetToolchain=MyIDE");
		HostFixture.run("config load " + ioc);
		JComboBox<?> toolchains = HostFixture.settings(JComboBox.class, c -> c.getItemCount() > 2 && "EWARM".equals(String.valueOf(c.getItemAt(0))));
		assertEquals("MyIDE", String.valueOf(toolchains.getItemAt(2)));
		assertEquals("MyIDE", String.valueOf(toolchains.getSelectedItem()));

		assertTrue(HostFixture.run("project generate").contains("successful"));
		assertEquals("generate " + ioc.resolveSibling("mx.scratch"), Files.readString(ioc.resolveSibling("given.txt")));
	}

	/** The MP2 die has a Cortex-A and, with TrustZone, a Cortex-M device-tree folder; the manifest is the MP2's. */
	@Test
	void anMp2WithTrustZoneHasACortexAAndACortexMFolder(@TempDir Path tmp) throws Exception {
		HostFixture.run("config load " + HostFixture.writeIoc(tmp.resolve("mp2/mp2.ioc"), "Mcu.Family=STM32MP2",
				"Mcu.Name=STM32MP257FAIx", "Mcu.UserName=STM32MP257FAIx", "Mcu.CPN=STM32MP257FAI3", "Mcu.TrustZone=enable",
				"Mcu.Context0=CortexA35", "Mcu.Context1=CortexM33S", "Mcu.Context2=CortexM33NS"));
		OpenSTLinuxSettingsPanel panel = HostFixture.settings(OpenSTLinuxSettingsPanel.class, p -> true);
		assertTrue(panel.getDeviceTreeLocationText().endsWith("/CA35/DeviceTree/"), panel.getDeviceTreeLocationText());
		assertTrue(panel.getDeviceTreeLocationCortexMText().endsWith("/CM33/DeviceTree/"), panel.getDeviceTreeLocationCortexMText());
		assertEquals("openstlinux-v1.0-mp2", ExtensionsTest.text("Manifest Version"));
	}
}
