// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): what a message-processing node implements.
package com.ibm.broker.plugin;

public interface MbNodeInterface {
	void evaluate(MbMessageAssembly assembly, MbInputTerminal terminal) throws MbException;
}
