package com.st.microxplorer.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The start: both plug-ins are loaded and their typed commands are listed. */
class StartTest {

	@Test
	void startLoadsBothPluginsAndListsTheirCommands() throws Exception {
		HostFixture.start();
		assertEquals("Project Manager", HostFixture.projectManager().getName());
		String help = HostFixture.run("help");
		assertTrue(help.contains("loadboard"), help);
		assertTrue(help.contains("project generate"), help);
	}
}
