package com.ibm.itp.sef.util;

/**
 * A LinkedRegion is a region that is part of a simple linked list.  It
 * has methods defined that can use a ILinkedRegionList to perform in a more
 * efficient manner.<br>
 *
 * @see IRegion, Region, ILinkedRegion
 */

public class LinkedRegion extends Region implements ILinkedRegion {

  /**
   * The next linked region in the list
   */

  protected ILinkedRegion fNext = null;


  public LinkedRegion(int regionStart, int regionLength) {
    super(regionStart, regionLength);
  }

  /**
   * Gets the next region in the LinkedRegionList
   * @returns ILinkedRegion
   */

  public ILinkedRegion getNextRegion(){
    return fNext;
  }

  /**
   * Gets the next region that is not nested in this region.
   * @return ILinkedRegion
   */

  public ILinkedRegion getNextUnnestedRegion(){
    // Each step jumps over a whole nested subtree. For [0,10) -> [2,5) -> [3,4) -> [12,15), the
    // first region yields [12,15).
    ILinkedRegion result = fNext;
    while ((result != null) && result.isNestedIn(this))
      result = result.getNextUnnestedRegion();
    return result;
  }

  public boolean isNestedIn(ILinkedRegion outerRegion) {
    if (outerRegion == null)
      return false;

    // Bounds are inclusive, so a region counts as nested in itself and in any region with the same
    // span.
    if (outerRegion.getRegionStart() > getRegionStart())
      return false;

    if (outerRegion.getRegionEnd() < getRegionEnd())
      return false;

    return true;
  }

  public boolean regionContains(int offset) {
    if (offset < getRegionStart())
      return false;

    // The end offset is excluded; a zero-length region contains nothing.
    if (offset >= getRegionEnd())
      return false;

    return true;
  }

  /**
   * Set the next region for the linked region
   *
   * @param ILinkedRegion newNext The next region that should be associated with this
   * LinkedRegion
	 */

  public void setNextRegion(ILinkedRegion newNext){
    fNext = newNext;
  }

	/**
	 * Set the region length for the linked region
	 */
  public void setRegionLength(int regionLength) {
      // Only the field changes; the region keeps its place in any list, so keeping start order is
      // up to the caller.
      fRegionLength = regionLength;
  }
  /**
   * Set the region start for the linked region
   */
  public void setRegionStart(int regionStart) {
      fRegionStart = regionStart;
  }

/**
 * Return a string representing the information
 * @return string
 */

  public String toString(){
    String result = new StringBuffer("LinkedRegion[").
      append(getRegionStart()).
      append(", ").
      append(getRegionLength()).
      append("]").
      toString();

    // Recurses through the whole chain, so the string grows with every following region.
    if (getNextRegion() != null)
       result += new StringBuffer("-->").
         append(getNextRegion().toString()).
         toString();

    return result;
  }

}
