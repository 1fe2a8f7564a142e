package com.ibm.itp.sef.codeassist;

import com.ibm.jface.parts.IImage;

/**
 * An ICodeAssistItem is an object used to describe
 * what code assistance should be given in the hosting document.
 */
public interface ICodeAssistItem {
	
	
	/**
	 * Compares the two code assist items for equality.
	 * Code assist items are equal if their displayed text is the same
	 * and if they change exactly the same portion of the document
	 * @param 	newCodeAssistItem 	the code assist item against which this item is to be checked for equality
	 * @return boolean true if the two items are equal and false otherwise
	 */
	boolean equals(ICodeAssistItem newCodeAssistItem);
	
	/**
	 * Returns the position the cursor will go to in the document
	 * when this code completion is chosen and applied.
	 * @return	the cursor position
	 */
	int getCursorPosition();	
	
	/**
	* Returns the display string of this item. The string should
	* be used in lists and tables.
	* @return the display string for this item
	*/
	String getDisplayString();
	
	
	/**
	 * Returns the image to associate with this item.
	 * @return the code assist item's image
	 */
	IImage getImage();
	
	/**
	 * Returns the preferred presentation style required 
	 * for the completion.
	 * @return the presentation style
	 */
	int getPresentationStyle();	
	
	/**
	 * Returns the document offset where the completion string ends
	 * @return	the document offset where the completion ends
	 */
	int getReplacementEndOffset();	
	
	/**
	 * Returns the document offset where the completion string starts
	 * @return	the document offset where the completion starts
	 */
	int getReplacementStartOffset();

	/**
	 * Returns the string that is to be used as the replacement text in the document
	 * @return	the replacement string
	 */
	String getReplacementString();	
}
