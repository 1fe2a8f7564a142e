/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import org.eclipse.swt.SWT;

import com.ibm.swt.events.SelectionListener;

public class ScrollBar extends Widget {
	/**
	 * Made by Widget.wrap; getStyle then gives the peer's Eclipse style bits.
	 */
	ScrollBar(org.eclipse.swt.widgets.ScrollBar peer) {
		super(peer, peer.getStyle());
	}

	private org.eclipse.swt.widgets.ScrollBar sb() {
		return (org.eclipse.swt.widgets.ScrollBar) peer;
	}

	public void addSelectionListener(SelectionListener l) {
		hook(l, SWT.Selection, SWT.DefaultSelection);
	}

	public void removeSelectionListener(SelectionListener l) {
		unhook(l, SWT.Selection, SWT.DefaultSelection);
	}

	public Scrollable getParent() {
		return (Scrollable) wrap(sb().getParent());
	}

	public int getSelection() {
		return sb().getSelection();
	}

	public void setSelection(int selection) {
		sb().setSelection(selection);
	}
}
