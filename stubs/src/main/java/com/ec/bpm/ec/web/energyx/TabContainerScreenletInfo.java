// Stand-in for the EC BPM platform: layout-only screenlet holding tabs.
package com.ec.bpm.ec.web.energyx;

public class TabContainerScreenletInfo extends ScreenletInfo {
  public TabContainerScreenletInfo(String name) { super(name, null); }
  public TabContainerScreenletInfo(String name, String parent) { super(name, parent); }
}
