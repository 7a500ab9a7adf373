/*
 * Supplies the navigator view and keeps its model and default date range across reloads: commands
 * handled here return events, and events accepted here update the controller's fields. LoadView
 * starts from a clone of the cached model, or from an empty one, and fills a missing date range
 * from the current daytime strategy in the client's time zone. It then emits ViewModelUpdated,
 * which caches the model again. ApplyNavigatorDaytimeStrategy swaps the strategy and its context,
 * and this only affects later loads whose from daytime is empty.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.UpdateViewModel;
import com.ec.bpm.ec.web.energyx.views.ApplyNavigatorDaytimeStrategy;
import com.ec.bpm.ec.web.energyx.views.NavigatorDaytimeStrategyApplied;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.daytime.DaysOfMonth;
import com.ec.bpm.util.daytime.DaytimeRangeStrategy;
import com.ec.bpm.util.model.Pair;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Controller of navigator service view.
 */
public class NavigatorViewController extends EcController {

    /**
     * Computes the default from/to range; it is DaysOfMonth until an accepted
     * NavigatorDaytimeStrategyApplied replaces it, and strategyContext stays null until then.
     */
    private DaytimeRangeStrategy strategy;
    private Object strategyContext;
    private ZoneId zoneId;

    /**
     * Current view model.
     */
    private NavigatorViewModel viewModel;

    public NavigatorViewController(Request request) {
        super(request);
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);
        // Uses the client's time_zone meta when present, otherwise the server default; a present
        // value must be a ZoneId or the cast fails.
        this.zoneId = (ZoneId)request().getClient().meta().get("time_zone").orElse(ZoneId.systemDefault());
        this.strategy = new DaysOfMonth();
    }

    @Override
    public View createView() {
        return new NavigatorView((EcViewRef) request().viewRef());
    }

    @SuppressWarnings("UnusedDeclaration")
    @Handles(LoadView.class)
    public List<Event> handle(LoadView event) {

        // Pre-fill fields in form.
        NavigatorViewModel model;
        if (this.viewModel != null) {
            // Works on a clone, so the daytimes set below go into the copy, and the cached model
            // changes only when the emitted ViewModelUpdated is accepted.
            model = this.viewModel.clone();
        } else {
            model = new NavigatorViewModel(
                null, null,
                null, null,
                null, null,
                null, null
            );
        }

        // Only an empty from daytime triggers the default range; both ends are then overwritten,
        // including a to daytime that was already set.
        if (model.getFromDaytime() == null) {

            Pair<ZonedDateTime, ZonedDateTime> belongingRange =
                    this.strategy.getBelongingRange(ZonedDateTime.now(this.zoneId), this.strategyContext);

            // The zone is dropped, so the model holds the range's wall-clock times in zoneId.
            LocalDateTime from = belongingRange.first().toLocalDateTime();
            LocalDateTime to = belongingRange.second().toLocalDateTime();

            model.setFromDaytime(from);
            model.setToDaytime(to);

        }

        // Push data.
        View view = createView();
        view.pushData(model);

        // handle(ViewModelUpdated) caches this model, so the next LoadView starts from it.
        return Arrays.asList((Event)
            new ViewModelUpdated(request().viewRef(), model),
            new ViewLoaded(view)
        );
    }

    @SuppressWarnings("UnusedDeclaration")
    @Handles(ApplyNavigatorDaytimeStrategy.class)
    public List<Event> handle(ApplyNavigatorDaytimeStrategy command) {
        return Arrays.asList((Event)
            new NavigatorDaytimeStrategyApplied(request().viewRef(), command.getStrategy(), command.getContext())
        );
    }

    @SuppressWarnings("UnusedDeclaration")
    @Accepts(NavigatorDaytimeStrategyApplied.class)
    public List<Event> apply(NavigatorDaytimeStrategyApplied event) {

        // Stores the strategy and context used by the next LoadView whose model has no from
        // daytime.
        this.strategy = event.getStrategy();
        this.strategyContext = event.getContext();

        return null;
    }

    @SuppressWarnings("UnusedDeclaration")
    @Handles(UpdateViewModel.class)
    public List<Event> handle(UpdateViewModel event) {
        return Arrays.asList((Event)
            new ViewModelUpdated(request().viewRef(), event.getModel())
        );
    }

    @SuppressWarnings("UnusedDeclaration")
    @Accepts(ViewModelUpdated.class)
    public List<Event> handle(ViewModelUpdated event) {

        // The cast expects a NavigatorViewModel; any other model type reaching this controller
        // throws ClassCastException.
        this.viewModel = (NavigatorViewModel)event.getModel();
        return Collections.emptyList();
    }
}
