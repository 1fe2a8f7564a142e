package com.ibm.jface.preferences;

import com.ibm.itp.common.Assert;

import java.util.Vector;

/**
 * A contribution node holding its children in the order they were added.
 */
public class DefaultContributionNode implements IContributionNode {

	/** The id of this node */
	private String fId;
	/** The children */
	private Vector fSubNodes= new Vector();

	/**
	 * Creates a node with the given id.
	 *
	 * @param id the id
	 */
	public DefaultContributionNode(String id) {
		Assert.isNotNull(id);
		fId= id;
	}
	/**
	 * @see IContributionNode#add(IContributionNode)
	 */
	public void add(IContributionNode node) {
		fSubNodes.addElement(node);
	}
	/**
	 * @see IContributionNode#findSubNode(String)
	 */
	public IContributionNode findSubNode(String id) {
		for (int i= 0, size= fSubNodes.size(); i < size; i++) {
			IContributionNode node= (IContributionNode) fSubNodes.elementAt(i);
			if (id.equals(node.getId()))
				return node;
		}
		return null;
	}
	/**
	 * @see IContributionNode#getId()
	 */
	public String getId() {
		return fId;
	}
	/**
	 * @see IContributionNode#getSubNodes()
	 */
	public IContributionNode[] getSubNodes() {
		IContributionNode[] nodes= new IContributionNode[fSubNodes.size()];
		fSubNodes.copyInto(nodes);
		return nodes;
	}
}
