package com.ibm.jface;

import java.util.EventObject;

/**
 * An event passed between a wire connector and its target(s).
 */
public class LinkEvent extends EventObject implements IWireEvent, Cloneable {
	private static Object fgDummySource = new Object();
/**
 * A null source is passed to the superclass as a placeholder
 * and then cleared again.
 */
public LinkEvent(Object source) {
	// EventObject rejects a null source with IllegalArgumentException, so a shared placeholder is
	// passed and cleared right after.
	super((source == null) ? fgDummySource : source);
	if (this.source == fgDummySource)
		this.source= null;
}
/**
 * Passes the event to the target. Always returns false.
 */
public boolean dispatch(IWireEventTarget target) {
	target.handleWireEvent(this);
	return false;
}
/**
 * Sets the source for this event.
 */
public void setSource(Object source) {
	// Here null is stored directly, with no placeholder.
	this.source= source;
}
}
