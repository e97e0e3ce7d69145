/*
 * Turns the memory areas of the selected boot path into ReservedRegionConf entries and hands them
 * to the MCU's BootPathService. buildCommonMMTAppRegs is the entry point. It first checks that a
 * memory map service and its reservation interface exist. When rotFolderFound is false it clears
 * the stored list and resets the reservation config. Otherwise it asks the BootPathManager
 * singleton's MMT services to fill one area at a time, turns the first region info of each area
 * into an entry, appends the entries from buildSpecificMMTAppRegs, and stores the combined list.
 * Each entry is tagged with the name of the MCU's second context.
 */
package com.st.microxplorer.plugins.projectmanager.memorymap;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.mcu.memorymap.IMemoryResourceReservation;
import com.st.microxplorer.mcu.memorymap.IMemoryResourceReservation.ReservedRegionConf;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.AreaType;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.CubeContext;

import java.util.LinkedList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builder used through the single instance returned by getInstance, with formatHexaAddress taken
 * from AppRegsForMmtTBuilder.
 */
public class AppRegsForMmtTBuilderH7 extends AppRegsForMmtTBuilder {

	// Logger instance
	private static final Logger LOG = LogManager.getLogger(AppRegsForMmtTBuilderH7.class);

	/**
	 * Stays null until the first getInstance call creates the object; every later call returns
	 * that same object.
	 */
	private static AppRegsForMmtTBuilderH7 instance = null;

	public static AppRegsForMmtTBuilderH7 getInstance() {
		if (instance == null) {
			instance = new AppRegsForMmtTBuilderH7();
		}
		return instance;
	}

	/**
	 * Region name shared by the BOOT_PATH_EXEC entry of both the OEM_IROT and ST_IROT branches.
	 */
	static final String BootPathExecRegionCte = "BOOT_PATH_EXEC";

	/**
	 * Picks its areas from the sBootPathType argument, but the description text uses the manager's
	 * own boot path type name. Each area gets a fresh MmtRegion, and only the first region info is
	 * read. An entry is added only when the formatted start and size are both non-zero, and it is
	 * marked reserved. Unmatched types fall to default, so the result is an empty list and never
	 * null.
	 */
	@Override
	public LinkedList<ReservedRegionConf> buildSpecificMMTAppRegs(BootPathManager m_clBootPathManager,
			BootPathType sBootPathType) {

		LinkedList<ReservedRegionConf> lReservedRegionConfList = new LinkedList<ReservedRegionConf>();

		String lBootPathName = m_clBootPathManager.getBootPathType().name();
		String lRegionDescription = "";
		long lStartAddress = 0;
		long lByteSize = 0;
		ReservedRegionConf lReservedRegionConf = null;
		// The second context's name goes on every entry. The get(1) call fails if the MCU reports
		// fewer than two contexts.
		String lContextName = MxSystem.getMxMcu().getContexts().get(1).getName();

		// OEM_IROT adds up to seven entries, in this order: BOOT_PATH_EXEC, RUN_ROT_REGION,
		// ROT_REGION, CODE_IN_EXT_FLASH, SCRATCH_REGION, DOWNLOAD_ROT_REGION, CODE_DWL. ST_IROT
		// adds up to three.
		switch (sBootPathType) {
		case OEM_IROT:

			// BootPathExecRegion
			lRegionDescription = "Bootpah " + lBootPathName + ". User application offset and size";
			// A new MmtRegion per area keeps region infos filled for an earlier area out of this
			// one's check.
			MmtRegion mmtRegion = new MmtRegion();
			m_clBootPathManager.getMmtServices().fillMmtArea(AreaType.BOOT_PATH_EXEC, CubeContext.Application,
					mmtRegion);
			// An area with no region infos is skipped silently; no entry and no log.
			if (!mmtRegion.getRegionInfos().isEmpty()) {
				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());
				// If formatHexaAddress gives 0 for either the start or the size, the area is
				// dropped. For example, a filled start with a zero size adds nothing.
				if (lStartAddress != 0 && lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf(BootPathExecRegionCte, lRegionDescription,
							lStartAddress, lByteSize, true, lContextName, true);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}

			/* RUN_ROT_REGION */
			lRegionDescription = "Bootpah " + lBootPathName + ". RUN_ROT_REGION offset and size";
			// Reassigning mmtRegion instead of reusing it discards the BOOT_PATH_EXEC data before
			// the RUN_ROT fill.
			mmtRegion = new MmtRegion();
			m_clBootPathManager.getMmtServices().fillMmtArea(AreaType.RUN_ROT, CubeContext.Application, mmtRegion);
			if (!mmtRegion.getRegionInfos().isEmpty()) {
				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());
				if (lStartAddress != 0 && lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf("RUN_ROT_REGION",
							lRegionDescription, lStartAddress, lByteSize, true, lContextName, true);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}

			/* OEM_iROT : ROT_REGION */
			lRegionDescription = "Bootpah " + lBootPathName + ". ROT offset and size";
			mmtRegion = new MmtRegion();
			m_clBootPathManager.getMmtServices().fillMmtArea(AreaType.ROT, CubeContext.Application, mmtRegion);
			if (!mmtRegion.getRegionInfos().isEmpty()) {
				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());
				if (lStartAddress != 0 && lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf("ROT_REGION",
							lRegionDescription, lStartAddress, lByteSize, true, lContextName, true);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}

			/* CODE_IN_EXT_FLASH region */
			lRegionDescription = "Bootpah " + lBootPathName + ". CODE_IN_EXT_FLASH offset and size";
			mmtRegion = new MmtRegion();
			m_clBootPathManager.getMmtServices().fillMmtArea(AreaType.CODE_IN_EXT_FLASH, CubeContext.Application,
					mmtRegion);
			if (!mmtRegion.getRegionInfos().isEmpty()) {
				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());
				if (lStartAddress != 0 && lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf("CODE_IN_EXT_FLASH",
							lRegionDescription, lStartAddress, lByteSize, true, lContextName, true);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}

			/* SCRATCH REGION */
			lRegionDescription = "Bootpah " + lBootPathName + ". SCRATCH_REGION_START offset and size";
			mmtRegion = new MmtRegion();
			m_clBootPathManager.getMmtServices().fillMmtArea(AreaType.SCRATCH, CubeContext.Application, mmtRegion);
			if (!mmtRegion.getRegionInfos().isEmpty()) {
				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());
				if (lStartAddress != 0 && lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf("SCRATCH_REGION",
							lRegionDescription, lStartAddress, lByteSize, true, lContextName, true);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}

			/* DWL_ROT REGION */
			lRegionDescription = "Bootpah " + lBootPathName + ". DOWNLOAD_ROT_REGION_START offset and size";
			mmtRegion = new MmtRegion();
			m_clBootPathManager.getMmtServices().fillMmtArea(AreaType.DWL_ROT, CubeContext.Application, mmtRegion);
			if (!mmtRegion.getRegionInfos().isEmpty()) {
				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());
				if (lStartAddress != 0 && lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf("DOWNLOAD_ROT_REGION",
							lRegionDescription, lStartAddress, lByteSize, true, lContextName, true);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}

			/* CODE_DWL Region */
			lRegionDescription = "Bootpah " + lBootPathName + ". DOWNLOAD_CODE_REGION_START offset and size";
			mmtRegion = new MmtRegion();
			m_clBootPathManager.getMmtServices().fillMmtArea(AreaType.CODE_DWL, CubeContext.Application, mmtRegion);
			if (!mmtRegion.getRegionInfos().isEmpty()) {
				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());
				if (lStartAddress != 0 && lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf("CODE_DWL",
							lRegionDescription, lStartAddress, lByteSize, true, lContextName, true);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}

			// Without this break, control would fall into the ST_IROT case and add BOOT_PATH_EXEC
			// and CODE_DWL a second time.
			break;

		// ST_IROT reserves BOOT_PATH_EXEC, CODE_DWL and CODE_BACKUP, in that order, with the same
		// acceptance rule as the OEM_IROT areas.
		case ST_IROT:

			// BootPathExecRegion
			lRegionDescription = "Bootpah " + lBootPathName + ". User application offset and size";
			mmtRegion = new MmtRegion();
			m_clBootPathManager.getMmtServices().fillMmtArea(AreaType.BOOT_PATH_EXEC, CubeContext.Application,
					mmtRegion);
			if (!mmtRegion.getRegionInfos().isEmpty()) {
				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());
				if (lStartAddress != 0 && lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf(BootPathExecRegionCte, lRegionDescription,
							lStartAddress, lByteSize, true, lContextName, true);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}

			/* CODE_DWL Region */
			lRegionDescription = "Bootpah " + lBootPathName + ". User application offset and size";

			mmtRegion = new MmtRegion();
			m_clBootPathManager.getMmtServices().fillMmtArea(AreaType.CODE_DWL, CubeContext.Application, mmtRegion);
			if (!mmtRegion.getRegionInfos().isEmpty()) {
				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());
				if (lStartAddress != 0 && lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf("CODE_DWL",
							lRegionDescription, lStartAddress, lByteSize, true, lContextName, true);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}
			
			/* CODE_BACKUP Region */
			lRegionDescription = "Bootpah " + lBootPathName + ". User application offset and size";
			mmtRegion = new MmtRegion();
			m_clBootPathManager.getMmtServices().fillMmtArea(AreaType.CODE_BACKUP, CubeContext.Application, mmtRegion);
			if (!mmtRegion.getRegionInfos().isEmpty()) {
				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());
				if (lStartAddress != 0 && lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf("CODE_BACKUP",
							lRegionDescription, lStartAddress, lByteSize, true, lContextName, true);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}


			break;

		// Any other type, such as ST_IROT_UROT_SECURE_MANAGER, adds nothing here, so only the
		// common regions are reserved for it.
		default:
			// No bootPath or undefined boot-path is selected
		}

		return lReservedRegionConfList;
	}

	/**
	 * Returns false when the memory map service or its reservation interface is missing, when the
	 * reset fails, or when no region qualifies. In each of these cases it logs an error and does
	 * not store a new list. Returns true after a successful reset or after storing a non-empty
	 * list.
	 */
	@Override
	public boolean buildCommonMMTAppRegs(boolean rotFolderFound) {
		BootPathManager lBootPathManager = BootPathManager.getInstance();
		BootPathType lBootPathType = lBootPathManager.getBootPathType();

		Mcu lMcu = MxSystem.getMxMcu();
		// The cast assumes the MCU's memory map service is a MemoryMapService, since
		// getMemoryResourceReservation is called on that type.
		MemoryMapService lMemoryMapService = (MemoryMapService) lMcu.getMemoryMapService();
		IMemoryResourceReservation lHardwareResourceReservation = null;
		boolean lMMTResetOk = true;
		boolean noReservedByExternalApplication = false;

		if (lMemoryMapService == null) {
			LOG.error(" Failed to get memory map service instance for BootPath configuration");
			return false;
		}

		lHardwareResourceReservation = lMemoryMapService.getMemoryResourceReservation();

		if (lHardwareResourceReservation == null) {
			LOG.error(" Fail to get MMT interface for BootPath configuration");
			return false;
		}

		// With no ROT folder, the stored list is cleared before resetConfig. The list is therefore
		// already null even if the reset then fails.
		if (rotFolderFound == false) {
			
			LOG.debug("No bootpath is no longer selected");
			((BootPathService) MxSystem.getMxMcu().getBootPathService()).setReservedRegionConfList(null, false);
			lMMTResetOk = lHardwareResourceReservation.resetConfig();

			if (lMMTResetOk == false) {
				// Manage Error
				LOG.error("Failure in calling the MMT interface. Error code = " + lHardwareResourceReservation.getLastError());
				return false;
			}
		} else {

			// Common regions go first, in this order: FLASH from CODE_EXECUTION, then RAM, ITCM
			// and DTCM. The boot-path-specific entries follow.
			LinkedList<ReservedRegionConf> lReservedRegionConfList = new LinkedList<ReservedRegionConf>();
			String lBootPathName = lBootPathManager.getBootPathType().name();
			String lRegionDescription = "";
			long lStartAddress = 0;
			long lByteSize = 0;
			String lContextName = "";
			ReservedRegionConf lReservedRegionConf = null;
			// Second context chosen as the default context, the same one used by
			// buildSpecificMMTAppRegs. It fails in the same way when fewer than two contexts
			// exist.
			Mcu mcu = MxSystem.getMxMcu();

			// the second context is used as the default context
			lContextName = mcu.getContexts().get(1).getName();

			lRegionDescription = "Bootpah " + lBootPathName + ". User application offset and size";
			MmtRegion mmtRegion = new MmtRegion();
			// Common entries pass reserved false, which separates them from the boot-path-specific
			// ones built with reserved true.
			lBootPathManager.getMmtServices().fillMmtArea(AreaType.CODE_EXECUTION, CubeContext.Application, mmtRegion);
			if (!mmtRegion.getRegionInfos().isEmpty()) {
				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());

				if (lStartAddress != 0 && lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf("FLASH",
							lRegionDescription, lStartAddress, lByteSize, true, lContextName, false);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}

			lRegionDescription = "Bootpah " + lBootPathName + ". User application offset and size";
			mmtRegion = new MmtRegion();
			lBootPathManager.getMmtServices().fillMmtArea(AreaType.RAM, CubeContext.Application, mmtRegion);
			if (!mmtRegion.getRegionInfos().isEmpty()) {
				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());
				if (lStartAddress != 0 && lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf("RAM",
							lRegionDescription, lStartAddress, lByteSize, true, lContextName, false);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}

			lRegionDescription = "Bootpah " + lBootPathName + ". User application offset and size";

			// ITCM
			mmtRegion = new MmtRegion();
			lBootPathManager.getMmtServices().fillMmtArea(AreaType.ITCM, CubeContext.Application, mmtRegion);
			if (!mmtRegion.getRegionInfos().isEmpty()) {
				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());
				// ITCM checks only the size, so a region starting at address 0 is kept. For
				// example, start 0 with a non-zero size is added here, while the same values for
				// DTCM would be dropped.
				if (lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf("ITCM", lRegionDescription,
							lStartAddress, lByteSize, true, lContextName, false);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}

			lRegionDescription = "Bootpah " + lBootPathName + ". User application offset and size";

			// DTCM
			mmtRegion = new MmtRegion();
			lBootPathManager.getMmtServices().fillMmtArea(AreaType.DTCM, CubeContext.Application, mmtRegion);
			if (!mmtRegion.getRegionInfos().isEmpty()) {

				lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart());
				lByteSize = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize());

				// DTCM needs both a non-zero start and a non-zero size, like FLASH and RAM.
				if (lStartAddress != 0 && lByteSize != 0) {
					lReservedRegionConf = populateReservedRegionConf("DTCM", lRegionDescription, lStartAddress,
							lByteSize, true, lContextName, false);

					lReservedRegionConfList.add(lReservedRegionConf);
				}
			}

			// Passes the manager's current type, so the branch chosen there matches the type read
			// at the top of this method.
			LinkedList<ReservedRegionConf> lBtpReservedAppRegs = buildSpecificMMTAppRegs(lBootPathManager, lBootPathType);

			// The flag is false only for ST_IROT_UROT_SECURE_MANAGER and true for every other
			// type. BootPathService receives it together with the list.
			noReservedByExternalApplication = !(lBootPathManager.getBootPathType().equals(BootPathType.ST_IROT_UROT_SECURE_MANAGER)); 

			// The specific list is appended after the common regions, so its entries always come
			// last in the stored list.
			if (lBtpReservedAppRegs != null && !lBtpReservedAppRegs.isEmpty()) {
				lReservedRegionConfList.addAll(lBtpReservedAppRegs);
			}

			// Reached when neither the common areas nor the specific areas gave any entry.
			// Returning here leaves BootPathService without a new list from this call.
			if (lReservedRegionConfList.isEmpty()) {
				// Manage Error
				LOG.error("No memory regions found to be notified to MMT!");
				return false;
			}

			((BootPathService) MxSystem.getMxMcu().getBootPathService()).setReservedRegionConfList(lReservedRegionConfList,
					noReservedByExternalApplication);
		}

		return true;
	}

	/**
	 * Copies the values into a new ReservedRegionConf. Every caller in this class passes locked
	 * true, so only reserved varies: true for boot-path-specific regions and false for common
	 * ones.
	 */
	private ReservedRegionConf populateReservedRegionConf(String reservedRegionName, String regionDescription,
			long startAddress, long byteSize, boolean locked, String contextName, boolean reserved) {
		ReservedRegionConf reservedRegionConf = new ReservedRegionConf();

		reservedRegionConf.setReservedRegionName(reservedRegionName);
		reservedRegionConf.setRegionDescription(regionDescription);
		reservedRegionConf.setStartAddress(startAddress);
		reservedRegionConf.setByteSize(byteSize);
		reservedRegionConf.setLocked(locked);
		reservedRegionConf.setReserved(reserved);
		reservedRegionConf.setContextName(contextName);

		return reservedRegionConf;
	}

}
