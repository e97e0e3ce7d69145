package com.st.microxplorer.plugins.projectmanager.security.securityInterface;

import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.memorymap.IMemoryResourceReservation;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;

import java.util.LinkedList;

/**
 * Two ways to get the MMT application regions: the common build only reports success, while the
 * specific build returns the list itself, filled from Application Code information.
 */
public interface IAppRegsForMmtTBuilder {
	/**
	 * build linked list of reserved regions that represent  a common MMT application regions list
	 * 	   (not using Application Code information - read into MapPropertiesReader)
	 * @param fullSecure : whether Full Secure use case is enabled (or not)
	 * @return true if success , false else 
	 */
	boolean buildCommonMMTAppRegs(boolean fullSecure);
	
	/**
	 *  Builds linked list of reserved regions that represent MMT application regions list
	 *  initialized using Application Code information (read into MapPropertiesReader)
	 * @param bootMgr boot path manager
	 * @param bootPathType boot path type
	 * @return list of reserved regions
	 */
	LinkedList<IMemoryResourceReservation.ReservedRegionConf> buildSpecificMMTAppRegs(BootPathManager bootMgr, IBootPathService.BootPathType bootPathType);
}
