/*
 * Checks whether the data set named by the type and id arguments is still referenced, and throws
 * DataSetInUse carrying the caller's message if it is; otherwise it returns null and changes
 * nothing.
 */
package com.ec.bpm.ext.ec.actions;

import com.ec.bpm.domain.process.model.dataset.DataSetRef;
import com.ec.bpm.domain.process.read.queries.IsDataSetReferenced;
import com.ec.bpm.infrastructure.app.AppScope;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.util.PropertyAccessor;

public class EnsureDataSetNotInUse implements IApp {

	public final static String DataSetType = "data_set_type";
	public final static String DataSetId = "data_set_id";
	public final static String DetailMessage = "in_use_message";

	@Override
	public Object run(AppScope scope, PropertyAccessor args) {
		// note: must be non-null
		args.requireAll(DataSetType, DataSetId);
		DataSetRef ref = new DataSetRef(args.requireStr(DataSetType), args.requireStr(DataSetId));
		// The message is read before the query runs, so any failure reading it happens even when
		// the data set is unused.
		String message = args.requireStr(DetailMessage);

		IQueryService queryService = scope.services().require(IQueryService.class);
		boolean isReferenced = queryService.query(new IsDataSetReferenced(ref));
		if(isReferenced) {
			// A conflict is reported only by this exception, never by a return value.
			throw new DataSetInUse(message, ref);
		}

		return null;
	}

	public void close() {

	}
}
