// Stand-in for the EC BPM platform: a report could not be found, generated or sent.
package com.ec.frmw.report.screens.exception;

public class ReportException extends Exception {
  public ReportException(String message) { super(message); }

  public ReportException(String message, Throwable cause) { super(message, cause); }
}
