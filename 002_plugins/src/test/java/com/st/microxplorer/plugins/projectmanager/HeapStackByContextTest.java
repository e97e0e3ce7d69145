package com.st.microxplorer.plugins.projectmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugins.HostFixture;

/** Heap and stack sizes of a TrustZone project: one per context, as "context-size" pairs in the project. */
class HeapStackByContextTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		HostFixture.start();
		HostFixture.answerDialogs("No");
	}

	private Path trustZone(String heap, String stack) throws Exception {
		return Projects.write(dir.resolve("tz/tz.ioc"), "Mcu.Name=STM32L552ZETxQ", "Mcu.UserName=STM32L552ZETxQ",
				"Mcu.Family=STM32L5", "Mcu.CPN=STM32L552ZET6Q", "Mcu.Package=LQFP144", "Mcu.TrustZone=enable",
				"Mcu.Context0=CortexM33S", "Mcu.Context1=CortexM33NS", "ProjectManager.DeviceId=STM32L552ZETxQ",
				"ProjectManager.FirmwarePackage=STM32Cube FW_L5 V1.5.0", "ProjectManager.HeapSize=" + heap,
				"ProjectManager.StackSize=" + stack);
	}

	private static String get(String command) {
		return HostFixture.run(command).lines().findFirst().get();
	}

	@Test
	void eachContextKeepsItsOwnSizes() throws Exception {
		Path ioc = trustZone("M33S-0x200,M33NS-0x300", "M33S-0x400,M33NS-0x500");
		Projects.load(ioc);
		assertEquals("0x300", get("project get heapbycontext M33NS"));
		assertEquals("0x400", get("project get stackbycontext M33S"));
		assertTrue(HostFixture.run("project set heapbycontext M33NS 0x1000").contains("-> OK"));
		assertTrue(HostFixture.run("project set stackbycontext M33S 0x2000").contains("-> OK"));
		assertEquals("0x1000", get("project get heapbycontext M33NS"));
		Properties saved = Projects.save(ioc);
		assertEquals("M33S-0x200,M33NS-0x1000", saved.getProperty("ProjectManager.HeapSize"));
		assertEquals("M33S-0x2000,M33NS-0x500", saved.getProperty("ProjectManager.StackSize"));
	}

	@Test
	void oneSizeGoesToEveryContext() throws Exception {
		Projects.load(trustZone("0x600", "0x700"));
		assertEquals("0x600", get("project get heapbycontext M33S"));
		assertEquals("0x600", get("project get heapbycontext M33NS"));
		assertEquals("0x700", get("project get stackbycontext M33NS"));
	}

	@Test
	void unknownContextOrMissingSize() throws Exception {
		Projects.load(trustZone("M33S-0x200,M33NS-0x300", "M33S-0x400,M33NS-0x500"));
		assertEquals("null", get("project get heapbycontext M4"));
		assertTrue(HostFixture.run("project set heapbycontext M33NS").contains("-> KO"));
		assertEquals("0x300", get("project get heapbycontext M33NS"));
	}
}
