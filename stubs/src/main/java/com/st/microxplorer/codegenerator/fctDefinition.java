// Stand-in for the host application's code generator: one MX_xxx_Init function of the generated code.
package com.st.microxplorer.codegenerator;

public class fctDefinition implements Cloneable {
    private int rank;
    private final String ipName;
    private final String ipgenericName;
    private final String functionName;
    public Boolean isNotGenerated;
    private String driver;
    private final String core;
    private boolean genCode = true;
    private Boolean isStatic = Boolean.FALSE;
    private String ipType = "peripheral";

    public fctDefinition(int rank, String ipName, String ipgenericName, String functionName,
            boolean isNotGenerated, String driver, String core) {
        this.rank = rank;
        this.ipName = ipName;
        this.ipgenericName = ipgenericName;
        this.functionName = functionName;
        this.isNotGenerated = isNotGenerated;
        this.driver = driver;
        this.core = core;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getIpName() {
        return ipName;
    }

    public String getIpgenericName() {
        return ipgenericName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public Boolean getIsNotGenerated() {
        return isNotGenerated;
    }

    public void setIsNotGenerated(Boolean isNotGenerated) {
        this.isNotGenerated = isNotGenerated;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getCore() {
        return core;
    }

    public boolean getGenCode() {
        return genCode;
    }

    public void setGenCode(Boolean genCode) {
        this.genCode = genCode;
    }

    public Boolean IsStatic() {
        return isStatic;
    }

    public void setIsStatic(Boolean isStatic) {
        this.isStatic = isStatic;
    }

    public String getIpType() {
        return ipType;
    }

    public void setIpType(String ipType) {
        this.ipType = ipType;
    }

    /** "ENABLE" when register callbacks are enabled for this function's IP, else "DISABLE". */
    public String getRegCallBack() {
        return CodeGenerator.getRegCallBackList().getOrDefault(ipgenericName, "DISABLE");
    }
}
