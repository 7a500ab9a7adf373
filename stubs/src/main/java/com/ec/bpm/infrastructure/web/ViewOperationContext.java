// Stand-in for the EC BPM platform: what an operation acts on (the view and the selected/changed model).
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.Ref;

public class ViewOperationContext {
  private final Ref view;
  private final Object viewModel;

  public ViewOperationContext(Ref view, Object viewModel) {
    this.view = view;
    this.viewModel = viewModel;
  }

  public Ref view() { return view; }
  public Object viewModel() { return viewModel; }
}
