/*
 * Shows peripheral drivers as a two-level property sheet: a category row per distinct generic IP
 * name, with a child row per named instance. Each row uses the editor and renderer its
 * driverProppety supplies. setFunctionList or refresh copies the functions, builds ipList, then
 * prepareFirstPropety builds the properties and driverList, and updateProperties adds them to the
 * sheet. On each edit, the listener pushes the new driver into the matching driver objects and
 * into the fctDefinition entries with that IP name, then removes and rebuilds every property. In
 * IDE mode, each edit also fires EventProjectSettingsChange.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorFactory;
import com.l2fprod.common.propertysheet.PropertyRendererFactory;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public class DriverTable extends PropertySheetPanel {


	/**
	 * Filled by setFunctionList with the caller's fctDefinition objects, so setfunctionDriver
	 * changes those same objects.
	 */
	private ArrayList<fctDefinition> functionList;
	/**
	 * One category driver per distinct generic name. Its sub-parameters hold the stored instance
	 * drivers that preparePropetyUpdate reads back after an edit.
	 */
	private ArrayList<driver> ipList = new ArrayList<driver>();
	/**
	 * Flat list refilled on every rebuild: each category's instance drivers, followed by the
	 * category driver itself.
	 */
	private ArrayList<driver> driverList= new ArrayList<driver>();
	private List<DefaultProperty> propertiesList;
	
	public DriverTable(ArrayList<fctDefinition> funstionlist) {
		
		hideDescriptionButton();
        hideSortingButton();
        hideToggleButton();
		initMaintPanel();
		setRendererFactory(new PropertyRendererFactory() {
            public TableCellRenderer createTableCellRenderer(Class type) {
                // The boolean case is only reached through this Class overload. Property cells go
                // through the overload below.
                if (type == boolean.class) {
                    return new BooleanCellRenderer();
                }

                return new DefaultCellRenderer();
            }
			@Override
			public TableCellRenderer createTableCellRenderer(Property property) {
				// Every property added to this sheet is a driverProppety, which supplies its own
				// renderer and editor.
				driverProppety driverProppety = (driverProppety)property;
			     return driverProppety.getTableCellRenderer();
			}
        });
		
		setEditorFactory(new PropertyEditorFactory() {
			  @Override
			  public PropertyEditor createPropertyEditor(Property property) {
				  driverProppety driverProppety = (driverProppety)property;
			     return driverProppety.getPropertyEditor();
			  }
			});
		
		
		PropertyChangeListener listener = new PropertyChangeListener() {
			
	         public void propertyChange(PropertyChangeEvent evt) {

	        	 // The edited row's own driver object is updated first. isCategory then separates
	        	 // a peripheral row from an instance row.
	        	 driverProppety driverProppetyCurrent = (driverProppety)evt.getSource();
	        	 driverProppetyCurrent.getDvrc().setDiver((String)evt.getNewValue());
	        	 if(driverProppetyCurrent.getDvrc().isCategory()) {
	        	
	        		 // Category edit: the matching ipList entry and all of its instances take the
	        		 // new value, and so do their functions. A null value stores HAL in the
	        		 // instances.
	        		 for(driver CurrentDriver :ipList) {
	        			 if(CurrentDriver.getIPname().equals(driverProppetyCurrent.getDvrc().getIPname())) {
	        				 CurrentDriver.setDiver((String)evt.getNewValue());
	        				 
		        			 setfunctionDriver((String)evt.getNewValue(),CurrentDriver.getIPname());
		        			 if(!(CurrentDriver.getSubParameters().isEmpty())) {
			        				 for(driver subDriver : CurrentDriver.getSubParameters()) {
			        					 if(((String)evt.getNewValue()) == null)
			        					 {
			        						 subDriver.setDiver("HAL");
			        						 setfunctionDriver((String)evt.getNewValue(),subDriver.getIPname());
			        					 }
			        					 else
			        					 {
			        						 subDriver.setDiver((String)evt.getNewValue());
			        						 setfunctionDriver((String)evt.getNewValue(),subDriver.getIPname());
			        					 }
			        						 
			        				 }
			        			 }
		        			 
	        				 // Every property is removed and rebuilt. preparePropetyUpdate gives
	        				 // the edited category's children the category's new driver.
	        				 for(DefaultProperty property : propertiesList) {
	        						removeProperty(property);
	        					}
	        					propertiesList.clear();
	        				 preparePropetyUpdate(driverProppetyCurrent);
	        				 updateProperties();	
	        			 }
	        			 if(!(CurrentDriver.getSubParameters().isEmpty())) {
	        				 for(driver drvsub :CurrentDriver.getSubParameters()) {
	        					 if(drvsub.getIPname().equals(driverProppetyCurrent.getDvrc().getIPname())) {
	        						 drvsub.setDiver((String)evt.getNewValue());
	        						 setfunctionDriver((String)evt.getNewValue(),drvsub.getIPname());
	        					 }
	        				 }
	        			 }
	        		 }
	        	 }
	        	 else // driverProppetyCurrent is supType
	        	 {
	        		 // Instance edit: the count starts at 1 for the edited row itself, because its
	        		 // stored copy in the parent's sub-parameters still holds the old value.
	        		 // Example: USART1 on LL and USART2 changed from HAL to LL gives 2, which
	        		 // equals the size, so the category becomes LL. With USART1 on HAL, the count
	        		 // is 1 and the category shows ... instead.
	        		 driverProppety SuperParamProperty = (driverProppety) driverProppetyCurrent.getParent();
	        		 int iCount = 1;
	        			 for(driver drv1 : SuperParamProperty.getDvrc().getSubParameters())
	        			 {
	        				 if( (drv1.getDiver().equals((String)evt.getNewValue())))
	        				 {
	        					 iCount ++;
	        				 }
	        		 }
	 
	        			 for(driver currentDriver :ipList) {
	        				 if(currentDriver.getIPname().equals(SuperParamProperty.getDvrc().getIPname())) {
	        					 if(iCount != SuperParamProperty.getDvrc().getSubParameters().size()) {
	        						 // With mixed drivers, the category shows ... and no function
	        						 // driver is changed under the category name.
	        						 currentDriver.setDiver("...");
	        					 }else {
	        					 currentDriver.setDiver(driverProppetyCurrent.getDvrc().getDiver());
	        					 setfunctionDriver((String)evt.getNewValue(),currentDriver.getIPname());
	        					 }
	        					 if(!(currentDriver.getSubParameters().isEmpty())) {
		        					 for(driver drvsub :currentDriver.getSubParameters()) {
		        						 if(drvsub.getIPname().equals(driverProppetyCurrent.getDvrc().getIPname())) {
		        							 // Keeps the stored instance copy in step, so the
		        							 // rebuild below shows the new value.
		        							 drvsub.setDiver((String)evt.getNewValue());
		        							 setfunctionDriver((String)evt.getNewValue(),drvsub.getIPname());
		        							
		        						 }
		        					 }
		        				 }
	        					 for(DefaultProperty property : propertiesList) {
	        						removeProperty(property);
	        					}
	        					propertiesList.clear();
	        					preparePropetyUpdate(driverProppetyCurrent);
	        					updateProperties();	        	
	        					
	        				 }
	        			 }
	        		 }

	        	 	 // Fired after either branch, so every edit in IDE mode marks the project
	        	 	 // settings as changed.
	        	 	 if(MainPanel.isIdeMode()) {
	    				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
	    			}
	        	}
	};
		addPropertySheetChangeListener(listener);
	}
	/**
	 * Matches on the instance IP name, so a category name only reaches functions whose IP name
	 * equals that generic name.
	 */
	private void setfunctionDriver(String drv, String ipName) {
		
		for (fctDefinition fct : functionList) {
			if (fct.getIpName().equals(ipName)) {
				fct.setDriver(drv);
			}
		}
	}

	private void initMaintPanel() {
		setPreferredSize(new Dimension(STGuiConst.resizeInt(250.0),STGuiConst.resizeInt(250.0)));
		setRestoreToggleStates(true);
		propertiesList = new ArrayList<>();
		functionList = new ArrayList<>();
		hideToggleButton();
		hideAdvancedParameterCbx();
		setDescriptionVisible(false);
		getTable().setRowHeight(getTable().getRowHeight() + STGuiConst.resizeInt(4.0));
		getTable().getTableHeader().setResizingAllowed(false);
	}

	
	/**
	 * Copies the caller's entries into the existing list, then rebuilds the sheet in the same
	 * order that refresh uses.
	 */
	public void setFunctionList(ArrayList<fctDefinition> functionList) {
		this.functionList.clear();
		this.functionList.addAll(functionList);
		for (DefaultProperty property : propertiesList) {
			removeProperty(property);
		}
		propertiesList.clear();
		prepareList();
		prepareFirstPropety();
		updateProperties();
	}
	
	public void prepareList() {
		ipList.clear();
		Map<String, String> hm = new HashMap<>();
		for (fctDefinition fct : functionList) {

			String str = fct.getIpgenericName();
			if(str.startsWith("TIM"))
				str = "TIM";
			// Only the first function of each generic name creates a category, and its driver
			// becomes the category's first driver. Empty names get no row. Example: TIM1, TIM2 and
			// USART1 give TIM and USART.
			if(!(str.isEmpty()) && !(hm.keySet().contains(str))) {
				hm.put(str, fct.getDriver());
				driver d = new driver(str, fct.getDriver(),true,fct.getRegCallBack());
				ipList.add(d);
			}

		}
		for (String key : hm.keySet()) {
			String s = hm.get(key);
		}
	}
	private void updateProperties() {
		for (Property p : propertiesList) {
			addProperty(p);
		}
	}
	
	/**
	 * Guards against adding the same instance twice when several functions share one IP name.
	 */
	private boolean issubInstanceExist(driver drv, String Inst) {
		if(!(drv.getSubParameters().isEmpty()))
		{
			for (driver d : drv.getSubParameters()) {
				if(d.getIPname().equals(Inst))
					return true;
			}
			return false;
		}
		return false;
	}
	private void prepareFirstPropety() 
	{
		driverList.clear();
		for(driver drv : ipList)
		{
			//prepare HAL/LL for each Peripheral
			driverProppety property = new driverProppety(drv);
			property.clearSubProperties();
			for(fctDefinition fct: functionList)
			{
				// Non-TIM instances join the category whose name equals their generic name.
				// Functions whose instance name equals the generic name are skipped, since that
				// row is the category itself.
				if(!(issubInstanceExist(drv,fct.getIpName())) && !(fct.getIpgenericName().startsWith("TIM")) && fct.getIpgenericName().equals(drv.getIPname()) && !(fct.getIpgenericName().equals(fct.getIpName()))) { // Prepare only subinstance
						// Three separate driver objects are made: the stored copy, the one behind
						// the child property, and the driverList entry. Editing a child therefore
						// leaves the stored copy unchanged until the listener updates it.
						drv.addSubParameter(new driver(fct.getIpName(), fct.getDriver(),false,fct.getRegCallBack()));
						driverProppety propertysub = new driverProppety(new driver(fct.getIpName(), fct.getDriver(),false,fct.getRegCallBack()),property);
						property.addSubProperty(propertysub);
						driverList.add(new driver(fct.getIpName(), fct.getDriver(),false,fct.getRegCallBack()));
						continue;
				}
				// For functions the first test passes over, notably TIM ones, a prefix match is
				// used instead, so generic name TIM1 falls under category TIM.
				if(!(issubInstanceExist(drv,fct.getIpName())) && fct.getIpgenericName().startsWith(drv.getIPname()) && !(fct.getIpgenericName().equals(fct.getIpName()))) { // Prepare only subinstance
					drv.addSubParameter(new driver(fct.getIpName(), fct.getDriver(),false,fct.getRegCallBack()));
					driverProppety propertysub = new driverProppety(new driver(fct.getIpName(), fct.getDriver(),false,fct.getRegCallBack()),property);
					property.addSubProperty(propertysub);
					driverList.add(new driver(fct.getIpName(), fct.getDriver(),false,fct.getRegCallBack()));
			}
			}
			// for the init, the category will set to '...' in each supType of MultiGenerique supType that don't have the same driver.
			int iCount = 0;
			for(driver drv1 : property.getDvrc().getSubParameters())
			{
				if((drv1.getDiver().equals("HAL")))
				{
					iCount ++;
				}
			}
			// Example: three instances with two on HAL give a count of 2, which is neither 0 nor
			// 3, so the category shows .... All on HAL or none on HAL keeps the driver from
			// prepareList.
			if((drv.getIPname().equals(property.getDvrc().getIPname())) && (iCount !=property.getDvrc().getSubParameters().size()) && (iCount != 0))
			{
				property.getDvrc().setDiver("...");
				property.setValue("...");
				drv.setDiver("...");
			}
			// add the (peripheral) 
			driverList.add(drv);
			propertiesList.add(property);
		}
		
	}
	/**
	 * Works like prepareFirstPropety, but takes instance drivers from the stored sub-parameters
	 * instead of the functions and adds nothing to them. subNames drops repeated instances.
	 * Children of the category named by paramProperty take that category's current driver.
	 */
	private void preparePropetyUpdate(driverProppety paramProperty) {
		
		driverList.clear();
		for(driver drv : ipList)
		{
			//prepare HAL/LL for each Peripheral
			driverProppety property = new driverProppety(drv);
			property.clearSubProperties();
			List<String> subNames = new ArrayList<>();
			for(fctDefinition fct: functionList)
			{
				if(!(subNames.contains(fct.getIpName())) && !(fct.getIpgenericName().startsWith("TIM")) && fct.getIpgenericName().equals(drv.getIPname()) && !(fct.getIpgenericName().equals(fct.getIpName()))) { // Prepare only subinstance
						subNames.add(fct.getIpName());
						
						if(property.getDvrc().getIPname().equals(paramProperty.getDvrc().getIPname())) {
							driverProppety propertysub = new driverProppety(new driver(fct.getIpName(), drv.getDiver(),false,drv.getRegCallBack()),property);
							property.addSubProperty(propertysub);
							driverList.add(new driver(fct.getIpName(), fct.getDriver(),false,fct.getRegCallBack()));
						}else {
							for(driver drv1 : drv.getSubParameters()) {
								if(drv1.getIPname().equals(fct.getIpName())) {
									
									driverProppety propertysub = new driverProppety(new driver(fct.getIpName(), drv1.getDiver(),false,drv1.getRegCallBack()),property);
									property.addSubProperty(propertysub);
									driverList.add(new driver(fct.getIpName(), drv1.getDiver(),false,drv1.getRegCallBack()));
								}
							}
						
							
						}
						
						continue;
					
					}
				if(!(subNames.contains(fct.getIpName())) && (fct.getIpgenericName().startsWith(drv.getIPname())) && !(fct.getIpgenericName().equals(fct.getIpName()))) { // Prepare only subinstance
					subNames.add(fct.getIpName());
					if(property.getDvrc().getIPname().equals(paramProperty.getDvrc().getIPname())) {
						driverProppety propertysub = new driverProppety(new driver(fct.getIpName(), drv.getDiver(),false,drv.getRegCallBack()),property);
						property.addSubProperty(propertysub);
						driverList.add(new driver(fct.getIpName(), fct.getDriver(),false,fct.getRegCallBack()));
					}
					else
					{
						for(driver drv1 : drv.getSubParameters()) {
							if(drv1.getIPname().equals(fct.getIpName())) {
								driverProppety propertysub = new driverProppety(new driver(fct.getIpName(), drv1.getDiver(),false,drv1.getRegCallBack()),property);
								property.addSubProperty(propertysub);
								driverList.add(new driver(fct.getIpName(), drv1.getDiver(),false,drv1.getRegCallBack()));
							}
						}
						
						
					}
					
			}
			}
			// add the (peripheral) 
			driverList.add(drv);
			propertiesList.add(property);
		}
		
	}

	public ArrayList<fctDefinition> getFunctionList() {
		return functionList;
	}

	public ArrayList<driver> getIpList() {
		return ipList;
	}

	public void setIpList(ArrayList<driver> ipList) {
		this.ipList = ipList;
	}

	public ArrayList<driver> getDriverList() {
		return driverList;
	}

	public void setDriverList(ArrayList<driver> driverList) {
		this.driverList = driverList;
	}

	/**
	 * Replaces the list that later rebuilds remove from the sheet and add back.
	 */
	public void setProperties(List<DefaultProperty> Properties) {
		this.propertiesList = Properties;
	}
	/**
	 * Rebuilds from the function copy already held, which setfunctionDriver keeps in step with
	 * edits.
	 */
	void refresh() {
			for (DefaultProperty property : propertiesList) {
				removeProperty(property);
			}
			propertiesList.clear();
			prepareList();
			prepareFirstPropety();
			updateProperties();
		
	}

}
