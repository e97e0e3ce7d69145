/*
 * Holds the fixed values shared by the project-manager settings windows: pixel sizes for windows,
 * margins, buttons, fields, combos and check boxes, and the display text for tabs, labels,
 * tooltips, buttons, warnings, errors and progress steps. It also holds identifier strings for
 * buttons, fields and progress-dialog actions, plus small int codes for mouse buttons and wizard
 * steps. Every field of an interface is public, static and final, so any class can read these by
 * name or by implementing the interface. The size fields come from method calls and are evaluated
 * once, when the interface is first initialized. The string and literal int fields are
 * compile-time constants and are copied into each class that reads them. Several messages are
 * fragments with open parentheses or %s slots, to be joined in order or filled with String.format.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.STGuiConst;

/**
 * The explicit public static final modifiers below add nothing to what an interface field already
 * is. The annotation only silences warnings about constants that nothing in the same build reads.
 */
@SuppressWarnings("unused")
public interface GuiConstants {

  // ---------------- Main Window Constants ------------------------ //
  public static final int ProjectSettings_Width = STGuiConst.resizeInt(700.0);
  /**
   * None of the resizeInt fields is a compile-time constant. Java runs each call once, in
   * declaration order, when this interface is initialized, and every reader afterwards sees that
   * stored int. The literal is the size before resizeInt: 700.0 for the width above and 1200.0 for
   * this height.
   */
  public static final int ProjectSettings_Height = STGuiConst.resizeInt(1200.0);
  /**
   * The window border width and top offset start from 4.0 and 30.0. Like every size here, each is
   * computed independently and not derived from another field.
   */
  public static final int Border_WindowsWidthCte = STGuiConst.resizeInt(4.0);
  public static final int Border_WindowsTopCte = STGuiConst.resizeInt(30.0);

  // ---------------- General Constants ---------------------------- //
  public static final int Border_HMarginCte = STGuiConst.resizeInt(10.0);
  /**
   * Horizontal and vertical margins both start from 10.0, so the two spacings match until one of
   * the two arguments is edited.
   */
  public static final int Border_VMarginCte = STGuiConst.resizeInt(10.0);

  /**
   * Buttons start from 100.0 by 25.0, with 20.0 between neighbouring buttons. The width, height
   * and gap are separate calls, so changing one leaves the others as they are.
   */
  public static final int Button_WidthCte = STGuiConst.resizeInt(100.0);
  public static final int Button_HeightCte = STGuiConst.resizeInt(25.0);
  public static final int Button_SeparatorCte = STGuiConst.resizeInt(20.0);

  /**
   * Radio buttons, buttons, combos and check boxes all start from a 25.0 height. The field height
   * of 20.0 is the only smaller height in this group.
   */
  public static final int RadioButton_HeightCte = STGuiConst.resizeInt(25.0);

  /**
   * The four field widths grow through 30, 60, 90 and 150 before resizeInt. Each is resized on its
   * own rather than computed from a smaller one, so editing one width does not move the others.
   */
  public static final int Field_VerySmallWidthCte = STGuiConst.resizeInt(30.0);
  public static final int Field_SmallWidthCte = STGuiConst.resizeInt(60.0);
  public static final int Field_MiddleWidthCte = STGuiConst.resizeInt(90.0);
  public static final int Field_LargeWidthCte = STGuiConst.resizeInt(150.0);
  public static final int Field_HeightCte = STGuiConst.resizeInt(20.0);
  /**
   * This is the gap between adjacent fields, 5.0 before resizeInt, a quarter of the 20.0 field
   * height.
   */
  public static final int Field_SeparatorCte = STGuiConst.resizeInt(5.0);

  /**
   * A combo starts at 300.0 wide, twice the largest field width of 150.0.
   */
  public static final int Combo_WidthCte = STGuiConst.resizeInt(300.0);
  public static final int Combo_HeightCte = STGuiConst.resizeInt(25.0);

  /**
   * A check box starts at 250.0 wide. The two additional widths below start at 30.0 and 40.0 and
   * are separate values from the base widths.
   */
  public static final int CheckBox_WidthCte = STGuiConst.resizeInt(250.0);
  public static final int CheckBox_HeightCte = STGuiConst.resizeInt(25.0);
  public static final int CheckBox_AddWidthCte = STGuiConst.resizeInt(30.0);
  public static final int Button_AddWidthCte = STGuiConst.resizeInt(40.0);

  // ---------------- Tab Name Constants ---------------------------- //
  public static final String TabName_ProjectCte = "Project";
  /**
   * These tab captions are plain text. The boot-path caption further down is HTML.
   */
  public static final String TabName_CodeGenCte = "Code Generator";
  public static final String TabName_ToolChainCte = "ToolChain";
  public static final String TabName_CodeGenSrtingCte = "Advanced Settings";
  public static final String TabName_CodeGenLPBAMStringCte = "LPBAM Settings";
  
  
  /**
   * Swing renders a label or tab caption whose text starts with "<html>", in any letter case, as
   * HTML. This caption therefore shows centered on two lines, split at the BR tag: "Boot Path",
   * then "and Debug Authentication". Removing the leading tag would print the markup literally.
   */
  public static final String TabName_BootPathStringCte =  
  			"<HTML> <CENTER> <CENTER> Boot Path </CENTER> "
  			+ "<BR /> and Debug Authentication </CENTER></HTML>";

  /**
   * Unlike the tab caption above, this title is plain text, so it shows on a single line.
   */
  public static final String TabName_DebugAuthenticationStringCte = "Debug Authentication Configuration";
  // ---------------- Field Label Constants ------------------------ //

  public static final String Label_BeforeCodeGenerationCte = "Before Code Generation";
  /**
   * These two section labels are a pair that split actions into those done before and those done
   * after code generation.
   */
  public static final String Label_AfterCodeGenerationCte = "After Code Generation";

  public static final String Label_SettingProjectPanelCte = "Project Settings";
  public static final String Label_SettingProjectNameCte = "Project Name";
  public static final String Label_SettingProjectLocationCte = "Project Location";
  public static final String Label_SettingProjectStructureCte = "Project Structure";
  /**
   * The three structure choices are independent literals; none is built from another, so renaming
   * one leaves the other two untouched.
   */
  public static final String Label_SettingDualNSSStructureCte = "Dual Non Secure / Secure";
  public static final String Label_SettingOnlySStructureCte = "Only Secure";
  public static final String Label_SettingOnlyNSStructureCte = "Only Non Secure";
  public static final String Label_SettingBootModeCte = "Dual Core Boot Mode";
  public static final String Label_SettingProjectFolderCte = "Project Folder";
  public static final String Label_SettingToolChainCte = "Toolchain / IDE";
  /**
   * The leading spaces are part of the value and appear wherever this label is shown. Trimming the
   * string changes how it lines up.
   */
  public static final String Label_SettingToolChainVersionCte = "            Min Version";
  public static final String Label_InstalledToolChainCte = "Use installed toolchain / IDE";
  public static final String Label_ToolChainLocationCte = "Toolchain Folder Location";
  public static final String Label_LinkerSettingsPanelCte = "Linker Settings";
  /**
   * The heap and stack labels each say "Minimum". The sizes entered next to them are therefore
   * lower bounds.
   */
  public static final String Label_HeapCte = "Minimum Heap Size";
  public static final String Label_StackCte = "Minimum Stack Size";
  public static final String Label_SettingMcuPanelCte = "Mcu and Firmware Package";
  public static final String Label_SettingMcuReferenceCte = "Mcu Reference";
  public static final String Label_LatestAvailableFirmwareCte = "Use latest available version";
  public static final String Label_SettingMcuFirmwareCte = "Firmware Package Name and Version";
  public static final String Label_ThreadSafeSettingsPanelCte = "Thread-safe Settings";
  public static final String Label_ThreadSafeSettingsCheckBox = "Enable multi-threaded support";
  /**
   * The check box text and the combo label are separate constants for the two thread-safe
   * controls.
   */
  public static final String Label_ThreadSafeSettingsComboLabel = "Thread-safe Locking Strategy";

  public static final String Label_SettingProjectAppliStructureCte = "Application Structure";
  public static final String Label_SettingProjectGenerateUnderRootCte = "Generate Under Root";
  public static final String Label_SettingProjectGenerateMainCte = "Do not generate the main()";
  
  public static final String Label_OpenSTLinuxPanelCte = "OpenSTLinux Settings";
  /**
   * The generic device-tree label sits beside two variants that add a core name in parentheses,
   * one per core.
   */
  public static final String Label_SettingDeviceTreeLocation = "DeviceTree Root Location";
  public static final String Label_SettingDeviceTreeCortexALocation = "DeviceTree Root Location (CA35)";
  public static final String Label_SettingDeviceTreeCortexMLocation = "DeviceTree Root Location (CM33)";

  public static final String Label_Manifest_Version = "Manifest Version";
  public static final String Label_Manifest_Content = "Manifest Content";
  /**
   * Joining three literals with + still yields one compile-time constant. The run of spaces sets
   * two column headings apart on a single line.
   */
  public static final String Label_Manisfest_Firmwares_Info = "Firmware Name" + "                 " + "Community Version";

  /**
   * The tooltip and the label carry identical text but are separate fields, so changing one does
   * not change the other.
   */
  public static final String Tooltip_WarningNotSupported =   
		"This Boot Path is not yet supported.";  
  
  public static final String Label_WarningNotSupported =    
		  "This Boot Path is not yet supported.";   
  
  public static final String Label_SettingBootPathPanelCte = "Boot Path Selection";
  public static final String Label_DebugAuthenticationCte = "Debug Authentication";
  public static final String Label_CubeProgrammerCte = "STM32CubeProgrammer Path";
  
  
  /**
   * The trailing space after "Linker" belongs to the value and shows wherever the string is
   * displayed.
   */
  public static final String Label_LinkerBootPathPanelCte= "Linker "; 
  public static final String Label_XmlLocBootPathName= "XML location";
  public static final String Label_XmlKeyLocName= "Key location";
  public static final String Label_OEMiRoTName= "OEM-iRoT Location";
  public static final String Label_OEMuRoTName= "OEM-uRoT Location";
  
  public static final String Label_SignatureBootPathPanelCte= "Signature";
  public static final String Label_MappingBootPathPanelCte= "Mapping";   
  /**
   * These three check box captions are one group for the linker-update, linker-reinitialize and
   * binary-signing options.
   */
  public static final String Label_linkUpdChechBoxCte= "Enable Linker File(s) Update";
  public static final String Label_linkReinitChechBoxCte= "Reinitialize Linker File(s)";
  public static final String Label_BinSignChechBoxCte= "Sign Binary(ies)";
  
  public static final String Label_StartAddrBootPathCte= "Start address";
  public static final String Label_EndAddrBootPathCte= "End address";
  public static final String Label_ImageBootPathPanelCte= "Boot Path Image";
  
  public static final String Label_bootPathInfoCte= "Application (Default Boot Path)";     
  
		
  /**
   * The first tooltip says linker files will be updated. The next one warns that regenerating from
   * scratch erases user updates.
   */
  public static final String Tooltip_EnDisLinkerFile=                                                                                     
		  "If checked, linker files will be updated.";
  public static final String Tooltip_ReinitLinkerFile=                                                                                     
		  "If checked, linker file will be generated from scratch (User updates will be erased).";
  /**
   * These four tooltips share one sentence and differ only in the configuration name at the end.
   * Each is its own literal, so a wording change must be repeated in all four.
   */
  public static final String Tooltip_OEMiROT_EnDisLinkerFile=                                                                                     
		  "If Checked, linker files will be updated with new memory mapping data aligned with the selected OEM-iRot configuration";
  public static final String Tooltip_STiROT_EnDisLinkerFile=                                                                                     
		  "If Checked, linker files will be updated with new memory mapping data aligned with the selected STiRot configuration";  
  public static final String Tooltip_ST_IROT_UROT_SECURE_MANAGER_EnDisLinkerFile=                                                                                     
		  "If Checked, linker files will be updated with new memory mapping data aligned with the selected ST_IROT_UROT_SECURE_MANAGER configuration";    
  public static final String Tooltip_ST_IROT_UROT_EnDisLinkerFile=                                                                                     
		  "If Checked, linker files will be updated with new memory mapping data aligned with the selected ST_IROT_UROT configuration";    
  public static final String Tooltip_SignBinary=                                                                                     
		  "Sign or not the binaries every time through IDEs.";
  /**
   * Both tooltips describe a check box that switches to a default location instead of a path the
   * user chose.
   */
  public static final String Tooltip_checkBoxDefaultLoc=                                                                                     
		  "If this box is checked, use the default FW location as a reference and copy the boot Path files to your local project.";
  public static final String Tooltip_checkBoxCubeProgrammerDefaultLoc=                                                                                     
		  "If this box is checked, use the default STM32CubeProgrammer Path Installation";

  /**
   * These tooltips describe the read-only path displays. The browse tooltips that follow describe
   * the buttons that pick a new path.
   */
  public static final String Tooltip_ReferencePath=                                                                                     
		  "This is the path of Boot Path Reference.";
  public static final String Tooltip_CubeProgrammerPath=                                                                                     
		  "This is the path for the STM32CubeProgrammer.";
  public static final String Tooltip_FolderLocation=                                                                                     
		  "This is the path of your local Boot Path project.";
  public static final String Tooltip_MapPropLocation=                                                                                     
		  "This is the location of the map.properties file.";
  
  public static final String Tooltip_BrowseBootPathLoc=                                                                                     
		  "Browse a new path to your Boot Path project.";
  public static final String Tooltip_BrowseCubeProgrammerPathLoc=                                                                                     
		  "Browse a new path to your STM32CubeProgrammer Path.";
  public static final String Tooltip_BrowsePythonMachinePathLoc=                                                                                     
		  "Browse a new path to your Python Machine Path.";
  public static final String Tooltip_BrowseMapPropLoc=                                                                                     
		  "Browse a new folder contains map.properties file.";
  public static final String Tooltip_PythonPath=                                                                                     
		  "This is the path of your Python Machine.";

  // Warning Tooltip for Boot Path case   
  public static final String Tooltip_CheckSelectButton_FlashSizeNotsupported=                                                                                     
		  "No boot path configuration is available for this device. This mcu flash size is not supported.";
  /**
   * The escaped \" sequences put double quotes in the shown text, around the menu path the user
   * must follow.
   */
  public static final String Tooltip_CheckSelectButton_ProjectStrutureNotsupported_H7RS_NotProjectAppli=                                                                                     
		  "Boot path configuration is available only when \"Project --> Project Settings --> Project Structure --> Appli Project\" is selected";
  public static final String Tooltip_CheckSelectButton_ProjectStrutureNotsupported_H7RS_BootAppli=                                                                                     
		  "Boot path configuration is unavailable when \"Project --> Project Settings --> Project Structure --> Boot Project \" is selected";
  /**
   * The trust-zone tooltips separate two cases: trust zone disabled entirely, and enabled with a
   * non-secure project only.
   */
  public static final String Tooltip_CheckSelectButton_TZEN0Notsupported_H5_TZDisabled=                                                                                     
		  "Boot path configuration is unavailable when Trust zone is disabled";  
  public static final String Tooltip_CheckSelectButton_TZEN0Notsupported_H5_TZEnabled_fullNS =                                                                                     
		  "Boot path configuration is available only when secure project is selected";  
  /**
   * This text is word for word the same as the previous tooltip, yet it is a separate field, so
   * edits must be made to both.
   */
  public static final String Tooltip_CheckSelectButton_ProjectStrutureNotsupported_H5_512K =                                                                                     
		  "Boot path configuration is available only when secure project is selected";
  public static final String Tooltip_CheckSelectButton_ProjectStrutureNotsupported_H56 =                                                                                     
		  "Boot Path Configuration is available only when secure and Non secure project are selected";
  public static final String Tooltip_CheckSelectButton_mcuNotSupported_H7RS=                                                                                     
		  "Boot path configuration is unavailable for H7R and STM32H7S3R8 devices";  
  public static final String Tooltip_CheckSelectButton_MPUConfigurationNotSupported =                                                                                     
		  "The MPU Speculation default mode must be disabled to be able to select a boot path";
  public static final String Tooltip_CheckSelectButton_PythonMachineNotFound =                                                                                     
		  "Boot path configuration is available only when Python machine is installed";
									  
  /**
   * Each \\ in the literal is a single backslash in the shown text, so the folder path appears
   * with single backslashes.
   */
  public static final String Tooltip_CheckSelectButton_H7sNucleoWarning =                                                                                     
                  "This boot path is not yet supported here. However, user can follow the instructions of the readme files, under CubeFW code examples (Projects\\NUCLEO-H7S3L8\\Applications\\ROT)"; 
  public static final String Tooltip_SelectButtonLabel_H7sNucleoWarning =                                                                                     
                  "Only supported for DK boards (Or custom boards with the same flash and same pin mapping)";    
  public static final String Tooltip_DACheckbox_Warning =                                                                                     
                  "DA configuration not supported for H7R devices";
  /**
   * This short question is a tooltip even though it reads as a prompt; it is a separate value from
   * the other warning texts.
   */
  public static final String Tooltip_CheckBox_H7sNucleoWarning = "Are you fine with this?";
  
  
  /**
   * The first pair of address tooltips mentions secure and/or non-secure projects. The
   * ForTzenDisable pair mentions a single linker file.
   */
  public static final String Tooltip_StartAddress =                                                                                     
                  "Values for the Start Address updated into the linker files for Secure and/or non Secure Project";
  public static final String Tooltip_EndAddress =                                                                                     
                  "Values for the End Address updated into the linker files for Secure and/or non Secure Project";
  public static final String Tooltip_StartAddressForTzenDisable =                                                                                     
                  "Values for the Start Address updated into the linker file";
  public static final String Tooltip_EndAddressForTzenDisable =                                                                                     
                  "Values for the End Address updated into the linker file";
  
  // ---------------- Field Label Constants ------------------------ //
  public static final String Label_FirmwareFilesPanelCte = "STM32Cube MCU packages and embedded software packs";
  /**
   * The library-pack label comes with two tooltips, one for when the option is available and one
   * for when it is disabled.
   */
  public static final String Label_LibraryPackCte = "Use Software Pack Library in the project";
  public static final String Tooltip_LibraryPackCte = "Needed library files are not copied to the project folder: Software Pack Library  files used as reference";

  public static final String Tooltip_LibraryPackDisabledCte = "Software Pack Library files can be used only with MDK-GPDSC format";
  /**
   * This option and the two that follow describe three ways of handling library files: copy all,
   * copy only the needed ones, or reference them in place.
   */
  public static final String Label_LibraryAllCopyCte = "Copy all used libraries into the project folder";
  public static final String Tooltip_LibraryAllCopyCte = "When a library (HAL, FatFs, USB, etc...) is used, all files of this library are copied to the project folder";

  /**
   * This tooltip tells the user that a first code generation must happen before the copy option is
   * enabled.
   */
  public static final String Tooltip_activationCopyOption = "This option is desactivated. A first code generation is required to enable it.";
  public static final String Label_LibraryNeedCopyCte = "Copy only the necessary library files";
  public static final String Tooltip_LibraryNeedCopyCte = "Only the library files relevant to the user configuration are copied to the project folder";
  public static final String Label_LibraryLinkFileCte = "Add necessary library files as reference in the toolchain project configuration file";
  public static final String Tooltip_LibraryLinkFileCte = "Needed library files are not copied to the project folder but remain on Repository. Toolchain configuration lists these files";
  public static final String Label_GeneratedFilesPanelCte = "Generated files";
  /**
   * The tooltip explains what happens when this box is left unchecked.
   */
  public static final String Label_GenerateCoupleFilesCte = "Generate peripheral initialization as a pair of '.c/.h' files per peripheral";
  public static final String Tooltip_GenerateCoupleFilesCte = "If not checked, all peripheral initialization will be done in the main or in the middleware initialization for peripherals used by the Middleware";
  public static final String Label_BackupFilesCte = "Backup previously generated files when re-generating";
  /**
   * The tooltip names the '.bak' extension used when backing up previous files.
   */
  public static final String Tooltip_BackupFilesCte = "Before re-generating, all sources & header files are saved with '.bak' extension";
  public static final String Label_KeepUserCodeCte = "Keep User Code when re-generating";
  public static final String Tooltip_KeepUserCodeCte = "During generation, tag-delimited User Code is kept";
  public static final String Label_DeleteFilesCte = "Delete previously generated files when not re-generated";
  /**
   * The tooltip says the deletion happens at the next code generation, not at the moment the box
   * is checked.
   */
  public static final String Tooltip_DeleteFilesCte = "After a configuration change, some previously generated files may not be needed anymore. Select the checkbox to force their deletion at next code generation";
  public static final String Label_SAveProjectAfterCodeGenerationCte = "Save configuration automatically when generating code";
  public static final String Tooltip_SAveProjectAfterCodeGenerationCte = "After generating code, the project is not saved by default. Select the checkbox to save configuration automatically after generating code.";
  /**
   * Two tooltips exist for the edit button: the plain one, and one used when no Python
   * installation is found.
   */
  public static final String Tooltip_EditBtnCte = "Edit xml Config Files via Trusted Package Creator";
  public static final String Tooltip_EditBtnCte_PythonMachineNotFound = "Edit xml Config Files via Trusted Package Creator is available only when Python machine is installed";


  public static final String Label_HalSettingsPanelCte = "HAL Settings";
  /**
   * The HAL panel title is followed by its two option labels. The compiler panel title is followed
   * by its three optimization choices.
   */
  public static final String Label_HalFreePinsCte = "Set all free pins as analog (to optimize the power consumption)";
  public static final String Label_HalFullAssertCte = "Enable Full Assert";
  public static final String Label_CompilerOptionsPanelCte = "Compiler Optimizations";
  public static final String Label_OptimizeSizeCte = "Optimize Size";
  public static final String Label_OptimizeSpeedCte = "Optimize Speed";
  public static final String Label_OptimizeBalancedCte = "Balanced Size/Speed";

  // ---------------- Button Constants ------------------------ //
  public static final String Button_BrowseCte = "Browse";
  /**
   * "Browse", "Browse " and "Browse  " differ only by zero, one and two trailing spaces, so
   * String.equals treats them as three different values. Any code that tells these buttons apart
   * by their text depends on those spaces; trimming them would make the three equal.
   */
  public static final String Button_BrowseFWCte = "Local Firmware";
  public static final String Button_BrowseToolChainCte = "Browse ";
  public static final String Button_CancelCte = "Cancel";
  public static final String Button_OkCte = "Ok";
  public static final String Button_MigrateCte = "Migrate to the latest supported Firmware version";
  public static final String Button_BrowseDTCte = "Browse  ";
  public static final String Button_EditCte = "Edit Config Files";
  public static final String Button_TCCte = "Add new IDE";
  /**
   * The button labels "Select" and "Configure" sit next to check box captions and path labels for
   * the boot-path panel.
   */
  public static final String Button_BootPathSettingCte = "Select";
  public static final String Button_DebugAuthenticationCte = "Configure";
  public static final String CheckBox_DefaultLocationCte = "Use Default Reference Location";
  public static final String CheckBox_CubeProgrammerDefaultLocationCte = "Use Default Path";
  public static final String Label_ReferencePathCte = "Reference Location";
  public static final String Label_FolderLocationCte= "Config Files Location";
  public static final String Label_BootPathSelectionCte= "No boot path selected (Nothing to configure)";
  public static final String Label_closeTPCCte= "Please close TPC to continue to use CubeMX";
  public static final String Label_PythonPathCte= "Python Machine Path";
    
  // Main Default Url for Boot Path Documentation
  public static final String BootPathDefaultWikiUrl_H5 = "https://wiki.st.com/stm32mcu/wiki/Security:Getting_started_with_STM32H5_security";
  
  // Secure Boot Url for Boot Path Documentation
  public static final String BootPathWikiUrl_H5 = "https://wiki.st.com/stm32mcu/wiki/Security:Secure_Boot_STM32H5_How_to_Introduction";
  
  // Main Default Url for Boot Path Documentation
  public static final String BootPathDefaultWikiUrl_H7RS = "https://wiki.st.com/stm32mcu/wiki/Category:Getting_started_with_STM32H7RS_security";
  
  // Secure Boot Url for Boot Path Documentation
  public static final String BootPathWikiUrl_H7RS = "https://wiki.st.com/stm32mcu/wiki/Security:Secure_Boot_STM32H7RS_How_to_Introduction";
  
  // Secure Boot Url for Boot Path Documentation with python machine
  public static final String BootPathWikiUrl_PythonMachine = "https://wiki.st.com/stm32mcu/wiki/Security:How_to_start_with_Secure_Manager_customized_config_on_STM32H5#Troubleshooting";
  
  /**
   * These values are identifiers, not display text. Each one is distinct from the others and from
   * every Button_ label above, so equality tests on them cannot match the wrong control.
   */
  public static final String BtnKey_BrowseCte = "BrowseKey";
  public static final String BtnKey_EditCte = "EditKey";
  public static final String BtnLinkerXML_BrowseCte = "BrowseLinkerXML";
  public static final String BtnSignatureXML_BrowseCte = "BrowseSignatureXML";
  public static final String BtnLinkerXML_EditCte = "EditLinkerXML";
  public static final String BtnSignatureXML_EditCte = "EditSignatureXML";
  public static final String OEMiRotLocation_BrowseCte = "BrowseOEMiRotLoc";
  
  public static final String BtnFolderLoc_EditCte = "FolderLocEditBtn";
  public static final String Button_BrowseFolderLocCte= "BrowseFolderLoc";
  public static final String Button_BrowseCubeProgrammerLocCte= "BrowseCubeProgrammerLoc";
  public static final String Button_BrowsePythonMachineLocCte= "BrowsePythonMachineLoc";

  
  /**
   * The identifiers for the three structure buttons and the project name field are distinct
   * strings, separate from the labels shown to the user.
   */
  public static final String Button_projStruct_DUAL= "projStruct_DUAL";
  public static final String Button_projStruct_OnlyS= "projStruct_OnlyS";
  public static final String Button_projStruct_OnlyNS= "projStruct_OnlyNS";
  public static final String TextField_ProjectName= "ProjectName";
  
  
  // ---------------- Warning Constants ------------------------ //
 
  public static final String Warning_SelectedFirmwareCte = "The Firmware Package (";
  
  /**
   * The fragment above ends with "(" and this one and the three that follow start with ")", so a
   * package name placed between them closes the parenthesis. For example, the opening fragment +
   * "PkgA" + Warning_NotUpToDateCte reads "The Firmware Package (PkgA) required by the Project is
   * not the latest version ..." and ends in a newline.
   */
  public static final String Warning_NotRepositoryCte = ") or one of its dependencies required by the "
                                                      + "Project is not available in your STM32CubeMX Repository.\n";

  public static final String Warning_NotUpToDateCte = ") required by the Project is not the latest version "
                                                    + "available in your STM32CubeMX Repository.\n";
  /**
   * The obsolete and unsupported fragments are further closers for the same opening fragment, one
   * per reason the package cannot be used as is.
   */
  public static final String Warning_ObsoleteNotManagedCte = ") required by the Project is no longer managed by STM32Cube.\n";

  public static final String Warning_NotUsedbySoftwareCte = ") required by the Project is not supported by this STM32CubeMX version.\n";

  /**
   * These follow-on sentences end in "\n" or "\n\n". Appending them after a closer gives one line
   * per sentence, with a blank line before the closing question.
   */
  public static final String Warning_DoYouDownloadNowCte = "Do you want to download this now ?\n\n";

  public static final String Warning_YouCanContinueCte = "You can continue with this Firmware Package,\n";

  public static final String Warning_ContinueOrMigrateCte = "Continue now or Migrate Project ?\n\n";
  /**
   * This is a String.format pattern with two %s slots, filled in order: the version after "V",
   * then the package after "using". Formatting with "1.2" and "PkgA" yields "... V1.2 using PkgA."
   */
  public static final String Warning_CreationWithCubeCte = "This project was setup with STM32CubeMX V%s using %s.";
  public static final String Warning_MP15BoardCte2 = "This Board is no more supported and can not work with this version of STM32CubeMX."; 
  /**
   * Like the creation message, this pattern takes a version and then a package name, in that
   * order.
   */
  public static final String Warning_CreationWithCubeCte2 = "STM32CubeMX V%s can work with %s.";
  /**
   * The two-option and three-option openers go ahead of the option lines below. The three-option
   * form adds the Cancel line.
   */
  public static final String Warning_PleaseSelect2 = "There are two options to proceed: ";
  public static final String Warning_PleaseSelect3 = "There are three options to proceed: ";
  /**
   * This pattern takes one %s, the current version, inside the parentheses at its end.
   */
  public static final String Warning_MigrateCteLine1 = "- Migrate: Migrate your project using the current STM32CubeMX version (%s)";
  /**
   * The four leading spaces indent this line as a continuation of the Migrate option above it.
   */
  public static final String Warning_MigrateCteLine2 = "    (USER CODE Sections content should be migrated manually to be rendered compatible with new OpenSTLinux Manifest version)"; 
  /**
   * Formatting with "PkgB" gives " and PkgB". The leading space lets the result be appended
   * straight after another package name.
   */
  public static final String Warning_FW_Used = " and %s";
  /**
   * This pattern takes one %s for the older version, and the Cancel line takes none.
   */
  public static final String Warning_ContinueCteLine1 = "- Continue: Continue to stay compatible with the old STM32CubeMX version %s";
  public static final String Warning_CancelCteLine1 = "- Cancel: Abort opening the project.";
  public static final String Warning_Title = "New STM32Cube firmware version available";
  public static final String Warning_TSS_Title = "WARNINGS : ";
  /**
   * The four thread-safe lines are meant to be read in order. Joining them gives "...strategy.
   * Please make an active selection of your strategy." and a newline, then "Default option is
   * recommended in most cases. The setting can later be changed in Project Manager." Each line
   * except the second and fourth ends with the space that separates it from the next.
   */
  public static final String Warning_TSS_Text_line1 = "The project does not have an option set for thread-safe strategy. ";
  public static final String Warning_TSS_Text_line2 = "Please make an active selection of your strategy.\n";
  public static final String Warning_TSS_Text_line3 = "Default option is recommended in most cases. ";
  public static final String Warning_TSS_Text_line4 = "The setting can later be changed in Project Manager.";
  public static final String Warning_defaultBootPathCte = "Do you want to use default Boot Path settings?";
  /**
   * This message requires a Python installation before the secure manager can be configured.
   */
  public static final String Warning_PythonRequired = "Python machine is mandatory to configure the Secure Manager, please refer to the wiki link to install python.";
  /**
   * Joining this line, the next one and the download question gives three lines, ending with a
   * blank line after the question.
   */
  public static final String Warning_IsNeededtoGenCodeCte = "You can download the missing Firmware Package,\n";

  public static final String Warning_IsNeededtoGenCode2Cte = "or you can continue and generate only source code, without Project settings.\n";

  public static final String Warning_DownloadOrGenCodeCte = "Download now or Continue ?\n\n";

  /**
   * This group is the variant for when no connection to the download server is set. Its last line
   * asks to set the connection or continue.
   */
  public static final String Warning_IsNeededSetAndGenCte = "You can download the missing Firmware Package, but connection to ST Server is not set.\n";

  public static final String Warning_IsNeededSetAndGen2Cte = "Or you can continue and generate only source code, without Project settings.\n";
  public static final String Warning_SetProxyOrGenCodeCte = "Set this connection (and download) now or Continue ?\n\n";

  /**
   * The migrate variant joins these three lines, followed by the "Download now or Migrate Project
   * ?" question below.
   */
  public static final String Warning_IsPossibleMigrateCte = "You can download the missing Firmware Package,\n";
  public static final String Warning_IsPossibleMigrate2Cte = "or you can migrate the project and work with the latest version of the Firmware Package.\n";
  public static final String Warning_IsPossibleMigrate3Cte = "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n";

  public static final String Warning_DownloadOrMigrateCte = "Download now or Migrate Project ?\n\n";

  /**
   * When only migration is possible, these two lines are used. The second one ends with a blank
   * line.
   */
  public static final String Warning_IsNeededMigrateCte = "You need to migrate the project and work with the latest version of the Firmware Package.\n";
  public static final String Warning_IsNeededMigrate2Cte = "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n\n";

  /**
   * These lines mirror the no-connection group above, but offer migration instead of continuing.
   */
  public static final String Warning_IsNeededSetAndMigrateCte = "You can download the missing Firmware Package, but connection to ST Server is not set.\n";
  public static final String Warning_IsNeededSetAndMigrate2Cte = "Or you can migrate the project and work with the latest version of the Firmware Package.\n";

  public static final String Warning_SetProxyOrMigrateCte = "Set this connection (and download) now or Migrate Project ?\n\n";
  /**
   * The confirmation pair restates the migration request and then asks for a yes or no.
   */
  public static final String Warning_YouAskMigrateCte = "You ask to migrate the project and work with the latest version of the Firmware Package.\n";
  public static final String Warning_ConfirMigrateCte = "Do you confirm this migration ?\n\n";

  /**
   * This text starts with a newline so it begins on a fresh line when appended to an earlier
   * message.
   */
  public static final String Warning_IsDowloadingCte = "\nThe 'Check for Update' or 'Install New Libraries' window is already open and prevents this Firmware Package download.";
  public static final String Warning_IsDowloading2Cte = "Please close it and reselect 'Generate Code'.\n\n";

  /**
   * Like the download-window warning, this one starts with a newline and is followed by a line
   * that ends with a blank line.
   */
  public static final String Warning_IsStanAloneDowloadCte = "\nBut 'STM32Cube Updater' software is already downloading to Repository folder.\n";

  public static final String Warning_IsStanAloneDowload2Cte = "Please wait for the download to complete and reselect 'Generate Code'.\n\n";

  /**
   * This advice ends with a blank line, like the other closing sentences.
   */
  public static final String Warning_PleaseVerifySoftwareCte = "To use this Project, update your STM32CubeMX installation to the latest version.\n\n";

  /**
   * Line1 and Line2 end with a space so a version number can be appended directly, and Line3 gives
   * the advice.
   */
  public static final String Warning_FileVersionTooHighCte = "The version of the current IOC is too high.\n";
  public static final String Warning_FileVersionTooHighLine1Cte = "This IOC file has been generated with CubeMX version ";
  public static final String Warning_FileVersionTooHighLine2Cte = "Your current CubeMX version is ";
  public static final String Warning_FileVersionTooHighLine3Cte = "Please update to a newest CubeMX version to be able to open this IOC.";

  /**
   * These are the same three lines worded for the plugin case instead of the standalone
   * application.
   */
  public static final String Warning_FileVersionTooHighLine1CteForIDE = "This IOC file has been generated with CubeMX plugin version ";
  public static final String Warning_FileVersionTooHighLine2CteForIDE = "You current plugin version is ";
  public static final String Warning_FileVersionTooHighLine3CteForIDE = "Please update to a newest CubeMX plugin version to be able to open this IOC (Check for Update menu).";

  /**
   * Two literals joined with + form one constant. The "\n" breaks it into two lines.
   */
  public static final String Warning_NoFirmwarePackageCte = "No Firmware Package is selected on Project Setting.\n" 
                                                          + "Please use 'Updater' Module to check connection on 'ST Server' and set proxy if necessary.";

  /**
   * The empty-name error is one of a group of project-name and location errors below, each a
   * complete sentence.
   */
  public static final String Error_ProjectNameEmptyCte = "The Project Name cannot be empty. Please indicate Project Name.";
  public static final String Error_CMakeProjectBootPathNotSupportedCte = "CMAKE is not supported for a project with any configured boot path";
  public static final String Error_MakeFileProjectBootPathNotSupportedCte = "MAKEFILE is not supported for a project with any configured boot path";
  /**
   * In the shown text, \\ becomes one backslash and \" one double quote. The user therefore sees
   * the characters \/:"*?<>|& listed inside the parentheses.
   */
  public static final String Error_ProjectNameBadCharCte = "The Project Name cannot be have theses characters (\\/:\"*?<>|&). Please change Project Name.";
  /**
   * The CMake name error covers spaces and all special characters other than '-' and '_'. The
   * Makefile error mentions only white spaces.
   */
  public static final String Error_CMakeProjectNameWithoutSpaceCte = "The CMake project name cannot contain white spaces or any special characters except '-' and '_'";
  public static final String Error_MakefileProjectNameWithoutSpaceCte = "The Makefile project name cannot contain white spaces.";
  public static final String Error_ProjectLocationEmptyCte = "The Project Location cannot be empty. Please indicate Project Location Folder.";
  /**
   * Unlike the name error, the location error lists :"*?<>| and no slashes or ampersand.
   */
  public static final String Error_ProjectLocationBadCharCte = "The Project Location cannot contain these characters (:\"*?<>|). Please change Project Location Name.";
  public static final String Error_ProjectLocationErrorCte = "The Project Location cannot be found or created (bad drive or error on path). Please change Project Location Name.";
  public static final String Error_ProjectTypeCte = "The Project Folder is a File. It cannot be used as a Folder. Please change Project Folder.";
  public static final String Error_ReadOnlyProjectFile = "The Project file cannot be written (Read Only)";
  /**
   * The two device-tree errors cover an empty location and a location that points at a file rather
   * than a folder.
   */
  public static final String Error_DeviceTreeLocationEmptyCte = "The DeviceTree Root Location cannot be empty. Please indicate DeviceTree Location.";
  public static final String Error_DeviceTreeTypeCte = "The DeviceTree Folder is a File. It cannot be used as a Folder. Please change DeviceTree Folder.";

  /**
   * This fragment opens a parenthesis that the text appended after it must close; the overwrite
   * question is a separate constant.
   */
  public static final String Warning_SameFileCte = "This Project File (";
  public static final String Warning_OverwriteFileCte = "Overwrite this file by this new Project ?";

  /**
   * This line ends with a newline so the final sentence below starts on its own line.
   */
  public static final String Error_AnotherFileCte = "Anothers Project Files already exist in chosen folder.\n";

  /**
   * These two fragments bracket a file name: "A Project File (" + "x.ioc" + the closer gives "A
   * Project File (x.ioc) already exist in chosen folder." followed by a newline.
   */
  public static final String Error_AnotherFile1Cte = "A Project File (";
  public static final String Error_AnotherFile2Cte = ") already exist in chosen folder.\n";

  /**
   * Either ending can follow the lines above. The second one is specific to two .ioc projects in
   * one folder.
   */
  public static final String Error_AnotherFileEndCte = "The Project cannot be created in this folder.";
  public static final String Error_AnotherIOCFileEndCte = "Two Projects (.ioc) cannot be created in the same folder.";

  /**
   * This single error sentence points the user to the Updater module for a failed download.
   */
  public static final String Error_ProblemDownloadCte = "Problem to Download Firmware Package. Please retry with the Updater module.";

  // ---------------- ProgressDialog Constants ------------------------ //

  public static final String ProgressDialog_setText = "Dialog_SetText";
  /**
   * Each progress-dialog key is a distinct string, so equality checks select one action. Code must
   * match the value and not the field name; for example, ProgressDialog_setIndeterminate holds
   * "Dialog_SetInde".
   */
  public static final String ProgressDialog_setErrorText = "Dialog_SetErrorText";
  public static final String ProgressDialog_setInfoDialog = "Dialog_SetInfoDialog";
  public static final String ProgressDialog_setErrorDialog = "Dialog_SetErrorDialog";
  public static final String ProgressDialog_setIndeterminate = "Dialog_SetInde";

  /**
   * These three keys cover the progress value, its text and its visibility. All three are
   * different from the text keys above.
   */
  public static final String ProgressDialog_setProgress = "Dialog_SetProgress";
  public static final String ProgressDialog_setProgressText = "Dialog_SetProgressText";
  public static final String ProgressDialog_setProgressVisible = "Dialog_SetProgressVisible";
  /**
   * All the status texts end in "..." and are display messages, not keys.
   */
  public static final String ProgressDialogGeneratingProjectCte = "Generating Project...";
  public static final String ProjectGenerationStatus_LoadOldProjectSettings = "Loading old project settings...";
  public static final String ProjectGenerationStatus_BackupPreviousFiles = "Saving user data (Backup previous files)...";
  public static final String ProjectGenerationStatus_GeneratingUserSourceCode = "Generating user source code...";
  public static final String ProjectGenerationStatus_SearchFiles = "Search needed files for the project...";
  public static final String ProjectGenerationStatus_CopyLibrariesFiles = "Copying libraries files...";
  public static final String ProjectGenerationStatus_SaveProjectSettings = "Saving project settings...";
  public static final String ProjectGenerationStatus_GenerateGPDSCFile = "Generate GPDSC File...";
  /**
   * Each of these status lines names the project format being generated at that step.
   */
  public static final String ProjectGenerationStatus_GeneratingIARProject = "Generating EWARM project...";
  public static final String ProjectGenerationStatus_GeneratingKeilProject = "Generating Keil project...";
  public static final String ProjectGenerationStatus_GeneratingTrueSTUDIOProject = "Generating TrueSTUDIO project...";
  public static final String ProjectGenerationStatus_GeneratingSW4STM32Project = "Generating SW4STM32 project...";
  public static final String ProjectGenerationStatus_GeneratingSGPDSCProject = "Generating GPDSC Format project...";

  /**
   * Keys that set a button differ from keys that name a button or press it, for example
   * "Dialog_SetOkButton", "Dialog_OkButton" and "Dialog_PressOkButton".
   */
  public static final String ProgressDialog_setOkButton = "Dialog_SetOkButton";
  public static final String ProgressDialog_pressOkButton = "Dialog_PressOkButton";
  public static final String ProgressDialog_setCancelButton = "Dialog_SetCancelButton";
  public static final String ProgressDialog_OkButton = "Dialog_OkButton";
  public static final String ProgressDialog_CancelButton = "Dialog_CancelButton";

  /**
   * The visibility and modality keys are distinct from every other Dialog_ key above.
   */
  public static final String ProgressDialog_setVisible = "Dialog_SetVisible";
  public static final String ProgressDialog_setModal = "Dialog_SetModal";

  // ---------------- Other Dialog Constants ------------------------ //

  public static final String code_isBeingGeneratedCte = "Code is being generated:\n";
  /**
   * This sentence follows the "Code is being generated:" line, which ends in a newline.
   */
  public static final String FinishOrCancelCurrentAction = "You need to finish (or cancel) it before to exit from MicroXplorer.\n";

  // Mouse events constants (like MouseEvent.BUTTON1 for JFC import)
  public static final int Mouse_LeftButtonCte = 1; // MouseEvent.BUTTON1
  /**
   * As compile-time int constants, all three can be used as case labels in a switch.
   */
  public static final int Mouse_MiddleButtonCte = 2; // MouseEvent.BUTTON2
  public static final int Mouse_RightButtonCte = 3; // MouseEvent.BUTTON3

  // ---------------- Show stop warning with graphics configuration
  public static final String GRAPHICS_NO_MORE_SUPPORTED_WARNING_HEADER = "Loading a project containing graphic firmware configuration";
  /**
   * These HTML fragments are built to be joined in order 01 through 05. Fragment 01 opens a
   * paragraph and ends with a space before the link text. Fragment 03 closes that paragraph and
   * opens another. Fragment 05 closes the last one, so the joined markup is balanced.
   */
  public static final String GRAPHICS_WARNING_01 = "<p>The project you are opening contains Graphic firmware configuration."
                                                 + "<br>Starting from STM32CubeMX 5.5.0, Graphic firmware configuration management logic has changed."
                                                 + "<br>Please refer to Graphic firmware migration application note available at this link ";
  /**
   * This link text is plain, not an anchor tag. It sits between fragments 01 and 03.
   */
  public static final String GRAPHICS_WARNING_02_MIGRATION_LINK = "www.st.com/stm32cubemx_gfx_mw_migration";
  public static final String GRAPHICS_WARNING_03 = "</p>"
          + "<p>If you want to benefit from your previous configurations except the Graphic firmware one, you can start a new project and use "
          + "<br>the 'import' feature."
          + "<br>If you want to continue using your project in the former way you can dowload STM32CubeMX 5.4.0 or earlier versions at <br>";
  /**
   * This second link sits between fragments 03 and 05, after the BR tag that ends fragment 03.
   */
  public static final String GRAPHICS_WARNING_04_FORMER_VERSION_LINK = "www.st.com/en/development-tools/stm32cubemx.html";
  public static final String GRAPHICS_WARNING_05 = "</p>";

  //----- Button Text CONSTANTS NEEDED 
  
  public static final String BACK_BTN = "BACK"; 
  /**
   * The wizard button texts are all upper case and are separate from the mixed-case Cancel and Ok
   * labels above.
   */
  public static final String NEXT_BTN = "NEXT"; 
  public static  final String FINISH_BTN = "FINISH";
  public static  final String CANCEL_BTN = "CANCEL";
 //---- Step1: Text constants used for project Type Selection: Step1 combo box=================
  public static final String APPLICATION = "Application";  
  /**
   * These are the display names for the boot-path types in the step-one combo. The two "on going"
   * entries and the two "--> uRoT" entries are separate strings from the base names.
   */
  public static final String OEM_IROT = "OEM iRoT";
  public static final String ST_IROT =  "ST iRoT";  
  public static final String UROT =   "uRoT"; 
  public static final String LEGACY =  "Legacy"; 
  public static final String OEM_IROT_ON_GOING =  "OEM iRoT on going"; 
  public static final String ST_IROT_ON_GOING =  "ST iRoT on going";  
  /**
   * The "-->" is literal text in the entry name, and no space follows the arrow's leading dashes.
   */
  public static final String OEM_IROT_TO_UROT = "OEM-iRoT--> uRoT"; 
  public static final String ST_IROT_TO_UROT = "ST-iRoT--> uRoT"; 
  /**
   * The step codes run 0, 1, 2 with no gaps. They can serve as zero-based indices, and adding or
   * subtracting one moves to the next or previous step.
   */
  public static final int STEP1 =  0; 
  public static final int STEP2 =  1; 
  public static final int STEP3 =  2; 
}
