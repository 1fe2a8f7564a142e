package com.ibm.jface;

/**
 * Defines basic property names and their semantic.
 * This interface is not intended to be implemented.
 */

public interface IBasicPropertyConstants {
	/**
	 * A property which represents the type of an object
	 * (SPIRIT: element type id)
	 */
	static public final String P_TYPE = "com.ibm.jface.type"; //$NON-NLS-1$
	// Domain object properties, see also IPresentationPart
	/**
	 * A property which represents the label property
	 */
	static public final String P_LABEL        			= "com.ibm.jface.label";  //$NON-NLS-1$
	/**
	 * A property which represents the image property
	 */
	static public final String P_ICON      					= "com.ibm.jface.icon"; //$NON-NLS-1$
	/**
	 * A property which represents a children property
	 */
	static public final String P_CHILDREN					= "com.ibm.jface.children"; //$NON-NLS-1$
	/**
	 * A property which represents the parent property
	 */
	static public final String P_PARENT							= "com.ibm.jface.parent"; //$NON-NLS-1$
	/**
	 * Indicates that a domain element represents a deleted element
	 * (LEGACY: DOMAIN_ELEMENT_DELETED)
	 */
	static public final String P_IS_DELETED         = "com.ibm.jface.isDeleted"; //$NON-NLS-1$
	/**
	 * A property which represents the notifier object. This property
	 * is used for initial wiring between domain and presentation parts
	 */
	static public final String P_NOTIFIER							= "com.ibm.jface.notifier"; //$NON-NLS-1$
}
