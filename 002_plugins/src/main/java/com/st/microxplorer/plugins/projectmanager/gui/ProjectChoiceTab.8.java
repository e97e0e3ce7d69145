package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.commons.io.filefilter.RegexFileFilter;

public class ProjectChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener,  FocusListener,
														PropertyChangeListener{
	
	
	// *********************************************************
	// GUI : Nodes 
	// *********************************************************
	private JPanel m_clProjectSettingPanel;	
	private JPanel m_clMcuSettingPanel;
	private JPanel m_clLinkerPanel;
	
	private JTextField m_clMcuReferenceText;
	private JCheckBox m_clMcuFirmwareCheckBox;
	private JCheckBox m_clUnderRootCheckBox;
	private JComboBox  m_clProjectToolChainComboBox;
	
	private OpenSTLinuxSettingsPanel openSTLinuxSettingsPanel;
	
	 
	// *********************************************************
	// ATTRIBUTES 
	// *********************************************************
	private ProjectSettings m_clProjectSettings;
	private PluginView m_clUpdater;
	
	
	private boolean isSaveOK= false;
	
	private JPanel m_clThreadSafeSettingPanel;
	
	
	private CaretListener clMcuReferenceCaretListener = new CaretListener() {
		
		@Override
		public void caretUpdate(CaretEvent e) {
			// Recoloring happens only when importing settings. Text that differs from the stored
			// device id turns fuchsia. This is re-evaluated on every caret move, not only on
			// edits.
			if (m_clProjectSettings.isImportProjectSetting()){
				String s = m_clMcuReferenceText.getText();
				if(!s.equals(m_clProjectSettings.getDeviceId())){
					m_clMcuReferenceText.setForeground(STGraphicChart.Fuchsia.getColor());
				}else {
					m_clMcuReferenceText.setForeground(STGraphicChart.getBlackFontColor());
				}		
			}
		}
	};

	private ItemListener clCheckBoxItemListener = new ItemListener() {
		
		@Override
		public void itemStateChanged(ItemEvent e) {

			// The field may still be null, and then nothing is recolored. Black means the checkbox
			// agrees with isLastFirmware; fuchsia means it differs.
			if (m_clMcuFirmwareCheckBox!=null){
				if(	(m_clProjectSettings.isLastFirmware() && m_clMcuFirmwareCheckBox.isSelected())
						||(!m_clProjectSettings.isLastFirmware()&&!m_clMcuFirmwareCheckBox.isSelected())){
					m_clMcuFirmwareCheckBox.setForeground(STGraphicChart.getBlackFontColor());
				}else {
					m_clMcuFirmwareCheckBox.setForeground(STGraphicChart.Fuchsia.getColor());
				}		
			}			
		}
	};
	
	/**
	 * Depth-first search. A directory with exactly one matching child returns that child's
	 * absolute path. With zero or several matches, every child is searched in turn, and the first
	 * non-null result wins. A plain file always yields null.
	 */
	public String findByFilter(File parent, Pattern filename) {
         
        String path = null;
         
        if(parent.isDirectory()) {
        	 FileFilter filter = new RegexFileFilter(filename);
             File[] children = parent.listFiles(filter);
             // unreadable directory
             if (children == null) {
                 return null;
             }
     
        	if (children.length==1){
        		path = children[0].getAbsolutePath();
        	}else {
        	
                 List<File> files = Arrays.asList(parent.listFiles());
                 Iterator<File> fileIterator = files.iterator();
    
                 // Stops at the first hit, so with several candidates the result depends on the
                 // order listFiles returns.
                 while(fileIterator.hasNext() && path == null) {
                     path = findByFilter(fileIterator.next(),filename);
                 }
             }
         }                  
        return path;
    }

public void saveSettings() {
		
	}

	
	private boolean loadFirmware(String firmware){
		// Example: "Pack V1.0 RC3" becomes "pack_v10_RC3.zip". Spaces turn into underscores, dots
		// are dropped, and the text is lower-cased except for a trailing rc suffix.
		firmware=firmware.replace(" ", "_").replace(".", "").toLowerCase().replaceFirst("rc([0-9])*$", "RC$1")+".zip";
		ArrayList<Object> params=new ArrayList<Object>(); 
		ArrayList<String> urls=new  ArrayList<String>();
		List<List<String>> clListFileList=new ArrayList<List<String>>();
		// The result is used as the repository directory. An archive already there skips the
		// download.
		String repository = (String)m_clUpdater.getSpecificTask(3, null);
		// archive already in the repository: nothing to download
		if(new File(repository+"/"+firmware).exists())
			return true;
		
		// Entries are appended in a fixed order. Reordering changes what getSpecificTask receives
		// at each index.
		params.add(true);
		params.add(true);
		params.add(1);
		params.add(repository);
		urls.add("https://updates.example/s3/software/firmware/"+firmware);
		urls.add("");
		clListFileList.add(urls);
		params.add(clListFileList);
		List<Object> ret=(List<Object>) m_clUpdater.getSpecificTask(12,params);
		// Success only when the result is a single Integer equal to 1. A longer list or any other
		// value returns false.
		if(ret.size()==1 && ret.get(0) instanceof Integer && (Integer)ret.get(0)==1) {
			return true;
		}
		return false;
	}
	
	public boolean checkSwitchIDE() {
			String sIde = m_clProjectToolChainComboBox.getSelectedItem().toString();
			boolean isunderRootSelected = m_clUnderRootCheckBox.isSelected();
			String previousSelectedIDE = m_clProjectSettings.getOldTargetToolchain();
			boolean previousRootOption = m_clProjectSettings.isGeneratingUnderRoot();
			File f = new File (m_clProjectSettings.getProjectPath()+"/.cproject"); 
			// Warns when a root-generated project for these two toolchains exists on disk. Keeping
			// the same toolchain under root needs no confirmation.
			if ((previousSelectedIDE.equals("SW4STM32") || previousSelectedIDE.equals("TrueSTUDIO"))&& previousRootOption && f.exists()){
				if (previousSelectedIDE.equals(sIde)&& isunderRootSelected )
					return true;
				Object [] clFwMigOptions   = {"Yes", "No"};
				String sWarningMessage ="WARNING!! Your previous generated project under root could be corrupted.\n Do you want to continue anyway?";
				int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sWarningMessage, 
						"Project Settings", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clFwMigOptions, clFwMigOptions[JOptionPane.YES_OPTION]);	
				// Only an explicit "No" cancels. Closing the dialog counts as continuing and also
				// requests a backup.
				if (iRet == JOptionPane.NO_OPTION)	
					return false;
				m_clProjectSettings.setBackupProject(true);
			}else if(!previousSelectedIDE.equals(sIde)&& isunderRootSelected 
							&& !previousSelectedIDE.equals("")){
				Object [] clFwMigOptions   = {"Yes", "No"};
				String sWarningMessage ="WARNING!! Generating under root may corrupt your previous generated project.\n Do you want to continue anyway?";
				int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sWarningMessage, 
						"Project Settings", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clFwMigOptions, clFwMigOptions[JOptionPane.YES_OPTION]);	
				if (iRet == JOptionPane.NO_OPTION)	
					return false;
				m_clProjectSettings.setBackupProject(true);

			}
			return true;
	}
	// *********************************************************
	// JPanel update
	// *********************************************************
	@Override
	public void focusGained(FocusEvent e) {
		// Cleared on entry, so the flag reflects only saves done since this focus.
		isSaveOK =false;
	}

	@Override
	public void focusLost(FocusEvent e) {
		 save(false,false);
	}
	// *********************************************************
	// GUI : update project Tab 
	// *********************************************************	
	private void setProjectTabLayout() {


		// *********************************************************
		// Panel for project settings
		// *********************************************************
		// create the panel and set the layout
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground (STGraphicChart.WhiteBG.getColor());

		m_clProjectSettingPanel= new JPanel();
		m_clProjectSettingPanel.setLayout(new BoxLayout(m_clProjectSettingPanel, BoxLayout.Y_AXIS));		
		m_clProjectSettingPanel.setBorder(BorderFactory.createTitledBorder("Project Settings"));
		m_clProjectSettingPanel.setBackground (STGraphicChart.WhiteBG.getColor());
		// BoxLayout.Y_AXIS stacks panels in add order, so the sequence of add calls sets their
		// vertical order.
		add(m_clProjectSettingPanel);
		
		// *********************************************************
		// Panel for linker settings
		// *********************************************************
		// create the panel and set the layout
		m_clLinkerPanel= new JPanel();
		m_clLinkerPanel.setLayout(new BoxLayout(m_clLinkerPanel, BoxLayout.Y_AXIS));		
		m_clLinkerPanel.setBorder(BorderFactory.createTitledBorder("Linker Settings"));
		m_clLinkerPanel.setBackground (STGraphicChart.WhiteBG.getColor());
		// The condition reduces to: Cube context present, and either not STM32MP13 or OpenSTLinux
		// unsupported. The same test guards the thread-safe and MCU panels, so keep the three in
		// step.
		if(MxSystem.getMxMcu().isContainingCubeContext()&&(!CodeGenerator.getCubeFWPrefix().equals("STM32MP13") ||(CodeGenerator.getCubeFWPrefix().equals("STM32MP13")&& !m_clProjectSettings.isOpenSTLinuxSupported())))
			add(m_clLinkerPanel);
		
		// *********************************************************
		// Panel for thread-safe settings
		// *********************************************************
		// create the panel and set the layout
		m_clThreadSafeSettingPanel= new JPanel();
		m_clThreadSafeSettingPanel.setLayout(new BoxLayout(m_clThreadSafeSettingPanel, BoxLayout.Y_AXIS));		
		m_clThreadSafeSettingPanel.setBorder(BorderFactory.createTitledBorder("Thread-safe Settings"));
		m_clThreadSafeSettingPanel.setBackground (STGraphicChart.WhiteBG.getColor());
		if(MxSystem.getMxMcu().isContainingCubeContext()&&(!CodeGenerator.getCubeFWPrefix().equals("STM32MP13") ||(CodeGenerator.getCubeFWPrefix().equals("STM32MP13")&& !m_clProjectSettings.isOpenSTLinuxSupported())))
			add(m_clThreadSafeSettingPanel);
		
		// *********************************************************
		// Panel for selected mcu and firmware package
		// *********************************************************
		// create the panel and set the layout
		m_clMcuSettingPanel= new JPanel();
		m_clMcuSettingPanel.setLayout(new BoxLayout(m_clMcuSettingPanel, BoxLayout.Y_AXIS));		
		m_clMcuSettingPanel.setBorder(BorderFactory.createTitledBorder("Mcu and Firmware Package"));
		m_clMcuSettingPanel.setBackground (STGraphicChart.WhiteBG.getColor());
		if(MxSystem.getMxMcu().isContainingCubeContext()&& (!CodeGenerator.getCubeFWPrefix().equals("STM32MP13") ||(CodeGenerator.getCubeFWPrefix().equals("STM32MP13")&& !m_clProjectSettings.isOpenSTLinuxSupported())))
			add(m_clMcuSettingPanel);
		
		// *********************************************************
		// Panel for OpenSTLinux settings
		// *********************************************************
		// create the panel and set the layout
		openSTLinuxSettingsPanel = new OpenSTLinuxSettingsPanel();
		openSTLinuxSettingsPanel.setLayout(new BoxLayout(openSTLinuxSettingsPanel, BoxLayout.Y_AXIS));		
		openSTLinuxSettingsPanel.setBackground (STGraphicChart.WhiteBG.getColor());	
			// Added unconditionally, unlike the three panels above.
			add(openSTLinuxSettingsPanel);
	}
}
