package com.st.microxplorer.plugins.projectmanager.gui;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;
import com.st.microxplorer.plugins.projectmanager.util.APIToolchain;
import com.st.microxplorer.plugins.projectmanager.util.toolchain;
import com.st.microxplorer.plugins.projectmanager.util.version;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import org.xml.sax.SAXException;

/**
 * Project settings tab holding the toolchain, version, under-root, boot mode and main location
 * controls, all kept in step with the ProjectSettings model.
 */
public class ProjectChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener, FocusListener , PropertyChangeListener
{
	private JCheckBox	  m_clUnderRootCheckBox;
	private JComboBox<String> m_clMainLocationComboBox;
	private JComboBox		  m_clProjectToolChainComboBox;
	private JLabel m_clBootModeLabel;
	private JComboBox m_clBootModeComboBox;
	private String Target;
	private ProjectSettings	  m_clProjectSettings;
	private boolean			  m_bProjectNameEditable;
	private Object[] toolchainItems = new Object[9];
	private boolean decoched = false;
	private ToolchainGenerator m_clToolchainGenerator;
	public String new_nameToolchain = "";
	private APIToolchain ToolchaiService;
	private JComboBox  comboToolcahinVersion;
	private boolean toolchainChange = false;

	private String mcuFamily;
	private List<version> SupportedToolchainVersion;

	/**
	 * Constructs the combobox with all the toolchains that are supported by the current MCU and selects the project's toolchain and version
	 * @param sMcuReference: MCU reference (not used).
	 * @throws IOException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws ClassNotFoundException
	 * @throws MalformedURLException
	 * @throws SAXException
	 */
	private void updateToolChainSelection ( String sMcuReference) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, MalformedURLException, SAXException, Exception
	{
		List<String>		sToolchainNameListCte = new ArrayList<String>();
		String				sProjectIDE;
		boolean				bFound = false;
		boolean				bUnderRoot = false;
		boolean				bFWDefaultPath = true;
		int					iIndex = 0;


		sToolchainNameListCte = m_clProjectSettings.getIDEVersions();
		sProjectIDE = m_clProjectSettings.getTargetToolchain();
		bUnderRoot = m_clProjectSettings.isGeneratingUnderRoot();
		bFWDefaultPath = m_clProjectSettings.isDefaultFWLocation();


		boolean allIde=true;




		// This local shadows the mcuFamily field. The boot mode checks below read this local,
		// while fillBootModeComboBox reads the field.
		final String mcuFamily = CodeGenerator.getCubeFWPrefix();
		final String mcuDie = MxSystem.getMxMcu().getDie();
		final String mcuPN = MxSystem.getMxMcu().getName();
		final List<String> cores = MxSystem.getMxMcu().getCores();


		Target=MxSystem.getMxMcu().getName();
		// In IDE mode, outside agnostic mode, slot 0 shows the third-party IDE plugin's name,
		// becomes the target toolchain, and the combo is locked.
		if ((MainPanel.isIdeMode()) && (!MainPanel.isIdeAgnosticMode()))
		{

			toolchainItems[0] = new ProjectItemForCombo(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName());	
			m_clProjectToolChainComboBox.removeItemAt(0);
			m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[0], 0);
			m_clProjectToolChainComboBox.setSelectedIndex(0);
			m_clProjectSettings.setTargetToolchain(toolchainItems[0].toString());
			// grey the combo
			m_clProjectToolChainComboBox.setEnabled(false);
			// decoched forces the under-root box off regardless of the toolchain default.
			if (!decoched)
			{
				m_clUnderRootCheckBox.setSelected(m_clToolchainGenerator.isUnderRootDefaultMode (m_clProjectSettings.getTargetToolchain()));
			}
			else
			{
				m_clUnderRootCheckBox.setSelected(false);
			}
		}
		else if(!MxSystem.getMxMcu().getDie().equals("DIE501") && !CodeGenerator.getCubeFWPrefix().equals("STM32MP2"))
		{	
			// With a new toolchain name, the array gets one extra slot so that name can sit at
			// index 2. With size 4 the result is [p0, p1, new, p2, p3]. This needs size of at
			// least 4, because slot 4 is read below.
			if (!new_TC_name().isEmpty()){


				final boolean isTargetSupported = this.m_clToolchainGenerator.isTargetSupported(Target);

				final int size = this.ToolchaiService.getToolchainNumber();
				toolchainItems = new Object [size+1];
				final Object[] toolchainItemsprov = new Object [size];

				boolean isDualCoreSupported = true;
				boolean istrustzoneenabled = true;

				for(int i = 0 ;i< size ;i++) {
					final boolean isMcuNotSupported = !((toolchain)this.ToolchaiService.getLisToolchain().get(i)).isSupportedFamilie(mcuFamily);
					final boolean isDieSupported = !((toolchain)this.ToolchaiService.getLisToolchain().get(i)).isSupportedDie(mcuDie);
					final boolean isPNSupported = !((toolchain)this.ToolchaiService.getLisToolchain().get(i)).isSupportedPN(mcuPN);

					if(cores.size()>1)
						isDualCoreSupported = (((toolchain)this.ToolchaiService.getLisToolchain().get(i)).isIsDualCore()== cores.size()>1);


					if((MxSystem.getMxMcu().getTrustZoneEnable()) &&((((toolchain)this.ToolchaiService.getLisToolchain().get(i)).getToulchain().equals("Makefile")) ||(((toolchain)this.ToolchaiService.getLisToolchain().get(i)).getToulchain().equals("CMake"))))
					{
						istrustzoneenabled = false;
					}	
					final String toulchain = ((toolchain)this.ToolchaiService.getLisToolchain().get(i)).getToulchain();


					final boolean z = isMcuNotSupported && isDieSupported && isPNSupported ;
					toolchainItemsprov[i] = new ProjectItemForCombo(toulchain, z);

				}

				// the new toolchain is inserted at position 2, the following ones are shifted by one
				for(int i = 0; i < toolchainItems.length ; i++) {
					if(i==2) {
						toolchainItems[i] =  new ProjectItemForCombo(new_nameToolchain, isTargetSupported) ;
						toolchainItems[i+1] =  toolchainItemsprov[i] ;
					}
					else if(i>2) {
						toolchainItems[i] =  toolchainItemsprov[i-1] ;
					}
					else {
						toolchainItems[i] =  toolchainItemsprov[i] ;
					}
				}

				// toolchainChange is false only while the combo entries are being replaced.
				toolchainChange = false;
				// Each slot is removed and then reinserted at the same index, so the combo must
				// already hold at least four items, or removeItemAt throws. The fifth slot may not
				// exist yet, so it is removed only when present and always inserted.
				m_clProjectToolChainComboBox.removeItemAt(0);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[0], 0);
				m_clProjectToolChainComboBox.removeItemAt(1);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[1], 1);
				m_clProjectToolChainComboBox.removeItemAt(2);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[2], 2);
				m_clProjectToolChainComboBox.removeItemAt(3);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[3], 3);

				if (m_clProjectToolChainComboBox.getItemCount()>=5)
				{
					m_clProjectToolChainComboBox.removeItemAt(4);
				}
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[4], 4);
				toolchainChange = true;
			}
			else {

				final int size = this.ToolchaiService.getToolchainNumber();
				toolchainItems = new Object [size];
				boolean isDualCoreSupported = true;

				for(int i = 0 ;i< size ;i++){

					final boolean isMcuNotSupported = !((toolchain)this.ToolchaiService.getLisToolchain().get(i)).isSupportedFamilie(mcuFamily);
					final boolean isDieSupported = !((toolchain)this.ToolchaiService.getLisToolchain().get(i)).isSupportedDie(mcuDie);
					final boolean isPNSupported = !((toolchain)this.ToolchaiService.getLisToolchain().get(i)).isSupportedPN(mcuPN);

					if(cores.size()>1)
						isDualCoreSupported = (((toolchain)this.ToolchaiService.getLisToolchain().get(i)).isIsDualCore()== cores.size()>1);

					toolchainItems[i] = new ProjectItemForCombo(((toolchain)this.ToolchaiService.getLisToolchain().get(i)).getToulchain(),isMcuNotSupported && isDieSupported && isPNSupported && isDualCoreSupported);
				}

				// Only the first three slots are replaced here, so both the service list and the
				// combo need at least three entries.
				toolchainChange = false;
				m_clProjectToolChainComboBox.removeItemAt(0);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[0], 0);
				m_clProjectToolChainComboBox.removeItemAt(1);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[1], 1);
				m_clProjectToolChainComboBox.removeItemAt(2);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[2], 2);
				toolchainChange = true;
			}


			int i=0;
			if(sProjectIDE.equals("")) {
				m_clProjectToolChainComboBox.setSelectedIndex(0);
			}
			// The settings list is assumed to follow the combo order, since i is used as a combo
			// index. When several names are contained in sProjectIDE, the last match wins.
			for (final String sName : sToolchainNameListCte)
			{
				final Object item ;
				// allIde is always true here, so every name gets the one-argument item.
				if(allIde)
					item = new ProjectItemForCombo (sName);
				else {
					if (sName.equals("Makefile") && sName.equals("CMake") && sName.contains("gpdsc")) {
						item = new ProjectItemForCombo (sName, false);
					} else {
						item = new ProjectItemForCombo (sName);
					}
				}
				if(i<toolchainItems.length) {
					toolchainItems[i] = item;
				}
				if (sProjectIDE.contains(sName))
					m_clProjectToolChainComboBox.setSelectedIndex(i);
				i++;
			} 

			String version;

			if(comboToolcahinVersion.getSelectedItem() == null) {
				version ="";
			}
			else {
				// The leading space lets the version be appended to a combo entry and compared
				// with the stored toolchain, which split(" ")[0] reduces to its name. For example,
				// "EWARM V9.20" becomes "EWARM".
				version = " "+comboToolcahinVersion.getSelectedItem().toString();
			}
			final String str = m_clProjectSettings.getToolchainVersion();
			int j =0 ;
			int index = 0;

			// A null result leaves index at 0.
			if( this.ToolchaiService.getLesSupportedVersion(m_clProjectSettings.getTargetToolchain().split(" ")[0]) != null) {
				SupportedToolchainVersion = this.ToolchaiService.getLesSupportedVersion(m_clProjectSettings.getTargetToolchain().split(" ")[0]);

				// j tracks the position in the version combo. Each listed version that supports
				// the family moves later positions back by one. For [V8.50 (family), V9.50] with
				// str V9.50, j goes -1, then 0, and index is 0. If str is itself a listed family
				// version, index becomes -1.
				for(final version version1 : SupportedToolchainVersion){
					if(version1.getFamilies().contains(mcuFamily)){
						if((version1.getVersionName().equals("V8.50")) || (version1.getVersionName().equals("V9.20")) || (version1.getVersionName().equals("V9.30"))|| (version1.getVersionName().equals("V9.40"))|| (version1.getVersionName().equals("V5.32"))|| (version1.getVersionName().equals("V5.37"))|| (version1.getVersionName().equals("V5.39"))){
							j = j-1;
						}
					}
					if(version1.getVersionName().equals(str)) {
						index = j;
					}
					j++;
				}
			}


			if((comboToolcahinVersion.getSelectedItem()!= null)) {
				comboToolcahinVersion.setSelectedIndex(index);
			}

			// When the selected entry's name differs from the stored toolchain, search for the
			// entry whose name plus version equals it exactly. If none matches, fall back to the
			// first entry.
			if( (m_clProjectToolChainComboBox.getSelectedItem() != null) && (!m_clProjectToolChainComboBox.getSelectedItem().toString().equals(m_clProjectSettings.getTargetToolchain().split(" ")[0]))) {

				sProjectIDE = m_clProjectSettings.getTargetToolchain();
				while (!bFound && (iIndex < m_clProjectToolChainComboBox.getItemCount()))
				{
					bFound = (sProjectIDE.equals( m_clProjectToolChainComboBox.getItemAt(iIndex).toString() + version));
					if (!bFound)
						iIndex ++;
				}
				if (!bFound)
					iIndex = 0;
				m_clProjectToolChainComboBox.setSelectedIndex(iIndex);
			}
		}

		else{
			toolchainItems[0] = new ProjectItemForCombo(new_TC_name());
			m_clProjectToolChainComboBox.removeItemAt(0);
			m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo)toolchainItems[0], 0);
			m_clProjectToolChainComboBox.setSelectedIndex(0);
			m_clProjectSettings.setTargetToolchain(toolchainItems[0].toString());
			m_clProjectToolChainComboBox.setEnabled(false);
		}

		String  isunderRoot_s = "false";
		// The combo must have a selection here, or toString throws.
		final String sIde = m_clProjectToolChainComboBox.getSelectedItem().toString();

		if((sIde.contains("SW4STM32")) || (sIde.contains("TrueSTUDIO")) || (sIde.contains("EWARM")) || (sIde.contains("MDK-ARM")) || (sIde.contains("Makefile")) || (sIde.contains("CMake")) || (sIde.contains("Other Toolchains (GPDSC)")))
		{
			isunderRoot_s = "false";
		}
		else {	
			isunderRoot_s = "true";
		}


		// Under-root default mode only ever turns the flag on here. It is never cleared at this
		// point.
		if (m_clToolchainGenerator.isUnderRootDefaultMode(sIde) && !decoched)
			m_clProjectSettings.setGeneratingUnderRoot(true);
		if ((sIde.startsWith ("TrueSTUDIO")) || (sIde.startsWith ("SW4STM32")) || (m_clToolchainGenerator.isRootSelectionSupported(sIde) && m_clToolchainGenerator.isUnderRootDefaultMode(sIde) && !decoched)) 
		{
			m_clUnderRootCheckBox.setEnabled(true);
			m_clUnderRootCheckBox.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
		}
		else
		{
			if (!m_clToolchainGenerator.isRootSelectionSupported(sIde) && (m_clToolchainGenerator.isUnderRootDefaultMode(sIde)) && !decoched)
			{ 
				m_clUnderRootCheckBox.setEnabled(false);
				m_clUnderRootCheckBox.setSelected(true);
				m_clProjectSettings.setGeneratingUnderRoot(true);
			}
			else if (m_clToolchainGenerator.isRootSelectionSupported(sIde) && (m_clToolchainGenerator.isUnderRootDefaultMode(sIde)) && (decoched))
			{
				m_clUnderRootCheckBox.setEnabled(true);
				m_clUnderRootCheckBox.setSelected(false);
				m_clProjectSettings.setGeneratingUnderRoot(false);
				// New STM32MP13 or STM32MP2 projects stay under root even when decoched is set.
				if( (CodeGenerator.getCubeFWPrefix().equals("STM32MP13") || CodeGenerator.getCubeFWPrefix().equals("STM32MP2")) && !m_clProjectSettings.isProjectLoaded()) {
					m_clUnderRootCheckBox.setSelected(true);
					m_clProjectSettings.setGeneratingUnderRoot(true);
				}
			}

			else
			{
				m_clUnderRootCheckBox.setEnabled(false);
				m_clUnderRootCheckBox.setSelected(false);
				if (MainPanel.isIdeMode())
					m_clUnderRootCheckBox.setSelected(
							m_clToolchainGenerator.isUnderRootDefaultMode (sIde));
			}
		}

		// Only a new, editable project that is neither imported nor loaded gets full choice lists.
		// Otherwise the combos are reduced to the saved values.
		if((m_bProjectNameEditable) && !m_clProjectSettings.isImportProjectSetting() && !m_clProjectSettings.isM_bLoadProjectDone()) {


			if(CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32H7")) {
				m_clBootModeComboBox.setEnabled(false);
				m_clBootModeLabel.setEnabled(false);
			}
			else if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32WL")){
				m_clBootModeComboBox.setEnabled(true);
				m_clBootModeLabel.setEnabled(true);
			}

			m_clBootModeComboBox.removeAllItems();
			fillBootModeComboBox();
			m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());

			m_clMainLocationComboBox.removeAllItems();
			m_clMainLocationComboBox.addItem("Advanced");
			m_clMainLocationComboBox.addItem("Basic");

		}
		else {
			m_clMainLocationComboBox.removeAllItems();
			// Order matters here. Replacing "Src" first would turn "Core/Src" into "Core/Basic".
			// So "Core/Src" maps to "Advanced" and "Src" maps to "Basic".
			m_clMainLocationComboBox.addItem(m_clProjectSettings.getM_mainLocation().replace("Core/Src", "Advanced").replace("Src", "Basic"));

			if(m_clProjectSettings.isFirstSave() && !m_clProjectSettings.isM_bLoadProjectDone()){
				m_clBootModeComboBox.removeAllItems();
				m_clBootModeComboBox.setEditable(true);
				fillBootModeComboBox();
				m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());
			}
			else {
				m_clBootModeComboBox.removeAllItems();
				m_clBootModeComboBox.addItem(m_clProjectSettings.getM_bootModeText());
				m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());
				// After the first save or a load, boot mode is shown read-only with its saved
				// text.
				m_clBootModeComboBox.setEnabled(false);
			}
		}
	}
	/**
	 * Only STM32H7 and STM32WL get entries. For other families the combo is left empty. This reads
	 * the mcuFamily field, not the local set in updateToolChainSelection.
	 */
	private void fillBootModeComboBox() {
		if(mcuFamily.equals("STM32H7")) {
			m_clBootModeComboBox.addItem("Both CPUs booting at once");
			m_clBootModeComboBox.addItem("CM7 booting, CM4 gated");
			m_clBootModeComboBox.addItem("CM4 booting, CM7 gated");
			m_clBootModeComboBox.addItem("CM7 in D1 booting, CM4 in D2 gated");
			m_clBootModeComboBox.addItem("CM4 in D1 booting, CM7 in D2 gated"); 						
		}
		else if (mcuFamily.equals("STM32WL")) {
			m_clBootModeComboBox.addItem("Release CPU2");
			m_clBootModeComboBox.addItem("None: custom mode");
		}

	}
	/**
	 * Does nothing in IDE mode. A loaded or already saved project lists its saved location first
	 * and offers the other only on first save. Otherwise both are listed, with the saved one
	 * first, and an empty location is treated as "Core/Src".
	 */
	private void updateMainLocation() {

		if(!MainPanel.isIdeMode()) {

			if(((m_clProjectSettings.isProjectLoaded() && !m_clProjectSettings.isIsBoardLoaded())) || (!m_clProjectSettings.isFirstSave() && (!m_bProjectNameEditable || m_clProjectSettings.isImportProjectSetting())) ) {

				m_clMainLocationComboBox.removeAllItems();
				if(m_clProjectSettings.getM_mainLocation().equals("Src")){
					m_clMainLocationComboBox.addItem("Basic");
					if(m_clProjectSettings.isFirstSave())
						m_clMainLocationComboBox.addItem("Advanced");
				}
				else {
					m_clMainLocationComboBox.addItem("Advanced");
					if(m_clProjectSettings.isFirstSave()) 
						m_clMainLocationComboBox.addItem("Basic");

				}

			}
			else {

				m_clMainLocationComboBox.removeAllItems(); 
				if(m_clProjectSettings.getM_mainLocation().equals("Core/Src") || m_clProjectSettings.getM_mainLocation().isEmpty()) {
					m_clMainLocationComboBox.addItem("Advanced");
					m_clMainLocationComboBox.addItem("Basic");					 
				}
				else {
					m_clMainLocationComboBox.addItem("Basic");	
					m_clMainLocationComboBox.addItem("Advanced");					 
				}
			}

		} 
	}

}
