/* Stand-in for the widget toolkit com.ibm.swt: hands on to Eclipse SWT. */
package com.ibm.swt;

/** An unrecoverable toolkit error, with Eclipse's message for the same error code. */
public class SWTError extends Error {
	private static final long serialVersionUID = 1L;

	public SWTError(int code) {
		super(new org.eclipse.swt.SWTError(code).getMessage());
	}
}
