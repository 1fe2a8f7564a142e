package com.ibm.jface.preferences;

import com.ibm.itp.common.Assert;

/**
 * A preference manager maintains a hierarchy of preference nodes.
 */
public class PreferenceManager extends ContributionNodeManager {
	private static PreferenceManager fgPreferenceManager;
/**
 * Creates a new preference manager.
 */
public PreferenceManager() {}
/**
 * Adds the given preference node to this manager as a child of the
 * node at the given path.
 * <p>
 * Path. A path is a String of node identifiers separated by slashes.
 * Ex: "a", "a/b", "a/b/c".
 * </p>
 * <p>
 * Only contribution nodes are addressable by their path. For
 * example if the root has a contribution node 'a' with a
 * contribution node 'b', 'c' and 'd', then the path to 'd' would
 * be "a/d". 'a' itself could not be addressed using a path.
 * </p>
 *
 * @param parentPath the paths separated by slashes
 * (e.g. "a", "a/b/c", etc.)
 * @param node the node to add
 * @return <code>true</code> if the node was successfully added, and
 *   <code>false</code> if there was no parent at the given path
 */
public boolean addTo(String parentPath, IContributionNode node) {
	// Only IPreferenceNode instances may enter the tree, which lets findPreferenceNode cast what
	// it finds; the check runs before insertion, so a node of the wrong type is never added.
	Assert.isTrue(node instanceof IPreferenceNode);
	return super.addTo(parentPath, node);
}
/**
 * Adds a preference node with the given id to this manager as a
 * child of the node at the given path.
 * <p>
 * Path. A path is a String of node identifiers separated by slashes.
 * Ex: "a", "a/b", "a/b/c".
 * </p>
 *
 * @param parentPath the paths separated by slashes
 * (e.g. "a", "a/b/c", etc.)
 * @param id the id of the preference node
 * @param page the preference page
 * @return <code>true</code> if the node was successfully added, and
 *   <code>false</code> if there was no parent at the given path
 * @see #addTo(String, IContributionNode)
 */
public boolean addTo(String parentPath, String id, IPreferencePage page){
	// No type check is needed here because PreferenceNode implements IPreferenceNode and so always
	// meets the rule the other overload asserts.
	return super.addTo(parentPath, new PreferenceNode(id, page));
}
/**
 * Adds the given preference node to this preference manager as a
 * root node.
 * <p>
 * This method is commonly used for adding a preference page that
 * does not have any sub pages.
 * </p>
 *
 * @param node the node to add
 */
public void addToRoot(IContributionNode node) {
	// Same rule as addTo: the root accepts only preference nodes.
	Assert.isTrue(node instanceof IPreferenceNode);
	super.addToRoot(node);
}
/**
 * Adds a preference node to this preference manager as a
 * root node.
 * <p>
 * This method is commonly used for adding a preference page that
 * does not have any sub pages.
 * </p>
 * 
 * @param id the id of the preference node
 * @param page the preference page
 * @see #addToRoot(IContributionNode)
 */
public void addToRoot(String id, IPreferencePage page) {
	// The PreferenceNode built here always meets the IPreferenceNode rule that the other overload
	// asserts.
	super.addToRoot(new PreferenceNode(id, page));
}
/**
 * Returns the preference node for the given path.
 * <p>
 * Path. A path is a String of node identifiers separated by slashes.
 * Ex: "a", "a/b", "a/b/c".
 * </p>
 *
 * @param logicalPath the path separated by slashes
 * @return the node with the given id, or <code>null</code> if none
 */
public IPreferenceNode findPreferenceNode(String logicalPath) {
	IContributionNode result = find(logicalPath);
	// A missing path gives null from find, and instanceof is false for null, so one test covers
	// both that and any result of another type.
	if (result instanceof IPreferenceNode)
		return (IPreferenceNode) result;
	return null;
}
/* (non JavaDoc)
 * Method declared on ContributionNodeManager.
 */
protected IContributionNode getRoot() {
	return super.getRoot();
}
}
