package com.ibm.jface;

/**
 * IDomainListener is the interface of an object interested
 * in domain changes. Implementers of this interface
 * can be registered with domain interest managers (IDomainNotifier).
 */
public interface IDomainListener {
/**
 * The <code>domainChanged</code> method is called whenever a
 * a domain change event occurs.
 *
 * @param event the specific event
 */
public void domainChanged(DomainEvent event);
}
