/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt.events;

public interface VerifyListener extends java.util.EventListener {
	void verifyText(VerifyEvent e);
}
