package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;
import com.st.microxplorer.plugins.projectmanager.util.APIToolchain;
import com.st.microxplorer.plugins.projectmanager.util.toolchain;
import com.st.microxplorer.plugins.projectmanager.util.version;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import convertor.Convertor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProjectChoiceTab extends JPanel implements GuiConstants , EngineConstants , ActionListener, FocusListener, PropertyChangeListener{


    static final Logger log = LogManager.getLogger(ProjectChoiceTab.class
	    .getName());	
    /**
     * Cleared while the version combo is being refilled so its item listener ignores those
     * changes.
     */
    private boolean isChanged = true;
    private String currentVersionSelected;
    private JPanel m_clProjectSettingPanel;
    private JPanel bootmodeLine;
    private JLabel  m_clProjectNameLabel;
    private JLabel  m_clProjectLocationLabel;
    private JLabel  m_clProjectFolderLabel;
    private JLabel  m_clMainLocationLabel;
    private JLabel  m_clProjectStructureLabel; 
    private JLabel  m_clProjectToolChainVersionLabel;
    private JLabel  m_clProjectToolChainLabel;
    private JTextField m_clProjectNameText;
    private JTextField m_clProjectLocationText;
    private JTextField m_clProjectFolderText;    
    private JButton     m_clProjectBrowseButton;
    private JRadioButton m_clProjectStructureRadioButton1;
    private JRadioButton m_clProjectStructureRadioButton2;
    private JRadioButton m_clProjectStructureRadioButton3;        
    private JCheckBox   m_clNoMainCheckBox;
    private JCheckBox   m_clProjectToolChainCheckBox;
    private JCheckBox   m_clUnderRootCheckBox;
    private JComboBox<String>  m_clMainLocationComboBox;   
    private JComboBox  m_clProjectToolChainComboBox;
    private JLabel  m_clBootModeLabel;
    private JComboBox  m_clBootModeComboBox;
    private String Target;
    private ProjectSettings m_clProjectSettings;    
    private JButton     m_clAddTC;    
    private ButtonGroup m_clProjectStructureBtnGroup;
    private ProjectStructureSettings ProjectStructureLine1;    
    private String		m_sSeparator;    
    /**
     * Replaced while the panel is built by an array sized to the toolchain count, or to one item
     * in IDE-specific mode.
     */
    private Object[] toolchainItems = new Object[9];    
    /**
     * True after the user unchecks "Generate Under Root". Cleared when the box is checked or
     * another toolchain is selected.
     */
    private boolean decoched = false;
    private ToolchainGenerator m_clToolchainGenerator;
    /**
     * While true, the main location and toolchain listeners skip their settings updates.
     */
    private boolean externalUpdate = false;
    private ProjectSettingsPanel projectSettingsPanel;
    private CodeGenChoiceTab codeGenChoiceDisplay;
    private Convertor projectGenerator;
    private APIToolchain ToolchaiService;
    private JComboBox comboToolcahinVersion;    
    private String ToolTips_UnderRootCheckBoxCte = "Generate code under root. WARNING ! Updating under root option may corrupt your previous generated project if exists";
    private String mcuFamily;

    private int componentHeight; 
    private int buttonWidth;
    private int labelWidth;
    private int boxWidth;
    private int boxWidth2; 
    
   
    /**
     * Builds the rows of the project settings panel and adds them to m_clProjectSettingPanel in
     * display order. The name and location fields, the settings, the toolchain service and the
     * size fields must already be set, because they are used here without being created.
     */
    private void buildProjectSettingPanel() throws IOException,IllegalArgumentException,ReflectiveOperationException{
	String mcuPN = MxSystem.getMxMcu().getName();
	//first line
	JPanel firstLine = new JPanel(new FlowLayout(FlowLayout.LEFT));	
	m_clProjectNameLabel = new JLabel("Project Name");
	m_clProjectNameLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	firstLine.add(m_clProjectNameLabel);
	m_clProjectNameText.setName("Project Name");
	m_clProjectNameText.setPreferredSize(new Dimension(boxWidth2, componentHeight));
	m_clProjectNameText.addKeyListener(clProjectNameKeyListener);
	m_clProjectNameText.addFocusListener(new FocusListener(){

	    @Override
	    public void focusGained(FocusEvent fe) {

	    }


	    @Override
	    public void focusLost(FocusEvent fe) {
		// The name is committed only when the field is editable and its text differs from the
		// stored name. This avoids firing a settings-change event for an unchanged name.
		if ((m_clProjectNameText.isEditable()) && (!m_clProjectSettings.getProjectName().equals(m_clProjectNameText.getText()))) {
		    m_clProjectSettings.setProjectName(m_clProjectNameText.getText());
		    MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
	    }
	});

	firstLine.add(m_clProjectNameText);
	//second line
	bootmodeLine = new JPanel(new FlowLayout(FlowLayout.LEFT));	
	m_clBootModeLabel = new JLabel("Dual Core Boot Mode");
	m_clBootModeLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	bootmodeLine.add(m_clBootModeLabel);

	// Created here so that the IDE-specific path, which does not rebuild it, still has a version
	// combo.
	this.comboToolcahinVersion = new JComboBox<>();
	this.comboToolcahinVersion.setBackground(STGraphicChart.WhiteBG.getColor());
	m_clProjectToolChainComboBox = new JComboBox();
	m_clProjectToolChainComboBox.addFocusListener(this);
	m_clProjectToolChainComboBox.setBackground(STGraphicChart.WhiteBG.getColor());

	m_clBootModeComboBox = new JComboBox();
	fillBootModeComboBox();	
	m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());

	if (CodeGenerator.isMCUDualCore()) {
	    if ((mcuFamily.equals("STM32H7")) || (mcuFamily.equals("STM32WL"))) {
		// Boot mode is stored as "boot" plus the combo index, so the third entry gives "boot2".
		// The listener is added after the initial selection, so that selection does not fire it.
		m_clBootModeComboBox.addItemListener(e -> {
                    int index;
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        // The setting is rewritten and the event fired only when the selected text
                        // differs from the stored one.
                        if (!m_clProjectSettings.getM_bootModeText().equals(m_clBootModeComboBox.getSelectedItem())) {
                            index = m_clBootModeComboBox.getSelectedIndex();
                            String boot_mode = "boot"+index;
                            m_clProjectSettings.setM_bootMode(boot_mode);
                            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
                        }
                    }
                });
	    }    
	} 
	m_clBootModeComboBox.setPreferredSize(new Dimension(boxWidth2, componentHeight));
	bootmodeLine.add(m_clBootModeComboBox);
	//third line
	JPanel thirdLine = new JPanel(new FlowLayout(FlowLayout.LEFT));

	m_clProjectLocationLabel = new JLabel("Project Location");
	m_clProjectLocationLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	thirdLine.add(m_clProjectLocationLabel);

	m_clProjectLocationText.setName("Project Location");
	m_clProjectLocationText.addKeyListener(clProjectLocationKeyListener);
	m_clProjectLocationText.addFocusListener(this);
	m_clProjectLocationText.setPreferredSize(new Dimension(boxWidth, componentHeight));
	thirdLine.add(m_clProjectLocationText); 

	m_clProjectBrowseButton = new JButton();
	m_clProjectBrowseButton.setText("Browse");
	m_clProjectBrowseButton.setActionCommand("Browse");
	m_clProjectBrowseButton.addActionListener(ProjectChoiceTab.this);
	m_clProjectBrowseButton.setPreferredSize(new Dimension(buttonWidth, componentHeight));
	thirdLine.add(m_clProjectBrowseButton);

	//project structure line
	JPanel ProjectStructureLine =  new JPanel(new FlowLayout(FlowLayout.LEFT));
	m_clProjectStructureLabel = new JLabel("Project Structure");
	m_clProjectStructureLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	ProjectStructureLine.add(m_clProjectStructureLabel);

	m_clProjectStructureRadioButton1 = new JRadioButton("Dual Non Secure / Secure",true);
	m_clProjectStructureRadioButton1.addActionListener(ProjectChoiceTab.this);
	m_clProjectStructureRadioButton1.setActionCommand("projStruct_DUAL");
	m_clProjectStructureRadioButton1.setBackground(STGraphicChart.WhiteBG.getColor());
	ProjectStructureLine.add(m_clProjectStructureRadioButton1);

	m_clProjectStructureRadioButton2 = new JRadioButton("Only Secure");
	m_clProjectStructureRadioButton2.addActionListener(ProjectChoiceTab.this);
	m_clProjectStructureRadioButton2.setActionCommand("projStruct_OnlyS");
	m_clProjectStructureRadioButton2.setBackground(STGraphicChart.WhiteBG.getColor());
	ProjectStructureLine.add(m_clProjectStructureRadioButton2);

	m_clProjectStructureRadioButton3 = new JRadioButton("Only Non Secure");
	m_clProjectStructureRadioButton3.addActionListener(ProjectChoiceTab.this);
	m_clProjectStructureRadioButton3.setActionCommand("projStruct_OnlyNS");
	m_clProjectStructureRadioButton3.setBackground(STGraphicChart.WhiteBG.getColor());

	// On STM32H563 and STM32H562 parts the "Only Non Secure" button is not shown. It is still
	// added to the button group below.
	if (!(mcuPN.startsWith("STM32H563") || mcuPN.startsWith("STM32H562")) ){
	    ProjectStructureLine.add(m_clProjectStructureRadioButton3);	
	}


	m_clProjectStructureBtnGroup = new ButtonGroup();
	m_clProjectStructureBtnGroup.add(m_clProjectStructureRadioButton1);
	m_clProjectStructureBtnGroup.add(m_clProjectStructureRadioButton2);
	m_clProjectStructureBtnGroup.add(m_clProjectStructureRadioButton3);



	//fourth Line
	JPanel fourthLine = new JPanel(new FlowLayout(FlowLayout.LEFT));

	m_clMainLocationLabel = new JLabel("Application Structure");
	m_clMainLocationLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	fourthLine.add(m_clMainLocationLabel);

	m_clMainLocationComboBox  = new JComboBox<>();
	m_clMainLocationComboBox.addFocusListener(this);
	m_clMainLocationComboBox.addItemListener(e -> {
            // Selections made while externalUpdate is true do not touch the settings or fire the
            // event.
            if (e.getStateChange() == ItemEvent.SELECTED && !externalUpdate) {
                MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
                m_clProjectSettings.setM_mainLocation(m_clMainLocationComboBox.getSelectedItem().toString());
            }
        });  
	m_clMainLocationComboBox.setPreferredSize(new Dimension(500, componentHeight));
	fourthLine.add(m_clMainLocationComboBox);

	m_clNoMainCheckBox = new JCheckBox();
	m_clNoMainCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
	m_clNoMainCheckBox.setText("Do not generate the main()");
	m_clNoMainCheckBox.setSelected(false);
	m_clNoMainCheckBox.setPreferredSize(new Dimension(300 , componentHeight));
	// The "no main()" option is offered only when the MCU has a Cube context.
	if (MxSystem.getMxMcu().isContainingCubeContext()){
	    fourthLine.add(m_clNoMainCheckBox);
	}

        // fifth line
	JPanel fifthLine = new JPanel(new FlowLayout(FlowLayout.LEFT));

	m_clProjectFolderLabel = new JLabel("Toolchain Folder Location");
	m_clProjectFolderLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	fifthLine.add(m_clProjectFolderLabel);

	m_clProjectFolderText = new JTextField();
	m_clProjectFolderText.setName("Toolchain Folder Location");
	m_clProjectFolderText.addActionListener(ProjectChoiceTab.this);
	m_clProjectFolderText.addFocusListener(this);
	m_clProjectFolderText.setPreferredSize(new Dimension(boxWidth2, componentHeight));
	fifthLine.add(m_clProjectFolderText);

         //sixth line
	JPanel sixthLine = new JPanel(new FlowLayout(FlowLayout.LEFT));


	m_clProjectToolChainLabel = new JLabel("Toolchain / IDE");
	m_clProjectToolChainLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	sixthLine.add(m_clProjectToolChainLabel);

	String mcuDie = MxSystem.getMxMcu().getDie();
	List<String> cores = MxSystem.getMxMcu().getCores();
	Target = MxSystem.getMxMcu().getName();

        // fill the toolchain list; in IDE-specific mode it only holds the third-party IDE
	if (!MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()) {           
            boolean isDualCoreSupported = true;

            int size = ToolchaiService.getToolchainNumber();
            toolchainItems = new Object[size];

            for (int i = 0; i < size; i++) {
                // isDieSupported and isPNSupported hold the negation of their checks, as
                // isMcuNotSupported does. The flag passed below is true only when the toolchain
                // supports none of the family, die and part number. On multi-core parts it must
                // also report dual-core support.
                boolean isMcuNotSupported = !((toolchain) ToolchaiService.getLisToolchain().get(i)).isSupportedFamilie(mcuFamily);
                boolean isDieSupported = !((toolchain) ToolchaiService.getLisToolchain().get(i)).isSupportedDie(mcuDie);
                boolean isPNSupported = !((toolchain) ToolchaiService.getLisToolchain().get(i)).isSupportedPN(mcuPN);
                if (cores.size() > 1) {
                    isDualCoreSupported = ((toolchain) ToolchaiService.getLisToolchain().get(i)).isIsDualCore();

                }
                // isDualCoreSupported is reassigned on every pass only when the part has more than
                // one core. Otherwise it stays true for all toolchains.
                toolchainItems[i] = new ProjectItemForCombo(((toolchain) ToolchaiService.getLisToolchain().get(i)).getToulchain(), 
                 	isMcuNotSupported && isDieSupported && isPNSupported && isDualCoreSupported);
            }


            m_clProjectToolChainComboBox = new JComboBox(toolchainItems);
            // In the non IDE-specific modes this version combo replaces the one created earlier.
            // In IDE-specific mode the earlier instance is the one kept.
            this.comboToolcahinVersion = new JComboBox();

            // The first toolchain is selected by default, so this needs the service to list at
            // least one toolchain.
            ProjectItemForCombo toolchainSelected = (ProjectItemForCombo) m_clProjectToolChainComboBox.getSelectedItem();
            String toolchainSelectedString = toolchainSelected.toString();
            String str = m_clProjectSettings.getToolchainVersion();
            // j counts every supported version and index records the last one whose name equals
            // the stored toolchain version. If none matches, index stays 0 and the first version
            // is selected.
            int j = 0;
            int index = 0;
            if(ToolchaiService.isToolchainSupported(toolchainSelectedString)){
                for (version version1 : ToolchaiService.getLesSupportedVersion(toolchainSelectedString)) {

                    if (version1.getVersionName().equals(str)) {
                        index = j;
                    }
                    j++;

                    boolean isMcuNotSupported = !version1.getFamilies().contains(mcuFamily);
                    isDualCoreSupported = true;
                    if (cores.size() > 1) {
                        isDualCoreSupported = version1.isIsDualCore();
                    }



                    this.comboToolcahinVersion.addItem(new ProjectItemForCombo(version1.getVersionName(), isMcuNotSupported && isDualCoreSupported));
                }
            }
            // A non-null selection means the combo holds at least one item, so setSelectedIndex
            // cannot go out of range here.
            if (this.comboToolcahinVersion.getSelectedItem() != null) {
                this.comboToolcahinVersion.setSelectedIndex(index);

            }
            m_clProjectToolChainComboBox.setRenderer(new ListRenderer());
            this.comboToolcahinVersion.setRenderer(new ListRenderer());
            m_clProjectToolChainComboBox.addActionListener(new ListenerForCombobox(m_clProjectToolChainComboBox));
            this.comboToolcahinVersion.addActionListener(new ComboListenerWithoutFire(this.comboToolcahinVersion));
        }else{                 
            // In IDE-specific mode the list holds only the third-party IDE's display name.
            toolchainItems = new Object[1];
            toolchainItems[0] = new ProjectItemForCombo(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName());
        }

        // This replaces the toolchain combo built above with a new one over the same items.
        // Renderer and listeners set on the earlier instance are not carried over, so they are
        // attached again below.
        m_clProjectToolChainComboBox = new JComboBox(toolchainItems);
        
        // if we only want a code for a specific IDE
        if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {  
            m_clProjectToolChainComboBox.setEnabled(false);
            m_clProjectToolChainComboBox.setEnabled(false);
        }
        
        m_clProjectToolChainComboBox.addFocusListener(this);
        m_clProjectToolChainComboBox.setRenderer(new ListRenderer());
        this.comboToolcahinVersion.setRenderer(new ListRenderer());
        // for all modes except the IDE-specific one
        if (!MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()) {
            
            m_clProjectToolChainComboBox.addActionListener(new ListenerForCombobox(m_clProjectToolChainComboBox));
            this.comboToolcahinVersion.addActionListener(new ComboListenerWithoutFire(this.comboToolcahinVersion));
        }
            
        m_clProjectToolChainComboBox.setPreferredSize(new Dimension(200, componentHeight));
        sixthLine.add(m_clProjectToolChainComboBox);

        // version selector only outside IDE mode and IDE agnostic mode
        if (!MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {  
            m_clProjectToolChainVersionLabel = new JLabel("            Min Version");
            m_clProjectToolChainVersionLabel.setPreferredSize(new Dimension(140, componentHeight));
            sixthLine.add(m_clProjectToolChainVersionLabel);
            this.comboToolcahinVersion.setPreferredSize(new Dimension(150, componentHeight));
            sixthLine.add(this.comboToolcahinVersion);
        }
       
        if (!MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()) {
        	this.comboToolcahinVersion.addItemListener(e -> {
                    // isChanged is false while the toolchain listener clears and refills this
                    // combo. The removeAllItems and addItem calls then do not rewrite the folder
                    // state or the MDK-ARM options.
                    if (e.getStateChange() == ItemEvent.SELECTED && isChanged) {
                        ProjectItemForCombo itemSelected = (ProjectItemForCombo) e.getItem();
                        currentVersionSelected = itemSelected.toString();

                        if (!"STM32CubeIDE".equals(m_clProjectSettings.getTargetToolchain()) && !"VS Code Compatible".equals(m_clProjectSettings.getTargetToolchain())) {
                            m_clProjectFolderText.setEnabled(true);
                            m_clProjectFolderText.setEditable(true);
                        } else {
                            m_clProjectFolderText.setEnabled(false);
                            m_clProjectFolderText.setEditable(false);
                        }

                        String Toption = "";
                        if (m_clProjectToolChainComboBox.getSelectedItem().toString().contains("MDK-ARM")) {                              
                            try {
                                // Every "V" is stripped from the version name before the lookup,
                                // so "V5.32" becomes "5.32".
                                Toption = projectGenerator.getCompilerOption(m_clProjectToolChainComboBox.getSelectedItem().toString(), currentVersionSelected.replace("V", ""), mcuPN);
                            } catch (Exception ex) {
                                log.error("", ex);
                            }
                            m_clProjectSettings.setToptions(Toption);
                        }
                    }
                });
        	
            m_clProjectToolChainComboBox.addItemListener(e -> {
                if (e.getStateChange() == ItemEvent.SELECTED && !externalUpdate) {
                    String sIde = e.getItem().toString();
                    if (!"STM32CubeIDE".equals(sIde) && !"VS Code Compatible".equals(sIde) ) {
                        m_clProjectFolderText.setEnabled(true);
                        m_clProjectFolderText.setEditable(true);
                    } else {
                        m_clProjectFolderText.setEnabled(false);
                        m_clProjectFolderText.setEditable(false);
                    } 	                  

                    log.info("The item is : " + sIde);

                    m_clProjectSettings.removeCompilerSemaphore(MxSystem.getMxMcu());

                    // decoched is cleared before the checks below, so their !decoched terms are
                    // always true within this listener.
                    decoched = false;
                    String Example_Key = MxSystem.getMxSystem().getProperty("ProjectManager.Example", "");
                    // IsExample is true only when the ProjectManager.Example property holds a
                    // non-empty value.
                    boolean IsExample = !Example_Key.isEmpty() &&  !"".equals(Example_Key);


                    // update under root checkbox depending of IDE selected
                    try {

                        // SW4STM32 and TrueSTUDIO always force generation under root, even for
                        // examples. Other IDEs get it only when they support root selection,
                        // default to under root, and no example is loaded.
                        if (sIde.contains("SW4STM32") || sIde.contains("TrueSTUDIO") || (m_clToolchainGenerator.isRootSelectionSupported(sIde) && m_clToolchainGenerator.isUnderRootDefaultMode(sIde) && !decoched && !IsExample)) {
                            m_clUnderRootCheckBox.setEnabled(true);
                            m_clUnderRootCheckBox.setSelected(true);
                            m_clProjectSettings.setGeneratingUnderRoot(true);
                            m_clProjectFolderText.setEnabled(false);                      

                        } else {
                            if (IsExample) {
                                m_clUnderRootCheckBox.setEnabled(true);
                                m_clUnderRootCheckBox.setSelected(false);
                                m_clProjectSettings.setGeneratingUnderRoot(false);

                            } else {
                                // This branch only disables and clears the checkbox; the
                                // under-root setting in the project settings is left as it was.
                                m_clUnderRootCheckBox.setEnabled(false);
                                m_clUnderRootCheckBox.setSelected(false);

                            }

                        }

                    } catch (Exception ex) {
                        log.error("", ex);
                    }

                    // don't let possible to uncheck it if it is mandatory 
                    try {

                        // This check runs after the block above and can override it. An IDE that
                        // defaults to under root but does not support choosing it gets the box
                        // checked and locked.
                        if ((!m_clToolchainGenerator.isRootSelectionSupported(sIde) && m_clToolchainGenerator.isUnderRootDefaultMode(sIde) && !decoched)) {
                            m_clUnderRootCheckBox.setEnabled(false);
                            m_clUnderRootCheckBox.setSelected(true);
                            m_clProjectSettings.setGeneratingUnderRoot(true);

                        }

                    } catch (IllegalArgumentException | SecurityException | IOException | ReflectiveOperationException ex) {
                        log.error("", ex);
                    }
                }
                // The version list is rebuilt on every selection, even while externalUpdate
                // suppresses the settings updates above.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String toolchainName = e.getItem().toString();
                    isChanged = false;
                    comboToolcahinVersion.removeAllItems();
                    int j = 0;
                    int index = 0;
                    // The family is read again from the firmware prefix here rather than taken
                    // from the mcuFamily field.
                    String mcuFamily1 = CodeGenerator.getCubeFWPrefix();
                    if(!ToolchaiService.isToolchainSupported(toolchainName)){
                        m_clProjectToolChainVersionLabel.setVisible(false);
                        comboToolcahinVersion.setVisible(false);

                        
                        ProjectChoiceTab.this.invalidate();
                        ProjectChoiceTab.this.repaint();
                        ProjectChoiceTab.this.revalidate();
                        
                                                                       
                    }else{
                        if(!ToolchaiService.getLesSupportedVersion(toolchainName).isEmpty()){
                            for (version version1 : ToolchaiService.getLesSupportedVersion(toolchainName)){                                                  
                                // these versions are only listed for families they don't support
                                if ((version1.getVersionName().equals("V8.50") || version1.getVersionName().equals("V9.20") || version1.getVersionName().equals("V9.30") || version1.getVersionName().equals("V9.40") || version1.getVersionName().equals("V5.32") || version1.getVersionName().equals("V5.37") || version1.getVersionName().equals("V5.39")) && version1.getFamilies().contains(mcuFamily1)) {

                                    j--;

                                }
                                if (version1.getVersionName().equals(currentVersionSelected)) {
                                    index = j;
                                }
                                j++;
                                boolean isDualCoreSupported1 = true;
                                if (cores.size() > 1) {
                                    isDualCoreSupported1 = version1.isIsDualCore();
                                }

                                boolean isMcuNotSupported1 = !version1.getFamilies().contains(mcuFamily1);
                                // The listed versions are added only when their families do not
                                // contain the firmware prefix. Every other version is always
                                // added.
                                if (!(version1.getVersionName().equals("V8.50") || version1.getVersionName().equals("V9.20") || version1.getVersionName().equals("V9.30") || version1.getVersionName().equals("V9.40") || version1.getVersionName().equals("V5.32") || version1.getVersionName().equals("V5.37") || version1.getVersionName().equals("V5.39"))) {
                                    comboToolcahinVersion.addItem(new ProjectItemForCombo(version1.getVersionName(), isMcuNotSupported1 && isDualCoreSupported1));
                                }
                               
                                if ((version1.getVersionName().equals("V8.50") || version1.getVersionName().equals("V9.20") || version1.getVersionName().equals("V9.30") || version1.getVersionName().equals("V9.40") || version1.getVersionName().equals("V5.32") || version1.getVersionName().equals("V5.37") || version1.getVersionName().equals("V5.39")) && isMcuNotSupported1){
                                    comboToolcahinVersion.addItem(new ProjectItemForCombo(version1.getVersionName(), isMcuNotSupported1 && isDualCoreSupported1));
                                }
                                
                                comboToolcahinVersion.updateUI();
                                m_clProjectToolChainVersionLabel.setVisible(true);
                                comboToolcahinVersion.setVisible(true);
                                

                                ProjectChoiceTab.this.invalidate();
                                ProjectChoiceTab.this.repaint();
                                ProjectChoiceTab.this.revalidate();
                            }
                            // index is still 0 when the previously chosen version is not in the
                            // new list, so the first version is then selected.
                            comboToolcahinVersion.setSelectedIndex(index);                                                        
                            isChanged = true; 
                            
                        }
                        else{
                            m_clProjectToolChainVersionLabel.setVisible(false);
                            comboToolcahinVersion.setVisible(false);

                            ProjectChoiceTab.this.invalidate(); 
                            ProjectChoiceTab.this.repaint();
                            ProjectChoiceTab.this.revalidate();
                            
                        }
                    }
                   
                    String versionFromCombo;
                    if (comboToolcahinVersion.getSelectedItem() == null) {
                        versionFromCombo = "";
                    } else {                       
                       
                        if (m_clProjectSettings.getToolchainVersion() != null) {

                            if (ToolchaiService.getSupportedVersionToString(toolchainName).contains(m_clProjectSettings.getToolchainVersion())) {
                                versionFromCombo = " " + m_clProjectSettings.getToolchainVersion();
                            } else {
                                versionFromCombo = " " + this.comboToolcahinVersion.getSelectedItem().toString();
                            }
                        } else {
                            versionFromCombo = " " + this.comboToolcahinVersion.getSelectedItem().toString();
                        }
                    }
                    
                    String sIde = e.getItem().toString();
                    String Toption = "";
                    if (sIde.contains("MDK-ARM")) {                 
                        try {
                            // If the lookup throws, the error is logged and an empty option string
                            // is stored.
                            Toption = projectGenerator.getCompilerOption(sIde, comboToolcahinVersion.getSelectedItem().toString().replace("V", ""), mcuPN);
                        } catch (Exception ex) {
                            log.error("", ex);
                        }
                        m_clProjectSettings.setToptions(Toption);
                    }
                    
                }
        });    
        }
        m_clUnderRootCheckBox = new JCheckBox();
        m_clUnderRootCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
        m_clUnderRootCheckBox.setText("Generate Under Root");
        m_clUnderRootCheckBox.setToolTipText(ToolTips_UnderRootCheckBoxCte);

        // update box options (enabled and selected) depending of the selected IDE
        if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
            // In IDE-specific mode the box follows the IDE's under-root default unless the user
            // has already unchecked it.
            if (!decoched) {
                m_clUnderRootCheckBox.setSelected(m_clToolchainGenerator.isUnderRootDefaultMode(m_clProjectToolChainComboBox.getSelectedItem().toString()));                 
            } else {
                m_clUnderRootCheckBox.setSelected(false);
            }  
            m_clUnderRootCheckBox.setEnabled(m_clToolchainGenerator.isRootSelectionSupported(m_clProjectToolChainComboBox.getSelectedItem().toString()));
        }

        // keep the toolchain folder and the code generation tab in line with the under root option
        if (MxSystem.getMxMcu().isContainingCubeContext()) {
            m_clUnderRootCheckBox.addItemListener(e ->

                {
                    // The code generation tab is fetched on each event and may be null, so both
                    // uses are guarded.
                    codeGenChoiceDisplay = projectSettingsPanel.getCodeGenChoiceDisplay();
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        if (codeGenChoiceDisplay != null) {
                            codeGenChoiceDisplay.updateCodeGenChoiceTabVSCheckUnderRoot(true);
                        }
                        // remove edition toolchain location if under root selected
                        m_clProjectFolderText.setEnabled(false);

                        // the toolchain folder location follows the project location
                        if (m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
                            m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_clProjectNameText.getText().trim() + m_sSeparator);
                        } else {
                            m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator);
                        }
                        //  Change the copy type if appropriate as the library becomes under root
                        if (m_clProjectSettings.getLibraryCopyType() == 0) {
                            m_clProjectSettings.setLibraryCopyType(1);
                        }

                        m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());

                        decoched = false;
                    } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                        if (!"STM32CubeIDE".equals(m_clProjectSettings.getTargetToolchain()) && !"VS Code Compatible".equals(m_clProjectSettings.getTargetToolchain())) {
                            m_clProjectFolderText.setEnabled(true);
                            m_clProjectFolderText.setEditable(true);
                        } else {
                            m_clProjectFolderText.setEnabled(false);
                            m_clProjectFolderText.setEditable(false);
                        }



                        m_clProjectSettings.setGeneratingUnderRoot(false);
                        if (codeGenChoiceDisplay != null) {
                            codeGenChoiceDisplay.updateCodeGenChoiceTabVSCheckUnderRoot(false);
                        }

                        // A folder the user typed is kept and given one trailing separator, so
                        // "/tc" becomes "/tc/". An empty folder, or one that is only the
                        // separator, is rebuilt from location and name.
                        String toolchainlocation = m_clProjectFolderText.getText().trim();
                        if ((!toolchainlocation.isEmpty()) && (!toolchainlocation.equals(m_sSeparator))) {
                            if (toolchainlocation.trim().endsWith(m_sSeparator)) {
                                m_clProjectFolderText.setText(toolchainlocation.trim());
                            } else {
                                m_clProjectFolderText.setText(toolchainlocation + m_sSeparator);
                            }
                        } else {
                            if (m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
                                m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_clProjectNameText.getText().trim() + m_sSeparator);
                            } else {
                                m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator);
                            }
                        }
                        m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
                        // decoched records that the user unchecked under root. It stops the
                        // IDE-mode default and the SW4STM32 override from checking or enabling the
                        // box again, until a toolchain is picked or the box is checked.
                        decoched = true;

                    }
                    // The settings-change event fires for both checking and unchecking.
                    MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
                });
        }

        // force enabled option for SW4STM32 IDE
        if ((m_clProjectToolChainComboBox.getSelectedItem().toString().contains("SW4STM32")) && !decoched) {
            m_clUnderRootCheckBox.setEnabled(true);
        }
        m_clUnderRootCheckBox.setPreferredSize(new Dimension(300, componentHeight));
        
    // The under-root box is shown in a Cube context, except on STM32MP13 when OpenSTLinux is
    // supported.
    if (MxSystem.getMxMcu().isContainingCubeContext() && (!CodeGenerator.getCubeFWPrefix().equals("STM32MP13") || (CodeGenerator.getCubeFWPrefix().equals("STM32MP13") && !m_clProjectSettings.isOpenSTLinuxSupported()))){
	    sixthLine.add(m_clUnderRootCheckBox);
	}
	   
	// create the "Add new IDE" button only if it not in ide mode or if it is in ide agnostic mode
	if (!MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()) {

	    m_clAddTC = new JButton();
	    m_clAddTC.setText("Add new IDE");
	    m_clAddTC.setActionCommand("Browse ");
	    // If the settings hold no device id, the current MCU name is used to refresh the toolchain
	    // list.
	    m_clAddTC.addActionListener(clActionEvent -> {
                try {
                    showFileChooser();
                    String sMcuReference =  m_clProjectSettings.getDeviceId();
                    if (sMcuReference.isEmpty() && (MxSystem.getMxMcu() != null)) {
                        sMcuReference = MxSystem.getMxMcu().getName();
                    }
                    updateToolChainSelection(sMcuReference);
                } catch (Exception ex) {
                    log.error("", ex);
                       }
            });

	}
        
        //seventh Line
	JPanel seventhLine = new JPanel(new FlowLayout(FlowLayout.LEFT));

	m_clProjectToolChainCheckBox = new JCheckBox("Use installed toolchain / IDE");
	m_clProjectToolChainCheckBox.addFocusListener(this);
	m_clProjectToolChainCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
	m_clProjectToolChainCheckBox.setActionCommand("Use installed toolchain / IDE");
	m_clProjectToolChainCheckBox.addActionListener(ProjectChoiceTab.this);
	// The installed toolchain checkbox starts disabled.
	m_clProjectToolChainCheckBox.setEnabled(false);
	m_clProjectToolChainCheckBox.setPreferredSize(new Dimension(300, componentHeight));
	if (MxSystem.getMxMcu().isContainingCubeContext()){
	    seventhLine.add(m_clProjectToolChainCheckBox);
	}

        // adding all lines to the panel
        m_clProjectSettingPanel.add(firstLine);
        // The boot mode row, like the application structure row, is added only in a Cube context.
        if (MxSystem.getMxMcu().isContainingCubeContext()) {
            m_clProjectSettingPanel.add(bootmodeLine);
        }
        m_clProjectSettingPanel.add(thirdLine);
        
        // the project structure selector is added for devices with boot paths or a multi-project structure
        mcuFamily = CodeGenerator.getCubeFWPrefix();      
        // STM32WBA is left out of the multi-project structure case, but a part with a boot path
        // still gets the structure selector.
        if (MxSystem.getMxMcu().getBootPathAvailable() || (CodeGenerator.isMultiCubeProjectStructure() && !CodeGenerator.getCubeFWPrefix().equals("STM32WBA"))) {
            LogicalParser parser = MxSystem.getMxMcu().getParser();
            if (CodeGenerator.isMCUMultiContext()) {
                if (parser != null) {
                    switch (mcuFamily) {
                        case "STM32H7RS":
                            parser.addSemaphore("S_PRO_BOOT_PROJECT", new SemaphoreTrue("S_PRO_BOOT_PROJECT"));
                            parser.addSemaphore("S_PRO_APPLI_PROJECT", new SemaphoreTrue("S_PRO_APPLI_PROJECT"));                          
                            break;
                        case "STM32H5":
                            parser.addSemaphore("S_PRO_STRUCT_DUAL", new SemaphoreTrue("S_PRO_STRUCT_DUAL"));                         
                            break;
                        case "STM32N6":
                            if (CodeGenerator.isFullSecure()) {
                                parser.addSemaphore("S_PRO_FSBL_PROJECT", new SemaphoreTrue("S_PRO_FSBL_PROJECT"));
                                parser.addSemaphore("S_PRO_APPLI_PROJECT", new SemaphoreTrue("S_PRO_APPLI_PROJECT"));
                            } else {
                                parser.addSemaphore("S_PRO_FSBL", new SemaphoreTrue("S_PRO_FSBL"));
                                parser.addSemaphore("S_PRO_APPS", new SemaphoreTrue("S_PRO_APPS"));
                                parser.addSemaphore("S_PRO_APPNS", new SemaphoreTrue("S_PRO_APPNS"));
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (mcuFamily) {
                        case "STM32H5":
                            parser.removeSemaphore("S_PRO_STRUCT_DUAL");                          
                        case "STM32H7RS":
                            parser.removeSemaphore("S_PRO_APPLI_PROJECT");
                            parser.removeSemaphore("S_PRO_BOOT_PROJECT");
                        case "STM32N6":
                            if (CodeGenerator.isFullSecure()) {
                                parser.removeSemaphore("S_PRO_APPLI_PROJECT");
                                parser.removeSemaphore("S_PRO_FSBL_PROJECT");
                            } else {
                                parser.removeSemaphore("S_PRO_FSBL");
                                parser.removeSemaphore("S_PRO_APPS");
                                parser.removeSemaphore("S_PRO_APPNS");
                            }
                            break;
                        default:
                            break;
                    }       
                }
                
                // STM32H5 and any family not listed get structure 0.
                switch (mcuFamily) {
	        case "STM32H7RS":
                    m_clProjectSettings.setProjectStructure(6);
                    break;
                case "STM32N6":
                    if (CodeGenerator.isFullSecure()) {
                        m_clProjectSettings.setProjectStructure(6);
		    } else {
                        m_clProjectSettings.setProjectStructure(17);
                    }
                    break;
                case "STM32H5":
                    m_clProjectSettings.setProjectStructure(0);                   
                    break;
                default:
                    m_clProjectSettings.setProjectStructure(0);
                    break;
                }     
                
	    // The structure is stored in the settings before this panel is built from them.
	    ProjectStructureLine1 = new ProjectStructureSettings(m_clProjectSettingPanel, m_clProjectSettings);
	    m_clProjectSettingPanel.add(ProjectStructureLine1);
	} else {
	    log.info("Project Structure = Dual Non Secure / Secure");
	}   
        }
	if (MxSystem.getMxMcu().isContainingCubeContext()) {
	    m_clProjectSettingPanel.add(fourthLine);
	}
        m_clProjectSettingPanel.add(fifthLine);
        m_clProjectSettingPanel.add(sixthLine);
        m_clProjectSettingPanel.add(seventhLine);

                 
    }
   
  
   

}
