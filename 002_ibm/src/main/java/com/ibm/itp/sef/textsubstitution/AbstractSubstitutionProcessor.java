package com.ibm.itp.sef.textsubstitution;

import com.ibm.itp.sef.IDocumentView;
import com.ibm.itp.sef.TextAttributes;
import com.ibm.itp.sef.util.SEFHackFinder;
import com.ibm.jface.text.BadLocationException;
import com.ibm.jface.text.Position;

import java.util.Vector;

/**
 * An AbstractSubstitutionProcessor provides an implementation of
 * several useful methods on an ITextSubstitutionProcessor.
 */

public abstract class AbstractSubstitutionProcessor implements ITextSubstitutionProcessor {
	
	// Private owner document view.  Provides document and text editor.
	protected IDocumentView fDocumentView = null;
	
	// The display attributes for substituted regions and for annotations.
	public static TextAttributes DEFAULT_TEXT_ATTRIBUTES = new TextAttributes(4);
	/**
	 * These are public, static and not final, so they are shared by every processor. Replacing one
	 * changes the attributes for all of them.
	 */
	public static TextAttributes ANNOTATION_TEXT_ATTRIBUTES = new TextAttributes(11);
/**
 * Base class constructor
 */
public AbstractSubstitutionProcessor(IDocumentView docView) {
	super();
	// Fails at construction so that later document and editor lookups never meet a null view.
	if (docView == null)
		throw new IllegalArgumentException("docView cannot be null");
	fDocumentView = docView;
}
/**
 * Creates an annotation element at the specified location.
 * <p>
 * Subclasses can override this to provide meaningful annotations.
 * This implementation creates no annotation and returns null.
 *
 * @param position the position in the document where the annotation should be added
 * @param description the text of the annotation
 * @return null
 */
public ITextSubstitutionRegion createAnnotation(int position, String description) {
	SEFHackFinder.fixSEF();
	return null;
}
/**
 * Creates an annotation element at the specified location.
 *
 * @param position the position in the document where the annotation should be added
 */
public abstract ITextSubstitutionRegion createAnnotation(int position);
/**
 * Creates a text substitution element hiding text from the specified location.
 *
 * @param position the position in the document where the hiding should begin
 */
public abstract ITextSubstitutionRegion createHiddenTextRegion(int position);
/**
 * Creates a Vector of text substitution elements that should be applied to the
 * indicated text range.  The range may contain 0-M standard substitution
 * elements, 0-M nested substitution elements, or 0-M substitution elements
 * that have special meaning to the subclass implementor.
 *
 * @param startOffset the starting offset of the text to substitute
 * @param length the length of the text to substitute
 * @return a Vector of ITextSubstitutionElement objects, possibly
 *	NestedSubstitution's
 */
public abstract Vector createTextSubstitutionRegions(int startOffset, int length);
/**
 * Creates a Vector of text substitution elements that should be applied to the
 * indicated text range.  The range may contain 0-M standard substitution
 * elements, 0-M nested substitution elements, or 0-M substitution elements
 * that have special meaning to the subclass implementor.
 *
 * @param startOffset the starting offset of the text to substitute
 * @param length the length of the text to substitute
 * @param editorText a String containing the text from the text editor from
 *		which to create the substitutions.  May be a substring of the total
 *		editor text.
 * @return a Vector of ITextSubstitutionElement objects, possibly containing
 *	NestedSubstitution's
 */
public abstract Vector createTextSubstitutionRegions(int startOffset, int length, String editorText);
/**
 * Creates a hidden text region between the specified locations, using
 * document positions for both ends.  If a position is invalid, the
 * exception is printed and null is returned.
 *
 * @param startPos the position in the document where the hiding should begin
 * @param endPos the position in the document where the hiding should end
 */
public ITextSubstitutionRegion createHiddenTextRegion(int startPos, int endPos) {
	try {
		// Both positions come from the same document. An offset the document rejects prints the
		// exception and yields null, so callers must handle a null region.
		Position startHiding = fDocumentView.getDocument().createPosition(startPos);
		Position endHiding = fDocumentView.getDocument().createPosition(endPos);
		return new DocumentHiddenTextRegion(startHiding, endHiding);
	}
	catch (BadLocationException ble) {
		ble.printStackTrace(System.out);
	}
	return null;
}
/**
 * Convenience method for processors to pass on.
 *
 * @return the default display attributes of the processor
 */
public TextAttributes getDefaultTextAttributes() {
	return DEFAULT_TEXT_ATTRIBUTES;
}
/**
 * Returns the text attributes that should be used to display the indicated
 * ITextSubstitutionElement.
 *
 * @param element the element to display
 * @return the annotation attributes for zero-length elements, the default attributes otherwise
 */
public TextAttributes getTextAttributesFor(ITextSubstitutionRegion element) {
	// Zero-length regions, such as annotations whose start and end share one Position, get the
	// annotation attributes. A null element gets the default attributes.
	if (element != null && element.getRegionLength() == 0)
		return ANNOTATION_TEXT_ATTRIBUTES;
	else
		return DEFAULT_TEXT_ATTRIBUTES;
}
}
