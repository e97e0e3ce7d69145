// Stand-in for the host application's code generator: a sub-component (Csub/Cvariant) of a pack component.
package com.st.microxplorer.codegenerator;

public class SubComponent {
    private final String cSub;
    private final String cVariant;

    public SubComponent(String cSub, String cVariant) {
        this.cSub = cSub;
        this.cVariant = cVariant;
    }

    public String getcSub() {
        return cSub;
    }

    public String getcVariant() {
        return cVariant;
    }
}
