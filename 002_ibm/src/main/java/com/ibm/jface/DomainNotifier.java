package com.ibm.jface;

import com.ibm.itp.common.Assert;
import com.ibm.jface.debugsupport.IDomainEventLogger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Helper class to implement the IDomainNotifier interface.
 *
 */
 
public class DomainNotifier implements IDomainNotifier {
	/**
	 * Vector of domain listeners registered with this notifier
	 */
	private Vector fDomainChangedListeners= new Vector();
	/**
	 * The domain event loggers
	 */
	private Vector fDomainEventLoggers;
	
	static final boolean DEBUG= false;
/**
 * Adds an event logger to this notifier. Intended for debugging
 * purpose only.
 */
public void addDomainEventLogger(IDomainEventLogger logger) {
	// The vector is created lazily. Null means no loggers, so logEventFired returns at once.
	if (fDomainEventLoggers == null)	
		fDomainEventLoggers= new Vector();
	fDomainEventLoggers.addElement(logger);
}
/**
 * @see IDomainNotifier#addDomainListener
 */
public void addDomainListener(IDomainListener listener) {
	// Duplicates are ignored, using equals, so each listener receives an event at most once.
	if (!fDomainChangedListeners.contains(listener))
		fDomainChangedListeners.addElement(listener);		
}
/**
 * Returns an enumeration over all registered domain
 * listeners.
 */
public Enumeration domainListeners() {
	// The enumeration reads the live vector, not a copy.
	return fDomainChangedListeners.elements();
}
/**
 * @see IDomainNotifier#fireDomainChanged
 */
public void fireDomainChanged(DomainEvent event) {
	// A null event is ignored without logging.
	if (event != null) {
		logEventFired("Event fired: ", event); //$NON-NLS-1$
		Object source= event.getSource();
		// An unsourced event is claimed by this notifier. Once claimed, firing the same event
		// through another notifier fails the assertion.
		if (source == NullNotifier.INSTANCE)
			event.setSource(this);
		else
			Assert.isTrue(source == this, "Wrong event source. Tried to dispatch event with wrong domain notifier"); //$NON-NLS-1$
		// Listeners are called in registration order; the loggers hear of each handling.
		for (Enumeration e= ((Vector) fDomainChangedListeners.clone()).elements(); e.hasMoreElements(); ) {
			IDomainListener listener= (IDomainListener) e.nextElement();
			event.dispatch(listener);
			logEventHandled("Event handled: ", event, listener); //$NON-NLS-1$
		}
	}			
}
/**
 * @see IDomainNotifier#hasDomainListener
 */
public boolean hasDomainListener(IDomainListener listener) {
	if (fDomainChangedListeners != null && listener != null)
		return fDomainChangedListeners.contains(listener);
	return false;
}
/**
 * Log the event
 */
protected void logEventFired(String prefix, DomainEvent ev) {
	if (fDomainEventLoggers == null)
		return;
	int size= fDomainEventLoggers.size();
	// The exception is never thrown. It only records the call stack for each logger.
	for (int i= 0; i < size; i++)
		((IDomainEventLogger) fDomainEventLoggers.elementAt(i)).eventFired(prefix, ev, fDomainChangedListeners, new Exception("Event Fired Stack trace")); //$NON-NLS-1$
}
/**
 * Logs the handling of the event by a listener
 */
public void logEventHandled(String prefix, DomainEvent ev, IDomainListener listener) {
	if (fDomainEventLoggers == null)
		return;
	int size= fDomainEventLoggers.size();
	for (int i= 0; i < size; i++)
		((IDomainEventLogger) fDomainEventLoggers.elementAt(i)).eventHandled(prefix, ev, listener, new Exception("Event Handled Stack trace")); //$NON-NLS-1$
}
/**
 * Removes an event logger from this notifier. Intended for debugging
 * purpose only.
 */
public void removeDomainEventLogger(IDomainEventLogger logger) {
	if (fDomainEventLoggers == null)
		return;
	fDomainEventLoggers.removeElement(logger);
	// Going back to null restores the early return in the logging methods.
	if (fDomainEventLoggers.size() == 0)
		fDomainEventLoggers= null;
}
/**
 * @see IDomainNotifier#removeDomainListener
 */
public void removeDomainListener(IDomainListener listener) {
	// Removing a listener that was never added does nothing.
	if (fDomainChangedListeners.removeElement(listener)) {
	}
}
}
