/*
 * Wraps an ErrorMessage as a warning, with or without an id.
 */
package com.ibm.amit.message;

import com.ibm.amit.api.ErrorMessage;

public class WarningMessage extends Message {

	private final ErrorMessage warningMsg; 
	
	public WarningMessage(Integer id, ErrorMessage warningMsg) {
		super(id);
		this.warningMsg = warningMsg;
	}

	/**
	 * Without an id the base id is null, so getID returns null for these warnings.
	 */
	public WarningMessage(ErrorMessage warningMsg) {
		super(null);
		this.warningMsg = warningMsg;
	}

	public ErrorMessage getWarningMsg() {
		return warningMsg;
	}

}
