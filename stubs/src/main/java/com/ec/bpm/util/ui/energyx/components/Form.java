// Stand-in for the EC BPM platform: a form component: groups of fields; prints as name = value lines or renders an EC document.
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.ui.energyx.ValueState;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Form {
  private final String objectClassName;
  private final ValueState state;
  private final List<FormGroup> groups = new ArrayList<>();

  public Form() { this("FORM", ValueState.Normal); }

  public Form(String objectClassName, ValueState state) {
    this.objectClassName = objectClassName;
    this.state = state;
  }

  public List<FormGroup> groups() { return groups; }

  public FormGroup addGroup(String name) {
    FormGroup g = new FormGroup(groups.size() + 1, name, null);
    groups.add(g);
    return g;
  }

  /** The first field of that name in any group, or null. */
  public FormField field(String name) {
    for (FormGroup g : groups) for (FormField f : g.fields()) if (f.name().equals(name)) return f;
    return null;
  }

  /** Sets the value (and popup text if given) of a field, as the user does: not read-only ones. */
  public void edit(String name, String value, String popupText) {
    FormField f = field(name);
    if (f == null) throw new IllegalArgumentException("No field '" + name + "'");
    if ("false".equals(f.get("editable"))) throw new IllegalArgumentException("Field '" + name + "' is read-only");
    f.setValue(value);
    if (popupText != null) f.setPopupText(popupText);
  }

  /** Numbers the rows of fields without one in auto-layout groups. */
  public void beforeRendering() {
    for (FormGroup g : groups) {
      int row = 1;
      for (FormField f : g.fields()) if (g.autoLayout() && f.get("viewrow") == null) f.setRow(row++);
    }
  }

  /** <data><class name><property name .../></class><object name status><property name datavalue .../></object></data>. */
  public Document renderDocument() {
    Document doc = DocumentHelper.createDocument();
    Element data = doc.addElement("data");
    Element cls = data.addElement("class").addAttribute("name", objectClassName);
    boolean modified = false;
    for (FormGroup g : groups) for (FormField f : g.fields()) modified |= f.state() == ValueState.Modified;
    Element obj = data.addElement("object").addAttribute("name", objectClassName)
        .addAttribute("status", (modified ? ValueState.Modified : state).status());
    for (FormGroup g : groups) {
      for (FormField f : g.fields()) {
        Element meta = cls.addElement("property");
        f.additionalMeta.apply(meta);
        f.apply(meta);
        if (g.name() != null) meta.addAttribute("group", g.name());
        Element p = obj.addElement("property").addAttribute("name", f.name()).addAttribute("datavalue", f.value() == null ? "" : f.value());
        if (f.popupText() != null) p.addAttribute("popuptext", f.popupText());
      }
    }
    return doc;
  }

  /** The visible fields as name = value lines, under their group labels. */
  public String toText() {
    StringBuilder sb = new StringBuilder();
    for (FormGroup g : groups) {
      String label = g.meta().label() != null ? g.meta().label() : g.name();
      if (label != null && !label.isEmpty()) sb.append("[").append(label).append("]\n");
      for (FormField f : g.fields()) if (f.isVisible()) sb.append("  ").append(f).append('\n');
    }
    if (groups.isEmpty()) sb.append("(empty form)\n");
    return sb.toString();
  }
}
