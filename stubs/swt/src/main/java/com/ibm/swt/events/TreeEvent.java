/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

import com.ibm.swt.widgets.Event;

public final class TreeEvent extends SelectionEvent {
	private static final long serialVersionUID = 1L;

	public TreeEvent(Event e) {
		super(e);
	}
}
