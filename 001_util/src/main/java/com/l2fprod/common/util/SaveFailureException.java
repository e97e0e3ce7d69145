/*
 * Checked exception that only wraps the throwable behind a failed save.
 */
package com.l2fprod.common.util;

public class SaveFailureException extends Exception {

  public SaveFailureException(Throwable cause) {
    super(cause);
  }

}
