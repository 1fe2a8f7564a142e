package com.ibm.amit.situationManager;

import java.io.Serializable;

/**
 * One request of the Timer: the object to hand back and the absolute time (in milliseconds) at
 * which it expires. The timer queues are serialized for recovery, so it is Serializable.
 */
final class TimerUnit implements Serializable
{
    private Object obj;
    private long time;

    TimerUnit(Object obj, long time)
    {
        this.obj = obj;
        this.time = time;
    }

    long getTime()
    {
        return time;
    }

    Object getObj()
    {
        return obj;
    }
}
