/*
 * Builds, from configuration, the controller that shows external data for a process overview
 * selection. Only requests of type "node_instance" get real data. For these, the node instance
 * reference is read from the request and the process action name stored on that node is looked up.
 * The action's attributes are then queried, and the configured properties plus the query and
 * layout paths are resolved as expressions with those attributes as variables. The resolved values
 * become the parameters of a new request handed to EcDaoExternalDataViewController; every other
 * case yields an EmptyTableViewController.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.domain.procaction.read.ProcessActionAttributeInfo;
import com.ec.bpm.domain.procaction.read.queries.GetProcessActionAttributes;
import com.ec.bpm.ec.web.energyx.EcRequests;
import com.ec.bpm.ec.web.energyx.views.EcGenericDaoViewController;
import com.ec.bpm.ec.web.energyx.views.EmptyTableViewController;
import com.ec.bpm.ext.ec.util.ExpressionMethods;
import com.ec.bpm.ext.ec.util.ExpressionMethodsEcScoped;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.overview.EcDaoExternalDataViewController;
import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.infrastructure.web.Controller;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.util.IPropertyAssessable;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.expression.ExpressionResolver;
import com.ec.bpm.util.model.config.GeneralConfiguration;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

import org.apache.log4j.Logger;

@TypeId("uBQenWRh-ec_dao_view_controller_provider") //IDataViewControllerProvider
@DisplayText(baseName = "Labels", key = "EcDaoViewControllerProvider.Name")
@Description(baseName = "Labels", key = "EcDaoViewControllerProvider.Description")
public class EcDaoViewControllerProvider implements IDataViewControllerProvider, IPropertyAssessable {

    protected static final Logger log = Logger.getLogger(EcDaoViewControllerProvider.class);


    /**
     * These keys are split off from the free properties in config and written back in getConfig,
     * so they are never resolved under these names.
     */
    public static final String ConfigQueryXmlPath = "internal:query_xml_path";
    public static final String ConfigLayoutXmlPath = "internal:layout_xml_path";

    /**
     * One resolver shared by all instances, set up once in the static block with the general and
     * EC-scoped expression methods.
     */
    private static final ExpressionResolver resolver = new ExpressionResolver();
    static {
        ExpressionMethods.addAllSupports(resolver);
        ExpressionMethodsEcScoped.addAllSupports(resolver);
    }

    private String queryXmlPath;

    private String layoutXmlPath;

    /**
     * Free configuration entries. Each value is an expression resolved per request and passed on
     * as a parameter of the new request.
     */
    private PropertyAccessor properties = PropertyAccessor.empty();

    public String queryXmlPath() {
        return queryXmlPath;
    }

    public void setQueryXmlPath(String queryXmlPath) {
        this.queryXmlPath = queryXmlPath;
    }

    public String layoutXmlPath() {
        return layoutXmlPath;
    }

    public void setLayoutXmlPath(String layoutXmlPath) {
        this.layoutXmlPath = layoutXmlPath;
    }

    @Override
    public PropertyAccessor properties() {
        return this.properties;
    }


    @Override
    public Controller getController(Scope scope, Request request) {
        // Any type other than "node_instance" falls through to an empty table rather than an
        // error.
        switch (request.getParameters().requireStr(ArgType)) {
            case "node_instance":
                return getControllerForNodeIns(scope, request);
            default:
                return new EmptyTableViewController(request);
        }
    }

    private Controller getControllerForNodeIns(Scope scope, Request request) {
        String refJson = request.getParameters().requireStr(ArgNodeIns);
        // The parameter carries the node instance reference as JSON text.
        Ref ref = Refs.fromJson(refJson);

        IMetaStore metaStore = scope.services().require(IMetaStore.class);
        IQueryService queryService = scope.services().require(IQueryService.class);

        String paName = (String) metaStore.get(ref, "readonly:ecbpm.domain.proaction.node.process_action_name").orElse(null);

        // A node whose process action name is missing or empty has nothing to query, so an empty
        // table is shown.
        if (Strings.isNullOrEmpty(paName)) {
            return new EmptyTableViewController(request);
        } else {
            ObjCollection<ProcessActionAttributeInfo> paAtt = queryService.query(new GetProcessActionAttributes(new ProcessActionRef(paName)));

            if (log.isDebugEnabled())
                log.debug("Resolving process action attributes: " + paAtt);

            //resolve attributes
            PropertyAccessor vars = PropertyAccessor.build("process_action_att", paAtt.toMap(ProcessActionAttributeInfo::name, ProcessActionAttributeInfo::value));
            // Expressions see the attributes as a name-to-value map under the single variable
            // "process_action_att". this.properties itself is not reassigned, so each request
            // resolves from the same configured expressions.
            PropertyAccessor actualProperties = resolver.resolveAll(scope, this.properties, vars, null);

            if (log.isDebugEnabled())
                log.debug("Resolved process action attributes: " + actualProperties);

            // Both paths are resolved with the same variables and added under reserved names, so a
            // free property called "_layout_xml_" or "_query_xml_" would be replaced here.
            actualProperties.set("_layout_xml_", resolver.resolveAsString(scope, layoutXmlPath(), vars, null));
            actualProperties.set("_query_xml_", resolver.resolveAsString(scope, queryXmlPath(), vars, null));

            //updated request
            Request newRequest = new Request(request.viewRef(), request.getClient(), actualProperties);
            // The new request's parameters are only the resolved properties, so the original
            // "type" and "node_ins_ref" are not passed on unless configured. The EC view and user
            // events are copied across explicitly from the original request.
            EcRequests.setEcViewEvent(newRequest, EcRequests.getEcViewEvent(request));
            EcRequests.setEcUserEvent(newRequest, EcRequests.getEcUserEvent(request));

            if (log.isDebugEnabled())
                log.debug("Request for '"+EcGenericDaoViewController.class.getName()+"': "+newRequest);

            return new EcDaoExternalDataViewController(newRequest);
        }
    }

    @Override
    public void config(GeneralConfiguration config) {
        PropertyAccessor properties = config.properties();

        // Missing paths become empty strings rather than null. remove takes them out, so only free
        // entries are stored below.
        this.queryXmlPath = Strings.toString(properties.remove(ConfigQueryXmlPath).orElse(""));
        this.layoutXmlPath = Strings.toString(properties.remove(ConfigLayoutXmlPath).orElse(""));

        this.properties.setAll(properties);
    }

    @Override
    public GeneralConfiguration getConfig() {
        PropertyAccessor prop = PropertyAccessor.build(
                ConfigQueryXmlPath, queryXmlPath,
                ConfigLayoutXmlPath, layoutXmlPath
        );
        // Free properties are added after the paths, so a free entry with a path key would win.
        // Because config removes those keys, a config-then-getConfig round trip keeps them apart.
        prop.setAll(this.properties);

        return new GeneralConfiguration(prop.toMap());
    }
}
