/*
 * Controller for a popup listing the process templates configured for one monitor. init reads the
 * required monitor code and builds a DbProcessConfigProvider on a supplied connection; LoadView
 * queries that provider by the code, pushes the result into a ProcessTemplateNameListView, and
 * returns ViewModelUpdated then ViewLoaded. The static configureAsPopup lets a field on another
 * screen open this list and copy chosen columns of the picked row back into its own fields,
 * passing the monitor code as the argument init reads.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.IViewValue;
import com.ec.bpm.ec.web.energyx.screens.ListPopup;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.web.energyx.common.views.ProcessTemplateNameListView;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data.DbProcessConfigProvider;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.PopupDependencyBuilder;

import java.sql.Connection;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MonitorScopedProcessTemplateNameListViewController extends EcController<List<ProcessTemplateInfo>> {
    public static final String Id = "controller/U5K0KVo3";

    public static final String ArgMonitorCode = "monitor_code";

    private String monitorCode;

    private DbProcessConfigProvider processConfigProvider;

    public MonitorScopedProcessTemplateNameListViewController(Request request) {
        super(request);
    }

    @Override
    public void init(ViewScope scope) {
        super.init(scope);
        // Read with requireStr, unlike the list controller's optional area id; this code is the
        // only filter passed to getConfiguredProcessTemplates.
        this.monitorCode = request().getParameters().requireStr(ArgMonitorCode);

        this.processConfigProvider = new DbProcessConfigProvider(supply(Connection.class));
    }

    public View<List<ProcessTemplateInfo>> createView() {
        return new ProcessTemplateNameListView((EcViewRef) request().viewRef());
    }

    /**
     * Each non-null output column name adds one mapping from a popup column to that target field,
     * and a null name skips it. A non-null monitorCode adds an argument carrying its indicator
     * under monitor_code, the parameter init reads. Example: only outputProcessTemplateNameCol set
     * to "tmpl" and monitorCode null gives a single dependency.
     */
    public static void configureAsPopup(
            EcPresentationMeta fieldMeta,
            IViewValue monitorCode,
            String outputProcessRefJsonCol,
            String outputProcessPathJsonCol,
            String outputProcessTemplateNoCol,
            String outputProcessTemplateNameCol
    ) {
        fieldMeta.setPopupCache(false);
        fieldMeta.setPopupUrl(ListPopup.getPopupUrl(Id));
        fieldMeta.setPopupHeight(200);
        fieldMeta.setPopupWidth(300);
        fieldMeta.setPopupReturnColumn("process_template_name");

        // The list keeps insertion order, so dependencies are joined as ref json, path json,
        // template number, template name, then the monitor code argument.
        List<String> popupDependencies = new LinkedList<>();

        if (outputProcessRefJsonCol != null) {
            popupDependencies.add(PopupDependencyBuilder.assignSelection("process_ref_json", outputProcessRefJsonCol));
        }

        if (outputProcessPathJsonCol != null) {
            popupDependencies.add(PopupDependencyBuilder.assignSelection("process_path_json", outputProcessPathJsonCol));
        }

        if (outputProcessTemplateNoCol != null) {
            popupDependencies.add(PopupDependencyBuilder.assignSelection("process_template", outputProcessTemplateNoCol));
        }

        if (outputProcessTemplateNameCol != null) {
            popupDependencies.add(PopupDependencyBuilder.assignSelection("process_template_name", outputProcessTemplateNameCol));
        }

        if (monitorCode != null) {
            popupDependencies.add(PopupDependencyBuilder.offerRetrieveArg(ArgMonitorCode, monitorCode.getIndicator()));
        }

        // With every argument null the list is empty and join receives a zero-length array.
        fieldMeta.setPopupDependency(PopupDependencyBuilder.join(popupDependencies.toArray(Strings.EmptyStringArray)));
    }

    @Handles(LoadView.class)
    public List<Event> handle(LoadView event) {
        List<ProcessTemplateInfo> model = processConfigProvider.getConfiguredProcessTemplates(monitorCode);

        View<List<ProcessTemplateInfo>> view = createView();

        view.pushData(model);

        return Arrays.asList(
            new ViewModelUpdated(request().viewRef(), model),
            new ViewLoaded(view)
        );
    }
}
