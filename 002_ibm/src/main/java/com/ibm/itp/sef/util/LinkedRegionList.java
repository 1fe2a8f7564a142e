package com.ibm.itp.sef.util;

/**
 * Singly linked list sorted by start, nested regions following their enclosing one. Public methods
 * lock on this list; the protected helpers take no lock and rely on the caller.
 */
public class LinkedRegionList implements ILinkedRegionList {

  /**
   * The root of the list
   */

  protected ILinkedRegion fRoot = null;

  /**
   * Instantiates a new <code>ILinkedRegionList</code>
   */

  public LinkedRegionList() {}

  /**
   * Add a Region to the list
   * @param newRegion ILinkedRegion
   */

  public synchronized void addRegion(ILinkedRegion newRegion) {
    // A region containing the new start is preferred as predecessor, so a new region goes first
    // among its children. [0,10) -> [20,30) plus [5,7) gives [0,10) -> [5,7) -> [20,30); [12,2)
    // also lands after [0,10).
    ILinkedRegion priorRegion = getClosestPriorRegion(newRegion.getRegionStart());
    addRegionAfter(priorRegion, newRegion);
  }

  /**
   * Add a Region to the list after a specified previousRegion
   * @param previousRegion specified ILinkedRegion
   * @param newRegion ILinkedRegion to be added
   */

  protected void addRegionAfter(ILinkedRegion previousRegion, ILinkedRegion newRegion) throws IllegalArgumentException {
    if (newRegion == null)
      throw new IllegalArgumentException("newRegion cannot be null.");

    // Keeps start order; a null predecessor means insert at the front.
    if ((previousRegion != null) && (previousRegion.getRegionStart() > newRegion.getRegionStart()))
      throw new IllegalArgumentException("previousRegion cannot start after newRegion.");

    if (previousRegion == null) {
      // newRegion goes at the front of the list

      newRegion.setNextRegion(fRoot);
      fRoot = newRegion;
    }
    else {
      // The new node takes over the tail before the predecessor points to it; the reverse order
      // would lose the tail.
      newRegion.setNextRegion(previousRegion.getNextRegion());
      previousRegion.setNextRegion(newRegion);
    }
  }

  /**
   * Get the closest prior region to the range starting at offset.<br>
   * Closest prior means the previousRegion of the first Region in
   * the range starting at offset.<br>
   *
   * If the first region in the range contains offset then
   * that region is considered the closest prior.
   *
   * @param offset the offset specified
   * @return the closest prior ILinkedRegion
   */

  protected ILinkedRegion getClosestPriorRegion(int offset) {
    // Null from getPreviousRegion means offset lies before or in the root; only a root containing
    // offset replaces it.
    ILinkedRegion result = getPreviousRegion(offset);
    if (result == null){
      if ((getRoot() != null) && getRoot().regionContains(offset))
        result = getRoot();
    }
    else {
      if ((result.getNextRegion() != null) && result.getNextRegion().regionContains(offset))
        result = result.getNextRegion();
    }
    return result;
  }

  /**
   * Find the first region intersecting the range described
   * by rangeStart, rangeEnd.<br>
   *
   * If a region spans the entire range, then it will be returned.<br>
   * Otherwise, if there
   * is no single region spanning the entire range, then the first region in the range
   * will be returned.<br>
   *
   * @param rangeStart The offset which defines the start of the range
   * @param rangeEnd The offset which defines the end of the range
   * @return ILinkedRegion over the range.
   */

  public synchronized ILinkedRegion getFirstIntersectingRegion(int rangeStart, int rangeEnd){
    // A region containing rangeStart wins even if it ends inside the range.
    ILinkedRegion result = getClosestPriorRegion(rangeStart);
    if ((result != null) && result.regionContains(rangeStart))
      return result;

    if (result == null)
      result = getRoot();
    else
      result = result.getNextRegion();

    // rangeEnd is exclusive: a region starting exactly at rangeEnd does not intersect.
    if ((result == null) || (result.getRegionStart() >= rangeEnd))
      result = null;

    return result;
  }

  /**
   * Helper method for getPrevious(offset)
   *
   * Gets the previous ILinkedRegion.  This is the region after which offset
   * would have been placed.  This is different than the closest prior region,
   * as getPreviousRegion gets the largest possible value for currentPrevious,
   * given a set of nested node.<br>
   *
   * getNestedPreviousRegion gets called recursively to determine the correct value, and
   * it gets called for every level of nesting.<br>
   *
   * if currentPrevious is the correct value, currentPrevious is returned.
   *
   * @param currentPrevious previous region
   * @param outerRegion offset region after which newOffset would be placed
   * @param offset If we are looking for the region after which offset would be placed
   * @return the correct ILinkedRegion
   */

  private ILinkedRegion getNestedPreviousRegion(ILinkedRegion currentPrevious, ILinkedRegion outerRegion, int offset) {
    if (outerRegion == null)
      return currentPrevious;

    ILinkedRegion nextRegion = outerRegion.getNextRegion();
    // Outer has no nested children here, so the predecessor found so far stands.
    if ((nextRegion == null) || !nextRegion.isNestedIn(outerRegion))
      return currentPrevious;

    ILinkedRegion newPrevious = outerRegion;
    // Walks later regions while they start at or before offset; the last one passed becomes the
    // predecessor.
    while ((nextRegion != null) && (offset >= nextRegion.getRegionStart())) {
      if (nextRegion.regionContains(offset))
        return getNestedPreviousRegion(newPrevious, nextRegion, offset);

      newPrevious = nextRegion;
      nextRegion = nextRegion.getNextRegion();
    }

    return newPrevious;
  }

  /**
   * Gets the previous ILinkedRegion.  This is the region after which offset
   * would have been placed.  This is different than the closest prior region,
   * as getPreviousRegion gets the largest possible value for currentPrevious,
   * given a set of nested node.
   *
   * @param offset If we are looking for the region after which offset would be placed
   * @return Previous ILinkedRegion placed after the specified offset position
   */

  protected ILinkedRegion getPreviousRegion(int offset) {
    ILinkedRegion prevRegion = null;
    ILinkedRegion nextRegion = fRoot;
    while (nextRegion != null) {
      if (nextRegion.regionContains(offset))
        return getNestedPreviousRegion(prevRegion, nextRegion, offset);

      // Start order lets the scan stop at the first region beginning after offset.
      if (offset < nextRegion.getRegionStart())
        return prevRegion;

      prevRegion = nextRegion;
      nextRegion = nextRegion.getNextRegion();
    }

    return prevRegion;
  }

  /**
   * Gets the previous ILinkedRegion for the given ILinkedRegion in the list.
   * @param aRegion ILinkedRegion
   * @return previous ILinkedRegion
   */

  public synchronized ILinkedRegion getPreviousRegion(ILinkedRegion aRegion) throws IllegalStateException {
    ILinkedRegion prevRegion = null;
    ILinkedRegion nextRegion = fRoot;
    // Matches by identity, not equals; a null argument is never found.
    while ((nextRegion != null) && (nextRegion != aRegion)) {
      prevRegion = nextRegion;
      nextRegion = nextRegion.getNextRegion();
    }

    if (nextRegion == null)
      throw new IllegalStateException("LinkedRegionList does not contain argument region");

    return prevRegion;
  }

  /**
   * Return the ILinkedRegion that contains offset
   * @param offset The offset to look for
   * @return the whose range contains offset
   */

  public synchronized ILinkedRegion getRegionContaining(int offset) {
    ILinkedRegion result = getClosestPriorRegion(offset);
    if ((result != null) && result.regionContains(offset))
      return result;
    // The closest prior may be a nested child ending before offset; its enclosing region can still
    // contain offset, so take the last region starting at or before offset that contains it.
    ILinkedRegion containing = null;
    for (ILinkedRegion r = fRoot; (r != null) && (r.getRegionStart() <= offset); r = r.getNextRegion())
      if (r.regionContains(offset))
        containing = r;
    return containing;
  }

  /**
   * Return the root ILinkedRegion
   */

  public synchronized ILinkedRegion getRoot(){
    return fRoot;
  }

  /**
   * Does the list contain a region containing every
   * location in a given range.
   *
   * @param start The beginning of the range that must
   * be covered
   * @param length The length of the range that must be
   * covered.
   */

  public synchronized boolean isRangeCovered(int start, int length){
    // Coverage must begin in the region holding start; a start outside every region is never
    // covered.
    ILinkedRegion startRegion = getRegionContaining(start);
    if (startRegion == null)
      return false;

    int endOffset = startRegion.getRegionEnd();
    ILinkedRegion nextRegion = startRegion.getNextRegion();
    while (nextRegion != null) {
      // Only exactly abutting successors extend coverage; a gap, overlap or nested successor stops
      // it. [0,5) -> [5,8) covers start 2, length 6, since 8 <= 8.
      if (nextRegion.getRegionStart() != endOffset)
        break;

      endOffset += nextRegion.getRegionLength();
      nextRegion = nextRegion.getNextRegion();
    }
    return ((start + length) <= endOffset);
  }

  /**
   * Remove all the regions from the list.
   */

  public synchronized void removeAllRegions(){
    // Only the root is dropped; the removed regions keep their links to each other.
    fRoot = null;
  }

  /**
   * Remove the region from the list.
   * @param aRegion ILinkedRegion
   */

  public synchronized void removeRegion(ILinkedRegion aRegion) throws IllegalStateException{
    // Throws before changing anything when aRegion is absent.
    ILinkedRegion prevRegion = getPreviousRegion(aRegion);
    removeRegionAfter(prevRegion);
  }

  /**
   * Remove the ILinkedRegion that follows previousRegion
   * @param previousRegion - predecessor of the region to be removed
   */

  protected void removeRegionAfter(ILinkedRegion previousRegion) throws IllegalArgumentException {
    if ((previousRegion == null) && (fRoot == null))
      throw new IllegalArgumentException("cannot remove root when root is null");

    ILinkedRegion deadRegion = (previousRegion == null) ? fRoot : previousRegion.getNextRegion();
    if (deadRegion == null)
      throw new IllegalArgumentException("there is no region after previous region.");

    if (previousRegion == null)
      fRoot = fRoot.getNextRegion();
    else
      previousRegion.setNextRegion(deadRegion.getNextRegion());
    // Detaching keeps the removed region from pointing into the list, so it can be re-added
    // cleanly.
    deadRegion.setNextRegion(null);
  }

  /**
   * Return a string representing the information
   * @return String
   */

  public String toString() {
     StringBuffer sb = new StringBuffer();

     int maxOut = 12;
     int numOut = 0;
     ILinkedRegion current = getRoot();
     sb.append("LinkedRegionList: [");

     while (current != null) {

        sb.append(new StringBuffer("\n\t(").
          append(current.getRegionStart()).
          append(",").
          append(current.getRegionEnd()).
          append(")").
          toString());

        // The count is checked after appending, so at most 13 entries print, then "..." follows
        // the thirteenth.
        if (numOut++ >= maxOut) {
          sb.append("...");
          break;
        }

        current = current.getNextRegion();

        if (current != null)
          sb.append(" -> ");
     }
     sb.append("]");

     return sb.toString();
  }
}
