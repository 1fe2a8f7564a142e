/*
 * Wraps an ErrorMessage and an id, both fixed at construction; getCycleMsg returns that same
 * object.
 */
package com.ibm.amit.message;

import com.ibm.amit.api.ErrorMessage;

public class RunTimeCycleMessage extends Message{

	private final ErrorMessage cycleMsg;

	public RunTimeCycleMessage(Integer id, ErrorMessage cycleMsg) {
		super(id);
		this.cycleMsg = cycleMsg;
	}
	
	public ErrorMessage getCycleMsg(){
		return cycleMsg;
	}
}
