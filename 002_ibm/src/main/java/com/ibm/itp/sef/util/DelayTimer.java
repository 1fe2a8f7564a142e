package com.ibm.itp.sef.util;

/**
 * The answer to the problem of not wanting to constantly
 * perform task X because event Y can happen multiple times
 * while looking for characters.  Essentially, when this class is
 * started, it will continue to call the timeToNotify method of
 * the attatched IDelayTimerNotifier every X amount of time
 * (milliseconds) until it is stopped.
 *
 */


public class DelayTimer implements IDelayTimer, Runnable {

  private int fDelayInterval;
  private IDelayTimerNotifier fWaitingObject = null;
  private Thread fThread;
  private boolean fIsReset = false;

  private Object mutex = new Object();

  /**
   * Create a new DelayTimer which will become active when start()
   * is called.
   *
   * @param delayInterval The time, in milliseconds, between each notify sent out.
   */

  public DelayTimer(int delayInterval) {
    fDelayInterval = delayInterval;
  }

  /**
   * Does this timer have an active thread?
   *
   * @return true if there is an active thread.
   */

  public boolean isRunning() {
    // stop() never clears fThread, so whether the thread is still alive decides the answer once it
    // has been created.
    if ((fThread != null) && fThread.isAlive()) return true;
    else return false;
  }

  /**
   * Reset the timer, resetting the delay interval.
   */
  public void reset() {
    if ((fThread != null) && fThread.isAlive()) {
      synchronized (mutex) {
        fIsReset = true;
        mutex.notifyAll();
      }
    }
  }

  /**
   * The actual run method of the timer.  Be sure not to call this, but instead, start() that
   * DelayTimer.  The run() method will notify the waiting object every time its delay interval
   * has passed.
   *
   */

  public void run() {
    try {
      while (true) {
        synchronized (mutex) {
          // wait releases the mutex, so reset() can set the flag and notify meanwhile. With an
          // interval of 0 there is no timeout, and only a reset or an interrupt ends the wait.
          mutex.wait(fDelayInterval);
          // When awakened, check if we should keep running or if we
          // are being re-set.
          if (fIsReset) {
            fIsReset = false;
            continue;  // a reset restarts the wait
          }
        }
        // The callback runs outside the lock, so reset() is not blocked while timeToNotify
        // executes.
        if (fWaitingObject != null)
          fWaitingObject.timeToNotify();
      }
    } catch(InterruptedException iEx) {
      return;  // we were interrupted externally.  Just quit.
    }
  }

  /**
   * Set the waiting object and start the DelayTimer.
   */
  public void start(IDelayTimerNotifier waiter) {
    fWaitingObject = waiter;
    // A later call only swaps the notifier; the thread is created at most once per timer.
    if (fThread == null) {
      fThread = new Thread(this, "SEF Timer");
      // Daemon, so the timer never keeps the JVM alive.
      fThread.setDaemon(true);
      fThread.start();
    }
  }

  /**
   * Stop the DelayTimer (and it's thread).
   */

  public void stop() {
    // An interrupt during a wait ends run at once; if it lands during timeToNotify, the flag stays
    // set and the next wait throws.
    if (fThread != null)
      fThread.interrupt();
  }
}
