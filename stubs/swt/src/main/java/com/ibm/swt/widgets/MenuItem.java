/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

/** An entry of a menu. */
public class MenuItem extends Item {
	public MenuItem(Menu parent, int style) {
		super(new org.eclipse.swt.widgets.MenuItem(parent.m(), style), style);
	}

	public MenuItem(Menu parent, int style, int index) {
		super(new org.eclipse.swt.widgets.MenuItem(parent.m(), style, index), style);
	}

	private org.eclipse.swt.widgets.MenuItem mi() {
		return (org.eclipse.swt.widgets.MenuItem) peer;
	}

	public Menu getParent() {
		return (Menu) wrap(mi().getParent());
	}

	public void setEnabled(boolean enabled) {
		mi().setEnabled(enabled);
	}

	/** Accelerator: modifier bits (ALT 0x10000, SHIFT 0x20000, CTRL 0x40000) plus the key, as Eclipse. */
	public void setAccelerator(int accelerator) {
		mi().setAccelerator(accelerator);
	}

	public void setMenu(Menu menu) {
		mi().setMenu(menu == null ? null : menu.m());
	}

	public void setSelection(boolean selected) {
		mi().setSelection(selected);
	}
}
