package com.st.microxplorer.plugins.projectmanager.model;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Copies device template sources from the firmware repository into the generated project tree, and
 * reports which file the caller should reference. A target that already exists is never
 * overwritten, so edits in the project survive regeneration.
 */
public class ConfigFileManager  implements EngineConstants {

	static final Logger log = LogManager.getLogger(ConfigFileManager.class.getName());
	private static String CMSISFolderPathCte = "Drivers/CMSIS";
	private static String DeviceSTFolderPathCte = "/Device/ST/";
	private ProjectSettings m_clProjectSettings;

	/**
	 * Only runs for STM32MP13 without OpenSTLinux support; otherwise both files stay null and null
	 * is returned. For example, prefix "STM32MP13" gives
	 * <repo>/Drivers/CMSIS/Device/ST/STM32MP13xx/Source/Templates/mmu_stm32mp13xx.c.
	 */
	private File copymmuFile() {

		File sTargetmmuFile = null;
		File smmuFile = null;

		if(CodeGenerator.getCubeFWPrefix().equals("STM32MP13")){
			if(!m_clProjectSettings.isOpenSTLinuxSupported()) {
				String mmuFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte +
						CodeGenerator.getCubeFWPrefix() + "xx/Source/Templates/mmu_" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx.c";
				smmuFile = new File(mmuFile);
				// Each active configuration gets its own copy, but only the target of the last
				// active configuration is kept for the return value.
				for (ProjectConfig conf : getProjectConfigs()) {
					if (conf.isActive()) {

						String mmuFileName = smmuFile.getName();
						String TargetmmuFile = "";
						if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
							TargetmmuFile = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + "/Src/" + mmuFileName;
						} else {
							TargetmmuFile = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + mmuFileName;
						}

						sTargetmmuFile = new File(TargetmmuFile);

						if (!TargetmmuFile.isEmpty()) {
							Path output = FileSystems.getDefault().getPath(TargetmmuFile);
							Path input = FileSystems.getDefault().getPath(smmuFile.getPath());
							File OutputFile = new File(output.toString());
							// The existence check keeps a user-modified file in place. A missing
							// template is only a warning, and the path is still returned even if
							// the copy failed.
							if (!OutputFile.exists()) {
								try {
									File mmuFileDir = new File(output.getParent().toString());
									if (!mmuFileDir.exists()) {
										mmuFileDir.mkdirs();
									}
									Files.copy(input, output);
								} catch (NoSuchFileException e) {
									log.warn(smmuFile.getPath() + " Not found.");
								} catch (IOException e) {
									log.error("", e);
								}
							}

						}

					}
				}
			}

		}

		// Static-library builds reference the repository template in place rather than the project
		// copy.
		if (CodeGenerator.isStaticLibrary()) {
			return smmuFile;
		} else {
			return sTargetmmuFile;
		}
	}

	/**
	 * Same flow as copymmuFile, but the source comes from the CMSIS Core_A sources rather than the
	 * device template folder.
	 */
	private File copyirqFile() {

		File sTargetirqFile = null;
		File sIrqFile = null;

		if(CodeGenerator.getCubeFWPrefix().equals("STM32MP13")){
			if(!m_clProjectSettings.isOpenSTLinuxSupported()) {
				String irqFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + fileSeparator + "Core_A" + fileSeparator + "Source" + fileSeparator
						+ "irq_ctrl_gic.c";
				sIrqFile = new File(irqFile);
				for (ProjectConfig conf : getProjectConfigs()) {
					if (conf.isActive()) {

						String irqFileName = sIrqFile.getName();
						String TargetirqFile = "";
						if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
							TargetirqFile = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + "/Src/" + irqFileName;
						} else {
							TargetirqFile = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + irqFileName;
						}

						sTargetirqFile = new File(TargetirqFile);

						if (!TargetirqFile.isEmpty()) {
							Path output = FileSystems.getDefault().getPath(TargetirqFile);
							Path input = FileSystems.getDefault().getPath(sIrqFile.getPath());
							File OutputFile = new File(output.toString());
							if (!OutputFile.exists()) {
								try {
									File irqFileDir = new File(output.getParent().toString());
									if (!irqFileDir.exists()) {
										irqFileDir.mkdirs();
									}
									Files.copy(input, output);
								} catch (NoSuchFileException e) {
									log.warn(sIrqFile.getPath() + " Not found.");
								} catch (IOException e) {
									log.error("", e);
								}
							}

						}

					}
				}

			}
		}
		if (CodeGenerator.isStaticLibrary()) {
			return sIrqFile;
		} else {
			return sTargetirqFile;
		}
	}

	/**
	 * secure selects the returned file when TrustZone is enabled: "FSBL" returns the FSBL target,
	 * "1" or "-1" the main (secure) target, and any other value the non-secure target.
	 */
	private File copySystemFile(String secure) {
		String systemFile = "";
		String systemFile_NS = "";
		String systemFile_FSBL = "";

		String mxFamily = CodeGenerator.getCubeFWPrefix();

		// contains() rather than equals(): these families use a single-x folder and file suffix,
		// e.g. STM32WB0x/.../system_stm32wb0x.c instead of ...xx/system_...xx.c.
		if (!(CodeGenerator.getCubeFWPrefix().contains("STM32WB0") || CodeGenerator.getCubeFWPrefix().contains("STM32WL3"))) {
			systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte +
					CodeGenerator.getCubeFWPrefix() + "xx/Source/Templates/system_" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx.c";
		} else {
			systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte +
					CodeGenerator.getCubeFWPrefix() + "x/Source/Templates/system_" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "x.c";
		}

		// The blocks below reassign systemFile in order, so a later matching rule overrides an
		// earlier one.
		if (CodeGenerator.getCubeFWPrefix().equals("STM32MP13")) {
			if(! m_clProjectSettings.isOpenSTLinuxSupported()) {
				// STM32MP13 bare metal project uses the A7 system template
				systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte +
						CodeGenerator.getCubeFWPrefix() + "xx/Source/Templates/system_" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx_A7.c";
			}
		}
		if (mxFamily.startsWith("STM32MP2")) {
			systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte + mxFamily +
					"xx/Source/Templates/system_" + mxFamily.toLowerCase() + "xx_m33.c";
			// For STM32MP2 with TrustZone, the non-secure source is the same m33 template. The
			// TrustZone block below excludes MP2 so this pairing is kept.
			if(MxSystem.getMxMcu().getTrustZoneEnable()) {
				systemFile_NS = systemFile;
			}
		}

		// Dual-core STM32H7 picks its template from the boot mode: boot0, boot2/boot4, and any
		// other value each map to a different file.
		if (CodeGenerator.isMCUDualCore() && mxFamily.equals("STM32H7")) {
			if (CodeGenerator.getBootMode().equals("boot0")) {
				systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte + mxFamily +
						"xx/Source/Templates/system_stm32h7xx_dualcore_boot_cm4_cm7.c";
			} else if (CodeGenerator.getBootMode().equals("boot2") || CodeGenerator.getBootMode().equals("boot4")) {
				systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte + mxFamily +
						"xx/Source/Templates/system_stm32h7xx_dualcore_bootcm4_cm7gated.c";
			} else {
				systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte + mxFamily +
						"xx/Source/Templates/system_stm32h7xx_dualcore_bootcm7_cm4gated.c";
			}
		}

		// STM32MP13 and STM32MP2 are excluded here because their system sources are chosen above.
		if (MxSystem.getMxMcu().getTrustZoneEnable() && !CodeGenerator.getCubeFWPrefix().equals("STM32MP13") && !mxFamily.startsWith("STM32MP2")) {
				if(CodeGenerator.isNonSecureOnlyProject() && !CodeGenerator.isTZEnabledMultiCubeProjectStructure()) {
					systemFile_NS = m_clProjectSettings.getRepositoryFolder() + "/Projects/STM32H573I-DK/Templates/ROT/SMAK_Appli/Src/system_" + mxFamily.toLowerCase() + "xx_ns.c";
				}
				else {
					systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte + mxFamily +
							"xx/Source/Templates/system_" + mxFamily.toLowerCase() + "xx_s.c";
					systemFile_NS = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte + mxFamily +
							"xx/Source/Templates/system_" + mxFamily.toLowerCase() + "xx_ns.c";

				}

		}


		File sSourceFile = new File(systemFile);
		File sSourceFileNS = new File(systemFile_NS);
		// The FSBL path is still empty here; it is only filled in inside the configuration loop
		// when an FSBL target applies.
		File sSourceFileFSBL = new File(systemFile_FSBL);


		// In a static library the copied file is the HAL configuration template instead of the
		// system source.
		if (CodeGenerator.isStaticLibrary()) {
			String halconfTemplate = "";
			if (MxSystem.getMxMcu().getFwLibrary().endsWith("WB0") || MxSystem.getMxMcu().getFwLibrary().endsWith("WL3")) {
				halconfTemplate = m_clProjectSettings.getRepositoryFolder() + "/Drivers/" + mxFamily + "x_HAL_Driver" + fileSeparator + "Inc" + fileSeparator +
						mxFamily.toLowerCase() + "x_hal_conf_template.h";
			} else {
				halconfTemplate = m_clProjectSettings.getRepositoryFolder() + "/Drivers/" + mxFamily + "xx_HAL_Driver" + fileSeparator + "Inc" + fileSeparator +
						mxFamily.toLowerCase() + "xx_hal_conf_template.h";
			}
			sSourceFile = new File(halconfTemplate);
		}

		String TargetFile = "";
		String TargetFileNS = "";
		String TargetFileFSBL = "";

		List<String> coreList = MxSystem.getMxMcu().getCores();
		if (MxSystem.getMxMcu().isContainingCubeContext()) {
			// Multi-core STM32H7 shares one system file under Common/Src.
			if ((coreList.size() > 1) && CodeGenerator.getCubeFWPrefix().equals("STM32H7")) {
				TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Common/Src/" + sSourceFile.getName();
			} else if (CodeGenerator.getCubeFWPrefix().equals("STM32MP1") || CodeGenerator.getCubeFWPrefix().equals("STM32MP2") ||
					(coreList.size()>1 && CodeGenerator.getCubeFWPrefix().startsWith("STM32WL"))) {
				TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Common/System/" + sSourceFile.getName();
				if(CodeGenerator.getCubeFWPrefix().equals("STM32MP2")){
					// For STM32MP2 the NS target equals the main target. When the main copy below
					// has run, the NS copy then finds the file present and skips it.
					TargetFileNS = TargetFile;
				}

			} else {
				// With TrustZone in a single-project structure, files are split into Secure/ and
				// NonSecure/. A non-secure-only project gets no secure target, and a secure-only
				// project gets no NS target.
				if (MxSystem.getMxMcu().getTrustZoneEnable() && !CodeGenerator.isTZEnabledMultiCubeProjectStructure() && !CodeGenerator.getCubeFWPrefix().equals("STM32MP2")) {
					sSourceFileNS = new File(systemFile_NS);
					if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
						if (!CodeGenerator.isNonSecureOnlyProject()) {
							TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Secure" + "/Src/" + sSourceFile.getName();
						}
						if (!CodeGenerator.isSecureOnlyProject()) {
							TargetFileNS = m_clProjectSettings.getProjectPath() + fileSeparator + "NonSecure" + "/Src/" + sSourceFileNS.getName();
						}
					} else {
						if (!CodeGenerator.isNonSecureOnlyProject()) {
							TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Secure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFile.getName();
						}
						if (!CodeGenerator.isSecureOnlyProject()) {
							TargetFileNS = m_clProjectSettings.getProjectPath() + fileSeparator + "NonSecure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFileNS.getName();
						}
					}
				} else {
					if (CodeGenerator.isMultiCubeProjectStructure()) {
						// TargetFile and TargetFileNS carry over between iterations. The exists()
						// checks stop a later iteration from copying the same target twice.
						for (ProjectConfig conf : getProjectConfigs()) {
							if (conf.isActive()) {
								// Application configurations get the main system file
								if(conf.getConfigName().equals("AppliSecure") || conf.getConfigName().equals("Appli") || conf.getConfigName().equals("Boot") ||
										conf.getConfigName().equals("Application") || (conf.getConfigName().equals("ExtMemLoader") && CodeGenerator.getCubeFWPrefix().startsWith("STM32H7RS"))) {
									if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
										TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + "/Src/" + sSourceFile.getName();
									} else {
										TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFile.getName();
									}
								}
								// FSBL and STM32N6 external memory loader use the FSBL system template
								if ((secure.equals("FSBL") && conf.getConfigName().equals("FSBL")) ||
										(conf.getConfigName().equals("ExtMemLoader") && CodeGenerator.getCubeFWPrefix().startsWith("STM32N6"))) {
									// The FSBL source name is derived from the prefix, e.g.
									// "STM32N6" gives system_stm32n6xx_fsbl.c.
									systemFile_FSBL = m_clProjectSettings.getRepositoryFolder() + "/" + ConfigFileManager.CMSISFolderPathCte + ConfigFileManager.DeviceSTFolderPathCte +
											CodeGenerator.getCubeFWPrefix() + "xx/Source/Templates/system_" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx_fsbl.c";// fsbl
									sSourceFileFSBL = new File(systemFile_FSBL); // fsbl
								}
								if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
									// Non-secure application
									if (conf.getConfigName().equals("AppliNonSecure")) {
										TargetFileNS = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + "/Src/" + sSourceFileNS.getName();
									}
									// FSBL and STM32N6 external memory loader
									if ((secure.equals("FSBL") && conf.getConfigName().equals("FSBL")) ||
											(conf.getConfigName().equals("ExtMemLoader") && CodeGenerator.getCubeFWPrefix().startsWith("STM32N6"))) {
										TargetFileFSBL = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + "/Src/" + sSourceFileFSBL.getName();// fsbl
									}
								} else {
									// Non-secure application
									if (conf.getConfigName().equals("AppliNonSecure")) {
										TargetFileNS = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFileNS.getName();
									}
									// FSBL and STM32N6 external memory loader
									if ((secure.equals("FSBL") && conf.getConfigName().equals("FSBL")) ||
									(conf.getConfigName().equals("ExtMemLoader") && CodeGenerator.getCubeFWPrefix().startsWith("STM32N6"))) {
										TargetFileFSBL = m_clProjectSettings.getProjectPath() + fileSeparator + conf.getConfigName() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFileFSBL.getName(); // fsbl
									}
								}
								File sTargetFileFSBL = new File(TargetFileFSBL);
								File sTargetFile = new File(TargetFile);
								if (!TargetFile.isEmpty()) {
									if (!sTargetFile.exists()) {
										Path input = FileSystems.getDefault().getPath(sSourceFile.getPath());
										Path output = FileSystems.getDefault().getPath(TargetFile);
										try {
											File systemDir = new File(output.getParent().toString());
											if(!systemDir.exists()){
												systemDir.mkdirs();
											}
											Files.copy(input, output);
										} catch (NoSuchFileException e) {
											log.warn(sSourceFile.getPath() + " Not found.");
										} catch (IOException e) {
											log.error("", e);
										}
									}
								}
								// FSBL targets are copied here, inside the loop, because the FSBL
								// source is only known per configuration.
								if (!TargetFileFSBL.isEmpty()) {
									if (!sTargetFileFSBL.exists()) {
										if (MxSystem.getMxMcu().isContainingCubeContext()) {
											Path inputFSBL = FileSystems.getDefault().getPath(sSourceFileFSBL.getPath());
											Path outputFSBL = FileSystems.getDefault().getPath(TargetFileFSBL);
											try {
												File systemDir = new File(outputFSBL.getParent().toString());
												if(!systemDir.exists()){
													systemDir.mkdirs();
												}
												Files.copy(inputFSBL, outputFSBL);
											} catch (NoSuchFileException e) {
												log.warn(sSourceFileFSBL.getPath() + " Not found.");
											} catch (IOException e) {
												log.error("", e);
											}
										}
									}
								}
							}
						}

					} else {
						if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
							TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Src/" + sSourceFile.getName();
						} else {
							TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFile.getName();
						}
					}
				}
			}
		} else {
			if (m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
				TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Src/" + sSourceFile.getName();
			} else {
				TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFile.getName();
			}
		}

		// This overrides any target chosen above. "_template" is dropped from the name, e.g.
		// stm32h7xx_hal_conf_template.h is written as Inc/stm32h7xx_hal_conf.h, or Common/Inc/...
		// when there is more than one core.
		if (CodeGenerator.isStaticLibrary()) {
			if (coreList.size() > 1) {
				TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Common/Inc/" + sSourceFile.getName().replace("_template", "");
			} else {
				TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Inc/" + sSourceFile.getName().replace("_template", "");
			}
		}

		File sTargetFile = new File(TargetFile);
		File sTargetFileNS = new File(TargetFileNS);
		File sTargetFileFSBL = new File(TargetFileFSBL);

		if (!TargetFile.isEmpty()) {
			if (!sTargetFile.exists()) {
				// The main file is not copied when secure is "FSBL".
				if(MxSystem.getMxMcu().isContainingCubeContext() && !secure.equals("FSBL")){
					// Because && binds tighter than ||, this reads as "not STM32MP13, or STM32MP13
					// without OpenSTLinux". It therefore skips only STM32MP13 with OpenSTLinux
					// support.
					if (!CodeGenerator.getCubeFWPrefix().equals("STM32MP13") || CodeGenerator.getCubeFWPrefix().equals("STM32MP13") && !m_clProjectSettings.isOpenSTLinuxSupported()) {
						Path input = FileSystems.getDefault().getPath(sSourceFile.getPath());
						Path output = FileSystems.getDefault().getPath(TargetFile);
						try {
							File systemDir = new File(output.getParent().toString());
							if(!systemDir.exists()){
								systemDir.mkdirs();
							}
							Files.copy(input, output);
						} catch (NoSuchFileException e) {
							log.warn(sSourceFile.getPath() + " Not found.");
						} catch (IOException e) {
							log.error("", e);
						}
					}
				}
			}
		}
		if (!TargetFileNS.isEmpty()) {
			if (!sTargetFileNS.exists()) {
				if(MxSystem.getMxMcu().isContainingCubeContext()){
					Path inputNS = FileSystems.getDefault().getPath(sSourceFileNS.getPath());
					Path outputNS = FileSystems.getDefault().getPath(TargetFileNS);
					try {
						File systemDir = new File(outputNS.getParent().toString());
						if(!systemDir.exists()){
							systemDir.mkdirs();
						}
						Files.copy(inputNS, outputNS);
					} catch (NoSuchFileException e) {
						log.warn(sSourceFileNS.getPath() + " Not found.");
					} catch (IOException e) {
						log.error("", e);
					}
				}
			}
		}
		if (!TargetFileFSBL.isEmpty()) {
			if (!sTargetFileFSBL.exists()) {
				if(MxSystem.getMxMcu().isContainingCubeContext()){
					// When secure is "FSBL", the FSBL copy is not repeated here; for that value it
					// is done inside the configuration loop.
					if(!secure.equals("FSBL")){
						Path inputFSBL = FileSystems.getDefault().getPath(sSourceFileFSBL.getPath());
						Path outputFSBL = FileSystems.getDefault().getPath(TargetFileFSBL);
						try {
							File systemDir = new File(outputFSBL.getParent().toString());
							if(!systemDir.exists()){
								systemDir.mkdirs();
							}
							Files.copy(inputFSBL, outputFSBL);
						} catch (NoSuchFileException e) {
							log.warn(sSourceFileFSBL.getPath() + " Not found.");
						} catch (IOException e) {
							log.error("", e);
						}
					}
				}
			}
		}

		// Non-TrustZone projects always return the main target, whatever secure holds.
		if (CodeGenerator.isStaticLibrary()){
			return sSourceFile;
		} else {
			if(!MxSystem.getMxMcu().getTrustZoneEnable()){
				return sTargetFile;
			}
			else {
				if(secure.equals("FSBL")){
					return new File(TargetFileFSBL);
				} else {
					if(secure.equals("1") || secure.equals("-1")){
						return sTargetFile;
					} else {
						return sTargetFileNS;
					}
				}
			}
		}
	}

	}
