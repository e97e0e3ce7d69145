/*
 * Checked exception that only wraps the throwable behind a failed load.
 */
package com.l2fprod.common.util;

public class LoadFailureException extends Exception {

  public LoadFailureException(Throwable cause) {
    super(cause);
  }

}
