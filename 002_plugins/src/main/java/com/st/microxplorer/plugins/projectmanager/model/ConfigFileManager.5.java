package com.st.microxplorer.plugins.projectmanager.model;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.mcu.BspIp;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;

import convertor.Convertor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.xml.xpath.XPathExpressionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import stm32Families.Families;

public class ConfigFileManager implements EngineConstants{

  static final Logger log =
      LogManager.getLogger(ConfigFileManager.class.getName());

private static String CMSISFolderPathCte = "Drivers/CMSIS";
private Convertor projectGenerator;
private List<String> m_sHalIncludePathList;
private List<String> memoriesList;
private List<String> m_sPreviousIncludePaths;
private List<String> SourceFilesToRemove;
private List<String> cDefineToRemove;
private Map<String, List<String>> 
            mapSourceFilesToRemove;
private Map<String, List<String>> 
mapcDefineToRemove;
private Map<String, List<String>> 
mapaDefineToRemove;
private Map<String , List<String >> 
            m_sThirdPartyIncludePathListByContext = new HashMap<String,List<String>>();
private List<String> LinkerFile;
private ProjectSettings m_clProjectSettings;
private Group m_clCommonGroup;
private String CMSISPath;
private Vector<String> defaultMcuDefines = null;
private int m_iIdeIndex;
private String bootmode;
private String Secure = "0";
private String ExePath;
private String Project_config = "";
private String thirdPartylanguage = "";
private String thirdPartycompiler =	"";
public String startup  ="";
private String Context ="";
private HashMap<String, List<String>> m_sConfigFiles = new HashMap<>();
Map<String, Object> configsMap;

  
  /**
   * Builds the root map that every IDE template is rendered against for one configuration. It
   * mutates the config (include paths, BSP groups, application groups, defines) and several fields
   * of this manager, so the order of the steps below matters.
   */
  private Map<String, Object> prepareConfigData(ProjectConfig config) throws XPathExpressionException, IOException{

	  /*
	   * Create The root context that will be applied to each IDE templates.
	   */
    Map<String, Object> clRootMap = new HashMap<String, Object>();
    boolean AdvancedStructure=false;
    
    Mcu mcu = MxSystem.getMxMcu(); 
    if (config.isActive()) {
      clRootMap.put("active", true);
    } else {
      clRootMap.put("active", false);
    }


    // Runs after the active flag is set, so a secure configuration on STM32MP2 is always rendered
    // inactive, whatever config.isActive() returned.
    if (config.getSecure().equals("1")) {
		if (mcu.getFamily().equals("STM32MP2")) {
			clRootMap.put("active", false);
			
		}
	
	}
    /* 
     * Configuration = project name + "_" + configuration name
     *  prj_ctx = Project context 
     *  (0 means Non-Secure, 1 is Secure, 2 is Application)
     */
    clRootMap.put("ConfigName", config.getConfigName()
        .replace("ARM Cortex-", ""));

    clRootMap.put("Configuration",
        makeInputsXmlCompliant(m_clProjectSettings.getProjectName()  + "_"
            + config.getConfigName().replace("ARM Cortex-", "")));
    
    // On STM32MP2 the configuration name is the project name alone, without the "_" and core
    // suffix.
    if (CodeGenerator.getCubeFWPrefix().startsWith("STM32MP2")) {
    	clRootMap.put("Configuration",        makeInputsXmlCompliant(m_clProjectSettings.getProjectName() ));
    	
	}
    clRootMap.put("mxSourceFilesNameList",
        makeInputsXmlCompliant(config.getMxSourceFileNameList()));

    /*
     * Sources paths are not the same for dual core mcu :
     * - using full CoreName : "ARM Cortex-M" +  core number (Example : "ARM Cortex-M7")
     * - using short CoreName : "C" +  core number (Example : "C7")
     */
    String prjRootFolder = "";
    String mainSourceRepo = "Src";
    // Dual core example: "ARM Cortex-M7" gives folder "CM7" plus a separator, and "ARM Cortex-M0+"
    // gives "CM0PLUS".
    if (CodeGenerator.isMCUDualCore()) {
     prjRootFolder = (config.getConfigName().replace("ARM Cortex-", "C")
          .replace("+","PLUS")) + fileSeparator;
     mainSourceRepo = (config.getConfigName().replace("ARM Cortex-", "C")
                      .replace("+", "PLUS"));
    }
    
    // Single-core secure context: sources live under "Secure".
    if (config.getSecure().equals("1") && !CodeGenerator.isMCUDualCore()) {
   	 if (!prjRootFolder.isEmpty()) {
   	    prjRootFolder = prjRootFolder + fileSeparator + "Secure"
              + fileSeparator;
          mainSourceRepo = mainSourceRepo + fileSeparator + "Secure";
   	 }else {
   	    prjRootFolder = prjRootFolder + fileSeparator + "Secure"
   	              + fileSeparator;
   	          mainSourceRepo = "Secure" ;
   	 }
   	
    }
    // Single-core TrustZone non-secure context. On STM32MP2 the core folder comes first, e.g. "ARM
    // Cortex-M33" gives "CM33/NonSecure/"; other families give "NonSecure/".
    if  (MxSystem.getMxMcu().getTrustZoneEnable() 
			  && config.getSecure().equals("0") 
			  && !CodeGenerator.isMCUDualCore() 
			  && !CodeGenerator.isSecureOnlyProject()) {
		   
	   
		  if (!prjRootFolder.isEmpty()) {
	  	 	 if (MxSystem.getMxMcu().getFamily().equals("STM32MP2")){
					prjRootFolder = (config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + prjRootFolder + "NonSecure"
	              + fileSeparator);
					mainSourceRepo = (config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + mainSourceRepo + "NonSecure");
			  }else {
					prjRootFolder = prjRootFolder + "NonSecure"
							+ fileSeparator;
					mainSourceRepo = mainSourceRepo + "NonSecure";
			  }
		   } else if ( MxSystem.getMxMcu().getFamily().equals("STM32MP2")){
			prjRootFolder = (config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + prjRootFolder + "NonSecure"
					+ fileSeparator);
						mainSourceRepo = (config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + "NonSecure");
			  
		  }else {
			prjRootFolder = prjRootFolder + "NonSecure"
					+ fileSeparator;
			mainSourceRepo = "NonSecure";
		  }
	  	 
 }
    // The multi-cube layout replaces every path chosen above with the plain configuration name.
    // STM32H5, STM32WBA and STM32U3 are excluded and keep the TrustZone layout.
    if (CodeGenerator.isMultiCubeProjectStructure() && !(CodeGenerator.getCubeFWPrefix().equals("STM32H5") || CodeGenerator.getCubeFWPrefix().equals("STM32WBA") || CodeGenerator.getCubeFWPrefix().equals("STM32U3") )){
    	prjRootFolder = config.getConfigName() + fileSeparator ;
        mainSourceRepo = config.getConfigName();	
        updateStaticLibConfig(clRootMap,config.getM_sHalIncludePathList());
	}
    // Stored now; AppSourceEntries later reads this map entry, not the local variable, so later
    // changes to mainSourceRepo do not reach the templates.
    clRootMap.put("mainSourceRepo", mainSourceRepo);
    
    
    /*
     * Sources paths are not the same for dual core mcu :
     * - using full CoreName : "ARM Cortex-M" +  core number (Example : "ARM Cortex-M7")
     * - using short CoreName : "C" +  core number (Example : "C7")
     * We have to add one more level for folders inclusion if multiple core folder inside project
     */
    if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
    	mainSourceRepo = m_clProjectSettings.getM_sCoreFolder() + fileSeparator	+ "Src";
      clRootMap.put("mxSourceDir",prjRootFolder
    		  + m_clProjectSettings.getM_sCoreFolder() + fileSeparator
    		  + "Src");
      clRootMap.put("mxIncDir", prjRootFolder
    		  + m_clProjectSettings.getM_sCoreFolder() + fileSeparator
    		  + "Inc");
      clRootMap.put("sourceStructure", "Advanced");
      AdvancedStructure=true;
    } else {
      clRootMap.put("mxSourceDir", prjRootFolder  + "Src");
      clRootMap.put("mxIncDir", prjRootFolder  + "Inc");
      clRootMap.put("sourceStructure", "Basic");
    }


    // Computed separately from prjRootFolder. Precedence is multi-cube, then TrustZone secure,
    // then TrustZone non-secure, else the "C"-prefixed core name, e.g. "CM7/Src".
    String prjRootFolder1 = config.getConfigName().replace("ARM Cortex-", "C")
	        + fileSeparator  + "Src" ;

if(AdvancedStructure){
  
	  prjRootFolder1 = (config.getConfigName().replace("ARM Cortex-", "C")
          + fileSeparator +  m_clProjectSettings.getM_sCoreFolder() + fileSeparator
          + "Src") ;

  }
if (CodeGenerator.isMultiCubeProjectStructure() && !(CodeGenerator.getCubeFWPrefix().equals("STM32H5") || CodeGenerator.getCubeFWPrefix().equals("STM32WBA") || CodeGenerator.getCubeFWPrefix().equals("STM32U3") )) {
    	prjRootFolder1 = config.getConfigName()  + fileSeparator
    	        + "Src" ;
        
    	if (AdvancedStructure) {
    		prjRootFolder1 = config.getConfigName()  + fileSeparator
    		          + m_clProjectSettings.getM_sCoreFolder() + fileSeparator
    		          + "Src" ;
           
    	}
	}
 else if (MxSystem.getMxMcu().getTrustZoneEnable() && config.getSecure().equals("1") && !CodeGenerator.isMCUDualCore()) {

      prjRootFolder1 = "Secure"   + fileSeparator + "Src" ;
	 if(AdvancedStructure) {
		 prjRootFolder1 = "Secure"  + fileSeparator +  m_clProjectSettings.getM_sCoreFolder()
	         + fileSeparator + "Src" ;
		
	 }
	}
	else if (MxSystem.getMxMcu().getTrustZoneEnable() && config.getSecure().equals("0") 
			  && !CodeGenerator.isMCUDualCore() 
			 && !CodeGenerator.isSecureOnlyProject()) {
   if (MxSystem.getMxMcu().getFamily().equals("STM32MP2")) {
	   prjRootFolder1 = (config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + "NonSecure" + fileSeparator + "Src");
   }else {
	   prjRootFolder1 = "NonSecure"   + fileSeparator + "Src" ;

   }
	if(AdvancedStructure) {
		if (MxSystem.getMxMcu().getFamily().equals("STM32MP2")) {
			prjRootFolder1 = (config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + "NonSecure" + fileSeparator  +  m_clProjectSettings.getM_sCoreFolder()
	         + fileSeparator + "Src");
		
		   }else {
			   prjRootFolder1 = "NonSecure"  + fileSeparator +  m_clProjectSettings.getM_sCoreFolder()
		         + fileSeparator + "Src" ;
		      }
	 }
	}
  	
  // Both branches expose the same path for inc and src. "+" becomes "PLUS" so core names like
  // "M0+" stay valid folder names.
  if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
	  clRootMap.put("AdvancedStructure",true);
	  clRootMap.put("inc", prjRootFolder1.replace("+","PLUS"));
	  clRootMap.put("src", prjRootFolder1.replace("+","PLUS"));
	  clRootMap.put("common", "Common");
  }
  else {
	  clRootMap.put("AdvancedStructure",false);
	  clRootMap.put("inc", prjRootFolder1.replace("+","PLUS"));
	  clRootMap.put("src", prjRootFolder1.replace("+","PLUS"));
	  clRootMap.put("common", "Common");
	  
  }

clRootMap.put("cmsisSourceFileNameList",
    makeInputsXmlCompliant(config.getM_sCmsisSourceFileNameList()));
HashSet<String> includes = new HashSet<String>();
	 includes.addAll(m_sHalIncludePathList);
	    
   // Third-party include paths are appended to the config itself before mxIncludePaths is
   // rendered.
   if(m_sThirdPartyIncludePathListByContext.get(config.getContext())!=null) {
	  List<String >  thirdPartyIncludePath= m_sThirdPartyIncludePathListByContext.get(config.getContext());
	  config.addM_sMxIncludePathNameList(thirdPartyIncludePath);
	 
  }
  clRootMap.put("mxIncludePaths",
      makeInputsXmlCompliant(config.getM_sMxIncludePathNameList()));

  List<String> mx_includes = config.getM_sMxIncludePathNameList();
  mx_includes.addAll(config.getM_sHalIncludePathList());

  // A previous include path is dropped only when the current list has it in neither slash form.
  // For example "Core/Inc" is kept if the list holds "Core\Inc".
  List<String> incToRemove = new ArrayList<>();
  for (String inc : m_sPreviousIncludePaths){
    if (!mx_includes.contains(inc) && !mx_includes.contains(inc.replace("/","\\")) && !mx_includes.contains(inc.replace("\\","/"))) {
      incToRemove.add(inc);
    }
  }
  clRootMap.put("CMSISPath",
          makeInputsXmlCompliant(CMSISPath));
  
  clRootMap.put("halIncludePaths",
      makeInputsXmlCompliant(config.getM_sHalIncludePathList()));
 
  // Without TrustZone and with a single context one flat list applies; otherwise the list is
  // looked up per context.
  if (!MxSystem.getMxMcu().getTrustZoneEnable() && !CodeGenerator.isMCUMultiContext()) {
	  clRootMap.put("SourceFilesToRemove", makeInputsXmlCompliant(SourceFilesToRemove));
  }
  else {
	  clRootMap.put("SourceFilesToRemove", makeInputsXmlCompliant(mapSourceFilesToRemove.get(config.getContext())));
  }
  
  clRootMap.put("IncludePathsToRemove", makeInputsXmlCompliant(incToRemove));
  clRootMap.put("excludedFilesFromBuild",CodeGenerator.getListOfExcludedFiles());
  
  
  /*
   * Prepare and add BSP Group with board files
   * (it is not set as a project configuration group)
   */
  List<String> boardFiles = new ArrayList<String>();
 
   String boardName = MxSystem.getMxBoard().getBspBoardFolderName();
  
 
  
	   //- We removed the list of each BSP Component source files from the context source file list because we will add a specific folder for each context of each component
	   for (String srcFile : config.getM_sMxSourceFilesNameList()) {
	      // BSP files are taken out of the application source list so they appear only under the
	      // BSP group. This must happen before prepareApplicationGroup reads that list.
	      if (srcFile.contains("BSP") && !boardFiles.contains(srcFile)) {
	        boardFiles.add(srcFile);
	      }
	    }

	   for (String bspFile : boardFiles) {
	      if (config.getM_sMxSourceFilesNameList().contains(bspFile)) {
	        config.getM_sMxSourceFilesNameList().remove(bspFile);
	      }
	    }
	   
	   //- check if at least one component is used
	   List<BspIp> usedBspIps = MxSystem.getMxMcu().getBspIp();
	   //- create the generic BSP group
	   for (BspIp bspIp : usedBspIps) {
		    // Every used BSP IP sets the same list for the same board, so one match is enough to
		    // create the component group.
		    if (CodeGenerator.getListOfUsedIP(config.getContext()).contains(bspIp.getInstanceName())) {
		    	config.setBspComponentGroupList(createBspComponentGroup(boardName));
		    	
		    }
		}
	    
	  
	    Group _bspComponentGroup = null;
        // Test boardFiles not empty
	    if (!boardFiles.isEmpty()) {
	      // Board files go into a new "BSP" group or are merged into the existing board sub group;
	      // the group is added to the list only once.
	      if (config.getBspComponentGroup() == null) {
	        _bspComponentGroup = new Group("BSP", new ArrayList<String>(), false);
	       
	        
	        _bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
	      } else {
	        _bspComponentGroup = config.getBspComponentGroup();
	        // Test _bspComponentGroup not empty (contain BSP group)
	        if (_bspComponentGroup.getSubGroup(boardName) == null) {
	          // add the sub group
	          _bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
	        } else {
	          // add the files in the existing BSP group
	          _bspComponentGroup.getSubGroup(boardName).addSourceFilesNameList(boardFiles);
	        }
	      }
	      if ((config.getBspComponentGroupList() == null) || (!config.getBspComponentGroupList().contains(_bspComponentGroup))) {
	    	  config.addBspComponentGroupList(_bspComponentGroup);
	      }
	    }
	
	  
	    for(Group specificBspComponentGroup : createBspComponentGroup(boardName, config.getContext())){
	    	config.addBspComponentGroupList(specificBspComponentGroup);
	    	
	    }
  
    

    /*
	 * first we add the list of String that we will change in the VM, 
	 * to Tell to render in the template if it has to add a BSP GRoup, 
	 * or if there aren't at least one used Component for this mcu without Bsp component linked
	 * */
	if(config.getBspComponentGroupList()!=null && !config.getBspComponentGroupList().isEmpty()) {
	  // Tells the template whether to emit any BSP group at all.
	  clRootMap.put("atLeastOneBspComponentIsUsed", true);
	  /*
	   * then we add this main Groupe because we gon use a for loop well in the template:
	   * for each Group in bspComponentGroupList
	   * we will have to manage this case, if it's a group of one, or of multiples components used
	   * Or we could use this group to test.
	   * */

		 clRootMap.put("bspComponentGroups", config.getBspComponentGroupList());
		

	}
	else {
		clRootMap.put("atLeastOneBspComponentIsUsed", false);
		
		}
	/*
	 * We got our own Group for Each context of each component
	 * */
	

  List<Group> groupMerged = new ArrayList<>();
  groupMerged = prepareApplicationGroup(config.getM_sMxSourceFilesNameList());
  config.setApplicationGroupList(groupMerged);
		
  /* Add this list to the context */
  clRootMap.put("ApplicationGroups", groupMerged);
	clRootMap.put("AppSourceEntries",getApplicationSourceEntries(groupMerged,clRootMap.get("mainSourceRepo").toString()));

 

/******** middelware source files **********/
List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
List<String> thirdPartySourceEntries =  new ArrayList<String>();

	/*
	 * Collect the module names of the used third party packs initialized by this context.
	 * */
	if( !m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
	    
	    
	    
	    if (!usedMiddelwares.isEmpty()) {
	      
	      for (Middleware clMiddleware : usedMiddelwares) {
	        if((clMiddleware instanceof ThirdPartySw ) && (clMiddleware.isUsed())  
				  && CodeGenerator.getIPCoreInitializer(clMiddleware).equals(config.getContext())) {
	        	ThirdPartySw sw = (ThirdPartySw) clMiddleware;
	        	thirdPartylanguage = sw.getLanguage(); 
	        	thirdPartycompiler = sw.getCompiler();
	        	String thirdPartyName = sw.getModuleName();
	        	thirdPartySourceEntries.add(thirdPartyName);
				
	        }
	      }
	    }
	  }
	
	clRootMap.put("ThirdPartyPackList",
	        makeInputsXmlCompliant(thirdPartySourceEntries));
	 /******** end middelware source files **********/	

	boolean localMwDriver = false;
	
	// localMwDriver is written only when this context has config files; otherwise the key stays
	// absent from the map.
	if(m_sConfigFiles.get(config.getContext()) !=null) {
					
		for (String fName : m_sConfigFiles.get(config.getContext())) {
			
			if(fName.startsWith("Middlewares")) {
				
				localMwDriver = true;
				clRootMap.put("localMwDriver","true");
				break;
			}
		}
		if(!localMwDriver) {
			
			clRootMap.put("localMwDriver","false");
		}
	}
  

/************** External Groups **************/


  clRootMap.put("externalGroups",
      config.getClExternalGroupList());


		IMemoryMapService lMemoryMapService = MxSystem.getMxMcu().getMemoryMapService() ;
		String region = "";
		
		
			
				if (lMemoryMapService != null && lMemoryMapService.getMMTProjectManagerApplied()) {
					
					clRootMap.put("LinkerUpdate","true");
				
				}
				
				// Fetched before the boot-path step, which may replace it with the list
				// synchronized for the context.
				memoriesList = config.GetMemoryList(m_clProjectSettings, projectGenerator, config.getContext());
				
				if (lMemoryMapService != null && lMemoryMapService.getMMTProjectManagerApplied()) {
					
					if (!m_clProjectSettings.isIsISRRegion()) {
						clRootMap.put("isISRRegion", "true");
					}
					else {
						clRootMap.put("isISRRegion", "false");
					}
				} else {
					clRootMap.put("isISRRegion", "false");
				}
				
				if (lMemoryMapService != null && lMemoryMapService.getMMTProjectManagerApplied()) {
					
				   if ( m_clProjectSettings.isIsBootInfoRegion()) {
				      clRootMap.put("bootinfo", "true");
				    }
				    else {
				      clRootMap.put("bootinfo", "false");
				    }
				}
				else {
					clRootMap.put("bootinfo", "false");
				}
				if (lMemoryMapService != null && lMemoryMapService.getMMTProjectManagerApplied()) {
				if ( m_clProjectSettings.isIsOtaTagsRegion()) {
					clRootMap.put("ota", "true");
				}
				else {
					clRootMap.put("ota", "false");
				}
				} else {
					clRootMap.put("ota", "false");
				}
				
				Project_config = config.getProjectCTX();
				if (m_clProjectSettings.isBootPathActivated()) {
					// prj_ctx "0", "1" and "2" select NonSecure, Secure and Application; any other
					// value leaves the memory list unchanged.
					switch (Project_config) {
					case "0":
						  this.memoriesList = synchronizeMemories(memoriesList, IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.NonSecure));
						  break;
					case "1":
						  this.memoriesList = synchronizeMemories(memoriesList, IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Secure));
						  break;
					case "2":
						  this.memoriesList = synchronizeMemories(memoriesList, IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Application));
						  break;
					}
				}
				  clRootMap.put("memoriesList",memoriesList);
				    clRootMap.put("prj_ctx",Project_config);
		
    startup = config.GetStartupFile(m_clProjectSettings, projectGenerator);
    clRootMap.put("startup",startup);
   
	    
    LinkerFile = config.GetLinkerFile(m_clProjectSettings, projectGenerator);
    // LinkerFile is put only when the file exists under the HAL drivers path plus
    // "Drivers/CMSIS/".
    File lnkFile = new File(m_clProjectSettings.getHalDriversAbsolutePath() +CMSISFolderPathCte+ "/" + LinkerFile);
    if (lnkFile.exists()){
    	 clRootMap.put("LinkerFile",LinkerFile);
    }
    
   
    // Default heap is 0x200, except 0x000 for STM32WB0 and STM32WL3.
    if (!config.getHeapSize().isEmpty()) {
      clRootMap.put("HeapSize",makeInputsXmlCompliant(config.getHeapSize()));
    }else if(!(CodeGenerator.getCubeFWPrefix().startsWith("STM32WB0") || CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3"))) {
        clRootMap.put("HeapSize", 
        makeInputsXmlCompliant("0x200"));
    }else {
        clRootMap.put("HeapSize", 
        makeInputsXmlCompliant("0x000"));	
    }
    // Default stack is 0x800 on STM32N6, 0x600 on STM32G4 when the internal name ends in "Z",
    // 0x400 elsewhere, and 0xC00 on STM32WB0 and STM32WL3.
    if (!config.getStackSize().isEmpty()) {
		  clRootMap.put("StackSize",makeInputsXmlCompliant(config.getStackSize()));
		}else if(!(CodeGenerator.getCubeFWPrefix().startsWith("STM32WB0") || CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3"))) {
			if  (CodeGenerator.getCubeFWPrefix().startsWith("STM32N6")) {
		    	clRootMap.put("StackSize", makeInputsXmlCompliant("0x800"));
		    }else if (CodeGenerator.getCubeFWPrefix().startsWith("STM32G4") && mcu.getInternalName().endsWith("Z")){
		    	clRootMap.put("StackSize", makeInputsXmlCompliant("0x600"));
		    }	    	
		    else {
		    	clRootMap.put("StackSize", makeInputsXmlCompliant("0x400"));
		    }
		}else {
			clRootMap.put("StackSize", makeInputsXmlCompliant("0xC00"));
		}

		bootmode = config.GetBootMode();
		clRootMap.put("bootmode", bootmode);
         
	// Only active configurations write the loader temporary file.
	if ( config.isActive()) {
        MemoryLoaderManager ldrMng = MemoryLoaderManager.getInstance(m_clProjectSettings);
		ldrMng.createTmpFile(clRootMap,m_clProjectSettings.getCubeContexts());
     }
	 

	 

	 Secure = config.getSecure();
	 clRootMap.put("Secure",Secure);
	 Project_config = config.getProjectCTX();
	 clRootMap.put("prj_ctx",Project_config);

	 // FSBL and ExtMemLoader contexts never get the Secure_nsclib path.
	 if ( Project_config == "1" && !CodeGenerator.getCubeFWPrefix().equals("STM32MP")&& !config.getContextShortName().contains("FSBL") && !config.getContextShortName().contains("ExtMemLoader")) {
		 	if(m_clProjectSettings.isGeneratingUnderRoot()) {
		 		ExePath =  CodeGenerator.getProjectSettings().getWorkSpace() + fileSeparator + "Secure_nsclib";

		 	} else {
			 ExePath = getRelativePath() + "Secure_nsclib";
		 	}
	 } else {
	 		ExePath = "";
	 }
	 clRootMap.put("ExePath",ExePath);
	 Project_config = config.getProjectCTX();
	 clRootMap.put("prj_ctx",Project_config);
	/* for optional nonsecure auto generated stub*/
	 String LinkAdditionalLibs = "";
	 if (Project_config == "0" && !CodeGenerator.isNonSecureOnlyProject() && CodeGenerator.isMCUMultiContext()){
		 // With "/" as separator this gives "../Secure_nsclib/secure_nsclib.o".
		 LinkAdditionalLibs = ".."+ fileSeparator+"Secure_nsclib" + fileSeparator +"secure_nsclib.o";
	 }else {
	 		LinkAdditionalLibs = "";
	 }

	 clRootMap.put("LinkAdditionalLibs",LinkAdditionalLibs);
	 String TrustZoneLibName = "";
	 if (Project_config == "1" && !config.getContextShortName().contains("FSBL") & !config.getContextShortName().contains("ExtMemLoader") &&  CodeGenerator.isMCUMultiContext() ) {
		TrustZoneLibName = "secure_nsclib.o";

	 }else {
	 		TrustZoneLibName = "";
	 }
	 clRootMap.put("TrustZoneLibName",TrustZoneLibName);
	 

	  
	  //context
	 if(CodeGenerator.isMultiCubeProjectStructure()) {
      // Context is a field, so outside the multi-cube layout the value from an earlier call, or
      // the empty default, is rendered.
      Context = config.getContextShortName();
    }
	  clRootMap.put("Context",Context);
	  
	  //Adding defines in the defines list from config
	  List<String> defines = new ArrayList<>();
	  // A define with a value renders as "NAME=VALUE", e.g. "DEBUG=1"; a null or empty value gives
	  // just "NAME".
	  for ( Variable var:config.getcDefineNameList()) {
		  if(var.getValue()!=null && !var.getValue().isEmpty()) {
			  defines.add(var.getName()+"="+var.getValue());
		  }else {
			  defines.add(var.getName());
		  }
		  
	  }
		
	  	//Adding define from the list of string which contains tagged templates
		config.setDefines(null,m_clProjectSettings);
		defines.addAll(config.getM_sCdefinesList());
		
	/* add USE_HAL_DRIVER from the MCU default defines when HAL is used */
		String sMcuName = MxSystem.getMxMcu().getName();   
		// USE_HAL_DRIVER is added at most once, and only when HAL is used. Any failure reading the
		// device database is logged and generation goes on without the default defines.
		try {
		  defaultMcuDefines = Families.getDefaultDefines(sMcuName ,  new Convertor().getDeviceDataBase());
	        for(int i = 0 ; i < defaultMcuDefines.size() ; i++){

	          if ("USE_HAL_DRIVER".equals(defaultMcuDefines.get(i))){
	        	  if (CodeGenerator.isHALUsed()) {
	        		  if(!defines.contains("USE_HAL_DRIVER")) {
	        			  defines.add(defaultMcuDefines.get(i));
		        		  
	        		  }
	        	  }
	          }
	        }

	    } catch(Exception ex){
	        log.error("",ex);
	      }//of try
		// Iterates over a copy because removing from cDefineToRemove while iterating it would
		// throw ConcurrentModificationException. A define that is active is never kept for
		// removal.
		List<String>newDefineToremove = new ArrayList<>();
		newDefineToremove.addAll(cDefineToRemove);
		for(String def : newDefineToremove) {
			if(defines.contains(def)){
				cDefineToRemove.remove(def);	
			}
			
		}
		
		  // IDE index 1 writes the header in angle brackets, the other IDEs in quotes, so the
		  // matching form is removed.
		  if(CodeGenerator.isDBversionOlderThan("DB.6.0.90") && !isMbedTLSUsed(config.getContext())) {
			  if (m_iIdeIndex == 1) {
				  //IDE index 1 uses the format "MBEDTLS_CONFIG_FILE=<mbedtls_config.h>" 
			  if(cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>")) {
	    			cDefineToRemove.remove(cDefineToRemove.indexOf("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>"));
	    		 }
			  }else {
				  //the other IDEs use the quoted format.
				  if(cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"")) {
		    			cDefineToRemove.remove(cDefineToRemove.indexOf("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\""));
		    		 }
			  }
	      
		  }
	   clRootMap.put("cDefineToRemove",makeInputsXmlCompliant(mapcDefineToRemove.get(config.getContext())));
			clRootMap.put("CdefinesList", 
			    makeInputsXmlCompliant(defines));
		  clRootMap.put("AdefinesList",
		  					makeInputsXmlCompliant(config.getM_sAdefinesList()));
		  if(mapaDefineToRemove.get(config.getContext()) != null) {
		  clRootMap.put("aDefineToRemove",
					makeInputsXmlCompliant(mapaDefineToRemove.get(config.getContext())));
		  }
	
	  // The core is named only for STM32CubeIDE or multi-core MCUs.
	  if (m_clProjectSettings.getTargetToolchain().contentEquals("STM32CubeIDE") || MxSystem.getMxMcu().getCores().size() > 1) {
		  clRootMap.put("cpucore",config.getCore());
	  } else {
		  clRootMap.put("cpucore","");
	  }
	  
	  if(!CodeGenerator.getCubeFWPrefix().equals("STM32MP2")) {
		  
	  
      // The index is the current size of configsMap, so the context picked depends on how many
      // configurations were stored before this call.
      clRootMap.put("threadsafeCore", ((Context) m_clProjectSettings.getCubeContexts().get(configsMap.size())).getName());
    }

	  /******** middelware source files **********/
	 

	      List<String> MiddlewareList =  new ArrayList<String>();  
	      if (!usedMiddelwares.isEmpty()) {
	      
	      for (Middleware clMiddleware : usedMiddelwares) {
	        /* add files to Configuration IDE files list */
	    	  if(clMiddleware.isUsed()  
					  && CodeGenerator.getIPCoreInitializer(clMiddleware).equals(config.getContext())) {
	        String mwName = clMiddleware.getMwName();
	        // Prefixes stack: the core prefix goes on first and the Secure or NonSecure prefix
	        // outermost, giving "NonSecure/<core>/<name>".
	        if(CodeGenerator.isMCUDualCore() || CodeGenerator.getCubeFWPrefix().equals("STM32MP1")) {
	        	mwName = CodeGenerator.getIPCoreInitializer(clMiddleware).replace("Cortex", "C") + "/"+mwName;
	        }
	        if(mcu.getTrustZoneEnable() && config.getSecure().equals("1")) {
	        	 mwName = "Secure/"+mwName;
	        }
	        if(mcu.getTrustZoneEnable() && config.getSecure().equals("0")) {
	        	 mwName = "NonSecure/"+mwName;
	        }
	        MiddlewareList.add(mwName);
	        
	      }
	      }
	      clRootMap.put("MiddlewareList",
	              makeInputsXmlCompliant(MiddlewareList));
	      }
	      
	   List<String> utilitiesfiles = new ArrayList<String>();
		for (String f: config.getM_sHalSourceFilesNameList()) {
			// The firmware path relative to the project root is stripped first, so only files
			// under "Utilities" in the firmware tree match.
			if(f.replace(getFWRelativePathToProjectRoot(), "").startsWith("Utilities")) {
				utilitiesfiles.add(f);
			}
		}
	          
	      Group utilitiesGroup = new Group("Utilities",utilitiesfiles, true);
	      

	  // An empty Utilities group is not passed to the templates.
	  if(!utilitiesGroup.getSourceFilesNameList().isEmpty()) {
		  clRootMap.put("UtilitiesGroup", utilitiesGroup);
	  }
	  /*
	   * add the common group when it holds source files or sub groups
	   * */
		if(m_clCommonGroup != null && (!m_clCommonGroup.getSourceFilesNameList().isEmpty() || !m_clCommonGroup.getSubGroups().isEmpty())) {
		  clRootMap.put("CommonGroup", m_clCommonGroup);
	  }
	  

	
  
  
		return clRootMap;
  	
  }
  
 
}
