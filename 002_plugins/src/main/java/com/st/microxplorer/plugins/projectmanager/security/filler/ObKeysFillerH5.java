/*
 * Builds memory-map regions (start, size, end) for a secure and non-secure flash and RAM layout
 * from option-byte key data. fillMmtArea is the entry point: it stores the given reader, then
 * switches on the context and the area type. Each branch combines hard-coded base addresses with
 * values that private helpers look up by name in the reader's data and list entries. Addresses and
 * sizes are kept as strings and converted with the inherited getLongValue and getStringValue for
 * arithmetic. Most helpers read the reader field, so they only work after fillMmtArea has set it,
 * and several branches overwrite instance fields.
 */
package com.st.microxplorer.plugins.projectmanager.security.filler;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.reader.ObKeysReader.Data;
import com.st.microxplorer.plugins.projectmanager.security.reader.ObKeysReader.XmlList;
import com.st.microxplorer.plugins.projectmanager.security.reader.ObKeysReaderH5;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.AreaType;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.CubeContext;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.MemoryType;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IReader;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IRegionInfo;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ObKeysFillerH5 extends RegionInfo implements IRegionInfo {

	final static Logger LOG = LogManager.getLogger(ObKeysFillerH5.class.getName());

	/**
	 * Set by each fillMmtArea call and null before the first one; the name-lookup helpers
	 * dereference it.
	 */
	private ObKeysReaderH5 reader = null;

	/**
	 * Only sets this instance's own region; fillMmtArea returns newly built RegionInfo objects
	 * instead.
	 */
	public ObKeysFillerH5(MemoryType memory, String addressStart, String size) {
		super(memory, addressStart, size);
	}

	/**
	 * Base of the non-secure flash: the non-secure code start and the SM reserved flash area are
	 * both computed as offsets from it.
	 */
	private String nonSecureFlashStart = "0x08000000";
	private String secureRamStart = "0x30000000";
	private String secureRamEnd = "0x3004FFFF";
	private String secureRamSize = "0x00050000";
	private String nonSecureRamStart = "0x20050000";
	private String nonSecureRamEnd = "0x2009FFFF";
	private String nonSecureRamSize = "0x00050000";
	/**
	 * Bounds for the SM_RAM branch: the start stays fixed, while the size field below is
	 * overwritten on each SM_RAM call.
	 */
	private String nonSecureRamStartForSecureManager = "0x20000000";
	private String nonSecureRamEndForSecureManager = "0x20040000";
	private String nonSecureSizeForSecureManager = "0x3c000";

	// Non Secure Ram2 region
	private String nonSecureRegionRam2Start = "0x20080000";
	/**
	 * The RAM2 branch recomputes start and size on every call; the end is read and written back
	 * with the same value.
	 */
	private String nonSecureRegionRam2End = "0x2009FFFF";
	private String nonSecureRegionRam2Size = "0x20000";

	// NonSecure Flash Reserved region for SM
	private String nonSecureRegionFlashReservedStart = "";
	/**
	 * Empty until the SM_FLASH_RESERVED branch stores its computed start, end and size here.
	 */
	private String nonSecureRegionFlashReservedEnd = "";
	private String nonSecureRegionFlashReservedSize = "";

	@Override
	public RegionInfo fillMmtArea(AreaType areaToDisplay, CubeContext cubeContext, MmtRegion mmt, IReader cReader) {
		// The cast throws ClassCastException for any other IReader type, and it must happen before
		// any helper runs.
		reader = (ObKeysReaderH5) cReader;
		RegionInfo tempRegion = null;

		switch (cubeContext) {
		case LEGACY:
		case Application:
			switch (areaToDisplay) {
			case CODE_EXECUTION:
				// Only the memory type is given here; start and size stay null.
				tempRegion = new RegionInfo(MemoryType.USER_FLASH, null, null);
				break;
			default:
				break;
			}

			break;
		case SECURE:
			switch (areaToDisplay) {
			case CODE_DWL:
			case DATA_DWL:
			case CODE_SAVE:
			case SCRATCH:
			case BOOT_PATH_EXEC:
			case BOOT_PATH_DWL:
				// Download, save, scratch and boot-path areas get a zero placeholder region
				// (start, size and end all 0x0).
				tempRegion = new RegionInfo(MemoryType.USER_FLASH_S, "0x0", "0x0");
				tempRegion.setAddressEnd("0x0");
				break;
			case CODE_EXECUTION:
				// Trace with flash start F, offset O, header H and secure size S: start = F+O+H,
				// size = S-H-0x1000, and end = F+O+S-0x1000-1. The last 0x1000 bytes of the secure
				// area are therefore left for the NSC region.
				tempRegion = new RegionInfo(MemoryType.USER_FLASH_S, getSecureStartAddr(), computeSecureCodeSize());
				tempRegion.setAddressEnd(computeEndAddress(tempRegion.getAddressStart(), getSecureCodeSize(),
						CubeContext.SECURE));
				break;
			case NON_SECURE_CALLABLE:
				// The NSC region is fixed at 0x1000 bytes and starts at the byte after the secure
				// code end.
				tempRegion = new RegionInfo(MemoryType.USER_FLASH_S, getNscStartAddr(), "0x1000");
				tempRegion.setAddressEnd(
						computeNscEndAddress(tempRegion.getAddressStart(), tempRegion.getSize(), CubeContext.SECURE));
				break;
			case PROJECT_MANAGER_DISPLAY:
				// The display region uses the unreduced secure size, so its end, F+O+S-1, also
				// covers the NSC bytes.
				tempRegion = new RegionInfo(MemoryType.USER_FLASH_S, getSecureStartAddr(), getSecureCodeSize());
				tempRegion.setAddressEnd(
						computeEndAddressForDisplay(tempRegion.getAddressStart(), tempRegion.getSize(), CubeContext.SECURE));
				break;

			case RAM:
				// The die name selects the RAM layout; any other die leaves tempRegion null, so
				// the method returns null.
				switch (MxSystem.getMxMcu().getDie()) {
				case "DIE478":
					tempRegion = new RegionInfo(MemoryType.RAM, secureRamStartForDie478, secureRamSizeForDie478);
					tempRegion.setAddressEnd(secureRamEndForDie478);
					break;

				case "DIE484":
					tempRegion = new RegionInfo(MemoryType.RAM, secureRamStart, secureRamSize);
					tempRegion.setAddressEnd(secureRamEnd);
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			break;
		case NON_SECURE:
			switch (areaToDisplay) {
			case CODE_DWL:
			case DATA_DWL:
			case CODE_SAVE:
			case SCRATCH:
			case BOOT_PATH_EXEC:
			case BOOT_PATH_DWL:
				// The same zero placeholder as in the secure context, still typed USER_FLASH_S.
				tempRegion = new RegionInfo(MemoryType.USER_FLASH_S, "0x0", "0x0");
				tempRegion.setAddressEnd("0x0");
				break;
			case CODE_EXECUTION:
				// When the secure size S is known: start = 0x08000000+S+H, size = fwArea-S-H, and
				// end = 0x08000000+fwArea-1. The region runs to the end of the firmware area.
				tempRegion = new RegionInfo(MemoryType.USER_FLASH_NS, getNonSecureStartAddr(), computeNonSecureCodeSize());
				tempRegion.setAddressEnd(computeEndAddress(tempRegion.getAddressStart(), getNonSecureCodeSize(),
						CubeContext.NON_SECURE));
				break;

			case PROJECT_MANAGER_DISPLAY:
				tempRegion = new RegionInfo(MemoryType.USER_FLASH_S, getNonSecureStartAddr(), getNonSecureCodeSize());
				tempRegion.setAddressEnd(
						computeEndAddressForDisplay(tempRegion.getAddressStart(), tempRegion.getSize(), CubeContext.NON_SECURE));
				break;

			case RAM:
				switch (MxSystem.getMxMcu().getDie()) {
				case "DIE478":
					tempRegion = new RegionInfo(MemoryType.RAM, nonSecureRamStartForDie478, nonSecureRamSizeForDie478);
					tempRegion.setAddressEnd(nonSecureRamEndForDie478);
					break;
				case "DIE484":
					tempRegion = new RegionInfo(MemoryType.RAM, nonSecureRamStart, nonSecureRamSize);
					tempRegion.setAddressEnd(nonSecureRamEnd);
					break;
				default:
					break;
				}
				break;
			case RAM2:
				// The start is one past the secure SRAM end shifted down by 0x10000000. For
				// example, 0x3003FFFF gives 0x20040000, and with end 0x2009FFFF the size is
				// 0x60000.
				nonSecureRegionRam2Start = getNonSecureSramEndAddress();
				Long iSram2StartAddr = getLongValue(nonSecureRegionRam2Start);
				Long iNonSecureRam2Offset = getLongValue("0x10000000");
				iSram2StartAddr += (1) - iNonSecureRam2Offset;
				Long iSram2EndAddr = getLongValue(nonSecureRegionRam2End);
				Long iSram2Size = iSram2EndAddr - iSram2StartAddr + 1;

				nonSecureRegionRam2End = getStringValue(iSram2EndAddr);
				nonSecureRegionRam2Start = getStringValue(iSram2StartAddr);
				nonSecureRegionRam2Size = getStringValue(iSram2Size);

				tempRegion = new RegionInfo(MemoryType.USER_FLASH_S, nonSecureRegionRam2Start, nonSecureRegionRam2Size);
				tempRegion.setAddressEnd(nonSecureRegionRam2End);
				break;

			case SM_RAM:
				// Example: an interface size of 4 units gives 4*0x400 = 0x1000, so end =
				// 0x20040000-0x1000-1 = 0x2003EFFF and size = 0x2003EFFF-0x20000000+1 = 0x3F000.
				// An empty entry gives an interface size of zero.
				Long iSramEndAddr = (long) 0;
				Long iSramUnitSize = getLongValue("0x400");
				Long iSramInterfaceAreaSize = (long) 0;
				Long iSramSecureNonSecure = (long) 0;
				Long iSramRegionEnd = (long) 0;
				// The end field keeps the unreduced end, so every SM_RAM call on the same instance
				// starts from the same value.
				if (!nonSecureRamEndForSecureManager.isEmpty()) {
					iSramEndAddr = getLongValue(nonSecureRamEndForSecureManager);
				}
				if (!getSramInterfaceAreaSize().isEmpty()) {
					iSramInterfaceAreaSize = getLongValue(getSramInterfaceAreaSize());
				}
				iSramSecureNonSecure = iSramInterfaceAreaSize * iSramUnitSize;
				iSramRegionEnd = iSramEndAddr - iSramSecureNonSecure - 1;
				String smRamRegionEnd = getStringValue(iSramRegionEnd);
				Long iSramSize = iSramRegionEnd - getLongValue(nonSecureRamStartForSecureManager) + 1;
				nonSecureSizeForSecureManager = getStringValue(iSramSize);

				tempRegion = new RegionInfo(MemoryType.USER_FLASH_S, nonSecureRamStartForSecureManager,
						nonSecureSizeForSecureManager);
				tempRegion.setAddressEnd(smRamRegionEnd);
				break;

			case SM_FLASH_RESERVED:
				// Offset and size are in 0x2000-byte sectors. For example, offset 0x10 and size
				// 0x2 give start 0x08020000, size 0x4000 and end 0x08024000; the end is start plus
				// size, with no -1. An empty offset leaves both start and end at 0.
				String flashStart = getNonSecureFlashAdd();
				Long iFlashStart = getLongValue(flashStart);
				Long iFlashSectorSize = getLongValue("0x2000");

				String nsReservedAreaSize = getNonSecureReservedAreaSizeFromObkey();
				Long iNsReservedAreaSize = (long) 0;
				Long iNsReservedAreaEnd = (long) 0;
				if (!nsReservedAreaSize.isEmpty()) {
					iNsReservedAreaSize = getLongValue(nsReservedAreaSize) * iFlashSectorSize;
				}
				String nsReservedAreaOffset = getNonSecureReservedAreaOffset();
				Long iNsReservedAreaOffset = (long) 0;
				if (!nsReservedAreaOffset.isEmpty()) {
					iNsReservedAreaOffset = getLongValue(nsReservedAreaOffset) * iFlashSectorSize + iFlashStart;
					iNsReservedAreaEnd = iNsReservedAreaOffset + iNsReservedAreaSize;
				}
				nonSecureRegionFlashReservedStart = getStringValue(iNsReservedAreaOffset);
				nonSecureRegionFlashReservedEnd = getStringValue(iNsReservedAreaEnd);
				nonSecureRegionFlashReservedSize = getStringValue(iNsReservedAreaSize);
				tempRegion = new RegionInfo(MemoryType.USER_FLASH_S, nonSecureRegionFlashReservedStart,
						nonSecureRegionFlashReservedSize);
				tempRegion.setAddressEnd(nonSecureRegionFlashReservedEnd);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}

		// Context and area type are stamped only on a region that was built; unmatched
		// combinations return null.
		if (tempRegion != null) {
			tempRegion.setCubeContext(cubeContext);
			tempRegion.setAreType(areaToDisplay);
		}

		return tempRegion;
	}

	private String getSecureStartAddr() {
		String secureStartAdd = "";
		// Adds the reader's flash start, the firmware execution offset and the secure header size.
		// For example, 0x0C000000 + 0x0 + 0x400 gives 0x0C000400.
		String flashStart = reader.getFlashStart();
		String codeStart = getCodeStartAddress();
		Long iFlashStart = getLongValue(flashStart);
		Long iStartValue = getLongValue(codeStart);
		Long iHeaderSize = getLongValue(reader.getHeaderSize(CubeContext.SECURE));

		Long iStartAdress = iFlashStart + iStartValue + iHeaderSize;
		secureStartAdd = getStringValue(iStartAdress);
		return secureStartAdd;
	}

	private String getNscStartAddr() {
		// The NSC area starts right after the end of the secure code area
		String start = getSecureStartAddr();
		String size = getSecureCodeSize();
		String endAddr = computeEndAddress(start, size, CubeContext.SECURE);
		// Adding 1 is needed because computeEndAddress returns an inclusive last address.
		Long iEndAddr = getLongValue(endAddr) + 1;
		return getStringValue(iEndAddr);
	}

	private String getSecureCodeSize() {
		String currentCodeSize = "";
		Data matchedData = null;

		// In full-secure mode the whole firmware area is secure. Otherwise the dedicated
		// secure-area entry is used. Either way the result is "" when no entry matches.
		if (reader.isFullSecure()) {
			for (Data cdata : reader.getObdata().getData()) {
				if (cdata.getSlot() != null && cdata.getName() != null) {
					List<String> slots = cdata.getSlot();
					for (String slot : slots) {
						if (slot.contentEquals("size#1") && cdata.getName().contentEquals("Firmware area size")) {
							matchedData = cdata;
							break;
						}
					}
					if (matchedData != null) {
						break;
					}
				}
			}
			if (matchedData != null) {
				currentCodeSize = matchedData.getValue();
			}
		} else {
			Data cdata = null;
			for (Data data2 : reader.getObdata().getData()) {
				if (data2.getName() != null
						&& data2.getName().contentEquals("Size of the secure area inside the firmware execution area")) {
					cdata = data2;
					break;
				}
			}
			if (cdata != null) {
				currentCodeSize = cdata.getValue();
			}
		}
		return currentCodeSize;
	}

	private String getCodeStartAddress() {
		Data matchedData = null;
		String codeStartOffset = "";
		// Takes the first entry that has both the name and a "start#1" slot, and returns "" if
		// none does.
		for (Data cdata : reader.getObdata().getData()) {
			if (cdata.getSlot() != null && cdata.getName() != null) {
				List<String> slots = cdata.getSlot();
				for (String slot : slots) {
					if (slot.contentEquals("start#1") && cdata.getName().contentEquals("Firmware execution area offset")) {
						matchedData = cdata;
						break;
					}
				}
				if (matchedData != null) {
					break;
				}
			}
		}
		if (matchedData != null) {
			codeStartOffset = matchedData.getValue();
		}
		return codeStartOffset;
	}

	private String getNonSecureStartAddr() {
		String nonSecureStartAdd = "";

		Long iFlashStart = (long) 0;
		Long iStartValue = (long) 0;
		Long iStartAdress = (long) 0;

		Long iHeaderSize = getLongValue(reader.getHeaderSize(CubeContext.NON_SECURE));
		String secureCodeSize = getSecureCodeSize();

		// With a secure size, the non-secure code follows it directly. Otherwise the start comes
		// from provisioning data as a sector offset.
		if (!secureCodeSize.isEmpty()) {
			iFlashStart = getLongValue(nonSecureFlashStart);
			iStartValue = getLongValue(secureCodeSize);
			iStartAdress = iFlashStart + iStartValue + iHeaderSize;
		} else {
			// Get from provisioning
			iFlashStart = getLongValue(nonSecureFlashStart);
			String nonSecureCodeOffeset = getNonSecureCodeOffsetFromProvisioning();
			Long iFlashSectorSize = getLongValue("0x2000");
			Long codeStartOffset = getLongValue(nonSecureCodeOffeset);
			// Example: a provisioning offset of 0x20 sectors gives 0x08000000 + 0x20*0x2000 + H =
			// 0x08040000 + H.
			iStartAdress = iFlashStart + codeStartOffset * iFlashSectorSize + iHeaderSize;
		}

		nonSecureStartAdd = getStringValue(iStartAdress);
		return nonSecureStartAdd;
	}

	private String getNonSecureCodeSize() {
		String nonSecureCodeSize = "";
		String fwAreaSize = "";
		Long iFwAreaSize = (long) 0x0;
		Long iSecureCodeSize = (long) 0x0;
		Long iNonSecureCodeSize = (long) 0x0;
		String secureCodeSize = getSecureCodeSize();

		// The non-secure size is whatever remains of the firmware area after the secure part, e.g.
		// 0x100000-0x40000 = 0xC0000.
		if (!secureCodeSize.isEmpty()) {
			fwAreaSize = getFirmwareAreaSize();
			iFwAreaSize = getLongValue(fwAreaSize);
			iSecureCodeSize = getLongValue(secureCodeSize);
			iNonSecureCodeSize = iFwAreaSize - iSecureCodeSize;
		} else {
			// Provisioning only
			fwAreaSize = getNonSecureCodeSizeFromProvisioning();
			iFwAreaSize = getLongValue(fwAreaSize);
			Long iFlashSectorSize = getLongValue("0x2000");
			// The provisioning size counts 0x2000-byte sectors, so 0x10 becomes 0x20000 bytes.
			iNonSecureCodeSize = iFwAreaSize * iFlashSectorSize;
		}
		nonSecureCodeSize = getStringValue(iNonSecureCodeSize);
		return nonSecureCodeSize;
	}

	private String getFirmwareAreaSize() {
		String fwAreaSize = "";
		Data matchedData = null;
		for (Data cdata : reader.getObdata().getData()) {
			if (cdata.getSlot() != null && cdata.getName() != null) {
				List<String> slots = cdata.getSlot();
				for (String slot : slots) {
					if (slot.contentEquals("size#1") && cdata.getName().contentEquals("Firmware area size")) {
						matchedData = cdata;
						break;
					}
				}
				if (matchedData != null) {
					break;
				}
			}
		}
		if (matchedData != null) {
			fwAreaSize = matchedData.getValue();
		}
		return fwAreaSize;
	}

	private String getSramInterfaceAreaSize() {
		String result = "";
		Data data = null;
		// Returns the first entry with this exact name; "" when absent.
		for (Data cdata : reader.getObdata().getData()) {
			if (cdata.getName() != null && cdata.getName().contentEquals("SRAM Secure/NonSecure interface area size")) {
				data = cdata;
				break;
			}
		}
		if (data != null) {
			result = data.getValue();
		}
		return result;
	}

	private String getNonSecureSramEndAddress() {
		// Looks in the list entries, not the data entries, and takes the whole value because the
		// separator is empty.
		return getValue("Secure SRAM End address", "");
	}

	private String getNonSecureReservedAreaSizeFromObkey() {
		return getValue("NS reserved area size", "");
	}

	private String getNonSecureReservedAreaOffset() {
		return getData("NS reserved area offset");
	}

	private String getNonSecureFlashAdd() {
		return nonSecureFlashStart;
	}

	private String getNonSecureCodeOffsetFromProvisioning() {
		return getData("NS appli primary offset");
	}

	private String getNonSecureCodeSizeFromProvisioning() {
		return getData("NS appli size");
	}

	/**
	 * Linear search of the data entries by exact name; the first match wins, and a missing key
	 * yields "".
	 */
	private String getData(String keyToSearch) {
		String result = "";
		Data data = null;
		for (Data cdata : reader.getObdata().getData()) {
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
	 * With a non-empty separator (a regular expression for split), only the part before the first
	 * separator is kept, and only when the split gives at least two pieces. Callers here pass "",
	 * so they get the whole list value.
	 */
	private String getValue(String keyToSearch, String separator) {
		String result = "";
		XmlList list = null;
		for (XmlList xmlList : reader.getObdata().getList()) {
			if (xmlList.getName() != null && xmlList.getName().contentEquals(keyToSearch)) {
				list = xmlList;
				break;
			}
		}
		if (list != null) {
			result = list.getValue();
		}

		if (separator.isEmpty())
			return result;

		String elems[] = result.split(separator);
		if (elems.length >= 2) {
			result = elems[0];
		}
		return result;
	}

	private String computeEndAddress(String startAddr, String codeSize, CubeContext context) {
		Long iCodeStart = getLongValue(startAddr);
		Long iCodeSize = getLongValue(codeSize);
		Long iSectorSize = getLongValue("0x1000");
		Long iHeaderSize = getLongValue(reader.getHeaderSize(context));
		Long iRomEndValue = (long) 0;
		String endAddress = "";

		// Secure code ends 0x1000 bytes early to leave room for the NSC region. In both cases the
		// header is subtracted because startAddr already includes it, which keeps the end within
		// the area. Other contexts return "".
		switch (context) {
		case SECURE:
			iRomEndValue = iCodeStart + iCodeSize - iSectorSize - iHeaderSize - 1;
			endAddress = getStringValue(iRomEndValue);
			break;
		case NON_SECURE:
			iRomEndValue = iCodeStart + iCodeSize - iHeaderSize - 1;
			endAddress = getStringValue(iRomEndValue);
			break;
		default:
			break;
		}
		return endAddress;
	}

	private String computeNscEndAddress(String startAddr, String codeSize, CubeContext context) {
		Long iCodeStart = getLongValue(startAddr);
		Long iSectorSize = getLongValue("0x1000");
		Long iRomEndValue = (long) 0;
		String endAddress = "";
		switch (context) {
		case SECURE:
			// codeSize is ignored; the NSC end is always start+0x1000-1, and non-secure contexts
			// return "".
			iRomEndValue = iCodeStart + iSectorSize - 1;
			endAddress = getStringValue(iRomEndValue);
			break;
		default:
			break;
		}
		return endAddress;
	}

	/**
	 * Both contexts use the same formula without the NSC deduction, so the secure display end
	 * covers the whole secure area.
	 */
	private String computeEndAddressForDisplay(String startAddr, String codeSize, CubeContext context) {
		Long iCodeStart = getLongValue(startAddr);
		Long iCodeSize = getLongValue(codeSize);
		Long iHeaderSize = getLongValue(reader.getHeaderSize(context));
		Long iRomEndValue = (long) 0;
		String endAddress = "";

		switch (context) {
		case SECURE:
			iRomEndValue = iCodeStart + iCodeSize - iHeaderSize - 1;
			endAddress = getStringValue(iRomEndValue);
			break;
		case NON_SECURE:
			iRomEndValue = iCodeStart + iCodeSize - iHeaderSize - 1;
			endAddress = getStringValue(iRomEndValue);
			break;
		default:
			break;
		}
		return endAddress;
	}

	private String computeSecureCodeSize() {
		String secureCodeSize = "";
		Long iCodeSize = getLongValue(getSecureCodeSize());
		Long iNscSize = getLongValue("0x1000");
		Long iHeaderSize = getLongValue(reader.getHeaderSize(CubeContext.SECURE));
		// Removes the header and the 0x1000 NSC block, so start plus this size reaches exactly the
		// end from computeEndAddress. For example, 0x40000-0x400-0x1000 = 0x3EC00.
		Long iSecureCodeSize = iCodeSize - iHeaderSize - iNscSize;
		secureCodeSize = getStringValue(iSecureCodeSize);
		return secureCodeSize;
	}

	private String computeNonSecureCodeSize() {
		String nonSecureCodeSize = "";
		Long iCodeSize = getLongValue(getNonSecureCodeSize());
		Long iHeaderSize = getLongValue(reader.getHeaderSize(CubeContext.NON_SECURE));
		// Only the header is removed because the non-secure side has no NSC block; this matches
		// the NON_SECURE end in computeEndAddress.
		Long iNonSecureCodeSize = iCodeSize - iHeaderSize;
		nonSecureCodeSize = getStringValue(iNonSecureCodeSize);
		return nonSecureCodeSize;
	}
}
