// Stand-in for the EC BPM platform: thrown by operations that are not implemented.
package com.ec.bpm.util.exceptions;

import com.ec.bpm.BpmException;

public class NotImplementedException extends BpmException {
  public NotImplementedException() { super("Not implemented"); }
}
