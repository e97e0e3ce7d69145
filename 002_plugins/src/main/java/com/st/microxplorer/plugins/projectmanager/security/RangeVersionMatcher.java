/*
 * Accepts a version string when it lies between two VersionDescriptor bounds, under the
 * major-version rule in matches.
 */
package com.st.microxplorer.plugins.projectmanager.security;

import com.st.components.util.VersionDescriptor;

public class RangeVersionMatcher implements ValueMatcher {
	
    private final VersionDescriptor requiredVersionStart;
    private final VersionDescriptor requiredVersionEnd;
    
    public RangeVersionMatcher(String rangeStart, String rangeEnd) {
        this.requiredVersionStart = new VersionDescriptor(rangeStart);
        this.requiredVersionEnd = new VersionDescriptor(rangeEnd);
    }
    @Override
    public boolean matches(Object value) {

        // Non-string values never match. A version below the start fails. Otherwise it must equal
        // the start or share its major part, and must not exceed the end. For example, range 1.2.0
        // to 1.9.9 accepts 1.5.0 but rejects 2.0.0 on the major test.
        if (value instanceof String) {
            VersionDescriptor otherVersion = new VersionDescriptor((String) value);

            int cmpStart = this.requiredVersionStart.compareTo(otherVersion);
            if (cmpStart > 0) {
                return false;
            }
            else if (cmpStart == 0 || this.requiredVersionStart.major.equals(otherVersion.major)) {
                return this.requiredVersionEnd.compareTo(otherVersion) >=0;
            }
        }
        return false;
    }
}
