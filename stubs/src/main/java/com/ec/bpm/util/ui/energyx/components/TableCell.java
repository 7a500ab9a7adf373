// Stand-in for the EC BPM platform: a cell of a table row: column name, value, optional display text/url, meta.
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.ui.energyx.EcPresentationMeta;

public class TableCell {
  private final String column;
  private String value;
  private String text;
  private String url;
  private Boolean editable;
  private String verificationText;
  private final EcPresentationMeta meta = new EcPresentationMeta();

  public TableCell(String column, String value) { this(column, value, null); }

  public TableCell(String column, String value, String text) {
    this.column = column;
    this.value = value;
    this.text = text;
  }

  public String column() { return column; }
  public String value() { return value; }
  public void setValue(String value) { this.value = value; }
  /** Display text (popup text, link text) when it differs from the value. */
  public String text() { return text; }
  public void setText(String text) { this.text = text; }
  public TableCell withUrl(String url) { this.url = url; return this; }
  /** Editable flag of this cell; null means as its column. */
  public Boolean editable() { return editable; }
  public TableCell withEditable(boolean editable) { this.editable = editable; return this; }
  public String verificationText() { return verificationText; }
  public TableCell withVerificationText(String text) { this.verificationText = text; return this; }
  public EcPresentationMeta meta() { return meta; }
  public TableCell withMeta(EcPresentationMeta meta) { this.meta.merge(meta); return this; }

  @Override public String toString() {
    String s = value == null ? "" : value;
    if (text != null && !text.equals(s)) s = s.isEmpty() ? text : s + " \"" + text + "\"";
    return url == null ? s : s + " <" + url + ">";
  }
}
