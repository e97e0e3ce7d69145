package com.st.microxplorer.plugins.projectmanager.model;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.xml.xpath.XPathExpressionException;

import stm32Families.Families;

/**
 * Works out which source files, include paths and defines from the previous generation are no
 * longer needed, by comparing the previous lists against the current HAL, Mx, API and third-party
 * lists.
 */
public class ConfigFileManager implements EngineConstants {

	private List<String> m_sHalIncludePathList;
	private List<String> m_sHalSourceFilesNameList;
	private List<String> m_sMxIncludePathNameList;
	private List<String> m_sMxSourceFilesNameList;

	private List<String> m_sPreviousSourceFiles;
	private List<String> m_sPreviousIncludePaths;
	private List<String> m_sPreviousCDefines;
	private List<String> m_sPreviousADefines;
	private List<String> m_sPreviousLDefines;

	private Map<String,List<String>> m_MapPreviousSourceFiles;
	private Map<String,List<String>> m_MapPreviousCDefines;
	private Map<String,List<String>> m_MapPreviousADefines;

	private List<String> SourceFilesToRemove;
	private List<String> IncludePathsToRemove;
	private List<String> cDefineToRemove;
	private List<String> aDefineToRemove;
	private List<String> lDefineToRemove;

	private Map<String,List<String>> mapSourceFilesToRemove;
	private Map<String,List<String>> mapcDefineToRemove;
	private Map<String,List<String>> mapaDefineToRemove;
	
	private List<String> m_sCdefinesList;
	private List<String> m_sAdefinesList;
	private List<String> m_sLdefinesList;

	private List<String> m_sApiIncludePathList;
	private List<String> m_sPreviousApiIncludePathList;
	
	private ProjectSettings m_clProjectSettings;
	private ToolchainGenerator m_clToolchainGenerator; 

	private String CMSISPath;
	private String m_sIdeName;
	
	private String m_sSystemFilePath ="";
	private Map<String,String> startupFilesForIde = new HashMap<String, String>();;

	private Vector<String> defaultMcuDefines = null;
	private int m_iIdeIndex;

	private HashMap<String,Map<String,String>> m_sThirdPartyProjectFolders = new HashMap<>();

	private Map<String,Map<String,List<String>>> m_sListOfPreviousThirdPartyFiles = new HashMap<>();
	private Map<String,Map<String,List<String>>> m_sListOfUsedThirdPartyFiles = new HashMap<>();
	
	private String m_sPreviousThirdPartyDocFile = ""; // format is ';' separator
	private List<ProjectConfig> projectConfigs = new ArrayList<>();
	
	/**
	 * Rebuilds SourceFilesToRemove from scratch. The per-context map is filled only when there are
	 * two or more project configs; with zero or one config it stays empty.
	 */
	@SuppressWarnings("null")
	private void CalculateFileToRemove()
	{

		SourceFilesToRemove.clear();
		mapSourceFilesToRemove = new HashMap<>();
		int configSize = projectConfigs.size();
		// multiConfig is 1 only for two or more configs. A single config is handled by the flat
		// lists alone.
		int multiConfig = configSize > 1 ? 1 : 0;
		switch(multiConfig)
		{
			case 1:
				for (ProjectConfig prjConfig : projectConfigs) 
				{
					List<String> sourceToRemove = new ArrayList<>();
					try {
						if(m_clProjectSettings.getTargetToolchain().contains("MDK-ARM")) {

							Vector<String> defaultMcuDefines = Families.getDefaultDefines(MxSystem.getMxMcu().getName(), m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());

							// Only a result of exactly two defines is used, and index 1 names the
							// startup file. For example, define "ABC1" gives
							// ".../Templates/arm/startup_abc1.s".
							if(null != defaultMcuDefines && defaultMcuDefines.size() == 2) {
								String cDefine = defaultMcuDefines.get(1);
								String oldStartupFilePath = CMSISPath + "/Device/ST/"+CodeGenerator.getCubeFWPrefix()+"xx/Source/Templates/arm/startup_"+cDefine.toLowerCase()+".s";
								if(null != oldStartupFilePath && oldStartupFilePath.contains("startup_"))
								{
									// Separators are converted so the entry matches paths stored
									// with the platform separator.
									sourceToRemove.add(oldStartupFilePath.replace("/", fileSeparator));
								}
							}
						}
					}
					catch (IOException | XPathExpressionException e) {
						
					}
					// Each config context needs an entry in m_MapPreviousSourceFiles, because
					// get() returning null here throws NullPointerException.
					m_MapPreviousSourceFiles.get(prjConfig.getContext()).forEach(file ->{
						String previous_startupFile = startupFilesForIde.get(m_sIdeName);

						// If the project is not loaded and a startup file is recorded for this
						// IDE, only that exact file is kept. Otherwise every path containing
						// "startup" is kept unless removestartup() allows removing it.
						if(!m_clProjectSettings.isProjectLoaded() && previous_startupFile!=null && !previous_startupFile.isEmpty())
						{
							if(!prjConfig.getM_sHalSourceFilesNameList().contains(file) && !prjConfig.getM_sMxSourceFilesNameList().contains(file) && !m_sSystemFilePath.equals(file) && !previous_startupFile.equals(file))
							{
								sourceToRemove.add(file.replace("/", fileSeparator));
							}
						}
						else
						{
							if(!prjConfig.getM_sHalSourceFilesNameList().contains(file) && !prjConfig.getM_sMxSourceFilesNameList().contains(file) && !m_sSystemFilePath.equals(file) && (!file.contains("startup") || removestartup()))
							{
								sourceToRemove.add(file.replace("/", fileSeparator));
							}
						}
					});
					// The returned list is the shared SourceFilesToRemove, so this call also
					// appends to it. The copy into the per-context list skips duplicates.
					List<String> ThirdPartyFileToRemove = calculateThirdPartyFileToRemove();
					for(String s: ThirdPartyFileToRemove)
					{
						if (!sourceToRemove.contains(s))
						{
							sourceToRemove.add(s);
						}
					}
					
					mapSourceFilesToRemove.put(prjConfig.getContext(), sourceToRemove) ;
				}
				break;
			default:
				break;
			
		}
		try {
			if(m_clProjectSettings.getTargetToolchain().contains("MDK-ARM")) {

				Vector<String> defaultMcuDefines = Families.getDefaultDefines(MxSystem.getMxMcu().getName(), m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
				if(null != defaultMcuDefines && defaultMcuDefines.size() == 2) {
					String cDefine = defaultMcuDefines.get(1);
					
					String oldStartupFilePath = CMSISPath + "/Device/ST/"+CodeGenerator.getCubeFWPrefix()+"xx/Source/Templates/arm/startup_"+cDefine.toLowerCase()+".s";

					if(null != oldStartupFilePath && oldStartupFilePath.contains("startup_"))
					{
						
						SourceFilesToRemove.add(oldStartupFilePath.replace("/", fileSeparator));
						
					}
				}
			}
		}
		catch (IOException | XPathExpressionException e) {
				
		}

		for(String file:m_sPreviousSourceFiles)
		{
						String previous_startupFile = startupFilesForIde.get(m_sIdeName);

			if(!m_clProjectSettings.isProjectLoaded() && previous_startupFile!=null && !previous_startupFile.isEmpty())
			{
				if(!m_sHalSourceFilesNameList.contains(file) && !m_sMxSourceFilesNameList.contains(file) && !m_sSystemFilePath.equals(file) && !previous_startupFile.equals(file))
				{
					SourceFilesToRemove.add(file.replace("/", fileSeparator));
				}
			}
			else
			{
				// The HAL list is checked with both separator forms, because previous paths may
				// use either form.
				if(!m_sHalSourceFilesNameList.contains(file) && !m_sHalSourceFilesNameList.contains(file.replace(fileSeparator, "/")) && !m_sMxSourceFilesNameList.contains(file) && !m_sSystemFilePath.equals(file) && (!file.contains("startup") || removestartup()))
				{
					SourceFilesToRemove.add(file.replace("/", fileSeparator));

				}
			}

		}
		// Only repeated STM32_WPAN middleware paths come back, already converted to backslashes.
		Set<String> previoushalduplicate = findDuplicates(m_sPreviousSourceFiles);		
		for(String sa : previoushalduplicate) {
			// The repository folder has "//" collapsed and the relative "..\" prefix removed. For
			// example, "C:/Repo//" and "..\Middlewares\a.c" give "C:/Repo/Middlewares\a.c".
			String absolutpath = m_clProjectSettings.getRepositoryFolder().replace("//", "/")+ sa.replace("..\\", "");
			File f = new File(absolutpath);
			if(f.exists()) {
				// A file is listed only if it exists. For this toolchain only relative duplicates
				// are listed, by absolute path; other toolchains list the entry as stored.
				if(m_clProjectSettings.getTargetToolchain().contentEquals("STM32CubeIDE")) {
					if(sa.contains("..")) {
						SourceFilesToRemove.add(absolutpath);
					}
				}else {
					SourceFilesToRemove.add(sa);
				}
			}
		}

		calculateThirdPartyFileToRemove();
	}

	/**
	 * Returns the second and later occurrences of paths that contain both "Middlewares" and
	 * "STM32_WPAN", with '/' turned into '\'. For example, "M/Middlewares/STM32_WPAN/x.c" listed
	 * twice gives {"M\Middlewares\STM32_WPAN\x.c"}. An empty list gives an empty set.
	 */
	public Set<String> findDuplicates(List<String> listContainingDuplicates) { 
		final Set<String> setToReturn = new HashSet<String>(); 
		final Set<String> set1 = new HashSet<String>();
		for (String s : listContainingDuplicates)
		{
			if (!set1.add(s) && s.contains("Middlewares") && s.contains("STM32_WPAN")) {
				String ss = s.replace("/","\\");
			    setToReturn.add(ss);
			}
		}
		return setToReturn; 
	} 

	private void CalculateIncludeToRemove()
	{
		int configSize = projectConfigs.size();
		int multiConfig = configSize > 1 ? 1 : 0;
		switch(multiConfig)
		{
			case 1:
				for (ProjectConfig prjConfig : projectConfigs) 
				{
					List<String> defToRemove = new ArrayList<>();
				}
				break;
			default:
				break;
		}
		IncludePathsToRemove.clear();
		for (String incPath : m_sPreviousIncludePaths)
		{
			// HAL include paths are matched in all three separator forms, while Mx paths are
			// matched only exactly. Entries already listed are skipped.
			if( !IncludePathsToRemove.contains(incPath) && !m_sHalIncludePathList.contains(incPath) && !m_sHalIncludePathList.contains(incPath.replace("\\", "/")) && !m_sHalIncludePathList.contains(incPath.replace("/", "\\")) && !m_sMxIncludePathNameList.contains(incPath) )
			{
				IncludePathsToRemove.add(incPath);

			}
		}
		// The loop runs over a copy because m_sPreviousApiIncludePathList is modified inside it.
		// Removing from the list being iterated would throw ConcurrentModificationException.
		List<String> apiToRemove = new ArrayList<>();
		apiToRemove.addAll(m_sPreviousApiIncludePathList);
		for (String apiIncPath : apiToRemove) {
			if(!m_sApiIncludePathList.contains(apiIncPath) && !IncludePathsToRemove.contains(apiIncPath))
			{
				IncludePathsToRemove.add(apiIncPath);
				// Dropping the path from the previous API list stops it from being reported again
				// on the next run.
				m_sPreviousApiIncludePathList.remove(apiIncPath);
			}
		}




	}

	private void CalculateDefineToRemove()
	{
		cDefineToRemove.clear();
		aDefineToRemove.clear();
		lDefineToRemove.clear();
		mapcDefineToRemove= new HashMap<>();
		mapaDefineToRemove= new HashMap<>();
		int configSize = projectConfigs.size();
		int multiConfig = configSize > 1 ? 1 : 0;
		switch(multiConfig)
		{
			case 1:
				for (ProjectConfig prjConfig : projectConfigs) 
				{
					List<String> defToRemove = new ArrayList<>();

					if(m_MapPreviousCDefines.get(prjConfig.getContext())!=null ) {
						m_MapPreviousCDefines.get(prjConfig.getContext()).forEach(def->{
							if(!prjConfig.getM_sCdefinesList().contains(def)) {
								defToRemove.add(def);

							}
						});
					}
					mapcDefineToRemove.put(prjConfig.getContext(), defToRemove);


					if(m_MapPreviousADefines.get(prjConfig.getContext())!=null) {
						m_MapPreviousADefines.get(prjConfig.getContext()).forEach(def->{
							if(!prjConfig.getM_sAdefinesList().contains(def)) {
								defToRemove.add(def);
							}
						});
					}
					mapaDefineToRemove.put(prjConfig.getContext(), defToRemove);

				}
				break;
			default:
				break;
		}

		// A previous C define is kept if it appears in the global list, in any config's list, or
		// in a config's external define list. A null external list is skipped.
		List<String> allCdefine = new ArrayList<>();
		allCdefine.addAll(m_sCdefinesList);
		for (ProjectConfig prjConfig : projectConfigs) 
		{
			if(prjConfig.getExternalDefineNameList() != null)
				allCdefine.addAll(prjConfig.getExternalDefineNameList());
			allCdefine.addAll(prjConfig.getM_sCdefinesList());
		}
		for (String cDef : m_sPreviousCDefines)
		{
			if (!cDefineToRemove.contains(cDef))
			{
				if (!allCdefine.contains(cDef)){
					cDefineToRemove.add(cDef);
				}

			}
		}

		for (String def : m_sPreviousADefines)
		{
			if (!aDefineToRemove.contains(def))
			{
				if (!m_sAdefinesList.contains(def)){
					aDefineToRemove.add(def);
				}

			}
		}

		for (String def : m_sPreviousLDefines)
		{
			if (!lDefineToRemove.contains(def))
			{
				if (!m_sLdefinesList.contains(def))
				{
					lDefineToRemove.add(def);
				}

			}
		}

		// Default MCU defines are taken back out of the C removal list so they always stay in the
		// project.
		if (null != defaultMcuDefines)
		{
			for (int i = 0 ; i < defaultMcuDefines.size() ; ++i)
			{
				if(cDefineToRemove.contains(defaultMcuDefines.get(i)))
				{
					cDefineToRemove.remove(defaultMcuDefines.get(i));
				}
			}
		}

		// These driver defines are removed whenever the driver is unused, even if they were never
		// recorded as previous defines.
		if(!CodeGenerator.isHALUsed()){
			if(!cDefineToRemove.contains("USE_HAL_DRIVER")) {
				cDefineToRemove.add("USE_HAL_DRIVER");
			}
		}

		if(!CodeGenerator.isLLUsed()){
			if(!cDefineToRemove.contains("USE_FULL_LL_DRIVER")) {
				cDefineToRemove.add("USE_FULL_LL_DRIVER");
			}
		}

		if((CodeGenerator.isDBversionOlderThan("DB.6.0.90") && !isMbedTLSUsed() && !isKMSUsed())) {
			// The exact quoting depends on the IDE index: index 1 uses angle brackets and the
			// others use double quotes. Each form must match the text written earlier.
			if(m_iIdeIndex == 1) {
				if(!cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>")) {
					cDefineToRemove.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>");
				}
			}else {
				if(!cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"")) {
					cDefineToRemove.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"");
				}
			}

		}
		CodeGenerator.getCubeFWPrefix();
		if(!m_clProjectSettings.isHalFullAssert()) {
			// This define is added without a duplicate check. It applies only when HAL is used
			// without LL and full assert is off.
			if(!CodeGenerator.isLLUsed() && CodeGenerator.isHALUsed()) {
				cDefineToRemove.add("USE_FULL_ASSERT=1U");
			}
		}
	}

	/**
	 * Replaces the used third-party files rather than merging with them. putAll copies only the
	 * outer map, so the inner maps stay shared with the caller.
	 */
	public void setNeededFiles(Map<String,Map<String,List<String>>> currentThirdPartyFiles)
	{
		m_sListOfUsedThirdPartyFiles.clear();
		m_sListOfUsedThirdPartyFiles.putAll(currentThirdPartyFiles);
	}

	/**
	 * Appends to SourceFilesToRemove and IncludePathsToRemove and returns SourceFilesToRemove
	 * itself, not a new list.
	 */
	private List<String> calculateThirdPartyFileToRemove() {
		Map<String,Map<String,List<String>>> listOfThirdPartyFilesTmp = new HashMap<>();

		for(String name: m_sListOfPreviousThirdPartyFiles.keySet()) {
			Map<String,String> folderByBundle = m_sThirdPartyProjectFolders.get(name);

			if (m_sListOfUsedThirdPartyFiles.get(name) != null) {
				listOfThirdPartyFilesTmp.put(name, m_sListOfUsedThirdPartyFiles.get(name));
			}

			if(folderByBundle != null) {
				Set<String> keys = folderByBundle.keySet();
				for(String key: keys)
				{
					String folder = folderByBundle.get(key);
					Map<String,List<String>> sPreviousFilesByCategory = m_sListOfPreviousThirdPartyFiles.get(name);

					// An empty folder combined with absolute paths is resolved through the Updater
					// plugin, with backslashes normalized to '/'.
					if(folder.isEmpty() && !isRelativePathShouldBeUsed()) {
						PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
						String repositoryFolder = ((String)m_clUpdater.getSpecificTask(24, name)).replace("\\", "/");

						folder = repositoryFolder;
					}

					boolean isSTM32CubeIDE = false ;
					boolean isUnderRoot = false ;

					if (m_clProjectSettings.getTargetToolchain().contentEquals("STM32CubeIDE") || m_clProjectSettings.getTargetToolchain().contentEquals("VS Code Compatible"))
					{
						isSTM32CubeIDE = true;
					}

					isUnderRoot = m_clProjectSettings.isGeneratingUnderRoot();

					// With relative paths and current files, only the difference is removed and
					// every bundle key is visited. The other three branches stop after the first
					// key.
					if ( (listOfThirdPartyFilesTmp.get(name) != null) && isRelativePathShouldBeUsed())
					{
						Map<String,List<String>> sFilesByCategory = listOfThirdPartyFilesTmp.get(name);
						removePreviousFiles(sPreviousFilesByCategory, sFilesByCategory, folder);
					}
					else if(listOfThirdPartyFilesTmp.get(name) == null)
					{
						removeAllPreviousFiles(sPreviousFilesByCategory, folder);
						break;
					}else if(isSTM32CubeIDE && !isUnderRoot) {
						Map<String,List<String>> sFilesByCategory = listOfThirdPartyFilesTmp.get(name);
						removeNoMoreUsedPreviousFiles(sPreviousFilesByCategory, sFilesByCategory, folder);
						break;
					}
					else
					{
						removeAllPreviousFiles(sPreviousFilesByCategory, folder);
						break;
					}
				}
			}
		}

		// Previous doc files are stored as one ';'-separated string. Each part is added without a
		// duplicate check.
		if(!m_sPreviousThirdPartyDocFile.isEmpty()) {
			String[] allDocs = m_sPreviousThirdPartyDocFile.split(";");
			for(String doc : allDocs) {
				SourceFilesToRemove.add(doc);
			}
		}
		return SourceFilesToRemove;
	}

	private void removeAllPreviousFiles(Map<String, List<String>> previousFilesByCategory, String folder) {
		boolean isRelativePath = isRelativePathShouldBeUsed();

		for (String category : KeyCategoryFilesCte) {
			switch (category) {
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
			case "header": {
				if (previousFilesByCategory.containsKey(category)) {
					List<String> tpFiles = previousFilesByCategory.get(category);
					for (String file : tpFiles) {
						String tmp = file;
						if (!isRelativePath) {
							file = file.replace("../", "");
							if (!folder.endsWith("/")) {
								folder = folder + "/";
							}
						}
						tmp =  tmp.replace("/", fileSeparator);
						// Paths under Middlewares/ST get a leading ".." and are stored with '/'
						// separators.
						if(tmp.startsWith("Middlewares/ST/".replace("/", fileSeparator))) {
							tmp = ".." + fileSeparator + tmp;
						}
						if(!SourceFilesToRemove.contains(tmp)) {
							SourceFilesToRemove.add(tmp.replace(fileSeparator, "/"));
						}
					}
				}
				break;
			}
			case "include": {
				if (previousFilesByCategory.get(category) != null) {
					List<String> includePaths = previousFilesByCategory.get(category);
					for (String includePath : includePaths) {

						// One include entry can hold several paths joined by ';'.
						String [] paths =  includePath.split(";");
						for(String path : paths) {
							if(!IncludePathsToRemove.contains(path)) {
								String tmp = path;
								// For absolute paths, "../" is stripped and the folder is prefixed
								// with a trailing '/'. For example, folder "C:/Repo" and "../Inc"
								// give "C:/Repo/Inc" before the separators are converted.
								if (!isRelativePath) {
									path = path.replace("../", "");
									if (!folder.endsWith("/")) {
										folder = folder + "/";
									}
									tmp = folder + path;
									
								}
								tmp = tmp.replace("/", fileSeparator);
								if(!IncludePathsToRemove.contains(tmp)) {
									IncludePathsToRemove.add(tmp);
								}
							}
						}
					}
				}
				break;
			}
		}
		}
	}
}
