package com.ibm.itp.core.markers;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.Path;
import com.ibm.itp.core.api.markers.IMarker;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IWorkbench;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * MarkerStore provides an in-memory table which stores markers on IResources.
 * It manages the coherence of the data format in this in-memory table, and is
 * also responsible for maintaining the TreeNode tree in which markers are 
 * actually stored in memory.
 */
public class MarkerStore {
	/**
	 * manager is a pointer to the manager which uses this store.
	 */
	protected MarkerManager manager;
	/**
	 * root is the root node of the tree of markers. Each resource in
	 * the Workbench is represented in this tree, which holds the marker
	 * data.
	 */
	protected TreeNode root;

public MarkerStore(MarkerManager manager) {
	// The root node holds the workbench's own markers and is what a null path resolves to.
	this.root = new TreeNode(null, null);
	this.manager = manager;
}

public void add(IResource resource, IMarker[] markers, boolean checkReplace, boolean notify) {
	// Returns early so an empty array never creates tree nodes.
	if (markers.length == 0) {
		return;
	}
	IPath path = (resource == null ? null : resource.getFullPath());
	// With create set, missing nodes along the path are built.
	TreeNode treeNode = getTreeNode(path, true);
	treeNode.add(manager, resource, markers, checkReplace, notify);
}

public IResource[] getChildrenWithMarkers(IPath path, int type, String pluginID) {
	TreeNode treeNode = getTreeNode(path, false);
	// A leaf has no children, so there is nothing to report.
	if (treeNode == null || treeNode.isLeaf()) {
		return new IResource[0];
	}
	Vector v = new Vector();
	treeNode.getChildrenWithMarkers(type, pluginID, v);
	IResource[] result = new IResource[v.size()];
	v.copyInto(result);
	return result;
}

public int[] getCounts(IPath path, String pluginID, int depth) {
	// One slot per marker type. All counts stay zero when the path has no node.
	int[] result = new int[5];
	TreeNode treeNode = getTreeNode(path, false);
	if (treeNode != null) {
		treeNode.getCounts(pluginID, depth, result);
	}
	return result;
}

public IMarker[] getMarkers(IPath path, int type, String pluginID, int depth) {
	TreeNode treeNode = getTreeNode(path, false);
	if (treeNode == null) {
		return new IMarker[0];
	}
	Vector v = new Vector();
	treeNode.getMarkers(type, pluginID, depth, v);
	IMarker[] result = new IMarker[v.size()];
	v.copyInto(result);
	return result;
}

protected TreeNode getTreeNode(IPath path, boolean create) {
	TreeNode currentNode = root;
	if (path != null) {
		String segment;
		Enumeration e = path.segments();
		// Without create, the walk ends at null as soon as a segment has no node, and null is
		// returned.
		while (currentNode != null && e.hasMoreElements()) {
			segment = (String) e.nextElement();
			currentNode = currentNode.getChild(segment, create);
		}
	}
	return currentNode;
}

protected void read(IPath fullPath, DataInputStream in, ConstantPool pool, Hashtable table) throws IOException {
	IWorkbench workbench = manager.getWorkbench();
	IResource resource = null;
	// Record order: type code, marker count, markers, child count, children, then attributes. Code
	// -1 is the workbench (no resource), which write also emits for an empty tree.
	int resourceType = in.readShort();
	switch (resourceType) {
	case -1:
		resource = null;
		break;
	case 8:
		// A solution is looked up by the first path segment only.
		resource = workbench.getSolution(fullPath.segment(0));
		break;
	case 4:
		resource = workbench.getProject(fullPath);
		break;
	case 2:
		resource = workbench.getFolder(fullPath);
		break;
	case 1:
		resource = workbench.getFile(fullPath);
		break;
	default:
		// Unknown resource type...
		Assert.isTrue(false);
	}
	int numMarkers = in.readInt();
	// A node with no markers adds no table entry.
	if (numMarkers > 0) {
		IMarker[] markers = new IMarker[numMarkers];
		for (int i=0; i<numMarkers; i++) {
			Marker marker = new Marker(manager);
			marker.read(in, resource, pool);
			markers[i] = marker;
		}
		// Since resource == null implies that the workbench
		// is the target, use it as the key...
		Object key = resource;
		// Hashtable rejects null keys, so the workbench stands in for the null resource.
		if (key == null) {
			key = workbench;
		}
		table.put(key, markers);
	}
	int numChildren = in.readInt();
	for (int i=0; i<numChildren; i++) {
		String segment = in.readUTF();
		// Example: a null parent and "P" give /P. Parent /P and "src" give /P/src.
		IPath path = (fullPath == null? new Path('/' + segment) : fullPath.append(segment));
		read(path, in, pool, table);
	}
	pool.readAttributes(in);
}

public long read(DataInputStream in) throws IOException {
	// The header must match what write emits, or the stream is rejected before the pool is read.
	if (! in.readUTF().equals("com.ibm.itp.core.markers")) {
		throw new IOException("Bad format");
	}
	if (in.readInt() != 1) {
		throw new IOException("Bad version");
	}
	ConstantPool pool = new ConstantPool();
	pool.read(in);
	String pathString = in.readUTF();
	// An empty string is the root, as written by write.
	IPath fullPath = (pathString.equals("")? null : new Path(pathString));
	Hashtable table = new Hashtable(); // (resource or workbench -> IMarker[])
	read(fullPath, in, pool, table);
	long maxID = 0;
	Enumeration e = table.keys();
	while (e.hasMoreElements()) {
		Object key = e.nextElement();
		IResource resource;
		// Maps the workbench key back to the null resource it replaced.
		if (key == manager.getWorkbench()) {
			resource = null;
		} else {
			resource = (IResource) key;
		}
		IMarker[] markers = (IMarker[]) table.get(key);
		int size = markers.length;
		for (int i=0; i<size; i++) {
			maxID = Math.max(maxID, markers[i].getID());
		}
		// No replace check and no notification: markers keep their stored nonzero IDs, and loading
		// records no deltas.
		add(resource, markers, false, false);
	}
	return maxID;
}

public void removeMarker(IPath path, IMarker marker) {
	TreeNode treeNode = getTreeNode(path, false);
	if (treeNode != null) {
		treeNode.removeMarker(manager, (Marker) marker);
	}
}

public void removeMarkers(IPath path, int type, String pluginID, int depth) {
	TreeNode treeNode = getTreeNode(path, false);
	if (treeNode != null) {
		treeNode.removeMarkers(manager, type, pluginID, depth);
	}

}

public synchronized void write(IPath path, int depth, DataOutputStream out) throws IOException {
	ConstantPool pool = new ConstantPool();
	// The pool is filled from the subtree first because it is written ahead of the nodes that
	// refer to it.
	TreeNode treeNode = getTreeNode(path, false);
	if (treeNode != null) {
		treeNode.addToConstantPool(pool);
	}
	out.writeUTF("com.ibm.itp.core.markers");
	out.writeInt(1);
	pool.write(out);
	// A null path (the root) is written as an empty string.
	out.writeUTF(path == null ? "" : path.toString());
	// A missing node is written as a workbench-type node with zero counts, so read still finds a
	// complete record.
	if (treeNode == null) {
		out.writeShort(-1); // empty workbench node
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
	} else {
		treeNode.write(depth, out, pool);
	}
}
}
