// Stand-in for the EC BPM platform: a form field: name, value, popup text, state and presentation attributes.
package com.ec.bpm.util.ui.energyx.components;

import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.PresentationAttributes;
import com.ec.bpm.util.ui.energyx.ValueState;

public class FormField extends PresentationAttributes<FormField> {
  private final String name;
  private String value;
  private String popupText;
  private ValueState state = ValueState.Normal;
  public EcPresentationMeta additionalMeta;

  public FormField(String name, String value) { this(name, value, new EcPresentationMeta()); }

  public FormField(String name, String value, EcPresentationMeta additionalMeta) {
    this.name = name;
    this.value = value;
    this.additionalMeta = additionalMeta == null ? new EcPresentationMeta() : additionalMeta;
    setName(name);
  }

  public String name() { return name; }
  public String value() { return value; }
  public FormField setValue(String value) { this.value = value; return this; }
  public String popupText() { return popupText; }
  public FormField setPopupText(String popupText) { this.popupText = popupText; return this; }
  public ValueState state() { return state; }
  public FormField withState(ValueState state) { this.state = state; return this; }
  public FormField setAdditionalMeta(EcPresentationMeta meta) { this.additionalMeta = meta == null ? new EcPresentationMeta() : meta; return this; }

  @Override public boolean isVisible() { return super.isVisible() && !"true".equals(additionalMeta.get("viewhidden")); }

  @Override public String toString() {
    String v = value == null ? "" : value;
    return name + " = " + (popupText == null || popupText.isEmpty() || popupText.equals(v) ? v : v + " \"" + popupText + "\"");
  }
}
