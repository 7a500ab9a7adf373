/*
 * Wires the process template domain into the domain support. installCore registers one repository
 * and two command handlers on the domain support. installReadSide registers one SQL query handler
 * with the query service it is given.
 */
package com.ec.bpm.ext.ec.domain.proctmpl;

import com.ec.bpm.ext.ec.domain.proctmpl.impl.ProcessTemplateRepositoryOracle;
import com.ec.bpm.ext.ec.domain.proctmpl.impl.handlers.EntityCreationCommandHandler;
import com.ec.bpm.ext.ec.domain.proctmpl.impl.handlers.ExecutionCommandHandler;
import com.ec.bpm.ext.ec.domain.proctmpl.impl.read.QueryHandlerSql;
import com.ec.bpm.infrastructure.domain.IDomainInstaller;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

/**
 * The display text and description come from these keys in the TypeDescriptions bundle.
 */
@DisplayText(baseName = "TypeDescriptions", key = "ProcessTemplateDomainInstaller.Text")
@Description(baseName = "TypeDescriptions", key = "ProcessTemplateDomainInstaller.Description")
public class ProcessTemplateDomainInstaller implements IDomainInstaller {
    @Override
    public void installCore(IDomainSupport domainSupport) {
        domainSupport.register(new ProcessTemplateRepositoryOracle());
        domainSupport.register(new ExecutionCommandHandler());
        domainSupport.register(new EntityCreationCommandHandler());
    }

    @Override
    public void installReadSide(IDomainSupport domainSupport, IQueryService queryService) {
        queryService.register(new QueryHandlerSql());
    }
}
