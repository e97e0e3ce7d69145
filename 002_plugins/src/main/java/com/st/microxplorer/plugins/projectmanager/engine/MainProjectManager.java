/*
 * Ties one ProjectSettings object to code generation, report output and the console: the
 * constructor builds the settings, hands them to a ProjectBuilder and a ReportBuilder, then
 * registers the "project ..." and related commands, whose handlers change those settings and
 * refresh the settings panel. The Updater, ThirdParty, UserAuth and file manager plugins are
 * looked up lazily and driven through numbered getSpecificTask calls. Opening a project file goes
 * through getLoadedFileDbVersion, which reads the file's properties and lets the user continue,
 * migrate or cancel. startGenerateCode checks that the firmware is available before createProject
 * runs. The static flags UseUI, CmdLineGenCode and authReturn are shared by the command handlers,
 * the dialogs and propertyChange, so a login finished from a dialog button is read as a positive
 * choice once that dialog closes.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.lowagie.text.Document;
import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.UtilVersion;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.lpbam.ILPBAMService;
import com.st.microxplorer.mxsystem.LPBAMProjectConfigurator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.util.ICodeGenerationStatus;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

public class MainProjectManager implements EngineConstants, GuiConstants, PropertyChangeListener 
{
	
  static final Logger log = LogManager.getLogger(MainProjectManager.class.getName());

  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  /////////////////////////// VARIABLES				 		     /////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////////////////////////////      
  private static String                   DialogBoxTitleCte     = "Project Manager Settings";
  /**
   * Only assigned in the constructor, so the builders and both settings views all work on this one
   * instance for the manager's lifetime.
   */
  private ProjectSettings                 m_clProjectSettings;
  /**
   * Null until showProjectSettingPanel first runs. The command handlers call UpdateDialog on it
   * inside try/catch, and any exception there is only logged.
   */
  private ProjectSettingsPanel			  m_clProjectSettingsPanel ;
  /**
   * Created on first use by showProjectSetting or saveAsConfig, then reused, so later calls show
   * the same dialog object.
   */
  private ProjectSettingsDialog			  m_clProjectSettingDialog;
  /**
   * Built on the shared settings. startGenerateCode resets its status at the start, and the
   * "project generate" command returns that status.
   */
  private ProjectBuilder                  m_clProjectBuilder    ;
  private ReportBuilder                   m_clReportBuilder     ;
  /**
   * Static, so it is shared across instances. It maps a toolchain name to its library copy type as
   * a decimal string (copy type 2 is stored as "2"). The constructor seeds it with the current
   * toolchain, and setOldlibPath overwrites one entry at a time.
   */
  public static Map<String, String> oldlibPath = new HashMap<String, String>();
  /**
   * Looked up lazily through getUpdaterPlugin and stays null while no main frame or main panel
   * exists. Most methods call the lookup before they use this field.
   */
  private PluginView			      	  m_clUpdater;
  private PluginView			      	  m_clThirdParty;
  /**
   * Written only by verifyFamily. startGenerateCode, startSettingForExternalTool and the report
   * methods take their full path only when it is true, and the default false leads to
   * createOldProject.
   */
  private boolean						  m_bFamilyState = false;
  /**
   * Cleared by launchNewSave and after a project load that continues; isSaveNeeded reports it.
   */
  private boolean						  m_bSaveisNeeded = false;
  /**
   * Static and read through useUI(). The "project generate" handler can turn it off for one
   * generation run and always sets it back to true afterwards.
   */
  private static boolean UseUI = true;
  /**
   * Used on the Continue and Download buttons that first ask for a login before they act.
   */
  private ImageIcon warningIcon = new ImageIcon(IconsList.Auth_Warning.getImage(STGuiConst.resizeInt(16.0)));
  /**
   * The window around the Download dialog whose yesButton started a login; propertyChange hides it
   * and clears this field.
   */
  private Window window  = null;
  /**
   * The window around the login prompt whose okButton started a login; propertyChange hides it
   * when the matching tag arrives.
   */
  private Window windowProxy = null;
  /**
   * The window around the project-load dialog whose contButton started a login; propertyChange
   * hides it and clears this field.
   */
  private Window windowLoadIoc = null;

  /**
   * Set by propertyChange when a login finishes. A dialog that then returns CLOSED_OPTION is read
   * as the user's positive choice instead of a cancel, and the flag is cleared after it is read.
   */
  public static boolean authReturn = false;
  
  /**
   * True only while the "project generate" handler runs startGenerateCode. It makes the Download
   * dialog offer plain options instead of the login button.
   */
  public static boolean CmdLineGenCode = false;
  
  /**
   * Built once when the class is initialised, so the application name in the text depends on the
   * IDE mode at that moment. Shown when the UserAuth plugin can no longer be found by the time a
   * button is clicked.
   */
  private final static String AUTH_PLUGIN_ERROR =
	  		"Error with User Authentication plugin, please restart " + (MainPanel.isIdeMode() ? "STM32CubeIDE" : "STM32CubeMX") ;

  public JPanel settingsPanel;
  
  /**
   * Settings must exist first because both builders take them. Commands are registered on every
   * construction, so each new manager adds its own handlers to CommandLineManager.
   */
  public MainProjectManager() throws Exception
  {
	  m_clProjectSettings   = new ProjectSettings()   ; 
      m_clProjectBuilder    = new ProjectBuilder(m_clProjectSettings); 
      m_clReportBuilder     = new ReportBuilder(m_clProjectSettings) ;
      // Records the starting copy type for the current toolchain, so there is an entry to compare
      // against after the user changes either of them.
      oldlibPath.put(m_clProjectSettings.getTargetToolchain(),Integer.toString(m_clProjectSettings.getLibraryCopyType()));
	  initCommands();
  }
  
  public ProjectSettings getM_clProjectSettings() {
	return m_clProjectSettings;
}

  public ProjectSettings getProjectSettings()  {
	return m_clProjectSettings;
  }

  public ProjectSettingsPanel getProjectSettingsPanel()  {
		return m_clProjectSettingsPanel ;
  }
  
  public ProjectBuilder getProjectBuilder()  {
	return m_clProjectBuilder;
  }
  
  /**
   * In IDE mode this is always false, whatever UseUI holds.
   */
  static public boolean  useUI() {
	  if(MainPanel.isIdeMode()) { return false; }
	  return UseUI;
  }
  
  
  
  /**
   * Most setter commands call initAll first, so an incomplete project is filled with loaded
   * defaults before the change. Each then refreshes the panel, and a refresh failure is logged
   * without changing the command's result.
   */
  private void initCommands() {
	  CommandLineManager.addCommand("project couplefilesbyip", 
              "project couplefilesbyip <1/0>: Peripheral initialization done in main or in separate IPs files.",
              1,
              new CommandLineListener() {
                  
                  @Override
                  public boolean onCommandEntered(String[] args) {
                      // Only an exact "1" enables the option. "0", "true", "yes" or a missing
                      // argument all give false.
                      boolean coupleFiles = false;                      
                      initAll();                      
                      if(args == null || args.length==0) {coupleFiles = false;} 
                      else {if(args[0].equals("1")) { coupleFiles = true;}}
                      getProjectSettings().setCoupleFilesByIp(coupleFiles);  
                      // If UpdateDialog throws, including when no panel exists yet, the exception
                      // is logged and the command still reports success.
                      try {getProjectSettingsPanel().UpdateDialog(true,true);} catch (Exception ex) { log.error("", ex);}
                      return true;
                  }
              }
				  );
	  CommandLineManager.addCommand("project generateunderroot", 
              "project generateunderroot <1/0>: Project files generated under project root directory instead of specific subdir .",
              1,
              new CommandLineListener() {
                  
                  @Override
                  public boolean onCommandEntered(String[] args) {
                      boolean underRoot = false;                      
                      initAll();                      
                      // Same parsing as couplefilesbyip: only an exact "1" turns generation under
                      // the root directory on.
                      if(args == null || args.length==0) {underRoot = false;} 
                      else {if(args[0].equals("1")) { underRoot = true;}}
                      getProjectSettings().setGeneratingUnderRoot(underRoot);
                      try {getProjectSettingsPanel().UpdateDialog(true,true);} catch (Exception ex) { log.error("", ex);}
                      return true;
                  }
              }
				  );	  
	  
	  CommandLineManager.addCommand("project generate", 
                                    "project generate: generates full project"
				  , 0,
				  new CommandLineListener() {
				  @Override
				  public boolean onCommandEntered(String[] args) {
					  // May be null when no UserAuth plugin is installed. In that case the login
					  // check below is skipped.
					  PluginView authPlugin = PluginManage.getPlugin("UserAuth");
					  // First check that FW tarball is either already present under Repository dir or requires download
					  if((Integer)m_clUpdater.getSpecificTask(4,getProjectSettings().getFirmwarePackage()) == 0  
						 && authPlugin != null && !(boolean)authPlugin.getSpecificTask(1,false)){ // download requires auth
						  	// The extra log line is only for configurations that use an IP whose
						  	// name contains "MotorControl". The console hint below is printed in
						  	// every refused case.
						  	if (MxSystem.getMxMcu().getInUseIPs().stream().anyMatch(ip -> ip.getName().contains("MotorControl"))) {
								log.error("To download the relative firmware package, user authentication on myST from CubeMX is required. "
										+ "To proceed, click the 'RUN STM32CubeMx' button below and generate the project code directly from CubeMX.");
						  	}
						  	System.out.println("This download action requires prior login. "
		  						   + "To proceed, please use the 'login' command with your my.vendor.example account email and password.\n"
								   + "Run 'login <email> <password> <remember_me>' for example 'login first.last@vendor.example mypassword y'.\n"
								   + "If you do not have a my.vendor.example account, please visit https://vendor.example website to create one.\n");
						  return false;
					  }
					  // Runs only after the login check, so a refused command leaves an incomplete
					  // project unloaded.
					  initAll();             
		  			  // No argument, or "disableBrowseInformation", turns UseUI off for this run.
		  			  // Any other argument, such as "project generate foo", leaves UseUI as it
		  			  // was.
		  			  if (args == null || args.length==0) { UseUI = false; }
		  			  else if (args[0].equals("disableBrowseInformation")) 
		  			  {
		  				  UseUI = false;
		  				  getProjectSettings().disableBrowseInformation();
		  			  }

		  			  try
		  			  {
		                          // Starts from no current configuration, so a project without
		                          // LPBAM data generates with an empty configuration name.
		                          CodeGenerator.setCurrentConfig("");
					  //Reset Inc/lpbam_conf.h file and disable remove lpbam_conf.h action	
					  if (true == CodeGenerator.isLPBAMCOnfigExists(""))
					  {
						  // Only reached when an LPBAM configuration exists. The configurator
						  // gives the list and the active name, and the service resets the active
						  // configuration.
						  LPBAMProjectConfigurator lpbamConfigurator = MxSystem.getMxSystem().getLPBAMProjectConfigurator();
		                                  LinkedList<String> lpbamConfigs = lpbamConfigurator.getLPBAMConfigurations();
		                                  ILPBAMService mLpbamService = MxSystem.getMxSystem().getMxMcu().getLPBAMService();
		                                  String currentConfig = "";
						  
						  // With an empty configuration list nothing more happens, and the empty
						  // name set above stays current.
						  if (lpbamConfigs.isEmpty() == false)
		                                  {
		                                      currentConfig = lpbamConfigurator.getActiveConfig();
		                                          
		                                      if (currentConfig.isEmpty() == false)
		                                      {
		                                          // The active configuration becomes the one
		                                          // CodeGenerator generates for.
		                                          CodeGenerator.setCurrentConfig(currentConfig);
		                                          
		                                          // The flag is true only around the
		                                          // setActiveConfiguration call and set back to false
		                                          // right after it. Whatever CodeGenerator does with
		                                          // the flag therefore applies to that call alone.
		                                          CodeGenerator.setDropProjectManagerListner(true);
		                                          
		                                          CodeGenerator.resetCurrentGeneratedConfig(); 
		                                          //Reset lpbam_conf.h whithout modificating the lpbam_conf list
		                                          //Don't remove lpbam_conf.h into the next generation
		                                          mLpbamService.setActiveConfiguration("", false);
		                                          
		                                          CodeGenerator.setDropProjectManagerListner(false);
		                                      }
		                                      else
		                                      {
		                                        // No active name: the generated configuration is
		                                        // cleared and the current name stays empty, the same
		                                        // end state as a project without LPBAM data.
		                                        CodeGenerator.resetCurrentGeneratedConfig();
		                                        CodeGenerator.setCurrentConfig("");

		                                      }
		                                      
		                                  }
					  }
					  else
					  {
		                          CodeGenerator.setCurrentConfig("");
					  }
							
					  // Marks this run as a console run so startGenerateCode shows plain download
					  // options instead of the login button.
					  CmdLineGenCode = true;
					  startGenerateCode();
					  CmdLineGenCode = false;
					  
		  			  }
		  			  catch (Exception ex) { log.error("", ex);}
		  
		  			  // Restored on both the normal path and after a logged exception, so later
		  			  // dialogs behave normally again.
		  			  UseUI = true;
					  return m_clProjectBuilder.getStatus();
					  
				  }}
					  );
	  
	  CommandLineManager.addCommand("project toolchain", 
			  "project toolchain <toolchain>: set toolchain"
			  , 1,
			  new CommandLineListener() {
				  
				  @Override
				  public boolean onCommandEntered(String[] args) {
                      // Marked before initAll so the loading it may trigger already knows the
                      // command line is in use.
                      getProjectSettings().setUsedCommandLine(true);
					  initAll();
					  // Matching is by substring and the first supported name wins; the whole
					  // argument is stored, not the matched name. An argument that contains no
					  // supported name prints the list and returns false, leaving the setting
					  // unchanged.
					  for (int i=0; i<AllSupported_IDEListCte.length;i++) {
						  if (args[0].contains(AllSupported_IDEListCte[i])) {
						  getProjectSettings().setTargetToolchain(args[0]);
						  getProjectSettings().setToolchainVersionFromToolchainName(args[0]);
						  try {getProjectSettingsPanel().UpdateDialog(true,true);} catch (Exception ex) { log.error("", ex);}
						  return true;  
						  }
					  }
					  System.out.println("Invalid toolchain, please select one of:");
					  for (int i=0; i<AllSupported_IDEListCte.length;i++) {
						  System.out.println("  " + AllSupported_IDEListCte[i]);
					  }
					  return false;
				  }});
	  
	  
	  CommandLineManager.addCommand("project toolchainlocation", 
			  "project toolchainlocation <toolchain location>: set toolchainlocation"
			  , 1,
			  new CommandLineListener() {
				  
				  @Override
				  public boolean onCommandEntered(String[] args) {
					  initAll();
					  // A missing directory is created. If the path exists as a file, or cannot be
					  // created, mkdirs fails and the command returns false without storing
					  // anything.
					  File f = new File(args[0]);
					  if(!f.exists() || !f.isDirectory()) {
							if(!f.mkdirs()) {
								return false;
							}
					  }
					  getProjectSettings().setToolChainLocation(args[0]);
					  try {getProjectSettingsPanel().UpdateDialog(true,true);} catch (Exception ex) { log.error("", ex);}
					  return true;
				  }});
	  
	  CommandLineManager.addCommand("project set heapsize", 
				  "project set heapsize <heapsize>: set minimum heap size for single core"
				  , 1,
				  new CommandLineListener() {
					  
					  @Override
					  public boolean onCommandEntered(String[] args) {

						  // These heap and stack setters skip initAll and store the argument as
						  // given; no number check happens here.
						  getProjectSettings().setHeapSize(args[0]);
						  try {getProjectSettingsPanel().UpdateDialog(true,true);} catch (Exception ex) { log.error("", ex);}
						  return true;
					  }});
	  
	  CommandLineManager.addCommand("project set heapbycontext", 
				  "project set heapbycontext <shortname> <heapsize>: set minimum heap by context"
				  , 1,
				  new CommandLineListener() {
					  
					  @Override
					  public boolean onCommandEntered(String... args) {
						  // Takes two arguments: the context short name first, then the size.
						  getProjectSettings().setHeapSize(args[0],args[1]);
						  try {getProjectSettingsPanel().UpdateDialog(true,true);} catch (Exception ex) { log.error("", ex);}
						  return true;
					  }});
	  
	  CommandLineManager.addCommand("project set stacksize", 
				  "project set stacksize <stacksize>: set minimum stack size for single core"
				  , 1,
				  new CommandLineListener() {
					  
					  @Override
					  public boolean onCommandEntered(String[] args) {
						  getProjectSettings().setStackSize(args[0]);
						  try {getProjectSettingsPanel().UpdateDialog(true,true);} catch (Exception ex) { log.error("", ex);}
						  return true;
					  }});
	  
	  CommandLineManager.addCommand("project set stackbycontext", 
				  "project set stackbycontext <shortname> <stacksize>: set minimum stack size by context"
				  , 1,
				  new CommandLineListener() {
					  
					  @Override
					  public boolean onCommandEntered(String... args) {
						  getProjectSettings().setStackSize(args[0],args[1]);
						  try {getProjectSettingsPanel().UpdateDialog(true,true);} catch (Exception ex) { log.error("", ex);}
						  return true;
					  }});

	  CommandLineManager.addCommand("project get heapsize", 
				  "project get heapsize: get minimum heap size for single core"
				  , 0,
				  new CommandLineListener() {
					  
					  @Override
					  public boolean onCommandEntered(String[] args) {
						  // Printed on standard output so console scripts can read the value.
						  System.out.println(getProjectSettings().getHeapSize());
						  return true;
					  }});
	  
	  CommandLineManager.addCommand("project get heapbycontext", 
				  "project get heapbycontext <shortname>: get minimum heap size by context"
				  , 0,
				  new CommandLineListener() {
					  
					  @Override
					  public boolean onCommandEntered(String[] args) {
						  // Looks up the per-context map by short name; an unknown name prints
						  // "null".
						  System.out.println(getProjectSettings().getHeapSizePerContext().get(args[0]));
						  return true;
					  }});

	  CommandLineManager.addCommand("project get stacksize", 
				  "project get stacksize: get minimum stack size"
				  , 0,
				  new CommandLineListener() {
					  
					  @Override
					  public boolean onCommandEntered(String[] args) {
						  System.out.println(getProjectSettings().getStackSize());
						  return true;
					  }});
	  
	  CommandLineManager.addCommand("project get stackbycontext", 
				  "project get stackbycontext <shortname>: get minimum stack size by context "
				  , 0,
				  new CommandLineListener() {
					  
					  @Override
					  public boolean onCommandEntered(String[] args) {
						  System.out.println(getProjectSettings().getStackSizePerContext().get(args[0]));
						  return true;
					  }});
	  
	  CommandLineManager.addCommand("project path", 
			  "project path <path>: set project path"
			  , 1,
			  new CommandLineListener() {
				  
				  @Override
				  public boolean onCommandEntered(String[] args) {
					  // When a project name exists, it is appended unless the path already ends
					  // with it, and a separator is added only if needed. With name "demo", both
					  // "/work" and "/work/" become "/work/demo".
					  initAll();
					  String prjName = getProjectSettings().getProjectName();
					  String prjloadedpath = getProjectSettings().getPathOfLoadedIoc();
					  if(prjName!= null && !prjName.isEmpty()) {
						  if(!args[0].endsWith(prjName)) { args[0] = args[0] + (args[0].endsWith(File.separator) ? "" : File.separator) + prjName;}
						  // If the loaded project path already contains the built path, the path
						  // is cleared. File.exists and mkdirs both fail for an empty path, so the
						  // command then returns false without setting anything.
						  if (prjloadedpath.contains(args[0])) {args[0] = "";}
					  }
					  File f = new File(args[0]);
					  if(!f.exists() || !f.isDirectory()) {
							if(!f.mkdirs()) {
								return false;
							}
					  }
					  // The same directory also becomes the toolchain location.
					  getProjectSettings().setProjectPath(args[0]);
					  getProjectSettings().setToolChainLocation(args[0]);
					  try {getProjectSettingsPanel().UpdateDialog(true,true);} catch (Exception ex) { log.error("", ex);}
						  // Once a name is known, the file manager re-saves the project so it is
						  // written under the new path.
						  if (prjName!= null && !prjName.isEmpty()) {
							  launchNewSave();
						  }
					  return true;
				  }});
	  CommandLineManager.addCommand("project name", 
			  "project name <name>: set project name"
			  , 1,
			  new CommandLineListener() {
				  
				  @Override
				  public boolean onCommandEntered(String[] args) {
					  initAll();
                      getProjectSettings().setUsedCommandLine(true);
					  getProjectSettings().setProjectName(args[0]);
					  try {getProjectSettingsPanel().UpdateDialog(true,true);} catch (Exception ex) { log.error("", ex);}
					  return true;
				  }});
	  
	  CommandLineManager.addCommand("project import", 
	                    "import project setting parameters"
	                    , 0,
	                  new CommandLineListener() {
	                      @Override
	                      public  boolean onCommandEntered(String[] args) {
                            importConfig();
	                        return true;
	                      }});
	  
	  
	  CommandLineManager.addCommand("project save", 
              "save project setting"
              , 1,
            new CommandLineListener() {
                @Override
                public  boolean onCommandEntered(String[] args) {
                    // A project with no name is saved as "cft", so save always has a file name to
                    // build from.
                    if (getProjectSettings().getProjectName().isEmpty()){
                        getProjectSettings().setProjectName("cft");
                    }
                      saveConfig(args[0]);
                    return true;
                }
            });
  
	  CommandLineManager.addCommand("project setCustomFWPath", 
              "project setCustomFWPath <CustomFwLocation>: Set the custome FW Location."
              , 1,
              new CommandLineListener() {
                  
                  @Override
                  public boolean onCommandEntered(String[] args) {
                      initAll();
                      
                      
                      File f = new File(args[0]);
                      // The custom location is used only if the directory exists or can be
                      // created. Otherwise the settings stay as they were, yet the command still
                      // returns true.
                      if((f.exists() && f.isDirectory()) || f.mkdirs()) {
                          getProjectSettings().setDefaultFWLocation(false);
                          getProjectSettings().setM_sCustomerFirmwarePackage(args[0]);
                      }
                      
                      try {getProjectSettingsPanel().UpdateDialog(true,true);} catch (Exception ex) { log.error("", ex);}
                      return true;
                  }});
	  
	  CommandLineManager.addCommand("setDriver", 
              "set Ip driver"
              , 1,
            new CommandLineListener() {
                @Override
                public  boolean onCommandEntered(String[] args) {                    
                    // Only the driver names "LL" and "HAL" are applied, with args[0] as the IP
                    // name. Any other value is ignored and still returns true.
                    if (args[1].equals("LL") || 
                    		args[1].equals("HAL") ) {
                        String str1 = args[0];
                        String str2 = args[1];
                        CodeGenerator.addIPDriver(str1,str2);
                        try {getProjectSettingsPanel().UpdateDialog(true,true);} catch (Exception ex) { log.error("", ex);}                        
                      }
                    return true;
                }
            });
	  
	  CommandLineManager.addCommand("SetStructure", 
              "Set Application structure (Advanced/Basic)."
              , 1,
              new CommandLineListener() {
                  
                  @Override
                  public boolean onCommandEntered(String[] args) {
                      initAll();
                      
                      // The argument is stored unchanged as the main location.
                      getProjectSettings().setM_mainLocation(args[0]);
                      try {getProjectSettingsPanel().UpdateDialog(true,true);} catch (Exception ex) { log.error("", ex);}
                      return true;
                  }});
	  
	  CommandLineManager.addCommand("SetCopyLibrary", 
	              "Set Copy Library (copy all/ copy only / copy as reference)."
	              , 1,
	              new CommandLineListener() {
	                  
	                  @Override
	                  public boolean onCommandEntered(String[] args) {
	                      	initAll();
	                      	String LibType = args[0];
	                      	int Library = 0;
	                      	// Checked in this order: text containing "copy as reference" gives 2,
	                      	// "copy only" gives 1, anything else gives 0. So "copy all" or a typo
	                      	// both give 0.
	                      	if (LibType.contains("copy as reference")) 
	                        {
	                           Library = 2; 
	                        }
	                         else                    
	                        if (LibType.contains("copy only"))
	                        {
	                           Library = 1;
	                        }
	                          else
	                        {
	                           Library = 0;
	                        }
	                      	
	                      	getProjectSettings().setLibraryCopyType(Library);
	                      	try {getProjectSettingsPanel().UpdateDialog(true,true);}
	                      	catch (Exception ex) { log.error("", ex);}
	                      return true;
	                  }});
  
  }
  
  
  ///////////////////////////////////////////////////////////////////////////////////////////////////////
  /////////////////////////// GLOBAL FUNCTIONS				 		     /////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////////////////////////////     
  private void initAll() {
	  
	  // Plugins are fetched only while their fields are null, so repeated calls reuse the first
	  // lookup.
	  if(m_clUpdater==null) {
		  getUpdaterPlugin();
	  }
	  if(m_clThirdParty==null) {
		  getThirdPartyPlugin();
	  }
	  // A complete project is left untouched. An incomplete one is marked as a load/import, filled
	  // by load(""), and given the current MCU name as device id.
	  if(!m_clProjectSettings.isProjectComplete()) {
		  m_clProjectSettings.setLoadImportProject(true, m_clUpdater);
		  getProjectSettings().load("");
		  getProjectSettings().setDeviceId(MxSystem.getMxMcu().getName());	  
	  }
	  					  
  }
  public void showProjectSetting() throws IOException, Exception 
  {
	  if(m_clUpdater==null) {
		  getUpdaterPlugin();
	  }
	  if(m_clThirdParty==null) {
		  getThirdPartyPlugin();
	  }
	  // Built once, then reused, so earlier edits stay in the same dialog object.
	  if (m_clProjectSettingDialog == null) {
		  m_clProjectSettingDialog = new ProjectSettingsDialog(MicroXplorer.getMainFrame(), m_clProjectSettings, m_clUpdater);
	  }
	  //this boolean parameter opens the IOC file in edit mode when true and cloned mode when false.
	  m_clProjectSettingDialog.showDialog(false);
  }
  
  public void showProjectSettingPanel() throws IOException, Exception {
	  if(m_clUpdater==null) {
		  getUpdaterPlugin();
	  }
	  // On first creation the panel is also registered as the boot path settings tab display.
	  // Later calls only show it again.
	  if (m_clProjectSettingsPanel == null) {
		  m_clProjectSettingsPanel = new ProjectSettingsPanel(MicroXplorer.getMainFrame(), m_clProjectSettings, m_clUpdater);
		  getProjectSettings().setBootPathSettingsTabDisplay(m_clProjectSettingsPanel);
	  }	  	  
	  m_clProjectSettingsPanel.showDialog(false);
  }
  
  /**
   * Uses the panel field directly, so showProjectSettingPanel must have created the panel before
   * this is called.
   */
  public void loadConfig(String sPath) throws InstantiationException, InvocationTargetException, IllegalArgumentException, IllegalAccessException, IOException, SecurityException, ClassNotFoundException, NoSuchMethodException, SAXException, Exception {
	  m_clProjectSettings.load(sPath);
	  m_clProjectSettingsPanel.UpdateDialog(false,true);
  }
  
  public void importConfig(){ 
    initAll();      
    // After the import the board is reset to an unloaded "custom" board and the default firmware
    // location is restored. The main panel is then flagged as modified so the change is treated as
    // unsaved.
    m_clProjectSettings.importProject();
    MxSystem.getMxBoard().setBoardName("custom");
    MxSystem.getMxBoard().setBoardLoaded(false);
    getProjectSettings().setDefaultFWLocation(true);
    MicroXplorer.getIMainFrame().getMainPanel().setModified();
  }

  public boolean isSaveNeeded()
  {
	  return m_bSaveisNeeded;
  }
  
  /*
   * Asks the file manager plugin to save the project again under its current file names.
   */
  public void launchNewSave() 
  {
	  // Without a file manager plugin nothing is saved and m_bSaveisNeeded keeps its value.
	  PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
	  if (clFileManager != null)
	  {
		  // The order is fixed: index 0 holds the project file name, index 1 the full file name,
		  // and both go to file manager task 5.
		  List<String> sParamList = new ArrayList<String>();
		  sParamList.add(getProjectSettings().getProjectFileName()); //save
		  sParamList.add(getProjectSettings().getProjectFullFileName()); //SaveAs
		  clFileManager.getSpecificTask(5, sParamList);
		  m_bSaveisNeeded = false;
	  }	  
  }
  
  /**
   * When the panel exists, each panel tab is saved into the settings before they are written, so
   * the file holds the panel's current values. The boot path tab is saved only when the MCU
   * supports boot path and it is activated.
   */
  public void saveConfig(String path) {
	  // Without a panel the settings are written as they stand, skipping every tab save below.
	  if (getProjectSettingsPanel() != null) {
	  // a project never saved has no location yet: nothing of its panel to check
	  if (!getProjectSettingsPanel().getProjectChoiceDisplay().getProjectLocation().isEmpty()) {
		  // Both flags are passed as false to the panel's own save.
		  getProjectSettingsPanel().getProjectChoiceDisplay().save(false, false);
	  }
	  getProjectSettingsPanel().getCodeGenChoiceDisplay().save();
	  getProjectSettingsPanel().getCodeGenSortingDisplay().save();
	  // The boot path tab is only pushed into the settings when the MCU offers boot path and the
	  // project has it activated.
	  if(MxSystem.getMxMcu().getBootPathAvailable() && getProjectSettings().isBootPathActivated()) {
		  getProjectSettingsPanel().getBootPathSettingsTabDisplay().save();
	  }
	  }
	  getProjectSettings().save(path);
  }
  
  public boolean saveAsConfig() throws IOException, Exception
  {
	  // An incomplete project returns false without opening any dialog.
	  boolean bRet = getProjectSettings().isProjectComplete();
	  if(bRet)
	  {
		  if(m_clUpdater==null)  getUpdaterPlugin();
		  // The save-as flag is set just before showDialog(true) and cleared once it returns, so
		  // settings code can tell a save-as from a normal edit.
		  getProjectSettings().setSaveAsAction(true);
		  if (m_clProjectSettingDialog == null) m_clProjectSettingDialog = new ProjectSettingsDialog(MicroXplorer.getMainFrame(), m_clProjectSettings, m_clUpdater);
		  
		  //this boolean parameter openned the IOC file in edit mode when true and cloned mode when false.
		  m_clProjectSettingDialog.showDialog(true);	
		  getProjectSettings().setSaveAsAction(false);

	  }
	  return bRet;
  }

  /**
   * Builder lists and CodeGenerator's module and callback lists are cleared before the settings
   * reset. Template folders and lists are only cleared when a dialog or panel was ever built. The
   * updater is then given three empty strings through task 7, the same list shape the migrate path
   * sends.
   */
  public void resetConfig() {
	  m_clProjectBuilder.clearExternalToolLists();
	  CodeGenerator.clearPppUsedModules();
	  CodeGenerator.clearEnabledRegCallBacks();
	  m_clProjectSettings.reset();

	  if (m_clProjectSettingDialog !=null ) {
	      m_clProjectSettingDialog.getCodeGenChoiceDisplay().setTemplateSettingDialog(null);
	      CodeGenerator.setsExternalDestinationFolder(null);
	      CodeGenerator.setsExternalTemplateFolder(null);
          CodeGenerator.setCustomerTemplatesList(null);
          TemplateSettingsDialog.setSourceCheckBoxSelected(true);
          TemplateSettingsDialog.setDestinationCheckBoxSelected(true);
	  	}
	  if (m_clProjectSettingsPanel !=null ) {
	      m_clProjectSettingsPanel.getCodeGenChoiceDisplay().setTemplateSettingPanel(null);
	      CodeGenerator.setsExternalDestinationFolder(null);
	      CodeGenerator.setsExternalTemplateFolder(null);
          CodeGenerator.setCustomerTemplatesList(null);
          TemplateSettingsPanel.setSourceCheckBoxSelected(true);
          TemplateSettingsPanel.setDestinationCheckBoxSelected(true);
	  	}
	  if (m_clUpdater==null) {
		  getUpdaterPlugin();
	  }
	  if(m_clUpdater!=null) {
		  List<String> versionInfoList = new ArrayList<String>();
		  versionInfoList.add("");
		  versionInfoList.add("");
		  versionInfoList.add("");			  
		  m_clUpdater.getSpecificTask(7, versionInfoList);
	  }


  }
  
  public boolean verifyFamily() {
	  // Reset first, so with no MCU the cached state becomes false instead of keeping an older
	  // value.
	  m_bFamilyState = false;
	  if (MxSystem.getMxMcu() != null) {
		  m_bFamilyState = MxSystem.getMxMcu().isHALSupported();
	  }
	  return m_bFamilyState;
  }
  
  /**
 * This function loads the version of the Database and ask the user for reload a project in function of the differences found
 * @param sFilePathName : name of the file we try to load
 * @return false if opening the project must be stopped
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public boolean getLoadedFileDbVersion(String sFilePathName) {
		List<String> versionInfoList = new ArrayList<String>();
		String expectedDatabase = "";
		Properties clProperties = null;
		Object[] clFwMigOptions          = {"Migrate"       , "Cancel"  };
		Object[] clObsoleteBoardOptions  = {  "Continue" , "Cancel"  };
		Object[] clFwVerOptions          = {"Continue"   , "Migrate" , "Cancel"  };
		Object[] clFwVerOptionsIntegrated = {"Continue"   , "Migrate" };
		Object[] clFwVerOptionsIDE  	  = {              "Migrate" , "Cancel"  };
		Object[] clFwLibOptions          = {"Download"   , "Migrate" , "Cancel"  };
		Object[] clProxyOptions          = { "Set Connection", "Migrate" , "Cancel"  };
		Object[] clThreadSafeOptions     = { "Yes", "No" };
		String mxLoadedDBVersion = ""; 
		String sFirmwareName     = "" ;
		String sFileVersion      = "" ;
		boolean bContinue        = true ;
		boolean bAskForImport    = true ;
		boolean bMigrate         = false ;
		int iFileVersion         = 0 ;
		int iSoftVersion         = 0 ;
		
		String warningManifest = "" ;
		String manifestVersion = "" ;
		
		String graphicsModeNameTouchGFX = "" ;
		String graphicsModeNameSTemWin  = "" ;

		PluginView authPlugin = PluginManage.getPlugin("UserAuth");
		// Cleared at the start so a migrate flag from a previous load cannot carry over.
		getProjectSettings().setIsMigrateLoad(false);

		// An empty path skips the file entirely. The firmware name then stays empty, every later
		// block is skipped, and the method returns true.
		if(!sFilePathName.isEmpty()) {
			try (FileInputStream clFileLoadedStream = new FileInputStream(sFilePathName)) {
					clProperties = new Properties();
					clProperties.load(clFileLoadedStream);
					
					// The version comes from "MxCube.Version", falls back to "PCC.MXVersion", and
					// finally to "0.0.0". versionToInt turns the text into the integer compared
					// below.
					sFileVersion = clProperties.getProperty("MxCube.Version", "0.0.0") ;
					if(sFileVersion.equals("0.0.0")) {
						sFileVersion = clProperties.getProperty("PCC.MXVersion", "0.0.0") ;
					}			
					iFileVersion = UtilVersion.versionToInt(sFileVersion); 
					sFirmwareName = clProperties.getProperty("ProjectManager.FirmwarePackage", "") ;
					// Missing means true, so older files still get the migrate prompt.
					bAskForImport = Boolean.valueOf(clProperties.getProperty("ProjectManager.AskForMigrate", String.valueOf(true))) ;			
					
					graphicsModeNameTouchGFX = clProperties.getProperty("VP_GRAPHICS_VS-Touch-GFX.Signal", "") ;
					graphicsModeNameSTemWin  = clProperties.getProperty("VP_GRAPHICS_VS-STemWin.Signal" , "") ;
							
					clFileLoadedStream.close();					
			}
			catch (java.io.IOException clException) {
				String sWarningMessage = sFilePathName + " does not seem to be a valid Project file" ;
				JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.ERROR_MESSAGE);		
				log.error("Program Manager : Load Project File Fail " + clException.getMessage());
				bContinue = false ;
			}
		}
		
		// Only a file with a firmware name and a known version is compared. A file written by a
		// newer software version than the running one stops the load. An unknown software version
		// (0) never blocks.
		if(bContinue && !sFirmwareName.isEmpty() && iFileVersion != 0) {
			iSoftVersion  = UtilVersion.versionToInt(About.getVersion()) ;
			if((iSoftVersion != 0) && (iSoftVersion < iFileVersion)) {
				String sWarningMessage;
				if(MainPanel.isIdeMode()) {
					sWarningMessage  = "This IOC file has been generated with CubeMX plugin version " + sFileVersion + "\n\n" ;
					sWarningMessage += "You current plugin version is " + About.getVersion() + "\n\n" ;
					sWarningMessage += "Please update to a newest CubeMX plugin version to be able to open this IOC (Check for Update menu)." ;
				}
				else {
					sWarningMessage  = "This IOC file has been generated with CubeMX version " + sFileVersion + "\n\n" ;
					sWarningMessage += "Your current CubeMX version is " + About.getVersion() + "\n\n" ;
					sWarningMessage += "Please update to a newest CubeMX version to be able to open this IOC." ;
				}
				GuiUtils.showOptionDialog(MicroXplorer.getMainFrame(),sWarningMessage,DialogBoxTitleCte,JOptionPane.DEFAULT_OPTION,JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
				log.error("Program Manager : The version of the current IOC is too high.\n");
				bContinue = false ;
			}
		}
		
		// A file from before version 5.5.0 that names either graphics signal stops the load, and a
		// help dialog is shown instead.
		if(bContinue && !sFirmwareName.isEmpty() && iFileVersion != 0) {
			int iCubeMX55version = UtilVersion.versionToInt("5.5.0");
			if((iFileVersion < iCubeMX55version) && (!graphicsModeNameTouchGFX.isEmpty() || !graphicsModeNameSTemWin.isEmpty())) {
				bContinue = false ;
				displayGFXUserHelps();
			}
		}
		
		// Everything from here needs the file's firmware package name.
		if(bContinue && !sFirmwareName.isEmpty()) {
			
			if(m_clUpdater==null) { getUpdaterPlugin();	} 			
			versionInfoList.add(sFirmwareName);
			mxLoadedDBVersion = clProperties.getProperty("MxDb.Version", "") ;
			// test if is STM32MP
			String mcuFamily = clProperties.getProperty("Mcu.Family", "");
			String cpn = clProperties.getProperty("Mcu.CPN", "");
			// The short family is the family name without its first five characters. Updater task
			// 33 returns a list, and only code 1 followed by a String sets the manifest version.
			if(mcuFamily.startsWith("STM32MP")) {
				String shortFamily = mcuFamily.substring(5);
				List<Object> retList = (List<Object>) m_clUpdater.getSpecificTask(33, shortFamily);
				if(retList.size()>0 && retList.get(0) instanceof Integer) {
					int retCode = (int) retList.get(0);
					if(retCode == 1) {
						if(retList.size()>1 && retList.get(1) instanceof String) {
							manifestVersion = (String)retList.get(1);
						}
					}
				}
				// The manifest warning is built only when a manifest version was found. It appears
				// only in the migration message of case 3.
				if(!manifestVersion.equals("")) {
					warningManifest = "\nWarning: If you migrate you will have to switch to the following OpenSTLinux environment to be compatible:\n" +
															 "                                  Manifest version " + manifestVersion + "\n";
					// Task 35 returns a list, and only code 1 followed by a Map adds lines. Each
					// map entry adds one firmware name and version line.
					retList = (List<Object>) m_clUpdater.getSpecificTask(35, manifestVersion);
					if(retList.size()>0 && retList.get(0) instanceof Integer) {
						int retCode = (int) retList.get(0);
						if(retCode == 1) {
							if(retList.size()>1 && retList.get(1) instanceof Map) {
								Map<String, String> versions = (Map< String, String>)retList.get(1);
								for (Map.Entry<String, String> entry : versions.entrySet()) {
									warningManifest += "                                  Firmware " + entry.getKey() + 
											                     "   version " + entry.getValue() + "\n";
								}
							}
						}
					}
				}
			}
		
			// The list now holds, in this order, the firmware name, the database version and the
			// file version, which is what task 7 is given.
			versionInfoList.add(mxLoadedDBVersion);
			versionInfoList.add(sFileVersion);

			// Boards whose IOC files can no longer be migrated
			List<String> obsoleBoardList = Arrays.asList("STM32MP157A-DK1", "STM32MP157A-EV1", "STM32MP157C-DK2", "STM32MP157C-EV1");
			String boardName = clProperties.getProperty("board", "") ;
			
			// Task 7 should return an Integer code and a String holding the expected database. A
			// shorter or different list becomes code 9, which falls into default and returns true.
			List<Object> retList	  = (List<Object>) m_clUpdater.getSpecificTask(7, versionInfoList);
			int iRetUpdater;
			if(retList.size()>1 && retList.get(0) instanceof Integer && retList.get(1) instanceof String) {
				iRetUpdater = (int)retList.get(0);
				expectedDatabase = (String)retList.get(1);
			} else {
				iRetUpdater = 9;
			}
			
			// Codes 0 and 4 go on to the prompt only if the file asks for it. Code 8 always
			// prompts. Codes 3 and 7 decide here, and any other code returns at once.
			switch(iRetUpdater) {
			case 0: 
				break ;
			case 4: 
				break ;	
			case 3: 
				// Manage migration if DB is not available from Updater when it is a Patched MCU
				if(DbFinder.isPatchedMcu(clProperties.getProperty("Mcu.Name"))) {
					return true;
				} else {
					String sWarningMessage  = "The Firmware Package (" + sFirmwareName  + ") required by the Project is no longer managed by STM32Cube.\n\n"
							+ "You need to migrate the project and work with the latest version of the Firmware Package.\nWarning: some parameters may be modified during migration to be compliant with latest Firmware version.\n\n" + warningManifest;
					int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),sWarningMessage,DialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,null, clFwMigOptions,  clFwMigOptions[1]);
						// Migrate is index 0. Before loading, the updater gets three empty strings
						// and the settings are marked as a load/import. Cancel or closing the
						// dialog stops the load.
						if(iRet == 0) {
							versionInfoList.clear();
							versionInfoList.add("") ;
							versionInfoList.add("");
							versionInfoList.add("");
							m_clUpdater.getSpecificTask(7, versionInfoList);
							getProjectSettings().setLoadImportProject(true, m_clUpdater);
						} else {
							bContinue = false ;
						}
					return bContinue;
				}
			
			// For a non-patched MCU this always stops the load after an error message.
			case 7:
				// Manage migration if DB is not available from Updater when it is a Patched MCU
				if(DbFinder.isPatchedMcu(clProperties.getProperty("Mcu.Name"))) {
					return true;
				} else {
					String sWarningMessage  = "The Firmware Package (" + sFirmwareName  + ") required by the Project is not supported by this STM32CubeMX version.\n"
											+ "To use this Project, update your STM32CubeMX installation to the latest version.\n\n";
					JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(),sWarningMessage,DialogBoxTitleCte,JOptionPane.ERROR_MESSAGE);
					bContinue = false ;
					return bContinue;
				}
			
			case 8:
				bAskForImport = true ;
				break;
				
			default:
				return bContinue;
			}
			
			if(bAskForImport) {
				String newFirmware = "";
				String oldFirmwareName = "";
				// Reset prefix name before getMcuFirmwarePackageList
				CodeGenerator.resetCubeFWPrefix();
				MxSystem.getMxMcu().setMcuFamily(mcuFamily);
				MxSystem.getMxMcu().setCPN(cpn);
				List<String> sFirmwarePackageList = getProjectSettings().getMcuFirmwarePackageList(m_clUpdater);
				if(!sFirmwarePackageList.isEmpty()) {
					// The first entry is taken as the newest package. An empty list leaves "",
					// which never equals the old name, so the "can work with" lines are added.
					newFirmware = sFirmwarePackageList.get(0);
				}
				oldFirmwareName = (sFirmwareName);
				String sWarningMessage = String.format("This project was setup with STM32CubeMX V%s using %s.", sFileVersion,oldFirmwareName ) + "\n";
				if(!newFirmware.equals(oldFirmwareName)) {
					if(obsoleBoardList.contains(boardName)) {
						sWarningMessage += String.format("This Board is no more supported and can not work with this version of STM32CubeMX.") + "\n";
					}
					else {
						sWarningMessage += String.format("STM32CubeMX V%s can work with %s.", About.getVersion(), newFirmware) + "\n";
					}
				}
				sWarningMessage += "\n";
				// Cancel is not offered in IDE mode, and obsolete boards get no Migrate, so two
				// options are announced in those cases.
				if(MainPanel.isIdeMode() || obsoleBoardList.contains(boardName)) { 
					sWarningMessage += "There are two options to proceed: \n"; }
				else { 
					sWarningMessage += "There are three options to proceed: \n";
				}
				if(!obsoleBoardList.contains(boardName)) {
					sWarningMessage += String.format("- Migrate: Migrate your project using the current STM32CubeMX version (%s)", About.getVersion());
					if(!newFirmware.equals(oldFirmwareName)) {
							sWarningMessage += String.format(" and %s", newFirmware); }
					sWarningMessage += ". \n";
						}
				if(mcuFamily.startsWith("STM32MP") && (!obsoleBoardList.contains(boardName))) {
					sWarningMessage += String.format("    (USER CODE Sections content should be migrated manually to be rendered compatible with new OpenSTLinux Manifest version)");
					sWarningMessage += ". \n";
				}
				sWarningMessage += String.format("- Continue: Continue to stay compatible with the old STM32CubeMX version %s", sFileVersion );
				if(!newFirmware.equals(oldFirmwareName)) {
					sWarningMessage += String.format(" and %s", oldFirmwareName ); }
				sWarningMessage += ". \n";
					if(!MainPanel.isIdeMode()) 
						{ sWarningMessage += "- Cancel: Abort opening the project."; }
				sWarningMessage += "\n\n";
				int iRet;
				// This exact database and software-version pair skips the dialog and forces
				// Migrate.
				if (("DB.5.0.0".equals(expectedDatabase)) && (iSoftVersion == 50001)) 
				{
					iRet = 1; 
					bMigrate = true;
				}
				else 
					if (MainPanel.isIdeMode())
					{
						// A project being created in IDE mode always migrates without asking.
						if (MainPanel.isCreatingNewProject())
						{
							iRet = 1; 
							bMigrate = true;
						} 
						else {
							//the three Migrate/Continue/Cancel option is not needed with Cube-IDE Plugin
							iRet = MXGuiUtils.showOptionDialog(16,MicroXplorer.getMainFrame(),sWarningMessage,"New STM32Cube firmware version available",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE, null, clFwVerOptionsIntegrated, clFwVerOptionsIntegrated[0]);
								// In the two-option dialog index 0 is Continue and 1 is Migrate;
								// any other result, such as closing it, stops the load.
								if(iRet == 1) {
									bMigrate = true;
								} else if (iRet != JOptionPane.YES_OPTION) {
									bContinue = false ;
							}
						}
					}
					else {
						// Firmware status from task 4. The login-capable Continue button is used
						// only when the auth plugin exists, task 1 answers false, and both the
						// firmware status and the updater code are 0.
						int iRetFwUpdater = (int)m_clUpdater.getSpecificTask(4,sFirmwareName);
						JButton contButton = new JButton("Continue", warningIcon);
						if(authPlugin != null && !(boolean)authPlugin.getSpecificTask(1,false) 
								&& iRetFwUpdater == 0 && iRetUpdater == 0 ) {
							// When auth task 15 answers 0, this manager is handed to the plugin
							// with task 5. The "contButton" tag follows with task 7, and the
							// dialog's window is kept so propertyChange can hide it once the login
							// ends.
							contButton.addActionListener(arg0 -> {
								PluginView authPlugin1 = PluginManage.getPlugin("UserAuth");
								if(authPlugin1 != null) {
									int retValue = (Integer)authPlugin.getSpecificTask(15, MicroXplorer.getMainFrame());
									if(retValue == 0) {
										authPlugin.getSpecificTask(5, this);
										authPlugin.getSpecificTask(7, MainProjectManager.class.getName() + "contButton");
										windowLoadIoc = SwingUtilities.getWindowAncestor(contButton);
									}
								}else {
									JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), AUTH_PLUGIN_ERROR, "User Authentication Manager", JOptionPane.ERROR_MESSAGE);
								}
							});
							// Obsolete boards get only Continue and Cancel; here the default is
							// Cancel, and in the branch without login the default is Continue.
							if (obsoleBoardList.contains(boardName)) {
								   iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sWarningMessage,
										DialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
										null, clObsoleteBoardOptions, clObsoleteBoardOptions[1]);
							} else {
								iRet = GuiUtils.showOptionDialogWithCustomOptions(MicroXplorer.getMainFrame(),
										sWarningMessage, "New STM32Cube firmware version available",
										JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
										new Object[] { contButton, clFwVerOptions[1], clFwVerOptions[2] }, contButton);
							}
						}
						else {
							if (obsoleBoardList.contains(boardName)) {
							   iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sWarningMessage,
									DialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
									null, clObsoleteBoardOptions, clObsoleteBoardOptions[0]);
						} else {
							iRet = GuiUtils.showOptionDialogWithCustomOptions(MicroXplorer.getMainFrame(),
									sWarningMessage, "New STM32Cube firmware version available",
									JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
									clFwVerOptions, clFwVerOptions[0]);
						}
					}
					
					// A dialog closed by propertyChange after a login returns CLOSED_OPTION, so
					// with authReturn set it is read as Continue (0).
					if(iRet == JOptionPane.CLOSED_OPTION && authReturn) {
						log.info("auth return");
						iRet = 0;
						authReturn = false;
					}
				
					// In the three-option dialog 0 is Continue, 1 is Migrate and 2 is Cancel;
					// Cancel or closing ends the load.
					if(iRet == 1) { // Migrate
						bMigrate = true ;
					} else if (iRet != JOptionPane.YES_OPTION){ // Not Continue
						bContinue = false ;
					}
				}
				if(bContinue) {
					if(bMigrate) {
						// Migration resets the updater with three empty strings, marks the load as
						// a migration, and keeps the old firmware name for the boot path settings.
						versionInfoList.clear();
						versionInfoList.add("") ;
						versionInfoList.add("");
						versionInfoList.add("");
						m_clUpdater.getSpecificTask(7, versionInfoList);
						getProjectSettings().setLoadImportProject(true, m_clUpdater);
						getProjectSettings().setIsMigrateLoad(true);
						getProjectSettings().setCubeFwVersionNeededForBootPath(sFirmwareName);
					} else {
						getProjectSettings().setIsMigrateLoad(false);
						// Code 8: task 10 gets the expected database, then task 7 is asked again
						// with the three values. Only a new code of 1 or 4 lets the load go on, so
						// 8 followed by 1 continues and 8 followed by 9 stops.
						if(iRetUpdater == 8) {
							bContinue = (boolean)m_clUpdater.getSpecificTask(10, expectedDatabase);
							if (bContinue) {
								versionInfoList.clear();
								versionInfoList.add(sFirmwareName);
								versionInfoList.add(expectedDatabase);
								versionInfoList.add(sFileVersion);
								retList	  = ((List<Object>)m_clUpdater.getSpecificTask(7, versionInfoList));
								if(retList.size()>1 && retList.get(0) instanceof Integer) {
									iRet = (int)retList.get(0);
								} else {
									iRet = 9;
								}
							}
							if (!bContinue || (iRet != 1 && iRet != 4)) {
								log.error("Error after a good Download of DB/Firmware Package");
								bContinue = false;
							}
						} else if (iRetUpdater==0){
							getProjectSettings().setIsMigrateLoad(false);
							bContinue = (boolean)m_clUpdater.getSpecificTask(10, expectedDatabase);
							if (bContinue) {
								bContinue = (boolean)m_clUpdater.getSpecificTask(5, sFirmwareName);
								if (bContinue) {
									versionInfoList.clear();
									versionInfoList.add(sFirmwareName);
									versionInfoList.add(expectedDatabase);
									versionInfoList.add(sFileVersion);
									retList	  = ((List<Object>)m_clUpdater.getSpecificTask(7, versionInfoList));
									if(retList.size()>1 && retList.get(0) instanceof Integer) {
										iRet = (int)retList.get(0);
									} else {
										iRet = 9;
									}
									if (iRet != 1 && iRet != 4) {
										log.error("Error after a good Download of DB/Firmware Package");
										bContinue = false;
									}
								}
							}
						}
					
						if(bContinue) {
							// Only a successful Continue turns the migrate prompt back on for the
							// next load and clears the save flag.
							getProjectSettings().setAskForMigrate(true) ;
							m_bSaveisNeeded = false ;
						}
					}
				}
				else {
										
				//	In IDE mode do not place alert windows before IDE's windows
					if (!MainPanel.isIdeMode())
					{
						IMainframe mainFrame = (IMainframe) MicroXplorer.getMainFrame();
						mainFrame.getMainPanel().goBackDashboard();
					}
				}					
			}
		}
		return bContinue ;
  }  

@Override
public void propertyChange(PropertyChangeEvent clEvent) {	
	// Only this event name is handled. Each tag matches one button, so only the dialog whose login
	// finished is hidden. Its showOptionDialog call then returns, and the caller reads authReturn.
	if(clEvent.getPropertyName().equals("EventAuthRetigerAction")) {
		log.info("auth done");
		authReturn = true;
		if(clEvent.getNewValue() instanceof String && ((String)clEvent.getNewValue()).equals(MainProjectManager.class.getName() + "yesButton")) {
			if(window != null) {
				window.setVisible(false);
			}
			window = null;
		} else if (clEvent.getNewValue() instanceof String && ((String)clEvent.getNewValue()).equals(MainProjectManager.class.getName() + "okButton")) {
			if(windowProxy != null) {
				windowProxy.setVisible(false);
			}
			windowProxy = null;
		} else if (clEvent.getNewValue() instanceof String && ((String)clEvent.getNewValue()).equals(MainProjectManager.class.getName() + "contButton")) {
			if(windowLoadIoc != null) {
				windowLoadIoc.setVisible(false);
			}
			windowLoadIoc = null;
		}
		// After each handled event this manager is passed back to the auth plugin with task 9.
		PluginView authPlugin = PluginManage.getPlugin("UserAuth");
		if(authPlugin != null) authPlugin.getSpecificTask(9, this);
	} 
}

  
  public boolean isBusy(){
	return m_clProjectBuilder.isGeneratingCode();
  }
  
  public String getBusyText(){
	String text = "";
	if(m_clProjectBuilder.isGeneratingCode()) {
		text = "Code is being generated:\nYou need to finish (or cancel) it before to exit from MicroXplorer.\n";
	}
	return text;
  }
  
  public Map<String, String> getOldlibPath() {
	return oldlibPath;
}

public void setOldlibPath(String ideName,String oldlibPath) {
	MainProjectManager.oldlibPath.put(ideName,oldlibPath);
}

public void startGenerateCode() throws IOException, XPathExpressionException, SAXException, ParserConfigurationException, URISyntaxException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, Exception {
try {	
	// Reset first so the status reported after this run reflects only this run.
	m_clProjectBuilder.resetStatus();
	boolean bContinue  = false ;
	boolean bGenProject = true ;
	boolean bDisplayWarning = false;
	
	PluginView authPlugin = PluginManage.getPlugin("UserAuth");
	
	Object[] clFwLibOptions          = {"Download"   , "Continue" , "Cancel"  };
	Object[] clProxyOptions          = {"Set Connection", "Continue" , "Cancel"  };
	
	//Manage Physical Address + Size + VectorTablAddress for secured Context
	if (MxSystem.getMxMcu().getBootPathAvailable() && CodeGenerator.isIsBootPathActivated()){
		BootPathManager m_clBootPathManager = BootPathManager.getInstance();
		CodeGenerator.setRegion_ROM_NS_start(m_clBootPathManager.getNonSecureInterruptVectorTableAddress());
		List<Context> contexts = getProjectSettings().getCubeContexts();
		for(Context context : contexts) {
			if(context.isSecure()) {CodeGenerator.setVectorTableAddress(m_clBootPathManager.getSecureInterruptVectorTableAddress());break;}
			else if(context.getLongName().contains(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Application))) {
				// At this stage, we know that for CORE it is not the non secure, not the secure --> it can be Application
				CodeGenerator.setVectorTableAddress(m_clBootPathManager.getInterruptVectorTableAddress());
				break;
				
			}
		}
	}
	
	// Reports a "generateCode" event only when an analytics plugin is present.
	PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
	if(analytics!=null)
		analytics.getSpecificTask(0,"generateCode");
	
	// Without HAL support (or before verifyFamily has run) the firmware checks are skipped and
	// createOldProject is used.
	if(m_bFamilyState ) {
		if(m_clUpdater==null) {	getUpdaterPlugin();	}
		if(m_clThirdParty==null) { getThirdPartyPlugin(); }
		if(!getProjectSettings().isProjectComplete()) { showProjectSettingPanel();}
		// Project may have been edited during ShowSettings, so recheck its status
		bContinue = getProjectSettings().isProjectComplete();
		if(bContinue) {
			// Project is complete, so FW is defined
			String sFwName = getProjectSettings().getFirmwarePackage();

			// Only statuses 0, 2 and 5 are handled. Any other status keeps both flags true and
			// goes straight to project creation.
			int iStatus = ((int)m_clUpdater.getSpecificTask(4,sFwName));
			switch(iStatus) {
			
			case 0:
				// Firmware package exists locally

				if(getProjectSettings().isDefaultFWLocation()) {
					// Task 8 answering false leads to the connection dialog. Continue (1)
					// generates source only. Set Connection (0) runs task 6 outside IDE mode and
					// asks task 8 again. Cancel or closing stops.
					if(!(boolean)m_clUpdater.getSpecificTask(8,null)) { 
						String sWarningMessage  = "The Firmware Package (" + sFwName  + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
					  		    + "You can download the missing Firmware Package, but connection to ST Server is not set.\nOr you can continue and generate only source code, without Project settings.\n\n"
					  		    + "Set this connection (and download) now or Continue ?\n\n" ;
						int iRet = MXGuiUtils.showOptionDialog(1018,MicroXplorer.getMainFrame(),sWarningMessage,DialogBoxTitleCte,JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,null, clProxyOptions,  clProxyOptions[0]);	
						if(iRet == 1) {
							bGenProject = false ;  
						}
						else if (iRet == 0) {
							if(!MainPanel.isIdeMode()) {
								m_clUpdater.getSpecificTask(6,null);
								bContinue =(boolean)m_clUpdater.getSpecificTask(8,null);	
								// Even with a working connection, a user who is not logged in must
								// log in first. Only a dialog closed after a finished login
								// continues, and every other answer stops.
								if(bContinue && authPlugin != null && !(boolean)authPlugin.getSpecificTask(1,false)) {
									JButton okButton = new JButton("OK");
									
									okButton.addActionListener(new ActionListener() {
									    @Override
									    public void actionPerformed(ActionEvent arg0) {
											PluginView authPlugin = PluginManage.getPlugin("UserAuth");
											if(authPlugin != null) {
												int retValue = (int)authPlugin.getSpecificTask(15, MicroXplorer.getMainFrame());
												if(retValue == 0) {
													authPlugin.getSpecificTask(5, MainProjectManager.this);
													authPlugin.getSpecificTask(7, MainProjectManager.class.getName() + "okButton");
													windowProxy = SwingUtilities.getWindowAncestor(okButton);
												}
											}else {
												JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), AUTH_PLUGIN_ERROR,
														"User Authentication Manager", JOptionPane.ERROR_MESSAGE);
											}
									    }
									});	    
									iRet = GuiUtils.showOptionDialogWithCustomOptions(MicroXplorer.getMainFrame(), 
											"Downloading software components from vendor.example requires myST login information.\n\n"+
											"Please enter it in next window or manage it in the menu\n"+
											"Help -> Connection & Update (myST tab).\n", "User Authentication Manager"
											, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, 
											 null, new Object[] {okButton, clFwLibOptions[2]}, okButton);
									// first test if it's a call back after an auth operation or not:
									if(iRet == JOptionPane.CLOSED_OPTION && authReturn) {
										log.info("auth return");
										bContinue = true;
										authReturn = false;
									} else {
										bContinue = false;
									}
								}
							}
						}
						else {
							bContinue = false ;
						}
					} 
					else { 	// Firmware package may not be complete. Display adequate informations
						int iRet;
						// IDE mode always takes Download (0) without a dialog.
						if(MainPanel.isIdeMode()) {	iRet = 0;}
						else {
							String sWarningMessage  = "The Firmware Package (" + sFwName  + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
									+ "You can download the missing Firmware Package,\nor you can continue and generate only source code, without Project settings.\n\n" 
									+ "Download now or Continue ?\n\n" ;
							// The plain three-button dialog is used for console runs, when no auth
							// plugin exists, or when task 1 answers true. Otherwise the Download
							// button asks for a login first.
							if (CmdLineGenCode || authPlugin == null || (boolean)authPlugin.getSpecificTask(1,false)) {
								iRet = GuiUtils.showOptionDialogWithCustomOptions(MicroXplorer.getMainFrame(),sWarningMessage,DialogBoxTitleCte,JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,null, clFwLibOptions,  clFwLibOptions[0]);
							}
							else {
								JButton  yesButton    = new JButton("Download", warningIcon);
								yesButton.addActionListener(new ActionListener() {
								    @Override
								    public void actionPerformed(ActionEvent arg0) {
										PluginView authPlugin = PluginManage.getPlugin("UserAuth");
										if(authPlugin != null) {
											int retValue = (Integer)authPlugin.getSpecificTask(15, MicroXplorer.getMainFrame());
											if(retValue == 0) {
												authPlugin.getSpecificTask(5, MainProjectManager.this);
												authPlugin.getSpecificTask(7, MainProjectManager.class.getName() + "yesButton");
												window = SwingUtilities.getWindowAncestor(yesButton);
											}
										}else {
											JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), AUTH_PLUGIN_ERROR,
													"User Authentication Manager", JOptionPane.ERROR_MESSAGE);
										}
								    }
								});
								    
								iRet = GuiUtils.showOptionDialogWithCustomOptions(MicroXplorer.getMainFrame(),sWarningMessage,DialogBoxTitleCte,JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,null, 
								new Object[] {yesButton, clFwLibOptions[1], clFwLibOptions[2]}, yesButton);
							}
						}
						// Download (0) keeps both flags. Continue (1) generates source only.
						// Cancel (2) stops, and closing stops unless a login just finished.
						// authReturn is cleared either way.
						if(iRet == 1) {
							bGenProject = false ;
						}
						if(iRet == 1) {
						bGenProject = false ;
						}
						else if (iRet == 2 ) {
						bContinue = false ;							
						}
						else if (iRet == JOptionPane.CLOSED_OPTION && !authReturn) {
							bContinue = false;
						}
						authReturn = false;
					}
				}
				else {
					// With a custom firmware location, project files are generated only if its HAL
					// driver and CMSIS folders exist. Otherwise only source code is generated.
					bGenProject = isAvailablleFW(getProjectSettings().getM_sCustomerFirmwarePackage());
				}

				// Task 5 runs only when generation of project files is still planned from the
				// default location, and its boolean becomes the go/no-go.
				if(bContinue && bGenProject && getProjectSettings().isDefaultFWLocation()) {
					bContinue =(boolean)m_clUpdater.getSpecificTask(5,sFwName);
				}
				break ;
			case 2: 
				// Status 2 always stops generation after this notice.
				String sWarningMessage  = "The Firmware Package (" + sFwName  + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
									  	+ "The 'Check for Update' or 'Install New Libraries' window is already open and prevents this Firmware Package download."
									  	+ "Please close it and reselect 'Generate Code'.\n\n" ;
				JOptionPane.showMessageDialog(MicroXplorer.getMainFrame() , sWarningMessage, DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
				bContinue = false ;
				break ;
				
			case 5 : 
				// Status 5 always stops generation after this notice.
				sWarningMessage  = "The Firmware Package (" + sFwName  + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
									  	+ "But 'STM32Cube Updater' software is already downloading to Repository folder.\n"
										+ "Please wait for the download to complete and reselect 'Generate Code'.\n\n" ;
				JOptionPane.showMessageDialog(MicroXplorer.getMainFrame() , sWarningMessage, DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
				bContinue = false ;					
				break ;
			}
			
			
		}
		
		MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus","old", "new");
		
		// enable code generation when the context does not contain  Cube Context as in STM32H7A3/B3			
		if (!MxSystem.getMxMcu().isContainingCubeContext()) {
			bContinue = true;
		}
		
		if(bContinue) {
			PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
			// File manager task 4 runs before the project is created.
			clFileManager.getSpecificTask(4, null);

			// bGenProject false creates the sources without project settings, as the dialogs
			// describe.
			m_clProjectBuilder.createProject(m_clUpdater,bGenProject);
			MxSystem.MxFirePropertyChange("End_Generate_Project","old", "new");
							
			getProjectSettingsPanel().getCodeGenChoiceDisplay().updateSettings(true);
		} else {
			if (getProjectSettings() != null) {
				// A stopped generation is reported to the IDE callback as false, when one is
				// registered.
				ICodeGenerationStatus callBackCubeIdeCheckCG = ProjectSettings.getCubeIdeCallack();
				if (callBackCubeIdeCheckCG!=null) {
					callBackCubeIdeCheckCG.doCallBackCheckEndCG(false);
				}
			}	
		}
	}
	else {
		MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus","old", "new");
		m_clProjectBuilder.createOldProject();
		MxSystem.MxFirePropertyChange("End_Generate_Project","old", "new");
	}

	
	}
	catch(Exception e) {
		// Any failure also reports false to the IDE callback before the exception is rethrown to
		// the caller.
		if (getProjectSettings() != null) {
				ICodeGenerationStatus callBackCubeIdeCheckCG = ProjectSettings.getCubeIdeCallack();
				if (callBackCubeIdeCheckCG!=null) {
					callBackCubeIdeCheckCG.doCallBackCheckEndCG(false);
				}
			}
		throw e;
	}
}

public void startGenerateReport() {
	
	// The updater is only needed for the HAL-supported report.
	if(m_bFamilyState) {
		if(m_clUpdater==null) {
			getUpdaterPlugin();
		}
	}
	m_clReportBuilder.startGenerateReport(this,m_bFamilyState);
	
}  

public int generatePdfReport(Document clDocument,int iChapterNb)
{
	// Skipped when the family flag is off or the project has no name; the chapter number then
	// comes back unchanged.
	if(m_bFamilyState &&  !getProjectSettings().getProjectName().isEmpty()) {
		iChapterNb = m_clReportBuilder.generatePdfReport(clDocument,iChapterNb) ;
	}
	return iChapterNb ;
}

public boolean  generateTextReport(PrintWriter clOut) {
	boolean bRet = true ;
	// With no project name nothing is written and true is returned.
	if( !getProjectSettings().getProjectName().isEmpty()) {
		bRet = m_clReportBuilder.generateTextReport(clOut) ;
	}
	return bRet;
}

public void getUpdaterPlugin() {
	// Without a main frame and panel the field keeps its old value, which may be null.
	if(MicroXplorer.getIMainFrame()!=null && MicroXplorer.getIMainFrame().getMainPanel()!=null) {
		m_clUpdater  = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
	}
}
private void getThirdPartyPlugin() {
	if(MicroXplorer.getIMainFrame()!=null && MicroXplorer.getIMainFrame().getMainPanel()!=null) {
		m_clThirdParty  = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("ThirdParty");
	}
}

public Boolean setGenerationProgress(String IpName) {
	return m_clProjectBuilder.setGenerationProgress(IpName);
}

public void installPatch(String path) {
	  ToolchainGenerator tool = m_clProjectBuilder.getToolchainGenerator();
	  if(tool != null) {
		  tool.installPatch(path);
	  }
}

public boolean isAvailablleFW(String path) {
	
	File drivers;
	String sName = path;
	File cmsisDir;
	// Libraries ending in "WB0" or "WL3" use a single "x" in the driver folder name, all others
	// "xx". With prefix "ABC" and path "/fw" the other case checks "/fw/Drivers/ABCxx_HAL_Driver".
	if(MxSystem.getMxMcu().getFwLibrary().endsWith("WB0")||MxSystem.getMxMcu().getFwLibrary().endsWith("WL3")) {
		drivers = new File(sName + fileSeparator + "Drivers" + fileSeparator + CodeGenerator.getCubeFWPrefix()+ "x_HAL_Driver");
	} else {
		drivers = new File(sName + fileSeparator + "Drivers" + fileSeparator + CodeGenerator.getCubeFWPrefix()+ "xx_HAL_Driver");
	}
	cmsisDir= new File(sName + fileSeparator + "Drivers" + fileSeparator + "CMSIS");
	
	// Both the HAL driver folder and the CMSIS folder must exist as directories.
	return drivers.exists() && drivers.isDirectory() && cmsisDir.exists() && cmsisDir.isDirectory();
}
/**
 * Passes the external tool settings (includes, groups, sources) to the project builder
 * @param externalToolSettings
 * @return always true
 */
@SuppressWarnings("rawtypes")
public boolean setMXProjectSettings(Map< String, List>  externalToolSettings ) {	
		boolean result = true ;
		// A null or empty map changes nothing, and keys other than Includes, Groups and Sources
		// are ignored; the result is true in every case.
		if (externalToolSettings != null && !externalToolSettings.isEmpty()) {
			for (String key : externalToolSettings.keySet()) {
				switch (key) {
				case "Includes":
					m_clProjectBuilder.addtM_sExternalToolHeaderFolderNameList( externalToolSettings.get(key));
					result = true;
					break;
				case "Groups":
					m_clProjectBuilder.addM_sExternalToolGroupList( externalToolSettings.get(key));
					result = true;
					break;
				case "Sources": 
					m_clProjectBuilder.addM_sExternalToolSourceFileNameList( externalToolSettings.get(key));
					result = true;
					break;
				}
			}
		}
		return result;
}
@SuppressWarnings({ "rawtypes", "unchecked"})
public boolean startSettingForExternalTool() throws IOException, XPathExpressionException, SAXException, ParserConfigurationException, URISyntaxException, Exception {	
	
	boolean bContinue  = false ;
	boolean bGenProject = true ;
		Object[] clFwLibOptions          = {"Download"   , "Continue" , "Cancel"  };
		Object[] clProxyOptions          = {"Set Connection", "Continue" , "Cancel"  };
		
		// Uses the same firmware checks as startGenerateCode, without the boot path, analytics,
		// login steps or project creation. It returns whether generation could go on, and false
		// when the family flag is off.
		if(m_bFamilyState ) {
			if(m_clUpdater == null) {	getUpdaterPlugin();	}
			// The panel may let the user complete the project, so completeness is checked again
			// after it.
			if(!getProjectSettings().isProjectComplete()) { showProjectSettingPanel();}
			// Project may have been edited during ShowSettings, so recheck its status
			bContinue = getProjectSettings().isProjectComplete();
			if(bContinue) {
				// Project is complete, so FW is defined
				String sFwName = getProjectSettings().getFirmwarePackage();
 
				int iStatus = ((int)m_clUpdater.getSpecificTask(4,sFwName));
				switch(iStatus) {
				
				case 0:
					// Firmware package exists locally
 
					if(getProjectSettings().isDefaultFWLocation()) {
						if(!(boolean)m_clUpdater.getSpecificTask(8, null)) { 
							String sWarningMessage  = "The Firmware Package (" + sFwName  + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
						  		    + "You can download the missing Firmware Package, but connection to ST Server is not set.\nOr you can continue and generate only source code, without Project settings.\n\n"
						  		    + "Set this connection (and download) now or Continue ?\n\n" ;
							int iRet = MXGuiUtils.showOptionDialog(1018,MicroXplorer.getMainFrame(),sWarningMessage,DialogBoxTitleCte,JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,null, clProxyOptions,  clProxyOptions[0]);	
							if(iRet == 1) {
								bGenProject = false;  
							}
							else if (iRet == 0) {
								if(!MainPanel.isIdeMode()) {
									m_clUpdater.getSpecificTask(6,null);
									bContinue =(boolean)m_clUpdater.getSpecificTask(8,null);							
								}
							}
							else {
								bContinue = false ;
							}
						} 
						else { 	// Firmware package may not be complete. Display adequate informations
							int iRet;
							// IDE mode takes Download (0) without asking.
							if(MainPanel.isIdeMode()) {	iRet = 0;}
							else {
								String sWarningMessage  = "The Firmware Package (" + sFwName  + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
										+ "You can download the missing Firmware Package,\nor you can continue and generate only source code, without Project settings.\n\n" 
										+ "Download now or Continue ?\n\n" ;
								iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),sWarningMessage,DialogBoxTitleCte,JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,null, clFwLibOptions,  clFwLibOptions[0]);	
							}
								
							// Continue (1) drops project files and Cancel (2) stops; closing the
							// dialog leaves both flags as they are.
							if(iRet == 1) {
								bGenProject = false ;
							}
							else if (iRet == 2 ) {
								bContinue = false ;							
							}
						}
					}
					else {
						bGenProject = isAvailablleFW(getProjectSettings().getM_sCustomerFirmwarePackage());
					}
 
					if(bContinue && bGenProject && getProjectSettings().isDefaultFWLocation()) {
						bContinue =(boolean)m_clUpdater.getSpecificTask(5,sFwName);
					}
					break ;
				case 2: 
					String sWarningMessage  = "The Firmware Package (" + sFwName  + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
										  	+ "The 'Check for Update' or 'Install New Libraries' window is already open and prevents this Firmware Package download."
										  	+ "Please close it and reselect 'Generate Code'.\n\n" ;
					JOptionPane.showMessageDialog(MicroXplorer.getMainFrame() , sWarningMessage, DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
					bContinue = false ;
					break ;
	
				case 5 : 
					sWarningMessage  = "The Firmware Package (" + sFwName  + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
					+ "But 'STM32Cube Updater' software is already downloading to Repository folder.\n"
					+ "Please wait for the download to complete and reselect 'Generate Code'.\n\n" ;
					JOptionPane.showMessageDialog(MicroXplorer.getMainFrame() , sWarningMessage, DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
					bContinue = false ;					
					break ;
				}
				
				
			}
			
			MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus","old", "new");
			// On success only file manager task 4 runs; no project is created here.
			if(bContinue) 
			{
				PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
				clFileManager.getSpecificTask(4, null);			
			}
			
		}
		else {
			MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus","old", "new");
		}

	return bContinue;
	

}

private void displayGFXUserHelps() {
	// Builds an HTML message with two links, shown in a read-only editor pane so the links can be
	// clicked.
	StringBuffer warnMsg = new StringBuffer();
	warnMsg.append("<p>The project you are opening contains Graphic firmware configuration.<br>"
			       + "Starting from STM32CubeMX 5.5.0, Graphic firmware configuration management logic has changed.<br>" 
			       + "Please refer to Graphic firmware migration application note available at this link ");
	warnMsg.append("<a href=\""+"https://www.vendor.example/stm32cubemx_gfx_mw_migration"+"\">");
	warnMsg.append("www.vendor.example/stm32cubemx_gfx_mw_migration");
	warnMsg.append("</a>");
	warnMsg.append("</p>");
	warnMsg.append("<p>If you want to benefit from your previous configurations except the Graphic firmware one, you can start a new project and use <br>the 'import' feature.<br>"
			     + "If you want to continue using your project in the former way you can dowload STM32CubeMX 5.4.0 or earlier versions at " +"<br>");
	warnMsg.append("<a href=\""+"https://www.vendor.example/en/development-tools/stm32cubemx.html"+"\">");
	warnMsg.append("www.vendor.example/en/development-tools/stm32cubemx.html");
	warnMsg.append("</a>");
	warnMsg.append("</p>");
   
	JEditorPane gfxMsg = new JEditorPane("text/html", "<html><body> " + warnMsg + " </body></html>");
	gfxMsg.addHyperlinkListener(new HyperlinkListener() {
		
		@Override
		public void hyperlinkUpdate(HyperlinkEvent he) {
			// Only a click (ACTIVATED) opens a link; hovering does nothing.
			if (he.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
		    	try {
					// The description is the href text, opened in the system browser; a malformed
					// URI or browser failure is only logged.
					String myLink = he.getDescription();
					Desktop.getDesktop().browse(new URI(myLink));
				} catch (URISyntaxException | IOException ex) {
					log.error("", ex);
				}
		    }			
		}
	});
	gfxMsg.setEditable(false);
	
	JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), gfxMsg, "Loading a project containing graphic firmware configuration", JOptionPane.WARNING_MESSAGE);
	
}
  
}
