package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ext.ec.web.energyx.common.views.NameValueViewModel;

/** A parameter (name, value) of a data operation. */
public class DataOperationParamViewModel extends NameValueViewModel {

	public DataOperationParamViewModel(String name, String value) {
		super(name, value);
	}
}
