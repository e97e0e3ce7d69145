/*
 * Maps an XML catalogue of root-of-trust provisioning data onto a JAXB tree of Root, RoT (vendor),
 * Series, FirmwareRelease, Line, Provisioning and File. It then looks up the folder and files for
 * one series, firmware release, product line and boot path. load unmarshals the file through a SAX
 * source built by createSafeSource. The lookups nest: isRotFolderExist calls isLineExist, which
 * calls isFwReleaseExist, which calls isSeriesExist, and each caches its match in a field.
 * getRotFolder, getFiles and getRotFiles only read those cached results, so a lookup must run
 * first on the same instance.
 */
package com.st.microxplorer.plugins.projectmanager.security.reader;

import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.plugins.projectmanager.security.RangeVersionMatcher;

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
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@XmlRootElement(name = "Root")
@XmlAccessorType(XmlAccessType.NONE)
public class RotFileReader {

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
		@XmlAttribute(name = "Release")
		private String Release;
		@XmlElement(name = "Line")
		private List<Line> lines;

		public String getRelease() {
			return Release;
		}

		public void setRelease(String release) {
			this.Release = release;
		}

		public List<Line> getLines() {
			return lines;
		}

		public void setLines(List<Line> lines) {
			this.lines = lines;
		}

	}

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
		 * Scans every provisioning without stopping, so when several share the boot path the last
		 * one wins; null when none match. The comparison uses the enum's toString text and is
		 * case-sensitive.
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
	 * The single RoT element under Root; it stays null until load fills it, and getSeries,
	 * getVendor and all lookups read through it.
	 */
	@XmlElement(name = "RoT")
	private RoT rot = null;

	/**
	 * Folder of the provisioning found by the last isRotFolderExist call; it is reset to empty at
	 * the start of each call, so a failed lookup leaves it empty.
	 */
	private String currentRotFolder = "";

	/**
	 * Match caches set by the lookup chain; fwFound and lineFound are cleared before each search,
	 * while serieFound keeps its old value when a series search misses.
	 */
	private Series serieFound = null;
	private FirmwareRelease fwFound = null;
	private Line lineFound = null;

	private List<Series> getSeries() {
		return rot.getSeries();

	}

	/**
	 * Flattens the releases of all series into one list, in document order.
	 */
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
	 * Builds File objects from the Name attributes of the cached line's provisioning for this boot
	 * path. Repeats are dropped by File equality, so two entries with the same name give one File.
	 * The list is empty when no line is cached or no provisioning matches.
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
	 * Unlike getFiles, this keeps every entry with its category, duplicates included.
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

	public boolean isSeriesExist(String serieToSearch) {

		boolean result = false;

		List<Series> s = getSeries();

		// The first series whose name equals the argument exactly is cached in serieFound.
		for (Series serie : s) {
			if (serie.getName().contentEquals(serieToSearch)) {
				result = true;
				serieFound = serie;
				break;
			}
		}
		return result;
	}

	public boolean isFwReleaseExist(String serieToSearch, String fwReleaseToSearch) {

		boolean result = false;

		fwFound = null;

		getSeries();
		if (isSeriesExist(serieToSearch)) {

			// serieFound is read only after a successful match, so a value left from an earlier
			// search is not used here.
			List<FirmwareRelease> firmwareReleases = serieFound.getFirmwareRelease();

			fwFound = verifySemanticVersion(fwReleaseToSearch, firmwareReleases);

			if (fwFound != null) {
				result = true;
			}
		}
		return result;
	}

	public boolean isLineExist(String serieToSearch, String fwReleaseToSearch, String lineToSearch) {

		boolean result = false;

		lineFound = null;
		if (isFwReleaseExist(serieToSearch, fwReleaseToSearch)) {

			List<Line> lines = fwFound.getLines();

			for (Line line : lines) {
				// The match is by substring: the argument must contain the line's name, so a
				// search for ABC123 matches a line named ABC. The first line in document order
				// that fits wins.
				if (lineToSearch.contains(line.getName())) {
					lineFound = line;
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public boolean isRotFolderExist(String serieToSearch, String fwReleaseToSearch, String lineToSearch,
			IBootPathService.BootPathType bootPath) {

		boolean result = false;

		currentRotFolder = "";
		if (isLineExist(serieToSearch, fwReleaseToSearch, lineToSearch)) {

			// The folder attribute of the provisioning whose boot path text equals the requested
			// one becomes the current folder; otherwise the folder stays empty.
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

	private FirmwareRelease verifySemanticVersion(String fwReleaseToSearch, List<FirmwareRelease> firmwareReleases) {

		FirmwareRelease currentFwFound = null;

		// A release written as start:end is split at the first colon and tested with
		// RangeVersionMatcher, so 1.0.0:1.2.0 gives the bounds 1.0.0 and 1.2.0. Any other release
		// needs an exact string match. Releases are tried in document order and the first hit
		// wins.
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
			} else {
				if (fwRelease.contentEquals(fwReleaseToSearch)) {
					currentFwFound = fw;
					break;
				}
			}
		}
		return currentFwFound;
	}

	public static RotFileReader load(URL fileUrl) throws JAXBException {
		// A new JAXB context is built on every call; the cast holds because RotFileReader is the
		// only class bound to the context.
		JAXBContext context = JAXBContext.newInstance(RotFileReader.class);

		Unmarshaller unmarshaller = context.createUnmarshaller();
		return (RotFileReader) unmarshaller.unmarshal(createSafeSource(fileUrl));
	}

	// SAX source with external entities and external DTD loading disabled
	private static Source createSafeSource(URL fileUrl) throws JAXBException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// The system id is the URL's external form, so the parser opens the URL itself.
			return new SAXSource(reader, new InputSource(fileUrl.toExternalForm()));
		} catch (ParserConfigurationException | SAXException e) {
			// Parser setup errors are wrapped so that callers of load handle only JAXBException.
			throw new JAXBException(e);
		}
	}

}
