/*
 * Checks whether a prebuilt OEMiROT_Boot binary is consistent with the current project before it
 * is used. The constructor reads the ioc file and the "Type" boot path setting from
 * ProjectSettings. It gets a Factory for the current MCU and that type, then resolves the binary
 * and map.properties locations once. isMatching runs its checks in order: the binary must exist,
 * and it must not be newer than the ioc file. When the factory supplies a map.properties reader,
 * the image assembly flag, the region addresses and sizes, and the RoT setting must also agree
 * with the boot path settings. Failures are reported through lastError, which getLastError returns
 * after the call.
 */
package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OEMiRoTBootMatcher {
	
	private ProjectSettings projectSettings = null;
	
	/**
	 * Set by initOEMiRoTBootFiles during construction. isMatching, verifyDate and getOemiRotBoot
	 * all dereference it.
	 */
	private File oemiRotBoot = null;
	private File iocFile	 = null;
	private File mapProperties= null;
	/**
	 * Raw "Type" text from the boot path settings. It is turned into a BootPathType enum where the
	 * factory and verifyImage need one.
	 */
	private String m_bootPathType;
	
	


	/**
	 * Holds "No error" until the first isMatching call, which clears it and then collects the
	 * messages of the failed checks.
	 */
	private String lastError = "No error";
	/**
	 * Fetched again on every isMatching call. verifyImage and verifyAddress read it, so they are
	 * only reached once isMatching has found it non-null.
	 */
	private IReader mapPropertiesReader = null;
	private Factory factory = null;

	/**
	 * Constructor of a OEMiRoTBootMatcher
	 * @param projectSettings - specify the settings of the project
	 */
	public OEMiRoTBootMatcher(ProjectSettings projectSettings) {

		this.projectSettings = projectSettings;

		
		iocFile = projectSettings.getIocFile();
		
		this.m_bootPathType = this.projectSettings.getBootPathSettings().get("Type");

		// The factory, keyed on the current MCU and the boot path type, later supplies the
		// map.properties reader used by isMatching.
		factory = Factory.getInstance(
				MxSystem.getMxMcu(),
				IBootPathService.BootPathType.getEnumFromString(m_bootPathType));
	
		
		// Runs last, because path resolution reads the firmware location and boot path settings of
		// the projectSettings assigned above.
		initOEMiRoTBootFiles();
	}

	/**
	 * Verify if OEMiROTBOOT is matching with his context
	 * @param mapPropertiesFile - specify the path of the map.properties file
	 * @param BootPath - specify the bootpath type
	 * @return a boolean value
	 */
	public boolean isMatching(String mapPropertiesFile, IBootPathService.BootPathType BootPath) {

		IBootPathService.BootPathType.getEnumFromString(this.m_bootPathType);
		
		boolean result = true;
		// Cleared so that the newline separators added below only go between messages from this
		// call.
		lastError = "";



		// A missing binary stops here with a single message, since there is no file to date or
		// compare.
		if (!oemiRotBoot.exists()) {
			lastError = "Please compile OEMiROT_Boot project.";
			return false;
		}


		// The reader loads the path passed by the caller, not the map.properties location resolved
		// in the constructor.
		mapPropertiesReader = factory.getMapPropertiesReaderInstance();
		if (mapPropertiesReader != null) {
			mapPropertiesReader.loadMapProperties(mapPropertiesFile);
		}




		// Equal modification times pass. A newer binary sets result to false, but checking goes on
		// so later mismatches are reported in the same message.
		boolean older_or_same = verifyDate();
		if (!older_or_same) {
			lastError = "- OEMiROT_Boot project is newer than the ioc, please verify his configuration.";
			result = false;
		}

		// Without a map.properties reader for this family, only the date check applies.
		if (mapPropertiesReader == null) {
			return result;
		}

		// Each later failure is appended on its own line. For example, failing both the image and
		// the address checks leaves two dash-prefixed lines after any date message.
		if (!verifyImage()) {
			if (!lastError.isEmpty()) {
				lastError += "\n";
			}
			lastError += "- Number of Images are not the same.";
			result = false;
		}

		if (!verifyAddress()) {			
			if (!lastError.isEmpty()) {
				lastError += "\n";
			}
			lastError += "- Address are not the same.";
			result = false;
		}
		
		// The RoT check uses the boot path passed in by the caller, not the one read from the
		// settings.
		if(!mapPropertiesReader.verifyRoT(BootPath)){			
			if (!lastError.isEmpty()) {
				lastError += "\n";
			}
			lastError += "- The OEMUROT_ENABLE parameter is not aligned with the selected bootpath.";
			result = false;
		}
		

		return result;
	}

	/**
	 * Get the last error of the verification
	 * @return the last error
	 */
	public String getLastError() {
		return lastError;
	}
	
	/**
	 * Backslashes become forward slashes before the existence test. The path given here is tested,
	 * not the one resolved in the constructor.
	 */
	public boolean isOemiRoTBootBinaryFileExist(String oemiRotBootLocation) {
		oemiRotBootLocation = oemiRotBootLocation.replace("\\", "/");
		File cubeFwOemiRotBoot = new File(oemiRotBootLocation);
		if (cubeFwOemiRotBoot.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * The binary path is base folder, OEMiRoTLocation, "Binary" and "OEMiROT_Boot.bin" joined by
	 * EngineConstants.fileSeparator, with map.properties beside the Binary folder. An
	 * OEMiRoTCurrentLocation setting replaces both the base folder and OEMiRoTLocation.
	 */
	private void initOEMiRoTBootFiles() {
		String m_sRepositoryFolder =  "";
		PluginView updater =  PluginManage.getPlugin("Updater");
		
		String firmwareSubPath = "";
		if(this.projectSettings.isDefaultFWLocation()) {
			
			// With the default firmware location, the base folder comes from the Updater plugin's
			// task 3, and a firmware subfolder is added to it.
			m_sRepositoryFolder =  (String) updater.getSpecificTask(3, null);
			m_sRepositoryFolder = m_sRepositoryFolder.replace("\\", "/");
			
			// When isIsMigrateLoad is true, the subfolder comes from
			// getCubeFwVersionNeededForBootPath instead of getFirmwarePackageSubPath.
			if(this.projectSettings.isIsMigrateLoad() == false) {
				firmwareSubPath = this.projectSettings.getFirmwarePackageSubPath(updater);
				firmwareSubPath = firmwareSubPath.replace("\\", "/");
			}else {
				firmwareSubPath = this.projectSettings.getCubeFwVersionNeededForBootPath();
				firmwareSubPath = firmwareSubPath.replace("\\", "/");
			}
			// An empty subfolder appends a fixed "not available" folder name, so the resolved
			// paths never point directly into the repository root.
			if (!firmwareSubPath.isEmpty()) {
				m_sRepositoryFolder += firmwareSubPath;
			}else {
				m_sRepositoryFolder += "/STM32Cube_FW_NOT_AVAILABLE";
			}
			
		}else {
			// A custom firmware package folder is used as the base folder unchanged.
			m_sRepositoryFolder = this.projectSettings.getM_sCustomerFirmwarePackage();
			File fwFolder = new File(m_sRepositoryFolder);
			if(!fwFolder.isDirectory() || !fwFolder.exists()) {
				firmwareSubPath = this.projectSettings.getFirmwarePackageSubPath(updater);
				firmwareSubPath = firmwareSubPath.replace("\\", "/");
				firmwareSubPath += "/STM32Cube_FW_NOT_AVAILABLE";
			}
		}
		
		String oEMiRotBootFileName  =  m_sRepositoryFolder 
					+ EngineConstants.fileSeparator
					+ this.projectSettings.getBootPathSettings().get("OEMiRoTLocation") 
					+ EngineConstants.fileSeparator
					+ "Binary" + EngineConstants.fileSeparator + "OEMiROT_Boot.bin";
		String mapPropertiesPath =  m_sRepositoryFolder
					+ EngineConstants.fileSeparator
					+ this.projectSettings.getBootPathSettings().get("OEMiRoTLocation") 
					+ EngineConstants.fileSeparator
					+ "map.properties";
		String oEMiRotBootLocation = "";


		// When OEMiRoTCurrentLocation is set, it is the folder that holds Binary/OEMiROT_Boot.bin
		// and map.properties, and the repository-based names built above are not used.
		if(this.projectSettings.getBootPathSettings().get("OEMiRoTCurrentLocation") != null) {
			oEMiRotBootLocation = this.projectSettings.getBootPathSettings().get("OEMiRoTCurrentLocation")
								+ EngineConstants.fileSeparator + "Binary" + EngineConstants.fileSeparator + "OEMiROT_Boot.bin";
			mapPropertiesPath =  this.projectSettings.getBootPathSettings().get("OEMiRoTCurrentLocation")
					+ EngineConstants.fileSeparator
					+ "map.properties";

			oemiRotBoot = new File(oEMiRotBootLocation);			
			mapProperties = new File(mapPropertiesPath);
		}
		else {
			oemiRotBoot = new File(oEMiRotBootFileName);
			mapProperties = new File(mapPropertiesPath);
		}
		

		
		
	}
	
	/**
	 * Needs the constructor to have resolved oemiRotBoot.
	 */
	public String getOemiRotBoot() {
		return oemiRotBoot.getAbsolutePath();
	}

	/**
	 * Compares last-modified times in milliseconds. The binary passes when it is older than the
	 * ioc file or has exactly the same time.
	 */
	private boolean verifyDate() {
		Date d1 = getFormatedDate(oemiRotBoot);
		Date d2 = getFormatedDate(iocFile);

		if (d1.before(d2) || d1.equals(d2)) {
			return true;
		} else {
			lastError = "OEMiRoTBoot is newer than the project";
			return false;
		}
	}

	/**
	 * Passes when the reader's assembly flag agrees with the "Assembled" setting. A non-assembled
	 * image matches a missing or "false" setting, and an assembled image matches only "true". So
	 * an assembled image with no setting fails, and a non-assembled image with "true" fails.
	 */
	private boolean verifyImage() {
		
		boolean isAssembly = mapPropertiesReader.isAssemblyImage(IBootPathService.BootPathType.getEnumFromString(this.m_bootPathType));
		String assembled = this.projectSettings.getBootPathSettings().get("Assembled");

		if (assembled == null && isAssembly == false) {
			return true;
		}

		if ((isAssembly == true) && (assembled != null) 
				&& assembled.contentEquals("true")) {
			return true;
		}
		
		if ((isAssembly == true) && (assembled == null)) {
			return false;	
		}
		
		if ((isAssembly == false) && (assembled.contentEquals("false"))) {
			return true;	
		}else {
			return false;	
		}

	}


	/**
	 * Handles each SECURE, NON_SECURE and Application context the reader reports. It fills the
	 * project manager display area and compares the first region's start and size with the
	 * matching setting pair. Absent settings are not compared, and a context whose fill fails or
	 * yields no regions is skipped. The first mismatch returns false.
	 */
	private boolean verifyAddress() {
		MmtRegion mmtRegion = new MmtRegion();
		boolean result = true;
		

		if (mapPropertiesReader.isContextExist(IBootPathMiscellaneous.CubeContext.SECURE)) {
			result = mapPropertiesReader.fillMmtArea(
					IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, 
					IBootPathMiscellaneous.CubeContext.SECURE,
					mmtRegion);

			if (result && !mmtRegion.getRegionInfos().isEmpty()) {

				RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);		

				String secureStartAddr = this.projectSettings.getBootPathSettings().get("SecureStartAddr");					
				// The comparison is exact text, so "0x0C000000" and "0xC000000" count as
				// different.
				if ((secureStartAddr != null) 
						&& !secureStartAddr.contentEquals(
								regionInfo.getAddressStart())) {
					return false;
				}


				String secureSize = this.projectSettings.getBootPathSettings().get("SecureCodeSize");					
				if ((secureSize != null) 
						&& !secureSize.contentEquals(
								regionInfo.getSize())) {
					return false;
				}
			}
		}

		// One MmtRegion is shared by all contexts. Clearing it keeps get(0) from returning the
		// previous context's region.
		mmtRegion.getRegionInfos().clear();

		if (mapPropertiesReader.isContextExist(IBootPathMiscellaneous.CubeContext.NON_SECURE)) {

			result = mapPropertiesReader.fillMmtArea(
					IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, 
					IBootPathMiscellaneous.CubeContext.NON_SECURE,
					mmtRegion);

			if (result && !mmtRegion.getRegionInfos().isEmpty()) {
				RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);		

				String nonSecureStartAddr = this.projectSettings.getBootPathSettings().get("NonSecureStartAddr");					
				if ((nonSecureStartAddr != null) 
						&& !nonSecureStartAddr.contentEquals(
								regionInfo.getAddressStart())) {
					return false;					
				}
				
				String nonSecureSize = this.projectSettings.getBootPathSettings().get("NonSecureCodeSize");					
				if ((nonSecureSize != null) 
						&& !nonSecureSize.contentEquals(
								regionInfo.getSize())) {
					return false;				
				}
			}
		}

		mmtRegion.getRegionInfos().clear();

		if (mapPropertiesReader.isContextExist(IBootPathMiscellaneous.CubeContext.Application)) {

			result = mapPropertiesReader.fillMmtArea(
					IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, 
					IBootPathMiscellaneous.CubeContext.Application,
					mmtRegion);

			if (result && !mmtRegion.getRegionInfos().isEmpty()) {
				RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);		

				String startAddr = this.projectSettings.getBootPathSettings().get("StartAddr");					
				if ((startAddr != null) 
						&& !startAddr.contentEquals(
								regionInfo.getAddressStart())) {
					return false;
				}
				
				String size = this.projectSettings.getBootPathSettings().get("CodeSize");					
				if ((size != null) 
						&& !size.contentEquals(
								regionInfo.getSize())) {
					return false;
				}


			}
		}



		return true;
	}

	/**
	 * Returns the file's last-modified time as a Date.
	 */
	private Date getFormatedDate(File file) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy H:mm:ss");
		return new Date(file.lastModified());
	}
	
	private boolean verifyBootPathType() {
		return true;
	}

}
