package com.st.microxplorer.plugins.projectmanager.security;

import static com.st.microxplorer.plugins.projectmanager.security.BootPathGui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugins.HostFixture;

/** The Secure Manager boot path of an H573 part (non-secure project only): it needs a python machine. */
class BootPathSecureManagerTest {

	@TempDir
	Path dir;

	@Test
	void thePythonChosenRunsUpdateConfigAndGenerationWritesTheIniFiles() throws Exception {
		HostFixture.start();
		Path bin = Files.createDirectories(dir.resolve("python/bin"));
		Path calls = dir.resolve("python/calls");
		Files.writeString(bin.resolve("python3"), "#!/bin/sh\necho \"$@\" >> " + calls + "\n").toFile().setExecutable(true);
		Path project = Files.createDirectories(dir.resolve("SM"));
		load(HostFixture.writeIoc(project.resolve("H5Boot.ioc"), "Mcu.Name=STM32H573IIKxQ", "Mcu.UserName=STM32H573IIKxQ",
				"Mcu.Family=STM32H5", "Mcu.CPN=STM32H573IIK3Q", "Mcu.TrustZone=enable",
				"ProjectManager.FirmwarePackage=STM32Cube FW_H5 V1.5.0", "ProjectManager.TargetToolchain=Makefile",
				"ProjectManager.ProjectStructure=M33S:CortexM33S:true;M33NS:CortexM33NS:true;"));
		openTab();
		tab("Project");
		click("CortexM33S"); // non-secure project only
		tab("Boot Path");
		JButton browse = waitFor(JButton.class, b -> "BrowsePythonMachineLoc".equals(b.getActionCommand()));
		SwingUtilities.invokeLater(browse::doClick);
		JFileChooser chooser = waitFor(JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(bin.toFile());
			chooser.approveSelection();
		});
		select("ST IROT UROT SECURE MANAGER");
		until(() -> mcu().getParser().checkCondition("S_BOOTPATH"));
		Path sm = project.resolve("ROT_Provisioning/SM");
		assertTrue(Files.isRegularFile(sm.resolve("PyHelper/update_config.py")));

		press("Edit Config Files");
		until(() -> Files.exists(calls));
		assertTrue(Files.readString(calls).contains(sm.resolve("PyHelper/update_config.py").toString()));

		click("Cancel");
		save();
		HostFixture.projectManager().getSpecificTask(101, null);
		assertTrue(Files.readString(project.resolve("project.ini")).contains("output_binary_ota = Binary/H5Boot_NS_enc_sign.bin"));
		assertTrue(Files.isRegularFile(project.resolve("project.py")));
		assertTrue(Files.readString(sm.resolve("Config/sm.ini")).contains("mx_generated = true"));
		assertTrue(Files.readString(sm.resolve("Config/tools.ini")).contains("STM32TrustedPackageCreator_CLI"));
		assertTrue(Files.readString(project.resolve("ROT_Provisioning/postbuild.sh")).contains("SM_Code_Image_bin.xml"));
	}
}
