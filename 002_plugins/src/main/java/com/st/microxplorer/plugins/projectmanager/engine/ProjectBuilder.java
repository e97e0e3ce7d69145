/*
 * Turns the project settings into generated files. createProject and createOldProject both funnel
 * into build, which wraps the work in an optional progress dialog, the two user scripts and a
 * status flag that getStatus reports afterwards. generateProjectFiles makes one ProjectConfig per
 * context and feeds them to a ConfigFileManager. It then copies firmware files, writes .mxproject
 * through a ParameterSetting and asks the ToolchainGenerator to generate or update. The external
 * tool lists are filled by the add methods before a build and are kept until
 * clearExternalToolLists, so every generation in between uses them.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.ProjectStructure;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.ProgressBarDialog;
import com.st.microxplorer.plugins.projectmanager.model.ConfigFileManager;
import com.st.microxplorer.plugins.projectmanager.model.Group;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;
import com.st.microxplorer.plugins.projectmanager.util.ICodeGenerationStatus;
import com.st.microxplorer.util.MXGuiUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Drives a code generation: user script before, the needed firmware files, mx.scratch (with the
 * copied system files, the boot path and memory loader files), .mxproject, the toolchain project,
 * then the user script after. Busy while it runs.
 */
public class ProjectBuilder implements EngineConstants {

	static final Logger log = LogManager.getLogger(ProjectBuilder.class.getName());

	/**
	 * String.matches needs the whole name to match, so "main.c" and "startup.s" pass while
	 * "main.o" and "Makefile" do not; the check is case-sensitive, so "MAIN.C" fails, and
	 * directories never pass.
	 */
	private static final FileFilter SourceFilesFilter = f -> f.isFile() && f.getName().matches(".*\\.(h|hpp|c|cpp|a|lib|s|icf)");

	private ProjectSettings m_clProjectSettings;
	private ToolchainGenerator m_clToolchainGenerator;
	/**
	 * Non-null only inside build and only with a UI; the progress and cancel helpers treat null as
	 * "no dialog".
	 */
	private ProgressBarDialog m_clProgressBar;
	/**
	 * True from the start of build until its finally block, including while the user scripts run
	 * and when an exception is thrown.
	 */
	private boolean m_bGeneratingCode = false;
	/**
	 * Cleared at the start of each build, so an aborted run never leaves an earlier success
	 * readable.
	 */
	private boolean m_bStatus = false;

	/** Lists given by an external tool (MainProjectManager.setMXProjectSettings). */
	private List<String> m_sExternalToolHeaderFolderNameList = new ArrayList<String>();
	private List<String> m_sExternalToolSourceFileNameList = new ArrayList<String>();
	private List<Group> m_sExternalToolGroupList = new ArrayList<Group>();

	public ProjectBuilder(ProjectSettings clProjectSettings) throws Exception {
		m_clProjectSettings = clProjectSettings;
		m_clToolchainGenerator = new ToolchainGenerator(clProjectSettings);
	}

	public ToolchainGenerator getToolchainGenerator() {
		return m_clToolchainGenerator;
	}

	/** Result of the last generation. */
	public boolean getStatus() {
		return m_bStatus;
	}

	/** A generation starts: no status of an earlier one is left to read. */
	public void resetStatus() {
		m_bStatus = false;
	}

	/** The open project is closed: the external tool's lists were given for it. */
	public void clearExternalToolLists() {
		m_sExternalToolHeaderFolderNameList.clear();
		m_sExternalToolSourceFileNameList.clear();
		m_sExternalToolGroupList.clear();
	}

	public boolean isGeneratingCode() {
		return m_bGeneratingCode;
	}

	/**
	 * Shows the IP being generated; false once the user has cancelled the generation.
	 */
	public Boolean setGenerationProgress(String sIpName) {
		// With no dialog (no UI, or called outside a build) nothing can cancel, so the caller is
		// told to go on.
		if (m_clProgressBar == null) {
			return true;
		}
		m_clProgressBar.setText("Generating " + sIpName + " ...");
		// Inverts the dialog's cancel flag: true means keep generating.
		return !m_clProgressBar.isScriptCancelled();
	}

	/** The external tool lists come untyped (setMXProjectSettings): each keeps the values of its own type. */
	public void addtM_sExternalToolHeaderFolderNameList(List<?> headerFolders) {
		addAll(m_sExternalToolHeaderFolderNameList, headerFolders, String.class);
	}

	public void addM_sExternalToolSourceFileNameList(List<?> sourceFiles) {
		addAll(m_sExternalToolSourceFileNameList, sourceFiles, String.class);
	}

	public void addM_sExternalToolGroupList(List<?> groups) {
		addAll(m_sExternalToolGroupList, groups, Group.class);
	}

	/**
	 * Values of another type are skipped, e.g. ["Inc", 3, null] with String.class adds only "Inc",
	 * because isInstance is false for null. Duplicates are kept.
	 */
	private static <T> void addAll(List<T> list, List<?> values, Class<T> type) {
		for (Object value : values) {
			if (type.isInstance(value)) {
				list.add(type.cast(value));
			}
		}
	}

	/**
	 * Generates the code and, when bGenProject, the toolchain project. The firmware repository
	 * folder is taken from the Updater (task 3) and the package folder (task 13).
	 */
	public void createProject(PluginView clUpdater, boolean bGenProject) {
		// Backslashes become forward slashes, so "C:\Repo" turns into "C:/Repo". A null answer
		// throws here, before build, so the busy flag is never raised.
		String sRepository = ((String) clUpdater.getSpecificTask(3, null)).replace("\\", "/");
		m_clProjectSettings.setPackRepositoryFolder(sRepository);
		// String concatenation turns a null task 13 answer into the literal "null" inside the
		// path.
		m_clProjectSettings.setRepositoryFolder(sRepository + "/" + clUpdater.getSpecificTask(13, m_clProjectSettings.getFirmwarePackage()));
		build(bGenProject);
	}

	/**
	 * For an MCU without HAL support: no toolchain project.
	 */
	public void createOldProject() {
		build(false);
	}

	private void build(boolean bGenProject) {
		// Raised before the dialog and the scripts so isGeneratingCode reports busy for the whole
		// run.
		m_bGeneratingCode = true;
		m_bStatus = false;
		try {
			if (MainProjectManager.useUI()) {
				m_clProgressBar = new ProgressBarDialog(this, MicroXplorer.getMainFrame(), MXGuiUtils.getApplicationIcon());
				m_clProgressBar.initProgressBar("Generate Code", "Generating code ...", true);
				m_clProgressBar.setIndeterminate(true);
				m_clProgressBar.startProgressBar(MicroXplorer.getMainFrame(), false);
			}
			runUserScript(m_clProjectSettings.getM_sUAScriptBeforePath(), "before");
			// Short-circuits: with bGenProject false, no project files are written and the status
			// is true unless a script throws.
			m_bStatus = !bGenProject || generateProjectFiles();
			// Runs even when generateProjectFiles returned false, but not when it threw, since
			// that jumps to the catch.
			runUserScript(m_clProjectSettings.getM_sUAScriptAfterPath(), "after");
		} catch (Exception e) {
			log.error("", e);
			m_bStatus = false;
		} finally {
			// Closes and drops the dialog on every path, so later setGenerationProgress calls
			// answer true again.
			if (m_clProgressBar != null) {
				m_clProgressBar.setVisible(false);
				m_clProgressBar.dispose();
				m_clProgressBar = null;
			}
			m_bGeneratingCode = false;
		}
		// The failure message appends the toolchain generator's error text, even when a user
		// script caused the failure.
		if (m_bStatus) {
			MxSystem.output().printMessage("Code generation of project " + m_clProjectSettings.getProjectName() + " is successful");
		} else {
			MxSystem.output().printError("Code generation of project " + m_clProjectSettings.getProjectName() + " failed " + m_clToolchainGenerator.getErrorMessage());
		}
		// The callback gets the final status after the dialog is gone, for success and failure
		// alike.
		ICodeGenerationStatus clCallBack = ProjectSettings.getCubeIdeCallack();
		if (clCallBack != null) {
			clCallBack.doCallBackCheckEndCG(m_bStatus);
		}
	}

	private boolean isCancelled() {
		// Without a dialog there is no cancellation.
		return m_clProgressBar != null && m_clProgressBar.isScriptCancelled();
	}

	private void runUserScript(String sScript, String sPosition) {
		// A null or empty path means no script is set for that position.
		if (sScript != null && !sScript.isEmpty()) {
			m_clProjectSettings.UserActionsCodeGen(sScript, sPosition);
		}
	}

	private void setProgressText(String sText) {
		if (m_clProgressBar != null) {
			m_clProgressBar.setText(sText);
		}
	}

	/**
	 * One configuration per Cube context on a multi-context or multi-core MCU, else "default".
	 */
	private List<ProjectConfig> buildProjectConfigs() {
		List<ProjectConfig> configs = new ArrayList<ProjectConfig>();
		Mcu mcu = MxSystem.getMxMcu();
		List<Context> contexts = m_clProjectSettings.getCubeContexts();
		// Several contexts or more than one core give one config per context; otherwise a single
		// "default" config is made.
		if (CodeGenerator.isMCUMultiContext() || mcu.getCores().size() > 1) {
			for (Context ctx : contexts) {
				String sName = ctx.getName();
				// The loop does not stop at a match, so the last project structure with this short
				// name gives the name; a context with no match keeps its own name.
				for (ProjectStructure prjS : m_clProjectSettings.getProjectStructureMap()) {
					if (prjS.getContextName().equals(ctx.getShortName())) {
						sName = prjS.getProjectName();
					}
				}
				ProjectConfig config = new ProjectConfig(sName, ctx.getName(), ctx.isSecure(), mcu.getTrustZoneEnable(), ctx.getCoreName());
				config.setContextShortName(ctx.getShortName());
				config.setActive(m_clProjectSettings.getProjectStructureSetting(ctx.getShortName()));
				config.setHeapSize(m_clProjectSettings.getHeapSizePerContext(ctx));
				config.setStackSize(m_clProjectSettings.getStackSizePerContext(ctx));
				configs.add(config);
			}
		} else {
			// With no contexts the context name falls back to "default"; secure and TrustZone are
			// both false here.
			configs.add(new ProjectConfig("default", contexts.isEmpty() ? "default" : contexts.get(0).getName(), false, false, mcu.getCore()));
		}
		return configs;
	}

	/**
	 * Needed firmware files, mx.scratch, .mxproject and the toolchain project.
	 */
	private boolean generateProjectFiles() throws Exception {
		setProgressText("Generating project files ...");
		String sProjectPath = m_clProjectSettings.getProjectPath();
		// The default location is the repository folder set by createProject; otherwise the
		// customer firmware package is used.
		String sFwPath = m_clProjectSettings.isDefaultFWLocation() ? m_clProjectSettings.getRepositoryFolder() : m_clProjectSettings.getM_sCustomerFirmwarePackage();
		File clMxProject = new File(sProjectPath, ".mxproject");
		// An existing .mxproject switches to update mode: its parameters are loaded so they are
		// rewritten, and the toolchain project is updated instead of generated.
		boolean bUpdate = clMxProject.isFile();
		ParameterSetting clParameterSetting = new ParameterSetting();
		if (bUpdate) {
			clParameterSetting.load(clMxProject.getPath());
		}

		ConfigFileManager clConfigFileManager = new ConfigFileManager(m_clProjectSettings, m_clToolchainGenerator);
		clConfigFileManager.initConfigData();
		List<ProjectConfig> configs = buildProjectConfigs();
		for (ProjectConfig config : configs) {
			clConfigFileManager.addProjectConfig(config);
		}
		// Started only after every config has been added to the manager, and before any config
		// searches its files.
		clConfigFileManager.startTmpFile(clParameterSetting);
		String sRelativePath = clConfigFileManager.getRelativePath();

		for (ProjectConfig config : configs) {
			config.searchNeededFiles(sFwPath, SourceFilesFilter, File::isDirectory, null);
			config.searchToolChainFiles();
			copyNeededFiles(config.getNeededFileNameList(), sFwPath, sProjectPath);
			config.setMxSourceFilesNameList(sProjectPath, sRelativePath);
			config.setMxIncludePath(sProjectPath, sRelativePath);
			config.setHalIncludePath(m_clProjectSettings, clConfigFileManager.getFwIncRelativePath(), clConfigFileManager.getM_iIdeIndex());
			config.setHalSourceFilesNameList(sRelativePath, m_clProjectSettings, clConfigFileManager.getFwRelativePath(), m_clToolchainGenerator.getStartUp());
			config.addExternalHeaderFolderNameList(m_sExternalToolHeaderFolderNameList);
			config.setExternalLibFiles("", m_sExternalToolSourceFileNameList, m_sExternalToolHeaderFolderNameList, m_clProjectSettings,
					clConfigFileManager.getM_iIdeIndex(), clConfigFileManager.getToolChainProjectPath());
			for (Group clGroup : m_sExternalToolGroupList) {
				config.setExternalGroups(clGroup);
			}
			// The system file is copied here; groups are prepared once, with the last configuration.
			clConfigFileManager.setLibrariesFiles(config.getLibSourceFileNameList(), config.getLibHeaderFolderNameList(),
					config == configs.get(configs.size() - 1), config);
		}
		// Only a single-config project gets the MX sources, defines and external groups set
		// directly on the manager; multi-config projects keep them in each ProjectConfig.
		if (configs.size() == 1) {
			clConfigFileManager.setMxSourceFiles(configs.get(0).getMxSourceFileNameList(), configs.get(0).getMxHeaderFolderNameList());
			clConfigFileManager.setDefines(configs.get(0).getM_sCdefinesList());
			m_sExternalToolGroupList.forEach(clConfigFileManager::addExternalGroups);
		}

		// Created only after every config has been filled and its libraries set.
		clConfigFileManager.createTmpFile(bUpdate);

		for (ProjectConfig config : configs) {
			// Multi-config projects write one section per config; a single config passes null and
			// is written once.
			clConfigFileManager.writeUsedFiles(clParameterSetting, configs.size() > 1 ? config : null);
		}
		// Saved before toolchain generation, so .mxproject is written even when the generator then
		// fails.
		clParameterSetting.save(clMxProject.getPath());

		setProgressText("Generating toolchain project ...");
		m_clToolchainGenerator.setDllDataPath();
		boolean bRet = bUpdate ? m_clToolchainGenerator.update() : m_clToolchainGenerator.generate();
		clConfigFileManager.removeTmpFile();
		// A cancel seen at the end turns even a successful toolchain run into a failure.
		return bRet && !isCancelled();
	}

	/**
	 * Copies the needed firmware files into the project, unless the library is used as reference
	 * (copy type 2). Copy type 0 copies the whole folders of the needed files.
	 */
	private void copyNeededFiles(List<String> neededFiles, String sFwPath, String sProjectPath) throws Exception {
		int iCopyType = m_clProjectSettings.getLibraryCopyType();
		// Copy type 2 leaves the files in the firmware location and copies nothing.
		if (iCopyType == 2) {
			return;
		}
		Set<String> folders = new LinkedHashSet<String>();
		for (String sFile : neededFiles) {
			File clSource = new File(sFwPath, sFile);
			// Needed files missing from the firmware location are skipped without notice.
			if (!clSource.isFile()) {
				continue;
			}
			if (iCopyType == 0) {
				// For example, "Drivers/HAL/Src/a.c" and "Drivers/HAL/Src/b.c" give the one folder
				// "Drivers/HAL/Src"; the set drops the duplicate and keeps first-seen order.
				folders.add(new File(sFile).getParent());
			} else {
				// Any other copy type copies each file to the same relative path in the project,
				// replacing an existing copy.
				FileUtils.copyFile(clSource, new File(sProjectPath, sFile));
			}
		}
		// Whole folders are copied, so files in them that are not needed come along too.
		for (String sFolder : folders) {
			FileUtils.copyDirectory(new File(sFwPath, sFolder), new File(sProjectPath, sFolder));
		}
	}
}
