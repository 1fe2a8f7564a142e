/*
 * Composes when the counted quantity is at least the configured quantity; 5 against 3 passes.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Event;

public final class AtleastLifespan extends CountingLifespan {
  public AtleastLifespan(Event event) {
    super(event);
  }

  final boolean operatorCompose(double quantity) {
    if (quantity >= event.getQuantity()) return true;
    return false;
  }
}
