// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): the broker a node is deployed to.
package com.ibm.broker.plugin;

public class MbBroker {
	private final String name;
	private final String queueManagerName;

	MbBroker(String name, String queueManagerName) {
		this.name = name;
		this.queueManagerName = queueManagerName;
	}

	public String getName() { return name; }

	public String getQueueManagerName() { return queueManagerName; }
}
