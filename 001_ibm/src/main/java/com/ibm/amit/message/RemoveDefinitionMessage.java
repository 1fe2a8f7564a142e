/*
 * A definition message that carries only its id.
 */
package com.ibm.amit.message;

public class RemoveDefinitionMessage extends DefinitionMessage {
	public RemoveDefinitionMessage(Integer id) {
		super(id);
	}
}
