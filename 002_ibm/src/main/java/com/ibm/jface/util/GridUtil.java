package com.ibm.jface.util;

import com.ibm.swt.layout.GridData;

/**
 * Creates the grid data most often used with grid layouts.
 */
public class GridUtil {
/**
 * Returns grid data that fills its cell and takes extra space both ways.
 */
public static GridData createFill() {
	GridData gd= new GridData();
	gd.horizontalAlignment= 4; // fill
	gd.verticalAlignment= 4; // fill
	gd.grabExcessHorizontalSpace= true;
	gd.grabExcessVerticalSpace= true;
	return gd;
}
/**
 * Returns grid data that fills its cell's width and takes extra width.
 */
public static GridData createHorizontalFill() {
	GridData gd= new GridData();
	gd.horizontalAlignment= 4; // fill
	gd.grabExcessHorizontalSpace= true;
	return gd;
}
}
