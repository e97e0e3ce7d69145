/*
 * Picks the option-byte key reader for DA provisioning from the family of the current MCU and the
 * stored boot path. A reader is returned only when the boot path is DA and the family is "STM32H7"
 * or "STM32H5"; every other combination gives null. getInstance must be called first, since it
 * sets the MCU and boot path that getObKeysReaderInstance reads. The state is separate from
 * Factory, which keeps its own boot path.
 */
package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.plugins.projectmanager.security.reader.DaObKeysReaderH5;
import com.st.microxplorer.plugins.projectmanager.security.reader.DaObKeysReaderH7;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IReader;

/**
 * Process-wide singleton, on the MCU of the last getInstance call.
 */
public class DaFactory {

	private Mcu mcu = null;
	private static DaFactory instance;
	/**
	 * Starts at LEGACY, so until a non-LEGACY type is passed in or set, every reader lookup gives
	 * null.
	 */
	private IBootPathService.BootPathType bootPathType = IBootPathService.BootPathType.LEGACY;

	private DaFactory(Mcu mcu) {
		this.mcu = mcu;
	}

	private IReader obKeysReaderH5() {
		switch (bootPathType) {
			case DA:
				return DaObKeysReaderH5.getInstance();
			default:
				return null;
		}
	}

	private IReader obKeysReaderH7() {
		switch (bootPathType) {
			case DA:
				return DaObKeysReaderH7.getInstance();
			default:
				return null;
		}
	}

	/**
	 * Each call takes the MCU of the project now loaded. A null or LEGACY boot path leaves the
	 * stored type unchanged.
	 */
	public static DaFactory getInstance(Mcu mcu, IBootPathService.BootPathType bootPathType) {
		if (instance == null) {
			instance = new DaFactory(mcu);
		}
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
	 * Unlike getInstance, this stores any value as given, including LEGACY.
	 */
	public void setBootPathType(IBootPathService.BootPathType bootPathType) {
		this.bootPathType = bootPathType;
	}

	public IReader getObKeysReaderInstance() {
		IReader document = null;
		// Switching on the family string requires it to be non-null; a null family throws
		// NullPointerException.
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
}
