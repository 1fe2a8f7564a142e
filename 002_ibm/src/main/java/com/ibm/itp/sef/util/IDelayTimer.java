/*
 * Contract for a repeating timer that calls an attached notifier until stopped.
 */
package com.ibm.itp.sef.util;

public interface IDelayTimer {

  public boolean isRunning();

  public void reset();

  public void start(IDelayTimerNotifier waiter);

  public void stop();

}
