/*
 * Maps an XML document whose Root element holds one Obdata element onto nested JAXB classes, and
 * implements the memory-map application-region builder interface. Obdata groups one Info header
 * with repeated Data, Bool and List entries, and each entry is a record of string-valued elements.
 * The two builder methods do no work and return fixed values. formatHexaAddress turns hexadecimal
 * address strings into numbers.
 */
package com.st.microxplorer.plugins.projectmanager.memorymap;

import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.memorymap.IMemoryResourceReservation;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IAppRegsForMmtTBuilder;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.LinkedList;
import java.util.List;

/**
 * With XmlAccessType.NONE, JAXB binds only fields that carry an XmlElement annotation, so obData
 * is the only field of this class read from or written to XML. The fields db, bootPath and
 * fileName stay outside the document.
 */
@XmlRootElement(name = "Root")
@XmlAccessorType(XmlAccessType.NONE)
public class AppRegsForMmtTBuilder implements IAppRegsForMmtTBuilder {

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

		public void setInfo(final Info info) {
			this.info = info;
		}

		public List<Data> getData() {
			return datas;
		}

		public void setData(final List<Data> data) {
			this.datas = data;
		}

		public List<Bool> getBools() {
			return bools;
		}

		public void setBools(final List<Bool> bools) {
			this.bools = bools;
		}

		public List<XmlList> getList() {
			return list;
		}

		public void setList(final List<XmlList> list) {
			this.list = list;
		}

	}

	@XmlAccessorType(XmlAccessType.NONE)
	public static class Info {
		@XmlElement(name = "Info")
		private String name;
		@XmlElement(name = "Title")
		private String Title = "";
		@XmlElement(name = "FlashStart")
		private String FlashStart = "";
		@XmlElement(name = "FlashSize")
		private String FlashSize = "";


		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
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

		public void setDefault(String default1) {
			Default = default1;
		}

		public String getTrue() {
			return True;
		}

		public void setTrue(String true1) {
			True = true1;
		}

		public String getFalse() {
			return False;
		}

		public void setFalse(String false1) {
			False = false1;
		}

		public String getDependency() {
			return Dependency;
		}

		public void setDependency(String dependency) {
			Dependency = dependency;
		}

	}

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

		public void setDefault(String default1) {
			Default = default1;
		}

		public String getDependency() {
			return Dependency;
		}

		public void setDependency(String dependency) {
			Dependency = dependency;
		}

		public List<String> getVal() {
			return Val;
		}

		public void setVal(List<String> val) {
			Val = val;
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

		public String getValue() {
			return Value;
		}

		public void setValue(String Value) {
			this.Value = Value;
		}

		public String getWidth() {
			return Width;
		}

		public void setWidth(String Width) {
			this.Width = Width;
		}

		public String getDefault() {
			return Default;
		}

		public void setDefault(String Default) {
			this.Default = Default;
		}

		public List<String> getSlot() {
			return Slot;
		}

		public void setSlot(List<String> Slot) {
			this.Slot = Slot;
		}
		public String getTooltip() {
			return Tooltip;
		}

		public void setTooltip(String Tooltip) {
			this.Tooltip = Tooltip;
		}
	}



	@XmlElement(name = "Obdata")
	protected Obdata obData = null;
	private AppRegsForMmtTBuilder db = null;
	/**
	 * Starts as the LEGACY boot path, and no code in this class changes it.
	 */
	protected IBootPathService.BootPathType bootPath = IBootPathService.BootPathType.LEGACY;
	protected String fileName = "";

	/**
	 * Reports success without building anything, and the rotFolderFound flag is ignored.
	 */
	@Override
	public boolean buildCommonMMTAppRegs(boolean rotFolderFound) {
		return true;
	}

	/**
	 * Builds no reservations and returns null, so a caller must handle a null result rather than
	 * an empty list.
	 */
	@Override
    public LinkedList<IMemoryResourceReservation.ReservedRegionConf> buildSpecificMMTAppRegs(BootPathManager m_clBootPathManager, IBootPathService.BootPathType sBootPathType) {
		return null;
	}

	// Parses a hexadecimal address with or without a 0x/0X prefix; null or empty gives 0.
	public long formatHexaAddress(String HexaAdress) {
		if (HexaAdress != null && !HexaAdress.isEmpty()) {
			// Every occurrence of 0x is removed, not only a leading one, before parsing. For
			// example, 0x08000000 becomes 08000000, which parses to 134217728.
			String MmtHexaAdress = HexaAdress.replace("0x", "");
			MmtHexaAdress = MmtHexaAdress.replace("0X", "");
			// Long.parseLong with radix 16 throws NumberFormatException for any remaining non-hex
			// character, such as a space or a trailing h, and it accepts a leading minus sign.
			return Long.parseLong(MmtHexaAdress, 16);
		}
		return 0;

	}
}
