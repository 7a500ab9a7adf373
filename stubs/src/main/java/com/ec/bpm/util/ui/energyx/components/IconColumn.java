// Stand-in for the EC BPM platform: a read-only column showing an icon by path.
package com.ec.bpm.util.ui.energyx.components;

public class IconColumn extends TableColumn {
  public IconColumn(String name) {
    super(name, "");
    withEditable(false);
  }
}
