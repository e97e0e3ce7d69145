// Stand-in for the host application's code generator: a define name with its value.
package com.st.microxplorer.codegenerator;

public class Variable {
    private final String name;
    private final String value;

    public Variable(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
