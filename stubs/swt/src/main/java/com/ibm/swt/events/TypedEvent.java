/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

import com.ibm.swt.widgets.Event;

public class TypedEvent extends java.util.EventObject {
	private static final long serialVersionUID = 1L;
	public com.ibm.swt.widgets.Widget widget;

	public TypedEvent(Event e) {
		super(e.widget);
		widget = e.widget;
	}
}
