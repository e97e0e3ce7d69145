package com.st.microxplorer.plugins.projectmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.HostFixture;

/** Job 2: each typed command of the Project Manager changes its setting, which the saved project shows. */
class ProjectCommandsTest {

	@TempDir
	Path dir;
	private Path ioc;

	@BeforeAll
	static void start() throws Exception {
		HostFixture.start();
		HostFixture.answerDialogs("No");
	}

	@BeforeEach
	void open() throws Exception {
		ioc = Projects.write(dir.resolve("a/a.ioc"), "ProjectManager.ProjectName=a", "ProjectManager.CoupleFile=true");
		Projects.load(ioc);
	}

	private static boolean ok(String command) {
		return HostFixture.run(command).contains("-> OK");
	}

	private String saved(String command, String key) throws Exception {
		assertTrue(ok(command), command);
		return Projects.save(ioc).getProperty(key);
	}

	@Test
	void nameAndPathSaveTheProjectInItsNewFolder() throws Exception {
		assertTrue(ok("project name demo"));
		assertTrue(ok("project path " + dir.resolve("out")));
		Properties saved = Projects.read(dir.resolve("out/demo/demo.ioc"));
		assertEquals("demo", saved.getProperty("ProjectManager.ProjectName"));
		assertEquals("0x300", saved.getProperty("ProjectManager.HeapSize"));
		// The open project's own folder can't be taken again.
		assertTrue(HostFixture.run("project path " + dir.resolve("out")).contains("-> KO"));
	}

	@Test
	void toolchainTakesASupportedNameAndListsThemForAnother() throws Exception {
		assertEquals("EWARM V9.20", saved("project toolchain \"EWARM V9.20\"", "ProjectManager.TargetToolchain"));
		String refused = HostFixture.run("project toolchain Foo");
		assertTrue(refused.contains("Invalid toolchain") && refused.contains("  CMake") && refused.contains("-> KO"), refused);
		assertEquals("EWARM V9.20", Projects.save(ioc).getProperty("ProjectManager.TargetToolchain"));
	}

	@Test
	void toolchainLocationIsCreatedAndSavedInTheProject() throws Exception {
		assertEquals("tc/", saved("project toolchainlocation " + dir.resolve("a/tc"), "ProjectManager.ToolChainLocation"));
		assertTrue(Files.isDirectory(dir.resolve("a/tc")));
	}

	@Test
	void heapAndStackSizesShowInTheNextGet() throws Exception {
		assertTrue(ok("project set heapsize 0x800"));
		assertTrue(ok("project set stacksize 0x900"));
		assertTrue(HostFixture.run("project get heapsize").startsWith("0x800"));
		assertTrue(HostFixture.run("project get stacksize").startsWith("0x900"));
		Properties saved = Projects.save(ioc);
		assertEquals("0x800", saved.getProperty("ProjectManager.HeapSize"));
		assertEquals("0x900", saved.getProperty("ProjectManager.StackSize"));
	}

	@Test
	void coupleFilesByIpOnlyForOne() throws Exception {
		assertEquals("false", saved("project couplefilesbyip yes", "ProjectManager.CoupleFile"));
		assertEquals("true", saved("project couplefilesbyip 1", "ProjectManager.CoupleFile"));
		assertEquals("false", saved("project couplefilesbyip 0", "ProjectManager.CoupleFile"));
	}

	@Test
	void generateUnderRootIsRefusedForAToolchainWithItsOwnFolder() throws Exception {
		assertEquals("false", saved("project generateunderroot 1", "ProjectManager.UnderRoot"));
	}

	@Test
	void customFirmwarePathReplacesTheRepository() throws Exception {
		assertEquals("../fw", saved("project setCustomFWPath " + dir.resolve("fw"), "ProjectManager.CustomerFirmwarePackage"));
		assertEquals("false", Projects.read(ioc).getProperty("ProjectManager.DefaultFWLocation"));
		assertTrue(Files.isDirectory(dir.resolve("fw")));
	}

	@Test
	void projectSaveSetsTheProjectPropertiesOnly() throws Exception {
		assertTrue(ok("project set heapsize 0xA00"));
		assertTrue(ok("project save unused"));
		assertEquals("0xA00", MxSystem.getMxSystem().getProperty("ProjectManager.HeapSize", ""));
		assertEquals("0x300", Projects.read(ioc).getProperty("ProjectManager.HeapSize"));
	}

	@Test
	void setDriverTakesLLOrHALOnly() throws Exception {
		String key = "ProjectManager.functionlistsort";
		assertTrue(saved("setDriver USART2 LL", key).contains("MX_USART2_Init-USART2-false-LL"));
		assertTrue(saved("setDriver USART2 XX", key).contains("MX_USART2_Init-USART2-false-LL"));
	}

	@Test
	void structureAdvancedOrBasic() throws Exception {
		assertEquals("Src", saved("SetStructure Basic", "ProjectManager.MainLocation"));
		assertEquals("Core/Src", saved("SetStructure Advanced", "ProjectManager.MainLocation"));
	}

	@Test
	void copyLibraryByItsWords() throws Exception {
		String key = "ProjectManager.LibraryCopy";
		assertEquals("2", saved("SetCopyLibrary \"copy as reference\"", key));
		assertEquals("0", saved("SetCopyLibrary \"copy all\"", key));
		assertEquals("1", saved("SetCopyLibrary \"copy only\"", key));
		assertEquals("0", saved("SetCopyLibrary copy", key));
	}
}
