// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): a message tree under its root element.
package com.ibm.broker.plugin;

public class MbMessage {
	private final MbElement root = new MbElement(MbElement.TYPE_NAME, "Root", null);

	public MbElement getRootElement() { return root; }
}
