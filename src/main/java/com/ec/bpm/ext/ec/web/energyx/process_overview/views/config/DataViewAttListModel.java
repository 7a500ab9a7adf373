package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ext.ec.web.energyx.common.views.NameValueViewModel;

/** A property (name, value expression) of an external data view controller provider. */
public class DataViewAttListModel extends NameValueViewModel {

	public DataViewAttListModel(String name, String value) {
		super(name, value);
	}
}
