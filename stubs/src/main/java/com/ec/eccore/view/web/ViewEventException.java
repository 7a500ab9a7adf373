// Stand-in for the EC BPM platform: a screen model failed to render its view.
package com.ec.eccore.view.web;

public class ViewEventException extends Exception {
  public ViewEventException(String message, Throwable cause) { super(message, cause); }
}
