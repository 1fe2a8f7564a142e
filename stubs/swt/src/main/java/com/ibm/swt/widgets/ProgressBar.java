/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

public class ProgressBar extends Control {
	/**
	 * A null parent throws NullPointerException here, not Eclipse's IllegalArgumentException.
	 */
	public ProgressBar(Composite parent, int style) {
		super(new org.eclipse.swt.widgets.ProgressBar(parent.comp(), style), style);
	}

	private org.eclipse.swt.widgets.ProgressBar p() {
		return (org.eclipse.swt.widgets.ProgressBar) peer;
	}

	public int getMaximum() {
		return p().getMaximum();
	}

	public int getMinimum() {
		return p().getMinimum();
	}

	public int getSelection() {
		return p().getSelection();
	}

	public void setMaximum(int value) {
		p().setMaximum(value);
	}

	public void setMinimum(int value) {
		p().setMinimum(value);
	}

	public void setSelection(int value) {
		p().setSelection(value);
	}
}
