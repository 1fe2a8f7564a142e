/*
 * Null-object notifier: the single shared INSTANCE fails an assertion with MESSAGE whenever any
 * listener method or fireDomainChanged is called.
 */
package com.ibm.jface;

import com.ibm.itp.common.Assert;

class NullNotifier implements IDomainNotifier {
	
	public static final IDomainNotifier INSTANCE= new NullNotifier();

	private static final String MESSAGE = "Should never be called. Notifier is the null notifier";

/**
 * Private, so INSTANCE is the only object of this class.
 */
private NullNotifier() {
	super();
}
public void addDomainListener(IDomainListener listener) {
	Assert.isTrue(false, MESSAGE);
}
public void fireDomainChanged(DomainEvent event) {
	Assert.isTrue(false, MESSAGE);
}
public boolean hasDomainListener(IDomainListener listener) {
	Assert.isTrue(false, MESSAGE);
	// Reached only if the failed assertion returns normally.
	return false;
}
public void removeDomainListener(IDomainListener listener) {
	Assert.isTrue(false, MESSAGE);
}
}
