package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mxsystem.MxSystem;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfigFileManager implements EngineConstants {
    static final Logger log = LogManager.getLogger(ConfigFileManager.class.getName());
        
    private List<String> m_sHalIncludePathList;
    private List<String> m_sHalSourceFilesNameList;
    private List<String> m_sCmsisSourceFileNameList;
    
    private List<String> m_sMxIncludePathNameList;
    private List<String> m_sMxSourceFilesNameList;
    
    private List<String> m_sExternalIncludePathList;
    private List<String> m_sExternalSourceFileNameList;
         
    private ProjectSettings m_clProjectSettings;
    private ToolchainGenerator m_clToolchainGenerator;
        
    private String m_sFWRelativePath = "";
    private String m_sFWIncRelativePath = "";
    
    private String m_sSystemFilePath = "";
    private String m_sStartupFilePath = "";
    
    private int m_iIdeIndex;
    
    private Map<String, Map<String,List<String>> >m_sListOfPreviousThirdPartyFiles = new HashMap<>();
    private Map<String,List<String>> m_sListOfPreviousThirdPartyApis = new HashMap<>();
    
    /**
     * Loads the file and API lists saved for each third-party IP. With more than one config it
     * reads each context's sections, named "<context>:ThirdPartyIp", then always reads the root
     * "ThirdPartyIp" section.
     */
    private void readPreviousThirdPartyFiles(ParameterSetting clParameterSetting, List<ProjectConfig> prjConfigs){
        List<String> ipNames = new ArrayList<>();
        String sectionName = "ThirdPartyIp";
        
        int configSize = prjConfigs.size();
        boolean multiConfig = configSize > 1;
        if(multiConfig ){
            for(ProjectConfig prjConfig : prjConfigs){
                ipNames.clear();
                List<String> ipTempNames = new ArrayList<>();
                sectionName = prjConfig.getContext() + ":"+"ThirdPartyIp";
                String numberOfIp = clParameterSetting.getProperty(sectionName, "ThirdPartyIpNumber");
                if (!numberOfIp.isEmpty()) {
                // A count that is not a decimal integer throws NumberFormatException out of this
                // method. Zero or negative counts read no names.
                int n = Integer.valueOf(numberOfIp);
                if (n > 0) {
                    for (int i = 0; i < n; i++) {
                        // Names are read for indexes 0 to n-1. Missing or blank names are skipped,
                        // so the list can be shorter than n.
                        String name = clParameterSetting.getProperty(sectionName, "ThirdPartyIpName#" + Integer.toString(i));
                        if (name != null && !name.isEmpty()) {
                            ipNames.add(name);
                        }
                    }
                    for(String name: ipNames){
                         Map<String, List<String>> sPreviousCategory = new HashMap<>();
                         for(String category: KeyCategoryFilesCte){
                           String sSectionKeyContents = clParameterSetting.getProperty(prjConfig.getContext()+ ":" + "ThirdPartyIp#" + name, category, "");
                           
                           if (!sSectionKeyContents.isEmpty()) {
                               List<String> sPreviousFiles = new ArrayList<>();
                               // split drops trailing empty strings but keeps inner ones:
                               // "a.c;b.c;" gives [a.c, b.c], while "a.c;;b.c" gives [a.c, "",
                               // b.c].
                               String[] sFilesList = sSectionKeyContents.split(";");
                               for (String sFilePathName : sFilesList) {
                                   sPreviousFiles.add(sFilePathName);
                               }
                               // The check matters for values made only of separators:
                               // ";".split(";") yields an empty array, so no empty category is
                               // stored.
                               if(!sPreviousFiles.isEmpty())
                                   sPreviousCategory.put(category, sPreviousFiles);
                           }
                         }
                         
                         String sSectionKeyContents = clParameterSetting.getProperty(prjConfig.getContext()+ ":" + "ThirdPartyIp#" + name, "api", "");
                           
                           if (!sSectionKeyContents.isEmpty()) {
                               List<String> sPreviousFiles = new ArrayList<>();
                               String[] sFilesList = sSectionKeyContents.split(";");
                               for (String sFilePathName : sFilesList) {
                                   sPreviousFiles.add(sFilePathName);
                               }
                               m_sListOfPreviousThirdPartyApis.put(name, sPreviousFiles);
                           }
                         // Both maps are keyed by IP name only, so the same IP in two contexts
                         // keeps only the last context's lists.
                         m_sListOfPreviousThirdPartyFiles.put(name, sPreviousCategory);
                         
                    }
                }
               }
            }
        }
        // After the multi-config loop ipNames still holds the last context's names, so those names
        // are looked up again under the root "ThirdPartyIp#" sections along with the root names.
        String numberOfIp = clParameterSetting.getProperty("ThirdPartyIp", "ThirdPartyIpNumber");
        if (!numberOfIp.isEmpty()) {
            int n = Integer.valueOf(numberOfIp);
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    String name = clParameterSetting.getProperty("ThirdPartyIp", "ThirdPartyIpName#" + Integer.toString(i));
                    if (name != null && !name.isEmpty()) {
                        ipNames.add(name);
                    }
                }
                // Clearing here drops every file map gathered from the per-context sections, so
                // when the root section lists IPs only root entries remain for files. API lists
                // from contexts are not cleared and stay unless overwritten by name.
                m_sListOfPreviousThirdPartyFiles.clear();
                for(String name: ipNames){
                     Map<String, List<String>> sPreviousCategory = new HashMap<>();
                     for(String category: KeyCategoryFilesCte){
                       List<String> sPreviousFiles = new ArrayList<>();
                       String sSectionKeyContents = clParameterSetting.getProperty("ThirdPartyIp#"+ name, category, "");
                       if (!sSectionKeyContents.isEmpty()) {
                           String[] sFilesList = sSectionKeyContents.split(";");
                           for (String sFilePathName : sFilesList) {
                               sPreviousFiles.add(sFilePathName);
                           }
                        }
                       if(!sPreviousFiles.isEmpty())
                          sPreviousCategory.put(category, sPreviousFiles);
                    }
                    String sSectionKeyContents = clParameterSetting.getProperty("ThirdPartyIp#"+ name, "api", "");
                    if (!sSectionKeyContents.isEmpty()) {
                        List<String> sPreviousFiles = new ArrayList<>();
                        String[] sFilesList = sSectionKeyContents.split(";");
                        for (String sFilePathName : sFilesList) {
                            sPreviousFiles.add(sFilePathName);
                        }
                        m_sListOfPreviousThirdPartyApis.put(name, sPreviousFiles);
                    }
                    m_sListOfPreviousThirdPartyFiles.put(name, sPreviousCategory);
                                 
                }
               
            }
        } else {
            m_sListOfPreviousThirdPartyFiles.clear();
            m_sListOfPreviousThirdPartyApis.clear();
        }
    }
    
    /**
     * Rebuilds the HAL include list. Headers found under the firmware base use
     * m_sFWIncRelativePath. Otherwise the path is kept as given for IDE index 6 or 7, or prefixed
     * with "../" for the rest.
     */
    private void setHalIncludePath(List<String> includePathsList) {
        String sPath = "";
        String path = "";
        String repoPath = "";

        if (m_clProjectSettings.isDefaultFWLocation()) {
            path = m_clProjectSettings.getRepositoryFolder() + "/";
        } else {
            path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
        }

        m_sHalIncludePathList.clear();

        if (includePathsList != null) {
            for (String sHeadersPath : includePathsList) {
                File headerPath = new File(path + sHeadersPath);

                if (!headerPath.exists()) {
                    if (m_iIdeIndex == 6 || m_iIdeIndex == 7){
                        headerPath = new File(sHeadersPath);
                        
                    } else {
                        repoPath = "../";
                        headerPath = new File(repoPath, sHeadersPath);
                    }

                    sPath = headerPath.getPath().replace("/", fileSeparator);
                    // Paths with spaces are quoted only for IDE index 1 or 4.
                    if (sPath.contains(" ") &&
                           (m_iIdeIndex == 1 ||
                            m_iIdeIndex == 1  || 
                            m_iIdeIndex == 4) ) {
                        sPath = "\"" + sPath + "\"";
                    }
                } else {
                    // "//" is collapsed before separator conversion, for example "../FW/" +
                    // "/Drivers/Inc" becomes "../FW/Drivers/Inc".
                    sPath = (m_sFWIncRelativePath + sHeadersPath)
                                        .replace("//","/")
                                        .replace("/", fileSeparator);
                    if (sPath.contains(" ") &&
                           (m_iIdeIndex == 1 ||
                            m_iIdeIndex == 1  || 
                            m_iIdeIndex == 4) ) {
                        sPath = "\"" + sPath + "\"";
                    }
                }
                m_sHalIncludePathList.add(sPath);
            }
        }
    }

    /**
     * Builds the HAL and CMSIS source lists and picks the system file for the project layout.
     * m_sCmsisSourceFileNameList is reset here, but m_sHalSourceFilesNameList is not, so entries
     * accumulate across calls.
     */
    private void setHalSourceFilesNameList(List<String> neededFileNameList, ProjectConfig prjConfig) {
        m_sCmsisSourceFileNameList.clear();      
        String family =  CodeGenerator.getCubeFWPrefix();
        String smmuFile = "";
        String sirqFile = "";
        String coreFolder_path =  getRelativePath() + m_clProjectSettings.getM_sCoreFolder();
        String systemSrcFolder = "Src" + fileSeparator;
        List<String> coreList = MxSystem.getMxMcu().getCores();
        if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("") && !CodeGenerator.isMCUDualCore() && CodeGenerator.isMultiCubeProjectStructure()) {
            if(prjConfig != null && prjConfig.getConfigName().equals("FSBL")){
                String file = getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + systemSrcFolder + copySystemFile("FSBL").getName();
            }
        } 
        
        // On multi-core STM32H7 with a cube context, the system file lives under Common/Src at the
        // relative root instead of the core folder.
        if( coreList.size()>1 && CodeGenerator.getCubeFWPrefix().equals("STM32H7") && MxSystem.getMxMcu().isContainingCubeContext()){
            coreFolder_path = getRelativePath();
            systemSrcFolder = "Common" + fileSeparator + "Src" + fileSeparator;
        }else if( ( CodeGenerator.getCubeFWPrefix().equals("STM32MP1") && MxSystem.getMxMcu().isContainingCubeContext() ) ||
                  CodeGenerator.getCubeFWPrefix().equals("STM32MP2") ||
                  (coreList.size()>1 && CodeGenerator.getCubeFWPrefix().startsWith("STM32WL"))
                ){
            coreFolder_path = getRelativePath();
            systemSrcFolder = "Common" + fileSeparator +  "System" +fileSeparator;
        }else{
            systemSrcFolder = "Src" + fileSeparator;
        }    
        

        // With TrustZone on a multi-context MCU outside the TZ multi-cube layout, the system file
        // goes under Secure/ or NonSecure/. The core folder is inserted when one is set and the
        // MCU is not dual core, for example "Secure/<core>/Src/".
        if(MxSystem.getMxMcu().getTrustZoneEnable() && prjConfig != null && CodeGenerator.isMCUMultiContext() && ! CodeGenerator.isTZEnabledMultiCubeProjectStructure()){
            if(prjConfig.getSecure().equals("1") && !CodeGenerator.isNonSecureOnlyProject()){
                   systemSrcFolder = "Secure" + fileSeparator + "Src"+fileSeparator; 
                   if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("") && !CodeGenerator.isMCUDualCore())
                           systemSrcFolder = "Secure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src"+fileSeparator;
            }
            if(prjConfig.getSecure().equals("0") && !CodeGenerator.isSecureOnlyProject()){
                systemSrcFolder = "NonSecure" + fileSeparator + "Src"+fileSeparator;
                 if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("")  && !CodeGenerator.isMCUDualCore())
                     systemSrcFolder = "NonSecure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src"+fileSeparator;
            }
        }else if(prjConfig != null && CodeGenerator.isMultiCubeProjectStructure()){
           // In the multi-cube layout the folder is named after the config, with the core folder
           // inserted under the same conditions.
           systemSrcFolder = prjConfig.getConfigName() + fileSeparator + "Src"+fileSeparator;
            if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("") && !CodeGenerator.isMCUDualCore())
                systemSrcFolder = prjConfig.getConfigName() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src"+fileSeparator;
        }
        
        String sSystemFile; 
        
        if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("") && !CodeGenerator.isMCUDualCore() && !CodeGenerator.isMultiCubeProjectStructure() && !CodeGenerator.getCubeFWPrefix().startsWith("STM32MP")){ 
               sSystemFile = getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + systemSrcFolder + copySystemFile("-1").getName();
               if (CodeGenerator.getCubeFWPrefix().equals("STM32MP13")){
                   smmuFile = getRelativePath() + systemSrcFolder + copymmuFile().getName();
                   sirqFile = getRelativePath() + systemSrcFolder + copyirqFile().getName();
               }
               if(prjConfig != null){  
                   if(!MxSystem.getMxMcu().getTrustZoneEnable()){
                        sSystemFile = getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + systemSrcFolder + copySystemFile(prjConfig.getSecure()).getName();
                   }else{                    
                        sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile(prjConfig.getSecure()).getName();
                   }                  
               }else{
                   sSystemFile = getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + systemSrcFolder + copySystemFile("-1").getName(); 
               }
        }else {    
            sSystemFile = "";
            if(prjConfig != null) {
                  sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile(prjConfig.getSecure()).getName();
                  if (CodeGenerator.getCubeFWPrefix().equals("STM32MP13")){
                      smmuFile = getRelativePath() + systemSrcFolder + copymmuFile().getName();
                      sirqFile = getRelativePath() + systemSrcFolder + copyirqFile().getName();
                  }
                  // FSBL, and ExtMemLoader on STM32N6, use the FSBL system file whatever their
                  // secure flag.
                  if(prjConfig.getConfigName().equals("FSBL") || (prjConfig.getConfigName().equals("ExtMemLoader") && CodeGenerator.getCubeFWPrefix().startsWith("STM32N6")))
                      sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile("FSBL").getName();
                  else if(prjConfig.getSecure().equals("1"))
                      sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile("1").getName();
                  else if(prjConfig.getSecure().equals("0"))
                      sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile("0").getName();
                  
            }else
                sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile("-1").getName();     
        }     
                        
        String path = "";

        if (m_clProjectSettings.isDefaultFWLocation()) {
            path = m_clProjectSettings.getRepositoryFolder() + "/";
        } else {
            path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
        }
        
        if (neededFileNameList != null) {
            for (String sSourceFileName : neededFileNameList) {
                // Names matching this pattern are not added to the HAL list. The last match is
                // kept as m_sSystemFilePath.
                if(!sSourceFileName.matches("(system_)stm32\\\\D{1,2}\\\\d(xx.[ch])")){
                    File srcFile = new File(path + sSourceFileName);
                    if(!srcFile.exists()){
                        srcFile = new File(m_sFWRelativePath + sSourceFileName);

                        if(!m_sHalSourceFilesNameList.contains(srcFile.getPath()))
                            m_sHalSourceFilesNameList.add(srcFile.getPath().replace("/", fileSeparator));
                    }else{                    
                       if(!m_sHalSourceFilesNameList.contains((m_sFWRelativePath + sSourceFileName).replace("/", fileSeparator))) 
                            m_sHalSourceFilesNameList.add((m_sFWRelativePath + sSourceFileName).replace("/", fileSeparator));
                    }
                }else{
                    m_sSystemFilePath = m_sFWRelativePath + sSourceFileName;
                }

            }
             // The startup path is only refreshed when a file list is given.
             m_sStartupFilePath = m_clToolchainGenerator.getStartUp();
        }
        
        // The system file is always appended, with no duplicate check.
        m_sHalSourceFilesNameList.add(sSystemFile.replace("/", fileSeparator));
        // This applies to non-MP families, and to MP families only when not generating under root.
        // smmuFile and sirqFile stay empty except on STM32MP13, so empty entries are added
        // otherwise.
        if ((family.startsWith("STM32MP") && !m_clProjectSettings.isGeneratingUnderRoot()) || !family.startsWith("STM32MP")) {
           m_sCmsisSourceFileNameList.add((sSystemFile).replace("\\\\", fileSeparator).replace("/", fileSeparator).replace("//", fileSeparator).replace("\\\\", fileSeparator));
            m_sCmsisSourceFileNameList.add((smmuFile).replace("\\\\", fileSeparator).replace("/", fileSeparator).replace("//", fileSeparator).replace("\\\\", fileSeparator));
            m_sCmsisSourceFileNameList.add((sirqFile).replace("\\\\", fileSeparator).replace("/", fileSeparator).replace("//", fileSeparator).replace("\\\\", fileSeparator));
        }

        // The config receives the CMSIS list only for these families or when not generating under
        // root.
        if(prjConfig != null && (family.equals("STM32L5") || family.equals("STM32U5") || family.equals("STM32H7RS") || family.equals("STM32H5") || family.equals("STM32WBA") || !m_clProjectSettings.isGeneratingUnderRoot())){
            prjConfig.setM_sCmsisSourceFileNameList(m_sCmsisSourceFileNameList);
        }
    
    }

    /**
     * Include paths are made relative to the project path when both share a root. Paths on another
     * root, such as another Windows drive, stay absolute. Example: base C:\p\EWARM and C:\ext\inc
     * give ..\..\ext\inc.
     */
    private void setExternalIncludePathList(List<String> includePathsList) {

       m_sExternalIncludePathList.clear();
       boolean bSpaceFilter = false;
       
       if(includePathsList != null){
           // Paths with spaces are quoted only for these IDE indexes.
           if( (m_iIdeIndex == 1) ||
               (m_iIdeIndex == 1) ||
               (m_iIdeIndex == 4) ||
               (m_iIdeIndex == 3) ||
               (m_iIdeIndex == 6) ||
               (m_iIdeIndex == 7)){
                 bSpaceFilter = true;
           }
           
           String sProjectPath = this.getToolChainProjectPath().replace("/", fileSeparator);
           // For STM32CubeIDE the base is the project path rather than the toolchain project path.
           if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE"))
               sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);

           Path clPathBase = Paths.get(sProjectPath);
           Path clPathAbsolute;
           Path clPathRelative;
           for (String sHeadersPath : includePathsList) {
               clPathAbsolute = Paths.get(sHeadersPath);
               if(clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
               {
                  clPathRelative = clPathBase.relativize(clPathAbsolute);
               }
               else
               {
                  clPathRelative = clPathAbsolute;
               }

               sHeadersPath = clPathRelative.toString().replace("/",fileSeparator);
               if(bSpaceFilter && sHeadersPath.contains(" "))
               {
                   sHeadersPath = "\""+sHeadersPath+"\"";
               }
               m_sExternalIncludePathList.add(sHeadersPath);
           }

       }

    }

    /**
     * Same relativizing and quoting as the include list. Separators in the result are left as
     * Path.toString produces them.
     */
    private void setExternalSourceFilesNameList(List<String> neededFileNameList) {
        boolean bSpaceFilter = false;
        m_sExternalSourceFileNameList.clear();
        if (neededFileNameList  != null){
            if( (m_iIdeIndex == 1) ||
               (m_iIdeIndex == 1) ||
               (m_iIdeIndex == 4) ||
               (m_iIdeIndex == 3) ||
               (m_iIdeIndex == 6) ||
               (m_iIdeIndex == 7)){
                 bSpaceFilter = true;
             }
           String sProjectPath = this.getToolChainProjectPath().replace("/", fileSeparator);
           if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE"))
               sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);

           Path clPathBase = Paths.get(sProjectPath);
           Path clPathAbsolute;
           Path clPathRelative;

           for(String sSourceFileName : neededFileNameList){
               clPathAbsolute = Paths.get(sSourceFileName);
               if(clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
               {
                 clPathRelative = clPathBase.relativize(clPathAbsolute);
               }
               else
               {
                 clPathRelative = clPathAbsolute;
               }

               sSourceFileName = clPathRelative.toString();
               if(bSpaceFilter && sSourceFileName.contains(" "))
               {
                   sSourceFileName = "\""+sSourceFileName+"\"";
               }
               m_sExternalSourceFileNameList.add(sSourceFileName);
           }
        }

    }

    /**
     * Rebuilds the MX include list relative to the project. The first existing path fixes prjPath,
     * and that value is reused for later entries.
     */
    private void setMxIncludePath(List<String> neededHeaderPathNameList) throws IOException {
        m_sMxIncludePathNameList.clear();
        
        File prjPath = null; 
        
        if (neededHeaderPathNameList != null) {
            for (String sHeaderPathName : neededHeaderPathNameList) {                      
                File srcPath = new File(sHeaderPathName);
                if(srcPath.exists() ) {
                    try {
                        // Only existing paths are canonicalized. A path that does not exist has
                        // its prefix removed only if it is written in the same form as the
                        // canonical project path.
                        sHeaderPathName =  srcPath.getCanonicalPath();
                        prjPath = new File(m_clProjectSettings.getProjectPath());
                    } catch (IOException ex) {
                        log.error("",ex);
                    }
                }
                // header paths that do not exist yet still need the project path
                if (prjPath == null) {
                    prjPath = new File(m_clProjectSettings.getProjectPath());
                }
                // The project prefix is removed with a trailing separator first, then bare, so the
                // project root itself becomes empty. Example: project /home/p and header
                // /home/p/Core/Inc give getRelativePath() + "Core/Inc". getCanonicalPath here can
                // throw IOException out of the method.
                m_sMxIncludePathNameList.add(getRelativePath().replace("/", fileSeparator).replace("\\", fileSeparator) + 
                        sHeaderPathName.replace("/", fileSeparator).replace("\\", fileSeparator).replace(prjPath.getCanonicalPath()+fileSeparator, "").replace(prjPath.getCanonicalPath(), ""));
            }
        }
    }

    private void setMxSourceFilesNameList(List<String> neededFileNameList) {
        m_sMxSourceFilesNameList.clear();

        if (neededFileNameList != null) {
            for (String sSourceFileName : neededFileNameList) {
                String[] sSourceTab = sSourceFileName.split("/");
                m_clProjectSettings.getProjectPath();
               // The project path plus separator is removed, then doubled separators are
               // collapsed. Example: "<prj>/Core/Src/main.c" becomes getRelativePath() +
               // "Core/Src/main.c".
               String sSourceLocation = (getRelativePath().replace("/", fileSeparator) 
                                        + sSourceFileName.replace("/", fileSeparator).replace(m_clProjectSettings.getProjectPath()+fileSeparator, ""))
                                        .replace(fileSeparator+fileSeparator, fileSeparator);
                
                // Only "/" splits the name, so a path with backslashes is tested as a whole. Each
                // "main" entry is inserted at index 0, so a later one ends up ahead of an earlier
                // one.
                if(sSourceTab[sSourceTab.length-1].contains("main")){
                    m_sMxSourceFilesNameList.add(0, sSourceLocation);
                }else{
                    m_sMxSourceFilesNameList.add(sSourceLocation);
                }
                
            }
        }

    }

    
}
