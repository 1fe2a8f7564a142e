package com.ibm.itp.core.watson;

import com.ibm.itp.common.IPath;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes element trees, or the changes between two of them, to a data output. The data of the
 * elements is written by the given flattener; ElementTreeReader reads what this class writes.
 * <p>
 * A depth says how many levels below the given path are written: 0 the element alone, 1 the
 * element and its children, D_INFINITE (-1) the whole subtree.
 * <p>
 * A tree is written as the path, whether the element is there, and then the element: whether it
 * has data, the data, the number of children and each child by name. A delta is written as the
 * path and a kind (removed, added with the whole element, changed); a changed element is written
 * as its new data if the comparator finds it changed, the names of the removed children, and
 * the added or changed children. Unchanged subtrees, which the two trees share, are skipped.
 */
public class ElementTreeWriter {
	/** depth: the whole subtree */
	public static final int D_INFINITE = -1;

	static final byte REMOVED = 0;
	static final byte ADDED = 1;
	static final byte CHANGED = 2;

	protected IElementInfoFlattener flattener;

public ElementTreeWriter(IElementInfoFlattener flattener) {
	this.flattener = flattener;
}
private static int childDepth(int depth) {
	return depth < 0 ? depth : depth - 1;
}
private void writeData(IPath path, Object data, DataOutput output) throws IOException {
	output.writeBoolean(data != null);
	if (data != null)
		flattener.writeElement(path, data, output);
}
/**
 * Writes the changes that turn parentTree into tree under the given path.
 */
public void writeDelta(ElementTree tree, ElementTree parentTree, IPath path, int depth, DataOutput output, IElementComparator comparator) throws IOException {
	output.writeUTF(path.toString());
	ElementTree.Node oldNode = parentTree == null ? null : parentTree.findNode(path, path.segmentCount());
	ElementTree.Node newNode = tree.findNode(path, path.segmentCount());
	if (newNode == null) {
		output.writeByte(REMOVED);
	} else if (oldNode == null) {
		output.writeByte(ADDED);
		writeNode(newNode, path, depth, output);
	} else {
		output.writeByte(CHANGED);
		writeNodeDelta(oldNode, newNode, path, depth, output, comparator);
	}
}
/**
 * Writes the first tree whole and each following tree as a delta on the one before it.
 */
public void writeDeltaChain(ElementTree[] trees, IPath path, int depth, DataOutput output, IElementComparator comparator) throws IOException {
	output.writeInt(trees.length);
	for (int i = 0; i < trees.length; i++) {
		if (i == 0)
			writeTree(trees[0], path, depth, output);
		else
			writeDelta(trees[i], trees[i - 1], path, depth, output, comparator);
	}
}
private void writeNode(ElementTree.Node node, IPath path, int depth, DataOutput output) throws IOException {
	writeData(path, node.data, output);
	if (depth == 0) {
		output.writeInt(0);
		return;
	}
	Map children = ElementTree.childrenOf(node);
	output.writeInt(children.size());
	for (Iterator it = children.entrySet().iterator(); it.hasNext();) {
		Map.Entry entry = (Map.Entry) it.next();
		String name = (String) entry.getKey();
		output.writeUTF(name);
		writeNode((ElementTree.Node) entry.getValue(), path.append(name), childDepth(depth), output);
	}
}
private void writeNodeDelta(ElementTree.Node oldNode, ElementTree.Node newNode, IPath path, int depth, DataOutput output, IElementComparator comparator) throws IOException {
	boolean dataChanged = oldNode.data != newNode.data
		&& (comparator == null || comparator.compare(oldNode.data, newNode.data) != IElementComparator.K_NO_CHANGE);
	output.writeBoolean(dataChanged);
	if (dataChanged)
		writeData(path, newNode.data, output);
	Map oldChildren = ElementTree.childrenOf(oldNode);
	Map newChildren = ElementTree.childrenOf(newNode);
	if (depth == 0 || oldNode == newNode || oldChildren == newChildren) {
		output.writeInt(0);
		output.writeInt(0);
		return;
	}
	int removed = 0;
	for (Iterator it = oldChildren.keySet().iterator(); it.hasNext();)
		if (!newChildren.containsKey(it.next()))
			removed++;
	output.writeInt(removed);
	for (Iterator it = oldChildren.keySet().iterator(); it.hasNext();) {
		Object name = it.next();
		if (!newChildren.containsKey(name))
			output.writeUTF((String) name);
	}
	int changed = 0;
	for (Iterator it = newChildren.entrySet().iterator(); it.hasNext();) {
		Map.Entry entry = (Map.Entry) it.next();
		if (oldChildren.get(entry.getKey()) != entry.getValue())
			changed++;
	}
	output.writeInt(changed);
	for (Iterator it = newChildren.entrySet().iterator(); it.hasNext();) {
		Map.Entry entry = (Map.Entry) it.next();
		ElementTree.Node oldChild = (ElementTree.Node) oldChildren.get(entry.getKey());
		ElementTree.Node newChild = (ElementTree.Node) entry.getValue();
		if (oldChild == newChild)
			continue;
		String name = (String) entry.getKey();
		IPath childPath = path.append(name);
		output.writeUTF(name);
		if (oldChild == null) {
			output.writeByte(ADDED);
			writeNode(newChild, childPath, childDepth(depth), output);
		} else {
			output.writeByte(CHANGED);
			writeNodeDelta(oldChild, newChild, childPath, childDepth(depth), output, comparator);
		}
	}
}
/**
 * Writes the element at the given path of the tree and its descendants to the given depth.
 */
public void writeTree(ElementTree tree, IPath path, int depth, DataOutput output) throws IOException {
	output.writeUTF(path.toString());
	ElementTree.Node node = tree.findNode(path, path.segmentCount());
	output.writeBoolean(node != null);
	if (node != null)
		writeNode(node, path, depth, output);
}
}
