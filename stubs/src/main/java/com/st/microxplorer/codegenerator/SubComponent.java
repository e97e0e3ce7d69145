// Stand-in for the host application's code generator: a sub-component (Csub/Cvariant) of a pack component (none without an MCU database).
package com.st.microxplorer.codegenerator;

public interface SubComponent {
    String getcSub();

    String getcVariant();
}
