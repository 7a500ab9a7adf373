// Stand-in for the EC BPM platform: a filter matching values equal (as text) to the given one.
package com.ec.bpm.util.model;

import java.util.Objects;

public class GeneralData implements IFilter {
  private final Object value;

  public GeneralData(Object value) { this.value = value; }


  @Override public boolean matches(Object v) {
    return Objects.equals(value, v) || value != null && v != null && value.toString().equals(v.toString());
  }
}
