// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): what travels between nodes.
package com.ibm.broker.plugin;

public class MbMessageAssembly {
	private final MbMessage message;

	public MbMessageAssembly(MbMessage message) { this.message = message; }

	public MbMessage getMessage() { return message; }
}
