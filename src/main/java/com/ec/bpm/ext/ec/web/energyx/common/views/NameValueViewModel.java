package com.ec.bpm.ext.ec.web.energyx.common.views;

import java.util.Objects;

/** A name/value row of the attribute and parameter lists. */
public class NameValueViewModel {

  private final String name;
  private final String value;

  public NameValueViewModel(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String name() {
    return name;
  }

  public String value() {
    return value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NameValueViewModel that = (NameValueViewModel) o;
    return Objects.equals(name, that.name) && Objects.equals(value, that.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, value);
  }

  @Override
  public String toString() {
    return name + "=" + value;
  }
}
