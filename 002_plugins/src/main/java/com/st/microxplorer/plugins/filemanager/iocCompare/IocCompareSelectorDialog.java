/*
 * Shows a modal dialog where the user picks a project (.ioc) file to compare against and reads the
 * comparison output. The constructor saves the current MxSystem output, and createComponents()
 * then points MxSystem output at the dialog's result pane. Approving a file in the browse chooser
 * runs the comparison at once, inside MyJFileChooser.approveSelection(), and then copies the path
 * into the text field. OK and Cancel both restore the saved output before disposing. Because the
 * dialog is modal and made visible at the end of the constructor, callers read cancelled() and
 * getPath() once the constructor has returned.
 */
package com.st.microxplorer.plugins.filemanager.iocCompare;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.IOutputUI;
import com.st.microxplorer.util.ImportTextPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class IocCompareSelectorDialog extends JDialog implements EngineConstants, PluginViewConstants, GuiChangeEvents, MxSystemChangeEvents
{
	/**
	 * Used as the chooser's initial selection, and as the field's prefilled text when
	 * forceFileSelection is set.
	 */
	private String m_sCurrentPathFileName;
	private IMainframe m_clMainFrame;
	private JTextField m_clComparedFileTextField;
    private String iocMcuName;
	/**
	 * This warning label is sized by adjustLabelFont() in the constructor.
	 */
	private final JLabel selectComparededProject = new JLabel("A valid existing Project must be selected", IconsList.PeriphWarning.getIcon(16, 16), SwingConstants.CENTER);
	
	private IOutputUI currentOutputUI = null;
	
	/**
	 * Directories stay visible so the user can navigate; only regular files ending in ".ioc" are
	 * listed, in any letter case.
	 */
	private FileFilter clIocFileFilter = new FileFilter()
	{
		@Override
		public boolean accept(File clFile)
		{
			// && binds tighter than ||, so this reads as isDirectory() || (isFile() && name ends
			// with ".ioc").
			return clFile.isDirectory() || clFile.isFile() && clFile.getName().toLowerCase().endsWith(".ioc");
		}
		
		@Override
		public String getDescription()
		{
			return  "STM32CubeMX project Files (.ioc)";
		}
	};
	
	private JButton m_clOKButton;
	
	/**
	 * Set only by cancel(), which covers both the Cancel button and closing the window; OK leaves
	 * it false.
	 */
	private boolean m_bCancelled = false;
	
	/**
	 * The constructor does not return until the dialog is disposed, because the dialog is modal
	 * and setVisible(true) is its last step.
	 */
	public IocCompareSelectorDialog(IMainframe parentFrame, String sCurrentPathFileName, boolean forceFileSelection)
	{
		super(parentFrame.getRootFrame(), "Compare Project", true);
		
	    // Keeps the output that was active before createComponents() replaces it, so OK and cancel()
	    // can put it back.
	    currentOutputUI = MxSystem.output();
	    
		m_sCurrentPathFileName = sCurrentPathFileName;
		
		m_clMainFrame = parentFrame;
		
		createComponents();

		adjustLabelFont(selectComparededProject);
		
	    addWindowListener(new WindowAdapter()
	    {

			@Override
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
	    	
	    });
		
		// This must come after createComponents(), whose pack() fixes the size that centering
		// uses.
		setLocationRelativeTo(m_clMainFrame.getRootFrame());

		// This only prefills the path; no comparison runs until a file is approved through the
		// browse chooser.
		if(forceFileSelection) { 
			m_clComparedFileTextField.setText(sCurrentPathFileName);

		}
		
		setVisible(true);
	}
	
	/**
	 * All three close routes (Cancel, the window close box and OK) restore the saved output, so
	 * the result pane never stays the global output after the dialog closes.
	 */
	private void cancel()
	{
        // Restore the output before disposing. The OK button restores it the same way.
        MxSystem.setOutput(currentOutputUI);
		m_bCancelled = true;
		dispose();
	}
	
	private void createComponents() 
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(0, 5));
		
		JPanel browserPanel = new JPanel();
		browserPanel.setLayout(new BorderLayout(5,2));
		browserPanel.setBorder(BorderFactory.createTitledBorder("Compare Project"));
		
		m_clComparedFileTextField = new JTextField();
		
		browserPanel.add(m_clComparedFileTextField, BorderLayout.CENTER);
				
		JButton browse = new JButton("...");
		browse.setToolTipText("Select an existing project");
		browse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// The comparison itself runs inside this chooser's approveSelection(), before the
				// path is copied below.
				MyJFileChooser clFileChooser = new MyJFileChooser();
																											
				clFileChooser.setFileView(new STFileView());
				
				clFileChooser.setDialogTitle("Import Project");
				
				clFileChooser.setFileFilter(clIocFileFilter);
				
				File clFile = new File(m_sCurrentPathFileName);
				clFileChooser.setSelectedFile(clFile);
				
				int iRet = clFileChooser.showOpenDialog(m_clMainFrame.getRootFrame());
				
				// If the chooser is cancelled, the previously entered path stays unchanged.
				if(iRet == JFileChooser.APPROVE_OPTION )
				{
					clFile = clFileChooser.getSelectedFile();					
					
					m_clComparedFileTextField.setText(clFile.getPath());
				}
			}
		});

		browserPanel.add(browse, BorderLayout.EAST);
		mainPanel.add(browserPanel, BorderLayout.NORTH);
		
		PluginManage.getPlugin("Project Manager");
        
       	JPanel comparePanel = new JPanel();
		comparePanel.setLayout(new BorderLayout(0, 5));
		
		JPanel compareStyle = new JPanel();
		compareStyle.setLayout(new BoxLayout(compareStyle, BoxLayout.Y_AXIS));

        JPanel resizablePanel = new JPanel();
        resizablePanel.setLayout(new BoxLayout(resizablePanel, BoxLayout.Y_AXIS));

		ImportTextPane compareResultTextArea = new ImportTextPane(m_clMainFrame.getRootFrame());
        // From here on, anything written through MxSystem output appears in this pane, until
        // OK or cancel() restores the previous output.
        MxSystem.setOutput(compareResultTextArea);             

        resizablePanel.add(Box.createVerticalStrut(20));
        // In a Y_AXIS box, a horizontal strut sets the panel's minimum width, here 500 pixels.
        resizablePanel.add(Box.createHorizontalStrut(500));
        
        JPanel resultPanel = new JPanel(new BorderLayout());
        resultPanel.add(compareResultTextArea, BorderLayout.SOUTH);
        
        STScrollPane scrollPane2 = new STScrollPane(resultPanel);
		scrollPane2.setPreferredSize(new Dimension(800, 500));
        scrollPane2.setBorder(BorderFactory.createTitledBorder("Compare Result"));
		scrollPane2.setBackground(STGraphicChart.WhiteBG.getColor());
        resizablePanel.add(scrollPane2);

		comparePanel.add(resizablePanel, BorderLayout.CENTER);
        
        
		mainPanel.add(comparePanel, BorderLayout.CENTER);
		
		JPanel buttonsPanel = new JPanel();
		
		m_clOKButton = new JButton ("OK");
		
		m_clOKButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// This mirrors cancel() but leaves m_bCancelled false, which is how callers tell
				// OK from Cancel.
				MxSystem.setOutput(currentOutputUI);
				dispose();
			}
		});
		
		buttonsPanel.add(m_clOKButton);
		
		JButton cancelButton = new JButton ("Cancel");
		
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{	
				cancel();
			}
		});
		
		buttonsPanel.add(cancelButton);
		
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
		
        add(mainPanel);
        
        pack();
        
        
	}

	
	/**
	 * Resize the font so that the label text fits in one line within the
	 * label's width and height.
	 * @param label the label for which adjust the font.
	 */
	private void adjustLabelFont(JLabel label) {		
		Font labelFont = label.getFont();
		String labelText = label.getText();

		int stringWidth = label.getFontMetrics(labelFont).stringWidth(labelText);
		int componentWidth = label.getWidth();

		// Find out how much the font can grow in width.
		double widthRatio = (double)componentWidth / (double)stringWidth;

		// Scales the size by the spare width; for example, a 12-point font with text 200 pixels
		// wide in a 300-pixel label gives 12 × 1.5 = 18.
		int newFontSize = (int)(labelFont.getSize() * widthRatio);
		int componentHeight = label.getHeight();

		// Pick a new font size so it will not be larger than the height of label.
		int fontSizeToUse = Math.min(newFontSize, componentHeight);

		// Set the label's font size to the newly determined size.
		label.setFont(new Font(labelFont.getName(), Font.BOLD, fontSizeToUse));
	}

	
	
	
	
		/**
		 * This is an inner class, so it can reach the enclosing dialog's main frame for the error
		 * dialog's icon.
		 */
		public class MyJFileChooser extends JFileChooser
	{
		@Override
		public void approveSelection()
		{
			File clFile = getSelectedFile();
			// Repeats the filter's test, because a typed file name can bypass the chooser's
			// filter.
			if(clFile.isFile() && clFile.getName().toLowerCase().endsWith(".ioc"))				
			{
				Component root = SwingUtilities.getRootPane(this);
				
				if(root != null)
					root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				  // The comparison runs synchronously on the event thread under the wait cursor;
				  // any output it sends through MxSystem lands in the result pane set up in
				  // createComponents().
				  CompareIoc lCompareIoc = new CompareIoc();
				  lCompareIoc.doCompareConfigV2(clFile.getPath(), true);

				if(root != null)
					root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			else
			{
				GuiUtils.showOptionDialog(this, clFile.getName() + " does not seem to be a valid project file", "Compare Error", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, m_clMainFrame.getRootFrame().getIconImage());
			}
			// This runs in both branches, so the chooser closes and the browse listener copies the
			// path even after the error dialog.
			super.approveSelection();
		}
	}

	
	
	public boolean cancelled()
	{
		return m_bCancelled;
	}

	/**
	 * Returns the field text as it stands, whether typed or chosen, without checking it.
	 */
	public String getPath()
	{
		return m_clComparedFileTextField.getText();
	}
	
}
