/*
 * Names the "eventTerminator" element and its five attributes; each index constant selects the
 * matching entry of ATTRIBUTES.
 */
package com.ibm.amit.gui.lifespan;

public interface TerminatorConst {

	String ELEMENT = "eventTerminator";
	int EVENT_NAME = 0;
	int ALIAS = 1;
	int QUANTIFIER = 2;
	int TERMINATION_TYPE = 3;
	int WHERE = 4;

	String[] ATTRIBUTES = {"event", "as", "quantifier", "terminationType", "where"};
}
