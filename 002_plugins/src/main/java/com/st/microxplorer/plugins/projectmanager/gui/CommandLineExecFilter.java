package com.st.microxplorer.plugins.projectmanager.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import com.st.microxplorer.plugins.projectmanager.util.OSValidator;

/**
 * Shows folders and the command line programmer executables (name containing "_CLI", ending in
 * "exe" on Windows), the only files the programmer path browser accepts.
 */
public class CommandLineExecFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || (f.getName().contains("_CLI") && (f.getName().endsWith("exe") || !OSValidator.isWindows()));
	}

	@Override
	public String getDescription() {
		return "Command line executable (*_CLI*.exe)";
	}
}
