package com.st.microxplorer.plugins.projectmanager.util;

import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class implementing basic communication methods to launch the Tool STM32TrustedPackageCreator. It allows to execute the command line interface versus execute
 * the command with TPC GUI.
 * Process is executed with option -ng (no generation).
 * Image configurations are passed with -pb and the OBK configuration with -obk.
 *
 */
public class TrustedPackageCreatorRunner
{
  static final Logger   LOGGER                                = LogManager.getLogger(TrustedPackageCreatorRunner.class.getName());

  private static final String   STM32_TRUSTED_PACKAGE_CREATOR         = "STM32TrustedPackageCreator";
  private static final String   STM32_TRUSTED_PACKAGE_CREATOR_CLI     = "STM32TrustedPackageCreator_CLI";
  private static final String   STM32_TRUSTED_PACKAGE_CREATOR_SUBPATH = "utilities/STM32TrustedPackageCreator/bin/";

  private        static final String   TPC_FLAG_NO_GENERATE             = "-ng";
  private        static final String   TPC_FLAG_PB                      = "-pb";
  private        static final String   TPC_FLAG_OBK                     = "-obk";

  /**
   * Resolved once when the class loads; every runner built outside IDE mode uses this path.
   */
  private        static final String   APPLICATION_PATH                = MicroXplorer.getApplicationInstallationPath();

  private enum OS_TYPE
  {
    OS_TYPE_UNKNOWN,
    OS_TYPE_WINDOWS,
    OS_TYPE_LINUX,
    OS_TYPE_MACOS
  }

  private Process tpcProcess      = null;
  private int completionCode      = -1;
  private boolean completionCodeValid = false;
  private File tpcFileExecutable  = null;

  /**
   * Constructor by default. It defines the path of the TPC to the GUI variant (STM32TrustedPackageCreator).
   */
  public TrustedPackageCreatorRunner()
  {
    this(false);
  }

  /**
   * Constructor specifying the variant of TPC to use : CLI or GUI.
   * @param useCli true if CLI must be used. false if GUI use is specified
   */
  public TrustedPackageCreatorRunner(boolean useCli)
  {
    // The path comes from the install folder outside IDE mode and from MxSystem inside it. In IDE
    // mode it is null if the lookup throws.
    if (!MainPanel.isIdeMode())
    {
    LOGGER.debug("Not IDE Mode");
    tpcFileExecutable = getAbsoluteFilePath(useCli);
    }else
   {
    LOGGER.debug("IDE Mode");
    tpcFileExecutable = getAbsoluteFilePathInCubeIDE(useCli);
   }
  }

  /**
   * Launch TPC command specifying the list of images to generate and the OBK generation
   * @param tpcImageConfigXml  list of TPC image XML configuration files
   * @param tpcObkConfigXml OBK configuration file
   * @return true if command is correctly forwarded, even if TPC has already ended. false in case of command forwarding fails.
   *
   */
  public boolean execute(List<File> tpcImageConfigXml, File tpcObkConfigXml) {
    return execute(tpcImageConfigXml, tpcObkConfigXml, true);
  }

  /**
   * Launch TPC command specifying the list of images to generate and the OBK generation
   * @param tpcImageConfigXml  list of TPC image XML configuration files
   * @param tpcObkConfigXml OBK configuration file
   * @param wait true to wait command end, false to immediately return if command is correctly forwarded
   * @return true if command is correctly forwarded, even if TPC has already ended. false in case of command forwarding fails.
   *
   */
  public boolean execute(List<File> tpcImageConfigXml, File tpcObkConfigXml, boolean wait)
  {
    boolean execResult = false;

    //check if TPC is already running or not
    if (tpcProcess != null && tpcProcess.isAlive())
    {
      LOGGER.error("TPC is already running");
    }   
    else 
    {
      // The executable is checked on every call, so a file removed after construction is reported
      // as unavailable.
      if ((tpcFileExecutable != null) && tpcFileExecutable.exists() && tpcFileExecutable.isFile() && tpcFileExecutable.canExecute())
      {
        List<String> commandLine = buildCommandLineArgs(tpcImageConfigXml, tpcObkConfigXml);
        if (!commandLine.isEmpty())
        {
          //add TPC executable to the command line
          commandLine.add(0, tpcFileExecutable.getAbsolutePath());
          execResult = executeTpcCommand(commandLine, wait);     
        }
        else
        {
          LOGGER.error("TPC missing parameters ");
        }
      }
      else
      {
        LOGGER.error("TPC not available");
      }
    }

    return execResult;
  }

  /**
   * Launches the TPC command.
   * @param commandLine the command line to execute, including TPC executable and command arguments
   * @param wait true to wait TPC to end processing the command, false to return even if the TPC is running
   * @return true if the command was correctly forwarded to TPC
   */
  private boolean executeTpcCommand(List<String> commandLine, boolean wait) {

    boolean execResult = false;
    try
    {
      LOGGER.debug(" Create process");

      //(re)set the completion code to initial state
      completionCodeValid = false;
      completionCode = -1;

      ProcessBuilder processBuilder = new ProcessBuilder(commandLine);

      // stderr is merged into stdout and both are discarded, so no unread pipe can fill up and
      // stall the child process.
      processBuilder.redirectErrorStream(true);

      // Redirect output to "NUL:" on Windows or "/dev/null" on Linux/macOS.
      if (getOSType() == OS_TYPE.OS_TYPE_WINDOWS) {
        processBuilder.redirectOutput(new File("NUL:"));
      } else {
        processBuilder.redirectOutput(new File("/dev/null"));
      }

      /*
       * Create new process
       */
      LOGGER.debug("Start process"); 
      tpcProcess =processBuilder.start();

      //start() succeeded, so the command was forwarded even if the process has already ended
      if (!tpcProcess.isAlive())
      {
        LOGGER.debug("Process is not alive");
        execResult = true;
      } else if(wait) {
        //we wait until the process terminate
        int endStatus = tpcProcess.waitFor();
        LOGGER.debug("TPC process terminated with code " + endStatus);
        // True means only that the process ran to its end. Its exit status comes from
        // getCompletionCode.
        execResult = true;
      }else {
        // if not waiting process end we consider everything is fine
        execResult = true;
      }
    }
    catch (InterruptedException ex)
    {
      LOGGER.warn("TPC wait interrupted", ex);
      //restore interuption flag
      Thread.currentThread().interrupt();
    }
    catch (Exception ex)
    {
      LOGGER.error(" Error while launching TPC. " + ex.getMessage());
      if (LOGGER.isDebugEnabled())
      {
        LOGGER.error(ex);
      }
    }

    return execResult;
  }

  /**
   * Returns true if the TPC process is currently running, false if process ended
   * @return true if the TPC process is alive
   */
  public boolean isRunning()
  {
    boolean isRunning = false;
    if (tpcProcess != null && tpcProcess.isAlive())
    {
      isRunning = true;
    }

    return isRunning;
  }

  /**
   * Returns the completion code for this TPC process
   * @return -1 if process is still running or was not started, the process exit code otherwise
   */
  public int getCompletionCode() {

    // The exit value is read once and cached. While the process runs, or before any start, -1 is
    // returned.
    if (!completionCodeValid && tpcProcess != null && (!tpcProcess.isAlive()) )
    {
      try
      {
        completionCode = tpcProcess.exitValue();
        completionCodeValid = true;
      }
      catch (IllegalThreadStateException ex)
      {
        LOGGER.warn("TPC not finished.");
      }
    }

    return completionCode;
  }

  /**
   * Kill the TPC process is it is still running
   * @return true if process was killed
   */
  public boolean killProcess()
  {
    boolean processKilled = false;

    if (tpcProcess != null && tpcProcess.isAlive())
    {
      try
      {
        // destroy only requests termination, so isRunning can still be true for a short time
        // afterwards.
        tpcProcess.destroy();
        processKilled = true;
      }
      catch (Exception ex)
      {
        LOGGER.warn("TPC not killed.");
      }
    }

    return processKilled;
  }

  /**
   * Returns the TPC executable path
   * @return empty if TPC executable is not correctly defined. Absolute path otherwise.
   */
  public String getTPCExecutablePath()
  {
    String tpcExecutable = "";

    if(tpcFileExecutable != null && tpcFileExecutable.exists() && tpcFileExecutable.isFile() && tpcFileExecutable.canExecute()) {
      tpcExecutable = tpcFileExecutable.getAbsolutePath();
    }else {
      tpcExecutable = "";
    }

    return tpcExecutable;
  }

  /**
   * Build TPC command line arguments, passing the XML file paths to the command line
   * @param tpcImageConfigXmls TPC images to process
   * @param tpcObkXml OBK to process
   * @return  command line arguments without executable path
   */
  private List<String> buildCommandLineArgs(List<File> tpcImageConfigXmls, File tpcObkXml) {
    List<String> commandLineArgs = new ArrayList<>();
    
    //add the no generation param
    commandLineArgs.add(TPC_FLAG_NO_GENERATE);

    if (tpcImageConfigXmls != null)
    {
      for (File file : tpcImageConfigXmls)
      {
        commandLineArgs.add(TPC_FLAG_PB);
        commandLineArgs.add(file.getAbsolutePath());
      }
    }

    if (tpcObkXml != null)
    {
      commandLineArgs.add(TPC_FLAG_OBK);
      commandLineArgs.add(tpcObkXml.getAbsolutePath());
    }

    return commandLineArgs;
  }

  private static File getAbsoluteFilePath(boolean useCli)
  {
    File appPath = new File(APPLICATION_PATH, STM32_TRUSTED_PACKAGE_CREATOR_SUBPATH);
    File absoluteFilePath = new File(appPath, getApplicationName(useCli));

    LOGGER.debug("Absolute file path : " + absoluteFilePath.getAbsolutePath());
    return absoluteFilePath;
  }

  private static File getAbsoluteFilePathInCubeIDE(boolean useCli)
  {
    File absoluteFilePath;
	try
	{
      String appPath = MxSystem.getMxSystem().getExternalTrustedPackageCreatorLocation();
      absoluteFilePath = new File(appPath, getApplicationName(useCli));
      LOGGER.debug("Absolute file path : " + absoluteFilePath.getAbsolutePath());
	}
	catch (Exception ex)
	{
      LOGGER.error("Cannot create TPC file path");
      absoluteFilePath = null;
	}
    return absoluteFilePath;
  }

  /**
   * Returns the TPC application name to use
   * @param useCli true for the CLI variant, false for the GUI variant
   * @return the executable name, with ".exe" on Windows
   */
  private static String getApplicationName(boolean useCli) {
    String applicationName = useCli ? STM32_TRUSTED_PACKAGE_CREATOR_CLI : STM32_TRUSTED_PACKAGE_CREATOR;
    //append extension if OS is windows
    if(getOSType() == OS_TYPE.OS_TYPE_WINDOWS) {
      // ".exe" is appended only on Windows; other systems use the bare name.
      applicationName = applicationName + ".exe";
    }
    return applicationName;
  }

  private static OS_TYPE getOSType() {
    // The name is lowercased before matching. Any system not recognised is treated like Linux and
    // macOS: no extension, and output sent to /dev/null.
    final String osName = System.getProperty("os.name").toLowerCase();
    final OS_TYPE osType;
    //Check Linux first, then macOS, then Windows
    if ( osName.contains("linux")) {
      osType = OS_TYPE.OS_TYPE_LINUX;
    } else
    if ( osName.matches("mac.*os.*") ) {
      osType = OS_TYPE.OS_TYPE_MACOS;
    }else
    if (osName.contains("win"))   {
      osType = OS_TYPE.OS_TYPE_WINDOWS;
    }
    else {
      osType = OS_TYPE.OS_TYPE_UNKNOWN;
    }


    LOGGER.debug("Detected Os type : " + osType);
    return osType;
  }
}
