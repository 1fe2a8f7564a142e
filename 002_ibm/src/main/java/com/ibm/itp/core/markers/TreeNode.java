package com.ibm.itp.core.markers;

import com.ibm.itp.core.api.markers.IMarker;
import com.ibm.itp.core.api.markers.IMarkerDelta;
import com.ibm.itp.core.api.resources.IResource;

import com.ibm.itp.core.api.resources.IResourceConstants;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

//  Class: TreeNode
/**
 * This class is one node in a resource tree.
 */

public class TreeNode
{
        protected TreeNode parent;
        /**
         * Holds one path segment, matched against segments in getChild, not a full path.
         */
        protected String path;
        
        /**
         * Null until markers are first added to this node.
         */
        protected ResourceRecord value;
        
        /**
         * Null whenever the node has no children. It is created on the first child and reset when
         * the last child is removed.
         */
        protected Vector /* TreeNode */ children;

//  Constructor: TreeNode
//
/**
 * Initialize a node for the given path
 *
 * @param parent parent tree node of given path
 * @param path path that tree node stands for
 */

public TreeNode(TreeNode parent, String path)
{
        this.parent = parent;
        this.path = path;
}

//  Method: add
//
/**
 * Add the given markers to the resource record at this node.  If the resource
 * record is null, create it using the given resource.
 *
 * @param rm marker manager to  work with
 * @param resource resource to add markers to
 * @param markers marker to add to tree
 * @param checkReplace should markers be checked for replacements
 * @param notify should changes be sent
 */

public void add(MarkerManager rm, IResource resource,
                                IMarker[] markers, boolean checkReplace, boolean notify)
{
        // The resource argument is used only when the record is created. Later calls keep the
        // first resource.
        if (value == null)
                value = new ResourceRecord(resource);

	IMarkerDelta[] changes = value.add(markers, checkReplace);
        // Deltas are computed even when notify is false. They are just not reported.
        if (notify)
        	rm.changedMarkers(resource, changes);
}

//  Method: addToConstantPool
//	
public void addToConstantPool(ConstantPool pool)
{
        if (value != null)
                value.addToConstantPool(pool);
        
        if (children != null)
                for (int i = 0, n = children.size(); i < n; ++i)
                {
                        TreeNode child = (TreeNode) children.elementAt(i);
                        child.addToConstantPool(pool);
                }
}

//  Method: collapseIfNeeded
//
/**
 * Collapse this node if it is empty and it has no chilren, by removing it
 * from its parent.  Return whether the collapse occurred on this node or not.
 */

protected boolean collapseIfNeeded()
{
        // The root has no parent and so never collapses, even when it is empty.
        if (isEmpty() && isLeaf() && parent != null)
        {
                parent.removeChild(this);
                return true;
        }
        return false;
}

//  Method: getChild
//	
public TreeNode getChild(String pathSegment, boolean create)
{
	if (children != null)
	{
		for (int i = 0, n = children.size(); i < n; ++i)
		{
			TreeNode child = (TreeNode) children.elementAt(i);
			if (child.path.equals(pathSegment))
				return child;
		}
	}
	
	if (!create)
		return null;

	if (children == null)
		children = new Vector();

        TreeNode child = new TreeNode(this, pathSegment);
	children.addElement(child);
	return child;
}

//  Method: getChildrenWithMarkers
//	
public void getChildrenWithMarkers(int type, String pluginID, Vector result)
{
        // isLeaf also covers a null children vector, so the loop below never sees null.
        if (isLeaf())
                return;

       	for (int i = 0, n = children.size(); i < n; ++i)
        {
                TreeNode child = (TreeNode) children.elementAt(i);
                // depth 2: search the whole subtree of the child
                if (child.includes(type, pluginID, IResourceConstants.D_INFINITE))
                        result.addElement(child.getResource());
        }
}

//  Method: getResource
//
/**
 * Return the resource of this node; a node without a record takes it from the
 * nearest record below it.
 */

protected IResource getResource()
{
        if (value != null)
                return value.getResource();
        for (int i = 0, n = (children == null ? 0 : children.size()); i < n; ++i)
        {
                IResource resource = ((TreeNode) children.elementAt(i)).getResource();
                if (resource != null)
                        return resource.getParent();
        }
        return null;
}

//  Method: getCounts
//
/**
 * Add to the given counts array the marker counts for the given plug-in ID.
 * If the plug-in ID is null, add them for all owners.  Return the counts for
 * the given depth.
 *
 * @param pluginID owner's plug-in ID
 * @param depth the depth to count markers at
 * @param counts the counts container to return counts in
 */

public void getCounts(String pluginID, int depth, int[] counts)
{
	if (value != null)
		value.getCounts(pluginID, counts);

	// depth 1: this node and its children; depth 2: whole subtree
	switch (depth)
	{
	case IResourceConstants.D_ONE:
		// No break, so this falls through and the children are visited with depth 0, which counts
		// only their own records.
		depth = IResourceConstants.D_ZERO;
	case IResourceConstants.D_INFINITE:
		if (children != null)
			for (int i = 0, n = children.size(); i < n; ++i)
			{
				TreeNode treeNode = (TreeNode) children.elementAt(i);
				treeNode.getCounts(pluginID, depth, counts);
			}
		break;
	}
}

//  Method: getMarkers
//
/**
 * Return in the given vector the markers of the given type for the given plug-in
 * ID.  If the plug-in ID is null, return them for all plug-in IDs.  Return the
 * markers for the given depth.
 *
 * @param type the type constant to filter on
 * @param pluginID owner's plug-in ID
 * @param depth the depth to count markers at
 * @param v the container to return markers in
 */

public void getMarkers(int type, String pluginID, int depth, Vector v)
{
        if (value != null)
                value.getMarkers(type, pluginID, v);

	switch (depth)
	{
	case IResourceConstants.D_ONE:
		depth = IResourceConstants.D_ZERO;
	// Depth 2 passes itself down, so the whole subtree is visited.
	case IResourceConstants.D_INFINITE:
		if (children != null)
			for (int i = 0, n = children.size(); i < n; ++i)
			{
				TreeNode treeNode = (TreeNode) children.elementAt(i);
				treeNode.getMarkers(type, pluginID, depth, v);
			}
		break;
	}
}

//  Method: getParent
//
/**
 * Return this node's parent if it exists.  Otherwise return null.
 *
 * @return this node's parent if it exists, null otherwise
 */

public TreeNode getParent()
{
        return parent;
}

//  Method: getPath
//
public String getPath()
{
        return path;
}

//  Method: getValue
//
public ResourceRecord getValue()
{
        return value;
}

//  Method: includes
//
/**
 * Return whether there are any markers of the given type for the given plug-in
 * ID.  If the plug-in ID is null, look for it with any owner.  Return whether
 * that is true at the  given depth.
 *
 * @param type the type constant to filter on
 * @param pluginID owner's plug-in ID
 * @param depth the depth to count markers at
 */

public boolean includes(int type, String pluginID, int depth)
{
        // Returns on the first match without visiting the rest of the subtree.
        if (value != null && value.includes(type, pluginID))
                return true;

	switch (depth)
	{
	case IResourceConstants.D_ONE:
		depth = IResourceConstants.D_ZERO;
	case IResourceConstants.D_INFINITE:
		if (children != null)
			for (int i = 0, n = children.size(); i < n; ++i)
			{
				TreeNode treeNode = (TreeNode) children.elementAt(i);
				if (treeNode.includes(type, pluginID, depth))
					return true;
			}
		break;
	}

	return false;
}

//  Method: isEmpty
//
/**
 * Return whether the value of this node is null or empty
 */

public boolean isEmpty()
{
        if (value == null || value.isEmpty())
                return true;
        return false;
}

//  Method: isLeaf
//
/**
 * Return whether this node is a leaf in the resource tree
 */

public boolean isLeaf()
{
        if (children == null || children.size() == 0)
                return true;
        return false;
}

//  Method: isRoot
//
/**
 * Return whether this node is the root of the resource tree
 */

public boolean isRoot()
{
        if (parent == null)
                return true;
        return false;
}

//  Method: removeChild
//
/**
 * Remove the given child from this node.  If no children remain, remove the
 * vector that holds children for this node.
 *
 * @param child child node to remove
 */

protected void removeChild(TreeNode child)
{
        children.removeElement(child);
        // Resetting to null keeps isLeaf true and allows this node to collapse in turn.
        if (children.isEmpty())
                children = null;
}

//  Method: removeMarker
//
/**
 * Remove the given marker from this resource node. If the node becomes
 * completely empty and is a leaf in the resource tree, collapse it.
 *
 * @param rm marker manager to work with
 * @param marker marker to remove
 */

public void removeMarker(MarkerManager rm, Marker marker)
{
	if (value != null)
	{
		IResource resource = marker.getResource();
		IMarkerDelta change = value.removeMarker(marker);
		if (change != null)
		{
			// Runs only when something was actually removed. Collapsing can detach this node from
			// its parent before listeners are notified.
			collapseIfNeeded();
			rm.changedMarkers(resource, new IMarkerDelta[] {change});
        	}
	}
}

//  Method: removeMarkers
//
/**
 * Remove the markers from this resource node. If the node becomes completely
 * empty and is a leaf in the resource tree, collapse it.  Return whether the
 * removal process collapsed this node.
 *
 * @param rm marker manager to work with
 * @param type type constant
 * @param pluginID owner's plug-in ID
 * @param depth the depth to remove markers at
 */

public boolean removeMarkers(MarkerManager rm, int type, String pluginID, int depth)
{
	if (value != null)
	{
		// The record may be left empty, but the node is collapsed only if it is also a leaf.
		IMarkerDelta[] changes = value.removeMarkers(type, pluginID);
		if (changes != null)
			rm.changedMarkers(value.getResource(), changes);
           }

	switch (depth)
	{
	case IResourceConstants.D_ONE:
		depth = IResourceConstants.D_ZERO;
	case IResourceConstants.D_INFINITE:
		// a collapsed child removes itself, so the index only advances otherwise
		for (int i = 0; children != null && i < children.size(); )
		{
			TreeNode treeNode = (TreeNode) children.elementAt(i);
			if (!treeNode.removeMarkers(rm, type, pluginID, depth))
				++i;
		}
		break;
	default:
		break;
	}

	// True only when this node removed itself from its parent. The caller's loop relies on this to
	// decide whether to advance its index.
	return collapseIfNeeded();
}

//  Method: setParent
//	
public void setParent(TreeNode parent)
{
	this.parent = parent;
}

//  Method: setValue
//
public void setValue(ResourceRecord value)
{
        this.value = value;
}

//  Method: write
//
public void write(int depth, DataOutputStream out, ConstantPool pool) throws IOException
{
	if (value == null)
	{
		// An absent record is written in the same shape as a record with no resource and a zero
		// count.
		out.writeShort(-1);
		out.writeInt(0);
	}
	else
		value.write(out, pool);

	switch (depth)
	{
	case IResourceConstants.D_ONE:
		depth = IResourceConstants.D_ZERO;
	case IResourceConstants.D_INFINITE:
	{
		// Each child is written as its UTF path segment followed by its own node data. Under depth
		// 1 the children get depth 0, so they report zero children.
		int numChildren = (children == null ? 0 : children.size());
		out.writeInt(numChildren);

		for (int i = 0; i < numChildren; ++i)
		{
			TreeNode child = (TreeNode) children.elementAt(i);
			out.writeUTF(child.getPath());
			child.write(depth, out, pool);
		}
		break;
	}
	default:
		// Depth 0 still writes a child count of zero, so every node has the same layout.
		out.writeInt(0);
		break;
	}

	// Every node ends with an extra int 0, and a reader must consume it.
	out.writeInt(0);
}
}
