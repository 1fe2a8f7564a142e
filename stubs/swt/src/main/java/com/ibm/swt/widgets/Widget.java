/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import com.ibm.swt.events.WidgetListener;
import com.ibm.swt.internal.Swt;

/**
 * A user-interface object. Each wraps an Eclipse widget, its peer; the peer keeps the wrapper
 * under Swt.KEY so that Eclipse widgets met in events and lists are handed back wrapped.
 */
public abstract class Widget {
	/** The Eclipse widget this hands on to. */
	public final org.eclipse.swt.widgets.Widget peer;
	/** The style as the caller gave it (old toolkit bits). */
	final int style;

	Widget(org.eclipse.swt.widgets.Widget peer, int style) {
		this.peer = peer;
		this.style = style;
		peer.setData(Swt.KEY, this);
	}

	/** The wrapper of an Eclipse widget; scroll bars and carets are wrapped when first met. */
	static Widget wrap(org.eclipse.swt.widgets.Widget w) {
		if (w == null || w.isDisposed()) return null;
		Object o = w.getData(Swt.KEY);
		if (o != null) return (Widget) o;
		if (w instanceof org.eclipse.swt.widgets.ScrollBar) return new ScrollBar((org.eclipse.swt.widgets.ScrollBar) w);
		if (w instanceof org.eclipse.swt.widgets.Caret) return new Caret((org.eclipse.swt.widgets.Caret) w);
		return null;
	}

	/** Adds a typed listener for the given Eclipse event types. */
	void hook(Object listener, int... types) {
		for (int type : types) peer.addListener(type, new Hook(listener, true));
	}

	void unhook(Object listener, int... types) {
		unhook(listener, true, types);
	}

	private void unhook(Object listener, boolean typed, int... types) {
		for (int type : types) {
			for (org.eclipse.swt.widgets.Listener l : peer.getListeners(type)) {
				if (l instanceof Hook && ((Hook) l).target == listener && ((Hook) l).typed == typed) {
					peer.removeListener(type, l);
				}
			}
		}
	}

	public void addListener(int eventType, Listener listener) {
		peer.addListener(eventType, new Hook(listener, false));
	}

	public void removeListener(int eventType, Listener listener) {
		unhook(listener, false, eventType);
	}

	/** The old name of addDisposeListener. */
	public void addWidgetListener(WidgetListener listener) {
		hook(listener, org.eclipse.swt.SWT.Dispose);
	}

	public void removeWidgetListener(WidgetListener listener) {
		unhook(listener, org.eclipse.swt.SWT.Dispose);
	}

	public void dispose() {
		peer.dispose();
	}

	public Object getData() {
		return peer.getData();
	}

	public void setData(Object data) {
		peer.setData(data);
	}

	public Display getDisplay() {
		return Display.wrap(peer.getDisplay());
	}

	public int getStyle() {
		return style;
	}

	public boolean isDisposed() {
		return peer.isDisposed();
	}
}
