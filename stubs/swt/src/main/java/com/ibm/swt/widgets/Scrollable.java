/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.internal.Swt;

/** A control with scroll bars and a client area. */
public abstract class Scrollable extends Control {
	Scrollable(org.eclipse.swt.widgets.Scrollable peer, int style) {
		super(peer, style);
	}

	private org.eclipse.swt.widgets.Scrollable s() {
		return (org.eclipse.swt.widgets.Scrollable) peer;
	}

	public Rectangle computeTrim(int x, int y, int width, int height) {
		return Swt.r(s().computeTrim(x, y, width, height));
	}

	public Rectangle getClientArea() {
		return Swt.r(s().getClientArea());
	}

	public ScrollBar getHorizontalBar() {
		return (ScrollBar) wrap(s().getHorizontalBar());
	}

	public ScrollBar getVerticalBar() {
		return (ScrollBar) wrap(s().getVerticalBar());
	}
}
