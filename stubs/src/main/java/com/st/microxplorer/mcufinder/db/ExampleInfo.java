// Stand-in for the host application's example database entry (the new-project selector offers no examples here).
package com.st.microxplorer.mcufinder.db;

public interface ExampleInfo {
    String getName();

    String getIocFilename();
}
