// Stand-in for the host application's boot path service: keeps the boot path the user selects (first from the .ioc) and the regions it reserves.
package com.st.microxplorer.mcu.bootpath;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.st.microxplorer.mcu.memorymap.IMemoryResourceReservation.ReservedRegionConf;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;

public class BootPathService implements IBootPathService, IWizardChoiceGroup {
	private static final Logger log = LogManager.getLogger(BootPathService.class.getName());
	private final MemoryMapService memoryMap;
	private final List<BootPathDescription> bootPaths = new ArrayList<>();
	private String selected;

	public BootPathService(MemoryMapService memoryMap, String selected) {
		this.memoryMap = memoryMap;
		this.selected = selected;
		for (BootPathType type : BootPathType.values())
			if (type != BootPathType.DA)
				bootPaths.add(new BootPathDescription(type.name()));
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
