/*
 * Handles CreateProcessTemplate commands. It persists a new ProcessTemplate built from the
 * command's values. It then looks the template up again by business action name and, if found,
 * posts ProcessTemplateCreated with that ref. The repository is obtained in init(), which must run
 * before handle.
 */
package com.ec.bpm.ext.ec.domain.proctmpl.impl.handlers;

import com.ec.bpm.ext.ec.domain.proctmpl.IProcessTemplateRepository;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplate;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.ext.ec.domain.proctmpl.commands.CreateProcessTemplate;
import com.ec.bpm.ext.ec.domain.proctmpl.events.ProcessTemplateCreated;
import com.ec.bpm.infrastructure.domain.DomainMessageHandlerBase;
import com.ec.bpm.infrastructure.event.Handles;

public class EntityCreationCommandHandler extends DomainMessageHandlerBase {

  private IProcessTemplateRepository repository;

  @Override
  protected void init() {
    super.init();

    // The cast assumes the repository registered for ProcessTemplate implements
    // IProcessTemplateRepository.
    repository = (IProcessTemplateRepository) domainSupport().repositoryOf(ProcessTemplate.class);
  }

  @Handles(CreateProcessTemplate.class)
  protected void handle(CreateProcessTemplate command) {

    // The template is persisted with ProcessTemplateRef.of(-1L). The ref placed in the event is
    // therefore read back by name instead of taken from this object.
    repository.persist(
        new ProcessTemplate(
            ProcessTemplateRef.of(-1L), command.deploymentId(), command.processId(), command.businessActionName(),
            command.functionalAreaId()));

      // The event is posted only if findByName returns a ref for the command's business action
      // name. If nothing is found, the template stays persisted and no event is posted.
      repository.findByName(command.businessActionName()).ifPresent(ref -> domainSupport().post(
              new ProcessTemplateCreated(
                      ref, command.deploymentId(), command.processId(), command.businessActionName(),
                      command.functionalAreaId())));
  }
}
