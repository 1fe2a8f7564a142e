package com.ibm.itp.core.api.markers;

/**
 * Notification listeners are notified of marker changes through the
 * IMarkerDelta interface.
 */

public interface IMarkerDelta {

/**
 * Returns the kind of change reported in this delta.
 */
int getKind();

/**
 * Returns the marker in question.
 */
IMarker getMarker();
}
