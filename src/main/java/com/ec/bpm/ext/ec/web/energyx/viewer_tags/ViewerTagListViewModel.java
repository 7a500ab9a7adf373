/*
 * Holds one row of the viewer tag table, a tag name, its description and a read-only flag, with
 * conversions from and to ViewerTagInfo.
 */
package com.ec.bpm.ext.ec.web.energyx.viewer_tags;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.ext.ec.domain.vtag.read.ViewerTagInfo;

import java.util.Objects;

public class ViewerTagListViewModel {

    private String tag;
    private String description;
    private boolean isReadOnly;

    public ViewerTagListViewModel(String tag, String description, boolean isReadOnly) {
        this.tag = tag;
        this.description = description;
        this.isReadOnly = isReadOnly;
    }

    public String getTagName() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public boolean isReadOnly() { return isReadOnly; }

    public static ViewerTagListViewModel fromTag(ViewerTagInfo tag) {
        // The read-only flag is taken from the tag's system-reserved marker.
        return new ViewerTagListViewModel(tag.of().tagName(), tag.description(), tag.systemReserved());
    }

    public ViewerTagInfo toTag() {
        // Only the name and description are carried over; this method does not set the read-only
        // flag on the result.
        ViewerTagInfo tag = new ViewerTagInfo(new TagRef(this.tag));
        tag.setDescription(this.description);

        return tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViewerTagListViewModel that = (ViewerTagListViewModel) o;
        // Equality and the hash use only name and description, so two rows that differ only in the
        // read-only flag are equal.
        return Objects.equals(tag, that.tag) && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {

        return Objects.hash(tag, description);
    }
}
