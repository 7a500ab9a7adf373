// Stand-in for the EC BPM platform: EC presentation attributes (lower-case EC names) with chainable setters.
package com.ec.bpm.util.ui.energyx;

import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Element;

@SuppressWarnings("unchecked")
public abstract class PresentationAttributes<S extends PresentationAttributes<S>> {
  private final Map<String, String> attributes = new LinkedHashMap<>();

  public S set(String name, Object value) {
    if (value == null) attributes.remove(name); else attributes.put(name, String.valueOf(value));
    return (S) this;
  }

  public String get(String name) { return attributes.get(name); }

  public Map<String, String> attributes() { return attributes; }

  public S merge(Map<String, String> values) {
    if (values != null) values.forEach(this::set);
    return (S) this;
  }

  public S merge(PresentationAttributes<?> other) { return merge(other.attributes()); }

  public S setName(String v) { return set("name", v); }
  public S setLabel(String v) { return set("viewlabel", v); }
  public S setWidth(int v) { return set("viewwidth", v); }
  public S setLabelWidth(int v) { return set("labelwidth", v); }
  public S setEditable(boolean v) { return set("editable", v); }
  public S setMandatory(boolean v) { return set("datarequired", v); }
  public S setVisible(boolean v) { return set("viewhidden", !v); }
  public S setViewHidden(boolean v) { return set("viewhidden", v); }
  public S setIsLabelVisible(boolean v) { return set("labelvisible", v); }
  public S setAutoWrap(boolean v) { return set("autowrap", v); }
  public S setRow(int v) { return set("viewrow", v); }
  public S setRowSpan(int v) { return set("viewrowspan", v); }
  public S setStartColumn(int v) { return set("viewcolumn", v); }
  public S setViewType(ViewType v) { return set("viewtype", v == null ? null : v.getName()); }
  public S setDataType(String v) { return set("datatype", v); }
  public S setViewFormatMask(String v) { return set("viewformatmask", v); }
  public S setTextAreaRows(int v) { return set("textarearows", v); }
  public S setTextAreaColumns(int v) { return set("textareacolumns", v); }
  public S setVerificationText(String v) { return set("verificationtext", v); }
  public S setPopupUrl(String v) { return set("popupurl", v); }
  public S setPopupWidth(int v) { return set("popupwidth", v); }
  public S setPopupHeight(int v) { return set("popupheight", v); }
  public S setPopupCache(boolean v) { return set("popupcache", v); }
  public S setPopupReturnColumn(String v) { return set("popupreturncolumn", v); }
  public S setPopupDependency(String v) { return set("popupdependency", v); }

  public String label() { return get("viewlabel"); }
  public boolean isVisible() { return !"true".equals(get("viewhidden")); }
  public boolean isEditable() { return "true".equals(get("editable")); }
  public int getRow(int def) { String r = get("viewrow"); return r == null ? def : Integer.parseInt(r); }

  /** Writes the attributes onto an element of an EC document. */
  public void apply(Element e) { attributes.forEach(e::addAttribute); }

  @Override public String toString() { return attributes.toString(); }
}
