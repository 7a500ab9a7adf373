/*
 * Serves a popup list of the date-typed parameters of one business action, read through
 * ProcessTemplateECDaoProvider on a connection taken from the scope's resource providers. init
 * reads the business action number from the request parameters and handle later queries with it,
 * so handle relies on init having run first. configureAsPopup is the static hook that sets up a
 * field to open this list and to wire the selection back.
 */
package com.ec.bpm.ext.ec.web.energyx.common.views;

import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.IViewValue;
import com.ec.bpm.ec.web.energyx.screens.ListPopup;
import com.ec.bpm.ext.ec.web.energyx.common.data.ProcessTemplateECDaoProvider;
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
import java.util.stream.Collectors;

public class ProcessTemplateDateParameterListController extends EcController {
  /**
   * Identifies this controller in the popup URL built by configureAsPopup.
   */
  public static final String Id = "controller/37KV3kis";
  
  /**
   * Request parameter name that init requires and that configureAsPopup passes on as a retrieve
   * argument.
   */
  public static final String ParamBusinessActionNo = "business_action_no";

  private Long businessActionNo;

  public ProcessTemplateDateParameterListController(Request request) {
    super(request);
  }

  @Override
  public void init(ViewScope scope) {
    super.init(scope);
    this.businessActionNo = request().getParameters().requireLong(ParamBusinessActionNo);
  }

  @Override
  public View createView() {
    return new ProcessTemplateDateParameterListView((EcViewRef) request().viewRef());
  }

  public static void configureAsPopup(
      EcPresentationMeta fieldMeta, IViewValue businessActionNo, String outputParameterNameCol) {
    // Caching is turned off, the chosen row returns its parameter name column, and the popup is
    // sized 170 wide by 200 high.
    fieldMeta.setPopupCache(false);
    fieldMeta.setPopupUrl(ListPopup.getPopupUrl(Id));
    fieldMeta.setPopupHeight(200);
    fieldMeta.setPopupWidth(170);
    fieldMeta.setPopupReturnColumn(ProcessTemplateDateParameterListView.ColParameterName);
    // Each dependency is optional: the selected name is copied into outputParameterNameCol only
    // when a column is given, and the business action value is offered as an argument only when
    // present; with neither, join receives an empty array.
    List<String> popupDependencies = new LinkedList<>();
    if (outputParameterNameCol != null) {
      popupDependencies.add(PopupDependencyBuilder.assignSelection(ProcessTemplateDateParameterListView.ColParameterName, outputParameterNameCol));
    }
    if (businessActionNo != null) {
      popupDependencies.add(PopupDependencyBuilder.offerRetrieveArg(ParamBusinessActionNo, businessActionNo.getIndicator()));
    }
    fieldMeta.setPopupDependency(PopupDependencyBuilder.join(popupDependencies.toArray(Strings.EmptyStringArray)));
  }

  @Handles(LoadView.class)
  public List<Event> handle(LoadView event) {
    // Only parameters of these five date and datetime types are listed.
    List<String> names = scope().resourceProviders().useAny(Connection.class,
        connection -> new ProcessTemplateECDaoProvider(connection,ecViewId())
            .getParameters(businessActionNo,Arrays.asList("DATE_MACRO","DATE","DATE_MONTH","DATETIME","DATETIME_LONG")));

    // Each name becomes one row that carries the business action number as text.
    List<ProcessTemplateDateParameterListViewModel> model = names.stream().map(n -> new ProcessTemplateDateParameterListViewModel(n,businessActionNo.toString())).collect(Collectors.toList());
    View view = createView();
    view.pushData(model);
    return Arrays.asList(
        new ViewModelUpdated(requestedViewRef(),model),
        new ViewLoaded(view)
    );
  }
}
