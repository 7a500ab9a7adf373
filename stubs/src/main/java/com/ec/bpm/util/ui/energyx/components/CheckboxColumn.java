// Stand-in for the EC BPM platform: a column of check boxes ("true"/"false").
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.ui.energyx.ViewType;

public class CheckboxColumn extends TableColumn {
  public CheckboxColumn(String name, String label) {
    super(name, label);
    meta().setViewType(ViewType.CheckBox);
  }

  public TableCell createCell(boolean value) { return createCell(Boolean.toString(value)); }
}
