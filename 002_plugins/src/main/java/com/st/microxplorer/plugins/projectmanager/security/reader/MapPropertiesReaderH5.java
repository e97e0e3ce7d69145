/*
 * Reads a sectioned map properties file into per-context and per-area MapInfo entries kept in the
 * inherited mapInfo map, then answers memory-layout questions from those entries. readProperties
 * loads the file through the inherited parameterSetting and passes it to readFile, which records
 * the boot path, the image-assembly flag and the flash size, then builds the Secure, NonSecure and
 * memory-region entries. The start-address, size and header getters only read mapInfo back, so
 * they give empty or default strings until readProperties has run. fillMmtArea hands this reader
 * to a filler chosen by Factory for the current MCU and boot path, and that filler turns the
 * stored values into a RegionInfo.
 */
package com.st.microxplorer.plugins.projectmanager.security.reader;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.security.Factory;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IRegionInfo;

import java.io.File;
import java.util.Map;

/******************************************
 * Map Properties Reader for Multi Context area.
 */
public class MapPropertiesReaderH5 extends MapPropertiesReader {
	
	/**
	 * Shared instance, created on the first getInstance call and returned on every later call.
	 */
	private static MapPropertiesReaderH5 instance;
	/**
	 * Key in the BootPathType section; isAssemblyImage treats its value as true only when it is
	 * exactly "0x1".
	 */
	public static final String CODE_IMAGE_ASSEMBLY_CTE = "CODE_IMAGE_ASSEMBLY";
	
	// Boot Path
	public static final String BOOT_PATH = "bootPath";
	
	// Secure Section
	public static final String S_CODE_REGION_START = "S_CODE_REGION_START";
	public static final String S_CODE_REGION_END = "S_CODE_REGION_END";
	public static final String S_CODE_REGION_SIZE = "S_CODE_REGION_SIZE";
	public static final String S_HEADER_SZIE = "S_HEADER_SIZE";
	public static final String S_DATA = "S_DATA";
	public static final String S_DATA_REGION_START = "S_DATA_REGION_START";
	public static final String S_DATA_REGION_END = "S_DATA_REGION_END";
	public static final String S_DATA_REGION_SIZE = "S_DATA_REGION_SIZE";
	
	// Non-secure Section
	public static final String NS_CODE_REGION_START = "NS_CODE_REGION_START";
	public static final String NS_CODE_REGION_END = "NS_CODE_REGION_END";
	public static final String NS_CODE_REGION_SIZE = "NS_CODE_REGION_SIZE";
	public static final String NS_HEADER_SZIE = "NS_HEADER_SIZE";
	public static final String NS_DATA = "NS_DATA";
	public static final String NS_DATA_REGION_START = "NS_DATA_REGION_START";
	public static final String NS_DATA_REGION_END = "NS_DATA_REGION_END";
	public static final String NS_DATA_REGION_SIZE = "NS_DATA_REGION_SIZE";
	
	// Memory Region
	public static final String MEMORY_REGION = "Memory Region";
	/**
	 * CODE_REGION_END and DATA serve as the non-secure keys when the MCU is not multi-context; the
	 * matching start and size keys are written as literals in readFile.
	 */
	public static final String CODE_REGION_END = "CODE_REGION_END";
	public static final String DATA = "DATA";
	public static final String ROT_REGION_START = "ROT_REGION_START";
	public static final String ROT_REGION_SIZE = "ROT_REGION_SIZE";
	public static final String RUN_ROT_REGION_START = "RUN_ROT_REGION_START";
	public static final String RUN_ROT_REGION_SIZE = "RUN_ROT_REGION_SIZE";
	public static final String SCRATCH_REGION_START = "SCRATCH_REGION_START";
	public static final String SCRATCH_REGION_SIZE = "SCRATCH_REGION_SIZE";
	public static final String DOWNLOAD_S_CODE_REGION_START = "DOWNLOAD_S_CODE_REGION_START";
	public static final String DOWNLOAD_NS_CODE_REGION_START = "DOWNLOAD_NS_CODE_REGION_START";
	public static final String DOWNLOAD_S_DATA_REGION_START = "DOWNLOAD_S_DATA_REGION_START";
	public static final String DOWNLOAD_NS_DATA_REGION_START = "DOWNLOAD_NS_DATA_REGION_START";
	
	/**
	 * Private so that the only way to get a reader is through getInstance.
	 */
	private MapPropertiesReaderH5() {}
	
	/************************************
	 * Read Map Properties file to get all information.
	 * @param clParameterSetting a ParameterSetting Object.
	 * @return true if a known boot path was found, false otherwise.
	 */
	private boolean readFile(final ParameterSetting clParameterSetting) {
		// The result becomes true only when the boot path value is one of two recognised strings,
		// but the rest of the file is read and stored whatever the result.
		boolean result = false;
		
		String sectionName = "BootPathType";
		String bootPathFound = clParameterSetting.getProperty(sectionName, BOOT_PATH, "");
		// "OEMiROT" maps to OEM_IROT and "OEMuROT" maps to ST_IROT_UROT; the match is exact and
		// case-sensitive, and any other value leaves bootPath as it was.
		if (!bootPathFound.isEmpty() && bootPathFound.contentEquals("OEMiROT")) {
			bootPath = IBootPathService.BootPathType.OEM_IROT;
			result = true;
		}
		else if (!bootPathFound.isEmpty() && bootPathFound.contentEquals("OEMuROT")) {
			bootPath = IBootPathService.BootPathType.ST_IROT_UROT;
			result = true;
		}
		
		// Both values come from the same BootPathType section and become "" when the key is
		// absent; isFlashSizeNotCompatible treats "" as no constraint.
		this.codeImageAssembly = clParameterSetting.getProperty(sectionName, CODE_IMAGE_ASSEMBLY_CTE, "");
		this.flashSize = clParameterSetting.getProperty(sectionName, "FLASH_SIZE", "");
		
		// Secure keys are read from the section named by the Secure context string, and the header
		// key in each context section is the plain HEADER_SIZE. A missing key leaves that MapInfo
		// field unset instead of writing "".
		sectionName = IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure);
		MapInfo mapSecureInfo = new MapInfo();
		String value = clParameterSetting.getProperty(sectionName, S_CODE_REGION_START, "");
		if (!value.isEmpty()) {
			mapSecureInfo.setCodeRegionStart(value);
		}
		value = clParameterSetting.getProperty(sectionName, S_CODE_REGION_END, "");
		if (!value.isEmpty()) {
			mapSecureInfo.setCodeRegionEnd(value);
		}
		value = clParameterSetting.getProperty(sectionName, S_CODE_REGION_SIZE, "");
		if (!value.isEmpty()) {
			mapSecureInfo.setCodeRegionSize(value);
		}
		value = clParameterSetting.getProperty(sectionName, "HEADER_SIZE", "");
		if (!value.isEmpty()) {
			mapSecureInfo.setHeaderSize(value);
		}
		value = clParameterSetting.getProperty(sectionName, S_DATA, "");
		if (!value.isEmpty()) {
			mapSecureInfo.setCodeAndData(value);
		}
		value = clParameterSetting.getProperty(sectionName, S_DATA_REGION_START, "");
		if (!value.isEmpty()) {
			mapSecureInfo.setDataRegionStart(value);
		}
		value = clParameterSetting.getProperty(sectionName, S_DATA_REGION_SIZE, "");
		if (!value.isEmpty()) {
			mapSecureInfo.setDataRegionSize(value);
		}
		// The Secure entry is stored even when every key was missing, so lookups of Secure after
		// readFile always find a MapInfo.
		mapInfo.put(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure), mapSecureInfo);
		
		sectionName = IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.NonSecure);
		String nsCodeRegionStart = NS_CODE_REGION_START;
		String nsCodeRegionEnd = NS_CODE_REGION_END;
		String nsCodeRegionSize = NS_CODE_REGION_SIZE;
		String nsCodeData = NS_DATA;
		// For a single-context MCU the primary keys are the unprefixed names. The start, end and
		// size lookups below fall back to the NS_ keys when the primary key is empty, so a file
		// that only has NS_CODE_REGION_START still fills the start. For a multi-context MCU the
		// fallback simply reads the same key again.
		if(!CodeGenerator.isMCUMultiContext()) {
			nsCodeRegionStart = "CODE_REGION_START";
			nsCodeRegionEnd = CODE_REGION_END;
			nsCodeRegionSize = "CODE_REGION_SIZE";
			nsCodeData = DATA;
		}
		MapInfo mapNonSecureInfo = new MapInfo();
		value = clParameterSetting.getProperty(sectionName, nsCodeRegionStart, "");
		if (!value.isEmpty()) {
			// Unlike the secure block, the else branch sets the field even when the fallback is
			// also empty, so the non-secure code start, end and size are always set, possibly to
			// "".
			mapNonSecureInfo.setCodeRegionStart(value);
		} else {
			value = clParameterSetting.getProperty(sectionName, NS_CODE_REGION_START, "");
			mapNonSecureInfo.setCodeRegionStart(value);
		}
		value = clParameterSetting.getProperty(sectionName, nsCodeRegionEnd, "");
		if (!value.isEmpty()) {
			mapNonSecureInfo.setCodeRegionEnd(value);
		} else {
			value = clParameterSetting.getProperty(sectionName, NS_CODE_REGION_END, "");
			mapNonSecureInfo.setCodeRegionEnd(value);
		}
		value = clParameterSetting.getProperty(sectionName, nsCodeRegionSize, "");
		if (!value.isEmpty()) {
			mapNonSecureInfo.setCodeRegionSize(value);
		} else {
			value = clParameterSetting.getProperty(sectionName, NS_CODE_REGION_SIZE, "");
			mapNonSecureInfo.setCodeRegionSize(value);
		}
		value = clParameterSetting.getProperty(sectionName, "HEADER_SIZE", "");
		if (!value.isEmpty()) {
			mapNonSecureInfo.setHeaderSize(value);
		}
		// The data key has no NS_ fallback; if it is absent, the field stays unset.
		value = clParameterSetting.getProperty(sectionName, nsCodeData, "");
		if (!value.isEmpty()) {
			mapNonSecureInfo.setCodeAndData(value);
		}	
		value = clParameterSetting.getProperty(sectionName, NS_DATA_REGION_START, "");
		if (!value.isEmpty()) {
			mapNonSecureInfo.setDataRegionStart(value);
		}
		value = clParameterSetting.getProperty(sectionName, NS_DATA_REGION_SIZE, "");
		if (!value.isEmpty()) {
			mapNonSecureInfo.setDataRegionSize(value);
		}
		mapInfo.put(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.NonSecure), mapNonSecureInfo);
		
		// The ROT_REGION_* pair is stored under the BOOT_PATH_EXEC area, reusing the code-region
		// start and size fields of MapInfo.
		MapInfo mapMemoryRegionInfo = new MapInfo();
		sectionName = MEMORY_REGION;
		value = clParameterSetting.getProperty(sectionName, ROT_REGION_START, "");
		if (!value.isEmpty()) {
			mapMemoryRegionInfo.setCodeRegionStart(value);
		}
		value = clParameterSetting.getProperty(sectionName, ROT_REGION_SIZE, "");
		if (!value.isEmpty()) {
			mapMemoryRegionInfo.setCodeRegionSize(value);
		}
		mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(IBootPathMiscellaneous.AreaType.BOOT_PATH_EXEC), mapMemoryRegionInfo);
		
		// A fresh MapInfo is needed for each area; reusing the previous one would make several
		// area keys point to the same object.
		mapMemoryRegionInfo = new MapInfo();
		value = clParameterSetting.getProperty(sectionName, RUN_ROT_REGION_START, "");
		if (!value.isEmpty()) {
			mapMemoryRegionInfo.setCodeRegionStart(value);
		}
		value = clParameterSetting.getProperty(sectionName, RUN_ROT_REGION_SIZE, "");
		if (!value.isEmpty()) {
			mapMemoryRegionInfo.setCodeRegionSize(value);
		}
		mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(IBootPathMiscellaneous.AreaType.RUN_ROT), mapMemoryRegionInfo);
		
		mapMemoryRegionInfo = new MapInfo();
		value = clParameterSetting.getProperty(sectionName, SCRATCH_REGION_START, "");
		if (!value.isEmpty()) {
			mapMemoryRegionInfo.setCodeRegionStart(value);
		}
		value = clParameterSetting.getProperty(sectionName, SCRATCH_REGION_SIZE, "");
		if (!value.isEmpty()) {
			mapMemoryRegionInfo.setCodeRegionSize(value);
		}
		
		mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(IBootPathMiscellaneous.AreaType.SCRATCH), mapMemoryRegionInfo);
		
		// Only the download start comes from the file, and the size is copied from the Secure
		// entry stored earlier, so the context blocks must run before these. For example,
		// DOWNLOAD_S_CODE_REGION_START=0x100000 with S_CODE_REGION_SIZE=0x20000 gives CODE_DWL_S a
		// start of 0x100000 and a size of 0x20000.
		mapMemoryRegionInfo = new MapInfo();
		value = clParameterSetting.getProperty(sectionName, DOWNLOAD_S_CODE_REGION_START, "");
		if (!value.isEmpty()) {
			mapMemoryRegionInfo.setCodeRegionStart(value);
			mapMemoryRegionInfo.setCodeRegionSize(mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure)).getCodeRegionSize());
		}
		mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(IBootPathMiscellaneous.AreaType.CODE_DWL_S), mapMemoryRegionInfo);
		
		mapMemoryRegionInfo = new MapInfo();
		value = clParameterSetting.getProperty(sectionName, DOWNLOAD_NS_CODE_REGION_START, "");
		if (!value.isEmpty()) {
			mapMemoryRegionInfo.setCodeRegionStart(value);
			mapMemoryRegionInfo.setCodeRegionSize(mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.NonSecure)).getCodeRegionSize());
		}
		mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(IBootPathMiscellaneous.AreaType.CODE_DWL_NS), mapMemoryRegionInfo);
		
		// Data download areas copy the data-region size instead of the code size, again from the
		// context entry stored above. The area entry is put into the map even when its start key
		// is absent.
		mapMemoryRegionInfo = new MapInfo();
		value = clParameterSetting.getProperty(sectionName, DOWNLOAD_S_DATA_REGION_START, "");
		if (!value.isEmpty()) {
			mapMemoryRegionInfo.setDataRegionStart(value);
			mapMemoryRegionInfo.setDataRegionSize(mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure)).getDataRegionSize());
		}
		mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(IBootPathMiscellaneous.AreaType.DATA_DWL_S), mapMemoryRegionInfo);
		
		mapMemoryRegionInfo = new MapInfo();
		value = clParameterSetting.getProperty(sectionName, DOWNLOAD_NS_DATA_REGION_START, "");
		if (!value.isEmpty()) {
			mapMemoryRegionInfo.setDataRegionStart(value);
			mapMemoryRegionInfo.setDataRegionSize(mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.NonSecure)).getDataRegionSize());
		}
		mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(IBootPathMiscellaneous.AreaType.DATA_DWL_NS), mapMemoryRegionInfo);
		
		return result;
	}

	/************************************
	 * Return a singleton instance
	 * @return a singleton instance
	 */
	static public MapPropertiesReaderH5 getInstance() {
		// Lazily creates the single instance on the first call.
		if(instance==null){
			instance = new MapPropertiesReaderH5() ;
		}
		return instance ;
	}
	
	@Override
	public boolean isFlashSizeNotCompatible() {
		// Maps the exact flashSize string to the device flash value. Each case pairs a byte count
		// with that count divided by 1024; for example, 0x200000 is 2,097,152 and is checked
		// against 2048.
		Integer currentFlashSize = MxSystem.getMxMcu().getFlash();
		// The string match is exact, so "0x00200000" or "0X200000" reaches the default branch and
		// is reported as not compatible.
		switch (this.flashSize) {
		case "":
			// In case no Flash size is filled, then the user is able to use all the capacity of
			// the current device selected into Microxplorer.
			return  false;
		case "0x200000":
			if(currentFlashSize != 2048)
				return true;
			break;
		case "0x100000":
			if(currentFlashSize != 1024)
				return true;
			break;

		case "0x80000":
			if(currentFlashSize != 512)
				return true;
			break;

		case "0x40000":
			if(currentFlashSize != 256)
				return true;
			break;

		default:
			return true ;
		}
		return false;
	}
	
	@Override
	public boolean verifyRoT(IBootPathService.BootPathType bootPath) {
		boolean result = false;
		// compareTo returns 0 only for the same enum constant. Both branches also record the
		// outcome in the verifyRoT field for later queries.
		if (bootPath.compareTo(this.getBootPath()) == 0) {
			result = true;
			this.verifyRoT = true;
		} else {
			log.error("invalid boot path found into map properties files: " + this.getBootPath());
			this.verifyRoT = false;
		}
		return result;
	}

	@Override
	public boolean isAssemblyImage(IBootPathService.BootPathType bootPathType) {
		// The boot path argument is not used; the answer depends only on the CODE_IMAGE_ASSEMBLY
		// value read from the file.
		return codeImageAssembly.contentEquals("0x1");
	}
	
	@Override
	public boolean isRegionExist(IBootPathMiscellaneous.AreaType areaType) {
		boolean result = false;
		// Both case groups return true. Any other AreaType returns false, including RUN_ROT and
		// DATA_DWL_NS, even though readFile stores entries for them.
		switch(areaType) {
		case ROT:
		case RAM:
		case SCRATCH:
		case BOOT_PATH_EXEC:
		case CODE_DWL_S:
		case CODE_DWL_NS:
		case CODE_DWL:
		case DATA_DWL_S :
			result = true;
			break;
		case CODE_EXECUTION:
		case NON_SECURE_CALLABLE:
		case PROJECT_MANAGER_DISPLAY:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
	
	@Override
	public boolean isContextExist(IBootPathMiscellaneous.CubeContext context) {
		boolean result = false;
		switch(context) {
		case LEGACY:
			result = true;
			break;
		case SECURE:
			result = true;
			break;
		// The non-secure context exists only when the inherited isFullSecure check is false, while
		// legacy and secure always exist.
		case NON_SECURE:
			if(!isFullSecure()){
				result = true;
			}
			break;
		default:
			break;
		}
		return result;
	}
	
	@Override
	public boolean fillMmtArea(IBootPathMiscellaneous.AreaType areaType, IBootPathMiscellaneous.CubeContext context, MmtRegion mmtRegion) {
		boolean result = false;
		// A null region returns false straight away, before any Factory lookup.
		if(mmtRegion == null) {
			return result;
		}
		// The factory is chosen from the current MCU and the boot path read from the file, so
		// readProperties has to run first for the right filler to be chosen.
		Factory factory = Factory.getInstance(MxSystem.getMxMcu(), getBootPath());
		IRegionInfo regionFiller = factory.getFillerInstance();
		// The filler receives this reader and reads back the stored addresses and sizes through
		// it.
		RegionInfo regionInfo = regionFiller.fillMmtArea(areaType, context, mmtRegion, this);
		// A region is added only when the filler produced one; a null result leaves mmtRegion
		// unchanged and returns false.
		if(regionInfo != null) {
			mmtRegion.addRegion(regionInfo);
			result = true;
		}
		return result;
	}
	
	@Override
	public Map<String, MapInfo> readProperties() {
		// When there is no parameterSetting or the file does not exist, nothing is read and the
		// map is returned as it stands, either empty or from an earlier read.
		if(parameterSetting!=null) {
			try{
				File file = new File(this.mapFileName);
				if(file != null&&file.exists()) {
					this.parameterSetting.load(this.mapFileName) ;
					// A missing or unknown boot path is only logged; the entries read from the
					// file are still kept and returned.
					if (!readFile(this.parameterSetting)) {
						log.error("Boot Path not Found");
					}
				}
			}
			catch(Exception clEvent){
				// Load or parse errors are logged and swallowed, so the returned map may be partly
				// filled by a readFile that stopped midway.
				log.error( "map.properties File cannot be open." ) ;
				log.error( "", clEvent ) ;
			}
		}
		return mapInfo;
	}
	
	@Override
	public String getSecureStartAddr() {
		String flashStart = "";
		if(mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure)) != null) {
			// The secure application start is the code region start plus the header size; for
			// example, a start of 0x100000 with a header of 0x400 gives 0x100400, formatted by
			// getStringValue.
			Long iHeader = getLongValue(mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure)).getHeaderSize());
			flashStart = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure)).getCodeRegionStart();
			Long iStartAddress = getLongValue(flashStart) + iHeader;
			flashStart = getStringValue(iStartAddress);
		}
		// Returns "" when no Secure entry has been stored yet.
		return flashStart;
	}
	
	@Override
	public String getSecureCodeSize() {
		String codeSize = "";
		if(mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure)) != null) {
			codeSize = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure)).getCodeRegionSize();
		}
		return codeSize;
	}
	
	@Override
	public String getNonSecureStartAddr() {
		String flashStart = "";
		MapInfo nonSecureMapInfo = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.NonSecure));
		if(nonSecureMapInfo != null) {
			// The same start-plus-header sum as the secure case, using the non-secure entry.
			Long iHeader = getLongValue(nonSecureMapInfo.getHeaderSize());
			flashStart = nonSecureMapInfo.getCodeRegionStart();
			Long iStartAddress = getLongValue(flashStart) + iHeader;
			flashStart = getStringValue(iStartAddress);
		}
		return flashStart;
	}
	
	@Override
	public String getNonSecureCodeSize() {
		String codeSize = "";
		MapInfo nonSecureMapInfo = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.NonSecure));
		if(nonSecureMapInfo != null) {
			codeSize = nonSecureMapInfo.getCodeRegionSize();
		}
		return codeSize;
	}
	
	@Override
	public String getHeaderSize(IBootPathMiscellaneous.CubeContext context) {
		// "0x0" is returned for any other context and when the entry is missing, unlike
		// getSecureCodeSize, which returns "".
		String headerSize = "0x0";
		switch(context) {
		case SECURE:
			if(mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure)) != null) {
				headerSize = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure)).getHeaderSize();
			}
			break;
		case NON_SECURE:
			MapInfo nonSecureMapInfo = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.NonSecure));
			if(nonSecureMapInfo != null) {
				headerSize = nonSecureMapInfo.getHeaderSize();
			}
			break;
		default:
			break;
		}		
		return headerSize;
	}

	@Override
	public String getCodeSize(IBootPathMiscellaneous.CubeContext context) {
		// Same context switch and "0x0" default as getHeaderSize, but it returns the code region
		// size.
		String codeSize = "0x0";
		switch(context) {
		case SECURE:
			if(mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure)) != null) {
				codeSize = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure)).getCodeRegionSize();
			}
			break;
		case NON_SECURE:
			MapInfo nonSecureMapInfo = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.NonSecure));
			if(nonSecureMapInfo != null) {
				codeSize = nonSecureMapInfo.getCodeRegionSize();
			}
			break;
		default:
			break;
		}		
		return codeSize;
	}
	
	@Override
	public String getRegionStart(String area) {
		String start = "0x0";
		// Without the inherited state flag the answer is "0x0". With it, area must be a key that
		// readFile stored, since the result of mapInfo.get is used without a null check.
		if(state) {
			start = mapInfo.get(area).getCodeRegionStart();
		}
		return start;
	}

	@Override
	public String getRegionSize(String area) {
		String size = "0x0";
		// Same rule as getRegionStart: a "0x0" default unless state is set, and area must name a
		// stored entry.
		if(state) {
			size = mapInfo.get(area).getCodeRegionSize();
		}
		return size;
	}

	/**
	 * This reader keeps none of the values below, so each of these getters returns null and
	 * callers must handle null.
	 */
	@Override
	public String getCodeOffset() {
		return null;
	}

	@Override
	public String getCodeSize() {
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
}
