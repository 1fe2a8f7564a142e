/*
 * Composes when the counted quantity is at most the configured quantity; 2 against 3 passes.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Event;

public final class AtmostLifespan extends CountingLifespan {
  public AtmostLifespan(Event event) {
    super(event);
  }

  final boolean operatorCompose(double quantity) {
    if (quantity <= event.getQuantity()) return true;
    return false;
  }
}
