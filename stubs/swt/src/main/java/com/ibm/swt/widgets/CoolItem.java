/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

/** An item of a cool bar; nothing makes one here, callers only test for the type. */
public class CoolItem extends Item {
	CoolItem(org.eclipse.swt.widgets.CoolItem peer, int style) {
		super(peer, style);
	}

	public CoolBar getParent() {
		return (CoolBar) wrap(((org.eclipse.swt.widgets.CoolItem) peer).getParent());
	}
}
