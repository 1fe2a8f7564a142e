/*
 * Pairs a change kind with the marker it concerns, and merges batches of such deltas by joining
 * the two arrays.
 */
package com.ibm.itp.core.markers;

import com.ibm.itp.core.api.markers.IMarker;
import com.ibm.itp.core.api.markers.IMarkerDelta;

public class MarkerDelta implements IMarkerDelta {

    /**
     * @see IMarkerDelta#getKind
     */
    protected int kind;

    /**
     * @see IMarkerDelta#getMarker
     */
    protected IMarker marker;

    public MarkerDelta(int kind, IMarker marker) {
        this.kind = kind;
        this.marker = marker;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarkerDelta
     */

    public int getKind() {
        return kind;
    }

    /* (Intentionally not Javadoc'd)
     * @see IMarkerDelta
     */

    public IMarker getMarker() {
        return marker;
    }

    /**
     * If either side is null, the other array is returned itself, without a copy. Otherwise old
     * deltas come first: lengths 2 and 3 give a 5-element array with the new deltas at positions 2
     * to 4. Duplicates are kept.
     */
    protected static IMarkerDelta[] merge(IMarkerDelta[] oldChanges, IMarkerDelta[] newChanges) {
        if (oldChanges == null)
            return newChanges;
        if (newChanges == null)
            return oldChanges;
        IMarkerDelta[] merged = new IMarkerDelta[oldChanges.length + newChanges.length];
        System.arraycopy(oldChanges, 0, merged, 0, oldChanges.length);
        System.arraycopy(newChanges, 0, merged, oldChanges.length, newChanges.length);
        return merged;
    }
}
