/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. Shared translation helpers. */
package com.ibm.swt.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.ibm.swt.graphics.Point;
import com.ibm.swt.graphics.Rectangle;

/**
 * What every stand-in class shares: point and rectangle conversion both ways, the mapping of the
 * old toolkit's style bits where they differ from Eclipse's, and access to the Eclipse members
 * that the old API reached but Eclipse keeps package-private.
 */
public final class Swt {
	/** Key under which each Eclipse peer keeps the com.ibm.swt object that wraps it. */
	public static final String KEY = "com.ibm.swt"; //$NON-NLS-1$

	/** Kinds of control whose style is mapped. */
	public static final int PLAIN = 0, ALIGNED = 1, BUTTON = 2, FILE = 3;

	/* Old alignment bits (Eclipse has NO_FOCUS, NO_REDRAW_RESIZE, NO_MERGE_PAINTS there). */
	static final int OLD_LEFT = 1 << 19, OLD_RIGHT = 1 << 20, OLD_CENTER = 1 << 21;
	/* Old arrow directions of a button. */
	static final int OLD_UP = 1 << 17, OLD_DOWN = 1 << 18;
	/* Old file dialog styles. */
	static final int OLD_SAVE = 1 << 2;

	private Swt() {
	}

	/**
	 * The Eclipse style for an old style value: bits that mean the same pass unchanged; alignment
	 * bits of labels, buttons, texts and columns, a button's arrow direction and the save style of
	 * a file dialog are moved to Eclipse's numbers.
	 */
	public static int style(int old, int kind) {
		if (kind == FILE) {
			return (old & OLD_SAVE) != 0 ? org.eclipse.swt.SWT.SAVE : org.eclipse.swt.SWT.OPEN;
		}
		if (kind == PLAIN) return old;
		int s = old & ~(OLD_LEFT | OLD_RIGHT | OLD_CENTER);
		if ((old & OLD_LEFT) != 0) s |= org.eclipse.swt.SWT.LEFT;
		if ((old & OLD_RIGHT) != 0) s |= org.eclipse.swt.SWT.RIGHT;
		if ((old & OLD_CENTER) != 0) s |= org.eclipse.swt.SWT.CENTER;
		if (kind == BUTTON && (old & org.eclipse.swt.SWT.ARROW) != 0) {
			s &= ~(OLD_UP | OLD_DOWN);
			if ((old & OLD_UP) != 0) s |= org.eclipse.swt.SWT.UP;
			if ((old & OLD_DOWN) != 0) s |= org.eclipse.swt.SWT.DOWN;
		}
		return s;
	}

	public static Point p(org.eclipse.swt.graphics.Point p) {
		return p == null ? null : new Point(p.x, p.y);
	}

	public static org.eclipse.swt.graphics.Point p(Point p) {
		return p == null ? null : new org.eclipse.swt.graphics.Point(p.x, p.y);
	}

	public static Rectangle r(org.eclipse.swt.graphics.Rectangle r) {
		return r == null ? null : new Rectangle(r.x, r.y, r.width, r.height);
	}

	public static org.eclipse.swt.graphics.Rectangle r(Rectangle r) {
		return r == null ? null : new org.eclipse.swt.graphics.Rectangle(r.x, r.y, r.width, r.height);
	}

	/** Reads a field that Eclipse keeps package-private. */
	public static Object get(Object target, Class<?> owner, String name) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a field that Eclipse keeps package-private. */
	public static void set(Object target, Class<?> owner, String name, Object value) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			f.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A method that Eclipse keeps package-private or protected, made callable. */
	public static Method method(Class<?> owner, String name, Class<?>... types) {
		try {
			Method m = owner.getDeclaredMethod(name, types);
			m.setAccessible(true);
			return m;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls such a method; what it throws passes unchanged. */
	public static Object call(Method m, Object target, Object... args) {
		try {
			return m.invoke(target, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new IllegalStateException(t);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
