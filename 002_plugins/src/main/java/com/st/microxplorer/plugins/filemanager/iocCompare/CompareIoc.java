/*
 * Compares the MCU configuration currently held by MxSystem with one read from an IOC file and
 * prints the differences as a two-column text report. doCompareConfigV2 loads the file through a
 * new ProjectFactory, prints the die, cores and CPN of both sides, then walks every IP instance in
 * use on either side. For each IP it prints a status line, then either the enabled NVIC vectors
 * with their preemption priorities or the set modes and visible required parameters. trunc keeps
 * every cell within its column width.
 */
package com.st.microxplorer.plugins.filemanager.iocCompare;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.ProjectFactory;

import java.util.HashSet;
import java.util.Iterator;

import org.sqlite.util.StringUtils;

public class CompareIoc {
	
	boolean mForceDBImport = true;
	String mCompareocFilename = "";

	/**
	 * Returns the string unchanged only when shorter than maxLen; otherwise it keeps maxLen-3
	 * characters plus "...", giving exactly maxLen characters. With maxLen 25 a 30-character text
	 * becomes its first 22 characters and "...", and a text of exactly 25 characters is shortened
	 * too.
	 */
	String trunc(String szToTrunc, int maxLen){
		if (szToTrunc.length()< maxLen) return szToTrunc;
		return szToTrunc.substring(0,maxLen -3 )+"...";
	}

	
	/**
	 * Compare the current configuration with an IOC file and print the differences
	 * @param path needed path to import 
	 * @param forceDBImport stored in mForceDBImport
	 * @return false if the path is empty
	 */
	public boolean doCompareConfigV2(String path, boolean forceDBImport)  {
		boolean ret=true;
		
		mForceDBImport=forceDBImport;
				
		// An empty path is reported as a warning with MCU error code 2 and is the only case that
		// returns false.
		if( path.isEmpty()){
			MxSystem.output().printWarning("IOC comparison: Mcu ioc File name is not specified");
			MxSystem.getMxMcu().setErrorCode(2);
			return false;
		}
		mCompareocFilename = path;
		
		
	ProjectFactory projectFactory = new ProjectFactory();
		
		projectFactory.setMxCubeVersion(MxSystem.getMxSystem().getMxCubeVersion());
		projectFactory.setMxDataBaseVersion(MxSystem.getMxSystem().getMxDataBaseVersion());
		// From here on MxSystem.getMxMcu() is the current side and projectFactory.getMcu() the
		// compared side.
		projectFactory.startLoadConfig( mCompareocFilename );
		
		MxSystem.output().printMessage("--- DIE -----------------------------------------------------+-----------------------------");
		String locDIE = MxSystem.getMxMcu().getDie();
		String distDIE= projectFactory.getMcu().getDie();
		
		// The current value is right-aligned in 50 characters and the compared value in 25, so
		// both sides line up in fixed columns split by '|'.
		String lDIE = String.format("       %50s ", trunc(locDIE, 50)) + 
				String.format("   | %25s", trunc(distDIE,25 ));
		
		MxSystem.output().printMessage(lDIE);

		MxSystem.output().printMessage("--- Core ----------------------------------------------------+-----------------------------");
		String locCores = StringUtils.join(MxSystem.getMxMcu().getCores(), ", ");
		String distCores = StringUtils.join(projectFactory.getMcu().getCores(), ", ");
		String lCores = String.format("       %50s ", trunc(locCores, 50)) + 
				String.format("   | %25s", trunc(distCores,25 ));
		MxSystem.output().printMessage(lCores);

		MxSystem.output().printMessage("--- CPN -----------------------------------------------------+-----------------------------");
		String locCPN = MxSystem.getMxMcu().getCPN();
		String distCPN= projectFactory.getMcu().getCPN();
		
		String lCPN = String.format("       %50s ", trunc(locCPN, 50)) + 
				String.format("   | %25s", trunc(distCPN,25 ));
		
		MxSystem.output().printMessage(lCPN);
			
		
		
        // A set of instance names, so an IP used on both sides is reported once; its iteration
        // order is not the insertion order.
        HashSet<String> lAllIpsUsed = new HashSet<String>();
		for (IP lIp : MxSystem.getMxMcu().getInUseIPs()) lAllIpsUsed.add(lIp.getInstanceName());
		for (IP lIp : projectFactory.getMcu().getInUseIPs()) lAllIpsUsed.add(lIp.getInstanceName());

		for (String curIP : lAllIpsUsed) {
			IP locIP = MxSystem.getMxMcu().getIP(curIP);
			IP distIP = projectFactory.getMcu().getIP(curIP);
			
			HashSet<String> lAllModeUsed = new HashSet<String>();
			HashSet<String> lAllParamUsed = new HashSet<String>();
			
			// Status is "Not Present" when the MCU has no such instance and "Not Used" when
			// present but unused. Only a used IP adds its modes and visible required parameters to
			// the shared sets.
			String locIPStatus = "Used";
			if( locIP == null) {
				locIPStatus = "Not Present";
			} else if(!locIP.isUsed()) {
				locIPStatus = "Not Used";
			} else {
				for (Mode lMode : locIP.getModesSet()) {
					lAllModeUsed.add(lMode.getName());
				}
				for (RefParameter lRefParameter : locIP.getAllRequiredRefParameters())
				{
					if (!lRefParameter.isVisible())continue;
					
					// A null id is treated like an empty one. A parameter with an id gets the key
					// name-id, for example "P-2", so each id is listed separately; the key is
					// split again on '-' when printing.
					String szNeededID = lRefParameter.getId() != null ? lRefParameter.getId(): "";
					if( szNeededID.isEmpty()) {
						lAllParamUsed.add(lRefParameter.getName());
					}else {
						lAllParamUsed.add(lRefParameter.getName()+"-"+szNeededID);
					} 
				}
			}
			String distIPStatus = "Used";
			if( distIP == null) {
				distIPStatus = "Not Present";
			} else if(!distIP.isUsed()) {
				distIPStatus = "Not Used";
			} else {
				for (Mode lMode : distIP.getModesSet()) {
					lAllModeUsed.add(lMode.getName());
				}
				for (RefParameter lRefParameter : distIP.getAllRequiredRefParameters())
				{
					if (!lRefParameter.isVisible())continue;
					
					String szNeededID = lRefParameter.getId() != null ? lRefParameter.getId(): "";
					if( szNeededID.isEmpty()) {
						lAllParamUsed.add(lRefParameter.getName());
					}else {
						lAllParamUsed.add(lRefParameter.getName()+"-"+szNeededID);
					} 
				}
			}
			HashSet<String> lAllItVectorUsed = new HashSet<String>();
			HashSet<String> lLocItVectorUsed = new HashSet<String>();
			HashSet<String> lDistItVectorUsed = new HashSet<String>();
			// Only enabled vectors are collected. The per-side sets record which MCU has each
			// vector enabled, and the union drives the rows printed below.
			if(locIP != null && locIP instanceof NVICService) {
					NVICService nvicLoc = (NVICService)locIP;
					// AddList all used Vector
					for(NvicVector lNvicVector : nvicLoc.getHwSortedVectors(null)) {
						if (lNvicVector.isEnabled()) {
							lAllItVectorUsed.add(lNvicVector.getName());
							lLocItVectorUsed.add(lNvicVector.getName());							
						}
					}
				}
			MxSystem.output().printMessage("");//new line
			MxSystem.output().printMessage("");
			MxSystem.output().printMessage("--- IP ----------------------------------------- Current ----+---- Compared ---------------");
			String lCurrentIP = String.format("       %25s", curIP) + 
					String.format(" %25s   | %25s", locIPStatus, distIPStatus);
			MxSystem.output().printMessage(lCurrentIP);
			

			if(distIP != null && distIP instanceof NVICService) {
				MxSystem.output().printMessage("--- NVIC ----------------------------------------------------+-----------------------------");

				NVICService nvicDist = (NVICService)distIP;
				for(NvicVector lNvicVector : nvicDist.getHwSortedVectors(null)) {
					if (lNvicVector.isEnabled()) {
						lAllItVectorUsed.add(lNvicVector.getName());
						lDistItVectorUsed.add(lNvicVector.getName());						
					}
				}
			}			

			// NVIC IPs get a vector table instead of modes and parameters; the continue after it
			// skips those sections.
			if ((locIP != null && locIP instanceof NVICService) || (distIP != null && distIP instanceof NVICService) ){
				NVICService nvicLoc = (NVICService)locIP;
				NVICService nvicDist = (NVICService)distIP;
				String sVectorLoc="not set";
				String sVectorDist="not set";
				String szParamVector="";
				
				for(String lVectorName : lAllItVectorUsed) {			
					sVectorLoc="not set";
					sVectorDist="not set";
					// A side shows the preemption priority only when that vector is enabled there,
					// otherwise "not set". The row label is the vector comment, and the compared
					// side's comment replaces the current one when both have the vector.
					if(nvicLoc!=null & lLocItVectorUsed.contains(lVectorName)){
						if(nvicLoc.getInterrupt(lVectorName).isEnabled()) sVectorLoc=""+nvicLoc.getInterrupt(lVectorName).getInterruptPreemptionPriority();
						szParamVector=nvicLoc.getInterrupt(lVectorName).getComment();
					}
					if(nvicDist!=null & lDistItVectorUsed.contains(lVectorName)){
						if(nvicDist.getInterrupt(lVectorName).isEnabled()) sVectorDist=""+nvicDist.getInterrupt(lVectorName).getInterruptPreemptionPriority();
						szParamVector=nvicDist.getInterrupt(lVectorName).getComment();
					}
					String lCurrentVector = String.format("        %25s", trunc(szParamVector,25)) + 
							String.format("  %25s | %25s", trunc(sVectorLoc,25), trunc(sVectorDist,25));
					MxSystem.output().printMessage(lCurrentVector);
				}
				continue;
			} else {
				MxSystem.output().printMessage("--- Mode ----------------------------------------------------+-----------------------------");				
			}

			
			// For each mode name, the user name on each side is looked up by name, with "not set"
			// where that IP lacks it. The row label is the parent mode's user name, taken from the
			// compared side when it has the mode.
			for(String lModeName : lAllModeUsed) {
				String sModeLoc="not set";
				String szModeName="";
				if(locIP != null) {
					for (Mode lMode : locIP.getModesSet()) {
						if(lMode.getName().equals(lModeName)) {
							sModeLoc=lMode.getUserName();
							szModeName = lMode.getParentMode().getUserName();
							break;
						}
					}
				}
				
				String sModeDist="not set";
				if(distIP != null) {
					for (Mode lMode : distIP.getModesSet()) {
						if(lMode.getName().equals(lModeName)) {
							sModeDist=lMode.getUserName();
							szModeName = lMode.getParentMode().getUserName();
							break;
						}
					}
				}				
				String lCurrentMode = String.format("       %25s", trunc(szModeName,25)) + 
						String.format("  %25s  | %25s", trunc(sModeLoc,25), trunc(sModeDist,25));
				MxSystem.output().printMessage(lCurrentMode);					
			}

			MxSystem.output().printMessage("---- Parameters ---------------------------------------------+-----------------------------");				
			for(String lParamNameWithID : lAllParamUsed) {
				//Get ParamName and id
				String[] szSplittedParameterName = lParamNameWithID.split("-");
				String lParamName=szSplittedParameterName[0];
				// An id is recovered only when the split gives exactly two parts; otherwise lID is
				// null and the value is read without one.
				String lID = szSplittedParameterName.length ==2 ? szSplittedParameterName[1]: null;

				String sParamLoc="not set";
				String szParamComment="";
				if(locIP != null) {
					for (RefParameter lRefParameter : locIP.getAllRequiredRefParameters()) {
						if (!lRefParameter.isVisible())continue;
						if(lRefParameter.getName().equals(lParamName)) {
							// Several required parameters can share a name. A null or empty value
							// falls back to "not set" and the scan continues, while the first
							// non-empty value stops it and supplies the row label.
							sParamLoc = locIP.getComment(lParamName, locIP.getParameterValue(lRefParameter,lID));
							if (sParamLoc == null || sParamLoc.isEmpty()) sParamLoc="not set"; 
							else{
								szParamComment=lRefParameter.getComment();
								break;
							}		
						}
					}
				}
				
				String sParamDist="not set";
				if(distIP != null) {
					for (RefParameter lRefParameter : distIP.getAllRequiredRefParameters()) {
						if (!lRefParameter.isVisible())continue;
						if(lRefParameter.getName().equals(lParamName)) {
							// Same lookup on the compared IP; when it finds a value, its comment
							// replaces the label found on the current side.
							sParamDist = distIP.getComment(lParamName, distIP.getParameterValue(lRefParameter,lID));
							if (sParamDist == null || sParamDist.isEmpty()) sParamDist="not set"; 
							else {
								szParamComment=lRefParameter.getComment();
								break;
							}
						}
					}
				}
				
				String lCurrentMode = String.format("        %25s", trunc(szParamComment,25)) + 
						String.format("  %25s | %25s", trunc(sParamLoc,25), trunc(sParamDist,25));

				MxSystem.output().printMessage(lCurrentMode);		
			}
		}


		
		return ret;
	}
	
}
