/*
 * Binds an XML document whose Root element holds a McubootFormat, which carries one GlobalParam, a
 * list of Param entries and one Output, and exposes it through ICodeImage. Reads find entries by
 * matching Type and Name strings in the Param list. Each write changes both Value and Default of
 * the matched entry, so the two stay equal. When mcubootFormat is null, getters return an empty
 * string and setters return false. getHexStartAddress only reports what the last isHexFormat call
 * found, so isHexFormat must run first.
 */
package com.st.microxplorer.plugins.projectmanager.security.reader;

import com.st.microxplorer.plugins.projectmanager.security.securityInterface.ICodeImage;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement(name = "Root")
@XmlAccessorType(XmlAccessType.NONE)

public class CodeImage implements ICodeImage {


		@XmlAccessorType(XmlAccessType.NONE)
		private static class McubootFormat
		{
			@XmlElement (name = "GlobalParam")
			private GlobalParam globalParam;

			/**
			 * Param is a repeated element, so every <Param> child collects here in document order;
			 * the lookups below depend on that order to pick the first or last match.
			 */
			@XmlElement (name = "Param")
			private List<Param> params;

			@XmlElement (name = "Output")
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
		private static class GlobalParam
		{

			@XmlElement (name = "Command")
			private String command;

			/**
			 * Starts as "", so an absent <Title> makes getTitle return an empty string rather than
			 * null; linkedXML behaves the same way.
			 */
			@XmlElement (name = "Title")
			private String Title="";

			@XmlElement (name = "LinkedXML")
			private String linkedXML="";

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
		 * Every field is kept as the raw text of its element; nothing is parsed into numbers or
		 * booleans here.
		 */
		@XmlAccessorType(XmlAccessType.NONE)
		private static class Param
		{
			@XmlElement(name = "Name")
			private String Name;

			@XmlElement(name = "Value")
			private String Value;

			@XmlElement(name = "Link")
			private String Link;

			@XmlElement(name = "Type")
			private String Type;

			@XmlElement(name = "Command")
			private String Command;

			@XmlElement(name = "Enable")
			private String Enable;

			@XmlElement(name = "Hidden")
			private String Hidden;

			@XmlElement(name = "Tooltip")
			private String Tooltip;

			@XmlElement(name = "Default")
			private String Default;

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
				Hidden= hidden;		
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

		@XmlAccessorType(XmlAccessType.NONE)
		private static class Output
		{
			@XmlElement(name = "Name")
			private String Name;
			
			@XmlElement(name = "Value")
			private String Value;
			
			@XmlElement(name = "Tooltip")
			private String Tooltip;
			
			@XmlElement(name = "Default")
			private String Default;
			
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
		 * Only this field is read from the XML; the plain fields below are not bound and hold
		 * values worked out at call time.
		 */
		@XmlElement(name = "McubootFormat")
		private final McubootFormat mcubootFormat = null;
		private String linkedXml ="";
		private String title ="";
		private String input ="";
		private String output ="";
		/**
		 * Starts false and is only ever set to true, by isHexFormat().
		 */
		private boolean isHexFormat;
		private String addressForHexFormat = "";

		@Override
		public String getLinkedXML() {

			if (mcubootFormat != null) {
				// Assumes a GlobalParam element is present; the value is also stored in linkedXml
				// before being returned.
				linkedXml = mcubootFormat.getGlobalParam().getLinkedXML();
				return linkedXml;
			}
			return "";
		}

		@Override
		public  String getTitle() {
			if (mcubootFormat != null) {
				title =  mcubootFormat.getGlobalParam().getTitle();
				return title;
			}

			return "";
		}

		@Override
		public String getInputFile() {
			String inputFile="";
			if (mcubootFormat != null) {

				List<Param> params = mcubootFormat.getParams();
					// Takes the first File parameter whose name is either input-file label; if
					// none matches, the result stays "". Type and Name of every visited Param must
					// be non-null, since contentEquals is called on them.
					for (Param param : params) {

						if( param.getType().contentEquals("File") && ( param.getName().contentEquals("Firmware binary input file") || param.getName().contentEquals("Binary input file")))
						{
							inputFile= param.getValue();
							break;
						}
					}
				}
			return inputFile;
		}

		@Override
		public boolean setInputFile(String inputFileName) {
			boolean result = false;	
			Param paramFound =null;

			if (mcubootFormat != null) {

				List<Param> params = mcubootFormat.getParams();
				for (Param param : params) {

					if( param.getType().contentEquals("File") && ( param.getName().contentEquals("Firmware binary input file") || param.getName().contentEquals("Binary input file")))
					{
						paramFound= param;
						break;
					}
				}
			}

			// With no matching parameter nothing changes and false is returned.
			if (paramFound!=null) {
				paramFound.setValue(inputFileName);
				paramFound.setDefault(inputFileName);
				result=true;		
			}

			return result;
		}

		@Override
		public  String getOutputFile() {
			String outputFile="";
			if (mcubootFormat != null) {
				// Output is optional: without it the getter gives "" and setOutputFile below
				// returns false.
				if(mcubootFormat.getOutput() != null) {
					outputFile = mcubootFormat.getOutput().getValue();
				}
			}

			return outputFile;
		}

		@Override
		public boolean setOutputFile(String outputFileName) { 
			boolean result = false;	

			if (mcubootFormat != null) {
				if(mcubootFormat.getOutput() != null) {
					mcubootFormat.getOutput().setValue(outputFileName);
					mcubootFormat.getOutput().setDefault(outputFileName);	
					result=true;	
				}
			}

			return result;		
		}


		@Override
		public  boolean updateFirmwareAreaSize(String size) {
			boolean result = false;	
			Param paramFound =null;

			if (mcubootFormat != null) {

				List<Param> params = mcubootFormat.getParams();	
				for (Param param : params) {

					if( param.getType().contentEquals("Data") && ( param.getName().contentEquals("Firmware area size") ))
					{
						paramFound=param;
					    break;
					}
				}
			}

			if (paramFound!=null) {
				// A parameter whose Link is set is left unchanged and the call returns false. For
				// example, a "Firmware area size" entry that carries a Link gets no new size.
				if (paramFound.getLink() == null ) {
					paramFound.setValue(size);
					paramFound.setDefault(size);
					result=true;	
				}
			}

			return result;
		}

		@Override
		public boolean isHexFormat() {
			boolean result = false;	
			Param paramFound =null;

			if (mcubootFormat != null) {

				List<Param> params = mcubootFormat.getParams();	
				// The break in the switch leaves only the switch, so the loop visits every Data
				// param and paramFound ends as the last matching one. For example, with a "Hex
				// format" entry followed by a "Firmware download area offset" entry, the offset
				// entry wins and its Link becomes the address.
				for (Param param : params) {

					if( param.getType().contentEquals("Data"))
					{

						String region = param.getName();

						switch (region) {

						case "Firmware download area offset":
						case "Hex format":
						case "Firmware download area address (in external flash)":

							paramFound=param;
							break;
						default:
						}
					}
				}
			}

			// On a match the flag is set to true and stays true for later calls; with no match,
			// the earlier flag value is returned. addressForHexFormat is replaced only when the
			// matched entry has a Link; otherwise the earlier value, initially "", remains.
			if (paramFound!=null) {
				isHexFormat= result=true;	
				if (paramFound.getLink() != null) {
					addressForHexFormat = paramFound.getLink();
				}
				
			}

			return isHexFormat;
		}

		@Override
		public String getHexStartAddress() {
				// Stays "" until an isHexFormat call finds a matching entry with a Link.
				return addressForHexFormat;
		}

}
