// Stand-in for the EC BPM platform: base of EC view controllers (view creation, contextual operations, EC helpers).
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.infrastructure.web.Controller;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewOperation;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Supplier;

public abstract class EcController<T> extends Controller {
  /** The extension's texts (bundle "Labels"), shared by all EC controllers. */
  protected static final ResourceBundle Labels = ResourceBundle.getBundle("Labels");

  protected EcController(Request request) { super(request); }

  public abstract View<T> createView();

  /** The operations (buttons) of a group offered for the current model (rows of a table, model of a form); none by default. */
  protected List<ViewOperation> getContextualActions(String group, T context) { return Collections.emptyList(); }

  /** getContextualActions for the web client, which holds the model untyped. */
  @SuppressWarnings("unchecked")
  public List<ViewOperation> contextualActions(String group, Object model) { return getContextualActions(group, (T) model); }

  public EcViewRef requestedViewRef() { return (EcViewRef) request().viewRef(); }

  /** The EC view id of the screen this controller's view belongs to. */
  protected String ecViewId() { return requestedViewRef().screen().toEcViewId(); }

  protected <R> Supplier<ResourceProvider<R>> supply(Class<R> type) { return scope().resourceProviders().supplyAny(type); }

  protected ZoneId clientTimeZone() {
    return (ZoneId) request().getClient().meta().get("time_zone").orElse(ZoneId.systemDefault());
  }

  /** The date as local date-time of the client's time zone; null stays null. */
  protected LocalDateTime toLocal(Date date) {
    return date == null ? null : LocalDateTime.ofInstant(date.toInstant(), clientTimeZone());
  }
}
