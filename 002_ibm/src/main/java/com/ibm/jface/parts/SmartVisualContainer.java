/*
 * A visual container that tracks hidden children in a hashtable created only when needed. The
 * visible count is the child count minus the hidden entries. setHidden updates the set, dropping
 * it once empty, and then updates the part's visibility. The smart flag is only stored here for
 * subclasses.
 */
package com.ibm.jface.parts;

import java.util.Hashtable;

  ////////////////////////////////////////////////////////////////////////////
  //
  // class SmartVisualContainer
  //
  abstract class SmartVisualContainer extends VisualContainer {
	/**
	 * Keyed by the part itself; null while no part is hidden.
	 */
	private Hashtable fHiddenSet;
  	private boolean fSmart = false;

  public SmartVisualContainer() {
	  super();
  }
  int getVisibleChildCount() {
  	int n = fChildren.size();
  	if (fHiddenSet != null) n -= fHiddenSet.size();
  	return n;
  }
  public boolean isChildVisible(IVisualPart child) {
  	return !isHidden(child);
  }
  public boolean isHidden(IVisualPart child) {
    // A null child is never reported as hidden.
    if (fHiddenSet == null || child == null)
      return false;
    return fHiddenSet.containsKey(child);
  }
  protected boolean isSmart() {
  	return fSmart;
  }
  public void setHidden(IVisualPart part, boolean hidden) {
  	if (hidden) {
  		if (fHiddenSet == null)
  			fHiddenSet = new Hashtable(5);
		fHiddenSet.put(part, part);
  	} else if (fHiddenSet != null) {
  		fHiddenSet.remove(part);
  		if (fHiddenSet.isEmpty()) fHiddenSet = null;
  	}
  	VisualPart.updateVisibility(part, !hidden);
  }
  protected void setSmart(boolean smart) {
  	fSmart = smart;
  }
}
