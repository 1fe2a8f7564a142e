package com.ibm.amit.runtimeData;

import com.ibm.amit.metaData.Event;

/**
 * The lifespan class of the report aggregation operator.
 *
 */
final public class ReportLifespan extends AggregationLifespan {

    public ReportLifespan(Event event) {
        super(event);
    }

    /**
     * Always true: a report lifespan composes whenever it is asked.
     */
    boolean operatorCompose() {
        return true;
    }
}
