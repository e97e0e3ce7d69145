package com.st.microxplorer.plugins;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

/** Starts the program as its start does (host window, both plug-ins) and drives it by typed commands and tasks. */
public final class HostFixture {

	private HostFixture() {
	}

	/** Once per test JVM: own preferences node, then the start with an empty script. */
	public static void start() throws IOException {
		System.setProperty("mx.prefs.node", "mx_test_" + ProcessHandle.current().pid());
		Path empty = Files.createTempFile("script", ".txt");
		MicroXplorer.main(new String[] { "-s", empty.toString() });
	}

	public static PluginView fileManager() {
		return MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
	}

	public static PluginView projectManager() {
		return PluginManage.getPlugin("Project Manager");
	}

	/** Runs one typed command; returns what it printed, its result line included. */
	public static String run(String line) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			CommandLineManager.runCommand(line);
		} finally {
			System.setOut(out);
		}
		out.print(printed);
		return printed.toString();
	}

	/** A plain F4 project file, with extra "key=value" lines. */
	public static Path writeIoc(Path file, String... lines) throws IOException {
		List<String> all = new ArrayList<>(List.of("Mcu.Name=STM32F407VGTx", "Mcu.UserName=STM32F407VGTx",
				"Mcu.Family=STM32F4", "Mcu.CPN=STM32F407VGT6", "Mcu.Package=LQFP100", "Mcu.IPNb=2", "Mcu.IP0=RCC",
				"Mcu.IP1=USART2", "MxCube.Version=6.15.0", "MxDb.Version=DB.6.0.150"));
		all.addAll(List.of(lines));
		Files.createDirectories(file.getParent());
		return Files.write(file, all);
	}

	/** Until stopped, clicks the button with this text in any modal dialog that shows up. */
	public static Thread answerDialogs(String buttonText) {
		Thread thread = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows()) {
							if (window instanceof JDialog && window.isShowing()) {
								AbstractButton button = find(window, buttonText);
								if (button != null) {
									button.doClick();
								}
							}
						}
					});
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					// a dialog closing under us: look again
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private static AbstractButton find(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = find((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
