// Stand-in for the host application's code generator: a pack component (Cclass/Cgroup) with its files.
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

public class RefComponent {
    private final String cClass;
    private final String cGroup;
    private final List<String> files;
    private final List<SubComponent> subComponents;

    public RefComponent(String cClass, String cGroup, List<String> files, List<SubComponent> subComponents) {
        this.cClass = cClass;
        this.cGroup = cGroup;
        this.files = files;
        this.subComponents = subComponents;
    }

    public String getcClass() {
        return cClass;
    }

    public String getCgroup() {
        return cGroup;
    }

    public List<SubComponent> getSubComponents() {
        return subComponents;
    }

    /** The component's files (relative to the firmware), each prefixed with the given path. */
    public List<String> getFilesList(String fwRelativePath) {
        List<String> list = new ArrayList<>();
        for (String f : files) {
            list.add(fwRelativePath + f);
        }
        return list;
    }
}
