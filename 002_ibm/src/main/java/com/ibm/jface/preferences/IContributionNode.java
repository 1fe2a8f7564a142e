package com.ibm.jface.preferences;

/**
 * A node of a tree of contributions, identified among its siblings by its id.
 */
public interface IContributionNode {

	/**
	 * Adds the given node as a child of this node.
	 */
	void add(IContributionNode node);

	/**
	 * Returns the child with the given id, or <code>null</code>.
	 */
	IContributionNode findSubNode(String id);

	/**
	 * Returns the id of this node.
	 */
	String getId();

	/**
	 * Returns the children of this node.
	 */
	IContributionNode[] getSubNodes();
}
