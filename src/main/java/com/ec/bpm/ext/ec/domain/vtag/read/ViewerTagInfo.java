/*
 * Read model of one viewer tag, identified by its TagRef through Obj, carrying a description, a
 * property accessor and a system-reserved flag. The description and the flag have setters so query
 * handlers can adjust them after construction.
 */
package com.ec.bpm.ext.ec.domain.vtag.read;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.PropertyAccessor;

public class ViewerTagInfo extends Obj<TagRef> {

    private String description;

    private PropertyAccessor properties;

    private boolean isSystemReserved;

    public ViewerTagInfo(TagRef of, String description, boolean isSystemReserved, PropertyAccessor properties) {
        super(of);
        this.description = description;
        this.isSystemReserved = isSystemReserved;
        this.properties = properties;
    }

    /**
     * Leaves description and properties null and the flag false.
     */
    public ViewerTagInfo(TagRef of) {
        super(of);
    }

    public String description() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PropertyAccessor properties() {
        return properties;
    }

    public boolean systemReserved() { return isSystemReserved; }

    public void setSystemReserved(boolean systemReserved) { isSystemReserved = systemReserved; }
}
