/*
 * Produces the project-settings part of a report in two forms: a PDF chapter built with the
 * com.lowagie (iText) classes, and plain text written to a PrintWriter. Both outputs go through
 * getSettings, which builds an ordered map from section title to label/value rows, so the PDF and
 * the text list the same rows in the same order. The rows are read from the ProjectSettings object
 * at each call, together with the code generator's static function list. startGenerateReport has
 * to run first to set the flag; while that flag is false, both generate methods write nothing.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Section;
import com.lowagie.text.pdf.PdfPTable;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Project Manager part of the project report: the project settings as ProjectSettings holds
 * them, as a PDF chapter and as a text section.
 */
public class ReportBuilder implements GuiConstants {

	/**
	 * Errors from both report methods are logged here with an empty message and the exception.
	 */
	static final Logger log = LogManager.getLogger(ReportBuilder.class.getName());

	/**
	 * The fonts are static, so every report and every instance shares them.
	 */
	private static final Font TitleFont = FontFactory.getFont(FontFactory.HELVETICA, 16, Font.BOLD);
	private static final Font SectionFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLD);
	private static final Font CellFont = FontFactory.getFont(FontFactory.HELVETICA, 9);

	/**
	 * This is the caller's object and it is read on each report call, so a report shows the values
	 * held at generation time.
	 */
	private ProjectSettings m_clProjectSettings;
	/** Without HAL support nothing is reported. */
	private boolean m_bFamilyState = false;

	public ReportBuilder(ProjectSettings clProjectSettings) {
		m_clProjectSettings = clProjectSettings;
	}

	/**
	 * Only the flag is kept from this call, and it must run before either generate method.
	 */
	public void startGenerateReport(MainProjectManager clMainProjectManager, boolean bFamilyState) {
		m_bFamilyState = bFamilyState;
	}

	/**
	 * Adds the chapter iChapterNb; returns the number of the next chapter.
	 */
	public int generatePdfReport(Document clDocument, int iChapterNb) {
		// Returning the number unchanged means the next chapter takes this number, so the
		// numbering has no gap.
		if (!m_bFamilyState) {
			return iChapterNb;
		}
		try {
			// The chapter takes the given number, so for 3 it is "3." and the method returns 4.
			Chapter clChapter = new Chapter(new Paragraph(Label_SettingProjectPanelCte, TitleFont), iChapterNb);
			// getSettings returns a LinkedHashMap, so the sections come out in the order they were
			// built.
			for (Map.Entry<String, List<String[]>> section : getSettings().entrySet()) {
				Section clSection = clChapter.addSection(new Paragraph(section.getKey(), SectionFont));
				// The table has two columns, and each row adds a label cell and then a value cell,
				// so the table fills one pair per line.
				PdfPTable clTable = new PdfPTable(2);
				clTable.setWidthPercentage(100);
				clTable.setSpacingBefore(5f);
				for (String[] row : section.getValue()) {
					clTable.addCell(new Phrase(row[0], CellFont));
					clTable.addCell(new Phrase(row[1], CellFont));
				}
				clSection.add(clTable);
			}
			// The chapter reaches the document only after all sections are built, so a failure
			// while building leaves this chapter out of the document.
			clDocument.add(clChapter);
			return iChapterNb + 1;
		} catch (Exception e) {
			log.error("", e);
			// On any exception the number is not advanced.
			return iChapterNb;
		}
	}

	public boolean generateTextReport(PrintWriter clOut) {
		if (!m_bFamilyState) {
			// Writing nothing is still a success here, and false is kept for exceptions.
			return true;
		}
		try {
			// For example, this prints the title followed by " : ", then each section name, its
			// "label : value" lines and a blank line.
			clOut.println(Label_SettingProjectPanelCte + " : ");
			for (Map.Entry<String, List<String[]>> section : getSettings().entrySet()) {
				clOut.println(section.getKey());
				for (String[] row : section.getValue()) {
					clOut.println(row[0] + " : " + row[1]);
				}
				clOut.println();
			}
			return true;
		} catch (Exception e) {
			log.error("", e);
			return false;
		}
	}

	/**
	 * The settings by tab: label and value.
	 */
	private Map<String, List<String[]>> getSettings() {
		ProjectSettings ps = m_clProjectSettings;
		// Four sections are built in this order: project, code generation, driver selector and
		// generated function calls.
		Map<String, List<String[]>> sections = new LinkedHashMap<String, List<String[]>>();
		List<String[]> rows = new ArrayList<String[]>();
		// The map holds the list itself, so the rows added after the put still appear under this
		// key.
		sections.put(TabName_ProjectCte, rows);
		add(rows, Label_SettingProjectNameCte, ps.getProjectName());
		add(rows, Label_SettingProjectFolderCte, ps.getProjectPath());
		add(rows, Label_SettingToolChainCte, ps.getTargetToolchain());
		add(rows, "Toolchain Version", ps.getToolchainVersion());
		add(rows, Label_SettingMcuFirmwareCte, ps.getFirmwarePackage());
		add(rows, "Firmware Location", ps.isDefaultFWLocation() ? "Default" : ps.getM_sCustomerFirmwarePackage());
		// "Src" reads as Basic and any other value as Advanced; a null location throws here, and
		// both callers catch and log that.
		add(rows, Label_SettingProjectAppliStructureCte, ps.getM_mainLocation().equals("Src") ? "Basic" : "Advanced");
		add(rows, Label_SettingProjectGenerateUnderRootCte, ps.isGeneratingUnderRoot());
		add(rows, Label_SettingProjectGenerateMainCte, ps.isNoMain());
		List<Context> contexts = ps.getCubeContexts();
		// With more than one context there is a heap row and a stack row per context, so two
		// contexts give four rows. With zero or one context, the project-wide sizes are used.
		if (contexts.size() > 1) {
			for (Context ctx : contexts) {
				add(rows, Label_HeapCte + " (" + ctx.getShortName() + ")", ps.getHeapSizePerContext(ctx));
				add(rows, Label_StackCte + " (" + ctx.getShortName() + ")", ps.getStackSizePerContext(ctx));
			}
		} else {
			add(rows, Label_HeapCte, ps.getHeapSize());
			add(rows, Label_StackCte, ps.getStackSize());
		}

		// Reassigning rows starts the next section, and the list already in the map keeps its
		// rows.
		rows = new ArrayList<String[]>();
		sections.put(TabName_CodeGenCte, rows);
		String[] copyTypes = { Label_LibraryAllCopyCte, Label_LibraryNeedCopyCte, Label_LibraryLinkFileCte, Label_LibraryPackCte };
		// The copy type is an index from 0 to 3 into these four labels; any other value throws,
		// and the caller catches it.
		add(rows, Label_FirmwareFilesPanelCte, copyTypes[ps.getLibraryCopyType()]);
		add(rows, Label_GenerateCoupleFilesCte, ps.isCoupleFilesByIp());
		add(rows, Label_BackupFilesCte, ps.isBackupPreviousFiles());
		add(rows, Label_KeepUserCodeCte, ps.isKeepUserCode());
		add(rows, Label_DeleteFilesCte, ps.isDeletePreviousFiles());
		add(rows, Label_HalFreePinsCte, ps.isFreePinsAsAnalog());
		add(rows, Label_HalFullAssertCte, ps.isHalFullAssert());

		rows = new ArrayList<String[]>();
		List<String[]> calls = new ArrayList<String[]>();
		// Both sections are put before they are filled, so they appear in this order even if one
		// stays empty.
		sections.put(TabName_CodeGenSrtingCte + " - Driver Selector", rows);
		sections.put(TabName_CodeGenSrtingCte + " - Generated Function Calls", calls);
		List<String> ips = new ArrayList<String>();
		for (fctDefinition fct : CodeGenerator.getAllFunctionList()) {
			// Only the first function of each IP gives that IP's driver row, so an IP with three
			// functions gets one driver row but three call rows.
			if (!ips.contains(fct.getIpName())) {
				ips.add(fct.getIpName());
				add(rows, fct.getIpName(), fct.getDriver());
			}
			// For example, rank 2, function "Init" and IP "ABC" give the row "2" | "Init (ABC)".
			add(calls, String.valueOf(fct.getRank()), fct.getFunctionName() + " (" + fct.getIpName() + ")");
		}
		return sections;
	}

	private static void add(List<String[]> rows, String sLabel, Object value) {
		// The label is trimmed, a null value becomes an empty string, and other values go through
		// String.valueOf, so true becomes "true" and 512 becomes "512".
		rows.add(new String[] { sLabel.trim(), value == null ? "" : String.valueOf(value) });
	}
}
