package com.ibm.itp.core.markers;

import com.ibm.itp.common.Assert;
import com.ibm.itp.core.api.markers.IMarker;
import com.ibm.itp.core.api.markers.IMarkerDelta;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
* An OwnerRecord records all the markers belonging to the given
* owner on one resource.
*/
public class OwnerRecord {
	/**
	 * owner is the name of the markers' owner.
	 */
	protected String owner;
	/** 
	 * markersByTypes holds the markers for the owner,
	 * partitioned by marker type (one vector per type, null when empty).
	 */
	protected Vector[] markersByTypes = new Vector[5];
	/**
	 * count is the count of all the instances in this OwnerRecord.
	 */
	protected int count = 0;
	/**
	 * counts is an array holding the count of each type, indexed by the marker
	 * types
	 */
	protected int[] counts = new int[5];

public OwnerRecord(String owner) {
	super();
	this.owner = owner;
}

public IMarkerDelta add(Marker marker, boolean checkReplace) {
	MarkerManager manager = marker.getManager();
	int type = marker.getType();
	// The marker type indexes the array directly, so it must lie from 0 to 4.
	Vector v = markersByTypes[type];
	if (v == null) {
		v = new Vector(3);
		markersByTypes[type] = v;
	} else
	if (checkReplace) {
		long id = marker.getID();
		// ID 0 means no ID has been assigned yet, so it never matches a stored marker.
		if (id != 0) {
			int size = v.size();
			for (int i=0; i<size; i++) {
				Marker oldMarker = (Marker) v.elementAt(i);
				if (oldMarker.getID() == id) {
					// Just replace the one we found...
					v.setElementAt(marker, i);
					// The displaced marker leaves the store and becomes mutable again.
					oldMarker.makeMutable();
					return new MarkerDelta(4, marker);
				}
			}
		}
	};
	// A new ID is assigned when checkReplace is set or when the marker
	// has no ID yet; otherwise the marker keeps its existing ID.
	if (checkReplace || marker.getID() == 0) {
		marker.setID(manager.nextMarkerID());
	}
	v.addElement(marker);
	// count and counts must track the vector sizes, as sanityCheck verifies.
	count++;
	counts[type]++;
	return new MarkerDelta(1, marker);
}

public void addToConstantPool(ConstantPool pool) {
	pool.add(owner);
	for (int i=0; i<markersByTypes.length; i++) {
		Vector markers = markersByTypes[i];
		if (markers != null) {
			int size = markers.size();
			for (int j=0; j<size; j++) {
				com.ibm.itp.core.markers.Marker marker = (com.ibm.itp.core.markers.Marker) markers.elementAt(j);
				marker.addToConstantPool(pool);
			}
		}
	}
}

public int getCount() {
	return count;
}

public int[] getCounts() {
	// Returns the live array, so callers see later changes.
	return counts;
}

/**
* Gather all the markers matching the given marker type
* and enter them in the given vector.
*/
public void getMarkers(int type, Vector v) {
	// -1 gathers every type, in type-index order.
	if (type == IMarker.T_ALL) {
		for (int j=0; j<markersByTypes.length; j++) {
			Vector markers = markersByTypes[j];
			if (markers != null) {
				int size = markers.size();
				for (int i=0; i<size; i++) {
					v.addElement(markers.elementAt(i));
				}
			}
		}
	} else {
		Vector markers = markersByTypes[type];
		if (markers != null) {
			int size = markers.size();
			for (int i=0; i<size; i++) {
				v.addElement(markers.elementAt(i));
			}
		}
	}
}

public String getOwner() {
	return owner;
}

public boolean includes(int type) {
	if (type == IMarker.T_ALL) {
		return (count != 0);
	}
	// A type other than -1 must be from 0 to 4 to index counts.
	return (counts[type] != 0);
}

public boolean isEmpty() {
	return (count == 0);
}

public IMarkerDelta remove(Marker marker) {
	int type = marker.getType();
	Vector tmp = markersByTypes[type];
	// A marker not held here returns null and leaves every count untouched.
	if (tmp != null && tmp.removeElement(marker)) {
		count--;
		// An emptied vector is dropped, keeping the rule that a vector is null exactly when its
		// count is zero.
		if (--counts[type] == 0) {
			markersByTypes[type] = null;
		}
		// A removed marker becomes mutable again.
		marker.makeMutable();
		return new MarkerDelta(2, marker);
	}
	return null;
}

/**
* Remove markers from the receiver of a specified type.
* If type is -1, remove all markers.
*/
public IMarkerDelta[] removeMarkers(int type) {
	if (type == IMarker.T_ALL) {
		int k=0;
		// Sized by count, so count must equal the total of all vector sizes for every slot to be
		// filled.
		IMarkerDelta[] changes = new IMarkerDelta[count];
		for (int i=0; i<markersByTypes.length; i++) {
			Vector markers = markersByTypes[i];
			if (markers != null) {
				int size = markers.size();
				for (int j=0; j<size; j++) {
					com.ibm.itp.core.markers.Marker marker = (com.ibm.itp.core.markers.Marker) markers.elementAt(j);
					marker.makeMutable();
					changes[k++] = (new com.ibm.itp.core.markers.MarkerDelta(2, marker));
				}
				markersByTypes[i] = null;
			}
			counts[i] = 0;
		}
		count = 0;
		return changes;
	} else {
		Vector markers = markersByTypes[type];
		if (markers == null) {
			// Null rather than an empty array when no marker of this type is held.
			return null;
		}
		int size = markers.size();
		IMarkerDelta[] changes = new IMarkerDelta[size];
		for (int j=0; j<size; j++) {
			com.ibm.itp.core.markers.Marker marker = (com.ibm.itp.core.markers.Marker) markers.elementAt(j);
			marker.makeMutable();
			changes[j] = (new com.ibm.itp.core.markers.MarkerDelta(2, marker));
		}
		markersByTypes[type] = null;
		count -= size;
		counts[type] = 0;
		return changes;
	}
}

protected void sanityCheck() {
	// Checks that each counts entry is zero exactly when its vector is null, otherwise equals its
	// size, and that the entries sum to count.
	int n = 0;
	for (int i=0; i<markersByTypes.length; i++) {
		n += counts[i];
		if (counts[i] == 0) {
			if (markersByTypes[i] != null) {
				Assert.isTrue(false);
			}
		} else
		if (markersByTypes[i] == null || markersByTypes[i].size() != counts[i]) {
			Assert.isTrue(false);
		}
	}
	if (n != count) {
		Assert.isTrue(false);
	}
}

/**
* Write the receiver and its information markers to the given output stream.
* Return the number of markers written.
*/
public int write(DataOutputStream out, ConstantPool pool) throws IOException {
	// The owner is written as a pool index, so addToConstantPool must have run on the same pool
	// first.
	int ownerIndex = pool.indexOf(owner);
	int n = 0;
	for (int i=0; i<markersByTypes.length; i++) {
		Vector markers = markersByTypes[i];
		if (markers != null) {
			int size = markers.size();
			for (int j=0; j<size; j++) {
				com.ibm.itp.core.markers.Marker marker = (com.ibm.itp.core.markers.Marker) markers.elementAt(j);
				marker.write(out, ownerIndex, pool);
				n++;
			}
		}
	}
	// The number written must equal count.
	Assert.isTrue(count == n);
	return(n);
}
}
