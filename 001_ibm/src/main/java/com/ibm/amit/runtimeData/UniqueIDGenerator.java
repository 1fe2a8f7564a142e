/*
 * Hands out increasing long IDs from one synchronized counter: 1 first, or lastid plus one after
 * setLastID.
 */
package com.ibm.amit.runtimeData;

public class UniqueIDGenerator {
    private long counter = 0;

    public synchronized long generateUniqeID() {
        counter++;
        return counter;
    }

    public synchronized long getNextGeneratedId() {
        return counter + 1;
    }

    //Set Method
    public synchronized void setLastID(long lastid) {
        counter = lastid;
    }


    public synchronized long getLastGeneratedID() {
        return counter;
    }

}
