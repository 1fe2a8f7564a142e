package com.ibm.itp.core.watson;

import com.ibm.itp.common.IPath;
import com.ibm.itp.common.Path;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads what ElementTreeWriter writes. The data of the elements is read by the given flattener.
 * Trees come back mutable; a tree read from a delta is derived from the tree the delta was
 * applied to.
 */
public class ElementTreeReader {
	protected IElementInfoFlattener flattener;

public ElementTreeReader(IElementInfoFlattener flattener) {
	this.flattener = flattener;
}
private void applyNodeDelta(ElementTree tree, IPath path, DataInput input) throws IOException {
	if (input.readBoolean())
		tree.setElementData(path, readData(path, input));
	int removed = input.readInt();
	for (int i = 0; i < removed; i++)
		tree.deleteElement(path.append(input.readUTF()));
	int changed = input.readInt();
	for (int i = 0; i < changed; i++) {
		IPath childPath = path.append(input.readUTF());
		byte kind = input.readByte();
		if (kind == ElementTreeWriter.ADDED)
			tree.putSubtree(childPath, readNode(tree, childPath, input));
		else if (kind == ElementTreeWriter.CHANGED)
			applyNodeDelta(tree, childPath, input);
		else
			throw new IOException("Malformed element tree delta at " + childPath); //$NON-NLS-1$
	}
}
private Object readData(IPath path, DataInput input) throws IOException {
	return input.readBoolean() ? flattener.readElement(path, input) : null;
}
/**
 * Reads a delta and applies it to a new tree derived from the given one.
 *
 * @exception IOException if the input is malformed or the delta does not fit the tree
 */
public ElementTree readDelta(ElementTree tree, DataInput input) throws IOException {
	ElementTree result = tree.newEmptyDelta();
	IPath path = new Path(input.readUTF());
	byte kind = input.readByte();
	try {
		switch (kind) {
			case ElementTreeWriter.REMOVED :
				if (path.segmentCount() > 0)
					result.deleteElement(path);
				break;
			case ElementTreeWriter.ADDED :
				result.putSubtree(path, readNode(result, path, input));
				break;
			case ElementTreeWriter.CHANGED :
				applyNodeDelta(result, path, input);
				break;
			default :
				throw new IOException("Malformed element tree delta at " + path); //$NON-NLS-1$
		}
	} catch (IllegalArgumentException e) {
		throw new IOException("The element tree delta does not fit the tree: " + e.getMessage()); //$NON-NLS-1$
	}
	return result;
}
/**
 * Reads a chain that ElementTreeWriter.writeDeltaChain wrote: each tree after the first is
 * derived from the one before it.
 */
public ElementTree[] readDeltaChain(DataInput input) throws IOException {
	int count = input.readInt();
	if (count < 0)
		throw new IOException("Malformed element tree chain"); //$NON-NLS-1$
	ElementTree[] trees = new ElementTree[count];
	for (int i = 0; i < count; i++)
		trees[i] = i == 0 ? readTree(input) : readDelta(trees[i - 1], input);
	return trees;
}
private ElementTree.Node readNode(ElementTree tree, IPath path, DataInput input) throws IOException {
	ElementTree.Node node = new ElementTree.Node(tree, readData(path, input), true);
	int count = input.readInt();
	for (int i = 0; i < count; i++) {
		String name = input.readUTF();
		node.putChild(name, readNode(tree, path.append(name), input));
	}
	return node;
}
/**
 * Reads a tree that ElementTreeWriter.writeTree wrote. The element comes back at its path; its
 * ancestors are there with null data.
 */
public ElementTree readTree(DataInput input) throws IOException {
	IPath path = new Path(input.readUTF());
	ElementTree tree = new ElementTree();
	if (input.readBoolean())
		tree.putSubtree(path, readNode(tree, path, input));
	return tree;
}
}
