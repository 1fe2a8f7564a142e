/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import org.eclipse.swt.SWT;

import com.ibm.swt.events.*;
import com.ibm.swt.graphics.GC;

/**
 * The Eclipse listener that hands an Eclipse event on to an old-API listener: untyped listeners
 * get an Event, typed ones the typed event for the event type. What the listener changes (doit,
 * text, x, y, detail) goes back to the Eclipse event.
 */
final class Hook implements org.eclipse.swt.widgets.Listener {
	final Object target;
	final boolean typed;
	/**
	 * The event being handed on. A listener added while it is delivered does not get it: a table
	 * tree item takes its listener off the table and puts it back while handling the click that
	 * expands it, and must not see that click twice.
	 */
	private static org.eclipse.swt.widgets.Event current;
	private final org.eclipse.swt.widgets.Event addedDuring = current;

	Hook(Object target, boolean typed) {
		this.target = target;
		this.typed = typed;
	}

	public void handleEvent(org.eclipse.swt.widgets.Event e) {
		if (e == addedDuring) return;
		org.eclipse.swt.widgets.Event outer = current;
		current = e;
		try {
			handOn(e);
		} finally {
			current = outer;
		}
	}

	private void handOn(org.eclipse.swt.widgets.Event e) {
		Event ev = new Event();
		ev.widget = Widget.wrap(e.widget);
		ev.item = Widget.wrap(e.item);
		ev.type = e.type;
		ev.detail = e.detail;
		ev.x = e.x;
		ev.y = e.y;
		ev.width = e.width;
		ev.height = e.height;
		ev.doit = e.doit;
		ev.text = e.text;
		ev.start = e.start;
		ev.end = e.end;
		ev.character = e.character;
		ev.keyCode = e.keyCode;
		ev.button = e.button;
		ev.gc = e.gc == null ? null : new GC(e.gc);
		if (typed) {
			deliver(ev);
		} else {
			((Listener) target).handleEvent(ev);
		}
		e.doit = ev.doit;
		e.text = ev.text;
		e.detail = ev.detail;
		e.x = ev.x;
		e.y = ev.y;
		e.width = ev.width;
		e.height = ev.height;
	}

	private void deliver(Event ev) {
		switch (ev.type) {
		case SWT.KeyDown:
		case SWT.KeyUp: {
			KeyEvent k = new KeyEvent(ev);
			if (ev.type == SWT.KeyDown) ((KeyListener) target).keyPressed(k);
			else ((KeyListener) target).keyReleased(k);
			ev.doit = k.doit;
			break;
		}
		case SWT.MouseDown:
			((MouseListener) target).mouseDown(new MouseEvent(ev));
			break;
		case SWT.MouseUp:
			((MouseListener) target).mouseUp(new MouseEvent(ev));
			break;
		case SWT.MouseDoubleClick:
			((MouseListener) target).mouseDoubleClick(new MouseEvent(ev));
			break;
		case SWT.MouseMove:
			((MouseMoveListener) target).mouseMove(new MouseEvent(ev));
			break;
		case SWT.Paint:
			((PaintListener) target).paintControl(new PaintEvent(ev));
			break;
		case SWT.Move:
			((ControlListener) target).controlMoved(new ControlEvent(ev));
			break;
		case SWT.Resize:
			((ControlListener) target).controlResized(new ControlEvent(ev));
			break;
		case SWT.Dispose:
			((WidgetListener) target).widgetDisposed(new DisposeEvent(ev));
			break;
		case SWT.Selection:
			((SelectionListener) target).widgetSelected(new SelectionEvent(ev));
			break;
		case SWT.DefaultSelection:
			((SelectionListener) target).widgetDoubleSelected(new SelectionEvent(ev));
			break;
		case SWT.FocusIn:
			((FocusListener) target).focusGained(new FocusEvent(ev));
			break;
		case SWT.FocusOut:
			((FocusListener) target).focusLost(new FocusEvent(ev));
			break;
		case SWT.Expand:
			((TreeListener) target).treeExpanded(new TreeEvent(ev));
			break;
		case SWT.Collapse:
			((TreeListener) target).treeCollapsed(new TreeEvent(ev));
			break;
		case SWT.Modify:
			((ModifyListener) target).modifyText(new ModifyEvent(ev));
			break;
		case SWT.Verify: {
			VerifyEvent v = new VerifyEvent(ev);
			((VerifyListener) target).verifyText(v);
			ev.doit = v.doit;
			ev.text = v.text;
			break;
		}
		default: {
			ShellEvent s = new ShellEvent(ev);
			ShellListener l = (ShellListener) target;
			switch (ev.type) {
			case SWT.Activate: l.shellActivated(s); break;
			case SWT.Close: l.shellClosed(s); break;
			case SWT.Deactivate: l.shellDeactivated(s); break;
			case SWT.Deiconify: l.shellDeiconified(s); break;
			case SWT.Iconify: l.shellIconified(s); break;
			}
			ev.doit = s.doit;
		}
		}
	}
}
