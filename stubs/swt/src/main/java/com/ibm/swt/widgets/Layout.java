/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import com.ibm.swt.graphics.Point;

/** Sizes and places the children of a composite; a composite hands Eclipse's calls on to it. */
public abstract class Layout {
	public Layout() {
	}

	protected abstract Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache);

	protected abstract void layout(Composite composite, boolean flushCache);

	/** The Eclipse layout set on the composite's peer: it calls this layout with the composite. */
	static final class Peer extends org.eclipse.swt.widgets.Layout {
		final Layout layout;

		Peer(Layout layout) {
			this.layout = layout;
		}

		protected org.eclipse.swt.graphics.Point computeSize(org.eclipse.swt.widgets.Composite c, int wHint, int hHint, boolean flush) {
			Point p = layout.computeSize((Composite) Widget.wrap(c), wHint, hHint, flush);
			return new org.eclipse.swt.graphics.Point(p.x, p.y);
		}

		protected void layout(org.eclipse.swt.widgets.Composite c, boolean flush) {
			layout.layout((Composite) Widget.wrap(c), flush);
		}
	}
}
