package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.RefComponent;
import com.st.microxplorer.codegenerator.SubComponent;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.Service;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the toolchain groups from the used middlewares, BSP component files and IPs in a
 * hierarchical group, and collects previous files and include paths that the current configuration
 * no longer lists.
 */
public class ConfigFileManager implements EngineConstants {

	final static Logger log = LogManager.getLogger(ConfigFileManager.class
			.getName());

	  /**
	   * Keyed by getMwName() and holding the name of the group built for it, e.g. "PDM2PCM" maps
	   * to "PDMFilter" when the default branch builds its group.
	   */
	  private HashMap<String, String> commponentAndGroupName = new HashMap<>();

	private List<String> m_sHalSourceFilesNameList;
	private List<String> SourceFilesToRemove;
	private List<String> IncludePathsToRemove;
	private List<Group> clGroupList;
	private List<Group> applicationGroupList;
	private ProjectSettings m_clProjectSettings;

	private Group m_clHalGroup;
	private Group m_clUtilitiesGroup;
	private Group m_clCommonGroup;
	
	private List<Group> bspComponentGroupList;
	private Group bspComponentGroup;

	private String m_sMcuFamily = "";

	private String m_sFWRelativePath = "";

	private List<ProjectConfig> projectConfigs = new ArrayList<>();

	/**
	 * Compared with getName() upper-cased, so the stored names must stay upper case.
	 */
	private static final List<String> mwAzureList = Arrays.asList("FILEX",
			"USBX", "NETXDUO", "THREADX", "LEVELX");

	/***************************************
	 * remove files that were added in the previous .ioc but deleted in the
	 * current .ioc
	 ***************************************/
	private void removeNoMoreUsedPreviousFiles(
			Map<String, List<String>> previousFilesByCategory,
			Map<String, List<String>> filesByCategory, String folder) {

		isRelativePathShouldBeUsed();

		for (String key : KeyCategoryFilesCte) {
			switch (key) {
			case "source":
			case "doc":
			case "library":
			case "object":
			case "sourceC":
			case "sourceCpp":
			case "sourceAsm":
			case "linkerScript":
			case "utility":
			case "image":
			case "other":
			case "header":

				// A category missing from the previous map has nothing to remove; one missing from
				// the current map has all its previous files queued.
				if (previousFilesByCategory.get(key) == null)
					continue;
				else
					// Check that the category of previous files is also used in
					// current
					// files. If not this category should be removed
					if ((previousFilesByCategory.get(key) != null) && (filesByCategory.get(key) == null)) {
						List<String> previousTpFiles = previousFilesByCategory.get(key);
						
						
						for (String file : previousTpFiles) {
							String tmp = file;
							tmp = tmp.replace("/", fileSeparator);
							if (!SourceFilesToRemove.contains(tmp)) {
								SourceFilesToRemove.add(tmp);
							}
							
						}
					} else if ((filesByCategory.get(key) != null) && previousFilesByCategory.get(key) != null) {
						List<String> previousTpFiles = previousFilesByCategory.get(key);
						List<String> currentTpFiles = filesByCategory.get(key);
						
				       List<String>currentFilesName=new ArrayList();
				       List<String>previousFilesName=new ArrayList();
			
							// Current entries are resolved against folder and previous entries are
							// used as given; only files that exist on disk are compared, by
							// absolute path.
							for(String curentTpFile:currentTpFiles)
							{
									String absoluteFileName=folder+ "/" +curentTpFile;
									File file=new File(absoluteFileName);
			                  if(file.exists())
			                  {
									String fileName=file.getAbsolutePath();

								if(!currentFilesName.contains(fileName))
								{
									currentFilesName.add(fileName);
								}
			                  }
							}
							for(String previousFile:previousTpFiles)
							{
								File file=new File(previousFile);
								if(file.exists())
								{
									String fileName=file.getAbsolutePath();
									if(!previousFilesName.contains(fileName))
									{
										previousFilesName.add(fileName);
									}
								}
							}

							// A previous file is kept if the current list holds it with either
							// separator form; files that no longer exist on disk never reach this
							// loop, so they are not queued.
							for(String file:previousFilesName)
							{
								if(!currentFilesName.contains(file)&& !currentFilesName.contains(file.replace("\\","/"))  &&
										!currentFilesName.contains(file.replace("/","\\"))&& !(SourceFilesToRemove.contains(file))) 
								{
									SourceFilesToRemove.add(file);
								}

							}
							
					}

				break;

			case "include":

				// Include paths are pruned only when both maps have the category, and only
				// existing directories take part.
				if ((previousFilesByCategory.get(key) != null) && (filesByCategory.get(key) != null)) {
					List<String> currentIncludePathNames = new ArrayList<>();
					List<String> previousIncludePathNames = new ArrayList<>();
					List<String> previousIncludeFilePaths = previousFilesByCategory.get(key);
			        List<String> currentIncludeFilePaths = filesByCategory.get(key);
			        
			        for(String currentIncludeFilePath:currentIncludeFilePaths) 
			        {
			        	String currentIncludePathName=folder+ "/" +currentIncludeFilePath;
			        	File file=new File(currentIncludePathName);
			        	
			        	if(file.exists()&& file.isDirectory())
			        	{
			        		String fileName=file.getAbsolutePath();
				        	if(!currentIncludePathNames.contains(fileName)) 
				        	{
				        	  currentIncludePathNames.add(fileName);
				        	}
			        	}
			        	
			        }
			        
			        for(String previousIncludeFilePath:previousIncludeFilePaths)
			        {
			        	File file=new File(previousIncludeFilePath);
			        	if(file.exists() && file.isDirectory())
			        	{
			        		String fileName=file.getAbsolutePath();
				        	if(!previousIncludePathNames.contains(fileName)) 
				        	{
				        		previousIncludePathNames.add(fileName);
				        	}
			        	}
			        }
			        
					for (String file : previousIncludePathNames) {
						if ((!currentIncludePathNames.contains(file)) && (!currentIncludePathNames.contains(file.replace("\\","/")))
								&& (!currentIncludePathNames.contains(file.replace("/","\\"))) && (!IncludePathsToRemove.contains(file))) {
						  IncludePathsToRemove.add(file);
						}
					}

					
				}
				
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Normalises the separators of the given path; the returned name is
	 * always empty.
	 * 
	 * @param filePath
	 *            path of the file or folder
	 * @return an empty string
	 */
	private String extractFileName(String filePath) {
		String fileName = "";
		filePath = filePath.replace("/", fileSeparator);
		

		return fileName;
	}

	/**
	 * Collects the previous files and include paths that are no longer listed
	 * in the current configuration.
	 */
	private void removePreviousFiles(Map<String, List<String>> previousFilesByCategory,
			Map<String, List<String>> filesByCategory, String folder) {

		isRelativePathShouldBeUsed();

		for (String key : KeyCategoryFilesCte) {
			switch (key) {
			case "source":
			case "doc":
			case "library":
			case "object":
			case "sourceC":
			case "sourceCpp":
			case "sourceAsm":
			case "linkerScript":
			case "utility":
			case "image":
			case "other":
			case "header":

				// if this category was not used in the previous .ioc it cannot
				// contain files to remove
				if (previousFilesByCategory.get(key) == null)
					continue;
				else
					// Check that the category of previous files is also used in
					// current
					// files. If not this category should be removed
					if ((previousFilesByCategory.get(key) != null) && (filesByCategory.get(key) == null)) {
						List<String> previousTpFiles = previousFilesByCategory.get(key);
						for (String file : previousTpFiles) {
							String tmp = file;
							tmp = tmp.replace("/", fileSeparator);
							if (!SourceFilesToRemove.contains(tmp)) {
								SourceFilesToRemove.add(tmp);
							}
							
						}
					} else if ((filesByCategory.get(key) != null) && previousFilesByCategory.get(key) != null) {
						List<String> previousTpFiles = previousFilesByCategory.get(key);
						List<String> currentTpFiles = filesByCategory.get(key);
						for (String file : previousTpFiles) {

							// Every "../" is stripped before comparing, so "../Drivers/x.c" is
							// looked up as "Drivers/x.c" in the current list.
							String tmp = file;
							tmp = tmp.replace("../", "");
							if ((!currentTpFiles.contains(tmp)) && (!currentTpFiles.contains(tmp.replace("/","\\"))) 
									&& (!currentTpFiles.contains(tmp.replace("\\","/")))) {
								file = file.replace("/", fileSeparator);
								// Checked in both separator forms and always stored with "/", so
								// one file is queued only once whatever separator it arrived with.
								if ((!SourceFilesToRemove.contains(file.replace("/","\\"))) && (!SourceFilesToRemove.contains(file.replace("\\","/")))) {
									  SourceFilesToRemove.add(file.replace("\\","/"));
								}
							}
							
						}
					}
				break;

			case "include":

				// if the file category is not available for current middleware
				// continue
				if ((previousFilesByCategory.get(key) == null) || (filesByCategory.get(key) == null))
					continue;
				else {
					List<String> previousIncludePath = previousFilesByCategory.get(key);
					List<String> includePath = filesByCategory.get(key);
					for (String file : previousIncludePath) {
						// if include path is not used in current .ioc, reset it
						// to
						// previous configuration
						if ((!(includePath.contains(file))) &&  (!(includePath.contains(file.replace("\\","/")))) &&
								( !(includePath.contains(file.replace("/","\\"))))) {

							// One include entry may hold several paths separated by ';'; each is
							// queued on its own with "/" turned into fileSeparator.
							String[] paths = file.split(";");

							for (String path : paths) {

								if (!IncludePathsToRemove.contains(path)) {

									String tmp = path;
									path = path.replace("../", "");

									tmp = tmp.replace("/", fileSeparator);

									if (!IncludePathsToRemove.contains(tmp)) {
										IncludePathsToRemove.add(tmp);
									}

								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fills clGroupList, applicationGroupList, the BSP group, the HAL, Utilities and common groups
	 * from the middlewares and IPs used by the current MCU.
	 */
	private void prepareToolChainGroups() {

		// Reset so that the common group only comes from a Service handled in this run.
		m_clCommonGroup = null;

		String mxProjectPath = m_clProjectSettings.getProjectPath();

		List<Middleware> usedMiddelwares = MxSystem.getMxMcu()
				.getMiddlewares();
		List<IP> ipUsedHierarchicalGroup = MxSystem.getMxMcu()
				.getIpUsedHierarchicalGroup();

		if (!(usedMiddelwares.isEmpty())) {
			for (Middleware clMiddleware : usedMiddelwares) {
				// Third-party packs and middlewares not in use get no group here.
				if ((clMiddleware instanceof ThirdPartySw) || !(clMiddleware.isUsed())) {
					continue;
				}

				CodeGenerator.getIPCoreInitializer(clMiddleware);

				String mwName = clMiddleware.getMwName();
				String grpName = clMiddleware.getMwName();
				List<String> mwFiles = new ArrayList();
				for (String filename : m_sHalSourceFilesNameList) {
					// Backslashes become "_" on both sides before the regex match, so path
					// separators are never read as regex escapes.
					String str = filename.replace("/",	fileSeparator).replace("\\","_");
					String projectpathFormated = mxProjectPath.replace("/",	fileSeparator).replace("\\",fileSeparator).replace("\\","_");
					if (!str.matches(".*"+projectpathFormated+".*")) {
						mwFiles.add(filename);
					}
				}
				
				List<String> targetFiles = new ArrayList();
				for (String filename : m_sHalSourceFilesNameList) {
					String str = filename.replace("/",	fileSeparator).replace("\\","_");
					String projectpathFormated = (mxProjectPath + "/"+mwName).replace("/",	fileSeparator).replace("\\",fileSeparator).replace("\\","_");
					// Target takes files under the project's middleware folder, except those whose
					// formatted path continues with "_App", i.e. the App sub-folder when
					// separators have become "_".
					String notInlist = projectpathFormated+"_App";
					if (str.matches(".*"+projectpathFormated+".*") && !str.matches(".*"+notInlist+".*")) {
						targetFiles.add(filename);
					}
				}
				
				if (!targetFiles.isEmpty()) {
					grpName = "Target";
					// Built before the renames below, so this group keeps the getMwName() form.
					applicationGroupList.add(new Group(mwName + "/" + grpName, targetFiles, true));
				}
				
				List<String> generatedFiles = new ArrayList();
				for (String filename : m_sHalSourceFilesNameList) {
					String str = filename.replace("/",	fileSeparator).replace("\\","_");
					String projectpathFormated = (mxProjectPath + "/"+mwName+"/App").replace("/",	fileSeparator).replace("\\",fileSeparator).replace("\\","_");
					if (str.matches(".*"+projectpathFormated+".*")) {
						generatedFiles.add(filename);
					}
				}
				
				if (!generatedFiles.isEmpty()) {
					grpName = "App";
				}
				
				if (clMiddleware.getMwName().equals("PDM2PCM")) {
					mwName = "PDMFilter";
				}
				
				if (clMiddleware.getMwName().equals("OPENAMP")) {
					mwName = "OpenAMP";
				}
				
				Group mwGroup =null;
				// Middlewares in mwAzureList take their files from the GPDSC components rather
				// than from m_sHalSourceFilesNameList.
				if (mwAzureList.contains(clMiddleware.getName().toUpperCase())) {
					
					Map<String, RefComponent> mw_RefComponents = CodeGenerator.getListOfComponentForGPDSC();
					
					List<Group> fileXGroups=new ArrayList(); 
					List<String> subGroupList=new ArrayList();
					
					for (String key : mw_RefComponents.keySet()) {
						RefComponent refcomp = mw_RefComponents.get(key);
						String keyMW = key;
						// In a multi-context MCU a key reads "<context>#<name>" and only the part
						// after '#' is compared.
						if (CodeGenerator.isMCUMultiContext() && key.split("#").length>1)
						{
							keyMW = key.split("#")[1];
						}							
						else 
							keyMW = key;
						// A key equal to the middleware name feeds the main group; a "<name>:" key
						// feeds a sub-group per Cgroup, merging files when a Cgroup repeats.
						if(keyMW.toLowerCase().equals(clMiddleware.getName().toLowerCase()))
						{
							if (mwGroup==null)
							{
								mwGroup = new Group(clMiddleware.getName(),refcomp.getFilesList(getFWRelativePathToProjectRoot()), true);
								clGroupList.add(mwGroup);
							}else
								mwGroup.addSourceFilesNameList(refcomp.getFilesList(getFWRelativePathToProjectRoot()));
						}
						else if(keyMW.toLowerCase().startsWith(clMiddleware.getName().toLowerCase()+":"))
						{
							if (!subGroupList.contains(refcomp.getCgroup())){
								Group mwGroup1 = new Group(refcomp.getCgroup(),refcomp.getFilesList(getFWRelativePathToProjectRoot()), false);
								fileXGroups.add(mwGroup1);
								subGroupList.add(refcomp.getCgroup());
							}
							else for (Group grp : fileXGroups) {
								if (grp.getName().equals(refcomp.getCgroup())){
									grp.addSourceFilesNameList(refcomp.getFilesList(getFWRelativePathToProjectRoot()));
									break;
								}
							}
						}
					}
						
				
					// Sub-groups are attached only when a main group was found; otherwise they are
					// dropped.
					if (mwGroup!=null)
					{   if(!fileXGroups.isEmpty())
						{
							for (Group grp : fileXGroups) {
								mwGroup.addSubGroups(grp);
							}
						}
					}

					
				} else if (clMiddleware.isUsedHierachicalGroup())
                 // Create all hierarchical Group
					createHierarchicalGroup( clMiddleware);
				else if(clMiddleware.getName().equals("LoRaWAN")|clMiddleware.getName().equals("Sigfox"))
				{
					// Two groups get the same file list; only the SubGHz_Phy one is recorded in
					// commponentAndGroupName.
					Group mwGroup1 = new Group(mwName,	m_sHalSourceFilesNameList, true);
					clGroupList.add(mwGroup1);
					mwName = "SubGHz_Phy";
					 mwGroup = new Group(mwName,	m_sHalSourceFilesNameList, true);
					 clGroupList.add(mwGroup);
				} 
				else if(clMiddleware.getName().equals("KMS")) {
					Group mwGroup1 = new Group(mwName,	m_sHalSourceFilesNameList, true);
					clGroupList.add(mwGroup1);
					
					// Every group named KMS, including the one just added, receives the files
					// whose name contains "CryptoApi".
					for (Group group : clGroupList) {
					    if (group.getName().equals("KMS"))
					    {
					    	List<String> CryptoApiFiles = new ArrayList();
					    	for(String fileName:m_sHalSourceFilesNameList) {
					    		if (fileName.contains("CryptoApi") && !CryptoApiFiles.contains(fileName)) 
					    			CryptoApiFiles.add(fileName);
					    	}
					    	group.addSourceFilesNameList(CryptoApiFiles);
					       
					    }
					}
					 mwGroup = new Group("mbed-crypto",	m_sHalSourceFilesNameList, true);
					 clGroupList.add(mwGroup);
				}
				else {
					 mwGroup = new Group(mwName,	m_sHalSourceFilesNameList, true);
					 clGroupList.add(mwGroup);
				}
				
				// Only groups holding files or sub-groups are recorded.
				if((mwGroup!=null) &&(!mwGroup.getAllSourceFiles().isEmpty() || !mwGroup.getSubGroups().isEmpty()))
				{
					 commponentAndGroupName.put(clMiddleware.getMwName(),mwGroup.getName());
				}

		
				/*****************************************************************************************
				 * Build GPDSC BSP Group
				 *****************************************************************************************/

				if (! clMiddleware.getBspComponentFiles().isEmpty()) {
					
					// get mw bsp component files
					List<MwFile> bspcomponentFiles = clMiddleware.getBspComponentFiles();
					
					// prepare list of files
					List<String> files = new ArrayList<>();
					for(MwFile mwFile: bspcomponentFiles) {
						if(mwFile.getCategory().contentEquals("source")) {
							// Only "source" category files are kept, prefixed with the firmware
							// relative path.
							files.add(m_sFWRelativePath + mwFile.getFullName());
						}
					}
					
					if (!clMiddleware.getBspComponentFiles().isEmpty()) {
						for(MwFile mwFile: bspcomponentFiles) {
							if(mwFile.getCategory().contentEquals("source")) {
								files.add(m_sFWRelativePath + mwFile.getFullName());
							}
						}
						
						// A single BSP group with a "Components" sub-group is shared by all
						// middlewares; later ones only append files.
						if (bspComponentGroup == null) {
							bspComponentGroup = new Group("BSP",new ArrayList<>(),false);
							bspComponentGroup.addSubGroups("Components", "/", files);
						} else {
							bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(files);
						}
						
						if(! bspComponentGroupList.contains(bspComponentGroup)) {
							log.debug( "bspComponentGroupList size : " + bspComponentGroupList.size());
							bspComponentGroupList.add(bspComponentGroup);
						}
						
						// if MCU is multicontext
						if(CodeGenerator.isMCUMultiContext() && bspComponentGroup!=null)
						{
							
							List<String> mwContexts = CodeGenerator.getIPCoreInitializerList(clMiddleware);
							for (ProjectConfig prjCfg : projectConfigs ) {
								if (mwContexts.contains(prjCfg.getContext().toUpperCase())) {
									prjCfg.addBspComponentGroupList(bspComponentGroup);

								}
							}
						}
					}
				}

			}
		}

		// This is the same list as m_sHalSourceFilesNameList, not a copy, so the files added from
		// the project configurations also land in the HAL group.
		List<String> allsourcesFile=m_sHalSourceFilesNameList;
		for (ProjectConfig prjConfig : projectConfigs ) {
			if (prjConfig.getM_sHalSourceFilesNameList()!=null)
							m_sHalSourceFilesNameList.addAll(prjConfig.getM_sHalSourceFilesNameList());
		}
		allsourcesFile.addAll(allsourcesFile);
		m_clHalGroup = new Group(m_sMcuFamily + "_HAL_Driver",allsourcesFile, true);
		
		List<String> utilitiesfiles = new ArrayList<>();
		
		for(String f : allsourcesFile){
			// The firmware relative path is removed first, e.g. "../../Utilities/a.c" with path
			// "../../" becomes "Utilities/a.c" and counts as a utility.
			if(f.replace(getFWRelativePathToProjectRoot(), "").startsWith("Utilities"))
				utilitiesfiles.add(f);
		}
		if(!utilitiesfiles.isEmpty())
			m_clUtilitiesGroup = new Group("Utilities", utilitiesfiles, true);
		
		/*****************************************************************************************
		 * Add Hierarchical Group for all IP in a Hierarchical Group
		 *****************************************************************************************/
		if( !(ipUsedHierarchicalGroup.isEmpty())) {
			// for all IPs used and in a hierarchical group
			for(IP ip : ipUsedHierarchicalGroup) {
				// Create hierarchical Group
				createHierarchicalGroup( ip);
			}
		}

	}

	/**
	 * Middleware groups go to clGroupList and a Service group replaces m_clCommonGroup; any other
	 * IP returns false with no group built.
	 */
	private boolean createHierarchicalGroup(IP ip) {
		Group group = null;
		if(ip instanceof Middleware) {
			group = new Group(ip.getName(),new ArrayList(),true);
			clGroupList.add(group);
		}else if (ip instanceof Service)  {
			group = new Group(ip.getName(),new ArrayList(),true);
			m_clCommonGroup = group;
			
		} else
			return false;
		
		/*****************************************************************************************
		 * Parse GPDSC File GroupReference to get Components
		 *****************************************************************************************/
	
		Map<String, RefComponent> gpdscRefComponents = CodeGenerator.getListOfComponentForHierarchicalGroup();	
		
		RefComponent gpdscRefComponent = null;
		String cGroupContext = "";
		List<RefComponent> refComponents = ip.getListOfRefComponents();
		for(RefComponent refComponent : refComponents) {
			String cClass = refComponent.getcClass();
			// HAL components get no sub-group here.
			if(cClass.contentEquals("HAL"))
				continue;
			String cGroup = refComponent.getCgroup();
			List<SubComponent> subComponents = refComponent.getSubComponents();
			for (String key : gpdscRefComponents.keySet()) {
				String keyMW =key;
				if (CodeGenerator.isMCUMultiContext() && key.split("#").length>1)
				{
					keyMW = key.split("#")[1];
				}							
				else 
					keyMW = key;
					 
				// cGroupContext keeps the full key, including any context prefix, so the lookup
				// below uses the map's own key.
				if (keyMW.contentEquals(cGroup)) 
					{
					cGroupContext = key;
					break;	
					}
			}

			
			if(gpdscRefComponents.get(cGroupContext) != null) {
				gpdscRefComponent = gpdscRefComponents.get(cGroupContext);
				List<String> files = gpdscRefComponent.getFilesList(getFWRelativePathToProjectRoot());
				if(!files.isEmpty()) {
					Group mwGroup1 = new Group(cGroup,gpdscRefComponent.getFilesList(getFWRelativePathToProjectRoot()), false);
					group.addSubGroups(mwGroup1);
				}
			}
			
			if(!subComponents.isEmpty()) {
				for(SubComponent subComponent : subComponents) {
					String cSub = subComponent.getcSub();
					subComponent.getcVariant();
					// Sub-component keys read "<ip name>:<cSub>", prefixed with "#" on a
					// multi-context MCU, e.g. "#X:Core".
					String key = ""; 
					if (CodeGenerator.isMCUMultiContext()) 
						key = "#";
					
					if ( gpdscRefComponents.get(key+ip.getName()+":"+cSub) != null){
						gpdscRefComponent = gpdscRefComponents.get( key+ip.getName()+":"+cSub);
						List<String> files = gpdscRefComponent.getFilesList(getFWRelativePathToProjectRoot());
						if(!files.isEmpty()) {
							Group subGroup = null;
							Group newSubGroup = new Group(cSub,gpdscRefComponent.getFilesList(
											getFWRelativePathToProjectRoot()), false);
							// A sub-component needs the sub-group of its Cgroup, which exists only
							// if that component had files.
							if (group.getSubGroup(cGroup) != null )
								 subGroup = group.getSubGroup(cGroup);
							if(subGroup != null)
								subGroup.addSubGroups(newSubGroup);
							else
								return false;
						}
					}
				}
			}
		}

		
		return true;
	}
}
