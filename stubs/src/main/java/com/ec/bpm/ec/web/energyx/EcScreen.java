// Stand-in for the EC BPM platform: an EC screen made of screenlets (views, navigators, tabs, buttons).
package com.ec.bpm.ec.web.energyx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class EcScreen {
  private final EcScreenRef self;

  protected EcScreen(EcScreenRef self) { this.self = self; }

  public EcScreenRef ref() { return self; }

  protected abstract Collection<ScreenletInfo> getScreenlets();

  /** The screenlets in declaration order (parents come before their children). */
  public List<ScreenletInfo> screenlets() { return new ArrayList<>(getScreenlets()); }

  public EcViewRef viewRef(String screenlet) { return new EcViewRef(self, screenlet); }
}
