// Stand-in for the EC BPM platform: the ref of things that have no identity.
package com.ec.bpm.util;

import com.ec.bpm.Ref;

public class EmptyRef extends Ref {
  private static final EmptyRef Instance = new EmptyRef();

  private EmptyRef() { super("empty", new Object[0], null); }

  public static EmptyRef instance() { return Instance; }
}
