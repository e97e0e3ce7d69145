/*
 * JAXB model of a secure-image XML document whose root "Root" holds one McubootFormat element made
 * of one GlobalParam, a list of Param and one Output. The getters read values from that tree. The
 * setters overwrite both Value and Default of the matching Param or Output, so a later marshal
 * writes the new path or size back to the file. Only the unmarshaller fills mcubootFormat; an
 * instance made with new keeps it null, so its getters return "" or false and its setters return
 * false. isHexFormat records the hex start address, so it must run before getHexStartAddress
 * returns anything but "".
 */
package com.st.microxplorer.plugins.projectmanager.security;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Bound to the element named "Root". With access type NONE, only annotated fields are read or
 * written, never the getters and setters.
 */
@XmlRootElement(name = "Root")
@XmlAccessorType(XmlAccessType.NONE)
public class CodeImage implements CodeImageInterface {

	/**
	 * Maps the McubootFormat element; params keeps the document order of the Param elements, which
	 * decides which match the lookups below find first.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	private static class McubootFormat{
		@XmlElement(name = "GlobalParam")
		private GlobalParam globalParam;
		@XmlElement(name = "Param")
		private List<Param> params;
		@XmlElement(name = "Output")
		private Output output;
		
		public GlobalParam getGlobalParam() {
			return globalParam;
		}
		public void setGlobalParam(GlobalParam globalParam) {
			this.globalParam = globalParam;
		}
		public List<Param> getParams() {
			return params;
		}
		public void setParams(List<Param> params) {
			this.params = params;
		}
		public Output getOutput() {
			return output;
		}
		public void setOutput(Output output) {
			this.output = output;
		}
		
	}

	@XmlAccessorType(XmlAccessType.NONE)
	private static class GlobalParam{
		@XmlElement(name = "Command")
		private String command;
		
		/**
		 * The "" initial value survives unmarshalling when the Title element is absent, so
		 * getTitle never yields null for that case.
		 */
		@XmlElement(name = "Title")
		private String Title = "";
		@XmlElement(name = "LinkedXML")
		private String linkedXML = "";
		
		public String getCommand() {
			return command;
		}
		public void setCommand(String command) {
			this.command = command;
		}
		public String getLinkedXML() {
			return linkedXML;
		}
		public void setLinkedXML(String linkedXML) {
			this.linkedXML = linkedXML;
		}
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		
	}
	
	/**
	 * None of these fields has an initial value, so an absent element stays null;
	 * updateFirmwareAreaSize and isHexFormat rely on that to tell whether a Link element was
	 * present. The lookups call contentEquals on Type and Name, so every Param they scan needs
	 * both.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	private static class Param{

		@XmlElement(name = "Name")
		private String Name;
		@XmlElement(name = "Value")
		private String Value;
		@XmlElement(name = "Link")
		private String Link;
		@XmlElement(name = "Type")
		private String Type;
		@XmlElement(name = "Command")
		private  String Command;
		@XmlElement(name = "Enable")
		private  String Enable;
		@XmlElement(name = "Hidden")
		private  String Hidden;
		@XmlElement(name = "Tooltip")
		private  String Tooltip;
		@XmlElement(name = "Default")
		private  String Default;
		
		public String getCommand() {
			return Command;
		}
		public void setCommand(String command) {
			Command = command;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getValue() {
			return Value;
		}
		public void setValue(String value) {
			Value = value;
		}
		public String getLink() {
			return Link;
		}
		public void setLink(String link) {
			Link = link;
		}
		public String getType() {
			return Type;
		}
		public void setType(String type) {
			Type = type;
		}
		public String getEnable() {
			return Enable;
		}
		public void setEnable(String enable) {
			Enable = enable;
		}
		public String getHidden() {
			return Hidden;
		}
		public void setHidden(String hidden) {
			Hidden = hidden;
		}
		public String getTooltip() {
			return Tooltip;
		}
		public void setTooltip(String tooltip) {
			Tooltip = tooltip;
		}
		public String getDefault() {
			return Default;
		}
		public void setDefault(String defaultValue) {
			Default = defaultValue;
		}
	}
	
	/**
	 * Maps the single Output element; getOutputFile and setOutputFile read and write its Value.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	private static class Output{
		@XmlElement(name = "Name")
		private String Name;
		@XmlElement(name = "Value")
		private String Value;
		@XmlElement(name = "Tooltip")
		private String Tooltip;
		@XmlElement(name = "Default")
		private  String Default;
		
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getValue() {
			return Value;
		}
		public void setValue(String value) {
			Value = value;
		}
		public String getTooltip() {
			return Tooltip;
		}
		public void setTooltip(String tooltip) {
			Tooltip = tooltip;
		}
		public String getDefault() {
			return Default;
		}
		public void setDefault(String defaultValue) {
			Default = defaultValue;
		}
	}
	
	/**
	 * No code here assigns this field after the null initializer; JAXB sets it by reflection when
	 * it reads a McubootFormat element.
	 */
	@XmlElement(name = "McubootFormat")
	private final McubootFormat mcubootFormat = null;
	
	private String linkedXml = "";
	private String title = "";
	private String input = "";
	private String output = "";
	private boolean isHexFormat;
	private String addressForHexFormat = "";

	@Override
	public String getLinkedXML() {   
		// Also caches the value in linkedXml. A McubootFormat element without GlobalParam makes
		// getGlobalParam return null here.
		if (mcubootFormat != null) {
			linkedXml = mcubootFormat.getGlobalParam().getLinkedXML();
			return linkedXml;
		}
		return "";
	}

	@Override
	public String getTitle() {
		if (mcubootFormat != null) {
			title = mcubootFormat.getGlobalParam().getTitle();
			return title;
		}
		return "";
	}

	@Override
	public String getInputFile() {
		// Returns the Value of the first File param named "Firmware binary input file" or "Binary
		// input file", else "". Example: params [Data "Firmware area size", File "Binary input
		// file" = "app.bin"] gives "app.bin".
		String inputFile = "";
		if (mcubootFormat != null) {
			List<Param> params = mcubootFormat.getParams();
			for (Param param: params) {
				if (param.getType().contentEquals("File") && (param.getName().contentEquals("Firmware binary input file") || param.getName().contentEquals("Binary input file"))) {
					inputFile = param.getValue();
					break;
				}
			}
		}
		return inputFile;
	}	
	
	@Override
	public boolean setInputFile(String inputFileName) {
		boolean result = false;
		Param paramFound = null;
		if (mcubootFormat != null) {
			List<Param> params = mcubootFormat.getParams();
			for (Param param: params) {
				// The grouping differs from getInputFile: a "Firmware binary input file" must be
				// of type File, but a param named "Binary input file" matches whatever its type.
				if ((param.getType().contentEquals("File") && param.getName().contentEquals("Firmware binary input file")) || param.getName().contentEquals("Binary input file")) {
					paramFound = param;
					break;
				}
			}
		}
		if (paramFound != null) {
			paramFound.setValue(inputFileName);
			// Default is set alongside Value so that both elements carry the new path when the
			// document is marshalled.
			paramFound.setDefault(inputFileName);
			result = true;
		}
		return result;
	}
	
	@Override
	public String getOutputFile() {
		String outputFile = "";
		// Returns "" when there is no McubootFormat or no Output element.
		if (mcubootFormat != null && mcubootFormat.getOutput() != null) {
			outputFile = mcubootFormat.getOutput().getValue();
		}
		return outputFile;
	}
	
	@Override
	public boolean setOutputFile(String outputFileName) {
		boolean result = false;
		if (mcubootFormat != null && mcubootFormat.getOutput() != null) {
			mcubootFormat.getOutput().setValue(outputFileName);
			mcubootFormat.getOutput().setDefault(outputFileName);
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean updateFirmwareAreaSize(String size) {
		boolean result = false;
		Param paramFound = null;
		if (mcubootFormat != null) {
			List<Param> params = mcubootFormat.getParams();
			for (Param param: params) {
				// Takes the first Data param named "Firmware area size".
				if (param.getType().contentEquals("Data") && param.getName().contentEquals("Firmware area size")) {
					paramFound = param;
					break;
				}
			}
		}
		
		// A param that carries a Link is left unchanged and the method returns false, as it does
		// when no such param exists.
		if (paramFound != null && paramFound.getLink() == null) {
			paramFound.setValue(size);
			paramFound.setDefault(size);
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean isHexFormat() {
		boolean result = false;
		Param paramFound = null;
		if (mcubootFormat != null) {
			List<Param> params = mcubootFormat.getParams();
			for (Param param: params) {
				// The first Data param named either "Firmware download area offset" or "Hex
				// format", in document order, is taken.
				if ((param.getType().contentEquals("Data") && param.getName().contentEquals("Firmware download area offset"))) {
					paramFound = param;
					break;					
				} else if (param.getType().contentEquals("Data") && param.getName().contentEquals("Hex format")) {
					paramFound = param;
					break;
				}
			}
		}
		// When found, the flag and the Link text are stored in fields; the method returns the
		// field, so once true it stays true on later calls even if the param is gone. A found
		// param without Link keeps the previous address.
		if (paramFound != null) {
			result = true;
			isHexFormat = result;
			if (paramFound.getLink() != null) {
				addressForHexFormat = paramFound.getLink();
			}
			result = true;
		}
		return isHexFormat;
	}
	
	@Override
	public String getHexStartAddress() {
		// Returns "" until isHexFormat has found a matching param that has a Link.
		return addressForHexFormat;
	}
}
