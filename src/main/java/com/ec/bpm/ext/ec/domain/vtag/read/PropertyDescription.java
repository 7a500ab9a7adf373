/*
 * An immutable pair of a property name and its description, read through bean getters. Neither
 * value is checked for null.
 */
package com.ec.bpm.ext.ec.domain.vtag.read;

public class PropertyDescription {

    private final String name;
    private final String description;

    public PropertyDescription(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
