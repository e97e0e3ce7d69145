// Stand-in for the host application's MCU database entry.
package com.st.microxplorer.mcufinder.db;

/**
 * Holds an MCU entry; its CPN starts as the reference name until setCPN replaces it.
 */
public class McuInfo {
    private final String family;
    private final String subFamily;
    private final String packageName;
    private String refName;
    private String cpn;

    public McuInfo(String family, String subFamily, String refName, String packageName) {
        this.family = family;
        this.subFamily = subFamily;
        this.refName = refName;
        this.packageName = packageName;
        this.cpn = refName;
    }

    public String getRefName() {
        return refName;
    }

    public void setRefName(String refName) {
        this.refName = refName;
    }

    public String getCPN() {
        return cpn;
    }

    public void setCPN(String cpn) {
        this.cpn = cpn;
    }

    @Override
    public String toString() {
        return cpn + " (" + family + (subFamily.isEmpty() ? "" : " " + subFamily) + ", " + packageName + ")";
    }
}
