/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

import com.ibm.swt.graphics.GC;
import com.ibm.swt.graphics.Rectangle;

/**
 * An event as untyped listeners see it; type numbers are Eclipse's (the old toolkit used the same
 * ones). The fields past y carry what the typed events read.
 */
public class Event {
	public Widget widget;
	public int type;
	public int detail;
	public Widget item;
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean doit = true;
	public String text;
	public int start;
	public int end;
	public char character;
	public int keyCode;
	public int button;
	public GC gc;

	public Event() {
	}

	public Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}
}
