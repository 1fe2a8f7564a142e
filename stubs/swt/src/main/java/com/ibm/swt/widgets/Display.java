/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.ibm.swt.SWTError;
import com.ibm.swt.graphics.Color;
import com.ibm.swt.graphics.Device;
import com.ibm.swt.graphics.Rectangle;
import com.ibm.swt.internal.Swt;

/** The connection to the window system and the event loop. */
public class Display extends Device {
	private static final Map<org.eclipse.swt.widgets.Display, Display> WRAPPERS = new WeakHashMap<>();
	/** The Eclipse display this hands on to. */
	final org.eclipse.swt.widgets.Display display;

	private Display(org.eclipse.swt.widgets.Display display) {
		super(display);
		this.display = display;
		synchronized (WRAPPERS) {
			WRAPPERS.put(display, this);
		}
	}

	public Display() {
		this(new org.eclipse.swt.widgets.Display());
	}

	static Display wrap(org.eclipse.swt.widgets.Display d) {
		if (d == null) return null;
		synchronized (WRAPPERS) {
			Display w = WRAPPERS.get(d);
			return w != null ? w : new Display(d);
		}
	}

	public static Display getCurrent() {
		return wrap(org.eclipse.swt.widgets.Display.getCurrent());
	}

	public static Display getDefault() {
		return wrap(org.eclipse.swt.widgets.Display.getDefault());
	}

	public void asyncExec(Runnable r) {
		try {
			display.asyncExec(r);
		} catch (org.eclipse.swt.SWTException e) {
			throw new SWTError(e.code);
		}
	}

	/** Runs r in the user-interface thread and waits; a failure there (or a disposed display) is an SWTError. */
	public void syncExec(Runnable r) {
		try {
			display.syncExec(r);
		} catch (org.eclipse.swt.SWTException e) {
			throw new SWTError(e.code);
		}
	}

	public void disposeExec(Runnable r) {
		display.disposeExec(r);
	}

	public void beep() {
		display.beep();
	}

	public Rectangle getBounds() {
		return Swt.r(display.getBounds());
	}

	public Control getFocusControl() {
		return (Control) Widget.wrap(display.getFocusControl());
	}

	public Shell[] getShells() {
		List<Shell> list = new ArrayList<>();
		for (org.eclipse.swt.widgets.Shell s : display.getShells()) {
			Widget w = Widget.wrap(s);
			if (w != null) list.add((Shell) w);
		}
		return list.toArray(new Shell[list.size()]);
	}

	/** Color ids are Eclipse's (the old toolkit used the same numbers). */
	public Color getSystemColor(int id) {
		return Color.wrap(display.getSystemColor(id));
	}

	public Thread getThread() {
		return display.getThread();
	}

	public boolean readAndDispatch() {
		return display.readAndDispatch();
	}

	public boolean sleep() {
		return display.sleep();
	}

	public boolean isDisposed() {
		return display.isDisposed();
	}

	public void wake() {
		display.wake();
	}
}
