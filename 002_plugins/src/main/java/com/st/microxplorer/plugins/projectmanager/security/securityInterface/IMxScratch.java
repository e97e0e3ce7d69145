/*
 * Declares one operation that fills a string-keyed object map for the given project contexts,
 * project settings, boot path type and MmtRegion, and returns a boolean result.
 */
package com.st.microxplorer.plugins.projectmanager.security.securityInterface;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;

import java.util.List;
import java.util.Map;

public interface IMxScratch {
	public boolean fillMap(Map<String, Object> filler, List<Context> contexts, ProjectSettings projectSettings, IBootPathService.BootPathType pathType, MmtRegion mmtRegion);
}
