/*
 * Composes only when the quantity equals the event's quantity exactly, e.g. with event quantity 3,
 * a quantity of 3 composes and 4 does not.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Event;

public final class NthLifespan extends CountingLifespan
{
    public NthLifespan(Event ev)
    {
        super(ev);
    }
    
    boolean operatorCompose(double quantity)
    {
        if (quantity == event.getQuantity())
            return true;
        return false;
    }
        
}
