package com.st.microxplorer.plugins.extensions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugins.HostFixture;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;

/** An external tool's settings (setMXProjectSettings, startSettingForExternalTool) take effect in the next generation. */
class ExternalToolTest {

	@BeforeAll
	static void start() throws Exception {
		HostFixture.start();
	}

	@Test
	void theToolsIncludesAndSourcesReachTheNextGeneration(@TempDir Path tmp) throws Exception {
		Path ioc = HostFixture.writeIoc(tmp.resolve("demo/demo.ioc"));
		Path inc = Files.createDirectories(tmp.resolve("lib/inc"));
		Path src = Files.writeString(Files.createDirectories(tmp.resolve("lib/src")).resolve("lib.c"), "int lib;\n");
		HostFixture.run("config load " + ioc);
		HostFixture.run("project toolchain Makefile");
		MainProjectManager engine = Pm.engine();
		Map<String, List> settings = new LinkedHashMap<>();
		settings.put("Includes", List.of(inc.toString()));
		settings.put("Sources", List.of(src.toString()));
		assertTrue(engine.setMXProjectSettings(settings));
		assertTrue(engine.startSettingForExternalTool());

		assertTrue(HostFixture.run("project generate").contains("successful"));
		String makefile = Files.readString(ioc.resolveSibling("Makefile"));
		String sources = makefile.substring(makefile.indexOf("C_SOURCES"), makefile.indexOf("ASM_SOURCES"));
		assertTrue(sources.contains("lib/src/lib.c"), makefile);
		assertFalse(sources.contains("lib/inc"), makefile);
		assertTrue(makefile.contains("-I" + inc), makefile);
	}

	@Test
	void aMissingFirmwareWithNoConnectionAsksAndCancelStops(@TempDir Path tmp) throws Exception {
		Path ioc = HostFixture.writeIoc(tmp.resolve("f1/f1.ioc"), "Mcu.Family=STM32F1", "Mcu.Name=STM32F103C8Tx",
				"Mcu.UserName=STM32F103C8Tx", "Mcu.CPN=STM32F103C8T6", "ProjectManager.DeviceId=STM32F103C8Tx",
				"ProjectManager.FirmwarePackage=STM32Cube FW_F1 V1.8.0", "ProjectManager.TargetToolchain=Makefile");
		HostFixture.run("config load " + ioc);
		String[] asked = { null };
		Thread cancel = Pm.answer(JOptionPane.class, p -> {
			asked[0] = String.valueOf(p.getMessage());
			p.setValue("Cancel");
		});
		try {
			assertFalse(Pm.engine().startSettingForExternalTool());
		} finally {
			cancel.interrupt();
		}
		assertTrue(asked[0].contains("connection to ST Server is not set"), asked[0]);
	}
}
