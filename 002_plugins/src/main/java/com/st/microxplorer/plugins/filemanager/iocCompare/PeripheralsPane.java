/*
 * Builds a read-only table that compares peripheral configuration between two projects: each IP's
 * presence, its modes, its visible parameters and its NVIC vector priorities. A single pass over
 * the union of in-use IP instance names fills three models in step: a combined six-column one and
 * one five-column model for each project. The model argument picks which of the three the table
 * shows. In the combined view, the table's renderer colours the two project columns when they
 * differ. Project 1 is either the live MCU from MxSystem or projectFactory1, depending on
 * projectType.
 */
package com.st.microxplorer.plugins.filemanager.iocCompare;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.ProjectFactory;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.util.HashSet;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;

@SuppressWarnings("serial")
public class PeripheralsPane extends STScrollPane

{
	private JPanel peripheralsPanel;
	private JXTable prepherialsTable;
	String[] columnsName = { "categories", "IP", "Mode", "Project1", "Project2" };

	/**
	 * A projectType of "current" reads project 1 from MxSystem.getMxMcu() and ignores
	 * projectFactory1. The model argument selects the view ("show both configs ", "project1" or
	 * "project2"), and difference filters only the combined view.
	 */
	public JXTable constructPeripheralsList(String projectType, ProjectFactory projectFactory1,ProjectFactory projectFactory2, String model, boolean difference) {
		String currentcateg = null;
		Color blue = new Color(65, 164, 238), purple = new Color(212, 92, 178);

		prepherialsTable = new JXTable() {
			
			// The renderer component is reused across cells, so every branch sets the foreground
			// explicitly; otherwise one cell's colour would carry into the next cell.
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component c = super.prepareRenderer(renderer, row, column);
				// Only the combined model has six columns, so colouring applies only there; column
				// 4 holds project 1's value and column 5 project 2's.
				if (this.getModel().getColumnCount() > 5) {

					Object value1 = getValueAt(row, 4);
					Object value2 = getValueAt(row, 5);
					if (!value1.equals(value2)) {
						if (column ==4)
						{
							c.setForeground(blue);
						} else if (column == 5){
							c.setForeground(purple);
						}

					} else {c.setForeground(Color.black);}
					}
				else			
					{ c.setForeground(Color.black);}
				
				return c;
			}

		};
		// All three models are filled row for row in the same loop, and the view-selection block
		// at the end picks one of them.
		DefaultTableModel modelprepherialsTable = new DefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int col) {

				return false;
			}
		};
		modelprepherialsTable.addColumn("Category Name");
		modelprepherialsTable.addColumn("Ip Name");		
		modelprepherialsTable.addColumn("Mode");
		modelprepherialsTable.addColumn("Parameters Settings");
		modelprepherialsTable.addColumn("Project 1");
		modelprepherialsTable.addColumn("Project 2");

		DefaultTableModel modelprepherialsTableproject1 = new DefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int col) {

				return false;
			}
		};
		
		modelprepherialsTableproject1.addColumn("Category Name");
		modelprepherialsTableproject1.addColumn("Ip Name");		
		modelprepherialsTableproject1.addColumn("Mode");
		modelprepherialsTableproject1.addColumn("Parameters Settings");
		modelprepherialsTableproject1.addColumn("Project 1");

		DefaultTableModel modelprepherialsTableproject2 = new DefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int col) {

				return false;
			}
		};		
		modelprepherialsTableproject2.addColumn("Category Name");
		modelprepherialsTableproject2.addColumn("Ip Name");		
		modelprepherialsTableproject2.addColumn("Mode");
		modelprepherialsTableproject2.addColumn("Parameters Settings");
		modelprepherialsTableproject2.addColumn("Project 2");

		
		HashSet<String> lAllCategories = new HashSet<String>();
		HashSet<String> lAllIpsUsed = new HashSet<String>();
		HashSet<String> lAllModeUsed = null;
		HashSet<String> lAllParamUsed = null;
		List<String> listOfCategories;

		// Category names are merged from both MCUs into a set, so a category present in both
		// appears once.
		if (projectType.equals("current"))
			listOfCategories = MxSystem.getMxMcu().getGroups();
		else
			listOfCategories = projectFactory1.getMcu().getGroups();
		
		lAllCategories.addAll(listOfCategories);

		List<String> listOfCategoriesprojectFactory = projectFactory2.getMcu().getGroups();
		for (String categ : listOfCategoriesprojectFactory) {
			if (!lAllCategories.contains(categ))
				lAllCategories.add(categ);
		}

		List<IP> lIpsUsedProject1;

		if (projectType.equals("current"))
			lIpsUsedProject1 = MxSystem.getMxMcu().getInUseIPs();
		else
			lIpsUsedProject1 = projectFactory1.getMcu().getInUseIPs();

		// IPs are matched across projects by instance name; an IP in use in either project gets
		// rows, even when the other project lacks it.
		for (IP lIp : lIpsUsedProject1)
			lAllIpsUsed.add(lIp.getInstanceName());

		for (IP lIp : projectFactory2.getMcu().getInUseIPs())
			lAllIpsUsed.add(lIp.getInstanceName());

		for (String curIP : lAllIpsUsed) {
			IP locIP, distIP;
			if (projectType.equals("current")) {
				locIP = MxSystem.getMxMcu().getIP(curIP);
				distIP = projectFactory2.getMcu().getIP(curIP);

			} else {
				locIP = projectFactory1.getMcu().getIP(curIP);
				distIP = projectFactory2.getMcu().getIP(curIP);

			}

			// These sets are rebuilt for each IP, so the mode and parameter rows cover the union
			// of both sides for that IP only.
			lAllModeUsed = new HashSet<String>();
			lAllParamUsed = new HashSet<String>();
			// The order of checks is null → "Not Present", then !isUsed() → "Not Used", otherwise
			// "Used"; modes and parameters are collected only for a used IP.
			String locIPStatus = "Used";
			if (locIP == null) {
				locIPStatus = "Not Present";
			} else // ip exists, check mode
			if (!locIP.isUsed()) {
				locIPStatus = "Not Used";
			} else {
				for (Mode lMode : locIP.getModesSet())
					lAllModeUsed.add(lMode.getName());

				for (RefParameter lRefParameter : locIP.getAllRequiredRefParameters()) {
					if (!lRefParameter.isVisible())
						continue;

					// The key is the parameter name, with "-" and the ID appended when the ID is
					// non-empty; it is split back apart in the parameter loop below.
					String szNeededID = lRefParameter.getId() != null ? lRefParameter.getId() : "";

					if (szNeededID.isEmpty())
						lAllParamUsed.add(lRefParameter.getName());
					else
						lAllParamUsed.add(lRefParameter.getName() + "-" + szNeededID);
				}
			}
			String distIPStatus = "Used";
			if (distIP == null) {
				distIPStatus = "Not Present";
			} else if (!distIP.isUsed()) {
				distIPStatus = "Not Used";
			} else {
			

				for (Mode lMode : distIP.getModesSet())
						lAllModeUsed.add(lMode.getName());

				
				for (RefParameter lRefParameter : distIP.getAllRequiredRefParameters()) {
					if (!lRefParameter.isVisible())
						continue;

					String szNeededID = lRefParameter.getId() != null ? lRefParameter.getId() : "";

					if (szNeededID.isEmpty())
						lAllParamUsed.add(lRefParameter.getName());
					else
						lAllParamUsed.add(lRefParameter.getName() + "-" + szNeededID);
				}
					
			}


			// The union set drives the vector rows, while the per-side sets record which project
			// enabled each vector.
			HashSet<String> lAllItVectorUsed = new HashSet<String>();
			HashSet<String> lLocItVectorUsed = new HashSet<String>();
			HashSet<String> lDistItVectorUsed = new HashSet<String>();

			if (locIP != null && (locIP instanceof NVICService)) {
				NVICService nvicLoc = (NVICService) locIP;
				List<NvicVector> lVectorsToCheck = nvicLoc.getHwSortedVectors(null);
				for (NvicVector lNvicVector : lVectorsToCheck) {
					
					if (lNvicVector.isEnabled()) {
						lAllItVectorUsed.add(lNvicVector.getName());
						lLocItVectorUsed.add(lNvicVector.getName());

					}
				}
			}
			/*
			 * If IP does not have modes, then add a row for the IP and use the InUse
			 * property
			 */
			for (String cat : lAllCategories){
				// The last category in the set's iteration order that holds this IP in either
				// project wins; if none does, currentcateg keeps its value from the previous IP
				// (null for the first).
				boolean checkInProject1Ips;
				if (projectType.equals("current"))				
					checkInProject1Ips= MxSystem.getMxMcu().getGroupIPs(cat).contains(MxSystem.getMxMcu().getIP(curIP));					
				else checkInProject1Ips= projectFactory1.getMcu().getGroupIPs(cat).contains(projectFactory1.getMcu().getIP(curIP));
				
				if (checkInProject1Ips || projectFactory2.getMcu().getGroupIPs(cat).contains(projectFactory2.getMcu().getIP(curIP))){					
					currentcateg=cat;
					}
				}
			// This is the header row for the IP, showing each side's status with blank mode and
			// parameter cells.
			modelprepherialsTable.addRow(new Object[] { currentcateg, curIP, " ", " ", locIPStatus, distIPStatus });			
			modelprepherialsTableproject1.addRow(new Object[] {currentcateg, curIP, " ", " ", locIPStatus });
			modelprepherialsTableproject2.addRow(new Object[] {currentcateg, curIP, " ", " ", distIPStatus });
			// Project 2's enabled vectors are gathered only now, but still before the vector rows
			// below use lAllItVectorUsed.
			if (distIP != null && (distIP instanceof NVICService)) {
				NVICService nvicDist = (NVICService) distIP;

				List<NvicVector> lVectorsToCheck = nvicDist.getHwSortedVectors(null);
				for (NvicVector lNvicVector : lVectorsToCheck) {
					
					if (lNvicVector.isEnabled()) {
						lAllItVectorUsed.add(lNvicVector.getName());
						lDistItVectorUsed.add(lNvicVector.getName());

					}
				}
		
		
		}
			// An NVIC IP gets one row per enabled vector instead of mode and parameter rows.
			if ((locIP != null && (locIP instanceof NVICService))
					|| (distIP != null && (distIP instanceof NVICService))) {

				NVICService nvicLoc = (NVICService) locIP;
				NVICService nvicDist = (NVICService) distIP;
				String sVectorLoc = "not set";
				String sVectorDist = "not set";
				String szParamVector = "";
				for (String lVectorName : lAllItVectorUsed) {
					sVectorLoc = "not set";
					sVectorDist = "not set";
					// The non-short-circuit & is harmless here: a null side has an empty vector
					// set, so getInterrupt() is never reached on null.
					if (nvicLoc != null & lLocItVectorUsed.contains(lVectorName)) {
						if (nvicLoc.getInterrupt(lVectorName).isEnabled()) {
							sVectorLoc = "" + nvicLoc.getInterrupt(lVectorName).getInterruptPreemptionPriority();

						}
						// The description column takes project 2's comment when both sides have
						// the vector, because the second assignment overwrites the first.
						szParamVector = nvicLoc.getInterrupt(lVectorName).getComment();
					}

					if (nvicDist != null & lDistItVectorUsed.contains(lVectorName)) {
						if (nvicDist.getInterrupt(lVectorName).isEnabled()) {
							sVectorDist = "" + nvicDist.getInterrupt(lVectorName).getInterruptPreemptionPriority();

						}
						szParamVector = nvicDist.getInterrupt(lVectorName).getComment();
					}
					modelprepherialsTable.addRow(new Object[] { currentcateg, curIP, "", szParamVector, sVectorLoc, sVectorDist });
					// In the per-project models, the IP name goes in the Mode column and the IP
					// column is left blank.
					modelprepherialsTableproject1.addRow(new Object[] { currentcateg, "", curIP, szParamVector, sVectorLoc });
	        		modelprepherialsTableproject2.addRow(new Object[] {currentcateg, "", curIP, szParamVector, sVectorDist });
                	


				}
			} else {
				// in case we have modes, we add a row for each mode
				for (String lModeName : lAllModeUsed) {
					// A mode present on only one side shows "not set" on the other; modes are
					// compared by internal name but displayed by user name.
					String sModeLoc = "not set";
					String szModeName = "";
					if (locIP != null)
						for (Mode lMode : locIP.getModesSet())
                            if (lMode.getName().equals(lModeName))
								{
								sModeLoc = lMode.getUserName();
                            	// The Mode column shows the parent mode's user name, with project
                            	// 2's value overwriting project 1's when both have the mode.
                            	szModeName=lMode.getParentMode().getUserName();
		                        
                            	break;
								}
					String sModeDist = "not set";
					if (distIP != null)
						for (Mode lMode : distIP.getModesSet())
							if (lMode.getName().equals(lModeName)) {
								sModeDist = lMode.getUserName();
								szModeName=lMode.getParentMode().getUserName();
			                    
								break;
							}

					modelprepherialsTable.addRow(new Object[] { currentcateg, curIP, szModeName, "", sModeLoc, sModeDist });
                	modelprepherialsTableproject1.addRow(new Object[] { currentcateg, curIP, szModeName, "", sModeLoc });
	        		modelprepherialsTableproject2.addRow(new Object[] {currentcateg, curIP,szModeName, "", sModeDist });


					// This loop is nested in the mode loop, so each parameter row is repeated
					// under every mode of the IP.
					for (String lParamNameWithID : lAllParamUsed) {
						// For example, "Prescaler-2" gives the name "Prescaler" and the ID "2"; a
						// key with no dash gives a null ID, and so does a name that itself
						// contains "-" (length > 2), keeping only the first piece.
						String[] szSplittedParameterName = lParamNameWithID.split("-");
						String lParamName = szSplittedParameterName[0];
						String lID = szSplittedParameterName.length == 2 ? szSplittedParameterName[1] : null;

						String sParamLoc = "not set";
						String szParamComment="";
						if (locIP != null)
							for (RefParameter lRefParameter : locIP.getAllRequiredRefParameters()) {
								if (lRefParameter.isVisible() != true || !lRefParameter.getName().equals(lParamName))
									continue;

								// The stored value is shown as its display comment; a null or
								// empty result counts as unset, and the scan goes on to later
								// required parameters with the same name.
								sParamLoc = locIP.getComment(lParamName, locIP.getParameterValue(lRefParameter, lID));
								if (sParamLoc != null && !sParamLoc.isEmpty()){
									
									szParamComment=lRefParameter.getComment();	

									break;
								}
								else{ sParamLoc = "not set";}
							}
						String sParamDist = "not set";
						if (distIP != null)
							for (RefParameter lRefParameter : distIP.getAllRequiredRefParameters()) {
								if (lRefParameter.isVisible() != true || !lRefParameter.getName().equals(lParamName))
									continue;

								sParamDist = distIP.getComment(lParamName, distIP.getParameterValue(lRefParameter, lID));
								if (sParamDist != null && !sParamDist.isEmpty())
									{									

										szParamComment=lRefParameter.getComment();	

									
									break;}
								else{ sParamDist = "not set";}

							}		

        				// One parameter row per side, with the parameter comment taken from
        				// whichever side found a value last.
        				modelprepherialsTable.addRow(new Object[] { currentcateg, curIP, szModeName, szParamComment, sParamLoc, sParamDist });	
        				modelprepherialsTableproject1.addRow(new Object[] { currentcateg, curIP, szModeName, szParamComment, sParamLoc });
	        		    modelprepherialsTableproject2.addRow(new Object[] { currentcateg, curIP, szModeName,szParamComment, sParamDist });

					}
				}
			}
		}
		// The comparison needs the exact string, trailing space included; a model matching none of
		// the three strings leaves the table with its default empty model.
		if (model.equals("show both configs ")){						
	         if (difference){
	        	int j = 0;
	 			// Each removal shifts later rows up, so j counts removals and i - j is the live
	 			// index. For example, rows [A/A, B/C, D/D]: i=0 removes row 0; i=1 checks index 0
	 			// (B/C) and keeps it; i=2 checks index 1 and removes it; i=3 stops.
	 			for (int i = 0; i - j < modelprepherialsTable.getRowCount(); i++) { 
					// Header rows where both sides read "Used" also match and are dropped here.
					if (modelprepherialsTable.getValueAt(i - j, 4).toString().equals(modelprepherialsTable.getValueAt(i - j, 5).toString()))
					{	
						modelprepherialsTable.removeRow(i - j);
					    ++j;
					}
				}}
	         prepherialsTable.setModel(modelprepherialsTable);
	         }
	         if (model.equals("project1")){
	            prepherialsTable.setModel(modelprepherialsTableproject1);
	         }
	         if (model.equals("project2")){
	            prepherialsTable.setModel(modelprepherialsTableproject2);
          }       
        // The table is added straight to this scroll pane and also returned to the caller.
        add(prepherialsTable);
		return prepherialsTable;
	}
}
