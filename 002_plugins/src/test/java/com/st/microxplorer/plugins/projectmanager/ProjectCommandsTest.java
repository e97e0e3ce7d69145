/*
 * Checks the Project Manager's typed commands against the settings they leave in a saved .ioc, on
 * a host started once for the class. Before each test a project at a/a.ioc with CoupleFile=true is
 * written into the temporary folder and loaded. The helpers ok, saved and get wrap run: ok looks
 * for the "-> OK" marker, saved checks a command and then saves the open project and reads back
 * one key, and get takes the first output line. Most tests run a command, save, and compare one
 * ProjectManager key; the TrustZone tests build a two-context project through trustZone.
 */
package com.st.microxplorer.plugins.projectmanager;

import static com.st.microxplorer.plugins.HostFixture.answer;
import static com.st.microxplorer.plugins.HostFixture.engine;
import static com.st.microxplorer.plugins.HostFixture.load;
import static com.st.microxplorer.plugins.HostFixture.read;
import static com.st.microxplorer.plugins.HostFixture.run;
import static com.st.microxplorer.plugins.HostFixture.save;
import static com.st.microxplorer.plugins.HostFixture.writeProject;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.maingui.About;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.HostFixture;

/**
 * Jobs 1 to 3: a project's ProjectManager.* keys become the Project Manager's settings and are written back; each
 * typed command changes its setting, which the saved project shows; a project of a newer version is refused.
 */
class ProjectCommandsTest {

	/**
	 * A fresh temporary folder for each test; every project path is resolved under it.
	 */
	@TempDir
	Path dir;
	/**
	 * The project opened before each test, which saved() saves and the tests read back.
	 */
	private Path ioc;

	@BeforeAll
	static void start() throws Exception {
		// Starts the host once; every test then runs its commands against that same running
		// program.
		HostFixture.start();
	}

	@BeforeEach
	void open() throws Exception {
		// Each test starts from this project. Because it sets no heap size, its saved HeapSize is
		// 0x200, which later tests compare against.
		ioc = load(writeProject(dir.resolve("a/a.ioc"), "ProjectManager.CoupleFile=true"));
	}

	private static boolean ok(String command) {
		// A command counts as accepted only if its output contains "-> OK"; a refusal prints "->
		// KO" instead.
		return run(command).contains("-> OK");
	}

	private String saved(String command, String key) throws Exception {
		// Fails with the command text as the message if the command is refused, so a later key
		// mismatch can't hide a refusal.
		assertTrue(ok(command), command);
		// Saves the open project and returns one key of what was written, e.g.
		// "ProjectManager.CoupleFile".
		return save(ioc).getProperty(key);
	}

	private static String get(String command) {
		// Queries print their value on the first output line, e.g. "0x300" for a heap by context.
		return run(command).lines().findFirst().get();
	}

	@Test
	void loadThenSaveWritesEverySettingBack() throws Exception {
		// These folders exist so that the relative paths ../fw and tc/ in the project point to
		// real folders when it is loaded.
		Files.createDirectories(dir.resolve("fw/Drivers/STM32F4xx_HAL_Driver"));
		Files.createDirectories(dir.resolve("fw/Drivers/CMSIS"));
		Files.createDirectories(dir.resolve("rt/tc"));
		Path rt = writeProject(dir.resolve("rt/rt.ioc"), "ProjectManager.ProjectFileName=rt.ioc",
				"ProjectManager.TargetToolchain=MDK-ARM V5.32", "ProjectManager.BackupPrevious=true",
				"ProjectManager.CompilerOptimize=3", "ProjectManager.CoupleFile=true",
				"ProjectManager.CustomerFirmwarePackage=../fw", "ProjectManager.DefaultFWLocation=false",
				"ProjectManager.DeletePrevious=false", "ProjectManager.FreePins=true", "ProjectManager.HalAssertFull=true",
				"ProjectManager.HeapSize=0x345", "ProjectManager.StackSize=0x678", "ProjectManager.KeepUserCode=false",
				"ProjectManager.LibraryCopy=2", "ProjectManager.MainLocation=Src", "ProjectManager.NoMain=true",
				"ProjectManager.ToolChainLocation=tc/", "ProjectManager.UAScriptBeforePath=before.sh",
				"ProjectManager.UAScriptAfterPath=after.sh", "ProjectManager.MultiThreaded=true",
				"ProjectManager.ThreadSafeStrategy=Cortex-M4:GenericStrategy2,", "ProjectManager.iocOrigin=Board",
				"ProjectManager.functionlistsort=1-SystemClock_Config-RCC-false-HAL-false,2-MX_USART2_Init-USART2-false-LL-true");
		// The file's keys are read before loading, so the round trip is compared against exactly
		// what was written.
		Properties before = read(rt);
		load(rt);
		// Shows that the load took effect before saving, rather than the default 0x200 being kept.
		assertTrue(run("project get heapsize").startsWith("0x345"));
		Properties after = save(rt);
		// Only keys that were in the written file are compared; keys the save adds are not
		// checked.
		for (String key : before.stringPropertyNames()) {
			assertEquals(before.getProperty(key), after.getProperty(key), key);
		}
	}

	@Test
	void aProjectOfANewerVersionIsRefused() throws Exception {
		Path newer = writeProject(dir.resolve("b/b.ioc"), "MxCube.Version=99.1.0", "ProjectManager.HeapSize=0x222");
		List<String> said = new ArrayList<>();
		answer("OK", said);
		// The refusal is expected to produce exactly one message that names both the project's
		// version and the program's own version.
		assertTrue(run("config load " + newer).contains("-> KO"));
		assertEquals(1, said.size());
		assertTrue(said.get(0).contains("version 99.1.0") && said.get(0).contains("version is " + About.getVersion()), said.get(0));
		// The refused project is not loaded: the open a.ioc keeps its heap size of 0x200, not the
		// refused file's 0x222.
		assertTrue(run("project get heapsize").startsWith("0x200"));
	}

	@Test
	void importNameAndPathSaveTheSettingsAsANewProjectInItsFolder() throws Exception {
		load(writeProject(dir.resolve("b/b.ioc"), "ProjectManager.HeapSize=0x900", "ProjectManager.TargetToolchain=CMake", "board=NUCLEO"));
		run("project import");
		assertTrue(ok("project name c"));
		assertTrue(ok("project path " + dir.resolve("new")));
		// Setting the path saves the imported settings as a new project in a folder named after
		// it, new/c/c.ioc.
		Properties saved = read(dir.resolve("new/c/c.ioc"));
		assertEquals("c", saved.getProperty("ProjectManager.ProjectName"));
		assertEquals("0x900", saved.getProperty("ProjectManager.HeapSize"));
		assertEquals("CMake", saved.getProperty("ProjectManager.TargetToolchain"));
		// The imported project's board entry is not kept but saved as "custom".
		assertEquals("custom", saved.getProperty("board"));
		// The open project's own folder can't be taken again.
		assertTrue(run("project path " + dir.resolve("new")).contains("-> KO"));
	}

	@Test
	void toolchainTakesASupportedNameAndListsThemForAnother() throws Exception {
		// A name containing a space is quoted so that it reaches the command as one argument.
		assertEquals("EWARM V9.20", saved("project toolchain \"EWARM V9.20\"", "ProjectManager.TargetToolchain"));
		String refused = run("project toolchain Foo");
		// A refused name lists the supported toolchains, each indented by two spaces (CMake among
		// them), and leaves the setting as it was.
		assertTrue(refused.contains("Invalid toolchain") && refused.contains("  CMake") && refused.contains("-> KO"), refused);
		assertEquals("EWARM V9.20", save(ioc).getProperty("ProjectManager.TargetToolchain"));
	}

	@Test
	void toolchainLocationIsCreatedAndSavedInTheProject() throws Exception {
		// The absolute folder is stored relative to the project's folder a, so a/tc is saved as
		// "tc/".
		assertEquals("tc/", saved("project toolchainlocation " + dir.resolve("a/tc"), "ProjectManager.ToolChainLocation"));
		assertTrue(Files.isDirectory(dir.resolve("a/tc")));
	}

	@Test
	void eachContextOfATrustZoneProjectKeepsItsOwnSizes() throws Exception {
		// Sizes are given per context as CONTEXT-value pairs separated by commas, e.g.
		// M33NS-0x300.
		Path tz = load(trustZone("M33S-0x200,M33NS-0x300", "M33S-0x400,M33NS-0x500"));
		assertEquals("0x300", get("project get heapbycontext M33NS"));
		assertEquals("0x400", get("project get stackbycontext M33S"));
		assertTrue(ok("project set heapbycontext M33NS 0x1000"));
		assertTrue(ok("project set stackbycontext M33S 0x2000"));
		assertEquals("0x1000", get("project get heapbycontext M33NS"));
		// A context the project does not have prints "null".
		assertEquals("null", get("project get heapbycontext M4"));
		// A set with no size is refused and changes nothing.
		assertTrue(run("project set heapbycontext M33NS").contains("-> KO"));
		Properties saved = save(tz);
		// Only the changed context's value is replaced in the saved list; M33S keeps 0x200.
		assertEquals("M33S-0x200,M33NS-0x1000", saved.getProperty("ProjectManager.HeapSize"));
		assertEquals("M33S-0x2000,M33NS-0x500", saved.getProperty("ProjectManager.StackSize"));
	}

	@Test
	void oneSizeGoesToEveryContext() throws Exception {
		// A size with no context prefix is given to every context; heap and stack stay separate.
		load(trustZone("0x600", "0x700"));
		assertEquals("0x600", get("project get heapbycontext M33S"));
		assertEquals("0x600", get("project get heapbycontext M33NS"));
		assertEquals("0x700", get("project get stackbycontext M33NS"));
	}

	@Test
	void sizeListsShorterThanTheContextsLoadTheRestOfTheProject() throws Exception {
		Path tz = trustZone("M33S-0x200,M33NS-0x300", "M33S-0x400,M33NS-0x500");
		// A third context, CortexM4, is appended after the size lists, which don't mention it,
		// together with one more key that loading must still read.
		load(Files.writeString(tz, "Mcu.Context2=CortexM4\nProjectManager.NoMain=true\n", StandardOpenOption.APPEND));
		assertEquals("0x400", get("project get stackbycontext M33S"));
		// NoMain is true only if loading went on past the short lists.
		assertTrue(engine().getProjectSettings().isNoMain());
	}

	/**
	 * Writes an H5 project with TrustZone enabled and the two contexts CortexM33S and CortexM33NS,
	 * with the given heap and stack values.
	 */
	private Path trustZone(String heap, String stack) throws Exception {
		return writeProject(dir.resolve("tz/tz.ioc"), "Mcu.Name=STM32H563ZITx", "Mcu.UserName=STM32H563ZITx",
				"Mcu.Family=STM32H5", "Mcu.CPN=STM32H563ZIT6", "Mcu.Package=LQFP144", "Mcu.TrustZone=enable",
				"Mcu.Context0=CortexM33S", "Mcu.Context1=CortexM33NS", "ProjectManager.DeviceId=STM32H563ZITx",
				"ProjectManager.FirmwarePackage=STM32Cube FW_H5 V1.5.0", "ProjectManager.HeapSize=" + heap,
				"ProjectManager.StackSize=" + stack);
	}

	@Test
	void coupleFilesByIpOnlyForOne() throws Exception {
		// Only "1" turns coupling on. "yes" is still answered OK, but it saves false even though
		// the project started with true.
		assertEquals("false", saved("project couplefilesbyip yes", "ProjectManager.CoupleFile"));
		assertEquals("true", saved("project couplefilesbyip 1", "ProjectManager.CoupleFile"));
	}

	@Test
	void generateUnderRootIsRefusedForAToolchainWithItsOwnFolder() throws Exception {
		// The command is accepted, yet for this project UnderRoot is saved as false.
		assertEquals("false", saved("project generateunderroot 1", "ProjectManager.UnderRoot"));
	}

	@Test
	void customFirmwarePathReplacesTheRepository() throws Exception {
		// The absolute firmware folder is stored relative to the project folder a, which gives
		// "../fw".
		assertEquals("../fw", saved("project setCustomFWPath " + dir.resolve("fw"), "ProjectManager.CustomerFirmwarePackage"));
		// Reads the file that saved() just wrote, where choosing a custom path also turned
		// DefaultFWLocation off.
		assertEquals("false", read(ioc).getProperty("ProjectManager.DefaultFWLocation"));
		assertTrue(Files.isDirectory(dir.resolve("fw")));
	}

	@Test
	void projectSaveSetsTheProjectPropertiesOnly() throws Exception {
		assertTrue(ok("project set heapsize 0xA00"));
		// "project save" takes an argument that is not used.
		assertTrue(ok("project save unused"));
		assertEquals("0xA00", MxSystem.getMxSystem().getProperty("ProjectManager.HeapSize", ""));
		// The .ioc itself is not rewritten, because the helper save() is never called, so it still
		// holds 0x200.
		assertEquals("0x200", read(ioc).getProperty("ProjectManager.HeapSize"));
	}

	@Test
	void setDriverTakesLLOrHALOnly() throws Exception {
		String key = "ProjectManager.functionlistsort";
		// The matching functionlistsort entry records the driver as its fifth dash-separated
		// field.
		assertTrue(saved("setDriver USART2 LL", key).contains("MX_USART2_Init-USART2-false-LL"));
		// An unknown driver name leaves the LL chosen before in place.
		assertTrue(saved("setDriver USART2 XX", key).contains("MX_USART2_Init-USART2-false-LL"));
	}

	@Test
	void structureAdvancedOrBasic() throws Exception {
		assertEquals("Src", saved("SetStructure Basic", "ProjectManager.MainLocation"));
		assertEquals("Core/Src", saved("SetStructure Advanced", "ProjectManager.MainLocation"));
	}

	/** "copy as reference" is GenerationTest's second generation. */
	@Test
	void copyLibraryByItsWords() throws Exception {
		// The typed words map to numbers: "copy only" gives 1 and "copy all" gives 0.
		assertEquals("1", saved("SetCopyLibrary \"copy only\"", "ProjectManager.LibraryCopy"));
		assertEquals("0", saved("SetCopyLibrary \"copy all\"", "ProjectManager.LibraryCopy"));
	}
}
