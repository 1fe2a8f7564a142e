// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): a node's output terminal; what is
// propagated goes to the connected input terminal, or back to the host when nothing is connected.
package com.ibm.broker.plugin;

public class MbOutputTerminal {
	private final MbNode node;
	private final String name;
	MbInputTerminal target;

	MbOutputTerminal(MbNode node, String name) {
		this.node = node;
		this.name = name;
	}

	public String getName() { return name; }

	public void propagate(MbMessageAssembly assembly) throws MbException {
		if (target != null)
			((MbNodeInterface) target.getNode()).evaluate(assembly, target);
		else if (node.deployment != null)
			node.deployment.host.taken(node, name, assembly);
	}

	public String toString() { return node.getName() + "." + name; }
}
