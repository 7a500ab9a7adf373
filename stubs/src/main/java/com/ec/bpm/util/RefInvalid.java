// Stand-in for the EC BPM platform: thrown for a ref that cannot be used.
package com.ec.bpm.util;

import com.ec.bpm.BpmException;
import com.ec.bpm.Ref;

public class RefInvalid extends BpmException {
  private final Ref ref;

  public RefInvalid(String message, Ref ref) {
    super(message);
    this.ref = ref;
  }

}
