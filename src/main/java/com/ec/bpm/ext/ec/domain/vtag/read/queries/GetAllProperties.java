/*
 * Parameterless list query asking for every defined property description.
 */
package com.ec.bpm.ext.ec.domain.vtag.read.queries;

import com.ec.bpm.ext.ec.domain.vtag.read.PropertyDescription;
import com.ec.bpm.infrastructure.domain.ListQuery;

public class GetAllProperties extends ListQuery<PropertyDescription> {
}
