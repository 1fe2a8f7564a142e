package com.ibm.jface;

/**
 * Minimal interface for a wire event as used by the framework.
 *
 */
public interface IWireEvent {

/**
 * Dispatches the event to the given target.
 * 
 * @return true=the event was handled.
 *
 */
public boolean dispatch(IWireEventTarget target);

}
