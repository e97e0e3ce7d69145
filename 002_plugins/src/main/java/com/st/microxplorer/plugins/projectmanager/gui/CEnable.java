package com.st.microxplorer.plugins.projectmanager.gui;

/**
 * Combo box item that can be shown greyed and refused as a selection.
 */
interface CEnable {

	boolean isEnabled();
}
