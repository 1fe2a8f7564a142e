/*
 * Pairs a definition description with an ErrorMessage under an id; all three are set once in the
 * constructor.
 */
package com.ibm.amit.message;

import com.ibm.amit.api.ErrorMessage;

public class ErrorDefinitionMessage extends DefinitionMessage {
	
	private final ErrorMessage error;
	private final String desc;
	
	public ErrorDefinitionMessage(Integer id, String desc, ErrorMessage error) {
		super(id);
		this.error = error;
		this.desc = desc;
	}

	public String getDesc() {
		return desc;
	}

	public ErrorMessage getError() {
		return error;
	}
}
