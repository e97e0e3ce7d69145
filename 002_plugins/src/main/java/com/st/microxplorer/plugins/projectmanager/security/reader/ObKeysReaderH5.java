/*
 * Extends the option-byte key reader with lookups over the parsed entries, through one shared
 * instance. loadObKey parses via the parent and copies the parsed Obdata onto this instance. The
 * overrides then answer layout questions by exact-name scans of its Data, Bool and List entries.
 * The boot path stored by verifyRoT, together with the Is the firmware full secure flag, decides
 * which regions and contexts exist. fillMmtArea hands this reader to a filler from Factory and
 * adds the resulting region to an MmtRegion. State lives on the singleton, so each load replaces
 * the data for every caller, and until verifyRoT matches a title those queries see the LEGACY
 * default.
 */
package com.st.microxplorer.plugins.projectmanager.security.reader;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.security.Factory;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IRegionInfo;

import jakarta.xml.bind.JAXBException;

import java.net.URL;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ObKeysReaderH5 extends ObKeysReader {

  /**
   * Created on the first getInstance call and returned on every later call. The private
   * constructor prevents other instances.
   */
  private static ObKeysReaderH5 instance;

  /**
   * Separate from the parent's private field of the same name. It holds the unmarshalled reader
   * from the latest load.
   */
  private ObKeysReader db = null;

  /**
   * Holds the code size last computed by getSecureCodeSizeFromProvisioning.
   */
  private String codeSize = "";

  private static final Logger LOG = LogManager.getLogger(ObKeysReaderH5.class);


  private ObKeysReaderH5() {}


  /**
   * get instance
   */
  public static ObKeysReaderH5 getInstance() {
    if (instance == null) {
      instance = new ObKeysReaderH5();
    }
    return instance;
  }


  @Override
  public ObKeysReader loadObKey(final URL fileUrl) throws JAXBException {

    db = super.loadObKey(fileUrl);
    // Copies the parsed Obdata into this instance so the lookups below can read it. A failed load
    // throws from the parent; a null result is passed back to the caller.
    if (db == null) {
      return null;
    }
    // From here on, getObdata and every lookup on this singleton see the new file; the previous
    // file's data is replaced.
    obData = db.getObdata();

    return db;
  }

  @Override
  public String getFlashStart() {
    // Makes the parent's protected method public; the result is unchanged.
    return super.getFlashStart();
  }

  @Override
  public boolean verifyRoT(final IBootPathService.BootPathType bootPath) {
    boolean result = false;
    // Title matching and boot-path recording are the same as in the parent. obData must already
    // have been copied in by loadObKey.
    String title = obData.getInfo().getTitle().toLowerCase();
    switch (title) {
    case "stirot configuration":
      this.bootPath = bootPath;
      result = true;
      break;
    case "oemurot configuration":
      this.bootPath = bootPath;
      result = true;
      break;
    case "oemirot configuration":
      this.bootPath = bootPath;
      result = true;
      break;
    case "smak configuration oem":
    case "sm configuration general":
      this.bootPath = bootPath;
      result = true;
      break;
    default:
      System.out.println("Not a Valid Boot Path XML file: "); //$NON-NLS-1$
      break;
    }
    return result;
  }

  @Override
  public RegionInfo getCodeExecutionArea(final Context context) {
    return null;
  }

  @Override
  public RegionInfo getDataExecutionArea(final Context context) {
    return null;
  }

  @Override
  public boolean isFullSecure() {
    // True only when a Bool named exactly Is the firmware full secure exists and its Value is not
    // the exact text 0x00. Missing data, a missing Bool list or no such Bool gives false. Example:
    // Value 0x01 gives true, and 0x00 gives false.
    boolean isFullSecure = true;
    Bool bool = null;
    if (obData != null && obData.getBools() != null) {
      for (Bool cBool : obData.getBools()) {
        if (cBool.getName() == null || //
          !cBool.getName().contentEquals("Is the firmware full secure"))
          continue;
        // Only the first Bool with that name is used; later entries with the same name are
        // ignored.
        bool = cBool;
        break;
      }
    } else {
      return false;
    }
    if (bool != null) {
      if (bool.getValue().contentEquals("0x00")) {
        isFullSecure = false;
      }
    } else {
      isFullSecure = false;
    }
    return isFullSecure;
  }

  @Override
  public boolean isDataImageExist() {
    // True only when the first List entry named Number of images managed has Value exactly 0x02.
    // Any other value, a missing entry or a missing list gives false; for example 0x01 gives
    // false.
    boolean isDataImageExist = false;
    // default is false
    XmlList list = null;
    if (obData != null && obData.getList() != null) {
      for (XmlList xmlList : obData.getList()) {
        if (xmlList.getName() == null || //
          !xmlList.getName().contentEquals("Number of images managed"))
          continue;
        list = xmlList;
        break;
      }
    } else {
      return false;
    }
    if (list != null) {
      if (list.getValue().contentEquals("0x02")) {
        isDataImageExist = true;
      }
    }

    return isDataImageExist;
  }

  @Override
  public boolean isAssemblyImage(final IBootPathService.BootPathType bootPathType) {
    // Uses the boot path passed in, not the stored one. ST_IROT yields true only when the firmware
    // is not full secure, and every other boot path yields false.
    boolean result = false;
    switch (bootPathType) {
    case ST_IROT:
      if (isFullSecure()) {
        result = false;
      } else {
        result = true;
      }
      break;
    default:
      break;
    }
    return result;
  }


  @Override
  public String getHeaderSize(final IBootPathMiscellaneous.CubeContext context) {
    // Same fixed 0x400 header size for every context as in the parent.
    return "0x400";
  }


  @Override
  public boolean isRegionExist(final IBootPathMiscellaneous.AreaType areaType) {
    // Five area types always exist. SCRATCH and BOOT_PATH_EXEC exist only when the stored bootPath
    // is ST_IROT_UROT. RAM2, RAM3, SM_RAM and SM_FLASH_RESERVED exist only under
    // ST_IROT_UROT_SECURE_MANAGER. Example: before verifyRoT matches, bootPath is LEGACY, so
    // SCRATCH reports false.
    boolean result = false;

    switch (areaType) {
    case RAM:
    case CODE_EXECUTION:
    case NON_SECURE_CALLABLE:
    case PROJECT_MANAGER_DISPLAY:
    case CODE_DWL_S:
      result = true;
      break;
    case SCRATCH:
    case BOOT_PATH_EXEC:
      if (bootPath.equals(IBootPathService.BootPathType.ST_IROT_UROT)) {
        result = true;
      }
      break;
    case RAM2:
    case RAM3:
    case SM_RAM:
    case SM_FLASH_RESERVED:
      if (bootPath.equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)) {
        result = true;
      }
      break;
    default:
      break;
    }
    return result;
  }


  @Override
  public boolean isContextExist(final IBootPathMiscellaneous.CubeContext context) {
    // LEGACY and Application always exist. SECURE exists only when the stored bootPath is ST_IROT.
    // NON_SECURE exists whenever the firmware is not full secure, regardless of boot path.
    boolean result = false;

    switch (context) {
    case LEGACY:
    case Application:
      result = true;
      break;
    case SECURE:
      if (bootPath.equals(IBootPathService.BootPathType.ST_IROT)) {
        result = true;
      }
      break;
    case NON_SECURE:
      if (!isFullSecure()) {
        result = true;
      }
      break;
    default:
      break;
    }
    return result;
  }

  @Override
  public String getCodeSize(final IBootPathMiscellaneous.CubeContext context) {
    // The context argument is ignored; the result depends only on isFullSecure and the matching
    // Data entry.
    return getSecureCodeSizeFromProvisioning();
  }

  @Override
  public boolean fillMmtArea(final IBootPathMiscellaneous.AreaType areaType,
    final IBootPathMiscellaneous.CubeContext context, final MmtRegion mmtRegion) {
    boolean result = false;
    // A null target returns false before Factory is consulted.
    if (mmtRegion == null) {
      return result;
    }
    // The filler is chosen from the current MCU and the stored bootPath. This reader is passed to
    // it along with the area, context and target region.
    Factory factory = Factory.getInstance(MxSystem.getMxMcu(), bootPath);
    IRegionInfo regionFiller = factory.getFillerInstance();
    RegionInfo regionInfo = regionFiller.fillMmtArea(areaType, context, mmtRegion, this);

    // Only a non-null RegionInfo is added to mmtRegion and reported as true.
    if (regionInfo != null) {
      mmtRegion.addRegion(regionInfo);
      result = true;
    }
    return result;
  }

  @Override
  public String getNSAppliPrimaryOffset() {
    // Returns the Value of the first Data with exactly this name, or an empty string when none
    // matches.
    return getData("NS appli primary offset");
  }

  @Override
  public String getNSAppliSize() {
    return getData("NS appli size");
  }

  @Override
  public String getSecureSramEndAddress() {
    // Reads a List entry. The empty separator returns the Value whole, without splitting.
    return getValue("Secure SRAM End address", "");
  }

  @Override
  public String getNSReservedAreaSize() {
    return getValue("NS reserved area size", "");
  }

  @Override
  public String getNSReservedAreaOffset() {
    return getData("NS reserved area offset");
  }

  @Override
  public String getSRAMSecureNonSecureInterfaceAreaSize() {
    return getData("SRAM Secure/NonSecure interface area size");
  }

  @Override
  public String getCodeOffset() {
    // These layout values are not provided by this reader and come back as null.
    return null;
  }

  @Override
  public String getCodeSize() {
    return null;
  }

  @Override
  public String getPartitionStart() {
    return null;
  }

  @Override
  public String getNonCacheableBufferSize() {
    return null;
  }

  @Override
  public String getConfFlagSize() {
    return null;
  }

  @Override
  public String getRamEccHandleSize() {
    return null;
  }

  private String getSecureCodeSizeFromProvisioning() {
    // Full-secure firmware uses the first Data named Firmware area size whose Slot list contains
    // size#1. Otherwise it uses the first Data named Size of the secure area inside the firmware
    // execution area. Either way the Value text is returned, or an empty string when nothing
    // matches.
    String currentCodeSize = "";
    Data slot1 = null;
    if (isFullSecure()) {
      for (Data cdata : obData.getData()) {
        if (cdata.getSlot() != null && cdata.getName() != null) {
          List<String> slots = cdata.getSlot();
          for (String slot : slots) {
            if (slot.contentEquals("size#1") && cdata.getName().contentEquals("Firmware area size")) {
              slot1 = cdata;
              // This break leaves only the slot loop; the check after the loop then leaves the
              // outer Data loop as well.
              break;
            }
          }
          if (slot1 != null) {
            break;
          }
        }
      }
      if (slot1 != null) {
        currentCodeSize = slot1.getValue();
      }
    } else {
      Data cdata = null;
      List<Data> datas = obData.getData();
      if (datas != null) {
        for (Data data : datas) {
          if (data.getName() == null
            || !data.getName().contentEquals("Size of the secure area inside the firmware execution area"))
            continue;
          cdata = data;
          break;
        }
      }
      if (cdata != null) {
        currentCodeSize = cdata.getValue();
      }
    }
    codeSize = currentCodeSize;
    return currentCodeSize;
  }

  private String getData(final String keyToSearch) {
    // Scans Data entries in document order and keeps the first exact, case-sensitive name match. A
    // loaded file with at least one Data element is required, since the list is iterated directly.
    String result = "";
    Data data = null;
    for (Data cdata : getObdata().getData()) {
      if (cdata.getName() != null && cdata.getName().contentEquals(keyToSearch)) {
        data = cdata;
        break;
      }
    }
    if (data != null) {
      result = data.getValue();
    }

    return result;
  }

  private String getValue(final String keyToSearch, final String separator) {
    // Finds the first List entry with exactly this name and takes its Value. With a non-empty
    // separator, a value that splits into two or more parts is cut to the part before the first
    // separator. Example: separator ':' with Value 0x20:KB gives 0x20, while 0x20 alone is
    // returned unchanged.
    String result = "";
    XmlList list = null;
    for (XmlList xmlList : getObdata().getList()) {
      if (xmlList.getName() != null && xmlList.getName().contentEquals(keyToSearch)) {
        list = xmlList;
        break;
      }
    }
    if (list != null) {
      result = list.getValue();
    }

    if (separator.isEmpty()) {
      return result;
    }
    // split treats the separator as a regular expression and drops trailing empty parts. So a:,
    // split on ':', yields one element and is returned unchanged.
    String[] elems = result.split(separator);
    if (elems.length >= 2) {
      result = elems[0];
    }

    return result;
  }

}
