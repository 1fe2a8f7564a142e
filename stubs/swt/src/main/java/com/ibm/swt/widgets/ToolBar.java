/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

public class ToolBar extends Composite {
	/**
	 * A null parent throws NullPointerException, not Eclipse's IllegalArgumentException.
	 */
	public ToolBar(Composite parent, int style) {
		super(new org.eclipse.swt.widgets.ToolBar(parent.comp(), style), style);
	}

	final org.eclipse.swt.widgets.ToolBar tb() {
		return (org.eclipse.swt.widgets.ToolBar) peer;
	}

	public int getItemCount() {
		return tb().getItemCount();
	}

	public ToolItem[] getItems() {
		org.eclipse.swt.widgets.ToolItem[] items = tb().getItems();
		ToolItem[] result = new ToolItem[items.length];
		for (int i = 0; i < items.length; i++) result[i] = (ToolItem) wrap(items[i]);
		return result;
	}
}
