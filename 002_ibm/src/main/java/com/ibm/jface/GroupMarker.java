package com.ibm.jface;

import com.ibm.itp.common.Assert;

/**
 * A contribution item for menu and/or toolbar managers
 * which separates logical groups of menu or toolbar contributions.
 * This lightweight component does not support enablement changes. 
 */
public class GroupMarker extends ContributionItem {
/**
 * Creates a separator contribution item with no id.
 * This is intended for internal use.
 */
protected GroupMarker() {
	// This creates an item without an id, which the public constructor does not allow.
	super();
}
/**
 * Creates a GroupMarker with the given group id.
 */
public GroupMarker(String groupName) {
	super(groupName);
	// The group name doubles as the item id, so it must be non-null and non-empty.
	Assert.isTrue(groupName != null && groupName.length() > 0);
}
/**
 * Returns the group name for this separator contribution item.
 *
 * @return the separator id
 */
public String getGroupName() {
	return getID();
}
/**
 * The <code>GroupMarker</code> implementation of this
 * <code>IContributionItem</code> method returns <code>true</code>.
 */
public boolean isSeparator() {
	return true;
}
}
