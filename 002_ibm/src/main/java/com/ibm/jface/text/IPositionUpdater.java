package com.ibm.jface.text;

/**
 * Updates the positions of a document in reaction to document changes.
 */
public interface IPositionUpdater {
	
	/**
	 * Updates the document's positions in reaction to the given event.
	 *
	 * @param e the event to react to
	 * @exception BadPositionCategoryException if the positions have not been adapted
	 */
	void update(DocumentEvent e) throws BadPositionCategoryException;
}
