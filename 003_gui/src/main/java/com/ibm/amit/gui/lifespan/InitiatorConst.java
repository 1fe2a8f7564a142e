/*
 * Attribute names and indices for an eventInitiator element; each index is its position in
 * ATTRIBUTES.
 */
package com.ibm.amit.gui.lifespan;

public interface InitiatorConst
{
    String ELEMENT = "eventInitiator";

    int EVENT_NAME = 0;
    int ALIAS = EVENT_NAME + 1;
    int CORRELATE = ALIAS + 1;
    int WHERE = CORRELATE + 1;

    String [] ATTRIBUTES =
    {
        "event",
        "as",
        "correlate",
        "where"
    };
}
