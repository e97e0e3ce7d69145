/*
 * Adapts a driver entry to a property-sheet row whose value is the driver's current selection and
 * whose editor is a combo box of driver choices. getPropertyEditor builds a fresh combo on each
 * call. It picks the options from whether an LL configuration file exists for the peripheral name,
 * which is the parent property's name when there is a parent and the driver's own name otherwise,
 * and from the current value. Sub-properties are kept in a local list with their parent links
 * maintained, and losing focus in the combo fires a project-settings-change event.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.st.components.swing.ComboBoxEditor;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableCellRenderer;

public class driverProppety extends DefaultProperty implements FocusListener{

  /**
   * Driver whose name labels the row and whose current selection seeds the value.
   */
  private driver driver=null;
  private String category;
  private java.util.List subProperties=new java.util.ArrayList();
  /**
   * Owning property; when set, its name rather than the driver's selects the configuration file
   * and combo choices.
   */
  private Property parent=null;

  public driverProppety(driver driver) {
    super();	
    this.driver=driver;
    super.setName(driver.getIPname());
    super.setType(java.lang.Boolean.class);
    super.setValue(driver.getDiver());	
  }

  public driverProppety(driver driver,Property Property) {
    super();
    this.driver=driver;
    super.setName(driver.getIPname());
    super.setType(java.lang.Boolean.class);
    super.setValue(driver.getDiver());
    this.parent=Property;

  }

  /**
   * Builds the file path under the install path; for example, Pname USART gives
   * mcu/config/llConfig/USART-, then the firmware prefix, then xx_LLConfigs.xml, which is then
   * resolved for the current MCU. Without that file only HAL is offered. With it, HAL and LL are
   * offered, except that names starting with UCPD or LCSC get LL only. A current value of "..."
   * lists that placeholder first, then HAL, plus LL if the file exists, with no name-based
   * restriction.
   */
  private PropertyEditor getComboEditor(String Pname){
    // Three empty tooltips, one for each position of the longest choice list.
    List<String> tooltips = new ArrayList<String>();
    tooltips.add("");
    tooltips.add("");
    tooltips.add("");
    String[] choices;

    String llConfigFile = MicroXplorer.getDataBaseInstallationPath().concat("mcu/config/llConfig/" +Pname+"-"+ CodeGenerator.getCubeFWPrefix() + "xx_LLConfigs.xml");
    llConfigFile = DbFinder.getFilePathLinkedToMcu(llConfigFile);
    File configFile = new File(llConfigFile);

    if(!configFile.exists()){
      if(driver.getDiver().equals("...")){
        choices = new String[] {"...", "HAL"};
        ComboEditor c = new ComboEditor(driver.getDiver(),choices,tooltips);
        c.getCustomEditor().addFocusListener(this);
        return c;
      }
      else {
        choices = new String[] {"HAL"};
        ComboEditor c = new ComboEditor(driver.getDiver(),choices,tooltips);
        c.getCustomEditor().addFocusListener(this);
        return c;
      }   
    }

    else{
      if(driver.getDiver().equals("...")){
        choices = new String[] {"...", "HAL", "LL"};
        ComboEditor c = new ComboEditor(driver.getDiver(),choices,tooltips);
        c.getCustomEditor().addFocusListener(this);
        return c;
      }

      else {
        if(Pname.startsWith("UCPD")){
          choices = new String[] {"LL"};
          ComboEditor c = new ComboEditor(driver.getDiver(),choices,tooltips);
          c.getCustomEditor().addFocusListener(this);
          return c;
        }
        else if(Pname.startsWith("LCSC")){
          choices = new String[] {"LL"};
          ComboEditor c = new ComboEditor(driver.getDiver(),choices,tooltips);
          c.getCustomEditor().addFocusListener(this);
          return c;
        }
        choices = new String[] {"HAL", "LL"};
        ComboEditor c = new ComboEditor(driver.getDiver(),choices,tooltips);
        c.getCustomEditor().addFocusListener(this);
        return c;
      }
    }

  }

  @Override
  public String getDisplayName() {
    // Category rows without sub-parameters are indented by six spaces, so they read as children in
    // the sheet.
    if (driver.isCategory()&&(driver.getSubParameters().isEmpty())){
      return "      "+driver.getIPname();
    }
    else {
      return driver.getIPname();
    }
  }

  public driver getDvrc() {
    return driver;
  }

  public void setDvrc(driver driver) {
    this.driver = driver;
  }

  public Property getParent() {
    return parent;
  }

  public void setParent(Property parent) {
    this.parent = parent;
  }

  @Override
  public Property[] getSubProperties() {
    // Copies the list into a new array, so callers cannot change the list through the result.
    return (Property[])subProperties.toArray(new Property[subProperties.size()]);
  }

  @Override
  public void clearSubProperties() {
    // Detaches each child from this parent before the list is emptied, so no child keeps a
    // back-link to it.
    Iterator iter = subProperties.iterator();
    while (iter.hasNext()) {
      Property subProp = (Property)iter.next();
      if (subProp instanceof DefaultProperty) {
        ((DefaultProperty)subProp).setParentProperty(null);
      }
    }
    this.subProperties.clear();
  }	  	


  @Override
  public void addSubProperties(Collection subProperties) {
    // Re-links every child in the list, including ones already present, not just the newly added
    // ones.
    this.subProperties.addAll(subProperties);
    for (Iterator iter = this.subProperties.iterator(); iter.hasNext();) {
      Property subProp = (Property)iter.next();
      if (subProp instanceof DefaultProperty) {
        ((DefaultProperty)subProp).setParentProperty(this);
      }
    }
  }


  @Override
  public void addSubProperties(Property[] subProperties) {
    addSubProperties(Arrays.asList(subProperties));		
  }	

  @Override
  public void addSubProperty(Property subProperty) {
    this.subProperties.add(subProperty);
    if (subProperty instanceof DefaultProperty) {
      ((DefaultProperty)subProperty).setParentProperty(this);
    }
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public Object getValue() {
    return super.getValue();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setValue(Object value) {
    super.setValue(value);
  }

  /**
   * A new editor is created on every call, and this property registers as its focus listener each
   * time.
   */
  public PropertyEditor getPropertyEditor() {
    if(parent!=null){
      return getComboEditor(parent.getName());
    }
    else
    {
      return getComboEditor(driver.getIPname());
    }	        
  }

  TableCellRenderer getTableCellRenderer() {
    driver renderDriver=driver;
    return 
    new driverCellRenderer(renderDriver);
  }


  @Override
  public void focusGained(FocusEvent e) {
  }

  @Override
  public void focusLost(FocusEvent e) {
    // Any focus loss in a combo editor signals a project settings change; the event's old and new
    // values are fixed strings.
    MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
  }


  public class ComboEditor extends ComboBoxEditor {
    public ComboEditor(String curentValue,String[] values,List<String> tooltips) {
      super(tooltips);
      setAvailableValues(values);
      // A null or empty current value falls back to the first choice; for example, an empty value
      // with no config file selects HAL.
      if ((curentValue!=null)&&(!curentValue.isEmpty())){
        setValue(curentValue);
      }
      else {     
        setValue(values[0]);
      }
    }
  }
}
