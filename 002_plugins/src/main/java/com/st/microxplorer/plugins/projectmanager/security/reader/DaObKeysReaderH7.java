/*
 * Reads a debug-authentication option-byte XML description for the H7 variant and exposes a
 * narrower layout than other readers. loadDaObKey lets the parent parse the file and keeps its
 * obData for the lookups. verifyRoT accepts the file by title and records the header's boot path,
 * which fillMmtArea later uses to pick a Factory filler. Code offset and size come from named
 * entries; data images, assembly images, secure and non-secure contexts are reported as absent.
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

public class DaObKeysReaderH7 extends DaObKeysReader {

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static DaObKeysReaderH7 instance;

	/**
	 * Reader returned by the parent's loadDaObKey; kept so this method can hand it back.
	 */
	private DaObKeysReader db = null;

	private static final Logger LOG = LogManager.getLogger(DaObKeysReaderH7.class);

	public static DaObKeysReaderH7 getInstance() {
		if (instance == null) {
			instance = new DaObKeysReaderH7();
		}
		return instance;
	}

	/**
	 * Replaces obData with the new file's data for every user of the singleton; a parse failure
	 * propagates before obData changes.
	 */
	@Override
	public DaObKeysReader loadDaObKey(URL fileUrl) throws JAXBException {
		// call super method to load Da Ob xml file
		db = super.loadDaObKey(fileUrl);
		// recover data
		obData = db.getObdata();

		return db;
	}

	/**
	 * this method check if the xml file can be read
	 * 
	 * @param bootPathInHeader : boot path to verify
	 * @return true if info are validated else false
	 */
	@Override
	public boolean verifyRoT(IBootPathService.BootPathType bootPathInHeader) {
		boolean result = false;
		// An accepted title stores the boot path in the inherited bootPath, which fillMmtArea
		// passes to Factory; a rejected file leaves the previous boot path unchanged.
		switch (obData.getInfo().getTitle().toLowerCase()) {
		case "debug authentication configuration":
		case "da config":
			this.bootPath = bootPathInHeader;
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
	public boolean isDataImageExist() {
		return false;
	}

	@Override
	public boolean isAssemblyImage(IBootPathService.BootPathType bootPathInHeader) {
		return false;
	}

	@Override
	public String getHeaderSize(IBootPathMiscellaneous.CubeContext context) {
		// Fixed header size: 0x400 is returned as the string "0x400" for any context.
		long codeSize = 0x400;
		return "0x" + Long.toHexString(codeSize);
	}

	@Override
	public String getCodeOffset() {
		// Empty string when no entry has this exact name.
		return getData("Firmware area address (in internal RAM)");
	}

	@Override
	public String getCodeSize() {
		// Takes the first entry named "Firmware area size" whose slots contain "size#1",
		// regardless of secure state; "" when none matches.
		String currentCodeSize = ""; // NOSONAR
		Data slot1 = null;
		for (Data cdata : getObdata().getData()) {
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
			// Stops the outer scan once the inner slot loop has found a match.
			if (slot1 != null) {
				break;
			}
		}
		if (slot1 != null) {
			currentCodeSize = slot1.getValue();
		}
		return currentCodeSize;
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
	public boolean isRegionExist(IBootPathMiscellaneous.AreaType areaType) {
		boolean result = false;
		// The answer is fixed and independent of boot path: the five listed areas and
		// BOOT_PATH_EXEC exist, while SCRATCH and every other area do not.
		switch (areaType) {
		case CODE_EXECUTION:
		case DATA_EXECUTION:
		case PROJECT_MANAGER_DISPLAY:
		case CODE_DWL:
		case CODE_BACKUP:
			result = true;
			break;
		case BOOT_PATH_EXEC:
			result = true;
			break;
		case SCRATCH:
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public boolean isContextExist(IBootPathMiscellaneous.CubeContext context) {
		boolean result = false;
		// Only LEGACY and Application contexts exist; SECURE and NON_SECURE are never reported.
		switch (context) {
		case LEGACY:
		case Application:
			result = true;
			break;
		case SECURE:
			break;
		case NON_SECURE:
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public boolean fillMmtArea(IBootPathMiscellaneous.AreaType area, IBootPathMiscellaneous.CubeContext context,
			MmtRegion mmt) {
		boolean result = false;
		// A null target gives false without building a filler.
		if (mmt == null) {
			return result;
		}
		RegionInfo region;
		// bootPath here is the value last stored by verifyRoT, so verifyRoT should run first.
		Factory factory = Factory.getInstance(MxSystem.getMxMcu(), bootPath);
		IRegionInfo filler = factory.getFillerInstance();
		region = filler.fillMmtArea(area, context, mmt, this);
		// The region is added only when the filler returned one, and the result reports whether
		// mmt changed.
		if (region != null) {
			mmt.addRegion(region);
			result = true;
		}
		return result;
	}

	/**
	 * method return the value of the data element with the given name
	 * 
	 * @param key key descriptor in xml
	 * @return return content in xml
	 */
	private String getData(String key) {
		// Returns the value of the first Data entry whose name matches exactly, or "" when none
		// does.
		String result = "";
		Data founded = null;

		for (Data cdata : this.getObdata().getData()) {
			if (cdata.getName() != null) {
				if (cdata.getName().contentEquals(key)) {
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

}
