package com.ibm.jface.parts;

/**
 * A visual part visitor visiting a all <code>IClosing</code>
 * controls. The visitor returns 1 (stop visiting), if
 * windowClosing returns false, otherwise 0 (continue visiting).
 * After visiting, <code>isCancelled()</code> indicates whether
 * at least one <code>IClosing</code> object returned false.
 */
public class ClosingVisitor extends VisualPartVisitor {

	/**
	 * True, if windowClosing returned false once.
	 */
	private boolean fCancelled= false;
	
	/**
	 * Return true if windowClosing returned false once,
	 * otherwise false.
	 */
	public boolean isCancelled() {
		return fCancelled;
	}
	
	/**
	 * @see VisualPartVisitor#visit(Object)
	 */
	protected int visit(Object part) {

		if (part instanceof IClosing) {
			IClosing cl= (IClosing)part;
			// The first veto stops the visit and sets fCancelled, which is never reset on this
			// instance.
			if (!cl.windowClosing()) {
				fCancelled= true;
				return 1;
			}
		}
		
		// Parts that are not IClosing never stop the visit.
		return 0;
	}
}
