// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): the message flow a node belongs to.
package com.ibm.broker.plugin;

public class MbMessageFlow {
	private final String name;

	MbMessageFlow(String name) { this.name = name; }

	public String getName() { return name; }
}
