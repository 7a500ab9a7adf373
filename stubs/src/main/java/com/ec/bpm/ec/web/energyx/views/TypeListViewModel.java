// Stand-in for the EC BPM platform: one registered type offered in a type list.
package com.ec.bpm.ec.web.energyx.views;

public class TypeListViewModel {
  private final Class<?> type;

  public TypeListViewModel(Class<?> type) { this.type = type; }

  public Class<?> type() { return type; }

  @Override public String toString() { return type == null ? "" : type.getName(); }
}
