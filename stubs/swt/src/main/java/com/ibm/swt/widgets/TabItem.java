/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

public class TabItem extends Item {
	/**
	 * In both constructors a null parent throws NullPointerException, not Eclipse's
	 * IllegalArgumentException.
	 */
	public TabItem(TabFolder parent, int style) {
		super(new org.eclipse.swt.widgets.TabItem(parent.tf(), style), style);
	}

	public TabItem(TabFolder parent, int style, int index) {
		super(new org.eclipse.swt.widgets.TabItem(parent.tf(), style, index), style);
	}

	private org.eclipse.swt.widgets.TabItem ti() {
		return (org.eclipse.swt.widgets.TabItem) peer;
	}

	public TabFolder getParent() {
		return (TabFolder) wrap(ti().getParent());
	}

	public String getToolTipText() {
		return ti().getToolTipText();
	}

	public void setToolTipText(String text) {
		ti().setToolTipText(text);
	}
}
