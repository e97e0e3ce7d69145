/*
 * Reads a debug-authentication option-byte XML description for the H5 variant and answers
 * memory-layout questions from it. loadDaObKey lets the parent parse the file and keeps the parsed
 * obData, which the name-based lookups then scan, so a file must be loaded before any query. The
 * "Is the firmware full secure" entry drives several answers: isFullSecure feeds isAssemblyImage,
 * isContextExist and the choice of code-size entry. Some region and context answers also depend on
 * the inherited bootPath field. fillMmtArea passes region building to a filler from Factory,
 * chosen by current MCU and boot path, and hands it this reader to query.
 */
package com.st.microxplorer.plugins.projectmanager.security.reader;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.security.Factory;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IRegionInfo;

import jakarta.xml.bind.JAXBException;

import java.net.URL;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DaObKeysReaderH5 extends DaObKeysReader {

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static DaObKeysReaderH5 instance;

	/**
	 * Reader returned by the parent's loadDaObKey; kept so this method can hand it back to the
	 * caller.
	 */
	private DaObKeysReader db = null;

	private String codeSize = "";

	private static final Logger LOG = LogManager.getLogger(DaObKeysReaderH5.class);

	private DaObKeysReaderH5() {
	}

	/**
	 * Every caller gets the same object, so data loaded by one caller is what later callers query.
	 */
	public static DaObKeysReaderH5 getInstance() {
		if (instance == null) {
			instance = new DaObKeysReaderH5();
		}
		return instance;
	}

	/**
	 * Replaces obData with the newly parsed data, so later queries on this singleton see only the
	 * last file loaded; a JAXBException from the parent propagates before obData is touched.
	 */
	@Override
	public DaObKeysReader loadDaObKey(URL fileUrl) throws JAXBException {
		// call super method to load Da Ob xml file
		db = super.loadDaObKey(fileUrl);
		// recover data
		obData = db.getObdata();

		return db;
	}

	@Override
	public String getFlashStart() {
		return super.getFlashStart();
	}

	/**
	 * this method check if the xml file can be read
	 * 
	 * @param bootPath : boot path to verify
	 * @return true if info are validated else false
	 */
	@Override
	public boolean verifyRoT(IBootPathService.BootPathType bootPath) {
		boolean result = false;
		// The title is lower-cased first, so "DA Config" also matches; the boot path argument is
		// not used and nothing is stored here.
		switch (obData.getInfo().getTitle().toLowerCase()) {
		case "debug authentication configuration":
		case "da config":
			result = true;
			break;

		default:
			System.out.println("Not a Valid Boot Path XML file: ");
		}
		return result;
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
	public boolean isFullSecure() {
		// Missing data and a missing entry both give false; a found entry gives false only when
		// its value is exactly "0x00", so "0x01" gives true and so does "0x0".
		boolean tempResult = true;
		Bool founded = null;

		if (obData != null && obData.getBools() != null) {
			for (Bool cBool : obData.getBools()) {
				if (cBool.getName() != null) {
					// contentEquals is an exact, case-sensitive match and the first matching entry
					// wins.
					if (cBool.getName().contentEquals("Is the firmware full secure")) {
						founded = cBool;
						break;
					}
				}
			}
		}
		if (founded != null) {
			if (founded.getValue().contentEquals("0x00")) {
				tempResult = false;
			}
		} else {
			tempResult = false;
		}
		return tempResult;
	}

	@Override
	public boolean isDataImageExist() {
		boolean result = false;
		XmlList founded = null;

		if (obData != null && obData.getList() != null) {
			for (XmlList list : obData.getList()) {
				if (list.getName() != null) {
					if (list.getName().contentEquals("Number of images managed")) {
						founded = list;
						break;
					}
				}
			}

			// result returned
			if (founded != null) {
				if (founded.getValue().contentEquals("0x02")) {
					result = true;
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean isAssemblyImage(IBootPathService.BootPathType bootPathInHeader) {
		boolean result = false;
		// Only the ST_IROT path can be an assembly image, and only when the firmware is not full
		// secure; every other boot path gives false.
		switch (bootPathInHeader) {
		case ST_IROT:
			if (isFullSecure()) {
				result = false;
			} else {
				result = true;
			}
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public String getHeaderSize(IBootPathMiscellaneous.CubeContext context) {
		// Fixed header size independent of context: 0x400 is formatted back as the string "0x400".
		long codeSize = 0x400;
		return "0x" + Long.toHexString(codeSize);
	}

	@Override
	public String getNSAppliPrimaryOffset() {
		return getData("NS appli primary offset");
	}

	@Override
	public String getNSAppliSize() {
		return getData("NS appli size");
	}

	@Override
	public String getSecureSramEndAddress() {
		// An empty symbol makes getValue return the whole list value without splitting.
		return getValue("Secure SRAM End address", "");
	}

	@Override
	public String getNSReservedAreaSize() {
		return getValue("NS reserved area size", "");
	}

	@Override
	public String getNSReservedAreaOffset() {
		return getData("NS reserved area offset");
	}

	@Override
	public boolean isRegionExist(IBootPathMiscellaneous.AreaType areaType) {
		boolean result = false;
		// RAM, CODE_EXECUTION, NON_SECURE_CALLABLE, PROJECT_MANAGER_DISPLAY and CODE_DWL_S exist
		// on every path; the SM and BOOT_PATH_EXEC/SCRATCH cases call equals on bootPath, so it
		// must be set before those are queried.
		switch (areaType) {
		case RAM:
		case CODE_EXECUTION:
		case NON_SECURE_CALLABLE:
		case PROJECT_MANAGER_DISPLAY:
		case CODE_DWL_S:
			result = true;
			break;
		case SM_RAM:
		case SM_FLASH_RESERVED:
			if (bootPath.equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)) {
				result = true;
			}
			break;
		case BOOT_PATH_EXEC:
		case SCRATCH:
			if (bootPath.equals(IBootPathService.BootPathType.ST_IROT_UROT)) {
				result = true;
			}
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public String getSRAMSecureNonSecureInterfaceAreaSize() {
		return getData("SRAM Secure/NonSecure interface area size");
	}

	/**
	 * Full-secure firmware takes the first entry named "Firmware area size" whose slots contain
	 * "size#1"; otherwise the entry "Size of the secure area inside the firmware execution area"
	 * is used. The result is also stored in codeSize and is "" when no entry matches.
	 */
	private String getSecureCodeSizeFromProvisioning() {
		String currentCodeSize = ""; // NOSONAR
		Data slot1 = null;
		if (isFullSecure()) {
			for (Data cdata : obData.getData()) {
				if (cdata.getSlot() != null && cdata.getName() != null) {

					List<String> slots = cdata.getSlot();
					for (String slot : slots) {
						if (slot.contentEquals("size#1")) {
							if (cdata.getName().contentEquals("Firmware area size")) {
								slot1 = cdata;
								break;
							}

						}
					}
				}
				// The inner break only leaves the slot loop; this check stops the scan of the
				// remaining entries.
				if (slot1 != null) {
					break;
				}
			}
			if (slot1 != null) {
				currentCodeSize = slot1.getValue();
			}
		} else {

			Data cdata = null;
			List<Data> datas = obData.getData();
			// A null data list leaves the size empty instead of failing.
			if (datas != null) {
				for (Data data : datas) {
					if (data.getName() != null) {
						if (data.getName().contentEquals("Size of the secure area inside the firmware execution area")) {
							cdata = data;
							break;
						}
					}
				}
			}
			if (cdata != null) {
				currentCodeSize = cdata.getValue();
			}
		}
		codeSize = currentCodeSize;
		return currentCodeSize;
	}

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

	@Override
	public boolean isContextExist(IBootPathMiscellaneous.CubeContext context) {
		boolean result = false;
		// LEGACY and Application always exist; SECURE exists only on the ST_IROT boot path and
		// NON_SECURE only when the firmware is not full secure.
		switch (context) {
		case LEGACY:
		case Application:
			result = true;
			break;
		case SECURE:
			if (bootPath.equals(IBootPathService.BootPathType.ST_IROT)) {
				result = true;
			}
			break;
		case NON_SECURE:
			if (!isFullSecure()) {
				result = true;
			}
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public String getCodeSize(IBootPathMiscellaneous.CubeContext cubContext) {
		// The context argument is ignored, so every context gets the same secure code size.
		return getSecureCodeSizeFromProvisioning();
	}

	@Override
	public boolean fillMmtArea(IBootPathMiscellaneous.AreaType area, IBootPathMiscellaneous.CubeContext context,
			MmtRegion mmt) {
		boolean result = false;
		// A null target gives false without creating a filler.
		if (mmt == null) {
			return result;
		}
		RegionInfo region;
		// The factory is looked up on every call with the current MCU and bootPath, so the filler
		// follows whichever boot path is set at call time.
		Factory factory = Factory.getInstance(MxSystem.getMxMcu(), bootPath);
		IRegionInfo filler = factory.getFillerInstance();
		region = filler.fillMmtArea(area, context, mmt, this);
		// The region is added only when the filler produced one; the return value tells the caller
		// whether mmt changed.
		if (region != null) {
			mmt.addRegion(region);
			result = true;
		}
		return result;
	}

	/**
	 * method return the value of the data element with the given name
	 * 
	 * @param keyToSearch key descriptor in xml
	 * @return return content in xml
	 */
	private String getData(String keyToSearch) {
		// Returns the value of the first Data entry whose name matches exactly, or "" when none
		// does.
		String result = "";
		Data founded = null;

		for (Data cdata : this.getObdata().getData()) {
			if (cdata.getName() != null) {
				if (cdata.getName().contentEquals(keyToSearch)) {
					founded = cdata;
					break;
				}
			}
		}

		if (founded != null) {
			result = founded.getValue();
		}
		return result;
	}

	/**
	 * method return the value of the list element with the given name
	 * 
	 * @param keyToSearch key descriptor in xml
	 * @param symbol      to cut the string and keep the first element
	 * @return return content in xml
	 */
	private String getValue(String keyToSearch, String symbol) {
		// Same search over the list entries, e.g. symbol "-" turns "0x100-x" into "0x100"; a value
		// without the symbol splits into one element and is kept whole. split treats the symbol as
		// a regular expression.
		String result = "";
		XmlList founded = null;

		for (XmlList cdata : this.getObdata().getList()) {
			if (cdata.getName() != null) {
				if (cdata.getName().contentEquals(keyToSearch)) {
					founded = cdata;
					break;
				}
			}
		}

		if (founded != null) {
			result = founded.getValue();
		}
		// Skipping split for an empty symbol keeps the full value for the callers above that pass
		// "".
		if (symbol.isEmpty()) {
			return result;
		}
		String[] elems = result.split(symbol);
		if (elems.length >= 2) {
			result = elems[0];
		}

		return result;
	}

}
