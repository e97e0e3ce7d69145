/*
 * Holds one memory region as a type, hex-string start, size and end, plus the context and area
 * type it was built for. It also holds fixed hex address and size strings that subclasses use as
 * region defaults, and helpers that convert between hex strings and longs. The end address is
 * never derived here; it stays "0x0" until a caller sets it.
 */
package com.st.microxplorer.plugins.projectmanager.security.filler;

import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RegionInfo {

	static final Logger log = LogManager.getLogger(RegionInfo.class.getName());

	protected String secureFlashStart = "0x0C000000";
	protected String nonSecureFlashStart = "0x08000000";
	protected String secureRamStart = "0x30000000";
	protected String secureRamEnd = "0x3004FFFF";
	protected String secureRamSize = "0x00050000";
	protected String nonSecureRamStart = "0x20050000";
	protected String nonSecureRamEnd = "0x2009FFFF";
	protected String nonSecureRamSize = "0x00050000";

	protected String nonSecureRamStartForSecureManager = "0x20000000";
	protected String nonSecureRamEndForSecureManager ="0x20040000";
	protected String nonSecureSizeForSecureManager = "0x3c000";	
	
	protected String nonSecureRegionRam2Start = "0x30068fff";
	protected String nonSecureRegionRam2End = "0x3009FFFF";
	protected String nonSecureRegionRam2Size = "0x37000";
	
	/**
	 * This is the one constant without a 0x prefix. getLongValue still reads it as hex.
	 */
	protected String h7rsFlashSize = "10000";
	
	protected String  secureRamStartForDie478 = "0x30000000";
	protected String  secureRamEndForDie478 = "0x30008000";
	protected String  secureRamSizeForDie478 = "0x8000";
	
	protected String nonSecureRamStartForDie478 = "0x20034000";
	protected String  nonSecureRamEndForDie478 = "0x20043FFF";
	protected String  nonSecureRamSizeForDie478 = "0x10000";

	protected String ramStart = "0x30004000";
	protected String ramSize = "0x00003FA0";
	
	protected String itcmStart = "0x00000000";
	protected String itcmSize = "0x00010000";
	protected String dtcmStart = "0x20000000";
	protected String dtcmSize = "0x00010000";

	/**
	 * Stays UNKNOW only if a caller passes it through; the constructor always overwrites it.
	 */
	private IBootPathMiscellaneous.MemoryType memoryType = IBootPathMiscellaneous.MemoryType.UNKNOW;
	private String addressStart = "0x0";
	private String size = "0x0";
	/**
	 * Not computed from addressStart and size. Fillers must call setAddressEnd after construction.
	 */
	private String addressEnd = "0x0";

	/**
	 * Both of these remain UNKNOW unless a filler sets them after construction.
	 */
	private IBootPathMiscellaneous.CubeContext cubeContext = IBootPathMiscellaneous.CubeContext.UNKNOW;
	private IBootPathMiscellaneous.AreaType areType = IBootPathMiscellaneous.AreaType.UNKNOW;

	public RegionInfo(IBootPathMiscellaneous.MemoryType memoryType, String address, String size) {
		this.memoryType = memoryType;
		this.addressStart = address;
		this.size = size;
	}

	public IBootPathMiscellaneous.MemoryType getMemoryType() {
		return memoryType;
	}

	public void setMemoryType(IBootPathMiscellaneous.MemoryType memoryType) {
		this.memoryType = memoryType;
	}

	public IBootPathMiscellaneous.CubeContext getCubeContext() {
		return cubeContext;
	}

	public void setCubeContext(IBootPathMiscellaneous.CubeContext cubeContext) {
		this.cubeContext = cubeContext;
	}

	public IBootPathMiscellaneous.AreaType getAreType() {
		return areType;
	}

	public void setAreType(IBootPathMiscellaneous.AreaType areType) {
		this.areType = areType;
	}

	public String getAddressStart() {
		return addressStart;
	}

	public void setAddressStart(String address) {
		this.addressStart = address;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getAddressEnd() {
		return addressEnd;
	}

	public void setAddressEnd(String addressEnd) {
		this.addressEnd = addressEnd;
	}

	/**
	 * Removes every "0x" or "0X" occurrence, not only a leading prefix, then parses base 16. For
	 * example, "0x00003FA0" gives 16288. Null or empty input gives 0. Non-hex text or a value
	 * above the signed long range throws NumberFormatException.
	 */
	public Long getLongValue(String hexaAdress) {
		if (hexaAdress != null && !hexaAdress.isEmpty()) {
			return Long.parseLong(hexaAdress.replace("0x", "").replace("0X", ""), 16);
		} else {
			return 0L;
		}
	}

	/**
	 * Digits are uppercased, the prefix stays lowercase, and leading zeros are dropped, so 16288
	 * gives "0x3FA0". A null argument throws NullPointerException on unboxing, and negative values
	 * print as 16-digit two's complement.
	 */
	public String getStringValue(Long value) {
		String sValue = "0x";
		sValue += Long.toHexString(value).toUpperCase();
		return sValue;
	}
}
