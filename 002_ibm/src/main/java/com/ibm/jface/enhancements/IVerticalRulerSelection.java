package com.ibm.jface.enhancements;

import com.ibm.jface.parts.ISelection;
import com.ibm.jface.text.IDocument;

/**
 * A selection in a vertical ruler.
 * Encapsulates information of the selected line on the
 * vertical ruler and the corresponding line in the document
 * and to the origin. E.g. the <code>SourceViewer</code> may display folded text.
 * The origin is the <code>SourceViewer</code>'s underlying document. The
 * document may display the same information as the origin or different.
 * In the latter, the document uses different line delimiters than the origin.
 * Lines in the document can be folded.
 */
public interface IVerticalRulerSelection extends ISelection {
	
	/**
	 * Returns the document.
	 */
	IDocument getDocument();
	
	/**
	 * Returns the document line.
	 */
	int getDocumentLine();
		
	/**
	 * Returns the document line based on the origin.
	 */
	int getSourceLine();
}
