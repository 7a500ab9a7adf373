/*
 * Supplies the viewer-tag column. valueOf reads the tag name stored in the instance's metadata
 * and, when one is present, looks it up through the query service to show the tag's display text.
 * requiredMeta names the same key so that the snapshot carries it.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model.values;

import com.ec.bpm.domain.process.read.ProcessInstanceSnapshot;
import com.ec.bpm.domain.process.read.ProcessInstanceTree;
import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.GetViewerTags;
import com.ec.bpm.infrastructure.container.services.TypeId;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.annotations.Description;
import com.ec.bpm.util.ui.annotations.DisplayText;

import java.util.ResourceBundle;

@TypeId("9ekQex3k-process_ins_viewer_tag")
@DisplayText(baseName = "Labels", key = "ProcessOverview.ListProperty.ProcessInsViewerTag.Name")
@Description(baseName = "Labels", key = "ProcessOverview.ListProperty.ProcessInsViewerTag.Description")
public class ProcessInsViewerTag extends ProcessInsListProperty {

	public ProcessInsViewerTag() {
		this(null, null, 0);
	}

	public ProcessInsViewerTag(String name, String customLabel, int order) {
		super(name, customLabel, order);
	}

	@Override
	public String defaultLabel() {
		return ResourceBundle.getBundle("Labels").getString("ProcessOverview.ListProperty.ProcessInsViewerTag.DefaultLabel");
	}

	@Override
	public String valueOf(ViewScope scope, ProcessInstanceTree piTree, ProcessInstanceSnapshot snapshot) {
		final String tag = Strings.toString(snapshot.getMeta(piTree.of()).get("ecbpm.domain.vtag.tag").orElse(null));

		// Null or empty tags return null without running a query.
		if (Strings.isNullOrEmpty(tag)) {
			return null;
		} else {
			// The query service is resolved from the scope's services on each call, and only for
			// rows that have a tag.
			final IQueryService queryService = scope.services().require(IQueryService.class);
			// Fallback order is the first result's "text" property, then that tag's own name, and
			// finally the raw tag string when the query finds nothing. For example, a tag "a" with
			// no match reads "a".
			return queryService.query(GetViewerTags.withProperties(new TagRef(tag))).first()
					.map(t -> t.properties().getStr("text").orElse(t.of().tagName())).orElse(tag);
		}
	}

	@Override
	public String[] requiredMeta() {
		return new String[] { "ecbpm.domain.vtag.tag" };
	}

	@Override
	public String[] requiredProcessVar() {
		return new String[0];
	}
}
