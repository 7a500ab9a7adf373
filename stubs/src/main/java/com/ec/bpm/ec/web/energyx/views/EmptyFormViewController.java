// Stand-in for the EC BPM platform: controller of a screenlet that has nothing to show but an optional message (a form).
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.ui.energyx.components.FormField;

import java.util.Arrays;
import java.util.List;

public class EmptyFormViewController extends EcController<String> {
  private final String message;

  public EmptyFormViewController(Request request) { this(request, ""); }

  public EmptyFormViewController(Request request, String message) {
    super(request);
    this.message = message == null ? "" : message;
  }

  @Override public View<String> createView() { return new MessageView(requestedViewRef()); }

  @Handles(LoadView.class)
  public List<Event> handle(LoadView command) {
    View<String> view = createView();
    view.pushData(message);
    return Arrays.asList(new ViewModelUpdated(requestedViewRef(), message), new ViewLoaded(view));
  }

  /** A form with one read-only message field, hidden when the message is empty. */
  static class MessageView extends FormViewBase<String> {
    private FormField field;

    MessageView(EcViewRef ref) { super(ref); }

    @Override protected void initComponents() { field = form().addGroup("").addField("message", "").setEditable(false); }

    @Override protected String fromForm() { return field.value(); }

    @Override protected void fillForm(String item) { field.setValue(item).setVisible(!item.isEmpty()); }
  }
}
