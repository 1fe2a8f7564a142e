package com.ibm.itp.core.events;

import com.ibm.itp.common.IPath;
import com.ibm.itp.core.api.events.IResourceDelta;
import com.ibm.itp.core.api.events.IResourceDeltaVisitor;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.resources.ResourceInfo;
import com.ibm.itp.core.resources.Workbench;
import com.ibm.itp.core.watson.ElementTree;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The changes to a resource and its descendants between two element trees.
 * Only affected children are kept: a child that was neither added, removed
 * nor changed, and has no affected descendants, does not appear.
 */
public class ResourceDelta implements IResourceDelta {
	protected static final ResourceDelta[] NO_CHILDREN = new ResourceDelta[0];

	protected Workbench workbench;
	protected IPath path;
	protected int kind;
	protected int flags;
	protected int type;
	protected ResourceDelta[] children = NO_CHILDREN;

	protected ResourceDelta(Workbench workbench, IPath path, int type) {
		this.workbench = workbench;
		this.path = path;
		this.type = type;
	}

	/**
	 * Computes the delta from oldTree to newTree below the given root path. With
	 * includePhantoms false, phantom resources (flag 8192) count as absent; with true,
	 * their additions and removals are reported as K_ADDED_PHANTOM and K_REMOVED_PHANTOM.
	 * A null old tree stands for an empty one. The result is never null; its kind is 0
	 * when nothing changed.
	 */
	public static IResourceDelta computeDelta(Workbench workbench, ElementTree oldTree, ElementTree newTree, IPath root, boolean includePhantoms) {
		ResourceInfo oldInfo = (ResourceInfo) getData(oldTree, root);
		ResourceInfo newInfo = (ResourceInfo) getData(newTree, root);
		ResourceDelta result = compute(workbench, oldTree, newTree, root, oldInfo, newInfo, includePhantoms);
		if (result == null) {
			ResourceInfo info = newInfo == null ? oldInfo : newInfo;
			result = new ResourceDelta(workbench, root, info == null ? 0 : info.getType());
		}
		return result;
	}

	/**
	 * Returns 0 for an absent element, 1 for a phantom and 2 for a real resource.
	 * Without phantoms, a phantom counts as absent.
	 */
	protected static int stateOf(ResourceInfo info, boolean includePhantoms) {
		if (info == null)
			return 0;
		if (info.isSet(8192))
			return includePhantoms ? 1 : 0;
		return 2;
	}

	/**
	 * Returns the delta for one path, or null when neither the element nor any
	 * descendant changed.
	 */
	protected static ResourceDelta compute(Workbench workbench, ElementTree oldTree, ElementTree newTree, IPath path, ResourceInfo oldInfo, ResourceInfo newInfo, boolean includePhantoms) {
		boolean isRoot = path.isRoot();
		int oldState = isRoot ? 2 : stateOf(oldInfo, includePhantoms);
		int newState = isRoot ? 2 : stateOf(newInfo, includePhantoms);
		if (oldState == 0 && newState == 0)
			return null;
		int kind = 0;
		int flags = 0;
		if (!isRoot) {
			if (newState == 2 && oldState != 2)
				kind = IResourceConstants.K_ADDED; // K_ADDED
			else if (oldState == 2 && newState != 2)
				kind = IResourceConstants.K_REMOVED; // K_REMOVED
			else if (oldState == 0)
				kind = IResourceConstants.K_ADDED_PHANTOM; // K_ADDED_PHANTOM
			else if (newState == 0)
				kind = IResourceConstants.K_REMOVED_PHANTOM; // K_REMOVED_PHANTOM
			else if (oldInfo != newInfo) {
				int comparison = ResourceComparator.getComparator().compare(oldInfo, newInfo);
				kind = comparison & 0xff;
				flags = comparison & ~0xff;
			}
		}

		// the children of both trees, by name
		Hashtable names = new Hashtable(11);
		Vector order = new Vector(11);
		if (oldState != 0)
			addChildren(oldTree, path, names, order);
		if (newState != 0)
			addChildren(newTree, path, names, order);
		Vector affected = new Vector(order.size());
		for (Enumeration e = order.elements(); e.hasMoreElements();) {
			IPath childPath = (IPath) e.nextElement();
			ResourceInfo oldChild = oldState != 0 ? (ResourceInfo) getData(oldTree, childPath) : null;
			ResourceInfo newChild = newState != 0 ? (ResourceInfo) getData(newTree, childPath) : null;
			ResourceDelta childDelta = compute(workbench, oldTree, newTree, childPath, oldChild, newChild, includePhantoms);
			if (childDelta != null)
				affected.addElement(childDelta);
		}

		if (kind == 0 && affected.isEmpty())
			return null;
		// an element that only has affected descendants is reported as changed
		if (kind == 0)
			kind = 0x4;
		ResourceInfo info = newInfo != null ? newInfo : oldInfo;
		ResourceDelta result = new ResourceDelta(workbench, path, info == null ? 0 : info.getType());
		result.kind = kind;
		result.flags = flags;
		if (!affected.isEmpty()) {
			result.children = new ResourceDelta[affected.size()];
			affected.copyInto(result.children);
		}
		return result;
	}

	/**
	 * Adds the child paths of the given element that are not yet in the table.
	 */
	protected static void addChildren(ElementTree tree, IPath path, Hashtable names, Vector order) {
		if (tree == null)
			return;
		IPath[] children;
		try {
			children = tree.getChildren(path);
		} catch (IllegalArgumentException e) {
			return;
		}
		if (children == null)
			return;
		for (int i = 0; i < children.length; i++) {
			String name = children[i].lastSegment();
			if (names.get(name) == null) {
				names.put(name, children[i]);
				order.addElement(children[i]);
			}
		}
	}

	/**
	 * Returns the data of the element at the given path, or null when the tree
	 * is null or has no such element.
	 */
	protected static Object getData(ElementTree tree, IPath path) {
		if (tree == null)
			return null;
		try {
			return tree.getElementData(path);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public void accept(IResourceDeltaVisitor visitor) throws CoreException {
		if (!visitor.visit(this))
			return;
		for (int i = 0; i < children.length; i++)
			children[i].accept(visitor);
	}

	public IResourceDelta[] getAffectedChildren() {
		IResourceDelta[] result = new IResourceDelta[children.length];
		System.arraycopy(children, 0, result, 0, children.length);
		return result;
	}

	public int getFlags() {
		return flags;
	}

	public IPath getFullPath() {
		return path;
	}

	public int getKind() {
		return kind;
	}

	public IResource getResource() {
		if (path.isRoot() || type == 0)
			return null;
		return workbench.newResource(path, type);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(path).append(" kind=").append(kind).append(" flags=0x").append(Integer.toHexString(flags));
		return buffer.toString();
	}
}
