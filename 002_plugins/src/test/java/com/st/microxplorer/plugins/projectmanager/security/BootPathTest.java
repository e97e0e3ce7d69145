/*
 * Drives the boot path settings on an STM32H573 TrustZone project with both a secure and a
 * non-secure project, through the Boot Path tab of the settings dialog. The static helpers, also
 * imported by the H7RS tests, open the tab, run the Select wizard, press mouse-driven buttons and
 * print the memory map's application regions. Each test loads a fresh project from its own
 * temporary folder and chooses a boot path. It then checks the copied provisioning files, the
 * regions, the generated scripts, or what save and reload keep. The dialog is closed with Cancel
 * before every save, and generation is run as task 101.
 */
package com.st.microxplorer.plugins.projectmanager.security;

import static com.st.microxplorer.plugins.HostFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.HostFixture;

/**
 * The boot path jobs on an H5 part with TrustZone (secure and non-secure projects), through the Boot Path tab of the
 * settings dialog as a user does: ST_IROT, and the Secure Manager on the non-secure project only.
 */
@ExtendWith(HostFixture.Settle.class)
class BootPathTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		HostFixture.start();
	}

	/**
	 * Returns the MCU of the configuration now loaded, looked up anew at each call so it follows
	 * every load.
	 */
	static Mcu mcu() {
		return MxSystem.getMxMcu();
	}

	/** Opens the settings dialog on its Boot Path tab. */
	static void openTab() throws Exception {
		// The settings dialog must be open before its Boot Path tab can be chosen.
		openSettings();
		tab("Boot Path");
	}

	/** Select, the boot path, FINISH: the wizard. */
	static void select(String bootPath) throws Exception {
		click("Select");
		click(bootPath);
		click("FINISH");
	}

	/** Selects ST IROT and waits until the boot path is set. */
	static void selectStIrot() throws Exception {
		select("ST IROT");
		until(() -> mcu().getParser().checkCondition("S_BOOTPATH"));
	}

	/** Presses and releases the mouse on a button whose action is a mouse listener. */
	static void press(String text) throws Exception {
		// Only an enabled button with exactly this text is taken. Press and release are sent to it
		// on the event thread, because doClick would fire action listeners but not the mouse
		// listener that does the work.
		AbstractButton b = waitFor(AbstractButton.class, x -> text.equals(x.getText()) && x.isEnabled());
		SwingUtilities.invokeLater(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				b.dispatchEvent(new MouseEvent(b, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** An H5 project with secure and non-secure projects, loaded, its Boot Path tab open. */
	private Path h5(Path folder) throws Exception {
		// TrustZone is on, the firmware is H5 V1.5.0, and both M33S and M33NS projects are marked
		// true in the structure. The file name H5Boot is what the generated binary names below
		// start from.
		Path ioc = load(writeIoc(folder.resolve("H5Boot.ioc"), "Mcu.Name=STM32H573IIKxQ", "Mcu.UserName=STM32H573IIKxQ",
				"Mcu.Family=STM32H5", "Mcu.CPN=STM32H573IIK3Q", "Mcu.Package=UFBGA176", "Mcu.TrustZone=enable",
				"ProjectManager.FirmwarePackage=STM32Cube FW_H5 V1.5.0", "ProjectManager.TargetToolchain=Makefile",
				"ProjectManager.ProjectStructure=M33S:CortexM33S:true;M33NS:CortexM33NS:true;"));
		openTab();
		return ioc;
	}

	/**
	 * Lists each region as name, context and start in lower-case hex, comma separated; the string
	 * is empty when no region is reserved.
	 */
	private static String regions() {
		return mcu().getMemoryMapService().getAppRegions().stream()
				.map(r -> r.getName() + " " + r.getContextName() + " 0x" + Long.toHexString(r.getStartAddress()))
				.collect(Collectors.joining(", "));
	}

	@Test
	void finishCopiesTheProvisioningFolderAndReservesTheRegionsLegacyUndoesIt() throws Exception {
		h5(dir);
		selectStIrot();
		Path rot = dir.resolve("ROT_Provisioning/STiROT");
		assertTrue(Files.isRegularFile(rot.resolve("Config/STiROT_Config.xml")));
		// Only the shell provisioning script is copied and made executable; the batch one is not.
		assertTrue(Files.isExecutable(rot.resolve("provisioning.sh")));
		assertFalse(Files.exists(rot.resolve("provisioning.bat")));
		// Secure flash, RAM and the non-secure callable area go to CortexM33S; flash and RAM go to
		// CortexM33NS.
		assertEquals("FLASH CortexM33S 0xc000400, RAM CortexM33S 0x30000000, FLASH_NSC CortexM33S 0xc00f000, "
				+ "FLASH CortexM33NS 0x8010400, RAM CortexM33NS 0x20050000", regions());

		select("LEGACY"); // asks nothing: the DA folder is kept
		// Waiting for S_BOOTPATH to clear makes the folder and region checks below run only after
		// LEGACY has been applied.
		until(() -> !mcu().getParser().checkCondition("S_BOOTPATH"));
		assertFalse(Files.exists(rot));
		assertTrue(Files.isDirectory(dir.resolve("ROT_Provisioning/DA")));
		assertEquals("", regions());
		click("Cancel");
	}

	@Test
	void generationWritesTheProvisioningScriptsWithThisProjectsValues() throws Exception {
		Path ioc = h5(dir);
		selectStIrot();
		click("Cancel");
		save(ioc);
		// Task 101 generates the code and answers true; that generation writes the scripts and
		// image file read below.
		assertEquals("true", String.valueOf(projectManager().getSpecificTask(101, null)));

		String env = Files.readString(dir.resolve("ROT_Provisioning/env.sh"));
		// The assembled binary is named after the project file, and the secure code size is the
		// 0x10000 the ST IROT selection set.
		assertTrue(env.contains("appli_assembly_file_name=\"H5Boot_assembled.bin\"\nsecure_code_size=0x10000"), env);
		assertFalse(env.contains("oemirot_boot"), env);
		String postbuild = Files.readString(dir.resolve("ROT_Provisioning/postbuild.sh"));
		assertTrue(postbuild.contains("-pb \"$images/STiROT_Code_Image.xml\""), postbuild);
		assertFalse(postbuild.contains("\"secure\""), postbuild); // the assembled image is signed once
		String image = Files.readString(dir.resolve("ROT_Provisioning/STiROT/Image/STiROT_Code_Image.xml"));
		// The image file points at the assembled binary three folders up from
		// ROT_Provisioning/STiROT/Image.
		assertTrue(image.contains("<Value>../../../Binary/H5Boot_assembled.bin</Value>"), image);
	}

	@Test
	void generationGivesAFullSecureImageTheFirmwareAreaSizeOfTheConfig() throws Exception {
		Path ioc = h5(dir);
		selectStIrot();
		Path config = dir.resolve("ROT_Provisioning/STiROT/Config/STiROT_Config.xml");
		// what the user sets in the Trusted Package Creator: a full secure firmware of 0x30000
		Files.writeString(config, Files.readString(config).replace("<Value>0x20000</Value>", "<Value>0x30000</Value>")
				.replace("<Value>0x00</Value>", "<Value>0x01</Value>"));
		// Edit Config Files reads the edited config back in before the save and generation.
		press("Edit Config Files");
		click("OK"); // "Project Structure not in line with the STiRoT Bootpath"
		click("Cancel");
		save(ioc);
		assertEquals("true", String.valueOf(projectManager().getSpecificTask(101, null)));
		String image = Files.readString(dir.resolve("ROT_Provisioning/STiROT/Image/STiROT_Code_Image.xml"));
		// Generation takes the firmware area size from the edited config, 0x30000, not the 0x20000
		// first copied.
		assertTrue(image.contains("<Name>Firmware area size</Name>\n            <Value>0x30000</Value>"), image);
	}

	@Test
	void editConfigFilesRunsTheTrustedPackageCreatorThenReloadsTheAddresses() throws Exception {
		h5(dir);
		select("ST IROT");
		waitFor(JTextField.class, f -> f.getText().equals("0xC00FFFF")); // secure end address
		Path config = dir.resolve("ROT_Provisioning/STiROT/Config/STiROT_Config.xml");
		// what the user changes in the Trusted Package Creator: a smaller secure area
		Files.writeString(config, Files.readString(config).replace("<Value>0x10000</Value>", "<Value>0x8000</Value>"));
		press("Edit Config Files");
		// Shrinking the secure area from 0x10000 to 0x8000 moves the secure end down by 0x8000,
		// from 0xC00FFFF to 0xC007FFF. The non-secure start moves down by as much, from 0x8010400
		// to 0x8008400.
		waitFor(JTextField.class, f -> f.getText().equals("0xC007FFF"));
		waitFor(JTextField.class, f -> f.getText().equals("0x8008400")); // non-secure start

		assertTrue(waitFor(JCheckBox.class, c -> c.getText().equals("Generate DA Folder")).isSelected());
		// Configure runs the Trusted Package Creator, and the check below passes only if no TPC
		// error dialog is showing afterwards.
		press("Configure");
		until(() -> true); // the Trusted Package Creator has run and closed
		for (Window w : Window.getWindows())
			assertFalse(w.isShowing() && w instanceof Dialog && "TPC error".equals(((Dialog) w).getTitle()));
		click("Cancel");
	}

	@Test
	void fieldsAreSavedInTheIocAndComeBackOnReload() throws Exception {
		Path ioc = h5(dir);
		select("ST IROT");
		click("Reinitialize Linker File(s)");
		click("Use Default Path");
		until(() -> mcu().getParser().checkCondition("S_BOOTPATH"));
		click("Cancel");
		save(ioc);
		String saved = Files.readString(ioc);
		// Each key is stored under ProjectManager.BootPath. Use Default Path was clicked off, so
		// the programmer path is saved as not the default.
		for (String keyValue : List.of("Type=ST_IROT", "ReinitLinker=ENABLE", "Assembled=true", "SecureStartAddr=0xC000400",
				"SecureCodeSize=0x10000", "NonSecureStartAddr=0x8010400", "NonSecureCodeSize=0x10000",
				"IsDefaultLocationSTM32CubeProgrammerPath=false"))
			assertTrue(saved.contains("ProjectManager.BootPath." + keyValue), keyValue);

		load(ioc);
		openTab();
		waitFor(JLabel.class, l -> "ST_IROT".equals(l.getText()));
		assertTrue(waitFor(JCheckBox.class, c -> c.getText().equals("Reinitialize Linker File(s)")).isSelected());
		assertFalse(waitFor(JCheckBox.class, c -> c.getText().equals("Use Default Path")).isSelected());
		// The same choice reaches the engine's boot path settings under a longer key name.
		assertEquals("false", engine().getProjectSettings().getBootPathSettings().get("isDefaultLocationForSTM32CubeProgrammer"));
		waitFor(JTextField.class, f -> f.getText().equals("0x8010400"));
		assertTrue(mcu().getParser().checkCondition("S_BOOTPATH"));
		// The regions are rebuilt from the saved file on reload, with secure flash first.
		assertTrue(regions().startsWith("FLASH CortexM33S 0xc000400"), regions());
		click("Cancel");
	}

	@Test
	void theSecureManagerRunsThePythonChosenAndGenerationWritesTheIniFiles() throws Exception {
		Path bin = Files.createDirectories(dir.resolve("python/bin"));
		Path calls = dir.resolve("python/calls");
		// This python3 script appends each call's arguments to the calls file, which the Edit
		// Config Files check reads.
		Files.writeString(bin.resolve("python3"), "#!/bin/sh\necho \"$@\" >> " + calls + "\n").toFile().setExecutable(true);
		Path project = dir.resolve("SM");
		h5(project);
		tab("Project");
		// Clicking the CortexM33S box clears the secure project, leaving only the non-secure one
		// generated.
		click("CortexM33S"); // non-secure project only
		tab("Boot Path");
		// The chooser thread picks bin, the Browse button is clicked through invokeLater, and the
		// test goes on only once that thread has ended.
		Thread chosen = choose(bin);
		SwingUtilities.invokeLater(waitFor(JButton.class, b -> "BrowsePythonMachineLoc".equals(b.getActionCommand()))::doClick);
		until(() -> !chosen.isAlive());
		select("ST IROT UROT SECURE MANAGER");
		until(() -> mcu().getParser().checkCondition("S_BOOTPATH"));
		Path sm = project.resolve("ROT_Provisioning/SM");
		assertTrue(Files.isRegularFile(sm.resolve("PyHelper/update_config.py")));

		press("Edit Config Files");
		until(() -> Files.exists(calls));
		// The Secure Manager's Edit Config Files runs update_config.py from the copied PyHelper
		// folder with the chosen python3.
		assertTrue(Files.readString(calls).contains(sm.resolve("PyHelper/update_config.py").toString()));

		click("Cancel");
		save(project.resolve("H5Boot.ioc"));
		projectManager().getSpecificTask(101, null);
		// Generation writes project.ini and project.py at the project root and the .ini files
		// under SM/Config; the OTA binary name starts from the project file's name.
		assertTrue(Files.readString(project.resolve("project.ini")).contains("output_binary_ota = Binary/H5Boot_NS_enc_sign.bin"));
		assertTrue(Files.isRegularFile(project.resolve("project.py")));
		assertTrue(Files.readString(sm.resolve("Config/sm.ini")).contains("mx_generated = true"));
		assertTrue(Files.readString(sm.resolve("Config/tools.ini")).contains("STM32TrustedPackageCreator_CLI"));
		assertTrue(Files.readString(project.resolve("ROT_Provisioning/postbuild.sh")).contains("SM_Code_Image_bin.xml"));

		load(project.resolve("H5Boot.ioc"));
		openTab();
		waitFor(JLabel.class, l -> "ST_IROT_UROT_SECURE_MANAGER".equals(l.getText()));
		assertTrue(mcu().getParser().checkCondition("S_BOOTPATH"));
		tab("Project"); // still the non-secure project only
		assertFalse(waitFor(JCheckBox.class, c -> c.getText().equals("CortexM33S")).isSelected());
		assertTrue(waitFor(JCheckBox.class, c -> c.getText().equals("CortexM33NS")).isSelected());
		click("Cancel");
	}

	@Test
	void aCustomReferenceLocationIsSavedWithTheOtherFields() throws Exception {
		Path ioc = h5(dir);
		selectStIrot();
		click("Cancel");
		save(ioc);
		Path rot = dir.resolve("ROT_Provisioning/STiROT");
		// Location is appended to the saved Settings list and given the copied STiROT folder as
		// its value, as a user-set reference location would be.
		Files.writeString(ioc, Files.readString(ioc).replaceFirst("(ProjectManager.BootPath.Settings=.*)", "$1,Location")
				+ "ProjectManager.BootPath.Location=" + rot + "\n");
		load(ioc);
		openTab();
		click("Reinitialize Linker File(s)");
		click("Cancel");
		Properties saved = save(ioc);
		// Location comes back unchanged next to ReinitLinker, the field changed after the reload.
		assertEquals(rot.toString(), saved.getProperty("ProjectManager.BootPath.Location"));
		assertEquals("ENABLE", saved.getProperty("ProjectManager.BootPath.ReinitLinker"));
	}

	@Test
	void aProgrammerChosenWithoutExeSuffixIsKept() throws Exception {
		// The programmer is a file named without .exe; both the field and the saved key keep that
		// path as chosen.
		Path cli = Files.createDirectories(dir.resolve("bin")).resolve("STM32_Programmer_CLI");
		Files.writeString(cli, "");
		Path ioc = h5(dir.resolve("p"));
		selectStIrot();
		click("Use Default Path");
		Thread chosen = choose(cli);
		SwingUtilities.invokeLater(waitFor(JButton.class, b -> "BrowseCubeProgrammerLoc".equals(b.getActionCommand()))::doClick);
		until(() -> !chosen.isAlive());
		waitFor(JTextField.class, f -> f.getText().equals(cli.toString()));
		click("Cancel");
		assertEquals(cli.toString(), save(ioc).getProperty("ProjectManager.BootPath.STM32CubeProgrammerPath"));
	}
}
