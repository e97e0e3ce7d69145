/*
 * Builds RegionInfo descriptions of memory areas from the H7 map-properties reader, or from fixed
 * RAM, ITCM and DTCM addresses held in this class. fillMmtArea casts the supplied reader and keeps
 * it in a field. It acts only for the LEGACY and Application contexts, where it picks a memory
 * type and a start and size for the requested area type. It then derives the inclusive end address
 * as start + size - 1 through one of the two private helpers and stamps the context and area type
 * on the result. Any other context or area type yields null.
 */
package com.st.microxplorer.plugins.projectmanager.security.filler;

import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.reader.MapPropertiesReader;
import com.st.microxplorer.plugins.projectmanager.security.reader.MapPropertiesReaderH7;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.AreaType;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.CubeContext;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.MemoryType;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IReader;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IRegionInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MapPropertiesFillerH7 extends RegionInfo implements IRegionInfo
{
	/**
	 * Replaced on every fillMmtArea call and read only inside that call, so it is null until the
	 * first call.
	 */
	private MapPropertiesReader reader = null;

	/**
	 * The ram2, confFlag and ramEcc blocks are contiguous: 0x30004000 + 0x3FA0 = 0x30007FA0
	 * (confFlagStart), 0x30007FA0 + 0x20 = 0x30007FC0 (ramEccStart), and 0x30007FC0 + 0x40 - 1 =
	 * 0x30007FFF. Each end address is stored as a literal rather than computed, so changing a
	 * start or size means updating the matching end and the neighbouring block by hand.
	 */
	private String ram2Start = "0x30004000";
	private String ram2End   = "0x30007F9F";
	private String ram2Size  = "0x00003FA0";

	private String confFlagStart = "0x30007FA0";
	private String confFlagEnd   = "0x30007FBF";
	private String confFlagSize  = "0x00000020";

	private String ramEccStart = "0x30007FC0";
	private String ramEccEnd   = "0x30007FFF";
	private String ramEccSize  = "0x00000040";

	/**
	 * ITCM and DTCM are each 64 KiB, for example 0x00000000 + 0x00010000 - 1 = 0x0000FFFF.
	 */
	private String itcmStart = "0x00000000";
	private String itcmEnd   = "0x0000FFFF";
	private String itcmSize  = "0x00010000";

	private String dtcmStart = "0x20000000";
	private String dtcmEnd   = "0x2000FFFF";
	private String dtcmSize  = "0x00010000";

    /**
     * Used with ram2End as both start and end, so NON_CACHEABLE_BUFFER describes a zero-length
     * region placed at the top of ram2.
     */
    private String NonCacheableBufferSize = "0x0";

    // log4j logger
    static final Logger LOG = LogManager.getLogger(MapPropertiesFillerH7.class.getName());

	/**
	 * Constructor
	 * @param memoryType
	 * @param address
	 * @param size
	 */
	public MapPropertiesFillerH7(MemoryType memoryType, String address, String size) {
		// fillMmtArea returns new RegionInfo objects and does not modify the address and size
		// passed here.
		super(memoryType, address, size);
	}

	/**
	 * Returns null when the context is neither LEGACY nor Application, or when the area type has
	 * no case below.
	 */
	@Override
	public RegionInfo fillMmtArea(AreaType areaType, CubeContext context, MmtRegion mmtRegion,
			IReader iReader) {
		// Throws ClassCastException if the caller passes any other IReader implementation.
		reader = (MapPropertiesReaderH7) iReader;
		RegionInfo regionInfo = null;

		String lStartAddr = "";
		String lSize = "";
		// LEGACY falls through, so it produces the same regions as Application.
		switch(context) {
		case LEGACY:
		case Application:
			switch(areaType) {
			// The flash areas look up start and size by the area type's string name. The end is
			// always computed with the Application branch of the helper, even when the context is
			// LEGACY.
			case CODE_DWL:
				regionInfo = new RegionInfo(MemoryType.EXTERN_FLASH,
						reader.getRegionStart(AreaType.getStringFromEnum(areaType)),
						reader.getRegionSize(AreaType.getStringFromEnum(areaType)));
				regionInfo.setAddressEnd(computeCodeExecutionEndAddress(regionInfo.getAddressStart(), regionInfo.getSize(), CubeContext.Application));
				break;

			case CODE_IN_EXT_FLASH:
				regionInfo = new RegionInfo(MemoryType.EXTERN_FLASH,
						reader.getRegionStart(AreaType.getStringFromEnum(areaType)),
						reader.getRegionSize(AreaType.getStringFromEnum(areaType)));
				regionInfo.setAddressEnd(computeCodeExecutionEndAddress(regionInfo.getAddressStart(), regionInfo.getSize(), CubeContext.Application));
				regionInfo.setCubeContext(CubeContext.Application);
				break;

			case SCRATCH:
				regionInfo = new RegionInfo(MemoryType.EXTERN_FLASH,
						reader.getRegionStart(AreaType.getStringFromEnum(areaType)),
						reader.getRegionSize(AreaType.getStringFromEnum(areaType)));
				regionInfo.setAddressEnd(computeCodeExecutionEndAddress(regionInfo.getAddressStart(), regionInfo.getSize(), CubeContext.Application));
				break;

			case BOOT_PATH_EXEC:
				regionInfo = new RegionInfo(MemoryType.USER_FLASH,
						reader.getRegionStart(AreaType.getStringFromEnum(areaType)),
						reader.getRegionSize(AreaType.getStringFromEnum(areaType)));
				regionInfo.setAddressEnd(computeCodeExecutionEndAddress(regionInfo.getAddressStart(), regionInfo.getSize(), CubeContext.Application));
				break;

			case BOOT_PATH_DWL:
				regionInfo = new RegionInfo(MemoryType.EXTERN_FLASH, 
						reader.getRegionStart(AreaType.getStringFromEnum(areaType)),
						reader.getRegionSize(AreaType.getStringFromEnum(areaType)));
				regionInfo.setAddressEnd(computeCodeExecutionEndAddress(regionInfo.getAddressStart(), regionInfo.getSize(), CubeContext.Application));
				break;

			case BOOT_PATH_IN_EXT_FLASH:
				regionInfo = new RegionInfo(MemoryType.EXTERN_FLASH,
						reader.getRegionStart(AreaType.getStringFromEnum(areaType)),
						reader.getRegionSize(AreaType.getStringFromEnum(areaType)));
				regionInfo.setAddressEnd(computeCodeExecutionEndAddress(regionInfo.getAddressStart(), regionInfo.getSize(), CubeContext.Application));
				break;

			// Uses the reader's overall start address and code size rather than a per-area lookup.
			// PROJECT_MANAGER_DISPLAY reads the same two values.
			case CODE_EXECUTION:
				regionInfo = new RegionInfo(MemoryType.EXTERN_RAM,
						reader.getStartAddr(),
						reader.getCodeSize());
				regionInfo.setAddressEnd(computeCodeExecutionEndAddress(regionInfo.getAddressStart(), regionInfo.getSize(), CubeContext.Application));
				break;
			// The RoT-related cases read dedicated reader accessors and log them before building
			// the region. computeEndAddress gives the same start + size - 1 result without a
			// context check.
			case RUN_CODE:
				lStartAddr = reader.getRunCodeStartAddr();
				lSize = reader.getRunCodeSize();
				LOG.debug("Creating Run Code RegionInfo with start adress = '" +
				            lStartAddr + "' and size = '" + lSize + "'");
				regionInfo = new RegionInfo(MemoryType.USER_FLASH, lStartAddr, lSize);
				regionInfo.setAddressEnd(computeEndAddress(regionInfo.getAddressStart(), regionInfo.getSize()));
				break;

			case ROT:
				lStartAddr = reader.getRotStartAddr();
				lSize = reader.getRotSize();
				LOG.debug("Creating Rot RegionInfo with start adress = '" +
	                      lStartAddr + "' and size = '" + lSize + "'");
				regionInfo = new RegionInfo(MemoryType.USER_FLASH, lStartAddr, lSize);
				regionInfo.setAddressEnd(computeEndAddress(regionInfo.getAddressStart(), regionInfo.getSize()));
				break;

			case RUN_ROT:
				lStartAddr = reader.getRunRotStartAddr();
				lSize = reader.getRunRotSize();
				LOG.debug("Creating Run Rot RegionInfo with start adress = '" +
			                lStartAddr + "' and size = '" + lSize + "'");
				regionInfo = new RegionInfo(MemoryType.USER_FLASH, lStartAddr, lSize);
				regionInfo.setAddressEnd(computeEndAddress(regionInfo.getAddressStart(), regionInfo.getSize()));
				break;

			case DWL_ROT:
				lStartAddr = reader.getDwlRotStartAddr();
				lSize = reader.getDwlRotSize();
				LOG.debug("Creating Download Rot RegionInfo with start adress = '" +
		                  lStartAddr + "' and size = '" + lSize + "'");
				regionInfo = new RegionInfo(MemoryType.USER_FLASH, lStartAddr, lSize);
				regionInfo.setAddressEnd(computeEndAddress(regionInfo.getAddressStart(), regionInfo.getSize()));
				break;

			case PROJECT_MANAGER_DISPLAY:
				regionInfo = new RegionInfo(MemoryType.EXTERN_RAM, reader.getStartAddr(), reader.getCodeSize());
				regionInfo.setAddressEnd(computeCodeExecutionEndAddress(regionInfo.getAddressStart(), regionInfo.getSize(), CubeContext.Application));
				break;

			// The fixed-address cases use the literal end fields directly instead of deriving the
			// end from the size.
			case RAM:
				regionInfo = new RegionInfo(MemoryType.RAM, ram2Start, ram2Size);
				regionInfo.setAddressEnd(ram2End);
				break;
			case ITCM:
				regionInfo = new RegionInfo(MemoryType.ITCM, itcmStart, itcmSize);
				regionInfo.setAddressEnd(itcmEnd);
				break;
			case DTCM:
				regionInfo = new RegionInfo(MemoryType.DTCM, dtcmStart, dtcmSize);
				regionInfo.setAddressEnd(dtcmEnd);
				break;
			case CONF_FLAG:
				regionInfo = new RegionInfo(MemoryType.RAM, confFlagStart, confFlagSize);
				regionInfo.setAddressEnd(confFlagEnd);
				break;
			case RAM_ECC:
				regionInfo = new RegionInfo(MemoryType.RAM, ramEccStart, ramEccSize);
				regionInfo.setAddressEnd(ramEccEnd);
				break;
			case NON_CACHEABLE_BUFFER:
				regionInfo = new RegionInfo(MemoryType.RAM, ram2End, NonCacheableBufferSize);
				regionInfo.setAddressEnd(ram2End);
				break;
			case APP_RAM:
				// APP_RAM is the only RAM area whose bounds come from the reader, so its end is
				// computed rather than taken from a constant.
				regionInfo = new RegionInfo(MemoryType.RAM, reader.getAppRamStart(), reader.getAppRamSize());
				regionInfo.setAddressEnd(computeEndAddress(regionInfo.getAddressStart(), regionInfo.getSize()));
				break;
			default:
				break;
			}
			break;
		default: 
			break;
		}
		// Context and area type are stamped on every non-null result, whatever the case set
		// earlier.
		if(regionInfo != null) {
			regionInfo.setCubeContext(context);
			regionInfo.setAreType(areaType);
		}
		return regionInfo;

	}

	/**
	 * Only the Application context computes an end, and any other context returns an empty string.
	 * For example, a start of 0x90000000 and a size of 0x100000 give 0x900FFFFF, since the end is
	 * inclusive.
	 */
	private String computeCodeExecutionEndAddress(String startAddr, String codeSize, CubeContext context) {

		Long iCodeStart = getLongValue(startAddr);
		Long iCodeSize = getLongValue(codeSize);
		Long iRomEndValue = 0L;

		String endAddress = "";
		switch(context) {

		case Application:
			iRomEndValue = iCodeStart + iCodeSize - 1 ;
			endAddress = getStringValue(iRomEndValue);
			break;
		default: 
			break;
		}
		return endAddress;
	}

	/**
	 * Always computes the inclusive end, so a start of 0x08000000 and a size of 0x20000 give
	 * 0x0801FFFF. A size of 0 yields start - 1.
	 */
	private String computeEndAddress(String startAddr, String codeSize) {

	    Long iCodeStart = getLongValue(startAddr);
	    Long iCodeSize = getLongValue(codeSize);
	    Long iRomEndValue = 0L;

	    String endAddress = "";
	    iRomEndValue = iCodeStart + iCodeSize - 1 ;
	    endAddress = getStringValue(iRomEndValue);

	    return endAddress;
	}
}
