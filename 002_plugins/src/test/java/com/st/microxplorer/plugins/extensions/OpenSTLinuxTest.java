package com.st.microxplorer.plugins.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugins.HostFixture;

/** OpenSTLinux settings of an MP1 project: device-tree folder and the manifest the Updater gives (tasks 33, 35). */
class OpenSTLinuxTest {

	@BeforeAll
	static void start() throws Exception {
		HostFixture.start();
	}

	@Test
	void theDeviceTreeFolderAndManifestAreShownSavedAndGenerated(@TempDir Path tmp) throws Exception {
		String dts = Files.createDirectories(tmp.resolve("dts")) + "/";
		Path ioc = HostFixture.writeIoc(tmp.resolve("mp/mp.ioc"), "Mcu.Family=STM32MP1", "Mcu.Name=STM32MP157CACx",
				"Mcu.UserName=STM32MP157CACx", "Mcu.CPN=STM32MP157CAC3", "Mcu.Context0=CortexA7NS", "Mcu.Context1=CortexM4",
				"ProjectManager.DeviceId=STM32MP157CACx", "ProjectManager.FirmwarePackage=STM32Cube FW_MP1 V1.0.0",
				"ProjectManager.TargetToolchain=EWARM V8.32", "ProjectManager.DeviceTreeLocation=" + dts);
		HostFixture.run("config load " + ioc);
		assertEquals(dts, text("DeviceTree Root Location"));
		assertEquals("openstlinux-v1.0-mp1", text("Manifest Version"));
		assertEquals("Linux kernel          v6.1\nSTM32Cube FW_MP1      V1.0.0\n", text("Manifest Content"));

		assertTrue(HostFixture.run("project generate").contains("successful"));
		assertTrue(Files.readAllLines(ioc).contains("ProjectManager.DeviceTreeLocation=" + dts));
		assertTrue(Files.readString(ioc.resolveSibling("EWARM/mp.ewp")).contains(
				"<deviceTree manifest=\"openstlinux-v1.0-mp1\">" + dts + "</deviceTree>"));
	}

	@Test
	void aFolderThatNoLongerExistsIsDroppedAndTheDefaultIsSavedEmpty(@TempDir Path tmp) throws Exception {
		Path ioc = HostFixture.writeIoc(tmp.resolve("mp/mp.ioc"), "Mcu.Family=STM32MP1", "Mcu.Name=STM32MP157CACx",
				"Mcu.UserName=STM32MP157CACx", "Mcu.CPN=STM32MP157CAC3", "Mcu.Context0=CortexA7NS", "Mcu.Context1=CortexM4",
				"ProjectManager.DeviceTreeLocation=" + tmp.resolve("gone"));
		HostFixture.run("config load " + ioc);
		assertTrue(text("DeviceTree Root Location").endsWith("/CA7/DeviceTree/"), text("DeviceTree Root Location"));
		assertTrue(HostFixture.run("config save").contains("OK"));
		assertTrue(Files.readAllLines(ioc).contains("ProjectManager.DeviceTreeLocation="));
	}

	static String text(String name) throws ReflectiveOperationException {
		return Pm.find(JTextComponent.class, c -> name.equals(c.getName())).getText();
	}
}
