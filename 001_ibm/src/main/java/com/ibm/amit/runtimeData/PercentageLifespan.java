/*
 * Composes once the operands' percentage is a number at or above the event's quantity, e.g. 0.4
 * against 0.3 composes, while NaN never does.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Event;

public final class PercentageLifespan extends AggregationLifespan
{    
    public PercentageLifespan(Event ev)
    { 
        super(ev);
    }
    
    boolean operatorCompose()
    {
        double percentage = getOperandsPercentage();
        
        if (Double.isNaN(percentage)==false && percentage >= event.getQuantity())
            return true;
            return false;
    }    
}
