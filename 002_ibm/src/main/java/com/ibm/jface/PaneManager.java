package com.ibm.jface;

import com.ibm.itp.common.Assert;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Creates/connects/routes communication between a list of (IPane) view ports and containing "Panes".
 * A pane manager connect may vieport to each other- using wires.
 * Routing rules:
 *  1) We may send output(Wire) events to any number of connected viewports.
 *  2) We may send output(Wire) events to any number of channels (chainedViewers)
 * For now- we don't support nexes of nexes.
 */

public class PaneManager implements IPaneContainer, IPaneManager {
	private Vector fAllPanes = new Vector();
	/**
	 * Maps a source pane to the Vector of panes it sends output to. Created on the first link.
	 */
	private Hashtable fFromPanes;
	private Vector fFocusPanes;
	private Pane fFocusPane;
	private java.util.Vector fInputs = new java.util.Vector();
	
	public void add(Pane p) {
		if (!fAllPanes.contains(p))
			fAllPanes.addElement(p);
	}	

	/**
	 * Dispatch the wire event to the given list of viewports.
	 * @param V- Vector of viewports. can be null.
	 */
	void dispatchWireEvent(Vector v, IWireEvent e, Pane skip) {
		// Stops at the first pane that reports it handled the event. The skip pane is never
		// offered the event.
		if (v != null) {
			Enumeration f = v.elements();
			while (f.hasMoreElements()) {
				Pane p = (Pane) f.nextElement();
				if (p != skip && p.dispatchWireEvent(e))
					break;
			}
		}
	}
	/**
	 * A viewport needs to forward an event (down the wire) - to all other connected viewports.
	 */
	public void fireWireEvent (Pane source, IWireEvent e) {
		Assert.isNotNull (source);
		Assert.isNotNull (e);
		
		Vector v = null;
		// This routes the event to embedded panes in messages from the current focus pane.
		if (fFocusPanes != null && source == fFocusPane) {
			Enumeration f = fFocusPanes.elements();
			while(f.hasMoreElements()) {
				if (v == null)
					v = new Vector ();
				Pane p = (Pane)f.nextElement();
				v.addElement(p);
			}	
		}	
		// This routes the event to vieports from the given pane.
		// Some features take the event to all connected panes- forming a net.
		// Ie: Props table talks to list, and vice versa.
		if (fFromPanes != null) {
			Vector v2 = (Vector) fFromPanes.get (source);
			if (v2 != null) {
				Enumeration f = v2.elements ();
				while (f.hasMoreElements ()) {
					Pane p = (Pane) f.nextElement ();
					if (v == null) 
						v = new Vector (); 
					// Skips panes already collected so none receives the event twice.
					if (!v.contains (p))
						v.addElement (p);
				}
			}
		}
		dispatchWireEvent (v, e, source);
	}
	
	public Pane getFocusPane() {
		return fFocusPane;
	}
	/**
	 * Sets up a one way communication link between the two given viewports.
	 */
	public void linkOutputTo (Pane p1, Pane p2) {
		add (p1);
		add (p2);
		if (fFromPanes == null)
			fFromPanes = new Hashtable ();
		Vector v = (Vector)fFromPanes.get(p1);
		if (v == null) {
			v = new Vector();
			fFromPanes.put(p1, v);	
		}
		if (!v.contains (p2))
			v.addElement (p2);
	}
	public void linkToFocus(Pane p) {
		add (p);
		if (fFocusPanes == null)
			fFocusPanes = new Vector ();
		if (!fFocusPanes.contains (p))
			fFocusPanes.addElement (p);
	}
	public void linkToInput (Pane p) {
		add (p);
		if (!fInputs.contains(p))
			fInputs.addElement(p);
	}
	/**
	 * The given pane has requested the input focus.
	 */
	public void requestFocus(Pane p) {
		// Only records the pane. Focus painting is handled by the panes themselves.
		fFocusPane= p;
	}
	public void setInput (IWireEvent e) {
		Assert.isNotNull (e);
		// No pane is skipped, and the first input pane that handles the event ends dispatch.
		dispatchWireEvent (fInputs, e, null);
	}
}
