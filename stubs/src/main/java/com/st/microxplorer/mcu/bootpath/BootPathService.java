// Stand-in for the host application's boot path service: keeps the boot path the user selects (first from the .ioc) and the regions it reserves.
package com.st.microxplorer.mcu.bootpath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.memorymap.IMemoryResourceReservation.ReservedRegionConf;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;

public class BootPathService implements IBootPathService, IWizardChoiceGroup {
	private static final Logger log = LogManager.getLogger(BootPathService.class.getName());
	private final MemoryMapService memoryMap;
	private final List<BootPathDescription> bootPaths = new ArrayList<>();
	private String selected;

	/**
	 * Offers LEGACY and the boot paths (DA aside) the RoT description lists for the MCU: its series, a line its name holds.
	 * The saved selection is kept when it is offered, else LEGACY.
	 */
	public BootPathService(MemoryMapService memoryMap, String family, String name, String selected) {
		this.memoryMap = memoryMap;
		this.selected = BootPathType.LEGACY.name();
		Set<String> listed = new HashSet<>();
		try {
			NodeList provisionings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(MicroXplorer.getDataBaseInstallationPath(), "mcu/rot/RoT.xml")).getElementsByTagName("Provisioning");
			for (int i = 0; i < provisionings.getLength(); i++) {
				Element line = (Element) provisionings.item(i).getParentNode();
				Element series = (Element) line.getParentNode().getParentNode();
				if (series.getAttribute("name").equals(family) && name.contains(line.getAttribute("name")))
					listed.add(((Element) provisionings.item(i)).getAttribute("BootPath"));
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			log.error("RoT description not read: " + e.getMessage());
		}
		for (BootPathType type : BootPathType.values())
			if (type == BootPathType.LEGACY || type != BootPathType.DA && listed.contains(type.name()))
				bootPaths.add(new BootPathDescription(type.name()));
		setUserSelectedBootPath(selected);
	}

	@Override
	public List<BootPathDescription> getBootPathList() {
		return bootPaths;
	}

	@Override
	public String getBootPathWizardTitle() {
		return "Boot Path Selection";
	}

	@Override
	public IWizardChoiceGroup getRootWizardChoiceGroup() {
		return this;
	}

	@Override
	public String getTitle() {
		return "Select the boot path";
	}

	@Override
	public List<IWizardChoice> getWizardChoice() {
		return new ArrayList<>(bootPaths);
	}

	@Override
	public String getUserSelectedBootPath() {
		return selected;
	}

	@Override
	public BootPathType getUserSelectedBootPathEnum() {
		return BootPathType.getEnumFromString(selected);
	}

	/** Selects a boot path by its internal name; false for a name not in the list. */
	@Override
	public boolean setUserSelectedBootPath(String name) {
		for (BootPathDescription bootPath : bootPaths)
			if (bootPath.getInternalName().equals(name)) {
				selected = name;
				return true;
			}
		return false;
	}

	/** No board warning is shown here. */
	public void setNucleoWarningRaised(boolean raised) {
	}

	/** The boot path's reserved regions become the memory map's application regions. */
	public void setReservedRegionConfList(LinkedList<ReservedRegionConf> list, boolean noReservedByExternalApplication) {
		memoryMap.setReservedRegions(list);
	}

	public void bootPathToMMTNotification() {
		log.info("Boot path " + selected + " reserves " + memoryMap.getAppRegions().size() + " application region(s)");
	}

	/** The MPU regions (name to start and end address) the boot path needs; no MPU is configured here. */
	public boolean updateMPU(Map<String, List<String>> regions) {
		return true;
	}
}
