/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

/** A draggable divider; listeners get Selection (13) events while it is dragged. */
public class Sash extends Control {
	public Sash(Composite parent, int style) {
		super(new org.eclipse.swt.widgets.Sash(parent.comp(), style), style);
	}
}
