package com.ibm.jface.debugsupport;

import com.ibm.jface.DomainEvent;
import com.ibm.jface.IDomainListener;

import java.util.Vector;

/**
 * An interface for logging <code>IDomainEvent</code>.
 * An <code>IDomainEventLogger</code> must be registered
 * with an instance of <code>DomainNotifier</code> (and 
 * de-registered) by calling the appropriate methods
 * ( <code>addDomainEventLogger</code> and <code>removeDomainEventLogger</code> )
 */
public interface IDomainEventLogger {

/* Text descriptor of event types */
String[] fgTypeText =
{
"Unknown",
"Insert",
"Remove",
"Structural change",
"Non structural change"
};

/**
 * Invoked before an event is broadcast to all
 * listeners.
 */
public void eventFired(String prefix, DomainEvent ev, Vector listeners, Exception e);

/**
 * Invoked after an domain event listener was invoked
 * to handle an event.
 */
public void eventHandled(String prefix, DomainEvent ev, IDomainListener listener, Exception e);
}
