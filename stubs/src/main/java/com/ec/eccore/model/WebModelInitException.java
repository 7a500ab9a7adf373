// Stand-in for the EC BPM platform: an EC screen model could not be initialised.
package com.ec.eccore.model;

public class WebModelInitException extends Exception {
  public WebModelInitException(String message, Throwable cause) { super(message, cause); }
}
