/*
 * Query asking for one property's description by name. Instances come only from forCommon, since
 * the constructor is private.
 */
package com.ec.bpm.ext.ec.domain.vtag.read.queries;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.ext.ec.domain.vtag.read.PropertyDescription;
import com.ec.bpm.infrastructure.domain.DomainQuery;

public class DescribeProperty extends DomainQuery<PropertyDescription> {

    private TagRef ref;

    private String name;

    private DescribeProperty(TagRef ref, String name) {
        this.ref = ref;
        this.name = name;
    }

    /**
     * Pairs the name with a fixed TagRef, and the ReadSideSql handler looks the property up by
     * name alone.
     */
    public static DescribeProperty forCommon(String name) {
        return new DescribeProperty(new TagRef(""), name);
    }

    public TagRef ref() {
        return ref;
    }

    public String name() {
        return name;
    }
}
