package com.ibm.jface.viewer;

import com.ibm.swt.graphics.Point;

/**
 * An interface for viewers, text editors, or panes that want to provide
 * a find/replace dialog.
 * <p>
 * Clients may implement this interface, or use one of ContentViewer, 
 * TextViewer, Pane, or their subclasses.</p>
 *
 * @see FindAction
 */
public interface IFindActionTarget {
	/**
	 * Searches the target for a given search string and selects it if the search
	 * string was found.
	 *
	 * @param startPosition position to start the search
	 * @param findString string to search for
	 * @param searchDown search down if <code>true</code>, search up otherwise
	 * @param caseSensitive case sensitive search
	 * @param wholeWord search for whole word
	 * @return the location where the search string was found or -1
	 */
	int findAndSelect(int startPosition, String findString, boolean searchDown, boolean caseSensitive, boolean wholeWord);
	/**
	 * Returns the selection range in the search target.
	 *
	 * @return selection range in the search target
	 */
	Point getSelectionRange();
	/**
	 * Returns the text of the current selection in the search target. If
	 * no selection exists an empty string is returned.
	 *
	 * @return the selected text in the find target or ""
	 */
	String getSelectionText();
	/**
	 * Returns <code>true</code> if this <code>IFindActionTarget</code> can
	 * update the underlying document or model.
	 *
	 * @return <code>true</code> if the target is mutable, <code>false</code> otherwise
	 */
	boolean isMutable();
	/**
	 * Replace the search target's selection with the given text.
	 *
	 * @param text the new text for the current selection
	 */
	void replaceSelection(String text);
}
