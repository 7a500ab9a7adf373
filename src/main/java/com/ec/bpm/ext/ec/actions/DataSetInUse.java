package com.ec.bpm.ext.ec.actions;

import com.ec.bpm.BpmException;
import com.ec.bpm.domain.process.model.dataset.DataSetRef;

public class DataSetInUse extends BpmException {

	private final DataSetRef ref;

	public DataSetInUse(String message, DataSetRef ref) {
		super(message);
		this.ref = ref;
	}

	public DataSetRef ref() {
		return ref;
	}
}
