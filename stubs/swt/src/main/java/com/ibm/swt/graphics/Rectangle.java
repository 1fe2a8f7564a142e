/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.graphics;

public class Rectangle implements java.io.Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean contains(int px, int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	/**
	 * A null point throws NullPointerException here, where Eclipse's Rectangle throws
	 * IllegalArgumentException.
	 */
	public boolean contains(Point p) {
		return contains(p.x, p.y);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Rectangle)) return false;
		Rectangle r = (Rectangle) o;
		return r.x == x && r.y == y && r.width == width && r.height == height;
	}

	public int hashCode() {
		return x ^ y ^ width ^ height;
	}
}
