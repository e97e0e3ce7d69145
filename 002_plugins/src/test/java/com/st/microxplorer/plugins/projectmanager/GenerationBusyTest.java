package com.st.microxplorer.plugins.projectmanager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.HostFixture;

/** The user scripts run before and after the generation; while it runs the Project Manager is busy and Exit is refused. */
class GenerationBusyTest {

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void exitIsRefusedWhileTheGenerationRuns(@TempDir Path dir) throws Exception {
		HostFixture.start();
		Path project = Files.createDirectories(dir.resolve("busy"));
		script(project.resolve("before.sh"), "sleep 2; [ -f EWARM/busy.ewp ] || touch before.done");
		script(project.resolve("after.sh"), "[ -f EWARM/busy.ewp ] && touch after.done");
		Path ioc = HostFixture.writeIoc(dir.resolve("in/busy.ioc"), "ProjectManager.UAScriptBeforePath=before.sh",
				"ProjectManager.UAScriptAfterPath=after.sh");
		HostFixture.run("config load " + ioc);
		HostFixture.run("project name busy");
		HostFixture.run("project toolchain EWARM");
		HostFixture.run("project path " + dir);
		Thread generation = new Thread(() -> HostFixture.run("project generate"));
		generation.start();
		PluginView projectManager = HostFixture.projectManager();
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
		generation.join(30000);
		assertFalse(projectManager.isBusy());
		assertTrue(Files.exists(project.resolve("before.done")) && Files.exists(project.resolve("after.done")));
	}

	private static void script(Path file, String command) throws IOException {
		Files.writeString(file, "#!/bin/sh\n" + command + "\n");
		Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rwxr-xr-x"));
	}
}
