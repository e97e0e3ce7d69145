/*
 * Binds a debug-authentication option-byte XML file and implements IReader over it. The file's
 * Root element holds an Obdata with an Info block and lists of Data, Bool and List entries.
 * loadDaObKey turns a file URL into a local path, unmarshals a fresh DaObKeysReader from it and
 * returns that instance, while it records the file name on the instance it was called on.
 * verifyRoT checks the Info title and stores the boot path. Most other IReader queries return
 * fixed null, false or constant values.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@XmlRootElement(name = "Root")
@XmlAccessorType(XmlAccessType.NONE)

public class DaObKeysReader implements IReader
{

	private final static Logger LOG = LogManager.getLogger(DaObKeysReader.class);

	/**
	 * Each list gathers the repeated elements of one tag in document order.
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

		public Info getInfo() {
			return info;
		}

		public void setInfo(Info info) {
			this.info = info;
		}

		public List<Data> getData() {
			return datas;
		}

		public void setData(List<Data> datas) {
			this.datas = datas;
		}

		public List<Bool> getBools() {
			return bools;
		}

		public void setBools(List<Bool> bools) {
			this.bools = bools;
		}

		public List<XmlList> getList() {
			return list;
		}

		public void setList(List<XmlList> list) {
			this.list = list;
		}
	}

	/**
	 * name is bound to a nested <Info> element, not to <Name>. title, FlashStart and FlashSize
	 * start as "", so a missing element reads as an empty string; getFlashStart and verifyRoT rely
	 * on this.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	public static class Info {

		@XmlElement(name = "Info")
		private String name;

		@XmlElement(name = "Title")
		private String title = "";

		@XmlElement(name = "FlashStart")
		private String FlashStart="";

		@XmlElement(name = "FlashSize")
		private String FlashSize="";
		
		

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getFlashStart() {
			return FlashStart;
		}

		public void setFlashStart(String flashStart) {
			FlashStart = flashStart;
		}

		public String getFlashSize() {
			return FlashSize;
		}

		public void setFlashSize(String flashSize) {
			FlashSize = flashSize;
		}
	}

	/**
	 * Every field is kept as the raw text of its element; Value, Default, True and False are not
	 * converted here.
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

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return Value;
		}

		public void setValue(String value) {
			Value = value;
		}

		public String getWidth() {
			return Width;
		}

		public void setWidth(String width) {
			Width = width;
		}

		public String getHidden() {
			return Hidden;
		}

		public void setHidden(String hidden) {
			Hidden = hidden;
		}

		public String getDefault() {
			return Default;
		}

		public void setDefault(String defaultValue) {
			Default = defaultValue;
		}

		public String getTrue() {
			return True;
		}

		public void setTrue(String trueValue) {
			True = trueValue;
		}

		public String getFalse() {
			return False;
		}

		public void setFalse(String falseValue) {
			False = falseValue;
		}
		
		public String getDependency() {
			return Dependency;
		}

		public void setDependency(String dependency) {
			Dependency= dependency;
		}
	}

	@XmlAccessorType(XmlAccessType.NONE)
	public static class XmlList {

		@XmlElement (name = "Name")
		private String name;

		@XmlElement (name = "Value")
		private String Value;

		@XmlElement (name = "Width")
		private String Width;

		@XmlElement (name = "Default")
		private String Default;
		
		@XmlElement (name = "Dependency")
		private String Dependency;
		
		/**
		 * Each <Val> child adds one string to this list, in document order.
		 */
		@XmlElement(name = "Val")
		private List<String> Val;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return Value;
		}

		public void setValue(String value) {
			Value = value;
		}

		public String getWidth() {
			return Width;
		}

		public void setWidth(String width) {
			Width = width;
		}

		public String getDefault() {
			return Default;
		}

		public void setDefault(String defaultValue) {
			Default = defaultValue;
		}
		
		public String getDependency() {
			return Dependency;
		}

		public void setDependency(String dependency) {
			Dependency= dependency;
		}
		
		public List<String> getVal() {
			return Val;
		}

		public void setVal(List<String> Val) {
			this.Val = Val;
		}


	}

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

		/**
		 * Each <Slot> child adds one entry, in document order.
		 */
		@XmlElement(name = "Slot")
		private List<String> Slot;

		@XmlElement(name = "Tooltip")
		private String Tooltip;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public  String getValue() {
			return Value;
		}

		public  void setValue(String Value) {
			this.Value = Value;
		}


		public  String getWidth() {
			return Width;
		}

		public  void setWidth(String Width) {
			this.Width = Width;
		}

		public  String getDefault() {
			return Default;
		}

		public  void setDefault(String Default) {
			this.Default = Default;
		}

		public  List<String> getSlot() {
			return Slot;
		}

		public  void setSlot(List<String> Slot) {
			this.Slot = Slot;
		}

		public  String getTooltip() {
			return Tooltip;
		}

		public  void setTooltip(String Tooltip) {
			this.Tooltip = Tooltip;
		}
	}

	/**
	 * Filled only on an instance produced by unmarshalling. On one made by getInstance it stays
	 * null, so getFlashStart and verifyRoT must be called on the instance that loadDaObKey
	 * returns.
	 */
	@XmlElement(name = "Obdata")
	protected Obdata obData=null;
	/**
	 * Holds the most recently unmarshalled instance. A failed load throws and leaves it as it was.
	 */
	private DaObKeysReader db=null;
	/**
	 * Starts as LEGACY and is replaced only when verifyRoT accepts the title.
	 */
	protected IBootPathService.BootPathType bootPath=IBootPathService.BootPathType.LEGACY;
	/**
	 * Set by loadDaObKey on the instance doing the load. The unmarshalled instance it returns
	 * keeps "" here.
	 */
	protected String fileName = "";

	/**
	 * Gives the FlashStart text as read, or "" when the element was absent. obData and its Info
	 * must be set, because both are dereferenced.
	 */
	protected String getFlashStart() {
		String flashStart="";
		if (!obData.getInfo().getFlashStart().isEmpty()) {
			flashStart= obData.getInfo().getFlashStart(); 
		}
		return flashStart;
	}

	/**
	 * Returns a new, empty reader on every call, not a shared one. Its obData is null until it
	 * loads a file, and the parsed data then lives in the returned instance.
	 */
	public static DaObKeysReader getInstance()
	{
		return new DaObKeysReader();
	}

	public DaObKeysReader.Obdata getObdata() {
		return obData;
	}

	@Override
	public DaObKeysReader loadDaObKey(URL fileUrl) throws JAXBException {
		LOG.info("file : " + fileUrl);

		// Percent-escapes in the URL path are decoded as UTF-8. A literal '+' is kept as is.
		String s = URLDecoder.decode(fileUrl.getFile().replace("+", "%2B"), StandardCharsets.UTF_8);
		// Example: a URL path of /keys/my%20da+cfg.xml becomes /keys/my%20da%2Bcfg.xml after the
		// replace, decodes to /keys/my da+cfg.xml, and is opened as a local file.
		File fXmlFile = new File(s);

		// Every failure here, JAXB errors included, is logged and passed to the caller as a
		// JAXBException.
		try(FileInputStream inputStream = new FileInputStream(fXmlFile)) {

			// A new JAXBContext is built on each load. The unmarshalled root is a separate
			// DaObKeysReader, stored in db and returned.
			JAXBContext context = JAXBContext.newInstance(DaObKeysReader.class);
			Unmarshaller jaxbUnmarshaller = context.createUnmarshaller();
			db = (DaObKeysReader) jaxbUnmarshaller.unmarshal(inputStream);
			// Reached only after a successful unmarshal, so a failed load leaves fileName
			// unchanged.
			fileName=fXmlFile.getName();

		} catch (Exception e) {
			LOG.error("invalid file : " + fXmlFile.getName(), e);
			throw new JAXBException("invalid file : " + fXmlFile.getName(), e);
		}

		return db;
	}


	@Override
	public boolean verifyRoT(IBootPathService.BootPathType bootPath) {

		boolean result = false;
		// The whole title is matched without regard to case. For example, "DA Config" lowercases
		// to "da config" and is accepted, while "DA Config " with a trailing space is not. Any
		// other title prints a message to standard output, leaves bootPath unchanged and returns
		// false.
		switch (obData.getInfo().getTitle().toLowerCase()) {

		case "debug authentication configuration":
		case"da config":
			
			this.bootPath = bootPath;
			result=true;
			break;
		default:
			System.out.println("Not a Valid Boot Path XML file: ");
			break;

		}
		return result;
	}

	/**
	 * This and the next area query return null, and the boolean queries down to fillMmtArea return
	 * false, so this reader yields no regions or contexts.
	 */
	@Override
	public RegionInfo getCodeExecutionArea(Context context) {
		return null;
	}

	@Override
	public RegionInfo getDataExecutionArea(Context context) {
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
	public boolean isAssemblyImage(IBootPathService.BootPathType bootPath) {
		return false;
	}

	/**
	 * A fixed header size of 0x400 is returned whatever the context.
	 */
	@Override
	public String getHeaderSize(IBootPathMiscellaneous.CubeContext context) {
		return "0x400";
	}

	@Override
	public boolean isRegionExist(IBootPathMiscellaneous.AreaType areaType) {
		return false;
	}

	@Override
	public boolean isContextExist(IBootPathMiscellaneous.CubeContext context) {
		return false;		
	}

	/**
	 * mmtRegion is left untouched and failure is reported.
	 */
	@Override
	public boolean fillMmtArea(IBootPathMiscellaneous.AreaType areaType, IBootPathMiscellaneous.CubeContext context, MmtRegion mmtRegion) {
		return false;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	/**
	 * From here through getRamEccHandleSize, every method returns null, loadMapProperties
	 * included, so callers must check for null before parsing a result.
	 */
	@Override
	public String getCodeSize(IBootPathMiscellaneous.CubeContext context) {
		return null;
	}

	@Override
	public MapPropertiesReader loadMapProperties(String fileName) {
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

	/**
	 * Returns null without reading the URL.
	 */
	@Override
	public ObKeysReader loadObKey(URL fileUrl) throws JAXBException {
		return null;
	}

	/**
	 * Always true, whether or not verifyRoT has accepted a title.
	 */
	@Override
	public boolean isVerifyRoT() {
		return true;
	}

	/**
	 * Both RAM getters return null, like the other size queries.
	 */
	@Override
	public String getAppRamSize() {
		return null;
	}

	@Override
	public String getAppRamStart() {
		return null;
	}
}
