/*
 * Loads a toolchain description from an XML file into a list of toolchain objects and answers
 * lookups on that list. The constructor does all parsing up front, reading for each toolchain its
 * name, optional dual-core flag, die, PN and family lists, and its versions with their own
 * families. The query methods then only scan the list built there, or one supplied later through
 * setLisToolchain, matching toolchains by exact, case-sensitive name.
 */
package com.st.microxplorer.plugins.projectmanager.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads the toolchain configuration file.
 */
public class APIToolchain  {

	static final Logger log = LogManager.getLogger(APIToolchain.class.getName());
	/**
	 * Holds one entry per parsed toolchain element, in document order; every query scans it, so
	 * replacing it through setLisToolchain changes all later answers.
	 */
	List<toolchain> lisToolchain = new ArrayList<toolchain>();
	public APIToolchain(String path) {

		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		File xmlFile = new File(path);

		try {

			Document document = builder.build(xmlFile);
			Element rootNode = document.getRootElement();
			// Only direct children of the root named exactly "Toulchain" are read; any other
			// element is ignored.
			List list = rootNode.getChildren("Toulchain");

			for (int i = 0; i < list.size(); i++) {

				Element node = (Element) list.get(i);
				toolchain toolchain1 = new toolchain();
				
				
				    toolchain1.setToulchain(node.getAttributeValue("name"));
					// DualCores is applied only when it is exactly "true" or "false"; any other
					// value, such as "TRUE", leaves the toolchain's default untouched.
					if (node.getAttributeValue("DualCores") != null && (node.getAttributeValue("DualCores").equals("true") || node.getAttributeValue("DualCores").equals("false")))
					  toolchain1.setIsDualCore(Boolean.valueOf(node.getAttributeValue("DualCores")));
					
					// The dies, PNs and Families blocks are each optional; when one is absent,
					// nothing is added to the matching list.
					Element toolchainNodeChildDie = node.getChild("dies");
					if(toolchainNodeChildDie != null)
					{
				    List listDies = toolchainNodeChildDie.getChildren("die");
					
				    for (int k = 0; k < listDies.size(); k++) {
				    	Element nodeDie = (Element) listDies.get(k);
				    	String dieName = nodeDie.getText();
				    	toolchain1.addDieList(dieName);
				    }
					}
					Element toolchainNodeChildPN = node.getChild("PNs");
					if(toolchainNodeChildPN != null)
					{
				    List listPN = toolchainNodeChildPN.getChildren("PN");
					
				    for (int k = 0; k < listPN.size(); k++) {
				    	Element nodePN = (Element) listPN.get(k);
				    	String pnName = nodePN.getText();
				    	toolchain1.addPNList(pnName);
				    }
					}
					Element toolchainNodeChildFamily = node.getChild("Families");
					if(toolchainNodeChildFamily != null)
					{
				    List listFamilies = toolchainNodeChildFamily.getChildren("Family");
					
				    for (int k = 0; k < listFamilies.size(); k++) {
				    	Element nodefamily = (Element) listFamilies.get(k);
				    	String familyName = nodefamily.getText();
				    	toolchain1.addSuppertedFamilyList(familyName);
				    }
					}
				
				// Each version gets its own name, DualCores flag and family list, kept apart from
				// the toolchain-level families read above.
				Element toolchainNodeChild = node.getChild("versions");
				if(toolchainNodeChild != null)
				{
				List listVersion = toolchainNodeChild.getChildren("version");
			
				for (int j = 0; j < listVersion.size(); j++) {
					Element nodeVersion = (Element) listVersion.get(j);
					version version1 = new version();
					version1.setVersionName(nodeVersion.getAttributeValue("name"));
					if (nodeVersion.getAttributeValue("DualCores") !=null)
					  if (nodeVersion.getAttributeValue("DualCores").equals("true") || nodeVersion.getAttributeValue("DualCores").equals("false"))
					    version1.setIsDualCore(Boolean.valueOf(nodeVersion.getAttributeValue("DualCores")));
					
					Element nodeVersionChild = nodeVersion.getChild("Families");
					if(nodeVersionChild != null)
					{
				    List listFamilies = nodeVersionChild.getChildren("Family");
					
				    for (int k = 0; k < listFamilies.size(); k++) {
				    	Element nodefamily = (Element) listFamilies.get(k);
				    	String familyName = nodefamily.getText();
				    	version1.addFamilyList(familyName);
				    }
					}
					toolchain1.addVersionList(version1);
				}		
				}
				lisToolchain.add(toolchain1);
			}

		} catch (JDOMException  | IOException ex) {
			// When the file cannot be read or parsed, build throws before any entry is added, so
			// the error is only logged and the list stays empty.
			log.error("", ex);
		}
	}

	public List<toolchain> getLisToolchain() {
		return lisToolchain;
	}

	public void setLisToolchain(List<toolchain> lisToolchain) {
		this.lisToolchain = lisToolchain;
	}

	/**
	 * Returns the versions of the first toolchain whose name equals toolchainName, or null when no
	 * name matches.
	 */
	public List<version> getLesSupportedVersion(String toolchainName)
	{
		for (toolchain currentToolchain :lisToolchain )
		{
			if (currentToolchain.getToulchain().equals(toolchainName)) return currentToolchain.getVersion();
		}
		return null;
		
	}
	
	/**
	 * Unlike getLesSupportedVersion, this scans every entry, so two toolchains with the same name
	 * yield both version lists joined; no match gives an empty list.
	 */
	public List<String> getSupportedVersionToString(String toolchainName)
	{
		List<String> listOfVersion = new ArrayList<String>();
		for (toolchain currentToolchain :lisToolchain )
		{
			if (currentToolchain.getToulchain().equals(toolchainName)) {
				for (version  listOfVersion1 : currentToolchain.getVersion())
					listOfVersion.add(listOfVersion1.getVersionName());
			}
		}
		return listOfVersion;
		
	}

	/**
	 * Only the first toolchain with a matching name is asked about the family; the result is false
	 * when no name matches.
	 */
	public boolean ispportedMcu(String toochainName, String FamilyString)
	{

		for (toolchain currentToolchain :lisToolchain ) 
			if (currentToolchain.getToulchain().equals(toochainName)) return currentToolchain.isSupportedFamilie(FamilyString);
		return false;
		
	}
	public int getToolchainNumber()
	{
		return lisToolchain.size();
	}
	public boolean isToolchainSupported(String toochainName)
	{
		for (toolchain currentToolchain :lisToolchain )
			if (currentToolchain.getToulchain().equals(toochainName)) return true;
		return false;
	}
	 

}
