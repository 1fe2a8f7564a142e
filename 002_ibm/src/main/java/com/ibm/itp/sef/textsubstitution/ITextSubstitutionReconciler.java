package com.ibm.itp.sef.textsubstitution;

import com.ibm.itp.sef.ITextEditorListener;
import com.ibm.itp.sef.TextAttributes;
import com.ibm.itp.sef.util.ILinkedRegionList;

/**
 * The ITextSubstitutionReconciler interface defines support for adding adaptive substitution
 * text to the display text of the text editor.
 * <p>
 * An ITextSubstitutionReconciler maintains a list of the current text substitution regions  
 * (ITextSubstitutionRegion's) for the current text of the text editor.
 *
 */


public interface ITextSubstitutionReconciler extends ITextEditorListener {
	// Commands that the Viewer may redirect to the reconciler.
    public final static int SUBSTITUTE_ALL = 10;
    /**
     * 11. Commands are grouped in bands starting at 10, 15, 20 and 30, and each value must stay
     * unique because commands are told apart by number.
     */
    public final static int SUBSTITUTE_AT_CURSOR = SUBSTITUTE_ALL + 1;
    public final static int REMOVE_ALL_SUBSTITUTIONS = 15;
    /**
     * 16.
     */
    public final static int REMOVE_SUBSTITUTION_AT_CURSOR = REMOVE_ALL_SUBSTITUTIONS + 1;
    public final static int ANNOTATE_AT_CURSOR = 20;
    /**
     * 25, not 21; the annotation commands are five apart.
     */
    public final static int REMOVE_ANNOTATION_AT_CURSOR = ANNOTATE_AT_CURSOR + 5;
    public final static int HIDE_AT_CURSOR = 30;
    /**
     * The hide and show commands run from 30 through 36 in the order declared. A new command in
     * this band would start at 37.
     */
    public final static int HIDE_SELECTION = HIDE_AT_CURSOR + 1;
    public final static int HIDE_ALL_EXCEPT_SELECTION = HIDE_AT_CURSOR + 2;
    public final static int HIDE_RANGE = HIDE_AT_CURSOR + 3;
    public final static int HIDE_ALL_EXCEPT_RANGE = HIDE_AT_CURSOR + 4;
    public final static int SHOW_SELECTION = HIDE_AT_CURSOR + 5;
    public final static int SHOW_RANGE = HIDE_AT_CURSOR + 6;

/**
 * Creates an annotation element at the specified location.
 *
 * @param position the position in the document where the annotation should be added
 */
	public void annotateAt(int position);
/**
 * Creates an annotation element at the specified location.
 *
 * @param position the position in the document where the annotation should be added
 * @param annotationKey the key of the annotation
 */
	public void annotateAt(int position, String annotationKey);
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
 * Returns the last position between the start and end positions that is not
 * hidden.
 *
 * @param startPosition the point to start looking for the next unhidden character from
 * @param endPosition the absolute last point to search up to
 * @return an int indicating the last unhidden point in the regions until the end position is reached
 */
	public int getLastUnhiddenPosition(int startPosition, int endPosition);
/**
 * Returns the text attributes that should be used to display the indicated
 * ITextSubstitutionElement.
 *
 * @param element the element to display
 * @return the attributes for the element
 */
	public TextAttributes getTextAttributesFor(ITextSubstitutionRegion element);
/**
 * Returns the ITextSubstitutionProcessor associated with this reconciler.
 *
 * @return the current ITextSubstitutionProcessor
 */
	public ITextSubstitutionProcessor getTextSubstitutionProcessor();
/**
 * Returns the list of text substitutions for the text editor content.
 *
 * @return the list of substitutions
 */
	public ILinkedRegionList getTextSubstitutionRegions();
/**
 * Hides all of the text in the document except the indicated range.
 *
 * @param startPosition the start of the range to keep shown
 * @param endPosition the end of the range to keep shown
 */
	public void hideAllTextExcept(int startPosition, int endPosition);
/**
 * Hides the text in the indicated range from the text editor view.
 *
 * @param startPosition the start of the text to hide
 * @param endPosition the end of the text to hide
 */
	public void hideText(int startPosition, int endPosition);
/**
 * Applies a text "hidden" substitution at the indicated position.
 *
 * @param position the position in the text where the caret is located
 * @see #showTextAt(int)
 */
	public void hideTextAt(int position);
/**
 * Removes all annotations from the document.
 *
 */
	public void removeAllAnnotations();
/**
 * Removes all substitution elements from the document.
 */
	public void removeAllSubstitutions();
/**
 * Remove the annotation that is at or near the caret offset (inclusive).
 *
 * @param position the position where the annotation should be removed from
 */
	public void removeAnnotationAt(int position);
/**
 * Removes the nested substitution element that is at or near
 * the indicated position.
 *
 * @param position the position where the substitution should be removed 
 */
	public void removeNestedSubstitutionAt(int position);
/**
 * Removes the substitution that is at or near the caret offset.
 *
 * @param position the position where the substitution should be removed
 */
	public void removeSubstitutionAt(int position);
/**
 * Displays all text in the document.
 */
	public void showAllText();
/**
 * Displays the text in the indicated range.
 *
 * @param startPosition the start of the text to show
 * @param endPosition the end of the text to show
 */
	public void showText(int startPosition, int endPosition);
/**
 * Applies a text "shown" substitution at the indicated position.
 *
 * @param position the position in the text where the caret is located
 * @see #showText(int, int)
 */
	public void showTextAt(int position);
/**
 * Clears the existing text substitution list and recreates the list using
 * substitution elements based upon the document text.
 */
	public void substituteAll();
/**
 * Substitutes all text matching the text encompassed by the
 * substitution element at or near the indicated position.
 *
 * @param position the position in the text where the caret is located
 */
	public void substituteAt(int position);
/**
 * Puts a nested substitution element at the indicated position.
 *
 * @param position the position in the text where the caret is located
 */
	public void substituteNestedAt(int position);
/**
 * Substitutes the text encompassed by the indicated range.
 *
 * @param startPosition the start of the text to substitute
 * @param endPosition the end of the text to substitute
 * @param substitutionText a String containing the text to substitute.
 *	Implementors may interpret as they wish.
 */
	public void substituteText(int startPosition, int endPosition, String substitutionText);
}
