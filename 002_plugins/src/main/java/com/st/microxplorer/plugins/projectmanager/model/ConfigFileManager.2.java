package com.st.microxplorer.plugins.projectmanager.model;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class provides features for generation of toolchain projects
 */
public class ConfigFileManager implements EngineConstants {

	final static Logger log = LogManager.getLogger(ConfigFileManager.class.getName());

	/**
	 * Maps both a third-party IP name and its group name to the group name.
	 */
	private HashMap<String, String> commponentAndGroupName = new HashMap<>();

	/** List of HAL inc folder path */
	private List<String> m_sHalIncludePathList;

	/** List of source files */
	private List<String> m_sHalSourceFilesNameList;
	
	/** List of external libraries's inc folder path */
	private List<String> m_sExternalIncludePathList;

	/** List of external library's files */
	private List<String> m_sExternalSourceFileNameList;

	/** List of Groups in the Config file */
	private List<Group> clGroupList;
	
	/** List of Groups in the Config file for Doc files */
	private List<Group> clGroupDocList;
	
	/** List of Third Party inc folder path */
	private List<String> m_sThirdPartyIncludePathList;
	
	/** List of MX inc folder path */
	private List<String> m_sApiIncludePathList;
	
	/**
	 * Third-party include paths saved per project context, filled only in multi-context mode.
	 */
	private Map<String, List<String>> m_sThirdPartyIncludePathListByContext = new HashMap<String, List<String>>();
	
	/** List of external libraries */
    private List<Group> clExternalGroupList;
	private ProjectSettings m_clProjectSettings;

	/**
	 * Path to MicroXplorer and CustomersLib folders relative to the folder where
	 * the project is generated
	 */
	private String m_sRelativePathToProjectRoot = "";

	/** Path to ThirdParty folder relative to the folder where the project is generated */
	private String m_sRelativePathToThirdParty = "..";

	/** Path to Firmware folder relative to the folder where the project is generated */
	private String m_sFWRelativePath = "";
	
	/** Path to Firmware Inc folder relative to the folder where the project is generated */
	private String m_sFWIncRelativePath = "";

	private HashMap<String, Map<String, String>> m_sThirdPartyProjectFolders = new HashMap<>();

	private Map<String, Map<String, List<String>>>  m_sListOfThirdPartyFiles = new HashMap<>();
	
	/**
	 * Group names of the packs used, keyed by context short name.
	 */
	private HashMap<String, List<String>> m_sUsedPackByCore = new HashMap<>();

	/**
	 * Associate a list of files for a specific Ip that includes all group/sub-groups/files
	 * within this group
	 * @param sThirdPartyFiles : list of third party files to save
	 */
	public void setThirdPartyFiles(boolean multiContext, ProjectConfig prjConfig, Map<String, Map<String, Map<String, Map<String, List<String>>>>> sThirdPartyFiles) {

		Map<String, Map<String, Map<String, List<String>>>> componentByVendorBundle = null;
        Map<String, Map<String, List<String>>> componentByCategory = null;
		Map<String, List<String>>              componentByGroup = null;
		Map<String, String>                    groupNames = null;
        List<String>                           includePath = new ArrayList<String>();
		String folder ="";
		String sRepositoryFolder = "";
		boolean isLibraryCopyReference = false;
		boolean isDefaultFwLocation = true;
		boolean useFolder = true;
		boolean pack_exist_on_custo_fw = true;
		boolean verify_pack_on_fw  = false;
		
		// Both separator styles are first unified to "/" and then turned into fileSeparator, so
		// the containment test below compares like with like.
		String projectRepo    = m_clProjectSettings.getRepositoryFolder().replace("\\", "/").replace("\\",fileSeparator).replace("/", fileSeparator);
        String sPathLoadedIoc = m_clProjectSettings.getProjectPath().replace("\\", fileSeparator).replace("/", fileSeparator);
        
        // This is a plain substring test on the normalized paths. It is true when the loaded
        // project path contains the repository folder anywhere in it.
        boolean iocpath_include_repo = sPathLoadedIoc.contains(projectRepo);
		// In single-context mode both lists start empty. In multi-context mode the per-name file
		// lists survive between calls and are cleared per third party further down.
		if (!multiContext)
		{
			m_sThirdPartyIncludePathList.clear();
			m_sListOfThirdPartyFiles.clear();
		} else
		{
			m_sThirdPartyIncludePathList.clear();
		}
		if(isRelativePathShouldBeUsed()) {
			m_sRelativePathToProjectRoot = getRelativePath();
			m_sRelativePathToThirdParty = m_sRelativePathToProjectRoot;
		}
		else {
          isLibraryCopyReference = true;
          useFolder = false;
          if (!m_clProjectSettings.isDefaultFWLocation()) {
            isDefaultFwLocation = false;
            sRepositoryFolder = computeRelativePath();
            verify_pack_on_fw = true;
          } else {
            sRepositoryFolder = m_clProjectSettings.getPackRepositoryFolder() + "/";
          }
          sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator)
				.replace("//", fileSeparator);

          // On Windows, a UNC repository path ("//srv/repo") loses one of its two leading
          // separators in the replace chain above. Prepending one separator restores the double
          // leading separator.
          if(m_clProjectSettings.getPackRepositoryFolder().startsWith("//") &&
      			(System.getProperty("os.name").toLowerCase().indexOf("win")!=-1)) {
          	sRepositoryFolder = fileSeparator + sRepositoryFolder;
          	
          }
			m_sRelativePathToThirdParty = sRepositoryFolder;
		}
		Set<String> sThirdPartyNames = sThirdPartyFiles.keySet();
		groupNames = sortedByOutPutName(sThirdPartyNames, ".");
		 for (String name : sThirdPartyNames)
		 {
			// Reset for every third party, because the check below may clear it for one pack only.
			pack_exist_on_custo_fw  = true;
		    Map<String, String>  folderByBundle= m_sThirdPartyProjectFolders.get(name);
		    ThirdPartySw sw = (ThirdPartySw) MxSystem.getMxMcu().getIP(name);
			componentByVendorBundle   = sThirdPartyFiles.get(name);
			String contextShortName = sw.getContextAllowed().getUniqueContextShortName();
			String swContext ="";
			List<String> packByContext = new ArrayList<String>();
			if (multiContext)
			{	
				if(prjConfig != null)
				{
				  String prjContext = prjConfig.getContextShortName();
				  swContext = contextShortName;
				  // Each string must contain the other, which only holds when they are equal.
				  // Third parties of any other context are skipped.
				  if (!swContext.contains(prjContext) || !prjContext.contains(swContext))
				   continue;
				  // packByContext is the same list object kept in m_sUsedPackByCore, so group
				  // names added to it below are recorded for this context.
				  if(m_sUsedPackByCore.get(swContext) != null)
				  {
					  packByContext = m_sUsedPackByCore.get(swContext);
				  }
				  else
				  {
					  m_sUsedPackByCore.put(swContext, packByContext);
				  }
				  if (m_sListOfThirdPartyFiles.get(name) != null)
				      m_sListOfThirdPartyFiles.get(name).clear();
				  if (m_sThirdPartyIncludePathListByContext.get(prjConfig.getContext())!=null)
				      m_sThirdPartyIncludePathListByContext.get(prjConfig.getContext()).clear();
				}
			}

			String rootGroupName = "";
			Set<String> keys = componentByVendorBundle.keySet();

			for ( String key: keys)
            {
               boolean isAnApplication = false;
               boolean useBspFolder = useFolder;
               String vendor = getCmsisPackVendor(key);
               String bundle = getCmsisPackBundle(key);
               String cClass = getCmsisPackClass(key);
               cClass = ThirdPartySw.normalizePdscString(cClass);
               String cmsisClass = getCmsisPackClass(key);
               String cGroup = getCmsisPackGroup(key);
               String folderKey = "";

               if ( (bundle.contentEquals("Application") && cGroup.contentEquals("Application") ) ||
                    (cmsisClass.contains("Device") && cGroup.contentEquals("Application") ))
               {  isAnApplication = true;}

               // Without a bundle the folder key is vendor+class+group; with one it is
               // vendor+bundle+class. For vendor "V", bundle "B" and class "C" the key is "VBC".
               if(bundle.isEmpty())
               {
            	    folderKey = vendor+cClass+ cGroup;
               }
               else
               {
            	    folderKey = vendor+bundle+ cClass;
            	   
               }
             
               folder = folderByBundle.get(folderKey);

               componentByCategory  = componentByVendorBundle.get(key);
               includePath = getIncludePath(componentByCategory);
               if (verify_pack_on_fw) {
                  pack_exist_on_custo_fw = packExistOnFwLocation(componentByCategory,sRepositoryFolder);
               }
                  // This branch applies only with a non-default firmware location, when the pack's
                  // first file is missing under that location and the project file is not inside
                  // the repository. The path returned by the Updater then stays in
                  // m_sRelativePathToThirdParty for all later keys and third parties in this call.
                  if ((verify_pack_on_fw) && (!pack_exist_on_custo_fw) && (!iocpath_include_repo)) {
					  log.debug("use Pack from repository, not present on user Firmware Folder");
				  String thirdPartyName = name;
				  if (multiContext)
				  {
					  thirdPartyName = sw.getName();
				  }
				  PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
				  
				  {
					  m_sRelativePathToThirdParty = (String) m_clUpdater.getSpecificTask(24, thirdPartyName);
					  m_sRelativePathToThirdParty = m_sRelativePathToThirdParty.replace("\\", "/");
					  if (m_sRelativePathToThirdParty.isEmpty()) log.error("CMSIS Pack Path not found by Updater : "+ thirdPartyName);
				  }
				
			  }
               // ST drivers, ST BSP components, ST board drivers and ST utilities never take the
               // BSP folder.
               if ((isSTDriver(key))        ||
				   (isSTBspComponent(key))  ||
					(isSTBoardDriver(key))  ||
					(isSTUtilitiesComponent(key))
				  ) {
               	useBspFolder = false;
				}
                // The include list is replaced by the result, not appended to. Applications add no
                // include paths.
                if (!includePath.isEmpty() && !isAnApplication)
                {
                    m_sThirdPartyIncludePathList = prepareToolChainInclude(
                    m_sRelativePathToThirdParty,folder, includePath, isLibraryCopyReference, isDefaultFwLocation, useBspFolder);
                }
                String groupName = groupNames.get(name);
                groupName = groupName.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//",
                        fileSeparator);

                if (!bundle.isEmpty())
                   groupName = bundle; // the bundle name is used as group name when present

                // Duplicates are skipped, so each group name is recorded once per context.
                if(!packByContext.contains(groupName))
                {
                	packByContext.add(groupName);
                }
                componentByGroup = sortedFilesByGroup(componentByCategory);
                // The ST variants are tested before their generic counterparts and always pass
                // false for the folder flag. Reordering these branches would change which folder
                // layout a key gets.
                if (isSTDriver(key))
                {
                    prepareToolChainGroupsForSTDriver(
                    m_sRelativePathToThirdParty, folder, componentByGroup, isLibraryCopyReference, isDefaultFwLocation, false);
                }
                else if(isSTBspComponent(key))
                {
                	prepareToolChainGroupsForBspComponent(contextShortName, m_sRelativePathToThirdParty, folder,
                    componentByGroup, isLibraryCopyReference, isDefaultFwLocation,false);
                }
                else if(isBspComponent(key))
                {
                	prepareToolChainGroupsForBspComponent(contextShortName, m_sRelativePathToThirdParty, folder,
                    componentByGroup, isLibraryCopyReference, isDefaultFwLocation,useFolder);
                }
                else if(isSTBoardDriver(key))
                {
                    String boardName  =getBoardName(key);
                	prepareToolChainGroupsForBspBoard(contextShortName, m_sRelativePathToThirdParty, folder, boardName,
                    componentByGroup, isLibraryCopyReference, isDefaultFwLocation,false);
                }
                else if(isBoardDriver(key))
                {
                    String boardName  =getBoardName(key);
                	prepareToolChainGroupsForBspBoard(contextShortName, m_sRelativePathToThirdParty, folder, boardName,
                    componentByGroup, isLibraryCopyReference, isDefaultFwLocation,useFolder);
                }
                else if (isDriver(key))
                {
                prepareToolChainGroupsForDriver(contextShortName, m_sRelativePathToThirdParty, folder, componentByGroup,
                   isLibraryCopyReference, isDefaultFwLocation, useFolder);
                }
                else if(isUtilitiesComponent(key))
                {
                	prepareToolChainGroupsForUtilities(contextShortName, m_sRelativePathToThirdParty, folder,
                    componentByGroup, isLibraryCopyReference, isDefaultFwLocation,useFolder);
                }
                else if (!isAnApplication)
                {
                    prepareToolChainGroups(contextShortName, m_sRelativePathToThirdParty, clGroupList, folder, groupName,
						componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);
					// Both the IP name and the group name map to the group name, so a lookup by
					// either gives the same group.
					commponentAndGroupName.put(name, groupName);
					commponentAndGroupName.put(groupName, groupName);
                }
                // Doc files of applications go into clGroupDocList under "Doc". Other doc files go
                // into clGroupList under the pack's group name.
                if (componentByCategory.containsKey("doc"))
                {
                	if (!componentByCategory.get("doc").isEmpty())
                	{
                		if (isAnApplication) 
                		{
                			String projectPath = m_clProjectSettings.getProjectPath();
                			prepareToolChainGroupsForReadme(contextShortName, m_sRelativePathToThirdParty, clGroupDocList, projectPath, 
                											folder, "Doc", componentByCategory.get("doc"),
                		     		isLibraryCopyReference, isDefaultFwLocation, useFolder, isAnApplication);
                		}
                		else 
                		{
                			String projectPath = m_clProjectSettings.getProjectPath();
                			prepareToolChainGroupsForDoc(contextShortName, m_sRelativePathToThirdParty, clGroupList, projectPath,
								folder, groupName, componentByCategory.get("doc"),
                		     	isLibraryCopyReference, isDefaultFwLocation, useFolder, isAnApplication);
                		}
                	  
                	}
                	
                }
                keepThirdPartyFile(name, componentByCategory);
            } // End of loop on keys
			if (multiContext)
			{
				if(prjConfig != null)
				{
					// This is a copy, so clearing m_sThirdPartyIncludePathList on the next call
					// leaves the list stored for this context intact.
					List<String> includePathList = new ArrayList<String>();
					includePathList.addAll(m_sThirdPartyIncludePathList);
					m_sThirdPartyIncludePathListByContext.put(prjConfig.getContext(),includePathList);
				}
			}
        }// end of loop on thirdparty
		// Only in single-context mode are the third-party paths and then the API paths merged into
		// the HAL include list. Paths already present are not added again.
		if (!multiContext)
		{
			for (String thirdPartyIncludePath_in : m_sThirdPartyIncludePathList)
				{
					if (!m_sHalIncludePathList.contains(thirdPartyIncludePath_in))
					{
						m_sHalIncludePathList.add(thirdPartyIncludePath_in);
					}
				}
			
			for (String apiIncludePath_in: m_sApiIncludePathList )
			{
				if (!m_sHalIncludePathList.contains(apiIncludePath_in))
				{
					m_sHalIncludePathList.add(apiIncludePath_in);
				}
			}
		}
	}

	
	
	/**
	 * Collects the files of the first listed category that yields any, in key-set order, and tests
	 * only the first of them under userFolder. An empty map or no files gives false.
	 */
	private boolean packExistOnFwLocation(Map<String, Map<String, List<String>>> listOfFiles, String userFolder) {
        boolean result = false;
        Set<String> categorys = listOfFiles.keySet();

        Map<String, List<String>> filesByCategory = new HashMap<String, List<String>>();
        List<String> files = new ArrayList<String>();
        for (String category : categorys) {
     		   if (category.contentEquals("source") && (listOfFiles.get(category)!=null))
     		   {
     				filesByCategory = listOfFiles.get(category);
     				Set<String> groups  = filesByCategory.keySet();
     				for ( String group: groups) {
     					files.addAll(filesByCategory.get(group));
     				}
     		   }
     		   else if (category.contentEquals("sourceC") && (listOfFiles.get(category)!=null))
     		   {
     				filesByCategory = listOfFiles.get(category);
     				Set<String> groups  = filesByCategory.keySet();
     				for ( String group: groups) {
     					files.addAll(filesByCategory.get(group));
     				}
     		   }
     		   else if (category.contentEquals("sourceCpp") && (listOfFiles.get(category)!=null))
     		   {
     				filesByCategory = listOfFiles.get(category);
     				Set<String> groups  = filesByCategory.keySet();
     				for ( String group: groups) {
     					files.addAll(filesByCategory.get(group));
     				}
     		   }
     		   else if (category.contentEquals("sourceAsm") && (listOfFiles.get(category)!=null))
     		   {
     				filesByCategory = listOfFiles.get(category);
     				Set<String> groups  = filesByCategory.keySet();
     				for ( String group: groups) {
     					files.addAll(filesByCategory.get(group));
     				}
     		   }
     		   else if (category.contentEquals("api") && (listOfFiles.get(category)!=null))
     		   {
     				filesByCategory = listOfFiles.get(category);
     				Set<String> groups  = filesByCategory.keySet();
     				for ( String group: groups) {
     					files.addAll(filesByCategory.get(group));
     				}
     		   }
     		   else if (category.contentEquals("library") && (listOfFiles.get(category)!=null))
     		   {
     				filesByCategory = listOfFiles.get(category);
     				Set<String> groups  = filesByCategory.keySet();
     				for ( String group: groups) {
     					files.addAll(filesByCategory.get(group));
     				}
     		   }
     		  if(!files.isEmpty())
    				 break;
        }
        
        if(!files.isEmpty())
        {
        	String fileName = files.get(0);
        	File file = new File(userFolder + fileSeparator + fileName);
        	if ((file != null)&& (file.exists()))
        	{
        		result = true;
        	}
        	
        }
        return result;
    }

	public  String  getFwRelativePath() { return m_sFWRelativePath;}
	public  String  getFwIncRelativePath() { return  m_sFWIncRelativePath;}
	
	/**
	 * Returns "" when the project path and the customer firmware path have different roots, for
	 * example different Windows drives.
	 */
	private String computeRelativePath() {
		 String relativePathToProjectRoot = "";
		 String sProjectPath  ="";
		 String sRepositoryFolder = "";

		 sRepositoryFolder = m_clProjectSettings.getRepositoryFolder() + "/"; 
   		 sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator)
 					.replace("//", fileSeparator);
   		 
   		 if(m_clProjectSettings.getRepositoryFolder().startsWith("//") &&
       			(System.getProperty("os.name").toLowerCase().indexOf("win")!=-1)) {
           	sRepositoryFolder = fileSeparator + sRepositoryFolder;
           	
         }
  		 
		 sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
		 // STM32CubeIDE and VS Code projects are measured from the project path, not from the
		 // toolchain project folder.
		 if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")
				   || m_clProjectSettings.getTargetToolchain().startsWith("VS Code"))
			   {
				   sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);
			   }
	    	 
		 Path clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
		 Path clPathBase = Paths.get(sProjectPath);
		 
		 // A relative path is used only when the project lies inside the firmware folder, the
		 // relative form is shorter, and it climbs more than two levels. With firmware
		 // "C:\work\FW\pack" and project "C:\work\FW\pack\x\y\z" this gives "..\..\..". Otherwise
		 // the absolute customer path or the repository folder is used.
		 if (clPathBase.getRoot().equals(clPathAbsolute.getRoot())) { // only if same Drive (windows)
         	 Path clPathRelative = clPathBase.relativize(clPathAbsolute);

    	    	 // On some truncated path, not a path rather Drive!
    	    	 if (clPathBase.startsWith(clPathAbsolute) && 
    	    	    (clPathRelative.toString().length() < clPathAbsolute.toString().length()) &&
							(clPathRelative.getNameCount() > 2)) {
						relativePathToProjectRoot = clPathRelative.toString();
				  }
				  else if(!m_clProjectSettings.isDefaultFWLocation()) 
				  {
				  	relativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage();
					
				  }else {
					relativePathToProjectRoot = sRepositoryFolder;
					
                  } 
		 }
		 return relativePathToProjectRoot;
	}

	
	/**
	 * Keeps the given map itself. multiContext and prjConfig are not used here.
	 */
	public void setThirdPartyFolder(boolean multiContext, ProjectConfig prjConfig,HashMap<String, Map<String,String>> thirdPartyProjectFolders) {
		m_sThirdPartyProjectFolders = thirdPartyProjectFolders;
	}
	
	public void setMxSourceFiles(List<String> sMxSourceFileNameList, List<String> sMxHeaderFolderNameList)
			throws IOException {
		setMxSourceFilesNameList(sMxSourceFileNameList);
		setMxIncludePath(sMxHeaderFolderNameList);
	}

	/**
	 * A group name "A/B/C" gives parent group "A" with sub-group "B/C". A single segment puts the
	 * files directly on the parent. Sources are added to the HAL list only when both the name and
	 * the file list are non-empty, while include paths are added whenever present.
	 */
	public void setExternalLibFiles(String sGroupName, List<String> sExternalSourceFileNameList,
			List<String> sExternalHeaderFolderNameList) {
		setExternalSourceFilesNameList(sExternalSourceFileNameList);
		setExternalIncludePathList(sExternalHeaderFolderNameList);
		if (!sGroupName.isEmpty() && (sExternalSourceFileNameList != null) && !sExternalSourceFileNameList.isEmpty())
		{
			String[] externalGroups = sGroupName.split("/");
			String subGrpName="";
			for (int i = 1; i < externalGroups.length ; i++)
			{
				if (!subGrpName.isEmpty())
				{
					subGrpName += "/"+externalGroups[i];
				}
				else
				{
					subGrpName = externalGroups[i];
				}
			}
			Group parentGroup = new Group(externalGroups[0], new ArrayList<>(), false);
			if (externalGroups.length >1)
			{
				parentGroup.addSubGroups(subGrpName,"/",sExternalSourceFileNameList);
			}
			else
			{
				parentGroup.setM_sSourceFilesNameList(sExternalSourceFileNameList);
			}
			clExternalGroupList.add(parentGroup);
			m_sHalSourceFilesNameList.addAll(m_sExternalSourceFileNameList);
		}
		if (m_sExternalIncludePathList != null)
			m_sHalIncludePathList.addAll(m_sExternalIncludePathList);
		
		// Runs last so that include paths just added for excluded headers are removed again.
		removExcludedPathsFromBuild(null);
	}

	/**
	 * Only excluded ".h" files count. For "Drivers/X/Inc/a.h" the include entry "../Drivers/X/Inc"
	 * is removed, after the same separator normalization used elsewhere, so the entry must match
	 * that form exactly.
	 */
	public void removExcludedPathsFromBuild(List<String> sLibHeaderFolderNameList) {
		List<String> excludedFiles = CodeGenerator.getListOfExcludedFiles();
		if (!excludedFiles.isEmpty())
		{
			for (String excludedFile : excludedFiles)
			{
				if (excludedFile.endsWith(".h"))
				{

                    if (!m_sHalIncludePathList.isEmpty())
					{
						String excludedFilex = "../" + excludedFile.substring(0, excludedFile.lastIndexOf("/"));

						m_sHalIncludePathList.remove(excludedFilex.replace("/", fileSeparator)
								.replace("\\\\", fileSeparator).replace("//", fileSeparator));
					}
					
					if ((sLibHeaderFolderNameList != null) &&(!sLibHeaderFolderNameList.isEmpty()))
					{	
					   // The library header list stores folders without the "../" prefix, so the
					   // bare folder is removed here.
					   String filex = excludedFile.substring(0, excludedFile.lastIndexOf("/"));
					   sLibHeaderFolderNameList.remove(filex);
					}
					
					
				}
			}
		}
	}
	
	public void addExternalGroups (Group sGroup)
	{
		  @SuppressWarnings("unused")
		  String grpName = sGroup.getName();
		  clExternalGroupList.add(sGroup);
	}
	
	/**
	 * The external include paths and source files are added to the HAL lists even when groups is
	 * empty.
	 */
	public void setExternalLibFiles (List<Group> groups)
	{
		if (!groups.isEmpty())
		{
			clExternalGroupList.addAll(groups);
		}
		m_sHalIncludePathList.addAll(m_sExternalIncludePathList);
		m_sHalSourceFilesNameList.addAll(m_sExternalSourceFileNameList);
		
	}
}
