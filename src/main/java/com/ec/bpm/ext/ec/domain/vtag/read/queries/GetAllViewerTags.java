/*
 * Query for every viewer tag, built only through the two factories because the constructor is
 * private. The flag chosen there decides whether the handler also loads each tag's attribute rows.
 */
package com.ec.bpm.ext.ec.domain.vtag.read.queries;

import com.ec.bpm.ext.ec.domain.vtag.read.ViewerTagInfo;
import com.ec.bpm.infrastructure.domain.ObjQuery;

public class GetAllViewerTags extends ObjQuery<ViewerTagInfo> {

    private boolean includeProperties;

    private GetAllViewerTags(boolean includeProperties) {
        this.includeProperties = includeProperties;
    }

    public static GetAllViewerTags withoutProperties() {
        return new GetAllViewerTags(false);
    }

    public static GetAllViewerTags withProperties() {
        return new GetAllViewerTags(true);
    }

    public boolean includeProperties() {
        return includeProperties;
    }
}
