// Stand-in for the EC BPM platform: a document transformer failed.
package com.ec.eccore.util.transform;

public class TransformerException extends Exception {
  public TransformerException(String message, Throwable cause) { super(message, cause); }
}
