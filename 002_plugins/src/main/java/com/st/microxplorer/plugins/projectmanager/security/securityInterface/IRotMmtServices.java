package com.st.microxplorer.plugins.projectmanager.security.securityInterface;

import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;

/**
 * Offers the same fillMmtArea and image-mode queries as IReader, without any file loading.
 */
public interface IRotMmtServices {
	public  boolean fillMmtArea(IBootPathMiscellaneous.AreaType areaType, IBootPathMiscellaneous.CubeContext cubecontext, MmtRegion mmtRegion);
	public  boolean isFullSecure() ; 
	/** Verify Code and data images process mode
	 *  Code and data images are in same file or not
	 * Crypto Header, encryption and signature can be attached or not to the file
	 **/
	public  boolean isDataImageExist();
	public  boolean isAssemblyImage(IBootPathService.BootPathType path);
}
