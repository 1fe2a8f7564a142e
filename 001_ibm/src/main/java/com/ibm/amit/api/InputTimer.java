package com.ibm.amit.api;

import java.util.Timer;

/**
 * Singleton holding a single system-wide <i>Timer</i>.
 * The constructor is private, so only one InputTimer object can exist at a time;
 * it is created on first access and can be discarded with <i>resetInputTimer()</i>.
 */
public final class InputTimer {
    /**
     * The singleton InputTimer object.
     */
    private static InputTimer inputTimer;
    /**
     * Facilitates the possibility to hold a system-widely timer.
     */
    private Timer timer;

    /**
     * Constructor. A private constructor (!)
     */
    private InputTimer() {
        // Timer starts its own thread when created, which happens on first access.
        timer = new Timer();
    }

    /**
     * Returns the (the only) Timer object in the system.
     *
     * @return A <i>Timer</i> object.
     */
    public Timer getTimer() {
        return timer;
    }

    /**
     * Returns the InputTimer object in the system, or
     * creates one in case one does not exist.
     *
     * @return An <i>InputTimer</i> object.
     */
    public static synchronized InputTimer getInputTimer() {
        // Created on the first call. Later calls return the same object until it is reset.
        if (inputTimer == null) {
            inputTimer = new InputTimer();
        }
        return inputTimer;
    }

    /**
     * Resets the inputTimer object, so that the next access creates a new one.
     */
    public static synchronized void resetInputTimer() {
        // Cancels the old Timer and drops the reference.
        if (inputTimer != null) {
            inputTimer.timer.cancel();
        }
        inputTimer = null;
    }

}
