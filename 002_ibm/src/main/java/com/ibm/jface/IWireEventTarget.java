package com.ibm.jface;

/**
 * All targets which can receive wire events i.e. receive selection, domain object, annoted 
 * events.
 * 
 *
 */
public interface IWireEventTarget {
	
/**
 * Interface methods are implicitly public despite the missing modifier.
 */
void handleWireEvent(IWireEvent e);
}
