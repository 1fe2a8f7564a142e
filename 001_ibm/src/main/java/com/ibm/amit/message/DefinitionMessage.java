/*
 * Groups the definition-related messages; it adds nothing to Message beyond passing the id up.
 */
package com.ibm.amit.message;

public class DefinitionMessage extends Message {

	public DefinitionMessage(Integer id) {
		super(id);
	}
}
