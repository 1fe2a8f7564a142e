/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

import com.ibm.swt.widgets.Event;

public final class VerifyEvent extends KeyEvent {
	private static final long serialVersionUID = 1L;
	public int start;
	public int end;
	public String text;

	public VerifyEvent(Event e) {
		super(e);
		start = e.start;
		end = e.end;
		text = e.text;
	}
}
