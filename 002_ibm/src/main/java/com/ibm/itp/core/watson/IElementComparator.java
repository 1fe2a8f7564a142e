package com.ibm.itp.core.watson;

import com.ibm.itp.core.dtree.IComparator;

/**
 * An interface for comparing Object instances.
 * <p>
 * The following result code is defined and has {@link ElementTreeDelta}
 * specific meaning.
 * <p>
 * 		<tt>K_NO_CHANGE	   = 0</tt>: Means that the two objects are identical.
 */

public interface IElementComparator extends IComparator {
	/**
	 * Defines that the elements are identical.
	 */
	static final int K_NO_CHANGE        = 0;
}
