/*
 * Lists deployment id strings in a model with one visible label column. loadItems looks up the
 * query service in the current sandbox of the container with a fixed id, then runs a
 * GetDeployments query. Any failure along that lookup chain propagates through the declared throws
 * Exception.
 */
package com.ec.bpm.ext.ec.web.energyx.process_template;

import com.ec.bpm.domain.jbpm.read.queries.GetDeployments;
import com.ec.bpm.ext.ec.web.energyx.common.ECModel;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.util.ui.energyx.ViewType;

import java.util.List;
import java.util.UUID;

public class DeploymentIdListModel extends ECModel<String> {

	public static final String DeploymentIdColumn = "DEPLOYMENT_ID";

	public DeploymentIdListModel() {
		super();
	}

	@Override
	protected void config() {
		// The last argument returns each item unchanged, so the column shows the deployment id
		// string itself.
		addColumn(
				DeploymentIdColumn,
				pMeta -> pMeta
					.setViewHidden(false)
					.setDataType("STRING")
					.setLabel("Deployment Id")
					.setViewType(ViewType.Label),
				null,
				pCtx -> pCtx);
	}

	@Override
	protected List<String> loadItems() throws Exception {
		IQueryService queryService =
			ContainerManager.instance()
					        .require(UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000"))
					        .sandbox()
					        .get()
					        .current()
					        .services()
					        .require(IQueryService.class);

		return queryService.query(new GetDeployments());
	}

	@Override
	protected String getDataClassName() {
		// The name is a fixed identifier string for this list's data class.
		return "ECBPM_DEPLOYMENT_ID_LIST";
	}

}
