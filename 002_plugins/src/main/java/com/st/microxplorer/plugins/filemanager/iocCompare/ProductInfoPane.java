/*
 * Builds a read-only table that compares a few MCU attributes of two projects: core, CPN, package,
 * flash, RAM and Io. It can also show one project's values alone. construct fills three models in
 * one pass over the attribute names: a three-column model with both projects, and a two-column
 * model each for project 1 and project 2. Project 1's values come from MxSystem's MCU when
 * projectType is "current" and from projectFactory1 when it is "projectFactory1"; project 2's
 * values always come from projectFactory2. The model argument then picks the model shown,
 * optionally with matching rows removed, and the renderer colours values that differ between the
 * two project columns.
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

public class ProductInfoPane extends STScrollPane {

	/**
	 * Attribute names used as row labels; since this is a HashSet, rows appear in the set's
	 * iteration order, not in the order written here.
	 */
	HashSet<String> ListGenericInfoProduct = new HashSet<String>(
			Set.of("Core", "CPN", "Package", "Flash(KB)", "RAM(KB)", "Io"));

	/**
	 * Returns the table after adding it to this pane. For a projectType other than "current" or
	 * "projectFactory1", the combined and project 1 models get no rows, while the project 2 model
	 * is still filled.
	 */
	public JXTable construct(String projectType, ProjectFactory projectFactory1, ProjectFactory projectFactory2,
			String model, boolean difference) {
		JXTable proTable = new JXTable() {

			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				// Colour follows the values in view columns 1 and 2 of the row being drawn, so
				// both cells of a differing row are marked together: project 1 in light blue,
				// project 2 in purple. Column 0 is not recoloured in that case.
				Component c = super.prepareRenderer(renderer, row, column);

				Color lightBlue = new Color(65, 164, 238);

				Color purple = new Color(212, 92, 178);

				// Single-project models have two columns, so their text is always black.
				if (this.getColumnCount() > 2) {
					Object value0 = this.getValueAt(row, 1);
					Object value1 = this.getValueAt(row, 2);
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

				return c;
			}

		};
		String[] columnHeader = { " ", "Project1", "Project2" };
		DefaultTableModel modelproTable = new DefaultTableModel() {

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}

		};
		modelproTable.addColumn("Structure");
		modelproTable.addColumn("Project 1");
		modelproTable.addColumn("Project 2");

		DefaultTableModel modelproproj1 = new DefaultTableModel() {

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		modelproproj1.addColumn("Structure");
		modelproproj1.addColumn("Project 1");

		DefaultTableModel modelproproj2 = new DefaultTableModel() {

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};

		modelproproj2.addColumn("Structure");

		modelproproj2.addColumn("Project 2");
		// Each name matches exactly one of the blocks below, and each block reads the same getter
		// from both MCUs.
		for (String paramInfo : ListGenericInfoProduct) {

			if (paramInfo.equals("Core")) {
				switch (projectType) {
					case "current" -> {
						modelproTable.addRow(new Object[]{paramInfo, MxSystem.getMxMcu().getCore(), projectFactory2.getMcu().getCore()});
						modelproproj1.addRow(new Object[]{paramInfo, MxSystem.getMxMcu().getCore()});
					}
					case "projectFactory1" -> {
						modelproTable.addRow(new Object[]{paramInfo, projectFactory1.getMcu().getCore(), projectFactory2.getMcu().getCore()});
						modelproproj1.addRow(new Object[]{paramInfo, projectFactory1.getMcu().getCore()});
					}
				}
				modelproproj2.addRow(new Object[]{paramInfo, projectFactory2.getMcu().getCore()});

			}
			if (paramInfo.equals("CPN")) {
				switch (projectType) {
					case "current" -> {
						modelproTable.addRow(new Object[]{paramInfo, MxSystem.getMxMcu().getCPN(), projectFactory2.getMcu().getCPN()});
						modelproproj1.addRow(new Object[]{paramInfo, MxSystem.getMxMcu().getCPN()});
					}
					case "projectFactory1" -> {
						modelproTable.addRow(new Object[]{paramInfo, projectFactory1.getMcu().getCPN(), projectFactory2.getMcu().getCPN()});
						modelproproj1.addRow(new Object[]{paramInfo, projectFactory1.getMcu().getCPN()});
					}
				}
				modelproproj2.addRow(new Object[]{paramInfo, projectFactory2.getMcu().getCPN()});
			}
			if (paramInfo.equals("Package")) {switch (projectType) {
					case "current" -> {
						modelproTable.addRow(new Object[]{paramInfo, MxSystem.getMxMcu().getPackage(), projectFactory2.getMcu().getPackage()});
						modelproproj1.addRow(new Object[]{paramInfo, MxSystem.getMxMcu().getPackage()});
					}
					case "projectFactory1" -> {
						modelproTable.addRow(new Object[]{paramInfo, projectFactory1.getMcu().getPackage(), projectFactory2.getMcu().getPackage()});
						modelproproj1.addRow(new Object[]{paramInfo, projectFactory1.getMcu().getPackage()});
					}
				}
				modelproproj2.addRow(new Object[]{paramInfo, projectFactory2.getMcu().getPackage()});
			
			}
			if (paramInfo.equals("Flash(KB)")) {
				switch (projectType) {
					case "current" -> {
						modelproTable.addRow(new Object[]{paramInfo, MxSystem.getMxMcu().getFlash(), projectFactory2.getMcu().getFlash()});
						modelproproj1.addRow(new Object[]{paramInfo, MxSystem.getMxMcu().getFlash()});
					}
					case "projectFactory1" -> {
						modelproTable.addRow(new Object[]{paramInfo, projectFactory1.getMcu().getFlash(), projectFactory2.getMcu().getFlash()});
						modelproproj1.addRow(new Object[]{paramInfo, projectFactory1.getMcu().getFlash()});
					}
				}
				modelproproj2.addRow(new Object[]{paramInfo, projectFactory2.getMcu().getFlash()});
			
			}
			if (paramInfo.equals("RAM(KB)")) {
				
				switch (projectType) {
					case "current" -> {
						modelproTable.addRow(new Object[]{paramInfo, MxSystem.getMxMcu().getRam(), projectFactory2.getMcu().getRam()});
						modelproproj1.addRow(new Object[]{paramInfo, MxSystem.getMxMcu().getRam()});
					}
					case "projectFactory1" -> {
						modelproTable.addRow(new Object[]{paramInfo, projectFactory1.getMcu().getRam(), projectFactory2.getMcu().getRam()});
						modelproproj1.addRow(new Object[]{paramInfo, projectFactory1.getMcu().getRam()});
					}
				}
				modelproproj2.addRow(new Object[]{paramInfo, projectFactory2.getMcu().getRam()});
				
		
			}
			if (paramInfo.equals("Io")) {				
				switch (projectType) {
					case "current" -> {
						modelproTable.addRow(new Object[]{paramInfo, MxSystem.getMxMcu().getIo(), projectFactory2.getMcu().getIo()});
						modelproproj1.addRow(new Object[]{paramInfo, MxSystem.getMxMcu().getIo()});
					}
					case "projectFactory1" -> {
						modelproTable.addRow(new Object[]{paramInfo, projectFactory1.getMcu().getIo(), projectFactory2.getMcu().getIo()});
						modelproproj1.addRow(new Object[]{paramInfo, projectFactory1.getMcu().getIo()});
					}
				}
				modelproproj2.addRow(new Object[]{paramInfo, projectFactory2.getMcu().getIo()});
		
			}

		}
		// The match is exact, including the trailing space of "show both configs "; any value
		// other than that, "project1" or "project2" leaves the table with its own initial model.
		if (!model.equals("show both configs ")) {
			if (model.equals("project1")) {
				proTable.setModel(modelproproj1);
			} else if (model.equals("project2")) {
				proTable.setModel(modelproproj2);
			}

		} else {
			if (difference) {
				// drop rows whose two values match; j counts the rows already removed
				int j = 0;
				// j counts removed rows, so i - j is the current index of the row first reached as
				// i. Example with rows A (equal), B (different), C (equal): i=0 removes index 0
				// and j becomes 1; i=1 reads index 0 (B) and keeps it; i=2 reads index 1 (C),
				// removes it, and j becomes 2; i=3 gives 1, not below the row count 1, so only B
				// remains.
				for (int i = 0; i - j < modelproTable.getRowCount(); i++) {
					// Values are compared by their trimmed toString, so values differing only by
					// surrounding spaces are removed here; without the difference filter the
					// renderer, which uses equals, would colour them.
					if (modelproTable.getValueAt(i - j, 1).toString().trim()
							.equals(modelproTable.getValueAt(i - j, 2).toString().trim())) {
						modelproTable.removeRow(i - j);
						j = j + 1;
					}
				}
			}
			proTable.setModel(modelproTable);
		}
		this.add(proTable);
		return proTable;
	}
}
