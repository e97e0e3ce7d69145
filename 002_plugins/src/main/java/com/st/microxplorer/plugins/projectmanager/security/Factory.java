/*
 * Chooses the objects the secure-boot project tools use (option-byte key reader, map-properties
 * reader, application-region builder for the memory map and region filler) from the current MCU
 * family and the stored boot path. Each public getter switches on the family ("STM32H7" or
 * "STM32H5", anything else gives null) and then a private method switches on the boot path, giving
 * null where the pair is not supported. Readers and builders come from their own getInstance
 * methods, while each filler call builds a new object with three null arguments. getInstance must
 * run first to set the MCU and boot path shared by all getters.
 */
package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.plugins.projectmanager.memorymap.AppRegsForMmtTBuilderH5;
import com.st.microxplorer.plugins.projectmanager.memorymap.AppRegsForMmtTBuilderH7;
import com.st.microxplorer.plugins.projectmanager.security.filler.MapPropertiesFillerH5;
import com.st.microxplorer.plugins.projectmanager.security.filler.MapPropertiesFillerH7;
import com.st.microxplorer.plugins.projectmanager.security.filler.ObKeysFillerH5;
import com.st.microxplorer.plugins.projectmanager.security.filler.ObKeysFillerH7;
import com.st.microxplorer.plugins.projectmanager.security.reader.MapPropertiesReaderH5;
import com.st.microxplorer.plugins.projectmanager.security.reader.MapPropertiesReaderH7;
import com.st.microxplorer.plugins.projectmanager.security.reader.ObKeysReaderH5;
import com.st.microxplorer.plugins.projectmanager.security.reader.ObKeysReaderH7;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IAppRegsForMmtTBuilder;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IReader;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IRegionInfo;

/**
 * OEM_IROT_UROT and DA fall to default in every switch here, so they get null from all four
 * getters.
 */
public class Factory {

	private Mcu mcu = null;
	private static Factory instance;
	private IBootPathService.BootPathType bootPathType = IBootPathService.BootPathType.LEGACY;

	private Factory(Mcu mcu) {
		this.mcu = mcu;
	}

	/**
	 * For H5, UROT and ST_IROT_UROT_SECURE_MANAGER are accepted here; the H7 variant below drops
	 * the secure-manager path.
	 */
	private IReader obKeysReaderH5() {
		switch (bootPathType) {
		case ST_IROT:
		case ST_IROT_UROT_SECURE_MANAGER:
		case OEM_IROT:
		case ST_IROT_UROT:
		case UROT:
			return ObKeysReaderH5.getInstance();
		default:
			return null;
		}
	}

	private IReader obKeysReaderH7() {
		switch (bootPathType) {
		case ST_IROT:
		case OEM_IROT:
		case ST_IROT_UROT:
		case UROT:
			return ObKeysReaderH7.getInstance();
		default:
			return null;
		}
	}

	/**
	 * Both families serve map properties only for OEM_IROT and ST_IROT_UROT.
	 */
	private IReader mapPropertiesReaderH5() {
		switch (bootPathType) {
		case OEM_IROT:
		case ST_IROT_UROT:
			return MapPropertiesReaderH5.getInstance();
		default:
			return null;
		}
	}

	private IReader mapPropertiesReaderH7() {
		switch (bootPathType) {
		case OEM_IROT:
		case ST_IROT_UROT:
			return MapPropertiesReaderH7.getInstance();
		default:
			return null;
		}
	}
	
	/**
	 * UROT gets no builder for either family; the H7 variant also excludes the secure-manager
	 * path.
	 */
	private IAppRegsForMmtTBuilder appRegsForMmtTBuilderH5() {
		switch (bootPathType) {
		case ST_IROT:
		case ST_IROT_UROT_SECURE_MANAGER:
		case OEM_IROT:
		case ST_IROT_UROT:
			return AppRegsForMmtTBuilderH5.getInstance();
		default:
			return null;
		}
	}
	
	private IAppRegsForMmtTBuilder appRegsForMmtTBuilderH7() {
		switch (bootPathType) {
		case ST_IROT:
		case OEM_IROT:
		case ST_IROT_UROT:
			return AppRegsForMmtTBuilderH7.getInstance();
		default:
			return null;
		}
	}
	
	/**
	 * The boot path decides the filler kind: ST_IROT, the secure-manager path and UROT fill from
	 * option-byte keys, OEM_IROT and ST_IROT_UROT from map properties.
	 */
	private IRegionInfo fillerH5() {
		switch (bootPathType) {
		case ST_IROT:
		case ST_IROT_UROT_SECURE_MANAGER:
		case UROT:
			return new ObKeysFillerH5(null, null, null);
		case OEM_IROT:
		case ST_IROT_UROT:
			return new MapPropertiesFillerH5(null, null, null);
		default:
			return null;
		}
	}
	
	private IRegionInfo fillerH7() {
		switch (bootPathType) {
		case ST_IROT:
		case UROT:
			return new ObKeysFillerH7(null, null, null);
		case OEM_IROT:
		case ST_IROT_UROT:
			return new MapPropertiesFillerH7(null, null, null);
		default:
			return null;
		}
	}

	/**
	 * Each call takes the MCU of the project now loaded. A null or LEGACY boot path keeps the
	 * previously stored type.
	 */
	public static Factory getInstance(Mcu mcu, IBootPathService.BootPathType bootPathType) {
		if (instance == null) {
			instance = new Factory(mcu);
		}
		// The MCU is replaced on every call, while a null or LEGACY boot path is ignored. Example:
		// calling with DA and then LEGACY leaves DA stored, so every getter keeps returning null.
		instance.mcu = mcu;
		if (bootPathType != null && !bootPathType.equals(IBootPathService.BootPathType.LEGACY)) {
			instance.bootPathType = bootPathType;
		}	
		return instance;
	}

	public IBootPathService.BootPathType getBootPathType() {
		return bootPathType;
	}

	/**
	 * Stores the value as given, so LEGACY or any other unsupported path makes all getters return
	 * null.
	 */
	public void setBootPathType(IBootPathService.BootPathType bootPathType) {
		this.bootPathType = bootPathType;
	}

	public IReader getObKeysReaderInstance() {
		IReader document = null;
		// A null family string makes the switch throw NullPointerException.
		String series = mcu.getFamily();

		switch (series) {
		case "STM32H7": 
			document = obKeysReaderH7();
			break;
		case "STM32H5":
			document = obKeysReaderH5();
			break;
		default:
			document = null;
		}
		return document;
	}

	public IReader getMapPropertiesReaderInstance() {
		IReader document = null;
		String series = mcu.getFamily();

		switch (series) {
		case "STM32H7": 
			document = mapPropertiesReaderH7();
			break;
		case "STM32H5":
			document = mapPropertiesReaderH5();
			break;
		default:
			document = null;
		}
		return document;
	}
	
	public IAppRegsForMmtTBuilder getAppRegsForMmtTBuilderInstance() {

		IAppRegsForMmtTBuilder document = null;
		String series = mcu.getFamily();

		switch (series) {
		case "STM32H7": 
			document = appRegsForMmtTBuilderH7();
			break;
		case "STM32H5":
			document = appRegsForMmtTBuilderH5();
			break;
		default:
			document = null;
		}
		return document;
	}
	
	/**
	 * Returns a new filler on every call, so state set on one is not seen by the next.
	 */
	public IRegionInfo getFillerInstance() {
		IRegionInfo document = null;
		String series = mcu.getFamily();

		switch (series) {
		case "STM32H7": 
			document = fillerH7();
			break;
		case "STM32H5":
			document = fillerH5();
			break;
		default:
			document = null;
		}
		return document;
	}
}
