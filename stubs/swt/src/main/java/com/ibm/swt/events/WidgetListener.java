/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

/** The old name of Eclipse's DisposeListener. */
public interface WidgetListener extends java.util.EventListener {
	void widgetDisposed(DisposeEvent e);
}
