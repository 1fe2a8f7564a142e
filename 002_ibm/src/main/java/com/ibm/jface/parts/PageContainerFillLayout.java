package com.ibm.jface.parts;

import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Layout;

/**
 * Lays out every child (page) of a page container over the whole client
 * area less the margins. The preferred size is that of the largest page,
 * but not below the minimum page size, plus the margins.
 */
public class PageContainerFillLayout extends Layout {
	public int marginWidth;
	public int marginHeight;
	public int minimumWidth;
	public int minimumHeight;

/**
 * Creates the layout with the given margins and minimum page size.
 */
public PageContainerFillLayout(int marginWidth, int marginHeight, int minimumWidth, int minimumHeight) {
	this.marginWidth= marginWidth;
	this.marginHeight= marginHeight;
	this.minimumWidth= minimumWidth;
	this.minimumHeight= minimumHeight;
}
protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
	if (wHint != -1 && hHint != -1)
		return new Point(wHint, hHint);
	Point result= new Point(minimumWidth, minimumHeight);
	Control[] children= composite.getChildren();
	for (int i= 0; i < children.length; i++) {
		Point e= children[i].computeSize(-1, -1, flushCache);
		result.x= Math.max(result.x, e.x);
		result.y= Math.max(result.y, e.y);
	}
	result.x += 2 * marginWidth;
	result.y += 2 * marginHeight;
	if (wHint != -1)
		result.x= wHint;
	if (hHint != -1)
		result.y= hHint;
	return result;
}
/**
 * Returns the area of the given page container that a page fills.
 */
public Rectangle getClientArea(Composite composite) {
	Rectangle r= composite.getClientArea();
	r.x += marginWidth;
	r.y += marginHeight;
	r.width= Math.max(0, r.width - 2 * marginWidth);
	r.height= Math.max(0, r.height - 2 * marginHeight);
	return r;
}
protected void layout(Composite composite, boolean flushCache) {
	Rectangle r= getClientArea(composite);
	Control[] children= composite.getChildren();
	for (int i= 0; i < children.length; i++)
		children[i].setBounds(r);
}
/**
 * Lays out the given page over its container's page area.
 */
public void layoutPage(Control page) {
	page.setBounds(getClientArea(page.getParent()));
}
}
