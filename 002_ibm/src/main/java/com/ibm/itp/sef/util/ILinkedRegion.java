package com.ibm.itp.sef.util;

/**
 * A region that is also a node of a singly linked list; nesting means its start and end both lie
 * within another region.
 */
public interface ILinkedRegion extends IRegion {

  /**
   * Gets the next region in the LinkedRegionList
   */

  public ILinkedRegion getNextRegion();

  /**
   * Return the next region that is not contained by the
   * current region - i.e. Only returns a region that is
   * not nested within this region.
   */

  public ILinkedRegion getNextUnnestedRegion();

  /**
   * Determines if this region is nested in outerRegion
   */

  public boolean isNestedIn(ILinkedRegion outerRegion);

  /**
   * Does this region contain the offset?
   */

  public boolean regionContains(int offset);

  /**
   * Set the next region for the linked region
   */

  public void setNextRegion(ILinkedRegion nextRegion);
}
