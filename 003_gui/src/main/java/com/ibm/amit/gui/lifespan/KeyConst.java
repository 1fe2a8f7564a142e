/*
 * Names the "keyBy" element and its single attribute, which NAME indexes.
 */
package com.ibm.amit.gui.lifespan;

public interface KeyConst {
	String ELEMENT = "keyBy";
	int NAME = 0;
	String[] ATTRIBUTES = {"name"};
}
