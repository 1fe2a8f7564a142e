package com.ibm.itp.core.watson;

/**
 * This is the interface for element tree data. This must be cloneable (i.e., the clone
 * method must not do a deep-clone, since that is not appropriate).
 */
public interface IElementTreeData extends Cloneable {

	/**
	 * Redeclared public because Object.clone is protected and cannot be called through this type.
	 */
	public Object clone();	

}
