// Stand-in for the host application's code generator: a pack component (Cclass/Cgroup) with its files (none without an MCU database).
package com.st.microxplorer.codegenerator;

import java.util.List;

public interface RefComponent {
    String getcClass();

    String getCgroup();

    List<SubComponent> getSubComponents();

    /** The component's files (relative to the firmware), each prefixed with the given path. */
    List<String> getFilesList(String fwRelativePath);
}
