// Stand-in for the host application's new-project selector: a plain modal dialog to choose an MCU or a board from the database lists.
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Fills the MCU and board lists from the database and preselects the entries whose CPN equals
 * currentName; the modal setVisible blocks until Start, with a row selected, or Cancel closes the
 * dialog. The is queries then read the chosen object, while the example, filter and peripheral
 * queries always answer false or empty.
 */
@SuppressWarnings("serial")
public class MultiSelectorDialog extends JDialog {
    private Object selected;

    /** Shows the dialog and returns when it is closed; currentName preselects the MCU or board of that name. */
    public MultiSelectorDialog(Frame owner, String title, String currentName, Image icon) {
        super(owner, title, true);
        setIconImage(icon);
        JList<McuInfo> mcus = new JList<>(DbMcus.getDbManager().getFilteredMcusMxSupported().toArray(new McuInfo[0]));
        JList<BoardInfo> boards = new JList<>(DbBoards.getDbManager().getAllBoards().toArray(new BoardInfo[0]));
        for (int i = 0; i < mcus.getModel().getSize(); i++) {
            if (mcus.getModel().getElementAt(i).getCPN().equals(currentName)) {
                mcus.setSelectedIndex(i);
            }
        }
        for (int i = 0; i < boards.getModel().getSize(); i++) {
            if (boards.getModel().getElementAt(i).getCPN().equals(currentName)) {
                boards.setSelectedIndex(i);
            }
        }
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("MCU Selector", new JScrollPane(mcus));
        tabs.addTab("Board Selector", new JScrollPane(boards));
        JButton start = new JButton("Start Project");
        start.addActionListener(e -> {
            selected = (tabs.getSelectedIndex() == 0 ? mcus : boards).getSelectedValue();
            if (selected != null) {
                dispose();
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(start);
        buttons.add(cancel);
        add(tabs, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setSize(500, 400);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public boolean isCancelled() {
        return selected == null;
    }

    public boolean isSelectedMcu() {
        return selected instanceof McuInfo;
    }

    public boolean isSelectedBoard() {
        return selected instanceof BoardInfo;
    }

    public boolean isSelectedExample() {
        return false;
    }

    /** The McuInfo or BoardInfo chosen. */
    public Object getSelectedItemInfo() {
        return selected;
    }

    public List<PeriphInfo> getListOfMcuRequiredPeripherals() {
        return new ArrayList<>();
    }

    public boolean isMcuFiltered() {
        return false;
    }
}
