// Stand-in for the EC BPM platform: a business action could not be created or initialised.
package com.ec.eccore.controller.ejb;

public class UnableToMakeBusinessAction extends Exception {
  public UnableToMakeBusinessAction(String message) { super(message); }

  public UnableToMakeBusinessAction(String message, Throwable cause) { super(message, cause); }
}
