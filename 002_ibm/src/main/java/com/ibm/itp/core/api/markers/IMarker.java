package com.ibm.itp.core.api.markers;

import com.ibm.itp.common.IElement;
import com.ibm.itp.core.api.resources.IResource;
import com.ibm.itp.core.api.resources.IWorkbench;

/**
 * Interface for marker information. Markers represent arbitrary notations on
 * resources.
 */

public interface IMarker extends IElement {

  // Marker Types
  public static final int T_BREAKPOINT = 1;
  public static final int T_BOOKMARK   = 2;
  public static final int T_TASK       = 3;
  public static final int T_PROBLEM    = 4;
  /**
   * Concrete marker types use the values 0 to 4, with T_OTHER as 0.
   */
  public static final int T_OTHER      = 0;
  /**
   * -1 lies outside the range of real types, so it cannot be mistaken for one when passed where a
   * marker type is expected.
   */
  public static final int T_ALL        = -1;
	
  // Marker Priorities
  public static final int P_LOW        = 0;
  /**
   * Priority values rise with importance, from P_LOW 0 to P_HIGH 2, so a larger number means a
   * higher priority. These values overlap numerically with the type constants, but they are a
   * separate scale, so the two must not be mixed.
   */
  public static final int P_NORMAL     = 1;
  public static final int P_HIGH       = 2;

/**
 * @return a copy of this marker
 */
Object clone();
/**
 * Returns true if this object is equivalent to the other object and false otherwise.
 */
boolean equals(Object other);
/**
 * Returns the value of the specified attribute of this marker.
 */
Object getAttribute(String name);
/**
 * Returns the ending character of this marker.
 */
int getCharEnd();
/**
 * Returns the starting character of this marker.
 */
int getCharStart();
/**
 * Returns the id of this marker. 
 */
long getID();
/**
 * Returns the line number of this marker.
 */
int getLineNumber();
/**
 * Returns the message of this marker instance.
 */
String getMessage();
/**
 * Returns a mutable copy of this marker.
 */
IMarker getMutableCopy();
/**
 * Returns the id of the plugin this marker belongs to.
 */
String getPluginID();
/**
 * Returns the priority of this marker as defined in IMarker.
 */
int getPriority();
/**
 * Returns the resource of this marker
 */
IResource getResource();
/**
 * Returns the timestamp of this marker.
 */
long getTimestamp();
/**
 * Returns the type of this marker as defined in IMarker.
 */
int getType();
/**
 * Returns the workbench associated with this marker.
 */
IWorkbench getWorkbench();
/**
 * Sets the value to be associated with the specified attribute in
 * this marker.
 *
 * @param name the name of the attribute
 * @param value the value of the attribute
 */
void setAttribute(String name, Object value);
/**
 * Sets the ending character of this marker.
 *
 * @param t the ending character of the marker
 */
void setCharEnd(int t);
/**
 * Sets the starting character of this marker.
 *
 * @param t the starting character of the marker
 */
void setCharStart(int t);
/**
 * Sets the line number of this marker.
 *
 * @param n the line number of the marker
 */
 
void setLineNumber(int n);
/**
 * Sets the message of this marker instance.
 *
 * @param message the message of this marker instance
 */
void setMessage(String message);
/**
 * Sets the priority of this marker instance based on one of the
 * P_* definitions in IMarker.
 *
 * @param priority the priority of this marker instance
 */
void setPriority(int priority);
/**
 * Sets the timestamp of this marker.
 *
 * @param t the timestamp of the marker
 */
void setTimestamp(long t);
}
