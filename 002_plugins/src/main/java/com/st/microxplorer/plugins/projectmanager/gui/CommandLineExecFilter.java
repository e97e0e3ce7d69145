package com.st.microxplorer.plugins.projectmanager.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the command line programmer executables (name containing "_CLI", ending in
 * "exe"), the only files the programmer path browser accepts.
 */
public class CommandLineExecFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || (f.getName().contains("_CLI") && f.getName().endsWith("exe"));
	}

	@Override
	public String getDescription() {
		return "Command line executable (*_CLI*.exe)";
	}
}
