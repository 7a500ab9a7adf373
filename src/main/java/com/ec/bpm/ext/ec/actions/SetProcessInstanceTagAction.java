/*
 * Sets a viewer tag on one process instance that is identified by a process template number and an
 * instance number. The template is queried to get the process and deployment ids needed to build
 * the instance reference. Then a SetViewerTag command is posted through the domain support
 * service. The tag defaults to an empty string when absent.
 */
package com.ec.bpm.ext.ec.actions;

import com.ec.bpm.domain.process.commands.SetViewerTag;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.domain.proctmpl.read.queries.GetProcessTemplate;
import com.ec.bpm.infrastructure.app.AppScope;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.util.Maps;
import com.ec.bpm.util.PropertyAccessor;

import org.apache.log4j.Logger;

public class SetProcessInstanceTagAction implements IApp {
    private static final Logger log = Logger.getLogger(SetProcessInstanceTagAction.class);
    public static final String ProcessInstanceNo = "process_instance_no";
    public static final String ProcessTemplateId = "process_template_id";
    public static final String Tag = "tag";

    @Override
    public Object run(AppScope scope, PropertyAccessor args) {
        // Both numbers are required; requireLong is used so a missing value stops the run before
        // any lookup.
        Long ptId = args.requireLong(ProcessTemplateId);
        Long piId = args.requireLong(ProcessInstanceNo);
        String tag = args.getStr(Tag).orElse("");
        log.info("Running app '" + getClass().getName() + "' with parameters " + Maps.build(
                ProcessInstanceNo, piId,
                ProcessTemplateId, ptId,
                Tag, tag
                ));

        IDomainSupport domainSupport = scope.services().require(IDomainSupport.class);
        IQueryService queryService = scope.services().require(IQueryService.class);

        // requireFirst takes the first match of the template lookup; the instance reference needs
        // the template's process id and deployment id because the instance number alone does not
        // carry them.
        ProcessTemplateInfo pt = queryService.query(new GetProcessTemplate(ProcessTemplateRef.of(ptId))).requireFirst();
        ProcessInstanceRef pi = ProcessInstanceRef.ofCommon(piId, pt.processId(), pt.deploymentId(), null);

        log.info("Setting viewer tag '" + tag + "' on process instance '" + pi.toString() + "'");

        // The same instance reference is passed both as the target and as the last argument of
        // SetViewerTag.on.
        domainSupport.post(SetViewerTag.on(pi, tag, pi));
        return null;
    }
}
