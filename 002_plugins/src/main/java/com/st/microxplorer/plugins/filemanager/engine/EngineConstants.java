/*
 * Holds the shared constants for the file-manager engine: the project file extension and default
 * name, board-manager database directories, preference keys, the recent-files limit and the dialog
 * titles. Classes that implement this interface, such as the open and save managers, use these
 * names unqualified.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.microxplorer.plugin.PluginViewConstants;

/** user UI interface */
public interface EngineConstants extends PluginViewConstants {
    
   /** IOC Project Extension */
   final String Extension_IocProjectCte = "ioc";
    
   /** Default IOC File Name */
   final String Default_IocFileNameCte = "Untitled";
   
    /** Db Manager directory & sub directories */
   final String BoardManagerDbDirCte = "/plugins/boardmanager/";
   /**
    * Nested under BoardManagerDbDirCte, so both paths share the same "/plugins/boardmanager/"
    * prefix.
    */
   final String BoardsDbDirCte = "/plugins/boardmanager/boards/";
   
   /** Preference property names */
   public final static String PropertyName_FilePathNameCte = "FileManager.FilePathName";
   /**
    * Used as a preference key together with Maximum_MostRecentFileCte, which caps the list at 5
    * entries.
    */
   public final static String PropertyName_MostRecentFilesCte = "FileManager.MostRecentFiles";
    
   /** Maximum of Most Recent Files **/
   public final static int Maximum_MostRecentFileCte = 5;
        
   /**
    * Each title below labels one file-manager action in dialogs, and the load dialogs reuse
    * Title_LoadConfigCte.
    */
   public final static String Title_NewConfigCte = "New Project";
   public final static String Title_NewConfigMCUCte = "New Project from a MCU/MPU";
   public final static String Title_NewConfigBoardCte = "New Project from a Board";
   public final static String Title_NewConfigExampleCte = "New Project from Example";
   public final static String Title_NewConfigCrossSelectorCte = "New Project from Cross Selector";
   public final static String Title_LoadConfigCte = "Load Project";
   public final static String Title_SaveConfigCte = "Save Project";
   public final static String Title_ImportConfigCte = "Import Project";
   public final static String Title_CompareConfigCte = "Compare Project";
   public final static String Title_PinoutCompConfigAsCte = "Search Pinout Compatible";
   public final static String Title_SaveConfigAsCte = "Save Project As";
   public final static String Title_CloseConfigCte = "Close Project";
   public final static String Title_ExitConfigCte = "Exit";
   
   /**
    * Used wherever the engine needs the application's display name.
    */
   public final static String APPLICATION_NAME = "STM32CubeMX";


}
