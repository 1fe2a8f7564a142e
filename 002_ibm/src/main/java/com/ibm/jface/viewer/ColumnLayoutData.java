package com.ibm.jface.viewer;

/**
 * Abstract class for layout data objects that
 * manage columns in viewers.
 */
public abstract class ColumnLayoutData {
	// Determines whether a column is resizable.
	public boolean resizable = true;
	// Store the current width for the column of interest.
	int currentWidth;
}
