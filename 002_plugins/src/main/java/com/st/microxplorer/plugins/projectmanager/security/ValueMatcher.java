/*
 * Single-method predicate that decides whether a value satisfies a matcher's rule.
 */
package com.st.microxplorer.plugins.projectmanager.security;

public interface ValueMatcher {
	
    boolean matches(Object value);
    
}
