/*
 * Rejects deleting or updating a viewer tag reserved by ecbpm, passing ViewException an error text
 * and a suggestion.
 */
package com.ec.bpm.ext.ec.web.energyx.viewer_tags;

import com.ec.bpm.infrastructure.web.ViewException;

public class CannotModifySystemViewerTag extends ViewException {

    private String tag;
    public CannotModifySystemViewerTag(String tag){
        super(
            "Viewer Tag '" + tag + "' is reserved by ecbpm, cannot be deleted or updated.",
            "Choose another tag.");

        // Keeps the offending tag name on the exception.
        this.tag = tag;
    }
}
