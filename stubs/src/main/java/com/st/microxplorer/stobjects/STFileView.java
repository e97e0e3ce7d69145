// Stand-in for the host application's file chooser view: the look and feel's own names and icons.
package com.st.microxplorer.stobjects;

import javax.swing.filechooser.FileView;

public class STFileView extends FileView {
}
