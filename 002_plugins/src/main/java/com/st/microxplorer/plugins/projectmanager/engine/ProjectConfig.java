package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.memorymap.ApplicationRegion;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.model.Group;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;

import convertor.Convertor;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

import stm32Families.Families;

/**
 * This class defines a project configuration (CPU core).
 */
public class ProjectConfig 
{
    static final Logger log = LogManager.getLogger(ProjectConfig.class);

	/**
	 * A configuration named "default" never receives a CORE_ define.
	 */
	private String configName = "default", context;
    private String core;
	private String contextShortName = "";
	private List<String> neededFileNameList;
	private List<String> generatedFileNameList;
	private List<String> nodeleteFileNameList;
	private List<String> libSourceFileNameList;
	private List<String> mxSourceFileNameList;
	private List<String> m_sMxSourceFilesNameList;
	private List<String> libHeaderFolderNameList;
	private List<String> mxHeaderFolderNameList;
	private List<String> m_sMxIncludePathNameList;
	private List<String> mxSourceFolderNameList;
	private List<String> mxHeaderFileNameList;
    private Group bspComponentGroup;
	private List<String> externalHeaderFolderNameList;
	private List<String> externalSourceFileNameList;
	private List<String> externalDefineNameList;	
	private List<Group> clExternalGroupList;
	private List<Group> bspComponentGroupList;

	/** List of the C %defines */
	private List<Variable> cDefineNameList;	
	/** List of the C %defines */
	private List<String>   m_sCdefinesList = new ArrayList<>();
	private List<String> m_sHalSourceFilesNameList;
	private List<String> m_sHalIncludePathList;
	private List<String> m_sCmsisSourceFileNameList;
	/**
	 * Static and changeable through setCMSISFolderPathCte, so every instance shares it.
	 */
	private static String CMSISFolderPathCte = "Drivers/CMSIS";
	private static String DeviceSTFolderPathCte = "/Device/ST/";

	/** Path of the HAL system file */
	private String m_sSystemFilePath     = "";
	/** Path of the HAL startup file */
	private String m_sStartupFilePath    = "";

	/** Linker Memory list */
	LinkedHashMap <String, Vector<String>> memory = new LinkedHashMap <String, Vector<String>>();

	/** Linker file list */
	LinkedHashMap <String, Vector<String>> LinkerFile = new LinkedHashMap <String, Vector<String>>();
    /**
     * Stays "" until GetBootMode sets it. GetLinkerFile passes whatever value it holds at the
     * time.
     */
    private String bootMode="" ;
    /**
     * "-1" means no TrustZone, "0" non-secure and "1" secure. Only the first constructor changes
     * it.
     */
    private String secure="-1" ;

	/**
	 * The m_sAdefinesList is a list of String object used to configure the compilation tool :
	 * the Assembler Defines list
	 */
	private List<String>   m_sAdefinesList = new ArrayList<>();

	/**
	 * The m_sLdefinesList is a list of String object used to configure the compilation tool :
	 * the Linker Defines list
	 */
	private List<String>   m_sLdefinesList = new ArrayList<>();

	/**
	 * Shared between searchNeededFiles and filterSearchSpecificFiles. It is set just before each
	 * "*.ext" listing.
	 */
	private String m_sSpecificExtension = "";

	private List<Group>    applicationGroupList;
	private List<String>   sourceEntries   = new ArrayList<>();	
	private String mainSourceRepo = "";

	// Heap & Stack size
	private String heapSize  = "0x200";
	/**
	 * 0x400 is 1024, and the heap default 0x200 is 512.
	 */
	private String stackSize = "0x400";

	// Active project parameter
	private boolean active = true;

    /**
     * Constructor
     * @param name configuration name
     * @param ctx MCU context
     * @param _Secure true for a secure project
     * @param _trustZoneEnable true if TrustZone is enabled
     * @param _core physical core name
     */
	public ProjectConfig(String name, String ctx, boolean _Secure, boolean _trustZoneEnable, String _core)
    {
		configName = name;
		context = ctx;
        core = _core;
        // secure stays "-1" without TrustZone. With TrustZone it is "0" only for a non-secure
        // request on a context without "CortexM0Plus". A CortexM0Plus context is always "1".
        if (_trustZoneEnable)
   		{
            if (!_Secure && !context.contains("CortexM0Plus"))
            {
                secure = "0";
            } else {
                secure = "1";
            }
   		}

		neededFileNameList  = new ArrayList<>();
		generatedFileNameList = new ArrayList<>();
		nodeleteFileNameList = new ArrayList<>();
		libSourceFileNameList = new ArrayList<>();
		mxSourceFileNameList  = new ArrayList<>();
		libHeaderFolderNameList  = new ArrayList<>();
		mxHeaderFolderNameList   = new ArrayList<>();
		mxSourceFolderNameList   = new ArrayList<>();
		mxHeaderFileNameList     = new ArrayList<>();
		externalHeaderFolderNameList = new ArrayList<>();
		externalSourceFileNameList   = new ArrayList<>();
        externalDefineNameList = new ArrayList<>();
		clExternalGroupList    = new ArrayList<>();

		cDefineNameList      = new ArrayList<>();

        // Named configurations on a multi-core MCU get a CORE_ define built from the core name,
        // e.g. "ARM Cortex-M4" gives "CORE_CM4". The "default" configuration never gets one.
        if (!(configName.equals("default")) && MxSystem.getMxMcu().getCores().size() > 1)
        {
            cDefineNameList.add(new Variable("CORE" + core.replace("ARM Cortex-",  "_C"),""));
            m_sCdefinesList.add("CORE" + core.replace("ARM Cortex-",  "_C"));

        }
        else
		if (!(configName.equals("default")) && CodeGenerator.getCubeFWPrefix().contains("STM32WL") && !CodeGenerator.getCubeFWPrefix().startsWith("STM32WL3"))
		{
			cDefineNameList.add(new Variable("CORE" + core.replace("ARM Cortex-",  "_C"),""));
		}
	}

    /**
     * Constructor to use in update
     * @param name configuration name
     * @param _core physical core name
     * @throws SAXException SAXException
     * @throws ParserConfigurationException ParserConfigurationException
     * @throws URISyntaxException URISyntaxException
     * @throws Exception Exception
     */
    public ProjectConfig(String name, String _core) throws  SAXException, ParserConfigurationException, URISyntaxException, Exception
    {
        // This constructor leaves context and clExternalGroupList null, and secure keeps "-1".
        configName = name;
        core = _core;
        neededFileNameList    = new ArrayList<>();
        generatedFileNameList = new ArrayList<>();
        nodeleteFileNameList = new ArrayList<>();
        libSourceFileNameList = new ArrayList<>();
        mxSourceFileNameList  = new ArrayList<>();
        libHeaderFolderNameList  = new ArrayList<>();
        mxHeaderFolderNameList   = new ArrayList<>();
        mxSourceFolderNameList   = new ArrayList<>();
        mxHeaderFileNameList     = new ArrayList<>();
        externalHeaderFolderNameList = new ArrayList<>();
        externalSourceFileNameList   = new ArrayList<>();
        externalDefineNameList = new ArrayList<>();
        cDefineNameList      = new ArrayList<>();

        // Unlike the other constructor, any named configuration gets the CORE_ define, whatever
        // the core count.
        if (!(configName.equals("default")))
        {
            cDefineNameList.add(new Variable("CORE" + core.replace("ARM Cortex-",  "_C"),""));
        }
    }
	/**
	 * Returns the name of the MCU core.
	 * @return the name of the MCU core
	 */

    public String getCore()
    {
        return core;
    }

	/**
	 * Sets the name of the context
	 * @param contextShortName MCU context
	 */
	public void setContextShortName(String contextShortName)
	{
		this.contextShortName = contextShortName;
	}

	/**
	 * Returns the name of the context
	 * @return the name of the MCU context
	 */
	public String getContextShortName()
	{
		return contextShortName;
	}

	/**
	 * Returns the name of the configuration.
	 * @return the name of the configuration
	 */
	public String getConfigName()
	{
		return configName;
	}

	/**
	 * Returns the name of the context
	 * @return the name of the MCU context
	 */
	public String getContext()
	{
		return context;
	}

	public String getHeapSize() {
		return heapSize;
	}

	public String getStackSize() {
		return stackSize;
	}

	public void setHeapSize(String heapSize) {
		this.heapSize = heapSize;
	}

	public void setStackSize(String stackSize) {
		this.stackSize = stackSize;
	}

	/**
	 * Allows to know if current project is active or not
	 * @return boolean
	 */
	public boolean isActive()
	{
		return active;
	}
	
	/**
	 * Allows to schedule current project at project generation
	 * @param active true if the project is active
	 */
	public void setActive(boolean active)
	{
		this.active = active;
	}
	
	/**
	 * Sets the name of the configuration.
	 * @param configName name of the configuration
	 */
	public void setConfigName(String configName)
	{
		this.configName = configName;
	}

	/**
	 * Returns the list of the path of all the needed libraries
	 * @return the list of the path of all the needed libraries
	 */
	public List<String> getNeededFileNameList() 
	{
		return neededFileNameList;
	}
	
	/**
	 * Sets the list of the path of all the needed libraries
	 * @param neededFileNameList list of the path of all the needed libraries
	 */
	public void setNeededFileNameList(List<String> neededFileNameList) 
	{
		this.neededFileNameList = neededFileNameList;
	}
	
	/**
	 * Returns the list of the path of all the needed generated libraries
	 * @return the list of the path of all the needed generated libraries
	 */
	public List<String> getGeneratedFileNameList()
	{
		return generatedFileNameList;
	}
	
	/**
	 * Sets the list of the path of all the needed generated libraries
	 * @param generatedFileNameList list of the path of all the needed generated libraries
	 */
	public void setGeneratedFileNameList(List<String> generatedFileNameList)
	{
		this.generatedFileNameList = generatedFileNameList;
	}
	
	/**
	 * Returns the list of the path of all the nodelete library
	 * @return the list of the path of all the nodelete library
	 */
	 public List<String> getNodeleteFileNameList()
	 {
		return nodeleteFileNameList;
	 }
	
	/**
	 * Sets the list of the path of all the nodelete library
	 * @param nodeleteFileNameList list of the path of all the nodelete library
	 */
	public void setNodeleteFileNameList(List<String> nodeleteFileNameList)
	{
		this.nodeleteFileNameList = nodeleteFileNameList;
	}
	
	/**
	 * Returns the list of the path of all the needed libraries source files
	 * @return the list of the path of all the needed libraries source files
	 */
	public List<String> getLibSourceFileNameList() 
	{
		return libSourceFileNameList;
	}
	
	/**
	 * Sets the list of the path of all the needed libraries source files
	 * @param libSourceFileNameList list of the path of all the needed libraries source files	 
	 */
	public void setLibSourceFileNameList(List<String> libSourceFileNameList)
	{
		this.libSourceFileNameList = libSourceFileNameList;
	}
	
	/**
	 * Returns the list of the path of all the needed %STM32CubeMX generated source files
     * Related to this configuration %MCU context (ignores other configuration source file) 
	 * @return the list of the path of all the needed %STM32CubeMX generated source files
	 */
	public List<String> getMxSourceFileNameList() 
	{
		return mxSourceFileNameList;
	}
	
	/**
	 * Adds to the list of the path of all the needed %STM32CubeMX generated source files
	 * @param mxSourceFileNameList list of the path of the source files to add
	 */
	public void setMxSourceFileNameList(List<String> mxSourceFileNameList)
	{
	    // Appends rather than replaces, unlike the other setters. A null argument makes addAll
	    // throw NullPointerException.
	    this.mxSourceFileNameList.addAll(mxSourceFileNameList);
	}

	/**
	 * Returns the list of the path of all the needed library header files
	 * @return the list of the path of all the needed library header files
	 */
	public List<String> getLibHeaderFolderNameList()
	{
		return libHeaderFolderNameList;
	}
	
	/**
	 * Sets the list of the path of all the needed library header files
	 * @param libHeaderFolderNameList list of the path of all the needed library header files	 
	 */
	public void setLibHeaderFolderNameList(List<String> libHeaderFolderNameList)
	{
		this.libHeaderFolderNameList = libHeaderFolderNameList;
	}
	
	/**
	 * Returns the list of the path of all the needed %STM32CubeMX generated header files
     * Related to this configuration %MCU context (ignores other configuration source file) 
	 * @return the list of the path of all the needed %STM32CubeMX generated header files
	 */
	public List<String> getMxHeaderFolderNameList() 
	{
		return mxHeaderFolderNameList;
	}
	
	/**
	 * Sets the list of the path of all the needed %STM32CubeMX generated header files
	 * @param mxHeaderFolderNameList list of the path of all the needed %STM32CubeMX generated header files	 
	 */
	public void setMxHeaderFolderNameList(List<String> mxHeaderFolderNameList)
	{
		this.mxHeaderFolderNameList = mxHeaderFolderNameList;
	}
	
	/**
	 * Returns the list of the path of all the needed %STM32CubeMX generated directories
     * Related to this configuration %MCU context (ignores other configuration source file) 
	 * @return the list of the path of all the needed %STM32CubeMX generated directories
	 */
	public List<String> getMxSourceFolderNameList() 
	{
		return mxSourceFolderNameList;
	}
	
	/**
	 * Sets the list of the path of all the needed %STM32CubeMX generated directories
	 * @param mxSourceFolderNameList list of the path of all the needed %STM32CubeMX generated directories	 
	 */
	public void setMxSourceFolderNameList(List<String> mxSourceFolderNameList) 
	{
		this.mxSourceFolderNameList = mxSourceFolderNameList;
	}

	/**
	 * Returns the list of the path of all the needed %STM32CubeMX generated header files
     * Related to this configuration %MCU context (ignores other configuration source file) 
	 * @return the list of the path of all the needed %STM32CubeMX generated header files
	 */
	public List<String> getMxHeaderFileNameList()
	{
		return mxHeaderFileNameList;
	}
	
	/**
	 * Sets the list of the path of all the needed %STM32CubeMX generated header files
	 * @param mxHeaderFileNameList list of the path of all the needed %STM32CubeMX generated header files
	 */
	public void setMxHeaderFileNameList(List<String> mxHeaderFileNameList)
	{
		this.mxHeaderFileNameList = mxHeaderFileNameList;
	}
	
	/**
	 * Returns the list of the path of all the external header folders files
 	 * @return the list of the path of all the external header folders files
	 */
	public List<String> getExternalHeaderFolderNameList()
	{
		return externalHeaderFolderNameList;
	}
	
	/**
	 * Sets the list of the path of all the external header folders files
	 * @param externalHeaderFolderNameList list of the path of all the external header folders files
	 */
	public void setExternalHeaderFolderNameList(List<String> externalHeaderFolderNameList)
	{
		this.externalHeaderFolderNameList = externalHeaderFolderNameList;
	}
    public void addExternalHeaderFolderNameList(List<String> _externalHeaderFolderNameList)
    {
        // Null or empty input is ignored. Entries are appended with no duplicate check.
        if (_externalHeaderFolderNameList != null)
            if (!_externalHeaderFolderNameList.isEmpty())
            { 
                if (externalHeaderFolderNameList == null)
                    externalHeaderFolderNameList = new ArrayList<>();
                
                this.externalHeaderFolderNameList.addAll(_externalHeaderFolderNameList);
            }
    }
	
	/**
	 * Returns the list of the path of all the external source code files
 	 * @return the list of the path of all the external source code files
	 */
	public List<String> getExternalSourceFileNameList()
	{
		return externalSourceFileNameList;
	}
	
	/**
	 * Sets the list of the path of all the external source code files
	 * @param externalSourceFileNameList list of the path of all the external source code files
	 */
	public void setExternalSourceFileNameList(List<String> externalSourceFileNameList)
	{
		this.externalSourceFileNameList =externalSourceFileNameList;
	}

    /**
     * Returns the list of the defines of all the external source code files
     * @return the list of the defines of all the external source code files
     */
    public List<String> getExternalDefineNameList()
    {
        return externalDefineNameList;
    }

    /**
     * Sets the list of the defines of all the external source code files
     * @param externalDefineNameList list of the defines of all the external source code files
     */
    public void setExternalDefineNameList(List<String> externalDefineNameList)
    {
        this.externalDefineNameList =externalDefineNameList;
    }


    /**
	 * Returns the C %define declarations
 	 * @return the C %define declarations
	 */
	public List<Variable> getcDefineNameList()
	{
		return cDefineNameList;
	}
	
	/**
	 * Sets the C %define declarations
	 * @param cDefineNameList the C %define declarations
	 */
	public void setcDefineNameList(List<Variable> cDefineNameList)
	{
		this.cDefineNameList = cDefineNameList;
	}
	
	/**
	 * Returns the list of the name of all the needed HAL source code files
 	 * @return the list of the name of all the needed HAL source code files
	 */
	public List<String> getM_sHalSourceFilesNameList()
	{
        // Returns a fresh copy with "\" turned into the file separator, or an empty list when the
        // field was never set. Edits to the copy do not reach the field.
        List<String> result = new ArrayList<>();
        if (m_sHalSourceFilesNameList != null)
        {
            for(String f : m_sHalSourceFilesNameList)
            {
                result.add(f.replace("\\", EngineConstants.fileSeparator));
            }
        }
        return result;
}
	
	/**
	 * Sets the list of the name of all the needed HAL source code files
	 * @param m_sHalSourceFilesNameList the list of the name of all the needed HAL source code files
	 */
	public void setM_sHalSourceFilesNameList(List<String> m_sHalSourceFilesNameList)
	{
		this.m_sHalSourceFilesNameList = m_sHalSourceFilesNameList;
	}

	/**
	 * Returns the list of all the paths to search for included HAL headers
	 * @return the list of all the paths to search for included HAL headers
	 */
	public List<String> getM_sHalIncludePathList()
	{
		// Returns the field itself, which stays null until setHalIncludePath or
		// setExternalLibFiles runs.
		return m_sHalIncludePathList;
	}
	
	/**
	 * Sets the list of all the paths to search for included HAL headers
	 * @param m_sHalIncludePathList list of all the paths to search for included HAL headers
	 */
	public void setM_sHalIncludePathList(List<String> m_sHalIncludePathList)
	{
		this.m_sHalIncludePathList = m_sHalIncludePathList;
	}
	
	/**
	 * Returns the list of the name of all the needed CMSIS source code files
 	 * @return the list of the name of all the needed CMSIS source code files
	 */
	public List<String> getM_sCmsisSourceFileNameList()
	{
		return m_sCmsisSourceFileNameList;
	}
	
	/**
	 * Sets the list of the name of all the needed CMSIS source code files
	 * @param _m_sCmsisSourceFileNameList list of the name of all the needed CMSIS source code files
	 */
	public void setM_sCmsisSourceFileNameList(List<String> _m_sCmsisSourceFileNameList)
	{
        // Always installs a new list and copies the entries into it. Null or empty input leaves it
        // empty rather than null.
        this.m_sCmsisSourceFileNameList = new ArrayList<>();
        
        if (_m_sCmsisSourceFileNameList != null)
            if (!_m_sCmsisSourceFileNameList.isEmpty())
                for (String ff : _m_sCmsisSourceFileNameList)
                    m_sCmsisSourceFileNameList.add(ff);
	}

	/**
	 * Returns the CMSIS static folder path 
	 * @return the CMSIS static folder path 
	 */
	public static String getCMSISFolderPathCte() {
		return CMSISFolderPathCte;
	}

	/**
	 * Sets the CMSIS static folder path 
	 * @param cMSISFolderPathCte the CMSIS static folder path 
	 */
	public static void setCMSISFolderPathCte(String cMSISFolderPathCte) {
		// The field is static, so the new path applies to every configuration.
		CMSISFolderPathCte = cMSISFolderPathCte;
	}

	/**
	 * Returns the path of the HAL system file
 	 * @return the path of the HAL system file
	 */
	public String getM_sSystemFilePath() 
	{
		return m_sSystemFilePath;
	}
	
	/**
	 * Sets the path of the HAL system file
	 * @param m_sSystemFilePath the path of the HAL system file
	 */
	public void setM_sSystemFilePath(String m_sSystemFilePath) 
	{
		this.m_sSystemFilePath = m_sSystemFilePath;
	}
	
	/**
	 * Returns the path of the HAL startup file
 	 * @return the path of the HAL startup file
	 */
	public String getM_sStartupFilePath() 
	{
		return m_sStartupFilePath;
	}
	
	/**
	 * Sets the path of the HAL startup file
	 * @param m_sStartupFilePath the path of the HAL startup file
	 */
	public void setM_sStartupFilePath(String m_sStartupFilePath) 
	{
		this.m_sStartupFilePath = m_sStartupFilePath;
	}

	/**
	 * Builds the list of the needed library files for the current %MCU context,
	 * expanding wildcard entries with the files found in the repository.
	 * @throws XPathExpressionException XPathExpressionException
	 * @throws IOException IOException
	 * @throws SAXException SAXException
	 * @throws ParserConfigurationException ParserConfigurationException
	 * @throws URISyntaxException URISyntaxException
     * @param m_sRepositoryFolder -
     * @param filterSearchFiles -
     * @param filterSearchFolders -
     * @param _filterSearchSpecificFiles -
	 */
	public void searchNeededFiles(String m_sRepositoryFolder, FileFilter filterSearchFiles,
            FileFilter filterSearchFolders, FileFilter _filterSearchSpecificFiles) throws XPathExpressionException, IOException,
      SAXException, ParserConfigurationException, URISyntaxException
	{
        String fileseparator="/";
        File clFolder;
        String sNeededFileName, sFolderName;
        int iIndex = 0;
        List<String> sAddedFileNameList = new ArrayList<>();
        // A single-context, single-core MCU keeps its configuration under "default" rather than
        // under this context name. A missing entry leaves the list without configured components.
        List<String> coreList = MxSystem.getMxMcu().getCores();
        Map<String, Map<String, List<String>>> tmp = (Map) CodeGenerator.getConfigs().get(context);
        if (!CodeGenerator.isMCUMultiContext() && coreList.size() == 1) {
            tmp = (Map) CodeGenerator.getConfigs().get("default");
        }
        Map<String, List<String>> clUsedLibFilesMap;
        if (tmp!=null)
        {

            clUsedLibFilesMap = tmp.get("listOfRefComponent");
            // The field takes whatever list getNodeleteFiles returns; nothing is copied here.
            nodeleteFileNameList = CodeGenerator.getNodeleteFiles();
            if (clUsedLibFilesMap.containsKey("headers")) { neededFileNameList.addAll(clUsedLibFilesMap.get("headers")); }
            if (clUsedLibFilesMap.containsKey("sources")) { neededFileNameList.addAll(clUsedLibFilesMap.get("sources")); }
            if (clUsedLibFilesMap.containsKey("libraries")) { neededFileNameList.addAll(clUsedLibFilesMap.get("libraries")); }
        }

        //all stm32 : add stm32xxx.h
        String sFamilyName = CodeGenerator.getCubeFWPrefix();
        String sMcuName = MxSystem.getMxMcu().getName();
        String sMcuDefine="";

        // Wildcards are expanded against the repository further down.
        neededFileNameList.add("Drivers/CMSIS/Include/*.h");
        if (sMcuName.startsWith("STM32MP13"))
            neededFileNameList.add("Drivers/CMSIS/Core_A/Include/*.h");

        try
        {
            // When several default defines start with "STM32", the last one wins.
            Vector<String> defaultMcuDefines = Families.getDefaultDefines(sMcuName, new Convertor().getDeviceDataBase());
            for (int i=0;i<defaultMcuDefines.size();i++)
            {
                if (defaultMcuDefines.get(i).startsWith("STM32"))
                    sMcuDefine = defaultMcuDefines.get(i);
            }
            // If no STM32 define is found, no device, family or system files are added.
            if (!sMcuDefine.isEmpty())
            {
                // Non-MP families use <define>.h, STM32MP2 uses <define>_cm33.h and other MP
                // families use <define>_cm4.h. Family "STM32F4" with define "STM32F407xx" gives
                // Drivers/CMSIS/Device/ST/STM32F4xx/Include/stm32f407xx.h.
                if(!CodeGenerator.getCubeFWPrefix().startsWith("STM32MP"))
                    neededFileNameList.add("Drivers/CMSIS/Device/ST/" + sFamilyName + "xx/Include/" + sMcuDefine.toLowerCase() + ".h");
                else
                if(CodeGenerator.getCubeFWPrefix().equals("STM32MP2"))
                    neededFileNameList.add("Drivers/CMSIS/Device/ST/" + sFamilyName + "xx/Include/" + sMcuDefine.toLowerCase() + "_cm33.h");
                else
                    neededFileNameList.add("Drivers/CMSIS/Device/ST/" + sFamilyName + "xx/Include/" + sMcuDefine.toLowerCase() + "_cm4.h");
    
                // This is the family-wide header, e.g. stm32f4xx.h for "STM32F4".
                neededFileNameList.add("Drivers/CMSIS/Device/ST/" + sFamilyName + "xx/Include/" + sFamilyName.toLowerCase() +"xx.h");
                if (sMcuName.startsWith("STM32MP13"))
                    neededFileNameList.add("Drivers/CMSIS/Device/ST/" + sFamilyName + "xx/Include/system_" + sFamilyName.toLowerCase() +"xx_A7.h");
                else
                    neededFileNameList.add("Drivers/CMSIS/Device/ST/" + sFamilyName + "xx/Include/system_" + sFamilyName.toLowerCase() +"xx.h");
                neededFileNameList.add("Drivers/CMSIS/Device/ST/" + sFamilyName + "xx/Source/Templates/system_" + sFamilyName.toLowerCase() +"xx.c");
           }
        }
        catch (Exception excp)
        {
            // Any failure in the device lookup only logs. The CMSIS Include wildcard added above
            // still stands, and the device headers are skipped.
            log.warn("The " + sMcuName + " device is not yet supported");
        }

        // The bound is read on every pass, so headers appended by the OPENAMP branch below are
        // visited as well. They hold no "*" and pass through unchanged.
        for (int iCount = 0; iCount < neededFileNameList.size(); iCount++)
        {
        	sNeededFileName = neededFileNameList.get(iCount);
        	String sFileName = sNeededFileName.substring(sNeededFileName.lastIndexOf(fileseparator) + 1);
        	
        	if (sFileName.contains("*"))
        	{
                sFolderName = sNeededFileName.substring(0, sNeededFileName.lastIndexOf(fileseparator));  
        		clFolder = new File(m_sRepositoryFolder + fileseparator + sFolderName);
        		List<File> clFileListList = null;
        		
        		// A bare "*" lists the folder recursively, at any depth and without filtering.
        		if (sFileName.equals("*"))
        		{
        			clFileListList = listf(clFolder.getAbsolutePath());

        			// For OPENAMP folders, every header in the tree is added as a path relative to
        			// the repository. The folder is recorded as a header folder once per header
        			// found.
        			if (sFolderName.toUpperCase().matches(".*OPENAMP.*"))
        			{
        				for (File fileElem:clFileListList) {
        					if(fileElem.isFile() && fileElem.getName().endsWith(".h")) {
        						String filepath = fileElem.getAbsolutePath().replace("\\", fileseparator);
        						// Both sides use "/" so the repository prefix can be cut from
        						// absolute paths that carry Windows separators.
        						String fwPath = m_sRepositoryFolder.replace("//", fileseparator).replace("\\", fileseparator);
        						neededFileNameList.add(filepath.replace(fwPath, ""));
        						libHeaderFolderNameList.add(sFolderName);
        					}
        				}
        			}

        			// When the folder has no matching files at its top level, nothing from the
        			// listing is kept. The folder itself is recorded as a header folder only if it
        			// has subfolders.
        			if (clFolder.listFiles(filterSearchFiles) != null && clFolder.listFiles(filterSearchFiles).length == 0)
        			{
        				clFileListList = Arrays.asList(clFolder.listFiles(filterSearchFolders));
        				
        				if (clFileListList != null && clFileListList.isEmpty() == false)
        				{
        					// The needed files are components package folder in case of the folder has no files
        					libHeaderFolderNameList.add(sFolderName);
        					clFileListList = null;
        				}
        			}
        		}
        		else
        		if (sFileName.startsWith("*."))
        		{
                    // The extension has to be stored before listFiles runs, because
                    // filterSearchSpecificFiles reads m_sSpecificExtension at accept time. For
                    // "*.c" it becomes ".c".
                    m_sSpecificExtension = sFileName.substring(sFileName.indexOf("."));
                    File[] folderContents = clFolder.listFiles(filterSearchSpecificFiles);
                    if(folderContents != null) {
                        clFileListList = Arrays.asList(folderContents);
                    }
                    else clFileListList = null;
        		}

        		if (clFileListList != null)
                {
                    for (File clFile : clFileListList)
                    {
                        sAddedFileNameList.add(sFolderName + fileseparator + clFile.getName());
                    }
                }
        		// Marks the wildcard entry instead of removing it, so the loop indexes stay valid.
        		// The markers are purged after the loop. An entry such as "foo*.h", which is
        		// neither "*" nor "*.ext", is marked too and leaves no files behind.
        		sNeededFileName = "ToRemove";
        		neededFileNameList.set(iCount, sNeededFileName);
        	}
        }
        
        // Removes every "ToRemove" marker, one at a time. A real entry with exactly that text
        // would be dropped as well.
        while (iIndex != -1)
        {
        	iIndex = neededFileNameList.indexOf("ToRemove");
        	if (iIndex != -1)
        		neededFileNameList.remove(iIndex);
        }
        // Expanded files go after all concrete entries, in folder-listing order, with no duplicate
        // check.
        neededFileNameList.addAll(sAddedFileNameList);
   	}

    // file filter to limit search
    private FileFilter filterSearchFiles = new FileFilter()
    {
        @Override
        public boolean accept(File clFile)
        {
            String sFileName = clFile.getName();

            // Extensions are matched case-sensitively, so ".S" or ".H" files are not accepted.
            return ((clFile.isDirectory() == false) &&
                    (sFileName.endsWith(".h") || sFileName.endsWith(".hpp")||sFileName.endsWith(".c")|| sFileName.endsWith(".cpp") || sFileName.endsWith(".a") ||
                    sFileName.endsWith(".lib") || sFileName.endsWith(".s")||sFileName.endsWith(".icf")));
        }
    };

    /**
     * This method fill lists of files with files from the list of the path of all the needed libraries files.
     * And distribute them to dedicated list.
     */
	public void searchToolChainFiles()
	{
        // The lists are appended to, not rebuilt, so a second call duplicates the file entries.
        String sNeededFileName;
        Map<String, List<String>> clGeneratedFilesMap;
        
        // Uses the same "default" fallback as searchNeededFiles.
        Map<String, Map<String, List<String>>> tmp = (Map) CodeGenerator.getConfigs().get(context);
        List<String> coreList = MxSystem.getMxMcu().getCores();
        if (!CodeGenerator.isMCUMultiContext() && coreList.size() == 1) {
            tmp = (Map) CodeGenerator.getConfigs().get("default");
        }
        if (tmp!=null)
        {
            clGeneratedFilesMap = tmp.get("listOfGeneratedFiles");
            if (clGeneratedFilesMap.containsKey("headers")) { generatedFileNameList.addAll(clGeneratedFilesMap.get("headers")); }
            if (clGeneratedFilesMap.containsKey("sources")) { generatedFileNameList.addAll(clGeneratedFilesMap.get("sources")); }
        }

        // Source-like files (.c, .cpp, .lib, .a, .s, .S) go to libSourceFileNameList. Headers add
        // only their folder, and other extensions are dropped.
        for (int iCount = 0; iCount < neededFileNameList.size(); iCount++)
        {
        	sNeededFileName = neededFileNameList.get(iCount);
        	
        	// Source files separation
        	String sFileName = sNeededFileName.substring(sNeededFileName.lastIndexOf("/") + 1);
            
        	if (sFileName.endsWith(".c") || sFileName.endsWith(".cpp") ||
                    sFileName.endsWith(".lib") || sFileName.endsWith(".a") ||
                    sFileName.endsWith(".s") || sFileName.endsWith(".S"))
        	{
        		libSourceFileNameList.add(sNeededFileName);
        	}
        	else if (sFileName.endsWith(".h") || sFileName.endsWith(".hpp"))
        	{
                String sFolderName = sNeededFileName.substring(0, sNeededFileName.lastIndexOf("/"));
                // Each folder is added once. Upper-cased paths with OPENAMP followed later by
                // OPEN-AMP or LIBMETAL are kept out.
                if (!libHeaderFolderNameList.contains(sFolderName) && !sFolderName.toUpperCase().matches(".*OPENAMP.*OPEN-AMP.*") && !sFolderName.toUpperCase().matches(".*OPENAMP.*LIBMETAL.*"))
                {
                    libHeaderFolderNameList.add(sFolderName);
                }
        	}
        }

        for (int iCount = 0; iCount < generatedFileNameList.size(); iCount++)
        {
        	sNeededFileName = generatedFileNameList.get(iCount);
        	
	        	// Folder files separation
	            int iIndex = sNeededFileName.lastIndexOf("/");

                // Generated entries without a "/" are skipped. Files are appended without a
                // duplicate check, while folders are added once each.
                if (iIndex != -1)
                {
                    String sFileName = sNeededFileName.substring(iIndex + 1);
                    String sFolderName = sNeededFileName.substring(0, iIndex);

                    if (sFileName.endsWith(".c") || sFileName.endsWith(".cpp") ||
                            sFileName.endsWith(".lib") || sFileName.endsWith(".a") ||
                            sFileName.endsWith(".s") || sFileName.endsWith(".S"))
                    {
                            mxSourceFileNameList.add(sNeededFileName);
                            if (!mxSourceFolderNameList.contains(sFolderName))
                                    mxSourceFolderNameList.add(sFolderName);
                    }
                    else if (sFileName.endsWith(".h") || sFileName.endsWith(".hpp"))
                    {
                            mxHeaderFileNameList.add(sNeededFileName);
                            if (!mxHeaderFolderNameList.contains(sFolderName))
                                    mxHeaderFolderNameList.add(sFolderName);
                    }
                }
        }
    }

    /**
	 * Builds the list of the name of all the needed %STM32CubeMX generated source code files
 	 * @param projectPath the Current Project Path
 	 * @param relativePath the current Relative Path
	 */
	public void setMxSourceFilesNameList(String projectPath, String relativePath)
	{
        String[] sSourceTab;
        String sSourceLocation;
        // Rebuilt on every call from mxSourceFileNameList.
        m_sMxSourceFilesNameList = new ArrayList<String>();

        if(mxSourceFileNameList !=null){
            for (String sSourceFileName : mxSourceFileNameList)
            {	
            	sSourceTab = sSourceFileName.split("/");
                // projectPath must already use EngineConstants.fileSeparator, since only the
                // source path is converted before the prefix is cut. With separator "/",
                // relativePath "../" and projectPath "/w/p", "/w/p/Core/Src/gpio.c" becomes
                // "../Core/Src/gpio.c". A doubled separator is collapsed.
                sSourceLocation = (relativePath.replace("/", EngineConstants.fileSeparator) + sSourceFileName.replace("/", EngineConstants.fileSeparator).replace(
    					projectPath + EngineConstants.fileSeparator, "")).replace(EngineConstants.fileSeparator+EngineConstants.fileSeparator,EngineConstants.fileSeparator);

            			// Files whose name contains "main" are inserted at the front, so the last
            			// such file ends up first.
            			if (sSourceTab[sSourceTab.length-1].contains("main"))
                        {
                            m_sMxSourceFilesNameList.add(0, sSourceLocation.replace(EngineConstants.fileSeparator+EngineConstants.fileSeparator,EngineConstants.fileSeparator));
                        }
                        else
                        {
                            m_sMxSourceFilesNameList.add(sSourceLocation.replace(EngineConstants.fileSeparator+EngineConstants.fileSeparator,EngineConstants.fileSeparator));
                        }   
            }
        }
    }


    /**
     * Builds the list of the path of all the needed %STM32CubeMX generated header files
     * @param projectPath the Current Project Path
     * @param relativePath the current Relative Path
     * @throws IOException
     */
    public void setMxIncludePath(String projectPath, String relativePath) throws IOException {
        // Rebuilt on every call.
        m_sMxIncludePathNameList = new ArrayList<String>();

        if(mxHeaderFolderNameList != null){
            for (String sHeaderPathName : mxHeaderFolderNameList) {
                File srcPath = new File(sHeaderPathName);
                // Existing folders are made canonical so that the canonical project prefix below
                // can be cut. Missing folders keep their text, and an IOException only logs.
                if(srcPath.exists()){
                    try {
                    	sHeaderPathName = srcPath.getCanonicalPath();
                    	                    } catch (IOException ex) {
                    	                        log.error("", ex);
                    	                    }
                }
            
                File prjPath = new File(projectPath);
                
                m_sMxIncludePathNameList.add( relativePath.replace("/", EngineConstants.fileSeparator).replace("\\", EngineConstants.fileSeparator) + 
                                              sHeaderPathName.replace("/", EngineConstants.fileSeparator).replace("\\", EngineConstants.fileSeparator).replace(
                                                        prjPath.getCanonicalPath() + EngineConstants.fileSeparator, ""));

				// For the non-secure side of a TrustZone multi-context project that is not
				// non-secure only, relativePath + "Secure_nsclib" is added once. It is reached
				// only when there is at least one header folder.
				if(this.getSecure().equals("0") && MxSystem.getMxMcu().getTrustZoneEnable() && !CodeGenerator.isNonSecureOnlyProject() && CodeGenerator.isMCUMultiContext())
                {
					String ncLibInclude = relativePath.replace("/", EngineConstants.fileSeparator).replace("\\", EngineConstants.fileSeparator) + "Secure_nsclib";
					if(!m_sMxIncludePathNameList.contains(ncLibInclude))
						m_sMxIncludePathNameList.add(ncLibInclude);
                }
            }
        }
    }

	/**
	 * Returns the list of the name of all the needed %STM32CubeMX generated source code files
 	 * @return the list of the name of all the needed %STM32CubeMX generated source code files
	 */
	public List<String> getM_sMxSourceFilesNameList()
	{
        List<String> result = new ArrayList<>();
        if (m_sMxSourceFilesNameList != null)
        {
            for(String fil:m_sMxSourceFilesNameList)
            {
                result.add(fil.replace("\\", EngineConstants.fileSeparator));
            }
        }
        return result;
    }

	/**
	 * Sets the list of the name of all the needed %STM32CubeMX generated source code files
	 * @param m_sMxSourceFilesNameList the list of the name of all the needed %STM32CubeMX generated source code files
	 */
	public void setM_sMxSourceFilesNameList(List<String> m_sMxSourceFilesNameList) 
	{
		this.m_sMxSourceFilesNameList = m_sMxSourceFilesNameList;
	}

	/**
	 * Returns the list of the name of all the needed %STM32CubeMX generated header files
 	 * @return the list of the name of all the needed %STM32CubeMX generated header files
	 */
	public List<String> getM_sMxIncludePathNameList() 
	{
        // With no external folders, the field itself is returned, and it is null if never set.
        // Otherwise a copy is returned with each external folder appended, unless it is already
        // present in either separator form. The copy needs m_sMxIncludePathNameList to be set, and
        // externalHeaderFolderNameList must not be null.
        if (externalHeaderFolderNameList.isEmpty())
            return m_sMxIncludePathNameList;
        else
        {
            ArrayList<String> ret = new ArrayList<>(this.m_sMxIncludePathNameList);

            for (String ext : externalHeaderFolderNameList)
                if (!ret.contains(ext))
                    if (!ret.contains(ext.replace("/", "\\")))
                        if (!ret.contains(ext.replace("\\", "/")))
                            ret.add(ext);
            return ret;
        }
	}
    public void addM_sMxIncludePathNameList(List<String> includePaths)
    {
        // Null or empty input is ignored. The list is created on demand, and entries are appended
        // with no duplicate check.
        if (includePaths != null)
            if(!includePaths.isEmpty())
            {
                if (m_sMxIncludePathNameList == null)
                    m_sMxIncludePathNameList = new ArrayList<>();
            
                this.m_sMxIncludePathNameList.addAll(includePaths);
            }
    }

		
	/**
	 * Sets the list of the name of all the needed %STM32CubeMX generated header files
 	 * @param m_sMxIncludePathNameList the list of the name of all the needed %STM32CubeMX generated header files
	 */
	public void setM_sMxIncludePathNameList(List<String> m_sMxIncludePathNameList) 
	{
		this.m_sMxIncludePathNameList = m_sMxIncludePathNameList;
	}
	
	/**
	 * Sets the list of all the paths to search for included HAL headers
	 * @param m_clProjectSettings Project settings
	 * @param fwIncRelativePath relative path of the firmware
	 * @param ideIndex IDE index
	 */
	public void setHalIncludePath(ProjectSettings m_clProjectSettings, String fwIncRelativePath, int ideIndex)
	{
		String sPath = ""; 
		String path = "";
		String repoPath = "";
		// Folders are checked for existence under the default repository, or otherwise under the
		// customer firmware package.
		if(m_clProjectSettings.isDefaultFWLocation())
			path  = m_clProjectSettings.getRepositoryFolder() + "/";
		else
			path  = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
			
		m_sHalIncludePathList = new ArrayList<>();
        if (libHeaderFolderNameList != null)
        {
            for (String sHeadersPath : libHeaderFolderNameList) 
            {
            	File headerPath = new File(path + sHeadersPath);
                // A folder missing from the firmware falls back to "../" + folder. A present one
                // is given as fwIncRelativePath + folder, e.g. "../../" and
                // "Drivers/CMSIS/Include" give "../../Drivers/CMSIS/Include".
                if(!headerPath.exists()){
                repoPath = "../";
                headerPath = new File(repoPath, sHeadersPath);
                sPath = headerPath.getPath().replace("/", EngineConstants.fileSeparator);
            	// Paths containing a space are wrapped in double quotes for IDE index 1 or 4.
            	if (sPath.contains(" ") && (ideIndex == 1 || ideIndex == 1 || ideIndex == 4))
                	sPath = "\"" + sPath + "\"";
                } else {
                	sPath = (fwIncRelativePath + sHeadersPath).replace("/", EngineConstants.fileSeparator);
                	if (sPath.contains(" ") && (ideIndex == 1 || ideIndex == 1 || ideIndex == 4))
                    	sPath = "\"" + sPath + "\"";
                }
                m_sHalIncludePathList.add(sPath);
            }
        }
	}

	/**
	 * Sets the list of the name of all the needed HAL source code files,
	 * the HAL system file path and the startup file path
	 * @param relativePath the relative path  of the folder
	 * @param m_clProjectSettings Project settings
	 * @param m_sFWRelativePath relative path of the firmware
	 * @param startup the startup file path
	 */
	public void setHalSourceFilesNameList(String relativePath, ProjectSettings m_clProjectSettings , String m_sFWRelativePath, String startup) {
		// Rebuilt on every call.
		m_sHalSourceFilesNameList = new ArrayList<>();
		String path = "";
		if(m_clProjectSettings.isDefaultFWLocation())
			path  = m_clProjectSettings.getRepositoryFolder() + "/";
		else
			path  = m_clProjectSettings.getM_sCustomerFirmwarePackage()+ "/";
		
		if (libSourceFileNameList != null)
        {
            for (String sSourceFileName : libSourceFileNameList)
            {
            	if(!sSourceFileName.endsWith("/system_" + CodeGenerator.getCubeFWPrefix().toLowerCase() + "xx.c"))
            	{
	    			File srcFile = new File(path + sSourceFileName);
	    			// A file missing under the firmware folder is listed through File.getPath(),
	    			// which normalises separators. A present one is concatenated as is.
	    			if(!srcFile.exists()){
	    			    srcFile = new File(m_sFWRelativePath + sSourceFileName);
	    			    m_sHalSourceFilesNameList.add(srcFile.getPath());
	    			}
	    			else{
                        m_sHalSourceFilesNameList.add( m_sFWRelativePath + sSourceFileName );
                    }
            	}
                else{
                    m_sSystemFilePath = m_sFWRelativePath + sSourceFileName;
                }
            }
            // The startup path is stored only when libSourceFileNameList is not null.
            m_sStartupFilePath = startup;
        }
	}

	
    /**
     * Copy the system file (or the HAL configuration template for a static library) to the project directory
     * @param   m_clProjectSettings ProjectSettings
     * @return the template file for a static library, the copied file otherwise
     */
	private File copySystemFile(ProjectSettings m_clProjectSettings)
	{
		String mxFamily = CodeGenerator.getCubeFWPrefix();
		String systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily + "xx/Source/Templates/system_"+mxFamily.toLowerCase()+"xx.c";
		
		// Dual-core STM32H7 picks the template by boot mode. boot0 has its own file, and boot2 and
		// boot4 share one. Any other mode gets the cm7-boot, cm4-gated template.
		if(CodeGenerator.isMCUDualCore() && mxFamily.equals("STM32H7"))
		{
			if(CodeGenerator.getBootMode().equals("boot0"))
				systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily + "xx/Source/Templates/system_stm32h7xx_dualcore_boot_cm4_cm7.c";
			else
			if(CodeGenerator.getBootMode().equals("boot2") || CodeGenerator.getBootMode().equals("boot4"))
				systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily + "xx/Source/Templates/system_stm32h7xx_dualcore_bootcm4_cm7gated.c";
			else
				systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily + "xx/Source/Templates/system_stm32h7xx_dualcore_bootcm7_cm4gated.c";
		}
		
		File sSourceFile = new File(systemFile);
		String halconfTemplate = "";
		
		// A static library copies the HAL configuration template instead. STM32WB0 and STM32WL3
		// use single-x names, e.g. "STM32WB0" gives
		// STM32WB0x_HAL_Driver/Inc/stm32wb0x_hal_conf_template.h.
		if(CodeGenerator.isStaticLibrary())
		{
			if (!CodeGenerator.getCubeFWPrefix().equals("STM32WB0") && !CodeGenerator.getCubeFWPrefix().equals("STM32WL3"))
				halconfTemplate= m_clProjectSettings.getRepositoryFolder() + EngineConstants.fileSeparator + "Drivers" + EngineConstants.fileSeparator + mxFamily+ "xx_HAL_Driver"+EngineConstants.fileSeparator+"Inc"+EngineConstants.fileSeparator+mxFamily.toLowerCase()+"xx_hal_conf_template.h";
			else
				halconfTemplate= m_clProjectSettings.getRepositoryFolder() + EngineConstants.fileSeparator + "Drivers" + EngineConstants.fileSeparator + mxFamily+ "x_HAL_Driver"+EngineConstants.fileSeparator+"Inc"+EngineConstants.fileSeparator+mxFamily.toLowerCase()+"x_hal_conf_template.h";
			sSourceFile = new File(halconfTemplate);
		}
		
		String TargetFile = "";
		List<String> coreList = MxSystem.getMxMcu().getCores();
		if(MxSystem.getMxMcu().isContainingCubeContext())
		{
			// Multi-core MCUs other than STM32H7 place the file under Common/System. Otherwise it
			// goes under Src, inside the core folder when one is set.
			if(coreList.size() > 1 && !CodeGenerator.getCubeFWPrefix().equals("STM32H7"))
				TargetFile = m_clProjectSettings.getProjectPath()+ EngineConstants.fileSeparator +"Common/System/"+sSourceFile.getName();
			else
				if(m_clProjectSettings.getM_sCoreFolder().isEmpty())
					TargetFile = m_clProjectSettings.getProjectPath()+ EngineConstants.fileSeparator +"Src/"+sSourceFile.getName();
				else
					TargetFile = m_clProjectSettings.getProjectPath()+ EngineConstants.fileSeparator +m_clProjectSettings.getM_sCoreFolder()+EngineConstants.fileSeparator+"Src/"+sSourceFile.getName();
		}
		
		if(CodeGenerator.isStaticLibrary())
		{
			// For a static library, the target is Inc, or Common/Inc on multi-core MCUs other than
			// MP. "_template" is removed from the name.
			if(coreList.size() > 1 && !CodeGenerator.getCubeFWPrefix().startsWith("STM32MP"))
				TargetFile = m_clProjectSettings.getProjectPath()+ EngineConstants.fileSeparator +"Common/Inc/"+sSourceFile.getName().replace("_template", "");
			else
				TargetFile = m_clProjectSettings.getProjectPath()+ EngineConstants.fileSeparator +"Inc/"+sSourceFile.getName().replace("_template", "");
		}
		
		File sTargetFile = new File(TargetFile);
		
        // An existing target is never overwritten.
        if (!sTargetFile.exists())
        {
            Path input = FileSystems.getDefault().getPath(sSourceFile.getPath());
            Path output = FileSystems.getDefault().getPath(TargetFile);

            try
            {
                File systemDir = new File(output.getParent().toString());
                if (!systemDir.exists()) systemDir.mkdirs();
                Files.copy(input, output);
            }
            catch (IOException e)
            {
                // A failed copy is only printed, and the target file is still returned.
                e.printStackTrace();
            }
        }

		// A static library returns the template source, not the copy.
		if (CodeGenerator.isStaticLibrary())
			return sSourceFile;
		else
			return sTargetFile;
	}

	
	/**
     * Get memory List
     * @param m_clProjectSettings - the ProjectSettings	
     * @param _projectGenerator - the ProjectGenerator
     * @param context - the MCU context
     * @throws XPathExpressionException  XPathExpressionException
     * @throws IOException IOException
     * @return the list of the memory region descriptions
     */
	public List<String> GetMemoryList (ProjectSettings m_clProjectSettings,Convertor _projectGenerator, String context) throws XPathExpressionException, IOException
	{
		List<String> Listmemories = new ArrayList<>();
		// The memory map is cleared on every call, and only the database branch refills it.
		memory.clear();
		// read project data provided in
		String s = _projectGenerator.getDeviceDataBase();
		String sToolchain  = m_clProjectSettings.getTargetToolchain();
		String sMcu        = MxSystem.getMxMcu().getName();
		
		Mcu mcu = MxSystem.getMxMcu();
	    List<Context> contextList = mcu.getContexts();
		
		// With the secure-manager boot path on CortexM33NS, two fixed regions come first, before
		// any others.
		if(mcu.getBootPathAvailable() && CodeGenerator.isIsBootPathActivated() && context.equals("CortexM33NS"))
        {
            BootPathManager m_clBootPathManager = BootPathManager.getInstance();
			if (m_clBootPathManager.getBootPathType().equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER))
			{
                String memRam2 = "name=\"RAM_2\" access=\"xrw\" start=\"0x20000000\" size=\"245760\"";
				Listmemories.add(memRam2);
				String memFlashReserved = "name=\"FLASH_RESERVED\" access=\"rx\" start=\"0x08100000\" size=\"16384\"";
				Listmemories.add(memFlashReserved);
               
			}
		}
		
		RIFService rifService = MxSystem.getMxMcu().getRIFService();
	    IMemoryMapService lMemoryMapService = MxSystem.getMxMcu().getMemoryMapService();
		String region = "";
		// The region flags are reset on every call. They are set again only in the memory-map
		// branch, for regions of the requested context.
		m_clProjectSettings.setIsISRRegion(false);
		m_clProjectSettings.setIsOtaTagsRegion(false);
		m_clProjectSettings.setIsBootInfoRegion(false);
		m_clProjectSettings.setIsOpenAMPTagsRegion(false);
	    // There are three sources, and the first that applies wins: applied memory-map settings,
	    // then the RIF service on STM32MP2, then the device database.
	    if(lMemoryMapService!=null && lMemoryMapService.getMMTProjectManagerApplied())
	    {
	    	// MMT enable
	    	lMemoryMapService.MMTActivated();
			for (ApplicationRegion lApplicativeRegion : lMemoryMapService.getAppRegions())
			{
	    		String contx = lApplicativeRegion.getContextName();
	    		lApplicativeRegion.getMemoryType();
	    		String appName = lApplicativeRegion.getName();
	    		String isDefault = "true";
	    		String access = lApplicativeRegion.getAccessRight();
	    		long start = lApplicativeRegion.getStartAddress();
	    		long size = lApplicativeRegion.getByteSize();
	    		if ((lApplicativeRegion.isDefaultCodeRegion()) || (lApplicativeRegion.isDefaultDataRegion()))
    				isDefault = "true";
	    		else
	    			isDefault = "false";

	    		if (lApplicativeRegion.isISRRegion() && (contx.equals(context)))
	    		{
		    		m_clProjectSettings.setIsISRRegion(true);
	    		}

	    		if (lApplicativeRegion.isOtaTagsRegion() && (contx.equals(context)))
	    		{
		    		m_clProjectSettings.setIsOtaTagsRegion(true);
	    		}

	    		if (lApplicativeRegion.isBootInfoRegion() && (contx.equals(context)))
	    		{
		    		m_clProjectSettings.setIsBootInfoRegion(true);
	    		}

	    		// A region is listed when its context matches, or when the MCU has a single
	    		// context, whatever the region's context name.
	    		if ((contx.equals(context) || contextList.size() == 1))
	    		{	
	    			// Start is zero-padded hex and size is decimal bytes, e.g. start 0x8000000
	    			// gives "0x08000000".
	    			region = "access=\""+access+"\"  name=\""+appName+"\"  size=\""+size+"\"  start=\"0x"+String.format("%08x", start) +"\"  isDefaultReg=\""+isDefault+"\"";
		    		if (lApplicativeRegion.isThreadXHeapRegion())
		    		{
		    			region = region + " isThreadx=\"true\"";
		    		}
	    			Listmemories.add(region.toString());
	    		}
			}

	    	IP ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP");
	    	// The OpenAMP tags flag is set only on dual-core STM32H7, from OPENAMP_M7. Elsewhere
	    	// it keeps the false value set above.
	    	if (CodeGenerator.isMCUDualCore() && CodeGenerator.getCubeFWPrefix().equals("STM32H7"))
			{
		    	ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP_M7");
		    	if (ipOpenAmp != null && ipOpenAmp.isUsed())
		    	{
		    		m_clProjectSettings.setIsOpenAMPTagsRegion(true);
		    	}
		    	else
		    	{
		    		m_clProjectSettings.setIsOpenAMPTagsRegion(false);
		    	}
			}
	    }
	    else
	    if(rifService != null && CodeGenerator.getCubeFWPrefix().startsWith("STM32MP2"))
	    {
	    	// These arrays are read in parallel, at the position of each region name in
	    	// regNameList. Sizes and starts are hex strings with a "0x" prefix, which is stripped
	    	// before parsing.
	    	String[] regSizeList = rifService.RisafDDR_Region_Size_RefParameters();
	    	String[] startAddList = rifService.RisafDDR_Start_Adress_RefParameters();	    	    
	    	List<String> regNameList = rifService.RisafDDR_Region_Names_RefParameters();
	    	List<String> rifReg = Arrays.asList("ipc-shmem","CM33-Cube-fw","CM33-Cube-data");
	    	// 32*1024 = 32768 bytes are taken from the top of ipc-shmem for VIRTIO_SHMEM.
	    	int virtioshmemSize = 32*1024 ;
	    	String ipcshmem_1name = "IPC_SHMEM_1";
	    	String virtioShmemname = "VIRTIO_SHMEM";
	    	String VectorTBLname = "NS_VECTOR_TBL";
	    	String flashname = "FLASH";
	    	for (int i=0; i<rifReg.size();i++)
	    	{
	    		int idx = regNameList.indexOf(rifReg.get(i));
	    		if(rifReg.get(i).equals("ipc-shmem"))
	    		{
	    			long ipcshmemsize = Long.parseLong(regSizeList[idx].substring(2),16);	    			    			
	    			String ipcshmemadr = startAddList[idx];
	    			String ipcshmem_1adr = ipcshmemadr;
	    			// For example, an ipc-shmem of 0x00100000 (1048576) bytes at 0x81000000 gives
	    			// IPC_SHMEM_1 of 1015808 bytes at 0x81000000 and VIRTIO_SHMEM at 0x810f8000.
	    			long ipcshmem_1size = ipcshmemsize - virtioshmemSize;
	    			long virtioShmemadr = Long.parseLong(ipcshmem_1adr.substring(2),16) + ipcshmem_1size;
	    			String virtioShmemadrHex = String.format("0x%08x", virtioShmemadr);    			
	    			String ipcshmem_1Reg ="access=\"rw\"  name=\""+ipcshmem_1name+"\"  size=\""+ipcshmem_1size+"\"  start=\""+ipcshmem_1adr+"\"";
					String VirtioShmemReg ="access=\"rw\"  name=\""+virtioShmemname+"\"  size=\""+virtioshmemSize+"\"  start=\""+virtioShmemadrHex+"\"";
					Listmemories.add(ipcshmem_1Reg.toString());
					Listmemories.add(VirtioShmemReg.toString());
	    		}

                if(rifReg.get(i).equals("CM33-Cube-fw"))
	    		{
                    // flash
                    String FlashAdr = startAddList[idx];
                    String vector_TBLAdr = FlashAdr ;
                    // The first 0x600 = 1536 bytes of CM33-Cube-fw hold NS_VECTOR_TBL, and FLASH
                    // gets the rest. For example, 0x00200000 (2097152) bytes at 0x80100000 give
                    // NS_VECTOR_TBL at 0x80100000 and FLASH of 2095616 bytes at 0x80100600.
                    String vector_TBLSize = "0x00000600" ;
                    long vector_TBLByteSize = Long.parseLong(vector_TBLSize.substring(2),16);
                    long FlashSize = Long.parseLong(regSizeList[idx].substring(2),16) - vector_TBLByteSize;
                    long FlashcalAdr = Long.parseLong(vector_TBLAdr.substring(2),16) + vector_TBLByteSize;
                    String FlashAdrHex = String.format("0x%08x", FlashcalAdr);
                    String VECTOR_TBLReg ="access=\"rw\"  name=\""+VectorTBLname+"\"  size=\""+vector_TBLByteSize+"\"  start=\""+vector_TBLAdr+"\"";
                    String FlashReg ="access=\"rw\"  name=\""+flashname+"\"  size=\""+FlashSize+"\"  start=\""+FlashAdrHex+"\"";
                    Listmemories.add(VECTOR_TBLReg.toString());
					Listmemories.add(FlashReg.toString());
	    		}
	    		
                
	    		int regsize = Integer.parseInt(regSizeList[idx].substring(2),16);
	    		String regadr = startAddList[idx];
	    		// CM33-Cube-data is listed under the name RAM.
	    		String name=regNameList.get(idx).replace("CM33-Cube-data", "RAM");
	    		region = "access=\"rw\"  name=\""+name+"\"  size=\""+regsize+"\"  start=\""+regadr+"\"";
	    		// ipc-shmem and CM33-Cube-fw were already emitted above as split regions.
	    		if (!name.equals("ipc-shmem") && !name.equals("CM33-Cube-fw"))
	    			Listmemories.add(region.toString());
	    	}	    	
	    }
	    else
	    {	// no MMT used
			try 
	        {
		        String m_sMcuFamily = CodeGenerator.getCubeFWPrefix();

		        // Single-core default regions come first. An STM32WL kept as one context is looked
		        // up per core, with "ARM Cortex-M4" giving "CM4". Multi-context MCUs use the
		        // context with "ortex" removed, e.g. "CortexM33S" gives "CM33S". Secure projects
		        // use "Secure" for contexts ending in "33S" and "NonSecure" otherwise.
		        if(!CodeGenerator.isMCUDualCore())
		        {
		        	memory = Families.getMemRegions(sMcu, sToolchain, s);
					if(contextList.size() == 1 && m_sMcuFamily.contains("STM32WL") && mcu.getKeepOneContext())
						{
							// Families.dualAsSingle is set here and never reset by this class.
							Families.dualAsSingle = true;
							memory = Families.getMemRegions(sMcu, "C"+configName.replace("ARM Cortex-",""), sToolchain, s);
						}
					
					if(contextList.size() > 1)
					{
						memory = Families.getMemRegions(sMcu, context.replace("ortex",""), sToolchain, s);
						if(CodeGenerator.isSecureProject())
						{
							if(context.endsWith("33S"))
								memory = Families.getMemRegions(sMcu, "Secure", sToolchain, s);
							else
								memory = Families.getMemRegions(sMcu, "NonSecure", sToolchain, s);
						}
					}
				}
		        else
		        	memory = Families.getMemRegions(sMcu, "C"+configName.replace("ARM Cortex-",""), sToolchain, s);	            
	        }
	        
	        catch (IOException excp)
	        {
	        	// On IOException the map stays cleared, so the list holds only the regions added
	        	// before.
	        	log.warn("The " + sMcu + " device is not yet supported");
	        }

	        // Each value prints like "[rx, 0x08000000, 512]": access, then start, then size in KB.
	        // That example gives size="524288". Multiplying by 1024 overflows int above 2097151
	        // KB.
	        Set set = memory.entrySet();
            Iterator iterator = set.iterator();
			while(iterator.hasNext()) 
			{
               Map.Entry me = (Map.Entry)iterator.next();
               String info_mem = me.getValue().toString();
               String []info_mem_split = info_mem.split(",");
               int size = Integer.parseInt(info_mem_split[2].replace("]","").replace(" ",""), 10);
               String tmp_mem;
               tmp_mem = "name=\""+me.getKey().toString()+"\" access=\""+info_mem_split[0].replace("[","")+"\" start=\""+info_mem_split[1].replace(" ","")+"\" size=\""+Integer.toString(size*1024)+"\"";
               Listmemories.add(tmp_mem);

               }
        }
		
		return Listmemories;
	}

	/**
	 * Returns "1" for a secure TrustZone configuration and "0" for non-secure TrustZone. It
	 * returns "2" for a non-TrustZone context containing "Appli", and "0" otherwise, so "0" alone
	 * does not imply TrustZone.
	 */
	public String getProjectCTX()
    {
		String Project_config="0";
		
		if (MxSystem.getMxMcu().getTrustZoneEnable())
		{
			if ("1".equals(this.getSecure()))
				Project_config = "1";
            else
				Project_config = "0";
		}
		else if(context.contains("Appli"))  // appli project
			Project_config = "2";
		
		return Project_config;
	}
	
	/**
     * Get the Default Linker File by the Core selected by the user
     * @param m_clProjectSettings - the ProjectSettings
     * @param _projectGenerator - the ProjectGenerator
     * @return The Linker File list
     */
	public List<String> GetLinkerFile(ProjectSettings m_clProjectSettings, Convertor _projectGenerator)
    {
        Mcu mcu = MxSystem.getMxMcu();
        List<Context> contextList = mcu.getContexts();
		List<String> LinkerFileList = new ArrayList<>();
		// read project data provided in
		String s = _projectGenerator.getDeviceDataBase();
		String sToolchain  = m_clProjectSettings.getTargetToolchain();
		String sMcu        = MxSystem.getMxMcu().getName();
        String m_sMcuFamily = CodeGenerator.getCubeFWPrefix();

        // MP1 families take the first 8 characters of the device id, so the id must be at least
        // that long. For example, "STM32MP157..." gives "STM32MP1xx". Other families just get "xx"
        // appended.
        if(m_sMcuFamily.contains("MP1"))
            m_sMcuFamily = m_clProjectSettings.getDeviceId().substring(0, 8) + "xx";
        else
            m_sMcuFamily = m_sMcuFamily + "xx";

		try 
        {
        	if(!CodeGenerator.isMCUDualCore())
			{
				// TrustZone and secure state are handed to Families before each lookup so that
				// they match this configuration.
				Families.setTrustZoneProject(MxSystem.getMxMcu().getTrustZoneEnable());
				Families.setSecureProject("1".equals(this.getSecure()));
				if(contextList.size() == 1 && m_sMcuFamily.contains("STM32WL") && mcu.getKeepOneContext())
				{
					Families.dualAsSingle = true;
					// This path passes the bootMode field, so GetBootMode has to run first for the
					// mode to count.
					LinkerFileList = Families.getLinkerFile(sMcu, "C"+configName.replace("ARM Cortex-",""), bootMode, sToolchain, s);
				}
				else
					LinkerFileList = Families.getLinkerFile(sMcu, sToolchain, s);
			}
			else
			{
				Families.setTrustZoneProject(MxSystem.getMxMcu().getTrustZoneEnable());
				Families.setSecureProject("1".equals(this.getSecure()));
				if(contextList.size() == 1 && m_sMcuFamily.contains("STM32WL") && mcu.getKeepOneContext())
					Families.dualAsSingle = true;
	        	// Dual-core MCUs always look up per core, with "C" plus the core name, e.g. "CM7".
	        	LinkerFileList = Families.getLinkerFile(sMcu, "C"+configName.replace("ARM Cortex-",""), bootMode, sToolchain, s);
			}
        }
        catch (IOException | XPathExpressionException excp)
        {
            // On failure an empty list is returned.
            log.warn("The " + sMcu + " device is not yet supported");
        }
        
        return LinkerFileList;
    }

	/**
     * Get the Default Startup File by the Core selected by the user
     * @param m_clProjectSettings - the ProjectSettings
     * @param _projectGenerator - the ProjectGenerator
     * @return The Absolute Startup File Path
     */
	public String GetStartupFile(ProjectSettings m_clProjectSettings,Convertor _projectGenerator)
    {
		String startup="";
		Vector<String> startups = new Vector<String>();
		// read project data provided in
		
		try
      	{
			Families.setTrustZoneProject(MxSystem.getMxMcu().getTrustZoneEnable());
			Families.setSecureProject("1".equals(this.getSecure()));
		
			// MDK-GPDSC and "Other Toolchains (GPDSC)" both use the MDK-ARM entry. Any toolchain
			// containing EWARM uses EWARM, and anything not listed falls back to SW4STM32.
			if(m_clProjectSettings.getTargetToolchain().equals("MDK-GPDSC"))
			{
				startups = Families.getStartupFile(MxSystem.getMxMcu().getName(), "C"+configName.replace("ARM Cortex-",""), "MDK-ARM", _projectGenerator.getDeviceDataBase());
			}
			else
			if(m_clProjectSettings.getTargetToolchain().equals("Other Toolchains (GPDSC)"))
			{
				startups = Families.getStartupFile(MxSystem.getMxMcu().getName(), "C"+configName.replace("ARM Cortex-",""), "MDK-ARM", _projectGenerator.getDeviceDataBase());
			}
			else
			if(m_clProjectSettings.getTargetToolchain().equals("TrueSTUDIO"))
			{

				startups = Families.getStartupFile(MxSystem.getMxMcu().getName(), "C"+configName.replace("ARM Cortex-",""), "TrueSTUDIO", _projectGenerator.getDeviceDataBase());
			}
			else
			if(m_clProjectSettings.getTargetToolchain().contains("EWARM"))
			{

				startups = Families.getStartupFile(MxSystem.getMxMcu().getName(), "C"+configName.replace("ARM Cortex-",""), "EWARM", _projectGenerator.getDeviceDataBase());
			}
			else
			{

				startups = Families.getStartupFile(MxSystem.getMxMcu().getName(), "C"+configName.replace("ARM Cortex-",""), "SW4STM32", _projectGenerator.getDeviceDataBase());
			}
        }

        catch (Exception excp)
        {
			// Any failure leaves startups empty, and "" is returned.
			log.warn("The " + MxSystem.getMxMcu().getName() + " device is not yet supported");
        }

		if (startups.size() > 0)
		{
			// Only the first candidate is used.
			startup = startups.get(0);
			if(startup != null)
			{
				PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
				((String)m_clUpdater.getSpecificTask(3, null)).replace("\\", EngineConstants.fileSeparator);
				// The path is built on the customer firmware package folder plus Drivers/CMSIS.
				String firmware = m_clProjectSettings.getM_sCustomerFirmwarePackage();
				// add FW path
				startup = firmware +EngineConstants.fileSeparator + "Drivers/CMSIS" +EngineConstants.fileSeparator + startup.replace("/", EngineConstants.fileSeparator);
	            // String.replace is literal here, so only an exact pair of backslashes is
	            // collapsed.
	            startup = startup.replace("/", EngineConstants.fileSeparator).replace("\\\\", EngineConstants.fileSeparator);
	      	}
		}
		
        return startup;
    }

	/**
	 * Sets the list of the %STM32CubeMX C %define declarations
 	 * @param sDefinesList list of the %STM32CubeMX C %define declarations
 	 * @param m_clProjectSettings Project settings
	 */
	public void setDefines(List<String> sDefinesList, ProjectSettings m_clProjectSettings)
	{
        // "ARM Cortex-M4" becomes "CORTEX_M4". That IP is consulted below when the RCC lacks
        // PREFETCH_ENABLE or ART_ACCELERATOR_ENABLE.
        String cortx = configName.replace("ARM Cortex-",  "CORTEX_");
		// Caller defines are added once each.
		if (sDefinesList != null)
			for (String sDefine : sDefinesList) 
			{
			    if (!m_sCdefinesList.contains(sDefine))
			        m_sCdefinesList.add(sDefine);
			}

        // From here on, defines are appended without duplicate checks. Calling setDefines again
        // without clearCDefines repeats them.
        if (CodeGenerator.getCubeFWPrefix().equals("STM32MP13"))
        {
            m_sCdefinesList.add("CORE_CA7");
            m_sCdefinesList.add("NO_CACHE_USE");
            m_sCdefinesList.add("NO_MMU_USE");
            
            // This is a substring match on the package version text.
            if (m_clProjectSettings.getCustomerFirmwarePackageVersion().contains("1.0.0"))
            {
                m_sCdefinesList.add("GPIO_AF7_LCD=0x07"); 
            }
        }
		
        // The LL and HAL checks here are per context. List.remove drops only the first occurrence.
        if (CodeGenerator.isLLUsed(context))
			m_sCdefinesList.add("USE_FULL_LL_DRIVER");
		else
			m_sCdefinesList.remove("USE_FULL_LL_DRIVER");

        if (CodeGenerator.isHALUsed(context))
			m_sCdefinesList.add("USE_HAL_DRIVER");
		else
			m_sCdefinesList.remove("USE_HAL_DRIVER");

		// if no FULLLL enable from HAL and LL is added to the project we have to enable
		// the Macro USE_FULL_ASSERT to manage the STM32CError_Handler defined in the main
        if((m_clProjectSettings.isHalFullAssert() && CodeGenerator.isLLUsed()) && !CodeGenerator.isHALUsed())
        {
            m_sCdefinesList.add("USE_FULL_ASSERT=1U");
        }

        if(CodeGenerator.isLLUsed() && !CodeGenerator.isHALUsed()) {
            Mcu mcu = MxSystem.getMxMcu();
            RCCService rccService = mcu.getRCCService();

            if (rccService != null) {
                String hseCurrentValue = "";
                String hse_TimeoutCurrentValue = "";
                String lseCurrentValue = "";
                String lse_TimeoutCurrentValue = "";
                String lsiCurrentValue = "";
                String hsiCurrentValue = "";
                String msiCurrentValue = "";
                String sai1CurrentValue = "";
                String sai2CurrentValue = "";
                String externalClockValue = "";

                String hseval = rccService.getParameterValue("HSE_VALUE", null);
                if (hseval != null) {
                    // Values are parsed as doubles and truncated to int, e.g. "8000000.0" gives
                    // "8000000". Non-numeric text throws NumberFormatException, which is caught
                    // only for the timeouts and VDD.
                    double currentVDoubleValue = Double.parseDouble(hseval);
                    hseCurrentValue = Integer.toString(BigDecimal.valueOf(currentVDoubleValue).intValue());
                    m_sCdefinesList.add("HSE_VALUE=" + hseCurrentValue);
                }

                // The timeout keys are spelled "Timout". Non-numeric timeouts are passed through
                // as text.
                String hse_TimeoutVal = rccService.getParameterValue("HSE_Timout", null);
                if (hse_TimeoutVal != null) {
                    try {
                        double currentVDoubleValue = Double.parseDouble(hse_TimeoutVal);
                        hse_TimeoutCurrentValue = Long.toString(BigDecimal.valueOf(currentVDoubleValue).longValue());
                    } catch (NumberFormatException e) {
                        hse_TimeoutCurrentValue = hse_TimeoutVal;
                    }
                    m_sCdefinesList.add("HSE_STARTUP_TIMEOUT=" + hse_TimeoutCurrentValue);
                }

                String lse_TimeoutVal = rccService.getParameterValue("LSE_Timout", null);
                if (lse_TimeoutVal != null) {
                    try {
                        double currentVDoubleValue = Double.parseDouble(lse_TimeoutVal);
                        lse_TimeoutCurrentValue = Long.toString(BigDecimal.valueOf(currentVDoubleValue).longValue());
                    } catch (NumberFormatException e) {
                        lse_TimeoutCurrentValue = lse_TimeoutVal;
                    }
                    m_sCdefinesList.add("LSE_STARTUP_TIMEOUT=" + lse_TimeoutCurrentValue);
                }

                String lseval = rccService.getParameterValue("LSE_VALUE", null);
                if (lseval != null) {
                    double currentVDoubleValueLSE = Double.parseDouble(lseval);
                    lseCurrentValue = Integer.toString(BigDecimal.valueOf(currentVDoubleValueLSE).intValue());
                    m_sCdefinesList.add("LSE_VALUE=" + lseCurrentValue);
                }

                String externalClockVal = rccService.getParameterValue("EXTERNAL_CLOCK_VALUE", null);
                if (externalClockVal != null) {
                    double currentexternalClockValue = Double.parseDouble(externalClockVal);
                    externalClockValue = Integer.toString(BigDecimal.valueOf(currentexternalClockValue).intValue());
                    m_sCdefinesList.add("EXTERNAL_CLOCK_VALUE=" + externalClockValue);
                }

                String msiValue = rccService.getParameterValue("MSI_VALUE", null);
                if (msiValue != null) {
                    double currentMsiDoubleValue = Double.parseDouble(msiValue);
                    msiCurrentValue = Integer.toString(BigDecimal.valueOf(currentMsiDoubleValue).intValue());
                    m_sCdefinesList.add("MSI_VALUE=" + msiCurrentValue);
                }

                String sai1Value = rccService.getParameterValue("EXTERNALSAI1_CLOCK_VALUE", null);
                if (sai1Value != null) {
                    double currentSai1DoubleValue = Double.parseDouble(sai1Value);
                    sai1CurrentValue = Integer.toString(BigDecimal.valueOf(currentSai1DoubleValue).intValue());
                    m_sCdefinesList.add("EXTERNALSAI1_CLOCK_VALUE=" + sai1CurrentValue);
                }

                String sai2Value = rccService.getParameterValue("EXTERNALSAI2_CLOCK_VALUE", null);
                if (sai2Value != null) {
                    double currentSai2DoubleValue = Double.parseDouble(sai2Value);
                    sai2CurrentValue = Integer.toString(BigDecimal.valueOf(currentSai2DoubleValue).intValue());
                    m_sCdefinesList.add("EXTERNALSAI2_CLOCK_VALUE=" + sai2CurrentValue);
                }
                
                String hsival = rccService.getParameterValue("HSI_VALUE", null);
                if (hsival != null)
                {
                    m_sCdefinesList.add("HSI_VALUE=" +  Integer.toString(BigDecimal.valueOf(Double.parseDouble(hsival)).intValue()));
                }

                String hseCapacitorTune = rccService.getParameterValue("HSE_Capacitor_Tuning", null);
                if (hseCapacitorTune != null)
                {
                    m_sCdefinesList.add("CFG_HW_RCC_HSE_CAPACITOR_TUNE=" +  Integer.toString(BigDecimal.valueOf(Double.parseDouble(hseCapacitorTune)).intValue()));
                }

                String lsival = rccService.getParameterValue("LSI_VALUE", null);
                if (lsival != null)
                {
                    m_sCdefinesList.add("LSI_VALUE=" +  Integer.toString(BigDecimal.valueOf(Double.parseDouble(lsival)).intValue()));
                }

                String vddval = rccService.getParameterValue("VDD_VALUE", null);
                if (vddval != null)
                {
                    try
                    {
                        // VDD is scaled by 1000, e.g. "3.3" gives VDD_VALUE=3300. Invalid text
                        // adds nothing.
                        double currentVDDValue = Double.parseDouble(vddval)*1000.0d;
                        m_sCdefinesList.add("VDD_VALUE=" + Integer.toString(BigDecimal.valueOf(currentVDDValue).intValue()));
                    }
                    catch (NumberFormatException e)
                    {

                    }
                }

                String prefetchVal = rccService.getParameterValue("PREFETCH_ENABLE", null);
                if (prefetchVal != null)
                {
                    m_sCdefinesList.add("PREFETCH_ENABLE=" +  Integer.toString(BigDecimal.valueOf(Double.parseDouble(prefetchVal)).intValue()));
                }
                else
                {
                    // In the fallback, the core IP value is used as is, without numeric
                    // conversion.
                    IP cortex = mcu.getIP(cortx);

                    if (cortex != null)
                    {
                        prefetchVal = cortex.getParameterValue("PREFETCH_ENABLE", null);
                        if (prefetchVal != null)
                        {
                            m_sCdefinesList.add("PREFETCH_ENABLE=" + prefetchVal);
                        }
                    }
                }

                String instCahceVal = rccService.getParameterValue("INSTRUCTION_CACHE_ENABLE", null);
                if (instCahceVal != null)
                {
                    m_sCdefinesList.add("INSTRUCTION_CACHE_ENABLE=" +  Integer.toString(BigDecimal.valueOf(Double.parseDouble(instCahceVal)).intValue()));
                }
                String dataCahceVal = rccService.getParameterValue("DATA_CACHE_ENABLE", null);
                if (dataCahceVal != null)
                {
                    m_sCdefinesList.add("DATA_CACHE_ENABLE=" +  Integer.toString(BigDecimal.valueOf(Double.parseDouble(dataCahceVal)).intValue()));
                }

                String artVal = rccService.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                if (artVal != null)
                {
                    m_sCdefinesList.add("ART_ACCELERATOR_ENABLE=" +  Integer.toString(BigDecimal.valueOf(Double.parseDouble(artVal)).intValue()));
                }
                else
                {
                    IP cortex = mcu.getIP(cortx);
                    if (cortex != null)
                    {
                        artVal = cortex.getParameterValue("ART_ACCELERATOR_ENABLE", null);
                        if (artVal != null)
                        {
                            m_sCdefinesList.add("ART_ACCELERATOR_ENABLE=" + artVal);
                        }
                    }
                }
            }
        }

		CodeGenerator.getCubeFWPrefix();
        // Applies only to databases older than DB.6.0.90 with MbedTLS or KMS used. The quoting
        // depends on the toolchain: angle brackets for MDK-ARM, single quotes around the quoted
        // name for TrueStudio, escaped quotes for Makefile and CMake, and plain quotes otherwise.
        if (CodeGenerator.isDBversionOlderThan("DB.6.0.90") && (isMbedTLSUsed() || isKMSUsed()))
        {
            if(m_clProjectSettings.getTargetToolchain().startsWith("MDK-ARM") )
            {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>");
            }
            else if(m_clProjectSettings.getTargetToolchain().equals("TrueStudio"))
            {
            	m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\'\"mbedtls_config.h\"\'");
            }
            else if(m_clProjectSettings.getTargetToolchain().equals("Makefile"))
            {
            	m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\\\"mbedtls_config.h\\\"");
            }
            else if(m_clProjectSettings.getTargetToolchain().equals("CMake"))
            {
            	m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\\\"mbedtls_config.h\\\"");
            }
            else
            {
            	m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"");
            }
        }
	}
    
    /**
     * Returns the applicationGroupList
     * @return the list of application group
     */
    public List<Group> getApplicationGroupList() 
    {
		return applicationGroupList;
	}

    /**
     * Set the applicationGroupList
     * @param applicationGroupList - the list of application group
     */
	public void setApplicationGroupList(List<Group> applicationGroupList) 
	{
		this.applicationGroupList = applicationGroupList;
	}

	/**
	 * Sets the list of the Assembler %define declarations
 	 * @param sDefinesList the list of the Assembler %define declarations
	 */
	public void setADefines(List<String> sDefinesList)
	{
        // Appended with no duplicate check; null is ignored.
        if (sDefinesList != null)
            for (String sDefine : sDefinesList)
                m_sAdefinesList.add(sDefine);
	}

	/**
	 * Sets the list of the Linker %define declarations
 	 * @param dDefines the list of the Linker %define declarations
	 */
	public void setLDefines(List<String> dDefines)
	{
        // Appended with no duplicate check; null is ignored.
        if (dDefines != null)
		    for (String sDefine : dDefines)
		        m_sLdefinesList.add(sDefine);
	}

	/**
	 * Clear C %defines list
	 */
	public void clearCDefines()
	{
		m_sCdefinesList.clear();
	}
	
	/**
	 * Clear A %defines list
	 */
	public void clearADefines()
	{
		m_sAdefinesList.clear();
	}

	/**
	 * Clear L %defines list
	 */
	public void clearLDefines()
	{
		m_sLdefinesList.clear();
	}

	/**
	 * Returns the list of the C %define declarations, after adding the external defines
 	 * @return the list of the C %define declarations
	 */
	public List<String> getM_sCdefinesList() 
	{
        // Each call appends the external defines again, so repeated calls add them more than once.
        if (externalDefineNameList != null)
            if (!externalDefineNameList.isEmpty())
            {
                if (m_sCdefinesList == null)
                    m_sCdefinesList = new ArrayList<>();
                m_sCdefinesList.addAll(externalDefineNameList);
            }

        return m_sCdefinesList;
	}

	/**
	 * Returns the list of the Assembler %define declarations
 	 * @return the list of the Assembler %define declarations
	 */
	public List<String> getM_sAdefinesList() 
	{
		return m_sAdefinesList;
	}

	/**
	 * Sets the list of the Assembler %define declarations
	 * @param m_sAdefinesList the list of the Assembler %define declarations
	 */
	public void setM_sAdefinesList(List<String> m_sAdefinesList) 
	{
		this.m_sAdefinesList = m_sAdefinesList;
	}

	/**
	 * Returns the list of the Linker %define declarations
 	 * @return the list of the Linker %define declarations
	 */
	public List<String> getM_sLdefinesList() 
	{
		return m_sLdefinesList;
	}

	/**
	 * Sets the list of the Linker %define declarations
	 * @param m_sLdefinesList the list of the Linker %define declarations
	 */
	public void setM_sLdefinesList(List<String> m_sLdefinesList) 
	{
		this.m_sLdefinesList = m_sLdefinesList;
	}

    /**
     * This method returns the selected boot mode of the Core
     * @return boot mode of the core
     */

    public String GetBootMode()
    {
    	// Applies to multi-core MCUs other than STM32MP1. boot3 runs configurations named with M4
    	// from SRAM, and boot4 does the same for M7. Every other case uses the flash value.
    	if (MxSystem.getMxMcu().getCores().size() > 1 && !CodeGenerator.getCubeFWPrefix().equals("STM32MP1"))
    	{
    		this.bootMode = "FALSH";
            if(CodeGenerator.getBootMode().equals("boot0") || CodeGenerator.getBootMode().equals("boot1") || CodeGenerator.getBootMode().equals("boot2"))
    			this.bootMode = "FALSH";
            else if (CodeGenerator.getBootMode().equals("boot3"))
    		{
    			if(configName.contains("M4"))
    				this.bootMode = "SRAM";
    			else
    				this.bootMode = "FALSH";
    		}
            else if(CodeGenerator.getBootMode().equals("boot4"))
    		{
    			if(configName.contains("M7"))
    				this.bootMode = "SRAM";
    			else
    				this.bootMode = "FALSH";
    		}
            else
    			this.bootMode = "FALSH";
    	}
    	
        // With the boot path active on STM32H7RS, the Appli context takes STiROT_Appli or
        // OEMiROT_Appli from the boot path type. Any other type leaves bootMode as it was.
        if(MxSystem.getMxMcu().getBootPathAvailable() && CodeGenerator.isIsBootPathActivated() && ((!CodeGenerator.isIsReinitLink()) || (BootPathManager.getInstance().isUpdateLinkerFile())))
        {
            if(CodeGenerator.getCubeFWPrefix().equals("STM32H7RS") && context.equals("Appli"))
            {
            	if (BootPathManager.getInstance().getBootPathType().equals(IBootPathService.BootPathType.ST_IROT))
            		this.bootMode = "STiROT_Appli";
            	else if(BootPathManager.getInstance().getBootPathType().equals(IBootPathService.BootPathType.OEM_IROT) || 
            			BootPathManager.getInstance().getBootPathType().equals(IBootPathService.BootPathType.OEM_IROT_UROT) || BootPathManager.getInstance().getBootPathType().equals(IBootPathService.BootPathType.ST_IROT_UROT))
            		this.bootMode = "OEMiROT_Appli";
            
            }
        }
        else
        if (context.equals("Appli") || context.equals("AppliSecure")) 
		{
			// The first true condition wins, so reordering changes the result when several hold.
			// If none holds, bootMode keeps its previous value.
			if(MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_ROMxspi1_RAMxspi2")) {
				this.bootMode = "ROMxspi1_RAMxspi2";
			} else if (MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_RAMxspi1_ROMxspi2")) {
				this.bootMode = "RAMxspi1_ROMxspi2";
			} else if (MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_ROMxspi1")) {
				this.bootMode = "ROMxspi1";
			} else if (MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_ROMxspi2")) {
				this.bootMode = "ROMxspi2";
			} else if (MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_sram")) {
				this.bootMode = "sram";
			} else if (MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_ROMxspi2_RAMxspi1")) {
				this.bootMode = "ROMxspi2_RAMxspi1";
			} else if(MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_LRUN")) {
				this.bootMode = "LRUN";
			} else if(MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_LRUN_RAMxspi2")) {
				this.bootMode = "LRUN_RAMxspi2";
			} else if(MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_LRUN_RAMxspi1")) {
				this.bootMode = "LRUN_RAMxspi1";
			} else if(MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_ROMxspi3_RAMxspi1xspi2")) {
				this.bootMode = "ROMxspi3_RAMxspi1xspi2";
			} else if(MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_ROMxspi1xspi2_RAMxspi3")) {
	            this.bootMode  = "ROMxspi1xspi2_RAMxspi3";
			}
		}	
        
        // STM32H5 with the secure-manager boot path overrides everything above with "SM".
        if(CodeGenerator.getCubeFWPrefix().equals("STM32H5") && MxSystem.getMxMcu().getBootPathAvailable() && CodeGenerator.isIsBootPathActivated() && BootPathManager.getInstance().getBootPathType().equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER))
        	this.bootMode = "SM";
        
		// The result stays in the field for GetLinkerFile.
		return this.bootMode;
    }
    
    /**
     * This method returns the build security: "1" for Secure, "0" for NonSecure, "-1" without TrustZone
     * @return secure or NonSecure 
     */
	public String getSecure()
	{
		return secure;
	        
	}

    private boolean isMbedTLSUsed()
    {
        boolean bRet=false;
        IP mbedTLS = MxSystem.getMxMcu().getIP("MBEDTLS");
        
        // Requires both global use and presence in this context's IP list.
        if(mbedTLS != null && mbedTLS.isUsed() && CodeGenerator.getListOfUsedIP(context).contains("MBEDTLS"))
        	bRet=true;
        
    	return bRet;
    }

    private boolean isEXTMEMUsed()
    {
        boolean bRet=false;
        IP extmem = MxSystem.getMxMcu().getIP("EXTMEM_MANAGER");
        
        if(extmem != null && extmem.isUsed() && CodeGenerator.getListOfUsedIP(context).contains("EXTMEM_MANAGER"))
        	bRet=true;
        
    	return bRet;
    }

    private boolean isXSPIUsed(int index)
    {
        boolean bRet=false;
        IP mbedTLS = MxSystem.getMxMcu().getIP("XSPI"+index);
        
        if(mbedTLS != null && mbedTLS.isUsed() && CodeGenerator.getListOfUsedInstances(MxSystem.getMxMcu().getContext(context)).contains("XSPI"+index))
        	bRet = true;
        
    	return bRet;
    }

    private boolean isKMSUsed()
    {
        boolean bRet=false;
        IP kms = MxSystem.getMxMcu().getIP("KMS");
        
        // KMS counts as used when it appears in this context's IP list. Unlike MbedTLS, isUsed is
        // not checked.
        if(kms != null && CodeGenerator.getListOfUsedIP(context).contains("KMS"))
        	bRet = true;
        
    	return bRet;
    }

    /**
     * Filter accepting only the files with the current specific extension
     */
	private FileFilter filterSearchSpecificFiles = new FileFilter()
	{
	        @Override
	        public boolean accept(File clFile)
	        {
	            // Reads m_sSpecificExtension on each call, so it follows the last value set by
	            // searchNeededFiles.
	            return ((clFile.isDirectory() == false) && clFile.getName().endsWith(m_sSpecificExtension));
	        }
	};

	/**
     * List recursively all the files located in a directory
     * @param directoryName - the directory path
     * @return List of files
     */
	private List<File> listf(String directoryName) {
        File directory = new File(directoryName);

        List<File> result = new ArrayList<>();

        // A missing or unreadable folder gives an empty list. Subfolders are walked depth first,
        // and only files are returned.
        if(directory.listFiles()==null)
        	return result;
        List<File> fList = Arrays.asList(directory.listFiles());
        
        for (File file : fList) {
            if (file.isFile()) {
                result.add(file);
            } else if (file.isDirectory()) {
                result.addAll(listf(file.getAbsolutePath()));
            }
        }
		return result;
    }
	
	/**
	 * Get the source entries.
	 * @return the List of source entries
	 */
	public List<String> getSourceEntries() 
	{
		return sourceEntries;
	}

	/**
	 * Set the source entries.
	 * @param _sourceEntries - The source entries
	 */
	public void setSourceEntries(List<String> _sourceEntries)
	{
		sourceEntries = _sourceEntries;
	}

	/**
	 * Add a source entry.
	 * @param sourceEntry - The source entry
	 */
	public void addSourceEntry(String sourceEntry)
	{
		// Ignored while the list is null; duplicates are skipped.
		if (sourceEntries != null)
			if (!sourceEntries.contains(sourceEntry))
				sourceEntries.add(sourceEntry);
	}

    /**
     * Add some source entries.
     * @param _sourceEntries - The source entries
     */
    public void addSourceEntries(List<String> _sourceEntries)
    {
        if (sourceEntries != null)
        {
            // Appended with no duplicate check.
            sourceEntries.addAll(_sourceEntries);
        }
    }

    public Group getBspComponentGroup() {
        return bspComponentGroup;
    }

    public void setBspComponentGroup(Group bspComponentGroup) {
        this.bspComponentGroup = bspComponentGroup;
    }

    public List<Group> getBspComponentGroupList() {
        return bspComponentGroupList;
    }

    public void setBspComponentGroupList(List<Group> bspComponentGroupList) {
        this.bspComponentGroupList = bspComponentGroupList;
    }
    public void addBspComponentGroupList(Group _bspComponentGroup) {
        // The list is created on first use.
        if(bspComponentGroupList==null)
            bspComponentGroupList = new ArrayList<>();
        this.bspComponentGroupList.add(_bspComponentGroup);
    }

	/**
	 * Sets the external source file names list, relative to the project path.
	 * @param neededFileNameList - List of source files paths
	 * @param m_clProjectSettings - Project settings
	 * @param m_iIdeIndex - IDE index
	 * @param toolchainProjectPath - the toolchain project path
	 */
	private void setExternalSourceFilesNameList(List<String> neededFileNameList, ProjectSettings m_clProjectSettings, int m_iIdeIndex, String toolchainProjectPath)
	{
		String sProjectPath;
		String sSourceFileName;
		Path clPathAbsolute, clPathRelative;
		boolean bSpaceFilter = false;
		
		// Earlier external source files are discarded on every call.
		if (externalSourceFileNameList != null)
			externalSourceFileNameList.clear();
		else
			externalSourceFileNameList = new ArrayList<>();
		
		if (neededFileNameList != null)
		{
			// Paths containing spaces are quoted for IDE index 1, 3, 4, 6 or 7.
			if (m_iIdeIndex == 1 || m_iIdeIndex == 1 || m_iIdeIndex == 4 || m_iIdeIndex == 3 || m_iIdeIndex == 6 || m_iIdeIndex == 7)
				bSpaceFilter = true;
			
            sProjectPath = toolchainProjectPath;

            // STM32CubeIDE paths are relative to the project path
            if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE"))
            {
                sProjectPath = m_clProjectSettings.getProjectPath().replace("/", EngineConstants.fileSeparator);
            }

			Path clPathBase = Paths.get(sProjectPath);
			
			for (String clIncludePath : neededFileNameList)
			{
				sSourceFileName = clIncludePath;
				clPathAbsolute = Paths.get(sSourceFileName);
				
				// Paths on the same root are made relative to the base, e.g. base /w/p/MDK-ARM and
				// /w/p/Lib/a.c give ../Lib/a.c. Paths on other roots stay absolute.
				if (clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
					clPathRelative = clPathBase.relativize(clPathAbsolute);
				else
					clPathRelative = clPathAbsolute;
				
                sSourceFileName = clPathRelative.toString();

                if (bSpaceFilter && sSourceFileName.contains(" "))
                {
                	sSourceFileName = "\"" + sSourceFileName + "\"";
                }
                
                externalSourceFileNameList.add(sSourceFileName); 
			}
		}	
	}
	
	/**
	 * Sets the external include paths, relative to the project path.
	 * @param includePathsList - List of include paths
	 * @param m_clProjectSettings - Project settings
	 * @param m_iIdeIndex - IDE index
	 * @param sProjectPath - the project path
	 */
	private void setExternalIncludePathList(List<String> includePathsList, ProjectSettings m_clProjectSettings, int m_iIdeIndex, String sProjectPath)
	{
		// Earlier external include paths are discarded on every call.
		if (externalHeaderFolderNameList != null)
			externalHeaderFolderNameList.clear();
		else
			externalHeaderFolderNameList = new ArrayList<String>();
		
        String sHeadersPath;
		Path clPathAbsolute, clPathRelative;
		boolean bSpaceFilter = false;
		
		if (includePathsList != null)
		{
			if (m_iIdeIndex == 1 || m_iIdeIndex == 1 || m_iIdeIndex == 4 || m_iIdeIndex == 3 || m_iIdeIndex == 6 || m_iIdeIndex == 7)
				bSpaceFilter = true;
	
			// STM32CubeIDE paths are relative to the project path
			if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE"))
			{
				sProjectPath = m_clProjectSettings.getProjectPath().replace("/", EngineConstants.fileSeparator);
			}

			Path clPathBase = Paths.get(sProjectPath);
	
			for (String clIncludePath : includePathsList)
	        {
	            sHeadersPath = clIncludePath;
	            clPathAbsolute = Paths.get(sHeadersPath);
	            
				if (clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
	            	clPathRelative = clPathBase.relativize(clPathAbsolute);
	            else
	            	clPathRelative = clPathAbsolute;
	            
				// Unlike source files, include paths are converted to the file separator.
				sHeadersPath = clPathRelative.toString().replace("/", EngineConstants.fileSeparator);

				if (bSpaceFilter && sHeadersPath.contains(" "))
	            {
					sHeadersPath = "\"" + sHeadersPath + "\"";
	            }
				
				externalHeaderFolderNameList.add(sHeadersPath);
	        }
        }
	}
	
	/**
	 * Add list of external source files and headers folders names.
	 * @param sGroupName - Name of the external group, subgroups separated by "/"
	 * @param sExternalSourceFileNameList - List of source files paths
	 * @param sExternalHeaderFolderNameList - List of include paths
	 * @param m_clProjectSettings - Project settings
	 * @param m_iIdeIndex - IDE index
	 * @param sProjectPath - the project path
	 */
	public void setExternalLibFiles(String sGroupName, List<String> sExternalSourceFileNameList, List<String> sExternalHeaderFolderNameList, ProjectSettings m_clProjectSettings, int m_iIdeIndex, String sProjectPath)
	{
		// This call must come first, because the relativised list it builds is what gets appended
		// to the HAL sources below.
		setExternalSourceFilesNameList(sExternalSourceFileNameList, m_clProjectSettings, m_iIdeIndex, sProjectPath);
		
		if (!sGroupName.isEmpty() && sExternalSourceFileNameList != null && sExternalSourceFileNameList.isEmpty() == false)
        {
			// For example, "Ext/Lib/Src" makes a parent group "Ext" with subgroup path "Lib/Src".
			// A single name puts the files directly on the parent.
			String[] externalGroups = sGroupName.split("/");
			String subGrpName       = "";

			
			for (int i = 1; i < externalGroups.length; i++)
			{
				if (!subGrpName.isEmpty())
					subGrpName += ("/" + externalGroups[i]);
				else
					subGrpName = externalGroups[i];
			}
			
			Group parentGroup=new Group(externalGroups[0], new ArrayList<>(), false);
			
			if (externalGroups.length > 1)
				parentGroup.addSubGroups(subGrpName, "/", sExternalSourceFileNameList);
			else
				parentGroup.setM_sSourceFilesNameList(sExternalSourceFileNameList);
			
			clExternalGroupList.add(parentGroup);
			// Needs m_sHalSourceFilesNameList to be set, for example by setHalSourceFilesNameList.
			// The group keeps the paths as given, while the HAL list gets the relativised ones.
			m_sHalSourceFilesNameList.addAll(externalSourceFileNameList);
        }
		
        if (externalHeaderFolderNameList!=null)
        {
            if(m_sHalIncludePathList==null)
            m_sHalIncludePathList=new ArrayList<String>();
            for (String ext:externalHeaderFolderNameList)
                if (!m_sHalIncludePathList.contains(ext))
                    if (!m_sHalIncludePathList.contains(ext.replace("/", "\\")))
                        if (!m_sHalIncludePathList.contains(ext.replace("\\", "/")))
                            if (!getM_sMxIncludePathNameList().contains(ext))
                                m_sHalIncludePathList.add(ext);
        }
	}
	
	/**
	 * Add an external group.
	 * @param sGroup - the external group
	 */
	public void setExternalGroups(Group sGroup)
	{
		sGroup.getName();
		
		// Appended with no duplicate check.
		clExternalGroupList.add(sGroup);
	}
	
	/**
	 * Get list of external Groups containing list of external source files and group name.
	 * @return the list of external groups
	 */
	public List<Group> getClExternalGroupList()
	{
		return clExternalGroupList;
	}
}
