/*
 * Runs the Project Manager's report tasks the way the host's Generate Report does, writing into a
 * real PDF file and a text writer, then checks what each holds. The helper opens the PDF document,
 * runs the three tasks in order, and closes the document only when a chapter was written. The test
 * first reports with no project loaded. It then loads two projects in turn and reads back both
 * outputs, which hold the second project's settings.
 */
package com.st.microxplorer.plugins.projectmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.HostFixture;

/** Project > Generate Report: the Project Manager's PDF chapter and text section, as the host asks for them; none without a project. */
class ReportTest {

	/** Tasks 102, 103 (chapter 1) and 104 as the host's Generate Report calls them; returns the next chapter number. */
	private static int report(Path pdf, StringWriter text) throws Exception {
		PluginView pm = HostFixture.projectManager();
		Document document = new Document();
		PdfWriter.getInstance(document, new FileOutputStream(pdf.toFile()));
		document.open();
		pm.getSpecificTask(102, null);
		// The chapter number handed in is 1, and the task gives back the number the next chapter
		// would take. A result of 1 means no chapter was added; 2 means one was.
		int next = (Integer) pm.getSpecificTask(103, new Object[] { document, 1 });
		assertEquals(Boolean.TRUE, pm.getSpecificTask(104, new PrintWriter(text, true)));
		// The document is closed only after a chapter went in, so with no project it is left open
		// with nothing written.
		if (next > 1) {
			document.close();
		}
		return next;
	}

	@Test
	void reportHoldsTheSettingsOfTheProjectLoadedLastAndNothingWithoutOne(@TempDir Path dir) throws Exception {
		HostFixture.start();
		StringWriter none = new StringWriter();
		assertEquals(1, report(dir.resolve("none.pdf"), none)); // no project, no name: no chapter, no text
		assertEquals("", none.toString());

		Path alpha = HostFixture.writeIoc(dir.resolve("Alpha/Alpha.ioc"), "ProjectManager.TargetToolchain=Makefile",
				"ProjectManager.HeapSize=0x400");
		Path beta = HostFixture.writeIoc(dir.resolve("Beta/Beta.ioc"), "ProjectManager.TargetToolchain=CMake",
				"ProjectManager.HeapSize=0x1000", "ProjectManager.functionlistsort="
						+ "1-SystemClock_Config-RCC-false-HAL-false,2-MX_USART2_UART_Init-USART2-false-LL-true");
		assertTrue(HostFixture.run("config load " + alpha).contains("OK"));
		assertTrue(HostFixture.run("config load " + beta).contains("OK"));
		StringWriter text = new StringWriter();
		Path pdf = dir.resolve("Beta/Beta.pdf");
		// Beta, the project loaded last, yields one chapter, so the next number is 2.
		assertEquals(2, report(pdf, text));
		for (String line : new String[] { "Project Name : Beta", "Project Folder : " + beta.getParent(),
				"Toolchain / IDE : CMake", "Minimum Heap Size : 0x1000", "USART2 : LL" }) {
			assertTrue(text.toString().contains(line), line + " in\n" + text);
		}
		// The PDF is read back from disk, and its first page must show Beta's folder and heap
		// size.
		String page = new PdfTextExtractor(new PdfReader(pdf.toString())).getTextFromPage(1);
		assertTrue(page.contains(beta.getParent().toString()) && page.contains("0x1000"), page);
	}
}
