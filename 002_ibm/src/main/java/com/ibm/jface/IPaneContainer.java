package com.ibm.jface;

/**
 * Provides services for software components (i.e. Panes) which want
 * to participate in a composite wiring system. Examples for composite
 * wiring are: multi selection, active selection, others?
 * 
 * This API is used to fire wire events and to get a second chance for events the
 * original event source did not claim.
 *
 */
public interface IPaneContainer {

	/**
	 * 	 Fires the specified wire event.
	 * Clients may use the <code>Pane.fireWireEvent(IWireEvent)</code>
	 * API to cause the specified wire event to be dispatched to the
	 * specified source pane.
	 * This method is sync exec save.
	 * 
	 * Note: An event may be fired only once to target it is associated with.
	 */
	public void fireWireEvent(Pane src, IWireEvent ev);
	
	
	/**
	 * Request that the focus should be given to the given pane and that this
	 * pane will receive all regular key events. The following ways exist to
	 * send key strokes (key events) to the focus pane:
	 * - a global short cut via accelerator
	 * - a key event filter (annonymous)
	 * - the ActionRoute concept
	 * 
	 * For now the only way to accomplish this is via an annonymous key 
	 * listener using <code>common.gui.EventUtils.addKeyDownListener()</code>. 
	 */
	public void requestFocus(Pane p);
}
