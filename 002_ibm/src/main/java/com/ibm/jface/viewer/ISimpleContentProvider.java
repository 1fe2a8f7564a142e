package com.ibm.jface.viewer;

import com.ibm.itp.common.OperationFailedException;

/**
 * A content provider for simple objects.
 * <p>
 * This interface is intended to be implemented by viewer type consumers.
 * </p> 
 */

public interface ISimpleContentProvider extends IContentProvider {
	/**
	 * Returns a value for the given type.
	 *
	 * @param type the element of the content provider
	 * @return the value of the given property
	 */
	Object getContents(Object type);
	/**
	 * Sets a value for the given type.
	 *
	 * @param type the type of the property
	 * @param val the new value to store
	 */
	void setContents(Object type, Object val) throws OperationFailedException;
}
