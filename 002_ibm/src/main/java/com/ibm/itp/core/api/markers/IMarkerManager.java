package com.ibm.itp.core.api.markers;

import com.ibm.itp.core.api.resources.CoreException;
import com.ibm.itp.core.api.resources.IResource;

/** 
 * The following marker types are predefined:
 * BREAKPOINT
 * BOOKMARK
 * TASK
 * PROBLEM
 * OTHER
 */

public interface IMarkerManager {
/**
 * Adds a list of markers to the given resource.
 *
 * @param resource the resource to which the markers are attached
 * @param markers the markers to add
 * @exception CoreException if this method fails
 */
void addMarkers(IResource resource, IMarker[] markers) throws CoreException;
/**
 * Returns a new marker object of the given type for the plugin specified by the
 * pluginID.
 */
IMarker createMarker(int type, String pluginID);
/**
 * Returns the children of the specified resource that have markers.
 *
 * @param resource the resource
 * @param type the type of markers to look for
 * @param pluginID the ID of the plugin whose markers count
 * @return the children of the resource that have markers
 */
IResource[] getChildrenWithMarkers(IResource resource, int type, String pluginID)
	throws CoreException;
/**
 * Returns an array of markers of a particular type on the resource.
 *
 * @param resource the resource
 * @param markerType the type of marker(s) to get
 * @param markerPluginID the ID of the plugin whose markers should be returned
 * @param depth the level of recursion into the resource
 * @return an array of markers of the specified type
 */
IMarker[] getMarkers(IResource resource, int markerType, String markerPluginID, int depth)
	throws CoreException;
/**
 * Returns marker counts for the given resource.
 *
 * @param resource the resource
 * @param pluginID the ID of the plugin whose markers should be counted
 * @param depth the level of recursion into the resource
 * @return an array of counts
 */
int[] getMarkerCounts(IResource resource, String pluginID, int depth)
	throws CoreException;
/**
 * Removes the specified markers.
 *
 * @param markers the markers to remove
 * @exception CoreException if this method fails
 */
void removeMarkers(IMarker[] markers) throws CoreException;
/**
 * Removes the specified markers for the given resource.
 *
 * @param resource the resource to remove the marker from
 * @param markerType the type of markers to remove
 * @param pluginID the ID of the plugin whose markers to remove
 * @param depth the level of recursion into the resource
 * @exception CoreException if this method fails
 */
 void removeMarkers(IResource resource, int markerType, String pluginID, int depth) throws CoreException;
}
