package com.ibm.itp.sef;

import com.ibm.jface.text.DocumentEvent;
import com.ibm.jface.text.IDocumentListener;

/**
 * Standard listener on the document that is also informed before a change of
 * the document is applied.
 */
public interface IDocumentChangeListener extends IDocumentListener {

	/**
	 * Listen to a DocumentEvent before a change of the document is applied.
	 * 
	 * @param event
	 *        the event to be applied to the document.
	 */
	void documentAboutToBeChanged(DocumentEvent event);
}
