package com.st.microxplorer.plugins.projectmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.maingui.About;
import com.st.microxplorer.plugins.HostFixture;

/** Job 3: opening a project written by a newer version is refused with its message. */
class VersionCheckTest {

	@TempDir
	Path dir;
	private static final List<String> messages = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		HostFixture.start();
		// Notes the message of each option dialog shown and answers OK.
		Thread watcher = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(50);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows()) {
							if (window instanceof JDialog && window.isShowing()
									&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
								JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
								messages.add(pane.getMessage().toString());
								pane.setValue(JOptionPane.OK_OPTION);
							}
						}
					});
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					// a dialog being built or closed: look again
				}
			}
		});
		watcher.setDaemon(true);
		watcher.start();
	}

	@Test
	void projectOfANewerVersionIsRefused() throws Exception {
		Projects.load(Projects.write(dir.resolve("a/a.ioc"), "ProjectManager.HeapSize=0x111"));
		Path newer = Projects.write(dir.resolve("b/b.ioc"), "MxCube.Version=99.1.0", "ProjectManager.HeapSize=0x222");
		assertTrue(HostFixture.run("config load " + newer).contains("-> KO"));
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).contains("version 99.1.0") && messages.get(0).contains("version is " + About.getVersion()), messages.get(0));
		assertFalse(HostFixture.run("project get heapsize").startsWith("0x222"));
	}

	@Test
	void projectOfTheSameVersionOpens() throws Exception {
		Projects.load(Projects.write(dir.resolve("c/c.ioc"), "MxCube.Version=" + About.getVersion(), "ProjectManager.HeapSize=0x333"));
		assertTrue(HostFixture.run("project get heapsize").startsWith("0x333"));
	}
}
