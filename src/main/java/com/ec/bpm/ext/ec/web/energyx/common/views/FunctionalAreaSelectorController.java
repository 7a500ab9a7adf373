/*
 * Controls a functional area selector view, keeping the last model carried by a ViewModelUpdated
 * event and reusing it when the view is loaded again.
 */
package com.ec.bpm.ext.ec.web.energyx.common.views;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.UpdateViewModel;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FunctionalAreaSelectorController extends EcController {

  /**
   * Null until accept has received a ViewModelUpdated event.
   */
  private FunctionalAreaSelectorModel viewModel;

  public FunctionalAreaSelectorController(Request request) {
    super(request);
  }
  
  @Override
  public void init(ViewScope scope) {
    super.init(scope);
  }

  @Override
  public View createView() {
    return new FunctionalAreaSelector((EcViewRef) request().viewRef());
  }

  @Handles(LoadView.class)
  public List<Event> handle(LoadView event) {
    FunctionalAreaSelectorModel model;
    // A reload starts from a clone of the cached model, while the first load uses a model built
    // with both arguments null.
    if (viewModel != null) {
      model = viewModel.clone();
    }
    else {
      model = new FunctionalAreaSelectorModel(null, null);
    }

    View view = createView();
    view.pushData(model);
    // The model is both pushed into the new view and announced, so listeners see the same state
    // the view shows.
    return Arrays.asList(
            new ViewModelUpdated(request().viewRef(), model),
            new ViewLoaded(view)
    );
  }
  
  @Handles(UpdateViewModel.class)
  public List<Event> handle(UpdateViewModel event) {
    // Passes the incoming model on unchanged and does not touch the cached field itself.
    return Arrays.asList(new ViewModelUpdated(request().viewRef(), event.getModel()));
  }
  
  @Accepts(ViewModelUpdated.class)
  public List<Event> accept(ViewModelUpdated event) {
    viewModel = (FunctionalAreaSelectorModel) event.getModel();
    return Collections.emptyList();
  }
}
