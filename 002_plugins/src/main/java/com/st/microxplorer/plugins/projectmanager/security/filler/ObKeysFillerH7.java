/*
 * Builds RegionInfo descriptors for the memory areas of a boot path from option-byte key data, but
 * only for the LEGACY and Application contexts. fillMmtArea first stores the given reader, then
 * picks each area's start and size either from entries looked up by name in that reader or from
 * fixed strings inherited from RegionInfo. It then derives the end address with one of three
 * formulas: with the header size subtracted, plain RAM end, or display end. The private lookup
 * helpers all read the stored reader, so they only work after fillMmtArea has assigned it.
 */
package com.st.microxplorer.plugins.projectmanager.security.filler;

import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.reader.ObKeysReader;
import com.st.microxplorer.plugins.projectmanager.security.reader.ObKeysReaderH7;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IReader;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IRegionInfo;

import java.util.List;

public class ObKeysFillerH7 extends RegionInfo implements IRegionInfo {
    /**
     * Null until fillMmtArea runs; every lookup helper dereferences it, and each call replaces it.
     */
    private ObKeysReaderH7 reader = null;
   
    private String ramRegionStart = "0x20000000";
    private String ramRegionSize = "0x10000";

    public ObKeysFillerH7(IBootPathMiscellaneous.MemoryType memoryType, String address, String size) {
        super(memoryType, address, size);
    }

    @Override
    public RegionInfo fillMmtArea(IBootPathMiscellaneous.AreaType areaType, IBootPathMiscellaneous.CubeContext context,
            MmtRegion mmtRegion, IReader reader) {
        // The cast throws ClassCastException when given any other IReader implementation.
        this.reader = (ObKeysReaderH7) reader;
        RegionInfo regionInfo = null;
        switch (context) {
        // LEGACY falls through to Application, so both contexts share one mapping; any other
        // context returns null.
        case LEGACY:
        case Application:
            switch (areaType) {
            case CODE_DWL:
                // The end address subtracts the header size. For example, start 0x70000000, size
                // 0x10000 and header 0x400 give 0x7000FBFF.
                regionInfo = new RegionInfo(IBootPathMiscellaneous.MemoryType.EXTERN_FLASH, this.getCodeDwlStartAddr(), getCodeSize());
                regionInfo.setAddressEnd(computeEndAddress(regionInfo.getAddressStart(), regionInfo.getSize()));
                break;
            case CODE_BACKUP:
                regionInfo = new RegionInfo(IBootPathMiscellaneous.MemoryType.EXTERN_FLASH, this.getCodeBkpStartAddr(), getCodeSize());
                regionInfo.setAddressEnd(computeEndAddress(regionInfo.getAddressStart(), regionInfo.getSize()));
                break;
            case BOOT_PATH_EXEC:
                // h7rsFlashSize has no 0x prefix, but getLongValue parses it as hex anyway, so
                // this region's size is 0x10000 before the header is subtracted.
                regionInfo = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH, nonSecureFlashStart, h7rsFlashSize);
                regionInfo.setAddressEnd(computeEndAddress(regionInfo.getAddressStart(), regionInfo.getSize()));
                break;
            case RAM:
                regionInfo = new RegionInfo(IBootPathMiscellaneous.MemoryType.RAM, ramStart, ramSize);
                // RAM, ITCM and DTCM ends are start + size - 1 with no header. For example, ITCM
                // 0x0 + 0x10000 - 1 gives 0xFFFF.
                regionInfo.setAddressEnd(computeRamEndAddress(regionInfo.getAddressStart(), regionInfo.getSize()));
                break;
            case ITCM:
                regionInfo = new RegionInfo(IBootPathMiscellaneous.MemoryType.ITCM, itcmStart, itcmSize);
                regionInfo.setAddressEnd(computeRamEndAddress(regionInfo.getAddressStart(), regionInfo.getSize()));
                break;
            case DTCM:
                regionInfo = new RegionInfo(IBootPathMiscellaneous.MemoryType.DTCM, dtcmStart, dtcmSize);
                regionInfo.setAddressEnd(computeRamEndAddress(regionInfo.getAddressStart(), regionInfo.getSize()));
                break;
            case CODE_EXECUTION:
                // The start is normalized by getStartAddr. An absent key yields "0x0" rather than
                // an empty string.
                regionInfo = new RegionInfo(IBootPathMiscellaneous.MemoryType.RAM, this.getStartAddr(), getCodeSize());
                 regionInfo.setAddressEnd(computeEndAddress(regionInfo.getAddressStart(), regionInfo.getSize()));
                 break;
            case DATA_EXECUTION:
            	// Uses this class's own ramRegionStart and ramRegionSize fields, not the inherited
            	// dtcm fields.
            	regionInfo = new RegionInfo(IBootPathMiscellaneous.MemoryType.RAM, ramRegionStart, ramRegionSize);
                regionInfo.setAddressEnd(computeRamEndAddress(regionInfo.getAddressStart(), regionInfo.getSize()));
                break;
            case PROJECT_MANAGER_DISPLAY: 
            	regionInfo = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH_S, this.getStartAddr(), getCodeSize());
                // Same start and size as CODE_EXECUTION, but the end omits the header subtraction,
                // so the two ends differ by exactly the header size.
                regionInfo.setAddressEnd(computeEndAddressForDisplay(regionInfo.getAddressStart(), regionInfo.getSize()));
                 break;
            default:
                break;

            }

            break;
        default:
            break;

        }
        // Unhandled area types leave regionInfo null, and null is returned to the caller.
        if (regionInfo != null) {
            regionInfo.setCubeContext(context);
            regionInfo.setAreType(areaType);
        }

        return regionInfo;
    }

	/**
	 * Round-trips the value through a long to normalize it. For example, "0x2400abcd" becomes
	 * "0x2400ABCD", and a missing entry gives "" and then 0, which becomes "0x0".
	 */
	private String getStartAddr() {
		String startAdd = "";
		String codeStart = this.getData("Firmware area address (in internal RAM)");
		Long iStartAdress = this.getLongValue(codeStart);
		startAdd = this.getStringValue(iStartAdress);
		return startAdd;
	}

    /**
     * Returns the raw value, or "" when no entry has this exact name.
     */
    private String getCodeDwlStartAddr() {
        return this.getData("Firmware download area address (in external flash)");
    }
    private String getCodeBkpStartAddr() {
        return this.getData("Firmware installation area address (in external flash)");
    }
    /**
     * Takes the first entry named "Firmware area size" whose slot list contains "size#1". Entries
     * with a null slot list or name are skipped. The inner break only leaves the slot loop, so the
     * slot1 check below is what stops the outer loop. Returns "" when nothing matches.
     */
    private String getCodeSize() {
        String currentCodeSize = "";
        ObKeysReader.Data slot1 = null;
        for (ObKeysReader.Data cdata : reader.getObdata().getData()) {
            if (cdata.getSlot() != null && cdata.getName() != null) {
                List<String> slots = cdata.getSlot();
                for (String slot : slots) {
                    if (slot.contentEquals("size#1") && cdata.getName().contentEquals("Firmware area size")) {
                        slot1 = cdata;
                        break;
                    }
                }
            }
            if (slot1 != null) {
                break;
            }

        }
        if (slot1 != null) {
            currentCodeSize = slot1.getValue();
        }
        return currentCodeSize;
    }
    /**
     * Performs the same search as getCodeSize and returns the same value.
     */
    private String getFirmwareAreaSize() {
        String fwAreaSize = "";
        ObKeysReader.Data slot1 = null;
        for (ObKeysReader.Data cdata : reader.getObdata().getData()) {
            if (cdata.getSlot() != null && cdata.getName() != null) {
                List<String> slots = cdata.getSlot();
                for (String slot : slots) {
                    if (slot.contentEquals("size#1") && cdata.getName().contentEquals("Firmware area size")) {
                        slot1 = cdata;
                        break;
                    }
                }
            }
            if (slot1 != null) {
                break;
            }

        }
        if (slot1 != null) {
            fwAreaSize = slot1.getValue();
        }
        return fwAreaSize;
    }

    /**
     * Case-sensitive exact-name match on the first hit only; duplicate names after it are ignored.
     * Returns "" when not found.
     */
    private String getData(String keyToSearch) {
        String result = "";
        ObKeysReader.Data data = null;
        for (ObKeysReader.Data cdata : reader.getObdata().getData()) {
            if (cdata.getName() != null && cdata.getName().contentEquals(keyToSearch)) {
                data = cdata;
                break;
            }
        }
        if (data != null) {
            result = data.getValue();
        }
        return result;
    }

	/**
	 * The header size is always fetched for the Application context, even when the region was
	 * requested under LEGACY. Empty strings count as 0.
	 */
	private String computeEndAddress(String startAddr, String codeSize) {
		Long iCodeStart = this.getLongValue(startAddr);
		Long iCodeSize = this.getLongValue(codeSize);
		Long iHeaderSize = this.getLongValue(reader.getHeaderSize(IBootPathMiscellaneous.CubeContext.Application));
		Long iRomEndValue = iCodeStart + iCodeSize - iHeaderSize - 1;
		return this.getStringValue(iRomEndValue);
	}
	/**
	 * For example, DTCM 0x20000000 + 0x10000 - 1 gives 0x2000FFFF.
	 */
	private String computeRamEndAddress(String startAddr, String codeSize) {
		Long iCodeStart = this.getLongValue(startAddr);
		Long iCodeSize = this.getLongValue(codeSize);
		Long iRamEndValue = 0L;
		String endAddress = "";
		iRamEndValue = iCodeStart + iCodeSize- 1;
		endAddress= this.getStringValue(iRamEndValue);
		return endAddress;
	}
	
	/**
	 * For example, start 0x24000000 with size 0x20000 gives 0x2401FFFF.
	 */
	private String computeEndAddressForDisplay(String startAddr, String codeSize) {
		Long iCodeStart = this.getLongValue(startAddr);
		Long iCodeSize = this.getLongValue(codeSize);
		Long iRomEndValue = 0L;
		String endAddress= "";
		iRomEndValue =iCodeStart + iCodeSize - 1;
		endAddress= this.getStringValue(iRomEndValue);
		return endAddress;
	}
}
