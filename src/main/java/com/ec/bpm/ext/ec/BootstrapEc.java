/*
 * Boots one runtime container for the EC extension when the bean starts, and closes it when the
 * bean is destroyed. Startup goes through getOrCreate, which builds a single static BootstrapEc
 * and runs cleanBootstrap. cleanBootstrap reads the shared configuration, builds a remote console
 * endpoint and a local EC endpoint, initialises the container, then calls configureContainer.
 * Inside one configuration scope, configureContainer registers resource providers, then services,
 * then domain support, then screens and controllers, then type ids. Later steps look up services
 * that earlier steps registered, so this order matters, and endpoint binding runs in a second
 * configuration pass once the inbound service exists.
 */
package com.ec.bpm.ext.ec;

import com.ec.bpm.api.process.EcbpmSupport;
import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.communication.interfaces.Echo;
import com.ec.bpm.communication.resteasy.ResteasyLocalEndpoint;
import com.ec.bpm.communication.resteasy.ResteasyRemoteEndpoint;
import com.ec.bpm.domain.notification.impl.NotificationDomainInstaller;
import com.ec.bpm.domain.procaction.impl.ProcessActionDomainInstaller;
import com.ec.bpm.domain.procaction.impl.extending.ParameterMappingExpressionResolverCreationScope;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionHandlerResolvingScope;
import com.ec.bpm.ec.infrastructure.resources.ECConnectionProvider;
import com.ec.bpm.ec.infrastructure.services.ECClientInProcess;
import com.ec.bpm.ec.infrastructure.services.EcDataService;
import com.ec.bpm.ec.infrastructure.services.IECClient;
import com.ec.bpm.ec.infrastructure.services.IEcDataService;
import com.ec.bpm.ec.infrastructure.services.LoadBalancerEcScheduler;
import com.ec.bpm.ec.infrastructure.services.UserManagerEc;
import com.ec.bpm.ec.util.daytime.EcCustomiseDateCodeStrategy;
import com.ec.bpm.ec.util.daytime.HoursOfProductionDay;
import com.ec.bpm.ec.web.energyx.ScreenRegistry;
import com.ec.bpm.ec.web.energyx.extensions.BusinessActionExecutionRequestHandler;
import com.ec.bpm.ec.web.energyx.screens.ListPopup;
import com.ec.bpm.ec.web.energyx.views.EnumListViewController;
import com.ec.bpm.ext.ec.domain.extensions.BusinessActionAsProcessActionHandlerSupport;
import com.ec.bpm.ext.ec.domain.extensions.MissingActionResultInject;
import com.ec.bpm.ext.ec.domain.extensions.ProcessActionParameterMappingExpressionResolverSupport;
import com.ec.bpm.ext.ec.domain.extensions.TagUpdaterProvider;
import com.ec.bpm.ext.ec.domain.processes.EcGenericEventToProcessEvent;
import com.ec.bpm.ext.ec.domain.processes.ProcessActionExecutionProcessManager;
import com.ec.bpm.ext.ec.domain.processes.ProcessActionTagApply;
import com.ec.bpm.ext.ec.domain.processes.ProcessTemplateExecutionProcess;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateDomainInstaller;
import com.ec.bpm.ext.ec.domain.util.JbpmDomainQueryForward;
import com.ec.bpm.ext.ec.domain.util.ProcessActionDomainEventForward;
import com.ec.bpm.ext.ec.domain.util.ProcessDomainCommandForward;
import com.ec.bpm.ext.ec.domain.util.ProcessDomainEventForward;
import com.ec.bpm.ext.ec.domain.util.ProcessDomainQueryForward;
import com.ec.bpm.ext.ec.domain.util.TaskDomainCommandForward;
import com.ec.bpm.ext.ec.domain.util.TaskDomainQueryForward;
import com.ec.bpm.ext.ec.domain.vtag.ViewerTagConfigDomainInstaller;
import com.ec.bpm.ext.ec.integration.EcbpmSupportProcessActionHandler;
import com.ec.bpm.ext.ec.web.energyx.common.views.ProcessTemplateDateParameterListController;
import com.ec.bpm.ext.ec.web.energyx.common.views.ProcessTemplateNameListViewController;
import com.ec.bpm.ext.ec.web.energyx.common.views.VariableNameListViewController;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg.Monitor;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg.view.energyx.DateRangeStrategyListController;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.MonitorConfigurationScreen;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.MonitorViewerScreen;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.MonitorImplementationListController;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.MonitorListViewController;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.MonitorScopedProcessTemplateNameListViewController;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.NodeNameListViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.ProcessInstanceViewScreen;
import com.ec.bpm.ext.ec.web.energyx.process_overview.ProcessOverviewConfigScreen;
import com.ec.bpm.ext.ec.web.energyx.process_overview.ProcessOverviewScreen;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.DefaultProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.IProcessOverviewConfigurationService;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.ProcessOverviewConfigurationProviderOracle;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.BusinessActionExecutionOperation;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.DataOperationTypeListController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.EcDaoViewControllerProvider;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.extdata.ShowModelWindowDataOperation;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsCreator;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsEndTime;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsJbpmDeploymentId;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsJbpmId;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsJbpmProcessId;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsJbpmVarValue;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsStartTime;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsState;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsViewerTag;
import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.Unknown;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.config.DataViewControllerProviderTypeListViewController;
import com.ec.bpm.ext.ec.web.energyx.process_overview.views.config.ProcessInsListPropertyTypeListViewController;
import com.ec.bpm.ext.ec.web.energyx.viewer_tags.ViewerTagScreen;
import com.ec.bpm.infrastructure.api.impl.client.MetaStoreMessageBased;
import com.ec.bpm.infrastructure.api.impl.client.RelationStoreMessageBased;
import com.ec.bpm.infrastructure.api.impl.server.DomainMessageRouter;
import com.ec.bpm.infrastructure.api.impl.server.IdentityMessageRouter;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerConfigurationScope;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.container.ContainerRef;
import com.ec.bpm.infrastructure.container.services.IContainerConfigService;
import com.ec.bpm.infrastructure.container.services.IContainerInfoAccessor;
import com.ec.bpm.infrastructure.container.services.IPerformanceCounter;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.container.services.PerformanceCounter;
import com.ec.bpm.infrastructure.container.services.impl.ContainerInfoAccessor;
import com.ec.bpm.infrastructure.container.services.impl.TypeIdService;
import com.ec.bpm.infrastructure.data.EntityManagerProvider;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.domain.QueryService;
import com.ec.bpm.infrastructure.identity.IUserManager;
import com.ec.bpm.infrastructure.inbound.IInboundService;
import com.ec.bpm.infrastructure.inbound.InboundService;
import com.ec.bpm.infrastructure.loadbalance.ILoadBalancer;
import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.infrastructure.sandbox.IScopeExtensionRegistry;
import com.ec.bpm.infrastructure.sandbox.PerThreadScopeStackFactory;
import com.ec.bpm.infrastructure.web.ControllerRegistry;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.extensions.DomainCommandRequestHandler;
import com.ec.bpm.util.daytime.DaysOfMonth;
import com.ec.bpm.util.daytime.EmptyStrategy;
import com.ec.bpm.util.daytime.HoursOfDay;
import com.ec.bpm.util.daytime.MonthsOfYear;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.sql.Connection;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

/**
 * With Singleton and Startup, the EJB container creates exactly one bean eagerly at deployment,
 * and that bean's PostConstruct method starts the bootstrap.
 */
@Singleton
@Startup
public class BootstrapEc {
    private static final Logger log = Logger.getLogger(BootstrapEc.class);

    /**
     * This is the lock that getOrCreate holds while it creates the static instance and runs its
     * first cleanBootstrap.
     */
    private static final Object instanceSyncObj = new Object();
    /**
     * This static instance does all of the bootstrap work. The bean's own lifecycle methods
     * delegate to it, so its container field is the one that shutdown reads.
     */
    private static BootstrapEc instance;
    /**
     * Only configureContainer assigns this field. It stays null when cleanBootstrap stops before
     * configuring, so shutdown then has nothing to close.
     */
    private Container container;

    /**
     * Runs at most one full bootstrap per process, keyed on a fixed main container id, and logs
     * its progress. It sets the container field only on the configured path.
     */
    public void cleanBootstrap() {
        UUID defaultMainId = UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000");

        // A non-empty result means an earlier call already reached findOrCreate. For example,
        // cdiStart calls this again right after getOrCreate has run it, and that second call stops
        // here.
        if(!ContainerManager.instance().find(defaultMainId).isEmpty()){
            return;
        }

        // findOrCreate yields a collection, and its first element is taken as this extension's
        // container. The name is set before the configuration check, so the container is named
        // even when bootstrap aborts below.
        Container container = ContainerManager.instance().findOrCreate(defaultMainId).iterator().next();
        container.ref().setName("ecbpm-ext-ec");

        // Without configuration, the container exists but is never initialised or passed to
        // configureContainer. The container field therefore stays null, and later calls still
        // return at the earlier existence check.
        if(!ConfigsEc.isConfigured()) {
            log.info("Console and EC endpoint url do not exist, abort bootstrapping");
            log.info("All functionality related to ecbpm will not work until ecbpm is configured on this application server");
            return;
        }

        // Both properties are written into the configuration before container.init(config) below
        // receives it. The EC endpoint username is copied to serve as the default message context
        // user.
        GeneralConfiguration config = ConfigsEc.get();
        config.properties().set("ecbpm.system.ec.default.message.context.user",
                config.properties().requireStr("ecbpm.endpoint.ec.username"));
        config.properties().set("ecbpm.context_stack_factory", PerThreadScopeStackFactory.class.getName());

        // A missing URL becomes null here instead of failing. The console endpoint is remote and
        // carries a username and password, while the EC endpoint is local and takes only a URL.
        ResteasyRemoteEndpoint consoleEndpoint =
                new ResteasyRemoteEndpoint("jbpm_console_rest",
                        config.properties().getUrl("ecbpm.endpoint.jbpmcons.url").orElse(null),
                        config.properties().requireStr("ecbpm.endpoint.jbpmcons.username"),
                        config.properties().requireStr("ecbpm.endpoint.jbpmcons.password"));
        ResteasyLocalEndpoint ecEndpoint =
                new ResteasyLocalEndpoint("ec_rest", config.properties().getUrl("ecbpm.endpoint.ec.url").orElse(null));
        // The EC endpoint is published before the container is initialised or configured.
        Echo.publish(ecEndpoint);

        container.init(config);
        log.info("Runtime container "+container.ref().name()+"created");
        // Dumps every container property at debug level. The isDebugEnabled check skips building
        // these strings when debug logging is off.
        if(log.isDebugEnabled()){
            log.debug("Config:");
            for(String n : container.properties().names()){
                // password values are masked
                if(n.toLowerCase().contains("password")){
                    log.debug("    "+n+"=****");
                } else {
                    // A property with no value at lookup time is logged as empty.
                    log.debug("    "+n+"="+container.properties().get(n).orElse(""));
                }
            }
        }

        // Binding runs in a separate configuration pass after configureContainer, because
        // bindEndpoints requires the IInboundService that registerServices registers during that
        // call.
        configureContainer(container);
        container.config(scope -> bindEndpoints(consoleEndpoint, ecEndpoint, scope));
    }

    /**
     * Binds the local EC endpoint to the inbound service under ec_container. It also registers the
     * console endpoint as the known route to a replica ref. That ref uses the same id and endpoint
     * name that registerServices gives to the message-based meta and relation stores.
     */
    private void bindEndpoints(Endpoint consoleEndpoint, Endpoint ecEndpoint, ContainerConfigurationScope scope) {
        IInboundService inboundService = scope.services().require(IInboundService.class);
        inboundService.bind(ecEndpoint, "ec_container");

        UUID defaultBpmContainerId = UUID.fromString("297EDA4C-4F07-0CEA-014F-070D644F0001");
        inboundService.addKnown(consoleEndpoint, ContainerRef.ofReplica(defaultBpmContainerId, "bpm_server_container:rest"), "bpm_server_container:rest");
    }

    /**
     * Can be called for any container. It stores the container in the field that shutdown uses and
     * registers it with ContainerManager before running the steps. All five steps share one
     * configuration scope. configureDomainSupport needs IQueryService and configureTypes needs
     * ITypeIdService, and both are registered by registerServices, so moving registerServices
     * later would make those require calls run before the services exist.
     */
    public void configureContainer(Container container) {
        log.info("Bootstrapping runtime container "+container.ref().name()+"...");
        this.container = container;
        ContainerManager.instance().register(container);

        container.config(scope -> {
            IContainerConfigService configService = scope.configService();
            registerResources(container, configService);
            registerServices(container, configService);
            configureDomainSupport(container, configService);
            registerScreens(configService);
            configureTypes(configService);
        });
        log.info("Runtime container bootstrap completed");
    }

    /**
     * Hooks the extension's domain model into the root services. It installs four domain
     * installers, then registers process managers and forwarders on IDomainSupport, query
     * forwarders on IQueryService, and scope extensions. EcbpmSupport first receives a process
     * action handler factory bound to this container.
     */
    private void configureDomainSupport(Container container, IContainerConfigService configService) {
        EcbpmSupport.register(EcbpmSupportProcessActionHandler.factoryOf(container));

        IDomainSupport domainSupport = configService.rootServiceManager().require(IDomainSupport.class);
        IQueryService queryService = configService.rootServiceManager().require(IQueryService.class);
        IScopeExtensionRegistry extensionRegistry = configService.rootExtensionRegistry();

        // The wait time defaults to 5_000 when ecbpm.system.ec.proaction.waitTime is absent. Only
        // the process action installer receives it.
        Long processActionExecutionWaitTime = container.properties().getLong("ecbpm.system.ec.proaction.waitTime").orElse(5_000L);

        ProcessActionDomainInstaller processActionDomainInstaller = ProcessActionDomainInstaller.create()
                .withExecutionWaitTime(processActionExecutionWaitTime);
        // Each installer installs its read side before its core, and all four use the same
        // domainSupport and queryService instances.
        processActionDomainInstaller.installReadSide(domainSupport, queryService);
        processActionDomainInstaller.installCore(domainSupport);

        ViewerTagConfigDomainInstaller viewerTagConfigDomainInstaller = new ViewerTagConfigDomainInstaller();
        viewerTagConfigDomainInstaller.installReadSide(domainSupport, queryService);
        viewerTagConfigDomainInstaller.installCore(domainSupport);

        NotificationDomainInstaller notificationDomainInstaller = new NotificationDomainInstaller();
        notificationDomainInstaller.installReadSide(domainSupport, queryService);
        notificationDomainInstaller.installCore(domainSupport);

        ProcessTemplateDomainInstaller processTemplateDomainInstaller = new ProcessTemplateDomainInstaller();
        processTemplateDomainInstaller.installReadSide(domainSupport, queryService);
        processTemplateDomainInstaller.installCore(domainSupport);

        // Process managers and command and event forwarders are registered on the domain support
        // only after all four installers have run.
        domainSupport.register(new EcGenericEventToProcessEvent());
        domainSupport.register(new ProcessActionExecutionProcessManager());
        domainSupport.register(new ProcessActionTagApply());
        domainSupport.register(new ProcessTemplateExecutionProcess());
        domainSupport.register(new ProcessDomainCommandForward());
        domainSupport.register(new ProcessDomainEventForward());
        domainSupport.register(new ProcessActionDomainEventForward());
        domainSupport.register(new TaskDomainCommandForward());

        // Query forwarders go to the query service, not to the domain support.
        queryService.register(new JbpmDomainQueryForward());
        queryService.register(new ProcessDomainQueryForward());
        queryService.register(new TaskDomainQueryForward());

        // Each extension factory is tied to the scope class it serves. Every factory here creates
        // a new object each time it is invoked.
        extensionRegistry.register(scope -> new MissingActionResultInject(), ProcessActionExecutionScope.class);
        extensionRegistry.register(TagUpdaterProvider::new, ProcessActionExecutionScope.class);
        extensionRegistry.register(scope -> new BusinessActionAsProcessActionHandlerSupport(), ProcessActionHandlerResolvingScope.class);
        extensionRegistry.register(scope -> new ProcessActionParameterMappingExpressionResolverSupport(), ParameterMappingExpressionResolverCreationScope.class);
    }

    /**
     * Registers the root services for the container. bindEndpoints, configureDomainSupport and
     * configureTypes later fetch IInboundService, IQueryService and ITypeIdService from what is
     * registered here.
     */
    private void registerServices(Container container, IContainerConfigService configService) {
        // Falls back to an empty string when the property is absent. Only UserManagerEc receives
        // this value.
        String ecAppName = configService.properties().getStr(
                "ecbpm.system.ec.defaultApplicationName").orElse("");

        // The lookup is lazy. The lambda reads the Connection provider of whatever sandbox scope
        // is current each time it is called, not at registration. orElse(null) yields null when
        // that scope offers no Connection provider.
        Supplier<ResourceProvider<Connection>> resourceProviderSupplier
                = () -> container.sandbox().get().current().resourceProviders()
                .getAny(Connection.class).orElse(null);

        // Both routers are added before registration, so the instance that bindEndpoints later
        // requires already carries the domain and identity routers.
        InboundService inboundService = new InboundService(container.ref());
        inboundService.addRouter(new DomainMessageRouter());
        inboundService.addRouter(new IdentityMessageRouter());
        configService.rootServiceManager().register(inboundService, IInboundService.class);

        // Kept in a local so that the same instance goes both to the service manager and into the
        // overview configuration oracle. configureTypes later registers types on this very
        // instance, so the oracle holds an object that receives those types.
        TypeIdService typeIdService = new TypeIdService();
        configService.rootServiceManager().register(typeIdService, ITypeIdService.class);
        configService.rootServiceManager().register(new QueryService(), IQueryService.class);
        configService.rootServiceManager().register(new PerformanceCounter(), IPerformanceCounter.class);
        configService.rootServiceManager().register(new ContainerInfoAccessor(container), IContainerInfoAccessor.class);
        configService.rootServiceManager().register(new EcDataService(), IEcDataService.class);
        configService.rootServiceManager().register(
                new DefaultProcessOverviewConfigurationService(
                    new ProcessOverviewConfigurationProviderOracle(resourceProviderSupplier, typeIdService)),
                IProcessOverviewConfigurationService.class);
        configService.rootServiceManager().register(new ECClientInProcess(), IECClient.class);
        configService.rootServiceManager().register(new LoadBalancerEcScheduler(), ILoadBalancer.class);
        configService.rootServiceManager().register(new UserManagerEc(ecAppName), IUserManager.class);

        // This id and endpoint name match the replica ref that bindEndpoints registers together
        // with the console endpoint.
        UUID bpmMainId = UUID.fromString("297EDA4C-4F07-0CEA-014F-070D644F0001");
        String bpmDefaultEp = "bpm_server_container:rest";
        configService.rootServiceManager().register(new MetaStoreMessageBased(bpmMainId, bpmDefaultEp), IMetaStore.class);
        configService.rootServiceManager().register(new RelationStoreMessageBased(bpmMainId, bpmDefaultEp), IRelationStore.class);
    }

    /**
     * Registers two providers. EC database connections go under an empty name. A JPA EntityManager
     * provider, built from container.properties().toMap(), goes under ecbpm-system-ec. This runs
     * first in the scope, ahead of the services that use these resources.
     */
    private void registerResources(Container container, IContainerConfigService configService) {
        configService.rootResourceProviderRegistry().register(new ECConnectionProvider(), Connection.class, "");
        configService.rootResourceProviderRegistry().register(
                new EntityManagerProvider("ecbpm-system-ec", container.properties().toMap()),
                EntityManager.class, "ecbpm-system-ec");
    }

    /**
     * Registers the process-instance value types, data operations, monitor and daytime strategy
     * classes with the type id service. It depends on registerServices having registered
     * ITypeIdService earlier in the same scope.
     */
    private void configureTypes(IContainerConfigService configService) {
        ITypeIdService typeIdService = configService.rootServiceManager().require(ITypeIdService.class);
        typeIdService.register(ProcessInsJbpmId.class);
        typeIdService.register(ProcessInsState.class);
        typeIdService.register(ProcessInsStartTime.class);
        typeIdService.register(ProcessInsEndTime.class);
        typeIdService.register(ProcessInsCreator.class);
        typeIdService.register(ProcessInsJbpmDeploymentId.class);
        typeIdService.register(ProcessInsJbpmProcessId.class);
        typeIdService.register(ProcessInsJbpmVarValue.class);
        typeIdService.register(ProcessInsViewerTag.class);
        typeIdService.register(EcDaoViewControllerProvider.class);
        typeIdService.register(ShowModelWindowDataOperation.class);
        typeIdService.register(BusinessActionExecutionOperation.class);
        typeIdService.register(Unknown.class);
        typeIdService.register(Monitor.class);
        typeIdService.register(DaysOfMonth.class);
        typeIdService.register(EcCustomiseDateCodeStrategy.class);
        typeIdService.register(HoursOfDay.class);
        typeIdService.register(HoursOfProductionDay.class);
        typeIdService.register(MonthsOfYear.class);
        typeIdService.register(EmptyStrategy.class);
    }

    /**
     * Controllers and screens go to registries reached through getDefault(), not through the
     * container. unregisterAll clears every controller first, so running this again replaces the
     * set instead of adding duplicates under the same keys. Each controller factory ignores the
     * scope and builds a new controller from the request.
     */
    private void registerScreens(IContainerConfigService configService) {
        ControllerRegistry.getDefault().unregisterAll();

        ControllerRegistry.getDefault().register(
                "controller/Uzkgl+pX", (scope, request) -> new EnumListViewController(request));
        ControllerRegistry.getDefault().register(
                "controller/7LTCJdIF", (scope, request) -> new MonitorListViewController(request));
        ControllerRegistry.getDefault().register(
                "controller/U5K0KVo3", (scope, request) -> new MonitorScopedProcessTemplateNameListViewController(request));
        ControllerRegistry.getDefault().register(
                "controller/xTg5XX8d", (scope, request) -> new NodeNameListViewController(request));
        ControllerRegistry.getDefault().register(
                "controller/38URtvcp", (scope, request) -> new ProcessTemplateNameListViewController(request));
        ControllerRegistry.getDefault().register(
                "controller/ahmvOkFO", (scope, request) -> new VariableNameListViewController(request));
        ControllerRegistry.getDefault().register(
                "controller/37KV3kis", (scope, request) -> new ProcessTemplateDateParameterListController(request));
        ControllerRegistry.getDefault().register(
                "controller/3khjAkdK", (scope, request) -> new ProcessInsListPropertyTypeListViewController(request));
        ControllerRegistry.getDefault().register(
                "controller/Thz1tOJa", (scope, request) -> new DataViewControllerProviderTypeListViewController(request));
        ControllerRegistry.getDefault().register(
                "controller/bjXQ4TpC", (scope, request) -> new DateRangeStrategyListController(request));
        ControllerRegistry.getDefault().register(
                "controller/Pr9EyBtR", (scope, request) -> new MonitorImplementationListController(request));
        ControllerRegistry.getDefault().register(
                "controller/dlp+VJQj", (scope, request) -> new DataOperationTypeListController(request));

        // Screens are registered by class rather than through a per-request factory.
        ScreenRegistry.getDefault().register(MonitorConfigurationScreen.class);
        ScreenRegistry.getDefault().register(MonitorViewerScreen.class);
        ScreenRegistry.getDefault().register(ViewerTagScreen.class);
        ScreenRegistry.getDefault().register(ListPopup.class);
        ScreenRegistry.getDefault().register(ProcessOverviewScreen.class);
        ScreenRegistry.getDefault().register(ProcessOverviewConfigScreen.class);
        ScreenRegistry.getDefault().register(ProcessInstanceViewScreen.class);
        // Both request handlers are attached to ViewScope on the root extension registry. Each one
        // receives the scope it is created for.
        configService.rootExtensionRegistry().register(scope -> new DomainCommandRequestHandler(scope), ViewScope.class);
        configService.rootExtensionRegistry().register(scope -> new BusinessActionExecutionRequestHandler(scope), ViewScope.class);
    }

    /**
     * Creation is double-checked. The first caller builds the instance and runs cleanBootstrap
     * while holding the lock, so concurrent callers wait until bootstrap has finished. Once the
     * instance exists, callers return it without locking.
     */
    public static BootstrapEc getOrCreate(){
        if(instance != null){
            return instance;
        }
        synchronized (instanceSyncObj){
            if(instance != null){
                return instance;
            }
            instance = new BootstrapEc();
            instance.cleanBootstrap();
            return instance;
        }
    }

    /**
     * Null until configureContainer runs, and it stays null when bootstrap aborted for missing
     * configuration.
     */
    public Container container() {
        return container;
    }

    /**
     * Runs after the EJB container builds this bean. The work is done on the static instance,
     * whose cleanBootstrap returns at its first check when getOrCreate has just run it.
     */
    @PostConstruct
    public void cdiStart(){
        getOrCreate().cleanBootstrap();
    }

    /**
     * Closes the static instance's container rather than anything held by this bean, matching how
     * cdiStart delegates.
     */
    @PreDestroy
    public void cdiShutdown(){
        getOrCreate().shutdown();
    }

    /**
     * Closes the container and removes it from ContainerManager by its ref. It does nothing when
     * no container was ever configured.
     */
    public void shutdown() {
        if(container != null){
            ContainerManager.instance().closeAndRemove(container.ref());
        }
    }
}
