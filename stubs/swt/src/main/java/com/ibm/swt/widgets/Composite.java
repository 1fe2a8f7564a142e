/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import java.util.ArrayList;
import java.util.List;

import com.ibm.swt.internal.Swt;

/** A control that holds other controls, placed by its layout. */
public class Composite extends Scrollable {
	private Layout layout;

	public Composite(Composite parent, int style) {
		this(new Peer(parent.comp(), style), style);
	}

	Composite(org.eclipse.swt.widgets.Composite peer, int style) {
		super(peer, style);
	}

	final org.eclipse.swt.widgets.Composite comp() {
		return (org.eclipse.swt.widgets.Composite) peer;
	}

	public Control[] getChildren() {
		List<Control> list = new ArrayList<>();
		for (org.eclipse.swt.widgets.Control c : comp().getChildren()) {
			Widget w = wrap(c);
			if (w != null) list.add((Control) w);
		}
		return list.toArray(new Control[list.size()]);
	}

	public Layout getLayout() {
		return layout;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
		comp().setLayout(layout == null ? null : new Layout.Peer(layout));
	}

	public void layout() {
		comp().layout();
	}

	public void layout(boolean changed) {
		comp().layout(changed);
	}

	/**
	 * A peer that Eclipse sizes through the wrapper's computeSize, so that a subclass's override
	 * counts in every layout; baseSize is Eclipse's own answer.
	 */
	interface Sized {
		org.eclipse.swt.graphics.Point baseSize(int wHint, int hHint, boolean changed);
	}

	static org.eclipse.swt.graphics.Point size(org.eclipse.swt.widgets.Control peer, int wHint, int hHint, boolean changed) {
		Object w = peer.getData(Swt.KEY);
		return w == null ? ((Sized) peer).baseSize(wHint, hHint, changed)
				: Swt.p(((Control) w).computeSize(wHint, hHint, changed));
	}

	static final class Peer extends org.eclipse.swt.widgets.Composite implements Sized {
		Peer(org.eclipse.swt.widgets.Composite parent, int style) {
			super(parent, style);
		}

		public org.eclipse.swt.graphics.Point computeSize(int wHint, int hHint, boolean changed) {
			return size(this, wHint, hHint, changed);
		}

		public org.eclipse.swt.graphics.Point baseSize(int wHint, int hHint, boolean changed) {
			return super.computeSize(wHint, hHint, changed);
		}
	}
}
