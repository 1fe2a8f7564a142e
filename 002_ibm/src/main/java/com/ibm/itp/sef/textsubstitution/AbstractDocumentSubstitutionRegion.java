package com.ibm.itp.sef.textsubstitution;

import com.ibm.jface.text.Position;

/**
 * An AbstractDocumentSubstitutionRegion is a base class of an ITextSubstitutionRegion
 * that provides use of a Positions to define the start and end of the region.
 */

public abstract class AbstractDocumentSubstitutionRegion extends AbstractTextSubstitutionRegion {
	// The start and end position of the region.  
	private Position fStartPosition;
	private Position fEndPosition;
	
	/**
	 * Primary constructor.
	 * @param startingPosition the Position for the start of the substitution region
	 * @param endingPosition the Position for the end of the substitution region
	 */
	public AbstractDocumentSubstitutionRegion(Position startingPosition, Position endingPosition) {
	  	super();
	  	fStartPosition = startingPosition;
	  	fEndPosition = endingPosition;
	}
	
	/**
	 * Retrieves the end offset associated with this region.
	 */
	public int getRegionEnd() {
		// The offset is read from the Position on every call rather than cached, so it reflects
		// any update to that Position.
		return fEndPosition.getOffset();
	}
	
	/***
	 * Retrieves the start offset associated with this region.
	 */
	public int getRegionStart() {
		return fStartPosition.getOffset();
	}
}
