/*
 * Wraps an id and a definition input stream; getDefinition returns the same stream each time, so
 * it can be read through only once.
 */
package com.ibm.amit.message;

import java.io.InputStream;
import java.io.Serializable;

public class NewDefinitionMessage extends Message implements Serializable{
	
	private final InputStream def;
	
	public NewDefinitionMessage(Integer id, InputStream def) {
		super(id);
		this.def = def;
	}

	public InputStream getDefinition() {
		return def;
	}
}
