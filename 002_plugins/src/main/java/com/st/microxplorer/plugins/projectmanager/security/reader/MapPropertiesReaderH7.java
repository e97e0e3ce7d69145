/*
 * Loads a map.properties memory-layout file for one MCU family and answers address and size
 * queries from it. readProperties loads the file into the inherited parameterSetting, and readFile
 * turns it into a boot path type plus MapInfo entries in the inherited mapInfo map, keyed either
 * by a CubeContext string (Application) or by an AreaType string (download, scratch, root-of-trust
 * areas). The getters only read those entries, so before readProperties runs they return empty or
 * "0x0" defaults. fillMmtArea hands region building to a filler chosen by Factory for the current
 * MCU and the boot path read from the file, and passes this reader so the filler can query it.
 */
package com.st.microxplorer.plugins.projectmanager.security.reader;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.security.Factory;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IRegionInfo;

import java.io.File;
import java.util.Map;

/**
 * Singleton reader for this family; all parsed state lives in fields inherited from
 * MapPropertiesReader.
 */
public class MapPropertiesReaderH7 extends MapPropertiesReader {

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * mapInfo contents.
     */
    private static MapPropertiesReaderH7 instance = null;

    public static final String CODE_IMAGE_ASSEMBLY_CTE = "CODE_IMAGE_ASSEMBLY";
    /**
     * Key looked up in the "BootPathType" section; its value selects the boot path enum in
     * readFile.
     */
    public static final String BOOT_PATH = "bootPath";
    /**
     * Section name whose keys fill the single Application-context MapInfo entry.
     */
    public static final String Application = "Application";
    /**
     * Section name whose keys fill one MapInfo per AreaType entry.
     */
    public static final String MEMORY_REGION = "Memory Region";
    /**
     * The RUN_CODE_REGION_* and HEADER_SIZE keys feed the run-code start computation in
     * getRunCodeStartAddr (start plus header).
     */
    public static final String RUN_CODE_REGION_START = "RUN_CODE_REGION_START";
    public static final String RUN_CODE_REGION_SIZE = "RUN_CODE_REGION_SIZE";
    public static final String DATA = "DATA";
    public static final String HEADER_SIZE = "HEADER_SIZE";
    public static final String RAMECC_HANDLE_SIZE = "RAMECC_HANDLE_SIZE";
    public static final String RAMECC_HANDLE_START = "RAMECC_HANDLE_START";
    public static final String CONF_FLAG_SIZE = "CONF_FLAG_SIZE";
    public static final String CONF_FLAG_START = "CONF_FLAG_START";
    public static final String APP_RAM_SIZE = "APP_RAM_SIZE";
    public static final String APP_RAM_START = "APP_RAM_START";

    /**
     * Read into the RUN_ROT area entry, which getRunRotStartAddr and getRunRotSize return.
     */
    public static final String RUN_ROT_REGION_START = "RUN_ROT_REGION_START";
    public static final String RUN_ROT_REGION_SIZE = "RUN_ROT_REGION_SIZE";

    /**
     * Read twice by readFile, once into BOOT_PATH_EXEC and once into BOOT_PATH_IN_EXT_FLASH, so
     * both areas get identical start and size values in separate objects.
     */
    public static final String ROT_REGION_START = "ROT_REGION_START";
    public static final String ROT_REGION_SIZE = "ROT_REGION_SIZE";

    /**
     * Read into the BOOT_PATH_DWL area, returned unchanged by getDwlRotStartAddr and
     * getDwlRotSize.
     */
    public static final String DOWNLOAD_ROT_REGION_START = "DOWNLOAD_ROT_REGION_START";
    public static final String DOWNLOAD_ROT_REGION_SIZE = "DOWNLOAD_ROT_REGION_SIZE";

    public static final String SCRATCH_REGION_START = "SCRATCH_REGION_START";
    public static final String SCRATCH_REGION_SIZE = "SCRATCH_REGION_SIZE";

    /**
     * Read into the CODE_DWL area entry.
     */
    public static final String DOWNLOAD_CODE_REGION_START = "DOWNLOAD_CODE_REGION_START";
    public static final String DOWNLOAD_CODE_REGION_SIZE = "DOWNLOAD_CODE_REGION_SIZE";

    /**
     * Only a start key exists for the data download area; its size is copied from another entry in
     * readFile.
     */
    public static final String DOWNLOAD_DATA_REGION_START = "DOWNLOAD_DATA_REGION_START";

    /**
     * H7 constructor
     */

    private MapPropertiesReaderH7() {
        // Private so that instances come only from getInstance.
        super();
    }

    /*******************************************************
     * Read Map.properties file
     ********************************************************/
    private boolean readFile(ParameterSetting clParameterSetting) {

        /*
         * bootPath=OEMuROT
         */

        boolean result = false;
        // Reused for each section name in turn.
        String sectionName;
        String bootPathFound;

        // Returns true only when bootPath is exactly "OEMiROT" or "OEMuROT" (case-sensitive); for
        // any other value, or a missing key, bootPath keeps its previous value and the result is
        // false, yet all regions below are still read and stored.
        sectionName = "BootPathType";
        bootPathFound = clParameterSetting.getProperty(sectionName, BOOT_PATH, "");
        if (!bootPathFound.isEmpty() && bootPathFound.contentEquals("OEMiROT")) {
            bootPath = IBootPathService.BootPathType.OEM_IROT;
            result = true;
        }
        else if (!bootPathFound.isEmpty() && bootPathFound.contentEquals("OEMuROT")) {
            // The "OEMuROT" value maps to the ST_IROT_UROT enum constant, not to a constant with a
            // matching name.
            bootPath = IBootPathService.BootPathType.ST_IROT_UROT;
            result = true;
        }

        // Every lookup below defaults to "", so an empty value means the key is absent and its
        // setter is skipped, leaving MapInfo's own default in place.
        String value;

        //--- Application section ---

        MapInfo mapApplicationInfo = new MapInfo();

        // All Application keys go into one MapInfo object, mapApplicationInfo.
        sectionName = Application;

        // Code region start
        value = clParameterSetting.getProperty(sectionName, RUN_CODE_REGION_START, "");
        // Each key is checked on its own, so a file may give the start without the size and only
        // the start is set.
        if (!value.isEmpty()) {
            mapApplicationInfo.setCodeRegionStart(value);
        }

        // Code region size
        value = clParameterSetting.getProperty(sectionName, RUN_CODE_REGION_SIZE, "");
        if (!value.isEmpty()) {
            mapApplicationInfo.setCodeRegionSize(value);
        }

        // Header size
        value = clParameterSetting.getProperty(sectionName, HEADER_SIZE, "");
        if (!value.isEmpty()) {
            mapApplicationInfo.setHeaderSize(value);
        }

        // Each of these put calls stores the same object under the same key, so the later setters
        // still change the stored entry and repeating the put changes nothing.
        mapInfo.put(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application), mapApplicationInfo);

        // RamEcc size
        value = clParameterSetting.getProperty(sectionName, RAMECC_HANDLE_SIZE, "");
        if (!value.isEmpty()) {
            mapApplicationInfo.setRamEccHandleSize(value);
        }

        mapInfo.put(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application), mapApplicationInfo);

        // RamEcc Start address
        value = clParameterSetting.getProperty(sectionName, RAMECC_HANDLE_START, "");
        if (!value.isEmpty()) {
            mapApplicationInfo.setRamEccHandleStart(value);
        }

        mapInfo.put(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application), mapApplicationInfo);

        // Conf flag size
        value = clParameterSetting.getProperty(sectionName, CONF_FLAG_SIZE, "");
        if (!value.isEmpty()) {
            mapApplicationInfo.setConfFlagSize(value);
        }

        mapInfo.put(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application), mapApplicationInfo);

        // Conf flag Start address
        value = clParameterSetting.getProperty(sectionName, CONF_FLAG_START, "");
        if (!value.isEmpty()) {
            mapApplicationInfo.setConfFlagStart(value);
        }

        mapInfo.put(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application), mapApplicationInfo);

        // App RAM size
        value = clParameterSetting.getProperty(sectionName, APP_RAM_SIZE, "");
        if (!value.isEmpty()) {
            mapApplicationInfo.setAppRamSize(value);
        }

        mapInfo.put(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application), mapApplicationInfo);

        // App RAM Start address
        value = clParameterSetting.getProperty(sectionName, APP_RAM_START, "");
        if (!value.isEmpty()) {
            mapApplicationInfo.setAppRamStart(value);
        }

        mapInfo.put(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application), mapApplicationInfo);

        /*
         * --- Memory Region Section ---
         */

        sectionName = MEMORY_REGION;

        // Each area below gets a fresh MapInfo, and its put runs even when both keys are missing,
        // so after readFile every one of these AreaType keys is present in mapInfo. readFile never
        // sets a header size on these area entries.
        MapInfo map = new MapInfo(); // Set the boot path exec area


        value = clParameterSetting.getProperty(sectionName, ROT_REGION_START, "");
        if (!value.isEmpty()) {
            // Exec Start address
            map.setCodeRegionStart(value);
        }

        // Exec area size
        value = clParameterSetting.getProperty(sectionName, ROT_REGION_SIZE, "");
        if (!value.isEmpty()) {
            map.setCodeRegionSize(value);
        }

        mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.BOOT_PATH_EXEC), map);

        // Fresh object so the download area is not aliased with the exec area just stored.
        map = new MapInfo(); // Set the boot path download area

        value = clParameterSetting.getProperty(sectionName, DOWNLOAD_ROT_REGION_START, "");
        if (!value.isEmpty()) {
            // download Start address
            map.setCodeRegionStart(value);
        }

        // size download area
        value = clParameterSetting.getProperty(sectionName, DOWNLOAD_ROT_REGION_SIZE, "");
        if (!value.isEmpty()) {
            map.setCodeRegionSize(value);
        }
        mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.BOOT_PATH_DWL), map);

        // Same keys as the exec area, stored as a separate object under BOOT_PATH_IN_EXT_FLASH;
        // getRotStartAddr and getRotSize read this entry.
        map = new MapInfo();

        value = clParameterSetting.getProperty(sectionName, ROT_REGION_START, "");
        if (!value.isEmpty()) {
            // Start address
            map.setCodeRegionStart(value);
        }

        // area size
        value = clParameterSetting.getProperty(sectionName, ROT_REGION_SIZE, "");
        if (!value.isEmpty()) {
            map.setCodeRegionSize(value);
        }
        mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.BOOT_PATH_IN_EXT_FLASH), map);

        // The scratch area is filled through the code-region setters like the other areas.
        map = new MapInfo();

        value = clParameterSetting.getProperty(sectionName, SCRATCH_REGION_START, "");
        if (!value.isEmpty()) {
            // Start address
            map.setCodeRegionStart(value);
        }

        // area size
        value = clParameterSetting.getProperty(sectionName, SCRATCH_REGION_SIZE, "");
        if (!value.isEmpty()) {
            map.setCodeRegionSize(value);
        }
        mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.SCRATCH), map);

        map = new MapInfo();

        // These key names are written as literals here rather than as class constants; the entry
        // goes to CODE_IN_EXT_FLASH.
        value = clParameterSetting.getProperty(sectionName, "CODE_REGION_START", "");
        if (!value.isEmpty()) {
            // Start address
            map.setCodeRegionStart(value);
        }

        // area size
        value = clParameterSetting.getProperty(sectionName, "CODE_REGION_SIZE", "");
        if (!value.isEmpty()) {
            map.setCodeRegionSize(value);
        }
        mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.CODE_IN_EXT_FLASH), map);

        // The code download area, filled from DOWNLOAD_CODE_REGION_*.
        map = new MapInfo();

        value = clParameterSetting.getProperty(sectionName, DOWNLOAD_CODE_REGION_START, "");
        if (!value.isEmpty()) {
            // Start address
            map.setCodeRegionStart(value);
        }

        // area size
        value = clParameterSetting.getProperty(sectionName, DOWNLOAD_CODE_REGION_SIZE, "");
        if (!value.isEmpty()) {
            map.setCodeRegionSize(value);
        }
        mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.CODE_DWL), map);

        // Download area configuration for data

        map = new MapInfo(); // Set the DATA Download area

        value = clParameterSetting.getProperty(sectionName, DOWNLOAD_DATA_REGION_START, "");
        // Only the data-region setters are used here, so this entry's code-region fields stay at
        // MapInfo defaults.
        if (!value.isEmpty()) {
            map.setDataRegionStart(value);
            // The size is copied from the Secure context entry, which readFile never writes. If
            // that entry is absent from mapInfo, the size is left unset.
            MapInfo secureMapInfo = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                    IBootPathMiscellaneous.CubeContext.Secure));
            if (secureMapInfo != null) {
                map.setDataRegionSize(secureMapInfo.getDataRegionSize());
            }
        }

        // Stored even when no download start was given, leaving an entry whose fields are all
        // defaults.
        mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.DATA_DWL), map);


        /// ROT

        map = new MapInfo();

        // The RUN_ROT area, read from RUN_ROT_REGION_*.
        value = clParameterSetting.getProperty(sectionName, RUN_ROT_REGION_START, "");
        if (!value.isEmpty()) {
            // Start address
            map.setCodeRegionStart(value);
        }

        // area size
        value = clParameterSetting.getProperty(sectionName, RUN_ROT_REGION_SIZE, "");
        if (!value.isEmpty()) {
            map.setCodeRegionSize(value);
        }
        mapInfo.put(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.RUN_ROT), map);

        // Reports only whether a known boot path was found, not whether any region keys were
        // present.
        return result;

    }

    /**
     * Get instance to the H7 MAP Properties reader
     *
     * @return the H7 instance
     */
    public static MapPropertiesReaderH7 getInstance() {

        // Lazy creation with a plain null check. Later calls get the same object, and mapInfo is
        // not cleared here, so reading another file overwrites keys but keeps any entries it does
        // not rewrite.
        if (instance == null) {
            instance = new MapPropertiesReaderH7();
        }

        return instance;

    }


    /**
     * Compares the caller's boot path with the one read from the file and records the outcome in
     * the inherited verifyRoT flag as well as returning it.
     */
    @Override
    public boolean verifyRoT(IBootPathService.BootPathType bootPath) {

        boolean result = true;

        // compareTo on enum constants gives 0 only for the same constant, so this is an identity
        // check.
        if (bootPath.compareTo(getBootPath()) == 0) {

            result = true;
            verifyRoT = true;
        } else {

            // On a mismatch the logged value is the boot path read from the file, not the
            // requested one.
            log.error("invalid boot path found into map properties files: " + getBootPath());
            verifyRoT = false;
            result = false;
        }

        return result;

    }

    /**
     * The argument is ignored; the answer comes only from the inherited codeImageAssembly string.
     */
    @Override
    public boolean isAssemblyImage(IBootPathService.BootPathType bootPathType) {

        // Exact text match: "0x1" gives true, while a value such as "0x01" or "1" gives false.
        return (codeImageAssembly.contentEquals("0x1"));
    }

    /**
     * Answers from a fixed list of 21 area types rather than from mapInfo, so some listed types,
     * such as RAM or ITCM, are reported as existing although readFile stores no entry for them.
     */
    @Override
    public boolean isRegionExist(IBootPathMiscellaneous.AreaType areaType) {
        boolean result = false;

        switch (areaType) {
            case CODE_EXECUTION:
            case DATA_EXECUTION:
            case CODE_DWL:
            case DATA_DWL:
            case CODE_IN_EXT_FLASH:
            case PROJECT_MANAGER_DISPLAY:
            case SCRATCH:
            case BOOT_PATH_EXEC:
            case BOOT_PATH_DWL:
            case BOOT_PATH_IN_EXT_FLASH:
            case CODE_SAVE:
            case VECTOR_TABLE:
            case RAM:
            case CONF_FLAG:
            case RAM_ECC:
            case NON_CACHEABLE_BUFFER:
            case RUN_ROT:
            case DWL_ROT:
            case APP_RAM:
            case ITCM:
            case DTCM:
                result = true;
                break;
            // Every area type not listed above is reported as absent.
            default:
                result = false;
        }

        return (result);
    }

    /**
     * Only the LEGACY and Application contexts are reported as present; every other context gives
     * false.
     */
    @Override
    public boolean isContextExist(IBootPathMiscellaneous.CubeContext context) {

        boolean result = false;

        switch (context) {
            case LEGACY:
                result = true;
                break;
            case Application:
                result = true;
                break;
            default:
                result = false;
        }

        return (result);
    }

    /**
     * Returns true only when the filler produced a region and it was added to mmtRegion.
     */
    @Override
    public boolean fillMmtArea(IBootPathMiscellaneous.AreaType areaType,
                               IBootPathMiscellaneous.CubeContext context, MmtRegion mmtRegion) {

        boolean result = false;
        // Checked before the Factory lookup, so a null target does no work and yields false.
        if (mmtRegion == null) {
            return (result);
        }

        // The filler depends on the boot path read from the file, so readProperties must run first
        // or the filler is chosen with the earlier bootPath.
        Factory factory = Factory.getInstance(MxSystem.getMxMcu(), getBootPath());

        IRegionInfo regionFiller = factory.getFillerInstance();
        // Passes this reader so the filler can call back into the getters below for addresses and
        // sizes.
        RegionInfo regionInfo = regionFiller.fillMmtArea(areaType, context, mmtRegion, this);

        // A null result means the filler has nothing for this area and context; mmtRegion is left
        // unchanged.
        if (regionInfo != null) {
            mmtRegion.addRegion(regionInfo);
            result = true;
        }

        return result;
    }

    /**
     * Read Map.properties in file
     *
     * @return Read Map
     */
    @Override
    public Map<String, MapInfo> readProperties() {
        // With no parameterSetting the file is not read and the current mapInfo is returned as it
        // stands.
        if (parameterSetting != null) {

            try {
                File file = new File(mapFileName);
                if (file != null) {
                    // A missing file is silent: nothing is loaded, nothing is logged, and the
                    // existing mapInfo is returned.
                    if (file.exists()) {
                        parameterSetting.load(mapFileName);
                        // A false result only logs; the region entries readFile stored are kept.
                        if (!readFile(parameterSetting)) {
                            log.error("Boot Path not Found");
                        }
                    }
                }
            } catch (Exception clEvent) {
                log.error("map.properties File cannot be open.");
                log.error("", clEvent);
            }

        }
        return mapInfo;
    }

    /**
     * Unlike getPartitionStart, the start is parsed and rewritten, so the result uses
     * getStringValue's format rather than the text as written in the file.
     */
    @Override
    public String getStartAddr() {

        String flashStart = "";
        Long iStartAddress;

        // Returns "" when there is no Application entry, which is the case before readProperties.
        if (mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application)) != null) {
            flashStart = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                    IBootPathMiscellaneous.CubeContext.Application)).getCodeRegionStart();

            iStartAddress = getLongValue(flashStart);

            flashStart = getStringValue(iStartAddress);

        }

        return (flashStart);
    }

    /**
     * Computes where code runs as region start plus header size in the Application entry.
     */
    @Override
    public String getRunCodeStartAddr() {

        String runCodeStart = "";
        Long iStartAddress;
        Long iHeader;

        MapInfo applicationMapInfo = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application));

        if (applicationMapInfo != null) {

            iHeader = getLongValue(applicationMapInfo.getHeaderSize());

            runCodeStart = applicationMapInfo.getCodeRegionStart();

            // For example a start of 0x08020000 and a header of 0x400 give the number 0x08020400,
            // which is then formatted by getStringValue.
            iStartAddress = getLongValue(runCodeStart) + iHeader;

            runCodeStart = getStringValue(iStartAddress);

        }

        return (runCodeStart);

    }

    /**
     * Raw text of RUN_CODE_REGION_SIZE, with no parsing.
     */
    @Override
    public String getRunCodeSize() {

        String runCodeSize = "";

        MapInfo applicationMapInfo = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application));

        if (applicationMapInfo != null) {

            runCodeSize = applicationMapInfo.getCodeRegionSize();
        }

        return (runCodeSize);

    }

    /**
     * Raw text of RAMECC_HANDLE_START, or "" when there is no Application entry.
     */
    @Override
    public String getRamEccHandleStartAddr() {

        String ramEccHandleStart = "";

        MapInfo applicationMapInfo = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application));

        if (applicationMapInfo != null) {

            ramEccHandleStart = applicationMapInfo.getRamEccHandleStart();
        }

        return (ramEccHandleStart);

    }

    /**
     * Reads the BOOT_PATH_IN_EXT_FLASH entry, which readFile fills from ROT_REGION_*. Its header
     * size is never set by readFile, so the added offset is whatever getLongValue makes of
     * MapInfo's default header value.
     */
    @Override
    public String getRotStartAddr() {

        String rotStart = "";
        Long iStartAddress;
        Long iHeader;

        MapInfo applicationMapInfo = mapInfo.get(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.BOOT_PATH_IN_EXT_FLASH));

        if (applicationMapInfo != null) {

            // The header is parsed before the start, and both are added as numbers before
            // formatting.
            iHeader = getLongValue(applicationMapInfo.getHeaderSize());

            rotStart = applicationMapInfo.getCodeRegionStart();

            iStartAddress = getLongValue(rotStart) + iHeader;

            rotStart = getStringValue(iStartAddress);

        }

        return (rotStart);
    }

    /**
     * Raw ROT_REGION_SIZE text from the BOOT_PATH_IN_EXT_FLASH entry.
     */
    @Override
    public String getRotSize() {

        String rotSize = "";

        MapInfo applicationMapInfo = mapInfo.get(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.BOOT_PATH_IN_EXT_FLASH));

        if (applicationMapInfo != null) {

            rotSize = applicationMapInfo.getCodeRegionSize();

        }

        return (rotSize);
    }

    /**
     * Same start-plus-header computation as getRotStartAddr, applied to the RUN_ROT entry filled
     * from RUN_ROT_REGION_*.
     */
    @Override
    public String getRunRotStartAddr() {

        String runRotStart = "";
        Long iStartAddress;
        Long iHeader;

        MapInfo applicationMapInfo = mapInfo.get(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.RUN_ROT));

        if (applicationMapInfo != null) {

            iHeader = getLongValue(applicationMapInfo.getHeaderSize());

            runRotStart = applicationMapInfo.getCodeRegionStart();

            iStartAddress = getLongValue(runRotStart) + iHeader;

            runRotStart = getStringValue(iStartAddress);

        }

        return (runRotStart);
    }

    /**
     * Raw RUN_ROT_REGION_SIZE text.
     */
    @Override
    public String getRunRotSize() {

        String runRotSize = "";

        MapInfo applicationMapInfo = mapInfo.get(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.RUN_ROT));

        if (applicationMapInfo != null) {

            runRotSize = applicationMapInfo.getCodeRegionSize();
        }

        return (runRotSize);
    }

    /**
     * Returns the download start unchanged: there is no header offset and no number round trip,
     * unlike the run start getters.
     */
    @Override
    public String getDwlRotStartAddr() {

        String dwlRotStart = "";

        MapInfo applicationMapInfo = mapInfo.get(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.BOOT_PATH_DWL));

        if (applicationMapInfo != null) {

            dwlRotStart = applicationMapInfo.getCodeRegionStart();
        }

        return (dwlRotStart);

    }

    /**
     * Raw DOWNLOAD_ROT_REGION_SIZE text from the BOOT_PATH_DWL entry.
     */
    @Override
    public String getDwlRotSize() {

        String dwlRotSize = "";

        MapInfo applicationMapInfo = mapInfo.get(IBootPathMiscellaneous.AreaType.getStringFromEnum(
                IBootPathMiscellaneous.AreaType.BOOT_PATH_DWL));

        if (applicationMapInfo != null) {

            dwlRotSize = applicationMapInfo.getCodeRegionSize();

        }

        return (dwlRotSize);
    }

    /**
     * Defaults to "", whereas the overload that takes a context defaults to "0x0".
     */
    @Override
    public String getCodeSize() {
        String codeSize = "";

        if (mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application)) != null) {

            codeSize = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                    IBootPathMiscellaneous.CubeContext.Application)).getCodeRegionSize();

        }

        return (codeSize);

    }

    /**
     * Only the Application context is looked up; every other context, and a missing Application
     * entry, gives "0x0".
     */
    @Override
    public String getHeaderSize(IBootPathMiscellaneous.CubeContext context) {

        String headerSize = "0x0";

        switch (context) {

            case Application:
                if (mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                        IBootPathMiscellaneous.CubeContext.Application)) != null) {

                    headerSize = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                            IBootPathMiscellaneous.CubeContext.Application)).getHeaderSize();
                }
                break;

            default:
        }

        return (headerSize);
    }

    /**
     * The context argument is ignored; the size always comes from the Application entry.
     */
    @Override
    public String getCodeSize(IBootPathMiscellaneous.CubeContext context) {
        String codeSize = "0x0";

        if (mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application)) != null) {

            codeSize = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                    IBootPathMiscellaneous.CubeContext.Application)).getCodeRegionSize();
        }

        return (codeSize);
    }

    /**
     * area must be a mapInfo key string, such as one made by AreaType.getStringFromEnum.
     */
    @Override
    public String getRegionStart(String area) {

        String start = "0x0";

        // When the inherited state flag is false, the method returns "0x0" without reading
        // mapInfo.
        if (state) {

            start = mapInfo.get(area).getCodeRegionStart();
        }

        return (start);

    }

    /**
     * Same gating on state as getRegionStart, returning the code-region size of the named entry.
     */
    @Override
    public String getRegionSize(String area) {

        String size = "0x0";

        if (state) {

            size = mapInfo.get(area).getCodeRegionSize();
        }

        return (size);

    }

    /**
     * The code offset is a fixed "0x0" for this family.
     */
    @Override
    public String getCodeOffset() {

        return ("0x0");
    }

    /**
     * Raw start text from the Application entry, not normalized through getLongValue like
     * getStartAddr.
     */
    @Override
    public String getPartitionStart() {
        String flashStart = "";

        if (mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application)) != null) {
            flashStart = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                    IBootPathMiscellaneous.CubeContext.Application)).getCodeRegionStart();
        }

        return (flashStart);
    }

    /**
     * A fixed size of 0x400 (1024 bytes), not read from the file.
     */
    @Override
    public String getNonCacheableBufferSize() {
        return ("0x400");
    }

    /**
     * Returns CONF_FLAG_SIZE as stored, MapInfo's default if the key was absent, or "" when there
     * is no Application entry.
     */
    @Override
    public String getConfFlagSize() {

        String confFlagSize = "";

        if (mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application)) != null) {
            confFlagSize = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                    IBootPathMiscellaneous.CubeContext.Application)).getConfFlagSize();
        }

        return confFlagSize;
    }

    /**
     * Same lookup rules as getConfFlagSize, applied to RAMECC_HANDLE_SIZE.
     */
    @Override
    public String getRamEccHandleSize() {

        String ramEccHandleSize = "";

        if (mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                IBootPathMiscellaneous.CubeContext.Application)) != null) {
            ramEccHandleSize = mapInfo.get(IBootPathMiscellaneous.CubeContext.getStringFromEnum(
                    IBootPathMiscellaneous.CubeContext.Application)).getRamEccHandleSize();
        }

        return ramEccHandleSize;
    }
}
