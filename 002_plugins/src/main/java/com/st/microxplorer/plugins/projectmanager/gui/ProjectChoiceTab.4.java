package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Settings tab for project creation. save() checks the entered values and, only when every check
 * passes, copies them into the ProjectSettings model.
 */
public class ProjectChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener, FocusListener, PropertyChangeListener {
	
	/** The Constant log. */
	static final Logger log = LogManager.getLogger(ProjectChoiceTab.class.getName());

	/** The m_clProject name text. */
	private JTextField m_clProjectNameText;

	/** The m_cl project location text. */
	private JTextField m_clProjectLocationText;

	/** The m_cl project folder text. */
	private JTextField m_clProjectFolderText;

	/** The m_cl mcu reference text. */
	private JTextField m_clMcuReferenceText;

	/** The m_cl mcu firmware text. */
	private JTextField m_clMcuFirmwareText;

	/** The m_cl mcu customer firmware text. */
	private JTextField m_clMcuCustomerFirmwareText;
	
	/** The m_cl project tool chain check box. */
	private JCheckBox m_clProjectToolChainCheckBox;
	
	/** The m_cl mcu firmware check box. */
	private JCheckBox m_clMcuFirmwareCheckBox;
	
	/** The m_cl FW location check box. */
	private JCheckBox m_clFWLocationCheckBox;
	
	/** The m_cl under root check box. */
	private JCheckBox m_clUnderRootCheckBox;
	
	/** The m_cl no main check box. */
	private JCheckBox m_clNoMainCheckBox;
	
	/** The m_cl mcu firmware combo box. */
	private JComboBox<String> m_clMcuFirmwareComboBox;
	
	/** The m_cl main location combo box. */
	private JComboBox<String> m_clMainLocationComboBox;
	
	/** The m_cl project tool chain combo box. */
	private JComboBox m_clProjectToolChainComboBox;
	
	/** The m_cl boot mode combo box. */
	private JComboBox m_clBootModeComboBox;
	
	
	/** The openSTLinuxSettingsPanel */
	private OpenSTLinuxSettingsPanel openSTLinuxSettingsPanel;

	/** The m_cl project settings. */
	private ProjectSettings m_clProjectSettings;

	/** The m_cl updater. */
	private PluginView m_clUpdater;

	/** The ProjectStructureLine1. */
	private ProjectStructureSettings ProjectStructureLine1;
	 
	
	/**
	 * Static, so the IDE-mode check runs once when the class loads. A later change of mode does
	 * not change this text.
	 */
	private static final String AUTH_PLUGIN_ERROR =  "Error with User Authentication plugin, please restart "+(MainPanel.isIdeMode()?"STM32CubeIDE":"STM32CubeMX"); 
	
	private ImageIcon warningIcon = new ImageIcon(IconsList.Auth_Warning.getImage(STGuiConst.resizeInt(16.0)));
	
	private Window window = null;
	/**
	 * Static, so every instance shares it. save() counts a closed download dialog as a yes while
	 * this is true, then clears it.
	 */
	public static boolean authReturn = false; 


	
	private boolean m_bProjectNameEditable;
	
	private String m_sSeparator;
	
	private JComboBox comboToolcahinVersion;
	
	private String mcuFamily;



	/**
	 * this is the filter for the file search.
	 */
	private FilenameFilter filterSearchProjectFile = new FilenameFilter() {
		/**
		 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
		 */
		@Override
		public boolean accept(File dir, String name) {
			// Only names ending exactly in ".ioc" match. The check is case-sensitive.
			return name.endsWith(".ioc");
		}
	};
	
	/** Heap and stack size fields, one per Cube context */
	private List<JTextField> m_clHeapTextList = new ArrayList<>(Collections.nCopies(5, null));
	/**
	 * Both lists start with five null slots so that fields can be set by context index. save()
	 * reads slot i for the i-th Cube context, so every used index must hold a field first.
	 */
	private List<JTextField> m_clStackTextList = new ArrayList<>(Collections.nCopies(5, null));

	/**
	 * Save.
	 *
	 * @param fileExisting the file existing
	 * @param codeGen the code gen
	 * @return true, if successful
	 */
	public boolean save(boolean fileExisting, boolean codeGen) {
		// Checks run in order and each step is gated on bSaveOk, so the first failing step usually
		// sets the single error dialog shown at the end.
		String sErrorMessage = "";
		String sProjectName = "";
		String sFolderLocation = "";
		String sProjectFileName = "";
		String sProjectFolderName = "";
		
		String sDeviceTreeLocation = "";
		String sDeviceTreeLocationCortexM = "";

		boolean bSaveOk = true;
		// When the name is not editable, the name and path come from the stored settings. Steps 1
		// to 6 and both preference writes are then skipped.
		if (m_bProjectNameEditable) {
			// first check
			// 1. is the name a valid filename
			int iRet;
			if (bSaveOk) {
				if (!isValidFolderName(m_clProjectLocationText.getText())) {
					String sValidation = "\\/:*\"<>| &";
					String message = "ERROR: Project location name can't be Empty or contain any of the following characters: \n " + sValidation;
					sErrorMessage = message;
					bSaveOk = false;
				}
				else if ((!isValidFolderName(m_clProjectFolderText.getText()))) {
					String sValidation = "\\/:*\"<>| &";
					String message = "ERROR: Toolchain folder location name can't contain any of the following characters: \n " + sValidation;
					sErrorMessage = message;
					bSaveOk = false;
					// Resets the folder field to location + separator + name, so the next attempt
					// starts from a default.
					m_clProjectFolderText.setText(m_clProjectLocationText.getText()+m_sSeparator+m_clProjectNameText.getText().trim());
				}
				else if (m_clProjectNameText.getText().trim().contains(" ") &&  getSelectedIde().equals("Makefile")) {
					sErrorMessage ="The Makefile project name cannot contain white spaces.";
					bSaveOk=false;
				}
				else if (!m_clProjectNameText.getText().trim().matches("^[^~!@#$%^&*()+=|<>?{}\\[\\]\"'/\\\\ ]*$") &&  getSelectedIde().equals("CMake")) {
					sErrorMessage ="The CMake project name cannot contain white spaces or any special characters except '-' and '_'";
					bSaveOk=false;
				}
				else {
					sProjectName = m_clProjectNameText.getText().trim();
					// An empty name fails only when generating code. A plain save keeps it, and
					// sProjectFileName stays "".
					if (sProjectName.isEmpty()) {
						if (codeGen) {
							sErrorMessage = "The Project Name cannot be empty. Please indicate Project Name.";
							bSaveOk = false;
						}
					} else {
						bSaveOk = isValidFileName(sProjectName);
						if (!bSaveOk) {
							sErrorMessage = "The Project Name cannot be have theses characters (\\/:\"*?<>|&). Please change Project Name.";
						} else {
							sProjectFileName = sProjectName + ".ioc";
						}
					}
				}
			}
			//2.set the location
			if (bSaveOk) {
				sFolderLocation = m_clProjectLocationText.getText().trim();
				// Adds the separator so "C:\work" plus "demo" becomes "C:\work\demo".
				if (!sFolderLocation.endsWith(m_sSeparator)) {
					sFolderLocation = sFolderLocation + m_sSeparator;
				}
				sProjectFolderName = sFolderLocation + m_clProjectNameText.getText().trim();

				if (sFolderLocation.isEmpty()) {
					sErrorMessage = "The Project Location cannot be empty. Please indicate Project Location Folder.";
					bSaveOk = false;
				} else {
					bSaveOk = isValidFolderName(sFolderLocation);
					if (!bSaveOk) {
						sErrorMessage = "The Project Location cannot contain these characters (:\"*?<>|). Please change Project Location Name.";
					}
					if (m_clProjectSettings.isWrongPath(sFolderLocation)) {
						//handle drive issue
						log.info("Path does't exist");
						// Takes the first two characters, e.g. "D:" from "D:\work\".
						String drive = sFolderLocation.substring(0, 2);
						sErrorMessage = "The Project Location path is invalid. The Drive [" + drive + "] does not exist in your system";
						bSaveOk = !m_clProjectSettings.isWrongPath(sFolderLocation);
					}
				}
			}
			//4. Save the project location in the preferences
			if (bSaveOk ) {
				// The location is stored before the folder checks below, so it stays stored even
				// if step 5 rejects the folder.
				ToolPreferences.getPreferencesAccessor().writeString("ProjectManager.ProjectPath", sFolderLocation);

				// 5. Check if the path exist already
				File clFile = new File(sProjectFolderName);
				if (clFile.exists()) {
					if (!clFile.isDirectory()) {
						//ERROR he can't use a file as a folder
						sErrorMessage = "The Project Folder is a File. It cannot be used as a Folder. Please change Project Folder.";
						bSaveOk = false;
					} else {// already a folder exist search for project
						if (fileExisting) {
							// listFiles gives null when the folder cannot be read. Null and an
							// empty result both mean no project exists yet.
							File[] clFileList = clFile.listFiles(filterSearchProjectFile);
							//we can have one project or
							//we can have none and a file will be created
							if (!(clFileList == null || clFileList.length == 0)) {
								if (clFileList.length == 1) {
									String sName = clFileList[0].getName();
									// Only "<name>.ioc" counts as the same project, compared
									// case-sensitively. Any other single .ioc blocks the save.
									if (sProjectFileName.equals(sName)) {
										//Same project name
										//check if its writable
										File projectFile = new File(sProjectFolderName + "/" + sName);
										if ((projectFile.exists()) && (!projectFile.canWrite())) {
											bSaveOk = false;
											sErrorMessage = "The Project file cannot be written (Read Only)";
										} else {
											String sWarningMessage = "This Project File (" + sProjectFileName + ") already exist in chosen folder.\nOverwrite this file by this new Project ?";
											iRet =
													JOptionPane.showConfirmDialog(null, sWarningMessage,
															"Project Manager Settings", JOptionPane.YES_NO_OPTION,
															JOptionPane.WARNING_MESSAGE);
											if (iRet == JOptionPane.NO_OPTION) {
												bSaveOk = false;
											}
											else {
												// Accepting the overwrite marks the settings to
												// replace the existing project.
												m_clProjectSettings.setOverrideProject(true);
											}
										}
									} else {
										// one project but with a different name
										sErrorMessage = "A Project File (" + sName + ") already exist in chosen folder.\nTwo Projects (.ioc) cannot be created in the same folder.";
										bSaveOk = false;
									}
								} else {
									// too much project
									sErrorMessage = "Anothers Project Files already exist in chosen folder.\nTwo Projects (.ioc) cannot be created in the same folder.";
									bSaveOk = false;
								}
							}
						}
					}
				}
			}
			// 6. Save the ToolChain location in the preferences
			if (bSaveOk ) {
				String sToolChainLocation = m_clProjectFolderText.getText().trim();
				// Drops one trailing separator, e.g. "C:\w\demo\" becomes "C:\w\demo".
				if (sToolChainLocation.endsWith(m_sSeparator)) {
					sToolChainLocation = sToolChainLocation.substring(0, sToolChainLocation.lastIndexOf(m_sSeparator));
				}
				ToolPreferences.getPreferencesAccessor().writeString("ProjectManager.ToolChainLocation", sToolChainLocation);
			}
		} else {
			sProjectName = m_clProjectSettings.getProjectName();
			sProjectFolderName = m_clProjectSettings.getProjectPath();
		}
		
		//7. DTS section
		sDeviceTreeLocation = openSTLinuxSettingsPanel.getDeviceTreeLocationText().trim();
		// The Cortex-M location is read only for the MP2 family with TrustZone on. Otherwise it
		// stays "" and is stored as "".
		if (mcuFamily.startsWith("STM32MP2") && MxSystem.getMxMcu().getTrustZoneEnable()) {
			sDeviceTreeLocationCortexM = openSTLinuxSettingsPanel.getDeviceTreeLocationCortexMText().trim();
		}
		
		// The OpenSTLinux branch takes priority. The MP2 branch runs only when OpenSTLinux is not
		// supported.
		if (bSaveOk && m_clProjectSettings.isOpenSTLinuxSupported()) {
			if (sDeviceTreeLocation.isEmpty()) {
				if (codeGen) {
					sErrorMessage = "The DeviceTree Root Location cannot be empty. Please indicate DeviceTree Location.";
					bSaveOk = false;
				}
			} else if (!isValidFolderName(sDeviceTreeLocation)){
				String sValidation = "\\/:*\"<>|";
				String message = "ERROR: DeviceTree folder location name can't contain any of the following characters: \n " + sValidation;
				sErrorMessage = message;
				bSaveOk = false;
			} else if (m_clProjectSettings.isWrongPath(sDeviceTreeLocation)) {
				//handle drive issue
				log.info("Path does't exist");
				String drive = sDeviceTreeLocation.substring(0, 2);
				sErrorMessage = "The DeviceTree Location path is invalid. The Drive [" + drive + "] does not exist in your system";
				bSaveOk = !m_clProjectSettings.isWrongPath(sDeviceTreeLocation);
				}
			// 5. Check if the path exist already
			 else if(!m_clProjectSettings.getProjectName().isEmpty()){
				File clFile = new File(sDeviceTreeLocation);
				if (!clFile.exists()) {
					clFile.mkdirs();
					} else if (!clFile.isDirectory()) {
						//ERROR he can't use a file as a folder
						sErrorMessage = "The DeviceTree Folder is a File. It cannot be used as a Folder. Please change DeviceTree Folder.";
						bSaveOk = false;
						}
			}
		} else if (bSaveOk && MxSystem.getMxMcu().getName().contains("STM32MP2")) {
			if (MxSystem.getMxMcu().getTrustZoneEnable()) {
				  sDeviceTreeLocationCortexM = openSTLinuxSettingsPanel.getDeviceTreeLocationCortexMText().trim();
			}
			// An empty location ends the chain here, so on a plain save no other DeviceTree check
			// runs.
			if ((sDeviceTreeLocation.isEmpty()) || ((sDeviceTreeLocationCortexM.isEmpty()) && (MxSystem.getMxMcu().getTrustZoneEnable()))) {
				if (codeGen) {
					sErrorMessage = "The DeviceTree Root Location cannot be empty. Please indicate DeviceTree Location.";
					bSaveOk = false;
				}
			} else if (!isValidFolderName(sDeviceTreeLocation) || (!isValidFolderName(sDeviceTreeLocationCortexM) &&
					(MxSystem.getMxMcu().getTrustZoneEnable()))) {
				String sValidation = "\\/:*\"<>|";
				String message = "ERROR: DeviceTree folder location name can't contain any of the following characters: \n " + sValidation;
				sErrorMessage = message;
				bSaveOk = false;
			} else if (m_clProjectSettings.isWrongPath(sDeviceTreeLocation)) {
				//handle drive issue
				log.info("Path does't exist");
				String drive = sDeviceTreeLocation.substring(0, 2);
				sErrorMessage = "The DeviceTree Location path is invalid. The Drive [" + drive + "] does not exist in your system";
				bSaveOk = !m_clProjectSettings.isWrongPath(sDeviceTreeLocation);
				} else if (MxSystem.getMxMcu().getTrustZoneEnable() && m_clProjectSettings.isWrongPath(sDeviceTreeLocationCortexM)) {
					//handle drive issue
					log.info("Path does't exist");
					if (MxSystem.getMxMcu().getTrustZoneEnable()) {
						String drive_CM = sDeviceTreeLocationCortexM.substring(0, 2);
						sErrorMessage = "The DeviceTree Location path is invalid. The Drive [" + drive_CM + "] does not exist in your system";
						bSaveOk = !m_clProjectSettings.isWrongPath(sDeviceTreeLocationCortexM);
					}
				}
			 // Check if the path exist already
			 else if(!m_clProjectSettings.getProjectName().isEmpty()){
				File clFile = new File(sDeviceTreeLocation);
				if (!clFile.exists()) {
					clFile.mkdirs();
					} else if (!clFile.isDirectory()) {
						//ERROR he can't use a file as a folder
						sErrorMessage = "The DeviceTree Folder is a File. It cannot be used as a Folder. Please change DeviceTree Folder.";
						bSaveOk = false;
						}
				if (MxSystem.getMxMcu().getTrustZoneEnable()) {
					 File clFile_CM = new File(sDeviceTreeLocationCortexM);
					 if (!clFile_CM.exists()) {
						 clFile_CM.mkdirs();
					 } else if (!clFile_CM.isDirectory()) {
						 //ERROR he can't use a file as a folder
						 sErrorMessage = "The DeviceTree Folder is a File. It cannot be used as a Folder. Please change DeviceTree Folder.";
						 bSaveOk = false;
					 }
				 }
			} 
		
		}
		
		
		// heap and stack...
		if (MxSystem.getMxMcu().isContainingCubeContext()) {
			if (bSaveOk) {
				int ctxIndex = 0;
				// The i-th Cube context is paired with the i-th heap and stack fields.
				for (Context context : m_clProjectSettings.getCubeContexts()) {
					String sHeap = m_clHeapTextList.get(ctxIndex).getText().trim();

					String sStack = m_clStackTextList.get(ctxIndex).getText().trim();
					// The whole value must be "0x" followed by hex digits. "0x200" passes; "200"
					// and "0x" fail.
					String regex = "0[xX][0-9a-fA-F]+";

					if (!sHeap.matches(regex)) {
						sErrorMessage = "Please enter an Hexadecimal number [0x---] for Minimum Heap Size";
						bSaveOk = false;
					}
					// Both checks run, so when both fail the stack message replaces the heap one.
					// The setters below run even for invalid values.
					if (!sStack.matches(regex)) {
						sErrorMessage = "Please enter an Hexadecimal number [0x---] for Minimum Stack Size";
						bSaveOk = false;
					}
					// The first context's values also become the project-wide heap and stack.
					if (ctxIndex == 0) {
						m_clProjectSettings.setHeapSize(sHeap);
						m_clProjectSettings.setStackSize(sStack);
					}
					m_clProjectSettings.setHeapSize(context.getShortName(), sHeap);
					m_clProjectSettings.setStackSize(context.getShortName(), sStack);
					ctxIndex++;
				}

			}
		}
		// Firmware availability is checked only when generating code.
		if (bSaveOk && codeGen && MxSystem.getMxMcu().isContainingCubeContext()) {
			int iRet = 0;
			String sFwName;
			// A visible text field means a fixed firmware name. Otherwise the combo selection is
			// used.
			if (m_clMcuFirmwareText.isVisible()) {
				sFwName = m_clMcuFirmwareText.getText();
			} else {
				sFwName = (String) m_clMcuFirmwareComboBox.getSelectedItem();
			}
			
			// test to check if firmware is available and if checked, else continue
			if (m_clFWLocationCheckBox.isSelected()) {
				if (!sFwName.equals("No Firmware Available")) {
					if ((boolean) m_clUpdater.getSpecificTask(8, null)) {
						iRet = (int) m_clUpdater.getSpecificTask(4, sFwName);
						if (iRet == 0) {//not available
							if (m_clFWLocationCheckBox.isSelected()) {
								String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\nDo you want to "
										+ "download this now ?" +
									"\n\n";


								// In IDE mode no question is asked and the download counts as
								// accepted.
								if (MainPanel.isIdeMode()) {
									iRet = JOptionPane.YES_OPTION;
								} else {
									PluginView authPlugin = PluginManage.getPlugin("UserAuth");
									if(authPlugin != null) {
										//No authentication is asked when the user is already authenticated
										if((boolean)authPlugin.getSpecificTask(1, false)) {
											iRet =
													JOptionPane.showConfirmDialog(null, sWarningMessage,
															"Project Manager Settings", JOptionPane.YES_NO_OPTION,
															JOptionPane.WARNING_MESSAGE);
										}
										/**
										 * If user is not authenticated a yes button 
										 * that authenticate user is added in the question dialog
										 */
										else {
											// Clicking a custom button does not close a
											// JOptionPane by itself. Closing the dialog after
											// logging in therefore returns CLOSED_OPTION, which
											// the authReturn check below turns into yes.
											JButton yesButton = new JButton("Yes",warningIcon);
											yesButton.addActionListener(event -> { 
												PluginView authPlugin1 = PluginManage.getPlugin("UserAuth");
												if(authPlugin1 != null) {
													int retValue=(int)authPlugin1.getSpecificTask(15,null);
													if (retValue== 0) {
														authPlugin1.getSpecificTask(5,ProjectChoiceTab.this);
														authPlugin1.getSpecificTask(7,ProjectChoiceTab.class.getName()+"yesButton");

														window = SwingUtilities.getWindowAncestor(yesButton);
													}
												}else {
													JOptionPane.showMessageDialog(null,AUTH_PLUGIN_ERROR,"User Authentication Manager",JOptionPane.ERROR_MESSAGE);
												}

											});
											Object[] options = { yesButton, "NO" };
											// The result is the index of the chosen option: 0 for
											// the button and 1 for "NO". These match YES_OPTION
											// and NO_OPTION, and -1 means the dialog was closed.
											iRet = JOptionPane.showOptionDialog(null, sWarningMessage,
											"Project Manager Settings",
											JOptionPane.YES_NO_OPTION,
											JOptionPane.WARNING_MESSAGE,
											null,
											options,
											"No");
												
										}


									}
									else {
									iRet =
											JOptionPane.showConfirmDialog(null, sWarningMessage,
													"Project Manager Settings", JOptionPane.YES_NO_OPTION,
													JOptionPane.WARNING_MESSAGE);
									}
								}
								/**
								 * a dialog closed after the user logged in through the yes button
								 * counts as yes
								 */
								if(iRet == JOptionPane.CLOSED_OPTION && authReturn) {
											iRet = JOptionPane.YES_OPTION;
											authReturn=false;

								}
								if ((iRet == JOptionPane.YES_OPTION)) {
									// When this returns true, the save stops without starting the
									// download task.
									if (DbFinder.mcuPatchFirmware(sFwName)) {
										bSaveOk = false;
									} else {
										bSaveOk = (boolean) m_clUpdater.getSpecificTask(5, sFwName);
									}
								}
							}
						}
					}
				} else {
					// The placeholder name always fails the save. The selection is refreshed first
					// when the task returns true.
					JOptionPane.showMessageDialog(this.getRootPane(),
					"No Firmware Package is selected on Project Setting.\nPlease use 'Updater' Module to check connection " + "on 'ST Server' and set proxy if necessary.",
					"Project Manager Settings", JOptionPane.INFORMATION_MESSAGE);
					if ((boolean) m_clUpdater.getSpecificTask(6, null)) {
						updateFirmwareSelection();
					}
					bSaveOk = false;
				}
			} else {
					// With the default location unchecked, availability is judged from the custom
					// firmware text. The warning still names sFwName.
					if (isAvailablleFW(m_clMcuCustomerFirmwareText.getText())) {
						bSaveOk = true;
					} else {
						String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available\n" +
							" \t -Yes: Continue to just generate the Source and header files\n "
							+ "\t - No: Select another Firmware ?";

						iRet =
							JOptionPane.showConfirmDialog(null, sWarningMessage, "Project Manager Settings",
									JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						if (iRet == JOptionPane.YES_OPTION) {
							bSaveOk = true;
						} else {
							bSaveOk = false;
						}

				}
			}
		}

		// Settings change only on success. A failure with no message, such as declining an
		// overwrite, shows no dialog.
		if (bSaveOk) {
			// 1-1 Project Name
			m_clProjectSettings.setProjectName(sProjectName);
			// 1.2 Full path .ioc
			m_clProjectSettings.setProjectPath(sProjectFolderName);
			// 2. Selected Boot Mode
			if (MxSystem.getMxMcu().isContainingCubeContext()) {
				if ( m_clBootModeComboBox.isVisible()) {
					String boot_mode = m_clProjectSettings.getBootModeIndex(m_clBootModeComboBox.getSelectedItem().toString());
					m_clProjectSettings.setM_bootMode(boot_mode);

				}
				// 3. Project location
				if (!m_clUnderRootCheckBox.isSelected()) {
					m_clProjectSettings.setToolChainLocation(m_clProjectFolderText.getText());
				} else {
					// generating under root folder
					m_clProjectSettings.setToolChainLocation(sProjectFolderName);
				}
			}
			// 4. Project generation option
			m_clProjectSettings.setComputerToolchain(m_clProjectToolChainCheckBox.isSelected());
			if (MxSystem.getMxMcu().isContainingCubeContext()) {
				m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
				m_clProjectSettings.setNoMain(m_clNoMainCheckBox.isSelected());
				m_clProjectSettings.setDefaultFWLocation(m_clFWLocationCheckBox.isSelected());

				if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) { 
					// In IDE mode without agnostic mode, the toolchain name comes from the IDE
					// plugin and the combo boxes are ignored.
					m_clProjectSettings.setTargetToolchain(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName());	
				} else { 
					String versionFromCombo;
					// With no version selected, "" is stored and nothing is appended to the
					// toolchain name.
					if(comboToolcahinVersion.getSelectedItem() == null) {
						versionFromCombo= "";
						m_clProjectSettings.setToolchaiVersion("");
					} else {

						// The version is joined with one space, e.g. toolchain "T" and version "V"
						// give "T V".
						versionFromCombo = " "+comboToolcahinVersion.getSelectedItem().toString();
						m_clProjectSettings.setToolchaiVersion(comboToolcahinVersion.getSelectedItem().toString());
					}
					m_clProjectSettings.setTargetToolchain(m_clProjectToolChainComboBox.getSelectedItem().toString()+versionFromCombo);
				}
				m_clProjectSettings.setM_mainLocation(m_clMainLocationComboBox.getSelectedItem().toString());
				m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
				m_clProjectSettings.setDeviceId(m_clMcuReferenceText.getText());
			} else {
				String sMcuReference = "";
				if (MxSystem.getMxMcu() != null) {
					sMcuReference = MxSystem.getMxMcu().getName();
				}
				m_clProjectSettings.setDeviceId(sMcuReference);
				if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
					m_clProjectSettings.setTargetToolchain(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName()); 
				} else {
					m_clProjectSettings.setTargetToolchain(m_clProjectToolChainComboBox.getSelectedItem().toString());
				}
			}

			// 5. Firmware package
			if (MxSystem.getMxMcu().isContainingCubeContext()) {
				if (m_clMcuFirmwareText.isVisible()) {
					m_clProjectSettings.setFirmwarePackage(m_clMcuFirmwareText.getText());
					// A visible fixed-firmware field always marks the firmware as the latest.
					m_clProjectSettings.setLastFirmware(true);
				} else {
					m_clProjectSettings.setFirmwarePackage((String) m_clMcuFirmwareComboBox.getSelectedItem());
					m_clProjectSettings.setLastFirmware(m_clMcuFirmwareCheckBox.isSelected());
				}
				m_clProjectSettings.setM_sCustomerFirmwarePackage(m_clMcuCustomerFirmwareText.getText());
			}

			if(m_clProjectSettings.isOpenSTLinuxSupported()) {
				m_clProjectSettings.setDeviceTreeLocation(sDeviceTreeLocation);
				m_clProjectSettings.setDeviceTreeLocationCortexM(sDeviceTreeLocationCortexM);
			}

		
		} else {
			if (!sErrorMessage.isEmpty()) {
				JOptionPane.showMessageDialog(null, sErrorMessage, "Project Manager Settings", JOptionPane.ERROR_MESSAGE);
			}
		}
		 // Save the project structure management settings
		 if(ProjectStructureLine1 != null) {
			 m_clProjectSettings.setProjectStructureMap(ProjectStructureLine1.getProjectStructureSettings());
		 }
		
		return bSaveOk;
	}
}
