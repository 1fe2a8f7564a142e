/*
 * Wraps an id and an input stream; getModifications returns that same stream, so whoever reads it
 * consumes it.
 */
package com.ibm.amit.message;

import java.io.InputStream;

public class ModDefinitionMessage extends Message {

	private final InputStream definitionStream;
	
	public ModDefinitionMessage(Integer id, InputStream defStream) {
		super(id);
		definitionStream = defStream;
	}

	public InputStream getModifications() {
		
		return definitionStream;
	}
}
