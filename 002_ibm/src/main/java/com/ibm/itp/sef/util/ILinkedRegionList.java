package com.ibm.itp.sef.util;

/**
 * Regions kept in start order, each enclosing region directly followed by the regions nested in
 * it. getPreviousRegion and removeRegion throw IllegalStateException for a region not in the list.
 */
public interface ILinkedRegionList {

  /**
   * Add a Region to the list
   */

  public void addRegion(ILinkedRegion newRegion);

  /**
   * Find the first region intersecting the range described
   * by rangeStart, rangeEnd.<br>
   *
   * If a region spans the entire range, then it will be returned.<br>
   * Otherwise, if there
   * is no single region spanning the entire range, then the first region in the range
   * will be returned.<br>
   *
   */

  public ILinkedRegion getFirstIntersectingRegion(int rangeStart, int rangeEnd);

  /**
   *  Gets the previous ILinkedRegion for the given ILinkedRegion in the list.
   */

  public ILinkedRegion getPreviousRegion(ILinkedRegion aRegion) throws IllegalStateException;

  /**
   * Return the ILinkedRegion that contains offset
   */

  public ILinkedRegion getRegionContaining(int offset);

  /**
   * Return the root ILinkedRegion
   */

  public ILinkedRegion getRoot();

  /**
   * Does the list contain a region containing every
   * location in a given range.
   */

  public boolean isRangeCovered(int start, int length);

  /**
   * Remove all the regions from the list.
   */

  public void removeAllRegions();

  /**
   * Remove the region from the list.
   */

  public void removeRegion(ILinkedRegion aRegion) throws IllegalStateException;

}
