/*
 * Keeps one shared record of secure boot provisioning state: the folders holding root-of-trust and
 * debug authentication files, the ProvisioningFilesManagement objects that read them, the boot
 * path type found, and the option-byte key files. Callers first set each folder together with its
 * manager, then call loadDb or loadDbForDebugAuthentication. Many other methods forward straight
 * to the RoT manager, so they need setBootPathFolder to have run. The boot path type stored by
 * loadDb then drives getBootPathSymbol and the per-compiler helpers that fillMap uses to turn
 * MmtRegion areas into linker symbol maps for IAR, Keil or GCC. fillMap stores those maps in the
 * caller's root map and in the ProjectSettings.
 */
package com.st.microxplorer.plugins.projectmanager.security.db;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.ProvisioningFilesManagement;
import com.st.microxplorer.plugins.projectmanager.security.ProvisioningFilesManagement.FILE_TYPE;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader.RoTFile;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.AreaType;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.BootPathSymbol;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.CubeContext;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.LinkerIdForGCC;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.LinkerIdForIAR;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.LinkerIdForKeil;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.SmakSymbol;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IMxScratch;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IRotMmtServices;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Only one instance exists, obtained through getInstance, so the folder, manager and key file
 * state set by one caller is seen by every other caller.
 */
public class BootPathDB implements IRotMmtServices, IMxScratch {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BootPathDB            instance;
    //path where the Provisioning files are located
    private String                       bootPathFolder         = "";
    /**
     * Folder read by loadDbForDebugAuthentication; it is set only together with daFileMgt.
     */
    private String                       debugAuthenticationFolder = "";

    private final String                 addedSymbol            = "addedSymbol";

    //all file manager required
    private ProvisioningFilesManagement  rotFileMgt             = null;
    /**
     * Starts true and is overwritten with the manager's value after each fillMmtArea call, so
     * isVerifyRoT reflects only the latest area fill.
     */
    private boolean                      verifyRoT              = true;
    /**
     * Manager for the debug authentication folder. It stays null until
     * setDebugAuthenticationFolder runs, and loadDbForDebugAuthentication returns false while it
     * is null.
     */
    private ProvisioningFilesManagement  daFileMgt              = null;


    //all ROT files
    private List<RoTFile>                rotFiles               = new ArrayList<>();
    /**
     * Filled by setDaFiles with a copy of the given elements, just as setRotFiles fills rotFiles.
     */
    private List<RoTFile>                daFiles                = new ArrayList<>();

    //boot path identifier
    private BootPathType                 bootPathType           = BootPathType.LEGACY;

    //OB key file to be used for ROT Provisioning
    private File                         obKeysFileForRoT       = null;
    //OB key file to be use for Debug Authentication
    private File                         obKeysFileForDA        = null;

    /**
     * Stored exactly as given. The map properties file itself lives in rotFileMgt; see
     * setMapPropertiesFile.
     */
    private String                       mapPropertiesFolder    = "";
    /**
     * Null until a multi-context loadDb succeeds, after which it holds the RoT file names reported
     * by the manager.
     */
    private Map<String, String>          provisioningFiles;
    /**
     * Written only by the single-context branch of loadDb. Together with obKeysFileForRoT it
     * decides isTPCAvailable.
     */
    private boolean                      allFilesFound          = false;

    private static final Logger LOG = LogManager.getLogger(BootPathDB.class.getName()); 


    private BootPathDB() {

    }

    /**
     * Returns the same object on every call after the first.
     */
    public static BootPathDB getInstance() {
        if(instance == null) {
            instance = new BootPathDB();
        }
        return instance;
    }

    /**
     * No method in this class reads it; it is only stored and returned.
     */
    private String family = "";

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    /**
     * Must run before loadDb and before any method that forwards to rotFileMgt, because those
     * dereference rotFileMgt with no null check. A null mgt makes them throw NullPointerException.
     */
    public void setBootPathFolder(String bootPathFolder, ProvisioningFilesManagement mgt) {
        this.bootPathFolder = bootPathFolder;
        this.rotFileMgt = mgt;
    }

    /**
     * Leaves the RoT folder and manager untouched; only debugAuthenticationFolder and daFileMgt
     * change.
     */
    public void setDebugAuthenticationFolder(String bootPathFolder, ProvisioningFilesManagement mgt) {
        this.debugAuthenticationFolder = bootPathFolder;
        this.daFileMgt = mgt;
    }

    /**
     * Replaces the contents rather than the list object, so the field never becomes the caller's
     * list. A null argument throws from addAll after the list has already been cleared.
     */
    public void setRotFiles(List<RoTFile> rotFiles) {
        this.rotFiles.clear();
        this.rotFiles.addAll(rotFiles);
    }

    public void setDaFiles(List<RoTFile> daFiles) {
        this.daFiles.clear();
        this.daFiles.addAll(daFiles);
    }

    public void setMapPropertiesFolder(String mapPropertyFolder) {
        this.mapPropertiesFolder = mapPropertyFolder;
    }

    public String getMapPropertiesFolder() {
        return this.mapPropertiesFolder;
    }

    /**
     * The argument is forwarded to the manager as its map properties file setting.
     * mapPropertiesFolder is not changed by this call.
     */
    public void setMapPropertiesFile(String mapPropertyFolder) {
        rotFileMgt.setMapPropertiesFile(mapPropertyFolder);
    }

    public File getMapPropertiesFile() {
        return rotFileMgt.getMapPropertiesFile();
    }

    /**
     * Returns true only on the multi-context path, when the manager reads the provisioning folder.
     * The single-context path always returns false and reports success through allFilesFound and
     * bootPathType instead. The manager receives the folder and boot path before the directory
     * check, so its settings change even when the folder does not exist, while this object's own
     * state stays as it was. A JAXBException is logged and gives false.
     */
    public boolean loadDb(BootPathType bootPathType) {
        boolean result = false;
        try {
            rotFileMgt.setProvisioningFolder(bootPathFolder);
            rotFileMgt.setBootPath(bootPathType);
            File bootPathFolderToCheck = Paths.get(bootPathFolder).toFile();
            if (bootPathFolderToCheck.isDirectory()) {
                // Multi-context MCUs read the whole provisioning folder and yield an RoT OB key
                // file. Single-context MCUs go through the OEMiROT file initialisation instead.
                if(CodeGenerator.isMCUMultiContext()) {
                    if(rotFileMgt.readProvisioningFolder()) {
                        // The key file, boot path type and file names are stored only after a
                        // successful read, so a failed read keeps the values from an earlier load.
                        obKeysFileForRoT = rotFileMgt.getObKeyFileForRoT();
                        this.bootPathType = bootPathType;
                        provisioningFiles = rotFileMgt.getRotFileNames();
                        result = true;
                    }
                }
                else {
                    this.bootPathType = bootPathType;
                    // On failure bootPathType falls back to LEGACY, so isBootPathFound reports
                    // false. allFilesFound follows the latest result, so a later failed reload
                    // clears it.
                    if(rotFileMgt.initForOEMiROTFile(bootPathFolder)) {
                        allFilesFound = true;
                        this.bootPathType = bootPathType;
                    }
                    else {
                        allFilesFound = false;
                        this.bootPathType = BootPathType.LEGACY;
                    }

                }
            }
        }
        catch (JAXBException e) {
            LOG.error("Failed to read the provisioning folder", e);
        }
        return result;
    }

    /**
     * Gives exactly the result of loadDb for the same argument, including false in the
     * single-context case.
     */
    public boolean reLoadDb(BootPathType bootPathType) {
        boolean res = false;
        res = loadDb(bootPathType);
        return res;
    }

    /**
     * Delegates to the RoT manager only. The key files, allFilesFound and bootPathType held here
     * are not reset; clean drops the RoT key file.
     */
    public void flushDb() {
        rotFileMgt.flushDb();
    }

    public boolean isHexFormat() {
        return rotFileMgt.isHexFormat();
    }

    /**
     * Succeeds only when the folder exists, daFileMgt is set and the manager then reports an OB
     * key file for debug authentication; success is judged by that key file alone. If the folder
     * is missing, obKeysFileForDA keeps its earlier value.
     */
    public boolean loadDbForDebugAuthentication() {
        boolean result = false;
        try {
            File bootPathFolderToCheck = Paths.get(debugAuthenticationFolder).toFile();
            if (bootPathFolderToCheck.isDirectory() && daFileMgt != null) {
                daFileMgt.readDaFolder();
                obKeysFileForDA = daFileMgt.getObKeyFileForDa();
                if(obKeysFileForDA != null){
                    result = true;
                }
            }
        }
        catch (JAXBException e) {
            LOG.error("Failed to read the debug authentication folder", e);
        }
        return result;
    }

    /**
     * LEGACY is both the initial value and the failure fallback, so this stays false until a load
     * stores another type.
     */
    public boolean isBootPathFound() {
        return bootPathType != BootPathType.LEGACY;
    }

    /**
     * True when either load path has succeeded: an RoT OB key file is held from the multi-context
     * read, or allFilesFound was set by the single-context one. For example, after a failed
     * single-context reload with no key file held, both tests fail and the result is false.
     */
    public boolean isTPCAvailable() {
        boolean result = true;
        if((obKeysFileForRoT == null) && !allFilesFound) {
            result = false;
        }
        return result;
    }

    /**
     * Checks the disk on every call, so a key file deleted after loading gives null even though
     * the field still holds it.
     */
    public File getObKeysFileForRoT() {
        if ((obKeysFileForRoT != null)  && obKeysFileForRoT.exists()){  
            return obKeysFileForRoT;
        }
        else {
            return null;
        }
    }

    /**
     * Applies the same existence check to the debug authentication key file.
     */
    public File getObKeysFileForDA() {
        if ((obKeysFileForDA != null)  && obKeysFileForDA.exists()){  
            return obKeysFileForDA;
        }
        else {
            return null;
        }
    }

    /**
     * Drops only the RoT key file. bootPathType and allFilesFound stay, so isBootPathFound and, in
     * the single-context case, isTPCAvailable can still return true.
     */
    public void clean() {
        obKeysFileForRoT = null;
    }

    /**
     * Drops only the debug authentication key file. daFileMgt and the folder stay set, so
     * loadDbForDebugAuthentication can fill it again.
     */
    public void daClean() {
        obKeysFileForDA = null;
    }

    /**
     * Each accessor from here through updateFirmwareAreaSize forwards straight to rotFileMgt, so
     * each one needs setBootPathFolder to have run first.
     */
    public String getFile(FILE_TYPE fileType) {
        return rotFileMgt.getFile(fileType);
    }

    public String getFileName(FILE_TYPE fileType) {
        return rotFileMgt.getFileName(fileType);
    }

    public String getOEMiRoTFile() {
        return rotFileMgt.getOEMiRoTFile();
    }

    public String getOEMiROTInputFile() {
        return rotFileMgt.getOEMiROTInputFile();
    }

    public String getOEMiROTOutputFile() {
        return rotFileMgt.getOEMiROTOutputFile();
    }

    public void setOEMiROTInputFile(String f) {
        rotFileMgt.setOEMiROTInputFile(f);
    }

    public void setOEMiROTOutputtFile(String f) {
        rotFileMgt.setOEMiROTOutputtFile(f);
    }

    public boolean setInputFileName(FILE_TYPE fileType, String fileName) {
        return rotFileMgt.setInputFileName(fileType, fileName);
    }

    public boolean setOutputFileName(FILE_TYPE fileType, String fileName) {
        return rotFileMgt.setOutputFileName(fileType, fileName);
    }

    public boolean isSecureCodeImageExist() {
        return rotFileMgt.isSecureCodeImageExist();
    }

    public boolean isNonSecureCodeImageExist() {
        return rotFileMgt.isNonSecureCodeImageExist();
    }

    public boolean isApplicationCodeImageExist() {
        return rotFileMgt.isApplicationCodeImageExist();
    }

    public boolean isLinkedXml(FILE_TYPE fileType) {
        return rotFileMgt.isLinkedXml(fileType);
    }

    public boolean updateFirmwareAreaSize(FILE_TYPE fileType) {
        return rotFileMgt.updateFirmwareAreaSize(fileType);
    }

    /**
     * Four sizes are always fixed values. The code, reserved area and RAM entries are added only
     * when the RoT manager has a symbol reader, so without one the map has exactly four entries.
     */
    public Map<String, String> getSmakSymbol() {
        Map<String, String> smakSymbol            = new HashMap<>();

        //hard coded part
        smakSymbol.put(SmakSymbol.getStringFromEnum(SmakSymbol.SECTOR_SIZE), "0x2000");
        smakSymbol.put(SmakSymbol.getStringFromEnum(SmakSymbol.IMAGE_HEADER_SIZE), "0x400");
        smakSymbol.put(SmakSymbol.getStringFromEnum(SmakSymbol.TRAILER_MAX_SIZE), "0x800");
        smakSymbol.put(SmakSymbol.getStringFromEnum(SmakSymbol.UNIT_SIZE), "0x400");
        if (rotFileMgt.getSymbolReader() != null) {
            smakSymbol.put(SmakSymbol.getStringFromEnum(SmakSymbol.CODE_OFFSET), rotFileMgt.getSymbolReader().getNSAppliPrimaryOffset());
            smakSymbol.put(SmakSymbol.getStringFromEnum(SmakSymbol.CODE_SIZE), rotFileMgt.getSymbolReader().getNSAppliSize());

            smakSymbol.put(SmakSymbol.getStringFromEnum(SmakSymbol.RESERVED_AREA_OFFSET), rotFileMgt.getSymbolReader().getNSReservedAreaOffset());
            smakSymbol.put(SmakSymbol.getStringFromEnum(SmakSymbol.RESERVED_AREA_SIZE), rotFileMgt.getSymbolReader().getNSReservedAreaSize());

            smakSymbol.put(SmakSymbol.getStringFromEnum(SmakSymbol.RAM_S_NS_IF_SIZE), rotFileMgt.getSymbolReader().getSRAMSecureNonSecureInterfaceAreaSize());
            String secureSramEndAddress = rotFileMgt.getSymbolReader().getSecureSramEndAddress();
            // The secure SRAM end address from the reader is rebased by subtracting 0x10000000 and
            // rewritten with a leading 0x0. For example, 0x3003FFFF becomes 0x2003FFFF and is
            // stored as 0x02003FFFF. A string that is not hex once the prefix is removed makes
            // parseLong throw NumberFormatException, which is not caught here.
            secureSramEndAddress = secureSramEndAddress.replace("0x", "").replace("0X", "");
            // An address below 0x10000000 gives a negative value, and toHexString then prints its
            // 64-bit two's complement form.
            Long iSecureSramEndAddress = Long.parseLong(secureSramEndAddress, 16) - 0x10000000l;
            secureSramEndAddress = "0x0" + Long.toHexString(iSecureSramEndAddress).toUpperCase();
            smakSymbol.put(SmakSymbol.getStringFromEnum(SmakSymbol.RAM_S_END),secureSramEndAddress);
        }
        return smakSymbol;
    }

    /**
     * The result depends on the compiler name and on the boot path type from the last load. An
     * unknown compiler, a missing symbol reader, or a type other than ST_IROT, OEM_IROT and
     * ST_IROT_UROT adds no entries; in the last case an error is logged. A null compiler name
     * makes the string switch throw NullPointerException.
     */
    public Map<String, String> getBootPathSymbol(ProjectSettings projectSettings) {
        String compiler = projectSettings.getCompilerName();
        Map<String, String> bootPathSymbol            = new HashMap<>();
        if(rotFileMgt.getSymbolReader() != null) {

            switch (compiler) {
            case "IAR":
                switch(bootPathType) {
                case ST_IROT:
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CODE_OFFSET), rotFileMgt.getSymbolReader().getCodeOffset());                    
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CODE_SIZE), rotFileMgt.getSymbolReader().getCodeSize());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.IMAGE_HEADER_SIZE), "0x400");
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.NONCACHEABLEBUFFER_size), rotFileMgt.getSymbolReader().getNonCacheableBufferSize());
                    break;
                case OEM_IROT: //fall thru
                case ST_IROT_UROT:
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CODE_OFFSET), rotFileMgt.getSymbolReader().getCodeOffset());                    
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CODE_SIZE), rotFileMgt.getSymbolReader().getCodeSize());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.PARTITION_START), rotFileMgt.getSymbolReader().getPartitionStart());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.IMAGE_HEADER_SIZE), "0x400");
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.NONCACHEABLEBUFFER_size), rotFileMgt.getSymbolReader().getNonCacheableBufferSize());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CONF_FLAG_size), rotFileMgt.getSymbolReader().getConfFlagSize());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.RAMECC_HANDLER_size), rotFileMgt.getSymbolReader().getRamEccHandleSize());
                    break;
                default:
                    LOG.error("Not a valid boot Path");
                    break;
                }
                //fall thru: IAR also gets the common symbols below
            case "Keil":
                // For IAR this block runs again after the IAR block. The keys it writes are a
                // subset of those just written, with the same getters and the same 0x400, so the
                // IAR values are unchanged. An invalid boot path type is logged once in each
                // block.
                switch(bootPathType) {
                case ST_IROT:
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CODE_OFFSET), rotFileMgt.getSymbolReader().getCodeOffset());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CODE_SIZE), rotFileMgt.getSymbolReader().getCodeSize());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.IMAGE_HEADER_SIZE), "0x400");
                    break;
                case OEM_IROT: //fall thru
                case ST_IROT_UROT:
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CODE_OFFSET), rotFileMgt.getSymbolReader().getCodeOffset());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CODE_SIZE), rotFileMgt.getSymbolReader().getCodeSize());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.PARTITION_START), rotFileMgt.getSymbolReader().getPartitionStart());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.IMAGE_HEADER_SIZE), "0x400");
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.NONCACHEABLEBUFFER_size), rotFileMgt.getSymbolReader().getNonCacheableBufferSize());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CONF_FLAG_size), rotFileMgt.getSymbolReader().getConfFlagSize());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.RAMECC_HANDLER_size), rotFileMgt.getSymbolReader().getRamEccHandleSize());
                    break;
                default:
                    LOG.error("Not a valid boot Path");
                    break;
                }
                break;
            // GCC uses the __RAM_ prefixed size keys. For ST_IROT, the non-cacheable buffer size
            // is the fixed 0x400 rather than the reader's value.
            case "GCC":
                switch(bootPathType) {
                case ST_IROT:
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CODE_OFFSET), rotFileMgt.getSymbolReader().getCodeOffset());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CODE_SIZE),  rotFileMgt.getSymbolReader().getCodeSize());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.IMAGE_HEADER_SIZE), "0x400");
                    //hard coded part
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.__RAM_NONCACHEABLEBUFFER_SIZE), "0x400");
                    break;
                case OEM_IROT: //fall thru
                case ST_IROT_UROT:
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CODE_OFFSET), rotFileMgt.getSymbolReader().getCodeOffset());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.CODE_SIZE), rotFileMgt.getSymbolReader().getCodeSize());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.PARTITION_START), rotFileMgt.getSymbolReader().getPartitionStart());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.IMAGE_HEADER_SIZE), "0x400");
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.__RAM_NONCACHEABLEBUFFER_SIZE), rotFileMgt.getSymbolReader().getNonCacheableBufferSize());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.__RAM_CONF_FLAG_SIZE), rotFileMgt.getSymbolReader().getConfFlagSize());
                    bootPathSymbol.put(BootPathSymbol.getStringFromEnum(BootPathSymbol.__RAM_RAMECC_HANDLER_SIZE), rotFileMgt.getSymbolReader().getRamEccHandleSize());
                    break;
                default:
                    LOG.error("Not a valid boot Path");
                    break;
                }
                break;

            default:
                break;
            }

        }
        return bootPathSymbol;
    }

    /**
     * Classifies each context, builds its region map with the helper for the project's compiler,
     * and keeps only non-empty maps, keyed by the MX scratch context name; if two contexts share a
     * name, the later map replaces the earlier. The bootPathType argument only decides whether
     * SmakLinkerFilePath is written, while the helpers use the field set by loadDb. Always returns
     * true, even when the only outcome is a logged error.
     */
    @Override
    public boolean fillMap(Map<String, Object> clRootMap, List<Context> contexts, ProjectSettings projectSettings, BootPathType bootPathType, MmtRegion mmtRegion) {
        String compiler = projectSettings.getCompilerName();
        CubeContext cubeContext = CubeContext.UNKNOW;
        Map<Object, Object> linkerInfo = new HashMap<>();
        Map<Object, Object> linkerFilePathByContext = new HashMap<>();
        String mxScratchContext = "";
        // Fixed relative path of the SMAK application under the firmware location, written with
        // backslashes.
        String smakAppli    =   "\\Projects\\STM32H573I-DK\\Applications\\ROT\\SMAK_Appli";
        // Only the firmware location has / replaced by EngineConstants.fileSeparator; the appended
        // parts keep their backslashes.
        String linkerFilePath = projectSettings.getFWLocation().replace("/", EngineConstants.fileSeparator) + smakAppli;
        String linkerFileRoot = linkerFilePath;
        for (Context context : contexts) {
            Map<Object, Object> res = new HashMap<>();
            // The order of these checks matters. The secure check wins over the TrustZone
            // non-secure check. A context whose long name contains the Application string is
            // treated as Application only when neither of those holds. Anything else falls back to
            // non-secure.
            if (context.isSecure()) {
                // The scratch key comes from the Secure, NonSecure and Application constants,
                // while the helpers receive SECURE, NON_SECURE or Application, so the two names
                // differ for the secure and non-secure cases.
                mxScratchContext = CubeContext.getStringFromEnum(CubeContext.Secure);
                cubeContext = CubeContext.SECURE;
            }
            else if (context.isNonSecureTZContext()) {
                cubeContext = CubeContext.NON_SECURE;
                mxScratchContext =  CubeContext.getStringFromEnum(CubeContext.NonSecure);
            }
            else if (context.getLongName().contains(CubeContext.getStringFromEnum(CubeContext.Application))) {
                cubeContext = CubeContext.Application;
                mxScratchContext = CubeContext.getStringFromEnum(CubeContext.Application);
            }
            else {
                cubeContext = CubeContext.NON_SECURE;
                mxScratchContext = CubeContext.getStringFromEnum(CubeContext.NonSecure);
            }

            switch(compiler) {
            case "IAR":
                res = fillMapWithRegionContentForIar(cubeContext, mmtRegion);
                if (!res.isEmpty()) {
                    linkerInfo.put(mxScratchContext, res);
                    // The suffix is added to the root path, so the path names a single linker file
                    // however many contexts yield entries. For example, two GCC contexts give
                    // "...SMAK_Appli\STM32CubeIDE\STM32H573IIKXQ_FLASH.ld".
                    linkerFilePath = linkerFileRoot + "\\EWARM\\stm32h573xx_flash.icf";
                }
                break;
            case "Keil":
                res = fillMapWithRegionContentForKeil(cubeContext, mmtRegion);
                if (!res.isEmpty()) {
                    linkerInfo.put(mxScratchContext, res);
                    linkerFilePath = linkerFileRoot + "\\MDK-ARM\\stm32h5xx_app.sct";
                }
                break;
            case "GCC":
                res = fillMapWithRegionContentForGcc(cubeContext, mmtRegion);
                if (!res.isEmpty()) {
                    linkerInfo.put(mxScratchContext, res);
                    linkerFilePath = linkerFileRoot + "\\STM32CubeIDE\\STM32H573IIKXQ_FLASH.ld";
                }
                break;
            default :
                break;
            } 
        }
        // With no region entries or no root map, nothing is written to clRootMap or
        // projectSettings; only an error is logged.
        if (!linkerInfo.isEmpty() && clRootMap != null) {
            // The path is nested twice under the NonSecure name, so it is read as
            // SmakLinkerFilePath, then NonSecure, then NonSecure again. Its value is the root plus
            // the linker file suffix for the project's compiler.
            if (bootPathType == BootPathType.ST_IROT_UROT_SECURE_MANAGER) {
                Map<Object, Object> linkerFilePathMap = new HashMap<>();
                linkerFilePathMap.put(CubeContext.getStringFromEnum(CubeContext.NonSecure), linkerFilePath);
                linkerFilePathByContext.put(CubeContext.getStringFromEnum(CubeContext.NonSecure), linkerFilePathMap);
                clRootMap.put("SmakLinkerFilePath", linkerFilePathByContext);
            }
            clRootMap.put("LinkerFilesUpdate", linkerInfo);
            projectSettings.setLinkerInfo(linkerInfo);
        }
        else {
            LOG.error("Impossible to fill the Map, invalid project structure");
        }
        return true;
    }

    /**
     * Passes the boot path type from the last load to the manager, then copies the manager's
     * verify flag so that isVerifyRoT matches this fill.
     */
    @Override
    public boolean fillMmtArea(AreaType areaType, CubeContext context, MmtRegion mmtRegion) {
        boolean status =  rotFileMgt.fillMmtArea(areaType, context, bootPathType, mmtRegion);
        verifyRoT = rotFileMgt.isVerifyRoT();
        return status;
    }

    public boolean isVerifyRoT() {
        return verifyRoT;
    }

    /**
     * Returns false while the manager has no reader loaded, instead of dereferencing a null
     * reader.
     */
    @Override
    public boolean isFullSecure() {
        if (rotFileMgt.getReader() == null) {
            return false;
        } else {
            return rotFileMgt.getReader().isFullSecure();
        }
    }

    /**
     * Uses the same null-reader guard as isFullSecure.
     */
    @Override
    public boolean isDataImageExist() {
        if (rotFileMgt.getReader() == null) {
            return false;
        } else {
            return rotFileMgt.getReader().isDataImageExist();
        }
    }

    @Override
    public boolean isAssemblyImage(BootPathType bootPathType) {
        return rotFileMgt.isAssemblyImage(bootPathType);
    }

    /**
     * Looks up each area type in the context's regions and writes IAR start and end symbols for
     * the regions found. Absent regions add nothing, so a context with no regions yields an empty
     * map and fillMap skips it. The RAM start and end keys have three sources. Outside the secure
     * manager boot path, the data execution region is written first and the RAM region then
     * overwrites it, so RAM wins when both exist. On the secure manager path, only the SM RAM
     * region is used.
     */
    private Map<Object, Object> fillMapWithRegionContentForIar(CubeContext context, MmtRegion mmtRegion) {

        Map<Object, Object> map = new HashMap<>();
        List<RegionInfo> regionInfos = mmtRegion.getRegionForContext(context);
        RegionInfo nscRegion = mmtRegion.getRegion(regionInfos, AreaType.NON_SECURE_CALLABLE);
        RegionInfo executionRegion = mmtRegion.getRegion(regionInfos, AreaType.CODE_EXECUTION);
        RegionInfo dataExecutionRegion = mmtRegion.getRegion(regionInfos, AreaType.DATA_EXECUTION);
        RegionInfo ramRegion = mmtRegion.getRegion(regionInfos, AreaType.RAM);
        RegionInfo secureManagerRamRegion = mmtRegion.getRegion(regionInfos, AreaType.SM_RAM);
        RegionInfo secureManagerRam2Region = mmtRegion.getRegion(regionInfos, AreaType.RAM2);
        RegionInfo secureManagerFlashReservedRegion = mmtRegion.getRegion(regionInfos, AreaType.SM_FLASH_RESERVED);
        RegionInfo confFlagRegion = mmtRegion.getRegion(regionInfos, AreaType.CONF_FLAG);
        RegionInfo ramECCRegion = mmtRegion.getRegion(regionInfos, AreaType.RAM_ECC);
        RegionInfo noCacheableBufferRegion = mmtRegion.getRegion(regionInfos, AreaType.NON_CACHEABLE_BUFFER);

        if (executionRegion != null) {
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_intvec_start__), executionRegion.getAddressStart());
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_ROM_start__), executionRegion.getAddressStart());
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_ROM_end__), executionRegion.getAddressEnd());
        }
        if (nscRegion != null) {
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_ROM_NSC_start__), nscRegion.getAddressStart());
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_ROM_NSC_end__), nscRegion.getAddressEnd());
        }

        if (dataExecutionRegion != null && bootPathType != BootPathType.ST_IROT_UROT_SECURE_MANAGER) {
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_RAM_start__), dataExecutionRegion.getAddressStart());
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_RAM_end__), dataExecutionRegion.getAddressEnd());
        }
        if (secureManagerRamRegion != null && bootPathType == BootPathType.ST_IROT_UROT_SECURE_MANAGER) {
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_RAM_start__), secureManagerRamRegion.getAddressStart());
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_RAM_end__), secureManagerRamRegion.getAddressEnd());
        }
        if (secureManagerRam2Region != null) {
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_RAM_2_start__), secureManagerRam2Region.getAddressStart());
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_RAM_2_end__), secureManagerRam2Region.getAddressEnd());
        }
        if (secureManagerFlashReservedRegion != null) {
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_ROM_RESERVED_start__), secureManagerFlashReservedRegion.getAddressStart());
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_ROM_RESERVED_end__), secureManagerFlashReservedRegion.getAddressEnd());
        }
        if (ramRegion != null && bootPathType != BootPathType.ST_IROT_UROT_SECURE_MANAGER) {
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_RAM_start__), ramRegion.getAddressStart());
            map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_RAM_end__), ramRegion.getAddressEnd());
        }

        // The configuration flag, RAM ECC handler and non-cacheable buffer symbols are written
        // only for the Application context; the buffer also gets its size.
        switch (context) {
        case Application:
            if (confFlagRegion != null) {
                map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_CONF_FLAG_start__), confFlagRegion.getAddressStart());
                map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_CONF_FLAG_end__), confFlagRegion.getAddressEnd());
            }
            if (ramECCRegion != null) {
                map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_RAMECC_HANDLE_start__), ramECCRegion.getAddressStart());
                map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.__ICFEDIT_region_RAMECC_HANDLE_end__), ramECCRegion.getAddressEnd());
            }
            if (noCacheableBufferRegion != null) {
                map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.NONCACHEABLEBUFFER_start), noCacheableBufferRegion.getAddressStart());
                map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.NONCACHEABLEBUFFER_end), noCacheableBufferRegion.getAddressEnd());
                map.put(LinkerIdForIAR.getStringFromEnum(LinkerIdForIAR.NONCACHEABLEBUFFER_size), noCacheableBufferRegion.getSize());
            }
            break;
        default:
            break;
        }

        return map;
    }


    /**
     * Most Keil symbols take one string of start and size joined by a space, for example
     * 0x08000000 0x20000. The RAM 2 and reserved area entries instead store start and size under
     * separate keys.
     */
    private Map<Object, Object> fillMapWithRegionContentForKeil(CubeContext context, MmtRegion mmtRegion) {

        Map<Object, Object> map = new HashMap<>();
        List<RegionInfo> regionInfos = mmtRegion.getRegionForContext(context);
        RegionInfo nscRegion = mmtRegion.getRegion(regionInfos, AreaType.NON_SECURE_CALLABLE);
        RegionInfo executionRegion = mmtRegion.getRegion(regionInfos, AreaType.CODE_EXECUTION);
        RegionInfo ramRegion = mmtRegion.getRegion(regionInfos, AreaType.RAM);
        RegionInfo dataExecutionRegion = mmtRegion.getRegion(regionInfos, AreaType.DATA_EXECUTION);
        RegionInfo secureManagerRamRegion = mmtRegion.getRegion(regionInfos, AreaType.SM_RAM);
        RegionInfo secureManagerRam2Region = mmtRegion.getRegion(regionInfos, AreaType.RAM2);
        RegionInfo secureManagerFlashReservedRegion = mmtRegion.getRegion(regionInfos, AreaType.SM_FLASH_RESERVED);

        if (executionRegion != null) {
            // The Application context writes its flash region under LOAD_FLASH and ER_ROM; every
            // other context uses LR_IROM1 and ER_IROM1.
            switch (context) {
            case Application:
                map.put(LinkerIdForKeil.getStringFromEnum(LinkerIdForKeil.LOAD_FLASH), executionRegion.getAddressStart() + " " + executionRegion.getSize());
                map.put(LinkerIdForKeil.getStringFromEnum(LinkerIdForKeil.ER_ROM), executionRegion.getAddressStart() + " " + executionRegion.getSize());
                break;

            default:
                map.put(LinkerIdForKeil.getStringFromEnum(LinkerIdForKeil.LR_IROM1), executionRegion.getAddressStart() + " " + executionRegion.getSize());
                map.put(LinkerIdForKeil.getStringFromEnum(LinkerIdForKeil.ER_IROM1), executionRegion.getAddressStart() + " " + executionRegion.getSize());
                break;

            }
        }
        if (nscRegion != null) {
            map.put(LinkerIdForKeil.getStringFromEnum(LinkerIdForKeil.LR_IROM2), nscRegion.getAddressStart() + " " + nscRegion.getSize());
            map.put(LinkerIdForKeil.getStringFromEnum(LinkerIdForKeil.ER_IROM2), nscRegion.getAddressStart() + " " + nscRegion.getSize());
        }
        // RW_IRAM1 comes from the RAM region outside the secure manager boot path and from the SM
        // RAM region on it. Both tests read the same field, so only one source ever writes it.
        if (ramRegion != null && bootPathType != BootPathType.ST_IROT_UROT_SECURE_MANAGER) {
            map.put(LinkerIdForKeil.getStringFromEnum(LinkerIdForKeil.RW_IRAM1), ramRegion.getAddressStart() + " " + ramRegion.getSize());
        }
        // The data execution RAM is mapped only for the Application context.
        if (dataExecutionRegion != null) {
            switch (context) {
            case Application:
                map.put(LinkerIdForKeil.getStringFromEnum(LinkerIdForKeil.RW_RAM), dataExecutionRegion.getAddressStart() + " " + dataExecutionRegion.getSize());
                break;
            default:
                break;
            }
        }
        if (secureManagerRamRegion != null && bootPathType == BootPathType.ST_IROT_UROT_SECURE_MANAGER) {
            map.put(LinkerIdForKeil.getStringFromEnum(LinkerIdForKeil.RW_IRAM1), secureManagerRamRegion.getAddressStart() + " " + secureManagerRamRegion.getSize());
        }
        if (secureManagerRam2Region != null) {
            map.put(LinkerIdForKeil.getStringFromEnum(LinkerIdForKeil.DATA_2_START), secureManagerRam2Region.getAddressStart());
            map.put(LinkerIdForKeil.getStringFromEnum(LinkerIdForKeil.DATA_2_SIZE), secureManagerRam2Region.getSize());
        }
        if (secureManagerFlashReservedRegion != null) {
            map.put(LinkerIdForKeil.getStringFromEnum(LinkerIdForKeil.RESERVED_AREA_START), secureManagerFlashReservedRegion.getAddressStart());
            map.put(LinkerIdForKeil.getStringFromEnum(LinkerIdForKeil.RESERVED_AREA_SIZE), secureManagerFlashReservedRegion.getSize());
        }

        return map;
    }

    /**
     * Writes ORIGIN and LENGTH pairs built from each region's start address and size. Unlike the
     * IAR helper, it maps no plain RAM region.
     */
    private Map<Object, Object> fillMapWithRegionContentForGcc(CubeContext context, MmtRegion mmtRegion) {

        Map<Object, Object> map = new HashMap<>();
        List<RegionInfo> regionInfos = mmtRegion.getRegionForContext(context);
        RegionInfo nscRegion = mmtRegion.getRegion(regionInfos, AreaType.NON_SECURE_CALLABLE);
        RegionInfo executionRegion = mmtRegion.getRegion(regionInfos, AreaType.CODE_EXECUTION);
        RegionInfo dataExecutionRegion = mmtRegion.getRegion(regionInfos, AreaType.DATA_EXECUTION);
        mmtRegion.getRegion(regionInfos, AreaType.RAM);
        RegionInfo secureManagerRamRegion = mmtRegion.getRegion(regionInfos, AreaType.SM_RAM);
        RegionInfo secureManagerRam2Region = mmtRegion.getRegion(regionInfos, AreaType.RAM2);
        RegionInfo secureManagerFlashReservedRegion = mmtRegion.getRegion(regionInfos, AreaType.SM_FLASH_RESERVED);


        if (executionRegion != null) {
            // Both branches write the same flash keys, so the context does not change the result
            // here.
            switch (context) {
            case Application:
                map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.FLASH_ORIGIN), executionRegion.getAddressStart());
                map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.FLASH_LENGTH), executionRegion.getSize());
                break;

            default:
                map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.FLASH_ORIGIN), executionRegion.getAddressStart());
                map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.FLASH_LENGTH), executionRegion.getSize());
                break;

            }
        }
        if (nscRegion != null) {
            map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.FLASH_NSC_ORIGIN), nscRegion.getAddressStart());
            map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.FLASH_NSC_LENGTH), nscRegion.getSize());
        }
        if (dataExecutionRegion != null) {
            switch (context) {
            case Application:
                map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.RAM), dataExecutionRegion.getAddressStart());
                map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.RAM_LENGTH), dataExecutionRegion.getSize());
                break;
            default:
                break;
            }
        }
        // Comes after the data execution block, so on the secure manager boot path the SM RAM
        // region overwrites any Application data execution value under the same RAM keys.
        if (secureManagerRamRegion != null && bootPathType == BootPathType.ST_IROT_UROT_SECURE_MANAGER) {
            map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.RAM), secureManagerRamRegion.getAddressStart());
            map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.RAM_LENGTH), secureManagerRamRegion.getSize());
        }
        if (secureManagerRam2Region != null) {
            map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.RAM_2), secureManagerRam2Region.getAddressStart());
            map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.RAM_2_LENGTH), secureManagerRam2Region.getSize());
        }
        if (secureManagerFlashReservedRegion != null) {
            map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.FLASH_RESERVED_ORIGIN), secureManagerFlashReservedRegion.getAddressStart());
            map.put(LinkerIdForGCC.getStringFromEnum(LinkerIdForGCC.FLASH_RESERVED_LENGTH), secureManagerFlashReservedRegion.getSize());
        }

        return map;
    }
}
