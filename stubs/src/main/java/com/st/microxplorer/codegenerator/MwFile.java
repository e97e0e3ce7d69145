// Stand-in for the host application's code generator: one file of a middleware BSP component (none without an MCU database).
package com.st.microxplorer.codegenerator;

public interface MwFile {
    String getCategory();

    String getFullName();
}
