// Stand-in for the EC BPM platform: a form view: a model fills the form (fillForm) and the edited form gives a model (fromForm).
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.commands.SaveTableViewModel;
import com.ec.bpm.util.ui.energyx.components.Form;

import java.util.Collections;
import java.util.List;

public abstract class FormViewBase<T> implements View<T> {
  private final EcViewRef ref;
  private final Form form = new Form();

  /** Builds the fields at once: initComponents() runs in this constructor. */
  protected FormViewBase(EcViewRef ref) {
    this.ref = ref;
    initComponents();
  }

  protected FormViewBase(EcViewRef ref, T model) {
    this(ref);
    pushData(model);
  }

  public EcViewRef ref() { return ref; }

  public Form form() { return form; }

  protected void initComponents() {}

  protected abstract T fromForm();

  protected abstract void fillForm(T item);

  @Override
  public void pushData(T data) {
    if (data != null) fillForm(data);
  }

  /** The model the form stands for, as the client sends it back. */
  public T modelOf() { return fromForm(); }

  /** A form is saved as its one updated model. */
  public SaveTableViewModel toSaveCommand() { return new SaveTableViewModel(ref, Collections.singletonList(fromForm()), List.of(), List.of()); }

  @Override public String toString() { return form.toText(); }
}
