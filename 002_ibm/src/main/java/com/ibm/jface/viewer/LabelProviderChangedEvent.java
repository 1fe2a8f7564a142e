package com.ibm.jface.viewer;

import java.util.EventObject;

/**
 * This event object describes a change to a label provider.
 *
 * @see ILabelProviderListener
 */
public class LabelProviderChangedEvent extends EventObject {
	/**
 	 * Creates a new event object for the given source label provider.
 	 *
 	 * @param source the label provider for which the event occurred
 	 */
	public LabelProviderChangedEvent(IBaseLabelProvider source) {
		// The provider becomes the event source and is returned by getSource(). EventObject
		// rejects a null source.
		super(source);
	}
}
