/*
 * Routes project-generation requests either to the native generator object (`Convertor`) for a
 * fixed set of built-in toolchain names, or, for any other toolchain, to a third-party plugin
 * class reached by reflection. In IDE mode (when not IDE-agnostic), the plugin class comes from
 * the project settings' third-party plugin object. Otherwise `SearchJar` picks a jar from the
 * plugin directory, its `PlugIn.properties` supplies the class name, and that class is loaded
 * through a new `URLClassLoader` on every call. The `CallMethod` overloads perform this dispatch,
 * and `generate`, `update`, `getOutputDir`, `isTargetSupported` and the other public methods are
 * thin wrappers around them. State shared across calls includes `IdePluginWorkspaceDir` (which
 * `SearchJar` can reset), `classToolchain`, `jarfile` and `ErrorMessage`. `installPatch` merges
 * device-database XML into a file under a version-named folder and points the native generator at
 * it.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.ApplicationProperties;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;

import convertor.Convertor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.EntityRef;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;

/**
 * Interface between the Microxplorer and the toolchain project generators:
 * the native generator for the built-in toolchains (EWARM, MDK-ARM, SW4STM32,
 * Makefile, CMake, TrueSTUDIO) and the third-party IDE plugins, which are
 * loaded and called by reflection.
 */
public class ToolchainGenerator implements EngineConstants {

	static final Logger log = LogManager.getLogger(ToolchainGenerator.class.getName());
	/**
	 * The current Project Settings.
	 */
	private ProjectSettings projectSettings;
	/**
	 * The current (supposed) Third Party IDE PlugIn management object.
	 */
	@SuppressWarnings("unused")
	private ThirdPartyIdePlugin thirdPartyIdePlugIn;

	/**
	 * Holds the message of the last failure caught in `generate`. It stays unchanged on success
	 * and on native-generator failures, so callers should read it only after `generate` returns
	 * false.
	 */
	String ErrorMessage = "";

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	/**
	 * The development workspace directory, used as data path of the native
	 * generator.
	 */
	private String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator
			+ "projectmanager";
	/**
	 * First candidate for the plugin directory: a `third_parties_plugins` folder one level above
	 * the default database path. Doubled backslashes and doubled slashes in that path are
	 * collapsed to `fileSeparator` before the file is built.
	 */
	File pp = new File(MicroXplorer.getDefaultDataBaseInstallationPath().replace("\\\\",fileSeparator).replace("//", fileSeparator)+".."+fileSeparator+"third_parties_plugins"+fileSeparator);
		/**
	 * The local install directory of the third-party plugins.
	 */
    File	LocalInsstallPath= new File(MicroXplorer.getApplicationInstallationPath().replace("\\\\",fileSeparator).replace("//", fileSeparator)+fileSeparator+"install"+fileSeparator+"target"+fileSeparator+"izpack"+fileSeparator+"third_parties_plugins"+fileSeparator);
	
	/**
	 * The Ide Plugin Workspace Directory.
	 */
	private String IdePluginWorkspaceDir;
	/**
	 * Kept as a field rather than a local, so the jar opened while reading `PlugIn.properties` in
	 * one `CallMethod` overload can be closed later, in the `finally` block of the single-String
	 * overload.
	 */
	private JarFile jarfile;
	private String[] arrayOfJar = null;

	
	
	
	
	/**
	 * The NATIVE EMBEDDED S/W PROJECT GENERATOR.
	 */
	private Convertor projectGenerator;

	/**
	 * The class name of the third-party plugin, read from its PlugIn.properties.
	 */
	public String classToolchain = null;

	/**
	 * The Constructor of the ToolchainGenerator.
	 * <p>
	 * Resolves the Ide plugin workspace directory, creates the native generator
	 * and applies the patched device database when one is present.
	 * 
	 * @param projectSettings
	 * @throws Exception
	 */
	public ToolchainGenerator(ProjectSettings projectSettings) throws Exception {
		this.projectSettings = projectSettings;
		// `pp` takes priority over the install-tree folder. The trailing separator is required
		// because jar names are appended to this directory by plain string concatenation in
		// `CallMethod`.
		if (pp.exists()&& pp.isDirectory())
		{
			this.IdePluginWorkspaceDir = pp.getCanonicalPath()+fileSeparator;
		}else if(LocalInsstallPath.exists()&& LocalInsstallPath.isDirectory())
		{
			this.IdePluginWorkspaceDir = LocalInsstallPath.getCanonicalPath()+fileSeparator;	
		}
		else {
			this.IdePluginWorkspaceDir=""; 
		}
		
	
		// Only backslashes are normalised here. `setDllDataPath` later passes this string on to
		// the native generator.
		this.devWorkspaceDir=this.devWorkspaceDir.replace("\\", "/");
		this.projectGenerator = new Convertor();
		// The patch folder is keyed by the generator version. For example, a patch dir `P` and a
		// version `V` give `P/V`, and the device database is applied only if `P/V/stm32boards.db`
		// exists.
		String patchDir = ApplicationProperties.getPatchDir() + "/" + this.projectGenerator.getVersion();
		File db = new File(patchDir+"/stm32boards.db");
		if (db.exists()) {
			// Goes through the single-String `CallMethod`, which reads the target toolchain from
			// `projectSettings`. For that reason the settings must be assigned before this call,
			// as they are at the top of the constructor.
			this.CallMethod("setDeviceDataBase",patchDir);
		}
	}



	/**
	 * Invokes a no-argument method named `nameMethod`; the `param` argument is not passed on. For
	 * a built-in `nameFile` a brand-new `Convertor` is created by reflection instead of using the
	 * `projectGenerator` field, so data paths or databases set on the field do not apply. Any
	 * other name is routed to the plugin class. Callers include `getIcfFiles`,
	 * `isRootSelectionSupported`, `isUnderRootDefaultMode` and `installPatch`.
	 */
	public Object CallMethod(String nameMethod,String nameFile,String param) throws IOException, InstantiationException,  IllegalAccessException, 
			IllegalArgumentException,ReflectiveOperationException,SecurityException, ClassNotFoundException, MalformedURLException{ 
		Class paramString[] = new Class[1];
		paramString[0] = String.class ;
		String sIdeName = null;
		String nameToolchain = null;
		Class<?> myClass = null;
		Object myObj = null;
		Class classtool = null;
		Class classtool_load = null;
		if (MainPanel.isIdeMode() && ! MainPanel.isIdeAgnosticMode() ) {
			
		}
		if (nameFile.startsWith("EWARM")|| nameFile.startsWith("MDK-ARM")|| nameFile.startsWith("MDK-ARM")|| nameFile.equals("SW4STM32") || nameFile.equals("Makefile")||
				nameFile.equals("CMake") ||nameFile.equals("TrueSTUDIO") || nameFile.equals(null)) {
			// Reflection with the default constructor gives a fresh instance for every call.
			myClass = Class.forName("convertor.Convertor");
			myObj = myClass.getDeclaredConstructor().newInstance();
		}else {
		if (MainPanel.isIdeMode() && ! MainPanel.isIdeAgnosticMode() ) {
			// In IDE mode the plugin's display name serves as both key and display name, and the
			// class comes directly from the plugin object, so no jar is scanned.
			sIdeName = this.projectSettings.getThirdPartyIdePlugin().getDisplayName();
			nameToolchain = this.projectSettings.getThirdPartyIdePlugin().getDisplayName();
			classtool = this.projectSettings.getThirdPartyIdePlugin().getIDEClass();
			LogManager.getRootLogger().debug("3rd party IDE plugIn contribution found (cf. UC30 required properties file):");
			LogManager.getRootLogger().debug(String.format("\tKey name = %s", sIdeName));
			LogManager.getRootLogger().debug(String.format("\tDisplay name = %s", nameToolchain));
			LogManager.getRootLogger().debug(String.format("\tClass = %s", classtool.toString()));
		} else {	
		// Besides returning a jar name, `SearchJar` may switch `IdePluginWorkspaceDir` to the
		// local install folder, and the path built just below depends on that.
		String  SearchJar = SearchJar();
		
		if (SearchJar !="") {
		 sIdeName =SearchJar;
			
			if (sIdeName.endsWith(".jar")) {
				String path = (IdePluginWorkspaceDir) + sIdeName;
				jarfile = new JarFile(path);
				// When the entry exists, the `Class` key overwrites the shared `classToolchain`
				// field. When it is missing, the value from an earlier call stays in place and is
				// used to load the class.
				JarEntry x = jarfile.getJarEntry("PlugIn.properties");
				if (x != null) {
					
					InputStream is = jarfile.getInputStream(x);
					Properties properties = new Properties();
					properties.load(is);
					is.close();
					nameToolchain = properties.getProperty("ListOfDisplayName");
					classToolchain = properties.getProperty("Class");
				}
				// In this overload the jar is closed right after its properties are read. The
				// later class loading opens the file again through its URL.
				jarfile.close();
			} 

			else {
				nameToolchain = "inconnu";
				
			}
		}
		}
		
		// Load the plugin class from its jar and invoke the method
		
		
	
		if (MainPanel.isIdeMode() && ! MainPanel.isIdeAgnosticMode() ) 
		{	
			// A new plugin instance is created on each call, so a plugin keeps no state from one
			// `CallMethod` to the next.
			myObj = classtool.getDeclaredConstructor().newInstance();
			Method myMethod = classtool.getMethod(nameMethod);
			return myMethod.invoke(myObj);

		}else {
			// The jar path is the workspace directory plus the name returned by `SearchJar`. For
			// example, `/x/third_parties_plugins/` plus `p.jar` gives
			// `/x/third_parties_plugins/p.jar`.
			String filePath = (IdePluginWorkspaceDir) + sIdeName;
			URL myJarFile = new File(filePath).toURI().toURL();
			
			// The class loader is closed when this block ends, so whatever the plugin method needs
			// must be loaded before `invoke` returns.
			try (URLClassLoader cl = URLClassLoader.newInstance(new URL[] { myJarFile })) {
				myClass = cl.loadClass(classToolchain);
				myObj = myClass.getDeclaredConstructor().newInstance();
				Method myMethod = myClass.getMethod(nameMethod);

				myMethod.setAccessible(true);
				return myMethod.invoke(myObj);
			} catch (Exception e) {
				log.error(e);
				// Rethrown after logging, so callers see the reflective failure itself; it is
				// often an `InvocationTargetException` wrapping the plugin's own exception.
				throw e;
			}
		}
		}
		// In this overload, only the built-in branch reaches this point, because both plugin paths
		// above either return or rethrow.
		Method myMethod = myClass.getMethod(nameMethod);

		myMethod.setAccessible(true);
		return myMethod.invoke(myObj);

		
	}
	
	
	/**
	 * `getMethod` matches declared parameter types exactly, so the target must declare `(String,
	 * boolean, Boolean)`. When invoked, the `Boolean` `para2` is unboxed to fit the primitive
	 * `boolean`.
	 */
	public Object CallMethod(String nameMethod,String para1,Boolean para2,Boolean para3) throws IOException, InstantiationException,  IllegalAccessException, 
	IllegalArgumentException,ReflectiveOperationException,SecurityException, ClassNotFoundException, MalformedURLException, SAXException{ 
		Class paramString[] = new Class[3];
		paramString[0] = String.class ;
		paramString[1] = boolean.class ;
		paramString[2] = Boolean.class ;		
		String nameFile;	
		// In IDE mode the plugin's display name takes the place of the toolchain name when
		// deciding between the native generator and a plugin.
		if (MainPanel.isIdeMode() && ! MainPanel.isIdeAgnosticMode() ) {
			nameFile=this.projectSettings.getThirdPartyIdePlugin().getDisplayName();
		}else {
			nameFile= new String(this.projectSettings.getTargetToolchain());
		}
		String sIdeName = null;
		String nameToolchain = null;
		Class<?> myClass = null;
		Object myObj = null;
		Class classtool = null;
		Class classtool_load = null;
		// `isTargetSupported` is excluded from the native branch, so that query always goes to a
		// plugin, even when a built-in toolchain is selected.
		if (!nameMethod.equals("isTargetSupported") && (nameFile.startsWith("EWARM")|| nameFile.startsWith("MDK-ARM")|| nameFile.startsWith("MDK-ARM")|| nameFile.equals("SW4STM32") || nameFile.equals("Makefile")||
				nameFile.equals("CMake") ||nameFile.equals("TrueSTUDIO") || nameFile.equals(null))) {
			myClass = Class.forName("convertor.Convertor");
			// Unlike the no-argument overload, this one uses the `projectGenerator` field, so
			// settings applied to it earlier (data path, device database, disabled browse
			// information) take effect.
			myObj= this.projectGenerator;
			// This lookup fails fast with `NoSuchMethodException` if `Convertor` does not declare
			// the method itself. The local `Method` is discarded, and the method is found again
			// below with `getMethod`, which requires it to be public.
			Method myMethod = myClass.getDeclaredMethod(nameMethod, paramString);
			myMethod.setAccessible(true);
		}else {
		if (MainPanel.isIdeMode() && ! MainPanel.isIdeAgnosticMode()  ) {
			sIdeName = this.projectSettings.getThirdPartyIdePlugin().getDisplayName();
			nameToolchain = this.projectSettings.getThirdPartyIdePlugin().getDisplayName();
			classtool = this.projectSettings.getThirdPartyIdePlugin().getIDEClass();
			LogManager.getRootLogger().debug("3rd party IDE plugIn contribution found (cf. UC30 required properties file):");
			LogManager.getRootLogger().debug(String.format("\tKey name = %s", sIdeName));
			LogManager.getRootLogger().debug(String.format("\tDisplay name = %s", nameToolchain));
			LogManager.getRootLogger().debug(String.format("\tClass = %s", classtool.toString()));
		} else{	
		String  SearchJar=SearchJar();			
		if (SearchJar !="") {
			sIdeName =SearchJar;			
			if (sIdeName.endsWith(".jar")) {
				String path = (IdePluginWorkspaceDir) + sIdeName;
				jarfile = new JarFile(path);
				JarEntry x = jarfile.getJarEntry("PlugIn.properties");
				if (x != null) {					
					InputStream is = jarfile.getInputStream(x);
					Properties properties = new Properties();
					properties.load(is);
					is.close();
					nameToolchain = properties.getProperty("ListOfDisplayName");
					classToolchain = properties.getProperty("Class");
				}
			} 
			else {
				nameToolchain = "inconnu";			
			}
		}
	  }
		
		// Load the plugin class from its jar and invoke the method
		
		
	
		if (MainPanel.isIdeMode() && ! MainPanel.isIdeAgnosticMode() )
		{	
			myObj = classtool.getDeclaredConstructor().newInstance();
			Method myMethod = classtool.getMethod(nameMethod,paramString);
			return myMethod.invoke(myObj, para1,para2,para3);

		}else {
			String filePath = (IdePluginWorkspaceDir) + sIdeName;
			URL myJarFile = new File(filePath).toURI().toURL();
			
			try (URLClassLoader cl = URLClassLoader.newInstance(new URL[] { myJarFile })) {
				myClass = cl.loadClass(classToolchain);
				myObj = myClass.getDeclaredConstructor().newInstance();
				Method myMethod = myClass.getMethod(nameMethod,paramString);
				myMethod.setAccessible(true);
				return myMethod.invoke(myObj, para1,para2,para3);
			} catch (Exception e) {
				// In this overload the exception is only logged, not rethrown, and control
				// continues to the shared invocation after the branch.
				log.error(e);
			}
		}
		}
		Method myMethod = myClass.getMethod(nameMethod,paramString);
		myMethod.setAccessible(true);
		return myMethod.invoke(myObj, para1,para2,para3);

		
	}

	/**
	 * Single-String dispatch used by the constructor, `getToolChainVersions`, `generate` and
	 * `update` for plugins, `isTargetSupported` and `setDllDataPath`. Built-in toolchains run on
	 * the `projectGenerator` field; all other names run on a freshly loaded plugin instance.
	 */
	public Object CallMethod(String nameMethod,String para) throws IOException, InstantiationException,  IllegalAccessException, 
	IllegalArgumentException,ReflectiveOperationException,SecurityException, ClassNotFoundException, MalformedURLException, SAXException{ 
		Class paramString[] = new Class[1];
		paramString[0] = String.class ;
		
		String nameFile;
		
		if (MainPanel.isIdeMode() && ! MainPanel.isIdeAgnosticMode() ) {
			nameFile=this.projectSettings.getThirdPartyIdePlugin().getDisplayName();
		}else {
			 nameFile= new String(this.projectSettings.getTargetToolchain());
		}
		String sIdeName = null;
		String nameToolchain = null;
		Class<?> myClass = null;
		Object myObj = null;
		Class classtool = null;
		Class classtool_load = null;
		if (!nameMethod.equals("isTargetSupported") && (nameFile.startsWith("EWARM")|| nameFile.startsWith("MDK-ARM")|| nameFile.startsWith("MDK-ARM")|| nameFile.equals("SW4STM32") || nameFile.equals("Makefile")||
				nameFile.equals("CMake") ||nameFile.equals("TrueSTUDIO") || nameFile.equals(null))) {
			myClass = Class.forName("convertor.Convertor");
			myObj= this.projectGenerator;
			Method myMethod = myClass.getDeclaredMethod(nameMethod, paramString);
			myMethod.setAccessible(true);
		}else {
		if (MainPanel.isIdeMode() && ! MainPanel.isIdeAgnosticMode()  ) {
			sIdeName = this.projectSettings.getThirdPartyIdePlugin().getDisplayName();
			nameToolchain = this.projectSettings.getThirdPartyIdePlugin().getDisplayName();
			classtool = this.projectSettings.getThirdPartyIdePlugin().getIDEClass();
			LogManager.getRootLogger().debug("3rd party IDE plugIn contribution found (cf. UC30 required properties file):");
			LogManager.getRootLogger().debug(String.format("\tKey name = %s", sIdeName));
			LogManager.getRootLogger().debug(String.format("\tDisplay name = %s", nameToolchain));
			LogManager.getRootLogger().debug(String.format("\tClass = %s", classtool.toString()));
		} else{	
			String  SearchJar=SearchJar();			
		if (SearchJar !="") {
			sIdeName =SearchJar;			
			if (sIdeName.endsWith(".jar")) {
				String path = (IdePluginWorkspaceDir) + sIdeName;
				jarfile = new JarFile(path);
				JarEntry x = jarfile.getJarEntry("PlugIn.properties");
				if (x != null) {					
					InputStream is = jarfile.getInputStream(x);
					Properties properties = new Properties();
					properties.load(is);
					is.close();
					nameToolchain = properties.getProperty("ListOfDisplayName");
					classToolchain = properties.getProperty("Class");
				}
			} 
			else {
				nameToolchain = "inconnu";			
			}
		}
		}
		
		// Load the plugin class from its jar and invoke the method
		
		
	
		if (MainPanel.isIdeMode() && ! MainPanel.isIdeAgnosticMode() ) 
		{	
			// In IDE mode the `para` argument is ignored, and the plugin receives a scratch-file
			// path derived from the project IDE path instead.
			myObj = classtool.getDeclaredConstructor().newInstance();
			Method myMethod = classtool.getMethod(nameMethod,String.class);
			String pathIDE = this.projectSettings.getM_sProjectIDEPath().replace("\\", fileSeparator);
			int index = pathIDE.lastIndexOf(fileSeparator);
			// This is the part of the IDE path before its last separator, plus `mx.scratch`; for
			// example, `/ws/app/x` gives `/ws/app` + separator + `mx.scratch`. If the path has no
			// separator, the index is -1 and `substring` throws.
			String IDEworkspace=this.projectSettings.getM_sProjectIDEPath().substring(0, index)+fileSeparator+"mx.scratch";
			return myMethod.invoke(myObj,IDEworkspace);

		}else {
			String filePath = (IdePluginWorkspaceDir) + sIdeName;
			URL myJarFile = new File(filePath).toURI().toURL();
			
			try (URLClassLoader cl = URLClassLoader.newInstance(new URL[] { myJarFile })) {
				myClass = cl.loadClass(classToolchain);
				myObj = myClass.getDeclaredConstructor().newInstance();
				Method myMethod = myClass.getMethod(nameMethod,paramString);
				myMethod.setAccessible(true);
				return myMethod.invoke(myObj, para);
			} catch (Exception e) {
				log.error(e);
				throw e;
			} finally {
				if (jarfile != null) {
					jarfile.close();
				}
			}
		}
		}
		Method myMethod = myClass.getMethod(nameMethod,paramString);
		myMethod.setAccessible(true);
		return myMethod.invoke(myObj, para);

		
	}
	/**
	 * Builds an `XCOPY` command that copies `path` into the folder holding the project IDE path,
	 * taking everything before its last backslash. The IDE path must contain a backslash or
	 * `substring` throws. The process is started without waiting for it, and an `IOException` from
	 * starting it is ignored.
	 */
	public void xCopy (String path){
		
		int index = this.projectSettings.getM_sProjectIDEPath().lastIndexOf("\\");
		String UserLib=this.projectSettings.getM_sProjectIDEPath().substring(0, index);		
		StringBuffer command = new StringBuffer("XCOPY " + "\"" + path + "\"" + " " +"\""+ UserLib +"\"");
		try {
			Runtime.getRuntime().exec(command.toString());
		} catch (IOException e) {
			
		}
	}


	/**
	 * @return the Ide plugin workspace directory
	 */
	public String getIdePluginWorkspaceDir() {
		return IdePluginWorkspaceDir;
	}

	/**
	 * @param idePluginWorkspaceDir the Ide plugin workspace directory to set
	 */
	public void setIdePluginWorkspaceDir(String idePluginWorkspaceDir) {
		IdePluginWorkspaceDir = idePluginWorkspaceDir;
	}

	/**
	 * @return the projectGenerator
	 */
	public Convertor getProjectGenerator() {
		return this.projectGenerator;
	}

	public String getVersion() throws InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException,
			MalformedURLException, IOException {
		// Always reports the version of the native generator held in the field, whichever
		// toolchain is selected.
		return this.projectGenerator.getVersion();
	}

	/**
	 * @return the icf files of the target toolchain
	 */
	public Vector<String> getIcfFiles() throws IOException, InstantiationException,  IllegalAccessException, 
			IllegalArgumentException,ReflectiveOperationException,SecurityException, ClassNotFoundException  {
		// Calls the no-argument `getIcf`. For a built-in toolchain it runs on a new `Convertor`
		// instance, not on the field.
		return (Vector<String>) this.CallMethod("getIcf",this.projectSettings.getTargetToolchain(),null);
	}

	/**
	 * @param toolchain
	 * @return the versions of the toolchain
	 */
	public String getToolChainVersions(String toolchain)
			throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException,
			SecurityException, ClassNotFoundException, SAXException, ReflectiveOperationException {
		// Passes `toolchain` as the argument, but the native-versus-plugin choice is made from the
		// project's target toolchain (or IDE plugin name), not from this parameter.
		return (String) this.CallMethod("getToolChainVersions",toolchain);
	}

	/**
	 * This method generates a toolchain project with the native generator for
	 * the built-in toolchains, or with the third-party plugin otherwise.
	 * <p>
	 * 
	 * @return true if the project was generated
	 */
	public boolean generate() {
		
		// The name list here has no IDE-mode substitution, so even in IDE mode the target
		// toolchain alone decides which generator runs.
		String nameFile= this.projectSettings.getTargetToolchain();
		try {
			if (nameFile.startsWith("EWARM")||nameFile.startsWith("MDK-ARM")|| nameFile.equals("SW4STM32") || nameFile.equals("Makefile")||
					nameFile.equals("CMake") ||nameFile.equals("TrueSTUDIO")) {
				try {
					// Browse information has to be disabled on the generator before `generate`
					// runs for the setting to apply to this project.
					if (this.projectSettings.isDisableBrowseInformation()) {
						this.projectGenerator.disableBrowseInformation();
					}
					// The scratch file is expected in the project folder; for example, project
					// path `/ws/app` gives `/ws/app/mx.scratch`.
					this.projectGenerator.generate(this.projectSettings.getProjectPath() + fileSeparator + "mx.scratch");
				} catch (Exception e) {
					log.info("[Project Generator] Problem in the project generation");
					log.error("", e);
					return false;
				}
			} else {
				// For plugins, the single-String overload rethrows reflective failures, so they
				// land in the catch blocks below.
				this.CallMethod("generate",this.projectSettings.getProjectPath() + fileSeparator + "mx.scratch");
			}
		} catch (IOException ioException) {
			// Every catch follows the same pattern: log the problem, store the exception message
			// for `getErrorMessage`, and report failure by returning false.
			log.info(String.format("[Project Generator] Problem in the project generation: %s",
					ioException.getMessage()));
			this.ErrorMessage = ioException.getMessage();
			log.error("", ioException);
			return false;
		} catch (InstantiationException instantiationException) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",
					instantiationException.getMessage()));
			log.error("", instantiationException);
			this.ErrorMessage = instantiationException.getMessage();
			return false;
		} catch (IllegalAccessException illegalAccessException) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",
					illegalAccessException.getMessage()));
			log.error("", illegalAccessException);
			this.ErrorMessage = illegalAccessException.getMessage();
			return false;
		} catch (IllegalArgumentException illegalArgumentException) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",
					illegalArgumentException.getMessage()));
			log.error("", illegalArgumentException);
			this.ErrorMessage = illegalArgumentException.getMessage();
			return false;
		} catch (InvocationTargetException invocationTargetException) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",
					invocationTargetException.getMessage()));
			log.error("", invocationTargetException);
			this.ErrorMessage = invocationTargetException.getMessage();
			return false;
		} catch (NoSuchMethodException noSuchMethodException) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",
					noSuchMethodException.getMessage()));
			log.error("", noSuchMethodException);
			this.ErrorMessage = noSuchMethodException.getMessage();
			return false;
		} catch (SecurityException securityException) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",
					securityException.getMessage()));
			log.error("", securityException);
			this.ErrorMessage = securityException.getMessage();
			return false;
		} catch (ClassNotFoundException classNotFoundException) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",
					classNotFoundException.getMessage()));
			log.error("", classNotFoundException);
			this.ErrorMessage = classNotFoundException.getMessage();
			return false;
		} catch (SAXException saxException) {
			log.info(String.format("[Project Generator] Problem in the project generation: %s",
					saxException.getMessage()));
			log.error("", saxException);
			this.ErrorMessage = saxException.getMessage();
			return false;
		}

		catch (Exception e) {
			log.info("[Project Generator] Problem in the project generation");
			log.error("", e);
			this.ErrorMessage = e.getMessage();
			return false;
		}
		return true;
	}

	
	/**
	 * Unlike `generate`, native projects are updated by calling `updateProject` reflectively on
	 * the `projectGenerator` field. Plugins are sent `update` with the same scratch-file path.
	 */
	public boolean update() {
		
		String nameFile= this.projectSettings.getTargetToolchain();
		try {
			if (nameFile.startsWith("EWARM")||nameFile.startsWith("MDK-ARM")|| nameFile.equals("SW4STM32") || nameFile.equals("Makefile")||
					nameFile.equals("CMake") ||nameFile.equals("TrueSTUDIO")) {
					if (this.projectSettings.isDisableBrowseInformation()) {
						this.projectGenerator.disableBrowseInformation();
					}
					this.CallMethod("updateProject",this.projectSettings.getProjectPath() + fileSeparator + "mx.scratch");
			
			} else {
				this.CallMethod("update",this.projectSettings.getProjectPath() + fileSeparator + "mx.scratch");
			}
			
			
		}catch(Exception e) {
			// The full stack trace is logged at info level; `ErrorMessage` is not touched on this
			// path.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			log.info("stack trace : " + sw.toString());
			log.info("[Project Generator] Problem in the update of the project");
			
			
			return false;
		}
		
		return true;
	}
	public String getStartUp()
	{
		try {
				// Any failure, checked or unchecked, is turned into an empty string.
				return this.projectGenerator.getStartUp();
		}
		catch(Exception e) {
			return "";
		}
	}

	/**
	 * @param nameFile
	 * @return whether root selection is supported by the toolchain
	 */
	public boolean isRootSelectionSupported(String nameFile) throws IOException, InstantiationException,  IllegalAccessException, 
			IllegalArgumentException,ReflectiveOperationException,SecurityException, ClassNotFoundException {

		boolean isRootSelectionSupported = false;

		// Fixed answers for known names avoid loading a plugin. Only names matched by neither
		// branch reach the reflective call.
		if (nameFile.startsWith("EWARM")|| nameFile.startsWith("MDK-ARM") || nameFile.equals("Makefile") ||
				nameFile.equals("CMake") || nameFile.equals("Other Toolchains (GPDSC)")) {

			isRootSelectionSupported = false;

		} else if (nameFile.startsWith("TrueSTUDIO")|| nameFile.equals("SW4STM32")) {

			isRootSelectionSupported = true;

		} else {
			
				// Goes through the no-argument overload, so the plugin method takes no parameters.
				// The cast unboxes the result, so a null return throws `NullPointerException`.
				isRootSelectionSupported = (boolean) this.CallMethod("isRootSelectionSupported",nameFile,null);
			
		}
		return isRootSelectionSupported;
	}

	/**
	 * @param nameFile
	 * @return whether the toolchain uses the under-root mode by default
	 */
	public boolean isUnderRootDefaultMode(String nameFile) throws IOException,  IllegalArgumentException, InstantiationException,  IllegalAccessException, 
			ReflectiveOperationException,SecurityException, ClassNotFoundException {

		boolean isUnderRootDefaultMode = false;

		if (nameFile.startsWith("EWARM") || nameFile.startsWith("MDK-ARM")|| nameFile.equals("Makefile") ||
				nameFile.equals("CMake") || nameFile.equals("Other Toolchains (GPDSC)")) {

			isUnderRootDefaultMode = false;

		} else if ( nameFile.startsWith("TrueSTUDIO")|| nameFile.equals("SW4STM32")) {

			isUnderRootDefaultMode = true;

		} else {
			
				// Same dispatch as `isRootSelectionSupported`: fixed answers for known names, and
				// the plugin's no-argument method for all others.
				isUnderRootDefaultMode = (boolean) this.CallMethod("isUnderRootDefaultMode",nameFile,null);
			
		}
		return isUnderRootDefaultMode;
	}

	/**
	 * @param TargetName
	 * @return whether the target is supported
	 */
	public boolean isTargetSupported(String TargetName) throws IOException,  InstantiationException,  IllegalAccessException, 
			IllegalArgumentException,ReflectiveOperationException,SecurityException, ClassNotFoundException, MalformedURLException, SAXException {

		String nameFile = this.projectSettings.getTargetToolchain();

		boolean isTargetSupported = false;

				// The single-String overload never sends this method name to the native generator,
				// so the answer always comes from a plugin class.
				isTargetSupported = (boolean) this.CallMethod("isTargetSupported",TargetName);
			
		
		return isTargetSupported;
	}

	/**
	 * Looks for a plugin jar in the Ide plugin workspace directory, falling back
	 * to the local install directory.
	 *
	 * @return the name of the last jar found, or an empty string
	 */
	public String  SearchJar() {

		// Rebuilt on each call with the same rule as the field of the same name, so its location
		// always comes from the current installation path.
		File LocalInsstallPath= new File(MicroXplorer.getApplicationInstallationPath().replace("\\\\",fileSeparator).replace("//", fileSeparator)+fileSeparator+"install"+fileSeparator+"target"+fileSeparator+"izpack"+fileSeparator+"third_parties_plugins"+fileSeparator);
		String path = this.getIdePluginWorkspaceDir();
		File localFile = new File(path);
		// `File.list` returns null for a missing directory. Both arrays are iterated only after
		// their directory has been checked, so a null is never looped over.
		String[] array = localFile.list();
			String[] localarray = LocalInsstallPath.list();
		
		
					String Jar="";
		
				// Every `.jar` entry overwrites `Jar`, so the result is the last jar in listing
				// order, and `File.list` guarantees no order. For example, entries `a.jar`,
				// `notes.txt`, `b.jar` listed in that order yield `b.jar`; a folder without jars
				// yields an empty string.
				if (localFile.exists()&& localFile.isDirectory())
				{
					for (String array1 : array) {

						if (array1.endsWith(".jar")) {

							Jar=array1;
						}

					}

				} else if (LocalInsstallPath.exists()&& LocalInsstallPath.isDirectory())
		{
					// Side effect: when the workspace directory is absent, later path building in
					// `CallMethod` switches to the install-tree folder.
					this.setIdePluginWorkspaceDir(LocalInsstallPath.toString()+fileSeparator);
					for (String array1 : localarray) {

						if (array1.endsWith(".jar")) {
							
							Jar=array1;
						}

					}
				}
			return Jar;

			}
	
	
	
	/**
	 * Passes the development workspace folder to the native generator as its data path, then loads
	 * `stm32boards.db` from that folder when the file is present there. Plugin toolchains are left
	 * untouched.
	 */
	public void setDllDataPath() throws IOException, InstantiationException,  IllegalAccessException, 
			IllegalArgumentException,ReflectiveOperationException,SecurityException, ClassNotFoundException, SAXException {
		String sSpaceDir = this.devWorkspaceDir;
		String nameFile = this.projectSettings.getTargetToolchain();
		if (MicroXplorer.isDebugMode()&&sSpaceDir.startsWith("///")) {
			// In debug mode, every `///` sequence is removed from the path before it is used.
			sSpaceDir = sSpaceDir.replace("///", "");
			
		}if ((nameFile.startsWith("EWARM")|| nameFile.startsWith("MDK-ARM")|| nameFile.equals("SW4STM32") || nameFile.equals("Makefile")||
				nameFile.equals("CMake") ||nameFile.equals("TrueSTUDIO"))) {
			// The data path is set before the device database is applied, and the database call is
			// made only if the file exists in that same folder.
			this.CallMethod("setDataPath",sSpaceDir);
			File devicedb = new File(sSpaceDir + fileSeparator + "stm32boards.db");
			if (devicedb.isFile())
				this.CallMethod("setDeviceDataBase",sSpaceDir);
		}
	}
	
	/**
	 * Merges one family element into `familyToKeep`, matching on the `name` attribute. An unseen
	 * family is deep-cloned as a whole. For a known family, each incoming subfamily either has its
	 * devices cloned into the same-named kept subfamily, or is cloned in whole if no subfamily of
	 * that name exists. Example: kept F{S[d1]} plus incoming F{S[d2], T[d3]} gives F{S[d1,d2],
	 * T[d3]}. `root` only supplies the namespace used to find children.
	 */
	private void decodeFamily(Element root,Element family,ArrayList<Element> familyToKeep) {
		Element curFamily = null;
		String name = family.getAttributeValue("name");
		for(Element newFamily: familyToKeep) {
			if( newFamily.getAttributeValue("name").equals(name)) {
				curFamily = newFamily;
				break;
			}
		}
		if(curFamily==null) {
			// Cloning detaches the copy from its source document, so it can later be attached to
			// the new output document.
			familyToKeep.add((Element) family.clone());
		}else{
			for( Element subFamily : (java.util.List<Element>) family.getChildren("subFamily", root.getNamespace()) ) {						
				String subFamilyName = subFamily.getAttributeValue("name");
				boolean found = false; 
				for(Element cursubFamily : (java.util.List<Element>) curFamily.getChildren("subFamily", root.getNamespace())) {
					if( cursubFamily.getAttributeValue("name").equals(subFamilyName)) {
						found = true;
						for(Element device : (java.util.List<Element>) subFamily.getChildren("device", root.getNamespace())) {
							cursubFamily.addContent((Element) device.clone());
						}
					}
				}
				if(!found) {
					curFamily.addContent((Element) subFamily.clone());
				}
			}
		}
	}
	
	
	/**
	 * Merges a patch device database into one combined file. `path` must contain
	 * `db/plugins/projectmanager/stm32boards.db`, otherwise nothing happens. The output goes to
	 * `<parent of path>/<generator version>/stm32boards.db`. If that file already exists it
	 * becomes the base, so patches accumulate; otherwise the base comes from the generator's
	 * bundled resources. Every failure is logged and swallowed.
	 */
	public void installPatch(String path)
	{
		ArrayList<InputStream>inList = new ArrayList<InputStream>();
		ArrayList<Element>familyToKeep = new ArrayList<Element>();
		Element root=null;
		try {
			// The no-argument overload invokes `getClass` on a new instance; the resulting `Class`
			// is only used to read bundled resources from the jar it lives in.
			Class projectGeneratorClass = (Class) this.CallMethod("getClass",this.projectSettings.getTargetToolchain(),null); 
			File patchdbFile = new File(path+"/db/plugins/projectmanager/stm32boards.db");
			if(!patchdbFile.exists()) {
				return;
			}
			// From here on, `path` is the parent folder, and both the output file and the folder
			// given to `setDeviceDataBase` are built from it.
			path = new File(path).getParent();
			File dbFile = new File(path+"/"+this.projectGenerator.getVersion()+"/stm32boards.db");
			if(dbFile.exists()) {				
				inList.add(new FileInputStream(dbFile));		
			}else {
				InputStream inb = projectGeneratorClass.getResourceAsStream("/devices/stm32boards.db");
				SAXBuilder jdomBuilder = new SAXBuilder();
				// Entities are left unexpanded so that the root keeps `EntityRef` nodes, which are
				// mapped to resource files below.
				jdomBuilder.setExpandEntities(false);			
				Document jdomDocument = jdomBuilder.build(inb);
				root = jdomDocument.getRootElement();
							
				HashMap<String,String>fileMap = new HashMap<String,String>();
				
				// Each line of the DOCTYPE internal subset is taken as one entity declaration: the
				// entity name is the token after the one containing `ENTITY`, and the file name is
				// the first quoted text with its directories stripped. Example: `<!ENTITY f1
				// SYSTEM "dir/F1.xml">` maps `f1` to `F1.xml`. The first content node must be the
				// DocType, and every line needs a quote, or the resulting exception ends the whole
				// install.
				for(String entity : ((DocType) jdomDocument.getContent().get(0)).getInternalSubset().split("\n")) {
					String filename = entity.split("\"")[1].replaceFirst(".*[/\\\\]", "");	
					boolean foundEntity = false;
					for(String key:entity.split(" ")) {
						if(foundEntity) {
							fileMap.put(key,filename);
							break;
						}
						if(key.contains("ENTITY")) {
							foundEntity = true;
						}
					}					
				}	
				
				
				// Each entity reference at the root is opened as a `/devices/` resource. Unknown
				// names are skipped, so only declared entity files take part in the merge.
				for(Object content : root.getContent()) {
					if ( content instanceof EntityRef ) {  
				          EntityRef ref = (EntityRef) content;  	  
				          String prefix = ref.getName();
				          prefix = fileMap.get(prefix);
				          if(prefix!=null) {
				        	  inList.add(projectGeneratorClass.getResourceAsStream("/devices/"+prefix));
				          }
				       }  
				}
			}
			// The patch file is added last, so its families and devices are merged into those
			// gathered from the base sources.
			inList.add(new FileInputStream(patchdbFile));
			for(InputStream in : inList) {
				SAXBuilder jdomBuilder = new SAXBuilder();
				// These features stop the parser from reading external general or parameter
				// entities and from loading an external DTD.
				jdomBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				jdomBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				jdomBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Document jdomDocument = jdomBuilder.build(in);
				root = jdomDocument.getRootElement();			
				// A document whose root has no `family` children is taken as a single family with
				// the root itself as the family element; otherwise each `family` child is merged
				// separately.
				if( root.getChildren("family", root.getNamespace()).isEmpty()) { //new format
					decodeFamily(root, root, familyToKeep);
				} else {//old format
					for( Element family : (java.util.List<Element>) root.getChildren("family", root.getNamespace()) ) {
						decodeFamily(root, family,familyToKeep);
					}		
				}
				in.close();
			}
			// Nothing is written unless at least one source was parsed and produced families, so a
			// base that already exists is not overwritten with an empty project.
			if(root!=null && !familyToKeep.isEmpty()) {
				dbFile.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(dbFile)) {
					Element project = new Element("project");
					project.setNamespace(root.getNamespace());
					Document projectgenerator= new Document(project);
					for( Element family : familyToKeep ) {
						// Each family is moved into the new root's namespace so the written
						// document uses a single namespace throughout.
						family.setNamespace(project.getNamespace());	
						project.addContent(family);
					}	
					XMLOutputter xmlOutput = new XMLOutputter();
				    xmlOutput.setFormat(Format.getPrettyFormat());
				    xmlOutput.output(projectgenerator, out);
				}catch(Exception e) {
				    log.error(e);
				}
				// Runs after the file has been written, so the native generator reads the merged
				// database. A write failure is only logged, and this call still runs.
				this.projectGenerator.setDeviceDataBase(path+"/"+this.projectGenerator.getVersion());
							
			}
		}catch(Exception e) {
			log.error("",e);
		}finally {
			// Every opened stream is closed here, including those left open when parsing stopped
			// early. A stream already closed in the loop is simply closed again.
			for (InputStream in : inList) {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException ioe) {
					log.error("", ioe);
				}
			}
		}	
	}
	public void setProjectGenerator(Convertor projectGenerator)
	{
		this.projectGenerator=projectGenerator;
	}

	/**
	 * Delegates to the private three-argument overload and returns the plugin's or generator's
	 * answer as is, including null.
	 */
	public String getOutputDir(String scratchFilePath,boolean underRoot, String contextName) throws IOException, IllegalAccessException, IllegalArgumentException, 
			ReflectiveOperationException, InstantiationException, MalformedURLException, ClassNotFoundException, SAXException {
		String OutputDirectory ="";
		OutputDirectory =(String) this.CallMethod("getOutputDirectory", scratchFilePath,underRoot,contextName);
		return OutputDirectory;
	}
	
	/**
	 * `getMethod` requires exact types, so the target must declare `(String, boolean, String)`
	 * with a primitive `boolean`. Dispatch matches the single-String overload: the
	 * `projectGenerator` field for built-in names, or a freshly loaded plugin class otherwise.
	 */
	private Object CallMethod(String nameMethod,String param1,boolean param2,String param3) throws IOException, InstantiationException,  IllegalAccessException, 
	IllegalArgumentException,ReflectiveOperationException,SecurityException, ClassNotFoundException, MalformedURLException, SAXException{ 
		Class paramString[] = new Class[3];
		paramString[0] = String.class ;
		paramString[1] = boolean.class ;
		paramString[2] = String.class ;
		
		String nameFile;
		
		if (MainPanel.isIdeMode() && ! MainPanel.isIdeAgnosticMode() ) {
			nameFile=this.projectSettings.getThirdPartyIdePlugin().getDisplayName();
		}else {
			 nameFile= new String(this.projectSettings.getTargetToolchain());
		}
		String sIdeName = null;
		String nameToolchain = null;
		Class<?> myClass = null;
		Object myObj = null;
		Class classtool = null;
		Class classtool_load = null;
		if (!nameMethod.equals("isTargetSupported") && (nameFile.startsWith("EWARM")|| nameFile.startsWith("MDK-ARM")|| nameFile.startsWith("MDK-ARM")|| nameFile.equals("SW4STM32") || nameFile.equals("Makefile")||
				nameFile.equals("CMake") ||nameFile.equals("TrueSTUDIO") || nameFile.equals(null))) {
			myClass = Class.forName("convertor.Convertor");
			myObj= this.projectGenerator;
			Method myMethod = myClass.getDeclaredMethod(nameMethod, paramString);
			myMethod.setAccessible(true);
		}else {
		if (MainPanel.isIdeMode() && ! MainPanel.isIdeAgnosticMode()  ) {
			sIdeName = this.projectSettings.getThirdPartyIdePlugin().getDisplayName();
			nameToolchain = this.projectSettings.getThirdPartyIdePlugin().getDisplayName();
			classtool = this.projectSettings.getThirdPartyIdePlugin().getIDEClass();
			LogManager.getRootLogger().debug("3rd party IDE plugIn contribution found (cf. UC30 required properties file):");
			LogManager.getRootLogger().debug(String.format("\tKey name = %s", sIdeName));
			LogManager.getRootLogger().debug(String.format("\tDisplay name = %s", nameToolchain));
			LogManager.getRootLogger().debug(String.format("\tClass = %s", classtool.toString()));
		} else{	
		String  SearchJar=SearchJar();			
		if (SearchJar !="") {
			sIdeName =SearchJar;			
			if (sIdeName.endsWith(".jar")) {
				String path = (IdePluginWorkspaceDir) + sIdeName;
				jarfile = new JarFile(path);
				JarEntry x = jarfile.getJarEntry("PlugIn.properties");
				if (x != null) {					
					InputStream is = jarfile.getInputStream(x);
					Properties properties = new Properties();
					properties.load(is);
					is.close();
					nameToolchain = properties.getProperty("ListOfDisplayName");
					classToolchain = properties.getProperty("Class");
				}
			} 
			else {
				nameToolchain = "inconnu";			
			}
		}
	  }

		if (MainPanel.isIdeMode() && ! MainPanel.isIdeAgnosticMode() ) 
		{	
			myObj = classtool.getDeclaredConstructor().newInstance();
			Method myMethod = classtool.getMethod(nameMethod,paramString);
			return myMethod.invoke(myObj, param1,param2,param3);

		}else {
			String filePath = (IdePluginWorkspaceDir) + sIdeName;
			URL myJarFile = new File(filePath).toURI().toURL();
			
			try (URLClassLoader cl = URLClassLoader.newInstance(new URL[] { myJarFile })) {
				myClass = cl.loadClass(classToolchain);
				myObj = myClass.getDeclaredConstructor().newInstance();
				Method myMethod = myClass.getMethod(nameMethod,paramString);
				myMethod.setAccessible(true);
				return myMethod.invoke(myObj, param1,param2,param3);
			} catch (Exception e) {
				// Plugin failures are logged here without being rethrown, and control moves on to
				// the shared invocation after the branch.
				log.error(e);
			}
		}
		}
		Method myMethod = myClass.getMethod(nameMethod,paramString);
		myMethod.setAccessible(true);
		return myMethod.invoke(myObj, param1,param2,param3);

		
	}
	
}
