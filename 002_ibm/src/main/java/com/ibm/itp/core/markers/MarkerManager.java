package com.ibm.itp.core.markers;

import com.ibm.itp.common.Assert;
import com.ibm.itp.common.IPath;
import com.ibm.itp.common.IProgressMonitor;
import com.ibm.itp.common.Path;
import com.ibm.itp.core.api.markers.IMarker;
import com.ibm.itp.core.api.markers.IMarkerDelta;
import com.ibm.itp.core.api.markers.IMarkerManager;
import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IResourceConstants;
import com.ibm.itp.core.api.resources.IWorkbench;
import com.ibm.itp.core.resources.Resource;
import com.ibm.itp.core.resources.ResourceInfo;
import com.ibm.itp.core.resources.Workbench;
import com.ibm.itp.core.utils.Policy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
* MarkerManager is responsible for managing all the markers in a
* Workbench.
*/
public class MarkerManager implements IMarkerManager {
	/**
	* MarkerStore is responsible for managing the storage of all of the
	* markers.
	*/
	protected MarkerStore markerStore;
	/**
	* currentMarkerID is the counter which keeps track of the next
	* unique ID to assign to a marker.
	*/
	protected long currentMarkerID = 1;
	/**
	* markerDeltas is a hashtable of IPath -> IMarkerDelta[]
	*/
	protected Hashtable markerDeltas = null;
	/**
	* workbench is the workbench which this manager services.
	*/
	protected Workbench workbench;
/**
* MarkerManager constructor.
*
* @param workbench com.ibm.itp.api.core.IWorkbench
*/
public MarkerManager(IWorkbench workbench) {
	super();
	this.markerStore = new MarkerStore(this);
	this.workbench = (Workbench) workbench;
}
/**
* Add the supplied markers to the given resource.
* Each marker must be non-null, mutable and belong to this manager's
* workbench.
*
* @param resource The resource to which the markers are being added.
* @param markers The new markers being added.
*/
public synchronized void addMarkers(IResource resource, IMarker[] markers) throws CoreException {
	// A null resource stands for the workbench itself, so the accessibility and workbench checks
	// apply only to real resources.
	if (resource != null) {
		((Resource) resource).checkAccessible(false);
		Assert.isTrue(resource.getWorkbench() == workbench);
	}
	Assert.isNotNull(markers);
	for (int i=0; i<markers.length; i++) {
		// Every marker is checked before the operation begins, so the store is only touched once
		// the whole array has been examined.
		if (markers[i] == null || !((com.ibm.itp.core.markers.Marker) markers[i]).isMutable() 
					|| markers[i].getWorkbench() != workbench) {
			Assert.isTrue(false);
		}
	}
	try {
		workbench.beginOperation();
		// With checkReplace set, a marker whose nonzero ID is already stored replaces it. Any
		// other marker gets a fresh ID.
		markerStore.add(resource, markers, true, true);
	} finally {
		// Runs in finally so the operation opened above is always ended, even when the add throws.
		workbench.endOperation(false, Policy.monitorFor(null));
	}
}
/**
* Computes deltas for the changes to the markers on a resource.
*/
protected void changedMarkers(IResource resource, IMarkerDelta[] changes) {
	// With nothing to record, markerDeltas keeps its current value, which may still be null.
	if (changes == null || changes.length == 0) {
		return;
	}
	// The table is created lazily. Null means no change has been recorded since the last reset.
	if (markerDeltas == null) {
		markerDeltas = new Hashtable(11);
	}
	// Workbench-level markers are recorded under Path.ROOT because they have no resource path.
	IPath path = (resource == null ? Path.ROOT : resource.getFullPath());
	IMarkerDelta[] previousChanges = (IMarkerDelta[]) markerDeltas.get(path);
	// Deltas for the same path accumulate across calls until resetMarkerDeltas clears them.
	changes = com.ibm.itp.core.markers.MarkerDelta.merge(previousChanges, changes);
	markerDeltas.put(path, changes);
	if (resource != null) {
		// Only a resource with existing info gets its generation count bumped. Otherwise the bump
		// is skipped.
		ResourceInfo info = workbench.getResourceInfo(path, false, true);
		if (info != null) {
			info.incrementMarkerGenerationCount();
		}
	}
}
/**
* Called when a resource is closing. Currently does nothing.
*/
public void closing(IResource resource) {
}
/**
* Create a new marker, that is,
* an instance of IMarker on which the given type and pluginID
* have been set.
*
* Does not add the marker to the receiver's collection.
*
* @param type The type of the marker to create.
* @param pluginID The plugin with which this marker is associated.
*/
public IMarker createMarker(int type, String pluginID) {
	return new com.ibm.itp.core.markers.Marker(this, type, pluginID);
}
/**
* Called when a resource is being deleted. Currently does nothing.
*/
public void deleting(IResource resource) {
}
/**
* Return all the resources below the receiver which have one or more markers
* of the given type declared by the given plugin.
*/
public synchronized IResource[] getChildrenWithMarkers(IResource resource, int type, String pluginID) {
	Assert.isTrue(type == IMarker.T_ALL || com.ibm.itp.core.markers.Marker.isValidType(type));
	IPath path = resourceToPath(resource);
	IResource[] result = markerStore.getChildrenWithMarkers(path, type, pluginID);
	return result;
}
/**
* Return the number of markers on the given resource that match the given search
* criteria.
*
* @param resource the resource to be searched
* @param pluginID the plugin ID of the marker types to be matched, or
* 	null meaning match all plugin IDs
* @param depth how far to search
*
* @return
* Array of size 5, holding one count per marker type.
*/
public synchronized int[] getMarkerCounts(IResource resource, String pluginID, int depth) {
	return markerStore.getCounts(resourceToPath(resource), pluginID, depth);
}
/**
 * Returns the live table, not a copy. It is null when nothing has changed since the last reset.
 */
public synchronized Hashtable getMarkerDeltas() {
	return markerDeltas;
}
/**
* Return those markers for the given resource that match the given search criteria.
*
* @param resource the resource to be searched
* @param type the type to be matched, or -1 meaning match all types
* @param pluginID the plugin ID of the marker types to be matched, or
* 	null meaning match all plugin IDs
* @param depth how far to search
*/
public synchronized IMarker[] getMarkers(IResource resource, int type, String pluginID, int depth) {
	Assert.isTrue(type == IMarker.T_ALL || com.ibm.itp.core.markers.Marker.isValidType(type));
	IPath path = resourceToPath(resource);
	IMarker[] result = markerStore.getMarkers(path, type, pluginID, depth);
	return result;
}
protected IWorkbench getWorkbench() {
	return workbench;
}
/**
* Move the markers on the given resource and its children to the
* corresponding resources below the destination path.
*/
public synchronized void moveMarkers(IResource source, IPath destination) {
	Assert.isNotNull(source);
	IPath sourcePath = source.getFullPath();
	// The removal below uses the same type, owner and depth arguments, so it takes out exactly the
	// markers gathered here.
	IMarker[] markers = markerStore.getMarkers(sourcePath, IMarker.T_ALL, null, IResourceConstants.D_INFINITE);
	if (markers.length == 0) {
		return;
	}
	// Have to get all the information we need out of the markers before
	// deleting them, as that action wipes out the relevant resources...
	IResource[] oldResources = new IResource[markers.length];
	for (int i=0; i<markers.length; i++) {
		oldResources[i] = markers[i].getResource();
	}
	markerStore.removeMarkers(sourcePath, IMarker.T_ALL, null, IResourceConstants.D_INFINITE);
	int numSourceSegments = sourcePath.segmentCount();
	for (int i=0; i<markers.length; i++) {
		IMarker marker = markers[i];
		IResource oldResource = oldResources[i];
		IPath oldPath = oldResource.getFullPath();
		// Example: source /P/a has 2 segments. A marker on /P/a/b/c.txt moved to /Q/x lands on
		// /Q/x/b/c.txt.
		IPath newPath = destination.append(oldPath.removeFirstSegments(numSourceSegments));
		IResource newResource = workbench.findResource(newPath);
		// The destination resource must already exist in the workbench.
		Assert.isNotNull(newResource);
		// Keeps the marker's ID and generates a delta for the addition.
		markerStore.add(newResource, new IMarker[] {marker}, false, true);
	}
}
/**
 * Post-increment hands out the current value. IDs start at 1, so 0 is never issued, and
 * OwnerRecord treats 0 as "no ID yet".
 */
protected long nextMarkerID() {
	return currentMarkerID++;
}
/**
* Called when a resource is opening. Currently does nothing.
*/
public void opening(IResource resource) {
}
/**
* Read persistent markers and set them in this manager.
*/
public void read(DataInputStream in) throws IOException {
	long maxID = markerStore.read(in);
	// Keeps new IDs above every loaded one. Example: counter 5 and stored maximum 12 give 13. An
	// empty store (maximum 0) leaves the counter unchanged.
	currentMarkerID = Math.max(currentMarkerID, maxID + 1);
}
/**
* Removes the supplied markers from their resources.
*
* @param markers The markers to be removed.
*/
public synchronized void removeMarkers(IMarker[] markers) throws CoreException {
	Assert.isNotNull(markers);
	// All markers are validated before the operation begins.
	for (int i=0; i<markers.length; i++) {
		IMarker marker = markers[i];
		Assert.isNotNull(marker);
		Assert.isTrue(marker.getWorkbench() == workbench);
	}
	try {
		workbench.beginOperation();
		for (int i=0; i<markers.length; i++) {
			IMarker marker = markers[i];
			// A marker without a resource maps to a null path, which the store resolves to its
			// root node.
			IPath path = resourceToPath(marker.getResource());
			markerStore.removeMarker(path, marker);
		}
	}
	finally {
		workbench.endOperation(false, Policy.monitorFor(null));
	}
}
/**
* In a single interaction, remove all markers from the given resource
* and its children.
*
* @param resource The resource whose markers are to be removed.
*/
public synchronized void removeMarkers(IResource resource) {
	IPath path = resourceToPath(resource);
	markerStore.removeMarkers(path, IMarker.T_ALL, null, IResourceConstants.D_INFINITE);
}
/**
* Removes markers from the given resource that match the given search criteria.
*
* @param resource the resource to be searched, or null for the workbench
* @param type the type to be matched, or -1 meaning match all types
* @param pluginID the plugin ID of the marker types to be matched, or
* 	null meaning match all plugin IDs
* @param depth how far to search
*/
public synchronized void removeMarkers(IResource resource, int type, String pluginID, int depth) throws CoreException {
	// As with adding, the accessibility and workbench checks are skipped for a null (workbench)
	// resource.
	if (resource != null) {
		((Resource) resource).checkAccessible(false);
		Assert.isTrue(resource.getWorkbench() == workbench);
	}
	Assert.isTrue(type == IMarker.T_ALL || com.ibm.itp.core.markers.Marker.isValidType(type));
	try {
		workbench.beginOperation();
		IPath path = resourceToPath(resource);
		markerStore.removeMarkers(path, type, pluginID, depth);
	}
	finally {
		workbench.endOperation(false, Policy.monitorFor(null));
	}
}
/**
* Resets the marker deltas.
*/
public synchronized void resetMarkerDeltas() {
	// Null is the "no pending deltas" state. changedMarkers creates a fresh table on the next
	// change.
	markerDeltas = null;
}
/**
* Return the path representation of the given IResource.
*/
protected IPath resourceToPath(IResource resource) {
	// Null maps to null so the store addresses its root, which holds the workbench's own markers.
	return resource == null ? null : resource.getFullPath();
}
/**
* Shuts down this marker manager. Does nothing.
*/
public void shutdown(IProgressMonitor monitor) throws CoreException {
	// Nothing to do...
}
/**
* Turn this marker manager on.
*/
public void startup() {
	// Do nothing...
}
public void write(IPath path, int depth, DataOutputStream out) throws IOException {
	// The root is normalized to null, so the store starts at its root node and writes the path as
	// an empty string.
	if (Path.ROOT.equals(path)) {
		path = null;
	}
	markerStore.write(path, depth, out);
}
public void write(DataOutputStream out) throws IOException {
	// Writes the whole tree from the workbench root.
	write(null, 2, out);
}
}
