package com.st.microxplorer.plugins.projectmanager;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.st.microxplorer.plugins.HostFixture;

/** Project files of the Project Manager tests: an F4 project with its settings, loaded and read back. */
final class Projects {

	private Projects() {
	}

	static Path write(Path file, String... lines) throws IOException {
		List<String> all = new ArrayList<>(List.of("ProjectManager.DeviceId=STM32F407VGTx",
				"ProjectManager.FirmwarePackage=STM32Cube FW_F4 V1.28.1", "ProjectManager.TargetToolchain=Makefile",
				"ProjectManager.HeapSize=0x300", "ProjectManager.StackSize=0x500", "ProjectManager.LibraryCopy=1"));
		all.addAll(List.of(lines));
		return HostFixture.writeIoc(file, all.toArray(new String[0]));
	}

	static void load(Path file) {
		assertTrue(HostFixture.run("config load " + file).contains("-> OK"));
	}

	/** Saves the open project to its file and reads the file back. */
	static Properties save(Path file) throws IOException {
		assertTrue(HostFixture.run("config save").contains("-> OK"));
		return read(file);
	}

	static Properties read(Path file) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(file)) {
			properties.load(reader);
		}
		return properties;
	}
}
