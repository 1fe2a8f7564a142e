/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

import com.ibm.swt.widgets.Event;

public final class DisposeEvent extends TypedEvent {
	private static final long serialVersionUID = 1L;

	public DisposeEvent(Event e) {
		super(e);
	}
}
