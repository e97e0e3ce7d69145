/*
 * Collects the fixed strings, numbers and arrays that the project manager engine shares: key names
 * for saved project settings, toolchain and compiler names with their index codes, folder and file
 * names for generated projects, ini section and key names, memory region names, and the keys and
 * labels of the secure boot path settings. The type has no state and no methods. As in any
 * interface, every field is implicitly public, static and final, and the constants of
 * PluginViewConstants are visible through it as well. Several groups are only meaningful together,
 * such as the parallel middleware arrays and the per-toolchain arrays. A change to one array in
 * such a group keeps the pairs right only if it is made at the same position in each array.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.microxplorer.plugin.PluginViewConstants;

import java.io.File;

/**
 * @brief Simple interface which defines constants used for the project manager engine
 *
 */
public interface EngineConstants extends PluginViewConstants{

  /* Default constants */
  static public final String Default_ProjectFileNameCte="Untitled";

  /**
   * FileVersion_ForCubeIDE on the next line is a separate literal, "3.1". Both are static final
   * Strings set from literals, so they are compile-time constants whose values are copied into
   * every class that reads them. A changed value reaches those classes only after they are
   * recompiled.
   */
  public static final String FileVersion="3.0";
  static public final String FileVersion_ForCubeIDE="3.1";

  /* Property used to register call back in the Configuration file manager interface */
  static public final String PropertyName_registerCallBackCte="ProjectManager.RegisterCallBack";
  
  /* Property used to know if project is coming from an example */
  static public final String PropertyName_Example_Source="ProjectManager.ExampleSource";

  /* Property used to define some project saved information */
  static public final String PropertyName_ProjectNameCte="ProjectManager.ProjectName";
  /**
   * The stored key ends in lower-case "functionlistsort" even though the field name has a capital
   * L. Java string equality is case-sensitive, so a spelling such as
   * "ProjectManager.FunctionListSort" is a different key.
   */
  static public final String PropertyName_functionlistCte="ProjectManager.functionlistsort";
  static public final String PropertyName_ProjectPathCte="ProjectManager.ProjectPath";

  /* Property used to store the ST device tree location path */
  static public final String PropertyName_DeviceTreeLocationCte="ProjectManager.DeviceTreeLocation";

  /* Property used to store the deviceTree for the same project for CortexM */
  static public final String PropertyName_DeviceTreeLocationCortexMCte="ProjectManager.DeviceTreeLocationCortexM";

  /* Properties used to store toolchain information */
  static public final String PropertyName_ToolChainLocationCte="ProjectManager.ToolChainLocation";
  static public final String PropertyName_TargetToolchainCte="ProjectManager.TargetToolchain";
  /**
   * TargetToolchain and ComputerToolchain are two separate keys. The boolean
   * ComputerToolchain_DefaultCte further down, which is false, shares this key's name stem.
   */
  static public final String PropertyName_ComputerToolchainCte="ProjectManager.ComputerToolchain";

  /* Properties used to store device information */
  static public final String PropertyName_DeviceIdCte="ProjectManager.DeviceId";
  static public final String PropertyName_FirmwarePackageCte="ProjectManager.FirmwarePackage";
  static public final String PropertyName_CustomerFirmwarePackageCte="ProjectManager.CustomerFirmwarePackage";
  /**
   * The stored tail is "DefaultFWLocation", with D and FW in capitals, unlike the field name's
   * lower-case defaultFW. Code refers to the field name, while the text is what gets stored.
   */
  static public final String PropertyName_defaultFWLocationCte="ProjectManager.DefaultFWLocation";
  /**
   * Among the firmware keys, only LastFirmware has a default constant here,
   * LastFirmware_DefaultCte, which is true. FirmwarePackage, CustomerFirmwarePackage and
   * DefaultFWLocation have none.
   */
  static public final String PropertyName_LastFirmwareCte="ProjectManager.LastFirmware";

  /* Properties used to generate code information */
  static public final String PropertyName_ProjectBuildCte="ProjectManager.ProjectBuild";
  static public final String PropertyName_ProjectFileNameCte="ProjectManager.ProjectFileName";
  /**
   * PropertyName_LibraryCopy further down holds this same text, "ProjectManager.LibraryCopy", so
   * the two fields are one key under two names. The int default LibraryCopy_DefaultCte is 0, the
   * same number as LibraryCopy_WholeUsedCte.
   */
  static public final String PropertyName_LibraryCopyCte="ProjectManager.LibraryCopy";
  /**
   * This is the only field in its group without the Cte suffix, but its value still begins with
   * the ProjectManager. prefix.
   */
  static public final String PropertyName_ProjectStructure = "ProjectManager.ProjectStructure";
  static public final String PropertyName_CoupleFileCte="ProjectManager.CoupleFile";
  static public final String PropertyName_BackupPreviousCte="ProjectManager.BackupPrevious";
  /**
   * Of the boolean defaults paired with this group, only KeepUserCode and DeletePrevious are true.
   * ProjectBuild, CoupleFile, BackupPrevious and SaveConfiguration default to false.
   */
  static public final String PropertyName_KeepUserCodeCte="ProjectManager.KeepUserCode";
  static public final String PropertyName_DeletePreviousCte="ProjectManager.DeletePrevious";
  static public final String PropertyName_SaveConfigurationCte="ProjectManager.SaveConfiguration";

  /* Properties used for advanced settings */
  static public final String PropertyName_HeapSizeCte="ProjectManager.HeapSize";
  static public final String PropertyName_StackSizeCte="ProjectManager.StackSize";
  static public final String PropertyName_UnderRootCte="ProjectManager.UnderRoot";
  static public final String PropertyName_NoMainCte="ProjectManager.NoMain";
  static public final String PropertyName_PreviousToolChainCte="ProjectManager.PreviousToolchain";
  static public final String PropertyName_FreePinsCte="ProjectManager.FreePins";
  static public final String PropertyName_HalAssertFullCte="ProjectManager.HalAssertFull";
  static public final String PropertyName_CompilerOptimizeCte="ProjectManager.CompilerOptimize";
  static public final String PropertyName_AskForMigrateCte="ProjectManager.AskForMigrate";
  /**
   * This key sits under the plain ProjectManager. prefix. PropertyName_STM32CubeProgrammerPath
   * further down holds a different key under ProjectManager.BootPath., so the two texts never
   * compare equal and are stored separately.
   */
  static public final String PropertyName_STM32CubeProgrammerCte="ProjectManager.STM32CubeProgrammerPath";
  static public final String PropertyName_MultiThreaded="ProjectManager.MultiThreaded";
  static public final String PropertyName_ThreadSafeStrategy="ProjectManager.ThreadSafeStrategy";

  /**
   * This is the only key here with the MxCube prefix instead of ProjectManager, so a prefix test
   * for "ProjectManager." does not match it.
   */
  static public final String PropertyName_FileMxVersionCte="MxCube.Version";

  /**
   * Both graphics keys begin with "VP_GRAPHICS_VS-" and end with ".Signal", differing only in the
   * middle part. A test on the shared prefix or suffix alone cannot tell them apart.
   */
  static public final String PROPERTY_NAME_GRAPHICS_TGFX_SIGNAL = "VP_GRAPHICS_VS-Touch-GFX.Signal";
  static public final String PROPERTY_NAME_GRAPHICS_STEMWIN_SIGNAL = "VP_GRAPHICS_VS-STemWin.Signal";

  /* Properties used to specified template paths */
  static public final String PropertyName_TemplateSourcePathCte="ProjectManager.TemplateSourcePath";
  /**
   * The source and destination path keys each have a matching flag key below, UseDefaultSourcePath
   * and UseDefaultDestinationPath. TemplatesList has no such flag.
   */
  static public final String PropertyName_TemplateDestinationPathCte="ProjectManager.TemplateDestinationPath";
  static public final String PropertyName_TemplatesListCte="ProjectManager.TemplatesList";
  static public final String PropertyName_UseDefaultSourcePathCte="ProjectManager.UseDefaultSourcePath";
  static public final String PropertyName_UseDefaultDestinationPathCte="ProjectManager.UseDefaultDestinationPath";

  /* MXCUBE variable used during the code generation */
  static public final String PropertyName_IOC_ORIGIN = "ProjectManager.iocOrigin";

  /**
   * The field name has a double l, but the value "MotorControl" has a single one. Any comparison
   * sees only the value.
   */
  static public final String MotorControllProject = "MotorControl";

  /* Property related to boot path option  */
  static public final String PropertyName_MainLocationCte = "ProjectManager.MainLocation";
  /**
   * MainLocation and BootMode are plain ProjectManager keys, separate from the
   * ProjectManager.BootPath. family further down.
   */
  static public final String PropertyName_BootMode = "ProjectManager.BootMode";
  /* Example only variables component */
  static public final String PropertyName_Example = "ProjectManager.Example";

  /* Library packaging options only variables component */
  static public final String PropertyName_LibraryCopy = "ProjectManager.LibraryCopy";

  /**
   * This key has three parts, with LPBAM in the middle. Splitting on the dots gives
   * ProjectManager, LPBAM and generateCode, whereas most keys here split into two parts.
   */
  static public final String PropertyName_LPBAM_CodeGeneratedSettings = "ProjectManager.LPBAM.generateCode";

  /* Project User's define Script */
  static public final String PropertyName_UAScriptBeforePathCte="ProjectManager.UAScriptBeforePath";
  static public final String PropertyName_UAScriptAfterPathCte="ProjectManager.UAScriptAfterPath";

  /**
   * The labels are in display order, and both arrays start with "Open Folder" at index 0. The full
   * array puts "Open Project" at index 1, so "Close" is at index 1 here but at index 2 there. A
   * chosen index must therefore be read against the array that was shown.
   */
  static public final Object[] ButtonOptionsCte= {"Open Folder", "Close"};
  static public final Object[] ButtonFullOptionsCte= {"Open Folder", "Open Project", "Close"};

  /**
   * Every IAR toolchain name starts with "EWARM", so startsWith(IDEName_IARCte) is true for each
   * versioned name down to "EWARM V7". An equals test on "EWARM" matches only this plain name.
   */
  static public final String IDEName_IARCte="EWARM";
  static public final String IDEName_IARV8Cte="EWARM V8";
  static public final String IDEName_IARV832Cte="EWARM V8.32";
  static public final String IDEName_IARV850Cte="EWARM V8.50";
  static public final String IDEName_IARV920Cte="EWARM V9.20";
  static public final String IDEName_IARV930Cte="EWARM V9.30";
  static public final String IDEName_IARV940Cte="EWARM V9.40";
  static public final String IDEName_IARV7Cte="EWARM V7";
  /**
   * These version strings keep a two-digit fraction, and "6.70" as text does not equal "6.7". The
   * L0/L1 and F334 variants, "7.20" and "7.10", are separate values beside the default.
   */
  static public final String IDEVersion_IARCte="6.70";
  static public final String IDEVersionL0_L1_IARCte="7.20";
  static public final String IDEVersionF334_IARCte="7.10";
  static public final int IDEIndex_IARCte=0;

  /**
   * Every Keil name from "MDK-ARM" to "MDK-ARM V5.39" starts with the plain name, as does
   * IDEMdkArm_4_73Cte. IDEMDKGPDSCCte, "MDK-GPDSC", does not.
   */
  static public final String IDEName_KeilCte="MDK-ARM";
  static public final String IDEName_Keilv4Cte="MDK-ARM V4";
  static public final String IDEName_Keilv5Cte="MDK-ARM V5";
  static public final String IDEName_Keilv527Cte="MDK-ARM V5.27";
  static public final String IDEName_Keilv537Cte="MDK-ARM V5.37";
  static public final String IDEName_Keilv532Cte="MDK-ARM V5.32";
  static public final String IDEName_Keilv539Cte="MDK-ARM V5.39";
  static public final String IDEVersion_KeilCte="4.73";
  static public final String IDEVersionL0_KeilCte="5.10";
  /**
   * "MDK-ARM 4.73" is the same text as IDEName_KeilCte + " " + IDEVersion_KeilCte, but it is its
   * own literal. Changing either of those two fields leaves this one as it is.
   */
  static public final String IDEMdkArm_4_73Cte="MDK-ARM 4.73";
  static public final int IDEIndex_KeilCte=1;
  /**
   * Keil and Keil V5 share index 1, so the index alone cannot tell them apart and only the name
   * separates them.
   */
  static public final int IDEIndex_Keilv5Cte=1;
  
  
  static public final String IDEName_TrueStudioCte="TrueSTUDIO";
  static public final String IDEVersion_TrueStudioCte="4.3.1";
  static public final String IDEVersionL0_TrueStudioCte="5.0";
  /**
   * TrueSTUDIO's index 4 sits between 3, which SW4STM32 and VS Code share, and RIDE at 5. Like
   * those three, it appears in neither Supported_IDEListCte nor AllSupported_IDEListCte.
   */
  static public final int IDEIndex_TrueStudioCte=4;

  static public final String IDEName_SW4STM32Cte="SW4STM32";
  static public final String IDEVersion_SW4STM32Cte="";
  static public final int IDEIndex_SW4STM32Cte=3;

  static public final String IDEName_VSCODECte="VS Code Compatible";
  /**
   * This index is 3, the same as IDEIndex_SW4STM32Cte. A switch that used both constants as case
   * labels would not compile, because Java rejects duplicate case values.
   */
  static public final int IDEIndex_VSCODECte=3;

  static public final String IDEName_CUBEIDECte="STM32CubeIDE";
  /**
   * CubeIDE has index 2. Its name "STM32CubeIDE" is also the text of CUBE_IDE_CTE and the folder
   * inside SubFolder_CubeIDEToolChainCte.
   */
  static public final int IDEIndex_CUBEIDECte=2;

  static public final String IDEName_RideCte="RIDE";
  static public final String IDEVersion_RideCte="";
  static public final int IDEIndex_RideCte=5;
  
  static public final String IDEName_MakefileCte="Makefile";
  static public final String IDEName_CMakeCte="CMake";
  /**
   * Makefile is index 6 and CMake 7. In AllSupported_IDEListCte they sit at positions 3 and 4, and
   * in Supported_IDEListCte at 2 and 3, so these indexes are not subscripts into either array.
   */
  static public final int IDEIndex_MakefileCte=6;
  static public final int IDEIndex_CMakeCte=7;

  static public final String IDEthirdpartyCte = "STM32" ;

  static public final String IDEGPDSCCte="GPDSC";
  /**
   * There are three GPDSC texts: the plain "GPDSC", a longer display text for other toolchains,
   * and "MDK-GPDSC", which does not start with IDEName_KeilCte.
   */
  static public final String IDEOtherGPDSCCte="Other Toolchains (GPDSC)";
  static public final String IDEMDKGPDSCCte="MDK-GPDSC";

  static final public String GCCCompilerCte = "GCC";
  /**
   * Holds "G++", the C++ counterpart of GCCCompilerCte's "GCC".
   */
  static final public String CPPCompiletCte = "G++";
  static public final String KeilCte = "Keil";
  static public final String KEILCompilerCte = "ARMCC";
  /**
   * KEILCompilerCte and ARMCompilerCte both hold "ARMCC", while KeilCte holds "Keil".
   * PdscCompilerNames uses ARMCompilerCte at position 1, so either compiler constant yields the
   * same string there.
   */
  static public final String ARMCompilerCte = "ARMCC";
  static public final String IARCompilerCte = "IAR";
  static public final String TaskingCompilerCte = "Tasking";
  /**
   * Tasking and GHS appear in no array in this interface, because PdscCompilerNames is built only
   * from IAR, ARMCC and GCC.
   */
  static public final String GreenHillsCompilerCte = "GHS";  
  
  static public final String RamCte="RAM";
  static public final String FlashCte="FLASH";

  /**
   * "FLASH_NSC" starts with FlashCte's "FLASH", so a startsWith test for FLASH accepts it while
   * equals does not.
   */
  static public final String FlashNSCCte="FLASH_NSC";
  static public final String CodeInExtFlashCte="CODE_IN_EXT_FLASH";

  /**
   * Most region names end in _REGION, but CODE_EXECUTION, CODE_DWL, CODE_BACKUP and the three
   * _AREA names do not. An endsWith("ROT_REGION") test matches three values: ROT_REGION,
   * RUN_ROT_REGION and DOWNLOAD_ROT_REGION.
   */
  public final static String RunRotRegionCte = "RUN_ROT_REGION";
  public final static String RotRegionCte = "ROT_REGION";
  public final static String RunCodeRegionCte = "RUN_CODE_REGION";
  public final static String CodeExecutionRegionCte = "CODE_EXECUTION";
  public final static String DownloadRotRegionCte = "DOWNLOAD_ROT_REGION";
  public final static String ScratchRegionCte = "SCRATCH_REGION";
  public final static String DownloadCodeRegionCte = "CODE_DWL";  
  public final static String CodeBackupRegionCte = "CODE_BACKUP";
  public final static String DownloadSecureCodeRegionCte = "DOWNLOAD_SECURE_CODE_REGION";
  public final static String DownloadNonSecureCodeRegionCte = "DOWNLOAD_NON_SECURE_CODE_REGION";
  public final static String DownloadSecureDataRegionCte = "DOWNLOAD_SECURE_DATA_REGION";
  public final static String DownloadNonSecureDataRegionCte = "DOWNLOAD_NON_SECURE_DATA_REGION";
  public final static String FwDownloadRegionCte = "FW_DOWNLOAD_REGION";
  public final static String DataDownloadCte = "DATA_DOWNLOAD_REGION";
  public final static String NsReservedAreaCte = "NS_RESERVED_AREA";
  public final static String Ram2AreaCte = "RAM2_AREA";
  /**
   * FLASH_RESERVED_AREA also starts with "FLASH", so startsWith(FlashCte) picks it up along with
   * FLASH and FLASH_NSC.
   */
  public final static String FlashReservedAreaCte = "FLASH_RESERVED_AREA";

  static public final String ItcmCte="ITCM";
  static public final String DtcmCte="DTCM";

  /**
   * This array has four names, the same as AllSupported_IDEListCte without STM32CubeIDE. Entries
   * after Keil therefore shift by one between the two arrays: Makefile is at 2 here and at 3
   * there.
   */
  static public final String[] Supported_IDEListCte={IDEName_IARCte, IDEName_KeilCte,IDEName_MakefileCte,IDEName_CMakeCte};
  static public final String[] AllSupported_IDEListCte={IDEName_IARCte, IDEName_KeilCte, IDEName_CUBEIDECte, IDEName_MakefileCte,IDEName_CMakeCte};

  /**
   * CompilerFolderNames, PdscCompilerNames and Supported_VersionListCte each have five entries,
   * the length of AllSupported_IDEListCte. Read by position against it, entries 2 to 4
   * (STM32CubeIDE, Makefile, CMake) give folder "GCC", compiler "GCC" and version "1". Entry 1,
   * MDK-ARM, gives "Keil", "ARMCC" and "4.73".
   */
  static public final String[] CompilerFolderNames={"IAR", "Keil", "GCC", "GCC", "GCC"};

  static public final String[] PdscCompilerNames={IARCompilerCte, ARMCompilerCte, GCCCompilerCte, GCCCompilerCte, GCCCompilerCte};
  /**
   * Positions 0 and 1 reuse the base IAR and Keil version constants, "6.70" and "4.73", not the L0
   * or F334 variants.
   */
  static public final String[] Supported_VersionListCte={IDEVersion_IARCte, IDEVersion_KeilCte, "1", "1", "1"};


  static public final String NoFirmwareAvailableCte = "No Firmware Available";

  /* Hal driver group names */
  static public final String STM32F4_HAL_GROUP = "STM32F4xx_HAL_Driver";
  /**
   * HAL group names are the family code plus "xx_HAL_Driver", so F4 gives "STM32F4xx_HAL_Driver".
   * Only F4, F2, F3 and L0 have constants here.
   */
  static public final String STM32F2_HAL_GROUP = "STM32F2xx_HAL_Driver";
  static public final String STM32F3_HAL_GROUP = "STM32F3xx_HAL_Driver";
  static public final String STM32L0_HAL_GROUP = "STM32L0xx_HAL_Driver";


  /* Vendor Name */
  static public final String ST_MICRO_VENDOR_NAME = "STMicroelectronics";

  /* Group Name */
  static public final String MIDDLEWARE_GROUP_NAME = "Middlewares";
  /**
   * MIDDLEWARE_GROUP_NAME, "Middlewares", is not in MIDDLEWARES_GROUP_NAMES. The per-library names
   * from here down are, and they use mixed case such as "FreeRTOS", "LwIP" and "mbedTLS".
   */
  static public final String FREERTOS_GROUP_NAME = "FreeRTOS";
  static public final String LWIP_GROUP_NAME = "LwIP";
  static public final String FATFS_GROUP_NAME = "FatFs";
  static public final String TOUCHSENSING_GROUP_NAME = "TouchSensing";
  static public final String MBEDTLS_GROUP_NAME = "mbedTLS";
  static public final String LIBJPEG_GROUP_NAME = "LibJPEG";
  /**
   * The USB device group name is "USB_Device_Library", while the MIDDLEWARES entry at the same
   * position is "USB_Device". On the host side, "USB_HOST" pairs with "USB_Host_Library", so
   * neither can be derived from the other by a case change.
   */
  static public final String USB_DEVICE_LIBRARY_GROUP_NAME = "USB_Device_Library";
  static public final String USB_HOST_LIBRARY_GROUP_NAME = "USB_Host_Library";
  static public final String PDM2PCM_GROUP_NAME = "PDM2PCM";
  static public final String OPENAMP_GROUP_NAME = "OpenAmp";
  static public final String STM32_WPAN_GROUP_NAME = "STM32_WPAN";
  static public final String STM32_BLE_GROUP_NAME = "STM32_BLE";
  static public final String LORAWAN_NAME = "LoRaWAN";
  static public final String SUBGHZ_PHY_NAME = "SubGHz_Phy";
  static public final String SIGFOX_NAME = "Sigfox";
  static public final String KMS_GROUP_NAME = "KMS";
  static public final String THREADX_GROUP_NAME = "ThreadX";
  static public final String FILEX_GROUP_NAME = "FileX";
  static public final String LEVELX_GROUP_NAME = "LevelX";
  static public final String NETXDUO_GROUP_NAME = "NetXDuo";
  static public final String USBX_GROUP_NAME = "USBX";
  /**
   * The two external memory names differ only by the _APPLI suffix. "EXTMEM_MANAGER" is a prefix
   * of "EXTMEM_MANAGER_APPLI", so only an exact comparison tells them apart.
   */
  static public final String EXTMEM_GROUP_NAME = "EXTMEM_MANAGER";
  static public final String EXTMEM_APPLI_GROUP_NAME = "EXTMEM_MANAGER_APPLI";
  static public final String SECURE_MANAGER_API_GROUP_NAME = "SECURE_MANAGER_API";

  /**
   * This array runs parallel to MIDDLEWARES_GROUP_NAMES: both hold 24 entries in the same order,
   * so index i names the same middleware in each. For example, 4 maps "USB_Device" to
   * "USB_Device_Library" and 16 maps "ThreadX" to "ThreadX". An entry added to only one array
   * pairs every later entry with the wrong partner. final fixes only the array reference, so
   * elements can still be assigned, and any such write is seen by every reader.
   */
  static public final String[] MIDDLEWARES= { "FATFS", "FREERTOS", "LWIP", "MBEDTLS", "USB_Device", "USB_HOST", "LIBJPEG", "TOUCHSENSING", "PDM2PCM", "OPENAMP", "STM32_WPAN", "STM32_BLE","LoRaWAN","SubGHz_Phy", "Sigfox", "KMS", "ThreadX", "FileX", "LevelX", "NetXDuo", "USBX", "SECURE_MANAGER_API","EXTMEM_MANAGER","EXTMEM_MANAGER_APPLI" };
  static public final String[] MIDDLEWARES_GROUP_NAMES= { FATFS_GROUP_NAME, FREERTOS_GROUP_NAME, LWIP_GROUP_NAME, MBEDTLS_GROUP_NAME, USB_DEVICE_LIBRARY_GROUP_NAME, USB_HOST_LIBRARY_GROUP_NAME, LIBJPEG_GROUP_NAME, TOUCHSENSING_GROUP_NAME, PDM2PCM_GROUP_NAME, OPENAMP_GROUP_NAME, STM32_WPAN_GROUP_NAME, STM32_BLE_GROUP_NAME,LORAWAN_NAME,SUBGHZ_PHY_NAME, SIGFOX_NAME, KMS_GROUP_NAME, THREADX_GROUP_NAME, FILEX_GROUP_NAME, LEVELX_GROUP_NAME, NETXDUO_GROUP_NAME, USBX_GROUP_NAME, SECURE_MANAGER_API_GROUP_NAME, EXTMEM_GROUP_NAME, EXTMEM_APPLI_GROUP_NAME };

  
  /* THIRD_PARTY REPO */
  static public final String THIRD_PARTIES_REPOSITORY = "ThirdParties";

  /**
   * The codes are built from LibraryCopy_WholeUsedCte plus 1, 2 and 3, giving 0, 1, 2 and 3.
   * Changing the base shifts all four together while keeping them consecutive.
   */
  static public final int LibraryCopy_WholeUsedCte = 0;
  static public final int LibraryCopy_NeededCte = LibraryCopy_WholeUsedCte+1;
  static public final int LibraryCopy_ReferenceCte = LibraryCopy_WholeUsedCte+2;
  static public final int LibraryPackUsedCte = LibraryCopy_WholeUsedCte+3;
  
  /**
   * These are plain codes, not bit flags. Appli is 3 and Boot is 4, yet Project_AppliBootCte is 6,
   * not 3|4 = 7. A combined layout must be named by its own constant rather than built with OR.
   */
  static public final int Project_DefaultCte = 0;
  static public final int Project_SecureCte = 1;
  static public final int Project_NSecureCte = 2;
  /**
   * -1 lies outside the 0 to 21 range of every other Project_ code, so a value < 0 test separates
   * it from all of them.
   */
  static public final int Project_INVALIDCte = -1;
  static public final int Project_AppliCte = 3;
  static public final int Project_BootCte = 4;
  static public final int Project_ExtMemCte = 5;

  static public final int Project_AppliBootCte = 6;
  static public final int Project_AppliExtMemCte = 7;
  static public final int Project_BootExtMemCte = 8;
  static public final int Project_BootAppliExtMemCte = 9;
  
  /**
   * Codes 10 to 21 mix single and combined layouts of FSBL, AppS, AppNS and ExtMem, with no
   * ordering by part count. Project_FSBL is 16 and Project_AppSCte is 18, both after several
   * combined codes.
   */
  static public final int Project_AppliNSCte = 10;
  static public final int Project_AppS_AppNSCte = 11;
  static public final int Project_FSBL_AppSCte = 12;
  static public final int Project_FSBL_AppNSCte = 13;
  static public final int Project_FSBL_ExtMemCte = 14;
  static public final int Project_AppS_ExtMemCte = 15;
  static public final int Project_FSBL = 16;
  static public final int Project_FSBL_AppS_AppNSCte = 17;
  static public final int Project_AppSCte = 18;
  static public final int Project_FSBL_AppS_AppNS_ExtMem = 19;  
  static public final int Project_AppNS_ExtMem = 20;
  static public final int Project_FSBL_AppNS_ExtMem = 21;  

  /* Compiler Optimize Index */
  static public final int CompilerOptimize_SizeCte = 0;
  /**
   * Size is 0, speed 1 and balanced 3, with no name for 2. The indexes are not a dense range, so
   * they cannot double as positions in a three-entry list.
   */
  static public final int CompilerOptimize_SpeedCte = 1;
  static public final int CompilerOptimize_BalancedCte = 3;

  /* Default values */
  static public final boolean ComputerToolchain_DefaultCte=false;
  /**
   * Each default shares its key's name stem, so LastFirmware_DefaultCte goes with
   * PropertyName_LastFirmwareCte. HalFullAssert_DefaultCte swaps the word order of
   * PropertyName_HalAssertFullCte.
   */
  static public final boolean LastFirmware_DefaultCte=true;
  static public final boolean ProjectBuild_DefaultCte=false;
  static public final int LibraryCopy_DefaultCte=0;
  static public final boolean CoupleFile_DefaultCte=false;
  static public final boolean BackupPrevious_DefaultCte=false;
  static public final boolean KeepUserCode_DefaultCte=true;
  static public final boolean DeletePrevious_DefaultCte=true;
  static public final boolean SaveConfiguration_DefaultCte=false;
  static public final boolean FreePins_DefaultCte=false;
  static public final boolean HalFullAssert_DefaultCte=false;
  /**
   * These two fields are declared final static rather than static final. Modifier order has no
   * effect in Java.
   */
  public final static int CompilerOptimize_DefaultCte=6;
  public final static boolean AskForMigrate_DefaultCte=true;

  /* File extension */
  static public final String ProjectFile_ExtensionCte=".ioc";

  /* Default Sub folder names */
  static final public String SubFolder_DriverCte="/Drivers";
  /**
   * Sub-folder texts come in three forms: a leading slash only ("/Documentation"), a trailing
   * slash only ("Drivers/BSP/"), or neither ("Utilities"). "<root>" + SubFolder_DocCte gives
   * "<root>/Documentation", whereas a trailing-slash form is appended after a base that already
   * ends in a slash.
   */
  static final public String SubFolder_DocCte="/Documentation";
  static final public String IdeGroupName_DocCte="Documentation";
  /**
   * "Middlewares/ST/" + "touchgfx" gives the text of SubFolder_MiddlewarestouchgfxCte, but that
   * field is written as a separate literal.
   */
  static final public String SubFolder_MiddlewaresStCte="Middlewares/ST/";
  static final public String SubFolder_Projects_Common_WpanCte="Projects/";
  static final public String SubFolder_MiddlewarestouchgfxCte="Middlewares/ST/touchgfx";
  /**
   * The field name spells Floder. Its value "Middlewares/Third_Party/" has the same shape as
   * SubFolder_MiddlewaresStCte, with Third_Party in place of ST.
   */
  static final public String SubFloder_MiddlewaresThird_PartyCte ="Middlewares/Third_Party/";
  static final public String SubFolder_BSPCte="Drivers/BSP/";
  /**
   * The value equals SubFolder_BSPCte + "Components/", that is "Drivers/BSP/Components/", written
   * as a second literal.
   */
  static final public String SubFolder_BspComponentCte="Drivers/BSP/Components/";
  /**
   * "_board/", "_extBoard/" and "_parts/" start with an underscore and end with a slash, so a name
   * plus boardCte reads as "<name>_board/".
   */
  static final public String boardCte="_board/";
  static final public String ExtensionBoardCte="_extBoard/";
  static final public String BoardPartsCte="_parts/";
  static final public String SubFolder_BspDriverCte="Drivers/";
  /**
   * SubFolder_BspDriverCte and SubFolder_DeviceDriverCte both hold "Drivers/". They are separate
   * fields, so giving one a new value leaves the other unchanged.
   */
  static final public String SubFolder_DeviceDriverCte="Drivers/";
  static final public String SubFolder_UtilitiesWithoutSeparatorCte="Utilities";
  static final public String SubFolder_UtilitiesCte="Utilities/";
  static final public String SubFolder_CMSISCte="/Drivers/CMSIS";
  /**
   * SubFolder_CMSISCte "/Drivers/CMSIS" and SubFolder_SubCMSISCte "Drivers/CMSIS/" name one path
   * in the two slash styles. SubFolder_CMSISIncludeCte is the first of these plus "/Include".
   */
  static final public String SubFolder_SubCMSISCte="Drivers/CMSIS/";

  /**
   * The project-level folders here start with a slash and have none at the end, so "<root>" +
   * SubFolder_SourceCte gives "<root>/Src".
   */
  static final public String SubFolder_ToolChainCte="/Projects";
  static final public String SubFolder_SourceCte="/Src";
  static final public String SubFolder_HeaderCte="/Inc";
  static final public String SubFolder_BackupCte="/Backup";
  static final public String SubFolder_DeviceTreeCte="/DeviceTree";

  static final public String SubFolder_EWARMToolChainCte="/EWARM/";
  static final public String SubFolder_KeilToolChainCte="/MDK-ARM/";
  static final public String SubFolder_TrueSTUDIOToolChainCte="/TrueSTUDIO/";
  static final public String SubFolder_SW4STM32ToolChainCte="/SW4STM32/";
  static final public String SubFolder_CubeIDEToolChainCte="/STM32CubeIDE/";
  static final public String SubFolder_VSCodeToolChainCte="/VSCode/";

  static final public String SubFolder_CMSISIncludeCte = "/Drivers/CMSIS/Include";
  
  /**
   * "/Packs/" is a different name from ThirdPartiesRepository and THIRD_PARTIES_REPOSITORY, which
   * both hold "ThirdParties".
   */
  static final public String Folder_ThirdPartiesCte="/Packs/";


  static final public String Folder_AppCte="App";
  static final public String Folder_TargetCte="Target";
  /**
   * "App", "Target" and "Core" carry no slashes at all, unlike the SubFolder_ texts.
   */
  static final public String Folder_CoreCte="Core";
  

  static final public String Default_BoardName_Cte="custom";

  static final public String CodeGen_SourceFilesCte="sources";
  static final public String CodeGen_HeaderFilesCte="headers";
  /**
   * These category names are plural or camel-case words such as "sources" and "bspHeaders". They
   * are distinct from the singular Key_ texts further down, such as "source" and "header".
   */
  static final public String CodeGen_LibrariesFilesCte="libraries";

  static final public String CodeGen_BspSourceFilesCte="bspSources";
  static final public String CodeGen_BspHeaderFilesCte="bspHeaders";

  /* properties file manager */
  static public final String tmpFileName="mx.scratch";
  /**
   * fileConfig.ftl, fileConfig_ForCubeIDE.ftl and fileConfigDual.ftl share a stem. The value of
   * templateNameForMPCubeIDE does not start with fileConfig.
   */
  static public final String templateName="fileConfig.ftl";
  static public final String templateNameForCubeIDE="fileConfig_ForCubeIDE.ftl";
  static public final String templateNameForDual="fileConfigDual.ftl";
  static public final String templateNameForMPCubeIDE="templateNameForCubeIDEMP13.ftl";
  static public final String toolchainDefine="ToolchainDefine.xml";

  /* File separator */
  static public final String fileSeparator =File.separator;

  /**
   * This path is built from File.separator when the interface is initialised. On Windows it reads
   * "\plugins\projectmanager\GPDSCTemplate_gpdsc.ftl" and on Unix-like systems
   * "/plugins/projectmanager/GPDSCTemplate_gpdsc.ftl". File.separator is not a compile-time
   * constant, so neither fileSeparator nor this field is inlined into callers.
   */
  static public final String GPDSCTemplate = fileSeparator + "plugins" + fileSeparator + "projectmanager" + fileSeparator + "GPDSCTemplate_gpdsc.ftl";

  /**
   * This is always "/", unlike fileSeparator, which follows the platform. Texts joined with it,
   * such as ProjectBuilder_TaraExternaleFileCte, are the same on every system.
   */
  static public final String ProjectBuilderFileSeparator = "/";
    
  /**
   * A one-character string holding a single backslash, which the Java literal "\\" escapes.
   */
  static public final String ConfigFileManagerSeparator = "\\";

  /**
   * The regular expression is stored as text with two capture groups. Group 1 is the literal
   * "system_". Group 2 begins with "xx", and its unescaped "." matches any one character before
   * the final c or h.
   */
  static public final String SystemFilePattern="(system_)stm32\\\\D{1,2}\\\\d(xx.[ch])";
  static public final String STM32CubeFwRepository = "STM32Cube_FW_";

  /* ProjectBuilder file naming */
  static public final String ThirdPartiesRepository = "ThirdParties";
  static public final String ProjectBuilder_IniFileCte = ".mxproject" ;
  static public final String ProjectBuilder_ExternaleFileCte = ".extSettings" ;
  /**
   * The value resolves to "ST-EmbeddedWizard/GeneratedCode/EmbeddedWizard.extSettings", with
   * forward slashes on every platform.
   */
  static public final String ProjectBuilder_TaraExternaleFileCte = "ST-EmbeddedWizard" + ProjectBuilderFileSeparator + "GeneratedCode" + ProjectBuilderFileSeparator + "EmbeddedWizard" + ProjectBuilder_ExternaleFileCte ;

  static public final String ProjectMathlab_IniFileCte = ".mlproject" ;

  /* Names used to define ini file section and keys */
  static public final String Section_PreviousGenFilesCte="PreviousGenFiles";
  /**
   * Under PreviousGenFiles, each source or header group has a path key and a files key:
   * SourcePath/SourceFiles, HeaderPath/HeaderFiles and their Bsp variants. The three define keys
   * differ only in their first letter: CDefines, ADefines and LDefines.
   */
  static public final String Key_PreviousSourcePathCte="SourcePath";
  static public final String Key_PreviousSourceFilesCte="SourceFiles";
  static public final String Key_PreviousDefineCte="CDefines";
  static public final String Key_PreviousADefineCte="ADefines";
  static public final String Key_PreviousLDefineCte="LDefines";
  static public final String Key_PreviousHeaderPathCte="HeaderPath";
  static public final String Key_PreviousHeaderFilesCte="HeaderFiles";
  static public final String Key_PreviousDocFilesCte="DocFiles";
  static public final String Key_PreviousBspHeaderPathCte="BspHeaderPath";
  static public final String Key_PreviousBspHeaderFilesCte="BspHeaderFiles";
  static public final String Key_PreviousBspSourcePathCte="BspSourcePath";
  static public final String Key_PreviousBspSourceFilesCte="BspSourceFiles";

  static public final String Key_AdvancedFolderStructureCte="AdvancedFolderStructure";

  static public final String Key_HeaderFileListSizeCte="HeaderFileListSize";
  static public final String Key_SourceFileListSizeCte="SourceFileListSize";
  static public final String Key_HeaderFolderListSizeCte="HeaderFolderListSize";
  static public final String Key_SourceFolderListSizeCte="SourceFolderListSize";

  static public final String Section_ThirdPartyIpCte="ThirdPartyIp";
  
  static public final String Section_PreviousThirdPartyApplicationFilesCte="PreviousThirdPartyApplicationFiles";
  /**
   * ThirdPartyIpNumber and ThirdPartyIpName are keys, while "ThirdPartyIp" from
   * Section_ThirdPartyIpCte is a section name and a prefix of both.
   */
  static public final String Key_ThirdPartyIpNumberCte="ThirdPartyIpNumber";
  static public final String Key_ThirdPartyIpNameCte="ThirdPartyIpName";

  static public final String Section_PreviousThirdPartyFilesCte="PreviousThirdPartyFiles";
  static public final String Section_ThirdPartyApiCte="ThirdPartyApi";

  static public final String Section_PreviousLibFilesCte="PreviousLibFiles";
  static public final String Key_PreviousLibFilesCte="LibFiles";

  /**
   * Each toolchain has its own PreviousUsed...Files section, and IAR's uses "Iar" rather than
   * "EWARM". The CMake section is "PreviousUsedCMakes", without the Files ending, so
   * "PreviousUsed" + x + "Files" does not reproduce it.
   */
  static public final String Section_PreviousUsedIarFilesCte="PreviousUsedIarFiles";

  static public final String Section_PreviousUsedKeilFilesCte="PreviousUsedKeilFiles";

  static public final String Section_PreviousUsedCubeIDEFilesCte="PreviousUsedCubeIDEFiles";

  static public final String Section_PreviousUsedTStudioFilesCte="PreviousUsedTStudioFiles";

  static public final String Section_PreviousUsedSW4STM32FilesCte="PreviousUsedSW4STM32Files";

  static public final String Section_PreviousUsedRideFilesCte="PreviousUsedRideFiles";
  
  static public final String Section_PreviousUsedMakefileFilesCte="PreviousUsedMakefileFiles";
  static public final String Section_PreviousUsedCMakesCte="PreviousUsedCMakes";

  static public final String Section_ExternalProjectFilesCte="ProjectFiles";
  static public final String Section_ExternalProjectOthersCte="Others";

  /* Internal definition */
  static public final String Key_DefineCte="Define";
  static public final String Key_HALModuleCte="HALModule";
  static public final String Key_LinkAdditionalLibsCte="LinkAdditionalLibs";

  static public final String Key_GroupNameCte="GroupName";

  static public final String Key_TemplateCte="template";
  static public final String Key_ConfigCte="config";
  /**
   * Each file-kind key from "source" to "other" is listed in KeyCategoryFilesCte below.
   * "template", "config" and "api" are not.
   */
  static public final String Key_SourceFileCte="source";
  static public final String Key_HeaderFileCte="header";
  static public final String Key_DocFileCte="doc";
  static public final String Key_IncludePathCte="include";
  static public final String Key_LibraryFileCte="library";
  static public final String Key_ObjectFileCte="object";
  static public final String Key_SourceCFileCte="sourceC";
  static public final String Key_SourceCppFileCte="sourceCpp";
  /**
   * The last five category fields drop the underscore after Key, as in KeySourceAsmFileCte, but
   * their values keep the same lower camel-case form.
   */
  static public final String KeySourceAsmFileCte="sourceAsm";
  static public final String KeyLinkerScriptCte="linkerScript";
  static public final String KeyUtilityFileCte="utility";
  static public final String KeyImageFileCte="image";
  static public final String KeyOtherFileCte="other";
  
  static public final String KeyApiCte="api";

  /**
   * Thirteen keys in declaration order, from "source" to "other", and any loop over the array
   * visits them in that order. As with every array here, only the reference is final, not the
   * elements.
   */
  static public final String[] KeyCategoryFilesCte={
    Key_SourceFileCte, Key_HeaderFileCte, Key_DocFileCte,
    Key_IncludePathCte, Key_LibraryFileCte, Key_ObjectFileCte,
    Key_SourceCFileCte, Key_SourceCppFileCte, KeySourceAsmFileCte,
    KeyLinkerScriptCte, KeyUtilityFileCte, KeyImageFileCte, KeyOtherFileCte
    };

  /**
   * "Board Extension" and "Extension Board" use the same two words in opposite order.
   * Pdsc_UtilitiesCte and Pdsc_UtilityCte differ only by the plural.
   */
  static public final String Pdsc_BoardCte="Board";
  static public final String Pdsc_Board_SupportCte="Board Support";
  static public final String Pdsc_Board_ExtensionCte="Board Extension";
  static public final String Pdsc_Extension_BoardCte="Extension Board";
  static public final String Pdsc_Board_ComponentCte="Board Component";
  static public final String Pdsc_Board_PartCte="Board Part";
  static public final String Pdsc_CmsisCte="CMSIS";
  static public final String Pdsc_CmsisDriverCte="CMSIS Driver";
  static public final String Pdsc_CompilerCte="Compiler";
  static public final String Pdsc_DataExchangeCte="Data Exchange";
  static public final String Pdsc_DeviceCte="Device";
  static public final String Pdsc_FileSystemCte="File System";
  static public final String Pdsc_GraphicsCte="Graphics";
  static public final String Pdsc_NetworkCte="Network";
  static public final String Pdsc_RtosCte="RTOS";
  static public final String Pdsc_SafetyCte="Safety";
  static public final String Pdsc_SecurityCte="Security";
  static public final String Pdsc_UsbCte="USB";
  static public final String Pdsc_WirelessCte="Wireless";
  static public final String Pdsc_UtilitiesCte="Utilities";
  static public final String Pdsc_UtilityCte="Utility";
  static public final String Pdsc_BundleApplicationCte="Application";
  /**
   * Pdsc_BundleApplicationCte and Pdsc_GroupApplicationCte both hold "Application", so equals
   * cannot tell which constant a string came from.
   */
  static public final String Pdsc_GroupApplicationCte="Application";

  static public final String ProjectNatureCte="ProjectNature";
  /**
   * "C" is a prefix of "Cpp", so telling the two natures apart needs equals, not startsWith.
   */
  static public final String CppProject="Cpp";
  static public final String CProject="C";
  static public final String V6CompilerVersionCte="V6";

  /**
   * The value repeats the field name including the Cte suffix, whereas ProjectNatureCte's value,
   * "ProjectNature", drops it.
   */
  static public final String CompilerVersionCte="CompilerVersionCte"; 

  static public final String XML=".xml";
  
  /* Title of the BootPath Tag in XML file */
  static public final String BOOTPATH_NODE_TITLE_CTE = "Title" ;

  static public final String ELEMENT_OBDATA_CTE = "Obdata";
  static public final String ELEMENT_INFO_CTE = "Info";

  static public final String ROT_FOLDER_CTE = "rot";
  static public final String PROVISIONING_CTE = "Provisioning";
  static public final String HELPER_CTE = "Helper";
  static public final String PYHELPER_CTE = "PyHelper";
  static public final String DA_CTE = "DA";
  static public final String CONFIG_CTE = "Config";

  /**
   * "DA_Config" equals DA_CTE + "_" + CONFIG_CTE, and "DA_ConfigWithPwd" extends it, so the first
   * is a prefix of the second.
   */
  static public final String DA_CONFIG_CTE = "DA_Config";
  static public final String DA_CONFIG_WITH_PWD_CTE = "DA_ConfigWithPwd";
  /**
   * Every code-image name here ends in "Code_Image", from STiRoT_Secure_Code_Image to
   * CODE_IMAGE_CTE itself. An endsWith test on "Code_Image" therefore matches all six.
   */
  static public final String ST_I_ROT_SECURE_CODE_IMAGE_CTE = "STiRoT_Secure_Code_Image";
  static public final String ST_I_ROT_CODE_IMAGE_CTE = "STiRoT_Code_Image";
  static public final String SECURE_CODE_IMAGE_CTE = "Secure_Code_Image";
  static public final String NON_SECURE_CODE_IMAGE_CTE = "NonSecure_Code_Image";
  static public final String NON_SECURE_BIN_CODE_IMAGE_CTE = "NonSecure_Bin_Code_Image";
  static public final String CODE_IMAGE_CTE = "Code_Image";
  static public final String DATA_IMAGE_CTE = "Data_Image";
  static public final String SECURE_DATA_IMAGE_CTE = "Secure_Data_Image";
  static public final String NON_SECURE_DATA_IMAGE_CTE = "NonSecure_Data_Image";
  static public final String MAP_PROPERTIES_CTE = "map";
  /**
   * "map.properties" is MAP_PROPERTIES_CTE plus ".properties", written as its own literal.
   */
  static public final String MAP_PROPERTIES_FILE_CTE = "map.properties";
  
  /* SecureManager CubeUtility Title */
  static public final String ST_I_ROT_CONIFG_TITLE = "stirot configuration";
  /**
   * The title texts are lower case, with spaces. "smak configuration oem" and "sm configuration
   * general" are both kept under ST_I_ROT_ST_U_ROT_ names, with _1 on the second.
   */
  static public final String ST_U_ROT_CONIFG_TITLE = "oemurot configuration";
  static public final String OEM_I_ROT_CONIFG_TITLE = "oemirot configuration";
  static public final String ST_I_ROT_ST_U_ROT_CONIFG_TITLE = "smak configuration oem";
  static public final String ST_I_ROT_ST_U_ROT_CONIFG_TITLE_1 = "sm configuration general";
  static public final String DEBUG_AUTHENTICATION_TITLE = "debug authentication configuration";
  static public final String DEBUG_AUTHENTICATION_WITH_PWD_TITLE = "da config";
  static public final String FIRMWARE_SECURE_IMAGE = "Firmware secure image generation";
  static public final String FIRMWARE_NON_SECURE_IMAGE = "Firmware non secure image generation";
  
  static public final String FIRMWARE_IMAGE = "Firmware image generation";
  static public final String SECURE_MANAGER_IMAGE = "NS appli image generation";
  /**
   * The slot keys are "start#" or "size#" plus a slot number. Only slots 1 and 3 have constants
   * here.
   */
  static public final String SLOT_START_1 = "start#1";
  static public final String SLOT_SIZE_1 = "size#1";
  static public final String SLOT_START_3 = "start#3";
  static public final String SLOT_SIZE_3 = "size#3";

  /**
   * Spaces and case are part of each label, so "Firmware area size" and "firmware area size" are
   * different strings.
   */
  static public final String FW_EXECUTION_AREA_OFFSET = "Firmware execution area offset";
  static public final String FW_DOWNLOAD_AREA_OFFSET = "Firmware download area offset";
  static public final String DATA_DOWNLOAD_AREA_OFFSET = "Data download area offset";
  static public final String DATA_DOWNLOAD_SLOT_SIZE = "Data download slot size";

  static public final String FW_AREA_SIZE = "Firmware area size";
  static public final String FW_SC_AREA_SIZE = "Size of the secure area inside the firmware execution area";
  static public final String FW_EXECUTION_IN_RAM = "Firmware area address (in internal RAM)";
  static public final String CODE_DWL_IN_EXT_FLASH = "Firmware download area address (in external flash)";
  static public final String CODE_BKP_IN_EXT_FLASH = "Firmware installation area address (in external flash)";
  static public final String HEX_FORMAT = "Hex format";
  static public final String NS_APP_PRIMARY_OFFSET = "NS appli primary offset";
  static public final String NS_APP_SIZE = "NS appli size";
  /**
   * The trailer sizes are hexadecimal text: "0x40" is 64 and "0x10" is 16. Long.decode accepts the
   * 0x prefix, while Long.parseLong("0x40", 16) throws NumberFormatException because of the x.
   */
  static public final String S_OEMIROT_TRAILER = "0x40";
  static public final String S_STIROT_TRAILER = "0x10";
  static public final String SRAM_S_NS_INTERFACE_AREA_SIZE = "SRAM Secure/NonSecure interface area size";
  static public final String SECURE_SRAM_S_END_ADDRESS = "Secure SRAM End address";
  static public final String NS_RESERVED_AREA_SIZE = "NS reserved area size";
  static public final String NS_RESERVED_AREA_OFFSET = "NS reserved area offset";

  /**
   * As numbers, "0x800" is 2048, "0x400" 1024, "0x2000" 8192 and "0x1000" 4096. "0x10000000" is
   * 268435456, which still fits in an int.
   */
  static public final String TRAILER_MAX_SIZE_FOR_SM = "0x800";
  static public final String SRAM_UNIT_SIZE = "0x400";
  static public final String SECTOR_SIZE = "0x2000";
  static public final String NON_SECURE_RAM_2_OFFSET = "0x10000000";
  static public final String NSC_SECTOR_SIZE = "0x1000";
  
  /**
   * IS_FULL_FW_SECURE and NB_IMAGES_MANAGED hold label sentences, while DO_ENCRYPTED holds the
   * single word "DoEncryption".
   */
  static public final String IS_FULL_FW_SECURE = "Is the firmware full secure";
  static public final String DO_ENCRYPTED = "DoEncryption";
  static public final String NB_IMAGES_MANAGED = "Number of images managed";

  static public final String LINKER_FILES_UPDATE_CTE = "LinkerFilesUpdate";
  static public final String SMAK_LINKER_FILE_PATH_CTE = "SmakLinkerFilePath";
  static public final String SMAK_SYMBOL_CTE = "SmakSymbol";
  static public final String POST_BUILD_CTE = "PostBuildCmd";

  /**
   * The text is the same as SRAM_UNIT_SIZE, "0x400" or 1024, but this is a separate field.
   */
  static public final String HEADER_DEFAULT_SIZE_CTE = "0x400";
  
  /* Secure and Non Secure Folder */
  static public final String SECURE_FOLDER_CTE = "Secure";
  /**
   * "Secure" is a substring of "NonSecure", so a contains check for the secure folder also matches
   * the non-secure one.
   */
  static public final String NON_SECURE_FOLDER_CTE = "NonSecure";
  
  /* Secure and Non Secure Suffix */
  static public final String SECURE_SUFFIX_CTE = "_S";
  /**
   * "name_NS".endsWith("_S") is false, so testing endsWith with the full suffix keeps the two
   * apart even though both end in S.
   */
  static public final String NON_SECURE_SUFFIX_CTE = "_NS";
  static public final String APPLI_SUFFIX_CTE = "Appli";
  
  static public final String CUBE_IDE_CTE = "STM32CubeIDE";
  static public final String VSCODE_CTE = "VSCode";
  /**
   * There are three spellings. VSCODE_CTE, "VSCode", matches the text inside
   * SubFolder_VSCodeToolChainCte; VS_CODE_CTE, "VS Code", has a space; and IDEName_VSCODECte is
   * "VS Code Compatible".
   */
  static public final String VS_CODE_CTE = "VS Code";
  
  /* Executable folder name and binary output extensions */
  static public final String EXE_FOLDER_CTE = "Exe";
  static public final String HEX_OUTPUT_FILE_CTE = ".hex";
  static public final String BIN_OUTPUT_FILE_CTE = ".bin";
  static public final String TPC_FILE_FOLDER_CTE = "Binary";
  /**
   * TPC_FILE_FOLDER_CTE and BINARY_CTE both hold "Binary", while the extensions above carry their
   * leading dot.
   */
  static public final String BINARY_CTE = "Binary";
  
  /* Script files */
  static public final String extensionBatFile = ".bat";
  static public final String extensionShFile = ".sh";
  /**
   * The names are joined at compile time from a base plus an extension constant, so envBatFileName
   * is "env.bat" and envShFileName "env.sh". The update_config, postbuild, assembly and download
   * names follow the same rule, while update_config.py is written out in full.
   */
  static public final String envBatFileName = "env" + extensionBatFile;
  static public final String envShFileName = "env" + extensionShFile;
  static public final String envBatTemplateName = "envBat.ftl";
  static public final String envShTemplateName = "envSh.ftl";
  static public final String updateConfigBatFileName = "update_config" + extensionBatFile;
  static public final String updateConfigShFileName = "update_config" + extensionShFile;
  static public final String updateConfigPyFileName = "update_config.py";
  static public final String postBuildBatTemplateName = "postBuildBat.ftl";
  static public final String postBuildShTemplateName = "postBuildSh.ftl";
  static public final String postBuildBatForCubeIDETemplateName = "postBuildBatCubeIDE.ftl";
  static public final String postBuildShForCubeIDETemplateName = "postBuildShCubeIDE.ftl";
  static public final String postBuildBatForMakeFileTemplateName = "postBuildBatMakeFile.ftl";
  static public final String postBuildShForMakeFileTemplateName = "postBuildShMakeFile.ftl";
  static public final String postBuildBatFileName = "postbuild" + extensionBatFile;
  static public final String postBuildShFileName = "postbuild" + extensionShFile;
  static public final String assemblyBatFileName = "assembly"+ extensionBatFile;
  static public final String assemblyBatTemplateName = "assemblyBat.ftl";
  static public final String downloadBatFileName = "download"+ extensionBatFile;
  static public final String downloadBatTemplateName = "downloadBat.ftl";
  static public final String downloadShFileName = "download" + extensionShFile;
  static public final String downloadShTemplateName = "downloadSh.ftl";
  
  static public final String smIniFileName = "sm.ini";
  static public final String toolsIniFileName = "tools.ini";
  static public final String projectIniFileName = "project.ini";
  static public final String projectIniTemplateName = "projectIni.ftl";
  static public final String projectPyFileName = "project.py";
  
  /* Boot path script keys */
  static public final String BootPathTypeCte = "BootPathType";
  /**
   * STM32CubeProgrammerPathCte has the same text as Key_BootPath_STM32CubeProgrammerPath, and
   * CubeFwPathCte the same as Key_BootPath_CubeFWPath.
   */
  static public final String STM32CubeProgrammerPathCte = "STM32CubeProgrammerPath";
  static public final String STM32CubeProgrammerLocationCte = "STM32CubeProgrammerLocation";
  static public final String ProvsioningFolderNameCte = "ProvisioningFolderName";
  static public final String CubeFwPathCte = "CubeFwPath";
  static public final String TpcPathCte = "tpcPath";
    
  static public final String UserCte = "user";

  /**
   * "appli" is a prefix of "appli_secure", "appli_non_secure" and every appli_ path and assembly
   * key below.
   */
  static public final String appli = "appli";
  static public final String appli_secureCte = "appli_secure";
  static public final String appli_non_secureCte = "appli_non_secure";
  
  static public final String isFullSecureCte = "isFullSecure";
  static public final String isAppliOnlyCte = "isAppliOnly";
  static public final String H7S_H7R = "H7S_H7R";
  
  static public final String project_image_numberCte = "project_image_number";
  static public final String boot_path_projectCte = "boot_path_project";
  static public final String appli_pathCte = "appli_path";
  static public final String appli_secure_pathCte = "appli_secure_path";
  /**
   * The path keys append "_path" to the three base names, so "appli_secure" + "_path" gives
   * "appli_secure_path".
   */
  static public final String appli_non_secure_pathCte = "appli_non_secure_path";

  static public final String appli_assembly_pathCte = "appli_assembly_path";
  static public final String appli_assemblyCte = "appli_assembly";
  static public final String appli_assemblyFileNameCte = "appli_assembly_file_name";  
  static public final String appli_assemblySignCte = "appli_assembly_sign"; 
  
  static public final String secure_code_sizeCte = "secure_code_size";
  static public final String code_image_pathCte = "code_image_path";
  static public final String output_File_nameCte = "output_file_name";
  
  static public final String stirot_boot_path_project = "stirot_boot_path_project";
  static public final String oemirot_boot_path_projectCte = "oemirot_boot_path_project";
  /**
   * "oemirot_boot_path_project" is oemirot_boot + "_path_project". The stirot field has no Cte
   * suffix but holds the matching stirot text.
   */
  static public final String oemirot_boot = "oemirot_boot";
  
  /* property related to the OEMiROT boot path */
  static public final String PropertyName_BootPath_Settings = "ProjectManager.BootPath.Settings" ;
  /**
   * The boot path properties share the prefix "ProjectManager.BootPath.". For 17 of the 21, the
   * text after the prefix equals a Key_BootPath_ value below:
   * "ProjectManager.BootPath.SecureCodeSize" pairs with "SecureCodeSize". Settings, LinkerFile and
   * SignBinary have no such key here.
   */
  static public final String PropertyName_BootPath_Type = "ProjectManager.BootPath.Type" ;
  static public final String PropertyName_BootPath_Location = "ProjectManager.BootPath.Location" ;
  static public final String PropertyName_BootPath_OEMiRoTLocation = "ProjectManager.BootPath.OEMiRoTLocation" ;
  static public final String PropertyName_BootPath_OEMiRoTRelativeLocation = "ProjectManager.BootPath.OEMiRoTRelativeLocation" ;
  static public final String PropertyName_BootPath_OEMiRoTCurrentLocation = "ProjectManager.BootPath.OEMiRoTCurrentLocation" ;
  static public final String PropertyName_BootPath_CubeFwPath ="ProjectManager.BootPath.CubeFwPath" ;
  static public final String PropertyName_BootPath_SignaLocation ="ProjectManager.BootPath.SignaLocation" ; 
  static public final String PropertyName_BootPath_SecureStartAddr ="ProjectManager.BootPath.SecureStartAddr" ;  
  static public final String PropertyName_BootPath_NonSecureStartAddr ="ProjectManager.BootPath.NonSecureStartAddr" ;
  static public final String PropertyName_BootPath_SecureCodeSize ="ProjectManager.BootPath.SecureCodeSize" ;
  static public final String PropertyName_BootPath_NonSecureCodeSize ="ProjectManager.BootPath.NonSecureCodeSize" ;
  static public final String PropertyName_BootPath_LinkerFile = "ProjectManager.BootPath.LinkerFile" ;
  static public final String PropertyName_BootPath_ReinitLinker = "ProjectManager.BootPath.ReinitLinker" ; 
  static public final String PropertyName_BootPath_SignBinary ="ProjectManager.BootPath.SignBinary" ; 
  /**
   * The field name says Icon, but the stored word is "Image", the same as Key_BootPath_Icon.
   */
  static public final String PropertyName_BootPath_Icon ="ProjectManager.BootPath.Image" ; 
  static public final String PropertyName_STM32CubeProgrammerPath ="ProjectManager.BootPath.STM32CubeProgrammerPath" ; 
  static public final String PropertyName_IsDefaultLocationSTM32CubeProgrammerPath ="ProjectManager.BootPath.IsDefaultLocationSTM32CubeProgrammerPath" ; 
  static public final String PropertyName_BootPath_Assembled ="ProjectManager.BootPath.Assembled" ; 
  static public final String PropertyName_BootPath_StartAddr ="ProjectManager.BootPath.StartAddr" ;  
  static public final String PropertyName_BootPath_CodeSize ="ProjectManager.BootPath.CodeSize" ;

  static public final String OEMiRoTBootName = "OEMiROT_Boot.bin" ;
  
  static public final String Key_BootPath_Type = "Type" ;
  static public final String Key_BootPath_Location = "Location" ;
  static public final String Key_BootPath_OEMiRoTCurrentLocation = "OEMiRoTCurrentLocation" ;
  static public final String Key_BootPath_OEMiRoTLocation = "OEMiRoTLocation" ;
  static public final String Key_BootPath_CubeFWPath = "CubeFwPath";
  static public final String Key_BootPath_OEMiRoTRelativeLocation = "OEMiRoTRelativeLocation" ;
  static public final String Key_BootPath_SignaLocation = "SignaLocation" ;
  static public final String Key_BootPath_Assembled = "Assembled" ;
  static public final String Key_BootPath_NonSecure_StartAddr = "NonSecureStartAddr" ;
  static public final String Key_BootPath_Secure_StartAddr = "SecureStartAddr" ;
  static public final String Key_BootPath_NonSecureCodeSize = "NonSecureCodeSize" ;
  static public final String Key_BootPath_SecureCodeSize = "SecureCodeSize" ;
  static public final String Key_BootPath_StartAddr = "StartAddr" ;
  static public final String Key_BootPath_CodeSize = "CodeSize" ;
  static public final String Key_BootPath_STM32CubeProgrammerPath = "STM32CubeProgrammerPath" ;
  /**
   * The key text differs from its property's tail: the flag is saved and loaded as
   * PropertyName_IsDefaultLocationSTM32CubeProgrammerPath.
   */
  static public final String Key_BootPath_IsDefaultLocationSTM32CubeProgrammerPath = "isDefaultLocationForSTM32CubeProgrammer" ;
  static public final String Key_BootPath_ReinitLinker = "ReinitLinker" ;
  static public final String Key_BootPath_Icon = "Image" ;

  /* IOC structure boot path property */
  static public final String S_PRO_STRUCT_DUAL = "S_PRO_STRUCT_DUAL" ;
  /**
   * Each value is the same text as its field name, so S_BOOTPATH holds "S_BOOTPATH".
   */
  static public final String S_PRO_STRUCT_SINGLE_SECURE = "S_PRO_STRUCT_SINGLE_SECURE" ;
  static public final String S_PRO_SECURE = "S_PRO_SECURE" ;
  static public final String S_PRO_NSECURE = "S_PRO_NSECURE" ;
  static public final String S_BOOTPATH = "S_BOOTPATH" ;
  


  /* Root Folder of ROT_Provisioning in device tree */
  static public final String ROT_PROVISIONING_CTE = "ROT_Provisioning";
  /**
   * DA_FOLDER_CTE and DA_CTE both hold "DA". "ROT_Provisioning" is distinct from ROT_FOLDER_CTE's
   * "rot", and on case-sensitive file systems the letter case of these folder names matters.
   */
  static public final String DA_FOLDER_CTE = "DA";

  /* RefParam ELoader Selected ToolChain */
  static public final String selectedToolChainRefParam = "RefParam_ELOADER_Target";
}
