/*
 * Reads an option-byte key description XML file into JAXB-bound objects and answers boot-path
 * queries from it. loadObKey decodes the URL path and parses the file with a StAX reader that has
 * DTD and external-entity support turned off. It then unmarshals a root element named Root into a
 * new ObKeysReader, whose Obdata holds one Info block plus lists of Data, Bool and List entries.
 * verifyRoT checks the Info title and records the boot path. Most other IReader queries at this
 * level return fixed values: null, false, or a 0x400 header size.
 */
package com.st.microxplorer.plugins.projectmanager.security.reader;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IReader;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * XmlAccessType.NONE binds only annotated fields. Of this class's own fields, only obData is
 * filled from XML, from the Obdata child element. The logger, db, bootPath and fileName are never
 * set by the unmarshaller.
 */
@XmlRootElement(name = "Root")
@XmlAccessorType(XmlAccessType.NONE)
public class ObKeysReader implements IReader {

  private static final Logger LOG = LogManager.getLogger(ObKeysReader.class);

  /**
   * Body of the Obdata element: a single Info child and repeated Data, Bool and List children,
   * each collected in document order into its list. A list stays null when the file has no element
   * of that kind.
   */
  @XmlAccessorType(XmlAccessType.NONE)
  public static class Obdata {

    @XmlElement(name = "Info")
    protected Info info;
    @XmlElement(name = "Data")
    protected List<Data> datas;
    @XmlElement(name = "Bool")
    protected List<Bool> bools;
    @XmlElement(name = "List")
    protected List<XmlList> list;


    /**
     * @return the info
     */
    public Info getInfo() {
      return info;
    }


    /**
     * @param info the info to set
     */
    public void setInfo(final Info info) {
      this.info = info;
    }


    /**
     * @return the datas
     */
    public List<Data> getData() {
      return datas;
    }


    /**
     * @param datas the datas to set
     */
    public void setData(final List<Data> datas) {
      this.datas = datas;
    }


    /**
     * @return the bools
     */
    public List<Bool> getBools() {
      return bools;
    }


    /**
     * @param bools the bools to set
     */
    public void setBools(final List<Bool> bools) {
      this.bools = bools;
    }


    /**
     * @return the list
     */
    public List<XmlList> getList() {
      return list;
    }


    /**
     * @param list the list to set
     */
    public void setList(final List<XmlList> list) {
      this.list = list;
    }

  }

  /**
   * Header block of the file. The name field is read from a nested element called Info, not Name.
   * Title, FlashStart and FlashSize start as empty strings, so they are non-null when their
   * element is absent. verifyRoT and getFlashStart call methods on title and FlashStart directly.
   */
  @XmlAccessorType(XmlAccessType.NONE)
  public static class Info {

    @XmlElement(name = "Info")
    private String name;

    @XmlElement(name = "Title")
    private String title = "";

    @XmlElement(name = "FlashStart")
    private String FlashStart = "";

    @XmlElement(name = "FlashSize")
    private String FlashSize = "";


    /**
     * @return the name
     */
    public String getName() {
      return name;
    }


    /**
     * @param name the name to set
     */
    public void setName(final String name) {
      this.name = name;
    }


    /**
     * @return the title
     */
    public String getTitle() {
      return title;
    }


    /**
     * @param title the title to set
     */
    public void setTitle(final String title) {
      this.title = title;
    }


    /**
     * @return the FlashStart
     */
    public String getFlashStart() {
      return FlashStart;
    }


    /**
     * @param flashStart the FlashStart to set
     */
    public void setFlashStart(final String flashStart) {
      FlashStart = flashStart;
    }

    public String getFlashSize() {
      return FlashSize;
    }

    public void setFlashSize(final String flashSize) {
      FlashSize = flashSize;
    }

  }

  /**
   * One named flag entry. Every field holds the raw text of its child element, so Value is a
   * string such as 0x00 rather than a parsed boolean. Absent children stay null.
   */
  @XmlAccessorType(XmlAccessType.NONE)
  public static class Bool {

    @XmlElement(name = "Name")
    private String name;

    @XmlElement(name = "Value")
    private String Value;

    @XmlElement(name = "Width")
    private String Width;

    @XmlElement(name = "Hidden")
    private String Hidden;

    @XmlElement(name = "Default")
    private String Default;

    @XmlElement(name = "True")
    private String True;

    @XmlElement(name = "False")
    private String False;

    @XmlElement(name = "Dependency")
    private String Dependency;

    public String getName() {
      return name;
    }

    public void setName(final String name) {
      this.name = name;
    }

    public String getValue() {
      return Value;
    }

    public void setValue(final String value) {
      this.Value = value;
    }

    public String getWidth() {
      return Width;
    }

    public void setWidth(final String width) {
      this.Width = width;
    }

    public String getHidden() {
      return Hidden;
    }

    public void setHidden(final String hidden) {
      this.Hidden = hidden;
    }

    public String getDefault() {
      return Default;
    }

    public void setDefault(final String def) {
      this.Default = def;
    }

    public String getTrue() {
      return True;
    }

    public void setTrue(final String value) {
      this.True = value;
    }

    public String getFalse() {
      return False;
    }

    public void setFalse(final String value) {
      this.False = value;
    }

    public String getDependency() {
      return Dependency;
    }

    public void setDependency(final String dependency) {
      this.Dependency = dependency;
    }

  }

  /**
   * One named choice entry. Value is the selected text, and Val collects every repeated Val child
   * in document order.
   */
  @XmlAccessorType(XmlAccessType.NONE)
  public static class XmlList {

    @XmlElement(name = "Name")
    private String name;

    @XmlElement(name = "Value")
    private String Value;

    @XmlElement(name = "Width")
    private String Width;

    @XmlElement(name = "Default")
    private String Default;

    @XmlElement(name = "Dependency")
    private String Dependency;

    @XmlElement(name = "Val")
    private List<String> Val;

    public String getName() {
      return name;
    }

    public void setName(final String name) {
      this.name = name;
    }

    public String getValue() {
      return Value;
    }

    public void setValue(final String value) {
      this.Value = value;
    }

    public String getWidth() {
      return Width;
    }

    public void setWidth(final String width) {
      this.Width = width;
    }

    public String getDefault() {
      return Default;
    }

    public void setDefault(final String def) {
      this.Default = def;
    }

    public String getDependency() {
      return Dependency;
    }

    public void setDependency(final String dependency) {
      this.Dependency = dependency;
    }

    public List<String> getVal() {
      return Val;
    }

    public void setVal(final List<String> list) {
      this.Val = list;
    }

  }

  /**
   * One named value entry. Slot collects repeated Slot children, so one Data can carry several
   * slot tags; the H5 reader looks for size#1 among them.
   */
  @XmlAccessorType(XmlAccessType.NONE)
  public static class Data {
    @XmlElement(name = "Name")
    private String name;

    @XmlElement(name = "Value")
    private String Value;

    @XmlElement(name = "Width")
    private String Width;

    @XmlElement(name = "Default")
    private String Default;

    @XmlElement(name = "Slot")
    private List<String> Slot;

    @XmlElement(name = "Tooltip")
    private String Tooltip;


    public String getName() {
      return name;
    }


    public void setName(final String name) {
      this.name = name;
    }


    public String getValue() {
      return Value;
    }


    public void setValue(final String value) {
      Value = value;
    }


    public String getWidth() {
      return Width;
    }


    public void setWidth(final String width) {
      Width = width;
    }


    public String getDefault() {
      return Default;
    }


    public void setDefault(final String default1) {
      Default = default1;
    }


    public List<String> getSlot() {
      return Slot;
    }


    public void setSlot(final List<String> parVal) {
      this.Slot = parVal;
    }


    public String getTooltip() {
      return Tooltip;
    }


    public void setTooltip(final String tooltip) {
      Tooltip = tooltip;
    }


  }

  /**
   * Filled only on the instance that JAXB creates by unmarshalling. An instance made with
   * getInstance keeps null here until a subclass copies the parsed Obdata in, as
   * ObKeysReaderH5.loadObKey does.
   */
  @XmlElement(name = "Obdata")
  protected Obdata obData = null;

  /**
   * Last object returned by loadObKey: a separate ObKeysReader produced by the unmarshaller, not
   * this instance.
   */
  private ObKeysReader db = null;

  /**
   * Starts as LEGACY and is replaced only when verifyRoT matches a known title. ObKeysReaderH5
   * branches on it in its region and context checks.
   */
  protected IBootPathService.BootPathType bootPath = IBootPathService.BootPathType.LEGACY;

  /**
   * Empty until loadObKey parses a file without error, then the bare file name without its
   * directory.
   */
  protected String fileName = "";

  /**
   * Returns the Info FlashStart text, or an empty string when that text is empty. It requires
   * obData and its Info to be present, since both are dereferenced directly.
   */
  protected String getFlashStart() {
    String flashStart = "";
    if (!obData.getInfo().getFlashStart().isEmpty()) {
      flashStart = obData.getInfo().getFlashStart();

    }
    return flashStart;
  }


  /**
   * get instance
   */
  public static ObKeysReader getInstance() {
    // Unlike the H5 subclass, this returns a new reader on each call, so separate callers share no
    // state.
    return new ObKeysReader();
  }

  /**
   * @return the Obdata
   */
  public Obdata getObdata() {
    return obData;
  }

  /**
   * @throws JAXBException
   */
  @Override
  public ObKeysReader loadObKey(final URL fileUrl) throws JAXBException {
    LOG.info("file : " + fileUrl);
    // Percent-escapes in the URL path are decoded as UTF-8. A literal '+' is kept as is.
    String s = URLDecoder.decode(fileUrl.getFile().replace("+", "%2B"), StandardCharsets.UTF_8);
    // Example: a URL path /keys/a+b%20c.xml decodes to /keys/a+b c.xml. The + is first escaped to
    // %2B, because URLDecoder would otherwise turn it into a space.
    File file = new File(s);
    // Try-with-resources closes the stream whether parsing succeeds or throws.
    try (FileInputStream inputStream = new FileInputStream(file)) {
      // A new JAXBContext is built on every load. The root type is this class, so the unmarshaller
      // produces a fresh ObKeysReader, not this instance.
      JAXBContext context = JAXBContext.newInstance(ObKeysReader.class);
      Unmarshaller unmarshaller = context.createUnmarshaller();
      // parse without DTDs or external entities
      XMLInputFactory inputFactory = XMLInputFactory.newFactory();
      inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      XMLStreamReader streamReader = inputFactory.createXMLStreamReader(inputStream);
      // The cast holds because ObKeysReader is the only root element, Root, known to the context.
      // A file with a different root element throws during unmarshalling and ends in the catch
      // below.
      db = (ObKeysReader) unmarshaller.unmarshal(streamReader);
      // fileName is set on this instance only after the parse has succeeded.
      fileName = file.getName();
    } catch (

    Exception e) {
      // Every exception, JAXBException included, is logged and passed to the caller as a
      // JAXBException.
      LOG.error("invalid file : " + file.getName(), e);
      throw new JAXBException("invalid file : " + file.getName(), e);
    }
    // Returns the unmarshalled reader; its parsed data is reached through getObdata on that
    // returned object.
    return db;
  }

  @Override
  public boolean verifyRoT(final IBootPathService.BootPathType bootPath) {
    // Matches the lowercased Info title against five known configuration titles. On a match it
    // stores the given boot path and returns true; otherwise it prints a message and leaves
    // bootPath unchanged. Example: the title STiRoT Configuration lowercases to stirot
    // configuration and matches, while an empty title falls to default and yields false.
    boolean result = false;
    switch (obData.getInfo().getTitle().toLowerCase()) {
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
  public boolean isVerifyRoT() {
    // Returns true whatever data is loaded.
    return true;
  }

  @Override
  public RegionInfo getCodeExecutionArea(final Context context) {
    // No region information is derived from the file at this level, so null is returned.
    return null;
  }

  @Override
  public RegionInfo getDataExecutionArea(final Context context) {
    return null;
  }

  @Override
  public boolean isFullSecure() {
    return false;
  }

  @Override
  public boolean isDataImageExist() {
    return false;
  }

  @Override
  public boolean isAssemblyImage(final IBootPathService.BootPathType bootPathType) {
    return false;
  }

  @Override
  public String getHeaderSize(final IBootPathMiscellaneous.CubeContext context) {
    // A fixed 0x400 header size is returned for every context.
    return "0x400";
  }

  @Override
  public boolean isRegionExist(final IBootPathMiscellaneous.AreaType areaType) {
    return false;
  }

  @Override
  public boolean isContextExist(final IBootPathMiscellaneous.CubeContext context) {
    return false;
  }

  @Override
  public String getCodeSize(final IBootPathMiscellaneous.CubeContext context) {
    return null;
  }

  @Override
  public boolean fillMmtArea(final IBootPathMiscellaneous.AreaType areaType,
    final IBootPathMiscellaneous.CubeContext context, final MmtRegion mmtRegion) {
    return false;
  }

  @Override
  public String getFileName() {
    // Empty string until loadObKey has parsed a file on this instance.
    return fileName;
  }



  @Override
  public String getCodeSize() {
    return null;
  }

  @Override
  public MapPropertiesReader loadMapProperties(final String fileName) {
    // Map properties are not read by this reader; null is returned without using the file name.
    return null;
  }

  @Override
  public String getNSAppliPrimaryOffset() {
    return null;
  }

  @Override
  public String getNSAppliSize() {
    return null;
  }

  @Override
  public String getSecureSramEndAddress() {
    return null;
  }

  @Override
  public String getNSReservedAreaSize() {
    return null;
  }

  @Override
  public String getNSReservedAreaOffset() {
    return null;
  }

  @Override
  public String getSRAMSecureNonSecureInterfaceAreaSize() {
    return null;
  }

  @Override
  public String getCodeOffset() {
    return null;
  }


  @Override
  public DaObKeysReader loadDaObKey(final URL fileUrl) throws JAXBException {
    // Returns null without opening the URL; loadObKey is the only parser at this level.
    return null;
  }

  @Override
  public String getAppRamSize() {
    return null;
  }

  @Override
  public String getAppRamStart() {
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

}
