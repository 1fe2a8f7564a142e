/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

import com.ibm.swt.widgets.Event;

public class KeyEvent extends TypedEvent {
	private static final long serialVersionUID = 1L;
	public char character;
	public int keyCode;
	public boolean doit;

	public KeyEvent(Event e) {
		super(e);
		character = e.character;
		keyCode = e.keyCode;
		doit = e.doit;
	}
}
