// Stand-in for the host application's main class: the main window, the plug-ins, the File and Project menus, scripts of typed commands and the database folder.
package com.st.microxplorer.maingui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

public class MicroXplorer extends JFrame implements IMainframe {
	private static final Logger log = LogManager.getLogger(MicroXplorer.class);
	private static final String TITLE = "MicroXplorer";
	private static MicroXplorer instance;

	private final MainPanel mainPanel = new MainPanel();

	private MicroXplorer() {
		super(TITLE);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		add(mainPanel);
		setSize(1000, 700);
	}

	/** No argument: shows the window. "-s file": runs each line of the file as a typed command. */
	public static void main(String[] args) throws IOException {
		if (instance == null) {
			instance = new MicroXplorer();
			PluginManage.loadPlugins();
			CommandLineManager.addCommand("config load", "config load <file>: open a project", 1,
					a -> a.length == 1 && Integer.valueOf(1).equals(task(instance.mainPanel.getFileManagerPlugin(), 101, a[0])));
			CommandLineManager.addCommand("config save", "config save: save the project", 0,
					a -> Boolean.TRUE.equals(task(instance.mainPanel.getFileManagerPlugin(), 4, null)));
			// The host's calls that no menu makes, by the views' task numbers.
			PluginView fileManager = instance.mainPanel.getFileManagerPlugin();
			PluginView projectManager = PluginManage.getPlugin("Project Manager");
			CommandLineManager.addCommand("patch", "patch <folder>: install the device database patch <folder>/db/plugins/projectmanager/stm32boards.db", 1,
					a -> a.length == 1 && Boolean.TRUE.equals(task(projectManager, 105, a[0])));
			CommandLineManager.addCommand("externaltool", "externaltool Includes=<dir;...> Sources=<file;...> Groups=<name:file,...;...>: "
					+ "an external tool's lists for the next generation, then its settings check", 1,
					a -> Boolean.TRUE.equals(task(projectManager, 106, externalToolSettings(a))) && Boolean.TRUE.equals(task(projectManager, 107, null)));
			CommandLineManager.addCommand("pinout export", "pinout export <mcu>: a new project on this pinout-compatible MCU (a modified project is saved first)", 1,
					a -> a.length == 1 && !Boolean.TRUE.equals(task(fileManager, 108, null)) && Boolean.TRUE.equals(task(fileManager, 107,
							new ExportMcuInfo(new McuInfo("", "", a[0], ""), (String) task(fileManager, 10, null)))));
			CommandLineManager.addCommand("pinout reset", "pinout reset: empty the pinout-compatible list", 0, a -> {
				task(fileManager, 109, null);
				return true;
			});
			CommandLineManager.addCommand("mcu open", "mcu open <index>: a new project on this item of the MCU list (from 0)", 1,
					a -> a.length == 1 && Integer.parseUnsignedInt(a[0]) < instance.mainPanel.getMcuSelectorResult().getModel().getSize()
							&& Boolean.TRUE.equals(task(fileManager, 110, Integer.valueOf(a[0]))));
			CommandLineManager.addCommand("exit", "exit: exit the program", 0, a -> {
				List<PluginView> all = new ArrayList<>(PluginManage.getPlugins());
				all.addAll(PluginManage.getPluginsMenu());
				all.forEach(PluginView::exit);
				System.exit(0);
				return true;
			});
		}
		if (args.length >= 2 && args[0].equals("-s")) {
			for (String line : Files.readAllLines(Paths.get(args[1]))) {
				if (!line.isBlank()) {
					CommandLineManager.runCommand(line);
				}
			}
		} else {
			SwingUtilities.invokeLater(() -> {
				instance.createMenus();
				instance.UpdateCaption();
				instance.setVisible(true);
			});
		}
	}

	/** "Key=value;value" words as the engine takes them; a "Groups" value "name:file,file" is a group of the Project Manager. */
	private static Map<String, List<Object>> externalToolSettings(String[] words) {
		Map<String, List<Object>> settings = new LinkedHashMap<>();
		try {
			for (String word : words) {
				String[] keyValues = word.split("=", 2);
				List<Object> values = settings.computeIfAbsent(keyValues[0], key -> new ArrayList<>());
				for (String value : keyValues[1].split(";")) {
					String[] group = value.split(":", 2);
					values.add(!keyValues[0].equals("Groups") ? value : Class.forName("com.st.microxplorer.plugins.projectmanager.model.Group")
							.getConstructor(String.class, List.class, boolean.class).newInstance(group[0], List.of(group[1].split(",")), false));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return settings;
	}

	/** null until main has created the window. */
	public static IMainframe getIMainFrame() {
		return instance;
	}

	public static Frame getMainFrame() {
		return instance;
	}

	@Override
	public MainPanel getMainPanel() {
		return mainPanel;
	}

	@Override
	public Frame getRootFrame() {
		return this;
	}

	@Override
	public void UpdateCaption() {
		Object name = task(mainPanel.getFileManagerPlugin(), 9, null);
		setTitle(name == null ? TITLE : TITLE + " - " + name);
	}

	/** The database folder, ending with a separator: the system property mx.db, else the repository's db folder. */
	public static String getDataBaseInstallationPath() {
		return getDefaultDataBaseInstallationPath();
	}

	public static String getDefaultDataBaseInstallationPath() {
		String setting = System.getProperty("mx.db");
		File db = setting != null ? new File(setting) : findDataBase();
		return db.getAbsolutePath() + File.separator;
	}

	/** The application folder, without a trailing separator: the system property mx.app, else stubs/ beside the database folder (its utilities). */
	public static String getApplicationInstallationPath() {
		String setting = System.getProperty("mx.app");
		return setting != null ? setting : new File(new File(getDataBaseInstallationPath()).getParent(), "stubs").getPath();
	}

	public static String getDefaultDataBaseVersion() {
		return "DB.6.0.150";
	}

	public static boolean isDebugMode() {
		return false;
	}

	/** The first db folder (one with plugins/ inside) up from the working directory, then up from these classes. */
	private static File findDataBase() {
		File plugins = findUpwards("db" + File.separator + "plugins");
		return plugins != null ? plugins.getParentFile() : new File("db").getAbsoluteFile();
	}

	/** The first folder of that relative path up from the working directory, then up from these classes; null when none. */
	public static File findUpwards(String path) {
		List<File> starts = new ArrayList<>();
		starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
		try {
			starts.add(new File(MicroXplorer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		} catch (Exception e) {
			log.debug("No class location", e);
		}
		for (File start : starts) {
			for (File dir = start; dir != null; dir = dir.getParentFile()) {
				if (new File(dir, path).isDirectory()) {
					return new File(dir, path);
				}
			}
		}
		return null;
	}

	private static Object task(PluginView view, int task, Object arg) {
		return view == null ? null : view.getSpecificTask(task, arg);
	}

	/** File and Project menus; their items call the plug-in views by task number. */
	private void createMenus() {
		PluginView fileManager = mainPanel.getFileManagerPlugin();
		PluginView projectManager = PluginManage.getPlugin("Project Manager");
		JMenu file = new JMenu("File");
		addItem(file, "New Project", fileManager, 100);
		addItem(file, "Load Project", fileManager, 101);
		addItem(file, "Save Project", fileManager, 4);
		addItem(file, "Save Project As", fileManager, 5);
		addItem(file, "Close Project", fileManager, 102);
		addItem(file, "Import Project", fileManager, 103);
		addItem(file, "Compare Projects", fileManager, 104);
		file.add("Compare Projects Tool").addActionListener(e -> {
			JDialog tool = new JDialog(this, "Compare Projects Tool", false);
			tool.add((Component) fileManager.getSpecificTask(105, null));
			tool.setSize(900, 600);
			tool.setVisible(true);
		});
		Object recentFiles = task(fileManager, 111, null);
		if (recentFiles instanceof JMenu) {
			file.add((JMenu) recentFiles);
		}
		addItem(file, "Exit", fileManager, 106);
		JMenu project = new JMenu("Project");
		addItem(project, "Settings", projectManager, 100);
		// Generation runs beside the event thread: its progress shows, and Exit is refused while it runs.
		project.add("Generate Code").addActionListener(e -> new Thread(() -> mainPanel.printMessage(0,
				"Generate Code: " + projectManager.getSpecificTask(101, null), 0), "Generate Code").start());
		project.getItem(project.getItemCount() - 1).setEnabled(projectManager != null);
		project.add("Generate Report").addActionListener(e -> generateReport(projectManager));
		project.setEnabled(projectManager != null);
		// Save, Save As, Import, Compare and the Project menu's items are offered while a project is open (one on an MCU)
		ChangeListener followProject = e -> {
			boolean open = !MxSystem.getMxMcu().getName().isEmpty();
			for (int item : new int[] { 2, 3, 5, 6 }) {
				file.getItem(item).setEnabled(open);
			}
			for (Component item : project.getMenuComponents()) {
				item.setEnabled(open);
			}
		};
		file.addChangeListener(followProject);
		project.addChangeListener(followProject);
		JMenuBar bar = new JMenuBar();
		bar.add(file);
		bar.add(project);
		setJMenuBar(bar);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (fileManager != null) {
					fileManager.getSpecificTask(106, null);
				} else {
					System.exit(0);
				}
			}
		});
	}

	/** A text answer (the code generation status) goes to the output tab. */
	private void addItem(JMenu menu, String text, PluginView view, int task) {
		menu.add(text).addActionListener(e -> {
			Object result = view.getSpecificTask(task, null);
			if (result instanceof String) {
				mainPanel.printMessage(0, text + ": " + result, 0);
			}
		});
		menu.getItem(menu.getItemCount() - 1).setEnabled(view != null);
	}

	/** Writes <name>.pdf and <name>.txt in the folder of the saved project, with the Project Manager's chapter and section. */
	private void generateReport(PluginView projectManager) {
		Object iocPath = task(mainPanel.getFileManagerPlugin(), 10, null);
		String name = (String) projectManager.getSpecificTask(26, null);
		if (!(iocPath instanceof String) || ((String) iocPath).isEmpty() || name == null || name.isEmpty()) {
			mainPanel.printMessage(0, "Generate Report: save the project first", 0);
			return;
		}
		File folder = new File((String) iocPath).getParentFile();
		Document pdf = new Document();
		try (PrintWriter text = new PrintWriter(new File(folder, name + ".txt"), "UTF-8")) {
			PdfWriter.getInstance(pdf, new FileOutputStream(new File(folder, name + ".pdf")));
			pdf.open();
			pdf.add(new Paragraph(name + " configuration report"));
			text.println(name + " configuration report");
			projectManager.getSpecificTask(102, null);
			projectManager.getSpecificTask(103, new Object[] { pdf, 1 });
			projectManager.getSpecificTask(104, text);
			mainPanel.printMessage(0, "Report written in " + folder, 0);
		} catch (IOException | DocumentException e) {
			log.error("Generate Report failed", e);
			mainPanel.printMessage(0, "Generate Report failed: " + e.getMessage(), 0);
		} finally {
			if (pdf.isOpen()) {
				pdf.close();
			}
		}
	}
}
