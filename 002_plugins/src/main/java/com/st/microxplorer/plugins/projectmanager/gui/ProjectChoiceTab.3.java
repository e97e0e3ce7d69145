package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import org.xml.sax.SAXException;

/******************************************************************************
 * Tab used to edit the project settings: project name, location, folder and
 * the heap and stack sizes of each context.
 */
public class ProjectChoiceTab extends JPanel
		implements GuiConstants, EngineConstants, ActionListener, FocusListener, PropertyChangeListener {

	private Component m_clParent;
	private JPanel m_clProjectSettingPanel;
	private JPanel flowpanel;
	private JPanel flowpanel2;
	private JTextField m_clProjectNameText;
	private JTextField m_clProjectLocationText;
	private JTextField m_clProjectFolderText;
	private JCheckBox m_clUnderRootCheckBox;
	private OpenSTLinuxSettingsPanel openSTLinuxSettingsPanel;
	private boolean decoched = false;

	// Project Settings
	private ProjectSettings m_clProjectSettings;

	private boolean externalUpdate = false;
	private String mcuFamily;

	private boolean m_bProjectNameEditable;

	private String m_sSeparator;

	// Arrays used to list all Text fields linked to Heap and Stack contextes
	private List<JTextField> m_clHeapTextList = new ArrayList<JTextField>(Collections.nCopies(5, null));
	private List<JTextField> m_clStackTextList = new ArrayList<JTextField>(Collections.nCopies(5, null));

	
	/**
	 * Preferred height of the heap and stack text fields
	 */
	private int componentHeight;


	/**
	 * Each cube context gets one heap field and one stack field at the same list index. Fields are
	 * created once, with the stored sizes, and later calls only make them visible again. The lists
	 * hold five slots, and caret listeners are attached only in IDE mode.
	 */
	private void createHeapStackFields() {
		int ctxIndex = 0;
		List<CaretListener> heapListner = Arrays.asList(clHeapCaretListener, clHeapCaretListener2, clHeapCaretListener3,
				clHeapCaretListener4);
		List<CaretListener> stackListner = Arrays.asList(clStackCaretListener, clStackCaretListener2, clStackCaretListener3,
				clStackCaretListener4);
		for (Context context : m_clProjectSettings.getCubeContexts()) {
			String sHeap = m_clProjectSettings.getHeapSizePerContext(context);
			String sStack = m_clProjectSettings.getStackSizePerContext(context);
			if (m_clHeapTextList.get(ctxIndex) == null) {
				JTextField heapField = new JTextField();
				heapField.addFocusListener(this);
				heapField.setPreferredSize(new Dimension(200, componentHeight));
				if(MainPanel.isIdeMode()) {
					heapField.addCaretListener(heapListner.get(ctxIndex));
				}
				heapField.setText(sHeap);
				m_clHeapTextList.set(ctxIndex, heapField);
				flowpanel.add(m_clHeapTextList.get(ctxIndex));
			}
			m_clHeapTextList.get(ctxIndex).setVisible(true);
			if (m_clStackTextList.get(ctxIndex) == null) {
				JTextField stackField = new JTextField();
				stackField.setPreferredSize(new Dimension(200, componentHeight));
				stackField.addFocusListener(this);
				if(MainPanel.isIdeMode()) {
					stackField.addCaretListener(stackListner.get(ctxIndex));
				}
				stackField.setText(sStack);
				m_clStackTextList.set(ctxIndex, stackField);
				flowpanel2.add(m_clStackTextList.get(ctxIndex));
			}
			m_clStackTextList.get(ctxIndex).setVisible(true);
			ctxIndex++;
		}
	}

	public void updateNonCubeSettings(boolean bSaveAs, boolean updateAll) throws IOException, InstantiationException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException,
			SecurityException, ClassNotFoundException, MalformedURLException, SAXException, Exception {

		// Project neither loaded nor named yet: rebuild the window fields first
		if( (!m_clProjectSettings.isM_bLoadProjectDone()) && m_clProjectSettings.getProjectName() == "" ) {
			removeAll();
			defineWindowsFields();
			updateAll = true;
		}

		// This flag marks the field changes below as programmatic. It is reset at the end of the
		// method.
		externalUpdate = true;
		mcuFamily = CodeGenerator.getCubeFWPrefix();

		if (updateAll) {

			// Edit or create name project only when re-do "save as" or first time
			if (!m_clProjectSettings.isFirstSave()) {
				// The name can be edited on "save as" or before the first save. Once isFirstSave
				// is true it stays fixed.
				m_bProjectNameEditable = bSaveAs || !m_clProjectSettings.isM_bSaveProjectDone() ;
			} else {
				m_bProjectNameEditable = false;
			}

			// Init the check box
			m_clUnderRootCheckBox.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
			decoched = !m_clProjectSettings.isGeneratingUnderRoot();
			
			// INIT NEW PROJECT
			String sProjectName;
			String prjname = m_clProjectSettings.getProjectName();
			// "Untitled" counts as no name: the field is shown empty and made editable.
			if (prjname.equals("Untitled") || prjname.isEmpty()) {
				sProjectName = "";
				m_bProjectNameEditable = true;
			} else {
				sProjectName = m_clProjectSettings.getProjectName().trim();
			}
			m_clProjectNameText.setText(sProjectName);
			m_clProjectNameText.setEditable(m_bProjectNameEditable);
			m_clProjectLocationText.setEditable(m_bProjectNameEditable);

			String sProjectLocation = m_clProjectSettings.getProjectLocation().trim();
			String sProjectPath = m_clProjectSettings.getProjectPath();
			String sToolChainLocation = m_clProjectSettings.getToolChainLocation().trim();
			m_clProjectFolderText.getText();
			
			// The folder is rebuilt from location and name whenever the name can change. A
			// separator is added only if the location lacks a trailing one. With separator "/",
			// location "/home/ws" and name "demo" give "/home/ws/demo".
			if (sProjectPath.isEmpty() || m_bProjectNameEditable) {
				if(m_clProjectSettings.getProjectLocation().endsWith(m_sSeparator)){
					sProjectPath = m_clProjectSettings.getProjectLocation() + sProjectName;			
				} else {
					sProjectPath = m_clProjectSettings.getProjectLocation() + m_sSeparator + sProjectName;
				}
			}

			m_clProjectLocationText.setText(sProjectLocation);
			
			// Add OpenSTLinuxSettingsPanel management
			if(m_clProjectSettings.isOpenSTLinuxSupported()) {
				openSTLinuxSettingsPanel.updateSettings(m_clProjectSettings, sProjectName);
				openSTLinuxSettingsPanel.setVisible(true);
			} else {
				openSTLinuxSettingsPanel.setVisible(false);
			}

			// add The Folder name
			if (!sToolChainLocation.isEmpty() && sToolChainLocation.contains(sProjectPath) ) {
				m_clProjectFolderText.setText(sToolChainLocation);
			}else {
				m_clProjectFolderText.setText(sProjectPath);				
			}

			m_clProjectFolderText.setEditable(m_bProjectNameEditable);
			
			// While the folder field has focus, its location and project name prefix cannot be edited
			m_clProjectFolderText.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
			        ((AbstractDocument) m_clProjectFolderText.getDocument()).setDocumentFilter(new DocumentFilter() {
			            @Override
			            public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
							String projectFolder;
			            	projectFolder =  m_clProjectLocationText.getText().trim() + m_clProjectNameText.getText().trim() + m_sSeparator;

			                // Any insertion before the end of the location and name prefix is
			                // dropped, and the caret jumps to the first editable position.
			                if (offset < projectFolder.length()) {
								m_clProjectFolderText.setCaretPosition(projectFolder.length());
								return; // Block the insertion because path is locked
			                }
			                super.insertString(fb, offset, string, attr);
			            }

			            @Override
			            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
							String projectFolder;
							if(m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
								projectFolder = m_clProjectLocationText.getText().trim() + m_clProjectNameText.getText().trim() + m_sSeparator;
							}else {
								projectFolder = m_clProjectLocationText.getText().trim() + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator;
							}
							  // With no project name, the replacement is dropped and only a
							  // warning is shown.
							  if(m_clProjectNameText.getText().isEmpty()) {
					               //"Warning pop up message if project name not set"
					               JOptionPane.showMessageDialog(m_clParent,"Please enter Project Name before !","Warning",JOptionPane.WARNING_MESSAGE);
							  } else {
					                if (offset < projectFolder.length()) {
					    				m_clProjectFolderText.setCaretPosition(projectFolder.length());
					                    // The length is cut by the prefix length, not by the
					                    // distance from offset to the prefix end. With a prefix of
					                    // 10 chars, offset 4 and length 12 give offset 10 and
					                    // length 2.
					                    length = Math.max(0, length - projectFolder.length());
					                    offset = projectFolder.length();
					                }
					                super.replace(fb, offset, length, text, attrs);
							  }
						}
			            
			            @Override
						public void remove(FilterBypass fb, int offset, int length)	throws BadLocationException {
			            	String projectFolder;
							if(m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
								projectFolder = m_clProjectLocationText.getText().trim() + m_clProjectNameText.getText().trim() + m_sSeparator;
							}else {
								projectFolder = m_clProjectLocationText.getText().trim() + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator;
							}                    
			                if (offset < projectFolder.length()) {
			                	if(!m_clProjectFolderText.getText().contains(m_clProjectNameText.getText())){
			                		m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length());
			                	} else {
			                		m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length());
			                	}
			                    // Only the part of the deletion past the locked prefix is kept.
			                    // With a prefix of 10 chars, offset 8 and length 5 give offset 10
			                    // and length 3.
			                    length = Math.max(0, length + offset - projectFolder.length());
			                    offset = projectFolder.length();
			                }
			                // Remove characters outside the protected part
			                if (length > 0) {
			                    super.remove(fb, offset, length);
			                }
			            }
			        });
				}

				@Override
				public void focusLost(FocusEvent e) {
					((AbstractDocument)m_clProjectFolderText.getDocument()).setDocumentFilter(null);
				}
			});
			
			String sMcuReference = m_clProjectSettings.getDeviceId();
			// Without a stored device id, the name of the current MCU is used, if any.
			if( sMcuReference.isEmpty() && (MxSystem.getMxMcu()!=null) ) {
				sMcuReference = MxSystem.getMxMcu().getName();
			}
			updateToolChainSelection(sMcuReference);

		}else {
			// Update the tool chain for the selected MCU
			String sMcuReference = m_clProjectSettings.getDeviceId();
			if( sMcuReference.isEmpty() && (MxSystem.getMxMcu()!=null) ) {
				sMcuReference = MxSystem.getMxMcu().getName();
			}
			updateToolChainSelection(sMcuReference);
		}

		externalUpdate = false;
		// Revalidate so the changes in text and visibility are laid out.
		m_clProjectSettingPanel.validate();

	}
}
