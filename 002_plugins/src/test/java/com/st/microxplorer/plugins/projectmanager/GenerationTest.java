/*
 * Generates projects through the typed project commands and inspects what is written: the project
 * folder, .mxproject, the IDE project files and which drivers are copied. generate loads the
 * project, names it, picks the toolchain and folder, and then generates. firmware builds a small
 * package in a temporary repository and points mx.repository at it, and the after-each hook clears
 * that property. Several tests edit generated files and regenerate to check what a second
 * generation keeps and drops. The user-script test runs generation on its own thread so it can
 * probe the busy state meanwhile.
 */
package com.st.microxplorer.plugins.projectmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.HostFixture;

/**
 * `project generate`: the project folder it writes, the cases where it writes no project, and what the generated
 * project holds (library copy, second generation, project per context, memory loader, user scripts).
 */
@TestMethodOrder(OrderAnnotation.class)
class GenerationTest {

	/**
	 * The F4 HAL source as a path inside the generated project. In the EWARM files it appears with
	 * ../ because they sit one folder down.
	 */
	private static final String HAL = "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c";

	@BeforeAll
	static void start() throws IOException {
		HostFixture.start();
	}

	@AfterEach
	void defaultRepository() {
		// Only firmware sets this property, and clearing it lets the next test generate from the
		// default repository.
		System.clearProperty("mx.repository");
	}

	/** Loads the project file (not saving the one open before), names it, picks the toolchain and the folder, generates; what generate printed. */
	static String generate(Path ioc, String name, String toolchain, Path folder) throws Exception {
		// Each command's output is dropped and only generate's output is returned, so a failed
		// name, toolchain or path command shows only in what is generated.
		HostFixture.load(ioc);
		HostFixture.run("project name " + name);
		HostFixture.run("project toolchain " + toolchain);
		HostFixture.run("project path " + folder);
		return HostFixture.run("project generate");
	}

	/** A firmware package "STM32Cube_FW_<fam>_V1.0.0" under repo: HAL, CMSIS, the IAR start-up and these templates. */
	static void firmware(Path repo, String fam, String device, String... templates) throws IOException {
		// For fam L5 and device stm32l552xx this gives repo/STM32Cube_FW_L5_V1.0.0/Drivers holding
		// STM32L5xx_HAL_Driver/Inc/stm32l5xx_hal.h and Src/stm32l5xx_hal.c,
		// CMSIS/Include/core_cm4.h, and
		// CMSIS/Device/ST/STM32L5xx/Source/Templates/iar/startup_stm32l552xx.s, plus each template
		// in Templates/.
		Path drivers = repo.resolve("STM32Cube_FW_" + fam + "_V1.0.0/Drivers");
		String hal = "STM32" + fam + "xx_HAL_Driver/", f = fam.toLowerCase(), tpl = "CMSIS/Device/ST/STM32" + fam + "xx/Source/Templates/";
		List<String> files = new ArrayList<>(List.of(hal + "Inc/stm32" + f + "xx_hal.h", hal + "Src/stm32" + f + "xx_hal.c",
				"CMSIS/Include/core_cm4.h", tpl + "iar/startup_" + device + ".s"));
		for (String template : templates) {
			files.add(tpl + template);
		}
		for (String file : files) {
			// Creates the parent folders first, since writeString does not create them.
			Files.createDirectories(drivers.resolve(file).getParent());
			Files.writeString(drivers.resolve(file), "/* placeholder */\n");
		}
		// Set on every call, so two packages built in the same repo leave the same value.
		System.setProperty("mx.repository", repo.toString());
	}

	@Test
	void generatesTheEwarmProjectOfAnF4(@TempDir Path dir) throws Exception {
		Path ioc = HostFixture.writeIoc(dir.resolve("in/f4.ioc"));
		assertTrue(generate(ioc, "f4", "EWARM", dir).contains("project generate -> OK"));
		Path project = dir.resolve("f4");
		for (String file : List.of("f4.ioc", "Src/system_stm32f4xx.c", HAL, "Drivers/CMSIS/Include/core_cm4.h",
				"EWARM/startup_stm32f407xx.s", "EWARM/stm32f407xx_flash.icf")) {
			assertTrue(Files.isRegularFile(project.resolve(file)), file);
		}
		// No mx.scratch is left behind in the finished project.
		assertFalse(Files.exists(project.resolve("mx.scratch")));
		String mxproject = Files.readString(project.resolve(".mxproject"));
		// .mxproject keeps an IAR section listing the sources and header paths it used, relative
		// to the project subfolder.
		assertTrue(mxproject.contains("[PreviousUsedIarFiles]") && mxproject.contains("SourceFiles=../" + HAL + ";"));
		assertTrue(mxproject.contains("HeaderPath=../Drivers/STM32F4xx_HAL_Driver/Inc;"));
		String ewp = Files.readString(project.resolve("EWARM/f4.ewp"));
		for (String line : List.of("<file>../Src/system_stm32f4xx.c</file>", "<file>startup_stm32f407xx.s</file>",
				"<file>../" + HAL + "</file>", "<includePath>../Drivers/CMSIS/Include</includePath>",
				"<define>USE_HAL_DRIVER</define>", "<define>STM32F407xx</define>", "<linkerFile>stm32f407xx_flash.icf</linkerFile>",
				"<heap>0x200</heap>", "<stack>0x400</stack>")) {
			assertTrue(ewp.contains(line), line);
		}
	}

	/** The IDE of the plug-in jar the build puts beside db/: its project in its folder, then under the root. */
	@Test
	void theShippedIdePluginWritesItsProjectInItsFolderOrUnderTheRoot(@TempDir Path dir) throws Exception {
		Path ioc = HostFixture.writeIoc(dir.resolve("in/f4.ioc"));
		// STM32CubeIDE comes from the shipped plug-in. Its project goes into the STM32CubeIDE
		// folder, and the toolchain is saved in the copied .ioc.
		assertTrue(generate(ioc, "f4", "STM32CubeIDE", dir).contains("project generate -> OK"));
		String project = Files.readString(dir.resolve("f4/STM32CubeIDE/f4.cproject"));
		for (String line : List.of("<file>../Src/system_stm32f4xx.c</file>", "<includePath>../Drivers/CMSIS/Include</includePath>",
				"<define>STM32F407xx</define>", "<linkerFile>STM32F407VGTX_FLASH.ld</linkerFile>", "<heap>0x200</heap>")) {
			assertTrue(project.contains(line), line);
		}
		assertEquals("STM32CubeIDE", HostFixture.read(dir.resolve("f4/f4.ioc")).getProperty("ProjectManager.TargetToolchain"));
		// With generate-under-root switched on, the .cproject is written at the project root and
		// its paths lose their ../.
		HostFixture.run("project generateunderroot 1");
		assertTrue(HostFixture.run("project generate").contains("project generate -> OK"));
		assertTrue(Files.readString(dir.resolve("f4/f4.cproject")).contains("<file>Src/system_stm32f4xx.c</file>"));
	}

	@Test
	void aMissingFirmwarePackageGivesNoProject(@TempDir Path dir) throws Exception {
		// No V9.9.9 package exists in the repository. AskForMigrate=false and the Cancel answers
		// leave generation without a package, so neither .mxproject nor Makefile appears.
		Path ioc = HostFixture.writeProject(dir.resolve("in/f4.ioc"), "ProjectManager.FirmwarePackage=STM32Cube FW_F4 V9.9.9",
				"ProjectManager.AskForMigrate=false");
		Thread cancel = HostFixture.answerDialogs("Cancel");
		try {
			assertFalse(generate(ioc, "f4", "Makefile", dir).contains("is successful"));
		} finally {
			// Stops the answering thread even when the assertion above fails.
			cancel.interrupt();
		}
		assertFalse(Files.exists(dir.resolve("f4/.mxproject")));
		assertFalse(Files.exists(dir.resolve("f4/Makefile")));
	}

	/** Last: after an MCU without HAL, an H7RS project loads without its Boot Path tab (and fails). */
	@Test
	@Order(Integer.MAX_VALUE)
	void anMcuWithoutHalGetsNoToolchainProject(@TempDir Path dir) throws Exception {
		Path ioc = HostFixture.writeIoc(dir.resolve("in/s8.ioc"), "Mcu.Name=STM8S105C6Tx", "Mcu.UserName=STM8S105C6Tx",
				"Mcu.Family=STM8S", "Mcu.CPN=STM8S105C6T6");
		// An STM8 part has no HAL. generate still reports OK, yet no .mxproject or Makefile
		// appears anywhere under dir.
		assertTrue(generate(ioc, "s8", "Makefile", dir).contains("project generate -> OK"));
		try (var files = Files.walk(dir)) {
			// Path.endsWith compares whole name elements, so only files named exactly .mxproject
			// or Makefile match.
			assertTrue(files.noneMatch(f -> f.endsWith(".mxproject") || f.endsWith("Makefile")));
		}
	}

	@Test
	void theLibraryCopyModeDecidesWhatIsCopied(@TempDir Path dir) throws Exception {
		for (int mode = 0; mode < 3; mode++) {
			// Modes 0, 1 and 2 each get their own in<mode> input folder and m<mode> project.
			Path ioc = HostFixture.writeIoc(dir.resolve("in" + mode + "/m" + mode + ".ioc"), "ProjectManager.LibraryCopy=" + mode);
			assertTrue(generate(ioc, "m" + mode, "Makefile", dir).contains("project generate -> OK"));
		}
		String gcc = "Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/gcc/startup_stm32f407xx.s";
		// all: the folders of the needed files; necessary: those files; reference: none, the project points at the repository
		assertTrue(Files.exists(dir.resolve("m0/" + gcc)) && Files.exists(dir.resolve("m0/" + HAL)));
		assertTrue(!Files.exists(dir.resolve("m1/" + gcc)) && Files.exists(dir.resolve("m1/" + HAL)));
		assertFalse(Files.exists(dir.resolve("m2/Drivers")));
		// The necessary copy lists the HAL file by its project path, and the reference copy lists
		// it inside the repository's STM32Cube_FW_F4_V1.0.0.
		assertTrue(Files.readString(dir.resolve("m1/Makefile")).contains("\n" + HAL + "\n"));
		assertTrue(Files.readString(dir.resolve("m2/Makefile")).contains("/STM32Cube_FW_F4_V1.0.0/" + HAL + "\n"));
	}

	@Test
	void aSecondGenerationTakesOutWhatIsNoLongerUsed(@TempDir Path dir) throws Exception {
		Path ioc = HostFixture.writeIoc(dir.resolve("in/up.ioc"), "ProjectManager.LibraryCopy=1");
		assertTrue(generate(ioc, "up", "EWARM", dir).contains("project generate -> OK"));
		Path ewp = dir.resolve("up/EWARM/up.ewp");
		// Adds a file of the user's own to the generated .ewp before regenerating.
		Files.writeString(ewp, Files.readString(ewp).replace("</project>", "  <file>../User/user.c</file>\n</project>"));
		// Switches to copy-as-reference. The regenerated .ewp must drop the first generation's ../
		// HAL and include entries, point into the repository instead, and keep the user's entry.
		HostFixture.run("SetCopyLibrary \"copy as reference\"");
		assertTrue(HostFixture.run("project generate").contains("project generate -> OK"));
		String project = Files.readString(ewp);
		assertFalse(project.contains("<file>../" + HAL + "</file>"));
		assertFalse(project.contains("<includePath>../Drivers/CMSIS/Include</includePath>"));
		assertTrue(project.contains("/STM32Cube_FW_F4_V1.0.0/" + HAL + "</file>"));
		assertTrue(project.contains("<file>../User/user.c</file>"));
	}

	@Test
	void trustZoneAndDualCoreGiveAProjectPerContext(@TempDir Path dir) throws Exception {
		// Both packages share one repo: L5 with its secure and non-secure system templates, and H7
		// with the dual-core boot one.
		firmware(dir.resolve("repo"), "L5", "stm32l552xx", "system_stm32l5xx_s.c", "system_stm32l5xx_ns.c");
		firmware(dir.resolve("repo"), "H7", "stm32h745xx", "system_stm32h7xx_dualcore_boot_cm4_cm7.c");
		Path tz = HostFixture.writeIoc(dir.resolve("in/tz.ioc"), "Mcu.Name=STM32L552ZETxQ", "Mcu.UserName=STM32L552ZETxQ",
				"Mcu.Family=STM32L5", "Mcu.CPN=STM32L552ZET6Q", "Mcu.TrustZone=enable");
		assertTrue(generate(tz, "tz", "EWARM", dir).contains("project generate -> OK"));
		// TrustZone gives one .ewp per context with Secure and NonSecure sources kept apart, both
		// listed in the workspace and each with its own .mxproject section.
		String secure = Files.readString(dir.resolve("tz/EWARM/tz_CortexM33S.ewp"));
		assertTrue(secure.contains("<file>../Secure/Src/system_stm32l5xx_s.c</file>") && !secure.contains("NonSecure"));
		assertTrue(Files.readString(dir.resolve("tz/EWARM/tz_CortexM33NS.ewp")).contains("<file>../NonSecure/Src/system_stm32l5xx_ns.c</file>"));
		assertTrue(Files.readString(dir.resolve("tz/EWARM/tz.eww")).contains("<project>tz_CortexM33S.ewp</project>"));
		String mxproject = Files.readString(dir.resolve("tz/.mxproject"));
		assertTrue(mxproject.contains("[CortexM33S:PreviousUsedIarFiles]") && mxproject.contains("[CortexM33NS:PreviousUsedIarFiles]"));
		// a define the user adds stays when the previous generation's assembler had one of that name
		int at = mxproject.indexOf("ADefines=", mxproject.indexOf("[CortexM33S:PreviousUsedIarFiles]"));
		Files.writeString(dir.resolve("tz/.mxproject"), mxproject.substring(0, at) + "ADefines=MY_DEF;" + mxproject.substring(at + 9));
		Path ewp = dir.resolve("tz/EWARM/tz_CortexM33S.ewp");
		// Adds the same define to the secure .ewp, and the regeneration must keep it.
		Files.writeString(ewp, secure.replace("</project>", "  <define>MY_DEF</define>\n</project>"));
		assertTrue(HostFixture.run("project generate").contains("project generate -> OK"));
		assertTrue(Files.readString(ewp).contains("<define>MY_DEF</define>"));

		Path dual = HostFixture.writeIoc(dir.resolve("in/dual.ioc"), "Mcu.Name=STM32H745ZITx", "Mcu.UserName=STM32H745ZITx",
				"Mcu.Family=STM32H7", "Mcu.CPN=STM32H745ZIT6", "Mcu.Context0=CortexM7", "Mcu.Context1=CortexM4");
		assertTrue(generate(dual, "dual", "EWARM", dir).contains("project generate -> OK"));
		// Each core's .ewp gets the common dual-core boot file and its own CORE_CM7 or CORE_CM4
		// define.
		for (String core : new String[] { "M7", "M4" }) {
			String project = Files.readString(dir.resolve("dual/EWARM/dual_Cortex" + core + ".ewp"));
			assertTrue(project.contains("<file>../Common/Src/system_stm32h7xx_dualcore_boot_cm4_cm7.c</file>"), core);
			assertTrue(project.contains("<define>CORE_C" + core + "</define>"), core);
		}
	}

	@Test
	void typedHeapAndStackSizesReachTheSavedProjectAndTheGeneratedOnes(@TempDir Path dir) throws Exception {
		generate(HostFixture.writeIoc(dir.resolve("in/sz.ioc")), "sz", "EWARM", dir);
		// Sizes typed after a generation must reach both the .ioc (HeapSize 0x1600) and the .ewp
		// at the next generation.
		HostFixture.run("project set heapsize 0x1600");
		HostFixture.run("project set stacksize 0x1800");
		assertTrue(HostFixture.run("project generate").contains("project generate -> OK"));
		assertEquals("0x1600", HostFixture.read(dir.resolve("sz/sz.ioc")).getProperty("ProjectManager.HeapSize"));
		String ewp = Files.readString(dir.resolve("sz/EWARM/sz.ewp"));
		assertTrue(ewp.contains("<heap>0x1600</heap>") && ewp.contains("<stack>0x1800</stack>"), ewp);

		generate(HostFixture.writeIoc(dir.resolve("in/tz.ioc"), "Mcu.Name=STM32H573IIKxQ", "Mcu.UserName=STM32H573IIKxQ",
				"Mcu.Family=STM32H5", "Mcu.CPN=STM32H573IIK3Q", "Mcu.TrustZone=enable"), "tz", "EWARM", dir);
		// Sizes set by context: M33S's heap and M33NS's stack each land in their own context's
		// .ewp.
		HostFixture.run("project set heapbycontext M33S 0x2800");
		HostFixture.run("project set stackbycontext M33NS 0x3800");
		assertTrue(HostFixture.run("project generate").contains("project generate -> OK"));
		assertTrue(Files.readString(dir.resolve("tz/EWARM/tz_CortexM33S.ewp")).contains("<heap>0x2800</heap>"));
		assertTrue(Files.readString(dir.resolve("tz/EWARM/tz_CortexM33NS.ewp")).contains("<stack>0x3800</stack>"));
	}

	@Test
	void theExternalMemoryLoaderGetsItsPostBuildScript(@TempDir Path dir) throws Exception {
		firmware(dir.resolve("repo"), "H7RS", "stm32h7s7xx", "system_stm32h7rsxx.c");
		// The Java \\: becomes \: in the file, the properties escape for a colon. The structure
		// marks all three contexts true.
		Path ioc = HostFixture.writeIoc(dir.resolve("in/rs.ioc"), "Mcu.Name=STM32H7S7L8HxH", "Mcu.UserName=STM32H7S7L8HxH",
				"Mcu.Family=STM32H7RS", "Mcu.CPN=STM32H7S7L8H6H", "Mcu.Context0=Boot", "Mcu.Context1=Appli",
				"Mcu.Context2=ExtMemLoader", "Mcu.IP1=EXTMEM_LOADER",
				"ProjectManager.ProjectStructure=Boot\\:Boot\\:true;Appli\\:Appli\\:true;ExtMemLoader\\:ExtMemLoader\\:true;");
		assertTrue(generate(ioc, "rs", "EWARM", dir).contains("project generate -> OK"));
		// Only the external memory loader's project gets postbuild.sh, called from its post-build
		// step. Appli's step stays empty, and there is one .ewp per context, three in all.
		assertTrue(Files.readString(dir.resolve("rs/EWARM/ExtMemLoader/postbuild.sh")).startsWith("#!/bin/bash"));
		assertTrue(Files.readString(dir.resolve("rs/EWARM/rs_ExtMemLoader.ewp")).contains("<postBuild>&quot;$PROJ_DIR$/postbuild.sh&quot;</postBuild>"));
		assertTrue(Files.readString(dir.resolve("rs/EWARM/rs_Appli.ewp")).contains("<postBuild></postBuild>"));
		assertEquals(3, Files.list(dir.resolve("rs/EWARM")).filter(f -> f.toString().endsWith(".ewp")).count());
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void theUserScriptsRunAroundTheGenerationWhileExitIsRefused(@TempDir Path dir) throws Exception {
		Path project = Files.createDirectories(dir.resolve("busy"));
		// before.sh waits 2 s and leaves its mark only if the .ewp does not exist yet, which
		// proves it ran before the project was written. after.sh leaves its mark only once the
		// .ewp exists.
		script(project.resolve("before.sh"), "sleep 2; [ -f EWARM/busy.ewp ] || touch before.done");
		script(project.resolve("after.sh"), "[ -f EWARM/busy.ewp ] && touch after.done");
		Path ioc = HostFixture.writeIoc(dir.resolve("in/busy.ioc"), "ProjectManager.UAScriptBeforePath=before.sh",
				"ProjectManager.UAScriptAfterPath=after.sh");
		// Generation runs on its own thread so this one can watch the busy state and try an exit
		// meanwhile.
		Thread generation = new Thread(() -> {
			try {
				generate(ioc, "busy", "EWARM", dir);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		generation.start();
		PluginView projectManager = HostFixture.projectManager();
		// Polls up to 100 times at 50 ms, 5 s in all, for the project manager to turn busy.
		for (int i = 0; i < 100 && !projectManager.isBusy(); i++) {
			Thread.sleep(50);
		}
		assertTrue(projectManager.getBusyText().startsWith("Code is being generated"));
		Thread ok = HostFixture.answerDialogs("OK");
		try {
			// refused while busy (an exit would end this test's JVM here)
			HostFixture.fileManager().getSpecificTask(106, null);
		} finally {
			ok.interrupt();
		}
		// Waits up to 30 s for generation to end. The two marker files then prove the order the
		// scripts ran in.
		generation.join(30000);
		assertFalse(projectManager.isBusy());
		assertTrue(Files.exists(project.resolve("before.done")) && Files.exists(project.resolve("after.done")));
	}

	private static void script(Path file, String command) throws IOException {
		Files.writeString(file, "#!/bin/sh\n" + command + "\n");
		// rwxr-xr-x makes the scripts executable so generation can run them.
		Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rwxr-xr-x"));
	}
}
