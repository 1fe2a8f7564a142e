/*
 * A callback pair for property changes by numeric id: one asks whether a change may happen, the
 * other reports it.
 */
package com.ibm.swt.ole;

public interface IOlePropertyHandler {
	boolean allowPropertyChange(int id);
	void onPropertyChange(int id);
}
