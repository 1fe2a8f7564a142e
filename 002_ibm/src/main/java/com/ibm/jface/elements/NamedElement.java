package com.ibm.jface.elements;

import com.ibm.jface.IDomainNotifier;

/**
 * Generic element supporting a label and an optional
 * domain notifier passed as construction parameters.
 */
public class NamedElement extends Element {
	protected String fLabel;
	protected IDomainNotifier fNotifier;
	public NamedElement(IDomainNotifier notifier, String name) {
		fNotifier= notifier;
		fLabel = name;
	}
	public NamedElement(String name) {
		fLabel = name;
	}
	/**
	 * Returns the notifier or the label for their property keys.
	 * Other properties are delegated to the superclass.
	 */
	public Object getElementProperty(Object property) {
		// Keys are compared with equals against strings, so other key types fall through to the
		// superclass and return null.
		if ("com.ibm.jface.notifier".equals(property)) {
			// Null when built with the label-only constructor, so no domain events are fired.
			return fNotifier;
		}
		if ("com.ibm.jface.label".equals(property)) {
			return fLabel;
		}
		return super.getElementProperty(property);
	}
}
