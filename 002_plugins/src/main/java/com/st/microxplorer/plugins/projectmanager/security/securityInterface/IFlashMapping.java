package com.st.microxplorer.plugins.projectmanager.security.securityInterface;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.util.List;
import java.util.Map;

/**
 * Addresses and sizes are returned as strings. The no-argument getters use the current context,
 * and the String overloads use the named context.
 */
public interface IFlashMapping {
	public	String	getTitle();
	public	String	getCodeStartAddress(); // limited to current context
	public	String	getFlashStart(); // limited to current context
	public	String	getFlashSize(); // limited to current context
	public	String	getCodeSize(); // limited to current context
	public	String	getHeaderSize(); // limited to current context
	public	String	getCodeStartAddress(String context); 
	public	String	getFlashStart(String context); 
	public	String	getFlashSize(String context); 
	public	String	getCodeSize(String context); 
	public	String	getHeaderSize(String context); 
	public boolean  isFullSecure();
	public boolean  isDataImageExist();
	/**
	 * The full-secure, data-image and assembly-image queries have the same signatures as on
	 * IReader and IRotMmtServices.
	 */
	public boolean  isAssemblyImage(IBootPathService.BootPathType path);
	/**
	 * target specific: memory mapping variation
	 */
	public String getSecureStartAdd();
	public String getSecureEndAdd();
	public String getSecureCodeSize();
	public String getFullSecureCodeSize();
	public String getNonSecureStartAdd();
	public String getNonSecureEndAdd();
	public String getNonSecureCodeSize();
	public String getSecureRamStartAdd();
	public String getSecureRamEndAdd();
	public String getSecureRamSize();
	public String getNonSecureRamStartAdd();
	public String getNonSecureRamEndAdd();
	public String getNonSecureRamSize();
	public String getNonSecureRam3StartAdd();
	public String getNonSecureRam3EndAdd();
	public String getNonSecureRam3Size();
	public String getNonSecureReservedAreaStartAdd();
	public String getNonSecureReservedAreaEndAdd();
	public String getNonSecureReservedAreaSize();
	public String getNonSecureCallableStartAdd(); // read into map properties file
	public String getNonSecureCallableEndAdd(); // read into map properties file
	public String getNonSecureCallableSize(); // read into map properties file
	public String getSecureInterruptVectorTableAddress(); // read into map properties file
	public String getSecureInterruptVectorTableOffset(); // read into map properties file
	public String getNonSecureInterruptVectorTableAddress();

    /**
     * Fill targets dependent projectFlashRelatedMap content
     * @param fillerMap the map to fill
     * @param projectContexts the project contexts
     * @param projectFolders the project settings with project folders path, File names, and variables
     * @param bootPathType the boot path type
     */
	public void fillMap(Map<String, Object> fillerMap, List<Context> projectContexts, ProjectSettings projectFolders, IBootPathService.BootPathType bootPathType);
}
