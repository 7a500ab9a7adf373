/*
 * A BpmException subtype built from a message, so callers can catch this case apart from other
 * BpmExceptions.
 */
package com.ec.bpm.ext.ec.actions;

import com.ec.bpm.BpmException;
import com.ec.bpm.domain.process.model.dataset.DataSetRef;

public class DataSetInUse extends BpmException {

	public DataSetInUse(String message, DataSetRef ref) {
		super(message);
	}
}
