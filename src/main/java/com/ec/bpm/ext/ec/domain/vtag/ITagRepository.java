/*
 * Extends the generic tag repository with writes that address a tag by its ref: setting or
 * clearing the system-reserved mark, and setting one property.
 */
package com.ec.bpm.ext.ec.domain.vtag;

import com.ec.bpm.infrastructure.domain.IEntityRepository;

public interface ITagRepository extends IEntityRepository<Tag> {

	void persistWithoutProperties(Tag tag);
	
	void markSystemReserved(TagRef tagRef);
	
	void setProperty(TagRef tagRef, String propertyName, String propertyValue);
	
	void unmarkSystemReserved(TagRef tagRef);
	
	
}
