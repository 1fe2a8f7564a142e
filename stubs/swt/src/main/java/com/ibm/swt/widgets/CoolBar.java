/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

/** A bar of movable items; nothing makes one here, callers only test for the type. */
public class CoolBar extends Composite {
	CoolBar(org.eclipse.swt.widgets.CoolBar peer, int style) {
		super(peer, style);
	}
}
