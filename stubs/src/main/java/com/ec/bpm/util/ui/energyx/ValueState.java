// Stand-in for the EC BPM platform: the edit state of an EC value (object status in a document).
package com.ec.bpm.util.ui.energyx;

public enum ValueState {
  Normal("unchanged"), Modified("modified");

  private final String status;

  ValueState(String status) { this.status = status; }

  public String status() { return status; }
}
