package com.ibm.jface.viewer;

/**
 * A label provider listener is informed of changes that affect labels.
 * <p>
 * Within the listener method, the listener can position itself to the label's content source,
 *  and determine whether its label must be updated.
 *  </p>
 * <p>
 * This interface is intended to implemented by viewer type consumers.
 * </p> 
 */
public interface ILabelProviderListener {
	/**
 	 * The state of the given label provider has changed;
 	 * values included in the given changed results may now be inaccurate.
 	 *
 	 * @param event 
	 * 		a generic description of the label provider changes
	 */
	void stateChanged(LabelProviderChangedEvent event);
}
