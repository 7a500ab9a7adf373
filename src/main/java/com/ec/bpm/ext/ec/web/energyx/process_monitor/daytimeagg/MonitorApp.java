/*
 * Computes the rows of the daytime-aggregated monitor for one query daytime. The config's daytime
 * strategy picks the range that holds the query daytime, optionally using a production day loaded
 * from the database, and generates the daytime points in it. A process-instance snapshot for that
 * range is fetched with correlated-task relations. The states of those tasks are queried, and the
 * points, snapshot, states and config settings go to SnapshotAggregator, whose result run returns.
 * setConfig and setQueryDaytime must be called before run.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.daytimeagg;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.task.reads.queries.GetTaskState;
import com.ec.bpm.ec.util.daytime.ProductionDay;
import com.ec.bpm.ext.ec.web.energyx.common.data.ProductionDayProviderDb;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.providers.DaytimeRangeSnapshotProvider;
import com.ec.bpm.infrastructure.app.AppScope;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.container.services.ITypeIdService;
import com.ec.bpm.infrastructure.data.Relation;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.infrastructure.web.ViewException;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.daytime.DaytimeRangeStrategy;
import com.ec.bpm.util.model.Pair;

import java.sql.Connection;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class MonitorApp implements IApp {
	
	/**
	 * These meta keys are requested for every snapshot; the "readonly:" prefix is passed on as
	 * part of the key string.
	 */
	public static final String[] RequiredMeta = {
			"readonly:ecbpm.domain.process.node.name", 
			"ecbpm.domain.vtag.tag",
			"ecbpm.domain.viewer.node.sub_text",
	};
	
	private DaytimeAggMonitorConfig config;
	private ZonedDateTime queryDaytime;

	public DaytimeAggMonitorConfig config() {
		return config;
	}
	public void setConfig(DaytimeAggMonitorConfig config) {
		this.config = config;
	}
	
	public ZonedDateTime queryDaytime() {
		return queryDaytime;
	}
	public void setQueryDaytime(ZonedDateTime queryDaytime) {
		this.queryDaytime = queryDaytime;
	}
	
	@Override
	public Object run(AppScope scope, PropertyAccessor args) {
		IQueryService queryService = scope.services().require(IQueryService.class);
		DaytimeRangeStrategy daytimeStrategy = config().createDaytimeProvider(
			scope.services().require(ITypeIdService.class)
		);
		
		// context stays null when no production day id is configured, and getBelongingRange then
		// receives null.
		ProductionDay context = null;
		if (config().productionDayId() != null) {
			Supplier<ResourceProvider<Connection>> connectionProvider = scope.resourceProviders().supplyAny(Connection.class);
			ProductionDayProviderDb productionDayProvider = new ProductionDayProviderDb(connectionProvider);
			context =  productionDayProvider.get(config().productionDayId(), queryDaytime());
		}
		
		Pair<ZonedDateTime, ZonedDateTime> daytimeRange = daytimeStrategy.getBelongingRange(queryDaytime(), context);
		List<ZonedDateTime> daytimePoints = daytimeStrategy.getGenerator().generateInRange(daytimeRange);
		// A null list is treated as an error, while an empty list returns an empty result without
		// fetching any snapshot.
		if (daytimePoints == null) {
			throw new ViewException("Daytime points returned from provider is null");
		}
		if (daytimePoints.isEmpty()) {
			return Collections.emptyList();
		}
		// The sort happens in place, so the generator must return a modifiable list or
		// Collections.sort throws.
		Collections.sort(daytimePoints);
		
		DaytimeRangeSnapshotProvider provider = new DaytimeRangeSnapshotProvider();
		// The range bounds are passed as Dates, and the daytime variable name is requested as an
		// extra variable only when one is configured.
		ProcessInstanceSnapshot sns = provider.getSnapshot(
			scope, 
			config().processes(),
			Date.from(daytimeRange.first().toInstant()),
			Date.from(daytimeRange.second().toInstant()),
			config().daytimeVarName(),
			Arrays.asList(RequiredMeta),
			null,
			config().daytimeVarName() == null ? null : Collections.singletonList(config().daytimeVarName()),
			Collections.singletonList("ecbpm.domain.task.correlated_task")
		);
		
		sns.trees().sortAsc(Obj.toPickRef());
		
		// All task refs related through every correlated-task relation are gathered into one
		// collection; the initial capacity is the relation count, not the task count.
		ObjCollection<Relation> taskRelations = sns.getRelations("ecbpm.domain.task.correlated_task");
		RefCollection<Ref> tasks = new RefCollection<>(taskRelations.size());
		for (Relation r : taskRelations) {
			tasks.addAll(r.related().stream().collect(Collectors.toList()));
		}
		
		// Collectors.toMap throws if the query returns two states for the same task ref.
		Map<Ref, Integer> taskStates = queryService.query(
			GetTaskState.of(tasks)
		).stream().collect(
			Collectors.toMap(
				t -> t.of(),
				t -> t.state()
			)
		);
				
		SnapshotAggregator aggregator = new SnapshotAggregator();
		aggregator.setDaytimePoints(daytimePoints);
		aggregator.setDaytimeVarName(config().daytimeVarName());
		aggregator.setNodes(config().nodes());
		aggregator.setMissingNodeInstanceMergePolicy(config().missingNodeInstanceMergePolicy());
		// Tasks without a returned state map to null through this lookup.
		aggregator.setTaskStatusProvider(taskStates::get);
		aggregator.setUseProcessInstanceTagWhenAvailable(config().useProcessInstanceTagWhenAvailable());
		aggregator.setApplyParentProcessInstanceTag(config().applyParentProcessInstanceTag());
		
		return aggregator.aggregate(sns);
	}
	
	/**
	 * Nothing needs releasing: the database connection supplier is obtained and used only inside
	 * run.
	 */
	public void close() {}
}
