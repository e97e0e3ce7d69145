package com.st.microxplorer.plugins.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugins.HostFixture;

import convertor.Convertor;

/** installPatch (called by the host on the Project Manager's engine): a patch database merged with the converter's. */
class DevicePatchTest {

	@BeforeAll
	static void start() throws Exception {
		HostFixture.start();
	}

	@Test
	void aPatchIsMergedWithTheConvertersDatabaseAndTheConverterReadsTheMerge(@TempDir Path tmp) throws Exception {
		HostFixture.run("config load " + HostFixture.writeIoc(tmp.resolve("demo/demo.ioc"), "ProjectManager.TargetToolchain=Makefile"));
		Convertor converter = Pm.engine().getProjectBuilder().getToolchainGenerator().getProjectGenerator();
		assertFalse(converter.isTargetSupported("STM32C031C6Tx"));

		Pm.engine().installPatch(patch(tmp.resolve("patches/p1"), "<project><family name=\"STM32C0\">"
				+ "<subFamily name=\"STM32C031\"><device name=\"STM32C031C6Tx\"/></subFamily></family></project>"));
		Path merged = tmp.resolve("patches/1.0.0/stm32boards.db");
		String text = Files.readString(merged);
		assertTrue(text.contains("\"STM32F407VGTx\"") && text.contains("\"STM32C031C6Tx\""), text);
		assertEquals(merged.getParent().toString(), converter.getDeviceDataBase());
		assertTrue(converter.isTargetSupported("STM32C031C6Tx"));
	}

	@Test
	void aSecondPatchBuildsOnTheFirstAndAFolderWithoutPatchChangesNothing(@TempDir Path tmp) throws Exception {
		HostFixture.run("config load " + HostFixture.writeIoc(tmp.resolve("demo/demo.ioc"), "ProjectManager.TargetToolchain=Makefile"));
		Pm.engine().installPatch(patch(tmp.resolve("patches/p1"), "<project><family name=\"STM32C0\">"
				+ "<subFamily name=\"STM32C031\"><device name=\"STM32C031C6Tx\"/></subFamily></family></project>"));
		// the family-root form; its device joins the subFamily the base already has
		Pm.engine().installPatch(patch(tmp.resolve("patches/p2"), "<family name=\"STM32F4\">"
				+ "<subFamily name=\"STM32F407/417\"><device name=\"STM32F407ZGTx\"/></subFamily></family>"));
		Path merged = tmp.resolve("patches/1.0.0/stm32boards.db");
		String text = Files.readString(merged);
		assertTrue(text.contains("\"STM32C031C6Tx\""), text);
		assertEquals(1, text.split("name=\"STM32F407/417\"").length - 1, text);
		assertTrue(text.indexOf("\"STM32F407VGTx\"") < text.indexOf("\"STM32F407ZGTx\""), text);

		Files.createDirectories(tmp.resolve("patches/empty"));
		Pm.engine().installPatch(tmp.resolve("patches/empty").toString());
		assertEquals(text, Files.readString(merged));
	}

	/** A patch folder as the host hands it over: <folder>/db/plugins/projectmanager/stm32boards.db. */
	private static String patch(Path folder, String xml) throws Exception {
		Path db = Files.createDirectories(folder.resolve("db/plugins/projectmanager")).resolve("stm32boards.db");
		Files.writeString(db, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml + "\n");
		return folder.toString();
	}
}
