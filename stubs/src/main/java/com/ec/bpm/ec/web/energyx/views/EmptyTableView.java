// Stand-in for the EC BPM platform: a table view without columns or rows.
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.util.ui.energyx.components.TableRow;

public class EmptyTableView extends TableViewBase<Object> {
  public EmptyTableView(EcViewRef ref) { super(ref); }

  @Override protected Object fromRow(TableRow row) { return null; }

  @Override protected TableRow toRow(Object item) { return new TableRow(); }
}
