/*
 * Builds a read-only table that compares four project-manager settings of two projects: project
 * structure, firmware package, customer firmware package and target toolchain. It can also show
 * one project's settings alone. construct creates the table and three models, then in one pass
 * over the setting names reads each ProjectManager.<name> property from project 1's MCU and from
 * projectFactory2's MCU. Project 1's MCU is MxSystem's MCU for projectType "current" and
 * projectFactory1's for "projectFactory1". The model argument selects the combined, project 1 or
 * project 2 model; with the combined one, difference removes rows whose values match. The table is
 * kept in projSettingsTable, which each call replaces.
 */
package com.st.microxplorer.plugins.filemanager.iocCompare;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.ProjectFactory;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;

public class ProjectSettingsPane extends STScrollPane {
	/**
	 * Set by each construct call to the table it builds and returns.
	 */
	JXTable projSettingsTable;

	/**
	 * Setting names used as row labels and as the suffix of the property key; HashSet iteration
	 * decides the row order.
	 */
	HashSet<String> ListGenericInfoProduct = new HashSet<String>(Set.of("ProjectStructure", "FirmwarePackage",
			"CustomerFirmwarePackage", "TargetToolchain"));

	/**
	 * With a projectType other than the two handled cases, only the project 2 model gets rows.
	 */
	public JXTable construct(String projectType, ProjectFactory projectFactory1, ProjectFactory projectFactory2,
			String model, boolean difference) {
		projSettingsTable = new JXTable() {

			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component c = super.prepareRenderer(renderer, row, column);

				// A missing property leaves a null cell, so both values are checked before equals,
				// and a row with a null in either column is drawn black. Where both values are
				// present and differ, column 1 turns light blue and column 2 purple, and column 0
				// is left as the renderer set it.
				if (this.getColumnCount() > 2) {
					Object value0 = this.getValueAt(row, 1);
					Object value1 = this.getValueAt(row, 2);

					Color lightBlue = new Color(65, 164, 238);

					Color purple = new Color(212, 92, 178);

					if (value0 != null && value1 != null) {
						if (!value0.equals(value1)) {
							if (column == 1) {
								c.setForeground(lightBlue);
							} else if (column == 2) {
								c.setForeground(purple);
							}
						} else {
							c.setForeground(Color.black);
						}

					} else {
						c.setForeground(Color.black);
					}
				} else {
					// Two-column single-project models always render black.
					c.setForeground(Color.black);
				}
				return c;
			}
		};

		String[] columnHeader = { " ", "Project1", "Project2" };
		DefaultTableModel modelProjectSettingsTable = new DefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			// An update to one cell repaints the whole pane, so the other cell of that row is
			// redrawn too and its colour, which depends on both values, stays in step.
			@Override
			public void fireTableCellUpdated(int row, int column) {
				super.fireTableCellUpdated(row, column);

				ProjectSettingsPane.this.repaint();
			}

		};

		modelProjectSettingsTable.addColumn("Settings");
		modelProjectSettingsTable.addColumn(" Project 1");
		modelProjectSettingsTable.addColumn(" Project 2");

		DefaultTableModel modelProjectSettingsTableProject1 = new DefaultTableModel() {

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		modelProjectSettingsTableProject1.addColumn("Settings");
		modelProjectSettingsTableProject1.addColumn(" Project 1");

		DefaultTableModel modelProjectSettingsTableProject2 = new DefaultTableModel() {

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		modelProjectSettingsTableProject2.addColumn("Settings");
		modelProjectSettingsTableProject2.addColumn(" Project 2");

		// Each setting matches one block; every block reads the key "ProjectManager." plus the
		// setting name once for the combined model and again for each single-project model.
		for (String paramInfo : ListGenericInfoProduct) {
			if (paramInfo.equals("ProjectStructure")) {
				switch (projectType) {

				case "current" -> {
					modelProjectSettingsTable.addRow(new Object[] { paramInfo,
							MxSystem.getMxMcu().getProject().getProperty("ProjectManager.ProjectStructure", null),
								projectFactory2.getMcu().getProject().getProperty("ProjectManager.ProjectStructure", null) });
					modelProjectSettingsTableProject1.addRow(new Object[] { paramInfo,
							MxSystem.getMxMcu().getProject().getProperty("ProjectManager.ProjectStructure", null) });

				}
					case "projectFactory1" -> {
						modelProjectSettingsTable.addRow(new Object[] { paramInfo,
								projectFactory1.getMcu().getProject().getProperty("ProjectManager.ProjectStructure", null),
								projectFactory2.getMcu().getProject().getProperty("ProjectManager.ProjectStructure", null) });
						modelProjectSettingsTableProject1.addRow(new Object[] { paramInfo,
								projectFactory1.getMcu().getProject().getProperty("ProjectManager.ProjectStructure", null) });
				}
					}
				modelProjectSettingsTableProject2.addRow(new Object[] { paramInfo,
						projectFactory2.getMcu().getProject().getProperty("ProjectManager.ProjectStructure", null)});
				}
			

			if (paramInfo.equals("FirmwarePackage")) {
				switch (projectType) {

				case "current" -> {
					modelProjectSettingsTable.addRow(new Object[] { paramInfo,
							MxSystem.getMxMcu().getProject().getProperty("ProjectManager.FirmwarePackage", null),
								projectFactory2.getMcu().getProject().getProperty("ProjectManager.FirmwarePackage", null) });
					modelProjectSettingsTableProject1.addRow(new Object[] { paramInfo,
							MxSystem.getMxMcu().getProject().getProperty("ProjectManager.FirmwarePackage", null) });

				}
					case "projectFactory1" -> {
						modelProjectSettingsTable.addRow(new Object[] { paramInfo,
								projectFactory1.getMcu().getProject().getProperty("ProjectManager.FirmwarePackage", null),
								projectFactory2.getMcu().getProject().getProperty("ProjectManager.FirmwarePackage", null) });
						modelProjectSettingsTableProject1.addRow(new Object[] { paramInfo,
								projectFactory1.getMcu().getProject().getProperty("ProjectManager.FirmwarePackage", null) });
				}

					}
				modelProjectSettingsTableProject2.addRow(new Object[] { paramInfo,
						projectFactory2.getMcu().getProject().getProperty("ProjectManager.FirmwarePackage", null),
						});
				}
			
			if (paramInfo.equals("CustomerFirmwarePackage")) {
				switch (projectType) {
				case "current" -> {
					modelProjectSettingsTable.addRow(new Object[] { paramInfo,
							MxSystem.getMxMcu().getProject().getProperty("ProjectManager.CustomerFirmwarePackage", null), 
								projectFactory2.getMcu().getProject().getProperty("ProjectManager.CustomerFirmwarePackage", null)});
					modelProjectSettingsTableProject1.addRow(new Object[] { paramInfo,
							MxSystem.getMxMcu().getProject().getProperty("ProjectManager.CustomerFirmwarePackage", null) });
				}
					case "projectFactory1" -> {
						modelProjectSettingsTable.addRow(new Object[] { paramInfo,
								projectFactory1.getMcu().getProject().getProperty("ProjectManager.CustomerFirmwarePackage", null),
								projectFactory2.getMcu().getProject().getProperty("ProjectManager.CustomerFirmwarePackage", null) });
						modelProjectSettingsTableProject1.addRow(new Object[] { paramInfo,
								projectFactory1.getMcu().getProject().getProperty("ProjectManager.CustomerFirmwarePackage", null) });
				}

					}
				modelProjectSettingsTableProject2.addRow(new Object[] { paramInfo,
							projectFactory2.getMcu().getProject().getProperty("ProjectManager.CustomerFirmwarePackage", null) });
				}
			if (paramInfo.equals("TargetToolchain")) {
				switch (projectType) {
				case "current" -> {
					modelProjectSettingsTable.addRow(new Object[] { paramInfo,
							MxSystem.getMxMcu().getProject().getProperty("ProjectManager.TargetToolchain", null), 
								projectFactory2.getMcu().getProject().getProperty("ProjectManager.TargetToolchain", null)});
					modelProjectSettingsTableProject1.addRow(new Object[] { paramInfo,
							MxSystem.getMxMcu().getProject().getProperty("ProjectManager.TargetToolchain", null) });
				}
				
					case "projectFactory1" -> {
						modelProjectSettingsTable.addRow(new Object[] { paramInfo,
								projectFactory1.getMcu().getProject().getProperty("ProjectManager.TargetToolchain", null),
								projectFactory2.getMcu().getProject().getProperty("ProjectManager.TargetToolchain", null) });
						modelProjectSettingsTableProject1.addRow(new Object[] { paramInfo,
								projectFactory1.getMcu().getProject().getProperty("ProjectManager.TargetToolchain", null) });
				}

					}
				modelProjectSettingsTableProject2.addRow(new Object[] { paramInfo,
						projectFactory2.getMcu().getProject().getProperty("ProjectManager.TargetToolchain", null),
						});
				}
		}

		// "show both configs " is matched with its trailing space; a value other than it,
		// "project1" or "project2" keeps the table's own initial model.
		if (!model.equals("show both configs ")) {
			if (model.equals("project1")) {
				projSettingsTable.setModel(modelProjectSettingsTableProject1);
			} else if (model.equals("project2")) {
				projSettingsTable.setModel(modelProjectSettingsTableProject2);
			}

		} else {
			if (difference) {
				// drop rows whose two values match; j counts the rows already removed
				int j = 0;
				// j counts removed rows, so i - j is the current index of the row first reached as
				// i. Example with rows (a,a), (x,y), (null,null): i=0 removes index 0 and j
				// becomes 1; i=1 keeps (x,y) at index 0; i=2 reaches index 1, where both nulls
				// become "null" and match, so it is removed; i=3 gives 1, equal to the row count,
				// and the loop stops.
				for (int i = 0; i - j < modelProjectSettingsTable.getRowCount(); i++) {
					// String.valueOf turns a null cell into the text "null", so a row missing the
					// property on both sides counts as matching; values are compared after
					// trimming surrounding spaces.
					if (String.valueOf(modelProjectSettingsTable.getValueAt(i - j, 1)) != null
							&& String.valueOf(modelProjectSettingsTable.getValueAt(i - j, 2)) != null) {
						if (String.valueOf(modelProjectSettingsTable.getValueAt(i - j, 1)).trim()
								.equals(String.valueOf(modelProjectSettingsTable.getValueAt(i - j, 2)).trim())) {
							modelProjectSettingsTable.removeRow(i - j);
							j = j + 1;
						}
					}
				}
			}
			projSettingsTable.setModel(modelProjectSettingsTable);

		}

		// Adds the table to this pane and returns it.
		this.add(projSettingsTable);
		return projSettingsTable;
	}

}
