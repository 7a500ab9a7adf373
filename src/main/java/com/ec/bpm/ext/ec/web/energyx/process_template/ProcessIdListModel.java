/*
 * Table model listing the processes of one deployment. config declares two visible string label
 * columns, taken from each ProcessRef's name and processId. loadItems reads the deployment id
 * parameter and queries its process ids through the query service of the container's current
 * sandbox. It maps each id to a common ProcessRef and sorts the list ascending by process id.
 * getDataClassName supplies the fixed data class identifier.
 */
package com.ec.bpm.ext.ec.web.energyx.process_template;

import com.ec.bpm.domain.jbpm.JbpmProcessId;
import com.ec.bpm.domain.jbpm.read.queries.FindProcessesByDeploymentId;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.ext.ec.web.energyx.common.ECModel;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.ui.energyx.ViewType;

import java.util.List;
import java.util.stream.Collectors;

public class ProcessIdListModel extends ECModel<ProcessRef> {

	/**
	 * Parameter key that loadItems requires; it holds the deployment whose processes are listed.
	 */
	public static final String Param_DeploymentID = "DEPLOYMENT_ID";

	public static final String ProcessName = "PROCESS_NAME";
	public static final String ProcessId   = "PROCESS_ID";

	public ProcessIdListModel() {
		super();
	}

	@Override
	protected void config() {
		addColumn(
				ProcessName,
				pMeta -> pMeta
					.setViewHidden(false)
					.setDataType("STRING")
					.setLabel("Process Name")
					.setViewType(ViewType.Label),
				null,
				pItem -> pItem.name());

		addColumn(
				ProcessId,
				pMeta -> pMeta
					.setViewHidden(false)
					.setDataType("STRING")
					.setLabel("Process Id")
					.setViewType(ViewType.Label),
				null,
				pItem -> pItem.processId());
	}

	@Override
	protected List<ProcessRef> loadItems() throws Exception {
		PropertyAccessor param = this.parameters();

		String deploymentId = param.requireStr(Param_DeploymentID);

		// The query service is resolved through ContainerManager's current sandbox, not through a
		// request scope.
		IQueryService queryService =
			ContainerManager.instance()
                            .requireAny()
                            .sandbox()
                            .get()
                            .current()
                            .services()
                            .require(IQueryService.class);

		RefCollection<JbpmProcessId> processIds = queryService.query(new FindProcessesByDeploymentId(deploymentId));

		// Every JbpmProcessId becomes a ProcessRef that carries its process id, deployment id and
		// name; the comparator uses processId's natural compareTo order.
		return processIds.stream()
			  .map(pId -> ProcessRef.ofCommon(pId.processId(), pId.deploymentId(), pId.name()))
			  .sorted((p1, p2) -> p1.processId().compareTo(p2.processId())) //Order by process id
			  .collect(Collectors.toList());
	}

	@Override
	protected String getDataClassName() {
		return "ECBPM_PROCESS_ID_LIST";
	}

}
