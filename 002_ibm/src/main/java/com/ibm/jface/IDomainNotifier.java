package com.ibm.jface;

/**
 * Objects of this type can be managed by an entity which purpose is to 
 * report on domain changes to interested parties. Parties interested in 
 * domain changes register themselves as domain listeners. These listeners 
 * have to implement the interface IDomainListener.
 * Objects of type IDomainNotifier represent the noun in the notifier
 * interface. Objects real instance can send out domain change messages. 
 */
public interface IDomainNotifier {
/**
 * Adds the given listener to this manager's collection.
 */
public void addDomainListener(IDomainListener listener);
/**
 * Notifies all listeners that the domain has changed.
 */
public void fireDomainChanged(DomainEvent args);
/**
 * Returns <code>true</code> if the given listener is already registered
 * with this notifier
 */
public boolean hasDomainListener(IDomainListener listener);
/**
 * Removes the given listener from this manager's collection.
 */
public void removeDomainListener(IDomainListener listener);
}
