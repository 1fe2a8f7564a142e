/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

/** The text cursor of a canvas. */
public class Caret extends Widget {
	Caret(org.eclipse.swt.widgets.Caret peer) {
		super(peer, peer.getStyle());
	}

	public Canvas getParent() {
		return (Canvas) wrap(((org.eclipse.swt.widgets.Caret) peer).getParent());
	}
}
