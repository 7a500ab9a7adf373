/*
 * Wraps a tag name as a Ref whose only id element is that name.
 */
package com.ec.bpm.ext.ec.domain.vtag;

import com.ec.bpm.Ref;

public class TagRef extends Ref {

	public TagRef(String name) {
		super("59c61fca", new Object[] { name }, name);
	}
	
	public String tagName() {
		return id().getString(0);
	}
	
}
