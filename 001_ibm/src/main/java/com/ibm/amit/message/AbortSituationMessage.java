/*
 * Pairs an ErrorMessage with a message id; both are fixed when the message is built.
 */
package com.ibm.amit.message;

import com.ibm.amit.api.ErrorMessage;

public class AbortSituationMessage extends Message {

	private final ErrorMessage errorMessage;
	
	public AbortSituationMessage(ErrorMessage errorMessage, Integer id) {
		super(id);
		this.errorMessage = errorMessage;
	}
	
	public ErrorMessage getErrorMsg(){
		return errorMessage;
	}
}
