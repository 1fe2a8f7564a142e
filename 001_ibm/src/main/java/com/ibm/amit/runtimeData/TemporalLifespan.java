/*
 * Abstract lifespan that receives timer notifications and whose operatorCompose always returns
 * false.
 */
package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Event;

public abstract class TemporalLifespan extends GeneralLifespan {
    TemporalLifespan(Event event) {
        super(event);
    }


    public abstract void timerNotification();

    final boolean operatorCompose() {
        return false;
    }

}
