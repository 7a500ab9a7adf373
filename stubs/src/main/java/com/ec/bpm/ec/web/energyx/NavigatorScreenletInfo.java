// Stand-in for the EC BPM platform: a navigator (filter form) screenlet; its controller lives as long as the screen.
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.infrastructure.web.Controller;

public class NavigatorScreenletInfo extends ViewScreenletInfo {
  private NavigatorScreenletInfo(String name, String parent, Class<? extends Controller> controller) {
    super(name, parent, byClass(controller), null);
  }

  public static NavigatorScreenletInfo of(String name, Class<? extends Controller> controller) {
    return new NavigatorScreenletInfo(name, null, controller);
  }

  public static NavigatorScreenletInfo of(String name, String parent, Class<? extends Controller> controller) {
    return new NavigatorScreenletInfo(name, parent, controller);
  }
}
