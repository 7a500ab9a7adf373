/*
 * Storage for process templates, with a lookup from a business action name to the matching
 * template's ref, returned as an Optional.
 */
package com.ec.bpm.ext.ec.domain.proctmpl;

import com.ec.bpm.infrastructure.domain.IEntityRepository;

import java.util.Optional;

public interface IProcessTemplateRepository extends IEntityRepository<ProcessTemplate> {
    Optional<ProcessTemplateRef> findByName(String businessActionName);
}
