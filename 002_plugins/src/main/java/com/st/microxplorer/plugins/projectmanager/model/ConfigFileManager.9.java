package com.st.microxplorer.plugins.projectmanager.model;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Collects toolchain source groups (HAL, device driver, BSP, utilities, documentation) and the
 * per-context source file lists.
 */
public class ConfigFileManager implements EngineConstants {

	private ProjectSettings m_clProjectSettings;

	static final Logger log = LogManager.getLogger(ConfigFileManager.class.getName());
	
	private String m_sMcuFamily = "";

	private Group m_clHalGroup;
	private List<Group> bspComponentGroupList;
	private Group bspComponentGroup;
	private List<Group> deviceDriverGroupList;
	private Group deviceDriverGroup;

	private Group utilitiesGroup;

	private List<ProjectConfig> projectConfigs = new ArrayList<ProjectConfig>();
	/**
	 * Maps a context configuration name to its source files in backslash form, each appearing once
	 * per key.
	 */
	private HashMap<String, List<String>> m_sConfigFiles = new HashMap<String, List<String>>();

	/**
	 * Adds middleware sources to groups named from each component key and records them,
	 * backslash-separated, under this context's configuration entry. Header files are never added.
	 */
	private void prepareToolChainGroups(String contextShortName, String path, List<Group> groups, String folder,
			String name, Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference,
			boolean isDefaultFwLocation, boolean useFolder) {
		String cClass = "";
		String cGroup = "";
		String cSubVariant = "";
		String cSub = "";
		String cVariant = "";
		String groupName = "";
		List<String> mwFilesForCortex = new ArrayList<String>();

		if (folder.endsWith("/") == false) {
			folder = folder + "/";
		}

		path = path.replace("\\", "/");
		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "/";
		}

		// Copy-and-reference at the default firmware location replaces path by the folder; at a
		// custom location the folder is dropped so only path prefixes the files. Both run after
		// the trailing-slash normalization, so the swapped values keep their slashes.
		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = folder;
		} else if (isLibraryCopyReference && isDefaultFwLocation == false) {
			folder = "";
		}

		for (String cmpByGroup : componentByGroup.keySet()) {
			List<String> files = componentByGroup.get(cmpByGroup);
			// The key is a colon-separated class path; only 2, 3 or 4 parts map to a group, e.g.
			// "A:B:C" gives group name "A/B/C". Any other count leaves clGroup null and the key's
			// files are skipped.
			String[] groupList = cmpByGroup.split(":");
			Group clGroup = null;
			groupList = removePatchMicrium(groupList);
			
			switch (groupList.length) {
			case 2:
				cClass = groupList[0];
				cGroup = groupList[1];
				groupName = cClass + "/" + cGroup;
				clGroup = getGroup(groups, path, folder, name, groupName);

				break;

			case 3:
				cClass = groupList[0];
				cGroup = groupList[1];
				cSubVariant = groupList[2];
				groupName = cClass + "/" + cGroup + "/" + cSubVariant;
				clGroup = getGroup(groups, path, folder, name, groupName);

				break;
			case 4:
				cClass = groupList[0];
				cGroup = groupList[1];
				cSub = groupList[2];
				cVariant = groupList[3];
				groupName = cClass + "/" + cGroup + "/" + cSub + "/" + cVariant;
				clGroup = getGroup(groups, path, folder, name, groupName);

				break;
			default:
				break;
			}
			if (clGroup != null) {

				for (String fileName : files) {

					fileName = fileName.replace("\\", "/");

					if (fileName.endsWith(".h")) {
						continue;
					}

					if (useFolder) {
						// An empty result falls back to the unchanged file name under path +
						// folder.
						String newFileName = this.updateSuffixFileName(folder, fileName);
						if (!newFileName.isEmpty()) {
							String file = path + folder + newFileName;
							clGroup.addSourceFileName(file);

							// replaceAll takes a regex and a replacement, and "\\\\" in source is
							// a replacement meaning one literal backslash, so "Middlewares/x/y.c"
							// becomes "Middlewares\x\y.c".
							String fileForCortex = file.replaceAll("/", "\\\\");
							mwFilesForCortex.add(fileForCortex);
						} else {
							String file = path + folder + fileName;
							clGroup.addSourceFileName(file);

							String fileForCortex = file.replaceAll("/", "\\\\");
							mwFilesForCortex.add(fileForCortex);
						}
					} else {
						String file = path + fileName;
						clGroup.addSourceFileName(file);

						String fileForCortex = file.replaceAll("/", "\\\\");
						mwFilesForCortex.add(fileForCortex);
					}
				}
			}
		}

		String config ;
		// Per-context file lists are keyed by the context name in a multi-cube structure,
		// otherwise by "Cortex" plus the short name, e.g. "M4" gives "CortexM4".
		if(CodeGenerator.isMultiCubeProjectStructure()){
			config = MxSystem.getMxMcu().getContextByShortName(contextShortName).getName();
		}else{
			config ="Cortex"+contextShortName;
		}

		// Merges into the list already stored for this context, keeping order and skipping exact
		// duplicates; the put is needed when the list is newly created.
		List<String> filesForCortex = m_sConfigFiles.get(config);
		if (filesForCortex == null) {
			filesForCortex = new ArrayList<String>();
		}
		for (String mwFileForCortex : mwFilesForCortex) {
			if (filesForCortex.contains(mwFileForCortex) == false) {
				filesForCortex.add(mwFileForCortex);
			}
		}
		m_sConfigFiles.put(config, filesForCortex);

	}

	/**
	 * Builds the single shared HAL driver group; no context is involved, so nothing is added to
	 * the per-context file lists.
	 */
	private void prepareToolChainGroupsForSTDriver(String path, String folder,
			Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation,
			boolean useFolder) {
		List<String> newFiles = new ArrayList<String>();

		if (folder.endsWith("/") == false) {
			folder = folder + "/";
		}

		path = path.replace("\\", "/");
		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "/";
		}

		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = folder;
		} else if (isLibraryCopyReference && isDefaultFwLocation == false) {
			folder = "";
		}

		Set<String> keys = componentByGroup.keySet();
		for (String cmpByGroup : keys) {

			List<String> files = componentByGroup.get(cmpByGroup);
			for (String fileName : files) {
				if (fileName.endsWith(".h")) {
					continue;
				}
				fileName = fileName.replace("\\", "/");

				String tmpFileName = "";
				if (useFolder) {
					// Argument order is file then folder, the reverse of updateSuffixFileName.
					tmpFileName = updateSuffixPathName(fileName, folder);
				} else {
					tmpFileName = fileName;
				}
				String newFileName = path + tmpFileName;

				// Only ".c" files enter the HAL group, and each only once per call.
				if (newFileName.endsWith(".c")) {
					if (!newFiles.contains(newFileName)) {
						newFiles.add(newFileName);
					}
				}
			}

		}
		if (newFiles.isEmpty() == false) {
			// The HAL group is created once, named from the MCU family with "_HAL_Driver"; later
			// calls append to it.
			if (m_clHalGroup == null) {
				m_clHalGroup = new Group(m_sMcuFamily + "_HAL_Driver", newFiles, true);
			} else {
				m_clHalGroup.addSourceFilesNameList(newFiles);
			}
		}
	}

	/**
	 * Prepare the group for the tool chain generation
	 *
	 * @param contextShortName the context short name of MCU
	 * @param path the full path of the file location
	 * @param folder Directory default FW source files
	 * @param componentByGroup the files to add to ToolChain groups
	 * @param isLibraryCopyReference true in case of copy and reference
	 * @param isDefaultFwLocation true if default FW location
	 * @param useFolder true to use the sub folders
	 */
	private void prepareToolChainGroupsForDriver(String contextShortName, String path, String folder,
			Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation,
			boolean useFolder) {

		List<String> newFiles = new ArrayList<String>();

		if (folder.endsWith("/") == false) {
			folder = folder + "/";
		}

		path = path.replace("\\", "/");
		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "/";
		}

		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = folder;
		} else if (isLibraryCopyReference && isDefaultFwLocation == false) {
			folder = "";
		}

		Set<String> keys = componentByGroup.keySet();
		for (String cmpByGroup : keys) {

			List<String> files = componentByGroup.get(cmpByGroup);
			for (String fileName : files) {
				if (fileName.endsWith(".h")) {
					continue;
				}
				fileName = fileName.replace("\\", "/");

				String tmpFileName = "";
				if (useFolder) {
					tmpFileName = updateSuffixPathName(fileName, folder);
				} else {
					tmpFileName = fileName;
				}
				String newFileName = path + tmpFileName;

				if (newFileName.endsWith(".c")) {
					if (!newFiles.contains(newFileName)) {
						newFiles.add(newFileName);
					}
				}
			}

		}

		if (newFiles.isEmpty() == false) {
			if (deviceDriverGroup == null) {
				deviceDriverGroup = new Group("OtherVendor", newFiles, false);
			} else {
				deviceDriverGroup.addSourceFilesNameList(newFiles);
			}
		}
		// deviceDriverGroupList has no initializer, so it must be assigned before this method
		// runs. The contains check keeps the shared group in the list only once.
		if (deviceDriverGroup != null) {
			if (deviceDriverGroupList.contains(deviceDriverGroup) == false) {
				log.debug("deviceDriverGroupList size : " + deviceDriverGroupList.size());
				deviceDriverGroupList.add(deviceDriverGroup);
			}
		}

	}

	/**
	 * Prepare the group for the tool chain generation
	 *
	 * @param contextShortName the context short name of MCU
	 * @param path the full path of the file location
	 * @param folder Directory default FW source files
	 * @param componentByGroup the files to add to ToolChain groups
	 * @param isLibraryCopyReference true in case of copy and reference
	 * @param isDefaultFwLocation true if default FW location
	 * @param useFolder true to use the sub folders
	 */
	private void prepareToolChainGroupsForBspComponent(String contextShortName, String path, String folder,
			Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation,
			boolean useFolder) {

		if (folder.endsWith("/") == false) {
			folder = folder + "/";
		}

		path = path.replace("\\", "/");
		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "/";
		}

		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = folder;
		} else if (isLibraryCopyReference && isDefaultFwLocation == false) {
			folder = "";
		}

		Group groupForCore = null;

		Set<String> keys = componentByGroup.keySet();
		List<String> bspFilesForCortex = new ArrayList<String>();
		for (String cmpByGroup : keys) {

			List<String> files = componentByGroup.get(cmpByGroup);

			List<String> newFiles = new ArrayList<String>();
			for (String fileName : files) {
				if (fileName.endsWith(".h")) {
					continue;
				}
				fileName = fileName.replace("\\", "/");

				String tmpFileName = "";
				if (useFolder) {
					tmpFileName = updateSuffixPathName(fileName, folder);
				} else {
					tmpFileName = fileName;
				}
				String newFileName = path + tmpFileName;
				newFiles.add(newFileName);
			}
			bspFilesForCortex.addAll(newFiles);
			// The BSP group starts with no files of its own; component sources go into its
			// "Components" subgroup, created on first use and appended to afterwards.
			if (bspComponentGroup == null) {
				bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);
				bspComponentGroup.addSubGroups("Components", "/", newFiles);
			} else {
				if (bspComponentGroup.getSubGroup("Components") != null) {
					groupForCore = bspComponentGroup.getSubGroup("Components");
					groupForCore.addSourceFilesNameList(newFiles);
				} else {
					bspComponentGroup.addSubGroups("Components", "/", newFiles);
				}

			}
		}

		if (bspComponentGroup != null) {
			if (bspComponentGroupList.contains(bspComponentGroup) == false) {
				log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());
				bspComponentGroupList.add(bspComponentGroup);
			}
		}

		if (bspComponentGroup != null) {
			// With several contexts, the same BSP group instance is attached to every project
			// configuration whose short name matches, at most once each; a configuration with a
			// null list also receives it.
			if (CodeGenerator.isMCUMultiContext()) {
				// get project configuration for contextShortName and add
				// bspComponentGroup
				if (bspComponentGroup != null) {
					for (ProjectConfig prjCfg : this.projectConfigs) {
						if (prjCfg.getContextShortName().contentEquals(contextShortName)) {
							if ((prjCfg.getBspComponentGroupList() == null)
									|| (prjCfg.getBspComponentGroupList().contains(bspComponentGroup) == false)) {
								prjCfg.addBspComponentGroupList(bspComponentGroup);
							}
						}
					}
				}
			}
		}

		// An empty short name leaves the per-context file lists untouched.
		if (!contextShortName.isEmpty()) {
			
			String config ;
			if(CodeGenerator.isMultiCubeProjectStructure()){
				config = MxSystem.getMxMcu().getContextByShortName(contextShortName).getName();
			}else{
				config ="Cortex"+contextShortName;
			}

			List<String> filesForCortex = m_sConfigFiles.get(config);
			if (filesForCortex == null) {
				filesForCortex = new ArrayList<String>();
			}
			for (String cmsisFile : bspFilesForCortex) {
				cmsisFile = cmsisFile.replaceAll("/", "\\\\");
				if (filesForCortex.contains(cmsisFile) == false) {
					filesForCortex.add(cmsisFile);
				}
			}
			m_sConfigFiles.put(config, filesForCortex);
		}
	}

	/**
	 * Prepare the group for the tool chain generation
	 *
	 * @param contextShortName the context short name of MCU
	 * @param path the full path of the file location
	 * @param folder Directory default FW source files
	 * @param componentByGroup the files to add to ToolChain groups
	 * @param isLibraryCopyReference true in case of copy and reference
	 * @param isDefaultFwLocation true if default FW location
	 * @param useFolder true to use the sub folders
	 */
	private boolean prepareToolChainGroupsForBspBoard(String contextShortName, String path, String folder,
			String myBoardName, Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference,
			boolean isDefaultFwLocation, boolean useFolder) {
		// result is never set to false, so this always returns true.
		boolean result = true;
		List<String> bspComponentFiles = new ArrayList<String>();
		HashMap<String, List<String>> bspBoardFiles = new HashMap<String, List<String>>();
		List<String> bspFilesForCortext = new ArrayList<String>();

		if (folder.endsWith("/") == false) {
			folder = folder + "/";
		}

		path = path.replace("\\", "/");
		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "/";
		}

		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = folder;
		} else if (isLibraryCopyReference && isDefaultFwLocation == false) {
			folder = "";
		}

			for (String cmpByGroup : componentByGroup.keySet()) {
				List<String> files = componentByGroup.get(cmpByGroup);

				List<String> newBoardFiles = new ArrayList<String>();
				for (String fileName : files) {
					if (fileName.endsWith(".h")) {
						continue;
					}
					fileName = fileName.replace("\\", "/");

					String tmpFileName = "";
					if (useFolder) {
						tmpFileName = updateSuffixPathName(fileName, folder);
					} else {
						tmpFileName = fileName;
					}

					// Components must be tested before the broader "Drivers/BSP/" match, because
					// every component path also contains "Drivers/BSP/"; swapping the tests would
					// file component sources under the board subgroup. Files matching neither
					// pattern are dropped.
					if (tmpFileName.contains("Drivers/BSP/Components/")) {
						bspComponentFiles.add(path + tmpFileName);
						bspFilesForCortext.add(path + tmpFileName);
					} else if (tmpFileName.contains("Drivers/BSP/")) {
						if (bspBoardFiles.containsKey(myBoardName)) {
							bspBoardFiles.get(myBoardName).add(path + tmpFileName);
							bspFilesForCortext.add(path + tmpFileName);
						} else {
							if (!myBoardName.isEmpty()) {
								newBoardFiles.add(path + tmpFileName);
								bspBoardFiles.put(myBoardName, newBoardFiles);
								bspFilesForCortext.add(path + tmpFileName);
							} else {
								newBoardFiles.add(path + tmpFileName);
								bspBoardFiles.put(myBoardName, newBoardFiles);
								bspFilesForCortext.add(path + tmpFileName);
							}
						}
					}
				}
				// bspComponentFiles and bspBoardFiles accumulate across keys, so each iteration
				// passes the full lists gathered so far to addSubGroups, not just this key's
				// files.
				if (bspComponentGroup == null) {
					bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);
				}
				if (!bspComponentFiles.isEmpty()) {
					bspComponentGroup.addSubGroups("Components", "/", bspComponentFiles);
				}
				if (!bspBoardFiles.isEmpty()) {
					Set<String> boardKey = bspBoardFiles.keySet();
					for (String key : boardKey) {
						bspComponentGroup.addSubGroups(key, "/", bspBoardFiles.get(key));
					}
				}
			}

			if (bspComponentGroup != null) {
				if (bspComponentGroupList.contains(bspComponentGroup) == false) {
					log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());
					bspComponentGroupList.add(bspComponentGroup);
				}
			}

		if (bspComponentGroup != null) {
			if (CodeGenerator.isMCUMultiContext()) {
				// get project configuration for contextShortName and add
				// bspComponentGroup
				if (bspComponentGroup != null) {
					for (ProjectConfig prjCfg : this.projectConfigs) {
						if (prjCfg.getContextShortName().contentEquals(contextShortName)) {
							if ((prjCfg.getBspComponentGroupList() == null)
									|| (prjCfg.getBspComponentGroupList().contains(bspComponentGroup) == false)) {
								prjCfg.addBspComponentGroupList(bspComponentGroup);
							}
						}
					}
				}
			}
		}

		if (bspComponentGroup != null && !contextShortName.isEmpty()) {
			
			String config ;
			if(CodeGenerator.isMultiCubeProjectStructure()){
				config = MxSystem.getMxMcu().getContextByShortName(contextShortName).getName();
			}else{
				config ="Cortex"+contextShortName;
			}
			// Records which context configuration pulled in the BSP group.
			bspComponentGroup.setIncludedFrom(config);

			List<String> filesForCortex = m_sConfigFiles.get(config);
			if (filesForCortex == null) {
				filesForCortex = new ArrayList<String>();
			}
			for (String bspFileForCortext : bspFilesForCortext) {
				bspFileForCortext = bspFileForCortext.replaceAll("/", "\\\\");
				if (filesForCortex.contains(bspFileForCortext) == false) {
					filesForCortex.add(bspFileForCortext);
				}
			}
			m_sConfigFiles.put(config, filesForCortex);
		}

		return result;
	}

	/**
	 * Prepare the group for the tool chain generation
	 *
	 * @param contextShortName the context short name of MCU
	 * @param path the full path of the file location
	 * @param folder Directory default FW source files
	 * @param componentByGroup the files to add to ToolChain groups
	 * @param isLibraryCopyReference true in case of copy and reference
	 * @param isDefaultFwLocation true if default FW location
	 * @param useFolder true to use the sub folders
	 */
	private boolean prepareToolChainGroupsForUtilities(String contextShortName, String path, String folder,
			Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation,
			boolean useFolder) {
		boolean result = true;
		List<String> utitilitiesFiles = new ArrayList<String>();

		if (folder.endsWith("/") == false) {
			folder = folder + "/";
		}

		path = path.replace("\\", "/");
		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "/";
		}

			for (String cmpByGroup : componentByGroup.keySet()) {
				
					List<String> files = componentByGroup.get(cmpByGroup);
					for (String fileName : files) {
						if (fileName.endsWith(".h")) {
							continue;
						}
						fileName = fileName.replace("\\", "/");
						String tmpFileName = "";
						if (useFolder) {
							tmpFileName = updateSuffixPathName(fileName, folder);
						} else {
							tmpFileName = fileName;
						}
						// Files whose path lacks "Utilities" are placed under it, e.g. "Log/log.c"
						// becomes path + "Utilities/Log/log.c". Unlike the other preparers, the
						// copy-and-reference flags never alter path or folder here.
						if (!tmpFileName.contains("Utilities")) {
							utitilitiesFiles.add(path + "Utilities" + "/" + tmpFileName);
						} else {
							utitilitiesFiles.add(path + tmpFileName);
						}
					}

				if (utilitiesGroup == null) {
					utilitiesGroup = new Group("Utilities", new ArrayList<String>(), true);
				}
				List<String> tmp = new ArrayList<>();
				// utitilitiesFiles also accumulates across keys, so every iteration converts and
				// adds all files collected so far, not only this key's.
				if (!utitilitiesFiles.isEmpty()) {
					for (String s : utitilitiesFiles) {
						s = s.replaceAll("/", "\\\\");
						tmp.add(s);
					}
					utilitiesGroup.addSourceFilesNameList(tmp);
				}
			}

		if (utilitiesGroup != null && !contextShortName.isEmpty()) {
			
			String config ;
			if(CodeGenerator.isMultiCubeProjectStructure()){
				config = MxSystem.getMxMcu().getContextByShortName(contextShortName).getName();
			}else{
				config ="Cortex"+contextShortName;
			}
			
			utilitiesGroup.setIncludedFrom(config);

			List<String> filesForCortex = m_sConfigFiles.get(config);
			if (filesForCortex == null) {
				filesForCortex = new ArrayList<String>();
			}
			for (String utilitiesFileForCortext : utitilitiesFiles) {
				utilitiesFileForCortext = utilitiesFileForCortext.replaceAll("/", "\\\\");
				if (filesForCortex.contains(utilitiesFileForCortext) == false) {
					filesForCortex.add(utilitiesFileForCortext);
				}
			}
			m_sConfigFiles.put(config, filesForCortex);
		}
		return result;
	}

	/**
	 * Prepare the group for the tool chain generation
	 *
	 * @param contextShortName the context short name of MCU
	 * @param path the full path of the file location
	 * @param folder Directory default FW source files
	 * @param docFiles the documentation files to add to ToolChain groups
	 * @param isLibraryCopyReference true in case of copy and reference
	 * @param isDefaultFwLocation true if default FW location
	 * @param useFolder true to use the sub folders
	 */
	private void prepareToolChainGroupsForDoc(String contextShortName, String path, List<Group> groups,
			String projectPath, String folder, String name, Map<String, List<String>> docFiles,
			boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder, boolean isAnApplication) {
		String groupName = "";
		String repositoryFolder = folder;

		// Documentation folders end with a backslash, while path itself has been converted to
		// forward slashes.
		if (folder.endsWith("/") == false) {
			folder = folder + "\\";
		}

		path = path.replace("\\", "/");

		if ((path.isEmpty() == false) && (path.endsWith("/") == false)) {
			path = path + "\\";
		}

		if (repositoryFolder.endsWith("/") == false) {
			repositoryFolder = repositoryFolder + "\\";
		}
		
		// Here copy-and-reference at the default location clears path entirely instead of
		// replacing it by the folder.
		if (isLibraryCopyReference && isDefaultFwLocation) {
			path = "";
		} else if (isLibraryCopyReference && isDefaultFwLocation == false) {
			folder = "";
		}

		if (docFiles != null && !docFiles.isEmpty()) {
			Group clGroup = null;
			String docFolder = "";
			groupName = "Documentation";
			Set<String> keys = docFiles.keySet();
			for (String key : keys) {
				List<String> files = docFiles.get(key);
				for (String file : files) {
					// Only names containing ".txt" anywhere are added; all other documentation
					// files are ignored.
					if (file.contains(".txt")) {
						// The group is looked up with the original folder, which the
						// copy-and-reference clearing above leaves unchanged.
						clGroup = getGroup(groups, path, repositoryFolder, name, groupName);
						String fileName = "";
						if (isLibraryCopyReference && isAnApplication == false) {
							docFolder = folder;
							fileName = path + docFolder + file;
							clGroup.addSourceFileName(fileName);
						} else {
							fileName = file;
							fileName = fileName.replace("\\", "/");
							if (useFolder && isAnApplication == false) {
								String newFileName = this.updateSuffixFileName(folder, fileName);
								if (!newFileName.isEmpty()) {
									clGroup.addSourceFileName(path + folder + newFileName);
								} else {
									clGroup.addSourceFileName(path + fileName);
								}
							} else if (isAnApplication == true) {
								String docFilename = "";
								// Application documents keep only the last path segment, e.g.
								// "Projects/App/readme.txt" becomes "readme.txt".
								if (fileName.contains("/")) {
									String[] s = fileName.split("/");
									int length = s.length;
									docFilename = s[length - 1];
								} else {
									docFilename = fileName;
								}
								if (isLibraryCopyReference == true) {
									// STM32CubeIDE gets the bare name, other toolchains
									// "../readme.txt". path is overwritten for the rest of the
									// loop; since isAnApplication is fixed per call, every later
									// file takes this branch too.
									if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
										path = "";
									} else {
										path = "../";
									}
									clGroup.addSourceFileName(path + docFilename);
								} else {
									// Without copy-and-reference the document is taken from the
									// project directory.
									clGroup.addSourceFileName(projectPath + "/" + docFilename);
								}
							} else {
								clGroup.addSourceFileName(path + fileName);
							}
						}
					}
				}
			}
		}
	}
}
