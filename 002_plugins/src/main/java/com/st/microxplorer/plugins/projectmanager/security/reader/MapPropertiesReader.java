/*
 * Loads a map properties file and answers boot-path and memory-layout queries for the security
 * project manager through the IReader interface. setMapPropertiesFile or loadMapProperties checks
 * that the path is a regular file, stores it with forward slashes, makes a fresh ParameterSetting
 * and calls readProperties, which loads that file and then calls readFile. Only after a load call
 * does the state flag turn true, and getBootPath reads that flag. mapInfo holds the MapInfo
 * records keyed by name, and getLongValue and getStringValue convert between hexadecimal strings
 * and Long values.
 */
package com.st.microxplorer.plugins.projectmanager.security.reader;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IReader;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MapPropertiesReader implements IReader {

	/**
	 * Holds one set of layout values as hexadecimal strings, all "0x0" by default except
	 * codeAndData, which starts at "0x01". As a non-static inner class, each instance is bound to
	 * an enclosing reader, so code outside the reader must create it with reader.new MapInfo().
	 */
	public class MapInfo {
		private String codeRegionStart = "0x0";
		private String codeRegionSize = "0x0";
		private String codeRegionEnd = "0x0";
		private String headerSize = "0x0";
		private String codeAndData = "0x01";
		private String dataRegionStart = "0x0";
		private String dataRegionSize = "0x0";
		private String dataRegionEnd = "0x0";
		private String ramEccHandleStart = "0x0";
		private String ramEccHandleSize = "0x0";
		private String confFlagStart = "0x0";
		private String confFlagSize = "0x0";
		private String appRamStart = "0x0";
		private String appRamSize = "0x0";

		public String getCodeRegionStart() {
			return codeRegionStart;
		}

		public void setCodeRegionStart(final String codeRegionStart) {
			this.codeRegionStart = codeRegionStart;
		}

		public String getCodeRegionSize() {
			return codeRegionSize;
		}

		public void setCodeRegionSize(final String codeRegionSize) {
			this.codeRegionSize = codeRegionSize;
		}

		public String getCodeRegionEnd() {
			return codeRegionEnd;
		}

		public void setCodeRegionEnd(final String codeRegionEnd) {
			this.codeRegionEnd = codeRegionEnd;
		}

		public String getHeaderSize() {
			return headerSize;
		}

		public void setHeaderSize(final String headerSize) {
			this.headerSize = headerSize;
		}

		public void setRamEccHandleSize(final String ramEccHandleSize) {
			this.ramEccHandleSize = ramEccHandleSize;
		}

		public void setConfFlagSize(final String confFlagSize) {
			this.confFlagSize = confFlagSize;
		}

		public String getConfFlagSize() {
			return confFlagSize;
		}

		public String getRamEccHandleStart() {
			return ramEccHandleStart;
		}

		public String getRamEccHandleSize() {
			return ramEccHandleSize;
		}

		public void setRamEccHandleStart(final String ramEccHandleStart) {
			this.ramEccHandleStart = ramEccHandleStart;
		}

		public String getConfFlagStart() {
			return confFlagStart;
		}

		public void setConfFlagStart(final String confFlagStart) {
			this.confFlagStart = confFlagStart;
		}

		public String getCodeAndData() {
			return codeAndData;
		}

		public void setCodeAndData(String codeAndData) {
			this.codeAndData = codeAndData;
		}

		public String getDataRegionStart() {
			return dataRegionStart;
		}

		public void setDataRegionStart(final String dataRegionStart) {
			this.dataRegionStart = dataRegionStart;
		}

		public String getDataRegionSize() {
			return dataRegionSize;
		}

		public void setDataRegionSize(final String dataRegionSize) {
			this.dataRegionSize = dataRegionSize;
		}

		public String getDataRegionEnd() {
			return dataRegionEnd;
		}

		public void setDataRegionEnd(final String dataRegionEnd) {
			this.dataRegionEnd = dataRegionEnd;
		}

		public String getAppRamStart() {
			return appRamStart;
		}

		public void setAppRamStart(final String appRamStart) {
			this.appRamStart = appRamStart;
		}

		public String getAppRamSize() {
			return appRamSize;
		}

		public void setAppRamSize(final String appRamSize) {
			this.appRamSize = appRamSize;
		}
		
	}

	/**
	 * Shared by all instances and used by readProperties to report load failures.
	 */
	final static Logger log = LogManager.getLogger(MapPropertiesReader.class.getName());
	/**
	 * Stays empty until a load call succeeds, and is then the path with every backslash turned
	 * into a forward slash, which is the value getFileName returns.
	 */
	protected String mapFileName = "";
	/**
	 * Reported by getBootPath only once state is true, so LEGACY is seen both before loading and
	 * as this default.
	 */
	protected IBootPathService.BootPathType bootPath = IBootPathService.BootPathType.LEGACY;
	protected String codeImageAssembly = "0x0";
	protected String flashSize = "";
	public static final String FLASH_SIZE = "FLASH_SIZE";
	protected ParameterSetting parameterSetting;
	/**
	 * Keyed by name and returned by readProperties; it starts empty and is reused, not replaced,
	 * by each load.
	 */
	protected Map<String, MapInfo> mapInfo = new HashMap<String, MapInfo>();
	/**
	 * Set true by either load call after readProperties returns, even when that read logged an
	 * exception.
	 */
	protected boolean state = false;
	/**
	 * Starts true and is returned unchanged by isVerifyRoT.
	 */
	protected boolean verifyRoT = true;

	public static final String BOOT_PATH_TYPE = "BootPathType";

	public static final String HEADER_SIZE = "HEADER_SIZE";

	public static final String OEMiROT = "OEMiROT";
	public static final String OEMuROT = "OEMuROT";


	public static final String CODE_REGION_START = "CODE_REGION_START";
	public static final String CODE_REGION_SIZE = "CODE_REGION_SIZE";

	/**
	 * readProperties logs "Boot Path not Found" whenever this returns anything other than true
	 * after a successful load.
	 */
	private boolean readFile(ParameterSetting clParameterSetting) {
		return false;
	}

	/**
	 * Does nothing when the path is missing or is a directory, so an earlier loaded file,
	 * parameter setting and state remain in effect. Replacing backslashes first means a Windows
	 * path such as "C:\a\map.properties" is stored and read as "C:/a/map.properties".
	 */
	public void setMapPropertiesFile(String fileName) {
		File file = new File(fileName);
		if (file.isFile()) {
			this.mapFileName = fileName.replaceAll("\\\\", "/");
			parameterSetting = new ParameterSetting();
			// Must follow the creation of parameterSetting, because readProperties skips all
			// reading while that field is null.
			readProperties();
			this.state = true;
		}
	}

	/**
	 * Returns LEGACY until a load call has run, whatever the bootPath field holds.
	 */
	public IBootPathService.BootPathType getBootPath() {
		if (this.state) {
			return bootPath;
		}
		return IBootPathService.BootPathType.LEGACY;
	}

	/**
	 * Returns the same mapInfo map in every case. With no parameter setting yet, or when the
	 * stored path does not exist, the map comes back without any read being attempted.
	 */
	public Map<String, MapInfo> readProperties() {
		if (this.parameterSetting != null) {
			try {
				File file = new File(mapFileName);
				if (file != null && file.exists()) {
					// Loads from the normalized mapFileName, not from the original path that was
					// passed to the load call.
					parameterSetting.load(mapFileName);

					if (this.readFile(parameterSetting) != true) {
						log.error("Boot Path not Found");
					}
				}
			} catch (Exception clEvent) {
				log.error("map.properties File cannot be open.");
				log.error("", clEvent);
			}
		}
		return mapInfo;
	}

	public String getSecureStartAddr() {
		return "";
	}

	public String getSecureCodeSize() {
		return "";
	}

	public String getNonSecureStartAddr() {
		return "";
	}

	public String getNonSecureCodeSize() {
		return "";
	}

	public String getStartAddr() {
		return "";
	}

	public String getRotStartAddr() {
		return "";
	}

	public String getRotSize() {
		return "";
	}

	public String getRunRotStartAddr() {
		return "";
	}

	public String getRunRotSize() {
		return "";
	}

	public String getRunCodeStartAddr() {
		return "";
	}

	public String getRunCodeSize() {
		return "";
	}

	public String getRamEccHandleStartAddr() {
		return "";
	}

	public String getConfFlagStartAddr() {
		return "";
	}

	public String getDwlRotStartAddr() {
		return "";
	}

	public String getDwlRotSize() {
		return "";
	}

	@Override
	public String getCodeSize() {

		return "";
	}

	public String getRegionStart(String area) {
		return "";
	}

	public String getRegionSize(String area) {
		return "";
	}

	@Override
	public boolean isFullSecure() {
		return false;
	}

	@Override
	public boolean isDataImageExist() {
		return false;
	}

	@Override
	public RegionInfo getCodeExecutionArea(Context context) {
		return null;
	}

	@Override
	public RegionInfo getDataExecutionArea(Context context) {
		return null;
	}

	@Override
	public String getHeaderSize(IBootPathMiscellaneous.CubeContext context) {

		return "";
	}

	@Override
	public boolean isRegionExist(IBootPathMiscellaneous.AreaType areaType) {
		return false;
	}

	@Override
	public boolean isContextExist(IBootPathMiscellaneous.CubeContext context) {
		return false;
	}

	@Override
	public boolean verifyRoT(IBootPathService.BootPathType bootPath) {
		return false;
	}

	@Override
	public boolean isVerifyRoT() {
		return this.verifyRoT;
	}

	public boolean isFlashSizeNotCompatible() {
		return false;
	}

	@Override
	public boolean isAssemblyImage(IBootPathService.BootPathType bootPathType) {
		return false;
	}

	@Override
	public MapPropertiesReader loadMapProperties(String fileName) {
		File file = new File(fileName);
		if (file.isFile()) {
			this.mapFileName = fileName.replaceAll("\\\\", "/");
			parameterSetting = new ParameterSetting();
			readProperties();
			this.state = true;
		}
		return this;
	}

	@Override
	public boolean fillMmtArea(IBootPathMiscellaneous.AreaType areaType, IBootPathMiscellaneous.CubeContext context,
			MmtRegion mmtRegion) {
		return false;
	}

	@Override
	public String getFileName() {
		return this.mapFileName;
	}

	@Override
	public String getCodeSize(IBootPathMiscellaneous.CubeContext context) {
		return "";
	}

	@Override
	public ObKeysReader loadObKey(URL fileUrl) throws JAXBException {
		return null;
	}

	@Override
	public String getNSAppliPrimaryOffset() {
		return null;
	}

	@Override
	public String getNSAppliSize() {
		return null;
	}

	@Override
	public String getSecureSramEndAddress() {
		return null;
	}

	@Override
	public String getNSReservedAreaSize() {
		return null;
	}

	@Override
	public String getNSReservedAreaOffset() {
		return null;
	}

	@Override
	public String getSRAMSecureNonSecureInterfaceAreaSize() {
		return null;
	}

	@Override
	public String getCodeOffset() {
		return null;
	}

	@Override
	public String getPartitionStart() {
		return null;
	}

	@Override
	public String getNonCacheableBufferSize() {
		return null;
	}

	@Override
	public String getConfFlagSize() {
		return null;
	}

	@Override
	public String getRamEccHandleSize() {
		return null;
	}

	@Override
	public DaObKeysReader loadDaObKey(URL fileUrl) throws JAXBException {
		return null;
	}

	/**
	 * Strips every "0x" or "0X" and parses the rest as base 16, so "0x1F" gives 31. A null value
	 * throws NullPointerException, and text that is not hexadecimal, or an empty string, throws
	 * NumberFormatException.
	 */
	public Long getLongValue(String value) {
		Long lValue = 0L;
		value = value.replace("0x", "").replace("0X", "");
		lValue = Long.parseLong(value, 16);

		return lValue;
	}

	/**
	 * Prefixes "0x" to the upper-case hex digits, so 31 gives "0x1F". A negative value comes out
	 * as its 64-bit two's complement, so -1 gives "0xFFFFFFFFFFFFFFFF", and getLongValue cannot
	 * parse that back because it exceeds Long.MAX_VALUE. A null value throws NullPointerException
	 * on unboxing.
	 */
	public String getStringValue(Long value) {
		String sValue = "0x";
		sValue += Long.toHexString(value).toUpperCase();

		return sValue;
	}

	@Override
	public String getAppRamSize() {
		return null;
	}

	@Override
	public String getAppRamStart() {
		return null;
	}

}
