/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

/** A menu bar, drop-down or pop-up menu. */
public class Menu extends Widget {
	public Menu(Decorations parent, int style) {
		super(new org.eclipse.swt.widgets.Menu(parent.d(), style), style);
	}

	final org.eclipse.swt.widgets.Menu m() {
		return (org.eclipse.swt.widgets.Menu) peer;
	}

	public int getItemCount() {
		return m().getItemCount();
	}

	public MenuItem[] getItems() {
		org.eclipse.swt.widgets.MenuItem[] items = m().getItems();
		MenuItem[] result = new MenuItem[items.length];
		for (int i = 0; i < items.length; i++) result[i] = (MenuItem) wrap(items[i]);
		return result;
	}

	public Shell getShell() {
		return (Shell) wrap(m().getShell());
	}

	public void setEnabled(boolean enabled) {
		m().setEnabled(enabled);
	}
}
