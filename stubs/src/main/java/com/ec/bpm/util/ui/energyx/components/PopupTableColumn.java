// Stand-in for the EC BPM platform: a column whose value is picked in a popup; cells hold value and popup text.
package com.ec.bpm.util.ui.energyx.components;

public class PopupTableColumn extends TableColumn {
  public PopupTableColumn(String name, String label) { super(name, label); }

  public PopupTableColumn withPopupUrl(String url) { meta().setPopupUrl(url); return this; }
  public PopupTableColumn withPopupWidth(int width) { meta().setPopupWidth(width); return this; }
  public PopupTableColumn withPopupHeight(int height) { meta().setPopupHeight(height); return this; }
  public PopupTableColumn withPopupCacheEnabled(boolean enabled) { meta().setPopupCache(enabled); return this; }
  public PopupTableColumn withPopupReturnColumn(String column) { meta().setPopupReturnColumn(column); return this; }
  public PopupTableColumn withPopupReturnColumn(int column) { return withPopupReturnColumn(String.valueOf(column)); }

  /** Replaces the popup dependencies (see PopupDependencyBuilder). */
  public PopupTableColumn withPopupDependency(String... dependencies) {
    meta().setPopupDependency(PopupDependencyBuilder.join(dependencies));
    return this;
  }

  public PopupTableColumn appendPopupDependency(String dependency) {
    String d = meta().get("popupdependency");
    return withPopupDependency(d == null || d.isEmpty() ? new String[] {dependency} : new String[] {d, dependency});
  }

  /** Name of the hidden field holding the popup text. */
  public String popupFieldName() { return name() + "_POPUP"; }

  public TableCell createCell(String value, String popupText) { return new TableCell(name(), value, popupText); }

  public String getCellText(TableCell cell) { return cell == null ? null : cell.text(); }
}
