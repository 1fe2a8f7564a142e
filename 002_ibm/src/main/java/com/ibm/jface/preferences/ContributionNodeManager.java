package com.ibm.jface.preferences;

import java.util.StringTokenizer;

/**
 * Keeps a tree of contribution nodes under an invisible root. A node is addressed by
 * the ids on its path separated by slashes, for example "a/b/c".
 */
public class ContributionNodeManager {

	/** The invisible root node */
	private IContributionNode fRoot= new DefaultContributionNode(""); //$NON-NLS-1$

	/**
	 * Creates a manager with an empty tree.
	 */
	public ContributionNodeManager() {
	}
	/**
	 * Adds the given node as a child of the node at the given path.
	 *
	 * @param parentPath the path of the parent
	 * @param node the node to add
	 * @return <code>false</code> if there is no node at the path
	 */
	public boolean addTo(String parentPath, IContributionNode node) {
		IContributionNode parent= find(parentPath);
		if (parent == null)
			return false;
		parent.add(node);
		return true;
	}
	/**
	 * Adds the given node as a child of the root.
	 *
	 * @param node the node to add
	 */
	public void addToRoot(IContributionNode node) {
		getRoot().add(node);
	}
	/**
	 * Returns the node at the given path, or <code>null</code>.
	 *
	 * @param logicalPath the ids of the path separated by slashes
	 */
	public IContributionNode find(String logicalPath) {
		if (logicalPath == null)
			return null;
		IContributionNode node= getRoot();
		StringTokenizer t= new StringTokenizer(logicalPath, "/"); //$NON-NLS-1$
		if (!t.hasMoreTokens())
			return null;
		while (node != null && t.hasMoreTokens())
			node= node.findSubNode(t.nextToken());
		return node;
	}
	/**
	 * Returns the root node.
	 */
	protected IContributionNode getRoot() {
		return fRoot;
	}
}
