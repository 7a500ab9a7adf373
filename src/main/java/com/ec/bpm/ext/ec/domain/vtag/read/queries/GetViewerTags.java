/*
 * Query for a chosen set of viewer tags, built only through the factory methods because the
 * constructor is private. The flag decides whether the handler also loads attribute rows, and the
 * collection supplies the tag names used as the SQL parameter.
 */
package com.ec.bpm.ext.ec.domain.vtag.read.queries;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.ext.ec.domain.vtag.read.ViewerTagInfo;
import com.ec.bpm.infrastructure.domain.ObjQuery;
import com.ec.bpm.util.RefCollection;

public class GetViewerTags extends ObjQuery<ViewerTagInfo> {

    private boolean includeProperties;

    private RefCollection<TagRef> tags;

    private GetViewerTags(RefCollection<TagRef> tags, boolean includeProperties) {
        this.includeProperties = includeProperties;
        this.tags = tags;
    }

    public static GetViewerTags withoutProperties(RefCollection<TagRef> tags) {
        return new GetViewerTags(tags, false);
    }

    public static GetViewerTags withProperties(RefCollection<TagRef> tags) {
        return new GetViewerTags(tags, true);
    }


    /**
     * The single-tag overloads wrap the one TagRef with RefCollection.of, so the handler always
     * receives a collection.
     */
    public static GetViewerTags withoutProperties(TagRef tag) {
        return new GetViewerTags(RefCollection.of(tag), false);
    }

    public static GetViewerTags withProperties(TagRef tag) {
        return new GetViewerTags(RefCollection.of(tag), true);
    }

    public boolean includeProperties() {
        return includeProperties;
    }

    public RefCollection<TagRef> tags() {
        return tags;
    }
}
