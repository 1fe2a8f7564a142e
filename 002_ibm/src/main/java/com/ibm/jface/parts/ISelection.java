package com.ibm.jface.parts;

/**
 * All parts that contain a <code>ISelectionProvider</code> must GIVE a selection as an ISelection object.
 */
public interface ISelection {
	/**
	 * Return <code>true</code> if the selection is empty.
	 */
	boolean isEmpty();
}
