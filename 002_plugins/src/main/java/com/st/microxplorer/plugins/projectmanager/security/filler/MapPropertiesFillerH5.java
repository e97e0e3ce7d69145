/*
 * Builds RegionInfo objects that describe one memory area of the H5 security layout. The area is
 * chosen by the cube context and area type passed to fillMmtArea, and null is returned when that
 * pair has no case. Addresses come from three sources: fixed hex-string RAM constants in this
 * class, values picked by the die name of the MCU held by MxSystem, and flash starts, sizes and
 * header sizes read through the properties reader. fillMmtArea stores that reader in a field which
 * the start, size and header helpers read, so those helpers only work after it has run. End
 * addresses are start plus size minus one, with the header size taken off and, for secure code, a
 * 0x1000 block kept for the non-secure callable area, which is placed directly after the secure
 * code execution end.
 */
package com.st.microxplorer.plugins.projectmanager.security.filler;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.reader.MapPropertiesReader;
import com.st.microxplorer.plugins.projectmanager.security.reader.MapPropertiesReaderH5;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IReader;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IRegionInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* This class fill a MmtRegion
*
 */
public class MapPropertiesFillerH5 extends RegionInfo implements IRegionInfo  {

    
    static final Logger log = LogManager.getLogger( com.st.microxplorer.plugins.projectmanager.security
                                                                   .filler.MapPropertiesFillerH5.class.getName() );

    /* properties file reader */
    private MapPropertiesReader reader = null ;
    
    /**
     * Secure RAM range used for DIE484; the end is stored rather than derived, and it matches
     * start plus size minus one (0x30000000 + 0x00050000 - 1 = 0x3004FFFF), so changing one of the
     * three strings means updating the others.
     */
    private String secureRamStart = "0x30000000" ;
    private String secureRamEnd = "0x3004FFFF" ;
    private String secureRamSize = "0x00050000" ;
    
    
    /**
     * Non-secure RAM range for DIE484 when TrustZone is available, again kept consistent by hand:
     * 0x20050000 + 0x00050000 - 1 = 0x2009FFFF.
     */
    private String nonSecureRamStart = "0x20050000" ;
    private String nonSecureRamEnd = "0x2009FFFF" ;
    private String nonSecureRamSize = "0x00050000" ;

    
    /**
     * Range returned for the SM_RAM area whatever the die: 0x20000000 + 0x3C000 - 1 = 0x2003BFFF.
     */
    private String nonSecureRamStartForSecureManager = "0x20000000" ;
    private String nonSecureRamEndForSecureManager = "0x2003BFFF" ;
    private String nonSecureSizeForSecureManager = "0x3c000" ;
    
    /**
     * Range returned for the RAM2 area in the non-secure context: 0x30069000 + 0x37000 - 1 =
     * 0x3009FFFF.
     */
    private String nonSecureRegionRam2Start = "0x30069000" ;
    private String nonSecureRegionRam2End =   "0x3009FFFF" ;
    private String nonSecureRegionRam2Size =  "0x37000" ;
    
    /**
     * Non-secure RAM used when the MCU has no TrustZone: 0x20000000 + 0x8000 - 1 = 0x20007FFF.
     */
    private String ramStart = "0x20000000" ;
    private String ramEnd =   "0x20007FFF" ;
    private String ramSize =  "0x00008000" ;
    
    public MapPropertiesFillerH5(IBootPathMiscellaneous.MemoryType memoryType,
                                String address,
                                String size)
    {
        // Only forwards to RegionInfo; each region that fillMmtArea returns is a new instance, not
        // this object.
        super(memoryType, address, size);
    }

    
    /**
     * return a RegionInfo
     **/
    @Override
    public RegionInfo fillMmtArea( IBootPathMiscellaneous.AreaType areaType,
                                               IBootPathMiscellaneous.CubeContext  cubeContext,
                                               MmtRegion mmtRegion,
                                               IReader iReader )
    {
        RegionInfo realRegion  = null;
        // The reader is kept in a field because the private helpers below read it. The cast throws
        // ClassCastException for any other IReader, and each call replaces the reader stored by
        // the previous one.
        this.reader = (MapPropertiesReaderH5) iReader ;
        Long temp = 0L ;
        
        // LEGACY and Application share a branch that handles only CODE_EXECUTION and
        // PROJECT_MANAGER_DISPLAY. Any other area type in that branch, or any pair without a case
        // below, leaves realRegion null.
        switch (cubeContext)
        {
            case LEGACY:
            case Application:
                switch(areaType)
                {
                    /* NON SECURE FLASH : CODE EXECUTION */
                    case CODE_EXECUTION:
                        // The full non-secure code size is kept as the size, while the end takes
                        // off the header. With start 0x40000, size 0x10000 and header 0x400, the
                        // end is 0x4FBFF, so size and end differ by the header length.
                        realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH, getNonSecureStartAddr(), getNonSecureCodeSize() );
                        realRegion.setAddressEnd(
                                computeCodeExecutionEndAddress(realRegion.getAddressStart(),  realRegion.getSize(), IBootPathMiscellaneous.CubeContext.NON_SECURE));
                        break ;
                    /* NON SECURE FLASH : PROJECT MANAGER */
                    case PROJECT_MANAGER_DISPLAY:
                        realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH, 
                                                    getNonSecureStartAddr(),
                                                    getNonSecureCodeSize() );
                        realRegion.setAddressEnd(
                                computeEndAddressForDisplay(realRegion.getAddressStart(),  realRegion.getSize(), IBootPathMiscellaneous.CubeContext.NON_SECURE));
                        break ;
         
                }
                break;
                
            case SECURE:
                switch(areaType)
                {
                    /* SECURE RAM */
                    case RAM:
                        // The die name of the global MCU picks the values: DIE478 uses its own
                        // secure RAM set, DIE484 uses the constants above, and any other die
                        // leaves realRegion null.
                        switch(MxSystem.getMxMcu().getDie())
                        {
                            case "DIE478":
                                realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.RAM, secureRamStartForDie478, secureRamSizeForDie478  ) ;
                                realRegion.setAddressEnd(secureRamEndForDie478);
                                break ;
                                
                            case "DIE484":
                                realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.RAM, secureRamStart, secureRamSize ) ;
                                realRegion.setAddressEnd(secureRamEnd);
                                break ;
                                
                        }
                        break ;
                        
                    /* SECURE CODE DOWNLOAD */
                    case CODE_DWL:
                        // The reader value is treated as an offset and added to the secure flash
                        // start, then formatted as eight upper-case hex digits. For example,
                        // offset 0x10000 plus start 0x100000 gives "0x00110000". The size is
                        // passed on from the reader unchanged.
                        temp = getLongValue(reader.getRegionStart("CODE_DWL_S")) + getLongValue(secureFlashStart);
                        String codeDownloadSec = String.format("0x%08X", temp);
                        realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH_S, 
                                                    codeDownloadSec,
                                                    reader.getRegionSize("CODE_DWL_S")) ;
                        realRegion.setAddressEnd(
                                computeEndAddress(realRegion.getAddressStart(),  realRegion.getSize()));
                                break ;
                                
                    /* SECURE DATA DOWNLOAD */
                    case DATA_DWL:
                        temp = getLongValue(reader.getRegionStart("DATA_DWL_S")) + getLongValue(secureFlashStart);
                        String dataDownloadSec = String.format("0x%08X", temp);
                        realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH_S, 
                                                    dataDownloadSec,
                                                    reader.getRegionSize("DATA_DWL_S")) ;
                        realRegion.setAddressEnd(
                                computeEndAddress(realRegion.getAddressStart(),  realRegion.getSize()));
                        break ;
                    /* BOOT PATH EXEC */
                    case BOOT_PATH_EXEC :
                    case SCRATCH:
                        // Unlike the download areas, the reader's start is used as is, with no
                        // flash start added; the key is the string form of the requested area
                        // type, so BOOT_PATH_EXEC and SCRATCH read different entries.
                        realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH_S,
                                reader.getRegionStart(IBootPathMiscellaneous.AreaType.getStringFromEnum(areaType)),
                                reader.getRegionSize(IBootPathMiscellaneous.AreaType.getStringFromEnum(areaType)));
                        realRegion.setAddressEnd(computeEndAddress(realRegion.getAddressStart(), realRegion.getSize()));
                        break;
                        
                    /* SECURE NSC*/
                    case NON_SECURE_CALLABLE:
                        // The NSC area is a fixed 0x1000 block that begins one byte after the
                        // secure code execution end, so it depends on the same start, size and
                        // header values.
                        realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH_S, 
                                getNscStartAddr(),
                                "0x1000" ) ;
                        realRegion.setAddressEnd(
                                computeNscEndAddress(realRegion.getAddressStart(),  realRegion.getSize(), IBootPathMiscellaneous.CubeContext.SECURE));
                        break ;
         
                    /* SECURE CODE EXECUTION*/
                    case CODE_EXECUTION:
                        // The size is reduced by the header and the 0x1000 NSC block, but the end
                        // helper is given the full size because it subtracts both itself. With
                        // start 0x1000, size 0x20000 and header 0x400, the size is 0x1EC00 and the
                        // end is 0x1FBFF, which agree.
                        realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH_S, getSecureStartAddr(), computeSecureCodeSize() );
                        realRegion.setAddressEnd(
                                computeCodeExecutionEndAddress(realRegion.getAddressStart(),  getSecureCodeSize(), IBootPathMiscellaneous.CubeContext.SECURE));
                        break ;
                        
                    /* SECURE PROJECT MANAGER DISPLAY */
                    case PROJECT_MANAGER_DISPLAY:
                        // For display only the header is taken off, so in the same example the end
                        // is 0x20BFF, which is the last byte of the NSC block, while the size
                        // stays 0x20000.
                        realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH_S, 
                                                    getSecureStartAddr(),
                                                    getSecureCodeSize() );
                        realRegion.setAddressEnd(
                                computeEndAddressForDisplay(realRegion.getAddressStart(),  realRegion.getSize(), IBootPathMiscellaneous.CubeContext.SECURE));
                        break ;
                        
                }
                break;
                
            case NON_SECURE:
                switch(areaType)
                {
                    case CODE_DWL:
                                // The reader key comes from CODE_DWL_NS, not from the requested
                                // area type, and the offset is added to the non-secure flash start
                                // instead of the secure one.
                                temp = getLongValue(reader.getRegionStart(IBootPathMiscellaneous.AreaType.getStringFromEnum(IBootPathMiscellaneous.AreaType.CODE_DWL_NS))) + 
                                        getLongValue(nonSecureFlashStart);
                                String codeDownloadNs = String.format("0x%08X", temp);
                                realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH_NS, 
                                                            codeDownloadNs,
                                                            reader.getRegionSize(IBootPathMiscellaneous.AreaType.getStringFromEnum(IBootPathMiscellaneous.AreaType.CODE_DWL_NS))) ;
                                        realRegion.setAddressEnd(
                                                computeEndAddress(realRegion.getAddressStart(),  realRegion.getSize()));
                                                break ;
                    case DATA_DWL:
                                // Same scheme as code download, keyed by DATA_DWL_NS.
                                temp = getLongValue(reader.getRegionStart(IBootPathMiscellaneous.AreaType.getStringFromEnum(IBootPathMiscellaneous.AreaType.DATA_DWL_NS))) + 
                                        getLongValue(nonSecureFlashStart);
                                String dataDownloadNs = String.format("0x%08X", temp);
                                realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH_NS, 
                                                            dataDownloadNs,
                                                            reader.getRegionSize(IBootPathMiscellaneous.AreaType.getStringFromEnum(IBootPathMiscellaneous.AreaType.DATA_DWL_NS))) ;
                                        realRegion.setAddressEnd(
                                                computeEndAddress(realRegion.getAddressStart(),  realRegion.getSize()));
                                                break ;
                    /* NON SECURE CODE EXECUTION */
                    case CODE_EXECUTION:
                        // Size is code size minus header, and the end matches it: start 0x40000,
                        // size 0x10000 and header 0x400 give size 0xFC00 and end 0x4FBFF.
                        realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH_NS, getNonSecureStartAddr(), computeNonSecureCodeSize() );
                        realRegion.setAddressEnd(
                                computeCodeExecutionEndAddress(realRegion.getAddressStart(),  getNonSecureCodeSize(), IBootPathMiscellaneous.CubeContext.NON_SECURE));
                        break ;
                    /* NON SECURE PROJECT MANAGER DISPLAY */
                    case PROJECT_MANAGER_DISPLAY:
                        realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH_NS, 
                                                    getNonSecureStartAddr(),
                                                    getNonSecureCodeSize() );
                        realRegion.setAddressEnd(
                                computeEndAddressForDisplay(realRegion.getAddressStart(),  realRegion.getSize(), IBootPathMiscellaneous.CubeContext.NON_SECURE));
                        break ;
                    case RAM:
                        // These empty strings reach the region when TrustZone is on and the die is
                        // neither DIE478 nor DIE484.
                        String currentRamStart = "";
                        String currentRamSize = "";
                        Mcu mcu = MxSystem.getMxMcu();
                        mcu.getDie();
                        // Without TrustZone, the plain ramStart, ramSize and ramEnd range is used
                        // instead of a non-secure split; the end is still only set for the dies below.
                        if (!mcu.getTrustZoneAvailable()) 
                        {
                            currentRamStart = ramStart;
                            currentRamSize = ramSize;
                        } else {
                            switch (mcu.getDie()) {
                            case "DIE478":
                                currentRamStart = nonSecureRamStartForDie478;
                                currentRamSize = nonSecureRamSizeForDie478;
                                break;

                            case "DIE484":
                                currentRamStart = nonSecureRamStart;
                                currentRamSize = nonSecureRamSize;
                                break;
                            }
                        }
                        realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.RAM, currentRamStart,
                                currentRamSize);
                        switch (mcu.getDie()) {
                        case "DIE478":
                            // TrustZone is checked again so that the end belongs to the same range
                            // as the start chosen above.
                            realRegion.setAddressEnd(mcu.getTrustZoneAvailable() ? nonSecureRamEndForDie478 : ramEnd);
                            break;

                        case "DIE484":
                            realRegion.setAddressEnd(mcu.getTrustZoneAvailable() ? nonSecureRamEnd : ramEnd);
                            break;

                        }
                        break;
                        
                       case RAM2:
                           // RAM2 uses the fixed constants whatever the die or TrustZone state.
                           realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.RAM, nonSecureRegionRam2Start, nonSecureRegionRam2Size ) ;
                           realRegion.setAddressEnd(nonSecureRegionRam2End);
                        break ;

                       // ROT starts at the non-secure flash start but takes its size from the
                       // reader's BOOT_PATH_EXEC entry.
                       case ROT: 
                                /* NON_SECURE FLASH_ROT */
                                realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.USER_FLASH_NS, 
                                        nonSecureFlashStart,
                                        reader.getRegionSize(IBootPathMiscellaneous.AreaType.getStringFromEnum(IBootPathMiscellaneous.AreaType.BOOT_PATH_EXEC))) ;
                                        realRegion.setAddressEnd(computeEndAddress(realRegion.getAddressStart(),  realRegion.getSize()));
                                   break ;
                              
                       // SM_RAM uses the fixed constants whatever the die or TrustZone state.
                       case SM_RAM:
                                /* NON SECURE RAM FOR SECURE MANAGER */
                                realRegion = new RegionInfo(IBootPathMiscellaneous.MemoryType.RAM,
                                                               nonSecureRamStartForSecureManager,
                                                               nonSecureSizeForSecureManager) ;
                                   realRegion.setAddressEnd(nonSecureRamEndForSecureManager);
                                   break ;
                }

                break;
                
        }
        
        // A null here means the context and area type pair had no case, and the caller receives
        // null. Otherwise both values are stored on the region so that it carries its own
        // identity.
        if( realRegion != null ) {
            realRegion.setCubeContext(cubeContext) ;
            realRegion.setAreType(areaType);
        }
        
        return realRegion ;
    }
    
    /**
     * get secure flash properties
     * @return security flash properties
     */
    private  String getSecureStartAddr() 
    {
        // Read from the reader stored by fillMmtArea.
        return reader.getSecureStartAddr();
    }
    
    /**
     * get NSC start address
     * @return NSC start address
     */
    private  String getNscStartAddr() 
    {
        // The NSC area starts right after the secure code execution end. With start 0x1000, size
        // 0x20000 and header 0x400, that end is 0x1FBFF, so NSC starts at 0x1FC00.
        String start = getSecureStartAddr() ;
        String size = getSecureCodeSize();
        String endAddr = computeCodeExecutionEndAddress(start, size, IBootPathMiscellaneous.CubeContext.SECURE) ;
        Long iEndAddr = getLongValue(endAddr) ;
        iEndAddr = iEndAddr + 1;
        return getStringValue(iEndAddr);
    }

    /**
     * Raw secure size from the reader, before the header and NSC block are taken off;
     * computeSecureCodeSize derives the executable part from it.
     */
    private  String getSecureCodeSize() 
    {
        return reader.getSecureCodeSize() ;
    }
    
    /**
     * get non secure flash properties
     * @return non security flash properties
     */
    private  String getNonSecureStartAddr() 
    {
        return reader.getNonSecureStartAddr() ;
    }
    
    /**
     * Raw non-secure size from the reader; computeNonSecureCodeSize takes the header off it.
     */
    private  String getNonSecureCodeSize() 
    {
        return reader.getNonSecureCodeSize() ;
    }
    
    /**
     * compute end address for the ROM code execution region
     * 
     * @param startAddr start address of the region
     * @param codeSize  size of the region
     * @return end address of the ROM code execution region
     */
    private  String computeCodeExecutionEndAddress(String startAddr, 
                                                   String codeSize, 
                                                   IBootPathMiscellaneous.CubeContext context)
    {
        Long  iCodeStart = getLongValue(startAddr) ;
        Long  iCodeSize = getLongValue(codeSize) ;
        Long  iSectorSize = getLongValue("0x1000") ;
        // The header size is read per context through the reader, so this helper needs fillMmtArea
        // to have set it. A context other than SECURE or NON_SECURE returns an empty string.
        Long  iHeaderSize = getLongValue(reader.getHeaderSize(context)) ;
        
        Long  iRomEndValue = 0L ;
        String endAddress = "";
        
        // SECURE also drops the final 0x1000 block kept for NSC, for example 0x1000 + 0x20000 -
        // 0x1000 - 0x400 - 1 = 0x1FBFF.
        switch (context) {
        case SECURE:
        // 0x1000 means the sector size of one sector is 0x1000 (4KB = 4096Bytes)
        iRomEndValue = iCodeStart + iCodeSize - iSectorSize - iHeaderSize  - 1 ;
        endAddress = getStringValue(iRomEndValue);
        break ;
        
        case NON_SECURE:
            // The non-secure side has no NSC block, for example 0x40000 + 0x10000 - 0x400 - 1 =
            // 0x4FBFF.
            iRomEndValue = iCodeStart + iCodeSize - iHeaderSize   - 1 ;
            endAddress = getStringValue(iRomEndValue);
            break ;
        }
        return endAddress ;
    }
    
    /**
     * compute end address for the NSC region
     * 
     * @param startAddr start address of the region
     * @param codeSize  size of the region
     * @return end address of the NSC region
     */
    private  String computeNscEndAddress(String startAddr, 
                                                   String codeSize, 
                                                   IBootPathMiscellaneous.CubeContext context)
    {
        // Only SECURE gives an end, which is the start plus one 0x1000 sector minus one, so
        // 0x1FC00 gives 0x20BFF. Any other context yields an empty string.
        Long  iCodeStart = getLongValue(startAddr) ;
        Long  iSectorSize = getLongValue("0x1000") ;
        
        Long  iRomEndValue = 0L ;
        String endAddress = "";
        
        switch (context) {
        case SECURE:
        // 0x1000 means the sector size of one sector is 0x1000 (4KB = 4096Bytes)
        iRomEndValue = iCodeStart + iSectorSize - 1 ;
        endAddress = getStringValue(iRomEndValue);
        break ;
        }

        return endAddress ;
    }
    
    /**
     * compute end address for a region
     * @param startAddr start address of the region
     * @param codeSize  size of the region
     * @return end address of the region
     */
    private  String computeEndAddress(String startAddr, 
                                                   String codeSize)
    {
        // No header or sector is subtracted here, so the download, boot path, scratch and ROT
        // areas span their full size.
        Long  iCodeStart = getLongValue(startAddr) ;
        Long  iCodeSize = getLongValue(codeSize) ;
        Long  iRomEndValue = 0L ;
        String endAddress = "";

        iRomEndValue = iCodeStart + iCodeSize - 1 ;
        // The result is start plus size minus one, e.g. 0x0C010000 + 0x2000 - 1 gives 0x0C011FFF.
        endAddress = getStringValue(iRomEndValue);

        return endAddress ;
    }
    
    /**
     * compute end address for Project manager display
     * @param startAddr start address of the region
     * @param codeSize  size of the region
     * @return end address of the ROM code execution region
     */
    private  String computeEndAddressForDisplay(String startAddr,
                                                   String codeSize,
                                                   IBootPathMiscellaneous.CubeContext context) 
    {
        Long  iCodeStart = getLongValue(startAddr) ;
        Long  iCodeSize = getLongValue(codeSize) ;
        // The header size is fetched through the reader for the given context, like in the code
        // execution helper.
        Long  iHeaderSize = getLongValue(reader.getHeaderSize(context)) ;
        
        Long  iRomEndValue = 0L ;
        String endAddress = "";
        
        // Both contexts use the same formula and take off only the header. For SECURE the end
        // therefore covers the NSC block as well: 0x1000 + 0x20000 - 0x400 - 1 = 0x20BFF.
        switch (context) {
        case SECURE:
        iRomEndValue = iCodeStart + iCodeSize - iHeaderSize  - 1 ;
        endAddress = getStringValue(iRomEndValue);
        break ;
        
        case NON_SECURE:
            iRomEndValue = iCodeStart + iCodeSize - iHeaderSize  - 1 ;
            endAddress = getStringValue(iRomEndValue);
            break ;
        }
        return endAddress ;
    }
    
   /**
    * compute secure code size
    * @return secure code size
    */
    private  String computeSecureCodeSize() 
    {
        String secureCodeSize = "" ;
        Long iCodeSize = getLongValue(getSecureCodeSize()); 
        Long iNscSize = getLongValue("0x1000") ;
        Long iHeaderSize = getLongValue(reader.getHeaderSize(IBootPathMiscellaneous.CubeContext.SECURE));
        // Both the header and the NSC block are removed, so 0x20000 - 0x400 - 0x1000 = 0x1EC00,
        // which matches the end that computeCodeExecutionEndAddress gives for SECURE.
        Long iSecureCodeSize = iCodeSize - iHeaderSize - iNscSize ;
        secureCodeSize = getStringValue(iSecureCodeSize);
        return secureCodeSize ;
    }

    private  String computeNonSecureCodeSize() 
    {
        String nonSecureCodeSize = "" ;
        Long iCodeSize = getLongValue(getNonSecureCodeSize()); 
        Long iHeaderSize = getLongValue(reader.getHeaderSize(IBootPathMiscellaneous.CubeContext.NON_SECURE));
        // Only the header is removed, so 0x10000 - 0x400 = 0xFC00, which matches the NON_SECURE
        // end formula.
        Long iNonSecureCodeSize = iCodeSize - iHeaderSize ;
        nonSecureCodeSize = getStringValue(iNonSecureCodeSize);
        return nonSecureCodeSize ;
    }
}
