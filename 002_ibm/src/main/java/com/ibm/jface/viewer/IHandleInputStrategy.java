package com.ibm.jface.viewer;

import com.ibm.jface.parts.SelectionChangedEvent;

/**
 * ContentViewer uses an IHandleInputStrategy to dictate how selections
 *  from the user tree should be used to change the input of other viewers
 *
 * @see ContentViewer
 */
public interface IHandleInputStrategy {
	/**
	 * Handle the given SelectionChangedEvent.
	 *
	 * @param contentViewer the ContentViewer to which input will be changed as a result of this selection
	 * @param event the SelectionChangedEvent event
	 */
	void handleInput(ContentViewer contentViewer, SelectionChangedEvent event);
}
