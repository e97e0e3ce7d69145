package com.st.microxplorer.plugins.projectmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugins.HostFixture;

/** Job 1: a project's ProjectManager.* keys become the Project Manager's settings and are written back. */
class ProjectSettingsLoadSaveTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		HostFixture.start();
		HostFixture.answerDialogs("No");
	}

	@Test
	void loadThenSaveWritesEverySettingBack() throws Exception {
		Files.createDirectories(dir.resolve("fw/Drivers/STM32F4xx_HAL_Driver"));
		Files.createDirectories(dir.resolve("fw/Drivers/CMSIS"));
		Files.createDirectories(dir.resolve("rt/tc"));
		Path ioc = Projects.write(dir.resolve("rt/rt.ioc"), "ProjectManager.ProjectName=rt",
				"ProjectManager.ProjectFileName=rt.ioc", "ProjectManager.TargetToolchain=MDK-ARM V5.32",
				"ProjectManager.BackupPrevious=true", "ProjectManager.CompilerOptimize=3", "ProjectManager.CoupleFile=true",
				"ProjectManager.CustomerFirmwarePackage=../fw", "ProjectManager.DefaultFWLocation=false",
				"ProjectManager.DeletePrevious=false", "ProjectManager.FreePins=true", "ProjectManager.HalAssertFull=true",
				"ProjectManager.HeapSize=0x345", "ProjectManager.StackSize=0x678", "ProjectManager.KeepUserCode=false",
				"ProjectManager.LibraryCopy=2", "ProjectManager.MainLocation=Src", "ProjectManager.NoMain=true",
				"ProjectManager.ToolChainLocation=tc/", "ProjectManager.UAScriptBeforePath=before.sh",
				"ProjectManager.UAScriptAfterPath=after.sh", "ProjectManager.MultiThreaded=true",
				"ProjectManager.ThreadSafeStrategy=Cortex-M4:GenericStrategy2,", "ProjectManager.iocOrigin=Board",
				"ProjectManager.functionlistsort=1-SystemClock_Config-RCC-false-HAL-false,2-MX_USART2_Init-USART2-false-LL-true");
		Properties before = Projects.read(ioc);
		Projects.load(ioc);
		assertTrue(HostFixture.run("project get heapsize").startsWith("0x345"));
		Properties after = Projects.save(ioc);
		for (String key : before.stringPropertyNames()) {
			assertEquals(before.getProperty(key), after.getProperty(key), key);
		}
	}

	@Test
	void projectImportCarriesTheSettingsIntoANewProject() throws Exception {
		Projects.load(Projects.write(dir.resolve("a/a.ioc"), "ProjectManager.ProjectName=a",
				"ProjectManager.HeapSize=0x900", "ProjectManager.TargetToolchain=CMake", "board=NUCLEO"));
		HostFixture.run("project import");
		HostFixture.run("project name c");
		assertTrue(HostFixture.run("project path " + dir.resolve("new")).contains("-> OK"));
		Properties saved = Projects.read(dir.resolve("new/c/c.ioc"));
		assertEquals("c", saved.getProperty("ProjectManager.ProjectName"));
		assertEquals("0x900", saved.getProperty("ProjectManager.HeapSize"));
		assertEquals("CMake", saved.getProperty("ProjectManager.TargetToolchain"));
		assertEquals("custom", saved.getProperty("board"));
	}
}
