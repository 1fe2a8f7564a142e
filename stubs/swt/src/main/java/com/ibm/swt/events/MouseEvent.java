/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

import com.ibm.swt.widgets.Event;

public class MouseEvent extends TypedEvent {
	private static final long serialVersionUID = 1L;
	public int button;
	public int x;
	public int y;

	public MouseEvent(Event e) {
		super(e);
		button = e.button;
		x = e.x;
		y = e.y;
	}
}
