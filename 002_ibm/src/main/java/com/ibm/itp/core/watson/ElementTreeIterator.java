package com.ibm.itp.core.watson;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.Path;

import java.util.Iterator;
import java.util.Map;

/**
 * Visits every element of a tree, each element before its children, children in name order.
 */
public class ElementTreeIterator {

public ElementTreeIterator() {
	super();
}
/**
 * Visits every element of the given tree, the root first.
 */
public void iterate(ElementTree tree, IElementContentVisitor visitor) {
	visit(tree, tree.root, Path.ROOT, visitor);
}
private void visit(ElementTree tree, ElementTree.Node node, IPath path, IElementContentVisitor visitor) {
	visitor.visitElement(tree, path, node.data);
	Map children = ElementTree.childrenOf(node);
	for (Iterator it = children.entrySet().iterator(); it.hasNext();) {
		Map.Entry entry = (Map.Entry) it.next();
		visit(tree, (ElementTree.Node) entry.getValue(), path.append((String) entry.getKey()), visitor);
	}
}
}
