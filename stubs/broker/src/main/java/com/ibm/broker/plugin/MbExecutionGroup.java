// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): the execution group a flow runs in.
package com.ibm.broker.plugin;

public class MbExecutionGroup {
	private final String name;

	MbExecutionGroup(String name) { this.name = name; }

	public String getName() { return name; }
}
