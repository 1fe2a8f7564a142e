package com.ibm.jface;

/**
 * Captures an entire state of the retargetable content
 * of a pane.
 */
public abstract class ContributionMemento   {
	/**
	 * All but isDisposed are package-private, so only classes in this package can drive the
	 * memento's lifecycle.
	 */
	abstract void activate(); 
 	abstract void deactivate(); 
	abstract void dispose();
	public abstract boolean isDisposed();
	abstract void recordItemAdded(ContributionManager mgr, IContributionItem item);
}
