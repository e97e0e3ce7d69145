/*
 * Builds the Swing panel that shows where DeviceTree output is placed and which firmware manifest
 * applies to the current MCU family. The constructor sizes the widgets from a display preference,
 * picks the DeviceTree subfolders from the MCU die and stacks the rows; a second Cortex-M path row
 * exists only for an "STM32MP2" family with TrustZone enabled. updateSettings copies location,
 * name and mode from a ProjectSettings, decides for each path whether it is still the default
 * (location, name, separator, subfolder), writes defaults back into the settings and fills the
 * manifest fields from the "Updater" plugin. updateProjectName and updateProjectLocation then
 * recompute only paths still flagged as default, while key releases and Browse choices clear a
 * flag when the user picks another folder. projectLocation and projectName start null, so
 * updateSettings must run before any path comparison or rebuild.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The panel itself is the click handler for the first Browse button; the Cortex-M Browse button
 * uses BrowseButtonAction instead.
 */
public class OpenSTLinuxSettingsPanel extends JPanel implements GuiConstants,EngineConstants,ActionListener {
    private javax.swing.JLabel deviceTreeLocationLabel;
    private javax.swing.JLabel manifestVersionLabel;
    private javax.swing.JLabel manifestContentLabel;
    private javax.swing.JLabel manifestFirmwaresInfoLabel;

    private javax.swing.JTextField deviceTreeLocationText;
    private javax.swing.JTextField manifestVersionText;
    private javax.swing.JTextField deviceTreeLocationCortexMText;

    private javax.swing.JButton devicetreeBrowserButton;
    private javax.swing.JButton devicetreeBrowserCortexMButton;

    private javax.swing.JTextArea manifestFirmwaresInfoText;
    /**
     * True while the main DeviceTree field holds the derived default path; only then do name and
     * location updates rewrite that field.
     */
    private boolean dtDefaultPath = true;
    private boolean dtCortexDefaultPath = true;
    /**
     * Platform separator; every derived path ends with it, so exact string comparisons against
     * typed or chosen paths line up.
     */
    private String separator ;
    /**
     * Kept ending with the separator by updateSettings and updateProjectLocation.
     */
    private String projectLocation ;
    private String projectName;
    /**
     * Relative subfolder ending with the separator, chosen by die in the constructor.
     */
    private String deviceTreeFolder;
    /**
     * Assigned only for die "DIE505"; for any other die it stays null.
     */
    private String deviceTreeFolderCortexM ;
    private PluginView updaterPlugin;
    /**
     * Overwritten with the number of manifest entries in updateSettings.
     */
    private int textAreaHeight = (STGuiConst.resizeInt(6.0));
    /**
     * Copied from the settings in updateSettings; together with saveAsProject it decides field
     * editability and Browse button visibility.
     */
    private boolean projectLoaded = false;
    private boolean saveAsProject = false;
    private int componentHeight;
    private int buttonWidth;
    private int labelWidth;
    private int boxWidth;
    private int boxWidth2;
    private int componentHeight2;
    

   
    public OpenSTLinuxSettingsPanel(){
	    super();
	    // A missing preference yields "", so the smaller sizes apply unless the value is exactly
	    // "BIG".
	    if ("BIG".equals(java.util.prefs.Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE",""))){
		    componentHeight = 30;
		    buttonWidth = 150;
		    labelWidth = 350;
		    boxWidth = 700;
		    boxWidth2 = 850;
	    }else {
		    componentHeight = 20;
		    buttonWidth = 100;
		    labelWidth = 250;
		    boxWidth = 600;
		    boxWidth2 = 700;
	    }
            // Looked up once by name; updateSettings sends it tasks 33 and 35.
            updaterPlugin = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
        separator = System.getProperty("file.separator");
	    // Example with "/" as separator: "DIE505" gives "CA35/DeviceTree/" and "CM33/DeviceTree/",
	    // while any die other than the two named gives "CA7/DeviceTree/".
	    if (MxSystem.getMxMcu().getDie().equals("DIE501"))
		    deviceTreeFolder = "DeviceTree"+separator;
	    else if (MxSystem.getMxMcu().getDie().equals("DIE505")) {
              deviceTreeFolder = "CA35"+separator+"DeviceTree"+separator;
              deviceTreeFolderCortexM = "CM33"+separator+"DeviceTree"+separator;
	    } else
		    deviceTreeFolder = "CA7"+separator+"DeviceTree"+separator;
        // A vertical BoxLayout stacks the row panels in the order they are added below.
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		setBorder(javax.swing.BorderFactory.createTitledBorder("OpenSTLinux Settings"));

		JPanel firstLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
                deviceTreeLocationLabel = new javax.swing.JLabel("DeviceTree Root Location");
              // The label is replaced only when the prefix equals "STM32MP2" exactly, whereas the
              // second row below tests startsWith.
              if (CodeGenerator.getCubeFWPrefix().equals("STM32MP2"))
                deviceTreeLocationLabel = new javax.swing.JLabel("DeviceTree Root Location (CA35)");
                deviceTreeLocationLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
                firstLine.add(deviceTreeLocationLabel);
	    deviceTreeLocationText =  new javax.swing.JTextField();
	    deviceTreeLocationText.setName("DeviceTree Root Location");
	    // Keeps dtDefaultPath in step with what the user types.
	    deviceTreeLocationText.addKeyListener(deviceTreeLocationKeyListener);
	    deviceTreeLocationText.setPreferredSize(new Dimension(boxWidth, componentHeight));
	    firstLine.add(deviceTreeLocationText);
	    devicetreeBrowserButton = new javax.swing.JButton();
	    devicetreeBrowserButton.setPreferredSize(new Dimension(buttonWidth, componentHeight));
	    devicetreeBrowserButton.setText("Browse  ");
	    // Clicks reach actionPerformed of this panel.
	    devicetreeBrowserButton.addActionListener(this);
	    firstLine.add(devicetreeBrowserButton);
	    
	    JPanel secondLine = null;
	    // When this condition fails, the Cortex-M text field and button stay null, which is why
	    // later code checks them for null. When it holds, deviceTreeLocationLabel ends up
	    // referring to the CM33 label.
	    if (CodeGenerator.getCubeFWPrefix().startsWith("STM32MP2") && MxSystem.getMxMcu().getTrustZoneEnable()){
		    secondLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		    deviceTreeLocationLabel = new javax.swing.JLabel("DeviceTree Root Location (CM33)");
		    deviceTreeLocationLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
		    secondLine.add(deviceTreeLocationLabel);
		    deviceTreeLocationCortexMText =  new javax.swing.JTextField();
		    deviceTreeLocationCortexMText.setPreferredSize(new Dimension(boxWidth, componentHeight));
		    deviceTreeLocationCortexMText.addKeyListener(deviceTreeLocationCortexMKeyListener);
		    secondLine.add(deviceTreeLocationCortexMText);
		    devicetreeBrowserCortexMButton = new javax.swing.JButton();
		    devicetreeBrowserCortexMButton.setPreferredSize(new Dimension(buttonWidth, componentHeight));
		    devicetreeBrowserCortexMButton.setText("Browse  ");
		    devicetreeBrowserCortexMButton.addActionListener(BrowseButtonAction);
		    secondLine.add(devicetreeBrowserCortexMButton);
	    }

	    JPanel thirdLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    manifestVersionLabel = new javax.swing.JLabel("Manifest Version");
            manifestVersionLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	    thirdLine.add(manifestVersionLabel);
	    manifestVersionText =  new javax.swing.JTextField();
            manifestVersionText.setPreferredSize(new Dimension(boxWidth2, componentHeight));
	    manifestVersionText.setName("Manifest Version");
	    // Read-only; only updateSettings writes it, from the manifest version query.
	    manifestVersionText.setEditable(false);
	    thirdLine.add(manifestVersionText);

	    JPanel fourthLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    manifestContentLabel = new javax.swing.JLabel("Manifest Content");
            manifestContentLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
	    fourthLine.add(manifestContentLabel);

	    // The header spacing is meant to line up with the 22-character key column written by
	    // updateSettings.
	    manifestFirmwaresInfoLabel = new javax.swing.JLabel("Firmware Name                 Community Version");
            manifestFirmwaresInfoLabel.setPreferredSize(new Dimension(boxWidth2, componentHeight));
	    fourthLine.add(manifestFirmwaresInfoLabel);

	    JPanel fifthLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    // The left inset of labelWidth + 5 pushes the text area past the label column so it sits
	    // under the header.
	    fifthLine.setBorder(new EmptyBorder(0, labelWidth+5, 500, 900));
	    manifestFirmwaresInfoText =  new javax.swing.JTextArea();
	    // Same preference test as the constructor start: 140 pixels high for "BIG", otherwise 100.
	    if ("BIG".equals(java.util.prefs.Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE",""))){
		    manifestFirmwaresInfoText.setPreferredSize(new Dimension(boxWidth2, 140));
	    }else{
		    manifestFirmwaresInfoText.setPreferredSize(new Dimension(boxWidth2, 100));
	    }
	    
	    manifestFirmwaresInfoText.setName("Manifest Content");
	    manifestFirmwaresInfoText.setEditable(false);
	    // A monospaced font keeps the padded name column aligned with the version column.
	    manifestFirmwaresInfoText.setFont(new Font("Courier", Font.PLAIN, STGuiConst.resizeInt(14.0)));
	    fifthLine.add(manifestFirmwaresInfoText);

	    add(firstLine);
	    // The Cortex-M row is added only if it was built.
	    if (secondLine != null)
		    add(secondLine);
	    add(thirdLine);
	    add(fourthLine);
	    add(fifthLine);


    }
    
    private final KeyListener deviceTreeLocationKeyListener= new KeyListener() {
           
            @Override
            public void keyReleased(KeyEvent clKeyEvent){
                // Exact match only: a path without the trailing separator counts as custom.
                // Example: location "/home/u/", name "p" and folder "CA7/DeviceTree/" give the
                // default "/home/u/p/CA7/DeviceTree/".
                if(deviceTreeLocationText.getText().equals(projectLocation.trim()+projectName.trim()+separator+deviceTreeFolder))
                {
                    dtDefaultPath = true;
                } else {
                    dtDefaultPath = false;
                }
                // The change event fires only in save-as mode, after the flag has been updated.
                if (saveAsProject) {
                    MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
                }
            }
            
            @Override
            public void keyTyped(KeyEvent e) {
            }
            
            @Override
            public void keyPressed(KeyEvent e) {
            }
    };

    private final KeyListener deviceTreeLocationCortexMKeyListener= new KeyListener() {
           
            @Override
            public void keyReleased(KeyEvent clKeyEvent){
                // Same rule as the main field, checked against the Cortex-M subfolder.
                if(deviceTreeLocationCortexMText.getText().equals(projectLocation.trim()+projectName.trim()+separator+deviceTreeFolderCortexM))
                {
                    dtCortexDefaultPath = true;
                } else {
                    dtCortexDefaultPath = false;
                }
                if (saveAsProject) {
                    MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
                }
            }
            
            @Override
            public void keyTyped(KeyEvent e) {
            }
            
            @Override
            public void keyPressed(KeyEvent e) {
            }
    };


    @Override
    public void actionPerformed(ActionEvent clActionEvent) {
    
        // A new directory-only chooser is built on each click, opened on the current field text
        // and shown modally over the main frame's root pane.
        JFileChooser clFileChooser = new JFileChooser();
        clFileChooser.setFileView(new STFileView());
        clFileChooser.setDialogTitle("Choose DeviceTree Root Folder");
        
        // Set the default file selector to directories only
        clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        clFileChooser.setSelectedFile(new File(deviceTreeLocationText.getText()));
        int ret = clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());
        
        if ( ret == JFileChooser.APPROVE_OPTION ) {
            String name = clFileChooser.getSelectedFile().getPath();
            // Appending the separator puts the chosen folder in the same form as the derived
            // default, so the comparison below can succeed.
            if (!name.endsWith(separator)) {
                name += separator;
            }
            deviceTreeLocationText.setText( name );
                // Picking exactly the default folder sets the flag back to true, so later name and
                // location changes rewrite the field again.
                if(name.equals(projectLocation.trim()+projectName.trim()+separator+deviceTreeFolder))
                {
                    dtDefaultPath = true;
                } else {
                    dtDefaultPath = false;
                }
                if (saveAsProject) {
                MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
            }
        }
    }

    /**
     * Mirror of actionPerformed for the Cortex-M field and flag; it is attached only when the
     * Cortex-M row exists.
     */
    private ActionListener BrowseButtonAction = new ActionListener() {
     public void actionPerformed(ActionEvent clActionEvent) {

        JFileChooser clFileChooser = new JFileChooser();
        clFileChooser.setFileView(new STFileView());
        clFileChooser.setDialogTitle("Choose DeviceTree Root Folder");

        // Set the default file selector to directories only
        clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        clFileChooser.setSelectedFile(new File(deviceTreeLocationCortexMText.getText()));
        int ret = clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());

        if ( ret == JFileChooser.APPROVE_OPTION ) {
            String name = clFileChooser.getSelectedFile().getPath();
            if (!name.endsWith(separator)) {
                name += separator;
            }
            deviceTreeLocationCortexMText.setText( name );
            if(name.equals(projectLocation.trim()+projectName.trim()+separator+deviceTreeFolderCortexM))
            {
                dtCortexDefaultPath = true;
            } else {
                dtCortexDefaultPath = false;
            }
            if (saveAsProject) {
                MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
            }
    }
  }
 };

    /**
     * Sets visibility only: the Browse buttons are hidden for a loaded project that is not being
     * saved as, and shown in every other case; all other widgets and the panel are shown.
     */
    public void resize(int xPanelPos, int yPanelPos, int width ){
        deviceTreeLocationLabel.setVisible(true);
        if (projectLoaded && !saveAsProject) {
              deviceTreeLocationText.setVisible(true);
              devicetreeBrowserButton.setVisible(false);
              if (devicetreeBrowserCortexMButton != null)
                devicetreeBrowserCortexMButton.setVisible(false);
        } else {
              deviceTreeLocationText.setVisible(true);
              devicetreeBrowserButton.setVisible(true);
              if (devicetreeBrowserCortexMButton != null)
                devicetreeBrowserCortexMButton.setVisible(true);
        }
        manifestVersionLabel.setVisible(true);
        manifestVersionText.setVisible(true);
        manifestContentLabel.setVisible(true);
        manifestFirmwaresInfoLabel.setVisible(true);
        manifestFirmwaresInfoText.setVisible(true);
        setVisible(true);
    }

    // Die seen at the last update of a not yet loaded project
    static String olddie = "";

    /**
     * Syncs the panel with the project settings. It recomputes both default flags and stores them
     * in the settings, fills the path fields for either a loaded or an unloaded project, then
     * queries the Updater plugin for the manifest version and content.
     */
    public void updateSettings(ProjectSettings projectSettings, String projectName) {
        String manifestVersion = "";
	    String sFamily = CodeGenerator.getCubeFWPrefix();

        // Trimmed and given a trailing separator, so it can be joined directly with the name.
        projectLocation = projectSettings.getProjectLocation().trim();
        if(!projectLocation.endsWith(separator))
        {
            projectLocation+= separator;
        }
        this.projectName = projectName;
        saveAsProject = projectSettings.isM_clSaveAs();
        String deviceTreeLocation = projectSettings.getDeviceTreeLocation().trim();
        String deviceTreeLocationCortexM = projectSettings.getDeviceTreeLocationCortexM().trim();
            // A path counts as custom only when it is non-empty, differs from the derived default
            // and save-as is off. An empty path or save-as mode resets the flag to true.
            if(!deviceTreeLocation.isEmpty() && !(deviceTreeLocation.equals(projectLocation.trim()+projectName.trim()+separator+deviceTreeFolder)) && !saveAsProject) {
                dtDefaultPath = false;
                projectSettings.setDtDefaultPath(dtDefaultPath);
            } else {
                dtDefaultPath = true;
                projectSettings.setDtDefaultPath(dtDefaultPath);
            }
            if(!deviceTreeLocationCortexM.isEmpty() && !(deviceTreeLocationCortexM.equals(projectLocation.trim()+projectName.trim()+separator+deviceTreeFolderCortexM)) && !saveAsProject) {
                dtCortexDefaultPath = false;
                projectSettings.setDtCortexMDefaultPath(dtCortexDefaultPath);
            } else {
                dtCortexDefaultPath = true;
                projectSettings.setDtCortexMDefaultPath(dtCortexDefaultPath);
            }

        // For a loaded project, the default paths are rebuilt from the loaded ioc path, not from
        // location plus name; the fields stay read-only unless saving as.
        projectLoaded = projectSettings.isProjectLoaded();
        if(projectLoaded){
            if (saveAsProject) {
                deviceTreeLocationText.setEditable(true);
                if (deviceTreeLocationCortexMText != null)
                  deviceTreeLocationCortexMText.setEditable(true);
            } else {
                deviceTreeLocationText.setEditable(false);
                if (deviceTreeLocationCortexMText != null)
                  deviceTreeLocationCortexMText.setEditable(false);
            }
              if(dtDefaultPath) {
                // The settings are updated first and then read back, so the field shows what the
                // settings now hold.
                projectSettings.setDeviceTreeLocation(projectSettings.getPathOfLoadedIoc()+separator+deviceTreeFolder);
                deviceTreeLocation = projectSettings.getDeviceTreeLocation();
                deviceTreeLocationText.setText(deviceTreeLocation);
              } else {
                deviceTreeLocationText.setText(deviceTreeLocation);
              }
              if(dtCortexDefaultPath) {
                // Same condition as building the Cortex-M row, so the text field exists here.
                if (sFamily.startsWith("STM32MP2") && MxSystem.getMxMcu().getTrustZoneEnable()) {
                  projectSettings.setDeviceTreeLocationCortexM(projectSettings.getPathOfLoadedIoc()+separator+deviceTreeFolderCortexM);
                  deviceTreeLocationCortexM = projectSettings.getDeviceTreeLocationCortexM();
                  deviceTreeLocationCortexMText.setText(deviceTreeLocationCortexM);
                }
              } else {
                // Cortex-M row may not exist; a custom Cortex-M path is shown only if it does.
                if (deviceTreeLocationCortexMText != null)
                  deviceTreeLocationCortexMText.setText(deviceTreeLocationCortexM);
              }
        } else {
            deviceTreeLocationText.setEditable(true);
            if (deviceTreeLocationCortexMText != null)
              deviceTreeLocationCortexMText.setEditable(true);
            // When the die differs from the one seen last, both flags reset to default, so
            // switching MCU drops custom paths; the new die is remembered.
            if (!olddie.equals(MxSystem.getMxMcu().getDie())) {
                dtDefaultPath = true;
                dtCortexDefaultPath = true;
                olddie = MxSystem.getMxMcu().getDie();
            }
            if(dtDefaultPath) {
              // For an unloaded project, the default is location, name, separator and subfolder; a
              // custom path is left in the field untouched.
              projectSettings.setDeviceTreeLocation(projectLocation+projectName+separator+deviceTreeFolder);
              deviceTreeLocation = projectSettings.getDeviceTreeLocation();
              deviceTreeLocationText.setText(deviceTreeLocation);
            }
            if(dtCortexDefaultPath) {
              if (sFamily.startsWith("STM32MP2") && MxSystem.getMxMcu().getTrustZoneEnable()) {
                projectSettings.setDeviceTreeLocationCortexM(projectLocation+projectName+separator+deviceTreeFolderCortexM);
                deviceTreeLocationCortexM = projectSettings.getDeviceTreeLocationCortexM();
                deviceTreeLocationCortexMText.setText(deviceTreeLocationCortexM);
              }
            }
        }

	    // Drops the first five characters of the prefix, so "STM32MP2" becomes "MP2"; a prefix
	    // shorter than five characters throws StringIndexOutOfBoundsException.
	    String shortFamily = CodeGenerator.getCubeFWPrefix().substring(5);
        // Task 33: manifest version of the family, 1 means success
        List<Object> retList = (List<Object>)updaterPlugin.getSpecificTask(33, shortFamily);
        // Expected reply: an Integer code, then a String version when the code is 1. Any other
        // shape leaves manifestVersion empty, which leads to "Not available".
        if(retList.size()>0 && retList.get(0) instanceof Integer){
            int retCode = (Integer)retList.get(0);
            if(retCode==1)
            {
                if(retList.size()>1 && retList.get(1) instanceof String)
                {
                    manifestVersion  = (String)retList.get(1);
                }
            }
        }
        // The content query runs only when a version was found, using that version as its
        // argument.
        if (! manifestVersion.equals("")) {
            manifestVersionText.setText(manifestVersion);
            // Task 35: firmware names and versions listed in the manifest
            retList = (List<Object>)updaterPlugin.getSpecificTask(35, manifestVersion);
            if(retList.size()>0 && retList.get(0) instanceof Integer){
                int retCode = (Integer)retList.get(0);
                if(retCode==1)
                {
                    // On success, the second element must be a Map from firmware name to version.
                    if(retList.size()>1 && retList.get(1) instanceof Map<?,?> )
                    {
                        // The area is cleared, then each entry is appended on its own line.
                        manifestFirmwaresInfoText.setText("");
                        // The entry count, for example 4 for a four-entry map.
                        textAreaHeight = ((Map) retList.get(1)).size();
                        for (Map.Entry<String, String> entry : ((Map<String, String>)((Map) retList.get(1))).entrySet()) {
                            // "%-22s" pads the name to 22 characters: a 3-character name is
                            // followed by 19 spaces, then the version.
                            manifestFirmwaresInfoText.append(String.format("%-22s%s\n", entry.getKey(), entry.getValue() ));
			}
                    }
                }
            }
        }
	else {
            // Only the version field changes here; the content area keeps whatever text it already
            // had.
            manifestVersionText.setText("Not available");
        }
       
    }
    
    public String getDeviceTreeLocationText() {
    	return deviceTreeLocationText.getText();

    }
    /**
     * Reads the Cortex-M field, which exists only when the Cortex-M row was built.
     */
    public String getDeviceTreeLocationCortexMText() {
                return deviceTreeLocationCortexMText.getText();

    }

    public boolean isDtDefaultPath() {
        return dtDefaultPath;
    }

    public boolean isDtCortexDefaultPath() {
        return dtCortexDefaultPath;
    }
        
    /**
     * Updates only fields whose default flag is still true. An empty name drops the name segment,
     * so "/home/u/" with "CA7/DeviceTree/" gives "/home/u/CA7/DeviceTree/". Needs projectLocation
     * set first.
     */
    public void updateProjectName(String projectName){
      this.projectName = projectName;
          if(dtDefaultPath)
          {
              if(projectName.isEmpty())
              {
                  deviceTreeLocationText.setText(projectLocation.trim()+deviceTreeFolder);
              }
              else
              {
                  deviceTreeLocationText.setText(projectLocation.trim()+projectName.trim()+separator+deviceTreeFolder);
              }
          }
          if(dtCortexDefaultPath)
          {
              if(projectName.isEmpty())
              {
                // Same family and TrustZone test as the constructor, so the Cortex-M field exists
                // here.
                if (CodeGenerator.getCubeFWPrefix().startsWith("STM32MP2") && MxSystem.getMxMcu().getTrustZoneEnable()) {
                  deviceTreeLocationCortexMText.setText(projectLocation.trim()+deviceTreeFolderCortexM);
                }
              }
              else
              {
                if (CodeGenerator.getCubeFWPrefix().startsWith("STM32MP2") && MxSystem.getMxMcu().getTrustZoneEnable()) {
                  deviceTreeLocationCortexMText.setText(projectLocation.trim()+projectName.trim()+separator+deviceTreeFolderCortexM);
                }
              }
          }
    }
    
    /**
     * Adds the separator before storing the location, then rebuilds each path still flagged as
     * default. projectName must already be set, since isEmpty is called on it.
     */
    public void updateProjectLocation(String projectLocation){
        if(!projectLocation.endsWith(separator))
            {
                projectLocation += separator;
            }
                this.projectLocation = projectLocation;

                if(dtDefaultPath) {
                    if(projectName.isEmpty())
                    {
                        deviceTreeLocationText.setText(projectLocation.trim()+deviceTreeFolder);
                    } else {
                        deviceTreeLocationText.setText(projectLocation.trim()+projectName.trim()+separator+deviceTreeFolder);
                    }
                }
                // The Cortex-M path is rebuilt only when its flag is true and the Cortex-M row was
                // built.
                if ( dtCortexDefaultPath ==  true && CodeGenerator.getCubeFWPrefix().startsWith("STM32MP2") && MxSystem.getMxMcu().getTrustZoneEnable()) {
                         if(projectName.isEmpty())
                         {
                                deviceTreeLocationCortexMText.setText(projectLocation.trim()+deviceTreeFolderCortexM);
                         } else {
                                deviceTreeLocationCortexMText.setText(projectLocation.trim()+projectName.trim()+separator+deviceTreeFolderCortexM);
                         }
               }


    }
}
