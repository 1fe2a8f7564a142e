// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): a node's input terminal.
package com.ibm.broker.plugin;

public class MbInputTerminal {
	private final MbNode node;
	private final String name;

	MbInputTerminal(MbNode node, String name) {
		this.node = node;
		this.name = name;
	}

	MbNode getNode() { return node; }

	public String getName() { return name; }

	public String toString() { return node.getName() + "." + name; }
}
