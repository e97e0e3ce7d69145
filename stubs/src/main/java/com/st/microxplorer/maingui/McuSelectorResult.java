// Stand-in for the host application's MCU selection result: the list of MCUs to start a project on.
package com.st.microxplorer.maingui;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.st.microxplorer.mcufinder.db.McuInfo;

public class McuSelectorResult extends JList<McuInfo> {

	McuSelectorResult() {
		setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
					boolean focus) {
				return super.getListCellRendererComponent(list, ((McuInfo) value).getRefName(), index, selected, focus);
			}
		});
	}

	void setMcus(List<McuInfo> mcus) {
		setListData(mcus.toArray(new McuInfo[0]));
	}

	public void setSelection(int index) {
		setSelectedIndex(index);
	}
}
