/*
 * Holds the element and attribute names shared by the lifespan expiration pages. INTERVAL and
 * EXP_TIME are both index 0, selecting timeInterval or time, while TERMINATION_TYPE selects
 * terminationType.
 */
package com.ibm.amit.gui.lifespan;

interface ExpirationConst {
    final static String ELEMENT = "expirationInterval"; //$NON-NLS-1$
    final static String ABSOLUTE_EXP_ELEMENT = "expirationTime"; //$NON-NLS-1$

    final static int INTERVAL = 0;
    final static int EXP_TIME = 0;
    final static int TERMINATION_TYPE = 1;

    final static String[] ATTRIBUTES = { "timeInterval", "terminationType" }; //$NON-NLS-1$ $NON-NLS-1$
    final static String[] ABSOLUTE_EXP_ATTRIBUTES = { "time", "terminationType" }; //$NON-NLS-1$ $NON-NLS-1$
}
