/*
 * Models one node of a tree of project source groups, each holding a name, a list of source file
 * paths and child groups. The constructors take a slash-separated name: a name with several levels
 * becomes a parent holding the first part plus one nested child built from the remaining parts,
 * with "Src" levels dropped, while a single-level name fills the file list from the given paths,
 * optionally keeping only paths that mention the group name. Middleware names can be swapped for
 * display names from EngineConstants. More files can be added later, and getAllSourceFiles
 * flattens the whole tree depth first.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Group {
	private String 			m_sName = ""; 								// Group name
	/**
	 * Set only when a group holds files itself; parents created for a name with several levels
	 * keep "", which is what isGroupExist tests.
	 */
	private String 			m_sGroup = "";  									//Group Folder
	private List<Group> 		subGroups = new ArrayList<>(); // sub groups 
	/**
	 * Stays null on a parent whose name had several levels and produced a child, so callers of the
	 * getters must allow for null.
	 */
	private List<String> 			m_sSourceFilesNameList = null; 		// List of source file located losw from the group (sub groups are ingnored)
  private String          configName = "";									// Optional configuration name
	private String        excludedFrom = "";            // conditional excludedFrom open attribut
  private String        includedFrom = "";            // conditional includedFrom open attribut
  /**
   * Only the four-argument constructor sets this; when true, the middleware renaming in setName is
   * skipped.
   */
  private boolean       applicatif = false;           // True if only present in applicative context
  
  
	public Group(String _sName, List<String> sSourceFilesNameList, boolean bFilter)
		{
	  // Backslashes are normalised first, so "Middlewares\\Src\\FreeRTOS" splits into
	  // ["Middlewares","Src","FreeRTOS"], giving parent "Middlewares" and child "FreeRTOS".
	  String[]  groupNames = _sName.replace("\\", "/").split("/");
	  String    subGrpName = "";
    
    // A null list is replaced by an empty one, so the filtering loops below never have to test for
    // null.
    if (sSourceFilesNameList==null)
      sSourceFilesNameList= new ArrayList<String>();
	  if(groupNames.length>1)
	  {

	    // Name is given with several level, we'll have to create additional groups 
	    m_sName = groupNames[0];
	    // create the group name corresponding to this sub groups
	    for (int i=1; i<groupNames.length ;i++)
	    	{
	    	// "Src" levels are dropped from the child path, so "A/Src/B" gives parent "A" with
	    	// child "B".
	    	if(!groupNames[i].equals("Src"))
	    		{
		      if(!subGrpName.isEmpty())
		        subGrpName = subGrpName + "/" + groupNames[i];
		      else
		        subGrpName = groupNames[i];
	    		}
	    	}
	    //---
	    
	    if(!subGrpName.isEmpty())
	      addSubGroups(new Group(subGrpName, sSourceFilesNameList, bFilter));
	    else
	      {
	      // Reached only when every extra level was "Src", for example "A/Src"; files are then
	      // attached to this parent directly.
	      if(m_sSourceFilesNameList==null)
	        m_sSourceFilesNameList = new ArrayList<String>();

	      for (String fileName:sSourceFilesNameList)
	        {
	        // A file is kept when it contains the short name, the full given name, or the full
	        // name ignoring case, and is not already listed; the final || check is what drops
	        // duplicates.
	        if(   (!fileName.contains(m_sName))
	            &&(!fileName.contains(_sName))
	            &&(!fileName.toLowerCase().contains(_sName.toLowerCase()))||m_sSourceFilesNameList.contains(fileName))
            {
            // Nothing to do
            }
	        else
            {
	          m_sSourceFilesNameList.add(fileName);
            }
	        }
	    }
	  }
	  else
	    {
	    // Single-level names always get a fresh list here, so such groups never have a null list.
	    m_sSourceFilesNameList = new ArrayList<String>();
	    if(bFilter)
	    	{
	    	if(!applicatif)
	    		{
		      setName(_sName);
	    		}
	    	else
	    		{
		      m_sName = _sName;	    			
	    		}

	      for (String fileName:sSourceFilesNameList)
            {
            // Same match rule as above, with two exceptions. For "freertos" (any case) the
            // case-insensitive match is not applied, so only exact-case matches count. For
            // "EXTMEM_MANAGER_APPLI", files containing "extmem_manager" are also accepted.
            if(   (!fileName.contains(m_sName))
                &&(!fileName.contains(_sName))
                &&((!fileName.toLowerCase().contains(_sName.toLowerCase()))||_sName.toLowerCase().equals("freertos"))  && (!_sName.equals("EXTMEM_MANAGER_APPLI")||(!fileName.toLowerCase().contains("EXTMEM_MANAGER".toLowerCase())))
                    ||m_sSourceFilesNameList.contains(fileName))                                                                                                                                                                       // <- This is to allow the EXTMEM_MANAGER_APPLI group to contain EXTMEM_MANAGER files
              {
                // Nothing to do
              }
            else
              {
              m_sSourceFilesNameList.add(fileName);
              }
            }    	
	    	}
	    else
	    	{
	    	// Without filtering, every given path is copied once, with duplicates in the input
	    	// removed and order kept.
	    	m_sName = _sName;
	      for (String file:sSourceFilesNameList)
        {
	    		if (!m_sSourceFilesNameList.contains(file))
	    			m_sSourceFilesNameList.add(file);
	    		}
	    	}
	    // Marks this group as holding files so that isGroupExist returns true.
	    m_sGroup = m_sName;
	    makeInputsXmlCompliant(m_sSourceFilesNameList);
	    }		
	}

	
  public Group(String _sName, List<String> sSourceFilesNameList, boolean bFilter, boolean _applicatif)
    {
    // Set before any name handling, so setName below is bypassed when the group is applicative,
    // and the flag is passed on to the nested child.
    applicatif = _applicatif;
    String[]  groupNames = _sName.replace("\\", "/").split("/");
    String    subGrpName = "";
    
    if (sSourceFilesNameList==null)
      sSourceFilesNameList= new ArrayList<String>();
    
    if(groupNames.length>1)
      {
      // Name is given with several level, we'll have to create additional subgroups 

      if(MxSystem.getMxMcu().getCores().size()>1 && MxSystem.getMxMcu().getTrustZoneEnable())
        {
        // Multi-core with Trustzone enabled, so we must consider that the first sub-group is Secure or NonSecure
        m_sName = groupNames[0] + File.separator + groupNames[1];
        
        // create the group name corresponding to this sub groups level
        for (int i=2; i<groupNames.length-1 ;i++)
          {
          if(!groupNames[i].equals("Src"))
            {
            if(!subGrpName.isEmpty())
              subGrpName = subGrpName + "/" + groupNames[i];
            else
              subGrpName = groupNames[i];
            }
          }
        
        }
      else
        {
        // Simple case, just get group name without considering Secure/NonSecure level
        m_sName = groupNames[0];
        
        // create the group name corresponding to this sub groups level
        for (int i=1; i<groupNames.length;i++)
          {
          if(!groupNames[i].equals("Src"))
            {
            if(!subGrpName.isEmpty())
              subGrpName = subGrpName + "/" + groupNames[i];
            else
              subGrpName = groupNames[i];
            }
          }
        }
      //---
      
      if(!subGrpName.isEmpty())
        addSubGroups(new Group(subGrpName, sSourceFilesNameList, bFilter,_applicatif));
      else
        {
        if(m_sSourceFilesNameList==null)
          m_sSourceFilesNameList = new ArrayList<String>();
  
        for (String fileName:sSourceFilesNameList)
          {
          // Same rule as the three-argument constructor: keep a file whose path mentions either
          // name, or the full name ignoring case, unless it is already present.
          if(   (!fileName.contains(m_sName))
              &&(!fileName.contains(_sName))
              &&(!fileName.toLowerCase().contains(_sName.toLowerCase()))
            ||m_sSourceFilesNameList.contains(fileName))
            {
            // Nothing to do
            }
          else
            {
            m_sSourceFilesNameList.add(fileName);
            }
          }
      }
    }
    else
      {
      m_sSourceFilesNameList = new ArrayList<String>();
      if(bFilter)
        {
        if(!applicatif)
          {
          setName(_sName);
          }
        else
          {
          m_sName = _sName;          
          }
  
        for (String fileName:sSourceFilesNameList)
          {
          // Unlike the three-argument constructor, no freertos or EXTMEM exceptions apply here.
          if(   (!fileName.contains(m_sName))
              &&(!fileName.contains(_sName))
              &&(!fileName.toLowerCase().contains(_sName.toLowerCase()))
              ||m_sSourceFilesNameList.contains(fileName))
            {
            // Nothing to do
            }
          else
            {
            m_sSourceFilesNameList.add(fileName);
            }
          }       
        }
      else
        {
        m_sName = _sName;
        for (String file:sSourceFilesNameList)
          {
          if (!m_sSourceFilesNameList.contains(file))
            m_sSourceFilesNameList.add(file);
          }
        }
      m_sGroup = m_sName;
      makeInputsXmlCompliant(m_sSourceFilesNameList);
      }   
    }

	
	public Group(String _sName, List<String> sSourceFilesNameList, boolean bFilter, String _configName)
		{
		// Only "/" is recognised here, and "Src" levels are kept. The child is built with the
		// three-argument constructor, so configName stays on the top group only.
		String[]  groupNames = _sName.split("/");
	  String    subGrpName = "";
	  
	  configName = _configName;
	  
	  if(groupNames.length>1)
	  	{
	  	// Name is given with several level, we'll have to create additional groups 
		  if(bFilter)
		  	{
		    setName(groupNames[0]);
		  	}
		  else
		  	m_sName = groupNames[0];
		  
	    // create the group name corresponding to this sub groups
	    for (int i=1; i<groupNames.length ;i++)
	      {
	      if(!subGrpName.isEmpty())
	        subGrpName = subGrpName + "/" + groupNames[i];
	      else
	        subGrpName = groupNames[i];
	      }
	    //---
	    
	    addSubGroups(new Group(subGrpName, sSourceFilesNameList, bFilter));
	  	}
		else
			{
			// No null check is done on the incoming list here, so callers must pass a non-null
			// list.
			m_sSourceFilesNameList = new ArrayList<String>();
			if(bFilter)
				{
				setName(_sName);
	
				for (String fileName:sSourceFilesNameList)
					{
					// Matching is case-sensitive only: a file is kept if it contains the mapped
					// name or the name as given.
					if(   (!fileName.contains(m_sName))
					    &&(!fileName.contains(_sName))
					    ||m_sSourceFilesNameList.contains(fileName))
						{
						// Nothing to do
						}
					else
						{
						m_sSourceFilesNameList.add(fileName);
						}
					}
				}
			else
				{
				m_sName = _sName;
				for (String file:sSourceFilesNameList)
					{
					if (!m_sSourceFilesNameList.contains(file))
						m_sSourceFilesNameList.add(file);
					}
				}
	    m_sGroup = m_sName;
	    makeInputsXmlCompliant(m_sSourceFilesNameList);
			}		
		}
	
	public Group(String relativePath, String folder, String name, List<String> sSourceFilesNameList)
		{
		// Each path is built as relativePath + folder + "//" + file, so ("../", "Drivers", "a.c")
		// gives "../Drivers//a.c"; no separator is inserted between relativePath and folder.
		String separator = "//";
		m_sName = name;
		m_sGroup = name;
		m_sSourceFilesNameList = new ArrayList<String>();
		
		for (String nextFile:sSourceFilesNameList)
			{
			String s = new String(relativePath + folder + separator + nextFile);
			String newFile = s;
			m_sSourceFilesNameList.add(newFile);
			}
		
	    makeInputsXmlCompliant(m_sSourceFilesNameList);
		}
	
	/**
	 * Looks the name up case-insensitively in EngineConstants.MIDDLEWARES and takes the entry at
	 * the same index in MIDDLEWARES_GROUP_NAMES, so the two arrays must line up by position. A
	 * name not in the list is kept as given.
	 */
	private void setName(String _name)
		{
		int iIndex = 0;

		for (String sMiddelwareName:EngineConstants.MIDDLEWARES)
			{
			if (sMiddelwareName.equalsIgnoreCase(_name))
				{
				m_sName = EngineConstants.MIDDLEWARES_GROUP_NAMES[iIndex];
				return;
				}
			
			iIndex++;
			}
		
		m_sName = _name;
		}
	
	public String getName()
  	{
  	return m_sName;
  	}
	
	public boolean isGroupExist()
		{
		boolean bRes = true;
		if (   (m_sGroup == null)
				 ||(m_sGroup.isEmpty()))
			bRes = false;

		return bRes;
		}
	
	public boolean isSubGroupExist()
		{
		return !subGroups.isEmpty();
		}
	
	/**
	 * Searches direct children only, not deeper levels; it returns the first child whose name
	 * matches exactly, or null.
	 */
	public Group getSubGroup(String groupName)
		{
		Group groupFound = null;
		
		for (Group group:subGroups)
			{
			if (group.getM_sName().contentEquals(groupName))
				{
				groupFound = group;
				break;
				}
			}
		
		return groupFound;
		}
	
	public String getConfigName() 
		{
		return configName;
		}

	public void setConfigName(String configName) 
		{
		this.configName = configName;
		}
	
	public List<String> getSourceFilesNameList() 
    {
    // Returns the live list, not a copy, so changes made by callers affect this group; it may be
    // null on a parent.
    return m_sSourceFilesNameList;
    }
  
  public void addSourceFilesNameList(List<String> files)
		{
		if (m_sSourceFilesNameList == null)
			m_sSourceFilesNameList = new ArrayList<String>();
		
		for (String file:files)
			{
			// Duplicates are checked before the rewrite, and "Drivers/Utilities/Utilities/a.c" is
			// stored as "Drivers/Utilities/a.c".
			if (   (!m_sSourceFilesNameList.contains(file)))
				{
				// Replace "Utilities/Utilities" by only "Utilities"
				if(file.contains("Utilities"))
					file=file.replace("Utilities/Utilities", "Utilities");
				m_sSourceFilesNameList.add(file);
				}
			}
		}
	
	public void addSourceFileName(String file)
		{
		if (m_sSourceFilesNameList == null)
			m_sSourceFilesNameList = new ArrayList<String>();
		
		if (!m_sSourceFilesNameList.contains(file))
			m_sSourceFilesNameList.add(file);
		}
	
	/**
   * Space characters within file and folder names are replaced by %20.
   */
  public void protectSpaces ()
		{
    String sFileName = null;
    // Rewrites entries in place while keeping their positions, so "My File.c" becomes
    // "My%20File.c"; the list must not be null.
    for (int iIndex = 0; iIndex < m_sSourceFilesNameList.size (); iIndex++)
      {
      sFileName = m_sSourceFilesNameList.get (iIndex).replace(" ", "%20");
      m_sSourceFilesNameList.remove (iIndex);
      m_sSourceFilesNameList.add (iIndex, sFileName);
      }
    }

	/**
	 * The XML file does not allow character like <.
	 * This function does not alter the input.
	 * @param InputsList
	 * @return xml compliant inputs list
	 */
	private List<String> makeInputsXmlCompliant(List<String> InputsList)
		{
		// Builds and returns a new list, leaving the given list as it was.
		ArrayList<String> XmlCompliantInputs = new ArrayList<String>();
		for (String input :InputsList)
			XmlCompliantInputs.add(makeInputsXmlCompliant(input));
		return XmlCompliantInputs;
		}

	private String makeInputsXmlCompliant(String name)
		{
		return xmlEscapeText(name);
		}

	/**
	 * The five XML special characters become named entities. Any char above 0x7E becomes a decimal
	 * reference, such as 'é' giving "&#233;". Each UTF-16 unit of a surrogate pair is escaped on
	 * its own. Control characters below 0x20 pass through unchanged.
	 */
	private String xmlEscapeText(String t) 
  {
   StringBuilder sb = new StringBuilder();
   for(int i = 0; i < t.length(); i++)
   {
     char c = t.charAt(i);
     switch(c)
     {
     case '<': sb.append("&lt;"); break;
     case '>': sb.append("&gt;"); break;
     case '\"': sb.append("&quot;"); break;
     case '&': sb.append("&amp;"); break;
     case '\'': sb.append("&apos;"); break;
     default:
         if(c>0x7e) {
            sb.append("&#"+((int)c)+";");
         }else
           sb.append(c);
     }
   }
   return sb.toString();
  }
		

	//---- getter and setter -----
	
	public String getM_sName()
		{
		return m_sName;
		}

	public void setM_sName(String m_sName)
		{
		this.m_sName = m_sName;
		}

	public String getM_sGroup()
		{
		return m_sGroup;
		}

	public void setM_sGroup(String m_sGroup)
		{
		this.m_sGroup = m_sGroup;
		}

	public List<String> getM_sSourceFilesNameList()
		{
		return m_sSourceFilesNameList;
		}

	public void setM_sSourceFilesNameList(List<String> m_sSourceFilesNameList)
		{
		this.m_sSourceFilesNameList = m_sSourceFilesNameList;
		}

	public List<Group> getSubGroups()
		{
		return subGroups;
		}

	public void setSubGroups(List<Group> subGroups)
		{
		this.subGroups = subGroups;
		}
	
	public void addSubGroups(Group subGroup)
		{
		if(subGroups==null)
			subGroups = new ArrayList<Group>();
		
		subGroups.add(subGroup);
		}
	
	/**
	 * Add subGroups, one level per part of the name
	 * @param subGroupName : name of the sub group to add
	 * @param separator : separator of module name
	 * @param sExternalSourceFileNameList : source files to add to the deepest group
	 */
	public void addSubGroups(String subGroupName, String separator, List<String> sExternalSourceFileNameList)
		{
		// Walks the name one level per call: "A/B/C" with "/" adds A here, then B under A, then C
		// under B, and only C receives the external file list.
		if(subGroups==null)
			subGroups = new ArrayList<Group>();

		if (   (subGroupName != null)
				 &&(!subGroupName.isEmpty()))
  		{
		  // split treats the separator as a regular expression, so a separator such as "." or "|"
		  // has to be escaped by the caller.
		  String[]  goupsName = subGroupName.split(separator);
	  	// Built unfiltered with an empty list, so every intermediate level has an empty but
	  	// non-null file list and a set group name.
	  	Group     subGroup = new Group(goupsName[0], new ArrayList<String>(), false);
		  
		  if (goupsName.length==1)
		  	{
		  	// The deepest group stores the caller's list object itself, so later changes made
		  	// through either reference are seen by both.
		  	subGroup.setM_sSourceFilesNameList(sExternalSourceFileNameList);
				subGroups.add(subGroup);		  	
		  	}
		  else
		  	{	
		  	subGroups.add(subGroup);
				String subGrpName = "";
		
		    for (int i=1; i<goupsName.length ;i++)
		      {
		      if(!subGrpName.isEmpty())
		        subGrpName = subGrpName + separator + goupsName[i];
		      else
		        subGrpName = goupsName[i];
		      }
		    subGroup.addSubGroups(subGrpName, separator, sExternalSourceFileNameList);
		  	}
  		}
		}

	/**
	 * Four fixed names map to default exclusion tags, "CM4" to "M7", "CM7" to "M4", "Secure" to
	 * "CortexM33NS" and "NonSecure" to "CortexM33S"; any other name returns the stored
	 * excludedFrom.
	 */
	public String getExcludedFrom()
	  {
	  // Special cases handled by default
	  if (this.m_sName.equals("CM4"))
      return "M7";
    if (this.m_sName.equals("CM7"))
      return "M4";
    if (this.m_sName.equals("Secure"))
      return "CortexM33NS";
    if (this.m_sName.equals("NonSecure"))
      return "CortexM33S"; 
    else
      return excludedFrom;
    }
	
	public String getIncludeFrom()
	  {
    return includedFrom;
    }

  public void setIncludedFrom(String includedFrom)
    {
    this.includedFrom = includedFrom;
    }
	
	/**
	 * Returns a new list with this group's own files first, followed by each child's files in
	 * order, recursively, so a null list on a parent is simply skipped.
	 */
	public List<String> getAllSourceFiles()
		{
		List<String> allSourceFiles = new ArrayList<String>();
		
		if (   (m_sSourceFilesNameList != null)
				 &&(!m_sSourceFilesNameList.isEmpty()))
			{
			allSourceFiles.addAll(m_sSourceFilesNameList);
			}
		
		if (   (subGroups != null)
				 &&(!subGroups.isEmpty()))
			{
			for (Group subGroup:subGroups)
				{
				if (   (subGroup.getAllSourceFiles() !=null) 
						 &&(!subGroup.getAllSourceFiles().isEmpty()))
					allSourceFiles.addAll(subGroup.getAllSourceFiles());
				}
			}
		
		return allSourceFiles;
		}
	
	}
