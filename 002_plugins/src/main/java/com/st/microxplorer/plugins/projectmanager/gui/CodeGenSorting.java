/*
 * Builds the Swing panel where the user orders the generated initialization calls for each core or
 * cube context, picks drivers and register callbacks, and writes the result back to CodeGenerator.
 * Function lists from CodeGenerator feed one ModeleTable per context: the first context, the
 * second context, and one for each cube context from index 2. Each model is shown in a JTable
 * whose up and down buttons call the model's upFunction or downFunction and then save().
 * updateSettings must run each time the panel is entered: it reloads and filters the lists,
 * snapshots the not-generated flags for cancel(), and rebuilds the stacked context panels. save()
 * merges the tables with the driver table's list, gives each function its chosen driver and writes
 * everything back. Rows whose names contain the DMA, GPIO or SystemClock markers are greyed and
 * their step buttons are turned off.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Panel for sorting the functions calling order
 */
public class CodeGenSorting extends JPanel {

	static final Logger log = LogManager.getLogger(CodeGenSorting.class.getName());

	/**
	 * These are matched with contains, not as prefixes: any function name holding one of these, or
	 * SystemClock_, gets greyed cells and no step buttons when selected.
	 */
	private static final String DMA_FUNCTION = "DMA_";
	private static final String GPDMA_FUNCTION = "GPDMA1_";
	private static final String GPDMA2_FUNCTION = "GPDMA2_";
	private static final String LPDMA_FUNCTION = "LPDMA1_";
	private static final String GPIO_FUNCTION = "GPIO_";
	private static final String CLOCK_FUNCTION = "SystemClock_";
	private static final String UP_STEP = "Up step";
	private static final String DOWN_STEP = "Down step";
	private static final String RESET_STEP = "Reset to alphabetical order";
	private static final List<String> ipWithoutInit = new ArrayList<>(Arrays.asList("VREFBUF", "PWR", "HSEM"));
	/**
	 * Size of the null placeholder list that m_clModeleTableList starts with; the multi-context
	 * setup clears it before adding cube models, so it does not cap how many cube models exist.
	 */
	private final int MAX_CUBE_CONTEXT = 5;

	/** The Frame linked to this panel */
	Frame Frame;
	/** The ModeleTable linked to this panel */
	private ModeleTable tableModelSingleCore;
	/**
	 * Model for the second context when the MCU has several; in the single-context case it is
	 * built with an empty context and its panel is not added.
	 */
	private ModeleTable tableModelDualCore;
	/**
	 * Points at the cube model built last, or at the model of the cube table last selected; each
	 * cube table's selection wrapper reassigns it, and the do*MultiCube methods act on it.
	 */
	private ModeleTable tableModelMulticube;
	/**
	 * Starts as five null placeholders; both multi-cube setups clear it and then add one model per
	 * cube context from index 2.
	 */
	private List<ModeleTable> m_clModeleTableList = new ArrayList<>(Collections.nCopies(MAX_CUBE_CONTEXT, null));
	/** The table linked to this panel */
	private JTable tableSingleCore;
	private JTable tableCualCore;
	/**
	 * Follows the same rule as tableModelMulticube: it refers to the cube table built last or last
	 * selected.
	 */
	private JTable tableMulticube;
	private DriverSelectorTable tableIPDriver;
	private DriverSelectorTable tableIPDriver1;
	/**
	 * DriverTable sits above the context panels in the split pane; DriverTable1 is docked east and
	 * hidden for databases older than the version checked.
	 */
	DriverTable DriverTable;
	RegCallBackTable DriverTable1;
	/** panel which contains the main panel */
	private STScrollPane scrollPaneSingleCore;
	private STScrollPane scrollPaneDualCore;
	private STScrollPane scrollPaneMultiCube;
	private STScrollPane scrollPaneForDriver;
	private STScrollPane scrollPaneForRC;
	private JPanel MainPanel;
	private JSplitPane centerPanel;
	/** Instantiate the different button panels */
	private JPanel buttonStepPanel = new JPanel();
	private JPanel buttonStepPanelDualCore = new JPanel();
	private JPanel buttonStepPanelMultiCube = new JPanel();
	/** button to add step element of the array */
	private JButton upButton;
	private JButton downButton;
	/** button to reset the element order*/
	private JButton resetButton;
	private JButton upButtonDC;
	private JButton downButtonDC;
	private JButton resetButtonDC;
	private JButton upButtonMultiCube;
	private JButton downButtonMultiCube;

	/**
	 * Selection models whose listeners drive the step buttons; selModelMultiCube follows the
	 * last-selected cube table.
	 */
	ListSelectionModel selModelSingleCore;
	ListSelectionModel selModelDualCore;
	ListSelectionModel selModelMultiCube;

	/**
	 * Maps each function name to its isNotGenerated flag. setInitConfig fills it on every
	 * updateSettings and setCancelConfig reads it back. When two functions share a name, the later
	 * flag wins.
	 */
	HashMap<String, Boolean> saveStateList = new HashMap<>();
	boolean first = true;

	/**
	 * Static, so every instance shares it and each constructor call replaces it. After
	 * updateSettings it holds only functions with a non-zero rank.
	 */
	private static ArrayList<fctDefinition> functionList;
	/**
	 * Also static; save replaces it with DriverTable1's callback list before writing it to
	 * CodeGenerator.
	 */
	private static LinkedHashMap<String, String> regCallBackList;
	private ProjectSettings m_clProjectSettings;

	private String context;


	/**
	 * ctor of module table for sorting functions calling order
	 * @param Frame frame owning this panel
	 * @param clProjectSettings project settings
	 */
	public CodeGenSorting(Frame Frame, ProjectSettings clProjectSettings) {
		m_clProjectSettings = clProjectSettings;
		this.Frame = Frame;

		functionList=  CodeGenerator.getAllFunctionList();
		regCallBackList = CodeGenerator.getRegCallBackList();

		// With a null frame only the settings and the static lists are stored and no tables,
		// buttons or panels exist, so the table-based methods need a frame to have been given.
		if (Frame != null) {
			// set the general panel for this Code generator instance
			initComponent();

			// set the main panel
			buildSotingPanelForDualCore();
			// create buttons panel
			buildButtonStepPanel();
			// The order of these steps matters. initComponent creates the scroll panes and
			// DriverTable, which the panel builder and this split pane use. The step panels were
			// placed while still empty and get their buttons afterwards. The split puts the driver
			// selector on top and the context panels below it, with the divider 250 pixels from
			// the top.
			centerPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, DriverTable, MainPanel);
			centerPanel.setDividerLocation(250);

			add(DriverTable1,BorderLayout.EAST);
			add(centerPanel, BorderLayout.CENTER);
			
			// The register-callback table shows only when the database is not older than this
			// version; updateSettings repeats the same check.
			if (CodeGenerator.isDBversionOlderThan("DB.6.0.00")) {
				DriverTable1.setVisible(false);
			} else {
				DriverTable1.setVisible(true);
			}

			setVisible(true);
		}
	}

	/**
	 * Initialize the main panel
	 * add component
	 */
	@SuppressWarnings("serial")
	public void initComponent() {
		setLayout(new BorderLayout());
		// With several contexts, contexts 0 and 1 feed the two fixed tables. With a multi-cube
		// structure, each cube context from index 2 up also gets its own model, table and panel
		// inside MainPanel.
		if (CodeGenerator.isMCUMultiContext()) {
			tableModelSingleCore = new ModeleTable(this, MxSystem.getMxMcu().getContexts().get(0).getName(), m_clProjectSettings);
			tableModelDualCore = new ModeleTable(this, MxSystem.getMxMcu().getContexts().get(1).getName(), m_clProjectSettings);
			// Drops the placeholders, so the list ends up holding just the cube models built
			// below, or nothing when there is no multi-cube structure.
			m_clModeleTableList.clear();
			// add tabs for multi cube structure
			if (CodeGenerator.isMultiCubeProjectStructure() && MxSystem.getMxMcu().getCubeContexts().size()>2) {
				if (MainPanel == null) {
					MainPanel = new JPanel();
					BoxLayout boxlayout = new BoxLayout(MainPanel, BoxLayout.Y_AXIS);
					MainPanel.setLayout(boxlayout);
				}
				MainPanel.removeAll();
				// Each pass overwrites tableModelMulticube before MultiTableInit reads it, so the
				// call has to come after the assignment in the same pass.
				for (int i = 2; i < MxSystem.getMxMcu().getCubeContexts().size(); i++) {
					tableModelMulticube = new ModeleTable(this, MxSystem.getMxMcu().getCubeContexts().get(i).getName(), m_clProjectSettings);
					tableModelMulticube.setContext(MxSystem.getMxMcu().getCubeContexts().get(i).getName());
					m_clModeleTableList.add(tableModelMulticube);
					setM_clModeleTableList(m_clModeleTableList);
					MultiTableInit(MxSystem.getMxMcu().getCubeContexts().get(i).getName());
				}
			}
		} else {
			// Single context: both models get an empty context name, and only the first one is put
			// on screen.
			tableModelSingleCore = new ModeleTable(this, "", m_clProjectSettings);
			tableModelDualCore = new ModeleTable(this,"",m_clProjectSettings);
		}

		tableIPDriver = new DriverSelectorTable();
		tableIPDriver1 = new DriverSelectorTable();

		// DriverTable ignores this list; updateSettings gives it a copy of the unfiltered list.
		DriverTable = new DriverTable(functionList);
		DriverTable1 = new RegCallBackTable(regCallBackList);
		// create panel
		SingleCoreInit();
		DualCoreInit();
		DriverTableInit();
	}


	/**
	 * Titles and white backgrounds are set on the table components themselves, which the
	 * constructor lays out.
	 */
	private void DriverTableInit() {
		tableIPDriver.setFillsViewportHeight(true);
		tableIPDriver1.setFillsViewportHeight(true);
		// build panels
		scrollPaneForDriver = new STScrollPane(DriverTable);
		scrollPaneForRC = new STScrollPane(DriverTable1);

		DriverTable.setBorder(BorderFactory.createTitledBorder("Driver Selector"));
		DriverTable.setBackground(STGraphicChart.WhiteBG.getColor());
		DriverTable1.setBorder(BorderFactory.createTitledBorder("Register CallBack"));
		DriverTable1.setBackground(STGraphicChart.WhiteBG.getColor());
	}

	private void DualCoreInit() {
		// prepareRenderer greys each cell by row. Rows whose function name contains a protected
		// marker are disabled in every column. While files are coupled by IP, column 5 is also
		// disabled in every row.
		tableCualCore = new JTable(tableModelDualCore) {
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int Index_row, int Index_col) {
				Component comp = super.prepareRenderer(renderer, Index_row, Index_col);
				fctDefinition fctDefinition = tableModelDualCore.getfctAt(Index_row);
				String functionName = fctDefinition.getFunctionName();
				if (functionName != null && (functionName.contains(DMA_FUNCTION)|| functionName.contains(GPDMA_FUNCTION)|| functionName.contains(GPDMA2_FUNCTION)
						|| functionName.contains(LPDMA_FUNCTION)|| functionName.contains(GPIO_FUNCTION)|| functionName.contains(CLOCK_FUNCTION)|| (m_clProjectSettings.isCoupleFilesByIp()&& Index_col == 5))) {
					comp.setEnabled(false);
				} else {
					comp.setEnabled(true);
				}
				return comp;
			}
		};

		tableCualCore.setRowHeight(STGuiConst.resizeInt(20.0));
		tableCualCore.setFillsViewportHeight(true);// permet de remplir le panel
		tableCualCore.getTableHeader().setResizingAllowed(false);
		// Add a render header
		TableCellRenderer generatedColumn1 = new HeaderRenderer(tableCualCore.getTableHeader(), 4,
				"Do Not Generate Function Call");
		// Column 4 gets a checkbox header that sets Do Not Generate for all unprotected rows at
		// once.
		tableCualCore.getColumnModel().getColumn(4).setHeaderRenderer(generatedColumn1);
		// Columns are widened only when the stored display-size preference is BIG. A missing
		// preference reads as the empty string and takes the narrow layout, where only column 4 is
		// widened.
		if("BIG".equals(Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", ""))) {
			tableCualCore.getColumnModel().getColumn(1).setPreferredWidth(30);
			tableCualCore.getColumnModel().getColumn(2).setPreferredWidth(130);
			tableCualCore.getColumnModel().getColumn(3).setPreferredWidth(140);
			tableCualCore.getColumnModel().getColumn(4).setPreferredWidth(220);
		} else {
			tableCualCore.getColumnModel().getColumn(4).setPreferredWidth(150);
		}
		
		// Column 5's checkbox header does nothing and is drawn as plain text while files are
		// coupled by IP; see HeaderRenderer.
		TableCellRenderer staticColumn1 = new HeaderRenderer(tableCualCore.getTableHeader(), 5,
				"Visibility (Static)");
		tableCualCore.getColumnModel().getColumn(5).setHeaderRenderer(staticColumn1);

		tableCualCore.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);// only one index can
		// be selected
		selModelDualCore = tableCualCore.getSelectionModel();

		// build panels
		scrollPaneDualCore = new STScrollPane(tableCualCore);

		// Each selection change recomputes whether the second-core up and down buttons are
		// enabled.
		selModelDualCore.addListSelectionListener(ListSelectionListenerDC);

	}

	/**
	 * Builds one cube table over the model currently held in tableModelMulticube and adds its
	 * titled panel to MainPanel; the caller must assign that model first.
	 */
	private void MultiTableInit(final String context) {
		// Keeps this pass's model in a local, because later passes and selection wrappers
		// overwrite tableModelMulticube; the renderer and the wrapper below use this captured
		// model.
		final ModeleTable cubeModel = tableModelMulticube;
		tableMulticube = new JTable(tableModelMulticube) {
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int Index_row, int Index_col) {
				Component comp = super.prepareRenderer(renderer, Index_row, Index_col);
				// Checks the row index against the model's list, so painting a row past the end of
				// an empty or shorter list leaves the cell as the default renderer prepared it.
				if ((cubeModel.getFunctionList() != null) && (!cubeModel.getFunctionList().isEmpty())
						&& (Index_row < cubeModel.getFunctionList().size())) {
					fctDefinition fctDefinition = cubeModel.getfctAt(Index_row);
					String functionName = fctDefinition.getFunctionName();
					if (functionName != null && (functionName.contains(DMA_FUNCTION)|| functionName.contains(GPDMA_FUNCTION)|| functionName.contains(GPDMA2_FUNCTION)
							|| functionName.contains(LPDMA_FUNCTION)|| functionName.contains(GPIO_FUNCTION)|| (functionName.contains(CLOCK_FUNCTION)
							|| (m_clProjectSettings.isCoupleFilesByIp()&& Index_col == 5)))) {
						comp.setEnabled(false);
					} else {
						comp.setEnabled(true);
					}
				}
				return comp;
			}
		};

		tableMulticube.setRowHeight(STGuiConst.resizeInt(20.0));
		tableMulticube.setFillsViewportHeight(true);// permet de remplir le panel
		tableMulticube.getTableHeader().setResizingAllowed(false);
		// Add a render header
		TableCellRenderer generatedColumn1 = new HeaderRenderer(tableMulticube.getTableHeader(), 4,
				"Do Not Generate Function Call");
		tableMulticube.getColumnModel().getColumn(4).setHeaderRenderer(generatedColumn1);
		if("BIG".equals(Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", ""))) {
			tableMulticube.getColumnModel().getColumn(1).setPreferredWidth(30);
			tableMulticube.getColumnModel().getColumn(2).setPreferredWidth(130);
			tableMulticube.getColumnModel().getColumn(3).setPreferredWidth(140);
			tableMulticube.getColumnModel().getColumn(4).setPreferredWidth(220);
		} else {
			tableMulticube.getColumnModel().getColumn(4).setPreferredWidth(150);
		}
		
		TableCellRenderer staticColumn1 = new HeaderRenderer(tableMulticube.getTableHeader(), 5,
				"Visibility (Static)");
		tableMulticube.getColumnModel().getColumn(5).setHeaderRenderer(staticColumn1);

		tableMulticube.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);// only one index can
		// be selected
		selModelMultiCube = tableMulticube.getSelectionModel();

		// build panels
		scrollPaneMultiCube = new STScrollPane(tableMulticube);
		// The panel is added only in a multi-cube structure with more than two cube contexts, the
		// same condition under which both callers run this method.
		if (CodeGenerator.isMultiCubeProjectStructure()) {
			if (MxSystem.getMxMcu().getCubeContexts().size()>2) {
				JPanel multiCubePanel = new JPanel(new BorderLayout());
				multiCubePanel.setBorder(BorderFactory.createTitledBorder("Generated Function Calls "+context));
				multiCubePanel.setBackground(STGraphicChart.WhiteBG.getColor());
				multiCubePanel.add(scrollPaneMultiCube, BorderLayout.CENTER);
				JPanel panelMulti = new JPanel(new BorderLayout());
				// buttonStepPanelMultiCube is one component, and Swing keeps a component in a
				// single parent, so each add moves it into the newest cube panel.
				panelMulti.add(buttonStepPanelMultiCube);
				multiCubePanel.add(panelMulti, BorderLayout.NORTH);
				MainPanel.add(multiCubePanel);
			}
		}
		// Each cube table's wrapper first points the shared multi-cube fields at its own table,
		// model and selection model, then delegates. This is how the shared step buttons and the
		// do*MultiCube methods find the table the user is working in.
		final JTable cubeTable = tableMulticube;
		selModelMultiCube.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				tableMulticube = cubeTable;
				tableModelMulticube = cubeModel;
				selModelMultiCube = cubeTable.getSelectionModel();
				ListSelectionListenerMultiCube.valueChanged(e);
			}
		});
	}

	private void SingleCoreInit() {
		// Same per-cell greying rule as the second-core table, read from the single-core model.
		tableSingleCore = new JTable(tableModelSingleCore) {
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int Index_row, int Index_col) {
				Component comp = super.prepareRenderer(renderer, Index_row, Index_col);
				fctDefinition fctDefinition = tableModelSingleCore.getfctAt(Index_row);
				String functionName = fctDefinition.getFunctionName();
				if (functionName != null && (functionName.contains(DMA_FUNCTION)|| functionName.contains(GPDMA_FUNCTION)|| functionName.contains(GPDMA2_FUNCTION)
						|| functionName.contains(LPDMA_FUNCTION)|| functionName.contains(GPIO_FUNCTION)|| functionName.contains(CLOCK_FUNCTION)|| (m_clProjectSettings.isCoupleFilesByIp()&& Index_col == 5))) {
					comp.setEnabled(false);
				} else {
					comp.setEnabled(true);
				}
				return comp;
			}
		};

		tableSingleCore.setRowHeight(STGuiConst.resizeInt(20.0));
		tableSingleCore.setFillsViewportHeight(true);// permet de remplir le panel
		tableSingleCore.getTableHeader().setResizingAllowed(false);
		// Add a render header
		TableCellRenderer generatedColumn = new HeaderRenderer(tableSingleCore.getTableHeader(), 4,
				"Do Not Generate Function Call");
		tableSingleCore.getColumnModel().getColumn(4).setHeaderRenderer(generatedColumn);
		if("BIG".equals(Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", ""))) {
			tableSingleCore.getColumnModel().getColumn(1).setPreferredWidth(30);
			tableSingleCore.getColumnModel().getColumn(2).setPreferredWidth(130);
			tableSingleCore.getColumnModel().getColumn(3).setPreferredWidth(140);
			tableSingleCore.getColumnModel().getColumn(4).setPreferredWidth(220);
		} else {
			tableSingleCore.getColumnModel().getColumn(4).setPreferredWidth(150);
		}

		TableCellRenderer staticColumn = new HeaderRenderer(tableSingleCore.getTableHeader(), 5,
				"Visibility (Static)");
		tableSingleCore.getColumnModel().getColumn(5).setHeaderRenderer(staticColumn);

		tableSingleCore.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);// only one index can
		// be selected
		selModelSingleCore = tableSingleCore.getSelectionModel();

		// build panels
		scrollPaneSingleCore = new STScrollPane(tableSingleCore);

		// add Listener of single selection
		selModelSingleCore.addListSelectionListener(ListSelectionListener);

	}

	/**
	 * add Sequence panel Button
	 */
	private void buildButtonStepPanel() {
		// set Sequence panel
		buttonStepPanel.setLayout(new BoxLayout(buttonStepPanel, BoxLayout.LINE_AXIS));

		// Step buttons start disabled; only the selection listeners enable them.
		upButton = new JButton(IconsList.StepUp.getIcon(16, 16));
		upButton.setEnabled(false);
		upButton.addActionListener(actionStepUpButton);
		upButton.setToolTipText(UP_STEP);

		downButton = new JButton(IconsList.StepDown.getIcon(16, 16));
		downButton.setEnabled(false);
		downButton.addActionListener(actionStepDownButton);
		downButton.setToolTipText(DOWN_STEP);

		// Add button
		buttonStepPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8.0), 0)));
		// The glue after the first strut pushes the buttons to the right, with a resizeInt(8.0)
		// gap between them and after them.
		buttonStepPanel.add(Box.createHorizontalGlue());
		buttonStepPanel.add(upButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8.0), 0)));
		buttonStepPanel.add(downButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8.0), 0)));

		buttonStepPanel.setVisible(true);

		buttonStepPanelDualCore.setLayout(new BoxLayout(buttonStepPanelDualCore, BoxLayout.LINE_AXIS));
		upButtonDC = new JButton(IconsList.StepUp.getIcon(16, 16));
		upButtonDC.setEnabled(false);
		upButtonDC.addActionListener(actionStepUpButtonDC);
		upButtonDC.setToolTipText(UP_STEP);

		downButtonDC = new JButton(IconsList.StepDown.getIcon(16, 16));
		downButtonDC.setEnabled(false);
		downButtonDC.addActionListener(actionStepDownButtonDC);
		downButtonDC.setToolTipText(DOWN_STEP);

		// Add button
		buttonStepPanelDualCore.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8.0), 0)));
		buttonStepPanelDualCore.add(Box.createHorizontalGlue());
		buttonStepPanelDualCore.add(upButtonDC);
		buttonStepPanelDualCore.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8.0), 0)));
		buttonStepPanelDualCore.add(downButtonDC);
		buttonStepPanelDualCore.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8.0), 0)));

		buttonStepPanelDualCore.setVisible(true);


		// Multi-cube buttons exist only with more than two cube contexts. Otherwise
		// upButtonMultiCube and downButtonMultiCube stay null and the multi-cube step panel stays
		// empty.
		if (CodeGenerator.isMultiCubeProjectStructure() ) {
			if (MxSystem.getMxMcu().getCubeContexts().size()>2) {
				buttonStepPanelMultiCube.setLayout(new BoxLayout(buttonStepPanelMultiCube, BoxLayout.LINE_AXIS));
				upButtonMultiCube = new JButton(IconsList.StepUp.getIcon(16, 16));
				upButtonMultiCube.setEnabled(false);
				upButtonMultiCube.addActionListener(actionStepUpButtonMultiCube);
				upButtonMultiCube.setToolTipText(UP_STEP);

				downButtonMultiCube = new JButton(IconsList.StepDown.getIcon(16, 16));
				downButtonMultiCube.setEnabled(false);
				downButtonMultiCube.addActionListener(actionStepDownButtonMultiCube);
				downButtonMultiCube.setToolTipText(DOWN_STEP);

				// Add button
				buttonStepPanelMultiCube.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8.0), 0)));
				buttonStepPanelMultiCube.add(Box.createHorizontalGlue());
				buttonStepPanelMultiCube.add(upButtonMultiCube);
				buttonStepPanelMultiCube.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8.0), 0)));
				buttonStepPanelMultiCube.add(downButtonMultiCube);
				buttonStepPanelMultiCube.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8.0), 0)));		
				buttonStepPanelMultiCube.setVisible(true);
			}
		}
	}

	/**
	 * add stepDeleteButton at the panel
	 */
	private ActionListener actionDeleteStepButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			log.info("delete");
		}
	};

	/**
	 * add stepResetButton at the panel
	 */
	private ActionListener actionStepResetButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			// The reset runs before save, so the reset order is what gets written to
			// CodeGenerator.
			doReset();
			save();
		}
	};

	/**
	 * Resets both the single-core and the second-core models, whichever table the reset came from.
	 */
	private void doReset() {
		int firstRow = tableSingleCore.getSelectedRow();
		tableModelSingleCore.reset();
		tableModelDualCore.reset();
		// Selects the same index again so the selection listener can recompute the buttons for
		// whatever function now sits there; with no selection, both buttons are turned off.
		if (firstRow > -1) {
			selModelSingleCore.setSelectionInterval(firstRow, firstRow);
		} else {
			downButton.setEnabled(false);
			upButton.setEnabled(false);
		}
	}

	/**
	 * add stepResetButton at the panel
	 */
	private ActionListener actionStepResetButtonDC = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			doResetDC();
			save();
		}
	};
	private ActionListener actionStepResetButtonMultiCube = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			doResetMultiCube();
			save();
		}
	};

	/**
	 * Like doReset, but it restores the second-core selection and buttons; it still resets both
	 * models.
	 */
	private void doResetDC() {
		int firstRow = tableCualCore.getSelectedRow();
		tableModelSingleCore.reset();
		tableModelDualCore.reset();
		if (firstRow > -1) {
			selModelDualCore.setSelectionInterval(firstRow, firstRow);
		} else {
			downButtonDC.setEnabled(false);
			upButtonDC.setEnabled(false);
		}
	}

	/**
	 * Resets only the cube model that the shared multi-cube fields currently point at.
	 */
	private void doResetMultiCube() {
		int firstRow = tableMulticube.getSelectedRow();
		tableModelMulticube.reset();
		if (firstRow > -1) {
			selModelMultiCube.setSelectionInterval(firstRow, firstRow);
		} else {
			downButtonMultiCube.setEnabled(false);
			upButtonMultiCube.setEnabled(false);
		}
	}

	/**
	 * add stepUpButton at the panel
	 */
	private ActionListener actionStepUpButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			doUP();
			save();
		}
	};

	/**
	 * Asks the model to move the selected row up, then selects firstRow - 1 so the selection moves
	 * with it. For example, moving row 4 leaves row 3 selected, which runs the listener and
	 * re-evaluates both buttons.
	 */
	private void doUP() {
		int firstRow = tableSingleCore.getSelectedRow();

		if (firstRow > -1) {
			tableModelSingleCore.upFunction(firstRow);

			selModelSingleCore.setSelectionInterval(firstRow - 1, firstRow - 1);
		}
	}

	/**
	 * add stepUpButton at the panel
	 */
	private ActionListener actionStepUpButtonDC = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			doUPDC();
			save();
		}
	};

	private ActionListener actionStepUpButtonMultiCube = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			doUPMultiCube();
			save();
		}
	};

	private void doUPDC() {
		int firstRow = tableCualCore.getSelectedRow();

		if (firstRow > -1) {
			tableModelDualCore.upFunction(firstRow);

			selModelDualCore.setSelectionInterval(firstRow - 1, firstRow - 1);
		}
	}

	/**
	 * Works on whichever cube table was selected last, through the fields its wrapper set.
	 */
	private void doUPMultiCube() {
		int firstRow = tableMulticube.getSelectedRow();

		if (firstRow > -1) {
			tableModelMulticube.upFunction(firstRow);

			selModelMultiCube.setSelectionInterval(firstRow - 1, firstRow - 1);
		}
	}

	/**
	 * add stepDownButton at the panel
	 */
	private ActionListener actionStepDownButton = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			doDown();
			save();
		}
	};

	/**
	 * Mirror of doUP: it selects firstRow + 1 after downFunction. The down button is off on the
	 * last row, so a button press cannot push the selection past the table.
	 */
	private void doDown() {
		int firstRow = tableSingleCore.getSelectedRow();
		if (firstRow > -1) {
			tableModelSingleCore.downFunction(firstRow);
			selModelSingleCore.setSelectionInterval(firstRow + 1, firstRow + 1);
		}
	}

	/**
	 * Replaces, by reference, the list of cube models that addFunction and save walk through.
	 */
	public void setM_clModeleTableList(List<ModeleTable> m_clModeleTableList) {
		this.m_clModeleTableList = m_clModeleTableList;
	}

	/**
	 * add stepDownButton at the panel
	 */
	private ActionListener actionStepDownButtonDC = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			doDownDC();
			save();
		}
	};

	private ActionListener actionStepDownButtonMultiCube = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			doDownMultiCube();
			save();
		}
	};

	private void doDownDC() {
		int firstRow = tableCualCore.getSelectedRow();
		if (firstRow > -1) {
			tableModelDualCore.downFunction(firstRow);
			selModelDualCore.setSelectionInterval(firstRow + 1, firstRow + 1);
		}
	}

	private void doDownMultiCube() {
		int firstRow = tableMulticube.getSelectedRow();
		if (firstRow > -1) {
			tableModelMulticube.downFunction(firstRow);
			selModelMultiCube.setSelectionInterval(firstRow + 1, firstRow + 1);
		}
	}

	/**
	 * Select an element of the table
	 */
	private MouseAdapter MouseAdapter = (new MouseAdapter() {
		@Override
		public void mouseClicked(java.awt.event.MouseEvent e) {
			if (e.getClickCount() == 2) {
				int selectedRow = tableSingleCore.getSelectedRow();
				if (selectedRow != -1) {
					tableModelSingleCore.getfctAt(selectedRow);
				}
			}
		}
	});

	/**
	 * Add a listener depending on the selection change on the table element.
	 */
	private ListSelectionListener ListSelectionListener = (new ListSelectionListener() {
		// Recomputes the single-core step buttons: a protected row turns both off, and any other
		// row defers to upEnableButton and downEnableButton. When the selection becomes empty (sel
		// is -1), the buttons keep their previous state.
		@Override
		public void valueChanged(ListSelectionEvent e) {
			int selRows = tableSingleCore.getRowCount();
			int sel = tableSingleCore.getSelectedRow();
			int desactivated_row = 0;
			tableSingleCore.setRowSelectionAllowed(true);
			if (sel > -1) {
				fctDefinition fctDefinition = tableModelSingleCore.getfctAt(sel);
				String functionName = fctDefinition.getFunctionName();
				if (functionName != null && (functionName.contains(DMA_FUNCTION)|| functionName.contains(GPDMA_FUNCTION)|| functionName.contains(GPDMA2_FUNCTION)
						|| functionName.contains(LPDMA_FUNCTION)|| functionName.contains(GPIO_FUNCTION)|| functionName.contains(CLOCK_FUNCTION))) {
					desactivated_row++;
					downButton.setEnabled(false);
					upButton.setEnabled(false);
				} else {
					upButton.setEnabled(upEnableButton(sel, false));
					downButton.setEnabled(downEnableButton(sel, false));
				}
			}
		}
	});

	private ListSelectionListener ListSelectionListenerDC = (new ListSelectionListener() {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Same rule for the second-core table. It passes true so the enable checks count
			// tableCualCore's rows and use getGDR_DC.
			int selRows = tableCualCore.getRowCount();
			int sel = tableCualCore.getSelectedRow();
			int desactivated_row = 0;

			tableCualCore.setRowSelectionAllowed(true);
			if (sel > -1) {
				fctDefinition fctDefinition = tableModelDualCore.getfctAt(sel);
				String functionName = fctDefinition.getFunctionName();
				if (functionName != null && (functionName.contains(DMA_FUNCTION)|| functionName.contains(GPDMA_FUNCTION)|| functionName.contains(GPDMA2_FUNCTION)
						|| functionName.contains(LPDMA_FUNCTION)|| functionName.contains(GPIO_FUNCTION)|| functionName.contains(CLOCK_FUNCTION))) {
					desactivated_row++;
					upButtonDC.setEnabled(false);
					downButtonDC.setEnabled(false);
				} else {
					upButtonDC.setEnabled(upEnableButton_DC(sel,true));
					downButtonDC.setEnabled(downEnableButton_DC(sel,true));
				}
			}
		}
	});

	private ListSelectionListener ListSelectionListenerMultiCube = (new ListSelectionListener() {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Runs after the per-table wrapper has pointed tableMulticube and tableModelMulticube
			// at the table that fired, so sel and the looked-up function belong to that table.
			int selRows = tableMulticube.getRowCount();
			int sel = tableMulticube.getSelectedRow();
			int desactivated_row = 0;

			tableMulticube.setRowSelectionAllowed(true);
			if (sel > -1) {
				fctDefinition fctDefinition = tableModelMulticube.getfctAt(sel);
				String functionName = fctDefinition.getFunctionName();
				if (functionName != null && (functionName.contains(DMA_FUNCTION)|| functionName.contains(GPDMA_FUNCTION)|| functionName.contains(GPDMA2_FUNCTION)
						|| functionName.contains(LPDMA_FUNCTION)|| functionName.contains(GPIO_FUNCTION)|| functionName.contains(CLOCK_FUNCTION))) {
					desactivated_row++;
					upButtonMultiCube.setEnabled(false);
					downButtonMultiCube.setEnabled(false);
				} else {
					upButtonMultiCube.setEnabled(upEnableButtonMultiCube(sel,true));
					downButtonMultiCube.setEnabled(downEnableButtonMultiCube(sel,true));
				}
			}
		}
	});

	/**
	 * Enable disable up button depending on the element selected
	 * @param index index of the element on the array
	 * @param isDual
	 * @return true or false to enable button
	 */
	private boolean upEnableButton(int index, boolean isDual) {
		int selRows;
		if(!isDual) {
			selRows = tableSingleCore.getRowCount();
		}
		else {
			selRows = tableCualCore.getRowCount();
		}

		int x = getGDR();

		if(selRows==1) {
			return(false);
		}
		else if(x>0) {
			if(index>x) {
				return(true);
			}
			else {
				return(false);
			}
		}
		else {
			return(true);
		}
	}

	/**
	 * Enable disable down button depending on the element selected
	 * @param index index of the element on the array
	 * @param isDual
	 * @return true or false to enable button
	 */
	private boolean downEnableButton(int index ,boolean isDual) {
		int selRows;
		if(!isDual) {
			selRows = tableSingleCore.getRowCount();
		}
		else {
			selRows = tableCualCore.getRowCount();
		}

		if((selRows==1)||(index==selRows-1)) {
			return(false);
		}
		else { int x = getGDR();

		if(x>0) {
			if(index>=x) {
				return(true);
			}
			else {
				return(false);
			}
		}

		else {
			return(true);
		}

		}
	}

	/**
	 * Enable disable up button depending on the element selected
	 * @param index index of the element on the array
	 * @param isDual
	 * @return true or false to enable button
	 */
	private boolean upEnableButton_DC(int index, boolean isDual) {
		int selRows;
		if(!isDual) {
			selRows = tableSingleCore.getRowCount();
		}
		else {
			selRows = tableCualCore.getRowCount();
		}

		int x = getGDR_DC();

		if(selRows==1) {
			return(false);
		}
		else if(x>0) {
			if(index>x) {
				return(true);
			}
			else {
				return(false);
			}
		}
		else {
			return(true);
		}
	}

	/**
	 * Enable disable up button depending on the element selected
	 * @param index index of the element on the array
	 * @param isDual
	 * @return true or false to enable button
	 */
	private boolean upEnableButtonMultiCube(int index, boolean isDual) {
		int selRows = tableMulticube.getRowCount();

		int x = getGDR_DC();

		if(selRows==1) {
			return(false);
		}
		else if(x>0) {
			if(index>x) {
				return(true);
			}
			else {
				return(false);
			}
		}
		else {
			return(true);
		}
	}

	/**
	 * Enable disable down button depending on the element selected
	 * @param index index of the element on the array
	 * @param isDual
	 * @return true or false to enable button
	 */
	private boolean downEnableButton_DC(int index , boolean isDual) {
		int selRows;
		if(!isDual) {
			selRows = tableSingleCore.getRowCount();
		}
		else {
			selRows = tableCualCore.getRowCount();
		}

		if((selRows==1)||(index==selRows-1)) {
			return(false);
		}
		else {
			int x = getGDR_DC();

			if(x>0) {
				if(index>=x) {
					return(true);
				}
				else {
					return(false);
				}
			}
			else {
				return(true);
			}

		}
	}

	/**
	 * Enable disable down button depending on the element selected
	 * @param index index of the element on the array
	 * @param isDual
	 * @return true or false to enable button
	 */
	private boolean downEnableButtonMultiCube(int index , boolean isDual) {
		int selRows = tableMulticube.getRowCount();

		if((selRows==1)||(index==selRows-1)) {
			return(false);
		}
		else {
			int x = getGDR_DC();

			if(x>0) {
				if(index>=x) {
					return(true);
				}
				else {
					return(false);
				}
			}
			else {
				return(true);
			}

		}
	}

	/**
	 * update table display
	 */
	public void updateDisplay() {
		//update corresponding lines.
		tableModelSingleCore.fireTableDataChanged();
		tableModelDualCore.fireTableDataChanged();
		// Saving here pushes whatever the tables now hold to CodeGenerator on every display
		// update.
		save();
	}

	/**
	 * when entering the panel, update the settings depending on the DB
	 */
	public void updateSettings(boolean bSaveAs) {
		// Cleared so the snapshot that setInitConfig takes below reflects only this entry into the
		// panel.
		saveStateList.clear();

		// functionListPred2 keeps every function for the driver table, while functionListPred3
		// will keep only functions with a non-zero rank for the ordering tables.
		ArrayList<fctDefinition> functionListPred2 = new ArrayList<>();
		LinkedHashMap<String, String>  regCallBackListGUI = new LinkedHashMap<>();
	    regCallBackListGUI = CodeGenerator.getRegCallBackList();
	    ArrayList<fctDefinition> functionListPred3 = new ArrayList<>();
		// Both copies are taken before functionList is cleared below, so they stay intact even
		// when functionList and CodeGenerator's list are the same object.
		functionListPred2.addAll(CodeGenerator.getAllFunctionList());
		functionListPred3.addAll(CodeGenerator.getAllFunctionList());
		List<fctDefinition> tmpfcts = new ArrayList<>();
		tmpfcts.addAll(functionListPred3);
		// Iterates over a separate copy so that removing from functionListPred3 does not shift the
		// indexes being walked; remove drops the first element equal to fct.
		for (int i = 0; i < tmpfcts.size(); i++) {
			fctDefinition fct = tmpfcts.get(i);
			if (fct.getRank() == 0) {
				functionListPred3.remove(fct);
			}
		}
		// Refilled in place with the ranked functions; setInitConfig snapshots it, and cancel
		// rebuilds from it.
		functionList.clear();
		functionList.addAll(functionListPred3);
		// With several contexts the two models take the names of contexts 0 and 1, and the second
		// model gets the ranked list only in this branch.
		if (CodeGenerator.isMCUMultiContext()) {
			tableModelSingleCore.setContext(MxSystem.getMxMcu().getContexts().get(0).getName());
			tableModelDualCore.setContext(MxSystem.getMxMcu().getContexts().get(1).getName());
			tableModelDualCore.setFunctionList(functionListPred3);
		} else {
			tableModelSingleCore.setContext("");
		}
		// The same functionListPred3 object is handed to the single-core model, the second-core
		// model and every cube model.
		tableModelSingleCore.setFunctionList(functionListPred3);
		DriverTable.setFunctionList(functionListPred2); 
		DriverTable1.setFunctionList(regCallBackListGUI);
		if (CodeGenerator.isDBversionOlderThan("DB.6.0.00")) {
			DriverTable1.setVisible(false);
		} else {
			DriverTable1.setVisible(true);
		}
		// Snapshots each function's isNotGenerated flag after the refill, for cancel to restore.
		setInitConfig(functionList);
		if (MainPanel == null) {
			MainPanel = new JPanel();
			BoxLayout boxlayout = new BoxLayout(MainPanel, BoxLayout.Y_AXIS);
			MainPanel.setLayout(boxlayout);
		}
		// Cleared so rebuilding does not stack a second copy of every context panel; the core
		// panels go in first and the cube panels follow.
		MainPanel.removeAll();

		buildSotingPanelForDualCore();

		// add tabs for multi cube structure
		if (CodeGenerator.isMultiCubeProjectStructure()) {
			if (MxSystem.getMxMcu().getCubeContexts().size()>2) {
				// Rebuilds the cube models from scratch. The old ones leave the list, and each new
				// one gets the ranked list and a full refresh before its table is built.
				m_clModeleTableList.clear();
				for (int i = 2; i < MxSystem.getMxMcu().getCubeContexts().size(); i++) {
					tableModelMulticube = new ModeleTable(this, MxSystem.getMxMcu().getCubeContexts().get(i).getName(), m_clProjectSettings);
					tableModelMulticube.setContext(MxSystem.getMxMcu().getCubeContexts().get(i).getName());
					m_clModeleTableList.add(tableModelMulticube);
					tableModelMulticube.setFunctionList(functionListPred3);
					tableModelMulticube.fireTableDataChanged();
					MultiTableInit(MxSystem.getMxMcu().getCubeContexts().get(i).getName());
				}
			}
		}
		// Revalidate and repaint so the replaced child panels are laid out and drawn again.
		MainPanel.repaint();
		MainPanel.revalidate();
	}

	/**
	 * Add or remove the GPIO function depending on the free pins setting and
	 * remove the "_Process" functions from the tables
	 */
	void addFunction(boolean bSaveAs) {
		// Each lookup returns the first function whose name contains the text, or null; the GPIO
		// lookups decide whether the GPIO function is inserted or removed.
		fctDefinition currentList = listContainIp(tableModelSingleCore.getFunctionList(),"GPIO");
		fctDefinition currentList_DC_Driver = listContainIp(DriverTable.getFunctionList(),"GPIO");
		fctDefinition codGenList = listContainIp(CodeGenerator.getAllFunctionList(),"GPIO");
		fctDefinition currentList_XC_DC = listContainIp(tableModelDualCore.getFunctionList(),"_Process");
		fctDefinition currentList_XC_SC = listContainIp(tableModelSingleCore.getFunctionList(),"_Process");


		// When free pins are set as analog and the single-core list has no GPIO function,
		// CodeGenerator's GPIO function, if it has one, goes to index 0 of both the single-core
		// and driver lists. When the setting is off, CodeGenerator holds none, and the table still
		// does, it is removed from both lists.
		if (CodeGenerator.isFreePinsAsAnalog() && (currentList == null)) {
			if (codGenList != null) {
				tableModelSingleCore.getFunctionList().add(0, codGenList);
				DriverTable.getFunctionList().add(0, codGenList);
				DriverTable.refresh();
			}
		}
		else if (!CodeGenerator.isFreePinsAsAnalog() && (codGenList == null) && (currentList != null)) {
			tableModelSingleCore.getFunctionList().remove(currentList);
			DriverTable.getFunctionList().remove(currentList);
			DriverTable.refresh();
		}
		// Drops the first function whose name contains _Process from the single-core list.
		tableModelSingleCore.getFunctionList().remove(currentList_XC_SC);

		if (CodeGenerator.isMCUMultiContext()) {
			// For this one MCU family, the second-core list also loses its first
			// SystemPower_Config function.
			if (MxSystem.getMxMcu().getFamily().equals("STM32WBA")) {
				fctDefinition currentList_DC1 = listContainIp(tableModelDualCore.getFunctionList(),"SystemPower_Config");
				tableModelDualCore.getFunctionList().remove(currentList_DC1);
			}
			tableModelDualCore.getFunctionList().remove(currentList_XC_DC);

			fctDefinition currentList_DC = listContainIp(tableModelDualCore.getFunctionList(),"GPIO");
			fctDefinition codGenList_DC = listContainIp(CodeGenerator.getAllFunctionList(),"GPIO");
			// The same GPIO insert-or-remove rule, applied to the second-core list only; the
			// driver list is not touched here.
			if (CodeGenerator.isFreePinsAsAnalog() && (currentList_DC == null)) {
				if (codGenList_DC != null) {
					tableModelDualCore.getFunctionList().add(0, codGenList_DC);
				}
			}
			else if (!CodeGenerator.isFreePinsAsAnalog() && (codGenList_DC == null) && (currentList_DC != null)) {
				tableModelDualCore.getFunctionList().remove(currentList_DC);
			}

			if (CodeGenerator.isMultiCubeProjectStructure()) {
				if (MxSystem.getMxMcu().getCubeContexts().size()>2) {
					// Each cube model loses its first function whose name contains _Process.
					for (ModeleTable tableModelMulticube : m_clModeleTableList) {
						fctDefinition currentList_MultiCube = listContainIp(tableModelMulticube.getFunctionList(),"_Process");
						tableModelMulticube.getFunctionList().remove(currentList_MultiCube);
					}
				}
			}
		}
	}

	/**
	 * save the settings
	 * @return true
	 */
	public boolean save()
	{
		// Rebuilds the whole function list for CodeGenerator: ordered single-core functions, then
		// second-core functions, then any driver-table function not already present, each given
		// its chosen driver.
		ArrayList<driver> driverListSave = new ArrayList<>();
		ArrayList<fctDefinition> functionListPred2 = new ArrayList<>();
		List<fctDefinition> driverList = DriverTable.getFunctionList();
		// Reads the register-callback choices from DriverTable1 into the static field, which is
		// written back at the end.
		regCallBackList = DriverTable1.getRegCallBackList();
		fctDefinition currentList_XC_DC = listContainIp(tableModelDualCore.getFunctionList(),"_Process");
		fctDefinition currentList_XC_SC = listContainIp(tableModelSingleCore.getFunctionList(),"_Process");

		// _Process functions are removed from the live table lists too, not only from the saved
		// copy.
		tableModelSingleCore.getFunctionList().remove(currentList_XC_SC);
		functionListPred2.addAll(tableModelSingleCore.getFunctionList());

		if (CodeGenerator.isMCUMultiContext()) {
			if (MxSystem.getMxMcu().getFamily().equals("STM32WBA")) {
				fctDefinition currentList_DC1 = listContainIp(tableModelDualCore.getFunctionList(),"SystemPower_Config");
				tableModelDualCore.getFunctionList().remove(currentList_DC1);
			}
			tableModelDualCore.getFunctionList().remove(currentList_XC_DC);
			functionListPred2.addAll(tableModelDualCore.getFunctionList());

			ArrayList<fctDefinition> functionLi = new ArrayList<>();
			// Cube lists are stripped of _Process entries but are not added to the saved list.
			// functionLi grows across the loop, so each model also loses every _Process function
			// found in earlier models.
			if (CodeGenerator.isMultiCubeProjectStructure()) {
				if (MxSystem.getMxMcu().getCubeContexts().size()>2) {
					for (ModeleTable tableModelMulticube : m_clModeleTableList) {
						fctDefinition currentList_MultiCube = listContainIp(tableModelMulticube.getFunctionList(),"_Process");
						functionLi.add(currentList_MultiCube);
						for (fctDefinition fct : functionLi) {
							tableModelMulticube.getFunctionList().remove(fct);
						}
					}
				}
			}	
		}


		// contains uses equals, so a driver-table function already taken from a table is not added
		// twice, and table order comes first.
		for(fctDefinition fct : driverList) {
			if(!functionListPred2.contains(fct)) {
				functionListPred2.add(fct);
			}
		}
		// Flattens the driver tree by one level: each top-level entry is followed by its
		// sub-parameters.
		for(driver Property : DriverTable.getIpList()) {
			driverListSave.add(Property);
			if(!Property.getSubParameters().isEmpty()) {
				for(driver Propertysub : Property.getSubParameters()) {
					driverListSave.add(Propertysub);
				}
			}
		}
		// Every function whose IP name equals an entry's IPname gets that entry's driver. Later
		// entries overwrite earlier ones, so a sub-parameter that shares its parent's IP name
		// wins. Example: an ADC entry followed by an ADC sub-parameter leaves ADC functions with
		// the sub-parameter's driver. The cost is the number of entries times the number of
		// functions.
		for(driver Property : driverListSave) {
			for(fctDefinition fct : functionListPred2) {
				if(fct.getIpName().equals(Property.getIPname())) {
					fct.setDriver(Property.getDiver());
				}
			}
		}

		CodeGenerator.setAllFunctionList(functionListPred2);
		CodeGenerator.setRegCallBackList(regCallBackList);

		return true;
	}

	/**
	 * Cancel function when coming back from the panel without changing settings
	 */
	public void cancel() {
		// Restores the isNotGenerated flags first, so the functions put into the list below carry
		// the snapshot values.
		setCancelConfig();
		// Starts from the ranked functions and appends any driver-table function not already
		// present, so rank-0 functions from the driver table are kept.
		ArrayList<fctDefinition> restoredList = new ArrayList<>(functionList);
		for (fctDefinition fct : DriverTable.getFunctionList()) {
			if (!restoredList.contains(fct)) {
				restoredList.add(fct);
			}
		}
		CodeGenerator.setAllFunctionList(restoredList);
	}

	/**
	 * Initial configuration function at the first enter to code generator
	 * @param functionList function list at the first entering to code generator
	 */
	private void setInitConfig(ArrayList<fctDefinition> functionList) {
		for (int i = 0; i < functionList.size(); i++) {

			fctDefinition fct = functionList.get(i);
			saveStateList.put(fct.getFunctionName(), fct.getIsNotGenerated());
		}
	}

	/**
	 * cancel configuration function at the first enter to code generator
	 */
	private void setCancelConfig() {
		// A name missing from the snapshot gives null from the map, and that null is passed on
		// unchanged to setIsNotGenerated.
		for (int i = 0; i < functionList.size(); i++) {
			fctDefinition fct = functionList.get(i);
			String functionName = fct.getFunctionName();
			Boolean savedState = saveStateList.get(functionName);
			fct.setIsNotGenerated(savedState);
		}
	}

	/**
	 * List of ip which not support LL
	 * @param ipSupportLL composition of ip which we can't add HAL and LL to the ip instance
	 */
	private void notSupportLLIpList(ArrayList<String> ipSupportLL) {
		// Appends to the caller's list rather than replacing it, so calling it twice on one list
		// adds every name twice.
		ipSupportLL.add("DFSDM");
		ipSupportLL.add("SDMMC");
		ipSupportLL.add("SDIO");
		ipSupportLL.add("HASH");
		ipSupportLL.add("CRYP");
		ipSupportLL.add("CAN");
		ipSupportLL.add("CEC");
		ipSupportLL.add("USB_FS_DEVICE");
		ipSupportLL.add("USB_OTG_FS");
		ipSupportLL.add("USB_OTG_HS");

		ipSupportLL.add("ETHERNET");
		ipSupportLL.add("MDIOS");
		ipSupportLL.add("FMC");
		ipSupportLL.add("FSMC");
		ipSupportLL.add("LCD");
		ipSupportLL.add("LTDC");
		ipSupportLL.add("DSI");
		ipSupportLL.add("JPEG");
		ipSupportLL.add("DCMI");
		ipSupportLL.add("QSPI");
		ipSupportLL.add("SPDIF");
		ipSupportLL.add("SAI");
	}

	/**
	 * get index of the element between RCC,GPIO or DMA
	 * @return number of RCC, GPIO and DMA functions
	 */
	private int getGDR() {

		// Counts matching functions anywhere in the single-core list, not just the leading ones:
		// generic name exactly RCC or GPIO, or containing DMA. The enable checks use this count as
		// a row-index bound. Example: RCC, GPIO, DMA1 and TIM1 functions give 3.
		int count=0;
		for (fctDefinition fct : tableModelSingleCore.getFunctionList()) {
			String ipGenericName = fct.getIpgenericName();
			if(ipGenericName.equals("RCC")) {
				count++;
			}
			else if(ipGenericName.equals("GPIO")) {
				count++;
			}
			else if(ipGenericName.contains("DMA")) {
				count++;
			}
		}
		return(count);
	}

	/**
	 * get index of the element between RCC,GPIO or DMA
	 * @return number of RCC, GPIO and DMA functions
	 */
	private int getGDR_DC() {

		// Same count over the second-core model; the multi-cube enable checks use it as well.
		int count=0;
		for (fctDefinition fct : tableModelDualCore.getFunctionList()) {
			String ipGenericName = fct.getIpgenericName();
			if(ipGenericName.equals("RCC")) {
				count++;
			}
			else if(ipGenericName.equals("GPIO")) {
				count++;
			}
			else if(ipGenericName.contains("DMA")) {
				count++;
			}
		}
		return(count);
	}

	/**
	 * find the first function of the given ip generic name
	 * @return the function found, or null
	 */
	private fctDefinition generatedFunction(ArrayList<fctDefinition> functionListPred2, String ipGenericName) {
		// Exact match on the generic IP name, returning the first hit in list order.
		for (fctDefinition fct : functionListPred2) {
			if (fct.getIpgenericName().equals(ipGenericName)) {
				return fct;
			}
		}
		return null;
	}

	/**
	 * @param functionListPred2
	 * @return the first function whose name contains the given text, or null
	 */
	private fctDefinition listContainIp(ArrayList<fctDefinition> functionListPred2, String ipName) {
		// Substring match on the function name, taking the first hit in list order; an empty list
		// or no match gives null, which callers pass straight to remove.
		for (fctDefinition cur : functionListPred2) {
			if (cur.getFunctionName().contains(ipName)) {
				return cur;
			}
		}
		return null;
	}

	/**
	 * Header checkbox states. The click handler only ever sets SELECTED or DESELECTED, and
	 * INDETERMINATE is drawn checked but disabled.
	 */
	enum Status {
		SELECTED,
		DESELECTED,
		INDETERMINATE
	};

	/**
	 * Header renderer with a check box.
	 *
	 */
	class HeaderRenderer extends JCheckBox implements TableCellRenderer, MouseListener {
		/**
		 * Set on a mouse press and cleared by handleClickEvent, so a click is handled there only
		 * after a press was seen.
		 */
		protected boolean mousePressed = false;

		/**
		 * This checkbox is never added to a component tree; CheckBoxIcon paints it, with the
		 * column name as its text.
		 */
		public HeaderRenderer(JTableHeader header, final int targetColumnIndex, String columnName) {
			super(columnName);
			setFont(header.getFont());
			setForeground(STGraphicChart.WhiteFG.getColor());
			setBackground(STGraphicChart.LightBlue.getColor());
			// The listener goes on the table's header, so a table with checkbox headers on columns
			// 4 and 5 gets two listeners, each acting only on clicks over its own target column.
			header.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JTableHeader header = (JTableHeader) e.getSource();
					JTable table = header.getTable();
					TableColumnModel columnModel = table.getColumnModel();
					int columnIndex = columnModel.getColumnIndexAtX(e.getX());
					// Converts the clicked view column to the model index, so the target check
					// still holds if columns are reordered.
					int mci = table.convertColumnIndexToModel(columnIndex);
					// Column 5 does nothing while files are coupled by IP, matching the plain-text
					// header drawn for it.
					if((targetColumnIndex == 5 && m_clProjectSettings.isCoupleFilesByIp())) {
						return;
					}
					if (mci != targetColumnIndex) {
						return;
					}

					TableColumn column = columnModel.getColumn(columnIndex);
					Object v = column.getHeaderValue();
					// The new value comes from the header value: DESELECTED turns every row true,
					// and anything else, including the first non-Status value, turns them false.
					// So the first click on a fresh header sets every eligible row to false and
					// marks the header DESELECTED; the next click sets them true.
					boolean isSelected = (Status.DESELECTED.equals(v));
					ModeleTable tableModel = (ModeleTable) table.getModel();
					for (int i = 0; i < tableModel.getRowCount(); i++) {
						String str1 = tableModel.getfctAt(i).getFunctionName();
						// Rows whose names contain DMA_ or GPIO_ keep their value; the others are
						// written in model column mci.
						if(!str1.contains(DMA_FUNCTION)&& !str1.contains(GPIO_FUNCTION)) {
							tableModel.setValueAt(isSelected, i, mci);

						}
					}
					column.setHeaderValue(isSelected ? Status.SELECTED : Status.DESELECTED);
				}
			});
		}

		@Override
		public Component getTableCellRendererComponent(JTable tbl, Object val, boolean isS, boolean hasF, int row,
				int col) {
			// A value that is not a Status leaves the checkbox as it was last painted.
			if (val instanceof Status) {
				switch ((Status) val) {
				case SELECTED:
					setSelected(true);
					setEnabled(true);
					break;
				case DESELECTED:
					setSelected(false);
					setEnabled(true);
					break;
				case INDETERMINATE:
					setSelected(true);
					setEnabled(false);
					break;
				}
			}
			// Borrows the header's default label so the cell keeps the normal header look, then
			// replaces its text with a picture of the checkbox.
			TableCellRenderer r = tbl.getTableHeader().getDefaultRenderer();
			JLabel l = (JLabel) r.getTableCellRendererComponent(tbl, null, isS, hasF, row, col);
			l.setText(null);
			l.setIcon(new CheckBoxIcon(this));
			// col here is the view index, while the click handler checks the model index.
			if(col == 5 && m_clProjectSettings.isCoupleFilesByIp()) {
				l.setIcon(null);
				l.setText("Visibility (Static)");
			}
			l.setHorizontalAlignment(SwingConstants.CENTER);
			return l;
		}

		protected void handleClickEvent(MouseEvent e) {
			// Clears the flag, so another click without a new press is ignored here.
			if (mousePressed) {
				mousePressed = false;
				JTableHeader header = (JTableHeader) e.getSource();
				JTable tableView = header.getTable();
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				int column = tableView.convertColumnIndexToModel(viewColumn);
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			handleClickEvent(e);
			((JTableHeader) e.getSource()).repaint();
		}

		@Override
		public void mousePressed(MouseEvent e) {
			mousePressed = true;
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}
	}
	/**
	 * icon drawn to the headrender
	 *
	 */
	class CheckBoxIcon implements Icon {
		/**
		 * The icon takes the checkbox's preferred size and paints the checkbox into the target
		 * component, so the header shows the renderer's current state.
		 */
		private final JCheckBox check;

		public CheckBoxIcon(JCheckBox check) {
			this.check = check;
		}

		@Override
		public int getIconWidth() {
			return check.getPreferredSize().width;
		}

		@Override
		public int getIconHeight() {
			return check.getPreferredSize().height;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// SwingUtilities.paintComponent paints check at x, y through a cell renderer pane on
			// c; the cast needs c to be a Container, which the header label is.
			SwingUtilities.paintComponent(g, check, (Container) c, x, y, getIconWidth(), getIconHeight());
		}
	}


	/**
	 * Split panel
	 */
	private void buildSotingPanelForDualCore() {

		// Creates MainPanel lazily with a vertical box layout. Each call appends new core panels,
		// so a caller rebuilding the layout must clear MainPanel first.
		if (MainPanel == null) {
			MainPanel = new JPanel();
			BoxLayout boxlayout = new BoxLayout(MainPanel, BoxLayout.Y_AXIS);
			MainPanel.setLayout(boxlayout);
		}


		// Each call moves the single-core scroll pane and step panel into a new titled panel; the
		// title is the context name, which is empty for a single-context MCU.
		JPanel firstCorePanel = new JPanel(new BorderLayout());
		firstCorePanel.add(scrollPaneSingleCore, BorderLayout.CENTER);

		JPanel pane1 =new JPanel(new BorderLayout());
		pane1.add(buttonStepPanel);
		firstCorePanel.setBorder(BorderFactory.createTitledBorder("Generated Function Calls "+tableModelSingleCore.getcontext()));
		firstCorePanel.setBackground(STGraphicChart.WhiteBG.getColor());
		firstCorePanel.add(pane1,BorderLayout.NORTH);
		MainPanel.add(firstCorePanel);
		// The second-core panel is added only with several contexts. In the constructor,
		// initComponent has already added the cube panels, so they sit above these; updateSettings
		// adds these first.
		if (CodeGenerator.isMCUMultiContext()) {
			JPanel secondCorePanel = new JPanel(new BorderLayout());
			secondCorePanel.setBorder(BorderFactory.createTitledBorder("Generated Function Calls "+tableModelDualCore.getcontext()));
			secondCorePanel.setBackground(STGraphicChart.WhiteBG.getColor());
			secondCorePanel.add(scrollPaneDualCore, BorderLayout.CENTER);
			JPanel pane =new JPanel(new BorderLayout());
			pane.add(buttonStepPanelDualCore);
			secondCorePanel.add(pane,BorderLayout.NORTH);
			MainPanel.add(secondCorePanel);
		}
	}

}
