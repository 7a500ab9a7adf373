// Stand-in for the EC BPM platform: a read-only column of links (text and url).
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.ui.energyx.ViewType;

public class LinkColumn extends TableColumn {
  public LinkColumn(String name, String label) {
    super(name, label);
    withEditable(false);
    meta().setViewType(ViewType.Link);
  }

  public TableCell createCell(String text, String url) { return createCell(text).withUrl(url); }
}
