package com.ibm.jface.text;

/**
 * The common interface of listeners of document changes.
 */
public interface IDocumentListener {
	
	/**
	 * Informs the listener of a change that occurred in the document.
	 *
	 * @param event the event to be transmitted to the connected listeners
	 */
	void documentChanged(DocumentEvent event);
}
