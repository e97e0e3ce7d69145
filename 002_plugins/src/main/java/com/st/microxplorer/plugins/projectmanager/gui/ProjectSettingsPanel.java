/*
 * Builds and drives the project settings panel: a left-placed tab pane holding the Project, Code
 * Generator and Advanced Settings tabs, an optional LPBAM tab and an optional boot path tab. Every
 * tab reads and writes the same ProjectSettings given to the constructor. showDialog and
 * UpdateDialog reload each tab from those settings. They then add or remove the Advanced Settings
 * and boot path tabs according to the current MCU. On "Ok", actionPerformed saves the tabs one
 * after another and stops at the first refusal, registers the project with the file manager plugin
 * and puts the project name into the external destination folder.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuChangeEvents;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.stobjects.STTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.xml.sax.SAXException;

/**
 * Project Management main JPanel
 */


public class ProjectSettingsPanel extends JPanel implements GuiConstants, McuChangeEvents, EngineConstants, ActionListener{

	private static final long serialVersionUID = -7303952348368765730L;
	private static final String TitleWindowsCte = "Project Settings";
	private static final String Menu_GenCodeCte = "Generate Code";

	/**
	 * Parent window: outside Eclipse its width sets the panel's preferred width, and it is passed
	 * to the CodeGenSorting and CodeGenLPBAM tabs.
	 */
	private java.awt.Frame m_clParentFrame; 

	/**
	 * Tab pane holding every visible tab; it is also handed to BootPathSettingsTab, which can
	 * therefore act on the pane itself.
	 */
	private javax.swing.JTabbedPane m_clTabPanel;

	/**------------------------------------------------------------------------**
	 **                       Window graphical fields                          **
	 **------------------------------------------------------------------------**/
	private JButton m_clOkButton;
	private JButton m_clCancelButton;
	@SuppressWarnings("unused")
	private JButton m_clGenerateCodeButton;

	private ProjectChoiceTab m_clProjectChoiceDisplay; 
	private CodeGenChoiceTab m_clCodeGenChoiceDisplay;
	/**
	 * Refreshed in showDialog and UpdateDialog and saved on Ok, like the visible tabs.
	 */
	private ToolchainChoiceTab m_clToolChainChoiceDisplay;
	private BootPathSettingsTab m_clBootPathSettingsDisplay;

	private STScrollPane mainScrollPanel;
	private STScrollPane m_clProjectChoiceDisplay_scroll; 
	private STScrollPane m_clCodeGenChoiceDisplay_scroll;
	private STScrollPane m_clToolChainChoiceDisplay_scroll;
	/**
	 * Boot path tab inside its scroll pane; the tab pane holds this wrapper, so the boot path tab
	 * is removed by passing the wrapper, not the tab.
	 */
	private STScrollPane m_clBootPathSettingsDisplay_scroll;


	/**------------------------------------------------------------------------**
	 **                          Specific attributes                           **
	 **------------------------------------------------------------------------**/
	private ProjectSettings m_clProjectSettings;
	private PluginView m_clUpdater;

	/**
	 * Advanced Settings tab, added to the pane without a scroll pane, so the tab-change listener
	 * can compare the selected component with it directly.
	 */
	private CodeGenSorting m_clCodeGenSortingDisplay;

	/**
	 * Replaced by a new instance each time showLPBAMTab finds an LPBAM configuration.
	 */
	private CodeGenLPBAM m_clCodeGenLPBAMDisplay;

	/**
	 * True while the boot path tab is in the pane. It decides whether showDialog and UpdateDialog
	 * build a new boot path tab or refresh the existing one.
	 */
	private boolean b_BootPathShow = false;
	
	/**
	 * These three values are only stored and returned through their setters and getters; no other
	 * method here reads them.
	 */
	private String currentFileName;
	private String currentFilePath;
	private String currentToolChainPath;


	/**------------------------------------------------------------------------**
	 **                               Constructor                              **
	 **------------------------------------------------------------------------**/
	/**
	 * Create a ProjectSettingsPanel view
	 *
	 * @param clParentFrame
	 * @param clProjectSettings
	 * @param clUpdater
	 * @throws IOException 
	 */
	public ProjectSettingsPanel( java.awt.Frame clParentFrame, 
			ProjectSettings clProjectSettings,
			PluginView clUpdater
			) throws IOException, Exception{
		// Must be assigned before defineWindowsFields, because the tab constructors receive the
		// settings and the updater, and the preferred width reads the parent frame.
		m_clParentFrame = clParentFrame;
		m_clProjectSettings = clProjectSettings;
		m_clUpdater = clUpdater;

		/**---------------------------**
		 **      Fields Definition    **
		 **---------------------------**/
		defineWindowsFields();
	}

	/**------------------------------------------------------------------------**
	 **                                Methods                                 **
	 **------------------------------------------------------------------------**/
	/**
	 * Getter on the associated ProjectSettings
	 * @return The current ProjectSettings
	 */
	public ProjectSettings getProjectSettings() {
		return m_clProjectSettings;
	}

	/**
	 * Show the Project Settings Dialog
	 * @throws IOException 
	 * @throws ClassNotFoundException 
	 * @throws SAXException 
	 * @throws Exception 
	 */
	public void showDialog(boolean bSaveAs) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, SAXException, Exception{
		// Reloads each tab from the shared settings. The project tab is always asked for a full
		// update here (second argument true), whereas UpdateDialog passes its caller's choice.
		m_clCodeGenChoiceDisplay.updateSettings(bSaveAs);
		// Cube context selects which project-tab refresh runs; the same test later decides whether
		// the Advanced Settings tab stays.
		if(MxSystem.getMxMcu().isContainingCubeContext()) {
			m_clProjectChoiceDisplay.updateSettings(bSaveAs,true);
		}
		else {
			m_clProjectChoiceDisplay.updateNonCubeSettings(bSaveAs,true);
		}
		m_clToolChainChoiceDisplay.updateSettings(bSaveAs);
		m_clCodeGenSortingDisplay.updateSettings(bSaveAs);
		// updateDisplay runs after updateSettings, so it works on the settings just reloaded.
		m_clCodeGenSortingDisplay.updateDisplay();
		this.setVisible(true);
		// check if the Advanced Settings tab exists
		boolean tabFound = false;
		int tabId=0;	
		// The search goes by title because removeTabAt needs a position; for example, tabs
		// Project, Code Generator, Advanced Settings give tabId 2.
		for(int i = 0; i<m_clTabPanel.getTabCount();i++) {
			if(m_clTabPanel.getTitleAt(i).equals("Advanced Settings")) {
				tabFound = true;
				tabId=i;
				break;
			}
		}
		// With a cube context, a missing Advanced Settings tab is appended at the end, after any
		// LPBAM or boot path tab. Without one, it is removed.
		if(MxSystem.getMxMcu().isContainingCubeContext()){
			if (!tabFound) {
				m_clTabPanel.addTab("Advanced Settings", m_clCodeGenSortingDisplay);
			}
		}
		else {
			if (tabFound) {
				m_clTabPanel.removeTabAt(tabId);
			}
		}

		// Unlike UpdateDialog, showDialog leaves the LPBAM tab as it is. The existing boot path
		// tab is refreshed with false here.
		if(MxSystem.getMxMcu().getBootPathAvailable()) {

			if (!b_BootPathShow) {
				buildBootPathTab();
			}else {
				m_clBootPathSettingsDisplay.updateSettings(false);
			}

		} else {
			m_clTabPanel.remove(m_clBootPathSettingsDisplay_scroll);
			b_BootPathShow = false;
		}

	}

	/**
	 * Event Handling method
	 */
	@Override
	public void actionPerformed(ActionEvent clActionEvent) {
		String sActionName = clActionEvent.getActionCommand();
		// The command strings "Ok" and "Cancel" must match the action commands set on the buttons
		// in defineWindowsLayoutFields. Ok hides the panel once the project is saved; Cancel always does.
		if(sActionName.equals("Ok")){
			// Ok button has been pressed 
			// check which IDE is selected
			if(!m_clProjectSettings.isSaveAsAction()){
				// Outside save-as, a refused IDE switch returns before any save, so nothing is
				// written and the panel stays visible.
				if(!m_clProjectChoiceDisplay.checkSwitchIDE()){
					return;
				}
			}
			// save all values
			boolean bSaveOk = m_clProjectChoiceDisplay.save(true, false);	
			if(bSaveOk){
				bSaveOk = m_clCodeGenChoiceDisplay.save();	
			}
			if(bSaveOk){
				bSaveOk = m_clCodeGenSortingDisplay.save();	
			}
			if(bSaveOk){
				bSaveOk = m_clToolChainChoiceDisplay.save();
			}
			//register the project to filemanager
			if(bSaveOk){
				// With no file manager plugin the registration is skipped, but the panel can still
				// close.
				PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
				if (clFileManager != null) {
					// Parameter order passed to the task: project file name first, then full file
					// name.
					List<String> sParamList = new ArrayList<String>();
					sParamList.add(m_clProjectSettings.getProjectFileName());
					sParamList.add(m_clProjectSettings.getProjectFullFileName());		
					// Task 4 is used only for a first project name outside save-as; every other
					// case uses task 5.
					if(m_clProjectSettings.isFirstGetProjectName()
							&& !m_clProjectSettings.isSaveAsAction()) {
						clFileManager.getSpecificTask(4, sParamList);
					}else {
						clFileManager.getSpecificTask(5, sParamList);
					}
				}
			}
			// changes the destination folder by the new project path
			if (bSaveOk  && CodeGenerator.sExternalDestinationFolder != null &&
					CodeGenerator.sExternalDestinationFolder.contains("<<Project Name>>")) {

				// Every occurrence is replaced. For example, "out/<<Project Name>>/src" with
				// project "Demo" becomes "out/Demo/src". Once the placeholder is gone, later Ok
				// presses leave the folder unchanged.
				String destinationDirectory = CodeGenerator.sExternalDestinationFolder.replace("<<Project Name>>", m_clProjectChoiceDisplay.getProjectName());
				CodeGenerator.setsExternalDestinationFolder(destinationDirectory);
			}
			// A refused save keeps the panel, and the dialog holding it, open for a correction.
			if (bSaveOk) {
				this.setVisible(false);
			}
		}
		if(sActionName.equals("Cancel")){
			// Cancel button has been pressed 
			m_clCodeGenSortingDisplay.cancel();
			this.setVisible(false);
		}
	}

	/**
	 * update the current panel components 
	 * @param bSaveAs 
	 * @param updateAll 
	 * @throws Exception 
	 * @throws SAXException 
	 * @throws ClassNotFoundException 
	 * @throws NoSuchMethodException 
	 */
	public void UpdateDialog(boolean bSaveAs, boolean updateAll) throws InstantiationException, SecurityException, InvocationTargetException, IllegalArgumentException, IllegalAccessException, IOException, ClassNotFoundException, NoSuchMethodException, SAXException, Exception {
		// Same refresh as showDialog, except that updateAll comes from the caller, the LPBAM tab
		// is rebuilt and the Advanced Settings tab is not added or removed.
		if(MxSystem.getMxMcu().isContainingCubeContext()) {
			m_clProjectChoiceDisplay.updateSettings(bSaveAs,updateAll);
		}
		else {
			m_clProjectChoiceDisplay.updateNonCubeSettings(bSaveAs,updateAll);
		}
		m_clCodeGenChoiceDisplay.updateSettings(bSaveAs);
		m_clToolChainChoiceDisplay.updateSettings(bSaveAs);
		m_clCodeGenSortingDisplay.updateSettings(bSaveAs);
		m_clCodeGenSortingDisplay.updateDisplay();
		showLPBAMTab();
		if(MxSystem.getMxMcu().getBootPathAvailable()) {
			if (!b_BootPathShow) {
				buildBootPathTab();
			}
			else {
				// The existing boot path tab receives the caller's updateAll, where showDialog
				// passes false.
				m_clBootPathSettingsDisplay.updateSettings(updateAll);
			}
		} else {
			m_clTabPanel.remove(m_clBootPathSettingsDisplay_scroll);
			b_BootPathShow = false;
		}
	}
	/**
	 * Fields definition (no display)
	 * @throws IOException 
	 * @throws Exception 
	 */
	private void defineWindowsFields() throws IOException, Exception{
		/**------------------------**
		 **   Panel Configuration  **
		 **------------------------**/
		if(MainPanel.IsUsedInEclipse()){
			// In Eclipse the width is a fixed 1200 scaled by STGuiConst.resizeInt; otherwise it
			// follows the parent frame. The height is ProjectSettings_Height in both cases.
			this.setPreferredSize(new java.awt.Dimension(STGuiConst.resizeInt(1200.0), ProjectSettings_Height));
		}else {
			this.setPreferredSize(new java.awt.Dimension(m_clParentFrame.getWidth(), ProjectSettings_Height));
		}
		this.setBackground(STGraphicChart.LightBlue.getColor());
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder());

		m_clTabPanel = new STTabbedPane();
		m_clTabPanel.setFont(STFonts.getFONT_LARGE_REGULAR());
		m_clTabPanel.setTabPlacement(JTabbedPane.LEFT);
		this.add(m_clTabPanel,BorderLayout.CENTER);

		m_clProjectChoiceDisplay = new ProjectChoiceTab(this, m_clProjectSettings, m_clUpdater);
		m_clProjectChoiceDisplay.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clProjectChoiceDisplay.setBorder(BorderFactory.createEmptyBorder());
		m_clProjectChoiceDisplay_scroll = new STScrollPane(m_clProjectChoiceDisplay);
		m_clTabPanel.addTab("Project",m_clProjectChoiceDisplay_scroll);
		// Outside IDE mode this label replaces the header of tab 0; index 0 is the Project tab
		// because it is added first.
		JLabel labelProjectCte = new JLabel("Project", SwingConstants.CENTER);
		labelProjectCte.setForeground(Color.WHITE);
		labelProjectCte.setFont(STFonts.getFONT_LARGE_REGULAR());
		labelProjectCte.setPreferredSize(new Dimension(250, 300));
		if(!MainPanel.isIdeMode()) 
			m_clTabPanel.setTabComponentAt(0, labelProjectCte);

		// Receives the project tab, so the project tab must be created before it.
		m_clCodeGenChoiceDisplay = new CodeGenChoiceTab(m_clProjectSettings, m_clProjectChoiceDisplay);
		m_clCodeGenChoiceDisplay.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clCodeGenChoiceDisplay_scroll = new STScrollPane(m_clCodeGenChoiceDisplay);
		m_clTabPanel.addTab("Code Generator",m_clCodeGenChoiceDisplay_scroll);
		// The Advanced Settings tab is identified by its component, whatever its position.
		// The toolchain tab is created but never added to the pane.
		m_clTabPanel.addChangeListener(new ChangeListener (){
			@Override
			public void stateChanged(ChangeEvent e) {
				if(m_clTabPanel.getSelectedComponent() == m_clCodeGenSortingDisplay){
					m_clCodeGenSortingDisplay.addFunction(true);
				}
			}
		});
		
		m_clToolChainChoiceDisplay = new ToolchainChoiceTab(m_clProjectSettings);

		m_clCodeGenSortingDisplay = new CodeGenSorting(m_clParentFrame, m_clProjectSettings);
		m_clCodeGenSortingDisplay.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clTabPanel.addTab("Advanced Settings",m_clCodeGenSortingDisplay);

		// Initial tab order: Project, Code Generator, Advanced Settings, then LPBAM Settings when
		// a configuration exists, then the boot path tab when the MCU offers boot paths.
		showLPBAMTab();
		buildBootPathTab();

	}
	/**
	 * Create the LPBAM configuration tab
	 */
	private void showLPBAMTab() {
		// LPBAM Tab
		m_clTabPanel.remove(m_clCodeGenLPBAMDisplay);//remove if needed
		// A fresh CodeGenLPBAM is built on every call, so no state of the previous instance
		// carries over.
		if(CodeGenerator.isLPBAMCOnfigExists("")){
			m_clCodeGenLPBAMDisplay = new CodeGenLPBAM(m_clParentFrame);
			m_clCodeGenLPBAMDisplay.setBackground(STGraphicChart.WhiteBG.getColor());
			m_clTabPanel.addTab("LPBAM Settings",m_clCodeGenLPBAMDisplay);
		}
	}

	/**
	 * Removes any current boot path tab, then, when the MCU offers boot paths, builds a new one
	 * and appends it last. This is the only place that sets b_BootPathShow to true; if boot paths
	 * are unavailable it leaves the flag unchanged, and callers clear it themselves.
	 */
	private void buildBootPathTab() {
		m_clTabPanel.remove(m_clBootPathSettingsDisplay_scroll);//remove if needed

		if (MxSystem.getMxMcu().getBootPathAvailable()) {
			b_BootPathShow = true;
			m_clBootPathSettingsDisplay = new BootPathSettingsTab(
					m_clProjectSettings,
					m_clProjectChoiceDisplay,
					m_clUpdater,
					m_clTabPanel);
			m_clBootPathSettingsDisplay.setBackground(STGraphicChart.WhiteBG.getColor());

			m_clBootPathSettingsDisplay.setBorder(BorderFactory.createEmptyBorder());
			m_clBootPathSettingsDisplay_scroll = new STScrollPane(m_clBootPathSettingsDisplay);
			// The HTML title splits the tab label over two lines.
			m_clTabPanel.addTab("<HTML> <CENTER> <CENTER> Boot Path </CENTER> <BR /> and Debug Authentication </CENTER></HTML>",m_clBootPathSettingsDisplay_scroll);
			// The project tab keeps a reference to the boot path tab; it has to be reset on every
			// rebuild or it would keep pointing at the discarded instance.
			m_clProjectChoiceDisplay.setBootPathSettingsTab(m_clBootPathSettingsDisplay);
		}
	}

	/**
	 * Needs a boot path tab to have been built, since it calls reset on it first. The memory map
	 * service is used only when the MCU provides one.
	 */
	public void resetBootPathTab() {
		// Reset the Boot Path Tab

		m_clBootPathSettingsDisplay.reset();

		// Rebuild the Memory region in the MMT

		Mcu lMcu = MxSystem.getMxMcu();

		IMemoryMapService lMMService = lMcu.getMemoryMapService();
		if (lMMService != null) {

			m_clBootPathSettingsDisplay.buildAppRegsForMMT(false);
			// if there are app regions present, activate the MMT
			if (lMMService.getAppRegionList().isEmpty() == false) {
				// The memory map is activated, and the boot path service notified, only when
				// application regions exist after the rebuild.
				lMMService.MMTActivated();
				((BootPathService)lMcu.getBootPathService()).bootPathToMMTNotification();
			}

		}
	}

	public CodeGenChoiceTab getCodeGenChoiceDisplay(){
		return m_clCodeGenChoiceDisplay;
	}

	public ProjectChoiceTab getProjectChoiceDisplay(){
		return m_clProjectChoiceDisplay;
	}

	public ToolchainChoiceTab getToolChainChoiceDisplay(){
		return m_clToolChainChoiceDisplay;
	}
	public void setCurrentFileName(String name){
		this.currentFileName = name;
		// The name is also passed to the project tab through its setName.
		m_clProjectChoiceDisplay.setName(name);
	}

	/**
	 * @return the m_clCodeGenSortingDisplay
	 */
	public CodeGenSorting getCodeGenSortingDisplay() {
		return m_clCodeGenSortingDisplay;
	}

	public BootPathSettingsTab getBootPathSettingsTabDisplay() {
		return m_clBootPathSettingsDisplay;
	}

	/**
	 * @param currentFilePath the currentFilePath to set
	 */
	public void setCurrentFilePath(String currentFilePath) {
		this.currentFilePath = currentFilePath;
	}

	/**
	 * @param currentToolChainPath the currentToolChainPath to set
	 */
	public void setCurrentToolChainPath(String currentToolChainPath) {
		this.currentToolChainPath = currentToolChainPath;
	}
	/**
	 * @return the currentFileName
	 */
	public String getCurrentFileName() {
		return currentFileName;
	}
	/**
	 * @return the currentFilePath
	 */
	public String getCurrentFilePath() {
		return currentFilePath;
	}
	/**
	 * @return the currentToolChainPath
	 */
	public String getCurrentToolChainPath() {
		return currentToolChainPath;
	}

	/**
	 * Windows Layout Fields 
	 */
	private void defineWindowsLayoutFields(){
		// Ok/Cancel button panel 
		javax.swing.JPanel clSouthPanel = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));


		// One row with two equal cells, so Ok and Cancel get the same width; the gaps come from
		// Button_SeparatorCte and Border_VMarginCte.
		javax.swing.JPanel clButtonPanel = new javax.swing.JPanel(new java.awt.GridLayout(1, 2, Button_SeparatorCte,Border_VMarginCte));
		clSouthPanel.add(clButtonPanel);

		// Ok Button
		m_clOkButton = new JButton();
		m_clOkButton.setText("Ok");
		m_clOkButton.setActionCommand("Ok");
		m_clOkButton.addActionListener(this);		
		m_clOkButton.setSize(Button_WidthCte,Button_HeightCte);
		clButtonPanel.add(m_clOkButton);

		// Cancel Button
		m_clCancelButton = new JButton();
		m_clCancelButton.setText("Cancel");
		m_clCancelButton.setActionCommand("Cancel");
		m_clCancelButton.addActionListener(this);		
		m_clCancelButton.setSize(Button_WidthCte,Button_HeightCte);
		clButtonPanel.add(m_clCancelButton);
	}

	/**
	 * @return the tabPanel
	 */
	public JTabbedPane getM_clTabPanel() {
		// Returns the live tab pane, so a caller's change takes effect in this panel at once.
		return m_clTabPanel;
	}


}
