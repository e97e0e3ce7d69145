// Stand-in for the host application's code generator: one project (context) of a multi-project structure and whether it is generated.
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;
import java.util.HashMap;
import java.util.Map;

public class ProjectStructure {
    /** The latest structure created for each context short name (read by CodeGenerator.isActiveProject). */
    static final Map<String, ProjectStructure> BY_CONTEXT = new HashMap<>();

    private final String contextName;
    private final String projectName;
    private final boolean secure;
    private boolean active;

    public ProjectStructure(Context context, boolean active) {
        this(context, context.getName(), active);
    }

    public ProjectStructure(Context context, String projectName, Boolean active) {
        this.contextName = context.getShortName();
        this.projectName = projectName;
        this.secure = context.isSecure();
        setActive(active);
        BY_CONTEXT.put(contextName, this);
    }

    public String getContextName() {
        return contextName;
    }

    public String getProjectName() {
        return projectName;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isActive() {
        return active;
    }

    /** Also sets or clears the project's semaphore, from which the plug-in reads the structure: S_PRO_SECURE_PROJECT or
     *  S_PRO_NON_SECURE_PROJECT with TrustZone, else S_PRO_<CONTEXT>_PROJECT (e.g. S_PRO_BOOT_PROJECT). */
    public void setActive(boolean active) {
        this.active = active;
        LogicalParser parser = MxSystem.getMxMcu().getParser();
        String name = "S_PRO_" + (MxSystem.getMxMcu().getTrustZoneEnable() ? (secure ? "SECURE" : "NON_SECURE") : contextName.toUpperCase()) + "_PROJECT";
        if (active) {
            parser.addSemaphore(name, new SemaphoreTrue(name));
        } else {
            parser.removeSemaphore(name);
        }
    }
}
