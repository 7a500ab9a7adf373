// Stand-in for the EC BPM platform: a business action failed while executing.
package com.ec.eccore.controller.ejb;

public class BusinessActionExecuteException extends Exception {
  public BusinessActionExecuteException(String message, Throwable cause) { super(message, cause); }
}
