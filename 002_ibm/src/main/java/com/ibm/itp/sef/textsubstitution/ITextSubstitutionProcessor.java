package com.ibm.itp.sef.textsubstitution;

import com.ibm.itp.sef.TextAttributes;

import java.util.Vector;

/**
 * The ITextSubstitutionProcessor interface defines support for adding adaptive substitution
 * text to the display text of the text editor.  Implementations create the
 * text substitution regions (annotations, hidden text and other substitutions)
 * and provide the text attributes used to display them.
 */


public interface ITextSubstitutionProcessor {
/**
 * Creates an annotation element at the specified location.
 *
 * @param pos the position in the document where the annotation should be added
 */
	public ITextSubstitutionRegion createAnnotation(int pos);
/**
 * Creates an annotation element at the specified location.
 *
 * @param pos the position in the document where the annotation should be added
 * @param description the text of the actual annotation to add
 */
	public ITextSubstitutionRegion createAnnotation(int pos, String description);
/**
 * Creates a text substitution element hiding text from the specified location.
 *
 * @param pos the position in the document where the hiding should begin
 */
	public ITextSubstitutionRegion createHiddenTextRegion(int pos);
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
	public Vector createTextSubstitutionRegions(int startOffset, int length);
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
	public Vector createTextSubstitutionRegions(int startOffset, int length, String editorText);
/**
 * Creates a text substitution element hiding the text between the
 * specified locations.
 *
 * @param startPos the position in the document where the hiding should begin
 * @param endPos the position in the document where the hiding should end
 */
	public ITextSubstitutionRegion createHiddenTextRegion(int startPos, int endPos);
/**
 * Returns the default text attributes of the processor.
 * Default text attributes apply when a query is made for a
 * text style of an element that is not specifically handled as a 
 * special case for a given implementation.
 *
 * @return the default display attributes of the processor
 * @see #getTextAttributesFor(ITextSubstitutionRegion)
 */
	public TextAttributes getDefaultTextAttributes();
/**
 * Returns the text attributes that should be used to display the indicated
 * ITextSubstitutionElement.
 *
 * @param element the element to display
 * @return the attributes for the element
 * @see #getDefaultTextAttributes()
 */
	public TextAttributes getTextAttributesFor(ITextSubstitutionRegion element);
}
