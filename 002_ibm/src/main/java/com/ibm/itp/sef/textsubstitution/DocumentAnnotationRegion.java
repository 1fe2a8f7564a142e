package com.ibm.itp.sef.textsubstitution;

import com.ibm.jface.text.Position;

/**
 * A DocumentAnnotationRegion represents a single location in the document
 * where an annotation string ({comment of some kind here}) is to
 * be placed.
 */

public class DocumentAnnotationRegion extends AbstractDocumentSubstitutionRegion {
	String fAnnotationKey;
	
	/**
	 * Primary constructor.
	 * @param annotationKey the annotation key for the annotation
	 * @param annotationPosition the position in the document of the annotation key
	 */
	public DocumentAnnotationRegion(String annotationKey, Position annotationPosition) {
	  	// One Position serves as both start and end, so the region length is always 0 and it gets
	  	// the annotation attributes.
	  	super(annotationPosition, annotationPosition);
	  	if (annotationKey == null)
			throw new IllegalArgumentException("annotationKey cannot be null");
	  	fAnnotationKey = annotationKey;
	}
	
	/**
	 * Retrieves the annotation key of the region.
	 */
	public String getSubstitutionKey() {
		return fAnnotationKey;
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
	 * Returns the annotation key enclosed in braces.
	 */
	public String getSubstitutionString() {
		// A key "x" gives "{x}", so the substitution length is the key length plus 2.
		return new StringBuffer().append("{").append(getSubstitutionKey()).append("}").toString();
	}
}
