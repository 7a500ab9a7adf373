/*
 * Drives the navigator view through events and remembers the last model it was given. Every
 * ViewModelUpdated accepted here replaces the stored model. LoadView builds a fresh view from that
 * stored model, or from an empty one, and defaults a missing daytime to the current time.
 * UpdateViewModel just re-emits its model as a ViewModelUpdated.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.UpdateViewModel;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.Dates;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MonitorViewerNavigatorViewController extends EcController {

    /**
     * Null until the first ViewModelUpdated is accepted, so the first LoadView starts from an
     * empty model.
     */
    private MonitorViewerNavigatorViewModel viewModel;

    public MonitorViewerNavigatorViewController(Request request) {
        super(request);
    }

    @Override
    public View createView() {
        return new MonitorViewerNavigatorView((EcViewRef) request().viewRef());
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView event) {
        MonitorViewerNavigatorViewModel model;
        if (this.viewModel != null) {
            model = this.viewModel.clone();
        } else {
            model = new MonitorViewerNavigatorViewModel();
        }
        // Covers both a new model and a stored one whose daytime failed to parse in the view's
        // fromForm.
        if (model.getDaytime() == null) {
            model.setDaytime(Dates.now());
        }
        View view = this.createView();
        view.pushData(model);
        // The defaulted model is announced alongside the loaded view, so the daytime set above can
        // reach handle(ViewModelUpdated) and be stored.
        return Arrays.asList(
                new ViewModelUpdated(request().viewRef(), model),
                new ViewLoaded(view)
        );
    }

    @Handles(UpdateViewModel.class)
    public List<Event> handle(UpdateViewModel event) {
        return Arrays.asList(
                new ViewModelUpdated(request().viewRef(), event.getModel())
        );
    }

    @Accepts(ViewModelUpdated.class)
    public List<Event> handle(ViewModelUpdated event) {
        // The cast assumes every ViewModelUpdated reaching this controller carries this model
        // type; any other type throws ClassCastException.
        this.viewModel = (MonitorViewerNavigatorViewModel) event.getModel();
        return Collections.emptyList();
    }
}
