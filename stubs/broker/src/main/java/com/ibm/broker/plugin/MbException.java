// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): the checked exception of its calls.
package com.ibm.broker.plugin;

public class MbException extends Exception {
	public MbException(String message) {
		super(message);
	}
}
