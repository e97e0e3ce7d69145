package com.st.microxplorer.plugins.projectmanager.security.securityInterface;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.reader.DaObKeysReader;
import com.st.microxplorer.plugins.projectmanager.security.reader.MapPropertiesReader;
import com.st.microxplorer.plugins.projectmanager.security.reader.ObKeysReader;

import jakarta.xml.bind.JAXBException;

import java.net.URL;

/**
 * Loads key and map-properties sources and answers region, context and size queries used to fill
 * MMT areas. Sizes and offsets come back as strings.
 */
public interface IReader {
	/**
	 * load an ObKey object 
	 * @param fileUrl URL of the resource file 
	 */
	public ObKeysReader loadObKey(URL fileUrl) throws JAXBException;
	/**
	 * load an DaObKey object 
	 * @param fileUrl URL of the resource file 
	 */
	public DaObKeysReader loadDaObKey(URL fileUrl) throws JAXBException;
	/**
	 * load a MapPropertiesReader object
	 * @param fileName name of the resource file describing memory mapping
	 */
	public MapPropertiesReader loadMapProperties(String fileName) ;	
	public String getFileName();
	public boolean verifyRoT(IBootPathService.BootPathType bootPathType);
	public boolean isVerifyRoT();
	/**
	 * getCodeExecutionArea
	 * @return CodeExecution RegionInfo else null
	 */
	public RegionInfo getCodeExecutionArea(Context context);
	/**
	 * getDataExecutionArea
	 * @return DataExecution RegionInfo else null
	 */
	public RegionInfo getDataExecutionArea(Context context);	
	public boolean  isFullSecure();
	public boolean  isDataImageExist();
	public boolean  isAssemblyImage(IBootPathService.BootPathType path);
	/**
	 * Header and code sizes are keyed by CubeContext. isContextExist can tell whether a context is
	 * present before asking for them.
	 */
	public String getHeaderSize(IBootPathMiscellaneous.CubeContext context);
	public String getCodeSize(IBootPathMiscellaneous.CubeContext context);
	public boolean isRegionExist(IBootPathMiscellaneous.AreaType area);
	public boolean isContextExist(IBootPathMiscellaneous.CubeContext context);
	/**
	 * Reports success as a boolean, while IRegionInfo.fillMmtArea returns the filled RegionInfo.
	 */
	public boolean fillMmtArea(IBootPathMiscellaneous.AreaType areaType, IBootPathMiscellaneous.CubeContext cubecontext, MmtRegion mmtRegion);

	public String getNSAppliPrimaryOffset();
	public String getNSAppliSize();
	public String getSecureSramEndAddress();
	public String getNSReservedAreaSize();
	public String getNSReservedAreaOffset();
	public String getSRAMSecureNonSecureInterfaceAreaSize();
	/**
	 * These take no CubeContext, unlike getCodeSize(CubeContext) above.
	 */
	public String getCodeOffset();
	public String getCodeSize();

	/**
	 * to read from map properties file
	 */
	public String getPartitionStart(); // read into map properties file
	public String getNonCacheableBufferSize(); // read into map properties file
	public String getConfFlagSize(); // read into map properties file
	public String getRamEccHandleSize(); // read into map properties file
	public String getAppRamSize(); // read into map properties file
	public String getAppRamStart(); // read into map properties file	
}
