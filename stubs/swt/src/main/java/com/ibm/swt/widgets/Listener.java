/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.widgets;

/** An untyped listener, added with Widget.addListener(type, listener). */
public interface Listener {
	void handleEvent(Event event);
}
