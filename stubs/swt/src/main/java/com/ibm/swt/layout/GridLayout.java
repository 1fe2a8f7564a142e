/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.layout;

import java.lang.reflect.Method;

import com.ibm.swt.graphics.Point;
import com.ibm.swt.internal.Swt;
import com.ibm.swt.widgets.Composite;
import com.ibm.swt.widgets.Control;
import com.ibm.swt.widgets.Layout;

/**
 * Lays out children in a grid: hands on to an Eclipse GridLayout, giving it the fields set here
 * and each child's GridData before every call. Defaults are Eclipse's.
 */
public final class GridLayout extends Layout {
	private static final Class<?> LAYOUT = org.eclipse.swt.widgets.Layout.class, COMPOSITE = org.eclipse.swt.widgets.Composite.class;
	private static final Method COMPUTE_SIZE = Swt.method(LAYOUT, "computeSize", COMPOSITE, int.class, int.class, boolean.class); //-NLS-1$
	private static final Method LAYOUT_METHOD = Swt.method(LAYOUT, "layout", COMPOSITE, boolean.class); //-NLS-1$

	private final org.eclipse.swt.layout.GridLayout peer = new org.eclipse.swt.layout.GridLayout();
	/**
	 * Eclipse's marginLeft, marginTop, marginRight and marginBottom are not exposed and keep their
	 * defaults.
	 */
	public int numColumns = peer.numColumns;
	public boolean makeColumnsEqualWidth = peer.makeColumnsEqualWidth;
	public int marginWidth = peer.marginWidth;
	public int marginHeight = peer.marginHeight;
	public int horizontalSpacing = peer.horizontalSpacing;
	public int verticalSpacing = peer.verticalSpacing;

	public GridLayout() {
	}

	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		org.eclipse.swt.graphics.Point p = (org.eclipse.swt.graphics.Point) Swt.call(COMPUTE_SIZE, sync(composite), composite.peer, wHint, hHint, flushCache);
		return Swt.p(p);
	}

	protected void layout(Composite composite, boolean flushCache) {
		Swt.call(LAYOUT_METHOD, sync(composite), composite.peer, flushCache);
	}

	private org.eclipse.swt.layout.GridLayout sync(Composite composite) {
		peer.numColumns = numColumns;
		peer.makeColumnsEqualWidth = makeColumnsEqualWidth;
		peer.marginWidth = marginWidth;
		peer.marginHeight = marginHeight;
		peer.horizontalSpacing = horizontalSpacing;
		peer.verticalSpacing = verticalSpacing;
		for (Control child : composite.getChildren()) {
			// Layout data that is not a GridData becomes null, which gives default placement,
			// where Eclipse's GridLayout throws ClassCastException.
			Object data = child.getLayoutData();
			((org.eclipse.swt.widgets.Control) child.peer).setLayoutData(data instanceof GridData ? ((GridData) data).peer() : null);
		}
		return peer;
	}
}
