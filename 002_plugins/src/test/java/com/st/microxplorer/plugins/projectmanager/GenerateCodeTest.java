package com.st.microxplorer.plugins.projectmanager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugins.HostFixture;

/** `project generate`: the project folder it writes, and the cases where it writes no project. */
class GenerateCodeTest {

	@BeforeAll
	static void start() throws IOException {
		HostFixture.start();
	}

	@Test
	void generatesTheEwarmProjectOfAnF4(@TempDir Path dir) throws IOException {
		Path ioc = HostFixture.writeIoc(dir.resolve("in/f4.ioc"));
		assertTrue(Generation.generate(ioc, "f4", "EWARM", dir).contains("project generate -> OK"));
		Path project = dir.resolve("f4");
		for (String file : List.of("f4.ioc", "Src/system_stm32f4xx.c", "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c",
				"Drivers/CMSIS/Include/core_cm4.h", "EWARM/startup_stm32f407xx.s", "EWARM/stm32f407xx_flash.icf")) {
			assertTrue(Files.isRegularFile(project.resolve(file)), file);
		}
		assertFalse(Files.exists(project.resolve("mx.scratch")));
		String mxproject = Files.readString(project.resolve(".mxproject"));
		assertTrue(mxproject.contains("[PreviousUsedIarFiles]") && mxproject.contains("[PreviousGenFiles]"));
		assertTrue(mxproject.contains("HeaderPath=../Drivers/STM32F4xx_HAL_Driver/Inc;"));
		String ewp = Files.readString(project.resolve("EWARM/f4.ewp"));
		for (String line : List.of("<file>../Src/system_stm32f4xx.c</file>", "<file>startup_stm32f407xx.s</file>",
				"<file>../Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c</file>", "<includePath>../Drivers/CMSIS/Include</includePath>",
				"<define>USE_HAL_DRIVER</define>", "<define>STM32F407xx</define>", "<linkerFile>stm32f407xx_flash.icf</linkerFile>",
				"<heap>0x200</heap>", "<stack>0x400</stack>")) {
			assertTrue(ewp.contains(line), line);
		}
	}

	@Test
	void aMissingFirmwarePackageGivesNoProject(@TempDir Path dir) throws IOException {
		Path ioc = HostFixture.writeIoc(dir.resolve("in/f4.ioc"), "ProjectManager.FirmwarePackage=STM32Cube FW_F4 V9.9.9");
		Thread cancel = HostFixture.answerDialogs("Cancel");
		try {
			assertFalse(Generation.generate(ioc, "f4", "Makefile", dir).contains("is successful"));
		} finally {
			cancel.interrupt();
		}
		assertFalse(Files.exists(dir.resolve("f4/.mxproject")));
		assertFalse(Files.exists(dir.resolve("f4/Makefile")));
	}

	@Test
	void anMcuWithoutHalGetsNoToolchainProject(@TempDir Path dir) throws IOException {
		Path ioc = HostFixture.writeIoc(dir.resolve("in/s8.ioc"), "Mcu.Name=STM8S105C6Tx", "Mcu.UserName=STM8S105C6Tx",
				"Mcu.Family=STM8S", "Mcu.CPN=STM8S105C6T6");
		assertTrue(Generation.generate(ioc, "s8", "Makefile", dir).contains("project generate -> OK"));
		try (var files = Files.walk(dir)) {
			assertTrue(files.noneMatch(f -> f.endsWith(".mxproject") || f.endsWith("Makefile")));
		}
	}
}
