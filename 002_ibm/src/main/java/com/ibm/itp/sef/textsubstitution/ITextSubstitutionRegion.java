package com.ibm.itp.sef.textsubstitution;

import com.ibm.itp.sef.util.ILinkedRegion;

/**
 * The ITextSubstitutionRegion interface defines support for the location of a portion of text
 * of the text editor.
 * <p>
 * A ITextSubstitutionRegion is part of the currently substituted text of the text editor,
 * such as an annotation or a hidden text region.
 */


public interface ITextSubstitutionRegion extends ILinkedRegion {
/**
 * Retrieves the "real" string in the region for substitution purposes. 
 * Subclasses must implement.
 */
	public String getSubstitutionKey();
/**
 * Returns the length of the "real" string in the region. Subclasses
 * must implement.
 */
	public int getSubstitutionLength();
/**
 * Retrieves the "real" object in the region for substitution purposes. 
 * Subclasses must implement.
 */
	public Object getSubstitutionObject();
/**
 * Returns the "real" string in the region for substitution purposes. 
 * Subclasses should override.
 */
	public String getSubstitutionString();
}
