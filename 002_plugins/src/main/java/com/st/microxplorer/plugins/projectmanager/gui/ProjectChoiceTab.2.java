package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.ProjectStructure;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ThreadSafeStrategyEnum;
import com.st.microxplorer.plugins.projectmanager.util.ComboboxToolTipRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

@SuppressWarnings("serial")
public class ProjectChoiceTab extends JPanel implements GuiConstants,
		EngineConstants, ActionListener, FocusListener, PropertyChangeListener {
	/**
	 * Logger for the class
	 */
	final static Logger log = LogManager.getLogger(ProjectChoiceTab.class.getName());

	private Component m_clParent;
	private JPanel m_clProjectSettingPanel;
	private JPanel flowpanelTitle;
	private JPanel line1;
	private JPanel line2;
	private JPanel firstLine;
	private JPanel bootmodeLine;
	private JLabel m_clMainLocationLabel;

	private JTextField m_clProjectNameText;
	private JTextField m_clProjectLocationText;
	private JTextField m_clProjectFolderText;
	private JTextField m_clMcuReferenceText;
	private JButton m_clProjectBrowseButton;
	private JCheckBox m_clFWLocationCheckBox;
	private JCheckBox m_clUnderRootCheckBox;
	private JCheckBox m_clNoMainCheckBox;
	private JComboBox<String> m_clMainLocationComboBox;
	private JLabel m_clBootModeLabel;
	private JComboBox m_clBootModeComboBox;
	
	
	private OpenSTLinuxSettingsPanel openSTLinuxSettingsPanel;

	private ProjectSettings m_clProjectSettings;
	private ProjectStructureSettings ProjectStructureLine1;
	private boolean m_bProjectNameEditable;
	private String m_sSeparator;
	private boolean decoched = false;
	private boolean externalUpdate = false;
	public String new_nameToolchain="";
	private boolean anlayticscheckbox1 = false;
	private boolean anlayticscheckbox2= false;
	
	private String mcuFamily;
	private JPanel m_clThreadSafeSettingPanel;
	private JPanel m_clThreadSafeSettingPanelCore1;
	private JPanel m_clThreadSafeSettingPanelCore2;
	private JCheckBox m_clThreadSafeSettingsCheckBox_Core1;
	private JCheckBox m_clThreadSafeSettingsCheckBox_Core2;
	private JLabel m_clThreadSafeMcuLabel_Core1;
	private JLabel m_clThreadSafeStrategyLabel_Core2;
	private JComboBox<String> m_clThreadSafeStrategyComboBox_Core1;
	private JComboBox<String> m_clThreadSafeStrategyComboBox_Core2;
	private String coreName1;
	private String coreName2;
	private List<Context> cubeContexts;
	/**
	 * Each list is pre-sized with five null slots so that set(index) works for context indexes 0
	 * to 4. A sixth context would make get or set throw IndexOutOfBoundsException. The loops in
	 * the single-context branch also stop at 5.
	 */
	private List<JLabel> coreLabelList= new ArrayList<>(Collections.nCopies(5, null));
	private List<JTextField> m_clHeapTextList = new ArrayList<>(Collections.nCopies(5, null));
    private List<JTextField> m_clStackTextList = new ArrayList<>(Collections.nCopies(5, null));
	private  int componentHeight;

	/**
	 * Update the panel GUI from project settings.
	 * @param bSaveAs true if the panel is displayed with internal " Save As" , else false
	 * @param updateAll true if the panel is completely reloaded
	 * @throws InvocationTargetException 
	 * @throws IllegalArgumentException 
	 * @throws MalformedURLException 
	 * @throws SAXException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws ClassNotFoundException 
	 * @throws SecurityException 
	 */
	public void updateSettings(boolean bSaveAs, boolean updateAll)
			throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, MalformedURLException, SAXException,Exception {
        // Rebuild the fields when no project is loaded and the project has no name
		if(!m_clProjectSettings.isM_bLoadProjectDone()&& "".equals(m_clProjectSettings.getProjectName())) {
			// With no loaded project and an empty name, every child component is dropped and
			// rebuilt, and a full reload is forced even when the caller passed updateAll false.
			this.removeAll();
			defineWindowsFields();
			updateAll=true;
		}
		// This stays true for the whole update and is reset only at the end. The early return for
		// an empty context list leaves it set.
		externalUpdate=true;
		mcuFamily=CodeGenerator.getCubeFWPrefix();
		if (updateAll == true) {
			if(!m_clProjectSettings.isFirstSave()) {
			// Project name must be editable when a new project is created
		 // or when the project is displayed as a "Save As" either externally or internally.
			 m_bProjectNameEditable = bSaveAs || !m_clProjectSettings.isM_bSaveProjectDone();
			}else {
				m_bProjectNameEditable=false;
				m_clMainLocationComboBox.setEnabled(!MainPanel.isIdeMode());
				m_clMainLocationLabel.setEnabled(true);
			}
			// Synchronize the generating under root checkbox between project settings and gui.
			m_clUnderRootCheckBox.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
			// decoched always holds the inverse of the generating-under-root setting.
			decoched=!m_clProjectSettings.isGeneratingUnderRoot();
			String prjname=m_clProjectSettings.getProjectName();
			String sProjectName;
	           // Project name and existence
			if (!prjname.equals("Untitled") && !prjname.isEmpty()) {
				sProjectName = m_clProjectSettings.getProjectName().trim();
				if (m_clProjectSettings.isM_clSaveAs() == false) {
					m_clMainLocationComboBox.setEnabled(false);
					m_clProjectBrowseButton.setEnabled(false);
					m_clProjectLocationText.setEnabled(false);
			   // is m_clSaveAs
				}else {
					m_clMainLocationComboBox.setEnabled(true);
					m_clProjectBrowseButton.setEnabled(false);
					m_clProjectLocationText.setEnabled(false);
				}
				// This second check runs after the save-as check, so the main location combo's
				// final enabled state depends only on isIsUserSaveAs. The browse button and
				// location field end disabled in every branch.
				if (m_clProjectSettings.isIsUserSaveAs() == false) {
					m_clMainLocationComboBox.setEnabled(false);
					m_clProjectBrowseButton.setEnabled(false);
					m_clProjectLocationText.setEnabled(false);
					// is UserSaveAs
				 }else {
					 	m_clMainLocationComboBox.setEnabled(true);
					    m_clProjectBrowseButton.setEnabled(false);
						m_clProjectLocationText.setEnabled(false);
				}
			} else {
				sProjectName="";
				m_bProjectNameEditable = true;
				m_clMainLocationComboBox.setEnabled(!MainPanel.isIdeMode());
				m_clMainLocationLabel.setEnabled(true);	
			}
			// The structure map is built only once, while it is still empty. The "ExtMemLoader"
			// context gets false and every other context gets true.
			if (CodeGenerator.isMCUMultiContext() && m_clProjectSettings.getProjectStructureMap().isEmpty()) {
                List<ProjectStructure> ProjectStructureMap = new ArrayList<>();
                for (Context ctx : getCubeContexts()) {
                    if (ctx.getName().equals("ExtMemLoader")) {
                        ProjectStructureMap.add(new ProjectStructure(ctx, false));
                    } else {
                        ProjectStructureMap.add(new ProjectStructure(ctx, true));
                    }
                }
                m_clProjectSettings.setProjectStructureMap(ProjectStructureMap);
            }
			
			if (ProjectStructureLine1 != null) {
		        ProjectStructureLine1.updateSettings(m_clProjectSettings);
		    }
			// Project Name
			m_clProjectNameText.setText(sProjectName);
			m_clProjectNameText.setEditable(m_bProjectNameEditable);
			m_clProjectLocationText.setEditable(m_bProjectNameEditable);
			String sProjectLocation = m_clProjectSettings.getProjectLocation().trim();
			String sProjectPath = m_clProjectSettings.getProjectPath();
			String sToolChainLocation = m_clProjectSettings.getToolChainLocation().trim();
			m_clProjectFolderText.getText();
			String sHeap=m_clProjectSettings.getHeapSize();
			String sStack=m_clProjectSettings.getStackSize();
			 // Check if the project path is empty or editable. If so, construct the project path
			if (sProjectPath.isEmpty() || m_bProjectNameEditable) { 
				if (m_clProjectSettings.getProjectLocation().endsWith(m_sSeparator)) {
					sProjectPath = m_clProjectSettings.getProjectLocation() +  sProjectName;
				} else {
					sProjectPath = m_clProjectSettings.getProjectLocation()+ m_sSeparator + sProjectName;
				}
			}
				 // Update the project location text field.
			   	m_clProjectLocationText.setText(sProjectLocation);
			// Boot mode row: dual-core STM32H7 shows it disabled, dual-core STM32WL shows it
			// enabled, and every other case hides it.
			if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32H7")) {
				    m_clBootModeLabel.setEnabled(false);
			   	    m_clBootModeLabel.setVisible(true);
			      	m_clBootModeComboBox.setVisible(true);
			   		m_clBootModeComboBox.setEnabled(false);
			     	bootmodeLine.setVisible(true);
			   } else if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32WL")) {
					m_clBootModeLabel.setEnabled(true);
			   	    m_clBootModeLabel.setVisible(true);
			      	m_clBootModeComboBox.setVisible(true);
			   		m_clBootModeComboBox.setEnabled(true);  		
			     	bootmodeLine.setVisible(true);
			   	} else  {
			  	m_clBootModeLabel.setVisible(false);
			   	m_clBootModeComboBox.setVisible(false);
			   	bootmodeLine.setVisible(false);
			  	}	  
			if (m_clProjectSettings.isOpenSTLinuxSupported() ){
				openSTLinuxSettingsPanel.updateSettings(m_clProjectSettings, sProjectName);
				openSTLinuxSettingsPanel.setVisible(true);
			}else{
				openSTLinuxSettingsPanel.setVisible(false);
			}
			 // Show the toolchain location when it lies within the project path, else the project path.
		if (!sToolChainLocation.isEmpty() && sToolChainLocation.contains(sProjectPath) ) {
				m_clProjectFolderText.setText(sToolChainLocation);
			} else {
				m_clProjectFolderText.setText(sProjectPath);
			}
			m_clProjectFolderText.setEditable(m_bProjectNameEditable);
			m_clNoMainCheckBox.setSelected(m_clProjectSettings.isNoMain());
			int ctxIndex = 0;
			// Heap and stack fields are created lazily, one per context index. The index runs past
			// 4 only if there are more than five contexts, and then get throws.
			for (Context context : (List<Context>) m_clProjectSettings.getCubeContexts()) {
			        sHeap=m_clProjectSettings.getHeapSizePerContext(context);
			        sStack=m_clProjectSettings.getStackSizePerContext(context);
			        if (m_clHeapTextList.get(ctxIndex) == null) {
		                JTextField heapField = new JTextField();
		                m_clHeapTextList.set(ctxIndex, heapField);   
		            }
			    	 if (m_clStackTextList.get(ctxIndex) == null) {
			                JTextField stackField = new JTextField();
			                m_clStackTextList.set(ctxIndex, stackField);
			            }
			    	 m_clHeapTextList.get(ctxIndex).setText(sHeap);
		             m_clStackTextList.get(ctxIndex).setText(sStack);
		             ctxIndex ++;
			 }
			// While the project folder field has focus, protect its location and name prefix from edits.
			m_clProjectFolderText.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					// Keep the read-only location and name prefix of the text from being edited.
					((AbstractDocument) m_clProjectFolderText.getDocument()).setDocumentFilter(new DocumentFilter() {
						@Override
						public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
								throws BadLocationException {
							String projectFolder = m_clProjectLocationText.getText().trim()
									+ m_clProjectNameText.getText().trim() + m_sSeparator;
							// An insert inside the read-only prefix is dropped. The caret is moved
							// to just after the prefix instead.
							if (offset < projectFolder.length()) {
								m_clProjectFolderText.setCaretPosition(projectFolder.length());
							} else {
								super.insertString(fb, offset, string, attr);
							}
						}
						@Override
						public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
								throws BadLocationException {
							String projectFolder;
							if (m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
								projectFolder = m_clProjectLocationText.getText().trim()
										+ m_clProjectNameText.getText().trim() + m_sSeparator;
							} else {
								projectFolder = m_clProjectLocationText.getText().trim() + m_sSeparator
										+ m_clProjectNameText.getText().trim() + m_sSeparator;
							}
							// With an empty project name, a warning is shown and the replacement
							// is dropped entirely.
							if (m_clProjectNameText.getText().isEmpty())
								JOptionPane.showMessageDialog(m_clParent, "Please enter Project Name before !",
										"Warning", JOptionPane.WARNING_MESSAGE);
							else {
								if (offset < projectFolder.length()) {
									m_clProjectFolderText.setCaretPosition(projectFolder.length());
									// For example, with prefix "/ws/P/" (length 6), a replace at
									// offset 2 with length 10 becomes a replace of 4 characters at
									// offset 6.
									length = Math.max(0, length - projectFolder.length());
									offset = projectFolder.length(); // Ensure we don't overwrite the read only portion

								}
								super.replace(fb, offset, length, text, attrs);
							}
						}
						@Override
                        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
                            String projectFolder;
                            if (m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
                                projectFolder = m_clProjectLocationText.getText().trim()
                                        + m_clProjectNameText.getText().trim() + m_sSeparator;
                            } else {
                                projectFolder = m_clProjectLocationText.getText().trim() + m_sSeparator
                                        + m_clProjectNameText.getText().trim() + m_sSeparator;
                            }
                            if (offset < projectFolder.length()) {
                            	if(!m_clProjectFolderText.getText().contains(m_clProjectNameText.getText()))
							        	m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length() );
						            else	
                            m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length() );
                                // Only the part of the range past the prefix is removed. With
                                // prefix length 6, offset 2 and length 10 give length 6 at offset
                                // 6. A range lying wholly inside the prefix gives 0, and nothing
                                // is removed.
                                length = Math.max(0, length + offset - projectFolder.length());
                                offset = projectFolder.length(); // Ensure we don't overwrite the read-only portion
                            }
                            if (length > 0) {
                                super.remove(fb, offset, length);
                            }
                        }
					});
				}
				@Override
				public void focusLost(FocusEvent e) {
					// Remove the document filter once the field loses focus
					((AbstractDocument) m_clProjectFolderText.getDocument()).setDocumentFilter(null);
				}
			});
			// Set the MCU reference text field.
			String sMcuReference = m_clProjectSettings.getDeviceId();
			// An empty device id falls back to the current MCU name. If there is no MCU, the field
			// stays empty.
			if ((sMcuReference.isEmpty()) && (MxSystem.getMxMcu() != null))
				sMcuReference=  MxSystem.getMxMcu().getName();
			m_clMcuReferenceText.setText(sMcuReference);
			
			boolean bFWDefaultPath = m_clProjectSettings.isDefaultFWLocation();
			m_clFWLocationCheckBox.setSelected(bFWDefaultPath);
			updateToolChainSelection(sMcuReference);
			updateMainLocation();
			updateFirmwareSelection();
		} else {
			String sMcuReference = m_clProjectSettings.getDeviceId();
			if ((sMcuReference.isEmpty()) && (MxSystem.getMxMcu() != null))
				 sMcuReference=  MxSystem.getMxMcu().getName();
			updateToolChainSelection(sMcuReference);
			updateMainLocation();
		}
		 // The title panel is built lazily and stays hidden unless the MCU has several contexts.
		 if (flowpanelTitle == null)
        	 buildLinkSettingsPanel();
         this.flowpanelTitle.setVisible(false);
        // Check if the MCU supports multiple contexts
        if(CodeGenerator.isMCUMultiContext()) {     
    	   this.flowpanelTitle.setVisible(true);
    		int ctxIndex = 0;
    		for (Context ctx : getCubeContexts()) {
    			// A label is created and added once per index. Later calls only rename it, so the
    			// title panel never gets duplicates.
    			if (coreLabelList.get(ctxIndex) == null) {
    			    JLabel label = new JLabel(ctx.getShortName());
    			    label.setPreferredSize(new Dimension(200, componentHeight));
    			    coreLabelList.set(ctxIndex, label);  
    			    flowpanelTitle.add(label);   
    			}else 
    				coreLabelList.get(ctxIndex).setText(ctx.getShortName());
    			ctxIndex++;
    		} 
    		createHeapStackFields();
    		 // Clear the core labels and the extra heap and stack fields for a single context
    	} else {
    		// Single context: every core label is cleared, and heap and stack fields are cleared
    		// from index 1 up. Index 0 keeps the values of the single context.
    		for(int ctxIndex=0 ; ctxIndex < 5 ;ctxIndex++) {
	              if (coreLabelList.get(ctxIndex) != null) 
	            	  coreLabelList.get(ctxIndex).setText("");
	        }
				for (int ctxIndex=1;ctxIndex < 5 ;ctxIndex++) {
							if (m_clHeapTextList.get(ctxIndex) != null) 
					    		m_clHeapTextList.get(ctxIndex).setText("");
							if (m_clStackTextList.get(ctxIndex) != null) 
					   			m_clStackTextList.get(ctxIndex).setText("");
				}
		}		
		    if (ProjectStructureLine1 != null) {
				ProjectStructureLine1.updateSettings(m_clProjectSettings);	
			}
			this.cubeContexts=getCubeContexts();
			 // Set up the thread-safe settings components based on the number of contexts
			if (this.cubeContexts == null || this.cubeContexts.isEmpty()){
				 return;
			}
			this.coreName1=this.cubeContexts.get(0).getName();
			if(CodeGenerator.isMCUMultiContext()) {
				this.m_clThreadSafeSettingPanelCore2.setVisible(true);
				this.m_clThreadSafeSettingPanelCore1.setBorder(BorderFactory.createTitledBorder(coreName1));
				if (m_clThreadSafeMcuLabel_Core1 != null) 
					m_clThreadSafeMcuLabel_Core1.setText("");   
				// The multi-context path needs at least two contexts, or get(1) throws.
				coreName2= this.cubeContexts.get(1).getName();
				// A null strategy for the core means multi-threaded support is off for it.
				ThreadSafeStrategyEnum strategy2 = (ThreadSafeStrategyEnum) m_clProjectSettings.getThreadSafeStrategies().get(coreName2); 
				this.m_clThreadSafeSettingPanelCore2.setBorder(BorderFactory.createTitledBorder(coreName2));
				m_clThreadSafeSettingsCheckBox_Core2.setText("Enable multi-threaded support");
				m_clThreadSafeSettingsCheckBox_Core2.addFocusListener(this); 
				m_clThreadSafeSettingsCheckBox_Core2.setBackground(STGraphicChart.WhiteBG.getColor());
				m_clThreadSafeSettingsCheckBox_Core2.setEnabled(true);
				m_clThreadSafeSettingsCheckBox_Core2.addItemListener(clCheckBoxThreadSafeItemListener2);
				m_clThreadSafeStrategyComboBox_Core2.addItemListener(TSSComboBoxItemListener2);
				// The model is set before a stored strategy is selected, because setSelectedItem
				// needs the FreeRtos strategy names to be present.
				m_clThreadSafeStrategyComboBox_Core2.setModel(new DefaultComboBoxModel<>(ThreadSafeStrategyEnum.getStrategiesByRtosType("FreeRtos")));
				if (strategy2 == null) {
					m_clThreadSafeSettingsCheckBox_Core2.setSelected(false);
					m_clThreadSafeStrategyComboBox_Core2.setEnabled(false);    	   
					m_clThreadSafeStrategyComboBox_Core2.setModel(new DefaultComboBoxModel<>(ThreadSafeStrategyEnum.getStrategiesByRtosType("FreeRtos")));  
				} else {
					m_clThreadSafeSettingsCheckBox_Core2.setSelected(true);  	 	    				
					m_clThreadSafeStrategyComboBox_Core2.getModel().setSelectedItem(strategy2.getStrategyName());
					// anlayticscheckbox1 makes the core-2 analytics fire at most once per panel
					// instance, however often settings are reloaded.
					if (m_clThreadSafeSettingsCheckBox_Core2.isEnabled() && !anlayticscheckbox1) {
						anlayticscheckbox1 = true; 
						notifyPluginAnalytics("comboBox2", m_clThreadSafeStrategyComboBox_Core2.getSelectedItem().toString());
						notifyPluginAnalytics("checkbox2_Enable_multi_threaded_support", coreName2 + ": " + "Enable multi-threaded support".toString());
						log.info("Analytics plugin initialized for: " + coreName2 + " " + "Enable multi-threaded support".toString());
						}	
				}
				ComboboxToolTipRenderer renderer = new ComboboxToolTipRenderer();
				this.m_clThreadSafeStrategyComboBox_Core2.setRenderer(renderer);
				renderer.setTooltips(ThreadSafeStrategyEnum.getStrategiesToolTipByRtosType("FreeRtos"));
				if(line1==null)
					line1=new JPanel(new FlowLayout(FlowLayout.LEFT));
				if(line2==null)
					line2=new JPanel(new FlowLayout(FlowLayout.LEFT));
				// line1 and line2 are created only once. Swing removes a component from its
				// current parent before adding it, so adding these again does not duplicate them.
				line1.add(m_clThreadSafeSettingsCheckBox_Core2);
				line2.add(m_clThreadSafeStrategyLabel_Core2);
				line2.add(m_clThreadSafeStrategyComboBox_Core2);
				this.m_clThreadSafeSettingPanelCore2.add(line1);
				this.m_clThreadSafeSettingPanelCore2.add(line2);
				this.m_clThreadSafeSettingPanel.add(this.m_clThreadSafeSettingPanelCore2);
		}else {
			 if (m_clThreadSafeMcuLabel_Core1 != null)
				 m_clThreadSafeMcuLabel_Core1.setText(coreName1);
			 else {
			  // The single-core label is created and added only once. Later calls only change its
			  // text.
			  m_clThreadSafeMcuLabel_Core1=new JLabel(coreName1);
		      this.firstLine.add(m_clThreadSafeMcuLabel_Core1);
			 }
			this.m_clThreadSafeSettingPanelCore1.setBorder(null);
			if (this.m_clThreadSafeSettingPanelCore2 != null)
				this.m_clThreadSafeSettingPanelCore2.setVisible(false);
		}
		ThreadSafeStrategyEnum strategy1 = (ThreadSafeStrategyEnum) m_clProjectSettings.getThreadSafeStrategies().get(this.coreName1);   
		if (strategy1 == null) {
			log.debug("new_nameToolchain   : "+new_nameToolchain);
			m_clThreadSafeSettingsCheckBox_Core1.setSelected(false);
			// The core-1 checkbox is enabled only for STM32CubeIDE, EWARM or MDK-ARM, taken from
			// either the saved target toolchain or new_nameToolchain.
			if ("STM32CubeIDE".equals(m_clProjectSettings.getTargetToolchain())|| "EWARM".equals(m_clProjectSettings.getTargetToolchain())|| "MDK-ARM".equals(m_clProjectSettings.getTargetToolchain())|| "STM32CubeIDE".equals(new_nameToolchain) || "EWARM".equals(new_nameToolchain) || "MDK-ARM".equals(new_nameToolchain))
			     m_clThreadSafeSettingsCheckBox_Core1.setEnabled(true);
			else
				m_clThreadSafeSettingsCheckBox_Core1.setEnabled(false);
			m_clThreadSafeStrategyComboBox_Core1.setEnabled(false);     	   
			m_clThreadSafeStrategyComboBox_Core1.setModel(new DefaultComboBoxModel<>(ThreadSafeStrategyEnum.getStrategiesByRtosType("FreeRtos")));
			ComboboxToolTipRenderer renderer = new ComboboxToolTipRenderer();
			m_clThreadSafeStrategyComboBox_Core1.setRenderer(renderer);
			renderer.setTooltips(ThreadSafeStrategyEnum.getStrategiesToolTipByRtosType("FreeRtos"));
			
		} else { 
			m_clThreadSafeSettingsCheckBox_Core1.setSelected(true);  	 	    				
			m_clThreadSafeStrategyComboBox_Core1.getModel().setSelectedItem(strategy1.getStrategyName());
			// This branch does not set the checkbox's enabled state, so the check reads whatever
			// state an earlier call left. anlayticscheckbox2 limits the core-1 analytics to once
			// per instance.
			if (m_clThreadSafeSettingsCheckBox_Core1.isEnabled() && !anlayticscheckbox2) {
				anlayticscheckbox2 = true; 
				notifyPluginAnalytics("comboBox1", m_clThreadSafeStrategyComboBox_Core1.getModel().getSelectedItem().toString());
				notifyPluginAnalytics("checkbox1_Enable_multi_threaded_support", coreName1 + ": " + "Enable multi-threaded support".toString());
				log.info("Analytics plugin initialized for: " + coreName1 + " " + "Enable multi-threaded support".toString());
			}
		}
		externalUpdate=false;
		m_clProjectSettingPanel.validate();
	}
}
