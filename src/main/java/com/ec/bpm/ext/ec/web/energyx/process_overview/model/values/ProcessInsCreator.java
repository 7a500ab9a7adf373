/*
 * Produces the process-creator column of the process overview list. valueOf reads the creator
 * recorded in the instance's read-only metadata and runs it through a two-step name-mapping chain
 * that is built once per column object. requiredMeta names the same metadata key, so callers know
 * to load it into the snapshot before valueOf is called.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.values;

import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.etc.DataSourceDecoratedNameMapping;
import com.ec.bpm.util.model.chaining.ChainBuilder;
import com.ec.bpm.util.model.chaining.IHandler;
import com.ec.bpm.util.model.chaining.TransparentMappingHandler;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

import java.util.ResourceBundle;

@TypeId("4T9Wl6QH-process_ins_creator")
@DisplayText(baseName = "Labels", key = "ProcessOverview.ListProperty.ProcessInsCreator.Name")
@Description(baseName = "Labels", key = "ProcessOverview.ListProperty.ProcessInsCreator.Description")
public class ProcessInsCreator extends ProcessInsListProperty {
	
	/**
	 * Built in the constructor and reused for every row. Being final, it is never replaced after
	 * construction.
	 */
	private final IHandler<String, String> userNameTransformer;

	public ProcessInsCreator() {
		this(null, null, 0);
	}

	public ProcessInsCreator(String name, String customLabel, int order) {
		super(name, customLabel, order);
		
		// Handlers run in append order: DataSourceDecoratedNameMapping first, then
		// TransparentMappingHandler. get() then yields the assembled chain.
		ChainBuilder<String, String> userMapping = new ChainBuilder<>();
		userMapping.append(new DataSourceDecoratedNameMapping())
		.append(new TransparentMappingHandler());
		
		this.userNameTransformer = userMapping.get();
	}

	@Override
	public String defaultLabel() {
		return ResourceBundle.getBundle("Labels").getString("ProcessOverview.ListProperty.ProcessInsCreator.DefaultLabel");
	}

	@Override
	public String valueOf(ViewScope scope, ProcessInstanceTree piTree, ProcessInstanceSnapshot snapshot) {
		// The key must stay identical to the one in requiredMeta. When the entry is absent,
		// orElse(null) gives null and the row gets no value without entering the mapping chain.
		final String starter = Strings.toString(snapshot.getMeta(piTree.of()).get("readonly:com.ec.bpm.ext.ec.process_creator").orElse(null));
		if (starter == null)
			return null;
		else 
			return this.userNameTransformer.handle(starter);
	}

	@Override
	public String[] requiredMeta() {
		return new String[] { "readonly:com.ec.bpm.ext.ec.process_creator" } ;
	}

	@Override
	public String[] requiredProcessVar() {
		return new String[0];
	}
}
