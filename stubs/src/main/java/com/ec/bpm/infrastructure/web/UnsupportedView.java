// Stand-in for the EC BPM platform: a view of an unexpected type.
package com.ec.bpm.infrastructure.web;

public class UnsupportedView extends ViewException {
  public UnsupportedView(View<?> view, String message) { super(message, view == null ? null : view.getClass().getName()); }
}
