package com.ibm.dav4j.kernel;

import com.ibm.dav4j.kernel.utils.Assert;
import com.ibm.webdav.Locator;

/*
 * Implementation of Locator. Two locators are equal when their resource URL and
 * their workspace and revision selectors are equal.
 */

public class LocatorImpl implements Locator {

	/**
	 * Creates a new Locator.
	 * 
	 * @param resourceURL can not be null
	 * @param workspaceSelector can be null if appropriate
	 * @param revisionSelectorType can be null only if revisionSelectorValue is also null
	 * @param revisionSelectorValue can be null only if revisionSelectorType is also null
	 */
	public LocatorImpl(String resourceURL, String workspaceSelector, String revisionSelectorType, String revisionSelectorValue) {
		//check the preconditions
		Assert.isLegal(resourceURL != null && (revisionSelectorType == null && revisionSelectorValue == null || revisionSelectorType != null && revisionSelectorValue != null));
		// The assert above has already rejected a null URL and a revision type or value given
		// without the other. So equals can call resourceURL.equals without a null check, and the
		// two revision fields are either both set or both null.
		this.resourceURL = resourceURL;
		this.workspaceSelector = workspaceSelector;
		this.revisionSelectorType = revisionSelectorType;
		this.revisionSelectorValue = revisionSelectorValue;
		// Every locator starts out unstable. Only markStable sets the flag.
		isStable = false;
	}
	
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Locator)) {
			return false;
		}
		Locator locator = (Locator) obj;
		// Only the URL and the three selectors are compared; isStable is not. A stable and an
		// unstable locator with the same fields are equal, and any Locator implementation can
		// match.
		if (!resourceURL.equals(locator.getResourceURL())) {
			return false;
		}
		//workspace selectors must be equal by reference or value
		if (!(workspaceSelector == locator.getWorkspaceSelector()) && !(workspaceSelector != null && workspaceSelector.equals(locator.getWorkspaceSelector()))) {
			return false;
		}
		// This uses the same reference-or-value test as the workspace selector: two nulls are
		// equal, and a null never equals a non-null value.
		if (!(revisionSelectorType == locator.getRevisionSelectorType()) && !(revisionSelectorType != null && revisionSelectorType.equals(locator.getRevisionSelectorType()))) {
			return false;
		}
		if (!(revisionSelectorValue == locator.getRevisionSelectorValue()) && !(revisionSelectorValue != null && revisionSelectorValue.equals(locator.getRevisionSelectorValue()))) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		int hash = resourceURL.hashCode();
		hash = 31 * hash + (workspaceSelector == null ? 0 : workspaceSelector.hashCode());
		hash = 31 * hash + (revisionSelectorType == null ? 0 : revisionSelectorType.hashCode());
		hash = 31 * hash + (revisionSelectorValue == null ? 0 : revisionSelectorValue.hashCode());
		return hash;
	}

	/**
	 * Returns the resourceURL.
	 * @return String
	 */
	public String getResourceURL() {
		return resourceURL;
	}

	/**
	 * Returns the revisionSelectorType.
	 * @return String
	 */
	public String getRevisionSelectorType() {
		return revisionSelectorType;
	}

	/**
	 * Returns the revisionSelectorValue.
	 * @return String
	 */
	public String getRevisionSelectorValue() {
		return revisionSelectorValue;
	}

	/**
	 * Returns the workspaceSelector.
	 * @return String
	 */
	public String getWorkspaceSelector() {
		return workspaceSelector;
	}

	/**
	 * Returns the isStable.
	 * @return boolean
	 */
	public boolean isStable() {
		return isStable;
	}

	/**
	 * Marks this locator stable. Can not be marked stable if any workspace or
	 * revision selectors are specified.
	 */
	public void markStable() {
		// Each assert throws before the flag is set, so a locator with any selector can never
		// become stable.
		Assert.isTrue(workspaceSelector == null);
		Assert.isTrue(revisionSelectorType == null);
		Assert.isTrue(revisionSelectorValue == null);
		isStable = true;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[Locator ");
		buffer.append(resourceURL);
		if (workspaceSelector != null) {
			buffer.append("\n  workspace: ");
			buffer.append(workspaceSelector);
		}
		if (revisionSelectorType != null) {
			buffer.append("\n  revision selector: ");
			buffer.append(revisionSelectorType);
			if (revisionSelectorValue != null)
				buffer.append(revisionSelectorValue);
		}
		buffer.append("\n  is stable:");
		buffer.append(isStable);
		buffer.append("]");
		return buffer.toString();
	}
	
	/**
	 * resource location as a URL
	 */
	protected String resourceURL;

	/**
	 * Workspace selector. <code>null</code> if no workspace is selected.
	 */
	protected String workspaceSelector;

	/**
	 * type of revision selection to use (<code>null</code> exactly when the value of the
	 * revision selection is <code>null</code>)
	 */
	protected String revisionSelectorType;

	/**
	 * value of the revision selector of type revisionSelectorType
	 */
	protected String revisionSelectorValue;

	/**
	 * whether this locator has been marked stable
	 */
	protected boolean isStable;

}
