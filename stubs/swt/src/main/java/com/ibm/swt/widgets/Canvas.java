/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

/** A composite to draw on. */
public class Canvas extends Composite {
	public Canvas(Composite parent, int style) {
		this(new Peer(parent.comp(), style), style);
	}

	Canvas(org.eclipse.swt.widgets.Canvas peer, int style) {
		super(peer, style);
	}

	static final class Peer extends org.eclipse.swt.widgets.Canvas implements Sized {
		Peer(org.eclipse.swt.widgets.Composite parent, int style) {
			super(parent, style);
		}

		public org.eclipse.swt.graphics.Point computeSize(int wHint, int hHint, boolean changed) {
			return size(this, wHint, hHint, changed);
		}

		public org.eclipse.swt.graphics.Point baseSize(int wHint, int hHint, boolean changed) {
			return super.computeSize(wHint, hHint, changed);
		}
	}
}
