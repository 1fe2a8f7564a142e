/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

import com.ibm.swt.widgets.Event;

public final class PaintEvent extends TypedEvent {
	private static final long serialVersionUID = 1L;
	public com.ibm.swt.graphics.GC gc;

	public PaintEvent(Event e) {
		super(e);
		gc = e.gc;
	}
}
