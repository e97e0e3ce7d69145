package com.st.microxplorer.plugins.projectmanager.gui;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ThreadSafeStrategyEnum;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Project Manager Project choice reserved place tab
* @file  ProjectChoiceTab.java
*/
public class ProjectChoiceTab extends javax.swing.JPanel implements GuiConstants, EngineConstants, ActionListener, FocusListener, PropertyChangeListener {


	/** Logging */
	static final Logger log = LogManager.getLogger(ProjectChoiceTab.class.getName());
	
	private JPanel line1;
	private JPanel line2;
	private JPanel firstLine;
	
	/** Application setting model */
	private ProjectSettings m_clProjectSettings;
	private boolean toolchainChange = false;
	

	
	/** Thread-safe settings widgets */
	private JPanel m_clThreadSafeSettingPanel;
	private JPanel m_clThreadSafeSettingPanelCore1;
	private JPanel m_clThreadSafeSettingPanelCore2;
	private JCheckBox m_clThreadSafeSettingsCheckBox_Core1;
	private JCheckBox m_clThreadSafeSettingsCheckBox_Core2;
	private JLabel m_clThreadSafeMcuLabel_Core1;
	private JLabel m_clThreadSafeStrategyLabel_Core1;
	private JLabel m_clThreadSafeStrategyLabel_Core2;
	private JComboBox<String> m_clThreadSafeStrategyComboBox_Core1;
	private JComboBox<String> m_clThreadSafeStrategyComboBox_Core2;
	private String coreName1;
	private String coreName2;
	
	private LogicalParser threadSafeParser;

	private List<Context> cubeContexts;


	private int componentHeight;

	private int labelWidth;

	private int boxWidth2;


	
	/**
	 * Returns true only if both Drivers/<prefix>x(x)_HAL_Driver and Drivers/CMSIS exist as
	 * directories under the given firmware path.
	 */
	private boolean isAvailablleFW(String path) {
		File fwPath = new File(path);	
		String mxProjectPath = m_clProjectSettings.getProjectPath();
		// Appends the separator so a relative path joins cleanly; both "proj" and "proj/" give
		// "proj/" + path.
		if(!mxProjectPath.endsWith(fileSeparator))
			mxProjectPath += fileSeparator;
		// Only a relative path is resolved against the project path; an absolute one is used as
		// is.
		if(!fwPath.isAbsolute()) {
			fwPath = new File(mxProjectPath + path);
		}	
		File drivers = null;
		// For WB0 and WL3 firmware libraries the HAL driver folder name has a single "x" after the
		// prefix; all other libraries use "xx".
		if(MxSystem.getMxMcu().getFwLibrary().endsWith("WB0") || MxSystem.getMxMcu().getFwLibrary().endsWith("WL3")) {
			drivers = new File(fwPath + fileSeparator+"Drivers" + fileSeparator + CodeGenerator.getCubeFWPrefix() + "x_HAL_Driver");
		} else {
			drivers = new File(fwPath + fileSeparator+"Drivers" + fileSeparator + CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver");
		}

		File cmsisDir = new File(fwPath + fileSeparator + "Drivers" + fileSeparator + "CMSIS");
		
		
		return (drivers.exists() && drivers.isDirectory() &&
		        cmsisDir.exists() && cmsisDir.isDirectory());
	}
	


	/**
	 * Builds the per-core widgets into m_clThreadSafeSettingPanel, which must already exist.
	 * labelWidth, boxWidth2 and componentHeight must be set first, or the preferred sizes are
	 * zero.
	 */
	private void createThreadSafeSettingsPanel() {
		
		m_clThreadSafeSettingPanelCore1 = new JPanel();
		m_clThreadSafeSettingPanelCore1.setLayout(new BoxLayout(m_clThreadSafeSettingPanelCore1, BoxLayout.PAGE_AXIS));

        cubeContexts = getCubeContexts();

   
        // Nothing is built when no context has gen type "cube".
        if (cubeContexts != null && !cubeContexts.isEmpty()) {
            coreName1 = cubeContexts.get(0).getName();


    		firstLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
    		
    		// A multi-context MCU shows each core name as a titled border. A single-context MCU
    		// shows the name as a plain label line instead.
    		if (CodeGenerator.isMCUMultiContext()) {
    			// Core 1 label and checkbox in a container with border
    			m_clThreadSafeSettingPanelCore1.setBorder(BorderFactory.createTitledBorder(coreName1));
    		}
    		else {
    			// Core 1 label and checkbox in an empty border for padding
    			m_clThreadSafeSettingPanelCore1.setBorder(BorderFactory.createEmptyBorder());
    			m_clThreadSafeMcuLabel_Core1 = new JLabel(coreName1);
    			firstLine.add(m_clThreadSafeMcuLabel_Core1);
    			m_clThreadSafeSettingPanelCore1.add(firstLine);
    		}
    		
    		m_clThreadSafeSettingsCheckBox_Core1 = new javax.swing.JCheckBox();
    		m_clThreadSafeSettingsCheckBox_Core1.setText("Enable multi-threaded support");
    		m_clThreadSafeSettingsCheckBox_Core1.addFocusListener(this);
    		m_clThreadSafeSettingsCheckBox_Core1.setBackground(STGraphicChart.WhiteBG.getColor());
    		m_clThreadSafeSettingsCheckBox_Core1.setSelected(false);
    		m_clThreadSafeSettingsCheckBox_Core1.addItemListener(clCheckBoxThreadSafeItemListener);
    		JPanel secondLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
    		secondLine.add(m_clThreadSafeSettingsCheckBox_Core1);
    		
    		
    		JPanel thirdLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
    		m_clThreadSafeStrategyLabel_Core1 = new javax.swing.JLabel("Thread-safe Locking Strategy");
    		m_clThreadSafeStrategyLabel_Core1.setPreferredSize(new Dimension(labelWidth, componentHeight));
    		thirdLine.add(m_clThreadSafeStrategyLabel_Core1);
    		
          	// The listener is added before the model is set, so changes made by the model swap
          	// reach the same handler as user choices.
          	m_clThreadSafeStrategyComboBox_Core1 = new javax.swing.JComboBox<String>();
        	m_clThreadSafeStrategyComboBox_Core1.addItemListener(TSSComboBoxItemListener1);

        	m_clThreadSafeStrategyComboBox_Core1.setModel(new javax.swing.DefaultComboBoxModel<String>(ThreadSafeStrategyEnum.getStrategiesByRtosType("FreeRtos")));

        	// The strategy stays disabled until the core's checkbox is selected.
        	m_clThreadSafeStrategyComboBox_Core1.setEnabled(false);
        	m_clThreadSafeStrategyComboBox_Core1.setPreferredSize(new Dimension(boxWidth2, componentHeight));
        	thirdLine.add(m_clThreadSafeStrategyComboBox_Core1);
        	
        	m_clThreadSafeSettingPanelCore1.add(secondLine);
        	m_clThreadSafeSettingPanelCore1.add(thirdLine);
        	
        	m_clThreadSafeSettingPanel.add(m_clThreadSafeSettingPanelCore1);
        	
        	
      
        	m_clThreadSafeSettingPanelCore2 = new JPanel();
        	m_clThreadSafeSettingPanelCore2.setLayout(new BoxLayout(m_clThreadSafeSettingPanelCore2, BoxLayout.PAGE_AXIS));
        	
        	m_clThreadSafeSettingsCheckBox_Core2 = new javax.swing.JCheckBox();
        	m_clThreadSafeStrategyLabel_Core2 = new javax.swing.JLabel("Thread-safe Locking Strategy");
        	m_clThreadSafeStrategyLabel_Core2.setPreferredSize(new Dimension(labelWidth, componentHeight));
        	m_clThreadSafeStrategyComboBox_Core2 = new javax.swing.JComboBox<String>();
        	m_clThreadSafeStrategyComboBox_Core2.setPreferredSize(new Dimension(boxWidth2, componentHeight));
        	
        	// The core 2 widgets are always created, but they are only wired and shown for a
        	// multi-context MCU. This path reads cubeContexts.get(1), so it needs at least two
        	// cube contexts.
        	if (CodeGenerator.isMCUMultiContext()) {
        		// Core 2 label and checkbox in a container with border
        		line1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        		coreName2 = cubeContexts.get(1).getName();
            	m_clThreadSafeSettingPanelCore2.setBorder(BorderFactory.createTitledBorder(coreName2));
 		
	    		m_clThreadSafeSettingsCheckBox_Core2.setText("Enable multi-threaded support");
	    		m_clThreadSafeSettingsCheckBox_Core2.addFocusListener(this);
	    		m_clThreadSafeSettingsCheckBox_Core2.setBackground(STGraphicChart.WhiteBG.getColor());
	    		m_clThreadSafeSettingsCheckBox_Core2.setEnabled(true);
	    		m_clThreadSafeSettingsCheckBox_Core2.addItemListener(clCheckBoxThreadSafeItemListener2);
	    		line1.add(m_clThreadSafeSettingsCheckBox_Core2);

	    		line2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    		line2.add(m_clThreadSafeStrategyLabel_Core2);
	    		
	    	
	    		m_clThreadSafeStrategyComboBox_Core2.addItemListener(TSSComboBoxItemListener2);

	    		m_clThreadSafeStrategyComboBox_Core2.setModel(new javax.swing.DefaultComboBoxModel<String>(ThreadSafeStrategyEnum.getStrategiesByRtosType("FreeRtos")));

	    		m_clThreadSafeStrategyComboBox_Core2.setEnabled(false);
	    		line2.add(m_clThreadSafeStrategyComboBox_Core2);
	    		
	    		m_clThreadSafeSettingPanelCore2.add(line1);
	    		m_clThreadSafeSettingPanelCore2.add(line2);
	    		m_clThreadSafeSettingPanel.add(m_clThreadSafeSettingPanelCore2);
	    	}
        }
 
	}
	
	/**
	 * Unselecting a checked box fires its item listener, which removes that core's semaphore. The
	 * settings are then cleared whatever the listeners left.
	 */
	private void disableThreadSafeSettingsPanel() {
		final Component[] components = getComponents(m_clThreadSafeSettingPanel);
		for (final Component component : components) {
			component.setEnabled(false);
		}
		
        m_clThreadSafeSettingsCheckBox_Core1.setSelected(false);
        
        if (m_clThreadSafeSettingsCheckBox_Core2 != null) {
        	m_clThreadSafeSettingsCheckBox_Core2.setSelected(false);
        }
        
        m_clProjectSettings.setIsThreadSafe(false);
        m_clProjectSettings.getThreadSafeStrategies().clear();
	}
	
	/**
	 * The generic enable pass also enables the strategy combos, so they are disabled again
	 * afterwards. They stay disabled until a checkbox is selected.
	 */
	private void enableThreadSafeSettingsPanel() {
		final Component[] components = getComponents(m_clThreadSafeSettingPanel);
		for (final Component component : components) {
			component.setEnabled(true);
		}
		m_clThreadSafeSettingsCheckBox_Core1.setSelected(false);
		if (m_clThreadSafeSettingsCheckBox_Core2 != null)
			m_clThreadSafeSettingsCheckBox_Core2.setSelected(false);
		m_clThreadSafeStrategyComboBox_Core1.setEnabled(false);
		if (m_clThreadSafeStrategyComboBox_Core2 != null)
			m_clThreadSafeStrategyComboBox_Core2.setEnabled(false);
	}
	
	/**
	 * Returns every component nested under the container. A plain AWT component that is not a
	 * Container yields an empty array.
	 */
	private Component[] getComponents(Component container) {
	    ArrayList<Component> list;
	    try {
	    	list  = new ArrayList<Component>(Arrays.asList(((Container) container).getComponents()));
	    	// The bound is re-read on every pass, so entries appended during the walk are also
	    	// visited.
	    	for (int index = 0; index < list.size(); index++) {
		        for (Component currentComponent : getComponents(list.get(index))) {   
		            list.add(currentComponent);
		        }
		    }
	    } catch (ClassCastException e) {
	        list = new ArrayList<Component>();
	    }
	    return list.toArray(new Component[list.size()]);
	}

	
	private ItemListener clCheckBoxThreadSafeItemListener = new ItemListener() {

		public void itemStateChanged(ItemEvent clEvent) {
			
			Mcu clMcu = MxSystem.getMxMcu();
			// The semaphore is always removed first. A deselect therefore leaves it absent, and a
			// select re-adds it without a stale entry.
			removeThreadSafeSemaphore(clMcu, 0);
			
			if (clEvent.getStateChange() == ItemEvent.SELECTED) {
				m_clThreadSafeStrategyComboBox_Core1.setEnabled(true);
				
				// Set semaphore corresponding to the checkbox state to the parser table
				m_clProjectSettings.setIsThreadSafe(true);
				// A newly enabled core starts with the Default strategy until the combo is
				// changed.
				m_clProjectSettings.getThreadSafeStrategies().put(coreName1, ThreadSafeStrategyEnum.Default);
				setThreadSafeSemaphore(clMcu, 0);
			}
			if (clEvent.getStateChange() == ItemEvent.DESELECTED) {
				m_clThreadSafeStrategyComboBox_Core1.setEnabled(false);
				// The project-wide thread-safe flag stays set while the other core's checkbox is
				// selected.
				if (m_clThreadSafeSettingsCheckBox_Core2 != null && m_clThreadSafeSettingsCheckBox_Core2.isSelected() == false) {
					m_clProjectSettings.setIsThreadSafe(false);
				}
				else {
					m_clProjectSettings.setIsThreadSafe(true);
				}

				m_clProjectSettings.getThreadSafeStrategies().remove(coreName1);
			}
			
			// Notifies listeners that the project settings changed; the old and new values carry
			// no meaning here.
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");

		}

		
	};
	
	/**
	 * Mirrors the core 1 listener for core 2, using semaphore index 1 and coreName2.
	 */
	private ItemListener clCheckBoxThreadSafeItemListener2 = new ItemListener() {

		public void itemStateChanged(ItemEvent clEvent) {
			Mcu clMcu = MxSystem.getMxMcu();
			removeThreadSafeSemaphore(clMcu, 1);
	

			if (clEvent.getStateChange() == ItemEvent.SELECTED) {
				m_clThreadSafeStrategyComboBox_Core2.setEnabled(true);
				
				// Set semaphore corresponding to the checkbox state to the parser table
				m_clProjectSettings.setIsThreadSafe(true);
				
				m_clProjectSettings.getThreadSafeStrategies().put(coreName2, ThreadSafeStrategyEnum.Default);
				
				
				setThreadSafeSemaphore(clMcu, 1);
			}
			if (clEvent.getStateChange() == ItemEvent.DESELECTED) {
				m_clThreadSafeStrategyComboBox_Core2.setEnabled(false);
				
				if (m_clThreadSafeSettingsCheckBox_Core1 != null && m_clThreadSafeSettingsCheckBox_Core1.isSelected() == false) {
					m_clProjectSettings.setIsThreadSafe(false);
				}
				else {
					m_clProjectSettings.setIsThreadSafe(true);
				}

				m_clProjectSettings.getThreadSafeStrategies().remove(coreName2);
			}
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			
		}
		
	};
	
	/**
	 * Swing fires a deselect and then a select event on each combo change, so this runs twice. The
	 * second run stores the same strategy again.
	 */
	private ItemListener TSSComboBoxItemListener1 = new ItemListener() {

		public void itemStateChanged(ItemEvent clEvent) {
			Mcu clMcu = MxSystem.getMxMcu();
			
			// The selected display string is mapped back to a strategy enum and keyed by core
			// name.
			ThreadSafeStrategyEnum strategy = ThreadSafeStrategyEnum.getStrategiesByName(m_clThreadSafeStrategyComboBox_Core1.getSelectedItem().toString());
			
			m_clProjectSettings.getThreadSafeStrategies().put(coreName1, strategy);

			
			// The semaphore is rebuilt so the parser reflects the current state. It is re-added
			// only if the project-wide flag is set.
			removeThreadSafeSemaphore(clMcu, 0);
			
			setThreadSafeSemaphore(clMcu, 0);
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
		
	}; 
	
	private ItemListener TSSComboBoxItemListener2 = new ItemListener() {

		public void itemStateChanged(ItemEvent clEvent) {
			Mcu clMcu = MxSystem.getMxMcu();
			ThreadSafeStrategyEnum strategy = ThreadSafeStrategyEnum.getStrategiesByName(m_clThreadSafeStrategyComboBox_Core2.getSelectedItem().toString());
			
			m_clProjectSettings.getThreadSafeStrategies().put(coreName2, strategy);

			removeThreadSafeSemaphore(clMcu, 1);
	
			setThreadSafeSemaphore(clMcu, 1);
			
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
		
	}; 
	
	private void removeThreadSafeSemaphore(Mcu mcu, int coreNumber) {
		threadSafeParser = mcu.getParser();
		// Must match the name built in setThreadSafeSemaphore. Core 0 gives
		// "SIiTSSIiCORE0IiENABLED".
		String semaphoreName = "SIiTSSIiCORE" + coreNumber + "IiENABLED";
		threadSafeParser.removeSemaphore(semaphoreName);
	}
	
	private void setThreadSafeSemaphore(Mcu mcu, int coreNumber) {
		threadSafeParser = mcu.getParser();
		// This tests the project-wide flag, not this core's checkbox.
		if (m_clProjectSettings.isIsThreadSafe()) {
			
			String semaphoreName = "SIiTSSIiCORE" + coreNumber + "IiENABLED";
			SemaphoreTrue tssEnabled = new SemaphoreTrue(semaphoreName);
			threadSafeParser.addSemaphore(semaphoreName, tssEnabled);
		}
	}

	/**
	 * Keeps only contexts whose gen type is "cube", ignoring case. Their order is kept, so index 0
	 * is core 1 and index 1 is core 2.
	 */
	private List<Context> getCubeContexts() {
        List<Context> result = new ArrayList<>();

        for (Context ctx : MxSystem.getMxMcu().getContexts()) {
            if (ctx.getGenType().equalsIgnoreCase("cube")) {
                result.add(ctx);
            }
        }

        return result;
    }

    /**
     * Builds an HTML warning fragment for the given structure. Any other structure returns only
     * the leading line break.
     */
    private String checkLibOptionChange(String structure){
		String sWarningMessage = "<br> &nbsp </br>";
		if (structure == "Dual-Secure"){
			
			sWarningMessage += "&ensp; - Only Secure Code will be generated and Non Secure Code won't be removed.<br><br> &nbsp </br>";
			sWarningMessage += "&ensp; - If some Ips are non secured they will be ignored.<br>";
			sWarningMessage += "&emsp; &ensp; Please check from the System View Tab.<br>";
		} else if (structure == "NSecure-Secure"){
			sWarningMessage += "&ensp; - Only Secure Code will be generated.<br>";
		} else if (structure == "Dual-NSecure"){
			sWarningMessage += "&ensp; - Only Non Secure Code will be generated and Secure Code won't be removed.<br><br> &nbsp </br>";
			sWarningMessage += "&ensp; - If some Ips are secured they will be ignored.<br>";
			sWarningMessage += "&emsp; &ensp; Please check from the System View Tab.<br>";
		} else if (structure == "Secure-NSecure"){
			sWarningMessage += "&ensp; - Only Non Secure Code will be generated.<br>";
		}
		    	 
		return sWarningMessage;
	}

	public boolean isToolchainChange() {
		return toolchainChange;
	}

	

	/**
	 * Send analytics data
	 */
	protected void notifyPluginAnalytics(String listAddePlugin, String listAdd) {
		// Analytics are optional; when the plugin is absent only a log line is written.
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		if (analytics != null) {
			List<String> analist = new ArrayList<>();
			analist.add(listAddePlugin);
			analist.add(listAdd);
			// The two-item list goes with the first task call. The second call carries no data.
			analytics.getSpecificTask(8, analist);
			analytics.getSpecificTask(10, null);
		} else {
			log.info("Analytics plugin initialized failed");
		}
	}
	
}
