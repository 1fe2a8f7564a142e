/*
 * A callback that receives an OLE event's type and its arguments as Variants, or null when no
 * arguments were supplied.
 */
package com.ibm.swt.ole;

public interface IOleEventHandler {
	void handleEvent(int eventType, Variant[] eventInfo);
}
