// Stand-in for the EC BPM platform: ref of one screenlet (view) of an EC screen.
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.Ref;

public class EcViewRef extends Ref {
  public static final String TypeId = "ec_view";

  public EcViewRef(EcScreenRef screen, String screenlet) {
    super(TypeId, new Object[]{screen.path(), screenlet}, null);
  }

  public EcScreenRef screen() { return new EcScreenRef(id().getString(0)); }
  public String screenlet() { return id().getString(1); }
}
