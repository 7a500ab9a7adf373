/*
 * An immutable name/value pair with two kinds of accessor, record-style name()/value() and
 * bean-style getName()/getValue(), which return the same fields so either convention can read it.
 */
package com.ec.bpm.ext.ec.web.energyx.common.views;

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
}
