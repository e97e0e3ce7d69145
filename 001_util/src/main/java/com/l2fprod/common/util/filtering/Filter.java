/*
 * Predicate over arbitrary objects; accept reports whether a value passes.
 */
package com.l2fprod.common.util.filtering;

public interface Filter {

  public boolean accept(Object value);

}
