package com.ibm.itp.core.watson;

import com.ibm.itp.common.IPath;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A tree of elements addressed by paths, each element holding one data object. The root ("/")
 * always exists and holds null until data is set on it.
 * <p>
 * Trees are versions. A tree is mutable until <code>immutable()</code> is called;
 * <code>newEmptyDelta()</code> freezes a tree and returns a new mutable tree that starts with the
 * same contents and has the frozen one as its parent. Unchanged parts are shared between a tree
 * and the trees derived from it: a change copies only the elements on the path to the changed
 * element, so a frozen tree never sees later changes. Data objects that implement
 * IElementTreeData are copied (clone) the first time <code>openElementData</code> opens them in a
 * tree; other data is shared.
 * <p>
 * A tree remembers the trees it was derived from only by a small link each (for hasAncestor), so
 * old versions that nobody holds any more are not kept in memory.
 */
public class ElementTree {
	/** the elements of this version, from the root */
	Node root;
	/** this tree's place in the line of trees it was derived from */
	Link link;
	boolean immutable;

	/**
	 * A tree's place in its line: the link of the tree it was derived from, and the tree itself
	 * for as long as something else holds it.
	 */
	static final class Link {
		final Link parent;
		final WeakReference tree;

		Link(Link parent, ElementTree tree) {
			this.parent = parent;
			this.tree = new WeakReference(tree);
		}
	}

	/**
	 * One element. A node belongs to the tree that made it and is only changed by that tree
	 * while the tree is mutable; other trees copy it before changing it.
	 */
	static final class Node {
		Object data;
		/** whether the data was set or copied by the owner tree */
		boolean dataOwned;
		/** child name -> Node, in name order; null when there are none */
		TreeMap children;
		final ElementTree owner;

		Node(ElementTree owner, Object data, boolean dataOwned) {
			this.owner = owner;
			this.data = data;
			this.dataOwned = dataOwned;
		}
		Node copyFor(ElementTree newOwner) {
			Node copy = new Node(newOwner, data, false);
			if (children != null)
				copy.children = new TreeMap(children);
			return copy;
		}
		Node child(String name) {
			return children == null ? null : (Node) children.get(name);
		}
		int childCount() {
			return children == null ? 0 : children.size();
		}
		void putChild(String name, Node child) {
			if (children == null)
				children = new TreeMap();
			children.put(name, child);
		}
	}

/**
 * Creates an empty, mutable tree holding only the root.
 */
public ElementTree() {
	root = new Node(this, null, true);
	link = new Link(null, this);
}
private ElementTree(ElementTree parent) {
	this.root = parent.root;
	this.link = new Link(parent.link, this);
}
private void checkMutable() {
	if (immutable)
		throw new IllegalStateException("The element tree is immutable"); //$NON-NLS-1$
}
/**
 * Creates the element at the given path with the given data; its parent must exist. An element
 * that already exists gets the data and keeps its children.
 *
 * @exception IllegalArgumentException if the parent element does not exist
 * @exception IllegalStateException if the tree is immutable
 */
public void createElement(IPath path, Object data) {
	checkMutable();
	if (path.segmentCount() == 0) {
		setElementData(path, data);
		return;
	}
	Node parentNode = mutableNode(path, path.segmentCount() - 1);
	String name = path.lastSegment();
	Node node = parentNode.child(name);
	if (node == null) {
		parentNode.putChild(name, new Node(this, data, true));
		return;
	}
	if (node.owner != this) {
		node = node.copyFor(this);
		parentNode.putChild(name, node);
	}
	node.data = data;
	node.dataOwned = true;
}
/**
 * Removes the element at the given path with all its descendants. A missing element is left
 * alone.
 *
 * @exception IllegalArgumentException if the path is the root
 */
public void deleteElement(IPath path) {
	checkMutable();
	if (path.segmentCount() == 0)
		throw new IllegalArgumentException("The root cannot be deleted"); //$NON-NLS-1$
	if (findNode(path, path.segmentCount()) == null)
		return;
	Node parentNode = mutableNode(path, path.segmentCount() - 1);
	parentNode.children.remove(path.lastSegment());
}
/**
 * Returns the node at the first count segments of the path, or null.
 */
Node findNode(IPath path, int count) {
	Node node = root;
	for (int i = 0; i < count && node != null; i++)
		node = node.child(path.segment(i));
	return node;
}
private Node getNode(IPath path) {
	Node node = findNode(path, path.segmentCount());
	if (node == null)
		throw new IllegalArgumentException("No element at " + path); //$NON-NLS-1$
	return node;
}
/**
 * Returns the number of children of the element at the given path.
 *
 * @exception IllegalArgumentException if there is no such element
 */
public int getChildCount(IPath path) {
	return getNode(path).childCount();
}
/**
 * Returns the paths of the children of the element at the given path, in name order.
 *
 * @exception IllegalArgumentException if there is no such element
 */
public IPath[] getChildren(IPath path) {
	Node node = getNode(path);
	IPath[] result = new IPath[node.childCount()];
	if (node.children != null) {
		int i = 0;
		for (Iterator it = node.children.keySet().iterator(); it.hasNext();)
			result[i++] = path.append((String) it.next());
	}
	return result;
}
/**
 * Returns the data of the element at the given path.
 *
 * @exception IllegalArgumentException if there is no such element
 */
public Object getElementData(IPath path) {
	return getNode(path).data;
}
/**
 * Returns the tree this one was derived from, or null (also when nothing holds that tree any more).
 */
public ElementTree getParent() {
	return link.parent == null ? null : (ElementTree) link.parent.tree.get();
}
/**
 * Returns whether the given tree is this tree or one it was derived from, directly or not.
 */
public boolean hasAncestor(ElementTree tree) {
	for (Link l = link; l != null; l = l.parent)
		if (l == tree.link)
			return true;
	return false;
}
/**
 * Freezes this tree: from now on it cannot be changed.
 */
public void immutable() {
	immutable = true;
}
/**
 * Returns whether there is an element at the given path.
 */
public boolean includes(IPath path) {
	return findNode(path, path.segmentCount()) != null;
}
public boolean isImmutable() {
	return immutable;
}
/**
 * Every tree here holds all of its elements (derived trees share them rather than refer to their
 * parent), so a tree built from deltas is already complete; its line is kept so that hasAncestor
 * still knows where the tree came from.
 */
public void makeComplete() {
}
/**
 * Links a chain of trees (each derived from the one before it, as ElementTreeReader.readDeltaChain
 * gives them) into this tree at the given path: each tree of the chain becomes this tree with its
 * element at the path (and the element's descendants) taken from the chain tree, derived from
 * this tree or from the previous tree of the chain. This tree and the chain trees are frozen; the
 * result is a new mutable tree derived from the last of them.
 *
 * @exception IllegalArgumentException if the parent of the path is not in this tree
 */
public ElementTree mergeDeltaChain(IPath path, ElementTree[] trees) {
	immutable();
	if (path.segmentCount() > 0 && findNode(path, path.segmentCount() - 1) == null)
		throw new IllegalArgumentException("No element at " + path.removeLastSegments(1)); //$NON-NLS-1$
	ElementTree base = this;
	for (int i = 0; i < trees.length; i++) {
		ElementTree tree = trees[i];
		Node subtree = tree.findNode(path, path.segmentCount());
		tree.root = graft(base.root, path, subtree, tree);
		tree.link = new Link(base.link, tree);
		tree.immutable();
		base = tree;
	}
	return base.newEmptyDelta();
}
/**
 * Returns a copy of the given root, owned by the given tree, with the node at the path replaced
 * by the given subtree (or removed when it is null).
 */
private static Node graft(Node baseRoot, IPath path, Node subtree, ElementTree owner) {
	int count = path.segmentCount();
	if (count == 0)
		return subtree != null ? subtree : new Node(owner, null, true);
	Node newRoot = baseRoot.copyFor(owner);
	Node node = newRoot;
	for (int i = 0; i < count - 1; i++) {
		Node child = node.child(path.segment(i)).copyFor(owner);
		node.putChild(path.segment(i), child);
		node = child;
	}
	if (subtree != null)
		node.putChild(path.lastSegment(), subtree);
	else if (node.children != null)
		node.children.remove(path.lastSegment());
	return newRoot;
}
/**
 * Returns the node at the first count segments of the path, made changeable by this tree: every
 * node on the way that another tree owns is copied first.
 */
private Node mutableNode(IPath path, int count) {
	if (root.owner != this)
		root = root.copyFor(this);
	Node node = root;
	for (int i = 0; i < count; i++) {
		String name = path.segment(i);
		Node child = node.child(name);
		if (child == null)
			throw new IllegalArgumentException("No element at " + path.uptoSegment(i + 1)); //$NON-NLS-1$
		if (child.owner != this) {
			child = child.copyFor(this);
			node.putChild(name, child);
		}
		node = child;
	}
	return node;
}
/**
 * Freezes this tree and returns a new mutable tree with the same contents, derived from it.
 */
public ElementTree newEmptyDelta() {
	immutable();
	return new ElementTree(this);
}
/**
 * Returns the data of the element at the given path for changing: data that this tree has not
 * set or copied yet is copied first (when it is IElementTreeData), so that the change is not
 * seen by other trees.
 *
 * @exception IllegalArgumentException if there is no such element
 * @exception IllegalStateException if the tree is immutable
 */
public Object openElementData(IPath path) {
	checkMutable();
	getNode(path);
	Node node = mutableNode(path, path.segmentCount());
	if (!node.dataOwned) {
		if (node.data instanceof IElementTreeData)
			node.data = ((IElementTreeData) node.data).clone();
		node.dataOwned = true;
	}
	return node.data;
}
/**
 * Sets the data of the element at the given path.
 *
 * @exception IllegalArgumentException if there is no such element
 * @exception IllegalStateException if the tree is immutable
 */
public void setElementData(IPath path, Object data) {
	checkMutable();
	getNode(path);
	Node node = mutableNode(path, path.segmentCount());
	node.data = data;
	node.dataOwned = true;
}
/**
 * Adds the subtree read for the given path (used by the reader): the element at the path and its
 * ancestors are created as needed, ancestors with null data.
 */
void putSubtree(IPath path, Node subtree) {
	checkMutable();
	if (path.segmentCount() == 0) {
		root = subtree;
		return;
	}
	if (root.owner != this)
		root = root.copyFor(this);
	Node node = root;
	for (int i = 0; i < path.segmentCount() - 1; i++) {
		String name = path.segment(i);
		Node child = node.child(name);
		if (child == null)
			child = new Node(this, null, true);
		else if (child.owner != this)
			child = child.copyFor(this);
		node.putChild(name, child);
		node = child;
	}
	node.putChild(path.lastSegment(), subtree);
}
/**
 * Returns the children of a node as a map (name -> Node), empty when there are none.
 */
static Map childrenOf(Node node) {
	return node == null || node.children == null ? new TreeMap() : node.children;
}
}
