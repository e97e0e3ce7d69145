/*
 * Keeps one shared manager that links a project's chosen boot path to the provisioning database
 * and turns that choice into generated build artifacts. Callers first set the project settings and
 * the boot path type. They then select a boot path or debug authentication folder, which creates
 * the BootPathDB singleton on first use, loads it and reads mapping data such as the secure code
 * size. createTmpFile then fills a template root map with linker regions and post-build commands,
 * rewrites the code image input and output paths in the database and flushes it. The create and
 * generate methods render FreeMarker templates into the project's ROT_Provisioning folder or root,
 * and patch existing ini files in place; most state lives in instance fields that later steps
 * read, so call order decides what the templates see.
 */
package com.st.microxplorer.plugins.projectmanager.security;

import com.st.components.util.FilesUtils;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.ProjectFactory;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.ProvisioningFilesManagement.FILE_TYPE;
import com.st.microxplorer.plugins.projectmanager.security.db.BootPathDB;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader.RoTFile;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.AreaType;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.CubeContext;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IMxScratch;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IRotMmtServices;
import com.st.microxplorer.plugins.projectmanager.util.OSValidator;
import com.st.microxplorer.plugins.projectmanager.util.TrustedPackageCreatorRunner;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.Version;

import jakarta.xml.bind.JAXBException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Boot Path manager.
 */
public class BootPathManager implements EngineConstants {

	/* Current Project Set */
	private ProjectSettings projectSettings = null;

	/* boot path type set by plugin */
	private IBootPathService.BootPathType bootPathType = IBootPathService.BootPathType.LEGACY;

	/* Selected boot path folder */
	private String bootPathFolder = "";

	/* Use to retrieve ROt Boot path folder */
	private ProvisioningFilesManagement rotFileMgt = null;

	/* Use to retrieve Debug Authentication */
	private ProvisioningFilesManagement daFileMgt = null;

	/* list of ROT files */
	private List<RoTFile> rotFiles = new ArrayList<RoTFile>();

	/* list of da files */
	private List<RoTFile> daFiles = new ArrayList<RoTFile>();

	/* Boot Path Bd to manage MMT and OB for Boot Path */
	private BootPathDB db = null;

	/* Verify RoT or not */
	private boolean verifyRoT = true;

	/* Path to ROT boot folder path name */
	private String pathToRotFolder = "";

	/* Path to "Trusted Package Creator" executable */
	private String tpcPath = "";

	/* secure code size */
	private String codeSize = "";

	/* signed application image name */
	private String appli = "";

	/* secure application name + exe */
	private String appliSecure = "";

	/* non secure application name + exe */
	private String appliNonSecure = "";

	/* application name for assembly image */
	private String appliAssemblyFileName = "";

	/* application signed name for assembly image */
	private String appliAssemblySigned = "";

	/* non secure image path after signing and Encryption */
	private String nonSecureCodeImageFilePath = "";

	/* relative non secure signed image path */
	private String nonSecureOutputImagePath = "";

	/* relative non secure signed binary image path for secure manager */
	private String nonSecureOutputImageBinPath = "";

	/* non secure signed image file name for secure manager */
	private Path nonSecureOutputFilePath;

	/* secure image path after signing and Encryption */
	private String secureCodeImageFilePath = "";

	/* image path after signing and Encryption */
	private String codeImageFilePath = "";

	/* Selected Compiler */
	private String ide = "EWARM";

	/**
	 * Written by createTmpFile and by the non-secure, application and legacy image updaters from
	 * the toolchain name. fillEnvBatMap reads it to choose output folders. updateSecureCodeImage
	 * declares a local of the same name, so that method leaves this field unchanged.
	 */
	private boolean isCubeIDE = false;

	/**
	 * Set only by createTmpFile, true in its second toolchain branch. In fillEnvBatMap it selects
	 * the per-project _S and _NS folders for the dual-project application paths.
	 */
	private boolean isKeilIDE = false;

	/**
	 * Set by createTmpFile and updateNonSecureCodeImage for the two make-based toolchain branches.
	 * In fillEnvBatMap it selects the Secure/build and NonSecure/build output folders.
	 */
	private boolean isMakeFileOrCMake = false;

	/* if project has secure and non secure context */
	private boolean isFullSecure = true;

	/**
	 * Exposes the flag that createTmpFile checks before calling the private updateLinkerFile. It
	 * defaults to true and is changed through updateLinkerFile(boolean).
	 */
	public boolean isUpdateLinkerFile() {
		return updateLinkerFile;
	}

	/* update linker file with MMT information or not */
	private boolean updateLinkerFile = true;

	/* re init linker file with MMT information or not */
	private boolean reInitLinkerFile = false;

	/* sign binaries at post build step or not */
	private boolean signBinaries = false;

	/* Logger */
	private static final Logger LOG = LogManager.getLogger(BootPathManager.class.getName());

	/* LocalInstance */
	private static BootPathManager instance = null;

	/* Os windows or linux */
	private static boolean winOS = true;

	/* STM32 programmer CLI path */
	private String stm32CubeProgrammerPath = "";

	/* STM32CubeProgrammer Location */
	private String stm32CubeProgrammerLocation = "";

	/* application projet */
	private boolean appliProject = false;

	/**
	 * Seeded by the constructor from the current MCU and overwritten by
	 * getDebugAuthenticationRotFolder or setFamily. Every time this class creates the BootPathDB
	 * it passes this value to setFamily.
	 */
	private String family = "";

	/**
	 * Set and read only inside getDebugAuthenticationRotFolder. For firmware releases that compare
	 * above "0.6.0" it holds the CPN instead of the sub-family.
	 */
	private String subFamily = "";

	/**
	 * Set and read only inside getDebugAuthenticationRotFolder, where it can replace the
	 * sub-family.
	 */
	private String mcCpn = "";

	/**
	 * Version chosen there from the default or customer firmware package. It stays empty when no
	 * project settings were given.
	 */
	private String fwRelease = "";

	/* Map of boot path symbols for the application linker file */
	private Map<String, String> bootPathSymbol = new HashedMap<String, String>();

	/* Map of secure manager symbols for the non secure linker file */
	private Map<String, String> smakPathSymbol = new HashedMap<String, String>();

	/**
	 * Private so instances come only through getInstance. It reads the family of the MCU that
	 * MxSystem currently holds, so an MCU must already be loaded.
	 */
	private BootPathManager() {
		family = MxSystem.getMxMcu().getFamily();
	}

	/**
	 * Returns the parent directory of the programmer file. When the file does not exist it returns
	 * an empty string rather than failing, so env templates then get an empty location.
	 */
	private String computeStm32CubeProgrammerLocation(String fileName) {
		String cubeProgrammerLocation = "";
		File file = new File(fileName);
		if ((file != null) && file.exists()) {
			cubeProgrammerLocation = file.getParent();
		}
		return cubeProgrammerLocation;
	}

	/**
	 * Delegates to the ProvisioningFilesManagement that getRotFolder builds. rotFileMgt stays null
	 * until getRotFolder or getBootPathFolderFromFw has run, so this must be called after one of
	 * them.
	 */
	public boolean flashSizeNotCompatible() {
		return rotFileMgt.isFlashSizeNotCompatible();
	}

	/**
	 * Get Debug Authentication RoT folder path.
	 */
	private String getDebugAuthenticationRotFolder() {

		String rotPath = "";

		List<String> retList = new ArrayList<String>();

		// The database root is the base for the descriptor lookup below. It is joined as <database
		// path>/mcu/rot.
		String dbPath = ProjectFactory.getDataBasePath();

		File rotXmlFolder = Paths.get(dbPath, "mcu", "rot").toFile();

		if (rotXmlFolder.isDirectory() == true) {
			// Only file names ending in .xml directly inside that folder are kept. Subfolders and
			// other extensions are filtered out before the absolute paths are collected.
			String[] xmlList = rotXmlFolder.list((dir, name) -> name.endsWith(".xml"));

			for (String xml : xmlList) {
				retList.add(new File(rotXmlFolder, xml).getAbsolutePath());

			}

			if (retList.isEmpty() == false) {
				// Exactly one descriptor is required. With zero or several .xml files no manager
				// is created, daFileMgt keeps its previous value and the empty path is returned.
				if (retList.size() == 1) {
					Mcu mcu = MxSystem.getMxMcu();
					// The firmware version comes from the default package when the project uses
					// the default firmware location, otherwise from the customer package. Without
					// project settings it stays empty, and "" never compares above "0.6.0".
					fwRelease = "";
					if (projectSettings != null) {
						if (projectSettings.isDefaultFWLocation() == true) {
							fwRelease = projectSettings.getFirmwarePackageVersion();
						} else {
							fwRelease = projectSettings.getCustomerFirmwarePackageVersion();
						}
					}
					family = mcu.getFamily();
					subFamily = mcu.getMcuSubFamily();
					mcCpn = mcu.getCPN();
					// compareTo is a character-by-character string comparison. For example "0.7.0"
					// counts as above "0.6.0" while "0.6.0" itself does not. For releases above
					// it, the CPN is passed to ProvisioningFilesManagement as the sub-family.
					if (fwRelease.compareTo("0.6.0") > 0) {
						subFamily = mcCpn;
					}

					BootPathType daType = BootPathType.DA;
					// Stored in a field because getDebugAuthenticationFolderFromFw reads its RoT
					// files right after this returns. setDebugAuthenticationFolder also needs it
					// later.
					daFileMgt = new ProvisioningFilesManagement(family, subFamily, fwRelease, daType, retList.get(0));
					try {
						rotPath = daFileMgt.getDebugAuthenticationRotFolder();
					} catch (JAXBException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return rotPath;
	}

	/**
	 * Returns the first context flagged secure, or null when the list has none.
	 */
	private Context getSecureContext(List<Context> contexts) {
		for (Context context : contexts) {
			if (context.isSecure() == true) {
				return context;
			}
		}
		return null;
	}

	private Context getNonSecureContext(List<Context> contexts) {
		for (Context context : contexts) {
			// On an MCU that is not multi-context every context matches. For a single-context
			// project this returns its only context even though that context lacks the non-secure
			// TrustZone flag.
			boolean matchesContext = context.isNonSecureTZContext() || (!CodeGenerator.isMCUMultiContext());
			if (matchesContext) {
				return context;
			}
		}
		return null;
	}

	/**
	 * The match is a substring test of the long name against the Application enum text. Any
	 * context whose long name merely contains that text is treated as the application context.
	 */
	private Context getAppliContext(List<Context> contexts) {

		for (Context context : contexts) {
			if (context.getLongName().contains(CubeContext.getStringFromEnum(CubeContext.Application))) {
				return context;
			}
		}
		return null;
	}

	/**
	 * Uses the same substring rule as getAppliContext, so updateCodeImageFiles classifies contexts
	 * the same way createTmpFile does.
	 */
	private boolean isApplicationContext(Context context) {
		return context.getLongName().contains(CubeContext.getStringFromEnum(CubeContext.Application));
	}

	/**
	 * Reads the project-manager display mapping, then records verifyRoT and the secure code size
	 * in fields. It returns true in every case, including LEGACY, so reLoadDb and
	 * setBootPathFolder get true whenever this step runs.
	 */
	private boolean computeMappingInformationFromDb() {
		switch (bootPathType) {
			case ST_IROT:
			case ST_IROT_UROT:
			case ST_IROT_UROT_SECURE_MANAGER:
			case UROT:
			case OEM_IROT:
				CubeContext lCubeContext = null;
				// The MCU family picks which context's region supplies the code size: Application
				// for the first listed family, SECURE for the second. Any other family leaves the
				// context null, and null is what fillMmtArea receives.
				String series = MxSystem.getMxMcu().getFamily();
				switch (series) {
					case "STM32H7":
						lCubeContext = CubeContext.Application;
						break;
					case "STM32H5":
						lCubeContext = CubeContext.SECURE;
						break;
					default:
						break;
				}

				MmtRegion mmtRegion = new MmtRegion();
				db.fillMmtArea(AreaType.PROJECT_MANAGER_DISPLAY, lCubeContext, mmtRegion);
				verifyRoT = db.isVerifyRoT();

				// Only the first region of that context is used. When the list is null or empty,
				// codeSize keeps whatever value it had before.
				List<RegionInfo> regions = mmtRegion.getRegionForContext(lCubeContext);
				if ((regions != null) && (regions.isEmpty() == false)) {
					RegionInfo region = regions.get(0);
					codeSize = region.getSize();
				}

			// The boot path cases fall through to here, where the switch simply ends. LEGACY and
			// any other type skip the mapping and leave verifyRoT and codeSize untouched.
			default:
				break;
		}
		return true;
	}

	public boolean isVerifyRoT() {
		return verifyRoT;
	}

	/*
	 * update linker file with MMT informaton.
	 */
	private boolean updateLinkerFile(Map<String, Object> clRootMap, List<Context> contexts) {

		boolean result = true;

		// Both symbol maps are emptied before anything else. This way symbols from an earlier
		// generation, or from another boot path type, are not copied into this root map.
		bootPathSymbol.clear();
		smakPathSymbol.clear();

		switch (bootPathType) {
			case ST_IROT:
			case ST_IROT_UROT:
			case ST_IROT_UROT_SECURE_MANAGER:
			case UROT:
			case OEM_IROT:
				// One MmtRegion gathers the areas of every context. The later fillMap call
				// therefore sees secure, non-secure and application regions together.
				MmtRegion mmtRegion = new MmtRegion();

				for (Context context : contexts) {
					if (context.isSecure() == true) {
						// A missing area is not treated as an error: it is logged at debug level
						// and the next area is requested. For example, a database with no secure
						// RAM area still yields a map holding the other secure regions.
						if (db.fillMmtArea(AreaType.CODE_EXECUTION, CubeContext.SECURE, mmtRegion) == false) {
							LOG.debug("No region exist for : " + AreaType.getStringFromEnum(AreaType.CODE_EXECUTION)
									+ "," + CubeContext.getStringFromEnum(CubeContext.SECURE));
						}
						if (db.fillMmtArea(AreaType.NON_SECURE_CALLABLE, CubeContext.SECURE, mmtRegion) == false) {
							LOG.debug("No region exist for : "
									+ AreaType.getStringFromEnum(AreaType.NON_SECURE_CALLABLE) + ","
									+ CubeContext.getStringFromEnum(CubeContext.SECURE));
						}
						if (db.fillMmtArea(AreaType.RAM, CubeContext.SECURE, mmtRegion) == false) {
							LOG.debug("No region exist for : " + AreaType.getStringFromEnum(AreaType.RAM) + ","
									+ CubeContext.getStringFromEnum(CubeContext.SECURE));
						}
					} else if (context.isNonSecureTZContext() == true) {
						if (db.fillMmtArea(AreaType.CODE_EXECUTION, CubeContext.NON_SECURE, mmtRegion) == false) {
							LOG.debug("No region exist for : " + AreaType.getStringFromEnum(AreaType.CODE_EXECUTION)
									+ "," + CubeContext.getStringFromEnum(CubeContext.NON_SECURE));
						}
						if (db.fillMmtArea(AreaType.RAM, CubeContext.NON_SECURE, mmtRegion) == false) {
							LOG.debug("No region exist for : " + AreaType.getStringFromEnum(AreaType.RAM) + ","
									+ CubeContext.getStringFromEnum(CubeContext.NON_SECURE));
						}
						if (db.fillMmtArea(AreaType.RAM2, CubeContext.NON_SECURE, mmtRegion) == false) {
							LOG.debug("No region exist for : " + AreaType.getStringFromEnum(AreaType.RAM2) + ","
									+ CubeContext.getStringFromEnum(CubeContext.NON_SECURE));
						}
						if (db.fillMmtArea(AreaType.RAM3, CubeContext.NON_SECURE, mmtRegion) == false) {
							LOG.debug("No region exist for : " + AreaType.getStringFromEnum(AreaType.RAM3) + ","
									+ CubeContext.getStringFromEnum(CubeContext.NON_SECURE));
						}
						if (db.fillMmtArea(AreaType.SM_RAM, CubeContext.NON_SECURE, mmtRegion) == false) {
							LOG.debug("No region exist for : " + AreaType.getStringFromEnum(AreaType.SM_RAM) + ","
									+ CubeContext.getStringFromEnum(CubeContext.NON_SECURE));
						}
						if (db.fillMmtArea(AreaType.SM_FLASH_RESERVED, CubeContext.NON_SECURE, mmtRegion) == false) {
							LOG.debug("No region exist for : "
									+ AreaType.getStringFromEnum(AreaType.SM_FLASH_RESERVED) + ","
									+ CubeContext.getStringFromEnum(CubeContext.NON_SECURE));
						}
						// Secure manager symbols are fetched only for the secure-manager boot
						// path, and only while a non-secure TrustZone context is being handled.
						// They replace the cleared map with the database's own map.
						if (bootPathType == BootPathType.ST_IROT_UROT_SECURE_MANAGER) {
							smakPathSymbol = db.getSmakSymbol();
						}
					} else if (context.getLongName().contains(CubeContext.getStringFromEnum(CubeContext.Application))) {
						if (db.fillMmtArea(AreaType.CODE_EXECUTION, CubeContext.Application, mmtRegion) == false) {
							LOG.debug("No region exist for : " + AreaType.getStringFromEnum(AreaType.CODE_EXECUTION)
									+ "," + CubeContext.getStringFromEnum(CubeContext.Application));
						}
						if (db.fillMmtArea(AreaType.DATA_EXECUTION, CubeContext.Application, mmtRegion) == false) {
							LOG.debug("No region exist for : " + AreaType.getStringFromEnum(AreaType.DATA_EXECUTION)
									+ "," + CubeContext.getStringFromEnum(CubeContext.Application));
						}
						if (db.fillMmtArea(AreaType.RAM, CubeContext.Application, mmtRegion) == false) {
							LOG.debug("No region exist for : " + AreaType.getStringFromEnum(AreaType.RAM) + ","
									+ CubeContext.getStringFromEnum(CubeContext.Application));
						}
						if (db.fillMmtArea(AreaType.CONF_FLAG, CubeContext.Application, mmtRegion) == false) {
							LOG.debug("No region exist for : " + AreaType.getStringFromEnum(AreaType.CONF_FLAG) + ","
									+ CubeContext.getStringFromEnum(CubeContext.Application));
						}
						if (db.fillMmtArea(AreaType.RAM_ECC, CubeContext.Application, mmtRegion) == false) {
							LOG.debug("No region exist for : " + AreaType.getStringFromEnum(AreaType.RAM_ECC) + ","
									+ CubeContext.getStringFromEnum(CubeContext.Application));
						}
						if (db.fillMmtArea(AreaType.NON_CACHEABLE_BUFFER, CubeContext.Application, mmtRegion) == false) {
							LOG.debug("No region exist for : "
									+ AreaType.getStringFromEnum(AreaType.NON_CACHEABLE_BUFFER) + ","
									+ CubeContext.getStringFromEnum(CubeContext.Application));
						}
						bootPathSymbol = db.getBootPathSymbol(projectSettings);
					} else {
						if (db.fillMmtArea(AreaType.CODE_EXECUTION, CubeContext.Application, mmtRegion) == false) {
							LOG.debug("No region exist for : " + AreaType.getStringFromEnum(AreaType.CODE_EXECUTION)
									+ "," + CubeContext.getStringFromEnum(CubeContext.Application));
						}
					}
				}
				// When no area was found nothing is added to clRootMap, and result keeps its
				// initial value of true.
				if (mmtRegion.getRegionInfos().isEmpty() != true) {
					// The return value of fillMap becomes the method's result. So a mapping
					// failure is reported even though missing areas were only logged.
					result = db.fillMap(clRootMap, contexts, projectSettings, bootPathType, mmtRegion);
					// Both symbol sets share the "SmakSymbol" key. Secure manager symbols, keyed
					// by the NonSecure context name, take priority. Application boot path symbols
					// are stored only when there are no secure manager symbols.
					if ((smakPathSymbol != null) && (smakPathSymbol.isEmpty() != true)) {
						Map<Object, Object> smakSymbolByContext = new HashMap<Object, Object>();
						smakSymbolByContext.put(CubeContext.getStringFromEnum(CubeContext.NonSecure), smakPathSymbol);
						clRootMap.put("SmakSymbol", smakSymbolByContext);
					} else {
						if ((bootPathSymbol != null) && (bootPathSymbol.isEmpty() != true)) {
							Map<Object, Object> bootPathSymbolByContext = new HashMap<Object, Object>();
							bootPathSymbolByContext.put(CubeContext.getStringFromEnum(CubeContext.Application),
									bootPathSymbol);
							clRootMap.put("SmakSymbol", bootPathSymbolByContext);
						}
					}
				}
				break;

			// LEGACY and any type not listed above are reported as invalid. The caller then gets
			// false and clRootMap receives no linker data.
			default:
				LOG.error("Not a valid boot Path");
				result = false;
				break;
		}
		return result;
	}

	/**
	 * Builds post-build commands that call the TPC executable directly, one per context key, in
	 * the form "T" -pb "P". For example, tool path T and image entry P give "T" -pb "P" with both
	 * parts quoted. createTmpFile uses this form only when the loaded version is below 6.9.
	 */
	private boolean addPostbuildCmd(Map<String, Object> clRootMap, List<Context> contexts) {
		Map<String, String> postBuildCmd = new HashedMap<String, String>();

		boolean result = false;

		char quotes = '"';
		String codeImageFile = "";
		String contextKey = "";

		// Read once because it decides two things: which image entry a non-secure context uses,
		// and whether secure contexts get a command at all.
		boolean isImageAssembly = db.isAssemblyImage(bootPathType);

		// For an application project the context loop is skipped. A single command is built from
		// the CODE_IMAGE entry and keyed by the Application context name.
		if (appliProject == true) {
			StringBuilder postBuild = new StringBuilder();
			codeImageFile = db.getFile(FILE_TYPE.CODE_IMAGE);
			postBuild.append(quotes);
			postBuild.append(getTpcPath());
			postBuild.append(quotes);
			postBuild.append(" -pb");
			postBuild.append(" ");
			postBuild.append(quotes);
			postBuild.append(codeImageFile);
			postBuild.append(quotes);
			postBuildCmd.put(CubeContext.getStringFromEnum(CubeContext.Application), postBuild.toString());
		} else {
			for (Context context : contexts) {
				StringBuilder postBuild = new StringBuilder();
				codeImageFile = "";
				postBuild.append(quotes);
				postBuild.append(getTpcPath());
				postBuild.append(quotes);
				// Any context not flagged secure is keyed as NonSecure. This includes contexts
				// that are neither secure nor TrustZone non-secure.
				contextKey = (context.isSecure() == true) ? CubeContext.getStringFromEnum(CubeContext.Secure)
						: CubeContext.getStringFromEnum(CubeContext.NonSecure);
				if ((isImageAssembly == true)
						&& (contextKey.contentEquals(CubeContext.getStringFromEnum(CubeContext.NonSecure)))) {
					FILE_TYPE fileType = FILE_TYPE.NON_SECURE_CODE_IMAGE;
					// With an assembled image, a non-secure context falls back to the secure code
					// image entry when the database holds no non-secure image.
					if (db.isNonSecureCodeImageExist() == false) {
						fileType = FILE_TYPE.SECURE_CODE_IMAGE;
					}
					codeImageFile = db.getFile(fileType);
				} else {
					codeImageFile = db.getFile(FILE_TYPE.SECURE_CODE_IMAGE);
				}

				// An empty image entry means no command for this context. result still becomes
				// true below, so the method returns true whenever the context list is not empty.
				if (!codeImageFile.isEmpty()) {
					// Without image assembly, and outside the secure-manager boot path, each
					// context gets its own command. Otherwise only the NonSecure key receives one,
					// and the command built for a secure context is discarded.
					if ((isImageAssembly == false) && (!bootPathType.equals(BootPathType.ST_IROT_UROT_SECURE_MANAGER))) {
						postBuild.append(" -pb");
						postBuild.append(" ");
						postBuild.append(quotes);
						postBuild.append(codeImageFile);
						postBuild.append(quotes);
						postBuildCmd.put(contextKey, postBuild.toString());
					} else {
						if (contextKey.contentEquals(CubeContext.getStringFromEnum(CubeContext.NonSecure))) {
							postBuild.append(" -pb");
							postBuild.append(" ");
							postBuild.append(quotes);
							postBuild.append(codeImageFile);
							postBuild.append(quotes);
							postBuildCmd.put(contextKey, postBuild.toString());
						}
					}

					LOG.info("postbuild cmd for context " + context.getName() + ":" + postBuild.toString());
				}
				result = true;
			}
		}

		// The map is stored even when it is empty, so the template finds a PostBuildCommand entry
		// after every call.
		clRootMap.put("PostBuildCommand", postBuildCmd);
		return result;
	}

	/**
	 * Builds post-build commands that run the generated postbuild script with one quoted argument
	 * naming the part to process. For example, with $PROJ_DIR$ and
	 * /../../ROT_Provisioning/postbuild on Windows, the secure command is
	 * "$PROJ_DIR$/../../ROT_Provisioning/postbuild.bat" "secure".
	 */
	private boolean addPostbuildCmdUsingBatchFile(Map<String, Object> clRootMap, List<Context> contexts,
			String projectDirectoryVariable, String compilationFolder) {
		Map<String, String> postBuildCmd = new HashedMap<String, String>();

		boolean result = false;

		char quotes = '\"';
		String suffix = ".bat";

		String codeImageFile = "";

		// The extension follows the host: .bat on Windows and .sh elsewhere. This matches the file
		// name that generatePostBuildFile writes.
		if (!winOS) {
			suffix = ".sh";
		}

		boolean isImageAssembly = db.isAssemblyImage(bootPathType);

		// An application project gets a single command with the argument "application", keyed by
		// the Application context name.
		if (appliProject == true) {
			StringBuilder postBuild = new StringBuilder();
			postBuild.append(quotes);
			postBuild.append(projectDirectoryVariable + compilationFolder + suffix);
			postBuild.append(quotes);
			postBuild.append(" ");
			postBuild.append(quotes);
			postBuild.append("application");
			postBuild.append(quotes);

			postBuildCmd.put(CubeContext.getStringFromEnum(CubeContext.Application), postBuild.toString());
			result = true;
		} else {
			// This branch is taken when there is no image assembly and the boot path is not the
			// secure-manager one.
			if ((isImageAssembly == false)
					&& (!bootPathType.equals(BootPathType.ST_IROT_UROT_SECURE_MANAGER)) == true) {
				// A full-secure project gets only the "secure" command. Otherwise both "secure"
				// and "nonsecure" commands are stored under their context keys, and the same
				// script is used for both.
				if (isFullSecure() == true) {
					StringBuilder postBuildSec = new StringBuilder();
					postBuildSec.append(quotes);
					postBuildSec.append(projectDirectoryVariable + compilationFolder + suffix);
					postBuildSec.append(quotes);
					postBuildSec.append(" ");
					postBuildSec.append(quotes);
					postBuildSec.append("secure");
					postBuildSec.append(quotes);

					postBuildCmd.put(CubeContext.getStringFromEnum(CubeContext.Secure), postBuildSec.toString());
					result = true;

				} else {

					StringBuilder postBuildSec = new StringBuilder();
					postBuildSec.append(quotes);
					postBuildSec.append(projectDirectoryVariable + compilationFolder + suffix);
					postBuildSec.append(quotes);
					postBuildSec.append(" ");
					postBuildSec.append(quotes);
					postBuildSec.append("secure");
					postBuildSec.append(quotes);

					postBuildCmd.put(CubeContext.getStringFromEnum(CubeContext.Secure), postBuildSec.toString());

					StringBuilder postBuildNonSec = new StringBuilder();
					postBuildNonSec.append(quotes);
					postBuildNonSec.append(projectDirectoryVariable + compilationFolder + suffix);
					postBuildNonSec.append(quotes);
					postBuildNonSec.append(" ");
					postBuildNonSec.append(quotes);
					postBuildNonSec.append("nonsecure");
					postBuildNonSec.append(quotes);

					postBuildCmd.put(CubeContext.getStringFromEnum(CubeContext.NonSecure),
							postBuildNonSec.toString());
					result = true;
				}
			} else {

				// With image assembly or the secure-manager boot path, only a "nonsecure" command
				// is produced, stored under the NonSecure key.
				StringBuilder postBuild = new StringBuilder();
				postBuild.append(quotes);
				postBuild.append(projectDirectoryVariable + compilationFolder + suffix);
				postBuild.append(quotes);
				postBuild.append(" ");
				postBuild.append(quotes);
				postBuild.append("nonsecure");
				postBuild.append(quotes);

				postBuildCmd.put(CubeContext.getStringFromEnum(CubeContext.NonSecure), postBuild.toString());
				result = true;

			}
		}
		clRootMap.put("PostBuildCommand", postBuildCmd);
		return result;
	}

	/**
	 * Variant for the isCubeIDE toolchain. It points at the script through the ${ProjDirPath}
	 * build variable and, outside Windows, prefixes "bash " so the .sh script runs through bash.
	 */
	private boolean addPostbuildCmdUsingBatchFileForCubeIDE(Map<String, Object> clRootMap, List<Context> contexts) {
		Map<String, String> postBuildCmd = new HashedMap<String, String>();

		boolean result = false;

		char quotes = '\"';
		String suffix = ".bat";
		String bash = "";

		if (!winOS) {
			suffix = ".sh";
			bash = "bash ";
		}

		// The hop from the project directory depends on layout. A project that is neither secure
		// nor an application uses "/" when generated under the root and "/../" otherwise. Secure
		// or application projects use "/../" under the root and "/../../" otherwise. For example,
		// a secure project not under the root gives
		// ${ProjDirPath}/../../ROT_Provisioning/postbuild.bat.
		String compilationFolder = "/../";
		if (!(CodeGenerator.isSecureProject()) && (!appliProject)) {
			compilationFolder = "/";
			if (!projectSettings.isGeneratingUnderRoot()) {
				compilationFolder = "/../";
			}
		} else {
			if (!projectSettings.isGeneratingUnderRoot()) {
				compilationFolder = "/../../";
			}
		}

		// Same split as addPostbuildCmdUsingBatchFile. Without assembly and outside the
		// secure-manager path, the command set depends on full-secure; otherwise only the
		// nonsecure command is built.
		boolean isImageAssembly = db.isAssemblyImage(bootPathType);

		if (appliProject == true) {
			StringBuilder postBuildAppli = new StringBuilder();
			postBuildAppli.append(bash);
			postBuildAppli.append(quotes);
			postBuildAppli.append("${ProjDirPath}" + compilationFolder + "ROT_Provisioning" + "/" + "postbuild"
					+ suffix);
			postBuildAppli.append(quotes);
			postBuildAppli.append(" ");
			postBuildAppli.append(quotes);
			postBuildAppli.append("application");
			postBuildAppli.append(quotes);
			postBuildCmd.put(CubeContext.getStringFromEnum(CubeContext.Application), postBuildAppli.toString());
			result = true;
		} else {
			if ((isImageAssembly == false)
					&& (!bootPathType.equals(BootPathType.ST_IROT_UROT_SECURE_MANAGER)) == true) {
				if (isFullSecure() == true) {
					StringBuilder postBuildSec = new StringBuilder();
					postBuildSec.append(bash);
					postBuildSec.append(quotes);
					postBuildSec.append("${ProjDirPath}" + compilationFolder + "ROT_Provisioning" + "/" + "postbuild"
							+ suffix);
					postBuildSec.append(quotes);
					postBuildSec.append(" ");
					postBuildSec.append(quotes);
					postBuildSec.append("secure");
					postBuildSec.append(quotes);

					postBuildCmd.put(CubeContext.getStringFromEnum(CubeContext.Secure), postBuildSec.toString());
					result = true;

				} else {

					StringBuilder postBuildSec = new StringBuilder();
					postBuildSec.append(bash);
					postBuildSec.append(quotes);
					postBuildSec.append("${ProjDirPath}" + compilationFolder + "ROT_Provisioning" + "/" + "postbuild"
							+ suffix);
					postBuildSec.append(quotes);
					postBuildSec.append(" ");
					postBuildSec.append(quotes);
					postBuildSec.append("secure");
					postBuildSec.append(quotes);

					postBuildCmd.put(CubeContext.getStringFromEnum(CubeContext.Secure), postBuildSec.toString());

					StringBuilder postBuildNonSec = new StringBuilder();
					postBuildNonSec.append(bash);
					postBuildNonSec.append(quotes);
					postBuildNonSec.append("${ProjDirPath}" + compilationFolder + "ROT_Provisioning" + "/" + "postbuild"
							+ suffix);
					postBuildNonSec.append(quotes);
					postBuildNonSec.append(" ");
					postBuildNonSec.append(quotes);
					postBuildNonSec.append("nonsecure");
					postBuildNonSec.append(quotes);

					postBuildCmd.put(CubeContext.getStringFromEnum(CubeContext.NonSecure),
							postBuildNonSec.toString());
					result = true;
				}
			} else {
				StringBuilder postBuild = new StringBuilder();
				postBuild.append(bash);
				postBuild.append(quotes);
				postBuild.append("${ProjDirPath}" + compilationFolder + "ROT_Provisioning" + "/" + "postbuild" + suffix);
				postBuild.append(quotes);
				postBuild.append(" ");
				postBuild.append(quotes);
				postBuild.append("nonsecure");
				postBuild.append(quotes);

				postBuildCmd.put(CubeContext.getStringFromEnum(CubeContext.NonSecure), postBuild.toString());
				result = true;
			}
		}

		clRootMap.put("PostBuildCommand", postBuildCmd);
		return result;
	}

	/*
	 * Get TPC path windows/linux path to Trust Package Creator
	 */
	private String getTpcPath() {
		// Lazy cache: the executable path is looked up once through TrustedPackageCreatorRunner
		// and then reused. If the lookup returns an empty path it is tried again on the next call.
		if (tpcPath.isEmpty()) {
			TrustedPackageCreatorRunner tpcRunner = new TrustedPackageCreatorRunner(true);
			tpcPath = tpcRunner.getTPCExecutablePath();
		}
		return tpcPath;
	}

	/**
	 * True unless the database holds an entry for the type and marks it as a linked XML. The image
	 * updaters rewrite input and output paths only when this is true, so linked entries keep their
	 * stored paths.
	 */
	private boolean isRelativePath(FILE_TYPE fileType) {
		boolean result = true;

		if ((db.getFile(fileType) != null) && (db.isLinkedXml(fileType) == true)) {
			result = false;
		}
		return result;
	}

	/*
	 * Collapse each run of empty lines into a single one
	 */
	private void deleteEmptyLine(File code) throws IOException {
		// Writes to a sibling file named tmp in the same directory, which FileWriter truncates
		// first, and then hands it to FilesUtils.renameTo to replace the original.
		File tmpFile = new File(code.getParent() + "/tmp");
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile));
				FileInputStream fisFtl = new FileInputStream(code);
				BufferedReader inFtl = new BufferedReader(new InputStreamReader(fisFtl))) {
			String line = null;
			String index = null;

			// Non-empty lines, including lines of only spaces, are copied unchanged. After an
			// empty line, one separator is written and the following lines are skipped until one
			// still has content after trimming and tab removal. For example, "a", "", "  ", "",
			// "b" become "a", "", "b".
			while ((line = inFtl.readLine()) != null) {
				if (line.length() > 0) {
					writer.write(line + System.lineSeparator());
				} else {
					writer.write(System.lineSeparator());
					index = null;
					while ((index = inFtl.readLine()) != null) {
						if (index.trim().replaceAll("\t", "").length() != 0) {
							writer.write(index + System.lineSeparator());
							break;
						}
					}
				}
			}
		} catch (Exception e) {

			// Read and write errors are only logged. The rename below still runs with whatever had
			// been written to tmp.
			LOG.error(e);

		}
		FilesUtils.renameTo(tmpFile, code);
	}

	/**
	 * Both values are set by updateNonSecureCodeImage when it rewrites a relative non-secure
	 * image. The OTA .bin path is set only for project structure 2; otherwise these stay empty
	 * strings.
	 */
	private void fillProjectIniMap(Map<String, Object> clRootMap) {

		clRootMap.put("OutputBinaryDownload", nonSecureOutputImagePath);
		clRootMap.put("OutputBinaryOTA", nonSecureOutputImageBinPath);
	}

	/**
	 * Fills the root map for the env script template: tool locations, firmware path, image names
	 * and per-part output folders. All of these come from fields that createTmpFile,
	 * updateCodeImageFiles and setStm32CubeProgrammerPath set earlier.
	 */
	private void fillEnvBatMap(Map<String, Object> clRootMap, List<Context> contexts) {

		boolean dualProject = false;
		FILE_TYPE fileType = FILE_TYPE.SECURE_CODE_IMAGE;
		// Looked up once here. Below it supplies the secure output directory for the isCubeIDE
		// layout.
		Context context = getSecureContext(contexts);

		clRootMap.put("STM32CubeProgrammerPath", stm32CubeProgrammerPath);
		clRootMap.put("STM32CubeProgrammerLocation", stm32CubeProgrammerLocation);
		clRootMap.put("BootPathType", bootPathType);
		clRootMap.put("IDE", projectSettings.getTargetToolchain());
		// Firmware path priority runs in order. First comes the version needed for the boot path
		// location when the project was loaded by migration. Then comes a CubeFwPath boot path
		// setting, and last the project firmware location. Forward slashes become the platform
		// separator in each case.
		if (projectSettings.isIsMigrateLoad() == true) {
			clRootMap.put("CubeFwPath",
					projectSettings.getCubeFwVersionNeededForBootPathLocation().replace("/", fileSeparator));
		} else {
			if (projectSettings.getBootPathSettings().get("CubeFwPath") != null) {
				clRootMap.put("CubeFwPath", projectSettings.getBootPathSettings().get("CubeFwPath")
						.replace("/", fileSeparator));
			} else {
				clRootMap.put("CubeFwPath", projectSettings.getFWLocation().replace("/", fileSeparator));
			}
		}

		String myTpcPath = "";
		String fileNamePathWithoutExtension = "";
		myTpcPath = getTpcPath();
		// Outside Windows the extension is stripped from the executable path. For example,
		// /opt/tpc/tool.sh becomes /opt/tpc/tool.
		if (!winOS) {
			fileNamePathWithoutExtension = FilenameUtils.removeExtension(myTpcPath);
			myTpcPath = fileNamePathWithoutExtension;
		}
		clRootMap.put("tpcPath", myTpcPath);

		// The current user name from the JVM system property is exposed to the template as "user".
		String user = System.getProperty("user.name");
		clRootMap.put("user", user);

		// %~dp0 is the batch expansion of the script's own drive and folder, so Windows paths
		// below are relative to the generated script. Other hosts get no prefix here.
		String projectDir = "%~dp0/";
		if (!winOS) {
			projectDir = "";
		}

		if (isFullSecure() == true) {
			clRootMap.put("isFullSecure", "1");
		} else {
			clRootMap.put("isFullSecure", "0");
		}

		// Application projects switch the image type to CODE_IMAGE and expose the CPN characters
		// at indices 5 to 7. A CPN shorter than eight characters would throw
		// StringIndexOutOfBoundsException.
		if (appliProject == true) {
			fileType = FILE_TYPE.CODE_IMAGE;
			clRootMap.put("isAppliOnly", "1");
			clRootMap.put("H7S_H7R", MxSystem.getMxMcu().getCPN().substring(5, 8));

		}

		// Structures 0 and 3 mark a dual project and expose every non-empty image name. Structure
		// 1 exposes only the secure name and structure 2 only the non-secure name. Empty names are
		// left out of the map.
		switch (projectSettings.getProjectStructure()) {
			case 0:
			case 3:
				dualProject = true;
				if (appliSecure.isEmpty() != true) {
					clRootMap.put("appli_secure", appliSecure);
				}
				if (appliNonSecure.isEmpty() != true) {
					clRootMap.put("appli_non_secure", appliNonSecure);
				}
				if (appli.isEmpty() != true) {
					clRootMap.put("appli", appli);
				}

				if (appliAssemblySigned.isEmpty() != true) {
					clRootMap.put("appli_assembly_sign", appliAssemblySigned);
				}
				break;
			case 1:
				if (appliSecure.isEmpty() != true) {
					clRootMap.put("appli_secure", appliSecure);
				}
				break;
			case 2:
				if (appliNonSecure.isEmpty() != true) {
					clRootMap.put("appli_non_secure", appliNonSecure);
				}
				break;
			default:
				break;
		}

		String projectPath = projectSettings.getProjectPath();
		// Only ST_IROT sets code_image_path here, under an Image folder. ST_IROT_UROT and OEM_IROT
		// go on to the fallback below. Every other type returns at once, so its map lacks the
		// image, project, output-folder and OEMiROT keys.
		switch (bootPathType) {
			case ST_IROT:
				if (winOS) {
					clRootMap.put("code_image_path", projectDir + getBootPathFolderName(bootPathType) + "/" + "Image"
							+ "/" + Paths.get(db.getFileName(fileType)).getFileName());
				} else {
					clRootMap.put("code_image_path", getBootPathFolderName(bootPathType) + "/" + "Image" + "/"
							+ Paths.get(db.getFileName(fileType)).getFileName());
				}
				break;
			case ST_IROT_UROT:
			case OEM_IROT:
				break;
			default:
				return;
		}
		// Fallback under an Images folder with the %~dp0 prefix on any host. It is used by the two
		// types that set no path in the switch.
		if (clRootMap.get("code_image_path") == null) {
			clRootMap.put("code_image_path", "%~dp0/" + getBootPathFolderName(bootPathType) + "/" + "Images" + "/"
					+ Paths.get(db.getFileName(fileType)).getFileName());
		}
		clRootMap.put("boot_path_project", projectPath);

		// Separate secure and non-secure output folders are computed only for dual projects that
		// are not application projects. Anything else gets one appli_path under
		// <ide><project>/Exe, where ide holds what the last updater stored.
		if ((dualProject == true) && (appliProject == false)) {
			// For the isCubeIDE layout the folders are the context output directories, one level
			// above the script. For example, output directory D gives %~dp0/../D on Windows and
			// /../D elsewhere.
			if (isCubeIDE) {
				String outputDirectory = projectSettings.getOutputDirectory(context);
				if (winOS) {
					clRootMap.put("appli_secure_path", projectDir + "../" + outputDirectory);
				} else {
					clRootMap.put("appli_secure_path", "/../" + outputDirectory);
				}

				// The variable is reused for the non-secure context. On a single-context MCU
				// getNonSecureContext returns the first context.
				context = getNonSecureContext(contexts);
				outputDirectory = projectSettings.getOutputDirectory(context);
				if (winOS) {
					clRootMap.put("appli_non_secure_path", projectDir + "../" + outputDirectory);
				} else {
					clRootMap.put("appli_non_secure_path", "/../" + outputDirectory);
				}

			} else {
				// With isKeilIDE the folders are <ide>Secure/<project>_S and
				// <ide>NonSecure/<project>_NS, built with the platform separator.
				if (isKeilIDE) {
					String securePath = "%~dp0/" + "../" + ide + "Secure" + fileSeparator
							+ projectSettings.getProjectName() + "_S" + fileSeparator;
					clRootMap.put("appli_secure_path", securePath);
					String nonSecurePath = "%~dp0/" + "../" + ide + "NonSecure" + fileSeparator
							+ projectSettings.getProjectName() + "_NS" + fileSeparator;
					clRootMap.put("appli_non_secure_path", nonSecurePath);
				} else {
					// Make-based builds use <ide>/Secure/build/ and <ide>/NonSecure/build/. The
					// remaining toolchain uses Secure_nsclib for the secure side and an Exe folder
					// for the non-secure side.
					if (isMakeFileOrCMake) {
						String securePath = "%~dp0/" + "../" + ide + fileSeparator + "Secure" + fileSeparator
								+ "build" + fileSeparator;
						clRootMap.put("appli_secure_path", securePath);
						String nonSecurePath = "%~dp0/" + "../" + ide + fileSeparator + "NonSecure" + fileSeparator
								+ "build" + fileSeparator;
						clRootMap.put("appli_non_secure_path", nonSecurePath);
					} else {
						clRootMap.put("appli_secure_path", "%~dp0/" + "../Secure_nsclib");
						String nonSecurePath = "%~dp0/" + "../" + ide + "NonSecure" + fileSeparator
								+ projectSettings.getProjectName() + "_NS" + fileSeparator + "Exe";
						clRootMap.put("appli_non_secure_path", nonSecurePath);
					}
				}
			}
			// Assembled images add the Binary folder and the assembly file name from
			// updateBinaryCodeImage. They also add the secure code size read from the database
			// mapping.
			if (db.isAssemblyImage(bootPathType) == true) {
				if (winOS) {
					clRootMap.put("appli_assembly_path", projectDir + "../Binary");
				} else {
					clRootMap.put("appli_assembly_path", "/../Binary");
				}
				clRootMap.put("appli_assembly", "appli_assembly");
				clRootMap.put("appli_assembly_file_name", appliAssemblyFileName);
				clRootMap.put("secure_code_size", codeSize);
			}
			if (clRootMap.get("code_image_path") == null) {
				if (winOS) {
					clRootMap.put("code_image_path",
							projectDir + getBootPathFolderName(bootPathType) + "/" + "Images" + "/" + Paths.get(db
									.getFileName(FILE_TYPE.NON_SECURE_CODE_IMAGE)).getFileName());
				} else {
					clRootMap.put("code_image_path",
							getBootPathFolderName(bootPathType) + "/" + "Images" + "/" + Paths.get(db
									.getFileName(FILE_TYPE.NON_SECURE_CODE_IMAGE)).getFileName());
				}
			}
		} else {
			String path = "%~dp0/" + "../" + ide + fileSeparator + projectSettings.getProjectName() + fileSeparator
					+ "Exe";
			clRootMap.put("appli_path", path);
		}

		// For OEMiRoT provisioning
		clRootMap.put("oemirot_boot_path_project", db.getMapPropertiesFolder());
		clRootMap.put("oemirot_boot", "OEMiROT_Boot.bin");

	}

	/**
	 * Fills the root map for the post-build template with the boot path type, provisioning folder
	 * name, firmware path, full-secure flag and code image names. Only the last path element of
	 * each database entry is exposed.
	 */
	private void fillPostBuildBatMap(Map<String, Object> clRootMap, List<Context> contexts) {

		boolean dualProject = false;
		String secureImage = "";
		String nonSecureImage = "";
		String nonSecureBinImage = "";
		String image = "";
		FILE_TYPE fileType = FILE_TYPE.SECURE_CODE_IMAGE;

		clRootMap.put("BootPathType", bootPathType);

		clRootMap.put("ProvisioningFolderName", getBootPathFolderName(bootPathType));

		clRootMap.put("CubeFwPath", projectSettings.getFWLocation().replace("/", fileSeparator));

		if (isFullSecure() == true) {
			clRootMap.put("isFullSecure", "1");
		} else {
			clRootMap.put("isFullSecure", "0");
		}

		if (appliProject == true) {
			fileType = FILE_TYPE.CODE_IMAGE;
			clRootMap.put("isAppliOnly", "1");
		}

		switch (projectSettings.getProjectStructure()) {
			case 0:
			case 3:
				dualProject = true;
				// Dual projects that are not application projects and use an assembled image get
				// the assembly flag, both app names and the secure code size.
				if ((appliProject == false) && (db.isAssemblyImage(bootPathType) == true)) {
					clRootMap.put("appli_assembly", "appli_assembly");
					if (appliSecure.isEmpty() != true) {
						clRootMap.put("appli_secure", appliSecure);
					}
					if (appliNonSecure.isEmpty() != true) {
						clRootMap.put("appli_non_secure", appliNonSecure);
					}
					clRootMap.put("secure_code_size", codeSize);
				}
				// An application project exposes one Code_Image name. Otherwise the secure and
				// non-secure names are exposed separately.
				if (appliProject == true) {
					image = db.getFileName(fileType);
					clRootMap.put("Code_Image", Paths.get(image).getFileName());
				} else {
					secureImage = db.getFileName(fileType);
					clRootMap.put("Secure_Code_Image", Paths.get(secureImage).getFileName());

					nonSecureImage = db.getFileName(FILE_TYPE.NON_SECURE_CODE_IMAGE);
					clRootMap.put("NonSecure_Code_Image", Paths.get(nonSecureImage).getFileName());
				}
				break;
			case 1:
				secureImage = db.getFileName(fileType);
				clRootMap.put("Secure_Code_Image", Paths.get(secureImage).getFileName());
				break;
			// Structure 2 also exposes the .bin variant that updateNonSecureCodeImage prepared,
			// but only when that entry is not empty.
			case 2:
				nonSecureImage = db.getFileName(FILE_TYPE.NON_SECURE_CODE_IMAGE);
				nonSecureBinImage = db.getFileName(FILE_TYPE.NON_SECURE_CODE_BIN_IMAGE);
				clRootMap.put("NonSecure_Code_Image", Paths.get(nonSecureImage).getFileName());
				if (!nonSecureBinImage.isEmpty()) {
					clRootMap.put("NonSecure_Bin_Code_Image", Paths.get(nonSecureBinImage).getFileName());
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Root map for the assembly script: boot path type, firmware location as stored, assembly
	 * flag, TPC path, full-secure flag and app names per structure.
	 */
	private void fillAssemblyBatMap(Map<String, Object> clRootMap) {

		clRootMap.put("BootPathType", bootPathType);
		clRootMap.put("CubeFwPath", projectSettings.getFWLocation());

		if (db.isAssemblyImage(bootPathType) == true) {
			clRootMap.put("appli_assembly", "appli_assembly");
		}

		// getTpcPath fills the tpcPath field as a side effect. So the field read on the next line
		// is set even though the return value is ignored.
		if (tpcPath.isEmpty()) {
			getTpcPath();
		}
		clRootMap.put("tpcPath", tpcPath);

		if (isFullSecure() == true) {
			clRootMap.put("isFullSecure", "1");
		} else {
			clRootMap.put("isFullSecure", "0");
		}

		// Unlike the env and post-build maps, structure 3 adds no app names here.
		switch (projectSettings.getProjectStructure()) {
			case 0:
				if (appliSecure.isEmpty() != true) {
					clRootMap.put("appli_secure", appliSecure);
				}
				if (appliNonSecure.isEmpty() != true) {
					clRootMap.put("appli_non_secure", appliNonSecure);
				}
				break;
			case 1:
				if (appliSecure.isEmpty() != true) {
					clRootMap.put("appli_secure", appliSecure);
				}
				break;
			case 2:
				if (appliNonSecure.isEmpty() != true) {
					clRootMap.put("appli_non_secure", appliNonSecure);
				}
				break;
			default:
				break;
		}

		String projectPath = projectSettings.getProjectPath();
		// boot_path_project is set only for the three listed types.
		switch (bootPathType) {
			case ST_IROT:
			case ST_IROT_UROT:
			case OEM_IROT:
				clRootMap.put("boot_path_project", projectPath);
				break;
			default:
				break;
		}

	}

	/*
	 * update binary code image.
	 */
	private boolean updateBinaryCodeImage() {

		// Makes the assembled binary the input and the signed hex the output of the non-secure
		// image entry, or of the secure entry when no non-secure image exists. It also records the
		// app names the scripts use. The result is that of setOutputFileName.
		boolean result = false;

		String projectCompilationPath = "";
		String pathToFolderUp = "../../../";

		String suffix = getOutputFilesFormat();
		String secureIdeSuffix = "_S";
		String nonSecureIdeSuffix = "_NS";
		String sToolChainName = projectSettings.getTargetToolchain();
		String projectName = projectSettings.getProjectName();

		// Resets the shared ide field from the toolchain name. Only the isCubeIDE-style branch
		// changes the part suffixes.
		ide = "";
		if (sToolChainName.contains("EWARM")) {
			ide = "EWARM" + "/";
		} else if (sToolChainName.contains("MDK-ARM")) {
			ide = "MDK-ARM" + "/";
		} else if (sToolChainName.contains("STM32CubeIDE")) {
			boolean underRoot = projectSettings.isGeneratingUnderRoot();
			if (underRoot == false) {
				ide = "STM32CubeIDE" + "/";
			}
			secureIdeSuffix = "_Secure";
			nonSecureIdeSuffix = "_NonSecure";
		}

		// Single-context MCUs drop both part suffixes, so names become just <project><suffix>.
		if (!CodeGenerator.isMCUMultiContext()) {
			nonSecureIdeSuffix = "";
			secureIdeSuffix = "";
		}

		String assemblyCodeImageFilePath = "";

		FILE_TYPE fileType = FILE_TYPE.NON_SECURE_CODE_IMAGE;
		if (db.isNonSecureCodeImageExist() == false) {
			fileType = FILE_TYPE.SECURE_CODE_IMAGE;
		}

		projectName = projectSettings.getProjectName();

		// update input file
		projectCompilationPath = pathToFolderUp + "Binary" + "/" + projectName + "_assembled.bin";
		// For project Proj the input is ../../../Binary/Proj_assembled.bin and the output is
		// ../../../Binary/Proj_enc_sign.hex. The output keeps .hex whatever getOutputFilesFormat
		// returned.
		result = db.setInputFileName(fileType, projectCompilationPath);

		// update output file
		assemblyCodeImageFilePath = pathToFolderUp + "Binary" + "/" + projectName + "_enc_sign.hex";
		result = db.setOutputFileName(fileType, assemblyCodeImageFilePath);

		// With a multi-context isCubeIDE project and .bin format, these names are Proj_Secure.bin
		// and Proj_NonSecure.bin.
		appliSecure = projectName + secureIdeSuffix + suffix;
		appliNonSecure = projectName + nonSecureIdeSuffix + suffix;
		appliAssemblyFileName = projectName + "_assembled.bin";
		appliAssemblySigned = projectName + "_enc_sign.hex";

		return result;
	}

	/*
	 * update secure code image.
	 */
	private boolean updateSecureCodeImage(Context context) {
		// Points the secure image entry's input at the build output and its output at a signed
		// file under Binary, then refreshes the firmware area size.
		boolean result = false;

		// isCubeIDE here shadows the field, and all three flags stay local to this method. So
		// nothing computed here reaches fillEnvBatMap.
		boolean isCubeIDE = false;
		boolean isKeil = false;
		boolean isMakeFileORCMake = false;

		int projectstructure = projectSettings.getProjectStructure();
		String secureDirectory = "";

		String secureIdeSuffix = "_S";
		String pathToFolderUp = "../../../";

		String suffix = getOutputFilesFormat();
		String projectName = projectSettings.getProjectName();
		String projectCompilationPath = "";
		String sToolChainName = projectSettings.getTargetToolchain();

		ide = "";

		// Toolchain names are tested by substring in this order, so a name containing two keys
		// takes the earlier branch. The CMake-named branch sets no ide prefix, while the Makefile
		// branch does.
		if (sToolChainName.contains("EWARM")) {
			isCubeIDE = false;
			isMakeFileORCMake = false;
			ide = "EWARM" + "/";
			secureDirectory = "Secure" + "/" + projectName + "_S" + "/" + "Exe" + "/";
		} else if (sToolChainName.contains("MDK-ARM")) {
			isCubeIDE = false;
			isKeil = true;
			isMakeFileORCMake = false;
			ide = "MDK-ARM" + "/";
			secureDirectory = "Secure" + "/" + projectName + "_S" + "/";
		} else if (sToolChainName.contains("STM32CubeIDE")) {
			isCubeIDE = true;
			isMakeFileORCMake = false;
			boolean underRoot = projectSettings.isGeneratingUnderRoot();
			if (underRoot == false) {
				ide = "STM32CubeIDE" + "/";
			}
			secureIdeSuffix = "_Secure";
		} else if (sToolChainName.contains("CMake")) {
			isCubeIDE = false;
			isKeil = false;
			isMakeFileORCMake = true;
			secureDirectory = "Secure" + "/" + "build" + "/";
		} else if (sToolChainName.contains("Makefile")) {
			isCubeIDE = false;
			isKeil = false;
			isMakeFileORCMake = true;
			ide = "Makefile" + "/";
			secureDirectory = "Secure" + "/" + "build" + "/";
		}

		// Nothing changes when the context is null, the database is missing or it holds no secure
		// image. result then stays false.
		if ((context != null) && (db != null) && (db.isSecureCodeImageExist() == true)) {
			String outputDirectory = projectSettings.getOutputDirectory(context);
			boolean isRelativePath = isRelativePath(FILE_TYPE.SECURE_CODE_IMAGE);
			secureCodeImageFilePath = db.getFileName(FILE_TYPE.SECURE_CODE_IMAGE);
			projectName = projectSettings.getProjectName() + secureIdeSuffix;
			// Linked XML entries keep their stored paths; only their area size is refreshed below.
			if (isRelativePath) {
				// Structure 1 sends builds with none of the three flags to Secure_nsclib. Other
				// structures send isCubeIDE and Keil builds to the context's output directory,
				// with separators turned into /. For example, a flagless toolchain, project Proj
				// and .hex give ../../../Secure_nsclib/Proj_S.hex.
				switch (projectstructure) {
					case 1:
						if (isCubeIDE) {
							projectCompilationPath = pathToFolderUp
									+ outputDirectory.replace(fileSeparator, "/") + projectName + suffix;
						} else {
							if ((isKeil != true) && (isMakeFileORCMake != true)) {
								projectCompilationPath = pathToFolderUp + "Secure_nsclib" + "/" + projectName + suffix;
							} else {
								projectCompilationPath = pathToFolderUp + ide + secureDirectory + projectName + suffix;
							}
						}
						break;
					default:
						if ((isCubeIDE == true) || (isKeil == true)) {
							projectCompilationPath = pathToFolderUp
									+ outputDirectory.replace(fileSeparator, "/") + projectName + suffix;
						} else {
							if (isMakeFileORCMake) {
								projectCompilationPath = pathToFolderUp + ide + secureDirectory + projectName + suffix;
							} else {
								projectCompilationPath = pathToFolderUp + "Secure_nsclib" + "/" + projectName + suffix;
							}
						}
						break;
				}
				// update input file
				result = db.setInputFileName(FILE_TYPE.SECURE_CODE_IMAGE, projectCompilationPath);

				// update output file
				secureCodeImageFilePath = pathToFolderUp + "Binary" + "/" + projectName + "_enc_sign" + suffix;
				// Continuing the example, the output is ../../../Binary/Proj_S_enc_sign.hex and
				// appliSecure becomes Proj_S_enc_sign.hex. The returned result is that of
				// setOutputFileName.
				appliSecure = projectName + "_enc_sign" + suffix;
				result = db.setOutputFileName(FILE_TYPE.SECURE_CODE_IMAGE, secureCodeImageFilePath);
			}
			// Runs whenever the secure image exists, whether or not the path was rewritten.
			db.updateFirmwareAreaSize(FILE_TYPE.SECURE_CODE_IMAGE);
		}
		return result;
	}

	/*
	 * update non secure code image.
	 */
	private boolean updateNonSecureCodeImage(Context context) {
		// Applies the same rewrite to the non-secure image. Structure 2 also rewrites the .bin
		// image entry and records the names that the download and project.ini templates use.
		boolean result = false;

		boolean codeImageExist = false;
		boolean isMCUMultiContext = true;

		boolean secureManagerBootPath = false;

		int projectstructure = projectSettings.getProjectStructure();
		String projectCompilationPath = "";

		String projectName = projectSettings.getProjectName();
		String pathToFolderUp = "../../../";

		String nonSecureIdeSuffix = "_NS";

		String sToolChainName = projectSettings.getTargetToolchain();
		String suffix = getOutputFilesFormat();
		String nonSecureDirectory = "";

		FILE_TYPE fileType = FILE_TYPE.UNKNOW;

		ide = "";

		// Unlike the secure updater, this one writes the isCubeIDE and isMakeFileOrCMake fields,
		// which fillEnvBatMap reads later.
		if (sToolChainName.contains("EWARM")) {
			isCubeIDE = false;
			isMakeFileOrCMake = false;
			ide = "EWARM" + "/";
		} else if (sToolChainName.contains("MDK-ARM")) {
			isCubeIDE = false;
			isMakeFileOrCMake = false;
			ide = "MDK-ARM" + "/";
		} else if (sToolChainName.contains("STM32CubeIDE")) {
			isCubeIDE = true;
			isMakeFileOrCMake = false;
			boolean underRoot = projectSettings.isGeneratingUnderRoot();
			if (underRoot == false) {
				ide = "STM32CubeIDE" + "/";
			}
			nonSecureIdeSuffix = "_NonSecure";
		} else if (sToolChainName.contains("CMake")) {
			isCubeIDE = false;
			isMakeFileOrCMake = true;
			nonSecureDirectory = "NonSecure" + "/" + "build" + "/";
		} else if (sToolChainName.contains("Makefile") || sToolChainName.contains("CMake")) {
			isCubeIDE = false;
			isMakeFileOrCMake = true;
			ide = "Makefile" + "/";
			nonSecureDirectory = "NonSecure" + "/" + "build" + "/";
		}

		// Single-context MCUs drop the non-secure suffix and remember that fact. For non-IDE
		// builds the remembered flag selects the <ide><name>/Exe path below.
		if (!CodeGenerator.isMCUMultiContext()) {
			isMCUMultiContext = false;
			nonSecureIdeSuffix = "";
		}

		// Requires db to be set, since it is used here before the condition below tests it.
		codeImageExist = db.isNonSecureCodeImageExist();
		fileType = FILE_TYPE.NON_SECURE_CODE_IMAGE;

		if ((context != null) && (db != null) && (codeImageExist == true)) {
			String outputDirectory = projectSettings.getOutputDirectory(context);
			boolean isRelativePath = isRelativePath(fileType);
			nonSecureCodeImageFilePath = db.getFile(fileType);
			projectName = projectSettings.getProjectName() + nonSecureIdeSuffix;
			if (isRelativePath == true) {
				switch (projectstructure) {
					// Structure 2 marks the secure-manager layout. Make-based builds use
					// <ide>NonSecure/build/, and others use the context's output directory.
					case 2:
						secureManagerBootPath = true;
						if (isMakeFileOrCMake == true) {
							projectCompilationPath = pathToFolderUp + ide + nonSecureDirectory + projectName + suffix;
						} else {
							projectCompilationPath = pathToFolderUp
									+ outputDirectory.replace(fileSeparator, "/") + projectName + suffix;
						}
						break;
					default:
						// For example, a single-context flagless toolchain with project Proj and
						// .hex gives ../../../<ide>Proj/Exe/Proj.hex. Multi-context or isCubeIDE
						// builds use the output directory instead.
						if (isMakeFileOrCMake == true) {
							projectCompilationPath = pathToFolderUp + ide + nonSecureDirectory + projectName + suffix;
						} else {
							if ((isMCUMultiContext == false) && (isCubeIDE != true)) {
								projectCompilationPath = pathToFolderUp + ide + projectName + "/" + "Exe" + "/"
										+ projectName + suffix;
							} else {
								projectCompilationPath = pathToFolderUp
										+ outputDirectory.replace(fileSeparator, "/") + projectName + suffix;
							}
						}
						break;
				}
				// update input file
				result = db.setInputFileName(fileType, projectCompilationPath);

				// update input file
				if (secureManagerBootPath) {
					// The .bin entry reads the same build output as the main non-secure entry.
					db.setInputFileName(FILE_TYPE.NON_SECURE_CODE_BIN_IMAGE, projectCompilationPath);
				}
				// update output file
				nonSecureCodeImageFilePath = pathToFolderUp + "Binary" + "/" + projectName + "_enc_sign" + suffix;
				// This copy has no ../../../ prefix and feeds project.ini's OutputBinaryDownload
				// key.
				nonSecureOutputImagePath = "Binary" + "/" + projectName + "_enc_sign" + suffix;
				appliNonSecure = projectName + "_enc_sign" + suffix;
				result = db.setOutputFileName(fileType, nonSecureCodeImageFilePath);

				if (secureManagerBootPath) {
					// The download template's output_file_name is the signed file name in the
					// build format, taken before the path switches to .bin. For example,
					// Proj_NS_enc_sign.hex, with OTA output ../../../Binary/Proj_NS_enc_sign.bin.
					nonSecureOutputFilePath = Paths.get(nonSecureCodeImageFilePath).getFileName();
					nonSecureCodeImageFilePath = pathToFolderUp + "Binary" + "/" + projectName + "_enc_sign" + ".bin";
					nonSecureOutputImageBinPath = "Binary" + "/" + projectName + "_enc_sign" + ".bin";
					result = db.setOutputFileName(FILE_TYPE.NON_SECURE_CODE_BIN_IMAGE, nonSecureCodeImageFilePath);
				}
			}

			db.updateFirmwareAreaSize(fileType);
		}
		return result;
	}

	/*
	 * update application code image.
	 */
	private boolean updateApplicationCodeImage(Context context) {
		// Application images use the name <project>_Appli. The first two toolchains also get an
		// Appli subfolder in ide.
		boolean result = false;

		boolean isKeil = false;

		int projectstructure = projectSettings.getProjectStructure();

		String sToolChainName = projectSettings.getTargetToolchain();
		String projectName = projectSettings.getProjectName() + "_Appli";
		String outputDirectory = projectSettings.getOutputDirectory(context);
		String suffix = getOutputFilesFormat();

		String projectCompilationPath = "";
		String pathToFolderUp = "../../../";
		String appliSuffix = "Appli";

		FILE_TYPE fileType = FILE_TYPE.CODE_IMAGE;

		ide = "";

		if (sToolChainName.contains("EWARM")) {
			isCubeIDE = false;
			ide = "EWARM" + "/" + appliSuffix + "/";
		} else if (sToolChainName.contains("MDK-ARM")) {
			isCubeIDE = false;
			isKeil = true;
			ide = "MDK-ARM" + "/" + appliSuffix + "/";
		} else if (sToolChainName.contains("STM32CubeIDE")) {
			isCubeIDE = true;
			boolean underRoot = projectSettings.isGeneratingUnderRoot();
			if (underRoot == false) {
				ide = "STM32CubeIDE" + "/";
			}

		} else if (sToolChainName.contains("CMake")) {
			// This last branch also sets isCubeIDE, so those application builds use the context's
			// output directory as well.
			isCubeIDE = true;
		}

		// update input file
		switch (projectstructure) {
			// Every structure takes this single default case.
			default:
				if (isCubeIDE) {
					projectCompilationPath = pathToFolderUp + outputDirectory.replace(fileSeparator, "/") + projectName
							+ suffix;
				} else {
					// Builds with the Keil flag place the image directly in <ide><name>/, while
					// the others use <ide><name>/Exe/. For example, .hex gives
					// ../../../<tool>/Appli/Proj_Appli/Exe/Proj_Appli.hex.
					if (isKeil) {
						projectCompilationPath = pathToFolderUp + ide + projectName + "/" + projectName + suffix;
					} else {
						projectCompilationPath = pathToFolderUp + ide + projectName + "/" + "Exe" + "/" + projectName
								+ suffix;
					}
				}
				result = db.setInputFileName(fileType, projectCompilationPath);

				// update output file
				if (result == true) {
					nonSecureCodeImageFilePath = pathToFolderUp + "Binary" + "/" + projectName + "_enc_sign" + suffix;
					appli = projectName + "_enc_sign" + suffix;
					result = db.setOutputFileName(fileType, nonSecureCodeImageFilePath);

					db.updateFirmwareAreaSize(fileType);
				}
				break;
		}
		return result;
	}

	/*
	 * update non secure code image for LEGACY code image.
	 */
	private boolean updateLegacyCodeImage(Context context) {
		// Used for single-context MCUs whose context is neither secure, TrustZone non-secure nor
		// application. The unsuffixed project image is stored under the non-secure image type.
		boolean result = false;

		boolean isKeil = false;
		boolean isMakeFileORCMake = false;

		int projectstructure = projectSettings.getProjectStructure();
		String sToolChainName = projectSettings.getTargetToolchain();
		String projectName = projectSettings.getProjectName();
		String outputDirectory = projectSettings.getOutputDirectory(context);
		String suffix = getOutputFilesFormat();

		String projectCompilationPath = "";
		String pathToFolderUp = "../../../";

		FILE_TYPE fileType = FILE_TYPE.NON_SECURE_CODE_IMAGE;

		ide = "";

		if (sToolChainName.contains("EWARM")) {
			isCubeIDE = false;
			isMakeFileORCMake = false;
			ide = "EWARM" + "/";
		} else if (sToolChainName.contains("MDK-ARM")) {
			isCubeIDE = false;
			isKeil = true;
			isMakeFileORCMake = false;
			ide = "MDK-ARM" + "/";
		} else if (sToolChainName.contains("STM32CubeIDE")) {
			isCubeIDE = true;
			isMakeFileORCMake = false;
			boolean underRoot = projectSettings.isGeneratingUnderRoot();
			if (underRoot == false) {
				ide = "STM32CubeIDE" + "/";
			}

		} else if (sToolChainName.contains("CMake")) {
			isCubeIDE = false;
			isKeil = false;
			isMakeFileORCMake = true;
		} else if (sToolChainName.contains("Makefile")) {
			isCubeIDE = false;
			isKeil = false;
			isMakeFileORCMake = true;
			ide = "Makefile" + "/";
		}

		switch (projectstructure) {
			default:
				// update input file
				if (isCubeIDE) {
					// The output directory is appended as returned, without turning separators
					// into /.
					projectCompilationPath = pathToFolderUp + outputDirectory + projectName + suffix;
				} else {
					if (isKeil) {
						projectCompilationPath = pathToFolderUp + ide + projectName + "/" + projectName + suffix;
					} else {
						if (isMakeFileORCMake) {
							// Make-based builds read from ../../../build/<name><suffix> with no
							// ide folder.
							projectCompilationPath = pathToFolderUp + "build" + "/" + projectName + suffix;
						} else {
							projectCompilationPath = pathToFolderUp + ide + projectName + "/" + "Exe" + "/"
									+ projectName + suffix;
						}
					}
				}
				result = db.setInputFileName(fileType, projectCompilationPath);

				// update output file
				nonSecureCodeImageFilePath = pathToFolderUp + "Binary" + "/" + projectName + "_enc_sign" + suffix;
				appliNonSecure = projectName + "_enc_sign" + suffix;
				result = db.setOutputFileName(fileType, nonSecureCodeImageFilePath);

				db.updateFirmwareAreaSize(fileType);
				break;
		}
		return result;
	}

	/*
	 * update OEM uROT boot folder name.
	 */
	private void updateOEMuROTCodeImage() {

		// Rebuilds the OEMiROT input and output paths. They are made relative to the OEMiROT file:
		// one .. per level of that file below its root, followed by the map.properties folder with
		// its root removed.
		String folder = getAbsoluteRotBootFolder();

		Path path = Paths.get(db.getOEMiRoTFile());
		int numberOfSubFolders = path.getNameCount();
		String root = path.getRoot().toString();

		folder = folder.replace(root, "");

		String rep = "";
		// For example, OEMiROT file C:\w\p\boot.xml has three name elements, which gives ..\..\.
		// The folder C:\fw\ROT\OEMiROT_Boot then becomes ..\..\fw\ROT\OEMiROT_Boot.
		for (int i = 1; i < numberOfSubFolders; i++) {
			rep += ".." + fileSeparator;
		}

		folder = rep + folder;

		// update input file
		String inputFile = db.getOEMiROTInputFile();
		// Everything after the first OEMiROT_Boot in the stored input is kept and appended to the
		// new folder. For example, x/OEMiROT_Boot/Binary/b.bin gives <folder>/Binary/b.bin with /
		// turned into the separator. Inputs without that text are left unchanged.
		String sToSearch = "OEMiROT_Boot";
		int i = inputFile.indexOf(sToSearch);

		int length = inputFile.length();
		if (i != -1) {
			i = i + sToSearch.length();
			String subString = inputFile.substring(i, length);

			String newInputfile = folder + subString;
			newInputfile = newInputfile.replace("/", fileSeparator);
			db.setOEMiROTInputFile(newInputfile);
		}

		// update output file
		String outputFile = db.getOEMiROTOutputFile();

		// The output path uses the last occurrence of the marker rather than the first.
		int o = outputFile.lastIndexOf(sToSearch);
		length = outputFile.length();
		if (o != -1) {
			o = o + sToSearch.length();
			String subString = outputFile.substring(o, length);
			String newOutputfile = folder + subString;

			newOutputfile = newOutputfile.replace("/", fileSeparator);
			db.setOEMiROTOutputtFile(newOutputfile);
		}
	}

	/**
	 * Requires db to be set, as do getOutputFilesFormat and reLoadDb.
	 */
	public boolean isAssemblyImage() {
		return db.isAssemblyImage(bootPathType);
	}

	public ProjectSettings getProjectSettings() {
		return projectSettings;
	}

	/**
	 * This and getMxScratch return the same BootPathDB, which is null until a folder was selected.
	 */
	public IRotMmtServices getMmtServices() {
		return db;
	}

	public IMxScratch getMxScratch() {
		return db;
	}

	/**
	 * Get RoT folder path containing map.properties file.
	 */
	public String getRotFolder() {
		// Same single-descriptor lookup as getDebugAuthenticationRotFolder, but it uses locals for
		// the MCU data and the current boot path type. It replaces rotFileMgt, which
		// getBootPathFolderFromFw and flashSizeNotCompatible then use.
		String rotPath = "";

		List<String> retList = new ArrayList<String>();

		String dbPath = ProjectFactory.getDataBasePath();

		File rotXmlFolder = Paths.get(dbPath, "mcu", "rot").toFile();

		if (rotXmlFolder.isDirectory() == true) {
			String[] xmlList = rotXmlFolder.list((dir, name) -> name.endsWith(".xml"));

			for (String xml : xmlList) {
				retList.add(new File(rotXmlFolder, xml).getAbsolutePath());

			}

			if (retList.isEmpty() == false) {
				if (retList.size() == 1) {
					Mcu mcu = MxSystem.getMxMcu();
					String fwRelease = "";
					if (projectSettings != null) {
						if (projectSettings.isDefaultFWLocation() == true) {
							fwRelease = projectSettings.getFirmwarePackageVersion();
						} else {
							fwRelease = projectSettings.getCustomerFirmwarePackageVersion();
						}
					}

					String family = mcu.getFamily();
					String subFamily = mcu.getMcuSubFamily();
					String mcCpn = mcu.getCPN();
					if (fwRelease.compareTo("0.6.0") > 0) {
						subFamily = mcCpn;
					}

					// Each call builds a new manager, so rotFileMgt matches the boot path type at
					// the time of the latest call.
					rotFileMgt = new ProvisioningFilesManagement(family, subFamily, fwRelease, bootPathType,
							retList.get(0));
					try {
						rotPath = rotFileMgt.getRotFolder();
					} catch (JAXBException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return rotPath;
	}

	/**
	 * Creates the shared instance on first use. The host OS flag is refreshed on every call, and
	 * every template and script choice below reads it.
	 */
	public static BootPathManager getInstance() {
		if (instance == null) {
			instance = new BootPathManager();
		}
		winOS = OSValidator.isWindows();
		return instance;
	}

	/**
	 * Same body as the no-argument form.
	 */
	public static BootPathManager getInstance(ProjectSettings settings, BootPathType type) {
		if (instance == null) {
			instance = new BootPathManager();
		}
		winOS = OSValidator.isWindows();
		return instance;
	}

	public String getStm32CubeProgrammerPath() {
		return stm32CubeProgrammerPath;
	}

	/**
	 * The location is recomputed on each call and is empty when the file does not exist.
	 */
	public void setStm32CubeProgrammerPath(String stm32CubeProgrammerPath) {
		this.stm32CubeProgrammerPath = stm32CubeProgrammerPath;
		stm32CubeProgrammerLocation = computeStm32CubeProgrammerLocation(stm32CubeProgrammerPath);
	}

	/**
	 * Keeps secure, TrustZone non-secure and Application-named contexts in their original order.
	 * When none match and there is exactly one context, that context is kept. With several
	 * unmatched contexts the result is empty.
	 */
	public List<Context> getFilterContext(List<Context> contexts) {
		List<Context> filteredContext = new ArrayList<Context>();
		for (Context context : contexts) {
			if ((context.isSecure() == true) || (context.isNonSecureTZContext() == true)) {
				filteredContext.add(context);
			} else {
				if (context.getLongName().contains(CubeContext.getStringFromEnum(CubeContext.Application))) {
					filteredContext.add(context);
				}

			}
		}
		// Fall back to the single context when none matched
		if (filteredContext.isEmpty()) {
			if (contexts.size() == 1) {
				filteredContext.addAll(contexts);
			}
		}
		return filteredContext;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	/**
	 * Reports true while there is no database yet.
	 */
	public boolean isTPCAvailable() {
		boolean result = true;
		if (db != null) {
			result = db.isTPCAvailable();
		}
		return result;
	}

	/**
	 * Clears the local DA list and the database's DA data, but keeps the db reference.
	 */
	public void cleanDebugAutenthication() {
		daFiles.clear();
		if (db != null) {
			db.daClean();
		}
	}

	/**
	 * Returns "" for LEGACY. Otherwise it rebuilds rotFileMgt through getRotFolder, refreshes
	 * rotFiles from it and returns <firmware location><sep><rot folder>. It returns "" when no
	 * folder was found.
	 */
	public String getBootPathFolderFromFw() {
		String fwLocation = projectSettings.getFWLocation().replace("/", fileSeparator);
		if ((bootPathType == BootPathType.LEGACY) || (fwLocation == null)) {
			return "";
		}

		pathToRotFolder = getRotFolder().replace("/", fileSeparator);
		String s = "";
		if (pathToRotFolder.isEmpty() != true) {
			// read ROT boot location
			rotFiles.clear();
			// Must follow getRotFolder on the line above, since that call creates the manager read
			// here.
			rotFiles.addAll(rotFileMgt.getRotFiles());
			s = fwLocation + fileSeparator + pathToRotFolder;
		}
		return s;

	}

	/**
	 * Counterpart for debug authentication. It finds the DA folder, keeps the previous DA file
	 * list when the new one is empty, creates the database on first use and hands it the list.
	 */
	public String getDebugAuthenticationFolderFromFw() {

		String sDaFolder = "";
		String fwLocation = projectSettings.getFWLocation().replace("/", fileSeparator);
		if (fwLocation != null) {
			sDaFolder = getDebugAuthenticationRotFolder().replace("/", fileSeparator);
			String s = "";
			if (sDaFolder.isEmpty() != true) {
				s = fwLocation + fileSeparator + sDaFolder;
				// get ROT files location for DA
				List<RoTFile> t = daFileMgt.getDebugAuthenticationRotFiles();
				if (t.isEmpty() != true) {
					daFiles.clear();
					daFiles.addAll(t);
				}
				if (db == null) {
					db = BootPathDB.getInstance();
					db.setFamily(family);
				}
				db.setDaFiles(daFiles);
			}
			return s;
		}
		return "";
	}

	public String getAbsoluteRotBootFolder() {
		if (db != null) {
			return db.getMapPropertiesFolder();
		}
		return "";
	}

	/**
	 * Parent of the stored map.properties path, or null when that path has no parent part.
	 */
	public String getRelativeRotBootFolder() {
		String rotBootFolder = "";
		if (db != null) {
			rotBootFolder = db.getMapPropertiesFile().getParent();
		}
		return rotBootFolder;
	}

	public BootPathType getBootPathType() {
		return bootPathType;
	}

	public String getPathToRotFolder() {
		return pathToRotFolder;
	}

	public String getBootPathFolder() {
		return bootPathFolder;
	}

	/**
	 * Maps the type to its provisioning folder name; LEGACY and unknown types map to STiROT. For
	 * the secure manager the name depends on the firmware version compared as a string: "1.1.0"
	 * gives SM, while "1.0.1" or lower gives SMAK.
	 */
	public String getBootPathFolderName(BootPathType bootPathString) {
		String bootPathProvisioning = "";
		switch (bootPathString) {
			case ST_IROT:
				bootPathProvisioning = "STiROT";
				break;
			case ST_IROT_UROT:
				bootPathProvisioning = "STiROT_OEMuROT";
				break;
			case ST_IROT_UROT_SECURE_MANAGER:
				String fwRelease = "";
				if (projectSettings != null) {
					if (projectSettings.isDefaultFWLocation() == true) {
						fwRelease = projectSettings.getFirmwarePackageVersion();
					} else {
						fwRelease = projectSettings.getCustomerFirmwarePackageVersion();
					}
				}
				if (fwRelease.compareTo("1.0.1") > 0) {
					bootPathProvisioning = "SM";
				} else {
					bootPathProvisioning = "SMAK";
				}
				break;
			case UROT:
				bootPathProvisioning = "OEMuROT";
				break;
			case OEM_IROT:
				bootPathProvisioning = "OEMiROT";
				break;
			default:
				bootPathProvisioning = "STiROT";
				break;

		}
		return bootPathProvisioning;
	}

	/**
	 * Start address of the secure code execution area, or "0x0" when the database has no such
	 * area. The next two methods do the same for the non-secure and application contexts.
	 */
	public String getSecureInterruptVectorTableAddress() {
		MmtRegion mmtRegion = new MmtRegion();
		String secureVectorTableAddr = "0x0";

		if (db.fillMmtArea(AreaType.CODE_EXECUTION, CubeContext.SECURE, mmtRegion) == true) {
			List<RegionInfo> regionInfos = mmtRegion.getRegionForContext(CubeContext.SECURE);
			RegionInfo regionInfo = mmtRegion.getRegion(regionInfos, AreaType.CODE_EXECUTION);
			if (null != regionInfo) {
				secureVectorTableAddr = regionInfo.getAddressStart();
			}
		}
		return secureVectorTableAddr;
	}

	public String getNonSecureInterruptVectorTableAddress() {
		MmtRegion mmtRegion = new MmtRegion();
		String nonSecureVectorTableAddr = "0x0";

		if (db.fillMmtArea(AreaType.CODE_EXECUTION, CubeContext.NON_SECURE, mmtRegion) == true) {
			List<RegionInfo> regionInfos = mmtRegion.getRegionForContext(CubeContext.NON_SECURE);
			RegionInfo regionInfo = mmtRegion.getRegion(regionInfos, AreaType.CODE_EXECUTION);
			if (null != regionInfo) {
				nonSecureVectorTableAddr = regionInfo.getAddressStart();
			}
		}
		return nonSecureVectorTableAddr;
	}

	public String getInterruptVectorTableAddress() {
		MmtRegion mmtRegion = new MmtRegion();
		String vectorTableAddr = "0x0";

		if (db.fillMmtArea(AreaType.CODE_EXECUTION, CubeContext.Application, mmtRegion) == true) {
			List<RegionInfo> regionInfos = mmtRegion.getRegionForContext(CubeContext.Application);
			RegionInfo regionInfo = mmtRegion.getRegion(regionInfos, AreaType.CODE_EXECUTION);
			if (null != regionInfo) {
				vectorTableAddr = regionInfo.getAddressStart();
			}
		}
		return vectorTableAddr;
	}

	/**
	 * This and the region getters that follow return empty strings whatever the state.
	 */
	public String getRotRegionSize() {
		return "";
	}

	public String getRotRegionStart() {
		return "";
	}

	public String getScratchRegionSize() {
		return "";
	}

	public String getScratchRegionStart() {
		return "";
	}

	public String getDownloadSecureCodeRegionSize() {
		return "";
	}

	public String getDownloadSecureCodeRegionStart() {
		return "";
	}

	public String getDownloadNonSecureCodeRegionSize() {
		return "";
	}

	public String getDownloadNonSecureCodeRegionStart() {

		return "";
	}

	public String getSecureCodeAndData() {
		return "";
	}

	public String getDownloadSecureDataRegionSize() {

		return "";
	}

	public String getDownloadSecureDataRegionStart() {

		return "";
	}

	public String getNonSecureCodeAndData() {
		return "";
	}

	public String getDownloadNonSecureDataRegionSize() {

		return "";
	}

	public String getDownloadNonSecureDataRegionStart() {

		return "";
	}

	public String getFwAreaSize() {

		return "";
	}

	public String getFwDownloadAreaOffset() {

		return "";
	}

	public String getDataDownloadSlotSize() {

		return "";
	}

	public String getDataDownloadAreaOffset() {

		return "";
	}

	public String getNonSecureReservedAreaSize() {

		return "";
	}

	public String getNonSecureReservedAreaStartAddress() {

		return "";
	}

	public void setProjectSettings(ProjectSettings projectSettings) {
		this.projectSettings = projectSettings;
	}

	/**
	 * Unlike setBootPathType, this ignores null and does not clean the database.
	 */
	public void resetBootPath(BootPathType bootPathType) {
		if (bootPathType != null) {
			this.bootPathType = bootPathType;
		}
	}

	/**
	 * Null maps to LEGACY. Leaving a non-LEGACY type cleans the database and the RoT file list,
	 * while leaving LEGACY keeps them.
	 */
	public void setBootPathType(BootPathType bootPathType) {
		if (bootPathType == null) {
			bootPathType = IBootPathService.BootPathType.LEGACY;
		}
		if ((this.bootPathType != IBootPathService.BootPathType.LEGACY) && (db != null)) {
			db.clean();
			rotFiles.clear();
		}
		this.bootPathType = bootPathType;
	}

	public boolean setRotBootFolder(String bootFolder) {
		boolean result = false;
		String tmp = bootFolder + fileSeparator + "map.properties";
		File file = new File(tmp);
		// Succeeds only if <folder><sep>map.properties exists and a database exists. The stored
		// path uses forward slashes, for example C:\fw\rot gives C:/fw/rot/map.properties, while
		// the folder keeps the File.getParent form.
		if (file.exists() == true) {
			// use forward slashes in the file path
			tmp = tmp.replaceAll("\\\\", "/");
			if (db != null) {
				db.setMapPropertiesFile(tmp);
				db.setMapPropertiesFolder(file.getParent());
				computeMappingInformationFromDb();
				result = true;
			}
		}
		return result;
	}

	/**
	 * Has no effect.
	 */
	public void resetMappingAddr() {
	}

	/**
	 * Requires db to be set. The mapping is recomputed only after a successful reload.
	 */
	public boolean reLoadDb(BootPathType currentBootPath) {
		boolean result = true;
		result = db.reLoadDb(currentBootPath);
		if (result == true) {
			result = computeMappingInformationFromDb();
		}
		return result;
	}

	public boolean isDataImageExist() {
		if (db != null) {
			return db.isDataImageExist();
		}
		return false;
	}

	/**
	 * Refreshes the cached flag from the database when one exists. Otherwise it returns the last
	 * cached value, which starts as true.
	 */
	public boolean isFullSecure() {
		if (db != null) {
			isFullSecure = db.isFullSecure();
		}
		return isFullSecure;
	}

	public File getObkConfigFile() {
		if (db != null) {
			return db.getObKeysFileForRoT();
		}
		return null;
	}

	public File getObkForDaConfigFile() {
		if (db != null) {
			return db.getObKeysFileForDA();
		}
		return null;
	}

	/**
	 * Collects the secure image, then the non-secure image for structures 0 and 2 only, then the
	 * application image. Missing entries are skipped.
	 */
	public List<File> getCodeImageFiles() {
		List<File> files = new ArrayList<>();

		List<Context> contexts = getFilterContext(projectSettings.getCubeContexts());
		int projectStructure = projectSettings.getProjectStructure();

		Context context = getSecureContext(contexts);
		if (context != null) {
			File file = getSecureCodeImageFile();
			if (file != null) {
				files.add(file);
			}
		}
		context = getNonSecureContext(contexts);
		if (context != null) {
			if ((projectStructure == 0) || (projectStructure == 2)) {
				File file = getNonSecureCodeImageFile();
				if (file != null) {
					files.add(file);
				}
			}
		}
		context = getAppliContext(contexts);
		if (context != null) {
			File file = getApplicationCodeImageFile();
			if (file != null) {
				files.add(file);
			}
		}
		return files;
	}

	public File getSecureCodeImageFile() {
		File file = null;
		if (db != null) {
			// %20 in the stored name is turned back into a space, and an empty name gives null.
			// The other image getters below follow the same rule.
			String fileName = db.getFileName(FILE_TYPE.SECURE_CODE_IMAGE).replace("%20", " ");
			if (fileName.isEmpty() != true) {
				file = new File(fileName);
			}
		}
		return file;
	}

	public File getNonSecureCodeImageFile() {
		File file = null;
		if (db != null) {
			String fileName = db.getFileName(FILE_TYPE.NON_SECURE_CODE_IMAGE).replace("%20", " ");
			if (fileName.isEmpty() != true) {
				file = new File(fileName);
			}
		}
		return file;
	}

	public File getApplicationCodeImageFile() {
		File file = null;
		if (db != null) {
			String fileName = db.getFileName(FILE_TYPE.CODE_IMAGE).replace("%20", " ");
			if (fileName.isEmpty() != true) {
				file = new File(fileName);
			}
		}
		return file;
	}

	/**
	 * Secure data image first, then non-secure, each only when its entry is non-empty.
	 */
	public List<File> getDataImageFiles() {
		List<File> files = new ArrayList<>();
		File file = getSecureDataImageFile();
		if (file != null) {
			files.add(file);
		}
		file = getNonSecureDataImageFile();
		if (file != null) {
			files.add(file);
		}
		return files;
	}

	public File getSecureDataImageFile() {
		File file = null;
		if (db != null) {
			String fileName = db.getFileName(FILE_TYPE.SECURE_DATA_IMAGE).replace("%20", " ");
			if (fileName.isEmpty() != true) {
				file = new File(fileName);
			}
		}
		return file;
	}

	public File getNonSecureDataImageFile() {
		File file = null;
		if (db != null) {
			String fileName = db.getFileName(FILE_TYPE.NON_SECURE_DATA_IMAGE).replace("%20", " ");
			if (fileName.isEmpty() != true) {
				file = new File(fileName);
			}
		}
		return file;
	}

	public String getRotBootFile() {
		if (db != null) {
			return db.getMapPropertiesFile().getName();
		}
		return "";
	}

	/**
	 * Needs the daFileMgt created by getDebugAuthenticationFolderFromFw. With an empty folder or
	 * no manager it returns false without touching the database.
	 */
	public boolean setDebugAuthenticationFolder(String debugAuthenticationFolder) {
		if ((debugAuthenticationFolder.isEmpty() != true) && (daFileMgt != null)) {
			boolean result = false;
			if (db == null) {
				db = BootPathDB.getInstance();
				db.setFamily(family);
			}
			daFileMgt.setDebugAuthenticationFolder(debugAuthenticationFolder);
			db.setDebugAuthenticationFolder(debugAuthenticationFolder, daFileMgt);
			result = db.loadDbForDebugAuthentication();
			return result;
		}
		return false;
	}

	/**
	 * Creates the database on first use, hands it any known RoT files and loads it for the current
	 * boot path type. A failed load stops here only on multi-context MCUs; single-context ones go
	 * on to the isBootPathFound check.
	 */
	public boolean setBootPathFolder(String bootPathFolder) {
		boolean result = false;
		if (db == null) {
			db = BootPathDB.getInstance();
			db.setFamily(family);
		}
		if (rotFiles.isEmpty() != true) {
			db.setRotFiles(rotFiles);
		}
		db.setBootPathFolder(bootPathFolder, rotFileMgt);
		result = db.loadDb(bootPathType);
		if (result != true) {
			if (CodeGenerator.isMCUMultiContext()) {
				LOG.info("This Boot Path Folder is not valid : " + bootPathFolder);
				return result;
			}
		}

		result = db.isBootPathFound();
		if (result == true) {
			// The stored map.properties path is relative to the firmware location. When the joined
			// file exists, both folder and file are replaced with the joined form.
			if (db.getMapPropertiesFile() != null) {
				String mapPropertiesFile = projectSettings.getFWLocation() + fileSeparator
						+ db.getMapPropertiesFile();
				File file = new File(mapPropertiesFile);
				if (file.exists() == true) {
					String mapPropertiesFolder = file.getParent();
					db.setMapPropertiesFolder(mapPropertiesFolder);
					db.setMapPropertiesFile(mapPropertiesFile);
				}
			}
			// The folder is remembered only after the boot path was found. The mapping result
			// becomes the return value.
			result = computeMappingInformationFromDb();
			// Save selected folder
			this.bootPathFolder = bootPathFolder;
		} else {
			LOG.info("This Boot Path Folder is not valid : " + bootPathFolder);
		}
		return result;
	}

	/**
	 * Returns <firmware location>/<name> of the first RoT file in the Binary category, or "" when
	 * there is none. defaultFw forces the project firmware location. Otherwise the migration path
	 * or the CubeFwPath setting takes priority, as in fillEnvBatMap.
	 */
	public String getOEMiRotBootFileLocation(boolean defaultFw) {
		String s = "";

		if (rotFiles.isEmpty() != true) {
			for (RoTFile rotFile : rotFiles) {
				if (rotFile.getCategory().contentEquals("Binary")) {
					String fwLocation = "";
					if (defaultFw) {
						fwLocation = projectSettings.getFWLocation();
					} else {
						if (projectSettings.isIsMigrateLoad() == true) {
							fwLocation = projectSettings.getCubeFwVersionNeededForBootPathLocation();
						} else {
							if (projectSettings.getBootPathSettings().containsKey("CubeFwPath")) {
								fwLocation = projectSettings.getBootPathSettings().get("CubeFwPath");
							} else {
								fwLocation = projectSettings.getFWLocation();
							}
						}
					}
					s = fwLocation + "/";
					s += rotFile.getName();
					break;
				}
			}
		}
		return s;
	}

	/**
	 * Uses the same firmware-location choice, joined with the given folder and map.properties
	 * using the platform separator.
	 */
	public String getMapPropertieFile(boolean defaultFw, String sOemiRoTBootLocation) {
		String s = "";
		String fwLocation = "";
		if (defaultFw) {
			fwLocation = projectSettings.getFWLocation();
		} else {
			if (projectSettings.isIsMigrateLoad() == true) {
				fwLocation = projectSettings.getCubeFwVersionNeededForBootPathLocation();
			} else {
				if (projectSettings.getBootPathSettings().containsKey("CubeFwPath")) {
					fwLocation = projectSettings.getBootPathSettings().get("CubeFwPath");
				} else {
					fwLocation = projectSettings.getFWLocation();
				}
			}
		}

		s = fwLocation + fileSeparator;
		s += sOemiRoTBootLocation + fileSeparator + "map.properties";

		return s;
	}

	/**
	 * Renders the post-build script into ROT_Provisioning. The toolchain picks a template variant
	 * per host and also resets the shared ide field.
	 */
	public void generatePostBuildFile(boolean update, List<Context> contexts)
			throws XPathExpressionException, ClassNotFoundException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, Exception {

		String templateName = "";
		if (winOS) {
			templateName = "postBuildBat.ftl";
		} else {
			templateName = "postBuildSh.ftl";
		}
		String myDevWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator
				+ "projectmanager";

		String sToolChainName = projectSettings.getTargetToolchain();

		ide = "";
		if (sToolChainName.contains("EWARM")) {
			ide = "EWARM" + "/";
		} else if (sToolChainName.contains("MDK-ARM")) {
			ide = "MDK-ARM" + "/";
		} else if (sToolChainName.contains("STM32CubeIDE")) {
			boolean underRoot = projectSettings.isGeneratingUnderRoot();
			if (winOS) {
				templateName = "postBuildBatCubeIDE.ftl";
			} else {
				templateName = "postBuildShCubeIDE.ftl";
			}
			if (underRoot == false) {
				ide = "STM32CubeIDE" + "/";
			}
		} else if (sToolChainName.contains("CMake")) {
			if (winOS) {
				templateName = "postBuildBatMakeFile.ftl";
			} else {
				templateName = "postBuildShMakeFile.ftl";
			}
		} else if (sToolChainName.contains("Makefile")) {
			if (winOS) {
				templateName = "postBuildBatMakeFile.ftl";
			} else {
				templateName = "postBuildShMakeFile.ftl";
			}
			ide = "Makefile" + "/";
		}

		String fileName = "";
		String s = "";
		if (winOS) {
			s = "postbuild.bat";
		} else {
			s = "postbuild.sh";
		}

		// "rot".toUpperCase() gives the ROT_Provisioning folder that the commands built in
		// createTmpFile point to.
		fileName = projectSettings.getProjectPath() + fileSeparator + "rot".toUpperCase() + "_Provisioning"
				+ fileSeparator + s;

		Map<String, Object> clRootMap = new HashMap<String, Object>();
		fillPostBuildBatMap(clRootMap, contexts);

		// The configuration and object wrapper are both created at the 2.3.30 compatibility level.
		// Templates load from <installation>/plugins/projectmanager.
		Configuration clConfiguration = new Configuration(new Version("2.3.30"));

		try {
			clConfiguration.setDirectoryForTemplateLoading(new File(myDevWorkspaceDir));
			clConfiguration.setObjectWrapper(new DefaultObjectWrapper(new Version("2.3.30")));

			Template clTemplate = clConfiguration.getTemplate(templateName);

			File clOutputFile = new File(fileName);

			try (FileWriter clFileWriter = new FileWriter(clOutputFile)) {
				clTemplate.process(clRootMap, clFileWriter);
			}

			// Runs of blank lines in the rendered output are reduced afterwards by
			// deleteEmptyLine.
			if (clOutputFile.isFile()) {
				deleteEmptyLine(clOutputFile);
			}
		} catch (IOException e) {
			// Only IO errors, including a missing template, are caught. Template processing errors
			// propagate through the declared Exception.
			LOG.error("Invalid FTL name : {}", templateName, e);
		}

	}

	/**
	 * Renders env.bat or env.sh into ROT_Provisioning from the map that fillEnvBatMap builds.
	 */
	public void createEnvBatFile(boolean update, List<Context> contexts)
			throws XPathExpressionException, ClassNotFoundException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, Exception {

		String templateName = "";
		String sToolChainName = projectSettings.getTargetToolchain();
		String myDevWorkspaceDir = "";
		myDevWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator
				+ "projectmanager";

		String s = "env.bat";
		if (!winOS) {
			s = "env.sh";
		}
		String fileName = projectSettings.getProjectPath() + fileSeparator + "rot".toUpperCase() + "_Provisioning"
				+ fileSeparator + s;

		Map<String, Object> clRootMap = new HashMap<String, Object>();
		fillEnvBatMap(clRootMap, contexts);

		Configuration clConfiguration = new Configuration(new Version("2.3.30"));

		try {
			clConfiguration.setDirectoryForTemplateLoading(new File(myDevWorkspaceDir));
			clConfiguration.setObjectWrapper(new DefaultObjectWrapper(new Version("2.3.30")));
			Template clTemplate;
			if (winOS) {
				templateName = "envBat.ftl";
				clTemplate = clConfiguration.getTemplate(templateName);
			} else {
				templateName = "envSh.ftl";
				clTemplate = clConfiguration.getTemplate(templateName);
			}

			File clOutputFile = new File(fileName);

			try (FileWriter clFileWriter = new FileWriter(clOutputFile)) {
				clTemplate.process(clRootMap, clFileWriter);
			}

			if (clOutputFile.isFile()) {
				deleteEmptyLine(clOutputFile);
			}
		} catch (IOException e) {

			LOG.error("", e);

		}

	}

	/*
	 * update tools.ini file with Cube Programmer path
	 */
	public void createToolsIniFile() {
		// Patches an existing SM/Config/tools.ini in place; a missing file is logged and nothing
		// is written. Inside [cube], with the header matched case-insensitively, the
		// stm32cubeprogcli line gets the stored programmer path.
		String s = "tools.ini";
		String fileName = projectSettings.getProjectPath() + fileSeparator + "rot".toUpperCase() + "_Provisioning"
				+ fileSeparator + "SM" + fileSeparator + "Config" + fileSeparator + s;
		try {
			List<String> lines = Files.readAllLines(Path.of(fileName));
			List<String> modifiedLines = new ArrayList<>();
			boolean inCubeSection = false;

			for (String line : lines) {
				if (line.trim().equalsIgnoreCase("[cube]")) {
					inCubeSection = true;
				}
				if (inCubeSection && line.trim().startsWith("stm32cubeprogcli")) {
					line = "stm32cubeprogcli = " + stm32CubeProgrammerPath;
				}
				// The stm32tpccli line gets the TPC path, without its extension outside Windows.
				// It also ends the section, so no later lines are rewritten.
				if (inCubeSection && line.trim().startsWith("stm32tpccli")) {
					String myTpcPath = "";
					String fileNamePathWithoutExtension = "";
					myTpcPath = getTpcPath();
					if (!winOS) {
						fileNamePathWithoutExtension = FilenameUtils.removeExtension(myTpcPath);
						myTpcPath = fileNamePathWithoutExtension;
					}
					line = "stm32tpccli = " + myTpcPath;
					inCubeSection = false;
				}
				modifiedLines.add(line);
			}

			Files.write(Path.of(fileName), modifiedLines, StandardOpenOption.TRUNCATE_EXISTING);

		} catch (IOException e) {
			LOG.error("Error in creating the tools.ini file", e);
		}
	}

	/*
	 * update sm.ini file with the firmware package path
	 */
	public void createSmIniFile() {
		// Patches sm.ini in the same way. The path line in [cube] gets the firmware location with
		// platform separators, and the mx_generated line becomes true and ends the rewrite.
		String s = "sm.ini";
		String fileName = projectSettings.getProjectPath() + fileSeparator + "rot".toUpperCase() + "_Provisioning"
				+ fileSeparator + "SM" + fileSeparator + "Config" + fileSeparator + s;
		try {
			List<String> lines = Files.readAllLines(Path.of(fileName));
			List<String> modifiedLines = new ArrayList<>();
			boolean inCubeSection = false;

			for (String line : lines) {
				if (line.trim().equalsIgnoreCase("[cube]")) {
					inCubeSection = true;
				}
				if (inCubeSection && line.trim().startsWith("path")) {
					line = "path = " + projectSettings.getFWLocation().replace("/", fileSeparator);
				}
				if (inCubeSection && line.trim().startsWith("mx_generated")) {
					line = "mx_generated = true";
					inCubeSection = false;
				}
				modifiedLines.add(line);
			}
			Files.write(Path.of(fileName), modifiedLines, StandardOpenOption.TRUNCATE_EXISTING);

		} catch (IOException e) {
			LOG.error("Error in creating the sm.ini file", e);
		}
	}

	/**
	 * project.ini is written to the project root, not ROT_Provisioning, using the non-secure
	 * output paths.
	 */
	public void createProjectIniFile(boolean update, List<Context> contexts)
			throws XPathExpressionException, ClassNotFoundException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, Exception {

		String templateName = "projectIni.ftl";
		String myDevWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator
				+ "projectmanager";

		String s = "project.ini";
		String fileName = projectSettings.getProjectPath() + fileSeparator + s;

		Map<String, Object> clRootMap = new HashMap<String, Object>();
		fillProjectIniMap(clRootMap);

		Configuration clConfiguration = new Configuration(new Version("2.3.30"));

		try {
			clConfiguration.setDirectoryForTemplateLoading(new File(myDevWorkspaceDir));
			clConfiguration.setObjectWrapper(new DefaultObjectWrapper(new Version("2.3.30")));
			Template clTemplate = clConfiguration.getTemplate(templateName);

			File clOutputFile = new File(fileName);

			try (FileWriter clFileWriter = new FileWriter(clOutputFile)) {
				clTemplate.process(clRootMap, clFileWriter);
			}

			if (clOutputFile.isFile()) {
				deleteEmptyLine(clOutputFile);
			}
		} catch (IOException e) {

			LOG.error("Error in creating the project.ini file", e);

		}

	}

	/**
	 * Generates assembly.bat only when the boot path uses an assembled image. The name is the same
	 * on every host.
	 */
	public void createAssemnblyBatFile(boolean update)
			throws XPathExpressionException, ClassNotFoundException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, Exception {

		String templateName = "assemblyBat.ftl";
		boolean isImageAssembly = db.isAssemblyImage(bootPathType);

		if (isImageAssembly == true) {

			String fileName = projectSettings.getProjectPath() + fileSeparator + "rot".toUpperCase() + "_Provisioning"
					+ fileSeparator + "assembly.bat";

			Map<String, Object> clRootMap = new HashMap<String, Object>();
			fillAssemblyBatMap(clRootMap);

			Configuration clConfiguration = new Configuration(new Version("2.3.30"));

			try {
				String myDevWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator
						+ "projectmanager";

				clConfiguration.setDirectoryForTemplateLoading(new File(myDevWorkspaceDir));
				clConfiguration.setObjectWrapper(new DefaultObjectWrapper(new Version("2.3.30")));
				Template clTemplate = clConfiguration.getTemplate(templateName);

				File clOutputFile = new File(fileName);

				try (FileWriter clFileWriter = new FileWriter(clOutputFile)) {
					clTemplate.process(clRootMap, clFileWriter);
				}

				if (clOutputFile.isFile()) {
					deleteEmptyLine(clOutputFile);
				}
			} catch (IOException e) {

				LOG.error("", e);

			}
		}

	}

	/**
	 * Main generation step. It sets the toolchain flags and the script location, updates linker
	 * data and empties Binary. When signing, it then adds post-build commands, rewrites image
	 * paths and flushes the database. Returns false when no database exists.
	 */
	public boolean createTmpFile(Map<String, Object> clRootMap, List<Context> contexts) {
		boolean result = false;

		appliProject = false;

		String sToolChainName = projectSettings.getTargetToolchain();
		ide = "";

		String projectDirectoryVariable = "";
		String compilationFolder = "";

		appliProject = false;
		// appliProject is true whenever any context has an Application long name. That switches
		// every later step to the single application image.
		if (getAppliContext(contexts) != null) {
			appliProject = true;
		}

		if (sToolChainName.contains("EWARM")) {
			ide = "EWARM" + "/";
			projectDirectoryVariable = "$PROJ_DIR$";
			// For example, a multi-context MCU gives $PROJ_DIR$/../../ROT_Provisioning/postbuild
			// plus the script extension, and a single-context one drops one parent hop.
			compilationFolder = "/" + "../" + "../ROT_Provisioning" + "/" + "postbuild";
			if (!CodeGenerator.isMCUMultiContext()) {
				compilationFolder = "/" + "../ROT_Provisioning" + "/" + "postbuild";
			}
			isCubeIDE = false;
			isKeilIDE = false;
			isMakeFileOrCMake = false;
		} else if (sToolChainName.contains("MDK-ARM")) {
			isCubeIDE = false;
			isKeilIDE = true;
			isMakeFileOrCMake = false;
			ide = "MDK-ARM" + "/";
			// This branch and the make-based ones use backslashes and no path variable. Their
			// command path is just the relative folder plus the extension.
			compilationFolder = ".." + "\\" + ".." + "\\" + "ROT_Provisioning" + "\\" + "postbuild";
			if (!CodeGenerator.isMCUMultiContext()) {
				compilationFolder = ".." + "\\" + "ROT_Provisioning" + "\\" + "postbuild";
			}
		} else if (sToolChainName.contains("STM32CubeIDE")) {
			boolean underRoot = projectSettings.isGeneratingUnderRoot();
			isCubeIDE = true;
			isKeilIDE = false;
			isMakeFileOrCMake = false;
			if (underRoot == false) {
				ide = "STM32CubeIDE" + "/";
			}
		} else if (sToolChainName.contains("CMake")) {
			isCubeIDE = false;
			isKeilIDE = false;
			isMakeFileOrCMake = true;
			// No path variable is defined
			compilationFolder = ".." + "\\" + ".." + "\\" + "ROT_Provisioning" + "\\" + "postbuild";
			if (!CodeGenerator.isMCUMultiContext()) {
				compilationFolder = ".." + "\\" + "ROT_Provisioning" + "\\" + "postbuild";
			}
		} else if (sToolChainName.contains("Makefile")) {
			isCubeIDE = false;
			isKeilIDE = false;
			isMakeFileOrCMake = true;
			ide = "Makefile" + "/";
			// No path variable is defined
			compilationFolder = ".." + "\\" + ".." + "\\" + "ROT_Provisioning" + "\\" + "postbuild";
			if (!CodeGenerator.isMCUMultiContext()) {
				compilationFolder = ".." + "\\" + "ROT_Provisioning" + "\\" + "postbuild";
				// An MCU whose die is DIE474 uses ROT_Provisioning\postbuild with no parent hops.
				if (MxSystem.getMxMcu().getDie().equals("DIE474")) {
					compilationFolder = "ROT_Provisioning" + "\\" + "postbuild";
				}
			}
		}

		if (db != null) {
			// Linker data goes into clRootMap only when enabled. Its outcome is also the method's
			// result when signing is off.
			if (updateLinkerFile == true) {
				result = updateLinkerFile(clRootMap, contexts);
				if (result) {
					LOG.info("Information for linker files found succesfully");
				}
			}
			// When linker updates are off but a re-init was requested, the project's linker info
			// is replaced by an empty map.
			if ((reInitLinkerFile == true) && (updateLinkerFile == false)) {
				Map<Object, Object> linkerInfo = new HashMap<Object, Object>();
				projectSettings.setLinkerInfo(linkerInfo);
			}

			// Binary is emptied and recreated before every generation, whether signing is on or
			// not.
			clearBinaryDirectory();

			if (signBinaries == true) {
				// Loaded versions below 6.9 get direct TPC commands. In that branch the return
				// value is not stored, so result still holds the linker outcome when deciding
				// whether to rewrite image paths.
				if (isMxVersion_Less_Than_6_9()) {
					addPostbuildCmd(clRootMap, contexts);
				} else {
					if (isCubeIDE) {
						result = addPostbuildCmdUsingBatchFileForCubeIDE(clRootMap, contexts);
					} else {
						result = addPostbuildCmdUsingBatchFile(clRootMap, contexts, projectDirectoryVariable,
								compilationFolder);
					}
				}
				if (result) {
					// add code image information
					result = updateCodeImageFiles(contexts);
					// The database is flushed only after the image paths were rewritten
					// successfully.
					if (result) {
						LOG.info("Postbuild command added succesfully");
						db.flushDb();
					} else {
						LOG.error("Postbuild command not added => verify the proviosioning");
					}
				}
			}
		}
		return result;
	}

	/**
	 * Splits the loaded version on dots and is true only for major 6 with minor below 9. For
	 * example, "6.8.1" is true, while "6.9.0" and "7.0" are false. A version with no minor part or
	 * a non-numeric part throws.
	 */
	public boolean isMxVersion_Less_Than_6_9() {
		boolean bReturn = false;
		String mxVersion = MxSystem.getMxSystem().getMxVersionLoaded();

		String mx[] = mxVersion.split("[.]");

		if ((Integer.parseInt(mx[0]) == 6) && (Integer.parseInt(mx[1]) < 9)) {
			bReturn = true;
		}
		return bReturn;
	}

	/**
	 * Returns .bin for assembled images or when the database is not in hex format, otherwise .hex.
	 * The secure-manager case re-tests the same flag and so keeps .hex.
	 */
	public String getOutputFilesFormat() {
		String suffix = ".hex";

		if (db.isAssemblyImage(bootPathType) == true) {
			suffix = ".bin";
		} else {
			if (db.isHexFormat() != true) {
				suffix = ".bin";
			} else {
				switch (bootPathType) {
					case ST_IROT_UROT_SECURE_MANAGER:
						if (db.isHexFormat() != true) {
							suffix = ".bin";
						} else {
							suffix = ".hex";
						}
						break;
					default:
						break;
				}
			}
		}
		return suffix;
	}

	/**
	 * Clears names from any earlier run before rebuilding them. result ends up as the outcome of
	 * the last context that triggered an update.
	 */
	public boolean updateCodeImageFiles(List<Context> contexts) {
		boolean result = false;

		// clear existing code image information
		appliAssemblyFileName = "";
		appliAssemblySigned = "";
		nonSecureCodeImageFilePath = "";
		secureCodeImageFilePath = "";
		codeImageFilePath = "";
		appliNonSecure = "";
		appliSecure = "";
		appli = "";

		int projectstructure = projectSettings.getProjectStructure();

		// Dual structure 0 with an assembled image uses the single binary entry instead of
		// per-context updates.
		if ((db.isAssemblyImage(bootPathType) == true) && (projectstructure == 0)) {
			// special case for binary assembly code image (dual projet only)
			result = updateBinaryCodeImage();
		} else {
			for (Context currentContext : contexts) {
				if ((currentContext.isSecure() == true) && (db != null) && (db.isSecureCodeImageExist() == true)) {
					result = updateSecureCodeImage(currentContext);
				} else if ((currentContext.isNonSecureTZContext() == true) && (db != null)
						&& (db.isNonSecureCodeImageExist() == true)) {
					result = updateNonSecureCodeImage(currentContext);
				} else {
					if (isApplicationContext(currentContext) && (db != null) && (db.isApplicationCodeImageExist())) {
						result = updateApplicationCodeImage(currentContext);
					} else {
						// Contexts matching no image type are rewritten as legacy images only on
						// single-context MCUs.
						if (!CodeGenerator.isMCUMultiContext()) {
							result = updateLegacyCodeImage(currentContext);
						}
					}
				}
			}
		}

		// ST_IROT_UROT also relocates the OEMiROT boot input and output paths.
		if (bootPathType.equals(BootPathType.ST_IROT_UROT)) {
			updateOEMuROTCodeImage();
		}
		return result;
	}

	public void flushDb() {
		if (db != null) {
			db.flushDb();
		}
	}

	public void updateLinkerFile(boolean updateLinkerFile) {
		this.updateLinkerFile = updateLinkerFile;
	}

	/**
	 * Also passes the flag to CodeGenerator.
	 */
	public void reInitLinkerFile(boolean init) {
		reInitLinkerFile = init;
		CodeGenerator.setIsReinitLink(reInitLinkerFile);
	}

	public void signBinaries(boolean signBinaries) {
		this.signBinaries = signBinaries;
	}

	/**
	 * Deletes <project>/Binary with its contents and recreates it empty. mkdir runs in finally, so
	 * it is tried even after a delete failure.
	 */
	public void clearBinaryDirectory() {
		String projectLocation = projectSettings.getProjectPath() + "/Binary";
		File file = new File(projectLocation);
		try {
			if (file.exists() == true) {
				FileUtils.deleteDirectory(file);
			}
		} catch (IOException e) {
			LOG.error("Binary directory could not be cleared");
		} finally {
			file.mkdir();
		}
	}

	public void clearROTProvisioningFolder(boolean unsetBootPath, boolean unsetDA) {
		String rotProvisioningDirectory = projectSettings.getProjectPath() + "/ROT_Provisioning";
		String DADirectoryName = "DA";
		File directory = new File(rotProvisioningDirectory);
		if ((directory.exists()) && (directory.isDirectory())) {
			try {
				for (File file : directory.listFiles()) {
					// unsetBootPath removes every entry except DA, and unsetDA removes DA. The
					// folder itself is removed when it ends up empty, and any exception is logged.
					if ((unsetBootPath == true && file.getName().equals(DADirectoryName) != true)
							|| (unsetDA == true && file.getName().equals(DADirectoryName))) {
						FileUtils.deleteQuietly(file);
					}
				}
				if (directory.listFiles().length == 0) {
					FileUtils.deleteQuietly(directory);
				}
			} catch (Exception e) {
				LOG.error("Failed to clean ROT_Provisioning directory", e);
			}
		}
	}

	/**
	 * Renders download.bat or download.sh into ROT_Provisioning. fillDownloadMap adds its keys to
	 * the caller's map, which this call therefore changes.
	 */
	public void generateDownloadFile(Map<String, Object> clRootMap)
			throws XPathExpressionException, ClassNotFoundException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, Exception {
		String templateName = "";
		String downloadfileName = "";

		String myDevWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator
				+ "projectmanager";

		if (winOS) {
			templateName = "downloadBat.ftl";
			downloadfileName = "download.bat";
		} else {
			templateName = "downloadSh.ftl";
			downloadfileName = "download.sh";
		}

		fillDownloadMap(clRootMap);

		String fileName = projectSettings.getProjectPath() + fileSeparator + "rot".toUpperCase() + "_Provisioning"
				+ fileSeparator + downloadfileName;

		Configuration clConfiguration = new Configuration(new Version("2.3.30"));

		try {
			clConfiguration.setDirectoryForTemplateLoading(new File(myDevWorkspaceDir));
			clConfiguration.setObjectWrapper(new DefaultObjectWrapper(new Version("2.3.30")));
			Template clTemplate = clConfiguration.getTemplate(templateName);

			File clOutputFile = new File(fileName);

			try (FileWriter clFileWriter = new FileWriter(clOutputFile)) {
				clTemplate.process(clRootMap, clFileWriter);
			}

			if (clOutputFile.isFile()) {
				deleteEmptyLine(clOutputFile);
			}
		} catch (IOException e) {
			LOG.error("Invalid FTL name :", templateName);
		}

	}

	private void fillDownloadMap(Map<String, Object> clRootMap) {

		// The value is the signed file name that updateNonSecureCodeImage records for structure 2,
		// and null if that never ran.
		clRootMap.put("output_file_name", nonSecureOutputFilePath);
		// Gives the template a literal $ character to emit.
		clRootMap.put("dollar", "$");
	}

	/**
	 * Copies project.py from a fixed application folder inside the firmware location to the
	 * project root, replacing any existing copy. Returns false when a path is invalid or the copy
	 * fails, and logs which one.
	 */
	public boolean copyProjectPyFile() {
		String smakAppli = "/Projects/STM32H573I-DK/Applications/ROT/SMAK_Appli";
		String srcFileName = projectSettings.getFWLocation().replace("/", fileSeparator)
				+ smakAppli.replace("/", fileSeparator) + fileSeparator + "project.py";

		File clSourceFile = new File(srcFileName);
		String destFileName = projectSettings.getProjectPath() + fileSeparator + fileSeparator + "project.py";

		File clTargetFile = new File(destFileName);

		Path clSourcePath = null;
		Path clTargetPath = null;

		boolean bCopyOk = true;

		try {
			clSourcePath = FileSystems.getDefault().getPath(clSourceFile.getAbsolutePath());
		} catch (InvalidPathException ex) {
			LOG.error("Problem during Getting Path of File " + clSourceFile.getName());
			bCopyOk = false;
		}
		try {
			clTargetPath = FileSystems.getDefault().getPath(clTargetFile.getAbsolutePath());
		} catch (InvalidPathException ex) {
			LOG.error("Problem during Getting Path of File " + clTargetFile.getName());
			bCopyOk = false;
		}
		if (bCopyOk) {
			try {
				Files.copy(clSourcePath, clTargetPath, StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException clException) {
				LOG.error("Problem during Copy of File " + clSourceFile.getName());
				bCopyOk = false;
			}
		}

		return bCopyOk;
	}

	/**
	 * Cleans the database contents but keeps the db reference.
	 */
	public void cleardb() {
		if (db != null) {
			db.clean();
		}
	}

}
