/*
 * Answers read-only process template queries by running fixed SQL against the BUSINESS_ACTION and
 * ACTION_PARAMETER tables. Each @Answers method gets the resource providers of the current sandbox
 * and runs one shared static SqlQuery on a Connection obtained through useAny. It then wraps the
 * returned list in an ObjCollection. The template queries all keep only rows with BA_TYPE 'JBPM'
 * and share one row reader, so their column lists must stay identical. The handler holds no state
 * beyond these static queries.
 */
package com.ec.bpm.ext.ec.domain.proctmpl.impl.read;

import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateParameterInfo;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetAllProcessTemplates;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplate;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplateByFunctionalArea;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplateByName;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplateParameters;
import com.ec.bpm.infrastructure.domain.DomainMessageHandlerBase;
import com.ec.bpm.infrastructure.event.Answers;
import com.ec.bpm.infrastructure.resource.IResourceProviderRegistry;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.sql.IRecordReader;
import com.ec.bpm.util.sql.RecordReaderBase;
import com.ec.bpm.util.sql.SqlQuery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

public class QueryHandlerSql extends DomainMessageHandlerBase {
	
	/**
	 * Maps one BUSINESS_ACTION row to a ProcessTemplateInfo. NAME goes both into the ref and into
	 * the name field, and getLong yields 0 when BUSINESS_ACTION_NO is SQL NULL.
	 */
	private static final IRecordReader ProcessTemplateReader = new RecordReaderBase() {
		@Override
		public Object readRow(ResultSet resultSet) throws Exception {
			long businessActionNo = resultSet.getLong("BUSINESS_ACTION_NO");
			String businessActionName = resultSet.getString("NAME");
			String processId = resultSet.getString("JBPM_PROCESS_NAME");
			String deploymentId = resultSet.getString("JBPM_DEPLOYMENT_ID");
			String faId = resultSet.getString("FUNCTIONAL_AREA_ID");
			
			// The argument order differs from the read order: the deployment id comes before the
			// process id, so swapping them would silently mix up the two jBPM identifiers.
			return new ProcessTemplateInfo(ProcessTemplateRef.of(businessActionNo, businessActionName), deploymentId, processId, businessActionName, faId) ;
		}
	};
	
	private static final SqlQuery<ProcessTemplateInfo> GetProcessTemplateByFunctionalArea = new SqlQuery<>(
			"SELECT BUSINESS_ACTION_NO, NAME, JBPM_PROCESS_NAME, JBPM_DEPLOYMENT_ID, FUNCTIONAL_AREA_ID FROM BUSINESS_ACTION WHERE FUNCTIONAL_AREA_ID = ? AND BA_TYPE = 'JBPM'",
			ProcessTemplateReader);
	
	private static final SqlQuery<ProcessTemplateInfo> GetProcessTemplateByBusinessActionNumber = new SqlQuery<>(
			"SELECT BUSINESS_ACTION_NO, NAME, JBPM_PROCESS_NAME, JBPM_DEPLOYMENT_ID, FUNCTIONAL_AREA_ID FROM BUSINESS_ACTION WHERE BUSINESS_ACTION_NO in (?) AND BA_TYPE = 'JBPM'",
			ProcessTemplateReader);
	
	private static final SqlQuery<ProcessTemplateInfo> GetProcessTemplateByName = new SqlQuery<>(
			"SELECT BUSINESS_ACTION_NO, NAME, JBPM_PROCESS_NAME, JBPM_DEPLOYMENT_ID, FUNCTIONAL_AREA_ID FROM BUSINESS_ACTION WHERE NAME in (?) AND BA_TYPE = 'JBPM'",
			ProcessTemplateReader);
	
	private static final SqlQuery<ProcessTemplateInfo> GetProcessTemplateAll = new SqlQuery<>(
			"SELECT BUSINESS_ACTION_NO, NAME, JBPM_PROCESS_NAME, JBPM_DEPLOYMENT_ID, FUNCTIONAL_AREA_ID FROM BUSINESS_ACTION WHERE BA_TYPE = 'JBPM'",
			ProcessTemplateReader);
	
	/**
	 * Parameters come back in ACTION_PARAMETER_NO order. MANDATORY_IND counts as mandatory only
	 * for 'Y' or 'y', so 'N', any other value and NULL all give false.
	 */
	private static final SqlQuery<ProcessTemplateParameterInfo> GetParametersByBusinessActionNumber = new SqlQuery<>(
			"SELECT BUSINESS_ACTION_NO, NAME, DESCRIPTION, PARAMETER_TYPE, PARAMETER_SUB_TYPE, MANDATORY_IND FROM ACTION_PARAMETER WHERE BUSINESS_ACTION_NO = ? ORDER BY ACTION_PARAMETER_NO",
			new RecordReaderBase() {
				@Override
				public Object readRow(ResultSet resultSet) throws Exception {
					// Each parameter's ref carries only the business action number, while the
					// template reader also puts the name into its ref.
					return new ProcessTemplateParameterInfo(ProcessTemplateRef.of(resultSet.getLong("BUSINESS_ACTION_NO")),
							resultSet.getString("NAME"), resultSet.getString("DESCRIPTION"),
							resultSet.getString("PARAMETER_TYPE"), resultSet.getString("PARAMETER_SUB_TYPE"),
							"Y".equalsIgnoreCase(resultSet.getString("MANDATORY_IND")));
				}
			});
	
	@Answers(GetProcessTemplate.class)
	protected ObjCollection<ProcessTemplateInfo> answer(GetProcessTemplate query) {
		// The ids are bound as one parameter to the IN clause, and ids with no matching JBPM row
		// are simply absent from the result.
		List<Long> baNumbers = query.refs().getIds(0, Long.class);
		IResourceProviderRegistry resourceProviders = sandbox().current().resourceProviders();
		List<ProcessTemplateInfo> pt = resourceProviders.useAny(Connection.class, (resource) -> GetProcessTemplateByBusinessActionNumber.get(resource, baNumbers));
		return ObjCollection.as(pt);
	}
	
	@Answers(GetProcessTemplateByFunctionalArea.class)
	protected ObjCollection<ProcessTemplateInfo> answer(GetProcessTemplateByFunctionalArea query) {
		IResourceProviderRegistry resourceProviders = sandbox().current().resourceProviders();
		// The area id is matched by equality, so under SQL comparison rules a null area id matches
		// no rows.
		List<ProcessTemplateInfo> pt = resourceProviders.useAny(Connection.class, (resource) -> GetProcessTemplateByFunctionalArea.get(resource, query.functionalAreaId()));
		return ObjCollection.as(pt);
	}
	
	@Answers(GetProcessTemplateByName.class)
	protected ObjCollection<ProcessTemplateInfo> answer(GetProcessTemplateByName query) {
		IResourceProviderRegistry resourceProviders = sandbox().current().resourceProviders();
		List<ProcessTemplateInfo> pt = resourceProviders.useAny(Connection.class, (resource) -> GetProcessTemplateByName.get(resource, query.names()));
		return ObjCollection.as(pt);
	}
	
	@Answers(GetProcessTemplateParameters.class)
	protected ObjCollection<ProcessTemplateParameterInfo> answer(GetProcessTemplateParameters query) {
		// Only the business action number of the ref is used, and a number with no parameter rows
		// matches nothing.
		long baNumber = query.processTemplateRef().businessActionId();
		IResourceProviderRegistry resourceProviders = sandbox().current().resourceProviders();
		List<ProcessTemplateParameterInfo> params = resourceProviders.useAny(Connection.class, (resource) -> GetParametersByBusinessActionNumber.get(resource, baNumber));
		return ObjCollection.as(params);
	}
	
	@Answers(GetAllProcessTemplates.class)
	protected ObjCollection<ProcessTemplateInfo> answers(GetAllProcessTemplates query) {
		IResourceProviderRegistry resourceProviders = sandbox().current().resourceProviders();
		// Returns every JBPM business action regardless of functional area, so the result grows
		// with the table.
		List<ProcessTemplateInfo> pt = resourceProviders.useAny(Connection.class, (resource) -> GetProcessTemplateAll.get(resource));
		return ObjCollection.as(pt);
	}

}
