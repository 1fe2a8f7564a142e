package com.ibm.jface.viewer;

/**
 * Layout data for a column using percentages and weights
 * to allow for horizontal resizability of columns.
 */
public class ColumnWeightData extends ColumnLayoutData {
/**
 * Used as minimumWidth whenever a constructor is not given one.
 */
static final public int MINIMUM_WIDTH = 20;
public int minimumWidth= MINIMUM_WIDTH;
// Determines the width of a column in percent weight.
public int weight;
/**
 * Stores the weight.
 */
public ColumnWeightData(int weight) {
	// Weight is stored unchecked. minimumWidth stays MINIMUM_WIDTH and resizable stays true unless
	// a constructor sets them.
	this.weight = weight;
}
/**
 * Stores the weight.
 * Stores the minimum column width.
 */
public ColumnWeightData(int weight, int minimumWidth) {
	this.weight = weight;
	this.minimumWidth = minimumWidth;
}
/**
 * Stores the weight.
 * Stores the minimum column width.
 * Stores whether a column is resizable.
 */
public ColumnWeightData(int weight, int minimumWidth, boolean resizable) {
	this.weight = weight;
	this.minimumWidth = minimumWidth;
	this.resizable = resizable;
}
/**
 * Stores the weight.
 * Stores whether a column is resizable.
 */
public ColumnWeightData(int weight, boolean resizable) {
	this.weight = weight;
	this.resizable = resizable;
}
}
