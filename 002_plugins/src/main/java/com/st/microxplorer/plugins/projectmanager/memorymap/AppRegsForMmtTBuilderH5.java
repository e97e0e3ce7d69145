/*
 * Builds the list of reserved memory regions that the bootpath configuration reports to the MMT
 * memory reservation interface, or clears that configuration when no root-of-trust folder is
 * found. buildCommonMMTAppRegs first resolves the memory map service and its reservation
 * interface. It then collects application flash and RAM regions per context, appends the
 * bootpath-specific regions from buildSpecificMMTAppRegs, and hands the combined list to the
 * BootPathService. Both builders query the MmtServices of BootPathManager area by area, use only
 * the first region info of each area, drop regions whose converted start or size is 0, and wrap
 * the rest through populateReservedRegionConf.
 */
package com.st.microxplorer.plugins.projectmanager.memorymap;

import com.st.microxplorer.codegenerator.ProjectStructure;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.memorymap.IMemoryResourceReservation;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;

import java.util.LinkedList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Manages the application regions to be notified to MMT.
 */
public class AppRegsForMmtTBuilderH5 extends AppRegsForMmtTBuilder
{
 /**
  * Single shared instance, created on the first getInstance call and returned unchanged by every
  * later call.
  */
 private static AppRegsForMmtTBuilderH5 instance ;
 private String  codeSize    = "" ;
 /**
  * Reserved-region name given to the ROT area in the OEM_IROT case of buildSpecificMMTAppRegs.
  */
 final static String RotRegionCte ="ROT_REGION";
  
  private final static Logger LOG = LogManager.getLogger ( AppRegsForMmtTBuilderH5.class);
 
 /**
   * get the instance of the class AppRegsForMmtTBuilderH5
   * @return AppRegsForMmtTBuilderH5
   */
  public static AppRegsForMmtTBuilderH5 getInstance()
  {
    // The object is built only on first use, so every caller of getInstance works with the same
    // builder.
    if( instance == null )
    {
      instance = new AppRegsForMmtTBuilderH5();
    }
    return instance;
  }

  /**
   * Returns false when the memory map service or its reservation interface is missing, when the
   * MMT reset fails, when a TrustZone project's context name is empty, or when no region at all
   * was collected. Returns true after a successful reset or after the list has been passed to the
   * BootPathService. rotFolderFound chooses the path: false clears the configuration, true builds
   * a new one.
   */
  @Override
  public boolean buildCommonMMTAppRegs(boolean rotFolderFound) {
    boolean lMMTResetOk = false ;
    BootPathManager lBootPathManager = BootPathManager.getInstance() ;
    IBootPathService.BootPathType  lBootPathType = lBootPathManager.getBootPathType() ;
    // The project settings are only read in the TrustZone branch, where their project structures
    // drive the per-context loop.
    ProjectSettings lProjectSettings = lBootPathManager.getProjectSettings();
    Mcu lMcu = MxSystem.getMxMcu();
    // A null service is caught just below, before anything is cleared or built.
    MemoryMapService lMemoryMapService = (MemoryMapService) lMcu.getMemoryMapService() ;
    IMemoryResourceReservation  lHardwareResourceReservation = null;
    // Passed along with the list to setReservedRegionConfList; it is set from the bootpath type
    // only after all regions are built.
    boolean noReservedByExternalApplication =false ; 
    
    // Both lookups must succeed before any change is made, so a missing service or interface
    // leaves the existing reserved list and MMT configuration as they were.
    if ( lMemoryMapService == null )
    {
      LOG.error(" Failed to get memory map service instance for BootPath configuration" );
      return (false) ;
    }
    
    // get the interface to MMT 
    lHardwareResourceReservation = lMemoryMapService.getMemoryResourceReservation() ;
    if(lHardwareResourceReservation == null )    
    {
      LOG.error(" Fail to get MMT interface for BootPath configuration" );
      return (false) ;
    }    
    // the MMT configuration to be cleared
    if ( !rotFolderFound )    
    {
      // Clearing takes two steps in this order: the BootPathService list is emptied (null, false),
      // then the MMT interface is reset. If the reset fails, the error code from getLastError is
      // logged and false is returned, but the BootPathService list has already been emptied by
      // then.
      LOG.debug("No bootpath is no longer selected");  
      // reset the reserved areas to be notified to MMT
       ((BootPathService) MxSystem.getMxMcu().getBootPathService() ).setReservedRegionConfList(null, false);
      // reset MMT configuration
        lMMTResetOk = lHardwareResourceReservation.resetConfig() ;
        // resetConfig() returning false is treated as failure. True means the reset succeeded.
        if (!lMMTResetOk)
        {
          LOG.error("Failure in calling the MMT interface. Error code = " + lHardwareResourceReservation.getLastError() );
          return(false);
        }
        
    }
    // MMT configuration to be done
    else
    {
     // List of reserved regions to be notified to MMT
     LinkedList <IMemoryResourceReservation.ReservedRegionConf>    lReservedRegionConfList = new LinkedList <IMemoryResourceReservation.ReservedRegionConf>();
     // Boot path name
      String lBootPathName =   lBootPathManager.getBootPathType().name ();  
     // Reserved region configuration to be notified to MMT
      String lRegionDescription  = "";
      // Working values shared by every region block below; each block overwrites them before it
      // uses them.
      long lStartAddress = 0;
      long lByteSize = 0;
      String lContextName = "" ; // Context name
      IMemoryResourceReservation.ReservedRegionConf  lReservedRegionConf=null;
      Mcu  mcu = MxSystem.getMxMcu();
      // Without TrustZone there is a single application, whose flash and RAM come from the
      // NON_SECURE areas and are tagged with the first context's name. With TrustZone each active
      // project in the settings adds its own regions, tagged with its own context name.
      if (!mcu.getTrustZoneAvailable() )
      {
        // Precondition: the MCU exposes at least one context, because get(0) throws on an empty
        // list.
        lContextName= mcu.getContexts().get(0).getName();
        
      /*  ------------------------------------------------------------
      |                      USER APPLICATION                        |
      ------------------------------------------------------------  */

        lRegionDescription  = "Bootpah "+ lBootPathName +  ". User application offset and size";
        
        // Each area is queried into a new MmtRegion, and only the first of its region infos is
        // used.
        MmtRegion mmtRegion = new MmtRegion() ;
        lBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.CODE_EXECUTION, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
        // An area with no region info adds nothing and logs nothing.
        if ( ! mmtRegion.getRegionInfos ().isEmpty () )
        {  
          lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos ().get(0).getAddressStart ());
          lByteSize =  formatHexaAddress(mmtRegion.getRegionInfos ().get(0).getSize ());
          // Worked example: a start that converts to 0x08000000 and a size that converts to
          // 0x20000 add a FLASH entry. If either value converts to 0, the area is dropped.
          if((lStartAddress != 0) && (lByteSize != 0))
          {
            // Application regions are sent as locked (true) but not reserved (false), unlike the
            // OEM_IROT and ST_IROT regions built in buildSpecificMMTAppRegs.
            lReservedRegionConf = populateReservedRegionConf ( "FLASH", lRegionDescription,  lStartAddress,  lByteSize, true,lContextName,   false)  ;
            lReservedRegionConfList.add(lReservedRegionConf);           
          }
        }
        /*  ------------------------------------------------------------
        |                             RAM                              |
        ------------------------------------------------------------  */  
        lRegionDescription  = "Bootpah "+ lBootPathName +  ". RAM offset and size";
        
        // The RAM area goes through the same query, zero check and flags as the flash area, under
        // the RAM name.
        mmtRegion = new MmtRegion() ;
        lBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.RAM, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
        if ( ! mmtRegion.getRegionInfos().isEmpty() )
        {  
          lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart()) ;
          lByteSize =  formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize ()) ;
          if((lStartAddress != 0) && (lByteSize != 0))
          {
            lReservedRegionConf = populateReservedRegionConf ( "RAM", lRegionDescription, lStartAddress,  lByteSize, true,lContextName,   false)  ;
            lReservedRegionConfList.add(lReservedRegionConf);           
          }
        }  
        
        
      }
      else
      {
     
       // Projects are visited in the order of the project structure map, and their entries are
       // appended in that same order.
       for (ProjectStructure prjStrct : lProjectSettings.getProjectStructureMap ())
       {
         // Inactive projects are skipped with a debug message and add no regions.
         if ( !prjStrct.isActive ())
         {
           LOG.debug("The '"+prjStrct.getProjectName ()+"' is not active: No BootPath to MMT notification for it!");
           continue;          
         }
         // The project's short context name is mapped to the MCU's full context name, which tags
         // every region of that project. If the name is empty, the whole build stops with false,
         // so no list reaches the BootPathService.
         lContextName= lMcu.getContextByShortName (prjStrct.getContextName ()).getName ();
         if(lContextName.isEmpty ())
         {
           LOG.error("Error: Not possible to get the context name!");
           return(false);                      
         }       
         
      // ----------------------------------------------------------------------------------------------------------------------------------------------
      //                                                        SECURE APPLICATION 
      // ---------------------------------------------------------------------------------------------------------------------------------------------- 
         if(prjStrct.isSecure ()) 
         {
       // ==========================================
       //                  FLASH 
       // ==========================================
         lRegionDescription  = "Bootpah "+ lBootPathName +  ". Secure application offset and size";
         
         // A secure project adds up to three entries, in this order: secure code flash, secure RAM
         // and non-secure-callable flash. All three are read from the SECURE context of the MMT
         // services.
         MmtRegion mmtRegion = new MmtRegion() ;
          lBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.CODE_EXECUTION, IBootPathMiscellaneous.CubeContext.SECURE, mmtRegion);
          if ( ! mmtRegion.getRegionInfos().isEmpty() )
          {  
            lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos().get(0).getAddressStart ()) ;
            lByteSize =  formatHexaAddress(mmtRegion.getRegionInfos().get(0).getSize ()) ;
            if((lStartAddress != 0) && (lByteSize != 0))
            {
              lReservedRegionConf = populateReservedRegionConf ( "FLASH", lRegionDescription, lStartAddress,  lByteSize, true, lContextName,   false)  ;
              lReservedRegionConfList.add(lReservedRegionConf);           
            }
          }
      // ==========================================
     //                     RAM 
     // ==========================================
         lRegionDescription  = "Bootpah "+ lBootPathName +  ". Secure RAM offset and size";
         lStartAddress = 0 ;
         lByteSize = 0;
         mmtRegion  = new MmtRegion ()  ;
         lBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.RAM, IBootPathMiscellaneous.CubeContext.SECURE, mmtRegion);
         if ( ! mmtRegion.getRegionInfos ().isEmpty () )
         {  
           // As in every block, the values are only used inside the zero check, so an empty area
           // leaves nothing in the list.
           lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos ().get(0).getAddressStart ()) ;
           lByteSize =  formatHexaAddress(mmtRegion.getRegionInfos ().get(0).getSize ());
           if((lStartAddress != 0) && (lByteSize != 0))
           {
             lReservedRegionConf = populateReservedRegionConf ( "RAM", lRegionDescription, lStartAddress,  lByteSize, true,lContextName,   false)  ;
             lReservedRegionConfList.add(lReservedRegionConf);           
           }
         }
       // ==========================================
      //                  FLASH NSC
      // ==========================================   
         
         lRegionDescription  = "Bootpah " + lBootPathName  + ". Flash NSC offset and size";
         lStartAddress = 0 ;
         lByteSize = 0;
         mmtRegion  = new MmtRegion () ;
         // The non-secure-callable area is sent under the FLASH_NSC name, with the same locked and
         // non-reserved flags as the other application regions.
         lBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.NON_SECURE_CALLABLE, IBootPathMiscellaneous.CubeContext.SECURE, mmtRegion);
         if ( ! mmtRegion.getRegionInfos ().isEmpty () )
         {  
           lStartAddress = formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getAddressStart ()) ;
           lByteSize =  formatHexaAddress(mmtRegion.getRegionInfos ().get(0).getSize ());  
           if((lStartAddress != 0) && (lByteSize != 0))
           {
             lReservedRegionConf = populateReservedRegionConf ( "FLASH_NSC", lRegionDescription, lStartAddress,  lByteSize, true,lContextName,   false)  ;
             lReservedRegionConfList.add(lReservedRegionConf);           
           } 
         }
         } // end of secure
         
     //--------------------------------------------------------------------------------------------------------------------------------------------------------------
     //                                                       NON SECURE APPLICATION 
     // -------------------------------------------------------------------------------------------------------------------------------------------------------------  
         if(( prjStrct.isSecure () == false ) && ! lBootPathManager.isFullSecure())
         {
       // ==========================================
      //                 FLASH
      // ==========================================
         lRegionDescription  = "Bootpah " +lBootPathName+  ". Non secure user application offset and size";
         // This block runs only for a non-secure project when the bootpath is not full secure. Its
         // code flash and RAM then come from the NON_SECURE context; in full-secure mode
         // non-secure projects add nothing.
         lStartAddress = 0 ;
         lByteSize = 0;
        
         MmtRegion mmtRegion = new MmtRegion() ;
         lBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.CODE_EXECUTION, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
         // This uses the same NON_SECURE CODE_EXECUTION query as the non-TrustZone branch, but the
         // entry is tagged with this project's context name.
         if ( ! mmtRegion.getRegionInfos ().isEmpty ())
         {  
           lStartAddress = formatHexaAddress(mmtRegion.getRegionInfos ().get(0).getAddressStart ()) ;
           lByteSize =  formatHexaAddress(mmtRegion.getRegionInfos ().get(0).getSize ());
           if((lStartAddress != 0) && (lByteSize != 0))
           {
             lReservedRegionConf = populateReservedRegionConf ( "FLASH", lRegionDescription, lStartAddress,  lByteSize, true,lContextName,   false)  ;
             lReservedRegionConfList.add(lReservedRegionConf);           
           }
         }
        // ==========================================
        //                  RAM
        // ==========================================
         lRegionDescription  = "Bootpah " + lBootPathName + ". Non secure RAM offset and size";
         lStartAddress = 0 ;
         lByteSize = 0;
        
         mmtRegion = new MmtRegion() ;
         lBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.RAM, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
         // The non-secure RAM is reported under the plain RAM name, the same name the secure RAM
         // uses. The entries differ in their descriptions and context names.
         if ( ! mmtRegion.getRegionInfos ().isEmpty () )
         {  
           lStartAddress = formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getAddressStart ()) ;
           lByteSize =  formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getSize ()) ;
           if((lStartAddress != 0) && (lByteSize != 0))
           {
             lReservedRegionConf = populateReservedRegionConf ( "RAM", lRegionDescription, lStartAddress,  lByteSize, true,lContextName,   false)  ;
             lReservedRegionConfList.add(lReservedRegionConf);           
           }
         }
        } // Non Secure appl
        
   } 
  } // MCU with Context
 

      // Bootpath-specific regions are built after the application regions and appended to the end
      // of the same list. The list handed on therefore starts with application regions and ends
      // with bootpath regions.
      LinkedList <IMemoryResourceReservation.ReservedRegionConf> lBtpReservedAppRegs = buildSpecificMMTAppRegs ( lBootPathManager, lBootPathType   );
      // Only ST_IROT_UROT_SECURE_MANAGER sets the flag to false; every other bootpath type sets it
      // to true.
      noReservedByExternalApplication = (lBootPathManager.getBootPathType().equals (IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER))?false:true;
      // A null or empty specific list is simply not appended.
      if ( (lBtpReservedAppRegs != null) &&(!lBtpReservedAppRegs.isEmpty ()) )
      {
       lReservedRegionConfList.addAll(lBtpReservedAppRegs);
      }      

        
      // An empty combined list counts as an error: false is returned and the BootPathService keeps
      // the list it already had.
      if(lReservedRegionConfList.isEmpty ())
      {
        LOG.error("No memory regions found to be notified to MMT!") ;
        return false;
      }
 
      // reserved areas
      ((BootPathService) MxSystem.getMxMcu().getBootPathService() ).setReservedRegionConfList(lReservedRegionConfList, noReservedByExternalApplication);
    }
    // Reached after a successful reset, or after the list has been handed to the BootPathService.
    return (true);
  }

  /**
   * @brief buildSpecificMMTAppRegs
   * 
   * @param m_clBootPathManager:     reference to the BootPathManager instance
   * @param sBootPathType            the BP type to build the reserved areas
   * @return                         a list containing the reserved configurations to be notified to MMT  
   */  
  @Override
  public LinkedList <IMemoryResourceReservation.ReservedRegionConf> buildSpecificMMTAppRegs ( BootPathManager  m_clBootPathManager,   IBootPathService.BootPathType sBootPathType)  
  {
    /*  ------------------------------------------------------------
    |            Reserved  regions to be notified  to MMT            |
    |     according to the regions  defined  in BootPath tool        |
    ------------------------------------------------------------  */

    LinkedList <IMemoryResourceReservation.ReservedRegionConf>            lReservedRegionConfList = new LinkedList <IMemoryResourceReservation.ReservedRegionConf>();
    // The name used in the descriptions comes from the manager's current type, while the switch
    // uses the sBootPathType argument. buildCommonMMTAppRegs passes a type read from the same
    // getBootPathType call.
    String lBootPathName     = m_clBootPathManager.getBootPathType ().name ();  
    String lRegionDescription  = "";
    long lStartAddress = 0;
    long lByteSize = 0;
    IMemoryResourceReservation.ReservedRegionConf lReservedRegionConf=null;
    // Every region built here is tagged with the first MCU context, whatever the TrustZone
    // setting, so at least one context must exist.
    String lContextName = MxSystem.getMxMcu().getContexts().get(0).getName(); 
  
    // Bootpath types other than the three handled cases reach default and yield an empty list,
    // which the caller does not append.
    switch ( sBootPathType )
    {
   
      /*  ------------------------------------------------------------
      |  MMT notification in case of an OEM_IROT BootPath selected    |
      ------------------------------------------------------------ */
      case OEM_IROT:
      
      /**
       * rot region mmt reservation
       */
      MmtRegion mmtRegion = new MmtRegion() ;
      // OEM_IROT adds up to six areas, in this order: ROT, scratch, secure code download,
      // non-secure code download, secure data download and non-secure data download. Each is sent
      // as locked and reserved (true, true), and an empty size string skips the area before any
      // conversion.
      lRegionDescription  = "Bootpah " + lBootPathName  + ". ROT region offset and size";
      m_clBootPathManager.getMmtServices ().fillMmtArea(IBootPathMiscellaneous.AreaType.ROT, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
      if ( ! mmtRegion.getRegionInfos ().isEmpty () )
      {  
        // The size string is checked for emptiness before conversion; the start address is only
        // checked after conversion, through the zero test.
        String size = mmtRegion.getRegionInfos ().get(0).getSize ();
        if(!size.isEmpty ())
        {
          lStartAddress = formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getAddressStart () )   ;
          lByteSize =  formatHexaAddress ( size )  ;
          if((lStartAddress != 0) && (lByteSize != 0))
          {
            lReservedRegionConf =   populateReservedRegionConf ( RotRegionCte, lRegionDescription, lStartAddress,  lByteSize, true, lContextName,   true);
            lReservedRegionConfList.add(lReservedRegionConf);           
          }
        }
      }
      
        
      /*
       * scratch mmt reservation
       */
      mmtRegion = new MmtRegion() ;               
      // The scratch area is queried before its description is set, which is harmless because the
      // description is only read when the entry is built.
      m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.SCRATCH, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
      lRegionDescription  = "Bootpah " + lBootPathName + ". Scratch region offset and size";   
        if ( ! mmtRegion.getRegionInfos().isEmpty() )
        {  
          String size = mmtRegion.getRegionInfos().get(0).getSize ();
          if( !size.isEmpty ())
          {
            lStartAddress = formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getAddressStart ()) ;
            lByteSize =  formatHexaAddress (size );
            if((lStartAddress != 0) && (lByteSize != 0))
            {
              lReservedRegionConf =  populateReservedRegionConf ("SCRATCH_REGION", lRegionDescription, lStartAddress,  lByteSize, true, lContextName,   true);
              lReservedRegionConfList.add(lReservedRegionConf);           
            }
          }
          }
           
      
     /*
      * download secure code area
      */
      mmtRegion = new MmtRegion() ;
      
      // Download areas are queried once per security context and reported under separate names, so
      // the secure and non-secure slots become separate entries.
      m_clBootPathManager.getMmtServices ().fillMmtArea (IBootPathMiscellaneous.AreaType.CODE_DWL, IBootPathMiscellaneous.CubeContext.SECURE, mmtRegion);
      
      lRegionDescription  = "Bootpah " + lBootPathName  + ". Download Secure Code region offset and size"; 
      if ( ! mmtRegion.getRegionInfos ().isEmpty () )
      { 
        String size = mmtRegion.getRegionInfos().get(0).getSize ();
        if( !size.isEmpty ())
        {
          lStartAddress = formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getAddressStart ()) ;
          // The size is read from the first region info again rather than from size; both refer to
          // the same value.
          lByteSize =  formatHexaAddress ( mmtRegion.getRegionInfos ().get(0).getSize ()) ;
          if((lStartAddress != 0) && (lByteSize != 0))
          {
            lReservedRegionConf =  populateReservedRegionConf ( "DOWNLOAD_SECURE_CODE_REGION", lRegionDescription, lStartAddress,  lByteSize, true, lContextName,   true);
            lReservedRegionConfList.add(lReservedRegionConf);           
          }
        }
      }
     
     /*    
      * download non secure code area      
      */
      mmtRegion = new MmtRegion() ;
      m_clBootPathManager.getMmtServices ().fillMmtArea ( IBootPathMiscellaneous.AreaType.CODE_DWL, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);          
      lRegionDescription  = "Bootpah " + lBootPathName  + ". Download Non Secure Code region offset and size"; 
        if ( ! mmtRegion.getRegionInfos ().isEmpty () )
        { 
          String size = mmtRegion.getRegionInfos ().get(0).getSize ();
          
             if (! size.isEmpty ())
             {
               lStartAddress = formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getAddressStart ()) ;
               lByteSize =  formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getSize ()) ;
               if((lStartAddress != 0) && (lByteSize != 0))
               {
                 lReservedRegionConf =   populateReservedRegionConf ("DOWNLOAD_NON_SECURE_CODE_REGION", lRegionDescription, lStartAddress,  lByteSize, true, lContextName,   true);
                 lReservedRegionConfList.add(lReservedRegionConf);           
               }
            }
         }
       
      /*
       * download secure data area       
       */
      mmtRegion = new MmtRegion () ;
      m_clBootPathManager.getMmtServices ().fillMmtArea (IBootPathMiscellaneous.AreaType.DATA_DWL, IBootPathMiscellaneous.CubeContext.SECURE, mmtRegion);
      
      lRegionDescription  = "Bootpah " + lBootPathName + ". Download Secure Data region offset and size"; 
        if ( ! mmtRegion.getRegionInfos ().isEmpty ())
        { 
          String size = mmtRegion.getRegionInfos ().get(0).getSize ();
          if (! size.isEmpty ())
          {
            lStartAddress = formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getAddressStart ()) ;
            lByteSize =  formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getSize ());
            if((lStartAddress != 0) && (lByteSize != 0))
            {
              lReservedRegionConf =  populateReservedRegionConf ( "DOWNLOAD_SECURE_DATA_REGION", lRegionDescription, lStartAddress,  lByteSize, true, lContextName,   true);
              lReservedRegionConfList.add(lReservedRegionConf);           
            }
          }
        }
       
      /*
       * download non secure data area
       */
      mmtRegion = new MmtRegion() ;
      m_clBootPathManager.getMmtServices ().fillMmtArea (IBootPathMiscellaneous.AreaType.DATA_DWL, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
      lRegionDescription  = "Bootpah " + lBootPathName  + ". Download Non Secure Data region offset and size"; 
        if ( ! mmtRegion.getRegionInfos ().isEmpty () )
        { 
          String size = mmtRegion.getRegionInfos ().get(0).getSize ();
          if (! size.isEmpty ())
          {
              lStartAddress = formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getAddressStart ()) ;
              lByteSize =  formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getSize ()) ;
              if((lStartAddress != 0) && (lByteSize != 0))
              {
                lReservedRegionConf =  populateReservedRegionConf ("DOWNLOAD_NON_SECURE_DATA_REGION", lRegionDescription, lStartAddress,  lByteSize, true, lContextName,   true);
                lReservedRegionConfList.add(lReservedRegionConf);           
              }
            }
        }
 
      // Without this break, control would fall into the ST_IROT case and also add its download
      // regions.
      break;

      /*  -------------------------------------------------------------
      |  MMT notification in case of an ST_IROT  BootPath selected     |
      ------------------------------------------------------------- */
      case ST_IROT:        
       /**
        * download fw
        */    
      if(formatHexaAddress (m_clBootPathManager.getFwAreaSize ()) > 0)
      {
        // ST_IROT does not query MmtServices: offsets and sizes come directly from BootPathManager
        // getters. The firmware download area is added only when its converted size is greater
        // than 0.
        lRegionDescription  = "Bootpah " + lBootPathName + ". Firmware download area offset and size";      
        lStartAddress = formatHexaAddress (m_clBootPathManager.getFwDownloadAreaOffset () ) ;
        lByteSize =  formatHexaAddress (m_clBootPathManager.getFwAreaSize ()) ;
        if((lStartAddress != 0) && (lByteSize != 0))
        {
          lReservedRegionConf =   populateReservedRegionConf ("FW_DOWNLOAD_REGION", lRegionDescription, lStartAddress,  lByteSize, true, lContextName,   true);
          lReservedRegionConfList.add(lReservedRegionConf);           
        }
      }
        
       /**
        * download data
        */
      if((formatHexaAddress(m_clBootPathManager.getDataDownloadSlotSize ()) > 0) &&  m_clBootPathManager.isDataImageExist ())
      {
        // A data slot with a positive size is still skipped unless isDataImageExist returns true.
        lRegionDescription  = "Bootpah " + lBootPathName  + ". Data download area offset and size";      
        lStartAddress = formatHexaAddress (m_clBootPathManager.getDataDownloadAreaOffset ())  ;
        lByteSize =  formatHexaAddress (m_clBootPathManager.getDataDownloadSlotSize ()) ;
        if((lStartAddress != 0) && (lByteSize != 0))
        {
          lReservedRegionConf = populateReservedRegionConf ("DATA_DOWNLOAD_REGION", lRegionDescription, lStartAddress,  lByteSize, true, lContextName,   true);
          lReservedRegionConfList.add(lReservedRegionConf);           
        }
      }  
      // The ST_IROT regions are sent as locked and reserved, the same flags OEM_IROT uses.
      break;
      
      
      /*  ----------------------------------------------------------------
      |   MMT notification in case of a ST_IROT_UROT_SECURE_MANAGER       |
      |                       BootPath  selected                           |
      ----------------------------------------------------------------  */
     case ST_IROT_UROT_SECURE_MANAGER:       
      
        /**
        * Non secure reserved area
        */       
       long nsReservedAreaSize      = formatHexaAddress (m_clBootPathManager.getNonSecureReservedAreaSize () ) ;
       // The non-secure reserved area is the only entry sent with locked set to false, and like
       // the other secure-manager entries it is not flagged as reserved. Its size is converted
       // twice, once for this test and once for the entry.
       if(nsReservedAreaSize > 0)
       {
         lRegionDescription  =  "Bootpah " + lBootPathName + ". Non Secure Reserved Area offset and size";
         lStartAddress       =  formatHexaAddress (m_clBootPathManager.getNonSecureReservedAreaStartAddress () ) ;
         lByteSize           =  formatHexaAddress (m_clBootPathManager.getNonSecureReservedAreaSize () ) ;
         if((lStartAddress != 0) && (lByteSize != 0))
         {
           lReservedRegionConf =  populateReservedRegionConf ("NS_RESERVED_AREA", lRegionDescription, lStartAddress,  lByteSize, false, lContextName,   false);
           lReservedRegionConfList.add(lReservedRegionConf);           
         }
         
       }
       
       
       /*
        * RAM_AREA
        */
       mmtRegion = new MmtRegion ();
       lRegionDescription  =  "Bootpah " + lBootPathName + ". RAM area offset and size";
       // The RAM and flash areas below are queried through BootPathManager.getInstance() rather
       // than the m_clBootPathManager argument.
       BootPathManager lBootPathManager  = BootPathManager.getInstance();
       lBootPathManager.getMmtServices ().fillMmtArea(IBootPathMiscellaneous.AreaType.SM_RAM,  IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
       if ( ! mmtRegion.getRegionInfos ().isEmpty () )
       {  
         lStartAddress = formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getAddressStart ());
         lByteSize =  formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getSize ()); 
         if((lStartAddress != 0) && (lByteSize != 0))
         {
           // The secure-manager RAM area is reported under the RAM2_AREA name, locked but not
           // reserved.
           lReservedRegionConf = populateReservedRegionConf ( "RAM2_AREA", lRegionDescription, lStartAddress,  lByteSize, true, lContextName, false)  ;
           lReservedRegionConfList.add(lReservedRegionConf);           
         }   
       }
       
       /*
        * FLASH_AREA
        */       
       mmtRegion = new MmtRegion();
       lRegionDescription  =  "Bootpah " + lBootPathName + ". Flash reserved area offset and size";
       // The flash reserved area comes from the SM_FLASH_RESERVED area type of the NON_SECURE
       // context and, like RAM2_AREA, is locked but not reserved.
       lBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.SM_FLASH_RESERVED, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
       if(!mmtRegion.getRegionInfos ().isEmpty ())
       {
         lStartAddress = formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getAddressStart ()) ;
         lByteSize =  formatHexaAddress (mmtRegion.getRegionInfos ().get(0).getSize ());
         if((lStartAddress != 0) && (lByteSize != 0))
         {
           lReservedRegionConf = populateReservedRegionConf ( "FLASH_RESERVED_AREA", lRegionDescription, lStartAddress,  lByteSize, true, lContextName,   false)  ;
           lReservedRegionConfList.add(lReservedRegionConf);           
         }
       }
       
      break;
      
     // An unhandled type adds nothing, so the caller relies only on the application regions it
     // built itself.
     default:
      break;
      
    }//end of switch
    // Each call returns a new list that may be empty but is never null.
    return ( lReservedRegionConfList );
  } 

  
  
  /**
   * Copies the arguments one to one into a new ReservedRegionConf without checking them. Every
   * caller in this class drops a zero start or size before calling.
   */
  private IMemoryResourceReservation.ReservedRegionConf	populateReservedRegionConf (    String 	reservedRegionName, String 	regionDescription,  long startAddress,  long byteSize,   boolean locked, String contextName, boolean reserved)
  {
    IMemoryResourceReservation.ReservedRegionConf reservedRegionConf = new 	IMemoryResourceReservation.ReservedRegionConf() ;
    reservedRegionConf.setReservedRegionName (reservedRegionName);
    reservedRegionConf.setRegionDescription (regionDescription);
    reservedRegionConf.setStartAddress (startAddress);
    reservedRegionConf.setByteSize (byteSize);
    reservedRegionConf.setLocked (locked);
    reservedRegionConf.setReserved(reserved);
    reservedRegionConf.setContextName (contextName);   
    
    return reservedRegionConf ;    
  }
  
 
}
