/*
 * Tests the boot path building blocks on their own, without the settings dialog. It covers
 * matching firmware release ranges and provisioning folders in RoT.xml, and the factory's choice
 * of readers and fillers by MCU family and boot path type. It also covers reading option-byte key
 * and map.properties files into regions and addresses, and running the Trusted Package Creator.
 * Setup puts a shell script under the application folder named by mx.app, then creates an
 * STM32H7S7L8HxH configuration and a factory for it. The tests share that MCU and switch its
 * family, and each test sets it back to STM32H7 before it ends.
 */
package com.st.microxplorer.plugins.projectmanager.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import jakarta.xml.bind.JAXBException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.ProjectFactory;
import com.st.microxplorer.updater.UpdaterView;
import com.st.microxplorer.plugins.projectmanager.memorymap.AppRegsForMmtTBuilderH7;
import com.st.microxplorer.plugins.projectmanager.security.filler.MapPropertiesFillerH7;
import com.st.microxplorer.plugins.projectmanager.security.filler.ObKeysFillerH5;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.reader.MapPropertiesReaderH5;
import com.st.microxplorer.plugins.projectmanager.security.reader.MapPropertiesReaderH7;
import com.st.microxplorer.plugins.projectmanager.security.reader.ObKeysReaderH5;
import com.st.microxplorer.plugins.projectmanager.security.reader.ObKeysReaderH7;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.AreaType;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.CubeContext;
import com.st.microxplorer.plugins.projectmanager.util.TrustedPackageCreatorRunner;

/** The rules the boot path jobs rest on: which provisioning folder, which reader, which regions, which program run. */
class BootPathRulesTest {

	@TempDir
	static Path dir;

	private static Mcu mcu;
	private static Factory factory;

	@BeforeAll
	static void init() throws Exception {
		// the application folder, with a Trusted Package Creator that records how it is called
		Path bin = Files.createDirectories(dir.resolve("app/utilities/STM32TrustedPackageCreator/bin"));
		// The script writes its arguments to the args file, waits a second and exits with 3, the
		// code the last test expects back.
		Files.writeString(bin.resolve("STM32TrustedPackageCreator"), "#!/bin/sh\necho \"$@\" > " + dir.resolve("args")
				+ "\nsleep 1\nexit 3\n").toFile().setExecutable(true);
		// mx.app is set before the configuration and factory are made, and it points at the folder
		// holding utilities/STM32TrustedPackageCreator/bin.
		System.setProperty("mx.app", dir.resolve("app").toString());
		mcu = MxSystem.newConfig("STM32H7S7L8HxH");
		factory = Factory.getInstance(mcu, BootPathType.OEM_IROT);
	}

	@Test
	void theProvisioningFolderIsFoundBySeriesReleaseRangeLineAndBootPath() throws Exception {
		// A version inside the bounds matches: 1.5.0 lies within 1.0.0 to 1.9.9, while 2.0.0 does
		// not, and 1.1.9 falls below 1.2.0.
		assertTrue(new RangeVersionMatcher("1.0.0", "1.9.9").matches("1.5.0"));
		assertFalse(new RangeVersionMatcher("1.0.0", "1.9.9").matches("2.0.0"));
		assertFalse(new RangeVersionMatcher("1.2.0", "2.0.0").matches("2.0.0")); // another major than the start
		assertFalse(new RangeVersionMatcher("1.2.0", "2.0.0").matches("1.1.9"));

		RotFileReader rot = RotFileReader.load(new File(ProjectFactory.getDataBasePath(), "mcu/rot/RoT.xml").toURI().toURL());
		// Series, release, part number and boot path are all checked. Another release or boot path
		// gives no folder on the H5, and on the H7 only the H7S part has an OEM_IROT folder.
		assertTrue(rot.isRotFolderExist("STM32H5", "1.5.0", "STM32H573IIK3Q", BootPathType.ST_IROT));
		// After a successful isRotFolderExist, getRotFolder returns the folder that matched.
		assertEquals("Projects/STM32H573I-DK/ROT_Provisioning/STiROT", rot.getRotFolder());
		assertFalse(rot.isRotFolderExist("STM32H5", "2.0.0", "STM32H573IIK3Q", BootPathType.ST_IROT));
		assertFalse(rot.isRotFolderExist("STM32H5", "1.5.0", "STM32H573IIK3Q", BootPathType.OEM_IROT));
		assertFalse(rot.isRotFolderExist("STM32H7", "1.2.0", "STM32H7R3L8H6H", BootPathType.OEM_IROT)); // an H7R
		assertTrue(rot.isRotFolderExist("STM32H7", "1.2.0", "STM32H7S7L8H6H", BootPathType.OEM_IROT));
	}

	@Test
	void theFactoryPicksTheReadersOfTheMcuFamilyAndBootPath() {
		// The readers follow the factory's current boot path type and the MCU's family at each
		// call, so changing either after getInstance changes what the next call returns.
		factory.setBootPathType(BootPathType.OEM_IROT);
		assertInstanceOf(MapPropertiesReaderH7.class, factory.getMapPropertiesReaderInstance());
		assertInstanceOf(MapPropertiesFillerH7.class, factory.getFillerInstance());
		assertInstanceOf(AppRegsForMmtTBuilderH7.class, factory.getAppRegsForMmtTBuilderInstance());
		factory.setBootPathType(BootPathType.ST_IROT_UROT_SECURE_MANAGER);
		assertNull(factory.getObKeysReaderInstance()); // no Secure Manager on H7
		mcu.setMcuFamily("STM32H5");
		assertInstanceOf(ObKeysReaderH5.class, factory.getObKeysReaderInstance());
		assertInstanceOf(ObKeysFillerH5.class, factory.getFillerInstance());
		// On H5 with the Secure Manager there is no map.properties reader, only the option-byte
		// key reader.
		assertNull(factory.getMapPropertiesReaderInstance());
		mcu.setMcuFamily("STM32F4");
		// An STM32F4 family gets no option-byte key reader.
		assertNull(factory.getObKeysReaderInstance());
		mcu.setMcuFamily("STM32H7");
		factory.setBootPathType(BootPathType.ST_IROT);
		assertInstanceOf(ObKeysReaderH7.class, factory.getObKeysReaderInstance());
		Properties h5 = new Properties(); // the next project loaded brings its own MCU
		h5.setProperty("Mcu.Family", "STM32H5");
		assertInstanceOf(ObKeysReaderH5.class, Factory.getInstance(new Mcu(h5), null).getObKeysReaderInstance());
		// getInstance is called again with the shared mcu, as before the H5 one was asked for,
		// ahead of the later tests.
		Factory.getInstance(mcu, null);
	}

	@Test
	void regionsExistOnlyForTheBootPathAndSidesTheConfigurationHas() throws Exception {
		// in a folder whose name the file URL escapes
		Path obk = Files.writeString(Files.createDirectories(dir.resolve("a#[b]")).resolve("STiROT_Config.xml"), Files.readString(Path.of(UpdaterView.getRepositoryFolder(),
				"STM32Cube_FW_H5_V1.5.0/Projects/STM32H573I-DK/ROT_Provisioning/STiROT/Config/STiROT_Config.xml"))
				.replace("<Value>0x00</Value>", "<Value>0x01</Value>")); // full secure
		ObKeysReaderH5 obKeys = ObKeysReaderH5.getInstance();
		obKeys.loadObKey(obk.toUri().toURL());
		assertTrue(obKeys.verifyRoT(BootPathType.ST_IROT));
		assertTrue(obKeys.isContextExist(CubeContext.SECURE));
		assertFalse(obKeys.isContextExist(CubeContext.NON_SECURE)); // full secure
		assertFalse(obKeys.isRegionExist(AreaType.SCRATCH)); // an OEMuROT area
		mcu.setMcuFamily("STM32H5");
		MmtRegion region = new MmtRegion();
		// The family is H5 only around this call and back to STM32H7 right after it, for the tests
		// that follow.
		assertTrue(obKeys.fillMmtArea(AreaType.PROJECT_MANAGER_DISPLAY, CubeContext.SECURE, region));
		mcu.setMcuFamily("STM32H7");
		RegionInfo secure = region.getRegionInfos().get(0);
		// The filled region holds its start, size and end as hex strings.
		assertEquals(List.of("0xC000400", "0x20000", "0xC01FFFF"), List.of(secure.getAddressStart(), secure.getSize(), secure.getAddressEnd()));
		Files.writeString(obk, Files.readString(obk).replace("STiROT Configuration", "Debug Authentication Configuration"));
		obKeys.loadObKey(obk.toUri().toURL());
		// A file whose title names another configuration no longer passes verifyRoT for ST_IROT.
		assertFalse(obKeys.verifyRoT(BootPathType.ST_IROT));
		// A document cut off after two opening tags cannot be parsed, so loadObKey throws
		// JAXBException.
		Files.writeString(obk, "<Root><Obdata>");
		assertThrows(JAXBException.class, () -> obKeys.loadObKey(obk.toUri().toURL())); // not the last file's data

		Path map = Files.writeString(dir.resolve("map.properties"),
				"[BootPathType]\nbootPath=OEMuROT\n[Application]\nRUN_CODE_REGION_START=0x70000000\nHEADER_SIZE=0x400\n");
		MapPropertiesReaderH7 mapReader = MapPropertiesReaderH7.getInstance();
		mapReader.loadMapProperties(map.toString());
		assertFalse(mapReader.verifyRoT(BootPathType.OEM_IROT)); // built for OEMuROT
		assertTrue(mapReader.verifyRoT(BootPathType.ST_IROT_UROT));
		// The run code start is the region start 0x70000000 plus the 0x400 header, which gives
		// 0x70000400.
		assertEquals("0x70000400", mapReader.getRunCodeStartAddr());
		MapPropertiesReaderH5 h5Map = MapPropertiesReaderH5.getInstance();
		h5Map.loadMapProperties(map.toString());
		// The H5 map reader, loaded with the same file, also refuses OEM_IROT.
		assertFalse(h5Map.verifyRoT(BootPathType.OEM_IROT));
		Files.writeString(map, Files.readString(map) + "[Memory Region]\nDOWNLOAD_DATA_REGION_START=0x90200000\nRUN_ROT_REGION_START=0x24010000\n");
		// The file is loaded again so the reader sees the added Memory Region section.
		mapReader.loadMapProperties(map.toString());
		assertEquals("0x24010000", mapReader.getRunRotStartAddr()); // read past a data download area, which has no secure size on H7
	}

	@Test
	void theTrustedPackageCreatorRunsWithTheImagesAndObkThenItsExitCodeIsKept() throws Exception {
		File image = dir.resolve("Code_Image.xml").toFile();
		File obk = dir.resolve("Config.xml").toFile();
		TrustedPackageCreatorRunner tpc = new TrustedPackageCreatorRunner();
		// execute returns true here although the script exits with 3; the exit code is read back
		// separately.
		assertTrue(tpc.execute(List.of(image), obk, true));
		assertEquals(3, tpc.getCompletionCode());
		// The recorded arguments are -ng, then the image after -pb and the option-byte key file
		// after -obk.
		assertEquals("-ng -pb " + image + " -obk " + obk, Files.readString(dir.resolve("args")).trim());
		assertFalse(new TrustedPackageCreatorRunner(true).execute(List.of(image), obk, true)); // no CLI installed
	}
}
