// Stand-in for the EC BPM platform: the platform's base runtime exception.
package com.ec.bpm;

public class BpmException extends RuntimeException {
  public BpmException() {}
  public BpmException(String message) { super(message); }
  public BpmException(String message, Throwable cause) { super(message, cause); }
}
