/*
 * Shows the code generator's function list as a three-column Swing table of IP name, driver and
 * register callback, and lets the user pick HAL or LL in the driver column through a combo box
 * editor. Each function adds one row, and every generic name beginning with TIM is folded into a
 * single TIM label. When an item is chosen, the editor writes it into every row with the same IP
 * name through the shared table model. The static function list is shared by all instances, and
 * setfunctionDriver updates it by IP name.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class DriverSelectorTable extends JTable {

	DriverCellEditor driverCellEditor;
	/**
	 * Static, so every instance reads and updates the list loaded by the most recent constructor.
	 */
	public static ArrayList<fctDefinition> functionList;
	private ArrayList<driver> driverList = new ArrayList<driver>();
	TableModel model;
	public ArrayList<driver> getDriverList() {
		return driverList;
	}
	
	/**
	 * Sets drv on every function whose IP name equals ipName. Functions with other names keep
	 * their driver, and no match changes nothing.
	 */
	public static void setfunctionDriver(String drv, String ipName) {
		for (fctDefinition fct : functionList) {
			if (fct.getIpName().equals(ipName)) {
				fct.setDriver(drv);
			}
		}
	}

	public void setDriverList(ArrayList<driver> driverList) {
		this.driverList = driverList;
	}

	/**
	 * Unlike setFunctionList, this keeps functions of every IP type and installs no custom editor.
	 * It hands driverList itself to the model.
	 */
	public DriverSelectorTable() {
		String[] columnNames = { "IP Name", "Driver", "Register CallBack" };
		functionList = CodeGenerator.getAllFunctionList();
		Map<String, String> hm = new HashMap<>();
		for (fctDefinition fct : functionList) {
			String str = fct.getIpgenericName();
			// Example: TIM1 and TIM2 both become TIM, giving two separate rows labelled TIM, since
			// duplicates are not merged.
			if(str.startsWith("TIM"))
				str = "TIM";
			hm.put(str, fct.getDriver());
			driver d = new driver(str, fct.getDriver(),fct.getRegCallBack());
			driverList.add(d);
		}
		for (String key : hm.keySet()) {
			String s = hm.get(key);
		}
		model = new tableModel(columnNames, driverList);
		setModel(model);
		createDefaultColumnsFromModel();

	}
	
	public void addList(String key, String Value, String regClb)
	{
		driver d = new driver(key, Value,regClb);
		driverList.add(d);
	}
	/**
	 * Clears driverList in place and refills it only with peripheral-type functions. removeEditor
	 * first ends any running edit so it does not outlive its rows. The parameter shadows the
	 * static field, which this method does not change, and each call installs a new editor for
	 * String columns.
	 */
	public void setFunctionList(ArrayList<fctDefinition> functionList) {
		removeEditor();
		driverList.clear();
	
		driverCellEditor = new DriverCellEditor();
		setDefaultEditor(String.class, driverCellEditor);
		
		Map<String, String> hm = new HashMap<>();
		for (fctDefinition fct : functionList) {
			if(fct.getIpType().equals("peripheral")) {
				String str = fct.getIpgenericName();
				if(str.startsWith("TIM"))
					str = "TIM";
				hm.put(str, fct.getDriver());
				driver d = new driver(str, fct.getDriver(),fct.getRegCallBack());
				driverList.add(d);
			}
		}
		for (String key : hm.keySet()) {
			String s = hm.get(key);
		}
	}

	public class DriverCellEditor extends AbstractCellEditor
			implements TableCellEditor, ActionListener, ItemListener {

		
		JComboBox driverCombo;
		DefaultCellEditor DefaultEditor;
		private String value;
		/**
		 * Row being edited, read by itemStateChanged to find which IP name to update.
		 */
		private int row;
		Mcu mcu = MxSystem.getMxMcu();
		public DriverCellEditor() {
			
			String[] choices = {"HAL", "LL"};  
			driverCombo = new JComboBox(choices);  
			driverCombo.addItemListener(this);
			  
			DefaultEditor = new DefaultCellEditor(driverCombo);
		}

		@Override
		public Object getCellEditorValue() {
			// An earlier edit may have removed LL. Adding it back restores the HAL and LL pair
			// before the value is read.
			if(driverCombo.getItemCount() != 2)
				driverCombo.addItem("LL");
			// lastSelected is only set in getTableCellEditorComponent, so an edit must have
			// started before this is called.
			return lastSelected.getCellEditorValue();
		}

		private DefaultCellEditor lastSelected;

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {

			// The row must be recorded before setSelectedItem, because that call can fire
			// itemStateChanged, which reads it.
			this.row = row;
			if(driverCombo.getItemCount() != 2)
				driverCombo.addItem("LL");
			driverCombo.setSelectedItem((String)value);
			driver fct = driverList.get(row);
			String ipName = fct.getIPname();
			if(ipName.startsWith("TIM"))
				ipName = "TIM";
			
			// Example: for IP TIM and a firmware prefix P, this gives
			// <database>/mcu/config/llConfig/TIM-Pxx_LLConfigs.xml, which DbFinder then resolves
			// for the current MCU.
			String llConfigFile = MicroXplorer.getDataBaseInstallationPath()
					.concat("mcu/config/llConfig/" + ipName + "-"
							+ CodeGenerator.getCubeFWPrefix() + "xx_LLConfigs.xml");
			llConfigFile = DbFinder.getFilePathLinkedToMcu(llConfigFile);
			
			// LL is only offered when an LL configuration file exists for this IP
			File configFile = new File(llConfigFile);
			if(configFile.exists() == false)
				driverCombo.removeItem("LL");
			// Removing before adding keeps a single registration of this listener however many
			// edits run.
			driverCombo.removeActionListener(this);
			driverCombo.addActionListener(this);
			if (isSelected)
				driverCombo.setBackground(table.getSelectionBackground());
			else
				driverCombo.setBackground(table.getBackground());

			lastSelected = DefaultEditor;

			return DefaultEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		public void actionPerformed(ActionEvent event) {

			 JComboBox<String> comboDriver = (JComboBox)event.getSource();
                       value= (String) comboDriver.getSelectedItem();
		}
		
		 /**
		  * A selection change fires once for the deselected item and once for the selected one.
		  * Each pass writes column 1 of every row sharing the edited row's IP name, so the
		  * selected driver is written last.
		  */
		 public void itemStateChanged(ItemEvent e) {
			     driver driver = driverList.get(row);
			for(int i =0; i< driverList.size();i++) {
				driver driverCurrent = driverList.get(i);
				if(driverCurrent.getIPname().equals(driver.getIPname())) {
					 model.setValueAt((String)e.getItem(), i, 1);
				}
			}
		        
		    }

	}

}
