package com.ibm.jface.viewer;

import com.ibm.jface.DomainEvent;

/**
 * The base interface for providing label support.
 * <p>
 * Label providers are view-specific (i.e., a single label provider should
 * not appear in multiple viewer's). Conversely, the label providers
 * associated with elements are separate from their content providers.
 * This allows different viewers to provide label providers are view-specific.
 * </p> 
 * <p>
 * This interface is intended to be implemented by viewer types.
 * </p>
 */

public interface IBaseLabelProvider {
	/**
 	 * Adds a listener to this label provider.
 	 * Has no affect if an identical listener is already registered.
 	 *
 	 * @param listener a label provider listener
 	 */
	void addListener(ILabelProviderListener listener);
	/**
 	 * Disposes of this label provider.
 	 */
	void dispose();
	/**
 	 * Returns whether the label would be affected
 	 * by the given domain event.
 	 *
 	 * @param event the domain event
 	 * @return <code>true</code> if the label would be affected, 
 	 *    and <code>false</code> otherwise
 	 */
	boolean isAffected(DomainEvent event);
	/**
 	 * Removes a listener to this label provider.
 	 * Has no affect if an identical listener is not registered.
 	 *
 	 * @param listener a label provider listener
 	 */
	void removeListener(ILabelProviderListener listener);
}
