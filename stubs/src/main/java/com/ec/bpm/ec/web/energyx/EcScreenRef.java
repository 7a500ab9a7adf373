// Stand-in for the EC BPM platform: ref of a registered EC screen (its path).
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.Ref;

public class EcScreenRef extends Ref {
  public static final String TypeId = "ec_screen";

  public EcScreenRef(String path) {
    super(TypeId, new Object[]{path}, null);
  }

  public String path() { return id().getString(0); }

  /** The id under which EC opens the screen (its path; arguments may follow after '?'). */
  public String toEcViewId() { return path(); }
}
