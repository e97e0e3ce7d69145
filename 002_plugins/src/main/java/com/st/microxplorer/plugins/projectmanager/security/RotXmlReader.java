/*
 * Reads an XML description that maps series, firmware releases, product lines and boot paths to a
 * RoT folder and its file list, using JAXB over a SAX parser. The nested classes mirror the tree
 * Root, RoT, Series, FirmwareRelease, Line, Provisioning and File. The lookups are chained and
 * keep state: isRotFolderExist calls isLineExist, which calls isFwReleaseExist, which calls
 * isSeriesExist, and each stores its match in a field. getRotFolder, getFiles and getRotFiles then
 * answer from the most recent search.
 */
package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.mcu.bootpath.IBootPathService;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@XmlRootElement(name = "Root")
@XmlAccessorType(XmlAccessType.NONE)
public class RotXmlReader {

	/**
	 * Binds the Vendor attribute and the Series children of the RoT element.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	public static class RoT {

		@XmlAttribute(name = "Vendor")
		private String vendor;

		@XmlElement(name = "Series")
		private List<Series> series;

		public String getVendor() {
			return vendor;
		}

		public void setVendor(String vendor) {
			this.vendor = vendor;
		}

		public List<Series> getSeries() {
			return series;
		}

		public void setSeries(List<Series> series) {
			this.series = series;
		}
	}

	/**
	 * One series, matched by its name attribute, with its firmware releases.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	public static class Series {

		@XmlAttribute(name = "name")
		private String name;

		@XmlElement(name = "FirmwareRelease")
		private List<FirmwareRelease> firmwareRelease;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<FirmwareRelease> getFirmwareRelease() {
			return firmwareRelease;
		}

		public void setFirmwareRelease(List<FirmwareRelease> firmwareRelease) {
			this.firmwareRelease = firmwareRelease;
		}
	}

	@XmlAccessorType(XmlAccessType.NONE)
	public static class FirmwareRelease {

		/**
		 * Either a single version or a "start:end" range, which verifySemanticVersion tells apart
		 * by the colon.
		 */
		@XmlAttribute(name = "Release")
		private String Release;

		@XmlElement(name = "Line")
		private List<Line> lines;

		public String getRelease() {
			return Release;
		}

		public void setRelease(String release) {
			Release = release;
		}

		public List<Line> getLines() {
			return lines;
		}

		public void setLines(List<Line> lines) {
			this.lines = lines;
		}
	}

	/**
	 * One product line, holding one provisioning entry per boot path.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	public static class Line {

		@XmlAttribute(name = "name")
		private String name;

		@XmlElement(name = "Provisioning")
		private List<Provisioning> provisionings;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<Provisioning> getProvisioning() {
			return provisionings;
		}

		public void setProvisioning(List<Provisioning> provisionings) {
			this.provisionings = provisionings;
		}

		/**
		 * Scans every provisioning and keeps the last whose BootPath attribute equals the enum's
		 * toString, so with duplicates the later entry wins. Returns null when none match.
		 */
		public Provisioning getProvisioning(IBootPathService.BootPathType bootPath) {
			Provisioning p = null;
			for (Provisioning provisioning : provisionings) {
				if (provisioning.getBootPath().contentEquals(bootPath.toString())) {
					p = provisioning;
				}
			}
			return p;
		}
	}

	/**
	 * Binds the BootPath and Folder attributes and the File children of a provisioning.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	public static class Provisioning {

		@XmlAttribute(name = "BootPath")
		private String bootPath;

		@XmlAttribute(name = "Folder")
		private String folder;

		@XmlElement(name = "File")
		private List<RoTFile> files;

		public String getBootPath() {
			return bootPath;
		}

		public void setBootPath(String bootPath) {
			this.bootPath = bootPath;
		}

		public String getFolder() {
			return folder;
		}

		public void setFolder(String folder) {
			this.folder = folder;
		}

		public List<RoTFile> getFiles() {
			return files;
		}

		public void setFiles(List<RoTFile> files) {
			this.files = files;
		}
	}

	/**
	 * One file entry, with the name that getFiles turns into a File and a category that
	 * getRotFiles passes through unchanged.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	public static class RoTFile {

		@XmlAttribute(name = "Name")
		private String name;

		@XmlAttribute(name = "Category")
		private String category;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}
	}

	/**
	 * JAXB fills this through field access when load unmarshals the file.
	 */
	@XmlElement(name = "RoT")
	private final RoT rot = null;

	private String currentRotFolder = "";
	/**
	 * Results of the latest isSeriesExist, isFwReleaseExist and isLineExist calls, read by the
	 * later lookups and the file getters.
	 */
	private Series serieFound = null;
	private FirmwareRelease fwFound = null;
	private Line lineFound = null;

	private List<Series> getSeries() {
		return rot.getSeries();
	}

	private List<FirmwareRelease> getFirmwareRelease() {
		List<FirmwareRelease> firmwareReleases = new ArrayList<>();
		for (Series series : rot.getSeries()) {
			firmwareReleases.addAll(series.getFirmwareRelease());
		}
		return firmwareReleases;
	}

	private List<Line> getLine() {
		List<Line> lines = new ArrayList<>();
		for (FirmwareRelease firmwareRelease : getFirmwareRelease()) {
			lines.addAll(firmwareRelease.getLines());
		}
		return lines;
	}

	public String getVendor() {
		return rot.getVendor();
	}

	public String getRotFolder() {
		return currentRotFolder;
	}

	/**
	 * Turns each File entry of lineFound's provisioning for the boot path into a File and drops
	 * repeated names. Returns an empty list when no line was found or the line has no provisioning
	 * for that path.
	 */
	public List<File> getFiles(IBootPathService.BootPathType bootPath) {
		List<File> files = new ArrayList<>();
		if (lineFound != null) {
			if (lineFound.getProvisioning(bootPath) != null) {
				for (RoTFile xmlFile : lineFound.getProvisioning(bootPath).getFiles()) {
					File file = new File(xmlFile.getName());
					if (!files.contains(file)) {
						files.add(file);
					}
				}
			}
		}
		return files;
	}

	/**
	 * Reads the same entries as getFiles but returns them as RoTFile objects with their
	 * categories, keeping duplicates.
	 */
	public List<RoTFile> getRotFiles(IBootPathService.BootPathType bootPath) {
		List<RoTFile> rotFiles = new ArrayList<>();
		if (lineFound != null) {
			if (lineFound.getProvisioning(bootPath) != null) {
				rotFiles.addAll(lineFound.getProvisioning(bootPath).getFiles());
			}
		}
		return rotFiles;
	}

	/**
	 * Exact name match. The first matching series is stored in serieFound for isFwReleaseExist.
	 */
	public boolean isSeriesExist(String serieToSearch) {
		boolean result = false;
		List<Series> s = getSeries();
		for (Series serie : s) {
			if (serie.getName().contentEquals(serieToSearch)) {
				result = true;
				serieFound = serie;
				break;
			}
		}
		return result;
	}

	/**
	 * fwFound is reset first, so a failed search leaves it null.
	 */
	public boolean isFwReleaseExist(String serieToSearch, String fwReleaseToSearch) {
		boolean result = false;
		fwFound = null;
		List<Series> s = getSeries();
		if(isSeriesExist(serieToSearch)) {
			List<FirmwareRelease> firmwareReleases = serieFound.getFirmwareRelease();
			fwFound = verifySemanticVersion(fwReleaseToSearch, firmwareReleases);
			if(fwFound != null) {
				result = true;
			}
		}
		return result;
	}
	
	public boolean isLineExist(String serieToSearch, String fwReleaseToSearch, String lineToSearch) {
		boolean result = false;
		lineFound = null;
		if (isFwReleaseExist(serieToSearch,fwReleaseToSearch)) {
			List<Line> lines = fwFound.getLines();
			for (Line l : lines) {
				// Matches when the searched text contains the Line name, so "ABC12Q" matches a
				// Line named "ABC12". The first such line in document order wins.
				if (lineToSearch.contains(l.getName())) {
					lineFound = l;
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * currentRotFolder is reset first, so after a failed search getRotFolder returns an empty
	 * string. On success it holds the matching provisioning's Folder attribute.
	 */
	public boolean isRotFolderExist(String serieToSearch, String fwReleaseToSearch, String lineToSearch ,IBootPathService.BootPathType bootPath) {
		boolean result = false;
		currentRotFolder = "";
		if (isLineExist(serieToSearch, fwReleaseToSearch, lineToSearch)) {
			if (lineFound.getProvisioning(bootPath) != null) {
				String boot = lineFound.getProvisioning(bootPath).getBootPath();
				String bootToSearch = bootPath.toString();
				if (boot.contentEquals(bootToSearch)) {
					Provisioning p = lineFound.getProvisioning(bootPath);
					currentRotFolder = p.getFolder();
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Releases are tried in document order, and the first match is returned, or null if none
	 * match. A value with ':' is split into bounds, so "1.2.0:1.4.0" gives "1.2.0" and "1.4.0" for
	 * RangeVersionMatcher. Any other value must equal the searched text exactly.
	 */
	private FirmwareRelease verifySemanticVersion(String fwReleaseToSearch,List<FirmwareRelease> firmwareReleases) {
		FirmwareRelease currentFwFound = null;
		for (FirmwareRelease fw : firmwareReleases) {
			String fwRelease = fw.getRelease();
			int separatorIndex = fwRelease.indexOf(':');												
			if (separatorIndex > -1) {
				String rangeStart = fwRelease.substring(0, separatorIndex);
				String rangeEnd = fwRelease.substring(separatorIndex + 1);
				RangeVersionMatcher r = new RangeVersionMatcher(rangeStart, rangeEnd);
				if (r.matches(fwReleaseToSearch)) {
					currentFwFound = fw;
					break;
				}
			}else {
				if(fwRelease.contentEquals(fwReleaseToSearch)) {
					currentFwFound = fw;
					break;
				}
			}
		}
		return currentFwFound;
	}

	/**
	 * Builds a new RotXmlReader from the whole file. Parser setup and SAX errors are rethrown
	 * wrapped in JAXBException.
	 */
	public static RotXmlReader load(URL fileUrl) throws JAXBException {
		JAXBContext context = JAXBContext.newInstance(RotXmlReader.class);
		Unmarshaller unmarshaller = context.createUnmarshaller();
		try {
			// Parse without resolving external entities or DTDs
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// JAXB needs namespace-aware SAX events to bind elements from this source.
			parserFactory.setNamespaceAware(true);
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
			SAXSource source = new SAXSource(xmlReader, new InputSource(fileUrl.toExternalForm()));
			return (RotXmlReader) unmarshaller.unmarshal(source);
		} catch (ParserConfigurationException | SAXException e) {
			throw new JAXBException(e);
		}
	}

}
