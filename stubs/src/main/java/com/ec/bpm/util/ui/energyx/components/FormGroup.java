// Stand-in for the EC BPM platform: a group of form fields.
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.ui.energyx.EcPresentationMeta;

import java.util.ArrayList;
import java.util.List;

public class FormGroup {
  private int id;
  private String name;
  private final EcPresentationMeta meta;
  private final List<FormField> fields = new ArrayList<>();
  private boolean autoLayout = true;

  public FormGroup(int id, String name, EcPresentationMeta meta) {
    this.id = id;
    this.name = name;
    this.meta = meta == null ? new EcPresentationMeta() : meta;
  }

  public String name() { return name; }
  public EcPresentationMeta meta() { return meta; }
  public List<FormField> fields() { return fields; }
  public boolean autoLayout() { return autoLayout; }

  public FormGroup withId(int id) { this.id = id; return this; }
  public FormGroup withName(String name) { this.name = name; return this; }
  public FormGroup withLabel(String label) { meta.setLabel(label); return this; }
  public FormGroup withRow(int row) { meta.setRow(row); return this; }
  public FormGroup withColumn(int column) { meta.setStartColumn(column); return this; }
  public void setAutoLayout(boolean autoLayout) { this.autoLayout = autoLayout; }

  public FormField addField(String name, String value) {
    FormField f = new FormField(name, value);
    fields.add(f);
    return f;
  }

  /** The field of that name, or a new detached field with the default value. */
  public FormField field(String name, String defaultValue) {
    for (FormField f : fields) if (f.name().equals(name)) return f;
    return new FormField(name, defaultValue);
  }
}
