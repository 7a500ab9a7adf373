// Stand-in for the EC BPM platform: a download content could not be produced.
package com.ec.eccore.util.download;

public class DownloadContentException extends Exception {
  public DownloadContentException(String message, Throwable cause) { super(message, cause); }
}
