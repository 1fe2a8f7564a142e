package com.ibm.jface.viewer;

/**
 * The default refinement; determines a column's width in pixels.
 */
public class ColumnPixelData extends ColumnLayoutData {
	// Represents a column's width in pixels.
	public int width;

/**
 * Squirrels the column's width away.
 */
public ColumnPixelData(int widthInPixels) {
	// The width is stored as given with no range check; resizable stays true.
	width = widthInPixels;
}

/**
 * Squirrels the column's width away.
 * Squirrels away whether a column is resizable.
 */
public ColumnPixelData(int widthInPixels, boolean resizable) {
	width = widthInPixels;
	this.resizable = resizable;
}
}
