// Stand-in for the EC BPM platform: controller of a screenlet that has nothing to show (an empty table).
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmptyTableViewController extends EcController<List<Object>> {
  public EmptyTableViewController(Request request) { super(request); }

  @Override public View<List<Object>> createView() { return new EmptyTableView(requestedViewRef()); }

  @Handles(LoadView.class)
  public List<Event> handle(LoadView command) {
    List<Object> model = new ArrayList<>();
    View<List<Object>> view = createView();
    view.pushData(model);
    return Arrays.asList(new ViewModelUpdated(requestedViewRef(), model), new ViewLoaded(view));
  }
}
