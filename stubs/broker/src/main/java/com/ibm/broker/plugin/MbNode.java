// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): the base of a plug-in node. A node
// constructed by BrokerHost knows its name, flow, execution group and broker; one constructed elsewhere has none.
package com.ibm.broker.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class MbNode {
	final BrokerHost.Deployment deployment;
	final Map<String, MbInputTerminal> inputs = new LinkedHashMap<String, MbInputTerminal>();
	final Map<String, MbOutputTerminal> outputs = new LinkedHashMap<String, MbOutputTerminal>();

	public MbNode() throws MbException {
		deployment = BrokerHost.constructing.get();
	}

	public String getName() {
		return deployment == null ? null : deployment.nodeName;
	}

	public MbMessageFlow getMessageFlow() throws MbException {
		return deployment == null ? null : deployment.host.flow;
	}

	public MbExecutionGroup getExecutionGroup() throws MbException {
		return deployment == null ? null : deployment.host.executionGroup;
	}

	public MbBroker getBroker() throws MbException {
		return deployment == null ? null : deployment.host.broker;
	}

	public MbInputTerminal createInputTerminal(String name) throws MbException {
		MbInputTerminal t = new MbInputTerminal(this, name);
		inputs.put(name, t);
		return t;
	}

	public MbOutputTerminal createOutputTerminal(String name) throws MbException {
		MbOutputTerminal t = new MbOutputTerminal(this, name);
		outputs.put(name, t);
		return t;
	}

	public void onDelete() {
	}
}
