/*
 * Controls the table of all viewer tags. Loading queries every tag without properties and shows
 * one row each. A new row starts with an empty name and description and no read-only flag. Saving
 * turns the added, deleted and updated rows into PersistTag and DeleteTag command requests. A save
 * throws CannotModifySystemViewerTag when a change touches a system-reserved name, or when a
 * deleted or updated row is read-only, and then returns no events.
 */
package com.ec.bpm.ext.ec.web.energyx.viewer_tags;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.CreateDefaultTableViewRowModel;
import com.ec.bpm.ec.web.energyx.views.TableViewModelSaved;
import com.ec.bpm.ec.web.energyx.views.TableViewRowModelCreated;
import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.ext.ec.domain.vtag.commands.DeleteTag;
import com.ec.bpm.ext.ec.domain.vtag.commands.PersistTag;
import com.ec.bpm.ext.ec.domain.vtag.read.ViewerTagInfo;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.GetAllViewerTags;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.commands.SaveTableViewModel;
import com.ec.bpm.infrastructure.web.events.DomainCommandRequest;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.ObjCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ViewerTagListViewController extends EcController<ViewerTagListViewModel> {

    public ViewerTagListViewController(Request request) {
        super(request);
    }

    @Override
    public View createView() {
        return new ViewerTagListView((EcViewRef) request().viewRef());
    }

    @Handles(CreateDefaultTableViewRowModel.class)
    public List<Event> handle(CreateDefaultTableViewRowModel event) {
        return Arrays.asList(
                new TableViewRowModelCreated(request().viewRef(), new ViewerTagListViewModel("", "", false)));
    }

    /**
     * Persist added, deleted and updated tags
     **/
    @Handles(SaveTableViewModel.class)
    public List<Event> handle(SaveTableViewModel event) {

        List<Event> events = new ArrayList();

        // Queried once per save; the set holds the names of tags that the query marks as system
        // reserved.
        Set<String> reservedTagNames = systemReservedTagNames();

        for (Object added : event.getAdded()) {
            ViewerTagListViewModel tag = (ViewerTagListViewModel) added;
            // Added rows are checked only against reserved names, since a new row's read-only flag
            // starts false; deleted and updated rows are also refused when flagged read-only.
            if (reservedTagNames.contains(tag.getTagName())) throw new CannotModifySystemViewerTag(tag.getTagName());
            events.add(DomainCommandRequest.of(request().viewRef(), new PersistTag(new TagRef(tag.getTagName()), tag.getDescription())));
        }

        for (Object deleted : event.getDeleted()) {
            ViewerTagListViewModel tag = (ViewerTagListViewModel) deleted;
            if (tag.isReadOnly() || reservedTagNames.contains(tag.getTagName())) throw new CannotModifySystemViewerTag(tag.getTagName());

            events.add(DomainCommandRequest.of(request().viewRef(), new DeleteTag(new TagRef(tag.getTagName()))));
        }

        for (Object updated : event.getUpdated()) {
            ViewerTagListViewModel tag = (ViewerTagListViewModel) updated;
            if (tag.isReadOnly() || reservedTagNames.contains(tag.getTagName())) throw new CannotModifySystemViewerTag(tag.getTagName());

            // Updates reuse PersistTag with the row's current description, the same command used
            // for added rows.
            events.add(DomainCommandRequest.of(request().viewRef(), new PersistTag(new TagRef(tag.getTagName()), tag.getDescription())));
        }

        // Commands come in the order added, deleted, updated, and this saved event comes last.
        events.add(new TableViewModelSaved(
                request().viewRef(),
                event.getUpdated(),
                event.getDeleted(),
                event.getAdded()
        ));

        return events;
    }

    private Set<String> systemReservedTagNames() {
        IQueryService queryService = scope().services().require(IQueryService.class);
        ObjCollection<ViewerTagInfo> tags = queryService.query(GetAllViewerTags.withoutProperties());
        // If the query returns tags A (reserved) and B (not reserved), the set is {A}.
        return tags.stream()
                .filter(tag -> tag.systemReserved())
                .map(tag -> tag.of().tagName())
                .collect(Collectors.toSet());
    }

    /**
     * Initial loading of view
     **/
    @Handles(LoadView.class)
    public List<Event> handle(LoadView event) {

        IQueryService queryService = scope().services().require(IQueryService.class);

        ObjCollection<ViewerTagInfo> tags =
                queryService.query(GetAllViewerTags.withoutProperties());

        List<ViewerTagListViewModel> model =
                tags.stream()
                        .map(tag -> ViewerTagListViewModel.fromTag(tag))
                        .collect(Collectors.toList());

        View view = createView();
        view.pushData(model);

        return Arrays.asList(
                new ViewModelUpdated(request().viewRef(), model),
                new ViewLoaded(view)
        );
    }

}
