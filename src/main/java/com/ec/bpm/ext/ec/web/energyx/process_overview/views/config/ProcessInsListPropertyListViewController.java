/*
 * Serves a table that edits the list properties shown for process instances, either the default
 * list or the list for one process template chosen by a request parameter. init fixes the mode
 * once, and LoadView builds the rows from the configuration service. SaveTableViewModel turns
 * edited rows back into properties and persists them, and CreateDefaultTableViewRowModel supplies
 * a blank row. Rows flagged read-only are default properties seen from a template view, and every
 * save path rejects them. processTemplateNo is the shared state that selects between the default
 * and per-template service calls.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.CreateDefaultTableViewRowModel;
import com.ec.bpm.ec.web.energyx.views.TableViewModelSaved;
import com.ec.bpm.ec.web.energyx.views.TableViewRowModelCreated;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.ModelChangeNotAllowed;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.commands.SaveTableViewModel;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProcessInsListPropertyListViewController extends EcController {

    public static final String ArgProcessTemplateNo = "process_template_no";

    /**
     * Null when the request carries no template number, which puts the controller in default-list
     * mode.
     */
    private Long processTemplateNo;

    public ProcessInsListPropertyListViewController(Request request) {
        super(request);
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);
        this.processTemplateNo = request().getParameters().getLong(ArgProcessTemplateNo).orElse(null);
    }

    @Override
    public View createView() {
        ProcessInsListPropertyListView view = new ProcessInsListPropertyListView((EcViewRef)request().viewRef());
        view.setTypeIdService(scope().services().require(ITypeIdService.class));
        return view;
    }

    protected boolean isForDefault() {
        return this.processTemplateNo == null;
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView command) {
        IProcessOverviewConfigurationService configService = scope().services().require(IProcessOverviewConfigurationService.class);
        // Default properties are loaded in both modes, so a template view lists them as well.
        List<ProcessInsListProperty> defaultProperties = configService.getListPropertiesForDefault();
        List<ProcessInsListProperty> definedProperties = isForDefault()
            ? Collections.emptyList()
            : configService.getListProperties(processTemplateNo);
        List<ProcessInsListPropertyListViewModel> model = new ArrayList<>(defaultProperties.size() + definedProperties.size());

        // Each group is sorted by its own order value, and the groups are appended rather than
        // merged, so defaults always come first; for example, defaults with orders 2 and 1 plus a
        // template property with order 0 give rows in the order 1, 2, 0.
        defaultProperties.sort((prop1, prop2) -> Integer.compare(prop1.order(), prop2.order()));
        definedProperties.sort((prop1, prop2) -> Integer.compare(prop1.order(), prop2.order()));

        // Default rows carry no template number and are read-only only when a template is being
        // viewed, so they stay editable in default mode.
        defaultProperties
            .forEach(prop -> model.add(new ProcessInsListPropertyListViewModel(
                    null,
                    prop.getClass(),
                    prop.name(),
                    prop.label(),
                    prop.order(),
                    !isForDefault())));
        definedProperties
            .forEach(prop -> model.add(new ProcessInsListPropertyListViewModel(
                    processTemplateNo,
                    prop.getClass(),
                    prop.name(),
                    prop.label(),
                    prop.order(),
                    false)));

        View view = createView();
        view.pushData(model);

        return Arrays.asList(
            new ViewModelUpdated(request().viewRef(), model),
            new ViewLoaded(view));
    }

    @Handles(SaveTableViewModel.class)
    public List<Event> handle(SaveTableViewModel command) {
        IProcessOverviewConfigurationService configService = scope().services().require(IProcessOverviewConfigurationService.class);

        // Added and updated rows end up in one save list, while deletions are collected as names
        // only.
        List<ProcessInsListProperty> updated = new ArrayList<>(command.getAdded().size() + command.getUpdated().size());
        List<String> deleted = new ArrayList<>(command.getDeleted().size());

        for (Object item : command.getAdded()) {
            ProcessInsListPropertyListViewModel typed = (ProcessInsListPropertyListViewModel)item;
            
            // Throwing here aborts the whole command before any service call, so no part of the
            // batch is persisted.
            if (typed.readOnly()) {
                throw new ModelChangeNotAllowed("Cannot update default property.",
                                                "Select default property list for updating this property.");
            }
            ProcessInsListProperty prop = typed.toProperty();
            // A blank custom label falls back to the property's default label, and the row's label
            // is overwritten with the result, so the returned event carries the label that is
            // actually stored.
            if (Strings.isNullOrEmpty(prop.customLabel())) {
                prop.setCustomLabel(prop.defaultLabel());
            }
            typed.setLabel(prop.customLabel());
            updated.add(prop);
        }
        
        for (Object item : command.getUpdated()) {
            ProcessInsListPropertyListViewModel typed = (ProcessInsListPropertyListViewModel)item;
            if (typed.readOnly()) {
                throw new ModelChangeNotAllowed("Cannot update default property.",
                        "Select default property list for updating this property.");
            }
            ProcessInsListProperty prop;
            // The stored property is looked up by the row's name, so renaming a row makes the
            // lookup fail and the update is refused.
            if (isForDefault()) {
                prop = configService.getListPropertyForDefault(typed.name());
            } else {
                prop = configService.getListProperty(processTemplateNo, typed.name());
            }
            if (prop == null) {
                throw new ModelChangeNotAllowed("Cannot update property.", "Make sure the property name is not changed.");
            }
            // When the class is the same, only order and label are copied onto the stored
            // instance, which keeps its other state; a changed class replaces it with a fresh
            // instance built from the row.
            if (typed.isOfSameType(prop)) {
                typed.applyTo(prop);
            } else {
                prop = typed.toProperty();
            }
            if (Strings.isNullOrEmpty(prop.customLabel())) {
                prop.setCustomLabel(prop.defaultLabel());
            }
            typed.setLabel(prop.customLabel());
            updated.add(prop);
        }

        for (Object item : command.getDeleted()) {
            ProcessInsListPropertyListViewModel typed = (ProcessInsListPropertyListViewModel)item;
            if (typed.readOnly()) {
                throw new ModelChangeNotAllowed("Cannot update default property",
                                                "Select default property list for updating this property");
            }
            // Only the property name is passed on to the delete call.
            ProcessInsListProperty prop = typed.toProperty();
            deleted.add(prop.name());
        }

        // Saves run before deletes, against the store that matches the mode fixed in init.
        if (isForDefault())
        {
            configService.saveListPropertyForDefault(updated);
            configService.deleteDefaultListProperty(deleted);
        }
        else
        {
            configService.saveListProperty(processTemplateNo, updated);
            configService.deleteListProperty(processTemplateNo, deleted);
        }
        
        // The command's own row objects, with their labels already rewritten above, are sent back
        // to the view.
        return Arrays.asList(new TableViewModelSaved(
                request().viewRef(),
                command.getUpdated(),
                command.getDeleted(),
                command.getAdded()));
    }

    @Handles(CreateDefaultTableViewRowModel.class)
    public List<Event> handle(CreateDefaultTableViewRowModel command) {
        // A new row is tied to the current template (null in default mode), has no class, name or
        // label yet, has order 0 and stays editable.
        return Arrays.asList(new TableViewRowModelCreated(
                request().viewRef(),
                new ProcessInsListPropertyListViewModel(processTemplateNo, null, null, null, 0, false)
                ));
    }
}
