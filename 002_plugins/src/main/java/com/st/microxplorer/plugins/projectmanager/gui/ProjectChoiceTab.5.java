package com.st.microxplorer.plugins.projectmanager.gui;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.util.APIToolchain;
import com.st.microxplorer.plugins.projectmanager.util.version;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.prefs.Preferences;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

///**************************************************************************************************************************
//CONTENT DESCRIPTION:
//
//This Panel is the 1st panel of the Project Manager Dialog, it allows 
//        -	the choice of the project name, 
//        -	the location of the project,
//        -	project structure 
//        - The Firmware Version to be taken into account for Project generation
//**************************************************************************************************************************
public class ProjectChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener, FocusListener, PropertyChangeListener
{
        static final Logger log = LogManager.getLogger(ProjectChoiceTab.class.getName());
        private String m_ToolchainDefineFile = devWorkspaceDir + "ToolchainDefine.xml";
        private Component m_clParent;
        private JTextField m_clProjectNameText;
        private JTextField m_clProjectLocationText;
        private JTextField m_clProjectFolderText;
        private JTextField m_clMcuCustomerFirmwareText;
        private JCheckBox m_clMcuFirmwareCheckBox;
        private JComboBox<String> m_clMcuFirmwareComboBox;
        private OpenSTLinuxSettingsPanel openSTLinuxSettingsPanel;
        private ProjectSettings m_clProjectSettings;
        private PluginView m_clUpdater;
        private ButtonGroup m_clProjectStructureBtnGroup;
        private BootPathSettingsTab m_clBootPathSettingsDisplay;
        private String m_sSeparator;
        private int DimX;
        private int DimY;
        public String new_nameToolchain = "";
        private JarFile jarfile;
        private String IdePluginWorkspaceDir;
        private String sIdeName = "";    
        private APIToolchain ToolchaiService ;
        private String mcuFamily ;
        private List<version> SupportedToolchainVersion;
     /* Buttons properties */
        private int componentHeight; //Buttons height
        private int buttonWidth; //Button width
        private int labelWidth; //Label width
        private int boxWidth; //Box width
        private int boxWidth2;

        /* BUTTON ACTION LISTENER MANAGEMENT */
        @Override
        public void actionPerformed(ActionEvent clActionEvent)
        {
                // Dispatches on the action command string, so each case label must match the
                // command set on its button, check box or menu item exactly. Unknown commands fall
                // through to the default case and do nothing.
                LogicalParser parser = MxSystem.getMxMcu().getParser();
                String structWarning = "<html> &nbsp <b>You have changed your project Structure.</b> <br>";
                switch (clActionEvent.getActionCommand())
                {
                        // Structure codes as logged below: 0 is Dual Non Secure / Secure, 1 is
                        // Only Secure and 2 is Only Non Secure. Picking the structure that is
                        // already stored does nothing, and no warning is shown.
                        case "projStruct_DUAL":
                                if (m_clProjectSettings.getProjectStructure() != 0)
                                {
                                        // The structure, semaphores and code generator flags
                                        // change only when resetBootPath returns true. Otherwise
                                        // the stored structure keeps its old value and the button
                                        // group is reset. This is the only branch that passes true
                                        // as the second argument.
                                        if(resetBootPath(structWarning, true) == true)
                                        {
                                                log.info("Project Structure = Dual Non Secure / Secure");
                                                if (parser != null)
                                                {
                                                        parser.addSemaphore("S_PRO_STRUCT_DUAL", new SemaphoreTrue("S_PRO_STRUCT_DUAL"));
                                                }
                                                // S_PRO_STRUCT_DUAL and S_PRO_STRUCT_SINGLE_SECURE
                                                // are kept mutually exclusive: adding one always
                                                // goes with removing the other.
                                                parser.removeSemaphore("S_PRO_STRUCT_SINGLE_SECURE");
                                                m_clProjectSettings.setProjectStructure(0);
                                                // Dual means neither single-side flag is set, so
                                                // both are cleared.
                                                CodeGenerator.setNonSecureOnlyProject(false);
                                                CodeGenerator.setSecureOnlyProject(false);
                                        }                                                                                                                                                                                               
                                        else
                                        {
                                                // On refusal the current selection is cleared first,
                                                // then resetSelectedProjecStruct is called while the
                                                // settings still hold the previous structure.
                                                m_clProjectStructureBtnGroup.clearSelection();
                                                resetSelectedProjecStruct();
                                        }
                                }
                                break;
                        case "projStruct_OnlyS":
                                if (m_clProjectSettings.getProjectStructure() != 1)
                                {
                                        // The warning gets a transition-specific part from
                                        // checkLibOptionChange, keyed by old and new structure,
                                        // such as "Dual-Secure". It is appended to the common HTML
                                        // header before being shown by resetBootPath.
                                        if (m_clProjectSettings.getProjectStructure()==0)
                                        {
                                                structWarning+=checkLibOptionChange("Dual-Secure");
                                        }
                                        else if(m_clProjectSettings.getProjectStructure()==2)
                                        {
                                                structWarning+=checkLibOptionChange("NSecure-Secure");
                                        }

                                        if (resetBootPath(structWarning,false)==true)
                                        {
                                                log.info("Project Structure = Only Secure");
                                                CodeGenerator.setSecureOnlyProject(true);
                                                m_clProjectSettings.setProjectStructure(1);
                                                if (parser != null)
                                                {
                                                        parser.addSemaphore("S_PRO_STRUCT_SINGLE_SECURE", new SemaphoreTrue("S_PRO_STRUCT_SINGLE_SECURE"));
                                                }
                                                parser.removeSemaphore("S_PRO_STRUCT_DUAL");
                                                CodeGenerator.setNonSecureOnlyProject(false);

                                        }
                                        else
                                        {
                                                m_clProjectStructureBtnGroup.clearSelection();
                                                resetSelectedProjecStruct();

                                        }

                                }
                                break;
                        case "projStruct_OnlyNS":
                                if (m_clProjectSettings.getProjectStructure() != 2)
                                {
                                        // Same transition labelling as the Only Secure case, with
                                        // the target side named last.
                                        if (m_clProjectSettings.getProjectStructure()==0)
                                        {
                                                structWarning+=checkLibOptionChange("Dual-NSecure");
                                        }
                                        else if(m_clProjectSettings.getProjectStructure()==1)
                                        {
                                                structWarning+=checkLibOptionChange("Secure-NSecure");
                                        }
                                        if (resetBootPath(structWarning,false)==true)
                                        {
                                                log.info("Project Structure = Only Non Secure");
                                                CodeGenerator.setNonSecureOnlyProject(true);
                                                // Only Non Secure is expressed to the parser by
                                                // having neither structure semaphore, so nothing is
                                                // added here.
                                                parser.removeSemaphore("S_PRO_STRUCT_SINGLE_SECURE");
                                                parser.removeSemaphore("S_PRO_STRUCT_DUAL");
                                                m_clProjectSettings.setProjectStructure(2);
                                                CodeGenerator.setSecureOnlyProject(false);
                                        }
                                        else
                                        {
                                                m_clProjectStructureBtnGroup.clearSelection();
                                                resetSelectedProjecStruct();

                                        }
                                }
                                break;
                        case "Browse":
                                {
                                        JFileChooser clFileChooser = new JFileChooser();
                                        clFileChooser.setFileView(new STFileView());
                                        clFileChooser.setDialogTitle("Choose Project Folder");
                                        clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                                        // The chooser opens on whatever is currently typed in the
                                        // location field.
                                        clFileChooser.setSelectedFile(new File(m_clProjectLocationText.getText()));
                                        int iRet = clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());
                                        if (iRet == JFileChooser.APPROVE_OPTION)
                                        {
                                                String sName = clFileChooser.getSelectedFile().getPath();
                                                m_clProjectLocationText.setText(sName);
                                                // The folder text is location + separator + trimmed
                                                // name + separator. The replace works on two literal
                                                // backslashes, so a location that already ends with
                                                // the separator is collapsed. For example,
                                                // "C:\work\" and " demo " give "C:\work\\demo\",
                                                // which becomes "C:\work\demo\" when the separator
                                                // is a backslash.
                                                m_clProjectFolderText.setText((sName
                                                                + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator).replace("\\\\",m_sSeparator));
                                                String sFolderLocation = m_clProjectLocationText.getText().trim();
                                                // Exactly one separator is placed between location
                                                // and name, and the stored project path has no
                                                // trailing separator. For example, "/home/u/ws" and
                                                // "demo" give "/home/u/ws/demo".
                                                if (sFolderLocation.endsWith(m_sSeparator) == false)
                                                {
                                                        sFolderLocation += m_sSeparator;
                                                }
                                                m_clProjectSettings.setProjectPath(sFolderLocation + m_clProjectNameText.getText().trim());
                                                // The OpenSTLinux panel receives the raw location
                                                // text, not the combined project path.
                                                if(m_clProjectSettings.isOpenSTLinuxSupported())
                                                {
                                                        openSTLinuxSettingsPanel.updateProjectLocation(m_clProjectLocationText.getText());
                                                        openSTLinuxSettingsPanel.setVisible(true);
                                                }
                                        }
                                        break;
                                }
                        case "Local Firmware":
                                {
                                        JFileChooser fchoiceFW = new JFileChooser();
                                        fchoiceFW.setFileView(new STFileView());
                                        fchoiceFW.setDialogTitle("Choose Firmware Folder");
                                        fchoiceFW.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                                        fchoiceFW.setSelectedFile(new File(m_clMcuCustomerFirmwareText.getText()));
                                        int rFC = fchoiceFW.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());
                                        if (rFC == JFileChooser.APPROVE_OPTION)
                                        {
                                                String sName = fchoiceFW.getSelectedFile().getPath();
                                                // The version is the text after the last uppercase
                                                // "V" in the folder name. For example,
                                                // "STM32Cube_FW_F4_V1.27.1" gives "1.27.1". With no
                                                // "V", lastIndexOf returns -1 and the whole name is
                                                // used. A lowercase "v" is not matched.
                                                String customFW = new File(sName).getName();
                                                // The default package name must be non-null here,
                                                // because its version is derived the same way.
                                                String defaultFW = this.m_clProjectSettings.getFirmwarePackage();
                                                String customFWVersion = customFW.substring(customFW.lastIndexOf("V")+1);
                                                String defaultFWVersion = defaultFW.substring(defaultFW.lastIndexOf("V")+1);
                                                // When boot path is active, its location check box
                                                // tracks whether the chosen firmware version equals
                                                // the project's default version.
                                                if(m_clProjectSettings.isBootPathActivated())
                                                {
                                                        if (customFWVersion.equals( defaultFWVersion)== false)
                                                        {
                                                                m_clBootPathSettingsDisplay.getM_clLocationCheckBox().setSelected(false);
                                                        }
                                                        else
                                                        {
                                                                m_clBootPathSettingsDisplay.getM_clLocationCheckBox().setSelected(true);
                                                        }
                                                }
                                                // A non-empty firmware library name gives the driver
                                                // folder name with "Cube_FW_" removed. For example,
                                                // "STM32Cube_FW_F4" gives "STM32F4xx_HAL_Driver". An
                                                // empty name falls back to the MCU family.
                                                if(!MxSystem.getMxMcu().getFwLibrary().equals(""))
                                                {
                                                        File cmsisDir = new File(sName + fileSeparator + "Drivers"+fileSeparator+"CMSIS");
                                                        File drivers;
                                                        // Libraries ending in WL3 or WB0 use a single "x" in
                                                        // the driver folder suffix, and all others use "xx".
                                                        if (MxSystem.getMxMcu().getFwLibrary().endsWith("WL3") || MxSystem.getMxMcu().getFwLibrary().endsWith("WB0"))
                                                        {
                                                                drivers = new File(sName + fileSeparator + "Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                .getFwLibrary().replace("Cube_FW_", "")+"x_HAL_Driver");
                                                        }
                                                        else
                                                        {
                                                                drivers = new File(sName + fileSeparator + "Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                .getFwLibrary().replace("Cube_FW_", "")+"xx_HAL_Driver");
                                                        }
                                                        // The folder is accepted only when both
                                                        // Drivers/<driver> and Drivers/CMSIS exist and are
                                                        // directories. Otherwise the text field keeps its
                                                        // previous value and an error dialog is shown.
                                                        if(drivers.exists() && drivers.isDirectory() && cmsisDir.exists() && cmsisDir.isDirectory())
                                                        {
                                                            m_clMcuCustomerFirmwareText.setText(sName);
                                                        }
                                                        else
                                                        {
                                                                if (MxSystem.getMxMcu().getFwLibrary().endsWith("WL3") || MxSystem.getMxMcu().getFwLibrary().endsWith("WB0"))
                                                                {
                                                                        JOptionPane.showMessageDialog(this,
                                                                                    "The selected Firmware should contain at least 'Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                    .getFwLibrary()+"x_HAL_Driver' and 'Drivers"+fileSeparator+"CMSIS' folders.",
                                                                                    "Choice Firmware Library Directory",JOptionPane.ERROR_MESSAGE);
                                                                }
                                                                else
                                                                {
                                                                        JOptionPane.showMessageDialog(this,
                                                                                    "The selected Firmware should contain at least 'Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                    .getFwLibrary()+"xx_HAL_Driver' and 'Drivers"+fileSeparator+"CMSIS' folders.",
                                                                                    "Choice Firmware Library Directory",JOptionPane.ERROR_MESSAGE);
                                                                }
                                                        }
                                                }
                                                else
                                                {
                                                        File drivers;
                                                        if (MxSystem.getMxMcu().getFwLibrary().endsWith("WL3") || MxSystem.getMxMcu().getFwLibrary().endsWith("WB0"))
                                                        {
                                                                drivers = new File(sName + fileSeparator + "Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                .getFamily()+"x_HAL_Driver");
                                                        }
                                                        else
                                                        {
                                                                drivers = new File(sName + fileSeparator + "Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                .getFamily()+"xx_HAL_Driver");
                                                        }
                                                        File cmsisDir = new File(sName + fileSeparator + "Drivers"+fileSeparator+"CMSIS");
                                                        // Same acceptance rule as above, with the driver
                                                        // folder named from the family.
                                                        if(drivers.exists() && drivers.isDirectory() && cmsisDir.exists() && cmsisDir.isDirectory())
                                                        {
                                                            m_clMcuCustomerFirmwareText.setText(sName);
                                                        }
                                                        else
                                                        {
                                                                if (MxSystem.getMxMcu().getFwLibrary().endsWith("WL3") || MxSystem.getMxMcu().getFwLibrary().endsWith("WB0"))
                                                                {
                                                                        JOptionPane.showMessageDialog(this,
                                                                                    "The selected Firmware should contain at least 'Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                    .getFamily()+"x_HAL_Driver' and 'Drivers"+fileSeparator+"CMSIS' folders.",
                                                                                    "Choice Firmware Library Directory",JOptionPane.ERROR_MESSAGE);
                                                                }
                                                                else
                                                                {
                                                                        JOptionPane.showMessageDialog(this,
                                                                                    "The selected Firmware should contain at least 'Drivers"+fileSeparator+MxSystem.getMxMcu()
                                                                                    .getFamily()+"xx_HAL_Driver' and 'Drivers"+fileSeparator+"CMSIS' folders.",
                                                                                    "Choice Firmware Library Directory",JOptionPane.ERROR_MESSAGE);
                                                                }
                                                        }
                                                }
                                                // This event is fired whenever the selected folder's
                                                // version differs from the default. It does not
                                                // depend on the folder check above.
                                                if (customFWVersion.equals( defaultFWVersion)== false)
                                                {
                                                        MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
                                                }
                                        }
                                        break;
                                }
                        case "Migrate to the latest supported Firmware version":
                                {
                                        String sWarningMessage = "You ask to migrate the project and work with the latest version of the Firmware Package.\n\n"
                                                        + "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n\n"
                                                        + "Do you confirm this migration ?\n\n";

                                        // The migration runs only on an explicit Yes. No, or
                                        // closing the dialog, leaves the project untouched.
                                        int iRet = JOptionPane.showConfirmDialog(MicroXplorer.getMainFrame(), sWarningMessage, "Project Manager Settings", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null);
                                        if (iRet == JOptionPane.YES_OPTION)
                                        {
                                                // The first entry of the package list is taken as
                                                // the latest supported version.
                                                List<String> sList = m_clProjectSettings.getMcuFirmwarePackageList(m_clUpdater);
                                                // The configuration cache is cleared as soon as the
                                                // user confirms, including when the list turns out
                                                // to be empty.
                                                CodeGenerator.clearConfigCache();
                                                if (sList.isEmpty() == false)
                                                {
                                                        // Settings are updated before file manager task 4
                                                        // runs. Task 4 runs while this dialog is still
                                                        // visible, and task 12 runs only after it has been
                                                        // hidden, so keep this order.
                                                        m_clProjectSettings.setAskForMigrate(true);
                                                        m_clProjectSettings.setFirmwarePackage(sList.get(0));
                                                        MainPanel clMainPanel = MicroXplorer.getIMainFrame().getMainPanel();
                                                        clMainPanel.getFileManagerPlugin().getSpecificTask(4,"");
                                                        m_clParent.setVisible(false);
                                                        clMainPanel.getFileManagerPlugin().getSpecificTask(12,"");
                                                }
                                                else
                                                {
                                                        // With an empty list, the firmware package and the
                                                        // migrate flag stay unchanged.
                                                        log.error("Error during Firmware Package Ask ...");
                                                }
                                        }
                                        break;
                                }
                        case "Use latest available version":
                                // Checked means the combo box is disabled and forced to its first
                                // entry. Unchecked hands the choice back to the user.
                                boolean bSelected = m_clMcuFirmwareCheckBox.isSelected();
                                m_clMcuFirmwareComboBox.setEnabled((bSelected == false));
                                if (bSelected == true)
                                {
                                        // The combo box must hold at least one item, because
                                        // setSelectedIndex(0) on an empty JComboBox throws
                                        // IllegalArgumentException.
                                        m_clMcuFirmwareComboBox.setSelectedIndex(0);
                                }
                                break;
                        default:
                                break;
                }
        }

	    // Classe Import Toolchain
	    
		
		
		/**
		 * This method is used to show the JoptionPane that ask user to select the toolchain folder
		 * @throws IOException 
		 * @throws InterruptedException 
		 */
		public void  showFileChooser() throws InterruptedException, IOException{
			// All the work is done by the ImportToolchain constructor, and the created object is
			// not kept.
			new ImportToolchain();
		
	    }
		/**
		 * Returns the "ListOfDisplayName" property from PlugIn.properties inside the jar found by
		 * SearchJar. When there is no jar, no such entry, no such key, or an IOException, the
		 * previous value of new_nameToolchain is returned unchanged.
		 */
		public String new_TC_name()
		{
			String jarName="";
			jarName = SearchJar();
			if(!"".equals(jarName))
			{			
		    sIdeName=jarName;
			if (sIdeName.endsWith(".jar")) {
				// IdePluginWorkspaceDir must end with a separator, and SearchJar may have just
				// redirected it to the install plugin folder.
				String path = IdePluginWorkspaceDir + sIdeName;
				try {
					jarfile = new JarFile(path);
					
					JarEntry jarEntry = jarfile.getJarEntry("PlugIn.properties");			
				
					if (jarEntry != null) {
						InputStream is = jarfile.getInputStream(jarEntry);
						Properties properties = new Properties();
						properties.load(is);
						is.close();
						// Only the raw property value is kept, and no parsing of a list is done
						// here.
						String nameToolchain = properties.getProperty("ListOfDisplayName");
						if (nameToolchain != null) {
							new_nameToolchain = nameToolchain;
						}
					}
				} catch (IOException e) {
				}
			}
			
			}
			
			return new_nameToolchain;
		}
		/**
		 * Looks in IdePluginWorkspaceDir first. If that is not an existing directory, it looks in
		 * the install third_parties_plugins folder and points IdePluginWorkspaceDir there, with a
		 * trailing separator. When several jars are present, the last one listed wins, and
		 * File.list gives no guaranteed order. It returns "" when no jar is found.
		 */
		public  String SearchJar ()
		{
			// Doubled backslashes and doubled slashes in the install path are collapsed to the
			// platform separator before the fixed subfolder chain is appended.
			File localInstallPath = new File(MicroXplorer.getApplicationInstallationPath()
                            .replace("\\\\",fileSeparator).replace("//",fileSeparator)+fileSeparator + "install" + fileSeparator + "target" + fileSeparator + "izpack" 
                            + fileSeparator + "third_parties_plugins" + fileSeparator);
			String path = IdePluginWorkspaceDir ;
			File localFile = new File(path);
			String[] pluginItems = localFile.list();
			String [] installItems = localInstallPath.list();
			String jarFound = "";
			if (localFile.exists() && localFile.isDirectory()) 
			{
				for (String pluginItem : pluginItems) {
					if (pluginItem.endsWith(".jar"))
						{
							jarFound= pluginItem;
						}
						
					}
			}
			else if (localInstallPath.exists() && localInstallPath.isDirectory()) 
			{
				    IdePluginWorkspaceDir= localInstallPath.toString() + fileSeparator;
				
					for (String installItem : installItems) {
						if (installItem.endsWith(".jar"))
							{
							jarFound= installItem;
							}
					}
						
				}
			return jarFound;
	            	
        }
		public Dimension getDim() {
			// A new Dimension is built on each call, so callers can change it without affecting
			// the panel.
			Dimension size = new Dimension(DimX, DimY);
			return size;
		}

		public void updateProjectNameTextField() {
			// m_clParent must be a ProjectSettingsPanel, or these casts throw ClassCastException.
			// The text field and the settings always receive the same value.
			m_clProjectNameText.setText(((ProjectSettingsPanel) m_clParent).getCurrentFileName());
			m_clProjectSettings.setProjectName(((ProjectSettingsPanel) m_clParent).getCurrentFileName());
		}

		public void updateProjectPathTextField() {
			m_clProjectLocationText.setText(((ProjectSettingsPanel) m_clParent).getCurrentFilePath());
			m_clProjectSettings.setProjectPath(((ProjectSettingsPanel) m_clParent).getCurrentFilePath());
		}

		public void updateProjectToolChainTextField() {
			// The toolchain path from the parent goes into the project folder field as well as the
			// settings.
			m_clProjectFolderText.setText(((ProjectSettingsPanel) m_clParent).getCurrentToolChainPath());
			m_clProjectSettings.setToolChainLocation(((ProjectSettingsPanel) m_clParent).getCurrentToolChainPath());
		}

        /**
         * Resets the supported toolchain versions, loads the toolchain definition file, reads the
         * family prefix, picks sizes, then builds the panels. All sizes are chosen before any
         * panel is built.
         */
        private void defineWindowsFields()throws IOException,ReflectiveOperationException,IllegalArgumentException,
        SecurityException,MalformedURLException,SAXException {
		
		// init list of supported toolchain version 
		SupportedToolchainVersion.clear(); 
		// create APItoolchain object 
		ToolchaiService = new APIToolchain(m_ToolchainDefineFile);
		
		// get mcuFamily from CodeGenerator 
		mcuFamily =CodeGenerator.getCubeFWPrefix();
                
                // get Current MX Display Size
                String MxDisplaySize = Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", "");
                
                // Define dimensions of items in function of the screen size
                if("BIG".equals(MxDisplaySize)) 
                {
                    componentHeight = 30;
                    buttonWidth = 150;
                    labelWidth = 350;
                    boxWidth = 700;
                    boxWidth2 = 850;
                }else
                {
                    componentHeight = 20; 
                    buttonWidth = 100;
                    labelWidth = 250;
                    boxWidth = 600;
                    boxWidth2 = 700;
                }
				
                // Project Manager Tabs Structure
                setProjectTabLayout();

                /* [1] PROJECT SETTING */
                buildProjectSettingPanel();

                // Link, thread-safe and firmware panels, and the visibility pass, exist only for
                // an MCU that contains a Cube context. Otherwise only the project setting panel is
                // built.
                if (MxSystem.getMxMcu().isContainingCubeContext())
                {
                        /* [2] LINK SETTINGS */
                        buildLinkSettingsPanel();
                        
                        /* [3] THREAD-SAFE SETTINGS */
                        createThreadSafeSettingsPanel();

                        /* [4] MCU FIRMWARE */
                        buildMcuFirmwarePanel();

                        // Check display of some elements
                        manageFieldsVisibility();
                }      
        }

}
