package com.st.microxplorer.plugins.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugins.HostFixture;
import com.st.microxplorer.plugins.projectmanager.gui.OpenSTLinuxSettingsPanel;

/**
 * The MP2 die has a Cortex-A and, with TrustZone, a Cortex-M device-tree folder. Alone in its JVM: without an IDE
 * plug-in jar the MP2 toolchain list is empty and the rest of the Project tab's refresh fails.
 */
class OpenSTLinuxMp2Test {

	@Test
	void anMp2WithTrustZoneHasACortexAAndACortexMFolder(@TempDir Path tmp) throws Exception {
		HostFixture.start();
		HostFixture.run("config load " + HostFixture.writeIoc(tmp.resolve("mp2/mp2.ioc"), "Mcu.Family=STM32MP2",
				"Mcu.Name=STM32MP257FAIx", "Mcu.UserName=STM32MP257FAIx", "Mcu.CPN=STM32MP257FAI3", "Mcu.TrustZone=enable",
				"Mcu.Context0=CortexA35", "Mcu.Context1=CortexM33S", "Mcu.Context2=CortexM33NS"));
		OpenSTLinuxSettingsPanel panel = Pm.find(OpenSTLinuxSettingsPanel.class, p -> true);
		assertTrue(panel.getDeviceTreeLocationText().endsWith("/CA35/DeviceTree/"), panel.getDeviceTreeLocationText());
		assertTrue(panel.getDeviceTreeLocationCortexMText().endsWith("/CM33/DeviceTree/"), panel.getDeviceTreeLocationCortexMText());
		assertEquals("openstlinux-v1.0-mp2", OpenSTLinuxTest.text("Manifest Version"));
	}
}
