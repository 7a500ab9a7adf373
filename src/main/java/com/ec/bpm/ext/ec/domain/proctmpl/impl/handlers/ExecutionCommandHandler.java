package com.ec.bpm.ext.ec.domain.proctmpl.impl.handlers;

import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplate;
import com.ec.bpm.ext.ec.domain.proctmpl.commands.ExecuteProcessTemplate;
import com.ec.bpm.ext.ec.domain.proctmpl.events.ProcessTemplateExecuted;
import com.ec.bpm.infrastructure.domain.DomainMessageHandlerBase;
import com.ec.bpm.infrastructure.domain.IEntityRepository;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;

import java.util.Collections;
import java.util.List;

/**
 * Implements a domain message handler for {@link ExecuteProcessTemplate} commands.
 */
public class ExecutionCommandHandler extends DomainMessageHandlerBase {

  private IEntityRepository<ProcessTemplate> repo;

  @Override
  protected void init() {
    // Base initialisation runs first so domainSupport() is ready for the lookup below.
    super.init();

    repo = domainSupport().repositoryOf(ProcessTemplate.class);
  }

  /**
   * Handles the given {@link ExecuteProcessTemplate} by emitting a {@link ProcessTemplateExecuted} event
   * for the referenced template.
   * @param command The {@link ExecuteProcessTemplate} to be performed.
   */
  @Handles(ExecuteProcessTemplate.class)
  protected List<Event> handle(ExecuteProcessTemplate command) {

    // The template is loaded so the event can carry its deployment and process ids; the other
    // fields come straight from the command.
    ProcessTemplate template = repo.require(command.ref());
    return Collections.singletonList(
      new ProcessTemplateExecuted(
        command.ref(), template.deploymentId(), template.processId(), command.parameters(),
        command.user(), command.ecSchedulerNumber()));
  }
}
