package com.ibm.jface.text;

import java.util.Vector;

/**
 * Base of position updaters working on the positions of one category.
 * Subclasses say how one position follows a replacement.
 */
public abstract class AbstractPositionUpdater implements IPositionUpdater {

	/** The category of the positions this updater adapts */
	protected String fCategory;

	/**
	 * Creates an updater for the positions of the given category.
	 *
	 * @param category the position category
	 */
	protected AbstractPositionUpdater(String category) {
		fCategory= category;
	}
	/**
	 * Adapts the given position to the replacement described by the event.
	 *
	 * @param position the position to adapt
	 * @param e the change of the document
	 */
	protected abstract void adaptToReplace(Position position, DocumentEvent e);
	/**
	 * Returns the category of the positions this updater adapts.
	 */
	public String getCategory() {
		return fCategory;
	}
	/**
	 * @see IPositionUpdater#update(DocumentEvent)
	 */
	public void update(DocumentEvent e) throws BadPositionCategoryException {
		Vector positions= e.getDocument().getPositions(fCategory);
		for (int i= 0, size= positions.size(); i < size; i++)
			adaptToReplace((Position) positions.elementAt(i), e);
	}
}
