/*
 * Controls the view that lists every known property of one viewer tag with that tag's value. init
 * reads the tag name from the request's tag parameter, and both handlers depend on it. Loading
 * queries the tag and the full property list to build the rows. Saving turns each updated row into
 * a SetPropertyValue command for that tag.
 */
package com.ec.bpm.ext.ec.web.energyx.viewer_tags;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewModelSaved;
import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.ext.ec.domain.vtag.commands.SetPropertyValue;
import com.ec.bpm.ext.ec.domain.vtag.read.PropertyDescription;
import com.ec.bpm.ext.ec.domain.vtag.read.ViewerTagInfo;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.GetAllProperties;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.GetViewerTags;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.commands.SaveTableViewModel;
import com.ec.bpm.infrastructure.web.events.DomainCommandRequest;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class ViewerTagAttListViewController extends EcController<ViewerTagAttListViewModel> {

    protected final static Logger logger = Logger.getLogger(ViewerTagAttListViewController.class);

    public static final String TagParam = "tag";
    private String tagName;

    public ViewerTagAttListViewController(Request request) {
        super(request);
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);

        // Stored here because each handler builds its TagRef from this name on every call.
        this.tagName = request().getParameters().requireStr(TagParam);
    }

    @Override
    public View createView() {
        return new ViewerTagAttListView((EcViewRef) request().viewRef());
    }

    @Handles(SaveTableViewModel.class)
    public List<Event> handle(SaveTableViewModel event) {

        List<Event> events = new ArrayList();

        // Only updated rows become commands, each setting the row's name to its value on this tag;
        // added and deleted rows are only passed on in TableViewModelSaved.
        for (Object updated : event.getUpdated()) {

            ViewerTagAttListViewModel att = (ViewerTagAttListViewModel) updated;
            events.add(DomainCommandRequest.of(request().viewRef(), new SetPropertyValue(new TagRef(tagName), att.getName(), att.getValue())));
        }

        // Appended after the property commands, so it is the last event in the returned list.
        events.add(new TableViewModelSaved(
                request().viewRef(),
                event.getUpdated(),
                event.getDeleted(),
                event.getAdded()
        ));

        return events;
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView event) {

        IQueryService queryService = scope().services().require(IQueryService.class);

        // Get tag and each properties of the tag
        ViewerTagInfo tag = queryService
                .query(GetViewerTags.withProperties(new TagRef(tagName))).requireFirst();

        // get all properties
        List<PropertyDescription> properties = queryService
                .query(new GetAllProperties());

        List<ViewerTagAttListViewModel> model = new ArrayList(tag.properties().size());
        // One row per property known to the system, not per property set on the tag: with
        // properties A and B and the tag holding only A=1, the rows are (A, "1", descA) and (B,
        // "", descB).
        for (PropertyDescription n : properties) {
            model.add(new ViewerTagAttListViewModel(n.getName(), tag.properties().getStr(n.getName()).orElse(""), n.getDescription()));
        }

        // The view is filled with the same model list that ViewModelUpdated reports.
        View view = createView();
        view.pushData(model);

        return Arrays.asList(
                new ViewModelUpdated(request().viewRef(), model),
                new ViewLoaded(view)
        );
    }
}
