package com.st.microxplorer.plugins.projectmanager.security.securityInterface;

/**
 * Each constant name is matched exactly against text, so renaming or removing one changes which
 * strings resolve and shifts the ordinals of the constants after it.
 */
public interface IBootPathMiscellaneous {
	public enum AreaType
	{
		UNKNOW,
		CODE_EXECUTION,
		RUN_CODE,
		NON_SECURE_CALLABLE,
		DATA_EXECUTION,
		CODE_DWL,
		CODE_IN_EXT_FLASH,
		CODE_BACKUP,
		CODE_DWL_S,
		CODE_DWL_NS,
		DATA_DWL,
		DATA_DWL_S,
		DATA_DWL_NS,
		CODE_SAVE,
		ROT,
		RUN_ROT,
		DWL_ROT,
		SCRATCH,
		BOOT_PATH_EXEC,
		BOOT_PATH_DWL,
		BOOT_PATH_IN_EXT_FLASH,
		PROJECT_MANAGER_DISPLAY,
		VECTOR_TABLE,
		RAM,
		RAM2,
		RAM3,
		SM_RAM,
		SM_FLASH_RESERVED,
		CONF_FLAG,
		RAM_ECC,
		NON_CACHEABLE_BUFFER, // read into map properties file
		ITCM, // read into map properties file
		DTCM, // read into map properties file
		APP_RAM, // read into map properties file
		;
		/**
		 * Exact, case-sensitive match on the constant name. Any unknown string, and also null
		 * (equals(null) is false), yields UNKNOW instead of an exception, so callers must test for
		 * UNKNOW.
		 */
		public static AreaType getEnumFromString(String sVal)
		{
			for (AreaType eBPT : AreaType.values()) {
				if (eBPT.name().equals(sVal)) return eBPT;
			}
			return UNKNOW;
		}
		/**
		 * Returns the constant name unchanged. A null argument throws NullPointerException. The
		 * same applies to every getStringFromEnum below.
		 */
		public static String getStringFromEnum(AreaType eVal)
		{
			return eVal.name();
		}				
	}
	/**
	 * SECURE and Secure, and NON_SECURE and NonSecure, are separate constants. Lookup is
	 * case-sensitive, so each spelling resolves only to itself and both must keep their exact
	 * case.
	 */
	public enum CubeContext
	{
		UNKNOW, // file (MAP, LD, MDK flash algo xml, project properties xml, map properties xml), application code, header
		LEGACY, // file (MAP, LD, MDK flash algo xml, project properties xml, map properties xml), application code, header
		SECURE, // file (project properties xml, map properties xml) not used now
		Secure , // file (MAP, LD, MDK flash algo xml, map properties xml), application code
		NonSecure, // file (MAP, LD, MDK flash algo xml, map properties xml)
		NON_SECURE, // application code, header
		Application, // file (MAP, LD, MDK flash algo xml, map properties xml)
		BOOT, // file (MAP, LD, MDK flash algo xml, map properties xml)
		ELOADER // file (MAP, LD, MDK flash algo xml, map properties xml)
		;
		public static CubeContext getEnumFromString(String sVal)
		{
			for (CubeContext eBPT : CubeContext.values()) {
				if (eBPT.name().equals(sVal)) return eBPT;
			}
			return UNKNOW;
		}
		public static String getStringFromEnum(CubeContext eVal)
		{
			return eVal.name();
		}				
	}
	/**
	 * The identifier text must match exactly: "FLASH_ORIGIN" gives FLASH_ORIGIN, but
	 * "flash_origin" gives UNKNOW.
	 */
	public enum LinkerIdForGCC
	{
		UNKNOW,
		FLASH,
		FLASH_ORIGIN,
		LENGTH,
		FLASH_LENGTH,
		FLASH_NSC_ORIGIN,
		FLASH_NSC_LENGTH,
		RAM, // read into map properties file
		RAM_LENGTH, // read into map properties file
		RAM_2, // read into map properties file
		RAM_2_LENGTH, // read into map properties file
		EXTRAM, // read into map properties file
		FLASH_RESERVED_ORIGIN,
		FLASH_RESERVED_LENGTH,
		;
		public static LinkerIdForGCC getEnumFromString(String sVal)
		{
			for (LinkerIdForGCC eBPT : LinkerIdForGCC.values()) {
				if (eBPT.name().equals(sVal)) return eBPT;
			}
			return UNKNOW;
		}
		public static String getStringFromEnum(LinkerIdForGCC eVal)
		{
			return eVal.name();
		}				
	}	
	/**
	 * Constant names are the IAR symbol names as written, leading and trailing underscores
	 * included, because lookup compares them character for character.
	 */
	public enum LinkerIdForIAR
	{
		UNKNOW,
		__ICFEDIT_intvec_start__,
		__ICFEDIT_region_ROM_start__,
		__ICFEDIT_region_ROM_end__,
		__ICFEDIT_region_ROM_NSC_start__,
		__ICFEDIT_region_ROM_NSC_end__,
		__region_ROM_NS_start__,
		__region_ROM_NS_end__,
		__ICFEDIT_region_RAM_start__, // read into map properties file
		__ICFEDIT_region_RAM_2_start__, // read into map properties file
		__ICFEDIT_region_RAM_end__, // read into map properties file
		__ICFEDIT_region_RAM_2_end__, // read into map properties file
		__ICFEDIT_region_ROM_RESERVED_start__,
		__ICFEDIT_region_ROM_RESERVED_end__,
		__region_RAM_D1_start__, // read into map properties file
		__region_RAM_D1_end__, // read into map properties file
		__intvect_start__,
		__region_RAM_start__, // read into map properties file
		__region_RAM_end__, // read into map properties file
		__ICFEDIT_region_CONF_FLAG_start__, // read into map properties file
		__ICFEDIT_region_CONF_FLAG_end__, // read into map properties file
		__ICFEDIT_region_RAMECC_HANDLE_start__, // read into map properties file
		__ICFEDIT_region_RAMECC_HANDLE_end__, // read into map properties file
		NONCACHEABLEBUFFER_start, // read into map properties file
		NONCACHEABLEBUFFER_end, // read into map properties file
		NONCACHEABLEBUFFER_size, // read into map properties file
		;
		public static LinkerIdForIAR getEnumFromString(String sVal)
		{
			for (LinkerIdForIAR eBPT : LinkerIdForIAR.values()) {
				if (eBPT.name().equals(sVal)) return eBPT;
			}
			return UNKNOW;
		}
		public static String getStringFromEnum(LinkerIdForIAR eVal)
		{
			return eVal.name();
		}				
	}
	/**
	 * Lookup follows the same exact-name rule: "ER_IROM1" resolves, and "er_irom1" falls back to
	 * UNKNOW.
	 */
	public enum LinkerIdForKeil
	{
		UNKNOW,
		LOAD_FLASH,
		LR_IROM1,
		ER_ROM,
		ER_IROM1,
		LR_IROM2,
		ER_IROM2,
		RW_RAM, // read into map properties file
		RW_IRAM1, // read into map properties file
		DATA_2_START, // read into map properties file
		DATA_2_SIZE, // read into map properties file
		RESERVED_AREA_START,
		RESERVED_AREA_SIZE,
		;
		public static LinkerIdForKeil getEnumFromString(String sVal)
		{
			for (LinkerIdForKeil eBPT : LinkerIdForKeil.values()) {
				if (eBPT.name().equals(sVal)) return eBPT;
			}
			return UNKNOW;
		}
		public static String getStringFromEnum(LinkerIdForKeil eVal)
		{
			return eVal.name();
		}				
	}	
    /**
     * UNKNOW is the fallback for unmatched strings, not a kind of memory.
     */
    public enum MemoryType
    {
	    UNKNOW,
	    /**
	     * System memory
	     */
	    SYSTEM_FLASH,
	
	    /**
	     * User internal Flash
	     */
	    USER_FLASH,
    	
	    /**
	     * User Secure internal Flash
	     */
	    USER_FLASH_S,
	
	    /**
	     * User Non Secure internal Flash
	     */
	    USER_FLASH_NS,
	
	    /**
	     * RAM: MCU internal or external memory
	     */
	    RAM,
	
	    /**
	     * External Flash
	     */
	    EXTERN_FLASH,
	
	    /**
	     * External RAM
	     */
	    EXTERN_RAM, // read into map properties file
	    ITCM, // read into map properties file
	    DTCM, // read into map properties file
	    ;
	    public static MemoryType getEnumFromString(String sVal)
		{
			for (MemoryType eBPT : MemoryType.values()) {
				if (eBPT.name().equals(sVal)) return eBPT;
			}
			return UNKNOW;
	    }
	    public static String getStringFromEnum(MemoryType eVal)
		{
			return eVal.name();
	    }
    }
	/**
	 * TRAILER_MAX_SIZE and UNIT_SIZE are marked as not used, yet they still resolve from text.
	 * Removing them would turn those strings into UNKNOW and shift later ordinals.
	 */
	public enum SmakSymbol
	{
	    UNKNOW,
	    SECTOR_SIZE,
	    CODE_OFFSET,
	    CODE_SIZE, 
	    RESERVED_AREA_OFFSET, 
	    RESERVED_AREA_SIZE,
	    IMAGE_HEADER_SIZE,		    
		TRAILER_MAX_SIZE, // not used
		UNIT_SIZE, // not used
		RAM_S_NS_IF_SIZE,
		RAM_S_END,	
		;
	    public static SmakSymbol getEnumFromString(String sVal)
		{
			for (SmakSymbol eBPT : SmakSymbol.values()) {
				if (eBPT.name().equals(sVal)) return eBPT;
			}
			return UNKNOW;
	    }
	    public static String getStringFromEnum(SmakSymbol eVal)
		{
			return eVal.name();
	    }    	
	}
	/**
	 * Some sizes exist in two spellings, for example CONF_FLAG_size and __RAM_CONF_FLAG_SIZE. They
	 * are distinct constants, and lookup never treats one as the other.
	 */
	public enum BootPathSymbol
	{
	    UNKNOW,
	    SECTOR_SIZE,
	    CODE_OFFSET,
	    CODE_SIZE, 
	    PARTITION_START,
	    IMAGE_HEADER_SIZE,		    
		TRAILER_MAX_SIZE, // not used
		UNIT_SIZE, // not used
		NONCACHEABLEBUFFER_size, // read into map properties file
		__RAM_NONCACHEABLEBUFFER_SIZE, // read into map properties file
		CONF_FLAG_size, // read into map properties file
		__RAM_CONF_FLAG_SIZE, // read into map properties file
		RAMECC_HANDLER_size, // read into map properties file
		__RAM_RAMECC_HANDLER_SIZE, // read into map properties file
		__RAM, // read into map properties file
		__RAM_SIZE, // read into map properties file
		APP_RAM_START, // read into map properties file
		APP_RAM_SIZE, // read into map properties file
	    ;
	    public static BootPathSymbol getEnumFromString(String sVal)
		{
			for (BootPathSymbol eBPT : BootPathSymbol.values()) {
				if (eBPT.name().equals(sVal)) return eBPT;
			}
			return UNKNOW;
	    }
	    public static String getStringFromEnum(BootPathSymbol eVal)
		{
			return eVal.name();
	    }    	
	}
}
