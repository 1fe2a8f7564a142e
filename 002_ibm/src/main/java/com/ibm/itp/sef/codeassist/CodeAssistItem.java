package com.ibm.itp.sef.codeassist;

import com.ibm.itp.common.Assert;
import com.ibm.itp.sef.util.ISortableItem;
import com.ibm.jface.parts.IImage;

/**
 * A CodeAssistItem represents an item that
 * can presented, such as in a list, as a suggested 
 * completion to be applied in an editor.
 */
public class CodeAssistItem implements ICodeAssistItem, ISortableItem {

	/**
	 * APPLY is the default style. Neither constructor changes it, so only setPresentationStyle can
	 * select OUTPUT_ONLY.
	 */
	public static final int APPLY = 0; //the completion is applied in the editor
	public static final int OUTPUT_ONLY = 1; //the completion text is only output
	

	protected String displayString = null;			// the string to be displayed by the IClient
	protected String replacementString = null;// the string that is to be used as the replacement text in the document
	protected int replacementStartOffset;		   // the document offset where the replacement string starts
	protected int replacementEndOffset;			 // the document offset where the replacement string ends
	protected int cursorPosition;							 // the position the cursor will go to in the document
	protected IImage icon;                     // the image, if any, to associate with this item
	protected int presentationStyle = APPLY;   //whether the completion will apply directly in the source editor

	/**
	 * Creates the code assist item.
	 * param replacementString the string that is to be used as the replacement text in the document
	 * param replacementStartOffset the document offset where the replacement string starts.
	 *                               Use -1 to indicate that this completion should not be applied to the editor.
	 * param replacementEndOffset the document offset where the replacement string ends
	 *                             Use -1 to indicate that this completion should not be applied to the editor.
	 * param cursorPosition the offset from replacementStartOffset where the cursor should go
	 *                      in the document when this code completion is chosen and applied.
	 */
	public CodeAssistItem(String newReplacementString, int newReplacementStartOffset, int newReplacementEndOffset, int newCursorPosition) {
		// This constructor leaves displayString null, so getDisplayString falls back to the
		// replacement string.
		Assert.isNotNull(newReplacementString);	
		setReplacementString(newReplacementString);
		setReplacementStartOffset(newReplacementStartOffset);
		setReplacementEndOffset(newReplacementEndOffset);
		setCursorPosition(newCursorPosition);		
	}

	/**
	 * Creates the code assist item.
	 * param displayString the string to be displayed in perhaps a list box of possible completions.
	 * param replacementString the string that is to be used as the replacement text in the document
	 * param replacementStartOffset the document offset where the replacement string starts
	 * param replacementEndOffset the document offset where the replacement string ends
	 * param cursorPosition the offset from replacementStartOffset where the cursor should go
	 *                      in the document when this code completion is chosen and applied.
	 * param icon the image, if any, to associate with this item
	 */
	public CodeAssistItem(String newDisplayString, String newReplacementString, int newReplacementStartOffset, int newReplacementEndOffset, int newCursorPosition, IImage icon) {
		// Both strings must be non-null, but the icon is not checked; setProposals skips the image
		// when getImage returns null.
		Assert.isNotNull(newDisplayString);
		Assert.isNotNull(newReplacementString);	
		setDisplayString(newDisplayString);
		setReplacementString(newReplacementString);
		setReplacementStartOffset(newReplacementStartOffset);
		setReplacementEndOffset(newReplacementEndOffset);
		setCursorPosition(newCursorPosition);
		setImage(icon);
	}

	/**
	 * True only when this display string sorts strictly before the other's by case-sensitive
	 * String.compareTo. Equal strings give false, and a non-ICodeAssistItem argument throws
	 * ClassCastException.
	 */
	public boolean compare(Object item) {
		return (getDisplayString().compareTo(((ICodeAssistItem)item).getDisplayString()) < 0);		
	}

	/**
	 * Compares the two code assist items for equality.
	 * Code assist items are equal if their displayed text and replacement text
	 * are the same, ignoring case, and if they start at the same document offset.
	 * @param 	newCodeAssistItem 	the code assist item against which this item is to be checked for equality
	 * @return boolean true if the two items are equal and false otherwise
	 */
	public boolean equals(ICodeAssistItem newCodeAssistItem) {
		// This takes ICodeAssistItem, not Object, so it overloads Object.equals; collections that
		// call equals(Object) or hashCode still compare by identity. End offset, cursor position,
		// image and style are not compared.
		if (
			getDisplayString().equalsIgnoreCase(newCodeAssistItem.getDisplayString()) && 
			getReplacementString().equalsIgnoreCase(newCodeAssistItem.getReplacementString()) &&
			getReplacementStartOffset() == newCodeAssistItem.getReplacementStartOffset()) 
		{
			return true;
		}
		return false;
	}

	/** (non-Javadoc)
	 * Method declared on ICodeAssistItem.
	 */
	public int getCursorPosition() {
		return cursorPosition;
	}

	/** (non-Javadoc)
	 * Method declared on ICodeAssistItem.
	 */
	public String getDisplayString() {
		// This fallback lets compare and equals work on items built without a display string.
		if (displayString == null) {
			return getReplacementString();
		}
		return displayString;
	}

	/** (non-Javadoc)
	 * Method declared on ICodeAssistItem.
	 */
	public IImage getImage() {
		return icon;
	}

	/** (non-Javadoc)
	 * Method declared on ICodeAssistItem.
	 */
	public int getPresentationStyle() {
		return presentationStyle;
	}

	/** (non-Javadoc)
	 * Method declared on ICodeAssistItem.
	 */
	public int getReplacementEndOffset() {
		return replacementEndOffset;
	}

	/** (non-Javadoc)
	 * Method declared on ICodeAssistItem.
	 */
	public int getReplacementStartOffset() {
		return replacementStartOffset;
	}

	/** (non-Javadoc)
	 * Method declared on ICodeAssistItem.
	 */
	public String getReplacementString() {
		return replacementString;
	}

	/**
	 * Sets the cursor position.  The cursor position is the 
	 * offset from the replacement start offset which determines
	 * where the cursor will be placed once the replacement string occurs
	 * in the document.
	 * @param 	cursorPosition 	the new cursor position
	 */
	public void setCursorPosition (int cursorPosition) {
		// Relative to the replacement start offset, not absolute; with start 10 and cursor
		// position 3 the caret lands at 13.
		this.cursorPosition = cursorPosition;
	}

	/**
	 * Sets the display string.  The display string is
	 * what appears in lists and tables when they represent this item.
	 * @param 	newDisplayString 	the new display string
	 */
	public void setDisplayString (String newDisplayString) {
		// Setting null restores the fallback to the replacement string.
		displayString = newDisplayString;
	}
	
	/**
	 * Sets the image for this code assist item.
	 * The image is the icon associated with this item.
	 * @param 	icon 	the new image for this item
	 */
	public void setImage (IImage icon) {
		this.icon = icon;
	}		

	/**
	 * Sets the presentation style for this code assist item.
	 * If the presentation style is APPLY then the completion is to applied
	 * in the editor. Otherwise, the completion text is just being output.
	 * @param 	newPresentationStyle 	the new presentation style. 
	 */
	public void setPresentationStyle(int newPresentationStyle) {
		// Any int is stored; the value is not checked against APPLY or OUTPUT_ONLY.
		presentationStyle = newPresentationStyle;
	}		

	/**
	 * Sets the replacement end offset, the position in the document
	 * where the modification done by the completion should end.
	 * @param 	newReplacementEndOffset 	the new replacement end offset
	 */
	public void setReplacementEndOffset(int newReplacementEndOffset) {
		// A negative end offset makes the popup skip insertion for this item.
		replacementEndOffset = newReplacementEndOffset;
	}

	/**
	 * Sets the replacement start offset, the position in the document
	 * where the modification done by the completion should begin.
	 * @param 	newReplacementStartOffset 	the new replacement start offset
	 */
	public void setReplacementStartOffset(int newReplacementStartOffset) {
		// A negative start offset makes the popup skip insertion for this item.
		replacementStartOffset = newReplacementStartOffset;
	}

	/**
	 * Sets the replacement string.  The replacement string is
	 * the string inserted into the document to represent a completion.
	 * @param 	newReplacementString 	the new replacement string
	 */
	public void setReplacementString(String newReplacementString) {
		// The constructors assert non-null, but this setter does not check.
		replacementString = newReplacementString;
	}

	/**
	 * Returns the String representation of this ICodeAssistItem object of the form:  replacementString [replacementStartOffset, replacementEndOffset].
	 * The display string is not included.
	 * @return 	the string representation of this CodeAssistItem
	 */
	public String toString() {
		// For example "foo [10, 13]".
		return getReplacementString() + " [" + getReplacementStartOffset() + ", " + getReplacementEndOffset() + "]";		
	}		
}
