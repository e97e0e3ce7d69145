package com.st.microxplorer.plugins.projectmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.st.microxplorer.plugins.HostFixture;

/** A project with no name (nothing loaded yet) adds no chapter and no text to the report. */
class ReportNoNameTest {

	@Test
	void projectWithoutNameReportsNothing(@TempDir Path dir) throws Exception {
		HostFixture.start();
		StringWriter text = new StringWriter();
		assertEquals(1, ReportTest.report(dir.resolve("r.pdf"), text));
		assertEquals("", text.toString());
	}
}
