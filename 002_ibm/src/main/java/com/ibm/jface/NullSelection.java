package com.ibm.jface;

import com.ibm.jface.parts.ISelection;

/**
 * A selection that is always empty.
 *
 */
public class NullSelection implements ISelection {

	/**
	 * The selection has no state, so one instance serves all callers.
	 */
	private static final NullSelection fgInstance= new NullSelection();
	
	/**
	 * Returns a static instance of the null selection.
	 *
	 */
	public static NullSelection getInstance() {
		return fgInstance;
	}
	
	/**
	 * Final, so a subclass cannot make it report as non-empty.
	 */
	public final boolean isEmpty() {
		return true;
	}
}
