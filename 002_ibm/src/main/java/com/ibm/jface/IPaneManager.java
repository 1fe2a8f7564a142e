package com.ibm.jface;

/**
 * Pane managers are associated with a single pane an manager its placement,
 * sizing, configuration, styling, and other properties. 
 * Pane resources exist for the duration of the pane PLUS the time required 
 * to close a pane.
 * 
 * The intent of this interface is to allow for customization of LEGACY:LTpPart 
 * behavior without exposing public pane object API.
 * 
 *
 */

public interface IPaneManager {
	
	/**
	 * Sets the input event for this manager.
	 */
	public void setInput(IWireEvent input);
}
