package com.ibm.itp.sef.textsubstitution;

import com.ibm.jface.text.Position;

/**
 * A DocumentHiddenTextRegion is a substitution region that hides the text
 * of the document between two positions, substituting an empty string.
 */

public class DocumentHiddenTextRegion extends AbstractDocumentSubstitutionRegion {
	
	/**
	 * Primary constructor.
	 * @param startingPosition the Position for the start of the hidden text region
	 * @param endingPosition the Position for the end of the hidden region
	 */
	public DocumentHiddenTextRegion(Position startingPosition, Position endingPosition) {
	  	super(startingPosition, endingPosition);
	}
	
	/**
	 * Retrieves the substitution key, which is always empty.
	 */
	public String getSubstitutionKey() {
		// The substitution is empty, so the substitution length is 0 while the region length spans
		// the hidden text.
		return "";
	}
	
	/**
	 * Retrieves the length of the substitution string.
	 */
	public int getSubstitutionLength() {
		return getSubstitutionString().length();
	}
	
	/**
	 * Retrieves the substitution string as the substitution object.
	 */
	public Object getSubstitutionObject() {
		return getSubstitutionString();
	}
	
	/**
	 * Returns the substitution string, which is always empty.
	 */
	public String getSubstitutionString() {
		return "";
	}
}
