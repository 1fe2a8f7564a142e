package com.ibm.jface.viewer;

import com.ibm.itp.common.Assert;
import com.ibm.swt.graphics.Point;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Layout;
import com.ibm.swt.widgets.Table;
import com.ibm.swt.widgets.TableColumn;

import java.util.Enumeration;
import java.util.Vector;

public class TableLayout extends Layout {
	private Vector fColumns = new Vector();  // Vector <ColumnLayoutData>
	
	private static final boolean DEBUG = false;
/**
 * Adds the given column layout data
 * to this table layout.
 */
public void addColumnData(ColumnLayoutData data) {
	fColumns.addElement(data);
}
/** 
 * @see Layout#computeSize
 */
public Point computeSize(Composite c, int wHint, int hHint, boolean flush) {
	// When both hints are given (not -1), they are returned unchanged.
	if (wHint != -1 && hHint != -1) {
		return new Point(wHint, hHint);
	}
	
	// Turn off layout to avoid recursion, then reset
	Table table = (Table) c;
	table.setLayout(null);
	Point result = table.computeSize(wHint, hHint, flush);
	table.setLayout(this);
	
	// See if minimum sizings dictate a bigger size
	int width = 0;
	for (Enumeration e = fColumns.elements(); e.hasMoreElements(); ) {
		Object o = e.nextElement();
		if (o instanceof ColumnPixelData) {
			width += ((ColumnPixelData)o).width;
		} else {
			// Every entry that is not pixel data is cast to ColumnWeightData, so any other type
			// throws here.
			width += ((ColumnWeightData)o).minimumWidth;
		}
	}
	if (width > result.x)
		result.x = width;
	
	return result;
}
/**
 * @see Layout#layout
 */
public void layout(Composite c, boolean flush) {
	Table table = (Table) c;
	int width = table.getClientArea().width;
	int size = fColumns.size();
	int[] widths = new int[size];
	int fixedWidth = 0;
	int numberOfWeightColumns = 0;
	int totalWeight = 0;
	
	// First calc space occupied by fixed columns.
	int index = 0;
	for (Enumeration e = fColumns.elements(); e.hasMoreElements(); index++) {
		ColumnLayoutData col = (ColumnLayoutData)e.nextElement();
		
		if (col instanceof ColumnPixelData) {
			int pixels = ((ColumnPixelData)col).width;
			Assert.isTrue(pixels >= 0);
			widths[index] = pixels;
			fixedWidth += pixels;
			col.currentWidth = pixels;
		} else if (col instanceof ColumnWeightData) {
			numberOfWeightColumns++;
			totalWeight += ((ColumnWeightData)col).weight;
		} else {
			Assert.isTrue(false, "Unkown column layout data");//$NON-NLS-1$
		}
	}

	// Do we have columns that have a weight?	
	if (numberOfWeightColumns > 0) {
		// Now, distribute the rest to the columns with weight, proportionally
		int rest = width - fixedWidth;
		
		// Divide available pixels by total weight: pixels-per-weight	
		double pixelsPerWeight = (double)rest / totalWeight;
		int totalDistributed = 0;

		index = 0;
		for (Enumeration e = fColumns.elements(); e.hasMoreElements(); index++) {
			ColumnLayoutData col = (ColumnLayoutData)e.nextElement();
			if (col instanceof ColumnWeightData) {
				ColumnWeightData cw = (ColumnWeightData)col;
				Assert.isTrue(cw.weight >= 0);
				// For example, a client width of 300, one 100-pixel column and weights 1 and 2:
				// rest = 200 and pixelsPerWeight = 66.67, giving 66 and 133. That is 199
				// distributed, so the pass below adds 1 to the first weight column, giving 67 and
				// 133.
				int pixels = (int) (pixelsPerWeight * cw.weight);
				if (pixels < cw.minimumWidth) {
					pixels = cw.minimumWidth;
				}
				Assert.isTrue(pixels >= 0);
				totalDistributed += pixels;
				widths[index] = pixels;
				col.currentWidth = pixels;
			}
		}
		
		/*
		 * Distribute any remaining pixels
		 * to columns with weight.
		 */
		int diff = rest - totalDistributed;
		// This wraps around the columns until every truncated pixel is handed out. It ends only
		// because at least one weight column exists, which the enclosing check guarantees. If
		// minimum widths push the total past rest, diff is negative and nothing is added.
		for (int i= 0; diff > 0; i++) {
			if (i == size)
				i= 0;
			ColumnLayoutData col = (ColumnLayoutData)fColumns.elementAt(i);
			if (col instanceof ColumnWeightData) {
				widths[i]++;
				col.currentWidth++;
				diff--;
			}
		}
	}

	// Now map those widths onto the columns.
	table.setLayout(null);
	TableColumn[] columns = table.getColumns();
	for (int i = 0; i < columns.length; i++) {
		// Table column i takes widths[i], so the table must not have more columns than this layout
		// has entries.
		columns[i].setWidth(widths[i]);
	}
}
}
