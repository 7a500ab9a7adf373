// Stand-in for the EC BPM platform: layout-only tab of a tab container.
package com.ec.bpm.ec.web.energyx;

public class TabScreenletInfo extends ScreenletInfo {
  public TabScreenletInfo(String name, String container) { super(name, container); }
}
