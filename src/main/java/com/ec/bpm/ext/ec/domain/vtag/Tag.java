/*
 * Holds a named tag with an optional description and a set of properties, and its ref is built
 * from the name alone.
 */
package com.ec.bpm.ext.ec.domain.vtag;

import com.ec.bpm.IIdentifiable;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;

public class Tag implements IIdentifiable {

	private String name;
	private String description;

	private PropertyAccessor properties;

	private Tag(String name, String description, PropertyAccessor properties) {
		Guard.argNotEmpty("name", name);
		this.name = name;
		this.description = description;
		// Starts from PropertyAccessor.empty() and adds the given entries with setAll, so a null
		// argument leaves only the empty accessor.
		this.properties = PropertyAccessor.empty();
		if(properties != null) {
			this.properties.setAll(properties);
		}
	}

	// Factory

	public static Tag of(String name, String description, PropertyAccessor properties) {
		return new Tag(name, description, properties);
	}

	// Accessors
	
	public String name() {
		return name;
	}
	
	public String description() {
		return description;
	}
	
	public PropertyAccessor properties() {
		// Returns the held accessor itself, so changes made through it alter this tag.
		return properties;
	}
	
	// Ref
	
	@Override
	public TagRef ref() {
		return new TagRef(name);
	}
	
}
