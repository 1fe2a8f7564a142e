/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

import com.ibm.swt.widgets.Event;

public class SelectionEvent extends TypedEvent {
	private static final long serialVersionUID = 1L;
	public com.ibm.swt.widgets.Widget item;
	public int detail;

	public SelectionEvent(Event e) {
		super(e);
		item = e.item;
		detail = e.detail;
	}
}
