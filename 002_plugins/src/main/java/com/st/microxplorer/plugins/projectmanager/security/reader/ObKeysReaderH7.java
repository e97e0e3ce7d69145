/*
 * Reads a key description XML file and answers memory-layout questions for the project manager's
 * regions. loadObKey parses the file through the parent reader and keeps its data. verifyRoT then
 * accepts the boot path only when the file's title is one of the known configuration titles, and
 * stores it. fillMmtArea uses that stored boot path to pick a filler from the factory and adds the
 * filled region. Code offset and size come from named entries in the parsed data, while the
 * header, buffer and flag sizes are fixed values.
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

public class ObKeysReaderH7 extends ObKeysReader {
	/**
	 * Lazily created shared instance returned by getInstance; loadObKey and verifyRoT change its
	 * state, so every caller sees the last loaded file and boot path.
	 */
	private static ObKeysReaderH7 instance = null;
	/**
	 * Reader returned by the parent's loadObKey; its data replaces obData so that later lookups
	 * read the newly loaded file.
	 */
	private ObKeysReader db = null;

	/** Log */
	private static final Logger LOG = LogManager.getLogger(ObKeysReaderH7.class);

	public static ObKeysReaderH7 getInstance() {
		if (instance == null) {
			instance = new ObKeysReaderH7();
		}
		return instance;
	}

	@Override
	public ObKeysReader loadObKey(URL fileUrl) throws JAXBException {
		db = super.loadObKey(fileUrl); 
		obData= db.getObdata();
		return db;
	}

	@Override
	public boolean verifyRoT(IBootPathService.BootPathType bootPath) {

		boolean result = false;
		// loadObKey must run first so obData holds the parsed info; the title is lower-cased so
		// the match ignores case.
		String title = obData.getInfo().getTitle().toLowerCase();

		// Every accepted title stores the boot path for fillMmtArea; any other title keeps the
		// previous boot path and returns false.
		switch (title) {
		case ("stirot configuration"):
			this.bootPath = bootPath;
			result = true;
			break;
		case ("oemurot configuration"):
			this.bootPath = bootPath;
			result = true;
			break;
		case ("oemirot configuration"):
			this.bootPath = bootPath;
			result = true;
			break;
		case ("smak configuration oem"):
		case ("sm configuration general"):
			this.bootPath = bootPath;
			result = true;
			break;
		default:
			System.out.println("Not a Valid Boot Path XML file: ");
			break;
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
	public boolean isAssemblyImage(IBootPathService.BootPathType bootPathType) {
		return false;
	}

	@Override
	public String getHeaderSize(IBootPathMiscellaneous.CubeContext context) {
		return "0x400";
	}

	@Override
	public String getCodeOffset() {
		// Value of the first entry with exactly this name, or an empty string when no entry has
		// it.
		return getData("Firmware area address (in internal RAM)");
	}

	@Override
	public String getCodeSize() {

		String currentCodeSize = "";
		Data sizeData = null;

		// The first entry whose slot list contains size#1 and whose name is Firmware area size
		// wins. break slotSearch leaves the slot scan, and the null check below then ends the
		// outer loop. Entries without a slot list or a name are skipped, and no match yields an
		// empty string.
		main_loop: for (Data cdata : getObdata().getData()) {
			slotSearch: {
				if ((cdata.getSlot() != null) && (cdata.getName() != null)) {
					List<String> slots = cdata.getSlot();
					for (String slot : slots) {
						if (slot.contentEquals("size#1")) {
							if (cdata.getName().contentEquals("Firmware area size")) {
								sizeData = cdata;
								break slotSearch;
							}
						}
					}
				}

			}
			if (sizeData != null) {
				break main_loop;
			}
		}
		if (sizeData != null) {
			currentCodeSize = sizeData.getValue();
		}

		return currentCodeSize;
	}

	@Override
	public String getPartitionStart() {
		return null;
	}

	@Override
	public String getNonCacheableBufferSize() {
		return "0x400";
	}

	@Override
	public String getConfFlagSize() {
		return "0x0";
	}

	@Override
	public String getRamEccHandleSize() {
		return "0x0";
	}

	@Override
	public boolean isRegionExist(IBootPathMiscellaneous.AreaType areaType) {
		boolean result = false;

		// Only these areas report true; any other area type falls to default and reports false.
		switch (areaType) {

		case CODE_EXECUTION:
		case DATA_EXECUTION:
		case PROJECT_MANAGER_DISPLAY:
		case CODE_DWL:
		case CODE_BACKUP:
		case BOOT_PATH_EXEC:
		case RAM:
		case ITCM:
		case DTCM:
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

		switch (context) {

		case LEGACY:
		case Application:
			result = true;
			break;

		default:
			break;
		}

		return result;
	}

	@Override
	public boolean fillMmtArea(IBootPathMiscellaneous.AreaType areaType, IBootPathMiscellaneous.CubeContext context,
			MmtRegion mmtRegion) {

		boolean result = false;

		// With no region list to add to, failure is reported before any filler is built.
		if (mmtRegion == null) {
			return result;
		}

		// The filler depends on the current MCU and on the boot path stored by verifyRoT, so
		// verifyRoT must succeed before this is called.
		Factory factory = Factory.getInstance(MxSystem.getMxMcu(), bootPath);
		IRegionInfo regionFiller = factory.getFillerInstance();

		// The filler receives this reader so it can call back into the size and offset getters
		// above; a null result means nothing is added and false is returned.
		RegionInfo regionInfo = regionFiller.fillMmtArea(areaType, context, mmtRegion, this);
		if (regionInfo != null) {
			mmtRegion.addRegion(regionInfo);
			result = true;
		}

		return result;
	}
	
	/**
	 * Linear scan with a case-sensitive exact name match through contentEquals; entries with a
	 * null name are skipped.
	 */
	private String getData(String keyToSearch) {

		String result = "";
		Data data = null;

		for (Data cdata : getObdata().getData()) {
			if (cdata.getName() != null) {
				if (cdata.getName().contentEquals(keyToSearch)) {
					data = cdata;
					break;
				}
			}
		}
		if (data != null) {
			result = data.getValue();
		}

		return result;
	}	
}
