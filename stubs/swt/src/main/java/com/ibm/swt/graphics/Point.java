/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.graphics;

/** A point or a size (x = width, y = height). */
public class Point implements java.io.Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
