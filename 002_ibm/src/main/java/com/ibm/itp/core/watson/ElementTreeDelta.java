package com.ibm.itp.core.watson;

import com.ibm.itp.common.IPath;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * The differences between two element trees under a path, as an IDeltaVisitor sees them.
 */
public class ElementTreeDelta {
	protected ElementTree oldTree;
	protected ElementTree newTree;
	protected IPath path;
	protected IElementComparator comparator;

/**
 * The changes that turn oldTree into newTree under the given path. The comparator decides
 * whether, and how, the data of an element changed.
 */
public ElementTreeDelta(ElementTree oldTree, ElementTree newTree, IPath path, IElementComparator comparator) {
	this.oldTree = oldTree;
	this.newTree = newTree;
	this.path = path;
	this.comparator = comparator;
}
/**
 * Visits each element under the path (the path included) for which the comparator answers
 * other than K_NO_CHANGE; the old data is null for an added element, the new data null for a
 * removed one. The visitor's answer says whether to go on into the element's children.
 * Subtrees the two trees share are skipped.
 */
public void accept(IDeltaVisitor visitor) {
	ElementTree.Node oldNode = oldTree == null ? null : oldTree.findNode(path, path.segmentCount());
	ElementTree.Node newNode = newTree == null ? null : newTree.findNode(path, path.segmentCount());
	visit(oldNode, newNode, path, visitor);
}
private void visit(ElementTree.Node oldNode, ElementTree.Node newNode, IPath elementPath, IDeltaVisitor visitor) {
	if (oldNode == newNode)
		return;
	Object oldData = oldNode == null ? null : oldNode.data;
	Object newData = newNode == null ? null : newNode.data;
	int kind = comparator.compare(oldData, newData);
	if (kind != IElementComparator.K_NO_CHANGE && !visitor.visitElement(this, elementPath, oldData, newData, kind))
		return;
	Map oldChildren = ElementTree.childrenOf(oldNode);
	Map newChildren = ElementTree.childrenOf(newNode);
	TreeSet names = new TreeSet(oldChildren.keySet());
	names.addAll(newChildren.keySet());
	for (Iterator it = names.iterator(); it.hasNext();) {
		String name = (String) it.next();
		visit((ElementTree.Node) oldChildren.get(name), (ElementTree.Node) newChildren.get(name), elementPath.append(name), visitor);
	}
}
}
