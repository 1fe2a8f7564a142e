package com.ibm.itp.core.markers;

import com.ibm.itp.common.Assert;
import com.ibm.itp.core.api.markers.IMarker;
import com.ibm.itp.core.api.markers.IMarkerDelta;
import com.ibm.itp.core.api.resources.IResource;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

//  Class: ResourceRecord
//
/**
 * A per-resource, per-owner, per-constant-type counting system. For a given
 * resource, this record holds information about which counts that exist for a
 * given plug-in ID.
 */

public class ResourceRecord
{
                /**
                 * Resource that this record carries marker information about. Used for
                 * counting.
                 */
		protected IResource resource;
                
                /**
                 * List for associating markers and their resources with plug-in
                 * IDs.
                 */
                protected Vector ownerList = new Vector(2);
                
                /**
                 * Total count for the resource
                 */
		protected int count = 0;

                /**
                 * Counts broken down by types
                 */
		protected int[] counts = new int[5];

                static final boolean DEBUG = false;

//  Constructor: ResourceRecord
/**
 * Intialize a resource record for the given resource.
 *
 * @param resource resource record will carry marker information about
 */
		
public ResourceRecord(IResource resource)
{
	this.resource = resource;
}

//  Method: add
//
/**
 * Add the given markers to the resource record.  Return a list of marker
 * deltas that was generated from the action.
 *
 * @param markers markers to add
 * @param checkReplace should markers be checked for replacements
 */

public IMarkerDelta[] add(IMarker[] markers, boolean checkReplace)
{
	int n = markers.length;
	// One delta per marker, in the same order as the markers array. An empty array gives an empty
	// result.
	IMarkerDelta[] changes = new IMarkerDelta[n];
	for (int i = 0; i < n; i++)
		changes[i] = add((Marker) markers[i], checkReplace);
	return changes;
}

//  Method: add
//	
/**
 * Add the given marker to the resource record.  Return the marker delta
 * that was generated from the action.
 *
 * @param marker marker to add
 * @param checkReplace should markers be checked for replacements
 */

public IMarkerDelta add(Marker marker, boolean checkReplace)
{
	// The marker is bound to this record's resource and frozen before it is filed under its owner,
	// so every path below sees a marker that can no longer be changed.
	marker.setResourceAndMakeImmutable(resource);
	
	// Passing true means a plug-in ID not seen before gets a new owner record appended to
	// ownerList.
	OwnerRecord ownerRecord = getOwnerRecord(marker.getPluginID(), true);
	IMarkerDelta change = ownerRecord.add(marker, checkReplace);
	
	// kind 1: the marker was added
	if (change.getKind() == 1)
        {
		// Totals move only for kind 1. Any other delta kind leaves count and counts unchanged. The
		// type must be 0..4 or the counts index throws.
		++count;
		++counts[marker.getType()];
	}

	return change;
}

//  Method: addToConstantPool
//
/**
 * Add all strings associated with this resource's marker data to the given
 * constant pool.
 *
 * @param pool constant pool to add strings to
 */

public void addToConstantPool(ConstantPool pool)
{
        for (int i = 0, n = ownerList.size(); i < n; ++i)
        {
                OwnerRecord ownerRecord = (OwnerRecord) ownerList.elementAt(i);
                ownerRecord.addToConstantPool(pool);
        }
}

//  Method: collectPluginIDs
//
/**
 * Collect the plug-in IDs this resource tracks marker information for.  Load
 * all plug-in IDs into the supplied vector.
 *
 * @param pluginIDs vector to load plug-in IDs with 
 */

public void collectPluginIDs(Vector pluginIDs)
{
        for (int i = 0, n = ownerList.size(); i < n; ++i)
        {
                OwnerRecord ownerRecord = (OwnerRecord) ownerList.elementAt(i);
                String pluginID = ownerRecord.getOwner();
                // The vector may already hold IDs from other records, so duplicates are skipped.
                if (!pluginIDs.contains(pluginID))
                        pluginIDs.addElement(pluginID);
        }
}

//  Method: getCounts
//
/**
 * Add the marker counts for the given plug-in ID to the supplied counts
 * array.  If the plug-in ID is null, add them for all owners.
 *
 * @param pluginID owner's plug-in ID
 * @param counts counts to return information in
 */

public void getCounts(String pluginID, int[] counts)
{
        int[] ownerCounts;
        // With no plug-in ID the record-wide totals are used, not a sum over owners.
        if (pluginID == null)
        {
	        ownerCounts = this.counts;
        }
        else
        {
        	OwnerRecord ownerRecord = getOwnerRecord(pluginID, false);
        	// An unknown owner contributes nothing, and counts is left untouched.
        	if (ownerRecord == null)
        		return;

	        ownerCounts = ownerRecord.getCounts();
        }
	// Adds into the caller's array rather than overwriting it, so totals can be summed across many
	// records. The array needs at least 5 slots.
	for (int i = 5; i-- > 0;)
		counts[i] += ownerCounts[i];
}

//  Method: getMarkers
//
/**
 * Collect all of the markers of the given type for the given plug-in ID into
 * the supplied vector.  If the plug-in ID is null, collect them for all owners.
 *
 * @param type type constant to filter on
 * @param pluginID owner's plug-in ID
 * @param v vector to load markers into
 */

public void getMarkers(int type, String pluginID, Vector v)
{
        if (pluginID == null)
        {
                for (int i = 0, n = ownerList.size(); i < n; ++i)
                {
                        OwnerRecord ownerRecord = (OwnerRecord) ownerList.elementAt(i);
                        ownerRecord.getMarkers(type, v);
                }
        }
        else
        {
                OwnerRecord ownerRecord = getOwnerRecord(pluginID, false);
                if (ownerRecord != null)
                        ownerRecord.getMarkers(type, v);
        }
}

//  Method: getOwnerRecord
//	
public OwnerRecord getOwnerRecord(String pluginID, boolean create)
{
	for (int i = 0, n = ownerList.size(); i < n; ++i)
	{
		OwnerRecord ownerRecord = (OwnerRecord) ownerList.elementAt(i);
		// Linear search over owners in insertion order. At most one record exists per plug-in ID
		// because new ones are made only after no match.
		if (ownerRecord.getOwner().equals(pluginID))
			return ownerRecord;
	}
	
	if (!create)
		return null;

	OwnerRecord ownerRecord = new OwnerRecord(pluginID);
	ownerList.addElement(ownerRecord);
	return ownerRecord;
}

//  Method: getResource
//	Get the resource this record carries marker information about.
public IResource getResource()
{
	return resource;
}

//  Method: includes
//
/**
 * Return whether there are any markers of the given type for the given
 * plug-in ID.  If the plug-in ID is null, look for it with any plug-in ID;
 * if in addition the type is -1, find any type of marker.
 *
 * @param type type constant to look for
 * @param pluginID owner's plug-in ID
 */

public boolean includes(int type, String pluginID)
{
        if (pluginID == null)
        {
	        // Type -1 with no owner is answered from the total count alone, without asking any
	        // owner record.
	        if (type == IMarker.T_ALL)
        	        return (!isEmpty());

                for (int i = 0, n = ownerList.size(); i < n; ++i)
                {
                        OwnerRecord ownerRecord = (OwnerRecord) ownerList.elementAt(i);
                        if (ownerRecord.includes(type))
                                return true;
                }
	        return false;
        }
        else
        {
                OwnerRecord ownerRecord = getOwnerRecord(pluginID, false);
                return (ownerRecord != null && ownerRecord.includes(type));
        }
}

//  Method: isEmpty
//	
public boolean isEmpty()
{
	// Emptiness is judged by the total count only.
	return (count == 0 ? true : false);
}

//  Method: removeMarker
//
/**
 * Remove the given marker from this resource's plug-in record.  If the owner
 * record is empty after removal, also remove it from the owner list.  Return
 * the marker delta generated as a result of the removal.
 *
 * @param marker marker to remove
 * @return delta generated from removal
 */

public IMarkerDelta removeMarker(Marker marker)
{
        IMarkerDelta change = null;

        OwnerRecord ownerRecord = getOwnerRecord(marker.getPluginID(), false);        
        if (ownerRecord != null)
        {
                change = ownerRecord.remove(marker);
        	// A null delta means the owner did not hold this marker, so the counts must stay as
        	// they are.
        	if (change != null)
        	{
        		--count;
        		--counts[marker.getType()];
        	}

        	// Owners left with no markers are dropped so they no longer appear in queries or
        	// output.
        	if (ownerRecord.isEmpty())
        	        ownerList.removeElement(ownerRecord);
        }

        return change;
}

//  Method: removeMarkers
//
/**
 * Remove all markers of the given type for the given plug-in ID.  If the
 * plug-in ID is null, remove them for all owners. Return the array of marker
 * deltas generated as a result of the removal.
 *
 * @param type type constant to filter on
 * @param pluginID owner's plug-in ID
 * @return array of marker deltas occuring from removal
 */

public IMarkerDelta[] removeMarkers(int type, String pluginID)
{
        IMarkerDelta[] changes = null;
        
        if (pluginID == null)
        {
                // Empty owners are gathered and removed after the loop. Removing them inside it
                // would shift the elements while n stays fixed.
                Vector toRemove = null;               
                for (int i = 0, n = ownerList.size(); i < n; ++i)
                {
                        OwnerRecord ownerRecord = (OwnerRecord) ownerList.elementAt(i);
                        IMarkerDelta[] ownerChanges = ownerRecord.removeMarkers(type);
                        // Deltas from all owners are merged into one array. It stays null while no
                        // owner removed anything.
                        changes = MarkerDelta.merge(changes, ownerChanges);
                
                        if (ownerRecord.isEmpty())
                        {
                                if (toRemove == null)
                                        toRemove = new Vector(ownerList.size());
                                toRemove.addElement(ownerRecord);
                        }
                }
                if (toRemove != null)
                {
                        for (int i = 0, n = toRemove.size(); i < n; ++i)
                                ownerList.removeElement(toRemove.elementAt(i));
                }
        }
        else
        {
                OwnerRecord ownerRecord = getOwnerRecord(pluginID, false);
                if (ownerRecord != null)
                {
        		changes = ownerRecord.removeMarkers(type);

	        	if (ownerRecord.isEmpty())
	        	        ownerList.removeElement(ownerRecord);
                }
	}

	// Null, not an empty array, tells the caller nothing matched.
	if (changes == null)
		return changes;
		
	// Each delta stands for one removed marker. For example, 3 deltas of types 0, 0 and 2 lower
	// count by 3, counts[0] by 2 and counts[2] by 1.
	count -= changes.length;
	for (int i = 0; i < changes.length; ++i)
	{
		IMarker marker = changes[i].getMarker();
		--counts[marker.getType()];
	}

	return changes;
}

//  Method: sanityCheck
//	
protected void sanityCheck()
{
	// Rebuilds the totals from the owner records and asserts they equal this record's cached count
	// and per-type counts.
	int n = 0;
		
	int[] countsByTypes = new int[5];

	for (int i = 0; i < ownerList.size(); ++i)
	{
		OwnerRecord ownerRecord = (OwnerRecord) ownerList.elementAt(i);
		ownerRecord.sanityCheck();
	        n += ownerRecord.getCount();
	        
	        int[] ownerCounts = ownerRecord.getCounts();
		for (int j = 0; j < 5; ++j)
			countsByTypes[j] += ownerCounts[j];
	}
	
	if (n != count)
		Assert.isTrue(false);
	for (int i = 0; i < 5; ++i)
		if (countsByTypes[i] != counts[i])
			Assert.isTrue(false);
}

//  Method: write
//
public void write(DataOutputStream out, ConstantPool pool) throws IOException
{	
	// Layout is a short resource type (-1 when there is no resource), an int marker count, then
	// each owner's data.
	out.writeShort(resource == null ? -1 : resource.getType());
	out.writeInt(count);

	int check = 0;

        for (int i = 0, n = ownerList.size(); i < n; ++i)
        {
                OwnerRecord ownerRecord = (OwnerRecord) ownerList.elementAt(i);
                check += ownerRecord.write(out, pool);
        }

	// Owner writes return how many markers they wrote. Their sum must match the count already
	// written, or the stream header would be wrong.
	Assert.isTrue(check == count);
}
}
