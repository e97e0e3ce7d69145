/*
 * Checks the OEM_IROT boot path on an H7RS part whose project structure generates only the Appli
 * context. The helper writes and loads such a project, picks OEM IROT through the Boot Path tab,
 * waits for the S_BOOTPATH condition and saves. One test then reads the regions, the saved keys
 * and the reopened tab. The other edits the saved start address and reloads.
 */
package com.st.microxplorer.plugins.projectmanager.security;

import static com.st.microxplorer.plugins.HostFixture.*;
import static com.st.microxplorer.plugins.projectmanager.security.BootPathTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugins.HostFixture;

/**
 * The boot path of an H7RS part (Appli project only): OEM_IROT, whose memory map comes from map.properties.
 */
@ExtendWith(HostFixture.Settle.class)
class BootPathH7RSTest {

	private static final String OEMIROT_BOOT = "Projects/STM32H7S78-DK/Applications/ROT/OEMiROT_Boot";

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		HostFixture.start();
	}

	/** An H7RS project with an OEM_IROT boot path, saved. */
	private Path h7rs() throws Exception {
		// Boot and Appli contexts both exist, but the structure marks only Appli as generated
		// (true).
		Path ioc = load(writeIoc(dir.resolve("H7Boot.ioc"), "Mcu.Name=STM32H7S7L8HxH", "Mcu.UserName=STM32H7S7L8HxH",
				"Mcu.Family=STM32H7", "Mcu.CPN=STM32H7S7L8H6H", "Mcu.Package=TFBGA225", "Mcu.Context0=Boot",
				"Mcu.Context1=Appli", "board=STM32H7S78-DK", "ProjectManager.FirmwarePackage=STM32Cube FW_H7RS V1.2.0",
				"ProjectManager.TargetToolchain=Makefile", "ProjectManager.ProjectStructure=Boot:Boot:false;Appli:Appli:true;"));
		openTab();
		select("OEM IROT");
		until(() -> mcu().getParser().checkCondition("S_BOOTPATH"));
		// Cancel closes the settings dialog before saving; the boot path chosen with the wizard is
		// already set on the MCU, as the S_BOOTPATH wait shows.
		click("Cancel");
		save(ioc);
		return ioc;
	}

	@Test
	void oemIrotTakesItsRegionsFromMapPropertiesAndComesBackOnReload() throws Exception {
		Path ioc = h7rs();
		assertTrue(Files.isRegularFile(dir.resolve("ROT_Provisioning/OEMiROT/Images/OEMiROT_Code_Image.xml")));
		String regions = mcu().getMemoryMapService().getAppRegions().stream()
				.map(r -> r.getName() + " 0x" + Long.toHexString(r.getStartAddress()) + " 0x" + Long.toHexString(r.getByteSize()))
				.collect(Collectors.joining(", "));
		assertTrue(regions.startsWith("FLASH 0x70000000 0x100000"), regions);
		// The boot path regions follow FLASH in the list, and each is printed as name, start and
		// size in hex.
		assertTrue(regions.contains("BOOT_PATH_EXEC 0x8000000 0x10000, RUN_ROT_REGION 0x24000000 0x20000"), regions);
		String text = Files.readString(ioc);
		assertTrue(text.contains("ProjectManager.BootPath.OEMiRoTLocation=" + OEMIROT_BOOT), text);
		assertTrue(text.contains("ProjectManager.BootPath.StartAddr=0x70000000"), text);
		assertTrue(text.contains("ProjectManager.BootPath.CodeSize=0x100000"), text);

		load(ioc);
		openTab();
		waitFor(JLabel.class, l -> "OEM_IROT".equals(l.getText()));
		waitFor(JTextField.class, f -> f.getText().endsWith(OEMIROT_BOOT)); // the OEM-iRoT location
		// The end address field: start 0x70000000 plus size 0x100000, less one, gives 0x700FFFFF.
		waitFor(JTextField.class, f -> f.getText().equals("0x700FFFFF"));
		assertTrue(mcu().getParser().checkCondition("S_BOOTPATH"));
		click("Cancel");
	}

	@Test
	void aProjectNoLongerMatchingItsOemirotBootIsNotRestoredWhenTheUserSaysNo() throws Exception {
		Path ioc = h7rs();
		// the application start saved in the project is not the one of the OEMiROT_Boot project
		Files.writeString(ioc, Files.readString(ioc).replace("StartAddr=0x70000000", "StartAddr=0x70010000"));
		load(ioc); // "Do you want to continue to load the project with this bootpath configuration?" No
		// Because the load was answered No, S_BOOTPATH stays false and the saved boot path is not
		// restored.
		assertFalse(mcu().getParser().checkCondition("S_BOOTPATH"));
	}
}
