// Stand-in for the EC BPM platform: a save that the controller refuses.
package com.ec.bpm.infrastructure.web;

public class ModelChangeNotAllowed extends ViewException {
  public ModelChangeNotAllowed(String message, String hint) { super(message, hint); }
}
