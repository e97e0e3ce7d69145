package com.st.microxplorer.plugins.projectmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugins.HostFixture;

/** What the generated project holds: library copy, second generation, project per context, memory loader. */
class GenerationRulesTest {

	private static final String HAL = "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c";

	@BeforeAll
	static void start() throws IOException {
		HostFixture.start();
	}

	@AfterEach
	void defaultRepository() {
		System.clearProperty("mx.repository");
	}

	@Test
	void theLibraryCopyModeDecidesWhatIsCopied(@TempDir Path dir) throws IOException {
		for (int mode = 0; mode < 3; mode++) {
			Path ioc = HostFixture.writeIoc(dir.resolve("in" + mode + "/m" + mode + ".ioc"), "ProjectManager.LibraryCopy=" + mode);
			assertTrue(Generation.generate(ioc, "m" + mode, "Makefile", dir).contains("project generate -> OK"));
		}
		String gcc = "Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/gcc/startup_stm32f407xx.s";
		// all: the folders of the needed files; necessary: those files; reference: none, the project points at the repository
		assertTrue(Files.exists(dir.resolve("m0/" + gcc)) && Files.exists(dir.resolve("m0/" + HAL)));
		assertTrue(!Files.exists(dir.resolve("m1/" + gcc)) && Files.exists(dir.resolve("m1/" + HAL)));
		assertFalse(Files.exists(dir.resolve("m2/Drivers")));
		assertTrue(Files.readString(dir.resolve("m1/Makefile")).contains("\n" + HAL + "\n"));
		assertTrue(Files.readString(dir.resolve("m2/Makefile")).contains("/STM32Cube_FW_F4_V1.0.0/" + HAL + "\n"));
	}

	@Test
	void aSecondGenerationTakesOutWhatIsNoLongerUsed(@TempDir Path dir) throws IOException {
		Path ioc = HostFixture.writeIoc(dir.resolve("in/up.ioc"), "ProjectManager.LibraryCopy=1");
		assertTrue(Generation.generate(ioc, "up", "EWARM", dir).contains("project generate -> OK"));
		Path ewp = dir.resolve("up/EWARM/up.ewp");
		Files.writeString(ewp, Files.readString(ewp).replace("</project>", "  <file>../User/user.c</file>\n</project>"));
		HostFixture.run("SetCopyLibrary \"copy as reference\"");
		assertTrue(HostFixture.run("project generate").contains("project generate -> OK"));
		String project = Files.readString(ewp);
		assertFalse(project.contains("<file>../" + HAL + "</file>"));
		assertFalse(project.contains("<includePath>../Drivers/CMSIS/Include</includePath>"));
		assertTrue(project.contains("/STM32Cube_FW_F4_V1.0.0/" + HAL + "</file>"));
		assertTrue(project.contains("<file>../User/user.c</file>"));
	}

	@Test
	void trustZoneAndDualCoreGiveAProjectPerContext(@TempDir Path dir) throws IOException {
		Generation.firmware(dir.resolve("repo"), "L5", "stm32l552xx", "system_stm32l5xx_s.c", "system_stm32l5xx_ns.c");
		Generation.firmware(dir.resolve("repo"), "H7", "stm32h745xx", "system_stm32h7xx_dualcore_boot_cm4_cm7.c");
		System.setProperty("mx.repository", dir.resolve("repo").toString());
		Path tz = HostFixture.writeIoc(dir.resolve("in/tz.ioc"), "Mcu.Name=STM32L552ZETxQ", "Mcu.UserName=STM32L552ZETxQ",
				"Mcu.Family=STM32L5", "Mcu.CPN=STM32L552ZET6Q", "Mcu.TrustZone=enable");
		assertTrue(Generation.generate(tz, "tz", "EWARM", dir).contains("project generate -> OK"));
		String secure = Files.readString(dir.resolve("tz/EWARM/tz_CortexM33S.ewp"));
		assertTrue(secure.contains("<file>../Secure/Src/system_stm32l5xx_s.c</file>") && !secure.contains("NonSecure"));
		assertTrue(Files.readString(dir.resolve("tz/EWARM/tz_CortexM33NS.ewp")).contains("<file>../NonSecure/Src/system_stm32l5xx_ns.c</file>"));
		assertTrue(Files.readString(dir.resolve("tz/EWARM/tz.eww")).contains("<project>tz_CortexM33S.ewp</project>"));
		String mxproject = Files.readString(dir.resolve("tz/.mxproject"));
		assertTrue(mxproject.contains("[CortexM33S:PreviousUsedIarFiles]") && mxproject.contains("[CortexM33NS:PreviousUsedIarFiles]"));

		Path dual = HostFixture.writeIoc(dir.resolve("in/dual.ioc"), "Mcu.Name=STM32H745ZITx", "Mcu.UserName=STM32H745ZITx",
				"Mcu.Family=STM32H7", "Mcu.CPN=STM32H745ZIT6", "Mcu.Context0=CortexM7", "Mcu.Context1=CortexM4");
		assertTrue(Generation.generate(dual, "dual", "EWARM", dir).contains("project generate -> OK"));
		for (String core : new String[] { "M7", "M4" }) {
			String project = Files.readString(dir.resolve("dual/EWARM/dual_Cortex" + core + ".ewp"));
			assertTrue(project.contains("<file>../Common/Src/system_stm32h7xx_dualcore_boot_cm4_cm7.c</file>"), core);
			assertTrue(project.contains("<define>CORE_C" + core + "</define>"), core);
		}
	}

	@Test
	void theExternalMemoryLoaderGetsItsPostBuildScript(@TempDir Path dir) throws IOException {
		Generation.firmware(dir.resolve("repo"), "H7RS", "stm32h7s7xx", "system_stm32h7rsxx.c");
		System.setProperty("mx.repository", dir.resolve("repo").toString());
		Path ioc = HostFixture.writeIoc(dir.resolve("in/rs.ioc"), "Mcu.Name=STM32H7S7L8HxH", "Mcu.UserName=STM32H7S7L8HxH",
				"Mcu.Family=STM32H7RS", "Mcu.CPN=STM32H7S7L8H6H", "Mcu.Context0=Boot", "Mcu.Context1=Appli",
				"Mcu.Context2=ExtMemLoader", "Mcu.IP1=EXTMEM_LOADER",
				"ProjectManager.ProjectStructure=Boot\\:Boot\\:true;Appli\\:Appli\\:true;ExtMemLoader\\:ExtMemLoader\\:true;");
		assertTrue(Generation.generate(ioc, "rs", "EWARM", dir).contains("project generate -> OK"));
		assertTrue(Files.readString(dir.resolve("rs/EWARM/ExtMemLoader/postbuild.sh")).startsWith("#!/bin/bash"));
		assertTrue(Files.readString(dir.resolve("rs/EWARM/rs_ExtMemLoader.ewp")).contains("<postBuild>&quot;$PROJ_DIR$/postbuild.sh&quot;</postBuild>"));
		assertTrue(Files.readString(dir.resolve("rs/EWARM/rs_Appli.ewp")).contains("<postBuild></postBuild>"));
		assertEquals(3, Files.list(dir.resolve("rs/EWARM")).filter(f -> f.toString().endsWith(".ewp")).count());
	}
}
