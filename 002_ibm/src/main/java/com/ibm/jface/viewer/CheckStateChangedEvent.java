/*
 * Carries one check-box change to listeners: the ICheckable that raised it, the element whose box
 * changed, and the new checked state, each read back through a getter.
 */
package com.ibm.jface.viewer;

import java.util.EventObject;

public class CheckStateChangedEvent extends EventObject {
	private Object fElement;
	private boolean fState;
public CheckStateChangedEvent(ICheckable source, Object element, boolean checked) {
	super(source);
	fElement = element;
	fState = checked;
}
public ICheckable getCheckable() {
	return (ICheckable)source;
}
public boolean getChecked() {
	return fState;
}
public Object getElement() {
	return fElement;
}
}
