/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

/** widgetDoubleSelected is the old name of Eclipse's widgetDefaultSelected. */
public interface SelectionListener extends java.util.EventListener {
	void widgetSelected(SelectionEvent e);
	void widgetDoubleSelected(SelectionEvent e);
}
