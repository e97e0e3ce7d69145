package com.st.microxplorer.plugins.projectmanager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.st.microxplorer.plugins.HostFixture;

/** The typed commands of a code generation, and placeholder firmware packages for the generation tests. */
final class Generation {

	private Generation() {
	}

	/**
	 * Loads the project file (not saving the one open before), names it, picks the toolchain and the folder,
	 * generates; what generate printed.
	 */
	static String generate(Path ioc, String name, String toolchain, Path folder) {
		Thread noSave = HostFixture.answerDialogs("No");
		try {
			HostFixture.run("config load " + ioc);
		} finally {
			noSave.interrupt();
		}
		HostFixture.run("project name " + name);
		HostFixture.run("project toolchain " + toolchain);
		HostFixture.run("project path " + folder);
		return HostFixture.run("project generate");
	}

	/** A firmware package "STM32Cube_FW_<fam>_V1.0.0" under repo: HAL, CMSIS, the IAR start-up and these templates. */
	static void firmware(Path repo, String fam, String device, String... templates) throws IOException {
		Path drivers = repo.resolve("STM32Cube_FW_" + fam + "_V1.0.0/Drivers");
		String hal = "STM32" + fam + "xx_HAL_Driver/", f = fam.toLowerCase(), tpl = "CMSIS/Device/ST/STM32" + fam + "xx/Source/Templates/";
		List<String> files = new ArrayList<>(List.of(hal + "Inc/stm32" + f + "xx_hal.h", hal + "Src/stm32" + f + "xx_hal.c",
				"CMSIS/Include/core_cm4.h", tpl + "iar/startup_" + device + ".s"));
		for (String template : templates) {
			files.add(tpl + template);
		}
		for (String file : files) {
			Files.createDirectories(drivers.resolve(file).getParent());
			Files.writeString(drivers.resolve(file), "/* placeholder */\n");
		}
	}
}
