/*
 * Sets a viewer tag on the node instance where a process action ran, chosen by the action's
 * outcome. A completed action is tagged only if its results name a tag under CompletionTag. A
 * warning falls back to the default Warning tag, and a failure gets the default Error tag. Each
 * handler posts at most one SetViewerTag command and keeps no state. Nothing is tagged when the
 * action has no node instance.
 */
package com.ec.bpm.ext.ec.domain.processes;

import com.ec.bpm.domain.procaction.events.ProcessActionCompleted;
import com.ec.bpm.domain.procaction.events.ProcessActionCompletedWithWarning;
import com.ec.bpm.domain.procaction.events.ProcessActionFailed;
import com.ec.bpm.domain.procaction.events.ProcessActionStarted;
import com.ec.bpm.domain.process.commands.SetViewerTag;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.ext.ec.domain.vtag.DefaultTags;
import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.infrastructure.domain.DomainCommand;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.infrastructure.domain.ProcessManagerBase;
import com.ec.bpm.infrastructure.event.Accepts;

import java.util.Collections;
import java.util.List;

public class ProcessActionTagApply extends ProcessManagerBase {

    /**
     * Result key whose value, turned into a string with toString, names the tag to set when the
     * action ends.
     */
    public static final String CompletionTag = "ec.extension.ba.tag";

    @Accepts(ProcessActionStarted.class)
    protected List<DomainEvent> apply(ProcessActionStarted event) {
        // Starting an action sets no tag; the empty list means no events come of it.
        return Collections.emptyList();
    }

    @Accepts(ProcessActionCompleted.class)
    protected void apply(ProcessActionCompleted event) {
        // A missing key yields null, so a plain completion without a named tag leaves the node
        // alone; a result value approved would become the tag approved.
        final TagRef tag = event.results().get(CompletionTag).map(tagName -> new TagRef(tagName.toString())).orElse(null);

        if(event.nodeInstance() != null && tag != null) { // if processAction was started within a process
            final SetViewerTag setViewerTag = SetViewerTag.on(event.nodeInstance(), tag.tagName(), ProcessInstanceRef.of(event.processInstance()));
            domainSupport().post(setViewerTag);
        }
    }

    @Accepts(ProcessActionCompletedWithWarning.class)
    protected void accept(ProcessActionCompletedWithWarning event) {
        // Unlike plain completion, a missing tag name falls back to the default Warning tag, so a
        // warning marks the node whenever there is one.
        final TagRef tag = event.results().get(CompletionTag).map(tagName -> new TagRef(tagName.toString())).orElse(DefaultTags.ByProcessActionState.Warning);
        if(event.nodeInstance() != null && tag != null) { // if processAction was started within a process
            final SetViewerTag setViewerTag = SetViewerTag.on(event.nodeInstance(), tag.tagName(), ProcessInstanceRef.of(event.processInstance()));
            domainSupport().post(setViewerTag);
        }
    }

    @Accepts(ProcessActionFailed.class)
    protected void apply(ProcessActionFailed event) {
        // Both refs are needed, since the command names the node instance and its process
        // instance.
        if(event.processInstance() == null || event.nodeInstance() == null)
            return;

        final String tag = DefaultTags.ByProcessActionState.Error.tagName();
        final SetViewerTag setViewerTag = SetViewerTag.on(event.nodeInstance(), tag, ProcessInstanceRef.of(event.processInstance()));
        domainSupport().post(setViewerTag);
    }
}
